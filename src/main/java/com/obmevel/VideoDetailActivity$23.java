/*
 * Handles taps on the detail screen's toolbar menu. Search opens SearchFilterActivity. Wallet
 * opens WalletActivity only for a logged-in user and shows an alert otherwise. Settings opens the
 * activity's menu popup. It returns false for every item.
 */
package com.obmevel;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obmevel.utils.Utils;
import com.obmevel.view.SearchFilterActivity;

class VideoDetailActivity$23 implements Toolbar.OnMenuItemClickListener {

    final VideoDetailActivity activity;

    VideoDetailActivity$23(VideoDetailActivity videodetailactivity) {
        activity = videodetailactivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuitem) {
        switch(menuitem.getItemId()) {
        case R.id.action_search:
            Intent intent = new Intent(activity.getApplicationContext(), SearchFilterActivity.class);
            activity.startActivity(intent);
            break;
        case R.id.action_wallet:
            // The login flag is read again from preferences on each tap, so a login or logout made
            // after the screen opened still counts; the value also stays in the activity's
            // cappingEnabled field.
            activity.cappingEnabled = activity.preferences.getBoolean(activity.getString(R.string.is_logged_in), false);
            if(activity.cappingEnabled) {
	            Intent intent1 = new Intent(activity.getApplicationContext(), WalletActivity.class);
	            activity.startActivity(intent1);
            } else {
                Utils.showClosingAlert(activity, activity.context9.getString(R.string.login_to_open_wallet), false);
            }
            break;
        case R.id.action_settings:
            VideoDetailActivity.showMenuPopup(activity);
        default:
            break;
        }
        return false;
    }
}
