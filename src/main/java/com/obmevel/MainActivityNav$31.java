/*
 * Click handler that only dismisses its CustomDialog; the activity reference is stored but not
 * read here.
 */
package com.obmevel;

import android.view.View;

class MainActivityNav$31 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$31(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
