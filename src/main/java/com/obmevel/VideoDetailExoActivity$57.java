/*
 * Orders AdsContentData by descending contentAdWeight. With weights 2 and 7, 2 < 7 gives 1, so 7
 * sorts ahead of 2. Ties return -1 rather than 0.
 */
package com.obmevel;

import com.obmevel.data.AdsContentData;

import java.util.Comparator;

class VideoDetailExoActivity$57 implements Comparator {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$57(VideoDetailExoActivity videoActivity) {
        super();
        activity = videoActivity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        AdsContentData t1 = (AdsContentData) o1;
        AdsContentData t2 = (AdsContentData) o2;
        return t1.contentAdWeight < t2.contentAdWeight ? 1 : -1;
    }
}
