/*
 * Click handler for a popup menu entry that closes the popup first and then starts
 * ReferFriendActivity, building the intent with the application context.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailActivity$48 implements android.view.View.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$48(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopup();
        Intent intent = new Intent(activity.getApplicationContext(), ReferFriendActivity.class);
        activity.startActivity(intent);
    }
}
