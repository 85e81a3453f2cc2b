/*
 * Popup menu entry handler that closes the popup before starting the TermsConditions screen, so
 * the popup is no longer showing when the user comes back.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailActivity$50 implements android.view.View.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$50(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopup();
        Intent intent = new Intent(activity.getApplicationContext(), TermsConditions.class);
        activity.startActivity(intent);
    }
}
