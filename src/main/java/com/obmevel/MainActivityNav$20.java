/*
 * Touch listener for a popup: any touch on the view dismisses the popup and sets the activity's
 * menu view background back to transparent.
 */
package com.obmevel;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class MainActivityNav$20 implements View.OnTouchListener {
	final MainActivityNav activity;
	final PopupWindow popup;

	MainActivityNav$20(MainActivityNav nav, PopupWindow window) {
		this.activity = nav;
		this.popup = window;
	}

	@Override
	// popup Dismiss
	public boolean onTouch(View view, MotionEvent motionEvent) {
		popup.dismiss();
		activity.menuView.setBackgroundColor(Color.TRANSPARENT);

		// Returning false leaves the touch unconsumed, so the view still receives its normal touch
		// handling.
		return false;
	}
}
