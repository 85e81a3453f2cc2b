/*
 * Registers and unregisters the device for push notifications and reports the outcome to a
 * listener. registerPush starts device registration through AptvC2DM. sendRegistrationRequest
 * needs GCMRegistrar to already hold a registration id; otherwise it only reports
 * "RegisterwithGoogle". With an id, a background thread posts the id and device identifiers to the
 * registration or unregistration URL from sessionData, reads the plain-text reply, records success
 * in SharedPreferences and passes the result back. Every listener callback is posted to the main
 * looper, with 1 for success and -1 for failure.
 */
package com.obmevel.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.google.android.gcm.GCMRegistrar;
import com.obmevel.c2dm.AptvC2DM;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class AptvPushNotificationImpl {
	/**
	 * A private preferences file named after the package; the success flags and the registration
	 * id are written here, not to the default preferences.
	 */
	SharedPreferences preferences;
	private Context context = null;
	private boolean registered = false;

	public AptvPushNotificationImpl(Context c) {
		context = c;
		preferences = c.getSharedPreferences(c.getPackageName(),
				Context.MODE_PRIVATE);
	}

	public final void registerPush() {
		boolean debugLogs = sessionData.getInstance().enableDebugLogs;
		// Returns without registering when there is no context or no push account id.
		if (context == null
				|| sessionData.getInstance().pushNotificationAccountId == null)
			return;
		AptvC2DM.registerDevice(context);
	}

	public final void sendRegistrationRequest(final int requestType,
			final boolean isManual,
			final AptvEngineListener.NotificationListener listener) {
		boolean debugLogs = sessionData.getInstance().enableDebugLogs;

		final String registrationId = GCMRegistrar.getRegistrationId(context);
		debugLogs = sessionData.getInstance().enableDebugLogs;

		AnalyticsGA analytics = AnalyticsGA.getInstance();
		// A non-empty id is also given to the Mixpanel people profile when analytics holds a
		// Mixpanel instance.
		if (analytics.mixpanel != null && registrationId != null
				&& registrationId.length() > 0) {
			analytics.mixpanel.getPeople().setPushRegistrationId(
					registrationId);
		}

		// Not yet registered with Google
		if (registrationId == null || registrationId.length() <= 1) {
			// An id of length 0 or 1 counts as not registered, and the listener is told on the
			// main thread; this is the only callback that checks the listener for null.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.Response("RegisterwithGoogle", -1);
				}
			});
			return;
		}
		

		// The network call runs off the calling thread; each call starts its own thread, and
		// nothing cancels it.
		new Thread() {
			@Override
			public void run() {
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder(
							"notificationRequest started with requestType=")
							.append(requestType);

				// A null listener stops the thread before any request is sent, so every later
				// callback can call the listener without a null check.
				if (context == null || listener == null) {
					boolean debugLogs = sessionData.getInstance().enableDebugLogs;
					return;
				}
				if (registrationId == null || registrationId.length() <= 0)
					return;

				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context);
				AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(context);
				HashMap<String, String> reqParams = new HashMap<String, String>();
				reqParams.put("resgistrationID", registrationId);
				HashMap<String, String> respParams = new HashMap<String, String>();
				reqParams.put("deviceID", sessionData.getInstance().deviceID);
				// Both "aid" and "accountID" carry the IMEI from sessionData; reqType is sent as
				// text, for example "1".
				reqParams.put("aid", sessionData.getInstance().imei);
				reqParams.put("deviceType", "ANDROID_GCM");
				reqParams.put("reqType", "" + requestType);
				reqParams.put("accountID", sessionData.getInstance().imei);

				httpEngine.setBody(reqParams);

				boolean debugLogs = sessionData.getInstance().enableDebugLogs;

				InputStream netIs = null;
				// Type 1 posts to the registration URL and type 2 to the unregistration URL; any
				// other type leaves netIs null, and the listener gets "No Response from Server".
				if (requestType == 1)
					netIs = httpEngine
							.doPost(sessionData.getInstance().notificationRegRequestUrl);
				else if (requestType == 2)
					netIs = httpEngine
							.doPost(sessionData.getInstance().notificationUnRegRequestUrl);
				
				debugLogs = sessionData.getInstance().enableDebugLogs;

				if (netIs != null)
					try {
						BufferedInputStream bis = new BufferedInputStream(netIs);
						ByteArrayBuffer baf = new ByteArrayBuffer(256);
						// Reads the whole reply in chunks of up to 64000 bytes into a buffer that
						// grows as needed; the text is then decoded with the platform default
						// charset.
						byte[] bbuffer = new byte[64000];

						int current = 0;
						while ((current = bis.read(bbuffer)) != -1) {
							baf.append(bbuffer, 0, current);
						}
						String strResponse = new String(baf.toByteArray());
						if (requestType == 1) {

							// The whole reply is compared without regard to case, so a trailing
							// newline after "REGISTRATION IS SUCCESSFUL" counts as failure; only
							// three replies count as success.
							if (!strResponse
									.equalsIgnoreCase("REGISTRATION IS SUCCESSFULL")
									&& !strResponse
											.equalsIgnoreCase("USER ALREADY REGISTERED")
									&& !strResponse
											.equalsIgnoreCase("REGISTRATION IS SUCCESSFUL")) {
								Handler handler = new Handler(
										Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.Response(
												"Registraion is unSuccessful",
												-1);
									}
								});
								return;
							}
							// On success the id is saved under Common.gcmDeviceIdKey, and a
							// separate flag records whether the registration was automatic or
							// manual.
							if (preferences != null) {
								SharedPreferences.Editor edit = preferences.edit();
								edit.putString(Common.gcmDeviceIdKey,
										registrationId);
								if (!isManual)
									edit.putBoolean("AutomatedRegSuccessfull",
											true);
								else
									edit.putBoolean("ManualRegSuccessfull",
											true);
								edit.commit();
							}
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.Response(
											"Registraion is Successful", 1);
								}
							});
							return;
						} else if (requestType == 2) {
							if (!strResponse
									.equalsIgnoreCase("UNREGISTRATION SUCCESSFUL")
									&& !strResponse
											.equalsIgnoreCase("USER ALREADY DERIGISTERED")) {
								Handler handler = new Handler(
										Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.Response(
												"DeRegistraion is unSuccessful",
												-1);
									}
								});
								return;
							} else {
								// Successful unregistration sets only DeRegSuccessfull; the stored
								// id and the registration flags are left as they were.
								preferences
										.edit()
										.putBoolean("DeRegSuccessfull", true)
										.commit();
								Handler handler = new Handler(
										Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.Response(
												"DeRegistraion is Successful",
												1);
									}
								});
								return;
							}
						} else {
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.Response("Invalid RequestType",
											-1);
								}
							});

							return;
						}

					} catch (IOException e) {
						// An I/O failure while reading the reply is reported as "Exception
						// Occured" with -1.
						e.printStackTrace();

						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.Response("Exception Occured", -1);
							}
						});
					}
				else {
					// doPost returned no stream, so there is no reply to check.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.Response("No Response from Server", -1);
						}
					});
				}
			}
		}.start();
	}
}
