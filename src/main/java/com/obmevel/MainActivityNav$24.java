/*
 * Closes the popup and starts the Privacy screen through an explicit intent, built on the
 * application context and launched by the activity.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class MainActivityNav$24 implements View.OnClickListener {
	final MainActivityNav activity;
	final PopupWindow popup;

	MainActivityNav$24(MainActivityNav nav, PopupWindow window) {
		this.activity = nav;
		this.popup = window;
	}

	// Privacy option click
	@Override
	public void onClick(View popups) {
		popup.dismiss();
		Intent pivacy = new Intent(activity.getApplicationContext(), Privacy.class);
		activity.startActivity(pivacy);
	}
}
