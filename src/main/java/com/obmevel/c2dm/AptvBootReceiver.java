/*
 * Reschedules the next notification alarm when this receiver fires. It first sets the server
 * address from resources. It then refreshes the notification database and, only once that refresh
 * reports Saved, asks the engine for the next valid notification. It schedules a one-time alarm
 * for that notification and sends a feedback response. Control passes through two nested
 * callbacks, so the order is always refresh, then query, then alarm and feedback.
 */
package com.obmevel.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.obmevel.R;

import java.util.HashMap;

public class AptvBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			if (sessionData.getInstance().enableDebugLogs) {
			}
			// A process the boot starts has no server address yet: set as the other entry points
			// (splash, download service) set it, for the feedback below.
			sessionData.getInstance().setSguIp(context.getString(R.string.sgduip));
			final AptvEngineImpl engine = new AptvEngineImpl(context);
			// The query runs inside Saved, so it reads the refreshed database and not the rows
			// held before the refresh.
			engine.RefreshNotificationDb(null, context, true,
					new AptvEngineListener.StoreListener() {

						@Override
						public void Saved() {
							engine.GetValidNextNotification(new AptvEngineListener.NotificationDetailListener() {
										@Override
										public void NotificationDetails(
												HashMap<String, String> notificationValues) {
											try {
												if (notificationValues != null) {
													// The trigger time stays 0 when NEXTTRIGGER_TIME is
													// missing or not a number. In that case the alarm is
													// still set, using 0.
													long triggerTime = 0;
													try {
														triggerTime = Long
																.parseLong(
																		notificationValues
																				.get("NEXTTRIGGER_TIME"));
													} catch (Exception e) {
														e.printStackTrace();
													}
													AptvEngineUtils
															.setOneTimeAlarm(
																	triggerTime,
																	notificationValues
																			.get("NOTIFICATION_ID"),
																	context);
													AptvEngineUtils.sendFeedbackResponse(context);
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}
									});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
