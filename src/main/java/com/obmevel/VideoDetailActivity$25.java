package com.obmevel;

import android.view.View;

class VideoDetailActivity$25 implements android.view.View.OnClickListener {

    final VideoDetailActivity this$0;
    final CustomDialog val$dialog;

    VideoDetailActivity$25(VideoDetailActivity videodetailactivity, CustomDialog customdialog) {
        this$0 = videodetailactivity;
        val$dialog = customdialog;
    }
    @Override
    public void onClick(View v) {
        // Only closes the dialog; no download is started from this button.
        val$dialog.dismiss();
    }
}
