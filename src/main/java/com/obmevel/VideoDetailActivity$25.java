/*
 * Click handler that only closes the CustomDialog it was built with; no state on the activity
 * changes.
 */
package com.obmevel;

import android.view.View;

class VideoDetailActivity$25 implements android.view.View.OnClickListener {

    final VideoDetailActivity activity;
    final CustomDialog dialog;

    VideoDetailActivity$25(VideoDetailActivity videodetailactivity, CustomDialog customdialog) {
        activity = videodetailactivity;
        dialog = customdialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
