package com.obmevel;

import com.obmevel.adapter.NoDownloadsAdapter;
import com.obmevel.utils.Common;

class VideoDetailActivity$20 implements NoDownloadsAdapter.OnClickListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$20(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public final void onItemClick(int i) {
        String tag = VideoDetailActivity.TAG;
        VideoDetailActivity.access$6200(this$0, this$0.contentList, i);
        // A null or empty genre leaves the previous text in genreView.
        if(this$0.contentGenre != null && this$0.contentGenre.length() > 0)
            this$0.genreView.setText(this$0.contentGenre);
        this$0.populateSimilarPreviews();
        this$0.refreshDownloadButton();
        // When offline, details are skipped and only the loading indicator is hidden. Similar
        // videos are still requested either way.
        if(Common.isNetworkConnected(this$0))
            this$0.loadContentDetails();
        else
            this$0.hideLoading();
        this$0.requestSimilarVideos();
        this$0.chooseContentProfile();
    }
}
