/*
 * Copies the launch extras, tops them up from the notification store when the texts are missing,
 * then picks the image-only layout on an image cache hit and the short layout otherwise, starting
 * a download when the image is not cached. The fields title, message, extras and the two bitmaps
 * are the state that the package-visible redraw methods read when the image listeners call them
 * later. Every answer, including the back key, goes through saveFeedback and then finish.
 */
package com.obmevel.c2dm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.BlacklistNotification;
import com.ellavik.android.engine.data.bo.FeedBackStatus;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvImageCaching;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.obmevel.AptvNew;
import com.obmevel.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The push notification popup. The engine starts it by the action
 * com.obmevel.c2dm.AptvC2DMPopup.ACTIVITY: with every field of the notification for a push shown
 * at once, or with the id and a few fields for a stored one whose alarm fired; what is missing is
 * then read back from the notification store. It shows the texts and the image of IMG_LINK, alone
 * and full when DISP_TYPE is 1. View opens the app with the extras, Close ignores the notification
 * and Don't remind blacklists its program key; each answer is kept as feedback, which the engine
 * sends to the server (AptvEngineUtils.sendFeedbackResponse).
 */
public class AptvC2DMPopup extends Activity {

	/** DISP_TYPE of a notification shown as its image alone. */
	static final int FULL_DISPLAY_TYPE = 1;

