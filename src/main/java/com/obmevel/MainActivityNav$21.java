/*
 * Logs a share-screen view through the AnalyticsGA singleton, closes the popup, then opens
 * ReferFriendActivity with an explicit intent.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.obmevel.utils.AnalyticsGA;

class MainActivityNav$21 implements View.OnClickListener {
	final MainActivityNav activity;
	final PopupWindow popup;

	MainActivityNav$21(MainActivityNav nav, PopupWindow window) {
		this.activity = nav;
		this.popup = window;
	}

	// Refer a friend option click
	@Override
	public void onClick(View popups) {
		AnalyticsGA.getInstance().logScreenView(AnalyticsGA.shareScreen);
		popup.dismiss();

	// The intent is built on the application context but started through the activity, so no
	// new-task flag is needed to launch it.
	Intent intent = new Intent(activity.getApplicationContext(), ReferFriendActivity.class);
	activity.startActivity(intent);
	}
}
