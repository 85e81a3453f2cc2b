/*
 * Popup menu entry handler that closes the popup and then asks Utils to open the Play Store, using
 * the clicked view's context.
 */
package com.obmevel;

import android.view.View;

import com.obmevel.utils.Utils;

class VideoDetailActivity$49 implements android.view.View.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$49(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopup();
        Utils.openPlayStore(view.getContext());
    }
}
