/*
 * Posts only the stored client key to PATH on a background thread and passes the raw reply to
 * resultListener on the main thread. Unlike GetPacksWithOperatorRequest, no mobile number,
 * operator or region goes into the form, so the key is the only input.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.R;
import com.obmevel.net.RegistrationAPICaller;
import com.obmevel.security.SecureSharedPrefUtil;

import java.util.HashMap;

/**
 * Fetches the user's wallet: balance, referral bonus, the user's operator and region, the
 * operators and regions to choose from and the recharge plans of the user's operator and region
 * (JSON: code, message, results{wallet, profile, mobileOperator, operators, regions,
 * rechargePlans}).
 */
public class GetWalletDetailsRequest extends AsyncTask<Void, Void, String> {

    public static final String PATH = "/APTV_USER/api/user/v1/walletDetails";

    public interface OnResultListener {
        void onResult(String result);
    }

    public OnResultListener resultListener;
    private final Context context;

    public GetWalletDetailsRequest(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Without a stored client key the form is posted with no fields at all.
        RedeemRechargeRequest.putIfSet(params, "clientKey", SecureSharedPrefUtil.getClientKey(context));
        return RegistrationAPICaller.postFormBody(context.getString(R.string.protocol) + context.getString(R.string.sgduip) + PATH, params);
    }

    @Override
    protected void onPostExecute(String result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }
}
