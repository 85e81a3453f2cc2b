package com.obmevel;

import android.view.View;
import android.widget.PopupWindow;

class VideoDetailActivity$66 implements android.view.View.OnClickListener {

    final VideoDetailActivity this$0;
    final PopupWindow val$window;

    VideoDetailActivity$66(VideoDetailActivity videodetailactivity, PopupWindow popupwindow) {
        this$0 = videodetailactivity;
        val$window = popupwindow;
    }

    @Override
    public void onClick(View view) {
        // Only closes the popup; the overlay colour is left unchanged, unlike in the touch
        // listener.
        val$window.dismiss();
    }
}
