/*
 * Hosts the login flow: it colours the status bar, styles the action bar with a grey background,
 * logo and up arrow, then places LoginActivityFragment into R.id.container. It also passes
 * activity results on to the fragment tagged "SocialIntegrationMain.SOCIAL_NETWORK_TAG", when one
 * is attached, so results delivered to this activity reach that fragment too.
 */
package com.obmevel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;

import com.obmevel.view.LoginActivityFragment;

public class LoginActivity extends BaseActivity {
	Context context3;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivityscreen);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));

		}
		context3 = this;

		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4C4C4C")));
		actionBar.setIcon(R.drawable.obmevel_actionbar_title);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.selector_arrow_left);
		actionBar.setTitle("");

		// Only on first creation: after a recreation the FragmentManager restores the earlier
		// fragment, and adding another would stack a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new LoginActivityFragment()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public final String getScreenName() {
        // Returns null here, unlike the exit ad and help screens, which return fixed names.
        return null;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The up arrow configured in onCreate just closes this activity.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The lookup uses this literal tag string, so a fragment added under any other tag never
		// receives the forwarded result.
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag("SocialIntegrationMain.SOCIAL_NETWORK_TAG");
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
