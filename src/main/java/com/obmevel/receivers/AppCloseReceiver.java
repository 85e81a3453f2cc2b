/*
 * Reports an app close to AnalyticsGA, passing the screen name stored under
 * "app_close_screen_name" in the default preferences, or an empty string when none has been saved.
 */
package com.obmevel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obmevel.utils.AnalyticsGA;

public class AppCloseReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AnalyticsGA analyticsGA = AnalyticsGA.getInstance();
		String screenName = prefs.getString("app_close_screen_name", "");
		analyticsGA.onAppClose(screenName);
	}
}
