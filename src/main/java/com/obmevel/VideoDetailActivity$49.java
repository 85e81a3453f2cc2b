package com.obmevel;

import android.view.View;

import com.obmevel.utils.Utils;

class VideoDetailActivity$49 implements android.view.View.OnClickListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$49(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        // Closes the popup, then passes the tapped view's context to Utils.openPlayStore.
        this$0.dismissPopup();
        Utils.openPlayStore(view.getContext());
    }
}
