/*
 * On click it dismisses the CustomDialog supplied at construction and leaves the activity
 * untouched.
 */
package com.obmevel;

import android.view.View;

class MainActivityNav$28 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$28(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View popups) {
		dialog.dismiss();
	}
}
