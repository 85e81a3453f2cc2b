package com.obmevel;

class VideoDetailActivity$64 implements Runnable {

    final VideoDetailActivity this$0;

    VideoDetailActivity$64(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void run() {
        String tag = VideoDetailActivity.TAG;
        // Completed playback with no end slate forces portrait (1). Otherwise the sensor picks the
        // rotation (4), unless portrait was requested.
        if(this$0.isCompleted2 && !this$0.endSlateShown)
            this$0.setRequestedOrientation(1);
        else
        if(!this$0.isPortraitRequested)
            this$0.setRequestedOrientation(4);
    }
}
