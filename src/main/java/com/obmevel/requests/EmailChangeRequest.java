/*
 * Posts clientKey, email and accountId as a form to PATH on the configured server in the
 * background, then passes the raw response string to listener on the main thread.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.R;
import com.obmevel.net.RegistrationAPICaller;
import com.obmevel.security.SecureSharedPrefUtil;

import java.util.HashMap;

/**
 * Saves the e-mail address of the user's account (JSON: code, message).
 */
public class EmailChangeRequest extends AsyncTask<Void, Void, String> {

    public static final String PATH = "/APTV_USER/api/user/v1/emailChange";

    public interface OnResultListener {
        void onEmailChangeResult(String result);
    }

    public OnResultListener listener;
    private final Context context;
    private final String email;
    private final String accountId;

    public EmailChangeRequest(Context context, String email, String accountId) {
        this.context = context;
        this.email = email;
        this.accountId = accountId;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The client key is read from secure preferences when the task runs and added through
        // RedeemRechargeRequest's helper, while email and accountId are always sent as given to
        // the constructor.
        RedeemRechargeRequest.putIfSet(params, "clientKey", SecureSharedPrefUtil.getClientKey(context));
        params.put("email", email);
        params.put("accountId", accountId);
        return RegistrationAPICaller.postFormBody(context.getString(R.string.protocol) + context.getString(R.string.sgduip) + PATH, params);
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a listener the response is dropped.
        if (listener != null) {
            listener.onEmailChangeResult(result);
        }
    }
}
