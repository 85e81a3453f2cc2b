/*
 * Builds the redeem form on a background thread from the stored client key and number plus the
 * plan details given to the constructor, posts it to PATH and passes the reply to resultListener
 * on the main thread. The first instance is built with otp null; the second is built with the same
 * arguments plus the received code. The static helpers putIfSet and putOperatorAndRegion give
 * every request in this package the same null handling and field names.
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
 * Spends wallet balance on a prepaid plan or a postpaid bill of the user's number. Sent without an
 * OTP, the server answers code 216 and sends one by SMS; the same request sent again with that OTP
 * recharges (JSON: code, message).
 */
public class RedeemRechargeRequest extends AsyncTask<Void, Void, String> {

    public static final String PATH = "/APTV_USER/api/user/v1/redeemRecharge";

    public interface OnResultListener {
        void onResult(String result);
    }

    public OnResultListener resultListener;
    private final Context context;
    private final boolean isPostPaid;
    private final int amount;
    private final OperatorListData operator;
    private final RegionListData region;
    private final String otp;
    private final String categoryName;
    private final String displayCategory;

    public RedeemRechargeRequest(Context context, boolean isPostPaid, int amount, OperatorListData operator, RegionListData region,
                                 String otp, String categoryName, String displayCategory) {
        this.context = context;
        this.isPostPaid = isPostPaid;
        this.amount = amount;
        this.operator = operator;
        this.region = region;
        this.otp = otp;
        this.categoryName = categoryName;
        this.displayCategory = displayCategory;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<String, String>();
        putIfSet(params, "clientKey", SecureSharedPrefUtil.getClientKey(context));
        putIfSet(params, "mobile_no", SecureSharedPrefUtil.getUserMobileNo(context));
        params.put("rechargeType", isPostPaid ? "postpaid" : "prepaid");
        // The amount goes out as a plain decimal string, so 199 becomes "199", with no currency
        // sign or decimal places.
        params.put("amount", String.valueOf(amount));
        putOperatorAndRegion(params, operator, region);
        putIfSet(params, "categoryName", categoryName);
        putIfSet(params, "displayCategory", displayCategory);
        // Left out when null, which is what marks the first of the two steps.
        putIfSet(params, "otp", otp);
        return RegistrationAPICaller.postFormBody(context.getString(R.string.protocol) + context.getString(R.string.sgduip) + PATH, params);
    }

    @Override
    protected void onPostExecute(String result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    /** Puts a form field only when it has a value: the form helpers take no null values (also used by the other requests). */
    static void putIfSet(HashMap<String, String> params, String name, String value) {
        // Only null is skipped: an empty string is still put and sent as an empty field.
        if (value != null) {
            params.put(name, value);
        }
    }

    /**
     * A non-null operator with a null alias sends only operator, and a null region sends neither
     * region field.
     */
    static void putOperatorAndRegion(HashMap<String, String> params, OperatorListData operator, RegionListData region) {
        if (operator != null) {
            putIfSet(params, "operator", operator.getName());
            putIfSet(params, "operatorAlias", operator.getAlias());
        }
        if (region != null) {
            putIfSet(params, "region", region.getName());
            putIfSet(params, "regionAlias", region.getAlias());
        }
    }
}
