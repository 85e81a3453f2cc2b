package com.obmevel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.gcm.GCMRegistrar;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.PlayerViewHolder;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utils;
import com.obmevel.view.StartupScreen;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the detail and player screen for a video. It switches between preview and playback,
 * moves through completed downloads and reports browse events on pause and back.
 */
public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {
    static final String TAG = VideoDetailActivity.class.getSimpleName();
    /**
     * This handler is bound to the main looper, so tasks posted to it run on the UI thread
     * whatever thread posts them.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * This handler binds to the looper of the thread that initialises the class.
     */
    private static Handler loadingHandler = new Handler();

    Context context9;
    public LinearLayout contentLayout;
    int currentVolume;
    public ImageView posterImage;
    String serviceTypeId;
    private ImageView controlsImage;
    private String downloadRefId2;
    String contentName;
    String contentDuration;
    String previewUrl;
    String serviceIdName;
    String serviceName;
    String contentGenre;
    String contentLength;
    private String contentRating;
    String contentDescription;
    private String contentSubtitle;
    public ImageView actionButton;
    private TextView contentNameView;
    TextView genreView;
    private SlidingDrawer detailDrawer;
    private ListView downloadsListView;
    String accessUrl;
    private String currentContentId;
    String contentId;
    private String browseType;
    int currentIndex;
    String source;
    private RelativeLayout bannerLayout;
    private TextView durationView;
    private LinearLayout controlsLayout;
    private boolean isRated;
    private boolean isLiked;
    View anchorView2;
    private RelativeLayout playerLayout2;
    VideoViewExtn videoView;
    private RelativeLayout controlBar;
    private RelativeLayout bottomBar;
    RelativeLayout infoLayout;
    private ImageView closeView;
    public String validFrom;
    public String validTo;
    private int videoPercentage;
    PopupWindow popupWindow;
    DownloadsAdapter downloadsAdapter;
    RelativeLayout overlayLayout;
    SharedPreferences preferences2;
    public RelativeLayout rootLayout;
    private int playbackAttempts = 0;
    boolean isFullscreen = false;
    private PowerManager.WakeLock wakeLock = null;
    private int retryCount = 0;
    boolean contentLoaded = false;
    public boolean forceLandscape = false;
    ArrayList<String> contentIdList = null;
    private boolean isAutoPlay = false;
    boolean isDownloading = false;
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    private int completedCount = 0;
    private boolean isAd = false;
    boolean isUserSeeking = false;
    boolean isBuffering = false;
    private boolean adCompleted = false;
    private boolean isCastActive = false;
    private String eventCategory = null;
    private boolean autoPlayEnabled = true;
    private List<PlayerViewHolder> playerViewHolders = new ArrayList<PlayerViewHolder>();
    int gestureMode = 0;
    float brightness = 0.1F;

    // Moves to the next completed download, shows its details and starts playing it.
    static void updateDetailContentData(VideoDetailActivity activity) {
        try {
            if (activity.downloadConfigs != null) {
                // This advances one entry and wraps around. For example, with 3 entries and
                // currentIndex 2, the index becomes 3 and then resets to 0. On an empty list,
                // get(0) below throws, the catch absorbs it, and only the view changes after the
                // try still run.
                activity.currentIndex++;
                if (activity.currentIndex >= activity.downloadConfigs.size()) {
                    activity.currentIndex = 0;
                }
                if (activity.downloadConfigs.get(activity.currentIndex) != null && activity.downloadConfigs.get(activity.currentIndex).contentDownloadStatus != null) {
                    // This scan skips entries until one reports "Completed", wrapping to index 0
                    // at the end of the list. It relies on the list holding at least one completed
                    // entry; only the entry at the starting index is checked for a null status.
                    while (!activity.downloadConfigs.get(activity.currentIndex).contentDownloadStatus.equalsIgnoreCase("Completed")) {
                        activity.currentIndex++;
                        if (activity.currentIndex == activity.downloadConfigs.size()) {
                            activity.currentIndex = 0;
                        }
                    }
                    activity.contentId = Utils.formatContentId(activity.downloadConfigs.get(activity.currentIndex).contentId);
                    activity.contentName = activity.downloadConfigs.get(activity.currentIndex).contentName;
                    activity.contentDuration = activity.downloadConfigs.get(activity.currentIndex).contentDuration;
                    activity.contentDescription = activity.downloadConfigs.get(activity.currentIndex).contentDescription;
                    activity.serviceIdName = activity.downloadConfigs.get(activity.currentIndex).contentServiceIdName;
                    activity.serviceTypeId = activity.downloadConfigs.get(activity.currentIndex).contentServiceIdType;
                    activity.contentGenre = activity.downloadConfigs.get(activity.currentIndex).contentGenre;
                    activity.contentLength = activity.downloadConfigs.get(activity.currentIndex).contentLength;
                    activity.serviceName = activity.downloadConfigs.get(activity.currentIndex).contentServiceIdTypeName;
                    activity.isLiked = activity.downloadConfigs.get(activity.currentIndex).isLiked;
                    activity.isRated = activity.downloadConfigs.get(activity.currentIndex).isRated;
                    activity.contentLoaded = true;
                    activity.previewUrl = activity.downloadConfigs.get(activity.currentIndex).contentPreviewUrl;
                    activity.contentRating = activity.downloadConfigs.get(activity.currentIndex).contentrating;
                    activity.validFrom = activity.downloadConfigs.get(activity.currentIndex).validFrom;
                    activity.validTo = activity.downloadConfigs.get(activity.currentIndex).validTo;
                    activity.accessUrl = activity.downloadConfigs.get(activity.currentIndex).contentAccessUrl;
                    activity.durationView.setText(activity.contentDuration);
                    if (activity.contentName != null && activity.contentName.length() > 0) {
                        activity.contentNameView.setText(activity.contentName);
                    }
                    if (activity.contentGenre != null && activity.contentGenre.length() > 0) {
                        activity.genreView.setText(activity.contentGenre);
                    }
                    activity.updateDetailViews();
                    if (Common.isOnline(activity)) {
                        activity.loadOnlineContent();
                    } else {
                        activity.loadOfflineContent();
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("updateDetailContentData: ").append(e);
        }
        // These visibility changes run whether or not the content switch above succeeded.
        activity.infoLayout.setVisibility(View.GONE);
        activity.controlBar.setVisibility(View.INVISIBLE);
        activity.controlsLayout.setVisibility(View.INVISIBLE);
        activity.hidePlayerControls();
        activity.closeView.setVisibility(View.INVISIBLE);
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.videoView.setVisibility(View.VISIBLE);
        activity.playerLayout2.setVisibility(View.VISIBLE);
        activity.rootLayout.setVisibility(View.GONE);
        // When there is no video url and autoplay is off, the preview is shown and the ad counts
        // as finished. Otherwise playback starts and the ad flags are set, which lets onResume
        // restart the ad duration updater.
        if (activity.getVideoUrl() == null && !activity.autoPlayEnabled) {
            activity.isAd = false;
            activity.adCompleted = true;
            activity.showPreview();
        } else {
            activity.startPlayback();
            activity.isAd = true;
            activity.adCompleted = false;
        }
    }

    static void showMenuPopup(VideoDetailActivity activity) {
        View view = ((LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup, null);
        activity.overlayLayout = (RelativeLayout) view.findViewById(R.id.popupLayout);
        activity.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // #80000000 is black at alpha 0x80, about 50% opacity, dimming the screen behind the
        // full-size popup.
        view.setBackgroundColor(Color.parseColor("#80000000"));
        view.setOnTouchListener(new PopupTouchListener(activity));
        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.share_app);
        // The share entry is hidden unless the referral preference is true; a missing preference
        // counts as false.
        if (!PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.REFERRAL_ENABLED_KEY), false)) {
            shareLayout.setVisibility(View.GONE);
        }
        shareLayout.setOnClickListener(new ShareAppClickListener(activity));
        ((LinearLayout) view.findViewById(R.id.rate_app))
                .setOnClickListener(new RateAppClickListener(activity));
        ((LinearLayout) view.findViewById(R.id.terms))
                .setOnClickListener(new TermsClickListener(activity));
        ((LinearLayout) view.findViewById(R.id.privacy))
                .setOnClickListener(new PrivacyClickListener(activity));
        ((LinearLayout) view.findViewById(R.id.contact_us))
                .setOnClickListener(new ContactUsClickListener(activity));
        // A PopupWindow needs a background drawable for outside touches and back to dismiss it.
        // The transparent drawable meets that without covering the dimmed view.
        activity.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.popupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup receive the back key before the activity does.
        activity.popupWindow.setFocusable(true);
        activity.popupWindow.showAsDropDown(activity.anchorView2, 0, 0);
    }

    /**
     * The task is posted rather than run directly, so callers on background threads can trigger UI
     * work.
     */
    static void postMainThreadTask(VideoDetailActivity activity) {
        mMainHandler.post(new MainThreadTask(activity));
    }

    // Binds the downloads list and picks the access url of the item that still has to be downloaded.
    static void initDownloadsList(VideoDetailActivity activity) {
        if (activity.downloadsListView != null && activity.downloadConfigs != null) {
            activity.downloadsAdapter = new DownloadsAdapter(activity, activity.context9, DownloadsAdapter.prepareItems(activity.downloadConfigs),
                    new DownloadsItemListener(activity), activity);
            activity.downloadsListView.setAdapter(activity.downloadsAdapter);
        }
        // This loop has no break, so when several entries need downloading, the last one sets
        // accessUrl and contentId.
        for (int i = 0; i < activity.downloadConfigs.size(); i++) {
            if (activity.downloadConfigs.get(i).needtoDownload) {
                activity.accessUrl = activity.downloadConfigs.get(i).contentAccessUrl;
                activity.contentId = Utils.formatContentId(activity.downloadConfigs.get(i).contentId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new StringBuilder("Activity- onResume: contentId- ").append(contentId).append(" contentName- ").append(contentName)
                .append("Session aid ").append(sessionData.getInstance().imei).append(" ")
                .append(GCMRegistrar.getRegistrationId(this));
        try {
            // The ad countdown is restarted on resume only while an ad is playing.
            if (loadingHandler != null && isAd) {
                loadingHandler.post(adDurationUpdater);
            }

            if (overlayLayout != null) {
                overlayLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            // Only the first holder is used. With an empty list, playerLayout2 and rootLayout keep
            // their earlier values.
            for (PlayerViewHolder playerViewHolder : playerViewHolders) {
                playerLayout2 = playerViewHolder.mPlayerVideoLayout;
                rootLayout = playerViewHolder.mPlayerPreviewImageLayout;
                break;
            }


            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    getCloseAppIntent();
                }
            }

            resetScrollPosition();


            // The played id is set while the player or an ad is active. onPause resets it to an
            // empty string, so it is non-empty only while this screen is in the foreground.
            if (playerLayout2.getVisibility() == View.VISIBLE || adCompleted || isAd) {
                Muftapplication.getInstance().setCurrentPlayedId(contentId);
            }


            AnalyticsGA.getInstance().trackVideoDetailScreen();

            JSONObject obj = new JSONObject();
            try {
                obj.put("ScreenName", AnalyticsGA.videoDetailScreen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsGA.getInstance().trackEvent(obj, "Screens", 1);

            SharedPrefUtils.getInt(this, getResources().getString(R.string.totalVideosKey));
            SharedPrefUtils.getInt(this, getResources().getString(R.string.completedVideosKey));


        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder("catch exception- ").append(e);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        new StringBuilder("Activity- onPause: isFinishing- ").append(isFinishing()).append(" contentId- ").append(contentId)
                .append(" contentName- ").append(contentName);

        try {
            // The try keeps a failure here from skipping the wake lock release and analytics
            // below.
            hideLoadingView();
            onPlaybackPaused();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new StringBuilder("mVideoPercentage: ").append(videoPercentage);

        if (wakeLock != null) {
            // Releasing a reference-counted wake lock that is not held throws, so isHeld is
            // checked first.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        Muftapplication.getInstance().setCurrentPlayedId("");

        // The comparison is called on the constant, so a null contentSubtitle just fails the match
        // instead of throwing.
        if (AnalyticsGA.similarVideo.equalsIgnoreCase(contentSubtitle)) {
            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.similarVideo, AnalyticsGA.browsed, String.valueOf(downloadConfigs.size()), 1L);
            JSONObject obj = new JSONObject();
            try {
                obj.put(AnalyticsGA.browsed, String.valueOf(downloadConfigs.size()));
                AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.similarVideo, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // A category event reports a browse. When subtitle and name are present, a second, more
        // specific action is sent before the generic one. JSON tracking is skipped for the
        // downloads category.
        if (eventCategory != null) {
            if (contentSubtitle != null && !TextUtils.isEmpty(contentName)) {
                String customAction = AnalyticsGA.browsed + " " + AnalyticsGA.homeCategory + contentSubtitle + " Video";

                AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, customAction, contentName, 1L);
                // Downloads views are sent only through sendCategoryEvent, not through trackEvent.
                if (!eventCategory.equals(AnalyticsGA.myVideoDownloads)) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(customAction, contentName);
                        AnalyticsGA.getInstance().trackEvent(obj, eventCategory, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }


            AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.browsed, contentName, 1L);
            if (!eventCategory.equals(AnalyticsGA.myVideoDownloads)) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put(AnalyticsGA.browsed, contentName);
                    AnalyticsGA.getInstance().trackEvent(obj, eventCategory, 3);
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
        // This branch does not return, so the drawer and close logic below still runs in the same
        // press.
        if (isFullscreen) {
            isCastActive = true;
            resetScrollPosition();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            scheduleAutoHide();
        }
        // With the drawer open, back only closes the drawer and leaves playback untouched.
        if (detailDrawer.isOpened()) {
            detailDrawer.close();
        } else {
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    if (browseType != null && !Utils.hasCachedEntry(browseType)) {
                        sendStoreDetailsRequest(getResources().getString(R.string.typebrowseNotPlayed));
                    }
                    // When the screen was opened from a push notification, back goes to
                    // StartupScreen instead of simply closing, so the user does not land outside
                    // the app.
                    if (source.equalsIgnoreCase("GCMNotifications")) {
                        Intent intent = new Intent(this, StartupScreen.class);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        finish();
                    }
                }
            }

            // isFullscreen is not changed in this method. Back while fullscreen and playing
            // therefore only returns to portrait; the player is released and the screen closed
            // only in the normal layout.
            if (!isFullscreen) {

                if (videoView != null && videoView.isPlaying()) {
                    stopTracking();
                    resetScreenBrightness();
                    videoView.releasePlayer();
                    if (browseType != null && !Utils.hasCachedEntry(browseType)) {
                        sendStoreDetailsRequest(getResources().getString(R.string.typebrowseNotPlayed));
                    }
                    finish();
                    return;
                }
            }
        }
    }
}
