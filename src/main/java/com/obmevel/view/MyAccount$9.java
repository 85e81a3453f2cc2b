/*
 * Click handler for the e-mail edit button on the account screen, switching between a read-only
 * text view and an edit field. The first click opens editing; the next one validates the entry,
 * updates the text view, saves the address to preferences under ACCOUNT_EMAIL and submits it to
 * the server with the account id. A progress dialog is shown before the request and is closed by
 * the reply listener.
 */
package com.obmevel.view;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.obmevel.R;
import com.obmevel.requests.EmailChangeRequest;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

class MyAccount$9 implements View.OnClickListener
{
    final MyAccount account;

    MyAccount$9(final MyAccount account) {
        this.account = account;
    }

    // Toggles between showing and editing the account e-mail; leaving edit mode saves and submits it
    @Override
    public void onClick(final View view) {
        // isEditingEmail decides which half of the toggle runs; it is set here and cleared only
        // after an entry passes validation.
        if (!account.isEditingEmail) {
            account.emailEditText.setVisibility(View.VISIBLE);
            account.emailTextView.setVisibility(View.GONE);
            account.editEmailButton.setText("Done");
            account.isEditingEmail = true;
        }
        else {
            final String trim = account.emailEditText.getText().toString().trim();
            // A non-empty invalid address keeps the field open; an empty entry passes, shows the
            // placeholder in grey, and is still saved and submitted.
            if (!MyAccount.isValidEmail(trim) && !trim.isEmpty()) {
                Toast.makeText(account, "Email Valid Email ID", Toast.LENGTH_LONG).show();
            }
            else {
                if (trim.isEmpty()) {
                    account.emailTextView.setText(account.getResources().getText(R.string.enter_email_address));
                    account.emailTextView.setTextColor(ContextCompat.getColor(account, android.R.color.darker_gray));
                }
                else {
                    account.emailTextView.setText(trim);
                    account.emailTextView.setTextColor(ContextCompat.getColor(account, R.color.blackcolor));
                }
                final SharedPreferences.Editor edit = account.preferences.edit();
                edit.putString("ACCOUNT_EMAIL", trim);
                edit.commit();
                account.emailEditText.setVisibility(View.GONE);
                account.emailTextView.setVisibility(View.VISIBLE);
                account.editEmailButton.setText("Edit");
                account.isEditingEmail = false;
                account.showProgressDialog(account.getResources().getString(R.string.updating_email));
                // The edit field is hidden but keeps its text, so re-reading and trimming it gives
                // the same address saved above.
                final EmailChangeRequest emailChangeRequest = new EmailChangeRequest(account.context, account.emailEditText.getText().toString().trim(), account.accountIdText.getText().toString().trim());
                // The listener is attached before execution so it is in place when the reply
                // arrives; AsyncTask requests then run through the instrumentation wrapper.
                emailChangeRequest.listener = new MyAccount$9$1(this);
                if (emailChangeRequest instanceof AsyncTask) {
                    AsyncTaskInstrumentation.execute((AsyncTask) emailChangeRequest, new Void[0]);
                }
                else {
                    emailChangeRequest.execute(new Void[0]);
                }
            }
        }
    }
}
