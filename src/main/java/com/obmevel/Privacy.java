/*
 * Shows the privacy policy page in a WebView under a toolbar with a back arrow, and offers an
 * overflow menu that opens a full-screen dimmed popup of navigation entries. onCreate sets up the
 * views and loads the page. onOptionsItemSelected builds a new popup each time the overflow item
 * is chosen, keeping its inner layout in popupLayout so that onResume can reset its background.
 * Screens started for a result from the popup lead back to onActivityResult, which closes this
 * activity whatever result arrives.
 */
package com.obmevel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.utils.AnalyticsGA;
import com.obmevel.view.MyAccount;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Privacy extends BaseActivity {

    private TextView settingsText;
    private ImageView settingsImage;
    /**
     * Looked up again on every menu selection and used as the drop-down anchor for the popup.
     */
    View anchorView;
    /**
     * Inner layout of the most recent popup; it stays null until the overflow menu is first
     * opened, which is why onResume checks it.
     */
    RelativeLayout popupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar_color));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.privacy_toolbar);
        toolbar.setTitle("Privacy Policy");
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24_dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingsImage = (ImageView) findViewById(R.id.settings_img);
        settingsImage.setImageResource(R.drawable.popup_privacy_image);
        settingsText = (TextView) findViewById(R.id.settings_text);

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.setHorizontalScrollBarEnabled(false);
        if(Locale.getDefault().getLanguage()!=null && Locale.getDefault().getLanguage().equalsIgnoreCase("hi")) {
            // Appending the current time as a query parameter makes each load a distinct URL, so a
            // cached copy of the page is not reused.
            webview.loadUrl("https://app.video.example/Privacy." + "html" + "?t=" + System.currentTimeMillis());
        }else{
            webview.loadUrl("https://app.video.example/Privacy." + "html" + "?t=" + System.currentTimeMillis());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        // Replaces the default overflow icon with a selector drawable, so the icon can change with
        // its pressed state.
        menu.findItem(R.id.action_settings).setIcon(R.drawable.selector_menu_overfow_1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        anchorView = findViewById(R.id.action_settings);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                Context context = getBaseContext();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the root's XML layout params are not applied; the
                // PopupWindow constructor below supplies the size instead.
                View layout = inflater.inflate(R.layout.popup,
                        null);

                popupLayout = (RelativeLayout) layout.findViewById(R.id.popupLayout);

                // Both dimensions are MATCH_PARENT, so the popup covers the screen and the
                // half-transparent black background set next dims everything behind it.
                final PopupWindow pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.setBackgroundColor(Color.parseColor("#80000000"));

                // A touch on the dimmed area closes the popup; returning false leaves the event
                // unconsumed.
                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        pwindo.dismiss();
                        popupLayout.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                });
                LinearLayout shareApp = (LinearLayout) layout.findViewById(R.id.share_app);

                // The share entry is hidden unless the referral preference is true, and a missing
                // preference counts as false.
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                        getString(R.string.REFERRAL_ENABLED_KEY), false)) {
                    shareApp.setVisibility(View.GONE);
                }
                shareApp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pwindo.dismiss();
                        Intent intent = new Intent(getApplicationContext(), ReferFriendActivity.class);
                        startActivity(intent);
                    }
                });

                LinearLayout rateApp = (LinearLayout) layout.findViewById(R.id.rate_app);

                rateApp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pwindo.dismiss();
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK opens the market in its own task, and NO_HISTORY keeps it off
                        // the back stack once the user leaves it.
                        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            // Request code 3; any result that comes back reaches onActivityResult,
                            // which finishes this screen.
                            startActivityForResult(myAppLinkToMarket, 3);
                        } catch (ActivityNotFoundException e) {
                            // No market app installed: fall back to the Play Store web page
                            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())), 3);
                        }
                    }
                });

                LinearLayout terms = (LinearLayout) layout.findViewById(R.id.terms);

                terms.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pwindo.dismiss();
                        Intent intent = new Intent(getApplicationContext(), TermsConditions.class);
                        // Request code 1; when the terms screen returns, onActivityResult closes
                        // this screen as well, so the user does not land back on the privacy page.
                        startActivityForResult(intent, 1);

                    }
                });

                LinearLayout privacy = (LinearLayout) layout.findViewById(R.id.privacy);
                // The entry for the current screen is faded, and tapping it only closes the popup.
                privacy.setAlpha(0.3f);
                privacy.setBackgroundColor(Color.TRANSPARENT);
                privacy.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pwindo.dismiss();
                    }
                });

                LinearLayout contactUs = (LinearLayout) layout.findViewById(R.id.contact_us);

                contactUs.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pwindo.dismiss();
                        Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
                        startActivity(intent);
                    }
                });

                LinearLayout account = (LinearLayout) layout.findViewById(R.id.lnrAccount);
                account.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pwindo.dismiss();
                        Intent intent = new Intent(getApplicationContext(), MyAccount.class);
                        startActivity(intent);
                    }
                });

                // A non-null background drawable, together with outside-touchable and focusable,
                // lets a touch outside the window or the back key dismiss the popup.
                pwindo.setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                pwindo.setOutsideTouchable(true);
                pwindo.setFocusable(true);
                // Zero offsets place the popup directly below the overflow menu item.
                pwindo.showAsDropDown(anchorView, 0, 0);
                return true;
        }
        // Items other than home and settings are handled by the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsGA analyticsGA = AnalyticsGA.getInstance();
        // The screen hit is sent only when tracking is enabled, but the event below is sent in
        // either case.
        if (analyticsGA.isTrackingEnabled()) {
            analyticsGA.trackScreen(AnalyticsGA.privacyPolicyScreen);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the error is printed and the event is still sent with whatever the
            // object holds.
            jsonObject.put("ScreenName", AnalyticsGA.privacyPolicyScreen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsGA.getInstance().trackEvent(jsonObject, "Screens", 1);

        // Clears the popup's background when the user returns here, so a popup left open over
        // another screen does not stay dimmed.
        if (popupLayout != null) {
            popupLayout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public final String getScreenName() {
        return "Privacy Screen";
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result closes the activity, whatever its request code, result code or data: terms
        // (1), the market (3) or any other screen started for a result.
        finish();
    }
}
