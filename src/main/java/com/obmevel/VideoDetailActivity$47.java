/*
 * Touch listener that closes the activity's popup on any touch and returns false, so the touch
 * still goes on to the view's normal handling.
 */
package com.obmevel;

import android.view.MotionEvent;
import android.view.View;

class VideoDetailActivity$47 implements View.OnTouchListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$47(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        activity.dismissPopup();
        return false;
    }
}
