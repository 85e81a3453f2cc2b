/*
 * On each broadcast, launches the NewNotificationManager activity in a new task. It passes under
 * "PACKAGETYPE" whether AptvEngineUtils.isServiceRunning reports true. Any exception from building
 * or starting the activity is printed and dropped.
 */
package com.obmevel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.obmevel.NewNotificationManager;

public class NotifyAlaramReceiver extends BroadcastReceiver {
    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            Intent i = new Intent(this.context, NewNotificationManager.class);
            // A receiver's context is not an activity, so startActivity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putBoolean("PACKAGETYPE", AptvEngineUtils.isServiceRunning(this.context));
            i.putExtras(bundle);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder("exception").append(e.getMessage());
        }
    }
}
