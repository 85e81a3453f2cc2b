/*
 * Click listener whose only effect is to dismiss the CustomDialog it holds; the activity reference
 * is just stored.
 */
package com.obmevel;

import android.view.View;

class MainActivityNav$19 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$19(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View popups) {
		dialog.dismiss();
	}
}
