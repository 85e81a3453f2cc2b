/*
 * Runnable that calls Utils.slideViewUp with 0.0f on the activity's content layout whenever it is
 * posted or scheduled.
 */
package com.obmevel;

import com.obmevel.utils.Utils;

class VideoDetailExoActivity$55 implements Runnable {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$55(VideoDetailExoActivity videoActivity) {
        super();
        activity = videoActivity;
    }

    @Override
    public void run() {
        Utils.slideViewUp(0.0f, activity.contentLayout);
    }
}
