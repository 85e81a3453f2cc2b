/*
 * Popup item click that closes qualityPopup directly, not through dismissPopup, and then starts
 * ContactUsActivity from the application context.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailExoActivity$53 implements View.OnClickListener {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$53(VideoDetailExoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onClick(final View view) {
        activity.qualityPopup.dismiss();
        Intent i = new Intent(activity.getApplicationContext(), ContactUsActivity.class);
        activity.startActivity(i);
    }
}
