package com.obmevel;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obmevel.utils.Utils;
import com.obmevel.view.SearchFilterActivity;

class VideoDetailActivity$23 implements Toolbar.OnMenuItemClickListener {

    final VideoDetailActivity this$0;

    VideoDetailActivity$23(VideoDetailActivity videodetailactivity) {
        this$0 = videodetailactivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuitem) {
        switch(menuitem.getItemId()) {
        case R.id.action_search:
            Intent intent = new Intent(this$0.getApplicationContext(), SearchFilterActivity.class);
            this$0.startActivity(intent);
            break;
        case R.id.action_wallet:
            // Login state is read from preferences again on each tap, so a login after the screen
            // was created is seen.
            this$0.cappingEnabled = this$0.preferences.getBoolean(this$0.getString(R.string.is_logged_in), false);
            if(this$0.cappingEnabled) {
	            Intent intent1 = new Intent(this$0.getApplicationContext(), WalletActivity.class);
	            this$0.startActivity(intent1);
            } else {
                Utils.showClosingAlert(this$0, this$0.context9.getString(R.string.login_to_open_wallet), false);
            }
            break;
        // There is no break here; the fall-through into default only reaches a break.
        case R.id.action_settings:
            VideoDetailActivity.access$10800(this$0);
        default:
            break;
        }
        // Returning false tells the toolbar that the item was not consumed.
        return false;
    }
}
