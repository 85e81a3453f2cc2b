/*
 * Click handler for a CustomDialog confirm button that first closes the dialog and then has the
 * activity record that a download started.
 */
package com.obmevel;

import android.view.View;

class VideoDetailActivity$24 implements android.view.View.OnClickListener {

    final VideoDetailActivity activity;
    final CustomDialog dialog;

    VideoDetailActivity$24(VideoDetailActivity videodetailactivity, CustomDialog customdialog) {
        activity = videodetailactivity;
        dialog = customdialog;
    }

    @Override
    public void onClick(View view) {
        // An exception from dismissing or tracking is printed and swallowed, so it does not
        // propagate out of the click callback.
        try {
            dialog.dismiss();
            activity.trackDownloadStarted();
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
