/*
 * Shows a full-screen exit advertisement whose image is loaded from a local cache keyed by the
 * content id passed in the launching Intent. Tapping the image logs the click to analytics, opens
 * the ad's URL in whatever app handles ACTION_VIEW, then closes. Tapping the close icon logs a
 * cancel event and closes. Both extras are read once in onCreate and kept in fields that the click
 * listeners read later.
 */
package com.obmevel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitAdActivity extends BaseActivity {
	private ImageView adImage, closeButton;
	/**
	 * Read from the "conId" extra; when it is absent, onCreate attaches no click listeners, so
	 * neither the image nor the close icon reacts.
	 */
	private String contentId;
	private String accessUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exitad_activity_layout);
		if (getIntent().hasExtra("conId")) {
			contentId = getIntent().getStringExtra("conId");
		}
		if (getIntent().hasExtra("accessUrl")) {
			accessUrl = getIntent().getStringExtra("accessUrl");
		}
		adImage = (ImageView) findViewById(R.id.exitADImg);
		closeButton = (ImageView) findViewById(R.id.exitAd_close_img);
		// Both listeners are attached only inside this check, so a missing content id leaves the
		// screen without any working controls.
		if (contentId != null) {
			if (null != Utils.findCachedImage(contentId)) {
				// decodeFile takes the cached file path and returns null for a file it cannot
				// decode, which leaves the layout's default image in place.
				Bitmap adImageBitmap = BitmapFactoryInstrumentation.decodeFile(Utils.findCachedImage(contentId));
				if (adImageBitmap != null) {
					adImage.setImageBitmap(adImageBitmap);

				}
			}
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or empty URL makes the tap do nothing, so the ad stays open.
					if (accessUrl != null && accessUrl.length() != 0) {
						if (!Common.isNetworkConnected(ExitAdActivity.this)) {
							Utils.showNetworkError(ExitAdActivity.this);
						} else {
							AnalyticsGA.getInstance().sendEvent("Click Exit Ad", accessUrl);
							JSONObject params = new JSONObject();
							try {
								params.put("Click Exit Ad", accessUrl);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							AnalyticsGA.getInstance().trackEvent(params, AnalyticsGA.exitAdCategory, 1);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(accessUrl));
							startActivity(intent);
							// finish() runs after startActivity so this screen is not left on the
							// back stack behind the opened link.
							finish();
						}
					}
				}
			});
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsGA.getInstance().sendEvent("Click on Exit Ad cancel", contentId);
					JSONObject params = new JSONObject();
					try {
						params.put("Click on Exit Ad cancel", contentId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AnalyticsGA.getInstance().trackEvent(params, AnalyticsGA.exitAdCategory, 1);
					finish();
				}
			});
		}
	}

	@Override
	public final String getScreenName() {
		return "Exit Ad Screen";
	}
}
