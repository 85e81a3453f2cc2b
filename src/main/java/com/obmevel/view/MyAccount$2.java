/*
 * Passes both strings of a social request result unchanged to handleSocialResult on the account
 * screen it was created with.
 */
package com.obmevel.view;

import com.obmevel.requests.SocialRequest;

class MyAccount$2 implements SocialRequest.OnResultListener
{
    final MyAccount account;

    MyAccount$2(final MyAccount account) {
        this.account = account;
    }

    @Override
    public final void onSocialResult(final String s, final String s2) {
        account.handleSocialResult(s, s2);
    }
}
