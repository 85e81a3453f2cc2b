/*
 * Runnable that, when run, has Utils slide the activity's endOverlay view up, passing 0.0 as the
 * first argument.
 */
package com.obmevel;

import com.obmevel.utils.Utils;

class VideoDetailActivity$53 implements Runnable {

    final VideoDetailActivity activity;

    VideoDetailActivity$53(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void run() {
        Utils.slideViewUp(0.0F, activity.endOverlay);
    }
}
