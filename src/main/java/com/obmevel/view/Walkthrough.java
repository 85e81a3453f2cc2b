/*
 * Intro pager with a dot indicator, shown until the user skips it. Changing to page index 2 hides
 * the skip text; on any other page it shows "Skip". Skip opens MainActivityNav for a logged-in
 * user, or SocialLogin otherwise, and then closes the walkthrough. onCreate sets
 * "isWalkThroughShown" in the package-named preferences right away, so StartupScreen skips the
 * walkthrough on later launches even if the user leaves partway through.
 */
package com.obmevel.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.obmevel.BaseActivity;
import com.obmevel.MainActivityNav;
import com.obmevel.R;
import com.obmevel.adapter.IntroAdapter;

import me.relex.circleindicator.CircleIndicator;

public class Walkthrough extends BaseActivity {

    private ViewPager viewPager;
    private IntroAdapter introAdapter;
    TextView skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);

        viewPager = (ViewPager) findViewById(R.id.viewIntroPager);
        skipButton = (TextView) findViewById(R.id.txtSkip);
        // The adapter gets the support fragment manager, so each page is a support fragment.
        introAdapter = new IntroAdapter(getSupportFragmentManager());
        viewPager.setAdapter(introAdapter);

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(introAdapter);
        // Bound after the adapter is set, so the indicator has the pager's pages to draw dots for.
        indicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index 2 is the third page; the text is set to "Next" but the view is made
                // invisible.
                if (i == 2) {
                    SpannableString sEnd = new SpannableString("Next");
                    // The underline spans the whole text, from 0 to its length, with no span
                    // flags.
                    sEnd.setSpan(new UnderlineSpan(), 0, sEnd.length(), 0);
                    skipButton.setText(sEnd);
                    skipButton.setVisibility(View.INVISIBLE);
                } else {
                    SpannableString sEnd = new SpannableString("Skip");
                    sEnd.setSpan(new UnderlineSpan(), 0, sEnd.length(), 0);
                    skipButton.setText(sEnd);
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the same default-preferences login key as StartupScreen, so both screens
                // route a logged-in user the same way.
                SharedPreferences prefs = PreferenceManager.
                        getDefaultSharedPreferences(Walkthrough.this);
                boolean isUserLoggedIn = prefs.
                        getBoolean(getString(R.string.is_logged_in), false);
                if (isUserLoggedIn) {
                    startActivity(new Intent(Walkthrough.this, MainActivityNav.class));
                } else {
                    startActivity(new Intent(Walkthrough.this, SocialLogin.class));
                }
                // Closes the walkthrough so Back from the next screen does not return to it.
                finish();
            }
        });
        SharedPreferences multiPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = multiPrefs.edit();
        // Written when the screen is created, not when it is skipped; commit writes synchronously
        // before onCreate returns.
        prefEditor.putBoolean("isWalkThroughShown", true);
        prefEditor.commit();
    }

    @Override
    public final String getScreenName() {
        // Fixed name returned through BaseActivity's getScreenName contract.
        String name = "Walk Through Screen";
        return name;
    }


}
