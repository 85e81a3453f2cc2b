/*
 * Handles toolbar menu taps on the video detail screen. Search and settings open their screens.
 * Wallet opens only for a logged-in user; otherwise an alert asks the user to log in.
 */
package com.obmevel;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obmevel.utils.Utils;
import com.obmevel.view.SearchFilterActivity;

class VideoDetailExoActivity$23 implements Toolbar.OnMenuItemClickListener {
    final VideoDetailExoActivity videoActivity;

    VideoDetailExoActivity$23(VideoDetailExoActivity i) {
        super();
        videoActivity = i;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_search:
                intent = new Intent(videoActivity.getApplicationContext(), SearchFilterActivity.class);
                videoActivity.startActivity(intent);
                return false;
            case R.id.action_wallet:
                // The login flag is re-read from preferences on every tap and written back to
                // isLoggedIn, so a login made on another screen is seen here.
                videoActivity.isLoggedIn = videoActivity.prefs.getBoolean(videoActivity.getString(R.string.is_logged_in), false);
                if (videoActivity.isLoggedIn) {
                    intent = new Intent(videoActivity.getApplicationContext(), WalletActivity.class);
                    videoActivity.startActivity(intent);
                    return false;
                } else {
                    Utils.showClosingAlert(videoActivity, videoActivity.appContext.getString(R.string.login_to_open_wallet), false);
                    return false;
                }
            case R.id.action_settings:
                VideoDetailExoActivity.openSettings(videoActivity);
                return false;
            default:
                // Every branch returns false, so no menu tap is reported as consumed.
                return false;
        }
    }
}
