/*
 * Sorts AdsContentData by contentAdWeight, heaviest first. With weights 5 and 3, 5 < 3 is false,
 * so it returns -1 and 5 comes first. Equal weights also return -1, not 0.
 */
package com.obmevel;

import com.obmevel.data.AdsContentData;

import java.util.Comparator;

class VideoDetailExoActivity$56 implements Comparator {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$56(VideoDetailExoActivity videoActivity) {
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
