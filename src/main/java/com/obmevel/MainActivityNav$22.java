/*
 * Click listener that closes the popup menu first and then hands control to the activity's
 * onProvider method for the rest of the work.
 */
package com.obmevel;

import android.view.View;
import android.widget.PopupWindow;

class MainActivityNav$22 implements View.OnClickListener {
	final MainActivityNav activity;
	final PopupWindow popup;

	MainActivityNav$22(MainActivityNav nav, PopupWindow window) {
		this.activity = nav;
		this.popup = window;
	}

	// provider button click
	@Override
	public void onClick(View popups) {
		popup.dismiss();
		activity.onProvider();
	}
}
