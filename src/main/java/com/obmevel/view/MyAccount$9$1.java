/*
 * Receives the e-mail change reply, shows its message field as a short toast, and closes the
 * progress dialog opened by the click handler that created it.
 */
package com.obmevel.view;

import android.widget.Toast;

import com.obmevel.requests.EmailChangeRequest;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;

class MyAccount$9$1 implements EmailChangeRequest.OnResultListener
{
    final MyAccount$9 clickListener;

    MyAccount$9$1(final MyAccount$9 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onEmailChangeResult(final String s) {
        // A null or empty reply shows no toast, and a reply that is not JSON or lacks message is
        // only logged; either way the dialog is closed below.
        if ((s != null) && (!s.isEmpty())) {
            try {
                final String string = JSONObjectInstrumentation.init(s).getString("message");
                Toast.makeText(clickListener.account, string, Toast.LENGTH_SHORT).show();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        clickListener.account.hideProgressDialog();
    }
}
