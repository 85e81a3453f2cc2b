/*
 * Dismiss listener that marks the activity's state as changed and then refreshes its downloads
 * each time the dialog closes, whether through a button or a cancel.
 */
package com.obmevel;

import android.content.DialogInterface;

class VideoDetailActivity$19 implements android.content.DialogInterface.OnDismissListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$19(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        VideoDetailActivity.markStateChanged(activity);
        VideoDetailActivity.refreshDownloads(activity);
    }
}
