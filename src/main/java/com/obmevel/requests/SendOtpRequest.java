/*
 * Posts the stored mobile number, the resend flag and the typed code to the otp path on a
 * background thread. The stored client key, loginMethod and a status of 0 go as the extra
 * arguments, and the reply is passed to resultListener on the main thread.
 */
package com.obmevel.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevel.net.RegistrationAPICaller;
import com.obmevel.security.SecureSharedPrefUtil;

import java.util.HashMap;

/**
 * Verifies the OTP sent to the stored mobile number, or asks for it again (isResend, no OTP). JSON
 * answer: code 201 verified (result.profile), 200 sent again, 202/203 and others a message.
 */
public class SendOtpRequest extends AsyncTask<Void, Void, String> {

    public interface OnResultListener {
        void onResult(String response);
    }

    public OnResultListener resultListener;
    private final Context context;
    private final String loginMethod;
    private final boolean isResend;
    private final String otp;

    public SendOtpRequest(Context context, String loginMethod, boolean isResend, String otp) {
        this.context = context;
        this.loginMethod = loginMethod;
        this.isResend = isResend;
        this.otp = otp;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Read when the task runs, so the number must already be stored; if it is not, mobile_no
        // goes out empty.
        String mobileNo = SecureSharedPrefUtil.getUserMobileNo(context);
        params.put("mobile_no", mobileNo == null ? "" : mobileNo);
        // Sent as the text "true" or "false".
        params.put("resend", String.valueOf(isResend));
        if (otp != null)
            params.put("otp", otp.trim());
        return RegistrationAPICaller.postFormWithHeaders(LoginRequest.url(context, "/APTV_USER/api/user/v1/otp"),
                params, SecureSharedPrefUtil.getClientKey(context), loginMethod, 0);
    }

    @Override
    protected void onPostExecute(String response) {
        if (resultListener != null)
            resultListener.onResult(response);
    }
}
