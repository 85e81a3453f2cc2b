/*
 * Holds one banner ad's fields and sends its tracking and impression URLs as HTTP GETs whose
 * responses are ignored. Each static sender builds a new AptvHttpEngineImpl from the given Context
 * and calls doGet with a listener. Of the listener's callbacks only connectionResponse acts, and
 * only on status 200; the payload and header callbacks do nothing. Exceptions while starting a
 * request are caught and printed rather than passed to the caller. The only shared state read is
 * the sessionData singleton's debug flag.
 */
package com.obmevel.data;

import android.content.Context;

import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class BannerAdData {
    public String adImageUrl;
    public String adText;
    public String clickInfoUrl;
    /**
     * Both counts are stored as text and set on their own; nothing here keeps them equal to
     * impressions.size() or trackingevents.size().
     */
    public String impressionsCount;
    public String trackingEventsCount;
    public String status = null;
    public String mediaType;
    /**
     * Starts null, unlike trackingevents, so code that adds impressions must first assign a list;
     * sendImpressionsList accepts a null list and sends nothing.
     */
    public List<String> impressions = null;
    /**
     * Starts as an empty map, so entries can be put at once; putting a second value under an
     * existing key replaces the first.
     */
    public HashMap<String, BTracking> trackingevents = new HashMap<String, BTracking>();

    /**
     * Non-static inner class, so each BTracking must be created through a BannerAdData instance
     * (outer.new BTracking()); its four strings get no parsing or checking here.
     */
    public class BTracking {
        public String trackEvent;
        public String trackWhen;
        public String trackWeight;
        public String trackUrl;
    }

    /**
     * Sends one GET to url with a new engine; a null url returns without any request. A status
     * other than 200, such as 404, leads to no action.
     */
    public static void sendTracker(final String url, Context context) {
        if (url != null) {
            AptvHttpEngineImpl aptvHttpEngine = null;
            try {
                aptvHttpEngine = new AptvHttpEngineImpl(context);
                aptvHttpEngine.doGet(url, new AptvHttpEngineListener() {
                    @Override
                    public void connectionResponse(int i) {
                        if (i == HttpURLConnection.HTTP_OK) {
                            if (sessionData.getInstance().enableDebugLogs)
                                new StringBuilder("Tracker sent for the url ").append(url);
                        }
                    }

                    @Override
                    public void PayLoad(InputStream payload) {

                    }

                    @Override
                    public void Header(HashMap<String, String> header) {

                    }
                });
            } catch (Exception e) {
                if (sessionData.getInstance().enableDebugLogs)
                    new StringBuilder("Error while send ad tracker ").append(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one GET per URL in list order, each through its own new engine. A null or empty list
     * sends nothing. The try wraps the whole loop, so an exception while starting one URL ends it:
     * for [a, b, c], a failure on b leaves c unsent.
     */
    public static void sendImpressionsList(List<String> list, Context context) {
        AptvHttpEngineImpl aptvHttpEngine = null;
        try {
            if (list != null && list.size() != 0) {
                // The loop variable is final, so each anonymous listener captures the URL it was
                // created for.
                for (final String url : list) {
                    aptvHttpEngine = new AptvHttpEngineImpl(context);
                    aptvHttpEngine.doGet(url, new AptvHttpEngineListener() {
                        @Override
                        public void connectionResponse(int i) {
                            if (i == HttpURLConnection.HTTP_OK) {
                                if (sessionData.getInstance().enableDebugLogs)
                                    new StringBuilder("Ad impressions sent for the url ").append(url);
                            }
                        }

                        @Override
                        public void PayLoad(InputStream payload) {

                        }

                        @Override
                        public void Header(HashMap<String, String> header) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            if (sessionData.getInstance().enableDebugLogs)
                new StringBuilder("Error while send ad impression ").append(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as sendTracker, for one impression URL: null is skipped, one engine and one GET
     * are made, and only status 200 is acted on.
     */
    public static void sendSingleImpressions(final String url, Context context) {
        if (url != null) {
            AptvHttpEngineImpl aptvHttpEngine = null;
            try {
                aptvHttpEngine = new AptvHttpEngineImpl(context);
                aptvHttpEngine.doGet(url, new AptvHttpEngineListener() {
                    @Override
                    public void connectionResponse(int i) {
                        if (i == HttpURLConnection.HTTP_OK) {
                            if (sessionData.getInstance().enableDebugLogs)
                                new StringBuilder("Ad impressions sent for the url ").append(url);
                        }
                    }

                    @Override
                    public void PayLoad(InputStream payload) {

                    }

                    @Override
                    public void Header(HashMap<String, String> header) {

                    }
                });
            } catch (Exception e) {
                if (sessionData.getInstance().enableDebugLogs)
                    new StringBuilder("Error while send ad impression ").append(e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
