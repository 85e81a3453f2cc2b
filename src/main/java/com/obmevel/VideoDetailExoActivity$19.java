/*
 * When a dialog is dismissed, resets the activity's preview state and then refreshes the downloads
 * panel, so the panel is rebuilt after the reset.
 */
package com.obmevel;

import android.content.DialogInterface;

class VideoDetailExoActivity$19 implements DialogInterface.OnDismissListener {
    final VideoDetailExoActivity videoActivity;

    VideoDetailExoActivity$19(VideoDetailExoActivity i) {
        super();
        videoActivity = i;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        VideoDetailExoActivity.resetPreviewState(videoActivity);
        videoActivity.updateDownloadsPanel();
    }
}
