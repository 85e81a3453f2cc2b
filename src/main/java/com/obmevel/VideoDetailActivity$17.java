package com.obmevel;

import android.view.View;
import android.widget.Toast;

class VideoDetailActivity$17 implements View.OnClickListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$17(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        // A rating of zero means no star was picked. The dialog stays open and a long toast asks
        // the user to rate.
        if(this$0.ratingBar.getRating() <= 0.0F) {
            Toast.makeText(this$0.context9, "Kindly rate and submit", 1).show();
            return;
        } else {
            // The flag decides whether ratingLayout is shown (0, VISIBLE) or removed from layout
            // (8, GONE) before the dialog closes.
            if(this$0.showRatingLayout) {
                this$0.ratingLayout.setVisibility(0);
                VideoDetailActivity.access$4600(this$0);
            } else {
                this$0.ratingLayout.setVisibility(8);
            }
            this$0.ratingDialog.dismiss();
            return;
        }
    }
}
