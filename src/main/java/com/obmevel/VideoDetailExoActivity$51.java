/*
 * Popup item click that closes the popup first and then starts the TermsConditions screen from the
 * application context. No data is passed along.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailExoActivity$51 implements View.OnClickListener {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$51(VideoDetailExoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onClick(final View view) {
        activity.dismissPopup();
        Intent i = new Intent(activity.getApplicationContext(), TermsConditions.class);
        activity.startActivity(i);
    }
}
