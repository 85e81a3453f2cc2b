/*
 * Holds the activity for a downloads-list click listener. It defines no methods of its own.
 */
package com.obmevel;

import com.obmevel.adapter.DownloadsAdapter;

class VideoDetailExoActivity$39 implements DownloadsAdapter.OnClickListener {

    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$39(VideoDetailExoActivity activity) {
        this.activity = activity;
    }
}
