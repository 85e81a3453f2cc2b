/*
 * Handles the submit tap on the rating dialog. A rating of zero or less shows a toast and keeps
 * the dialog open. Otherwise the feedback text is shown and submitOfflineRating is called during
 * offline playback, or the text is hidden, and the dialog is dismissed.
 */
package com.obmevel;

import android.view.View;
import android.widget.Toast;

class VideoDetailExoActivity$17 implements View.OnClickListener {
    final VideoDetailExoActivity videoActivity;

    VideoDetailExoActivity$17(VideoDetailExoActivity i) {
        super();
        videoActivity = i;
    }

    @Override
    public void onClick(View v) {
        if (videoActivity.ratingBar.getRating() <= 0.0f) {
            Toast.makeText(videoActivity.appContext, "Kindly rate and submit", Toast.LENGTH_LONG).show();
        } else {
            if (videoActivity.isOfflinePlayback) {
                videoActivity.ratingFeedbackText.setVisibility(View.VISIBLE);
                VideoDetailExoActivity.submitOfflineRating(videoActivity);
            } else {
                videoActivity.ratingFeedbackText.setVisibility(View.GONE);
            }
            videoActivity.dialog.dismiss();
        }
    }
}
