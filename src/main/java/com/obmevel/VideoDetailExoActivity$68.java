/*
 * Click listener that only dismisses the popup window passed in at construction. The activity
 * reference is kept alongside it.
 */
package com.obmevel;

import android.view.View;
import android.widget.PopupWindow;

class VideoDetailExoActivity$68 implements View.OnClickListener {
    final VideoDetailExoActivity videoActivity;
    final PopupWindow window;

    VideoDetailExoActivity$68(VideoDetailExoActivity i, PopupWindow popupWindow) {
        super();
        videoActivity = i;
        window = popupWindow;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
