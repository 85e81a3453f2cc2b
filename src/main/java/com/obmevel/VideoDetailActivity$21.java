/*
 * Keeps a reference to its VideoDetailActivity so it can be given to a DownloadsAdapter as the
 * click listener.
 */
package com.obmevel;

import com.obmevel.adapter.DownloadsAdapter;

class VideoDetailActivity$21 implements DownloadsAdapter.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$21(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

}
