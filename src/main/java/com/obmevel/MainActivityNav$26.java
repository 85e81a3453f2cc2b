/*
 * Dismisses the popup and then starts MyAccount, from the view package, via an explicit intent
 * created on the application context and launched by the activity.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.obmevel.view.MyAccount;

class MainActivityNav$26 implements View.OnClickListener {
	final MainActivityNav activity;
	final PopupWindow popup;

	MainActivityNav$26(MainActivityNav nav, PopupWindow window) {
		this.activity = nav;
		this.popup = window;
	}

	// My account option click
	@Override
	public void onClick(View popups) {
		popup.dismiss();
		Intent intent = new Intent(activity.getApplicationContext(), MyAccount.class);
		activity.startActivity(intent);
	}
}
