package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailActivity$52 implements android.view.View.OnClickListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$52(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        // Unlike the other popup entries, this dismisses popupWindow directly instead of going
        // through dismissPopup.
        this$0.popupWindow.dismiss();
        Intent intent = new Intent(this$0.getApplicationContext(), ContactUsActivity.class);
        this$0.startActivity(intent);
    }
}
