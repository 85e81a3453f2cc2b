package com.obmevel;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.PlayerSimilarVideosAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.EndSlateAd;
import com.obmevel.data.Muftapplication;
import com.obmevel.event.EventFromDownloadsAdapter;
import com.obmevel.net.DataLoader;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.MOUExoTracker;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utilities;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen that plays a video through ExoPlayer, with an optional ad before the content, view
 * counting against a configured percentage, an end slate after playback, and the downloads list.
 * It listens to player, gesture, list, seek bar and scroll events itself.
 */
public class VideoDetailExoActivity extends BaseActivity
        implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
        ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, AdapterCallback,
        DownloadsAdapter.onDeleteClicked {

    /**
     * These handlers are static, so they are shared by every instance of the activity. Each
     * runnable is removed before it is posted again, or when it is cancelled.
     */
    private static Handler handler;
    private static Handler auxHandler;
    private static ResponseHandler responseHandler;
    public static DownloadHandler downloadHandler;
    private static int videoPercentage = 30;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler adHandler = new Handler();
    private static Handler timerHandler = new Handler();
    private static Handler hideHandler = new Handler();
    private static Handler taskHandler = new Handler();
    private static Handler autoHideHandler = new Handler();
    public LinearLayout bottomLayout;
    private AudioManager audioManager;
    private TextView infoTextView;
    public ImageView playIconView;
    private CustomScrollView scrollView;
    private boolean isPaused;
    private RelativeLayout headerLayout;
    private ImageView shareView;
    private ImageView optionsView;
    private String contentUrl;
    String contentName;
    String contentDuration;
    String contentDescription;
    private String thumbnailUrl;
    String categoryName;
    String subCategoryName;
    String genre;
    String language;
    private String contentType;
    public ImageView playIconView2;
    private SlidingDrawer detailsDrawer;
    String contentId;
    private TextView cashbackTextView;
    private TextView downloadsTitleView;
    int currentDownloadIndex;
    private SharedPreferences.Editor prefsEditor;
    private TextView durationView;
    Context appContext;
    private LinearLayout controlsLayout;
    private RelativeLayout playerOverlayLayout;
    private Toolbar toolbar;
    private LinearLayout detailsLayout;
    private RelativeLayout playerContainer;
    private SurfaceView surfaceView;
    private SimpleExoPlayer exoPlayer;
    private RelativeLayout previewLayout;
    private RelativeLayout similarVideosLayout;
    private ImageView thumbnailView;
    private CountDownTimer endSlateTimer;
    private PlayerSimilarVideosAdapter similarAdapter;
    public String videoUrl;
    private MOUExoTracker exoTracker;
    private SparseArray<Integer> audioLevels;
    public String videoPath;
    private ImageView playButton;
    private ImageView forwardButton;
    private ImageView rewindButton;
    private int watchedPercent;
    PopupWindow popupWindow;
    public ProcessResponseHandler processHandler;
    SharedPreferences prefs;
    DownloadsAdapter downloadsAdapter;
    RelativeLayout rootLayout;
    public RelativeLayout coverLayout;
    String basePath = "";
    private boolean isFullscreen = false;
    public boolean adsPlayed = false;
    ArrayList<EndSlateAd> endSlateAds = null;
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
    private int resumePosition = 0;
    private boolean isLoop = false;
    private String adId = null;
    private String adName = null;
    private String adDuration = null;
    private boolean isAdPlaying = false;
    boolean isPlayerClosed = false;
    private boolean isVideoPlayed = false;
    String loadedUrl = null;
    private boolean isViewCounted = false;
    List<HashMap<String, String>> allSimilarItems = new ArrayList<>();
    float touchStartY = 0.0F;
    int currentIndex = 0;
    int spareIndex = 0;
    private boolean wasAudible = true;
    /**
     * Delegates to the static onAutoHide with this instance, so the static handler only ever holds
     * this runnable.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            VideoDetailExoActivity.onAutoHide(VideoDetailExoActivity.this);
        }
    };

    /**
     * Also drops any pending hideBottomRunnable, so a hide that is already queued cannot fire
     * again after the layout has been hidden here.
     */
    private void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
        if (hideHandler != null && hideBottomRunnable != null) {
            hideHandler.removeCallbacks(hideBottomRunnable);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so subscriber methods run only
        // while the activity is started. EventBus throws if the same subscriber is registered
        // twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        new StringBuilder("Activity- onStop: contentId- ").append(contentId).append(" contentName- ").append(contentName);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The CountDownTimer has empty callbacks. The end slate is actually driven by
     * endSlateRunnable, which fires after 5 s, one second before the 6 s timer finishes.
     */
    private void startEndSlateTimer() {
        endSlateTimer = new CountDownTimer(6000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        }.start();
        timerHandler.postDelayed(endSlateRunnable, 5000L);
    }

    /**
     * endSlateRunnable is only posted together with the timer, so a null timer means there is no
     * runnable to remove.
     */
    private void cancelEndSlateTimer() {
        if (endSlateTimer != null) {
            if (timerHandler != null && endSlateRunnable != null) {
                timerHandler.removeCallbacks(endSlateRunnable);
            }
            endSlateTimer.cancel();
        }
    }

    final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            rootLayout.setBackgroundColor(0);
        }
    }

    /**
     * Runs on every download-adapter event. The downloads view is always refreshed. Playback
     * reacts only when the event's contentId matches this content (ignoring case), the surface
     * exists, the player is not set to play, and canPlay allows it.
     */
    @Subscribe
    public void onEventDownloadAdapter(EventFromDownloadsAdapter adapter) {
        updateDownloadsView();
        if (adapter != null && adapter.contentId != null && adapter.contentId.equalsIgnoreCase(contentId)
                && surfaceView != null && !isPlayerPlaying() && canPlay()) {
            if (detailsDrawer != null && detailsDrawer.isOpened()) {
                detailsDrawer.close();
            }
            // A saved position resumes playback. With no saved position, and with neither the ad
            // nor the video played yet, playback starts from the beginning.
            if (resumePosition > 0) {
                startPlayback();
            } else if (!isAdPlaying && !isVideoPlayed) {
                startVideo();
            } else if (isPlayerPlaying()) {
                stopProgressUpdates();
                playButton.setImageResource(R.drawable.ic_pause_white_24dp);
            } else {
                showControls();
                startProgressUpdates();
                playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        }
    }

    /**
     * Counts a view once the watched share of the video reaches the configured percentage.
     */
    private void countView(long playedSeconds) {
        isViewCounted = true;
        // Re-read on each call. The last value read, initially 30, is the fallback when the
        // preference is missing.
        videoPercentage = prefs.getInt(getString(R.string.videoPercentage), videoPercentage);
        if (watchedPercent >= videoPercentage) {
            // audioLevels is keyed by watched percentage. A level of 0 at any key below the
            // threshold marks the view as not audible.
            for (int i = 0; i < audioLevels.size(); i++) {
                int percentage = audioLevels.keyAt(i);
                if (percentage < videoPercentage && audioLevels.get(percentage).intValue() == 0) {
                    wasAudible = false;
                }
                new StringBuilder("audioLevelAtPercentage: ").append(i).append(": ").append(audioLevels.get(percentage));
            }
            // commit() writes synchronously, so the incremented count is stored before analytics
            // and stats read it.
            int viewsDone = prefs.getInt(getString(R.string.views_done), 0) + 1;
            prefsEditor.putInt(appContext.getString(R.string.views_done), viewsDone);
            prefsEditor.commit();
            AnalyticsGA.getInstance();
            AnalyticsGA.trackViewCount(viewsDone);
            updateViewStats();
        }
        // The stats request is sent whether or not the threshold was reached.
        sendStatsRequest("views", "1", playedSeconds, DataLoader.DataType.views1.ordinal());
    }

    /**
     * Reloads the download list from disk on each call instead of using the in-memory copy.
     */
    final void checkDownloadsAndSimilarVideos() {
        downloadConfigs = (List) Common.readObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (downloadConfigs != null && downloadConfigs.size() >= 2) {
            if (surfaceView != null && isFullscreen && similarAdapter != null && similarAdapter.getCount() > 0) {
                similarVideosLayout.setVisibility(View.VISIBLE);
            } else {
                similarVideosLayout.setVisibility(View.GONE);
            }
        } else if (surfaceView != null && !isPlayerPlaying() && isFullscreen && similarAdapter != null
                && similarAdapter.getCount() > 0) {
            similarVideosLayout.setVisibility(View.VISIBLE);
        }
        // The next index wraps around. With two downloads and current index 1, the index becomes
        // 2, which is >= size, so 0 is used.
        int downloadIndex = this.currentDownloadIndex;
        if (downloadConfigs != null && downloadConfigs.size() > 1 && !isLoop) {
            if (downloadConfigs.size() == 2) {
                downloadIndex++;
                int nextIndex = downloadIndex >= downloadConfigs.size() ? 0 : downloadIndex;
                DownloadsConfig config = downloadConfigs.get(nextIndex);
                // While the other download is still starting, no end slate is scheduled. In loop
                // mode it is never scheduled.
                if (config != null && "downloadingStarting".equalsIgnoreCase(config.contentDownloadStatus)) {
                    return;
                }
            }
            startEndSlateTimer();
        }
    }

    private void showCashbackMessage() {
        int totalViews = prefs.getInt(getResources().getString(R.string.total_views), 0);
        int viewsDone = prefs.getInt(getResources().getString(R.string.views_done), 0);
        String cashback = prefs.getString(getResources().getString(R.string.cash_back), "X");
        boolean isLoggedIn = prefs.getBoolean(getResources().getString(R.string.is_logged_in), false);
        // Clamped at zero. For example, 10 total views and 12 done leaves 0 remaining, not -2.
        int remainingViews = totalViews >= viewsDone ? totalViews - viewsDone : 0;
        // "X" is the fallback read above and means no cashback is configured, so no message is
        // shown.
        if (totalViews > 0 && !"X".equalsIgnoreCase(cashback)) {
            String defaultMessage = "Watch " + totalViews + " videos and get " + getResources().getString(R.string.Rs) + " "
                    + cashback + " cashback!";
            // The xdays message is used only once the target is reached and the user is logged in.
            // Otherwise the generated text is shown.
            String message = remainingViews == 0 && isLoggedIn
                    ? prefs.getString(getResources().getString(R.string.xdays_message), defaultMessage)
                    : defaultMessage;
            cashbackTextView.setText(message);
        }
        downloadsTitleView.setText("MY VIDEO DOWNLOADS (0)");
    }

    private AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * The position is saved before pausing, so a later startPlayback resumes from here.
     */
    public final void closePlayer() {
        if (surfaceView != null) {
            resumePosition = getPlayerPosition();
            stopProgressUpdates();
            pausePlayer();
            playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            playButton.setVisibility(View.GONE);
            rewindButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
            isPlayerClosed = true;
            exitPlayerView();
            // A view not yet counted is still checked on close. The tracker reports seconds, so it
            // is multiplied by 1000 to compare against the duration in milliseconds.
            if (!isViewCounted && exoTracker != null && appContext != null) {
                videoPercentage = prefs.getInt(appContext.getString(R.string.videoPercentage), videoPercentage);
                watchedPercent = Utilities.getPercentage(exoTracker.getPlayedSeconds() * 1000L, getPlayerDuration());
                if (watchedPercent >= videoPercentage) {
                    countView(exoTracker.getPlayedSeconds());
                }
            }
        }
    }

    private void postToScrollView() {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Order matters here. The player seeks to the saved position before play is requested.
     * resumePosition is then reset to 0, so the next start without a close begins at the start.
     */
    private void startPlayback() {
        if (surfaceView != null) {
            previewLayout.setVisibility(View.INVISIBLE);
            controlsLayout.setVisibility(View.INVISIBLE);
            hidePreview();
            thumbnailView.setVisibility(View.INVISIBLE);
            cancelEndSlateTimer();
            if (detailsDrawer != null && detailsDrawer.isOpened()) {
                detailsDrawer.animateClose();
            }
            Muftapplication.getInstance().setCurrentPlayedId(contentId);
            trackPlayStart();
            isPlayerClosed = false;
            playIconView.setTag("Play");
            playIconView2.setTag("Play");
            similarVideosLayout.setVisibility(View.GONE);
            coverLayout.setVisibility(View.GONE);
            playerContainer.setVisibility(View.VISIBLE);
            if (!isFullscreen) {
                setPortraitLayout();
            } else {
                setLandscapeLayout();
                playerOverlayLayout.setVisibility(View.VISIBLE);
            }
            surfaceView.setVisibility(View.VISIBLE);
            seekPlayerTo((long) resumePosition);
            showControls();
            startProgressUpdates();
            playVideo();
            playButton.setVisibility(View.GONE);
            rewindButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
            resumePosition = 0;
            scheduleAutoHide();
        }
    }

    /**
     * Removing first keeps at most one pending auto-hide. The controls hide 5 s after the most
     * recent call.
     */
    private void scheduleAutoHide() {
        if (autoHideHandler != null) {
            autoHideHandler.removeCallbacks(autoHideRunnable);
        }
        autoHideHandler.postDelayed(autoHideRunnable, 5000L);
    }

    /**
     * Stops progress updates, then forces portrait orientation and restores the detail layout.
     */
    private void exitPlayerView() {
        isPlayerClosed = true;
        responseHandler.removeCallbacks(progressRunnable);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        durationView.setVisibility(View.GONE);
        playerContainer.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        coverLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        setPortraitLayout();
        similarVideosLayout.setVisibility(View.GONE);
        updateDownloadsView();
        postToScrollView();
    }

    /**
     * The raw resource is opened once here. The factory hands back that same DataSource instance
     * every time. Any failure returns null, so callers must accept a null source.
     */
    private MediaSource buildLocalMediaSource() {
        ExtractorMediaSource source;
        try {
            DataSpec spec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.vcon_000));
            final RawResourceDataSource dataSource = new RawResourceDataSource(appContext);
            dataSource.open(spec);
            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return dataSource;
                }
            };
            source = new ExtractorMediaSource(dataSource.getUri(), factory, new DefaultExtractorsFactory(), null, null);
        } catch (Exception e) {
            new StringBuilder("setLocalDataSource: ").append(e);
            source = null;
        }
        return source;
    }

    /**
     * Does nothing while the activity is paused, so a resume cannot restart playback behind a
     * paused screen.
     */
    private void playVideo() {
        if (!isPaused) {
            playButton.setImageResource(R.drawable.ic_pause_white_24dp);
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void pausePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void seekPlayerTo(long position) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(position);
        }
    }

    private int getPlayerDuration() {
        return exoPlayer != null ? (int) exoPlayer.getDuration() : 0;
    }

    private int getPlayerPosition() {
        return exoPlayer != null ? (int) exoPlayer.getCurrentPosition() : 0;
    }

    /**
     * Reflects playWhenReady, not actual rendering, so it is also true while buffering.
     */
    private boolean isPlayerPlaying() {
        return exoPlayer != null ? exoPlayer.getPlayWhenReady() : false;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        new StringBuilder("Exoplayer onPlayerStateChanged: playWhenReady ").append(playWhenReady)
                .append(" playbackState ").append(playbackState);
        // Any state change while paused forces playWhenReady back to false, so a pause cannot be
        // overridden by the player.
        if (isPaused) {
            exoPlayer.setPlayWhenReady(false);
        }
        if (playbackState == ExoPlayer.STATE_ENDED) {
            Muftapplication.getInstance().setCurrentPlayedId("");
            new StringBuilder("closePlayerWithSimilarVideos Exoplayer onCompletion- isAd- ").append(isAdPlaying);
            resumePosition = 0;
            // When an ad finishes, its player is released and the content starts. The tracker is
            // created after playContent, so it is bound to whatever exoPlayer holds at that point,
            // and only if none exists yet.
            if (isAdPlaying) {
                AnalyticsGA.getInstance().trackEvent(buildAdAnalyticsJson(), AnalyticsGA.adCompleted, 3);
                AnalyticsGA.trackAdCompleted(adId, genre, adName);
                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                isAdPlaying = false;
                isVideoPlayed = true;
                isPlayerClosed = true;
                adHandler.removeCallbacks(adTimeoutRunnable);
                hideBottomLayout();
                Muftapplication.getInstance().setCurrentPlayedId(contentId);
                playContent();
                if (exoTracker == null && isVideoPlayed) {
                    new StringBuilder("onPrepared: isVideoPlayed: ").append(isVideoPlayed);
                    exoTracker = new MOUExoTracker(exoPlayer, appContext);
                    exoTracker.start();
                }
            } else {
                new StringBuilder("closePlayerWithSimilarVideos Exoplayer onCompletion- isAd- ").append(isAdPlaying);
                // When the content finishes (not an ad), the player closes and similar videos are
                // shown.
                closePlayerWithSimilarVideos();
            }
        } else if (playbackState == ExoPlayer.STATE_READY && exoPlayer.getPlayWhenReady()) {
            if (isAdPlaying) {
                // Whole seconds, truncated. For example, 15500 ms becomes "15".
                adDuration = "" + getPlayerDuration() / 1000;
            }
            this.coverLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /**
     * Creates the tracker at most once, and only after isVideoPlayed has been set.
     */
    @Override
    public void onRenderedFirstFrame() {
        if (exoTracker == null && isVideoPlayed) {
            new StringBuilder("onPrepared: isVideoPlayed: ").append(isVideoPlayed);
            exoTracker = new MOUExoTracker(exoPlayer, appContext);
            exoTracker.start();
        }
    }

    @Override
    public void onVideoTracksDisabled() {
    }

    private JSONObject buildAdAnalyticsJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("Ad name", adName);
            object.put("Ad Id", adId);
            object.put("Ad duration", adDuration);
            object.put("Name Of the actual content", contentName);
            object.put("Video Id", contentId);
            object.put("Duration of the Actual content", contentDuration);
            object.put("Quality of the video", getVideoQuality(contentId));
            object.put("Video Genre", genre);
            object.put("Type of Video", getVideoType(contentId));
            object.put("Screen name", "Video specific screen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns the profile of the first entry whose contentId matches. Returns "4G" when there is
     * no list, the list is empty, or nothing matches.
     */
    private String getVideoQuality(String id) {
        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            Iterator<DownloadsConfig> iterator = downloadConfigs.iterator();
            DownloadsConfig config;
            do {
                if (!iterator.hasNext()) {
                    return "4G";
                }
                config = iterator.next();
            } while (!config.contentId.equals(id));
            return config.contentProfile;
        }
        return "4G";
    }

    /**
     * Same lookup as getVideoQuality. Unknown content counts as "New Video".
     */
    private String getVideoType(String id) {
        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            Iterator<DownloadsConfig> iterator = downloadConfigs.iterator();
            DownloadsConfig config;
            do {
                if (!iterator.hasNext()) {
                    return "New Video";
                }
                config = iterator.next();
            } while (!config.contentId.equals(id));
            return config.isFirstVideoView ? "New Video" : "Existing video";
        }
        return "New Video";
    }

    /**
     * Every matching entry is flagged as viewed. The list is written back to the path that
     * checkDownloadsAndSimilarVideos and DownloadHandler read from.
     */
    private void markVideoViewed(String id) {
        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            for (DownloadsConfig config : downloadConfigs) {
                if (config.contentId.equals(id)) {
                    config.isFirstVideoView = false;
                }
            }
        }
        Common.writeObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
    }

    static void removeTaskCallback(VideoDetailExoActivity activity) {
        if (taskHandler != null && activity.taskRunnable != null) {
            taskHandler.removeCallbacks(activity.taskRunnable);
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep it alive. Messages that
     * arrive after it has been collected are dropped. The cast assumes the context is this
     * activity.
     */
    static class ProcessResponseHandler extends Handler {
        private WeakReference<Context> contextRef;

        ProcessResponseHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message message) {
            Context context = contextRef.get();
            if (context != null) {
                VideoDetailExoActivity.onProcessResponse((VideoDetailExoActivity) context, message, context);
            }
        }
    }

    public class videoMetaData {
        public String firstValue;
        public String id;
        public String duration;
        public String fourthValue;
    }

    /**
     * Same weak-reference pattern as ProcessResponseHandler.
     */
    static class ResponseHandler extends Handler {
        WeakReference<Context> contextRef = null;

        ResponseHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message message) {
            Context context = contextRef.get();
            if (context != null) {
                VideoDetailExoActivity.onResponse((VideoDetailExoActivity) context, message);
            }
        }
    }

    private class ViewHolder {
        ImageView thumbnail;

        private ViewHolder() {
        }
    }

    /**
     * Handles only what == 0, where obj is the Long request id of a finished download. Other
     * messages are ignored.
     */
    public static class DownloadHandler extends Handler {
        private WeakReference<Context> contextRef;

        DownloadHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message message) {
            Context context = contextRef.get();
            if (context != null) {
                VideoDetailExoActivity activity = (VideoDetailExoActivity) context;
                if (message.what == 0) {
                    long requestId = (Long) message.obj;
                    // Re-read from disk, so the list reflects what was saved by the download
                    // process.
                    activity.downloadConfigs = (List) Common.readObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                    if (activity.downloadConfigs != null && activity.downloadConfigs.size() > 0) {
                        for (int i = 0; i < activity.downloadConfigs.size(); i++) {
                            String.valueOf(requestId);
                            // A videoReference of 0 means no request was recorded, so such entries
                            // never match. Only the first match is processed before returning.
                            if (activity.downloadConfigs.get(i).videoReference != 0L
                                    && activity.downloadConfigs.get(i).videoReference == requestId) {
                                activity.prefs.getInt(activity.getResources()
                                        .getString(R.string.free_downloads_cnt_key), 0);
                                DownloadsAdapter.downloadStatus = "Completed";
                                activity.updateDownloadsView();
                                SharedPrefUtils.increment(activity.getApplicationContext(),
                                        activity.getResources().getString(R.string.completedVideosKey));
                                SharedPrefUtils.increment(activity.getApplicationContext(),
                                        activity.getResources().getString(R.string.totalVideosKey));
                                if (activity.downloadsAdapter != null) {
                                    activity.downloadsAdapter.updateItems(activity.downloadConfigs);
                                }
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        }
    }
}
