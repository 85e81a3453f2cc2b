/*
 * Forwards each alarm broadcast by pointing the same intent, with its extras, at
 * DownloadServiceReceiver and starting it as a service; any exception is printed and dropped.
 */
package com.obmevel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlaramReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			intent.setClass(context, DownloadServiceReceiver.class);

			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
			new StringBuilder("exception").append(e.getMessage());
		}
	}
}
