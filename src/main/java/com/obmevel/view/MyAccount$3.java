/*
 * Same forwarding as the other social listener: both result strings go unchanged to
 * handleSocialResult on the held account screen.
 */
package com.obmevel.view;

import com.obmevel.requests.SocialRequest;

class MyAccount$3 implements SocialRequest.OnResultListener
{
    final MyAccount account;

    MyAccount$3(final MyAccount account) {
        this.account = account;
    }

    @Override
    public final void onSocialResult(final String s, final String s2) {
        account.handleSocialResult(s, s2);
    }
}
