/*
 * Touch listener that closes the activity's popup on any touch. It returns false, so the touched
 * view still handles the event.
 */
package com.obmevel;

import android.view.MotionEvent;
import android.view.View;

class VideoDetailExoActivity$48 implements View.OnTouchListener {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$48(VideoDetailExoActivity videoActivity) {
        super();
        activity = videoActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.dismissPopup();
        return false;
    }
}
