/*
 * Inflates the last walkthrough slide and gives its Get Started button the walkthrough's exit. The
 * button reads the login flag from the default shared preferences and starts either the main
 * navigation screen or SocialLogin. It then finishes the hosting activity, so Back does not lead
 * to the slides again.
 */
package com.obmevel.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevel.MainActivityNav;
import com.obmevel.R;
import com.obmevel.view.SocialLogin;

/**
 * Walkthrough slide 2, the last: earning rewards. The walkthrough hides its Skip on this slide, so
 * the slide's own button leaves the intro, to the same screens as Skip.
 */
public class EarnIntro extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earn_intro, container, false);
        view.findViewById(R.id.btnGetStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing flag counts as logged out, so a device where no login was ever
                // recorded goes to SocialLogin.
                boolean isUserLoggedIn = PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getBoolean(getString(R.string.is_logged_in), false);
                if (isUserLoggedIn) {
                    startActivity(new Intent(getActivity(), MainActivityNav.class));
                } else {
                    startActivity(new Intent(getActivity(), SocialLogin.class));
                }
                // Finishing the host comes after starting the next screen, so the walkthrough
                // leaves the back stack whichever branch was taken.
                getActivity().finish();
            }
        });
        return view;
    }
}
