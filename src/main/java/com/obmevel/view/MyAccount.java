/*
 * Shows and manages the signed-in account: the mobile number, the e-mail, social linking and
 * logout. It uses two stores. The default preferences hold the e-mail, the logged-in flag and user
 * data; the package-named store holds the social profile keys whose GplusLogin and fbLogin flags
 * refreshLoginState uses to label the buttons. Linking writes the profile before the back end
 * answers, and handleSocialResult takes it out again unless the answer has code 200. resetSession,
 * clearPreferences, clearUserData and clearCachedData are the pieces of the logout path.
 */
package com.obmevel.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obmevel.BaseActivity;
import com.obmevel.R;
import com.obmevel.requests.DeviceRegistrationRequest;
import com.obmevel.requests.SocialRequest;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.Common;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's account: its id (the mobile number) and e-mail (edited with MyAccount$9), Google and
 * Facebook linking (MyAccount$7, $8, reported to the back end with SocialRequest) and logout,
 * which registers the device afresh (MyAccount$14), clears the user's data and returns to
 * SocialLogin.
 */
public class MyAccount extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, FacebookCallback<LoginResult> {

    /**
     * Pairs the Google sign-in intent with its result in onActivityResult.
     */
    static final int RC_GOOGLE_SIGN_IN = 9001;

