/*
 * The caller sets resultListener, then runs the task with the response string as its only
 * argument; doInBackground hands that string to Utils.saveAdsResponse, and onPostExecute calls
 * back on the main thread.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.utils.Utils;

/**
 * Saves the details of the missing ads (the answer to Utils.fetchMissingAds) off the main thread
 * and merges them with the ads kept on the device. Calls back in every case, also when the answer
 * is empty or cannot be read.
 */
public class AdMissingProcessing extends AsyncTask<String, Void, Boolean> {

    public interface OnResultListener {
        void onResult();
    }

    public OnResultListener resultListener;
    private final Context context;

    public AdMissingProcessing(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... data) {
        try {
            return Utils.saveAdsResponse(data[0], context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // The Boolean result is not passed on: the listener learns only that processing ended, not
        // whether anything was saved.
        if (resultListener != null) {
            resultListener.onResult();
        }
    }
}
