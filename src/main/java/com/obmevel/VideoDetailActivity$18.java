/*
 * Click handler that closes the activity's rating dialog without submitting a rating or touching
 * the rating layout.
 */
package com.obmevel;

import android.view.View;

class VideoDetailActivity$18 implements android.view.View.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$18(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
    	activity.ratingDialog.dismiss();
    }
}
