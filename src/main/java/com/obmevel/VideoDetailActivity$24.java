package com.obmevel;

import android.view.View;

class VideoDetailActivity$24 implements android.view.View.OnClickListener {

    final VideoDetailActivity this$0;
    final CustomDialog val$dialog;

    VideoDetailActivity$24(VideoDetailActivity videodetailactivity, CustomDialog customdialog) {
        this$0 = videodetailactivity;
        val$dialog = customdialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the download starts. An exception from either step is
        // only printed, so the tap fails silently.
        try {
            val$dialog.dismiss();
            this$0.startDownload2();
            String tag = VideoDetailActivity.TAG;
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
