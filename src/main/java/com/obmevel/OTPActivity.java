/*
 * Verifies the user's mobile number with a one-time code. On creation it shows a non-cancelable
 * progress dialog, schedules a 30-second timeout and registers itself with an OtpReader, whose
 * onOtpReceived callback sends the code automatically. A typed code sent from the submit button,
 * or a resend tap, also builds a SendOtpRequest; every request routes its result string to
 * handleOtpResponse. That method dismisses the dialog, parses the JSON code and message, shows the
 * matching dialog and records analytics. If the timeout fires while otp is still empty, it reveals
 * the submit button for manual entry; onDestroy tears all of this down.
 */
package com.obmevel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.requests.SendOtpRequest;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.OtpReader;
import com.obmevel.utils.Utils;
import com.obmevel.view.SocialLogin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends BaseActivity implements OTPListener {

    /**
     * Passed to SendOtpRequest: true for a resend, which carries a null code, and false for a
     * verification that carries otp.
     */
    boolean isResend;
    /**
     * Last code submitted or received. timeoutRunnable reads an empty value as "no code yet", so
     * once this is set the timeout does nothing.
     */
    String otp;
    EditText otpEditText;
    String mobileNumber;
    private TextView changeNumberText;
    private TextView verifyNoText;
    private TextView numberText;
    private TextView resendText;
    Button submitButton;
    private TextView progressText;
    Context context;
    /**
     * Static and recreated on every onCreate; it only schedules timeoutRunnable.
     */
    static Handler handler;

    /**
     * Delay before timeoutRunnable runs: 30000 ms is 30 seconds. Each post (on creation, on
     * resend, on submit) starts a new 30-second wait.
     */
    public static int timeoutMillis = 30000;

    AlertDialog progressDialog;
    SendOtpRequest request;

    OtpReader otpReader;

    /**
     * Sent with every request and used as the analytics label. It stays "mobile" unless a
     * social-login flag is found in onCreate.
     */
    String loginMethod = "mobile";

    private String profileEmail;
    private String profileId;
    private String profileName;
    SharedPreferences prefs;
    private boolean autoOtp = false;
    /**
     * Replaced in onCreate by the intent extra. The value "returning user" selects login events;
     * any other value selects sign-up events.
     */
    private String userType = "New user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        context = this;

        // The package-named preferences file holds the social-login flags. The Google check comes
        // first, so if both flags are set, "gplus" wins.
        SharedPreferences sharedPreferences = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        boolean isFacebook = sharedPreferences.getBoolean("fbLogin", false);
        boolean isGPlus = sharedPreferences.getBoolean("GplusLogin", false);


        if (isGPlus) {
            loginMethod = "gplus";

            this.profileName = sharedPreferences.getString("gPlusProfName", "");
            this.profileEmail = sharedPreferences.getString("gPlusEmail", "");
            this.profileId = sharedPreferences.getString("gPlusProfID", "");
        } else if (isFacebook) {
            loginMethod = "facebook";

            this.profileName = sharedPreferences.getString("fbProfName", "");
            this.profileEmail = sharedPreferences.getString("fbEmail", "");
            this.profileId = sharedPreferences.getString("fbProfID", "");
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Mobile Verification");
        toolbar.setNavigationIcon(R.drawable.selector_arrow_left);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The default preferences are a separate file from the package-named one read above.
        // "OtpAutoOrManual" defaults to true, which leaves the code field enabled.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        autoOtp = prefs.getBoolean("OtpAutoOrManual", true);
        otpReader = new OtpReader();
        otpReader.setListener(this);
        verifyNoText = (TextView) findViewById(R.id.verify_no_view);
        numberText = (TextView) findViewById(R.id.number_view);
        changeNumberText = (TextView) findViewById(R.id.change_number);
        otpEditText = (EditText) findViewById(R.id.otp_edittext);
        if(autoOtp)
            otpEditText.setEnabled(true);
        else
            otpEditText.setEnabled(false);

        resendText = (TextView) findViewById(R.id.resend_otp);
        submitButton = (Button) findViewById(R.id.submit_button);
        // Hidden at first; timeoutRunnable makes it visible when no code has arrived.
        submitButton.setVisibility(View.GONE);
        isResend = false;
        handler = new Handler();

        // The stored number is appended to the prompt text and shown again, followed by a period,
        // in the second view.
        mobileNumber = SecureSharedPrefUtil.getUserMobileNo(OTPActivity.this);
        verifyNoText.append(" " + mobileNumber);
        numberText.setText(mobileNumber + ".");

        changeNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the number returns to registration and finishes this screen, so Back
                // does not return here.
                Intent k = new Intent(OTPActivity.this, RegistrationActivity.class);
                startActivity(k);
                finish();
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend sends no code. It resets Common.isStopped, reshows the dialog with new
                // text and posts another timeout.
                isResend = true;
                Common.isStopped = false;
                progressText.setText("Resending...");
                progressDialog.show();
                handler.postDelayed(timeoutRunnable, timeoutMillis);
                request = new SendOtpRequest(context, loginMethod, isResend, null);
                request.resultListener = new SendOtpRequest.OnResultListener() {
                    @Override
                    public void onResult(String str) {
                        handleOtpResponse(str);
                    }
                };
                request.execute();

                JSONObject properties = new JSONObject();
                try {
                    properties.put("Screen name", getScreenName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.otpResend, 3);
                AnalyticsGA.getInstance().sendGaEvent("sign up", "otp resend", loginMethod, (Bundle) null);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field sends nothing and only shows a toast; otherwise the typed text
                // becomes otp before the request is built.
                if (!TextUtils.isEmpty(otpEditText.getText().toString())) {
                    otp = otpEditText.getText().toString();
                    isResend = false;
                    progressText.setText("Verifying...");
                    progressDialog.show();
                    handler.postDelayed(timeoutRunnable, timeoutMillis);
                    request = new SendOtpRequest(context, loginMethod, isResend, otp);
                    request.resultListener = new SendOtpRequest.OnResultListener() {
                        @Override
                        public void onResult(String str) {
                            handleOtpResponse(str);
                        }
                    };
                    request.execute();

                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("Screen name", getScreenName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.otpSubmit, 3);
                    AnalyticsGA.getInstance().sendGaEvent("sign up", "otp submit", loginMethod, (Bundle) null);
                } else {
                    Toast.makeText(OTPActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The click listeners above only touch progressDialog and progressText when clicked, so
        // building the dialog after them is enough.
        progressDialog = new AlertDialog.Builder(context).create();

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.custom_otp_dialog, null);

        // ColorDrawable(0) is fully transparent, so only the inflated custom layout is visible.
        // The dialog cannot be cancelled by the user, so only code dismisses it.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        progressText = (TextView) layout.findViewById(R.id.progress_text);
        progressText.setText("Waiting for OTP...");

        progressDialog.setView(layout);
        progressDialog.show();

        // This first timeout covers the wait for the reader to deliver a code automatically.
        handler.postDelayed(timeoutRunnable, timeoutMillis);


        // Login-initiated analytics fire only when the launching intent says "from_login". The
        // comparison ignores case, and a missing extra compares false.
        if ("from_login".equalsIgnoreCase(getIntent().getStringExtra("intent_from"))) {
            AnalyticsGA.getInstance().trackScreen(AnalyticsGA.signUpOtpScreen);
            JSONObject properties = new JSONObject();
            try {
                properties.put("Screen name", getScreenName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.loginInitiated, 3);
            AnalyticsGA.getInstance().sendGaEvent("login", "initiated", loginMethod, (Bundle) null);
        }
        userType = getIntent().getStringExtra("intent_user_type");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes through onBackPressed, so it also opens SocialLogin.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; SocialLogin is then started in its place.
        super.onBackPressed();
        startActivity(new Intent(this, SocialLogin.class));
    }
    @Override
    public final String getScreenName() {
        return "OTP Screen";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.     
        getMenuInflater().inflate(R.menu.otp, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onOtpReceived(String otp) {
        if (!TextUtils.isEmpty(otp)) {
            if (otpEditText != null) {
                this.otp = otp;
                otpEditText.setText(this.otp);
                progressText.setText("Verifying...");
                isResend = false;
                request = new SendOtpRequest(context, loginMethod, isResend, this.otp);
                request.resultListener = new SendOtpRequest.OnResultListener() {
                    @Override
                    public void onResult(String str) {
                        handleOtpResponse(str);
                    }
                };
                request.execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        if (request != null && !request.isCancelled()) {
            request.cancel(true);
        }
        otpReader.stopListening();
    }

    /**
     * Runs on the main thread through handler. It acts only while otp is empty: it records "otp
     * not received", dismisses the dialog, clears the field and shows the submit button so the
     * user can type the code.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {

            if (TextUtils.isEmpty(otp)) {

                JSONObject properties = new JSONObject();
                try {
                    properties.put("Screen name", getScreenName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.otpNotReceived, 3);
                AnalyticsGA.getInstance().sendGaEvent("sign up", "otp not received", loginMethod, (Bundle) null);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                submitButton.setVisibility(View.VISIBLE);
                otpEditText.setText("");
                if (context != null) {
                    Utils.showToast(context, "OTP not received");
                }
            }
        }
    };

    /**
     * Called with each request's result. A null or empty response, or JSON lacking "message" or
     * "code", shows the same "OTP verification failed" dialog. Code 200 only dismisses the
     * progress dialog. Code 201 is success, 202 shows an info dialog, and 203 and every other code
     * show a closing alert; all three failure branches log failure analytics.
     */
    public final void handleOtpResponse(String response) {

        // Dismissed first, so every outcome below, including parse failures, leaves no progress
        // dialog on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (response == null || TextUtils.isEmpty(response)) {
            Utils.showInvalidOtpDialog(this, "OTP verification failed", false);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.getString("message");
            int statusCode = jsonObject.getInt("code");

            // Any exception inside the branches, such as a missing "result", "profile",
            // "firstName" or "dob" key, is caught here and shows the failure dialog.
            try {
                AnalyticsGA ga = AnalyticsGA.getInstance();
                Map<String, String> map = new HashMap();
                // Example: {"code":202,"message":"X"} records a sign-up-failed event with reason
                // "X" and code "202". It then shows an info dialog reading "X" and sends the event
                // label "unsuccessful_X".
                switch (statusCode) {
                    case 200:
                        break;

                    case 201:

                        // "result" and "profile" are read before anything is written, so a
                        // response missing them changes no stored state.
                        JSONObject jobj = jsonObject.getJSONObject("result");
                        JSONObject userObj = jobj.getJSONObject("profile");

                        SharedPreferences.Editor sharedPref = prefs.edit();
                        // commit writes synchronously, so the logged-in flag is saved before the
                        // name and dob reads below. If one of those reads throws, the flag stays
                        // true.
                        sharedPref.putBoolean(getString(R.string.is_logged_in), true);
                        sharedPref.commit();

                        // The name and date of birth from the profile are stored only when none is
                        // saved yet, so existing values are never overwritten.
                        if (TextUtils.isEmpty(SecureSharedPrefUtil.getUserName(this))) {
                            SecureSharedPrefUtil.writeEncrypted(this, getString(R.string.user_name), userObj.getString("firstName"));
                        }
                        if (TextUtils.isEmpty(SecureSharedPrefUtil.getUserDob(this))) {
                            SecureSharedPrefUtil.writeEncrypted(this, getString(R.string.user_dob), userObj.getString("dob"));
                        }
                        Utils.showWelcomeDialog(this, msg);

                        // The same profile data feeds both branches; they differ only in the event
                        // names sent.
                        if (userType.equals("returning user")) {
                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("Screen name", getScreenName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.loginSuccess, 3);
                            AnalyticsGA.getInstance().sendGaEvent("login", "successful", loginMethod, (Bundle) null);

                            // Report the login to Facebook and store the user name in Mixpanel
                            AnalyticsGA analytics = AnalyticsGA.getInstance();
                            String firstName = userObj.getString("firstName");
                            // The social-network and people-profile updates run only when each is
                            // enabled in AnalyticsGA and its client object is present.
                            if (analytics.facebookEnabled && analytics.facebookLogger != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("fb_currency", mobileNumber);
                                bundle.putString("fb_registration_method", loginMethod);
                                bundle.putString(AnalyticsGA.genderKey, analytics.getUserGender());
                                bundle.putString(AnalyticsGA.ageKey, analytics.getUserAge());
                                bundle.putString(AnalyticsGA.locationKey, analytics.getUserLocation());
                                analytics.facebookLogger.logEvent("Login", bundle);
                            }
                            if (analytics.mixpanelEnabled && analytics.mixpanel != null && analytics.mixpanel.getPeople() != null) {
                                analytics.mixpanel.getPeople().set("username", firstName);
                            }
                        } else {

                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("Screen name", getScreenName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.signUpSuccess, 3);
                            AnalyticsGA.getInstance().sendGaEvent("sign up", "successful", loginMethod, (Bundle) null);

                            // Report the registration to Facebook and store the user name in Mixpanel
                            AnalyticsGA analytics = AnalyticsGA.getInstance();
                            String firstName = userObj.getString("firstName");
                            if (analytics.facebookEnabled && analytics.facebookLogger != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("fb_currency", mobileNumber);
                                bundle.putString("fb_registration_method", loginMethod);
                                bundle.putString(AnalyticsGA.genderKey, analytics.getUserGender());
                                bundle.putString(AnalyticsGA.ageKey, analytics.getUserAge());
                                bundle.putString(AnalyticsGA.locationKey, analytics.getUserLocation());
                                analytics.facebookLogger.logEvent("fb_mobile_complete_registration", bundle);
                            }
                            if (analytics.mixpanelEnabled && analytics.mixpanel != null && analytics.mixpanel.getPeople() != null) {
                                analytics.mixpanel.getPeople().set("username", firstName);
                            }
                        }
                        break;

                    // Unlike 203 and the default branch, 202 shows a plain info dialog instead of
                    // a closing alert.
                    case 202:
                        map.put("signup failed reason", msg);
                        map.put("signup failed error code", String.valueOf(statusCode));
                        ga.trackMixpanelEvent(3, AnalyticsGA.signUpFailed, map);

                        Utils.showInfoDialog(this, msg);

                        if (userType.equals("returning user")) {
                            logLoginFailure(msg);
                            AnalyticsGA.getInstance().sendGaEvent("login", "unsuccessful_" + msg, loginMethod, (Bundle) null);
                        } else {
                            logSignUpFailure(msg);
                            AnalyticsGA.getInstance().sendGaEvent("sign up", "unsuccessful_" + msg, loginMethod, (Bundle) null);
                        }
                        break;
                    // 203 follows the same path as the default branch: a closing alert with the
                    // flag true, then login or sign-up failure events chosen by userType.
                    case 203:
                        map.put("signup failed reason", msg);
                        map.put("signup failed error code", String.valueOf(statusCode));
                        ga.trackMixpanelEvent(3, AnalyticsGA.signUpFailed, map);

                        Utils.showClosingAlert(this, msg, true);

                        if (userType.equals("returning user")) {
                            logLoginFailure(msg);
                            AnalyticsGA.getInstance().sendGaEvent("login", "unsuccessful_" + msg, loginMethod, (Bundle) null);
                        } else {
                            logSignUpFailure(msg);
                            AnalyticsGA.getInstance().sendGaEvent("sign up", "unsuccessful_" + msg, loginMethod, (Bundle) null);
                        }
                        break;
                    default:
                        map.put("signup failed reason", msg);
                        map.put("signup failed error code", String.valueOf(statusCode));
                        ga.trackMixpanelEvent(3, AnalyticsGA.signUpFailed, map);

                        Utils.showClosingAlert(this, msg, true);
                        if (userType.equals("returning user")) {
                            logLoginFailure(msg);
                            AnalyticsGA.getInstance().sendGaEvent("login", "unsuccessful_" + msg, loginMethod, (Bundle) null);
                        } else {
                            logSignUpFailure(msg);
                            AnalyticsGA.getInstance().sendGaEvent("sign up", "unsuccessful_" + msg, loginMethod, (Bundle) null);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showInvalidOtpDialog(this, "OTP verification failed", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showInvalidOtpDialog(this, "OTP verification failed", false);
        }
    }

    /**
     * Static, so it takes the screen name as a literal, which matches getScreenName.
     */
    private static void logSignUpFailure(String reason){
        JSONObject properties = new JSONObject();
        try {
            properties.put("Sign Up Fail Reason", reason);
            properties.put("Screen name", "OTP Screen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.signUpFailedEvent, 3);
    }

    /**
     * Uses the same "Sign Up Fail Reason" property key as logSignUpFailure but records the
     * login-failed event instead.
     */
    private static void logLoginFailure(String reason){
        JSONObject properties = new JSONObject();
        try {
            properties.put("Sign Up Fail Reason", reason);
            properties.put("Screen name", "OTP Screen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.loginFailed, 3);
    }

    /**
     * Opens SplashActivty and finishes this activity, so Back does not return to this screen.
     */
    public void alias_launchHomeScreen() {
        Intent launchHomeScreen = new Intent(this, SplashActivty.class);
        startActivity(launchHomeScreen);
        finish();
    }
}
