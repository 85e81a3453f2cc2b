/*
 * Handles the server reply to a device registration started from the account screen. The reply
 * string is parsed as JSON with message and code fields, and a null or empty reply, a code other
 * than 200 or 201, or any parse or processing error all end in the same closing failure alert. On
 * success the returned device id goes to preferences, the client key is written encrypted, an
 * analytics event is sent, account state is cleared and the app restarts at SocialLogin in a fresh
 * task.
 */
package com.obmevel.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.obmevel.R;
import com.obmevel.requests.DeviceRegistrationRequest;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MyAccount$14 implements DeviceRegistrationRequest.OnResultListener {
    final MyAccount account;

    MyAccount$14(MyAccount myaccount) {
        account = myaccount;
    }

    @Override
    public final void onDeviceRegistered(String s) {
        // The dialog is hidden before any branch, so it is never left showing behind the alert or
        // the restart.
        account.hideProgressDialog();
        String failureMessage = account.getString(R.string.registration_failed_message);
        if (s == null || TextUtils.isEmpty(s))
            Utils.showClosingAlert(account.context, failureMessage, true);
        // Only non-empty replies are parsed, so the alert above is not shown a second time.
        if (s != null && s.length() > 0) {
            try {
                JSONObject obj = JSONObjectInstrumentation.init(s);
                String message = obj.getString("message");
                String code = obj.getString("code");
                try {
                    AnalyticsGA analytics = AnalyticsGA.getInstance();
                    Map<String, String> params = new HashMap<>();
                    // Codes are compared as strings: a reply with code "201" takes the success
                    // branch, while "500" records a failure event with the message and code.
                    if (!"200".equals(code) && !"201".equals(code)) {
                        params.put("device reg reason for failure", message);
                        params.put("device reg error code", code);
                        analytics.trackMixpanelEvent(3, AnalyticsGA.deviceRegistrationFailed, params);
                        Utils.showClosingAlert(account.context, failureMessage, true);
                    } else {
                        // Store the new device id and client key, then restart at the login screen
                        JSONObject result = obj.getJSONObject("result");
                        SharedPreferences.Editor editor = account.preferences.edit();
                        // commit writes synchronously, so the id is stored before the session and
                        // preferences are cleared below.
                        editor.putString(account.context.getString(R.string.device_id), result.getString("deviceId"));
                        editor.commit();
                        SecureSharedPrefUtil.writeEncrypted(account.context, account.context.getString(R.string.client_key),
                                result.getString("clientKey"));
                        params.put("device reg deviceId", result.getString("deviceId"));
                        analytics.trackMixpanelEvent(3, AnalyticsGA.deviceRegistrationSuccess, params);
                        account.resetSession();
                        account.clearPreferences();
                        account.refreshLoginState();
                        account.clearUserData();
                        account.clearCachedData();
                        // Finishing the whole task and then starting SocialLogin with CLEAR_TASK
                        // and NEW_TASK leaves the login screen as the only activity.
                        ActivityCompat.finishAffinity(account);
                        Context applicationContext = account.getApplicationContext();
                        Intent intent = new Intent(applicationContext, SocialLogin.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        account.startActivity(intent);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Utils.showClosingAlert(account.context, failureMessage, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.showClosingAlert(account.context, failureMessage, true);
            }
        }
    }
}
