/*
 * Passes the balance from a GetBalanceRequest result to the fragment's onBalanceLoaded and ignores
 * the status message.
 */
package com.obmevel.view;

import com.obmevel.requests.GetBalanceRequest;

class VideosRecyclerFragment$10 implements GetBalanceRequest.OnResultListener {
    final VideosRecyclerFragment fragment;

    VideosRecyclerFragment$10(VideosRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String balance, String statusMessage) {
        this.fragment.onBalanceLoaded(balance);
    }
}
