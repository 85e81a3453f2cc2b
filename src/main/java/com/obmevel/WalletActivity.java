/*
 * Shows the user's wallet balance and lets them spend it on a prepaid or postpaid mobile recharge.
 * Each onResume fetches wallet details. loadWalletDetails uses them to fill the operator and
 * region spinners, preselect the user's current operator and region, and draw prepaid plans
 * grouped by display category, while a zero balance or a failed fetch locks the recharge controls.
 * Choosing prepaid, or changing operator or region after the user has touched the screen,
 * refetches plans. Tapping a plan, or typing a postpaid amount, sets the amount, and the redeem
 * button sends a RedeemRechargeRequest whose reply goes to onRechargeResult. A reply of code 216
 * starts an OTP wait, which either the SMS reader or a timeout dialog ends through redeemWithOtp.
 * The selected operator, region, amount, category and otp live in fields that every one of these
 * callbacks reads and writes.
 */
package com.obmevel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.data.OperatorListData;
import com.obmevel.data.RechargePlanData;
import com.obmevel.data.RegionListData;
import com.obmevel.requests.GetBalanceRequest;
import com.obmevel.requests.GetPacksWithOperatorRequest;
import com.obmevel.requests.GetWalletDetailsRequest;
import com.obmevel.requests.RedeemRechargeRequest;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.OtpReader;
import com.obmevel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements OTPListener {
    private EditText mobileNumField;
    private Spinner operatorSpinner;
    private Spinner regionSpinner;
    private LinearLayout rechargePlansLayout;
    private ScrollView rechargeLayout;
    private Button redeemButton;
    private LinearLayout redeemAmountLayout;
    private EditText redeemAmountField;
    LinearLayout mainLayout;
    TextView availBalanceText;
    private RadioGroup paymentTypeGroup;
    Context context;
    SharedPreferences prefs;
    /**
     * Null until a stored or fetched balance string is parsed. The redeem click compares it with
     * amount, and a value of 0 locks recharging.
     */
    Double balance;
    /**
     * isPostPaid and isPrePaid are set only by the payment-type radio group, always to opposite
     * values. Both stay false until the user picks one, and the redeem click refuses to proceed in
     * that state.
     */
    boolean isPostPaid;
    boolean isPrePaid;
    /**
     * Set when a spinner pick or the server's current operator or region matches an entry.
     * Choosing prepaid refetches plans only if either of these flags is true.
     */
    boolean operatorSelected;
    boolean regionSelected;
    /**
     * Label lists that back the two spinner adapters. Each starts with its placeholder, which
     * loadWalletDetails clears before adding server names, so edits here must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<String> operatorLabels;
    ArrayAdapter<String> operatorAdapter;
    ArrayList<String> regionLabels;
    ArrayAdapter<String> regionAdapter;
    /**
     * Parsed records that the spinner listeners search by name to turn a selected label back into
     * the operator or region object sent with requests. loadWalletDetails adds to them.
     */
    ArrayList<OperatorListData> operators = new ArrayList<>();
    ArrayList<RegionListData> regions = new ArrayList<>();
    String operatorName;
    String regionName;
    OperatorListData selectedOperator;
    RegionListData selectedRegion;
    /**
     * The plan row that is highlighted now, so the next tap can clear its background and tick.
     * showRechargePlans resets it to null whenever it redraws the rows.
     */
    RobotoMediumTextView selectedPlanView;
    ArrayList<RechargePlanData> rechargePlans;
    /**
     * Placeholder labels shown before wallet details arrive. They match no parsed record, so
     * selecting one makes the listeners do nothing.
     */
    private final String operatorPlaceholder = "Network Operator";
    private final String regionPlaceholder = "Location";
    /**
     * Whole-rupee amount sent in the recharge request. It comes from a tapped plan (prepaid) or
     * the typed field (postpaid). 0 means nothing is chosen and the redeem click rejects it.
     */
    int amount;
    TextView referBonusText;
    OtpReader otpReader;
    /**
     * OTP sent with the request. It starts null, is set by redeemWithOtp and is cleared at the top
     * of onRechargeResult, so only the retry that follows a 216 reply carries one.
     */
    String otp;
    /**
     * categoryName, displayCategory and rechargePlanDescription are copied from the tapped plan.
     * They go into the recharge request and the success or failure analytics, and
     * showRechargePlans resets them to null.
     */
    String categoryName;
    String displayCategory;
    CustomDialog otpDialog;
    String rechargePlanDescription;
    ProgressDialog progressDialog;
    private TextView cashbackTextFirst;
    private TextView cashbackTextSecond;
    /**
     * True only between a code 216 recharge reply and the next recharge reply. redeemWithOtp and
     * otpTimeoutTask ignore OTPs while it is false.
     */
    Boolean awaitingOtp;
    /**
     * Recreated in each onCreate on the main thread, so otpTimeoutTask runs on the UI thread and
     * can touch views and dialogs.
     */
    private static Handler uiHandler;
    ImageView walletImage;
    /**
     * Loaded from the "OtpAutoOrManual" preference, default true. The OTP timeout shows the manual
     * entry dialog only when this is true.
     */
    boolean otpAutoMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_wallet);
        // Status bar colouring needs API 21 or later, so older devices keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Wallet");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24_dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Kept so that listeners and lambdas created below can pass the activity to requests and
        // dialogs.
        context = this;

        availBalanceText = findViewById(R.id.avail_bal);
        mobileNumField = findViewById(R.id.mobile_num);
        operatorSpinner = findViewById(R.id.operator);
        regionSpinner = findViewById(R.id.circle);
        cashbackTextFirst = findViewById(R.id.content_wallet_textview_cashbacktext_first);
        cashbackTextSecond = findViewById(R.id.content_wallet_textview_cashbacktext_second);
        rechargePlansLayout = findViewById(R.id.recharge_plans_layout);
        rechargeLayout = findViewById(R.id.content_wallet_recharge_layout);
        redeemButton = findViewById(R.id.redeem_button);
        mainLayout = findViewById(R.id.main_layout);
        referBonusText = findViewById(R.id.refer_bonus_text);
        walletImage = findViewById(R.id.wallet_image);
        paymentTypeGroup = findViewById(R.id.radioGroup);
        redeemAmountLayout = findViewById(R.id.redeem_amount_layout);
        redeemAmountField = findViewById(R.id.redeem_amount);

        // The SMS OTP reader starts listening for the life of the activity and reports to
        // onOtpReceived. onDestroy stops it.
        otpReader = new OtpReader();
        otpReader.startListening(this);
        otpReader.setListener(this);
        // One shared, non-cancelable spinner dialog is used for every network call. Each result
        // branch below, and lockRecharge, disableRechargePlans and enableRecharge, dismiss it, so
        // any new request path must dismiss it too or the screen stays blocked.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Created on the main thread, so Runnables posted to it run on the UI thread.
        uiHandler = new Handler();
        amount = 0;
        awaitingOtp = false;

        // Each spinner starts with a single placeholder item until loadWalletDetails replaces the
        // list.
        operatorLabels = new ArrayList<>();
        operatorLabels.add(operatorPlaceholder);
        operatorAdapter = new ArrayAdapter<>(this, R.layout.operator_spinner_item, operatorLabels);
        operatorSpinner.setAdapter(operatorAdapter);

        regionLabels = new ArrayList<>();
        regionLabels.add(regionPlaceholder);
        regionAdapter = new ArrayAdapter<>(this, R.layout.operator_spinner_item, regionLabels);
        regionSpinner.setAdapter(regionAdapter);

        // A Spinner reports a selection when it is first laid out and when setSelection is called
        // from code. The listeners act only after onUserInteraction has set this flag, so those
        // early selections do not trigger plan fetches.
        userInteracted = false;
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // The selected label is matched against operator names without regard to case. The
                // placeholder matches nothing, so selecting it leaves selectedOperator unchanged.
                if (userInteracted) {
                    for (OperatorListData operator : operators) {
                        if (operator.getName().equalsIgnoreCase(parent.getSelectedItem().toString())) {
                            selectedOperator = operator;
                            // Plans are fetched only when a region is also known and the user has
                            // chosen prepaid. Postpaid uses the typed amount and needs no plan
                            // list.
                            if (selectedRegion != null) {
                                operatorSelected = true;
                                if(isPrePaid) {
                                    progressDialog.show();
                                    GetPacksWithOperatorRequest packsRequest = new GetPacksWithOperatorRequest(context, selectedOperator, selectedRegion);
                                    // On code 200 the plan area is enabled and redrawn, and
                                    // showRechargePlans dismisses the dialog. Any other code shows
                                    // the server message as a toast, and an empty reply or bad
                                    // JSON greys out the plans. Each of these branches dismisses
                                    // the progress dialog itself.
                                    packsRequest.resultListener = result -> {
                                        if (result != null && !TextUtils.isEmpty(result)) {
                                            try {
                                                final JSONObject response = new JSONObject(result);

                                                String message = response.getString("message");
                                                int code = response.getInt("code");

                                                try {
                                                    AnalyticsGA google = AnalyticsGA.getInstance();
                                                    final Map<String, String> paramsMap = new HashMap<>();

                                                    if (code == 200) {
                                                        paramsMap.put("browse recharge packs", "browse");
                                                        google.trackEventIfNamed(1, AnalyticsGA.browsedRechargeOptions, paramsMap);

                                                        enableRecharge();
                                                        showRechargePlans(response);
                                                    } else {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                                        disableRechargePlans();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    disableRechargePlans();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                disableRechargePlans();
                                            }
                                        } else {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Toast.makeText(getApplicationContext(), "Details not fetched", Toast.LENGTH_SHORT).show();
                                            disableRechargePlans();
                                        }
                                    };
                                    packsRequest.execute();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Mirrors the operator listener with the roles swapped. A region pick fetches
                // plans only when an operator is already known and prepaid is chosen, and handles
                // the reply the same way.
                if(userInteracted) {
                    for (RegionListData region : regions) {
                        if (region.getName().equalsIgnoreCase(parent.getSelectedItem().toString())) {
                            selectedRegion = region;
                            if (selectedOperator != null) {
                                regionSelected = true;
                                if(isPrePaid) {
                                    progressDialog.show();
                                    GetPacksWithOperatorRequest packsRequest = new GetPacksWithOperatorRequest(context, selectedOperator, selectedRegion);
                                    // Same reply handling as the operator listener: code 200
                                    // enables and draws plans, while every other outcome dismisses
                                    // the dialog and greys the plans.
                                    packsRequest.resultListener = result -> {
                                        if (result != null && !TextUtils.isEmpty(result)) {
                                            try {
                                                final JSONObject response = new JSONObject(result);

                                                String message = response.getString("message");
                                                int code = response.getInt("code");

                                                try {
                                                    AnalyticsGA google = AnalyticsGA.getInstance();
                                                    final Map<String, String> paramsMap = new HashMap<>();

                                                    if (code == 200) {
                                                        paramsMap.put("browse recharge packs", "browse");
                                                        google.trackEventIfNamed(1, AnalyticsGA.browsedRechargeOptions, paramsMap);

                                                        enableRecharge();
                                                        showRechargePlans(response);
                                                    } else {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                                        disableRechargePlans();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    if (progressDialog != null && progressDialog.isShowing()) {
                                                        progressDialog.dismiss();
                                                    }
                                                    disableRechargePlans();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                disableRechargePlans();
                                            }
                                        } else {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            Toast.makeText(getApplicationContext(), "Details not fetched", Toast.LENGTH_SHORT).show();
                                            disableRechargePlans();
                                        }
                                    };
                                    packsRequest.execute();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The field starts with the user's stored mobile number. The recharge request does not
        // take the field's text.
        final String userMobileNumber = SecureSharedPrefUtil.getUserMobileNo(this);
        mobileNumField.setText(userMobileNumber);
        otpAutoMode = prefs.getBoolean("OtpAutoOrManual", true);
        // The cached balance from the last fetch is shown at once, before onResume's fetch
        // refreshes it. For example, a stored "150.00" parses to 150.0 and shows as "Rs.150.00".
        String balanceString = prefs.getString(Common.balanceKey, null);
        if (!TextUtils.isEmpty(balanceString)) {
            balance = Double.valueOf(balanceString);
            availBalanceText.setText("Rs." + balanceString);
            updateWalletImage();
            // A zero balance locks the recharge controls through lockRecharge. Any other
            // value shows the recharge form and hides the cashback texts.
            if(balance == 0) {
                lockRecharge();
            } else {
                rechargeLayout.setVisibility(View.VISIBLE);
                cashbackTextFirst.setVisibility(View.GONE);
                cashbackTextSecond.setVisibility(View.GONE);
            }
        }

        // The two branches differ only in where amount comes from: postpaid parses the text field,
        // prepaid relies on the last plan tap.
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPostPaid) {
                    try {
                        // An empty or non-numeric field makes parseInt throw
                        // NumberFormatException. The empty catch below ignores it, so the tap has
                        // no visible effect.
                        amount = Integer.parseInt(redeemAmountField.getText().toString());
                        if(!isPrePaid && !isPostPaid) {
                            Toast.makeText(WalletActivity.this, "Please select Pre-paid or Post-paid plan", Toast.LENGTH_SHORT).show();
                        } else if(amount == 0) {
                            Toast.makeText(WalletActivity.this, "Please select an amount", Toast.LENGTH_SHORT).show();
                        } else if(balance > 0.0 && balance >= amount) {
                            Common.isStopped = false;
                            progressDialog.show();
                            // otp is null on this first attempt. A code 216 reply then starts the
                            // OTP wait, and redeemWithOtp resends the same details with the OTP.
                            RedeemRechargeRequest request = new RedeemRechargeRequest(context, isPostPaid, amount, selectedOperator, selectedRegion, otp, categoryName, displayCategory);
                            request.resultListener = result -> onRechargeResult(result);
                            request.execute();
                        } else {
                            Toast.makeText(WalletActivity.this, "You don't have sufficient balance to recharge", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){
                    }

                } else {
                    // Prepaid path: amount is 0 until a plan row is tapped, and it is reset to 0
                    // each time the plans are redrawn.
                    if(!isPrePaid && !isPostPaid) {
                        Toast.makeText(WalletActivity.this, "Please select Pre-paid or Post-paid plan", Toast.LENGTH_SHORT).show();
                    } else if(amount == 0) {
                        Toast.makeText(WalletActivity.this, "Please select an amount", Toast.LENGTH_SHORT).show();
                    } else if(balance > 0.0 && balance >= amount) {
                        Common.isStopped = false;
                        progressDialog.show();
                        RedeemRechargeRequest request = new RedeemRechargeRequest(context, isPostPaid, amount, selectedOperator, selectedRegion, otp, categoryName, displayCategory);
                        request.resultListener = result -> onRechargeResult(result);
                        request.execute();
                    } else {
                        Toast.makeText(WalletActivity.this, "You don't have sufficient balance to recharge", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.post_paid:
                        // Switching to postpaid removes the plan rows and shows the amount field.
                        // The postpaid redeem path reads its amount from that field.
                        rechargePlansLayout.removeAllViews();
                        isPostPaid = true;
                        isPrePaid = false;
                        redeemAmountLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.pre_paid:
                        redeemAmountLayout.setVisibility(View.GONE);
                        isPostPaid = false;
                        isPrePaid = true;
                        // Plans are fetched again on switching to prepaid only if an operator or
                        // region was already selected. loadWalletDetails falls back to the first
                        // operator and region, so both selections are normally set by then.
                        if(operatorSelected || regionSelected) {
                            progressDialog.show();
                            GetPacksWithOperatorRequest packsRequest = new GetPacksWithOperatorRequest(context, selectedOperator, selectedRegion);
                            // Same reply handling as the spinner listeners: code 200 enables and
                            // draws the plans, and every other outcome dismisses the dialog and
                            // greys the plans.
                            packsRequest.resultListener = result -> {
                                if (result != null && !TextUtils.isEmpty(result)) {
                                    try {
                                        final JSONObject response = new JSONObject(result);

                                        String message = response.getString("message");
                                        int code = response.getInt("code");

                                        try {
                                            AnalyticsGA google = AnalyticsGA.getInstance();
                                            final Map<String, String> paramsMap = new HashMap<>();

                                            if (code == 200) {
                                                paramsMap.put("browse recharge packs", "browse");
                                                google.trackEventIfNamed(1, AnalyticsGA.browsedRechargeOptions, paramsMap);

                                                enableRecharge();
                                                showRechargePlans(response);
                                            } else {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                                disableRechargePlans();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            disableRechargePlans();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        disableRechargePlans();
                                    }
                                } else {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(getApplicationContext(), "Details not fetched", Toast.LENGTH_SHORT).show();
                                    disableRechargePlans();
                                }
                            };
                            packsRequest.execute();
                        }
                        break;
                }
            }
        });
        // Records a view of the wallet screen with the analytics helper once per onCreate.
        AnalyticsGA.getInstance().logScreenView(AnalyticsGA.walletScreen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches wallet details again, so returning from another screen refreshes
        // the balance, the lists and the plans.
        progressDialog.show();
        GetWalletDetailsRequest request = new GetWalletDetailsRequest(context);
        request.resultListener = result -> {
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    final JSONObject response = new JSONObject(result);

                    String message = response.getString("message");
                    int code = response.getInt("code");

                    try {
                        AnalyticsGA google = AnalyticsGA.getInstance();
                        final Map<String, String> paramsMap = new HashMap<>();

                        // On success the plan controls are enabled first, then loadWalletDetails
                        // fills the screen. loadWalletDetails may still lock it again if the
                        // balance is zero.
                        if (code == 200) {
                            paramsMap.put("browse recharge packs", "browse");
                            google.trackEventIfNamed(1, AnalyticsGA.browsedRechargeOptions, paramsMap);

                            enableRecharge();
                            loadWalletDetails(response);
                        } else if(code == 401) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(getString(R.string.is_logged_in), false);
                            editor.commit();
                            prefs.edit().putString(getString(R.string.client_key), "").commit();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Common.keyA, false).commit();
                            Utils.showOxigenDialog(this, "Info", message, true);
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Utils.showOxigenDialog(this, "Info", message, false);
                            lockRecharge();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        lockRecharge();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    lockRecharge();
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Details not fetched", Toast.LENGTH_SHORT).show();
                lockRecharge();
            }
        };
        request.execute();
    }

    @Override
    public final String getScreenName() {
        return "Wallet Screen";
    }

    /**
     * Always shows the same logo drawable, whatever the balance.
     */
    final void updateWalletImage() {
        balance.doubleValue();
        walletImage.setImageDrawable(getResources().getDrawable(R.drawable.oxizen_logo));
    }

    /**
     * Set by onUserInteraction and never cleared. It gates both spinner listeners.
     */
    boolean userInteracted;

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userInteracted = true;
    }

    @Override
    public final void onOtpReceived(String otp) {
        uiHandler.removeCallbacks(otpTimeoutTask);
        redeemWithOtp(otp);
    }

    final void redeemWithOtp(String otp) {
        // OTPs are ignored unless a 216 reply is pending, so an SMS that arrives outside a
        // recharge does nothing. The retry reuses amount, operator, region and category from the
        // first attempt, so those fields must stay unchanged while the OTP is awaited.
        if (awaitingOtp && !TextUtils.isEmpty(otp)) {
            this.otp = otp;
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            RedeemRechargeRequest request = new RedeemRechargeRequest(context, isPostPaid, amount, selectedOperator, selectedRegion, this.otp,
                    categoryName, displayCategory);
            request.resultListener = result -> onRechargeResult(result);
            request.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the timeout keeps it from building a dialog on a destroyed activity. Stopping
        // the reader ends SMS listening that began in onCreate.
        super.onDestroy();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        uiHandler.removeCallbacks(otpTimeoutTask);
        otpReader.stopListening();
    }

    /**
     * Expects "results" to hold "wallet", "profile", "mobileOperator", "operators", "regions" and
     * "rechargePlans". A missing key or wrong type throws JSONException, whose handler only
     * dismisses the dialog, so the screen keeps whatever was filled in before the failure.
     */
    final void loadWalletDetails(JSONObject data) {
        try {
            final JSONObject results = data.getJSONObject("results");
            final JSONObject wallet = results.getJSONObject("wallet");
            final JSONObject profile = results.getJSONObject("profile");
            String referBonus = profile.getString("referralBonus");
            // The referral line is updated only when the bonus parses to a positive integer. "0",
            // "" or a non-number leaves the existing text alone.
            if (!TextUtils.isEmpty(referBonus)) {
                try {
                    if (Integer.parseInt(referBonus) > 0) {
                        referBonusText.setText("(You will earn " + getResources().getString(R.string.Rs)+ " " + referBonus + " by referring a friend)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final String balance_new = wallet.getString("balance");

            // The balance string is saved so that the next onCreate can show it before any fetch.
            if (!TextUtils.isEmpty(balance_new)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(Common.balanceKey, wallet.getString("balance"));
                editor.commit();
                balance = Double.valueOf(wallet.getString("balance"));
                availBalanceText.setText("Rs." + wallet.getString("balance"));
                updateWalletImage();
                // A balance such as "0.00" parses to 0.0, which locks the form and returns early.
                // The spinners and plans are then not filled on this call.
                if(balance == 0) {
                    lockRecharge();
                    return;
                } else {
                    // Any other balance undoes the layout fade and disabled spinners set by
                    // lockRecharge. enableRecharge, called before this method, has already
                    // restored the redeem button.
                    mainLayout.setAlpha(1.0f);
                    operatorSpinner.setEnabled(true);
                    regionSpinner.setEnabled(true);
                    rechargeLayout.setVisibility(View.VISIBLE);
                    cashbackTextFirst.setVisibility(View.GONE);
                    cashbackTextSecond.setVisibility(View.GONE);
                }
            }

            // The server's current operator and region names are used to preselect matching
            // spinner entries.
            final JSONObject activeOperator = results.getJSONObject("mobileOperator");
            operatorName = activeOperator.getString("operator");
            regionName = activeOperator.getString("region");

            // Clearing the labels removes the placeholders, so after this call the spinner entries
            // are server names only.
            operatorLabels.clear();
            regionLabels.clear();

            final JSONArray operatorsData = results.getJSONArray("operators");
            for (int i = 0; i < operatorsData.length(); i++) {
                final OperatorListData operator = OperatorListData.parse(operatorsData.getJSONObject(i));
                operators.add(operator);
                operatorLabels.add(operator.getName());
                // The match ignores case. Because the label was just appended, indexOf finds the
                // last position, for example index 2 for the third operator.
                if (operatorName.equalsIgnoreCase(operator.getName())) {
                    selectedOperator = operator;
                    operatorSpinner.setSelection(operatorLabels.indexOf(operator.getName()));
                    operatorSelected = true;
                }
            }

            // When no operator name matched and nothing set one before, the first parsed operator
            // is used. Spinner index 0 also shows that operator, but operatorSelected stays false.
            if (selectedOperator == null) {
                // Select first operator
                selectedOperator = operators.get(0);
            }

            final JSONArray regionsData = results.getJSONArray("regions");
            for (int i = 0; i < regionsData.length(); i++) {
                final RegionListData region = RegionListData.parse(regionsData.getJSONObject(i));
                regions.add(region);
                regionLabels.add(region.getName());
                if (regionName.equalsIgnoreCase(region.getName())) {
                    selectedRegion = region;
                    regionSpinner.setSelection(regionLabels.indexOf(region.getName()));
                    regionSelected = true;
                }
            }

            // The same fallback applies to regions: the first parsed region is used, and
            // regionSelected is not set.
            if (selectedRegion == null) {
                // Select first region
                selectedRegion = regions.get(0);
            }

            // Notifying after both lists are rebuilt makes the spinners show the new names.
            operatorAdapter.notifyDataSetChanged();
            regionAdapter.notifyDataSetChanged();

            // The plans come from the same "results" object, so plans for the server's current
            // operator and region are drawn without a separate fetch.
            showRechargePlans(results);
        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Parses "rechargePlans" and rebuilds the plan area as one section per display category, in
     * the order each category first appears. For example, plans in categories Topup, Data, Topup
     * give two sections, with two plans under Topup. An empty array greys the plans, and a missing
     * key only dismisses the dialog.
     */
    final void showRechargePlans(JSONObject results) {
        try {
            final JSONArray plans = results.getJSONArray("rechargePlans");
            if (plans != null && plans.length() != 0) {
                // The list is rebuilt from scratch, so rows and tap handlers only ever point to
                // plans from the latest reply.
                rechargePlans = new ArrayList<>();
                ArrayList<String> displayCategoryArray = new ArrayList<>();
                for (int i = 0; i < plans.length(); i++) {
                    final RechargePlanData plan = RechargePlanData.parse(plans.getJSONObject(i));
                    rechargePlans.add(plan);
                    displayCategoryArray.add(plan.getDisplayCategory());
                }
                if (rechargePlans != null && rechargePlans.size() > 0) {
                    // Clearing the old rows also clears the chosen plan, amount and category, so a
                    // plan from an earlier list cannot be sent by mistake.
                    rechargePlansLayout.removeAllViews();
                    selectedPlanView = null;
                    amount = 0;
                    categoryName = null;
                    WalletActivity.this.displayCategory = null;
                    rechargePlanDescription = null;
                    // Removes duplicate categories while keeping their first-seen order. Each
                    // remaining category becomes one section header.
                    ArrayList<String> displayCategories = new ArrayList<>();
                    for (String displayCategory : displayCategoryArray) {
                        if (!displayCategories.contains(displayCategory)) {
                            displayCategories.add(displayCategory);
                        }
                    }
                    final int dpi = getResources().getDisplayMetrics().densityDpi;
                    for (String displayCategory : displayCategories) {
                        // Each section is inflated without being attached, filled with rows, and
                        // then added to rechargePlansLayout below.
                        final View recharge_pack = getLayoutInflater().inflate(R.layout.recharge_pack_layout, rechargePlansLayout, false);
                        final RobotoRegularTextView headerText = recharge_pack.findViewById(R.id.header_text);
                        headerText.setText(displayCategory);

                        recharge_pack.setBackgroundColor(Color.TRANSPARENT);
                        final LinearLayout talktimeLayout = recharge_pack.findViewById(R.id.talktime_recharge_layout);
                        // Every plan is checked against every category, ignoring case, so each
                        // plan appears under its own category heading.
                        for (final RechargePlanData plan : rechargePlans) {
                            if (plan.getDisplayCategory().equalsIgnoreCase(displayCategory)) {
                                // Each row has its own GradientDrawable, which is set up as a
                                // bordered grey box only when that row is tapped.
                                final GradientDrawable drawable = new GradientDrawable();
                                final RobotoMediumTextView planView = new RobotoMediumTextView(this);
                                // A divider view is added after each plan row.
                                final View lineView = new View(this);
                                lineView.setBackgroundColor(Color.parseColor("#000000"));
                                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                                lineParams.setMargins(17, 8, 0, 0);
                                lineView.setLayoutParams(lineParams);
                                LinearLayout.LayoutParams planParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                planParams.setMargins(17, 13, 0, 0);
                                planView.setLayoutParams(planParams);
                                planView.setBackgroundColor(Color.TRANSPARENT);
                                // Row text has the form "description @ <rupee symbol> amount".
                                // rechargePlanDescription stores the same text when the row is
                                // tapped.
                                planView.setText(plan.getDescription() + " @ " + getResources().getString(R.string.Rs) + " " + plan.getAmount());
                                planView.setTextColor(Color.parseColor("#de333333"));
                                planView.setTextSize(16.0f);
                                planView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                                planView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Clearing the previous row's background and tick keeps
                                        // exactly one row highlighted.
                                        if (selectedPlanView != null) {
                                            selectedPlanView.setBackgroundColor(Color.TRANSPARENT);
                                            selectedPlanView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                        }
                                        RobotoMediumTextView rechargeAmount = (RobotoMediumTextView) view;
                                        drawable.setShape(GradientDrawable.RECTANGLE);
                                        drawable.setStroke(3, getResources().getColor(R.color.actionbar_background));
                                        drawable.setColor(Color.parseColor("#ececec"));
                                        rechargeAmount.setBackgroundDrawable(drawable);
                                        Drawable right_tick_mark = getResources().getDrawable(R.drawable.right_tick_mark);
                                        // setCompoundDrawablesWithIntrinsicBounds, called next,
                                        // sets the tick's bounds from its intrinsic size.
                                        right_tick_mark.setBounds(17, 13, 0, 0);
                                        rechargeAmount.setCompoundDrawablesWithIntrinsicBounds(null, null, right_tick_mark, null);
                                        rechargeAmount.setCompoundDrawablePadding(5);
                                        selectedPlanView = rechargeAmount;
                                        // The plan amount must be an integer string. For example,
                                        // "199" gives amount 199, which the redeem click then
                                        // checks against the balance.
                                        amount = Integer.parseInt(plan.getAmount());
                                        WalletActivity.this.displayCategory = plan.getDisplayCategory();
                                        categoryName = plan.getCategoryName();
                                        rechargePlanDescription = plan.getDescription() + " @ " + getResources().getString(R.string.Rs) + " " + plan.getAmount();
                                    }
                                });
                                talktimeLayout.addView(planView);
                                talktimeLayout.addView(lineView);
                            }
                        }
                        // The dialog is dismissed once the first section is built. The isShowing
                        // check makes the later passes harmless.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        rechargePlansLayout.addView(recharge_pack);
                    }
                }
            } else {
                disableRechargePlans();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posted by onRechargeResult after a code 216 reply and run after OTPActivity.timeoutMillis.
     * It acts only if an OTP is still awaited and none has arrived. It detaches the SMS listener
     * so a late SMS cannot send a second request, then offers manual entry if otpAutoMode is on.
     */
    private Runnable otpTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (awaitingOtp && TextUtils.isEmpty(WalletActivity.this.otp)) {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                otpReader.setListener(null);
                if(otpAutoMode){
                    otpDialog = new CustomDialog(context);
                    if (!otpDialog.isShowing()) {
                        otpDialog.setContentView(R.layout.change_num_dialog);
                        TextView okButton = otpDialog.findViewById(R.id.okButton);
                        TextView tipText = otpDialog.findViewById(R.id.tipText);
                        TextView cancelButton = otpDialog.findViewById(R.id.cancelButton);
                        final EditText text = otpDialog.findViewById(R.id.change_num_text);
                        text.setHint("Enter OTP");
                        // Entry is limited to 6 characters. An empty field gives a toast and keeps
                        // the dialog open.
                        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancelling closes the dialog without changing awaitingOtp or
                                // sending a request.
                                otpDialog.dismiss();
                            }
                        });
                        okButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    final String otp = String.valueOf(text.getText());

                                    if (TextUtils.isEmpty(text.getText().toString())) {
                                        Toast.makeText(context, "Please enter otp", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The typed OTP goes through the same redeemWithOtp path
                                        // as an SMS OTP, which resends the original recharge
                                        // details.
                                        redeemWithOtp(otp);
                                        otpDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The dialog cannot be dismissed by back or an outside touch. Only OK with
                        // text, or Cancel, closes it.
                        otpDialog.setCancelable(false);
                        otpDialog.show();
                    }
                }
            }
        }
    };

    public void onRechargeResult(String result) {
        // Each reply clears the OTP state first. Only the 216 branch below sets awaitingOtp again,
        // so an OTP can never be reused for a later request.
        otp = null;
        awaitingOtp = false;
        if (result != null && !TextUtils.isEmpty(result)) {
            try {
                WalletActivity.class.getSimpleName();
                final JSONObject response = new JSONObject(result);
                String message = response.getString("message");
                int code = response.getInt("code");
                try {
                    AnalyticsGA google = AnalyticsGA.getInstance();
                    final Map<String, String> paramsMap = new HashMap<>();
                    // Success records analytics with the user's number, operator, region, category
                    // and plan, then fetches the new balance. The progress dialog stays up until
                    // that second request returns.
                    if (code == 200) {
                        paramsMap.put("recharge success mobileNo", SecureSharedPrefUtil.getUserMobileNo(this));
                        paramsMap.put("recharge success operator", selectedOperator.getName());
                        paramsMap.put("recharge success region", selectedRegion.getName());
                        paramsMap.put("recharge success category", displayCategory);
                        paramsMap.put("recharge success recharge plan", rechargePlanDescription);
                        google.trackEventIfNamed(3, AnalyticsGA.rechargeSuccess, paramsMap);

                        // Postpaid success sends two category events and two property events keyed
                        // by the postpaid constants and the operator name. Prepaid success uses
                        // the plan description and display category instead.
                        if(isPostPaid) {
                            google.sendCategoryEvent(AnalyticsGA.recharges, selectedOperator.getName(), AnalyticsGA.postpaidBill, amount);
                            final JSONObject properties = new JSONObject();
                            try{
                                properties.put(AnalyticsGA.postpaidBill, amount);
                                properties.put(AnalyticsGA.operatorName, selectedOperator.getName());
                                AnalyticsGA.getInstance().trackEvent(properties, AnalyticsGA.recharges, 3);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            google.sendCategoryEvent(AnalyticsGA.recharges, AnalyticsGA.postpaidRecharge, selectedOperator.getName(), amount);
                            final JSONObject paidUserProperties = new JSONObject();
                            try{
                                paidUserProperties.put(AnalyticsGA.postpaidRecharge, amount);
                                paidUserProperties.put(AnalyticsGA.operatorName, selectedOperator.getName());
                                AnalyticsGA.getInstance().trackEvent(paidUserProperties, AnalyticsGA.recharges, 3);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }

                            WalletActivity.class.getSimpleName();
                            new StringBuilder().append(AnalyticsGA.recharges).append("\n").append(AnalyticsGA.postpaidRecharge).append("\n").append(selectedOperator.getName()).append("\n").append(amount);

                        } else {
                            google.sendCategoryEvent(AnalyticsGA.recharges, selectedOperator.getName(), rechargePlanDescription, amount);
                            final JSONObject prepaidProperties = new JSONObject();
                            try{
                                prepaidProperties.put(AnalyticsGA.prepaidRecharge, amount);
                                prepaidProperties.put(AnalyticsGA.operatorName, selectedOperator.getName());
                                prepaidProperties.put(AnalyticsGA.planDescription, rechargePlanDescription);
                                AnalyticsGA.getInstance().trackEvent(prepaidProperties, AnalyticsGA.recharges, 3);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            google.sendCategoryEvent(AnalyticsGA.recharges, AnalyticsGA.prepaidRecharge, displayCategory, amount);
                            final JSONObject paidUserProperties = new JSONObject();
                            try{
                                paidUserProperties.put(AnalyticsGA.prepaidRecharge, displayCategory);
                                paidUserProperties.put(AnalyticsGA.planAmount, amount);
                                AnalyticsGA.getInstance().trackEvent(paidUserProperties, AnalyticsGA.recharges, 3);
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }

                            WalletActivity.class.getSimpleName();
                            new StringBuilder().append(AnalyticsGA.recharges).append("\n").append(selectedOperator.getName()).append("\n").append(displayCategory).append("\n").append(amount).append("\n").append(rechargePlanDescription);
                        }

                        // The success message is passed into the balance request and comes back as
                        // message1, which the success dialog shows once the new balance is stored.
                        GetBalanceRequest getBalanceRequest = new GetBalanceRequest(this, message);
                        getBalanceRequest.resultListener = (result1, message1) -> {
                            // The raw balance reply goes to Utils.handleCappingResponse before
                            // anything else, whenever prefs is set.
                            if (prefs != null) {
                                Utils.handleCappingResponse(WalletActivity.this, prefs, result1);
                            }
                            if(progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (result1 != null && !TextUtils.isEmpty(result1)) {
                                try {
                                    final JSONObject response1 = new JSONObject(result1);
                                    String message2 = response1.getString("message");
                                    int code1 = response1.getInt("code");

                                    if (code1 == 200) {
                                        try {
                                            // On code 200 both "balance" and "obmevelBalance" are
                                            // saved to preferences. The balance field and label
                                            // change only when the new balance string is not
                                            // empty.
                                            final JSONObject walletData = response1.getJSONObject("wallet");
                                            final String balance1 = walletData.getString("balance");
                                            final String obmevelBalance = walletData.getString("obmevelBalance");
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString(Common.balanceKey, balance1);
                                            editor.putString(Common.obmevelBalanceKey, obmevelBalance);
                                            editor.commit();

                                            updateWalletImage();

                                            if(!TextUtils.isEmpty(balance1)) {
                                                availBalanceText.setText("Rs." + balance1);
                                                balance = Double.valueOf(balance1);
                                            }

                                            Utils.showOxigenDialog(WalletActivity.this, "Recharge Successful!", message1, false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        getBalanceRequest.execute();
                    } else if(code == 216) {
                        awaitingOtp = true;
                        uiHandler.postDelayed(otpTimeoutTask, OTPActivity.timeoutMillis);
                    } else {
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        paramsMap.put("recharge failed mobileNo", SecureSharedPrefUtil.getUserMobileNo(this));
                        paramsMap.put("recharge failed operator", selectedOperator.getName());
                        paramsMap.put("recharge failed region", selectedRegion.getName());
                        paramsMap.put("recharge failed category", displayCategory);
                        paramsMap.put("failed success recharge plan", rechargePlanDescription);
                        paramsMap.put("recharge failed reason", message);
                        paramsMap.put("recharge failed error code", String.valueOf(code));
                        google.trackEventIfNamed(3, AnalyticsGA.rechargeFailed, paramsMap);
                        Utils.showOxigenDialog(this, "Info", message, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // An empty or null reply is reported with a fixed failure message, and no analytics
            // event is sent.
            Utils.showOxigenDialog(this, "Info", "Recharge Unsuccessful!", false);
        }
    }

    /**
     * Locks the whole form: the layout, button and plans are faded, the button and spinners are
     * disabled, and the recharge form is hidden (INVISIBLE keeps its space) in favour of the
     * cashback texts. loadWalletDetails undoes the layout part when a non-zero balance arrives,
     * and enableRecharge undoes the button part.
     */
    final void lockRecharge(){
        mainLayout.setAlpha(0.2f);
        redeemButton.setAlpha(0.2f);
        redeemButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        cashbackTextFirst.setAlpha(0.54f);
        cashbackTextSecond.setAlpha(0.54f);
        redeemButton.setClickable(false);
        operatorSpinner.setEnabled(false);
        regionSpinner.setEnabled(false);
        rechargePlansLayout.setAlpha(0.2f);
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        rechargeLayout.setVisibility(View.INVISIBLE);
        cashbackTextFirst.setVisibility(View.VISIBLE);
        cashbackTextSecond.setVisibility(View.VISIBLE);
    }

    /**
     * Greys only the plan area and the redeem button, leaving the spinners usable so the user can
     * try another operator or region.
     */
    final void disableRechargePlans() {
        redeemButton.setAlpha(0.2f);
        redeemButton.setClickable(false);
        redeemButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        rechargePlansLayout.setAlpha(0.2f);
        rechargePlansLayout.setEnabled(false);

        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reverses disableRechargePlans for the button and plan area. It does not touch the main
     * layout fade or the spinners, which lockRecharge also changes.
     */
    final void enableRecharge(){
        rechargePlansLayout.setEnabled(true);
        redeemButton.setAlpha(1.0f);
        redeemButton.setBackgroundColor(ContextCompat.getColor(context, R.color.continue_btn));
        rechargePlansLayout.setAlpha(1.0f);
        redeemButton.setClickable(true);

        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
