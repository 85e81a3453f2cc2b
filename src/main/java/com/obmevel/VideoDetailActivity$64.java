package com.obmevel;

class VideoDetailActivity$64 implements Runnable {

    final VideoDetailActivity activity;

    VideoDetailActivity$64(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void run() {
        // Completed playback with no end slate forces portrait (1). Otherwise the sensor picks the
        // rotation (4), unless portrait was requested.
        if(activity.isCompleted2 && !activity.endSlateShown)
            activity.setRequestedOrientation(1);
        else
        if(!activity.isPortraitRequested)
            activity.setRequestedOrientation(4);
    }
}
