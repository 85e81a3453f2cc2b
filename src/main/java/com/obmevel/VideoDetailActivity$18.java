package com.obmevel;

import android.view.View;

class VideoDetailActivity$18 implements android.view.View.OnClickListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$18(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
    	// Closes the rating dialog without checking or applying the rating.
    	this$0.ratingDialog.dismiss();
    }
}