    Context context;
    SharedPreferences preferences;
    boolean isEditingEmail;
    EditText emailEditText;
    TextView emailTextView;
    TextView editEmailButton;
    TextView accountIdText;
    TextView googleButton;
    TextView facebookButton;
    ProgressDialog progressDialog;
    GoogleApiClient googleApiClient;
    CallbackManager callbackManager;
    /** The package preferences SocialLogin keeps the Google and Facebook profiles in. */
    SharedPreferences socialPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.my_account);
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        socialPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_account_toolbar);
        toolbar.setTitle("My Account");
        // Opaque white title text.
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24_dp);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        accountIdText = (TextView) findViewById(R.id.account_id);
        emailTextView = (TextView) findViewById(R.id.account_email);
        emailEditText = (EditText) findViewById(R.id.account_email_edit);
        editEmailButton = (TextView) findViewById(R.id.account_email_edit_button);
        googleButton = (TextView) findViewById(R.id.account_google);
        facebookButton = (TextView) findViewById(R.id.account_facebook);

        accountIdText.setText(SecureSharedPrefUtil.getUserMobileNo(this));
        // An empty default means no e-mail is stored: the label then shows the grey hint, and the
        // edit box starts from the same text.
        String email = preferences.getString("ACCOUNT_EMAIL", "");
        emailEditText.setText(email);
        if (email.isEmpty()) {
            emailTextView.setText(getResources().getText(R.string.enter_email_address));
            emailTextView.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        } else {
            emailTextView.setText(email);
        }
        editEmailButton.setOnClickListener(new MyAccount$9(this));

        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // Auto-managed as in the login screen; connection failures reach the empty
        // onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();
        googleButton.setOnClickListener(new MyAccount$7(this));
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        facebookButton.setOnClickListener(new MyAccount$8(this));

        // Logout shows an uncancellable wait dialog while the device registration request runs;
        // its result goes to MyAccount$14.
        findViewById(R.id.account_logout).setOnClickListener(v -> {
            showProgressDialog("Please wait");
            DeviceRegistrationRequest request = new DeviceRegistrationRequest(this);
            request.resultListener = new MyAccount$14(this);
            request.execute();
        });
        // Must run after googleButton and facebookButton are assigned, because it sets their
        // labels.
        refreshLoginState();
    }

    static boolean isValidEmail(String email) {
        // Empty or null input is rejected before the platform e-mail pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    void showProgressDialog(String message) {
        // One dialog is created lazily and reused; setCancelable(false) keeps back from dismissing
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    void hideProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Google: links the account when none is linked, else unlinks it (revokes the app's access). */
    void onGoogleSignInClicked() {
        // The stored flag alone decides whether this click links or unlinks.
        if (!socialPreferences.getBoolean("GplusLogin", false)) {
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), RC_GOOGLE_SIGN_IN);
        } else if (googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new MyAccount$6(this));
        } else {
            onGoogleApiResult();
        }
    }

    /** Google access revoked: the Google profile is forgotten. */
    void onGoogleApiResult() {
        // commit writes synchronously, so refreshLoginState below reads the removed values.
        socialPreferences.edit().remove("gPlusProfUrl").remove("gPlusProfName").remove("gPlusEmail").remove("gPlusProfID")
                .remove("GplusLogin").commit();
        refreshLoginState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results are forwarded first; the Google branch handles only its own request
        // code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (signInResult != null && signInResult.isSuccess()) {
                GoogleSignInAccount account = signInResult.getSignInAccount();
                // The profile and flag are stored before the back end answers, so the button
                // already reads as linked; handleSocialResult removes them if the link is refused.
                socialPreferences.edit().putString("gPlusProfUrl", "plus.google.com/" + account.getId())
                        .putString("gPlusProfName", account.getDisplayName()).putString("gPlusEmail", account.getEmail())
                        .putString("gPlusProfID", account.getId()).putBoolean("GplusLogin", true).commit();
                SocialRequest request = new SocialRequest(this, "gplus", account.getId(), account.getEmail());
                request.resultListener = new MyAccount$2(this);
                request.execute();
            }
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        String userId = loginResult.getAccessToken().getUserId();
        // For Facebook only the profile address, the id and the flag are stored; no name or e-mail
        // is taken.
        socialPreferences.edit().putString("fbProfUrl", "facebook.com/" + userId).putString("fbProfID", userId)
                .putBoolean("fbLogin", true).commit();
        // No e-mail is sent for a Facebook link.
        SocialRequest request = new SocialRequest(this, "facebook", userId, null);
        request.resultListener = new MyAccount$3(this);
        request.execute();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * The back end's answer to a link: its message is shown, and a refused link is forgotten
     * again.
     */
    void handleSocialResult(String result, String loginType) {
        // linked becomes true only if the body parses and code is 200. An empty result, an
        // unparsable body or any other code all count as refused. For {"code":200} with no
        // message, linked is already true when getString throws, so the link stands but no toast
        // appears.
        boolean linked = false;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject response = new JSONObject(result);
                linked = response.getInt("code") == 200;
                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!linked) {
            // Any loginType other than "facebook" is treated as Google.
            if ("facebook".equals(loginType)) {
                // A refused Facebook link also ends the Facebook session.
                LoginManager.getInstance().logOut();
                socialPreferences.edit().remove("fbProfUrl").remove("fbProfID").remove("fbLogin").commit();
            } else {
                onGoogleApiResult();
            }
        }
        refreshLoginState();
    }

    /** Shows which of Google and Facebook are linked. */
    void refreshLoginState() {
        if (socialPreferences.getBoolean("GplusLogin", false)) {
            // An unlinked state, or a missing e-mail, falls back to an empty string after the
            // label.
            googleButton.setText("Unlink Google account " + socialPreferences.getString("gPlusEmail", ""));
        } else {
            googleButton.setText("Link Google account");
        }
        if (socialPreferences.getBoolean("fbLogin", false)) {
            facebookButton.setText("Facebook account linked");
        } else {
            facebookButton.setText("Link Facebook account");
        }
    }

    /** Logs the user out here and at Google and Facebook. */
    void resetSession() {
        // Marks the user logged out in the default preferences. Google sign-out happens only on a
        // connected client, while Facebook logout is unconditional.
        preferences.edit().putBoolean(getString(R.string.is_logged_in), false).commit();
        if (googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new MyAccount$5(this));
        }
        LoginManager.getInstance().logOut();
    }

    /** Forgets the social profiles and what was cached for the user (e-mail, balance, referral). */
    void clearPreferences() {
        // Drops both the Google and the Facebook profile keys, whichever were set.
        socialPreferences.edit().remove("gPlusProfUrl").remove("gPlusProfName").remove("gPlusEmail").remove("gPlusProfID")
                .remove("GplusLogin").remove("fbProfUrl").remove("fbProfName").remove("fbEmail").remove("fbProfID")
                .remove("fbLogin").commit();
        // Also removes the key names LoginActivityFragment stores the drawer profile under, along
        // with the e-mail, balances and referral entries.
        preferences.edit().remove("ACCOUNT_EMAIL").remove(Common.balanceKey).remove(Common.obmevelBalanceKey)
                .remove(getString(R.string.REFER_AMOUNT_KEY)).remove(getString(R.string.REFER_CODE_KEY))
                .remove(getString(R.string.REFERRAL_TEXT_KEY)).remove(getString(R.string.REFERRAL_SHARE_TEXT_KEY))
                .remove(getString(R.string.SHOW_REFERRAL_CODE_FLAG_KEY)).remove(getString(R.string.socialnetworkusername))
                .remove(getString(R.string.socialnetworkemail)).remove(getString(R.string.userpic)).commit();
    }

    /** Forgets the user's number, name and date of birth. */
    void clearUserData() {
        preferences.edit().remove(getString(R.string.user_mobile_no)).remove(getString(R.string.user_name))
                .remove(getString(R.string.user_dob)).commit();
    }

    /** Empties the app's cache directory. */
    void clearCachedData() {
        // listFiles returns null when the directory cannot be read, and File.delete does not
        // remove a non-empty subdirectory, so only top-level files and empty folders go.
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String getScreenName() {
        // A fixed screen name; being final, it cannot be overridden by a subclass.
        return "My Account Screen";
    }
}
