/*
 * Reacts to a tap in the no-downloads list by opening the entry at that position from
 * contentDetailsMaps. It then refreshes the detail screen around it: genre, thumbnails, download
 * button, details or loading views, similar videos and content profile.
 */
package com.obmevel;

import com.obmevel.adapter.NoDownloadsAdapter;
import com.obmevel.utils.Common;

class VideoDetailExoActivity$20 implements NoDownloadsAdapter.OnClickListener {

    final VideoDetailExoActivity activity ;

    VideoDetailExoActivity$20(VideoDetailExoActivity activity) {
        this.activity = activity ;
    }

    @Override
    public final void onItemClick(int pos) {
        VideoDetailExoActivity.openDownloadAt(activity, activity.contentDetailsMaps, pos);
        // A null or empty genre leaves the view's old text.
        if (activity.contentGenre != null && activity.contentGenre.length() > 0) {
            activity.genreTextView.setText(activity.contentGenre);
        }
       activity.populateThumbnailGallery();
        activity.refreshDownloadButton();
        if (Common.isNetworkConnected(activity)) {
            activity.requestContentDetails();
        } else {
            activity.hideLoadingViews();
        }
        activity.loadSimilarVideos2();
        activity.selectContentProfile();
    }
}
