/*
 * Store callback that holds a popup and the blacklist notification being saved. Saved only builds
 * a message from the program key and changes no state.
 */
package com.obmevel.c2dm;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.BlacklistNotification;

class AptvC2DMPopupStoreListener implements AptvEngineListener.StoreListener {

	final AptvC2DMPopup popup;
	final BlacklistNotification notification;

	AptvC2DMPopupStoreListener(final AptvC2DMPopup popup,
			final BlacklistNotification notification) {
		this.popup = popup;
		this.notification = notification;
	}

	@Override
	public void Saved() {
		new StringBuilder("upDateDB:Saved blacklist key ").append(
				notification.programKey);
	}
}
