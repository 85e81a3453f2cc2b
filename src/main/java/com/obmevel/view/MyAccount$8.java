/*
 * Click listener starting a read-permission login through the login manager from the account
 * screen, requesting profile, birthday, email, likes, hometown, location and music and video
 * activity.
 */
package com.obmevel.view;

import android.view.View;

import com.facebook.login.LoginManager;

import java.util.Arrays;

class MyAccount$8 implements View.OnClickListener
{
    final MyAccount account;

    MyAccount$8(final MyAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(final View view) {
        LoginManager.getInstance().logInWithReadPermissions(account, Arrays.asList("public_profile", "user_birthday", "email", "user_actions.music", "user_actions.video", "user_likes", "user_hometown", "user_location"));
    }
}
