/*
 * On click it only dismisses the dialog it was created with; nothing else in the activity changes.
 */
package com.obmevel;

import android.view.View;

class MainActivityNav$17 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$17(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View popups) {
		dialog.dismiss();
	}
}
