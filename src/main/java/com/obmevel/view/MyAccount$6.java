package com.obmevel.view;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Google API result callback that ignores the result itself and hands control to the account
 * screen's onGoogleApiResult.
 */
class MyAccount$6 implements ResultCallback
{
    final MyAccount account;

    MyAccount$6(final MyAccount account) {
        this.account = account;
    }

    @Override
    public void onResult(final Result result) {
        account.onGoogleApiResult();
    }
}
