/*
 * Runs RegistrationAPICaller.fetchBalance on a background thread and hands the reply to
 * resultListener on the main thread, along with the message string given to the constructor. The
 * listener field has to be set before the task finishes; when it is still null, the reply is
 * dropped.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.net.RegistrationAPICaller;

/**
 * Fetches the wallet balance and the download capping (RegistrationAPICaller.fetchBalance). The
 * listener gets the whole JSON reply (code, message, wallet{balance, obmevelBalance},
 * capping{weekStartTime, deleteVideos}) and the message the request was built with.
 */
public class GetBalanceRequest extends AsyncTask<Void, Void, String> {

    public interface OnResultListener {
        void onResult(String result, String message);
    }

    public OnResultListener resultListener;
    private final Context context;
    /**
     * Never sent anywhere; it is returned unchanged so the caller can tell which of its calls a
     * reply belongs to.
     */
    private final String message;

    public GetBalanceRequest(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return RegistrationAPICaller.fetchBalance(context);
    }

    @Override
    protected void onPostExecute(String result) {
        if (resultListener != null) {
            resultListener.onResult(result, message);
        }
    }
}
