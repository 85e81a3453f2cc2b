/*
 * Posts a form with the stored client key and the chosen operator and region to PATH on a
 * background thread, then gives the raw reply string to resultListener on the main thread. Field
 * names and null handling come from the static helpers of RedeemRechargeRequest, so this form
 * matches the operator and region part of the redeem form.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.R;
import com.obmevel.data.OperatorListData;
import com.obmevel.data.RegionListData;
import com.obmevel.net.RegistrationAPICaller;
import com.obmevel.security.SecureSharedPrefUtil;

import java.util.HashMap;

/**
 * Fetches the recharge plans of one operator in one region (JSON: code, message, rechargePlans).
 */
public class GetPacksWithOperatorRequest extends AsyncTask<Void, Void, String> {

    public static final String PATH = "/APTV_USER/api/user/v1/rechargePlans";

    public interface OnResultListener {
        void onResult(String result);
    }

    public OnResultListener resultListener;
    private final Context context;
    private final OperatorListData operator;
    private final RegionListData region;

    public GetPacksWithOperatorRequest(Context context, OperatorListData operator, RegionListData region) {
        this.context = context;
        this.operator = operator;
        this.region = region;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<String, String>();
        RedeemRechargeRequest.putIfSet(params, "clientKey", SecureSharedPrefUtil.getClientKey(context));
        // A null operator or region, or a null name or alias inside one, leaves that field out of
        // the form instead of sending it empty.
        RedeemRechargeRequest.putOperatorAndRegion(params, operator, region);
        return RegistrationAPICaller.postFormBody(context.getString(R.string.protocol) + context.getString(R.string.sgduip) + PATH, params);
    }

    @Override
    protected void onPostExecute(String result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }
}
