/*
 * Item-click handler that switches the detail screen to entry i of contentList. It loads that
 * item, updates the genre label, similar previews and download button, and then either fetches
 * details when online or hides the loading view when offline. It ends by requesting similar videos
 * and choosing a content profile.
 */
package com.obmevel;

import com.obmevel.adapter.NoDownloadsAdapter;
import com.obmevel.utils.Common;

class VideoDetailActivity$20 implements NoDownloadsAdapter.OnClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$20(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public final void onItemClick(int i) {
        VideoDetailActivity.loadContentAt(activity, activity.contentList, i);
        // A null or empty genre leaves the previous label text in place.
        if(activity.contentGenre != null && activity.contentGenre.length() > 0)
            activity.genreView.setText(activity.contentGenre);
        activity.populateSimilarPreviews();
        activity.refreshDownloadButton();
        if(Common.isNetworkConnected(activity))
            activity.loadContentDetails();
        else
            activity.hideLoading();
        activity.requestSimilarVideos();
        activity.chooseContentProfile();
    }
}
