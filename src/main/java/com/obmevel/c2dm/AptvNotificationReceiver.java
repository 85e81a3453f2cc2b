/*
 * Handles a notification alarm whose intent data carries the notification id in its
 * scheme-specific part. It loads the stored notification and compares its next trigger time with
 * the current time. If the two are more than 60 seconds apart, it refreshes the database and
 * schedules the next valid alarm instead. Otherwise it vibrates and rewrites the stored start and
 * repeat dates from a normalized Calendar. It saves the notification and opens AptvC2DMPopup for
 * the id.
 */
package com.obmevel.c2dm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AptvNotificationReceiver extends BroadcastReceiver {
	NotificationManager notificationManager;
	AptvNotifications notification = null;
	/**
	 * Kept in a field so the anonymous callbacks can reach it through
	 * AptvNotificationReceiver.this after onReceive has returned.
	 */
	private Context context = null;

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		String ID = null;
		try {
			// For a data URI such as "id:17", ID becomes "17".
			ID = intent.getData().getSchemeSpecificPart();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (ID != null) {
			if (sessionData.getInstance().enableDebugLogs) {
			}
			try {
				AptvNotifications notificationData = AptvEngineUtils.getNotificationData(
						this.context, ID);
				// This is the absolute distance from the trigger time. For example, now 1,000,000
				// and trigger 1,030,000 give -30,000, which becomes 30,000.
				long remainingTime = (System.currentTimeMillis() - notificationData.mNextTriggerTime);
				if (remainingTime < 0) // multiply by -1 to convert negative
										// value to positive
					remainingTime = remainingTime * -1;
				// Strictly over 60,000 ms takes the refresh path. For example, 90,000 refreshes,
				// while 30,000 or exactly 60,000 shows the popup.
				if (remainingTime - 60000 > 0) {
					// more than 60 secs away from the trigger time.. dont use
					// this.. refresh
					if (sessionData.getInstance().enableDebugLogs) {
					}
					final AptvEngineImpl engine = new AptvEngineImpl(
							this.context);
					// Same refresh-then-query chain as the boot receiver: the next alarm is set
					// only after the refresh reports Saved.
					engine.RefreshNotificationDb(null, this.context, true,
							new AptvEngineListener.StoreListener() {

								@Override
								public void Saved() {
									engine.GetValidNextNotification(new AptvEngineListener.NotificationDetailListener() {
												@Override
												public void NotificationDetails(
														HashMap<String, String> notificationValues) {
													try {
														if (notificationValues != null) {
															long triggerTime = 0;
															try {
																triggerTime = Long
																		.parseLong(notificationValues
																				.get("NEXTTRIGGER_TIME"));
															} catch (Exception e) {
																e.printStackTrace();
															}
															AptvEngineUtils.setOneTimeAlarm(
																			triggerTime,
																			notificationValues
																					.get("NOTIFICATION_ID"),
																			AptvNotificationReceiver.this.context);
															AptvEngineUtils
																	.sendFeedbackResponse(AptvNotificationReceiver.this.context);
														}
													} catch (NumberFormatException e) {
														e.printStackTrace();
													}
												}
											});
								}
							});
				} else {
					notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Vibrator v = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(2000);
					// The notification is looked up again and kept in the field for the date
					// rewrite and save below.
					notification = AptvEngineUtils.getNotificationData(
							this.context, ID);
					if (notification != null) {
						try {
							// A zero start day skips the start-date rewrite.
							if (notification.mStartDateInt != 0) {
								Calendar notificationCal = Calendar
										.getInstance();
								// Calendar months are zero-based, hence the -1. set leaves the
								// seconds and milliseconds taken from the current time, so the
								// equality below holds only when mNextTriggerTime carries those
								// same values.
								notificationCal
										.set(notification.mStartYearInt,
												notification.mStartMonthInt - 1,
												notification.mStartDateInt,
												notification.mAlarmTime_Hrs,
												notification.mAlarmTime_Mins);
								if (notificationCal.getTimeInMillis() == notification.mNextTriggerTime) {
									Calendar dummyCalendar = Calendar
											.getInstance();
									dummyCalendar
											.set(notification.mStartYearInt,
													notification.mStartMonthInt - 1,
													notification.mStartDateInt);
									dummyCalendar.add(Calendar.DATE, -1);
									// The fields are copied back from the lenient Calendar, which
									// normalizes out-of-range values. For example, day 32 of month
									// 1 is stored as day 1 of month 2.
									notification.mStartDateInt = notificationCal
											.get(Calendar.DAY_OF_MONTH);
									notification.mStartMonthInt = notificationCal
											.get(Calendar.MONTH) + 1;
									notification.mStartYearInt = notificationCal
											.get(Calendar.YEAR);
								}
							}
							// The same rewrite is applied to the repeat date when its day is
							// non-zero.
							if (notification.mRepeatDateDayInt != 0) {
								Calendar notificationCal = Calendar
										.getInstance();
								notificationCal
										.set(notification.mRepeatDateYearInt,
												notification.mRepeatDateMonthInt - 1,
												notification.mRepeatDateDayInt,
												notification.mAlarmTime_Hrs,
												notification.mAlarmTime_Mins);
								if (notificationCal.getTimeInMillis() == notification.mNextTriggerTime) {
									Calendar dummyCalendar = Calendar
											.getInstance();
									dummyCalendar
											.set(notification.mRepeatDateYearInt,
													notification.mRepeatDateMonthInt - 1,
													notification.mRepeatDateDayInt);
									dummyCalendar.add(Calendar.DATE, -1);
									notification.mRepeatDateDayInt = notificationCal
											.get(Calendar.DAY_OF_MONTH);
									notification.mRepeatDateMonthInt = notificationCal
											.get(Calendar.MONTH) + 1;
									notification.mRepeatDateYearInt = notificationCal
											.get(Calendar.YEAR);
								}
							}

							// SaveData takes a list of BaseFragment, so the single notification is
							// wrapped.
							List<BaseFragment> list = new ArrayList<BaseFragment>();
							list.add(notification);
							final AptvEngineImpl engine = new AptvEngineImpl(
									this.context);
							engine.SaveData(list, new AptvEngineListener.StoreListener() {

								@Override
								public void Saved() {
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Intent popup;
					try {
						popup = new Intent(this.context, AptvC2DMPopup.class);
						// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver
						// context.
						popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						final Bundle bundle = new Bundle();
						bundle.putString("NOTIFICATION_ID", ID);
						// PACKAGETYPE tells the popup whether isServiceRunning reported true.
						bundle.putBoolean("PACKAGETYPE",
								AptvEngineUtils.isServiceRunning(context));
						popup.putExtras(bundle);

						context.startActivity(popup); // Showing the popup
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (Exception e) {
				// If the lookup returns null, reading mNextTriggerTime throws and lands here, so
				// neither the refresh nor the popup happens.
				if (sessionData.getInstance().enableDebugLogs) {
					new StringBuilder(
							"Exception in AptvNotificationReceiver ").append(
							e.getMessage());
				}
				e.printStackTrace();
			}
		}
	}

}
