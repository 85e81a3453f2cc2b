package com.obmevel.view;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Google API result callback that ignores the result's contents and only asks the account screen
 * to refresh its login state.
 */
class MyAccount$5 implements ResultCallback
{
    final MyAccount account;

    MyAccount$5(final MyAccount account) {
        this.account = account;
    }

    @Override
    public void onResult(final Result result) {
        account.refreshLoginState();
    }
}
