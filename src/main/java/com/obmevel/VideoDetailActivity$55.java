/*
 * Comparator that sorts AdsContentData in descending contentAdWeight order, with ties returning 0,
 * so a stable sort keeps tied ads in their input order.
 */
package com.obmevel;

import com.obmevel.data.AdsContentData;

import java.util.Comparator;

class VideoDetailActivity$55 implements Comparator {

    final VideoDetailActivity activity;

    VideoDetailActivity$55(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        AdsContentData adscontentdata = (AdsContentData)obj;
        AdsContentData adscontentdata1 = (AdsContentData)obj1;
        int i;
        // Example: with weights 7 and 2 this returns -1, so the weight-7 ad is placed first.
        if(adscontentdata.contentAdWeight < adscontentdata1.contentAdWeight)
            i = 1;
        else if(adscontentdata.contentAdWeight > adscontentdata1.contentAdWeight)
            i = -1;
        else
            i = 0;
        return i;
    }
}
