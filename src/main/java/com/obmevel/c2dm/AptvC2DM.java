/*
 * Registers the device with GCM under the session's push account id. This happens when no local
 * registration id exists, or when one exists but GCMRegistrar reports it is not registered on the
 * server. checkDevice and checkManifest run first, and any Throwable is printed and swallowed.
 */
package com.obmevel.c2dm;

import android.content.Context;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.google.android.gcm.GCMRegistrar;

public class AptvC2DM {
	public static void registerDevice(Context context) {
		try {

			GCMRegistrar.checkDevice(context);

			GCMRegistrar.checkManifest(context);
			boolean _isD2C2Registered = false;
			final String regId = GCMRegistrar.getRegistrationId(context);
			if (sessionData.getInstance().enableDebugLogs) {
			}
			// An empty id means GCMRegistrar holds no registration for this app yet.
			if (regId.equals("")) {
				if (sessionData.getInstance().enableDebugLogs) {
				}
				// Register with GCM
				GCMRegistrar.register(
						context,
						sessionData.getInstance().pushNotificationAccountId);
			} else {
				_isD2C2Registered = GCMRegistrar.isRegisteredOnServer(context);
				if (!_isD2C2Registered) {
					GCMRegistrar
							.register(
									context,
									sessionData.getInstance().pushNotificationAccountId);
				}
			}
		} catch (Throwable ex) {
			if (sessionData.getInstance().enableDebugLogs) {
				new StringBuilder("Exception in getRegistrationId ").append(
						ex.getMessage());
			}
			ex.printStackTrace();
		}

	}
}
