package com.obmevel.receivers;

import android.app.IntentService;
import android.content.Intent;

/**
 * Does no work of its own; it only ends the boot receiver's wakeful hand-off.
 */
public class ScheduledService extends IntentService {

    public ScheduledService() {
        super("ScheduledService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Release the wake lock held by the boot receiver
        DeviceBootReceiver.completeWakefulIntent(intent);

    }
}
