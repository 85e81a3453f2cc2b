/*
 * Closes the popup, then opens ContactUsActivity with an explicit intent that uses the application
 * context and is started from the activity.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class MainActivityNav$25 implements View.OnClickListener {
	final MainActivityNav activity;
	final PopupWindow popup;

	MainActivityNav$25(MainActivityNav nav, PopupWindow window) {
		this.activity = nav;
		this.popup = window;
	}

	// contact us option click
	@Override
	public void onClick(View popups) {
		popup.dismiss();
		Intent contactus = new Intent(activity.getApplicationContext(), ContactUsActivity.class);
		activity.startActivity(contactus);
	}
}
