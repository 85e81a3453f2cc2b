package com.obmevel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gcm.GCMRegistrar;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.PlayerViewHolder;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.Utils;
import com.obmevel.view.StartupScreen;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailExoActivity extends BaseActivity
        implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
        ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, AdapterCallback, DownloadsAdapter.onDeleteClicked {

    int pendingIndex = 0;
    public String validFrom, validTo;
    public ProcessResponseHandler processHandler;

    public ImageView thumbnailView;
    public ImageView playButton;
    public RelativeLayout contentLayout3;
    DownloadsAdapter downloadsAdapter;
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    AsyncHttpClient httpClient;

    String contentId;
    String contentName;
    String sourceFrom;
    private String analyticsCategory, gallerySourceUrl, subscriptionFlag;
    private String browseType;
    private int gestureMode;

    private boolean isPaused;
    private int retryCount = 0;
    private boolean isFullscreen = false;

    private String eventCategory = null;
    private boolean hasStarted = false;

    private CustomScrollView scrollView;
    private int currentPosition = 0;
    private int playbackOffset = 0;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler adHandler = new Handler();

    private SurfaceHolder surfaceHolder;
    private RelativeLayout playerContainer2;
    private SlidingDrawer detailsDrawer;
    private TextView infoTextView;
    RatingBar ratingBar;

    String contentDuration;
    boolean isDownloading;
    private ImageView forwardButton;

    private List<PlayerViewHolder> playerViewHolders = new ArrayList<PlayerViewHolder>();
    private boolean isPlayerReady = false;
    boolean isCompleted = false;
    boolean isBuffering = false;
    private boolean wasPlaying = false;
    private boolean isDataReady = false;
    RelativeLayout popupLayout;

    // Marks the current content as rated and sends the rating to the server.
    private void submitRating() {
        if (downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {
                if (downloadConfigs.get(i).contentId.equalsIgnoreCase(contentId)) {
                    downloadConfigs.get(i).isRated = true;
                }
            }
            Common.saveDownloads(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        }
        // Only a positive rating is logged and posted; a zero rating stops here after the download
        // list is saved.
        if (!(ratingBar.getRating() <= 0.0F)) {
            float rating = ratingBar.getRating();
            // The rating goes out as text, so 3.5 stars is sent as "3.5".
            String ratingValue = String.valueOf(rating);
            JSONObject ratingEvent = new JSONObject();
            try {
                ratingEvent.put("Viewer rating", ratingValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsGA.getInstance().logEvent(ratingEvent, AnalyticsGA.VIEWER_RATING_EVENT, 3);
            AnalyticsGA.trackRating(String.valueOf(rating), contentName);
            // A new client is created for each rating, replacing any earlier one held in this
            // field.
            httpClient = new AsyncHttpClient();
            String url = getResources().getString(R.string.protocol)
                    + getResources().getString(R.string.sgduip) + "/ContentInfo/storeDetails";
            JSONArray contentList = new JSONArray();
            new JSONObject();
            JSONObject contentDetails = new JSONObject();
            try {
                contentDetails.put("contentId", contentId);
                // Milliseconds since the epoch, sent as a string rather than a number.
                contentDetails.put("timestamp", "" + System.currentTimeMillis());
                contentDetails.put("contentName", contentName);
                contentDetails.put("value", String.valueOf(rating));
                contentDetails.put("type", "rating");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contentList.put(contentDetails);
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("conList", contentList);
                // The request carries the device's Android ID so the server can tell which device
                // stored the rating.
                requestBody.put("aid", Settings.Secure.getString(getContentResolver(), "android_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringEntity entity;
            try {
                entity = new StringEntity(requestBody.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                entity = null;
            }
            // Both callbacks are empty, so whatever the server answers, nothing here changes.
            httpClient.post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }
    }

    private void postToMainHandler() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        new StringBuilder("Activity- onResume: contentId- ").append(contentId).append(" contentName- ").append(contentName)
                .append("Session aid ").append(sessionData.getInstance().imei).append(" ")
                .append(GCMRegistrar.getRegistrationId(this));
        // One try covers every step, so an exception in any of them skips the rest, including the
        // screen event.
        try {
            // The ad duration task is posted only once the player is ready.
            if (adHandler != null && isPlayerReady)
                adHandler.post(adDurationTask);

            if (popupLayout != null)
                popupLayout.setBackgroundColor(Color.TRANSPARENT);

            // Only the first holder is used; it supplies the video and preview layouts for the
            // steps below.
            if (!playerViewHolders.isEmpty()) {
                Iterator<PlayerViewHolder> iterator = playerViewHolders.iterator();
                if (iterator.hasNext()) {
                    PlayerViewHolder holder = iterator.next();
                    playerContainer2 = holder.mPlayerVideoLayout;
                    contentLayout3 = holder.mPlayerPreviewImageLayout;
                }
            }
            // Player state is restored only when a surface exists and playback is not running.
            if (surfaceHolder != null && !isPlaying()) {
                restorePlayerState();
            }
            resetScrollPosition();
            // The current played id is set only if the video layout is showing, playback was on
            // before, or the player is ready.
            if (playerContainer2.getVisibility() == View.VISIBLE || wasPlaying || isPlayerReady)
                Muftapplication.getInstance().setCurrentPlayedId(contentId);
            AnalyticsGA.getInstance().resumeSession();
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("ScreenName", AnalyticsGA.SCREEN_VIDEO_DETAIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsGA.getInstance().logEvent(jsonObject1, "Screens", 1);
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder("catch exception- ").append(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        new StringBuilder("Activity- onPause: isFinishing- ").append(isFinishing()).append(" contentId- ").append(contentId)
                .append(" contentName- ").append(contentName);
        // Hiding the panel and pausing are wrapped separately so a failure there still lets the
        // played id be cleared and analytics be logged.
        try {
            hideDetailPanel();
            pausePlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder("mVideoPercentage: ").append(gestureMode);
        // Cleared so no content counts as playing while this screen is paused.
        Muftapplication.getInstance().setCurrentPlayedId("");
        if (AnalyticsGA.DOWNLOADS_CATEGORY.equalsIgnoreCase(analyticsCategory)) {
            if (downloadConfigs != null)
                AnalyticsGA.getInstance().trackEvent(AnalyticsGA.DOWNLOADS_CATEGORY, AnalyticsGA.VIEW_ACTION, String.valueOf(downloadConfigs.size()), 1L);
            if (downloadConfigs != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(AnalyticsGA.VIEW_ACTION, String.valueOf(downloadConfigs.size()));
                    AnalyticsGA.getInstance().logEvent(jsonObject, AnalyticsGA.DOWNLOADS_CATEGORY, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (eventCategory != null) {
            if (analyticsCategory != null && !TextUtils.isEmpty(contentName)) {
                String action = AnalyticsGA.VIEW_ACTION + " " + AnalyticsGA.ACTION_PREFIX + analyticsCategory + " Video";
                AnalyticsGA.getInstance().trackEvent(eventCategory, action, contentName, 1L);
                // The GA-only category is sent to trackEvent but not to logEvent.
                if (!eventCategory.equals(AnalyticsGA.GA_ONLY_CATEGORY)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(action, contentName);
                        AnalyticsGA.getInstance().logEvent(jsonObject, eventCategory, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            AnalyticsGA.getInstance().trackEvent(eventCategory, AnalyticsGA.VIEW_ACTION, contentName, 1L);
            if (!eventCategory.equals(AnalyticsGA.GA_ONLY_CATEGORY)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(AnalyticsGA.VIEW_ACTION, contentName);
                    AnalyticsGA.getInstance().logEvent(jsonObject, eventCategory, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final String getScreenName() {
        return "Video specific screen";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving fullscreen does not return early, so the drawer and exit checks below still run
        // on the same press.
        if (isFullscreen) {
            isDataReady = true;
            resetScrollPosition();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            scheduleEndSlateTimer();
            scrollView.scrollTo(0, 0);
        }
        // An open drawer consumes the back press; the screen stays open.
        if (detailsDrawer.isOpened())
            detailsDrawer.close();
        else {
            // When not playing, the screen closes; store details are first requested only if this
            // browse type has no cached entry.
            if (surfaceHolder != null && !isPlaying()) {
                if (browseType != null && !Utils.hasCachedEntry(browseType)) {
                    requestStoreDetails(getResources().getString(R.string.typebrowseNotPlayed));
                }
                // Opened from a push notification, back starts the startup screen instead of just
                // closing this one.
                if (sourceFrom.equalsIgnoreCase("GCMNotifications")) {
                    startActivity(new Intent(this, StartupScreen.class));
                    finish();
                    return;
                }
                finish();
            }
            // When playing outside fullscreen, tracking stops, brightness is reset and playback
            // pauses before the screen closes; while playing in fullscreen, back only returns to
            // portrait.
            if (!isFullscreen && surfaceHolder != null && isPlaying()) {
                stopMouTracking();
                resetScreenBrightness();
                pausePlayback();
                if (browseType != null && !Utils.hasCachedEntry(browseType)) {
                    requestStoreDetails(getResources().getString(R.string.typebrowseNotPlayed));
                }
                finish();
            }
        }
    }
}
