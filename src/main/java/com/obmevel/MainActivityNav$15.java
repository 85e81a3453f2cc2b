/*
 * Dismisses the dialog, then uses ActivityCompat.finishAffinity to finish this activity and the
 * activities below it in its task that share its affinity, then calls showExitAd on the same
 * activity.
 */
package com.obmevel;

import android.support.v4.app.ActivityCompat;
import android.view.View;

class MainActivityNav$15 implements View.OnClickListener {
	final MainActivityNav activity;
	final CustomDialog dialog;

	MainActivityNav$15(MainActivityNav nav, CustomDialog dialog) {
		this.activity = nav;
		this.dialog = dialog;
	}

	// exit button click
	@Override
	public void onClick(View popups) {
		// An exception in any step is printed and swallowed, and the steps after it are skipped.
		try {
			dialog.dismiss();
			ActivityCompat.finishAffinity(activity);
			activity.showExitAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
