/*
 * Hands out Google Analytics trackers built from XML configuration resources. getTracker creates
 * one tracker per TrackerName on first request and returns the cached one afterwards, while
 * getNewTracker builds a fresh tracker from a second configuration on every call; both synchronize
 * on the instance, so the cache is shared only within one GAAnalytics object.
 */
package com.obmevel.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obmevel.R;

import java.util.HashMap;

public class GAAnalytics {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    // every tracker name currently uses the same tracker configuration
    public final synchronized Tracker getTracker(TrackerName trackerId, Context context) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.tracker);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.tracker);
            } else {
                t = analytics.newTracker(R.xml.tracker);
            }
            // Sets the shared GoogleAnalytics instance to dispatch queued hits every 30 seconds.
            analytics.setLocalDispatchPeriod(30);
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    public final synchronized Tracker getNewTracker(Context context) {
        Tracker t = null;

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.setLocalDispatchPeriod(30);
        t = analytics.newTracker(R.xml.tracker_new);

        return t;
    }
}
