package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailActivity$48 implements android.view.View.OnClickListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$48(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        // The popup is closed before the referral screen starts, so it is gone when this activity
        // resumes.
        this$0.dismissPopup();
        Intent intent = new Intent(this$0.getApplicationContext(), ReferFriendActivity.class);
        this$0.startActivity(intent);
    }
}
