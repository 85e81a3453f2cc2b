/*
 * Touch listener that closes the popup window passed to it on any touch. If popupLayout exists, it
 * sets that layout's background to color 0, which is fully transparent. It returns false, so the
 * touch still goes on.
 */
package com.obmevel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class VideoDetailExoActivity$67 implements View.OnTouchListener {
    final VideoDetailExoActivity videoActivity;
    final PopupWindow window;

    VideoDetailExoActivity$67(VideoDetailExoActivity i, PopupWindow popupWindow) {
        super();
        videoActivity = i;
        window = popupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        window.dismiss();
        if (videoActivity.popupLayout != null) {
            videoActivity.popupLayout.setBackgroundColor(0);
        }
        return false;
    }
}
