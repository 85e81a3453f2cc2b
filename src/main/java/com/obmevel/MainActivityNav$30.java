/*
 * Closes the dialog and then calls the activity's logout; an exception from either is printed, not
 * thrown, so logout is skipped if dismiss fails.
 */
package com.obmevel;

import android.view.View;

class MainActivityNav$30 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$30(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		try {
			dialog.dismiss();
			activity.logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
