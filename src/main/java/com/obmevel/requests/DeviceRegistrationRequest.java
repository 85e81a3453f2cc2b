/*
 * Runs the registration call on a background thread and delivers the raw response string on the
 * main thread to both listener methods; reading the JSON is left to the listeners.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.R;
import com.obmevel.net.RegistrationAPICaller;

import java.util.HashMap;

/**
 * Registers this device with the back end, which answers with its device id and client key
 * (JSON: code, message, result{deviceId, clientKey}).
 */
public class DeviceRegistrationRequest extends AsyncTask<Void, Void, String> {

    /** AptvNew listens with the first method and MyAccount with the second: both are called. */
    public interface OnResultListener {
        default void onRegistrationResult(String response) {
        }

        default void onDeviceRegistered(String response) {
        }
    }

    public OnResultListener resultListener;
    private final Context context;

    public DeviceRegistrationRequest(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The form sends three fields: aid from the session's imei, plus the device model and OS
        // release from Build.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aid", String.valueOf(sessionData.getInstance().imei));
        params.put("deviceModel", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        // The base address comes from the protocol and sgduip string resources, so it follows the
        // build's resources rather than this class.
        String url = context.getString(R.string.protocol) + context.getString(R.string.sgduip)
                + "/APTV_USER/api/user/v1/deviceRegistration";
        return RegistrationAPICaller.postFormBody(url, params);
    }

    @Override
    protected void onPostExecute(String response) {
        if (resultListener != null) {
            // Both defaults are empty, so each listener overrides only the method it needs.
            resultListener.onRegistrationResult(response);
            resultListener.onDeviceRegistered(response);
        }
    }
}
