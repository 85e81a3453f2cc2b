/*
 * GCM intent service whose sender id is the session's push account id, read when the service is
 * constructed. A message carrying a "message" extra is passed to the engine's notification parser.
 * On registration, it checks saved shared preferences to decide whether to send a registration
 * request to the server. The response listener writes that request's result back to the
 * preferences, for the next onRegistered call to read.
 */
package com.obmevel.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.obmevel.net.AptvPushNotificationImpl;
import com.obmevel.utils.Common;

public class AptvC2DMReceiver extends GCMBaseIntentService {
	/**
	 * Holds the id from the latest onRegistered call; it starts empty.
	 */
	private String registrationId;

	public AptvC2DMReceiver() {
		super(sessionData.getInstance().pushNotificationAccountId);
		registrationId = "";
		if (sessionData.getInstance().enableDebugLogs) {
		}
	}

	@Override
	protected void onError(final Context context, final String errorId) {
		if (sessionData.getInstance().enableDebugLogs) {
		}
	}

	@Override
	protected void onMessage(final Context context, final Intent intent) {
		if (sessionData.getInstance().enableDebugLogs) {
		}
		String notificationData = new String();

			notificationData = intent.getStringExtra("message");
			if (sessionData.getInstance().enableDebugLogs) {
			}
			// Messages without a "message" extra are dropped without parsing.
			if (notificationData != null) {
				if (sessionData.getInstance().enableDebugLogs) {
				}
				AptvEngineUtils.parseNotificationMessage(context, notificationData);
			}

	}

	@Override
	protected void onRegistered(final Context context, final String regId) {
		registrationId = regId;
		if (sessionData.getInstance().enableDebugLogs) {
		}
		SharedPreferences pref = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);

		AptvPushNotificationImpl gcmimpl = new AptvPushNotificationImpl(this);
		String registrationstatus = pref.getString("SHARED_PREF_NOTIFICATION",
				null);
		String gcmDeviceID = pref.getString(Common.gcmDeviceIdKey, "");
		boolean registrationStatusSaved = false;
		// Only these two stored strings, compared case-insensitively, count as a completed server
		// exchange. Any other value, or none, triggers a new request.
		if (registrationstatus != null) {
			if (registrationstatus
					.equalsIgnoreCase("Registraion is Successful")
					|| registrationstatus
							.equalsIgnoreCase("DeRegistraion is Successful")) {
				registrationStatusSaved = true;
			}
		}
		// A new id that differs from the stored device id forces a resend even when a status is
		// saved. For example, stored "abc" and new "abd" gives a resend.
		if (!registrationId.isEmpty()) {
			if (!registrationId.contentEquals(gcmDeviceID)) {
				registrationStatusSaved = false;
			}
		}
		if (!registrationStatusSaved) {

			// AptvC2DMReceiverNotificationListener stores the server's response under
			// SHARED_PREF_NOTIFICATION, which is the key checked above.
			gcmimpl.sendRegistrationRequest(1, false,
					new AptvC2DMReceiverNotificationListener(this));
		}

	}

	@Override
	protected void onUnregistered(final Context context, final String regId) {
		if (sessionData.getInstance().enableDebugLogs) {
		}
	}

	@Override
	protected boolean onRecoverableError(final Context context,
			final String errorId) {
		if (sessionData.getInstance().enableDebugLogs) {
		}
		// The retry decision is left to the base GCM service.
		return super.onRecoverableError(context, errorId);
	}
}
