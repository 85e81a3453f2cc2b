package com.obmevel;

import android.content.Intent;
import android.view.View;

class VideoDetailActivity$51 implements android.view.View.OnClickListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$51(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public void onClick(View view) {
        // Same order as the other popup entries: close the popup, then open the Privacy screen.
        this$0.dismissPopup();
        Intent intent = new Intent(this$0.getApplicationContext(), Privacy.class);
        this$0.startActivity(intent);
    }
}
