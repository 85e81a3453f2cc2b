// Stand-in for Google Analytics (its -impl part is not served): trackers that keep their hits
// in memory and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Seconds between dispatches of the kept hits: nothing is sent, so there is nothing to time. */
    public void setLocalDispatchPeriod(int seconds) {
    }
}
