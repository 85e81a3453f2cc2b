/*
 * Runnable that settles the screen orientation. When isCompleted2 is set and the end slate has not
 * been shown, it locks the screen to portrait. Otherwise, unless portrait was requested, it hands
 * rotation back to the sensor.
 */
package com.obmevel;

import android.content.pm.ActivityInfo;

class VideoDetailActivity$64 implements Runnable {

    final VideoDetailActivity activity;

    VideoDetailActivity$64(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void run() {
        // When portrait was requested and this first test fails, the orientation is left as it is.
        if(activity.isCompleted2 && !activity.endSlateShown)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
        if(!activity.isPortraitRequested)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
