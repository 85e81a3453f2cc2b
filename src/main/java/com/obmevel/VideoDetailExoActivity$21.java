/*
 * Holds the activity for a downloads-list click listener. It defines no methods of its own.
 */
package com.obmevel;

import com.obmevel.adapter.DownloadsAdapter;

class VideoDetailExoActivity$21 implements DownloadsAdapter.OnClickListener {

    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$21(VideoDetailExoActivity activity) {
        this.activity = activity;
    }
}
