/*
 * Runs a two-step sign-up screen. First the user enters a mobile number, and a LoginRequest checks
 * it with the server. When the reply is 404, a fuller form collects name, birth date, email and
 * gender for a RegistrationRequest. Both request paths hand their replies to onRegistrationResult,
 * which opens the OTP screen, marks the user logged in, or shows the server message. The active
 * step is read from view visibility, and fields such as statusCode, returningUser and the dob
 * parts carry state between the listener callbacks.
 */
package com.obmevel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.obmevel.requests.LoginRequest;
import com.obmevel.requests.RegistrationRequest;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AgeCalculator;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.OtpReader;
import com.obmevel.utils.Utils;
import com.obmevel.view.SocialLogin;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity {
    private static final String TAG = RegistrationActivity.class.getSimpleName();
    EditText nameInput;
    EditText mobileInput;
    EditText dobInput;
    private EditText referralCodeInput;
    private TextView registerLabel;
    Button registerButton;
    String userName;
    String mobileNo;
    String dob;
    String referralCode;
    String email;
    String gender;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    /**
     * Birth-date parts from the last picker choice, with dobMonth zero-based like Calendar.MONTH.
     * onCreate sets them to today's date. The form path tests these parts, not the dob text,
     * against the current time.
     */
    int dobYear;
    int dobMonth;
    int dobDay;
    private AppCompatEditText emailInput;
    private RadioGroup genderGroup;
    private ImageView splashImage;
    private RadioButton maleButton, femaleButton;
    private TextView tcLabel;
    private TextView genderLabel;
    private LinearLayout oxygenLogo;
    private Toolbar toolbar;
    CalendarPickerView calendarView;
    TextInputLayout nameLayout;
    TextInputLayout emailLayout;
    TextInputLayout dobLayout;
    TextInputLayout mobileLayout;
    private TextView tcText;
    private AlertDialog dobDialog;
    Context context;
    private String defaultText = "";
    /**
     * Sign-up channel passed to the analytics events. onCreate replaces the default with gplus or
     * facebook when a stored social login flag is set.
     */
    private String defaultLoginType = "mobile";
    String loginType = defaultLoginType;
    private String socialProfileId = "";
    /**
     * The last login-check outcome, sent with every RegistrationRequest. It is 0 at start and
     * after a 202, 200 for a known number, and 404 for an unknown one.
     */
    int statusCode = 0;
    /**
     * Set to true only by the 200 login reply, and nothing in this class sets it back to false.
     * alias_launchOTPScreen reads it to tag the OTP intent as a login or a sign-up.
     */
    boolean returningUser = false;

    /**
     * When stepOver is true, returns true with no check and no toast. Otherwise it trims the name
     * and accepts it only if every character is an ASCII letter or a space, showing a toast for
     * the first problem found. For example, "Ann Lee" passes, "Ann-Lee" fails the pattern, and an
     * all-space entry fails as empty after trimming.
     */
    private boolean isNameValid(boolean stepOver) {
        boolean isNameValid = false;
        String name = nameInput.getText().toString().trim();

        if (!stepOver) {
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getApplicationContext(), "Name is mandatory", Toast.LENGTH_SHORT).show();
            } else if (!name.matches("[a-zA-Z ]+")) {
                Toast.makeText(getApplicationContext(), "Only characters and single space allowed!", Toast.LENGTH_SHORT).show();
            } else {
                isNameValid = true;
            }
        } else {
            isNameValid = true;
        }
        return isNameValid;
    }

    /**
     * Writes the three dob parts into the birth-date field as dd/MM/yyyy, the same pattern
     * calculateAge parses later. A dobMonth of 0 prints as 01, because Calendar.MONTH is
     * zero-based while MM counts from one.
     */
    private void updateDobField() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(dobYear, dobMonth, dobDay);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date = sdf.format(calendar.getTime());

        dobInput.setText(date);
    }

    /**
     * Opens the sliding picker for birth dates between 108 and 18 years before now, starting at
     * the 18-year bound. The chosen date is written into the dob parts and the text field.
     */
    private void showDobPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.getTime();

        // maxDate is the current moment moved back 18 years, so no later birth date can be picked.
        calendar.add(Calendar.YEAR, -18);
        Date maxDate = calendar.getTime();

        // This add works on the calendar that is already shifted, so minDate lands 18 + 90 = 108
        // years back, not 90.
        calendar.add(Calendar.YEAR, -90);
        Date minDate = calendar.getTime();

        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // Splits the picked Date into the three dob fields before formatting, so
                        // the future-date check on register sees the same day as the text.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        dobYear = calendar.get(Calendar.YEAR);
                        dobMonth = calendar.get(Calendar.MONTH);
                        dobDay = calendar.get(Calendar.DAY_OF_MONTH);
                        updateDobField();
                    }
                })
                .setInitialDate(maxDate)
                .setMaxDate(maxDate)
                .setMinDate(minDate)
                .build()
                .show();
    }

    /**
     * Sends a click-on-continue analytics event tagged with the Registration screen name. If the
     * put throws, only the stack trace is printed, and the event is still sent with whatever the
     * object holds.
     */
    private void trackRegistrationScreen() {
        JSONObject trackObject = new JSONObject();
        try {
            trackObject.put("Screen name",
                    "Registration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsGA.getInstance().trackEvent(trackObject, AnalyticsGA.clickOnContinue,
                3);
    }

    /**
     * True only when both fields are GONE. The register button uses this to tell the mobile step
     * from the full form. hideFormFields sets this state and showRegistrationForm clears it.
     */
    private boolean isNameAndDobHidden() {
        return nameInput.getVisibility() == View.GONE && dobInput.getVisibility() == View.GONE;
    }

    /**
     * Binds the views, picks the sign-up channel from stored social login flags, prepares the
     * progress dialog and both date pickers, and wires the listeners that drive the mobile step
     * and the form step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // setStatusBarColor exists only from API 21, so older devices skip the call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        context = this;
        toolbar = (Toolbar) findViewById(R.id.regToolbar);
        toolbar.setNavigationIcon(R.drawable.selector_arrow_left);
        toolbar.setTitle("Registration");
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar stays hidden during the mobile step. showRegistrationForm shows it, and
        // showMobileStep hides it again.
        toolbar.setVisibility(View.GONE);
        SharedPreferences agreePref = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        boolean isFacebook = agreePref.getBoolean("fbLogin", false);
        boolean isGoogle = agreePref
                .getBoolean("GplusLogin", false);
        // Google wins when both flags are set. showRegistrationForm, by contrast, checks Facebook
        // first when it prefills the form.
        if (isGoogle) {
            loginType = "gplus";
            socialProfileId = agreePref.getString(
                    "gPlusProfID", "");
        } else if (isFacebook) {
            loginType = "facebook";
            socialProfileId = agreePref.getString(
                    "fbProfID", "");
        }

        if (isGoogle) {
            AnalyticsGA.setSignUpMode("Google Sign Up");

        } else if (isFacebook) {
            AnalyticsGA.setSignUpMode("Facebook Sign Up");
        } else {
            AnalyticsGA.setSignUpMode("Mobile Sign Up");
        }

        AnalyticsGA.getInstance().trackScreen(
                AnalyticsGA.signUpScreen);
        // prefs is the default preference file that holds new_user, the referral flag and later
        // the login state. agreePref is a separate file named after the package that holds the
        // social login details.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Set referral feature visible.
        prefs.edit().putBoolean(getString(R.string.REFERRAL_ENABLED_KEY), true).commit();
        // new_user is reset to false on every creation, and only the 404 login reply sets it to
        // true again.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("new_user", false);
        editor.commit();
        tcLabel = (TextView) findViewById(R.id.txtTcLbl);
        tcText = (TextView) findViewById(R.id.txtTc);

        emailInput = (AppCompatEditText) findViewById(R.id.edtEmail);
        maleButton = (RadioButton) findViewById(R.id.rdMale);
        femaleButton = (RadioButton) findViewById(R.id.rdFemale);
        nameLayout = (TextInputLayout) findViewById(R.id.login_name_textinput);
        mobileLayout = (TextInputLayout) findViewById(R.id.login_mobile_textinput);
        dobLayout = (TextInputLayout) findViewById(R.id.login_dob_textinput);
        emailLayout = (TextInputLayout) findViewById(R.id.edtEmail_textinput);

        nameInput = (EditText) findViewById(R.id.login_name);
        mobileInput = (EditText) findViewById(R.id.login_mobile);
        dobInput = (EditText) findViewById(R.id.login_dob);
        referralCodeInput = (EditText) findViewById(R.id.login_referral_code);
        registerButton = (Button) findViewById(R.id.register_button);
        genderLabel = (TextView) findViewById(R.id.txtGenderLbl);
        genderGroup = (RadioGroup) findViewById(R.id.rdGenderGroup);
        registerLabel = (TextView) findViewById(R.id.txtRegLabel);
        splashImage = (ImageView) findViewById(R.id.splashscreenimageView1);
        oxygenLogo = (LinearLayout) findViewById(R.id.oxygen_logo);

        // The dob parts start at today's date, so they hold a value before any picker has been
        // used.
        final Calendar calendar = Calendar.getInstance();
        dobYear = calendar.get(Calendar.YEAR);
        dobMonth = calendar.get(Calendar.MONTH);
        dobDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The dialog cannot be cancelled by the user. Every result path below therefore dismisses
        // it itself, checking isShowing first.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        new OtpReader().startListening(getApplicationContext());

        tcText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsAndConditionsIntent = new Intent(context, TermsConditions.class);
                termsAndConditionsIntent.putExtra("setToolbar", false);
                startActivity(termsAndConditionsIntent);
            }
        });
        // A number saved by an earlier attempt is prefilled in a distinct text colour. The
        // continue step saves the number again before each login check.
        if (!TextUtils.isEmpty(SecureSharedPrefUtil.getUserMobileNo(
                context))) {

            mobileInput.setText(SecureSharedPrefUtil.getUserMobileNo(
                    context));
            mobileInput.setTextColor(ContextCompat.getColor(this, R.color.emailcolor));
        }

        // Bounds for the calendar dialog: the earliest date is 100 years back and the latest 10
        // years back. The preselected day sits one day before that latest bound.
        Calendar maxMinDate = Calendar.getInstance();
        maxMinDate.add(Calendar.YEAR, -100); /* Minimum date */
        Date minDate = maxMinDate.getTime();

        maxMinDate = Calendar.getInstance();
        maxMinDate.add(Calendar.YEAR, -10); /* Max date */

        Date maxDate = maxMinDate.getTime();

        maxMinDate = Calendar.getInstance();
        maxMinDate.add(Calendar.YEAR, -10); /* Preselect date */
        maxMinDate.add(Calendar.DAY_OF_MONTH, -1);

        Date preselectDate = maxMinDate.getTime();

        // calendarView is inflated again here, which replaces the view found in the layout above.
        // The dialog, its buttons and its show listener all use this new instance.
        calendarView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.calendar_dialog, null, false);
        dobDialog = new AlertDialog.Builder(this)
                .setTitle("Select Date of birth")
                .setView(calendarView)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    // Copies the calendar selection into the dob parts and formats the text field
                    // the same way the sliding picker does.
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Date date = calendarView.getSelectedDate();
                        Calendar selectedCalendar = Calendar.getInstance();
                        selectedCalendar.setTime(date);

                        dobYear = selectedCalendar.get(Calendar.YEAR);
                        dobMonth = selectedCalendar.get(Calendar.MONTH);
                        dobDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);

                        updateDobField();

                        dialog.dismiss();
                    }
                })
                .create();

        // The show listener calls fixDialogDimens each time the dialog appears.
        dobDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                calendarView.fixDialogDimens();
            }
        });

        // init fixes the selectable range computed above and preselects the day just before the
        // upper bound.
        calendarView
                .init(minDate, maxDate)
                .withSelectedDate(preselectDate);

        // Returning true consumes every touch, so the field never takes a cursor or keyboard. If
        // the name field had focus, clearing it runs its focus listener, which validates the name.
        // Lifting the finger hides the keyboard and opens the sliding picker.
        dobInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nameInput.clearFocus();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    showDobPicker();
                }
                return true;
            }
        });
        // Reaching the field by focus rather than by touch, for example through the keyboard's
        // next action, also hides the keyboard and opens the picker.
        dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    showDobPicker();
                }
            }
        });

        // Without a network connection, shows an alert and does nothing else. Otherwise it runs
        // the mobile-step path or the form path, depending on whether the name and birth-date
        // fields are hidden.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Common.isNetworkConnected(context)) {
                    Utils.showClosingAlert(
                            context,
                            "Network Unavailable. Please try again with network",
                            false);
                } else {
                    // Every input is read into a field on each tap, so the request listeners work
                    // with this tap's values until the login reply overwrites them.
                    userName = nameInput.getText().toString();
                    mobileNo = mobileInput.getText().toString();
                    dob = dobInput.getText().toString();

                    referralCode = referralCodeInput.getText().toString();
                    email = emailInput.getText().toString();
                    // Gender falls back to F when neither button is checked. The form path rejects
                    // that case on its own, while the mobile path keeps F until a server profile
                    // replaces it.
                    gender = maleButton.isChecked() ? "M" : "F";
                    if (isNameAndDobHidden()) {
                        if (!TextUtils.isEmpty(mobileNo)) {
                            // Accepted inputs are 10 characters, 11 starting with 0, or 12
                            // starting with 91. Only length and prefix are tested. For example, 11
                            // characters starting with 5 are refused, while 11 starting with 0
                            // pass.
                            if (mobileNo.length() < 10) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.message_valid_phone), Toast.LENGTH_SHORT).show();
                            } else if (mobileNo.length() == 11 && !mobileNo.startsWith("0")) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.message_valid_phone), Toast.LENGTH_SHORT).show();
                            } else if (mobileNo.length() == 12 && !mobileNo.startsWith("91")) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.message_valid_phone), Toast.LENGTH_SHORT).show();
                            } else if (mobileNo.length() > 12) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.message_valid_phone), Toast.LENGTH_SHORT).show();
                            } else {
                                // Keeping the last ten characters strips an accepted prefix. An
                                // 11-character entry 00123456789 becomes 0123456789, and a
                                // 10-character entry stays as it is.
                                mobileNo = mobileNo.substring(mobileNo.length() - 10);

                                ((InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(
                                                registerButton.getWindowToken(),
                                                0);
                                // The trimmed number becomes the analytics people property, super
                                // property and identity, together with the session IMEI, before
                                // the login check runs.
                                AnalyticsGA.getInstance().setPeopleProperty(AnalyticsGA.mobileNumber, mobileNo);
                                Map mixPanelTrack = new HashMap<String, String>();
                                mixPanelTrack.put(
                                        AnalyticsGA.mobileNumber,
                                        mobileNo);
                                AnalyticsGA.getInstance().registerSuperProperties(mixPanelTrack);
                                AnalyticsGA.identifyUser(
                                        mobileNo,
                                        sessionData.getInstance().imei);
                                Map mixPanelTrack4 = new HashMap<String, String>();
                                mixPanelTrack4.put(
                                        "signup initiated mobileNo",
                                        mobileNo);
                                mixPanelTrack4.put(
                                        "signup initiated mobileNo",
                                        mobileNo);
                                AnalyticsGA.getInstance().trackMixpanelEvent(
                                        1,
                                        AnalyticsGA.signUpInitiated,
                                        mixPanelTrack4);
                                trackRegistrationScreen();
                                AnalyticsGA.getInstance().sendGaEvent(
                                        "sign up",
                                        "click on continue",
                                        loginType, (Bundle) null);
                                // The number is saved before the request is sent, so a later visit
                                // prefills it even if the check fails.
                                SecureSharedPrefUtil.writeEncrypted(context, context.getString(R.string.user_mobile_no), mobileNo);
                                progressDialog.show();
                                // The reply code decides the next step. 200 registers straight
                                // away with the server profile, 404 opens the full form, and 202
                                // shows the server message.
                                LoginRequest loginRequest = new LoginRequest(context, mobileNo);
                                loginRequest.resultListener = new LoginRequest.OnResultListener() {
                                    @Override
                                    public final void onResult(String response) {
                                        // A null or empty reply dismisses the dialog and shows a
                                        // failure alert. A reply that arrives after the activity
                                        // is gone is dropped without touching the dialog or the
                                        // views.
                                        if (response != null && !TextUtils.isEmpty(response)) {
                                            if (Utils.isActivityAlive(context)) {
                                                try {
                                                    // If the reply is not JSON or lacks message or code,
                                                    // the outer catch handles it. Errors while acting on
                                                    // a code fall to the inner catch. Both show the same
                                                    // failure alert.
                                                    JSONObject jObj = new JSONObject(response);
                                                    String tagOutput = jObj.getString("message");
                                                    int responseCode = jObj.getInt("code");
                                                    try {
                                                        // 200: returning user, 404: new user, 202: message from the server
                                                        if (responseCode == 200) {
                                                            returningUser = true;
                                                            statusCode = responseCode;
                                                            // The stored name and birth date are written only
                                                            // when they are empty, so values saved earlier on
                                                            // this device take precedence over the profile.
                                                            JSONObject jObject = jObj.getJSONObject("result").getJSONObject("profile");
                                                            prefs.edit().commit();
                                                            if (TextUtils.isEmpty(SecureSharedPrefUtil.getUserName(context))) {
                                                                SecureSharedPrefUtil.writeEncrypted(context, context.getString(R.string.user_name),
                                                                        jObject.getString("firstName"));
                                                            }
                                                            if (TextUtils.isEmpty(
                                                                    SecureSharedPrefUtil.readEncrypted(context,
                                                                            context.getString(R.string.user_dob)))) {
                                                                SecureSharedPrefUtil.writeEncrypted(context, context.getString(R.string.user_dob),
                                                                        jObject.getString("dob"));
                                                            }

                                                            // Profile values overwrite the tapped inputs and
                                                            // fill the visible fields, so the request below
                                                            // carries the server's data rather than the hidden
                                                            // form's. A missing profile key throws and ends in
                                                            // the inner catch.
                                                            mobileNo = jObject.getString("mobile_no");
                                                            dob = jObject.getString("dob");
                                                            referralCode = jObject.getString("referral_code");
                                                            userName = jObject.getString("firstName");
                                                            if (jObject.getString("gender") != null) {
                                                                gender = jObject.getString("gender");
                                                            }
                                                            mobileInput.setText(mobileNo);
                                                            mobileInput.setTextColor(ContextCompat.getColor(context, R.color.emailcolor));
                                                            dobInput.setText(dob);
                                                            nameInput.setText(userName);
                                                            AnalyticsGA.setUserType(
                                                                    false);
                                                            // Records the user as Returning in encrypted
                                                            // preferences before the registration request
                                                            // starts.
                                                            saveUserType(false);
                                                            // These locals copy the current field values, so the
                                                            // request is built from one snapshot. statusCode is
                                                            // 200 at this point, and email is whatever the email
                                                            // field held on the tap.
                                                            Context context = RegistrationActivity.this.context;
                                                            String mobileNo = RegistrationActivity.this.mobileNo;
                                                            String dob = RegistrationActivity.this.dob;
                                                            String name =
                                                                    userName;
                                                            String email = RegistrationActivity.this.email;
                                                            String gender = RegistrationActivity.this.gender;
                                                            String referralCode = RegistrationActivity.this.referralCode;
                                                            int statusCode = RegistrationActivity.this.statusCode;
                                                            RegistrationRequest registrationRequest = new RegistrationRequest(context, mobileNo, dob, name, email, gender, referralCode, statusCode);
                                                            // Both this reply and the form path's reply go to
                                                            // onRegistrationResult, which dismisses the progress
                                                            // dialog still showing from the login check.
                                                            registrationRequest.resultListener = new RegistrationRequest.OnResultListener() {
                                                                @Override
                                                                public final void onResult(String response) {
                                                                    onRegistrationResult(response);
                                                                }
                                                            };
                                                            registrationRequest.execute(new String[0]);
                                                        } else if (responseCode == 404) {
                                                            // 404 stays in statusCode, so the later form
                                                            // submission sends it. The screen then switches to
                                                            // the full form with the checked number locked.
                                                            statusCode = responseCode;
                                                            if (progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                            AnalyticsGA.setUserType(
                                                                    true);
                                                            // Records the user as New before the form is filled
                                                            // in, and also flags the user type for analytics.
                                                            saveUserType(true);
                                                            JSONObject trackObject = new JSONObject();
                                                            try {
                                                                trackObject.put(
                                                                        "Screen name",
                                                                        "Registration");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            AnalyticsGA.getInstance().trackEvent(
                                                                    trackObject,
                                                                    AnalyticsGA.signUpInitiatedEvent,
                                                                    3);
                                                            AnalyticsGA.getInstance().sendGaEvent(
                                                                    "sign up",
                                                                    "initiated",
                                                                    loginType,
                                                                    (Bundle) null);
                                                            showRegistrationForm();
                                                            hideSplashViews();
                                                            nameInput.setEnabled(true);
                                                            // The name and birth-date fields are enabled here as
                                                            // well as in showRegistrationForm. The number field
                                                            // is disabled so the form cannot submit a number
                                                            // other than the one just checked; showMobileStep
                                                            // enables it again.
                                                            dobInput.setEnabled(true);
                                                            final boolean referralFlowActive = prefs.getBoolean(getString(R.string.REFERRAL_ENABLED_KEY), false);
                                                            mobileInput.setEnabled(false);
                                                            // Set after showRegistrationForm, which writes
                                                            // "Register", so the label ends up as "REGISTER".
                                                            registerButton.setText("REGISTER");
                                                            // new_user becomes true only on this path and is
                                                            // committed at once.
                                                            SharedPreferences.Editor newUserEditor = prefs.edit();
                                                            newUserEditor.putBoolean("new_user", true);
                                                            newUserEditor.commit();
                                                        } else if (responseCode == 202) {
                                                            // A 202 resets statusCode to 0, so a later form
                                                            // submission does not carry an older code. The
                                                            // message is shown only when it is not null.
                                                            statusCode = 0;
                                                            if (progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                            if (tagOutput != null) {
                                                                Utils.showInfoDialog(context, tagOutput);
                                                            }
                                                        } else {
                                                            // Any other code counts as a failed registration.
                                                            if (progressDialog.isShowing()) {
                                                                progressDialog.dismiss();
                                                            }
                                                            Utils.showClosingAlert(context, "Registration failed", false);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        Utils.showClosingAlert(context, "Registration failed", false);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    Utils.showClosingAlert(context, "Registration failed", false);
                                                }
                                            }
                                        } else {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Utils.showClosingAlert(context, "Registration failed", false);
                                        }
                                    }
                                };
                                loginRequest.execute(new String[0]);

                            }
                        } else {
                            // Reached only when the number is empty, because the branch above
                            // handles every non-empty entry.
                            if (TextUtils.isEmpty(mobileNo)) {
                                Toast.makeText(getApplicationContext(), "Mobile No is mandatory", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // Each missing mandatory field gets its own toast, and isNameValid adds
                        // the name message, so one tap can queue several toasts.
                        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(mobileNo) || TextUtils.isEmpty(dob)) {
                            if (TextUtils.isEmpty(mobileNo)) {
                                Toast.makeText(getApplicationContext(), "Mobile No is mandatory", Toast.LENGTH_SHORT).show();
                            }
                            isNameValid(false);

                            if (TextUtils.isEmpty(dob)) {
                                Toast.makeText(getApplicationContext(), "Date of Birth is mandatory", Toast.LENGTH_SHORT).show();
                            }

                        } else if (isNameValid(false)) {
                            if (mobileNo.length() < 10) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.message_invalid_mobile_no), Toast.LENGTH_SHORT).show();
                            } else if (!maleButton.isChecked() && !femaleButton.isChecked()) {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.message_valid_gender), Toast.LENGTH_SHORT).show();
                            } else {
                                // The calendar keeps the current time of day and is created a
                                // moment before currentTimeMillis is read. A date of today
                                // therefore passes, while any later day is refused.
                                Calendar today = Calendar.getInstance();
                                today.set(dobYear, dobMonth, dobDay);

                                if (today.getTime().getTime() > System.currentTimeMillis()) {
                                    Toast.makeText(getApplicationContext(), "Invalid Date of Birth", Toast.LENGTH_SHORT).show();
                                } else {
                                    ((InputMethodManager) getSystemService(
                                            Context.INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(
                                                    registerButton.getWindowToken(),
                                                    0);
                                    // Number, name and birth date are saved before sending, so
                                    // they persist even if the registration fails.
                                    SecureSharedPrefUtil.writeEncrypted(context, context.getString(R.string.user_mobile_no), mobileNo);
                                    SecureSharedPrefUtil.writeEncrypted(context, context.getString(R.string.user_name), userName);
                                    SecureSharedPrefUtil.writeEncrypted(context, context.getString(R.string.user_dob), dob);
                                    progressDialog.show();
                                    // statusCode is whatever the login check left behind: 404
                                    // after a new-user reply, 0 when no check has answered or
                                    // after a 202.
                                    final RegistrationRequest registrationRequest = new RegistrationRequest(
                                            context,
                                            mobileNo,
                                            dob,
                                            userName,
                                            email,
                                            gender,
                                            referralCode,
                                            statusCode);
                                    registrationRequest.resultListener = new RegistrationRequest.OnResultListener() {
                                        @Override
                                        public final void onResult(
                                                String result) {
                                            onRegistrationResult(result);
                                        }
                                    };
                                    registrationRequest.execute(new String[0]);
                                }
                            }
                        }
                    }
                }
            }

        });
        // Passing hasFocus as stepOver skips the check when the field gains focus. The full
        // validation, with toasts, runs when it loses focus.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isNameValid(hasFocus);
            }
        });
        AnalyticsGA.setImei(
                sessionData.getInstance().imei);
    }

    /**
     * The toolbar up arrow mirrors back. In the form step it returns to the mobile step; otherwise
     * it calls onBackPressed, which leaves the screen. The superclass call runs in both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home menu item
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!isImageShown()) {
                    hideFormFields();
                    showMobileStep();
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In the form step, goes back to the mobile step without leaving. In the mobile step, super
     * closes the activity and SocialLogin is started.
     */
    @Override
    public void onBackPressed() {
        if (!isImageShown()) {
            hideFormFields();
            showMobileStep();
        } else {
            super.onBackPressed();
            Intent i = new Intent(context, SocialLogin.class);
            startActivity(i);
        }
    }

    @Override
    public final String getScreenName() {
        return "Register Screen";
    }

    /**
     * View.isShown is true only when the splash image and every ancestor are visible. Back
     * navigation uses it to recognise the mobile step.
     */
    private boolean isImageShown() {
        return splashImage.isShown();
    }

    /**
     * Undoes hideSplashViews and re-enables the number field that the 404 path locks.
     */
    private void showMobileStep() {
        // Restores the CONTINUE label, so the button reads as the first step again.
        tcLabel.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
        splashImage.setVisibility(View.VISIBLE);
        registerLabel.setVisibility(View.VISIBLE);
        mobileInput.setVisibility(View.VISIBLE);
        mobileLayout.setVisibility(View.VISIBLE);
        mobileInput.setEnabled(true);
        registerButton.setText("CONTINUE");
        tcText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the form inputs and their layouts. Afterwards isNameAndDobHidden returns true, so the
     * register button takes the mobile-step path again.
     */
    private void hideFormFields() {
        nameInput.setVisibility(View.GONE);
        dobInput.setVisibility(View.GONE);
        emailInput.setVisibility(View.GONE);
        genderLabel.setVisibility(View.GONE);
        genderGroup.setVisibility(View.GONE);


        nameLayout.setVisibility(View.GONE);
        dobLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the full form: hides the splash views, shows the toolbar and every field,
     * enables them, and prefills email and name from stored social details. Facebook data wins
     * when both flags are set. With neither flag, the fields keep their current text.
     */
    final void showRegistrationForm() {
        hideSplashViews();
        toolbar.setVisibility(View.VISIBLE);
        nameInput.setVisibility(View.VISIBLE);
        dobInput.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.VISIBLE);

        nameLayout.setVisibility(View.VISIBLE);
        dobLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.VISIBLE);

        genderLabel.setVisibility(View.VISIBLE);
        genderGroup.setVisibility(View.VISIBLE);
        registerButton.setText("Register");
        nameInput.setEnabled(true);
        dobInput.setEnabled(true);
        emailInput.setEnabled(true);
        // Reads the same package-named preference file as onCreate, so the prefill matches the
        // stored social login.
        SharedPreferences agreePref = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        boolean isFacebookLogin = agreePref
                .getBoolean("fbLogin", false);
        boolean isGooglePlusLogin = agreePref
                .getBoolean("GplusLogin", false);
        if (isFacebookLogin) {
            emailInput.setText(agreePref
                    .getString("fbEmail", ""));

            nameInput.setText(agreePref
                    .getString("fbProfName", ""));
        } else if (isGooglePlusLogin) {
            emailInput.setText(agreePref
                    .getString("gPlusEmail",
                            ""));
            nameInput
                    .setText(
                            agreePref
                                    .getString(
                                            "gPlusProfName",
                                            ""));
        }
    }

    /**
     * Hiding the splash image makes isImageShown false, which sends back navigation to
     * showMobileStep instead of leaving the screen.
     */
    final void hideSplashViews() {
        splashImage.setVisibility(View.GONE);
        registerLabel.setVisibility(View.GONE);
        tcLabel.setVisibility(View.GONE);

        tcText.setVisibility(View.GONE);
    }

    public static void placeholder() {

    }

    /**
     * Handles registration replies from both paths and dismisses the progress dialog first. Code
     * 216 stores gender and age and opens the OTP screen. Code 200 marks the user logged in and
     * stores the OTP entry mode. Code 202 shows the message and clears the referral code, and any
     * other code shows an alert and redisplays the form.
     */
    public final void onRegistrationResult(String response) {
        if (response != null && !TextUtils.isEmpty(response)) {
            if (Utils.isActivityAlive(context)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    String regMessage = jObj.getString("message");
                    int code = jObj.getInt("code");
                    try {
                        // The editor is committed only in the 200 branch, after loginConfig is
                        // read. If that read throws, is_logged_in is not saved.
                        final SharedPreferences.Editor editor = prefs.edit();
                        Map mixPanelTrack = new HashMap<String, String>();
                        if (code == 216) {
                            // Age comes from the dd/MM/yyyy dob text. Text that cannot be parsed
                            // gives an empty age string. Gender F is stored as Female and any
                            // other value as Male.
                            if (gender != null && dob != null) {
                                String age = calculateAge(dob);
                                String sex = gender.equals("F") ? "Female" : "Male";
                                SecureSharedPrefUtil.writeEncrypted(this, "user_gender",
                                        sex);
                                SecureSharedPrefUtil.writeEncrypted(this, "user_age", age);
                                Bundle personProperties = new Bundle();
                                String dCode = gender;
                                if (dCode.equals("F")) {
                                    dCode = "Female";
                                } else {
                                    dCode = "Male";
                                }
                                personProperties.putString(
                                        "$gender",
                                        dCode);
                                personProperties.putString("Age", age);
                                AnalyticsGA
                                        .updateUserProperties(personProperties);
                            }
                            // The method name matches the public alias_launchOTPScreen below and
                            // is passed to AptvEngineUtils.gotoMethod together with the context.
                            AptvEngineUtils.gotoMethod(
                                    "alias_launchOTPScreen", context);
                            if (gender != null) {
                                AnalyticsGA
                                        .setUserGender(
                                                gender
                                                        .contains("F") ? "Female" : "Male"
                                        );
                            }
                            AnalyticsGA.setUserAge(
                                    calculateAge(dob));
                        } else if (code == 200) {
                            editor.putBoolean(context.getString(R.string.is_logged_in),
                                    true);

                            JSONObject loginConfig = jObj.getJSONObject("loginConfig");
                            String whichOtp = loginConfig.getString("otpEntry");
                            // An otpEntry of auto, in any letter case, stores true; any other
                            // value stores false.
                            if (whichOtp.equalsIgnoreCase("auto")) {
                                editor.putBoolean("OtpAutoOrManual", true);
                            } else {
                                editor.putBoolean("OtpAutoOrManual", false);
                            }
                            editor.commit();
                            Utils.showWelcomeDialog(context, regMessage);
                            if (gender != null) {
                                AnalyticsGA
                                        .setUserGender(
                                                gender
                                                        .contains("F") ? "Female" : "Male"
                                        );
                            }
                            AnalyticsGA.setUserAge(
                                    calculateAge(dob));
                        } else if (code == 202) {
                            mixPanelTrack
                                    .put("signup failed reason",
                                            regMessage);
                            mixPanelTrack
                                    .put("signup failed error code",
                                            String.valueOf(code));
                            // Failure events carry the server message and the code as text, for
                            // example "202".
                            AnalyticsGA.getInstance().trackMixpanelEvent(
                                    3,
                                    AnalyticsGA.signUpFailed,
                                    mixPanelTrack);
                            Utils.showInfoDialog(context, regMessage);
                            // The referral field is cleared after a 202, so the next submission is
                            // sent without it.
                            referralCodeInput.setText("");
                        } else {
                            mixPanelTrack
                                    .put("signup failed reason",
                                            regMessage);
                            mixPanelTrack
                                    .put("signup failed error code",
                                            String.valueOf(code));
                            AnalyticsGA.getInstance().trackMixpanelEvent(
                                    3,
                                    AnalyticsGA.signUpFailed,
                                    mixPanelTrack);
                            Utils.showClosingAlert(context, regMessage, false);
                            // The form is shown again so the user can correct the inputs and
                            // submit once more.
                            showRegistrationForm();
                            hideSplashViews();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showClosingAlert(context, "Registration failed", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showClosingAlert(context, "Registration failed", false);
                }
            }
        } else {
            // An empty reply still dismisses the dialog here, because this branch does not depend
            // on the alive check.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Utils.showClosingAlert(context, "Registration failed", false);
        }
    }

    /**
     * Starts SplashActivty and finishes this activity, so back does not return to the registration
     * screen.
     */
    public void alias_launchHomeScreen() {
        Intent intent = new Intent(context, SplashActivty.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the OTP screen with the current referralCode field. The intent is tagged as a login or
     * a sign-up according to returningUser, and this activity is then finished.
     */
    public void alias_launchOTPScreen() {
        Intent intent = new Intent(context, OTPActivity.class);
        intent.putExtra("referralCode", referralCode);

        if (returningUser) {
            intent.putExtra("intent_from","from_login");
            intent.putExtra("intent_user_type","returning user");
        } else {
            intent.putExtra("intent_from","from_sign_up");
            intent.putExtra("intent_user_type","New user");
        }
        startActivity(intent);
        finish();
    }

    /**
     * Parses a dd/MM/yyyy string with Locale.ENGLISH, so the device language does not affect
     * parsing. Returns AgeCalculator's whole years as text, or an empty string when parsing fails.
     */
    private static String calculateAge(String dateBirth) {
        String age = "";

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date dateOfBirth;
        try {
            dateOfBirth = format.parse(dateBirth);
            Calendar dob = Calendar.getInstance();
            dob.setTime(dateOfBirth);
            age = String.valueOf(AgeCalculator.calculateAge(dob.getTimeInMillis()).years);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * Stores New or Returning under user_type in encrypted preferences. The 200 login reply calls
     * it with false and the 404 reply with true.
     */
    final void saveUserType(boolean isFirstSignUp) {
        SecureSharedPrefUtil.writeEncrypted(this,
                "user_type",
                isFirstSignUp ? "New" : "Returning");
    }
}
