/*
 * Handles the submit button of the rating dialog. A zero rating gets a toast and leaves the dialog
 * open. Any other rating shows or hides the rating layout according to showRatingLayout, submits
 * only in the shown case, and then closes the dialog.
 */
package com.obmevel;

import android.view.View;
import android.widget.Toast;

class VideoDetailActivity$17 implements View.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$17(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        // A rating of 0 means no star is set; returning early keeps the dialog up so the user can
        // still pick one.
        if(activity.ratingBar.getRating() <= 0.0F) {
            Toast.makeText(activity.context9, "Kindly rate and submit", Toast.LENGTH_LONG).show();
            return;
        } else {
            if(activity.showRatingLayout) {
                activity.ratingLayout.setVisibility(View.VISIBLE);
                VideoDetailActivity.submitRating(activity);
            } else {
                activity.ratingLayout.setVisibility(View.GONE);
            }
            activity.ratingDialog.dismiss();
            return;
        }
    }
}
