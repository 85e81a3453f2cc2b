package com.obmevel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class VideoDetailActivity$65 implements android.view.View.OnTouchListener {

    final VideoDetailActivity this$0;
    final PopupWindow val$window;

    VideoDetailActivity$65(VideoDetailActivity videodetailactivity, PopupWindow popupwindow) {
        this$0 = videodetailactivity;
        val$window = popupwindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Any touch closes the popup and clears the overlay tint to transparent (0). Returning
        // false lets the touch continue to the view.
        val$window.dismiss();
        if(this$0.overlayLayout != null)
            this$0.overlayLayout.setBackgroundColor(0);
        return false;
    }
}
