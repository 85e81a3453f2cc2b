/*
 * Loads the terms page into a WebView under a toolbar set as the action bar, whose back arrow acts
 * like the Back key, and reports a screen view to analytics on each resume.
 */
package com.obmevel;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.obmevel.utils.AnalyticsGA;

/**
 * Shows the terms and conditions page in a WebView under a toolbar. The extra "setToolbar" false
 * (from the registration form) hides the toolbar, so Back is the way out.
 */
public class TermsConditions extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_conditions);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.terms_toolbar);
        toolbar.setTitle(getString(R.string.terms_title));
        // 0xFFFFFFFF is opaque white in ARGB.
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24_dp);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar; before that call, getSupportActionBar would return
        // null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extra defaults to true, so a caller that sends nothing keeps the toolbar.
        if (!getIntent().getBooleanExtra("setToolbar", true)) {
            toolbar.setVisibility(View.GONE);
        }

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.setHorizontalScrollBarEnabled(false);
        // The timestamp gives every load a distinct URL, so a cached copy of the page is not reused.
        webview.loadUrl("https://app.video.example/Terms.html?t=" + System.currentTimeMillis());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on resume rather than in onCreate, so coming back to this screen counts as
        // another view.
        AnalyticsGA.getInstance().trackTermsScreen();
    }

    @Override
    public final String getScreenName() {
        return "Terms Screen";
    }
}
