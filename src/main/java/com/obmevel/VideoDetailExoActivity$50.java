/*
 * Popup item click that closes the popup and then calls Utils.openPlayStore with the context of
 * the clicked view.
 */
package com.obmevel;

import android.view.View;

import com.obmevel.utils.Utils;

class VideoDetailExoActivity$50 implements View.OnClickListener {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$50(VideoDetailExoActivity videoActivity) {
        super();
        activity = videoActivity;
    }

    @Override
    public void onClick(final View view) {
        activity.dismissPopup();
        Utils.openPlayStore(view.getContext());
    }
}
