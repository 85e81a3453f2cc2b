/*
 * Sets the screen orientation from playback flags. Completed playback with no buffering locks
 * portrait. Otherwise, if isBuffering2 is clear, the sensor may rotate; if isBuffering2 is set,
 * the orientation stays as it was.
 */
package com.obmevel;

import android.content.pm.ActivityInfo;

class VideoDetailExoActivity$66 implements Runnable {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$66(VideoDetailExoActivity i) {
        super();
        activity = i;
    }

    @Override
    public void run() {
        if (activity.isCompleted && !activity.isBuffering) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (!activity.isBuffering2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
