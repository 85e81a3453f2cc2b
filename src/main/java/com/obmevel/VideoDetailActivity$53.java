package com.obmevel;

import com.obmevel.utils.Utils;

class VideoDetailActivity$53 implements Runnable {

    final VideoDetailActivity this$0;

    VideoDetailActivity$53(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void run() {
        // Animates endOverlay through Utils.slideViewUp each time this runnable runs.
        Utils.slideViewUp(0.0F, this$0.endOverlay);
    }
}
