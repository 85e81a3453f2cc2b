/*
 * Popup item click that closes qualityPopup directly, not through dismissPopup, and then starts
 * the MyAccount screen from the application context without any extras.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;

import com.obmevel.view.MyAccount;

class VideoDetailExoActivity$54 implements View.OnClickListener {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$54(VideoDetailExoActivity videoActivity) {
        super();
        activity = videoActivity;
    }

    @Override
    public void onClick(final View view) {
        activity.qualityPopup.dismiss();
        Intent i = new Intent(activity.getApplicationContext(), MyAccount.class);
        activity.startActivity(i);
    }
}
