/*
 * Popup item click that closes the popup first and then starts the Privacy screen from the
 * application context. No data is passed along.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailExoActivity$52 implements View.OnClickListener {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$52(VideoDetailExoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public void onClick(final View view) {
        activity.dismissPopup();
        Intent i = new Intent(activity.getApplicationContext(), Privacy.class);
        activity.startActivity(i);
    }
}
