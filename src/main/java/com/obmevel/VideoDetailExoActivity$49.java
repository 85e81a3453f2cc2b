/*
 * Popup item click that closes the popup first and then starts ReferFriendActivity from the
 * application context. The popup is gone before the new screen opens.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailExoActivity$49 implements View.OnClickListener {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$49(VideoDetailExoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onClick(final View view) {
        activity.dismissPopup();
        Intent i = new Intent(activity.getApplicationContext(), ReferFriendActivity.class);
        activity.startActivity(i);
    }
}
