/*
 * Collects the profile fields into a form when constructed. On a background thread it posts the
 * form to the register path, built with LoginRequest.url, along with the stored client key, the
 * login type and statusCode. It then passes the reply to resultListener on the main thread.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.net.RegistrationAPICaller;
import com.obmevel.security.SecureSharedPrefUtil;

import java.util.HashMap;

/**
 * Registers (or logs in) a mobile number. statusCode is the answer of the lookup (200 known, 404
 * new, 0 none) and goes out as the UserExistence header. JSON answer: code 216 (OTP sent), 200
 * (logged in, with loginConfig.otpEntry) or 202 and others (message).
 */
public class RegistrationRequest extends AsyncTask<String, Void, String> {

    public interface OnResultListener {
        void onResult(String response);
    }

    public OnResultListener resultListener;
    private final Context context;
    /**
     * Filled by the constructor, so all six fields are always present in the form.
     */
    private final HashMap<String, String> params = new HashMap<String, String>();
    private final int statusCode;

    public RegistrationRequest(Context context, String mobileNo, String dob, String name, String email,
                               String gender, String referralCode, int statusCode) {
        this.context = context;
        this.statusCode = statusCode;
        put("mobile_no", mobileNo);
        put("dob", dob);
        put("name", name);
        put("email", email);
        put("gender", gender);
        put("referral_code", referralCode);
    }

    private void put(String key, String value) {
        // Null becomes an empty field and other values lose surrounding spaces, so " x " is sent
        // as "x" and a value of only spaces as an empty field.
        params.put(key, value == null ? "" : value.trim());
    }

    @Override
    protected String doInBackground(String... strings) {
        return RegistrationAPICaller.postFormWithHeaders(LoginRequest.url(context, "/APTV_USER/api/user/v1/register"),
                params, SecureSharedPrefUtil.getClientKey(context), LoginRequest.loginType(context), statusCode);
    }

    @Override
    protected void onPostExecute(String response) {
        if (resultListener != null)
            resultListener.onResult(response);
    }
}
