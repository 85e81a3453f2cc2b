/*
 * Closes the popup and launches the TermsConditions screen with an explicit intent that names the
 * application context but is started by the activity itself.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class MainActivityNav$23 implements View.OnClickListener {
	final MainActivityNav activity;
	final PopupWindow popup;

	MainActivityNav$23(MainActivityNav nav, PopupWindow window) {
		this.activity = nav;
		this.popup = window;
	}

	// Terms & condition option click
	@Override
	public void onClick(View popups) {
		popup.dismiss();
		Intent tmc = new Intent(activity.getApplicationContext(), TermsConditions.class);
		activity.startActivity(tmc);
	}
}
