/*
 * The response string is the task's single argument; doInBackground parses it with
 * Utils.parseAdsContent, passes the list to Utils.reconcileAds and returns its ids, and
 * onPostExecute hands them to resultListener on the main thread.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.data.AdsContentData;
import com.obmevel.utils.Utils;

import java.util.ArrayList;

/**
 * Processes the ad list of the ADRequest answer off the main thread: parses it and reconciles it
 * with the ads already on the device (saving the list and queueing the downloads). Calls back with
 * the ids of the ads whose details must be fetched again, or null when there are none; it calls
 * back in every case, also when the answer is empty or cannot be read.
 */
public class AdProcessingRequest extends AsyncTask<String, Void, ArrayList<String>> {

    public interface OnResultListener {
        void onResult(ArrayList<String> missingIds);
    }

    public OnResultListener resultListener;
    private final Context context;

    public AdProcessingRequest(Context context) {
        this.context = context;
    }

    @Override
    protected ArrayList<String> doInBackground(String... data) {
        try {
            ArrayList<AdsContentData> ads = Utils.parseAdsContent(data[0]);
            // A null list from parseAdsContent skips reconciling, and any exception from either
            // step also ends as null, so a caller cannot tell a failure from nothing missing.
            if (ads == null) {
                return null;
            }
            return Utils.reconcileAds(ads, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> missingIds) {
        if (resultListener != null) {
            resultListener.onResult(missingIds);
        }
    }
}
