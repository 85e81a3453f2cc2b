/*
 * Saves the server's response string from the registration request into the app's private
 * preferences under SHARED_PREF_NOTIFICATION. AptvC2DMReceiver.onRegistered reads that key to
 * decide whether to register again. The status code is ignored, and errors while saving are
 * swallowed.
 */
package com.obmevel.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;

class AptvC2DMReceiverNotificationListener implements AptvEngineListener.NotificationListener {

	final AptvC2DMReceiver receiver;

	AptvC2DMReceiverNotificationListener(final AptvC2DMReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void Response(final String responseStr, final int status) {
		if (sessionData.getInstance().enableDebugLogs) {
		}
		try {
			SharedPreferences pref = receiver.getSharedPreferences(
					receiver.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("SHARED_PREF_NOTIFICATION", responseStr);
			// commit writes to disk synchronously before Response returns.
			edit.commit();
		} catch (Exception e) {
		}

	}

}
