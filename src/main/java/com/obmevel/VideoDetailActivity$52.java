/*
 * Popup menu entry handler that dismisses the activity's popupWindow directly and then starts
 * ContactUsActivity; popupWindow must be non-null when this runs.
 */
package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailActivity$52 implements android.view.View.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$52(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
        Intent intent = new Intent(activity.getApplicationContext(), ContactUsActivity.class);
        activity.startActivity(intent);
    }
}
