/*
 * Routes an incoming push broadcast. A payload from the "mp_message" extra, or else from
 * "message", goes to the engine's notification parser. When neither extra yields a payload, the
 * same intent is redirected to the AptvC2DMReceiver service. That redirect happens only when a
 * push account id is set.
 */
package com.obmevel.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

public class AptvC2DMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			String notificationData = null;
			if (sessionData.getInstance().enableDebugLogs) {
			}
			try {
				// If the intent has no extras, this throws. The inner catch leaves
				// notificationData null, so the intent takes the service path.
				if (intent.getExtras().containsKey("mp_message")) {
					notificationData = intent.getStringExtra("mp_message");
				} else {
					notificationData = intent.getStringExtra("message");
				}
				if (sessionData.getInstance().enableDebugLogs) {
				}
			} catch (Exception ex) {
				if (sessionData.getInstance().enableDebugLogs) {
				}
				ex.printStackTrace();
			}
			if (notificationData == null) {
				try {
					new StringBuilder(
							"AptvC2DMBroadcastReceiver.onReceive launching gcm service")
							.append(sessionData.getInstance().pushNotificationAccountId);
					if (sessionData.getInstance().pushNotificationAccountId != null) {
						// Reusing the intent keeps its action and extras; only the target
						// component changes to the service class.
						intent.setClassName(context,
								"com.obmevel.c2dm.AptvC2DMReceiver");
						// Dispatch push notification Id to be handled in the
						// registration service
						context.startService(intent);
						// Sets the ordered-broadcast result to OK after handing the intent to the
						// service.
						setResult(Activity.RESULT_OK, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AptvEngineUtils.parseNotificationMessage(context,
						notificationData);
			}
		} catch (Exception ex) {
			if (sessionData.getInstance().enableDebugLogs) {
				new StringBuilder("AptvC2DMBroadcastReceiver.onReceive ")
						.append(ex.getMessage());
			}
			ex.printStackTrace();
		}
	}
}
