/*
 * Displays the user's referral text and code, plus a row of app icons that send a referral
 * message. onCreate builds the toolbar and the overflow popup, then reads cached referral values
 * from default SharedPreferences. When online, it requests fresh values from the server, writes
 * them back to preferences, re-reads them and calls showReferralData; when offline, it shows the
 * cached values if all are present. It then finds apps that handle a plain-text ACTION_SEND and
 * adds icons through addShareIcon in three passes: preferred packages, a second package list, then
 * any other app, with the later two passes filling toward three icons. A tap shares
 * referralShareText only after showReferralData has set referDataLoaded.
 */
package com.obmevel;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.requests.GetReferCodeAndAmountRequest;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.StringEscapeUtils;
import com.obmevel.utils.Utils;
import com.obmevel.view.MyAccount;
import com.obmevel.view.SearchFilterActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriendActivity extends BaseActivity {
    private static final String TAG = VideoDetailExoActivity.class.getSimpleName();
    LinearLayout referCodeLayout;
    LinearLayout referIconsLayout;
    TextView referCodeView;
    /**
     * appIcon, iconsParent and iconView are reassigned on every addShareIcon call, so after
     * onCreate they refer only to the last icon added.
     */
    Drawable appIcon;
    View iconsParent;
    ImageView iconView;
    ProgressBar loadingProgressBar;
    RelativeLayout referralProgressLayout;
    LinearLayout referralCodeLayout;
    /**
     * Set only in showReferralData. Share icons ignore taps until it is true, so nothing is
     * shared before referral data has been shown from the cache or the server.
     */
    boolean referDataLoaded = false;
    /**
     * Looked up with the same layout id as referralTextView, so both fields refer to one view.
     */
    TextView referralCodeTextView;


    /**
     * Replaced by a new container on each addShareIcon call; each click listener is attached to
     * its own container.
     */
    LinearLayout iconContainer;
    /**
     * Incremented by addShareIcon before anything else. The second and third passes in onCreate
     * run only while it is below three and stop as soon as it reaches three.
     */
    int iconCount = 0;
    /**
     * Set to this activity at the start of onCreate and used for the network check, the request,
     * and string lookups in callbacks.
     */
    Context context5;
    /**
     * Overwritten in onCreate by a preferences read that defaults to null, so it is null when
     * nothing is cached.
     */
    String referralText = "";
    TextView referralTextView;

    private Toolbar toolbar;
    /**
     * referCode and referAmount are null when not cached. referAmount must parse as an int in
     * showReferralData; otherwise that method falls back to showReferralText.
     */
    String referCode;
    String referAmount;
    SharedPreferences preferences;


    @Override
    protected void onResume() {
        super.onResume();
        try {
            AnalyticsGA.getInstance().startScreenTracking();
            JSONObject properties = new JSONObject();
            try {
                properties.put("ScreenName", AnalyticsGA.referralScreen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsGA.getInstance().trackEvent(properties, "Screens", 1);
        } catch (Exception e) {
        }

        if (popupLayout != null)
            popupLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Anchor view for showAsDropDown when the settings item is tapped.
     */
    View settingsButton;
    /**
     * Inner layout of the most recently inflated settings popup; reassigned on each settings tap.
     */
    RelativeLayout popupLayout;

    @Override
    public final String getScreenName() {
        return "Refer Friend Screen";
    }

    /**
     * Read from SHOW_REFERRAL_CODE_FLAG_KEY, defaulting to false. showReferralData uses it to
     * choose between showing the code and hiding the progress layout.
     */
    boolean showReferralCode = false;
    /**
     * Sent as EXTRA_TEXT when a share icon is tapped. It defaults to an empty string, so a share
     * can send empty text.
     */
    String referralShareText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the network check and the request below use it.
        context5=this;
        setContentView(R.layout.layout_referafriend);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Refer a Friend");

        //Setting toolbar title color
        toolbar.setTitleTextColor(Color.WHITE);

        //setting up toolbar nav icon
        toolbar.setNavigationIcon(R.drawable.selector_arrow_left);
        // The listener is on the whole toolbar, so a tap anywhere on it, not only on the
        // navigation icon, goes back.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReferFriendActivity.this.onBackPressed();
            }
        });

        //Inflate the menu items here
        toolbar.inflateMenu(R.menu.main);

        //Setting Menu and their icons
        Menu menu = toolbar.getMenu();
        settingsButton = findViewById(R.id.action_settings);

        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem settings = menu.findItem(R.id.action_settings);
        MenuItem walletIcon = menu.findItem(R.id.action_wallet);
        search.setIcon(R.drawable.selector_menu_search);
        settings.setIcon(R.drawable.selector_menu_overfow_1);
        Utils.updateWalletMenuIcon(walletIcon, this);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        Intent intentSearchConversation = new Intent(getApplicationContext(), SearchFilterActivity.class);
                        startActivity(intentSearchConversation);
                        break;

                    case R.id.action_wallet:
                        // preferences is assigned further down in onCreate, but menu clicks can
                        // only arrive after onCreate returns, so it is set by then. The wallet
                        // opens only when the logged-in flag is true; otherwise an alert is shown.
                        if (preferences.getBoolean(getString(R.string.is_logged_in), false))
                            startActivity(new Intent(getApplicationContext(), WalletActivity.class));
                        else {
                            Utils.showClosingAlert(ReferFriendActivity.this, context5.getString(R.string.login_to_open_wallet), false);
                        }
                        break;

                    case R.id.action_settings:
                        LayoutInflater layoutInflater
                                = (LayoutInflater) getBaseContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // A new popup is inflated on every settings tap, and popupLayout is
                        // pointed at it so onResume can reset its background.
                        View popupView = layoutInflater.inflate(R.layout.popup, null);
                        popupLayout = (RelativeLayout) popupView.findViewById(R.id.popupLayout);
                        PopupWindow popupWindow = new PopupWindow(
                                popupView,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);

                        // Half-transparent black overlay that fills the screen behind the menu
                        // items.
                        popupView.setBackgroundColor(Color.parseColor("#80000000"));
                        // Any touch on the overlay dismisses the popup. Returning false leaves the
                        // touch unconsumed.
                        popupView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                popupWindow.dismiss();
                                popupLayout.setBackgroundColor(Color.TRANSPARENT);
                                return false;
                            }
                        });

                        LinearLayout linearlaymenuitem1 = (LinearLayout) popupView.findViewById(R.id.share_app);

                        //Share app linear layout will be removed from the popup
                        SharedPreferences referralEnabledFlagPref = PreferenceManager.getDefaultSharedPreferences(ReferFriendActivity.this);
                        boolean referralEnabledFlag = referralEnabledFlagPref.getBoolean(getString(R.string.REFERRAL_ENABLED_KEY), false);
                        // The share item is hidden when the referral flag is false. When it is
                        // shown, it is dimmed to 30% opacity, and tapping it only dismisses the
                        // popup.
                        if (!referralEnabledFlag)
                            linearlaymenuitem1.setVisibility(View.GONE);

                        linearlaymenuitem1.setAlpha(0.3f);

                        linearlaymenuitem1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        LinearLayout linearlaymenuitem2 = (LinearLayout) popupView.findViewById(R.id.rate_app);

                        linearlaymenuitem2.setBackgroundColor(Color.TRANSPARENT);

                        linearlaymenuitem2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // Opens the store listing for this package through the market URI
                                // scheme. If no app handles it, a toast is shown instead of
                                // letting ActivityNotFoundException escape.
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(ReferFriendActivity.this, "Unable to find market app", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        LinearLayout linearlaymenuitem3 = (LinearLayout) popupView.findViewById(R.id.terms);

                        linearlaymenuitem3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                Intent i = new Intent(getApplicationContext(), TermsConditions.class);
                                startActivity(i);
                            }
                        });

                        LinearLayout linearlaymenuitem5 = (LinearLayout) popupView.findViewById(R.id.privacy);

                        linearlaymenuitem5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                Intent intent = new Intent(getApplicationContext(), Privacy.class);
                                startActivity(intent);
                            }
                        });

                        LinearLayout linearlaymenuitem6 = (LinearLayout) popupView.findViewById(R.id.contact_us);
                        linearlaymenuitem6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
                                startActivity(intent);
                            }
                        });

                        LinearLayout linearlaymenuitem4 = (LinearLayout) popupView.findViewById(R.id.lnrAccount);
                        linearlaymenuitem4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                Intent intent = new Intent(getApplicationContext(), MyAccount.class);
                                startActivity(intent);
                            }
                        });

                        // A background drawable, outside-touchable and focusable together let
                        // outside touches and the back key dismiss the window.
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.showAsDropDown(settingsButton, 0, 0);
                        break;
                }
                // Returns false for every item, including the ones it handled.
                return false;
            }
        });

        referCodeLayout = (LinearLayout) findViewById(R.id.refer_code_layout);
        referIconsLayout = (LinearLayout) findViewById(R.id.referafriend_icons);
        referCodeView = (TextView) findViewById(R.id.refercode);
        referralCodeTextView = (TextView) findViewById(R.id.referalcodetext);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_refer_code_progress_bar);
        referralTextView = (TextView) findViewById(R.id.referalcodetext);
        referralProgressLayout = (RelativeLayout) findViewById(R.id.referral_code_progress_layout);
        referralCodeLayout = (LinearLayout) findViewById(R.id.referral_code_layout);


        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Cached values, each null when missing, except the share text, which defaults to an empty
        // string and the flag, which defaults to false. They are shown later if the device is
        // offline.
        referCode = preferences.getString(getString(R.string.REFER_CODE_KEY), null);
        referAmount = preferences.getString(getString(R.string.REFER_AMOUNT_KEY), null);
        referralText = preferences.getString(getString(R.string.REFERRAL_TEXT_KEY), null);
        referralShareText = preferences.getString(getString(R.string.REFERRAL_SHARE_TEXT_KEY), "");
        showReferralCode = preferences.getBoolean(getString(R.string.SHOW_REFERRAL_CODE_FLAG_KEY), false);

        if (Common.isNetworkConnected(context5)) {
            //Get Refer Amount Since Network is Available
            GetReferCodeAndAmountRequest getReferCodeRequest = new GetReferCodeAndAmountRequest(context5);
            // Runs when the request finishes. A null result means the request failed. Every
            // failure path calls showReferralFailure and then shows an alert, so referDataLoaded
            // stays false and the icons stay inert.
            getReferCodeRequest.onResultListener = new GetReferCodeAndAmountRequest.OnResultListener() {
                @Override
                public void onResult(String resultObject) {
                    if (resultObject == null) {
                        showReferralFailure();
                        Utils.showClosingAlert(ReferFriendActivity.this, "Refer Code Fetching Failed", false);
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(resultObject);
                        // The value is not used, but getString throws when "message" is missing,
                        // which sends the response to the JSONException failure path.
                        json.getString("message");
                        int status_code = json.getInt("code");
                        try {
                            // 200 stores the profile fields; 401 asks the user to log in; 404 and
                            // any other code show the generic failure alert.
                            if (status_code == 200) {
                                JSONObject result = json.getJSONObject("result");
                                JSONObject profileObject = result.getJSONObject("profile");
                                try {
                                    // If any profile field is missing or has the wrong type, the
                                    // getter throws before commit, so none of the new values are
                                    // saved.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(getString(R.string.REFER_AMOUNT_KEY), profileObject.getString("referralBonus"));
                                    editor.putString(getString(R.string.REFER_CODE_KEY), profileObject.getString("referral_code"));
                                    editor.putString(getString(R.string.REFERRAL_TEXT_KEY), profileObject.getString("referralText"));
                                    editor.putBoolean(getString(R.string.SHOW_REFERRAL_CODE_FLAG_KEY), profileObject.getBoolean("showReferralCode"));
                                    editor.putString(getString(R.string.REFERRAL_SHARE_TEXT_KEY), profileObject.getString("referralShareMessage"));
                                    editor.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The fields are re-read from preferences rather than from the
                                // JSON. After a failed save, the screen therefore shows the old
                                // cached values.
                                referCode = preferences.getString(getString(R.string.REFER_CODE_KEY), null);
                                referAmount = preferences.getString(getString(R.string.REFER_AMOUNT_KEY), null);
                                referralText = preferences.getString(getString(R.string.REFERRAL_TEXT_KEY), null);
                                showReferralCode = preferences.getBoolean(getString(R.string.SHOW_REFERRAL_CODE_FLAG_KEY), false);
                                referralShareText = preferences.getString(getString(R.string.REFERRAL_SHARE_TEXT_KEY), "");
                                showReferralData();
                            } else if (status_code == 404) {
                                showReferralFailure();
                                Utils.showClosingAlert(ReferFriendActivity.this, "Refer Code Fetching Failed", false);
                            } else if (status_code == 401) {
                                showReferralFailure();
                                Utils.showClosingAlert(ReferFriendActivity.this, context5.getString(R.string.login_to_refer_friend), false);
                            } else {
                                showReferralFailure();
                                Utils.showClosingAlert(ReferFriendActivity.this, "Refer Code Fetching Failed", false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showReferralFailure();
                            Utils.showClosingAlert(ReferFriendActivity.this, "Refer Code Fetching Failed", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showReferralFailure();
                        Utils.showClosingAlert(ReferFriendActivity.this, "Refer Code Fetching Failed", false);
                    }
                }
            };
            // The request takes no parameters; an empty Void array is passed to execute.
            Void[] param1 = {};
            getReferCodeRequest.execute(param1);

        } else {
            // When offline, showReferralData runs only if amount, code and text are all cached.
            // Otherwise only the spinner is hidden, and referDataLoaded stays false.
            if (TextUtils.isEmpty(referAmount) || TextUtils.isEmpty(referCode) || TextUtils.isEmpty(referralText)) {
                loadingProgressBar.setVisibility(View.INVISIBLE);
            } else {
                showReferralData();
            }
            loadingProgressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(context5, "Network Unavailable", Toast.LENGTH_SHORT).show();
        }

        // Template intent used both to query share targets and as the base that each icon tap
        // clones.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = getPackageManager();
        // Sorted by display label, so within each pass icons are added in label order.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

        Collections.sort(resInfo, new ResolveInfo.DisplayNameComparator(pm));

        //Preferred share apps are added first, in this order
        String[] appSuggestion = {"com.lenovo.anyshare.gps", "com.google.android.gm"
                , "com.whatsapp", "com.facebook.orca", "com.bsb.hike", "com.google.android.talk"};

        // The outer loop follows the preferred list's order. Every resolved activity whose package
        // matches adds an icon, so a package with several share activities adds several icons.
        // This pass has no cap of three.
        for (int j = 0; j < appSuggestion.length; ++j) {
            for (ResolveInfo resolveInfo : resInfo) {
                // Skips share targets whose package has no launch intent.
                if (pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName) == null) {
                    continue;
                }
                String packageName = resolveInfo.activityInfo.packageName.toString();

                if (packageName.equalsIgnoreCase(appSuggestion[j])) {

                    addShareIcon(shareIntent, pm, resolveInfo);
                }
            }
        }

        //Fill up to three icons with other messaging apps
        if (iconCount >= 3) {
        } else {
            for (ResolveInfo resolveInfo : resInfo) {

                if (pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName) == null) {
                    continue;
                }

                // className is assigned but not read.
                String className = resolveInfo.activityInfo.name;
                String apackageName = resolveInfo.activityInfo.packageName.toString();

                if ((apackageName.equalsIgnoreCase("com.facebook.katana")
                        || apackageName.equalsIgnoreCase("com.skype.raider")
                        || apackageName.equalsIgnoreCase("jp.naver.line.android")
                        || apackageName.equalsIgnoreCase("com.linecorp.linelite")
                        || apackageName.equalsIgnoreCase("com.viber.voip")) &&
                        !(apackageName.contains("zxing") || apackageName.contains("bluetooth") || apackageName.contains("clipboard") || apackageName.contains("Compose") || apackageName.contains("chrome") || apackageName.contains("opera") || apackageName.contains("UCMobile") || apackageName.contains("mgeek") || apackageName.contains("com.google.android.apps.docs") || apackageName.contains("apps.inbox") || apackageName.contains("readitlater"))) {

                    addShareIcon(shareIntent, pm, resolveInfo);

                }
                // Checked after every candidate. Entering with two icons, for example, the pass
                // stops right after adding one more.
                if (iconCount == 3)
                    break;
            }
        }
        //Fill up to three icons with any remaining share app
        if (iconCount >= 3) {
        } else {
            for (ResolveInfo resolveInfo : resInfo) {

                if (pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName) == null) {
                    continue;
                }

                String className = resolveInfo.activityInfo.name;

                // Accepts any launchable share target whose package name contains none of these
                // substrings, and whose activity name contains neither "facebook.composer" nor
                // "mms". Matching is case-sensitive, unlike the equalsIgnoreCase checks in the
                // earlier passes.
                if (!resolveInfo.activityInfo.name.contains("facebook.composer")
                        && !resolveInfo.activityInfo.packageName.contains("whatsapp")
                        && !resolveInfo.activityInfo.packageName.contains("hike")
                        && !resolveInfo.activityInfo.packageName.contains("line")
                        && !resolveInfo.activityInfo.packageName.contains("viber")
                        && !resolveInfo.activityInfo.packageName.contains("orca")
                        && !resolveInfo.activityInfo.packageName.contains("skype")
                        && !resolveInfo.activityInfo.packageName.contains("com.google.android.talk")
                        && !resolveInfo.activityInfo.name.contains("mms")
                        && !resolveInfo.activityInfo.packageName.contains("zxing")
                        && !resolveInfo.activityInfo.packageName.contains("bluetooth")
                        && !resolveInfo.activityInfo.packageName.contains("clipboard")
                        && !resolveInfo.activityInfo.packageName.contains("Compose")
                        && !resolveInfo.activityInfo.packageName.contains("chrome")
                        && !resolveInfo.activityInfo.packageName.contains("opera")
                        && !resolveInfo.activityInfo.packageName.contains("UCMobile")
                        && !resolveInfo.activityInfo.packageName.contains("mgeek")
                        && !resolveInfo.activityInfo.packageName.contains("com.google.android.apps.docs")
                        && !resolveInfo.activityInfo.packageName.contains("apps.inbox")
                        && !resolveInfo.activityInfo.packageName.contains("readitlater")
                        ) {

                    addShareIcon(shareIntent, pm, resolveInfo);

                }
                if (iconCount == 3)
                    break;
            }
        }

        //Track Refer a Friend Screen
        AnalyticsGA.getInstance().logEvent(AnalyticsGA.EVENT_REFER_FRIEND);


    }

    /**
     * Hides the referral text, spinner, code layout and icon row. It does not set referDataLoaded,
     * so any icons added later stay inert.
     */
    private void showReferralFailure() {
        referralTextView.setVisibility(View.INVISIBLE);
        loadingProgressBar.setVisibility(View.INVISIBLE);
        referCodeLayout.setVisibility(View.GONE);
        referIconsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets referDataLoaded first, so the icons become active even when it falls back to plain
     * text. Example: referAmount "50" parses to 50 > 0, so the unescaped referralText is shown,
     * and the code is shown or the progress layout is hidden depending on showReferralCode. "0"
     * takes the else branch, and "abc" throws NumberFormatException, which is caught; both end in
     * showReferralText. The lines after the try run on every path, making referCodeView visible
     * with referCode.
     */
    private void showReferralData() {
        referDataLoaded = true;
        try {
            if (TextUtils.isEmpty(referAmount) || TextUtils.isEmpty(referCode) || TextUtils.isEmpty(referralText)) {
                showReferralText();
            } else {
                if (Integer.parseInt(referAmount) > 0) {
                    referralTextView.setVisibility(View.VISIBLE);
                    referralTextView.setText(StringEscapeUtils.unescapeJava(referralText));
                    if (showReferralCode) {
                        referCodeView.setVisibility(View.VISIBLE);
                        referCodeView.setText(referCode);
                    } else {
                        referralProgressLayout.setVisibility(View.GONE);
                    }
                } else {
                    showReferralText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showReferralText();
        }
        loadingProgressBar.setVisibility(View.INVISIBLE);
        referCodeLayout.setVisibility(View.GONE);
        referIconsLayout.setVisibility(View.VISIBLE);
        referCodeView.setVisibility(View.VISIBLE);
        referCodeView.setText(referCode);
    }

    /**
     * Shows the unescaped text only when it is non-empty, and always hides the progress layout.
     */
    private void showReferralText() {
        if (!TextUtils.isEmpty(referralText)) {
            referralTextView.setVisibility(View.VISIBLE);
            referralTextView.setText(StringEscapeUtils.unescapeJava(referralText));
        }
        referralProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Increments iconCount first, then loads the app's icon as the background of a new ImageView.
     * The image is wrapped in a horizontal LinearLayout, which is appended to the
     * referafriend_icons row. The container receives the clicks.
     */
    private void addShareIcon(final Intent shareIntent, final PackageManager pm, final ResolveInfo resolveInfo) {
        iconCount++;
        iconsParent = findViewById(R.id.referafriend_icons);
        appIcon = resolveInfo.activityInfo.applicationInfo.loadIcon(pm);
        appIcon.toString();
        iconView = new ImageView(getApplicationContext());
        this.iconContainer = new LinearLayout(getApplicationContext());
        iconContainer.setOrientation(LinearLayout.HORIZONTAL);
        iconView.setBackgroundDrawable(appIcon);
        iconView.toString();
        iconContainer.addView(iconView);
        ((ViewGroup) iconsParent).addView(iconContainer);
        iconsParent.toString();
        int dimensionInDp = 45;
        // Converts 45dp to pixels for the icon's fixed size; at a density factor of 2.0, this is
        // 90 px. The margins set just after are raw pixels, not dp.
        int dimensionInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimensionInDp, this.getResources().getDisplayMetrics());
        iconView.setMinimumHeight(dimensionInPixel);
        iconView.setMinimumWidth(dimensionInPixel);
        iconView.setMaxHeight(dimensionInPixel);
        iconView.setMaxWidth(dimensionInPixel);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimensionInPixel, dimensionInPixel);
        layoutParams.setMargins(25, 15, 25, 15);
        iconView.setLayoutParams(layoutParams);

        iconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before referral data is shown do nothing.
                if (referDataLoaded) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // The template is cloned so each tap builds its own intent. setFlags replaces
                    // the copied flags with FLAG_ACTIVITY_NEW_TASK alone, and setComponent sends
                    // the intent directly to this icon's activity, bypassing the chooser.
                    Intent shareIntent2 = (Intent) shareIntent.clone();
                    shareIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent2.setComponent(name);
                    Uri referralURI = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    pm.toString();
                    // Intent.setType clears data set earlier, so after the next line only the type
                    // and EXTRA_TEXT remain.
                    shareIntent2.setData(referralURI);
                    shareIntent2.setType("text/plain");

                    shareIntent2.putExtra(Intent.EXTRA_TEXT, referralShareText);
                    startActivity(shareIntent2);
                }
            }
        });
    }
}
