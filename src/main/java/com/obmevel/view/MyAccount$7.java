package com.obmevel.view;

import android.view.View;

/**
 * Click listener that starts the Google sign-in flow by calling onGoogleSignInClicked on the
 * account screen.
 */
class MyAccount$7 implements View.OnClickListener
{
    final MyAccount account;

    MyAccount$7(final MyAccount account) {
        this.account = account;
    }

    @Override
    public void onClick(final View view) {
        account.onGoogleSignInClicked();
    }
}
