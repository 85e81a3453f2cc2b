/*
 * Confirms a download by dismissing the dialog and then starting the download. An exception from
 * either call is printed and goes no further.
 */
package com.obmevel;

import android.view.View;

class VideoDetailExoActivity$24 implements View.OnClickListener {
    final VideoDetailExoActivity activity;
    final CustomDialog dialog;

    VideoDetailExoActivity$24(VideoDetailExoActivity i, CustomDialog customDialog) {
        super();
        activity = i;
        dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            activity.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
