/*
 * Fills a message with the number of video files found, then waits for one of two buttons: Watch
 * now opens the app and closes this screen, Later only closes it.
 */
package com.obmevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevel.utils.Common;

import java.util.ArrayList;

/**
 * The "new videos" reminder that NotifyAlaramReceiver opens once the background downloads are
 * done: it tells how many downloaded videos wait in the videos folder, and Watch now opens the
 * app (its launcher intent brings a running app to the front, else starts it). The extra
 * PACKAGETYPE (whether the app runs) makes no difference to that.
 */
public class NewNotificationManager extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_notification_manager);
		// Stays null if the listing throws, which shows the plain message just as an empty list
		// does, while three names give the count string formatted with 3.
		ArrayList<String> videos = null;
		try {
			videos = Common.listVideoFileNames();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView messageView = (TextView) findViewById(R.id.new_notification_message);
		if (videos != null && videos.size() > 0)
			messageView.setText(getString(R.string.new_videos_count, videos.size()));
		else
			messageView.setText(R.string.new_videos_message);
		findViewById(R.id.new_notification_watch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity, so AptvNew is opened directly instead.
				if (open == null)
					open = new Intent(NewNotificationManager.this, AptvNew.class);
				open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A failed start is only logged, and finish still runs after it, so the reminder
				// closes even when nothing opened.
				try {
					startActivity(open);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		findViewById(R.id.new_notification_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
