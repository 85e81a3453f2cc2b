package com.obmevel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.PlayerSimilarVideosAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.net.DataLoader;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
		ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {
	static final String TAG = VideoDetailActivity.class.getSimpleName();
	// region Constants
	private static final long AD_DURATION_UPDATE_INTERVAL = 100L;
	private static final long TIME_UPDATE_INTERVAL = 150L;
	private static final int END_SLATE_REMAINING_SECONDS = 4;
	private static final int MS_PER_SECOND = 1000;
	// endregion

	// region View Components
	Context context;
	private RelativeLayout controlsLayout;
	private ImageView closeButton;
	RelativeLayout endOverlay;
	public ImageView posterImage;
	VideoViewExtn videoView;
	RelativeLayout bottomLayout2;
	public ImageView actionButton;
	RatingBar ratingBar;
	public LinearLayout adContainer;
	public TextView adDurationText;
	private SeekBar seekBar;
	// endregion


	// region Player State
	String contentId;
	boolean isFullscreen = false;
	private boolean isAd = false;
	private boolean adCompleted = false;
	boolean isPlayerActive = true;
	boolean controlsHidden = false;
	String statusText = "";
    private static int maxRetries = 30;
	private static Handler loadingHandler = new Handler();
	String contentName;
	private static ResponseHandler responseHandler;
	boolean countdownCancelled = false;
	private boolean eventHandled = false;
	boolean stateChanged;
	int savedPosition = 0;
	int savedState = 0;
	public String contentValue;
	// endregion

	// region Data
	private Utilities utilities;
	PlayerSimilarVideosAdapter similarVideosAdapter;
	private SharedPreferences.Editor prefsEditor;
	List<DownloadsConfig> downloadsList = new ArrayList<>();
	int currentDownloadIndex;
	private List<ViewsServerReqFail> failedViewRequests = null;
	private Set<ViewsServerReqFail> pendingViewCounts = null;
	// endregion

	// region Services
	AsyncHttpClient httpClient;
	// endregion

	private boolean audioNotMuted = true;

	// region Runnables
	private Runnable adDurationUpdater = new Runnable() {
		@Override
		public void run() {
			new StringBuilder("mRunnableUpdaterAdDuration isAdPlayed: ").append(isAd)
					.append(" utils: ").append(utilities).append(" mVideoView ").append(videoView);
			if (!isAd) {
				hideLoadingView();
			}else {
				long sec = utilities.getSecondsOfMinute(videoView.getCurrentPosition());
				long leftAdDuration = utilities.getSecondsOfMinute(videoView.getDuration()) - sec;
				// The remaining-time label is updated only while the remaining value is positive.
				// Otherwise the last text stays.
				if(leftAdDuration > 0){
					adContainer.setVisibility(View.VISIBLE);
					adDurationText.setText(context.getResources().getString(R.string.ad_duration) +leftAdDuration + " sec");
				}
				// This reschedules every 100 ms for as long as an ad is playing. Once isAd is
				// false, the loading view is hidden and the loop ends.
				loadingHandler.postDelayed(adDurationUpdater, AD_DURATION_UPDATE_INTERVAL);
			}
		}
	};

	private Runnable timeUpdateTask = new Runnable() {
		@Override
		public void run() {
			if (adCompleted) {
				// Integer division truncates to whole seconds, so a partial second counts as not
				// yet played.
				long currentDuration = videoView.getCurrentPosition() / MS_PER_SECOND;
				long totalDuration = videoView.getDuration() / MS_PER_SECOND;
				long remainingDurationInSec = totalDuration - currentDuration;

				// The end slate appears once 4 seconds or fewer remain and the video is still
				// playing. Example: 125400 ms total and 121000 ms played truncate to 125 s and 121
				// s, leaving 4, so the slate shows.
				if (remainingDurationInSec <= END_SLATE_REMAINING_SECONDS && videoView != null && videoView.isPlaying()) {
					new StringBuilder("mUpdateTimeTask: remainingDurationInSec = ").append(remainingDurationInSec)
							.append(" totalDuration ").append(videoView.getDuration()).append("- currentDuration ")
							.append(videoView.getCurrentPosition());
					new StringBuilder("mUpdateTimeTask: remainingDurationInSec = ").append(remainingDurationInSec)
							.append(" milliSecondsToSeconds.totalDuration ").append(totalDuration)
							.append("- milliSecondsToSeconds.currentDuration ").append(currentDuration);
					showEndSlate();
					seekBar.setProgress(100);


                    onPlaybackNearEnd(VideoDetailActivity.this);

                    // This return is the only exit from the 150 ms loop. Every other path
                    // reschedules the task below.
                    return; // Stop the timer loop
				}
			}
			responseHandler.postDelayed(this, TIME_UPDATE_INTERVAL);
		}
	};

	private Runnable autoHideRunnable = new Runnable() {
		@Override
		public void run() {
			startCountdown();
		}
	};

	// endregion

	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					// resume playback
					if (!videoView.isPlaying()) {
						// Regaining focus resumes playback only when an ad is playing or the ad
						// has finished.
						if(adCompleted || isAd) {
							resumePlayback();
						}
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					// Lost focus for an unbounded amount of time: pause playback
					if(videoView.isPlaying()){
						onPlaybackPaused();
					}
					break;
				default:
					break;
			}
		}
	};

	private Runnable configRestoreTask = new Runnable() {
		@Override
		public void run() {
			restoreAnimationConfig(VideoDetailActivity.this);
		}
	};

	static void showEndOverlay(final VideoDetailActivity activity) {
		activity.endOverlay.setVisibility(View.VISIBLE);
		// The fade-in runs only on API 14 and above. Below that, the overlay just becomes visible.
		if (Build.VERSION.SDK_INT >= 14) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.endOverlay.animate().alpha(1.0f);
				}
			});
		}
	}

	/**
	 * This sets the flag and always returns true.
	 */
	static boolean cancelCountdown(VideoDetailActivity activity) {
		activity.countdownCancelled = true;
		return true;
	}

	static boolean markEventHandled(VideoDetailActivity activity) {
		activity.eventHandled = true;
		return true;
	}

	// Marks the current content as rated and sends the rating to the server
	static void submitRating(final VideoDetailActivity activity) {
		// Every matching download is marked rated, even when the rating is zero and nothing is
		// sent.
		for (int i = 0; i < activity.downloadsList.size(); i++) {
			if (TextUtils.equals(activity.downloadsList.get(i).contentId, activity.contentId)) {
				activity.downloadsList.get(i).isRated = true;
			}
		}
		// Only a positive rating is tracked and posted.
		if (!(activity.ratingBar.getRating() <= 0.0F)) {
			float rating = activity.ratingBar.getRating();
			String ratingText = String.valueOf(rating);
			JSONObject eventObject = new JSONObject();
			try {
				eventObject.put("Viewer rating", ratingText);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnalyticsGA.getInstance().trackEvent(eventObject, AnalyticsGA.RATING_EVENT, 3);
			AnalyticsGA.trackRating(String.valueOf(rating), activity.contentName);
			// A new client is created for each rating and replaces the activity's field.
			activity.httpClient = new AsyncHttpClient();
			String url = activity.getResources().getString(R.string.protocol)
					+ activity.getResources().getString(R.string.sgduip) + "/ContentInfo/storeDetails";
			JSONArray contentArray = new JSONArray();
			new JSONObject();
			JSONObject contentObject = new JSONObject();
			try {
				contentObject.put("contentId", activity.contentId);
				contentObject.put("timestamp", "" + System.currentTimeMillis());
				contentObject.put("contentName", activity.contentName);
				contentObject.put("value", String.valueOf(rating));
				contentObject.put("type", "rating");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			contentArray.put(contentObject);
			JSONObject requestObject = new JSONObject();
			try {
				requestObject.put("conList", contentArray);
				requestObject.put("aid", Settings.Secure.getString(activity.getContentResolver(), "android_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringEntity entity;
			try {
				entity = new StringEntity(JSONObjectInstrumentation.toString(requestObject));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				entity = null;
			}
			activity.httpClient.a(activity, url, entity, "application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failed post clears the bar, so the rating can be given again. A successful
					// post leaves it as set.
					activity.ratingBar.setRating(0.0F);
				}
			});
		}
	}

	static boolean markStateChanged(VideoDetailActivity activity) {
		activity.stateChanged = true;
		return true;
	}

	// Reloads the downloaded videos and starts the countdown to the next one when needed
	static void refreshDownloads(VideoDetailActivity activity) {
		// If nothing can be read, the result is null, and the layout and countdown are left as
		// they were.
		activity.downloadsList = (List) Common.readObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
		if (activity.downloadsList != null) {
			// With two or more downloads the bar is shown or hidden. It shows only when playback
			// is stopped, the view is fullscreen and similar videos exist. With fewer downloads it
			// can be shown but is never hidden here.
			if (activity.downloadsList.size() >= 2) {
				if (activity.videoView != null && !activity.videoView.isPlaying() && activity.isFullscreen
						&& activity.similarVideosAdapter != null && activity.similarVideosAdapter.getCount() > 0) {
					activity.bottomLayout2.setVisibility(View.VISIBLE);
				} else {
					activity.bottomLayout2.setVisibility(View.GONE);
				}
			} else if (activity.videoView != null && !activity.videoView.isPlaying() && activity.isFullscreen
					&& activity.similarVideosAdapter != null && activity.similarVideosAdapter.getCount() > 0) {
				activity.bottomLayout2.setVisibility(View.VISIBLE);
			}
			int index = activity.currentDownloadIndex;
			// A countdown needs at least two downloads and must not have been cancelled by the
			// user.
			if (activity.downloadsList.size() > 1 && !activity.countdownCancelled) {
				// With exactly two entries, the next index wraps past the end. Example:
				// currentDownloadIndex 1 becomes 2, which is at the size, so it wraps to 0. No
				// countdown starts while that entry is still starting to download. With three or
				// more entries, the countdown starts without checking.
				if (activity.downloadsList.size() == 2) {
					index++;
					int nextIndex = index >= activity.downloadsList.size() ? 0 : index;
					DownloadsConfig config = activity.downloadsList.get(nextIndex);
					if (config != null && "downloadingStarting".equalsIgnoreCase(config.contentDownloadStatus)) {
						return;
					}
				}
				activity.startCountdown();
			}
		}
	}

	static void handleResponseMessage(VideoDetailActivity activity, Message message) {
		// Messages arriving after the context is gone are dropped.
		if (Utils.isContextAlive(activity.context)) {
			Bundle data = message.getData();
			// Only messages with result -1 that carry data are handled. All others are ignored.
			if (data.getInt("result") == -1 && data.getString("data") != null) {
				String response = data.getString("data");
				// The int is used as an ordinal, so it must follow the declaration order of
				// DataType. A value outside that range throws.
				DataLoader.DataType type = DataLoader.DataType.values()[data.getInt("type")];
				new StringBuilder("handleMessage-  type- ").append(type).append(" data: ").append(response);
				switch (type) {
					case views:
						if (response != null && response.length() > 0) {
							try {
								JSONObject responseObject = JSONObjectInstrumentation.init(response);
								if (responseObject.has("SUCCESS")) {
									responseObject.getString("SUCCESS");
									// The stored failed-view list is emptied and persisted only
									// when the response has a SUCCESS key.
									activity.failedViewRequests.clear();
									Common.writeObject(activity.failedViewRequests,
											Muftapplication.getApplicationConfig().viewsfailListPath);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case rating:
						// A code of 0 leaves the bar alone. 200 keeps the current rating, and any
						// other code resets it to 0.
						if (data.getInt("code") != 0) {
							if (data.getInt("code") == 200) {
								float rating = activity.ratingBar.getRating();
								activity.ratingBar.setRating(rating);
								break;
							}
							activity.ratingBar.setRating(0.0F);
						}
						break;
					case views1:
						if (response != null && response.length() > 0) {
							try {
								JSONObject responseObject = JSONObjectInstrumentation.init(response);
								if (responseObject.has("status")
										&& "SUCCESS".equalsIgnoreCase(responseObject.getString("status"))) {
									if (responseObject.has("wallet")) {
										JSONObject wallet = responseObject.getJSONObject("wallet");
										if (wallet.has("total_views")) {
											Integer.parseInt(wallet.getString("total_views"));
										}
										if (wallet.has("balance")) {
											// The balance is parsed as an int before it is stored
											// as text. A non-integer value throws before anything
											// is written.
											int balance = Integer.parseInt(wallet.getString("balance"));
											activity.prefsEditor.putString(Common.PREF_BALANCE, String.valueOf(balance));
											activity.prefsEditor.commit();
										}
										if (wallet.has("obmevelBalance")) {
											Double.valueOf(wallet.getString("obmevelBalance"));
											activity.prefsEditor.putString(Common.PREF_OBMEVEL_BALANCE,
													wallet.getString("obmevelBalance"));
											activity.prefsEditor.commit();
										}
										if (wallet.has("views")) {
											int views = Integer.parseInt(wallet.getString("views"));
											activity.prefsEditor.putInt(activity.getString(R.string.views_done), views);
											activity.prefsEditor.commit();
											AnalyticsGA.getInstance();
											AnalyticsGA.setViewsCount(views);
											activity.updateViewsCapping();
										}
									}
									// Pending view counts are cleared and persisted on any SUCCESS
									// status, whether or not a wallet came back.
									activity.pendingViewCounts.clear();
									Common.writeObject(activity.pendingViewCounts,
											Muftapplication.getApplicationConfig().viewsCountListPath);
									if (responseObject.has("messages") && responseObject.getJSONArray("messages") != null) {
										JSONArray messages = responseObject.getJSONArray("messages");
										for (int i = 0; i < messages.length(); i++) {
											JSONObject messageObject = (JSONObject) messages.get(i);
											// Server messages are shown only while the activity is
											// not finishing.
											if (messageObject.has("message") && !((Activity) activity.context).isFinishing()) {
												Utils.showMessage(activity.context, messageObject.getString("message"), false);
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
