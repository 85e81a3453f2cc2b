/*
 * Handles boot and other broadcasts by recording the device identifier, SIM operator codes and a
 * new session id in shared session objects. A broadcast with no action then starts
 * ScheduledService under a wake lock. Any other action instead schedules a daily repeating alarm
 * for AlaramReceiver at a random early-morning time on the next day.
 */
package com.obmevel.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.Common;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class DeviceBootReceiver extends WakefulBroadcastReceiver {

	private static PendingIntent alarmIntent;
	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imei = null;
			try {
				imei = manager.getDeviceId();
			} catch (SecurityException se) {
				se.printStackTrace();
			}
			// A SecurityException from getDeviceId leaves imei null, so the ANDROID_ID fallback
			// covers both a missing permission and a device with no IMEI.
			if((imei == null) || (imei.length() == 0)){
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); //If IMEI is not Available 
			}
			sessionData.getInstance().imei =  imei;
			if(sessionData.getInstance().enableDebugLogs){ 
				new StringBuilder("IMEI = ").append(sessionData.getInstance().imei);
			}
			String sdevnetworkStr	=manager.getSimOperator();
			// The operator string is split after three characters, so "310260" gives mcc "310" and
			// mnc "260". A string shorter than three characters throws; the outer catch prints it,
			// the session id below is not set, and scheduling still runs.
			sessionData.getInstance().mcc = sdevnetworkStr.substring(0, 3);
			sessionData.getInstance().mnc = sdevnetworkStr.substring(3);
			Muftapplication.getApplicationConfig().sessionid = Common.getCurrentTimestamp();
		}
		catch (Exception e) {
			e.printStackTrace();
			boolean enableDebugLogs = sessionData.getInstance().enableDebugLogs;
		}
		if (intent.getAction() == null) {
			// startWakefulService holds a wake lock until completeWakefulIntent is called with
			// this intent, so ScheduledService has to release it.
			startWakefulService(context,
					new Intent(context,ScheduledService.class));
		}
		else {
			Calendar calSet = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
			Calendar calNow = (Calendar) calSet.clone();
			Random rand = new Random();
			calSet.add(Calendar.DATE, 1);
			int futurDate = calSet.get(Calendar.DAY_OF_MONTH);
			int futureMonth = calSet.get(Calendar.MONTH);
			int futureYear = calSet.get(Calendar.YEAR);
			int hour = rand.nextInt(3) + 1; //make a min of 1 and a max of 3.
			int min = rand.nextInt(5)*10; //a multiple of 10 between :00 and :40

			Intent intentAlarm = new Intent(context, AlaramReceiver.class);

			// The fixed request code 6996 and the same target make getBroadcast return a matching
			// PendingIntent. setRepeating then replaces any alarm already set with it, so repeated
			// broadcasts do not stack alarms.
			alarmIntent = PendingIntent.getBroadcast(context, 6996, intentAlarm, 0);

			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Clearing drops seconds and milliseconds so the alarm fires exactly on the chosen
			// minute. For example, a run at 22:15 on the 14th with hour 2 and min 30 gives
			// 02:30:00 on the 15th.
			calSet.clear();
			calSet.set(futureYear, futureMonth, futurDate, hour, min);
			new StringBuilder("Calendar time in milliseconds").append(calSet.getTimeInMillis());
			new StringBuilder("system time in milliseconds").append(System.currentTimeMillis());
			if (calSet.getTimeInMillis() > System.currentTimeMillis()) {
				alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis() , AlarmManager.INTERVAL_DAY, alarmIntent);
				new StringBuilder("Setting repeating alarm at : ").append(calSet.getTimeInMillis());
			} else {
				// This fallback rebuilds the same next-day time from the untouched copy; if that
				// time is still not later than now, no alarm is set.
				calNow.add(Calendar.DATE, 1);
				int futurDateNew = calNow.get(Calendar.DAY_OF_MONTH);
				int futureMonthNew = calNow.get(Calendar.MONTH);
				int futureYearNew = calNow.get(Calendar.YEAR);
				calNow.clear();
				calNow.set(futureYearNew, futureMonthNew, futurDateNew, hour, min);
				if (calNow.getTimeInMillis() > System.currentTimeMillis()) {
					alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calNow.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
					new StringBuilder("Setting default repeating alarm at : ").append(calNow.getTimeInMillis());
				}
			}
		}
	}
}
