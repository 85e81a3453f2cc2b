/*
 * Touch listener that closes the given PopupWindow on any touch and clears the overlay's
 * background. It returns false, so the touch still goes on to normal handling.
 */
package com.obmevel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class VideoDetailActivity$65 implements android.view.View.OnTouchListener {

    final VideoDetailActivity activity;
    final PopupWindow window;

    VideoDetailActivity$65(VideoDetailActivity videodetailactivity, PopupWindow popupwindow) {
        activity = videodetailactivity;
        window = popupwindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        window.dismiss();
        // overlayLayout may be null here; color 0 is fully transparent ARGB, which removes
        // whatever background the overlay had.
        if(activity.overlayLayout != null)
            activity.overlayLayout.setBackgroundColor(0);
        return false;
    }
}
