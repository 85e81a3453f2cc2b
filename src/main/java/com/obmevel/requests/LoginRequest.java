/*
 * Posts the mobile number to the login path with the stored client key, the login type and a
 * status of 0 as extra arguments, then passes the reply to resultListener on the main thread. The
 * static helpers loginType and url are shared with RegistrationRequest and SendOtpRequest, so all
 * three build the same host URL and derive the login type the same way.
 */
package com.obmevel.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obmevel.R;
import com.obmevel.net.RegistrationAPICaller;
import com.obmevel.security.SecureSharedPrefUtil;

import java.util.HashMap;

/**
 * Looks a mobile number up on the back end (JSON: code 200 known user with result.profile, 404 new
 * user, 202 a message to show).
 */
public class LoginRequest extends AsyncTask<String, Void, String> {

    public interface OnResultListener {
        void onResult(String response);
    }

    public OnResultListener resultListener;
    private final Context context;
    private final String mobileNo;

    public LoginRequest(Context context, String mobileNo) {
        this.context = context;
        this.mobileNo = mobileNo;
    }

    /**
     * "gplus", "facebook" or "mobile", from the flags SocialLogin stores (Google first, as on the
     * registration screen).
     */
    static String loginType(Context context) {
        // These flags live in the preferences file named after the package, not in the default
        // preferences that SharedPrefUtils uses. With neither flag set, both read false and the
        // result is mobile.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (prefs.getBoolean("GplusLogin", false))
            return "gplus";
        if (prefs.getBoolean("fbLogin", false))
            return "facebook";
        return "mobile";
    }

    static String url(Context context, String path) {
        return context.getString(R.string.protocol) + context.getString(R.string.sgduip) + path;
    }

    @Override
    protected String doInBackground(String... strings) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null number is sent as an empty field, so mobile_no is always in the form.
        params.put("mobile_no", mobileNo == null ? "" : mobileNo);
        return RegistrationAPICaller.postFormWithHeaders(url(context, "/APTV_USER/api/user/v1/login"), params,
                SecureSharedPrefUtil.getClientKey(context), loginType(context), 0);
    }

    @Override
    protected void onPostExecute(String response) {
        if (resultListener != null)
            resultListener.onResult(response);
    }
}
