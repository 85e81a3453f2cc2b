package com.obmevel;

import android.view.MotionEvent;
import android.view.View;

class VideoDetailActivity$47 implements View.OnTouchListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$47(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        this$0.dismissPopup();
        // Returns false so the touch still reaches the view after the popup is dismissed.
        return false;
    }
}
