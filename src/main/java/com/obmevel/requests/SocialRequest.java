/*
 * Posts the stored client key, the social id and the email to PATH on a background thread, with
 * loginType as the extra header argument. It passes the reply to resultListener on the main
 * thread, through onSocialResult rather than onResult.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.R;
import com.obmevel.net.RegistrationAPICaller;
import com.obmevel.security.SecureSharedPrefUtil;

import java.util.HashMap;

/**
 * Links a Google ("gplus") or Facebook ("facebook") profile to the user's account (JSON: code,
 * message). The listener gets the reply and the login type it was sent for.
 */
public class SocialRequest extends AsyncTask<Void, Void, String> {

    public static final String PATH = "/APTV_USER/api/user/v1/socialLink";

    public interface OnResultListener {
        void onSocialResult(String result, String loginType);
    }

    public OnResultListener resultListener;
    private final Context context;
    private final String loginType;
    private final String socialId;
    private final String email;

    public SocialRequest(Context context, String loginType, String socialId, String email) {
        this.context = context;
        this.loginType = loginType;
        this.socialId = socialId;
        this.email = email;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Read once and used twice, as the clientKey form field and as the header argument, so
        // both always carry the same value.
        String clientKey = SecureSharedPrefUtil.getClientKey(context);
        RedeemRechargeRequest.putIfSet(params, "clientKey", clientKey);
        RedeemRechargeRequest.putIfSet(params, "socialId", socialId);
        RedeemRechargeRequest.putIfSet(params, "email", email);
        return RegistrationAPICaller.postFormWithHeaders(context.getString(R.string.protocol) + context.getString(R.string.sgduip) + PATH,
                params, clientKey, loginType, 0);
    }

    @Override
    protected void onPostExecute(String result) {
        if (resultListener != null) {
            // The login type comes back with the reply, so one listener can serve both the gplus
            // and the facebook link and tell them apart.
            resultListener.onSocialResult(result, loginType);
        }
    }
}
