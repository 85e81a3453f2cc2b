/*
 * Posts the stored client key and mobile number to PATH on a background thread and passes the
 * reply to the listener on the main thread. Unlike the other requests in this package, the
 * listener field is called onResultListener, and a reply arriving while it is null is dropped.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.R;
import com.obmevel.net.RegistrationAPICaller;
import com.obmevel.security.SecureSharedPrefUtil;

import java.util.HashMap;

/**
 * Fetches the user's referral code, bonus and texts (JSON: code, message, result{profile{
 * referralBonus, referral_code, referralText, showReferralCode, referralShareMessage}}). The
 * listener gets null when the request failed.
 */
public class GetReferCodeAndAmountRequest extends AsyncTask<Void, Void, String> {

    public static final String PATH = "/APTV_USER/api/user/v1/referral";

    public interface OnResultListener {
        void onResult(String result);
    }

    public OnResultListener onResultListener;
    private final Context context;

    public GetReferCodeAndAmountRequest(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Both values are read from secure storage when the task runs; one that is not stored yet
        // is left out of the form rather than sent empty.
        HashMap<String, String> params = new HashMap<String, String>();
        RedeemRechargeRequest.putIfSet(params, "clientKey", SecureSharedPrefUtil.getClientKey(context));
        RedeemRechargeRequest.putIfSet(params, "mobile_no", SecureSharedPrefUtil.getUserMobileNo(context));
        return RegistrationAPICaller.postFormBody(context.getString(R.string.protocol) + context.getString(R.string.sgduip) + PATH, params);
    }

    @Override
    protected void onPostExecute(String result) {
        if (onResultListener != null) {
            onResultListener.onResult(result);
        }
    }
}
