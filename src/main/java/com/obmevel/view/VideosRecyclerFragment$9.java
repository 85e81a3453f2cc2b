/*
 * Wallet button handler: a logged-in user gets WalletActivity, and anyone else gets an alert with
 * the login_to_open_wallet text instead.
 */
package com.obmevel.view;

import android.content.Intent;
import android.view.View;

import com.obmevel.R;
import com.obmevel.WalletActivity;
import com.obmevel.utils.Utils;

class VideosRecyclerFragment$9 implements View.OnClickListener {
    final VideosRecyclerFragment fragment;

    VideosRecyclerFragment$9(VideosRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.isLoggedIn) {
            Intent intent = new Intent(this.fragment.getActivity(), WalletActivity.class);
            this.fragment.startActivity(intent);
            return;
        }
        // The message comes from resources, so it follows the device language.
        Utils.showClosingAlert(this.fragment.getActivity(), this.fragment.getResources().getString(R.string
                .login_to_open_wallet), false);
    }
}
