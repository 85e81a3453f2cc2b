package com.obmevel;

import android.content.DialogInterface;

class VideoDetailActivity$19 implements android.content.DialogInterface.OnDismissListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$19(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        VideoDetailActivity.access$4800(this$0);
        VideoDetailActivity.access$4900(this$0);
    }
}
