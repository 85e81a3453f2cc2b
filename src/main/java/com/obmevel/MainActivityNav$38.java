/*
 * Runnable that, when run, calls Utils.slideViewUp with 0.0F on the activity's sliding view.
 */
package com.obmevel;

import com.obmevel.utils.Utils;

class MainActivityNav$38 implements Runnable {
	final MainActivityNav activity;

	MainActivityNav$38(MainActivityNav nav) {
		this.activity = nav;
	}

	@Override
	public void run() {
		Utils.slideViewUp(0.0F, activity.slidingView);

	}
}
