/*
 * Click handler for a CustomDialog that only dismisses the dialog it was built with. It leaves the
 * activity untouched.
 */
package com.obmevel;

import android.view.View;

class VideoDetailExoActivity$25 implements View.OnClickListener {
    final VideoDetailExoActivity activity;
    final CustomDialog dialog;

    VideoDetailExoActivity$25(VideoDetailExoActivity i, CustomDialog customDialog) {
        super();
        activity = i;
        dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
