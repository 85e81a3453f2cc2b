/*
 * Comparator over AdsContentData that orders by contentAdWeight from highest to lowest, so sorting
 * puts the heaviest ad first. Equal weights compare as 0 and keep their relative order under a
 * stable sort such as Collections.sort.
 */
package com.obmevel;

import com.obmevel.data.AdsContentData;

import java.util.Comparator;

class VideoDetailActivity$54 implements Comparator {

    final VideoDetailActivity activity;

    VideoDetailActivity$54(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        AdsContentData adscontentdata = (AdsContentData)obj;
        AdsContentData adscontentdata1 = (AdsContentData)obj1;
        int i;
        // Example: with weights 3 and 5 this returns 1, so the weight-5 ad is placed before the
        // weight-3 ad.
        if(adscontentdata.contentAdWeight < adscontentdata1.contentAdWeight)
            i = 1;
        else if(adscontentdata.contentAdWeight > adscontentdata1.contentAdWeight)
            i = -1;
        else
            i = 0;
        return i;
    }
}
