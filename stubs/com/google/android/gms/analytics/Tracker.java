// Stand-in for Google Analytics' tracker: keeps the screen name and the hits it is given.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (screenName != null)
            hit.put("screen", screenName);
        hits.add(hit);
    }
}
