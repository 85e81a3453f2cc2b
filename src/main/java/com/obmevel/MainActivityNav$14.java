/*
 * Click listener that dismisses the CustomDialog given at construction and does nothing else with
 * the click or the activity.
 */
package com.obmevel;

import android.view.View;

class MainActivityNav$14 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$14(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View popups) {
		dialog.dismiss();
	}
}