	Bitmap cachedBitmap;
	Bitmap bitmap;
	String imageKey;
	String title;
	String message;
	boolean fullPopup;
	/**
	 * A copy of the intent's extras, so fillFromStore can add keys to it; openApp hands these same
	 * extras to AptvNew.
	 */
	Bundle extras;
	private String notificationId;
	private String programKey;
	/** Picasso keeps only a weak reference to its target. */
	private AptvC2DMPopupTarget target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
		notificationId = extras.getString("NOTIFICATION_ID");
		// A missing PRIMARY_DESC together with an id marks a stored notification; without an id
		// nothing is looked up, and the title later falls back to the app name.
		if (extras.getString("PRIMARY_DESC") == null && notificationId != null)
			fillFromStore();
		title = extras.getString("PRIMARY_DESC");
		message = extras.getString("SECONDARY_DESC");
		programKey = extras.getString("PROGRAM_KEY");
		imageKey = extras.getString("IMG_LINK");
		boolean hasImage = imageKey != null && imageKey.trim().length() > 0;
		// getInt gives 0 when DISP_TYPE is absent, so such a notification always gets the short
		// popup.
		fullPopup = hasImage && extras.getInt("DISP_TYPE") == FULL_DISPLAY_TYPE;
		AptvImageCaching.getInstance().prepareCache(2097152);
		if (hasImage) {
			// Same key as AptvC2DMPopupDownloadListener: the hash made non-negative.
			int key = imageKey.hashCode();
			if (key < 0)
				key = -1 * key;
			cachedBitmap = AptvImageCaching.getInstance().get(key);
		}
		// A full popup whose image is not cached yet starts as the short popup, and the same cache
		// miss triggers the download below.
		if (fullPopup && cachedBitmap != null) {
			showFullPopup();
		} else {
			// showPopup must set the content view first, because updateLayout only finds its views
			// after that and returns early without them.
			showPopup(title, message, extras);
			updateLayout(title, message, extras);
		}
		// The image is fetched once; AptvC2DMPopupHttpListener shows the popup again with it.
		if (hasImage && cachedBitmap == null)
			new AptvHttpEngineImpl(this).doGet(imageKey.trim(), new AptvC2DMPopupHttpListener(this));
	}

	/** A stored notification fired by its alarm brings only some fields: the rest comes from the store. */
	private void fillFromStore() {
		AptvNotifications stored = null;
		// A failed read is printed and treated like a missing record, so the popup goes on with
		// the fields the intent carried.
		try {
			stored = AptvEngineUtils.getNotificationData(this, notificationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stored == null)
			return;
		keep("ACTION_TYPE", stored.mActionType);
		keep("PRIMARY_DESC", stored.mPrimaryDescription);
		keep("SECONDARY_DESC", stored.mSecondaryDescription);
		keep("SERVICE_ID", stored.mServiceId);
		keep("PROGRAM_KEY", stored.mProgramKey);
		keep("IMG_LINK", stored.mImageLink);
		keep("AUDIO_LINK", stored.mAudioLink);
		keep("UNI_DESC", stored.mUniDescription);
		keep("UNI_SEC_DESC", stored.mUniSecDescription);
		// containsKey decides here, not getInt, because getInt returns 0 for a missing key and a 0
		// sent in the intent must not be overwritten.
		if (!extras.containsKey("PREFETCH"))
			extras.putInt("PREFETCH", stored.mPrefetchNotification);
		if (!extras.containsKey("HASHCODE"))
			extras.putInt("HASHCODE", stored.mNotificationHashCode);
		if (!extras.containsKey("DISP_TYPE"))
			extras.putInt("DISP_TYPE", stored.mDisplayType);
		if (!extras.containsKey("LANGUAGE"))
			extras.putInt("LANGUAGE", stored.mLanguage);
	}

	/**
	 * Fills only gaps: a string already in extras, even an empty one, wins over the stored value,
	 * and a null stored value is skipped.
	 */
	private void keep(String key, String value) {
		if (extras.getString(key) == null && value != null)
			extras.putString(key, value);
	}

	/** The image alone; without a decoded image the short popup is shown and Picasso tries again. */
	void showFullPopup() {
		// A late call after an answer has called finish does nothing, so a closing popup never
		// loads a new layout.
		if (isFinishing())
			return;
		// Without a bitmap the short popup stands in while Picasso loads the image; keeping target
		// in a field keeps it reachable until Picasso delivers.
		if (cachedBitmap == null) {
			showPopup(title, message, extras);
			updateLayout(title, message, extras);
			target = new AptvC2DMPopupTarget(this);
			Picasso.with(this).load(imageKey).into(target);
			return;
		}
		setContentView(R.layout.c2dm_popup_full);
		ImageView image = (ImageView) findViewById(R.id.popup_full_image);
		image.setImageBitmap(cachedBitmap);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openApp();
			}
		});
		findViewById(R.id.popup_full_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ignore();
			}
		});
	}

	/** The short popup: texts, image when there is one, and the answers. */
	void showPopup(String title, String message, Bundle extras) {
		if (isFinishing())
			return;
		setContentView(R.layout.c2dm_popup);
		findViewById(R.id.popup_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openApp();
			}
		});
		findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ignore();
			}
		});
		View dontRemind = findViewById(R.id.popup_dont_remind);
		// Don't remind is wired only for a non-empty program key, since it blacklists by that key;
		// otherwise the view keeps the layout's own visibility.
		if (programKey != null && programKey.length() > 0) {
			dontRemind.setVisibility(View.VISIBLE);
			dontRemind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dontRemind();
				}
			});
		}
	}

	void updateLayout(String title, String message, Bundle extras) {
		TextView titleView = (TextView) findViewById(R.id.popup_title);
		TextView messageView = (TextView) findViewById(R.id.popup_message);
		if (titleView == null || messageView == null)
			return;
		titleView.setText(title != null ? title : getString(R.string.app_name));
		messageView.setText(message != null ? message : "");
		messageView.setVisibility(message != null && message.length() > 0 ? View.VISIBLE : View.GONE);
		refreshView();
	}

	/** Puts the image (the fetched one, else Picasso's) into the short popup. */
	void refreshView() {
		ImageView image = (ImageView) findViewById(R.id.popup_image);
		if (image == null)
			return;
		// cachedBitmap wins; with neither bitmap set the image view is hidden, as while the
		// download is still running.
		Bitmap shown = cachedBitmap != null ? cachedBitmap : bitmap;
		if (shown != null) {
			image.setImageBitmap(shown);
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		ignore();
	}

	/** View: the running app comes to the front; else the app starts with the notification's extras. */
	private void openApp() {
		// ignored "0" and dontRemind "0" record that the user chose to view.
		saveFeedback("0", "0", null);
		Intent open = null;
		// getBoolean is false when PACKAGETYPE is absent; only a true value uses the launch
		// intent, which does not carry the notification's extras, and a null launch intent falls
		// back to AptvNew with all extras.
		if (extras.getBoolean("PACKAGETYPE"))
			open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (open == null) {
			open = new Intent(this, AptvNew.class);
			open.putExtras(extras);
		}
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A failed start is only printed; the popup still finishes, with its view answer already
		// saved.
		try {
			startActivity(open);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	private void ignore() {
		saveFeedback("1", "0", null);
		finish();
	}

	/** Don't remind: no further notification of this program key is scheduled. */
	private void dontRemind() {
		BlacklistNotification blacklisted = new BlacklistNotification();
		blacklisted.fragmentType = "BLACKLIST_TABLE";
		blacklisted.programKey = programKey;
		blacklisted.notificationID = notificationId;
		saveFeedback("0", "1", blacklisted);
		finish();
	}

	/** Stores the answer as unsent feedback (with the blacklist entry, if any) in one save. */
	private void saveFeedback(String ignored, String dontRemind, BlacklistNotification blacklisted) {
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		if (blacklisted != null)
			fragments.add(blacklisted);
		// Without a notification id no feedback row is made: View or Close then saves nothing,
		// while Don't remind still saves its blacklist entry in the same call.
		if (notificationId != null) {
			FeedBackStatus feedback = new FeedBackStatus();
			feedback.fragmentType = "FEEDBACKTABLE";
			feedback.mNotificationId = notificationId;
			feedback.mIgnored = ignored;
			feedback.mDontRemindStatus = dontRemind;
			feedback.mFeedbacksentStatus = "0";
			fragments.add(feedback);
		}
		if (fragments.isEmpty())
			return;
		// Only a save that includes a blacklist entry hands that entry to
		// AptvC2DMPopupStoreListener; plain answers get a callback that does nothing.
		AptvEngineListener.StoreListener listener = blacklisted != null
				? new AptvC2DMPopupStoreListener(this, blacklisted)
				: new AptvEngineListener.StoreListener() {
					@Override
					public void Saved() {
					}
				};
		// The application context is passed rather than the popup, as the popup calls finish right
		// after this returns.
		new AptvEngineImpl(getApplicationContext()).SaveData(fragments, listener);
	}
}
