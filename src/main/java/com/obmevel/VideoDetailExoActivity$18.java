/*
 * Click handler that only dismisses the activity's shared dialog. It makes no other check or state
 * change.
 */
package com.obmevel;

import android.view.View;

class VideoDetailExoActivity$18 implements View.OnClickListener {
    final VideoDetailExoActivity videoActivity;

    VideoDetailExoActivity$18(VideoDetailExoActivity i) {
        super();
        videoActivity = i;
    }

    @Override
    public void onClick(View v) {
        videoActivity.dialog.dismiss();
    }
}
