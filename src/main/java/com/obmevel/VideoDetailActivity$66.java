/*
 * Click handler that only dismisses the PopupWindow it was built with, leaving the activity and
 * the overlay's color unchanged.
 */
package com.obmevel;

import android.view.View;
import android.widget.PopupWindow;

class VideoDetailActivity$66 implements android.view.View.OnClickListener {

    final VideoDetailActivity activity;
    final PopupWindow window;

    VideoDetailActivity$66(VideoDetailActivity videodetailactivity, PopupWindow popupwindow) {
        activity = videodetailactivity;
        window = popupwindow;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
