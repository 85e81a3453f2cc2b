package com.obmevel;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.CommentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.MOUExoTracker;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for a downloaded video. It handles gesture-driven playback on the video surface
 * (seek, volume and brightness), fills the detail fields and comments, and reports watch-time
 * analytics when tracking stops.
 */
public class VideoDetailExoActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
        ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, AdapterCallback,
        DownloadsAdapter.onDeleteClicked

{

    private static Handler backgroundHandler;
    private static Handler drawerHandler;
    /**
     * This handler is bound to the main looper, so anything posted to it runs on the UI thread
     * whichever thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    boolean isDownloading;
    private boolean isLoading;
    String contentName, contentId, contentDescription, contentLength, previewUrl, contentGenre;
    public ImageView playButton;
    public ImageView thumbnailView;
    public LinearLayout detailsContainer;
    public RelativeLayout playerLayout;
    private LinearLayout mDetailFieldsLayout;
    String contentDuration, contentAccessUrl, serviceName, serviceTypeId, contentRating2, sourceFrom;
    public String validFrom, validTo;
    private String downloadRefId2;
    DisplayMetrics displayMetrics;
    int seekPosition;
    int currentVolume;
    private RelativeLayout contentLayout2, controlsLayout3;
    private TextView currentTimeText, mTimeLabel, mSeekText, lengthText, brightnessValueText;
    private ImageView mRewindButton, rotateLockButton, aspectButton, forwardButton2, mOverlayIcon, lowQualityIcon;
    private LinearLayout headerLayout, brightnessLayout;
    private SlidingDrawer detailsDrawer;
    private ProgressBar loadingSpinner;
    private CustomScrollView scrollView;
    private boolean isFullscreen = false;
    boolean isCompleted = false;
    private boolean isPlayerReady = false;
    private videoMetaData metaData;
    private String downloadRefId = null, mContentId = null;
    /**
     * Configs of the downloaded contents.
     */
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
    private LinkedHashMap<String, AppDownLoadedData> downloadedData = new LinkedHashMap<>();
    private String eventCategory = null;
    private boolean isOverlayShown = false;
    private boolean isAudioOnly = true;
    private String analyticsCategory;
    private String contentRating;
    private AudioManager mAudioManager;
    /**
     * These are drag distances in pixels that a vertical drag must pass before the next volume or
     * brightness step. Each starts at 40 and grows by 20 per step.
     */
    private float mVolumeThreshold = 40, mBrightnessThreshold = 40;
    /**
     * This is the window brightness fraction that is written to screenBrightness. It is clamped to
     * 0..1.
     */
    float initPosition = 0.0f;
    /**
     * This is the displayed brightness level. It is clamped to 0..1.5 and shown on screen
     * multiplied by 10.
     */
    float brightnessProgress = 0.0f;
    int gestureCounter = 0;
    float brightnessStep = 0.1f;
    /**
     * This index is kept within 0..100.
     */
    int mBrightnessIndex = 0;
    private GestureDetectorCompat gestureDetector;
    private boolean isGestureActive = false;
    private boolean isDoubleTapEnabled = false;
    private int gestureMode;

    private SurfaceView surfaceView;
    private MOUExoTracker exoTracker;

    public ProcessResponseHandler processHandler;

    private String currentSource = null;
    private boolean isEnded = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View touchView = surfaceView;
        float touch_x = ev.getX();
        float touch_y = ev.getY();

        // getLocationOnScreen fills the array as {x, y}.
        int[] loc = new int[2];
        touchView.getLocationOnScreen(loc);
        int touchViewTop = loc[1];
        int touchViewLeft = loc[0];
        int touchViewRight = (touchViewLeft + touchView.getWidth());
        // The bottom edge excludes the height of the control bar, so drags that start over the
        // controls do not seek or change volume.
        int touchViewBottom = (touchViewTop + touchView.getHeight()) - contentLayout2.getHeight();

        // Gestures only count inside the video surface, above the control bar
        boolean dispatchToActivity = (touch_x > touchViewLeft && touch_x < touchViewRight && touch_y > touchViewTop && touch_y < touchViewBottom);
        if (dispatchToActivity) {
            this.gestureDetector.onTouchEvent(ev);
        }
        // Lifting the finger ends the gesture. Scrolling is restored, the volume, brightness and
        // seek overlays are hidden, and both lock flags are cleared so the next drag can choose
        // its direction again.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:

                scrollView.setEnableScrolling(true);
                loadingSpinner.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                mSeekText.setVisibility(View.GONE);

                isGestureActive = false;
                isDoubleTapEnabled = false;
                break;

        }
        // The event always goes on to the normal view dispatch as well, so taps on buttons still
        // work inside the gesture area.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;

    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Horizontal swipes seek; vertical swipes change the volume on the right half
     * of the video and the screen brightness on the left half.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        try {
            isLoading = true;
            if (isDownloading){
                return false;
            }
            // Gestures run only when the download has completed, isAudioOnly is set and the
            // details drawer is closed. Otherwise the drag is consumed without any effect.
            if (isDownloadCompleted() && isAudioOnly && !detailsDrawer.isOpened()) {

                // The scroll view is frozen while a gesture runs and released again on ACTION_UP.
                scrollView.setEnableScrolling(false);
                float fromY, moveY;
                float fromX, moveX;
                fromY = e1.getY();
                moveY = e2.getY();
                fromX = e1.getX();
                moveX = e2.getX();
                // e1 is the down event, so these deltas are the total distance from the start of
                // the touch, not the change since the last callback.
                float deltaY = moveY - fromY;
                float deltaX = moveX - fromX;


                // A horizontal drag counts only while no vertical gesture has claimed this touch.
                // isDoubleTapEnabled serves as the vertical lock until ACTION_UP.
                if (Math.abs(deltaX) > Math.abs(deltaY) && isDoubleTapEnabled == false) {

                    // A 40 px dead zone keeps small jitters from seeking.
                    if (Math.abs(deltaX) > 40) {
                        isGestureActive = true;
                        if (deltaX > 0) {

                            if (!isPlayerReady) {
                                if (getPlayerPosition() < getPlayerDuration()) {
                                    // Every onScroll callback past the dead zone seeks 1000 ms, so
                                    // a longer or slower drag seeks further.
                                    seekPosition = getPlayerPosition() + (1 * 1000);
                                    seekPlayerTo((long) seekPosition);
                                }

                                mSeekText.setVisibility(View.VISIBLE);
                                forwardButton2.setVisibility(View.GONE);
                                aspectButton.setVisibility(View.GONE);
                                mRewindButton.setVisibility(View.GONE);
                                mSeekText.setText("" + mTimeLabel.getText());

                            }
                        } else {
                            if (!isPlayerReady) {
                                // Rewinding is attempted only while the position is above 0.
                                if (getPlayerPosition() > 0) {
                                    seekPosition = getPlayerPosition() - (1 * 1000);
                                    seekPlayerTo((long) seekPosition);
                                }

                                mSeekText.setVisibility(View.VISIBLE);
                                forwardButton2.setVisibility(View.GONE);
                                aspectButton.setVisibility(View.GONE);
                                mRewindButton.setVisibility(View.GONE);
                                mSeekText.setText("" + mTimeLabel.getText());

                            }
                        }
                    }

                } else if (!isGestureActive) {
                    isLoading = true;
                    isDoubleTapEnabled = true;
                    loadingSpinner.setVisibility(View.VISIBLE);

                    // A drag starting on the right half of the surface changes the volume, and one
                    // on the left half changes the brightness. The half width uses integer
                    // division.
                    if (e1.getX() > ((surfaceView.getWidth()) / 2)) {

                        new StringBuilder("Slide ").append(Math.abs(deltaY));

                        // deltaY > 0 means the finger moved down, which lowers the value. The
                        // threshold drops back to 40 only when the value already sits at the bound
                        // in the drag direction. Otherwise it keeps growing from earlier steps.
                        if (deltaY > 0) {
                            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (currentVolume <= 0) {
                                mVolumeThreshold = 40;
                            }
                        } else {
                            currentVolume = mAudioManager.getStreamVolume((AudioManager.STREAM_MUSIC));
                            if (currentVolume == mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                                // At maximum volume the shown value is forced to 15, which matches
                                // the bar maximum set below.
                                currentVolume = 15;
                                mVolumeThreshold = 40;
                            }
                        }

                        // Because deltaY is cumulative and the threshold rises by 20 after each
                        // step, a single 100 px drag from a threshold of 40 crosses 40, 60 and 80,
                        // which gives three volume steps.
                        if (Math.abs(deltaY) > mVolumeThreshold) {
                            headerLayout.setVisibility(View.VISIBLE);
                            forwardButton2.setVisibility(View.GONE);
                            aspectButton.setVisibility(View.GONE);
                            mRewindButton.setVisibility(View.GONE);
                            // The bar uses a 0..15 scale for both volume and brightness.
                            loadingSpinner.setMax(15);
                            lowQualityIcon.setImageResource(R.drawable.ic_volume_up_white_24dp);

                            if (deltaY > 0) {
                                // This moves the volume one step. Flags 0 means the system volume
                                // panel is not shown.
                                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                                currentVolume = mAudioManager.getStreamVolume((AudioManager.STREAM_MUSIC));

                                if (currentVolume <= 0) {
                                    lowQualityIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
                                }
                                // Context.getDrawable(int) exists only from API 21. Older devices
                                // keep the current progress drawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    loadingSpinner.setProgressDrawable(getDrawable(R.drawable.new_progressbar_states));
                                }
                                loadingSpinner.setProgress(currentVolume);

                                lengthText.setText("" + currentVolume);
                            } else {
                                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                                currentVolume = mAudioManager.getStreamVolume((AudioManager.STREAM_MUSIC));
                                if (currentVolume == mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                                    // The display is capped at 15 to fit the bar's 0..15 range.
                                    currentVolume = 15;
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    loadingSpinner.setProgressDrawable(getDrawable(R.drawable.new_progressbar_states));
                                }
                                loadingSpinner.setProgress(currentVolume);

                                lengthText.setText("" + currentVolume);
                            }

                            mVolumeThreshold += 20;
                        }
                    } else {

                        // The brightness threshold resets to 40 only at the bound in the drag
                        // direction: 0 when dimming and 1 when brightening.
                        if (deltaY > 0) {
                            if (initPosition <= 0) {
                                mBrightnessThreshold = 40;
                            }
                        } else {
                            if (initPosition >= 1) {
                                mBrightnessThreshold = 40;
                            }
                        }

                        if (Math.abs(deltaY) > mBrightnessThreshold) {
                            brightnessLayout.setVisibility(View.VISIBLE);
                            forwardButton2.setVisibility(View.GONE);
                            aspectButton.setVisibility(View.GONE);
                            mRewindButton.setVisibility(View.GONE);
                            loadingSpinner.setMax(15);
                            if (deltaY > 0) {
                                try {
                                    // Each step moves both values by 0.1. They are clamped
                                    // separately below, so they can drift apart.
                                    initPosition -= brightnessStep;
                                    brightnessProgress -= brightnessStep;
                                    double brightnessValue = brightnessProgress;
                                    if (brightnessValue <= 0) {
                                        brightnessValue = 0;

                                    }
                                    // Hitting 0 resets the displayed level too, which realigns the
                                    // two values at the bottom.
                                    if (initPosition <= 0) {
                                        initPosition = 0;
                                        brightnessProgress = 0;
                                    }
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    // The per-window screenBrightness override takes a fraction in
                                    // 0..1 and applies only while this window is shown.
                                    lp.screenBrightness = initPosition;
                                    getWindow().setAttributes(lp);
                                    mBrightnessIndex--;
                                    if (mBrightnessIndex < 0) {
                                        mBrightnessIndex = 0;
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        loadingSpinner.setProgressDrawable(getDrawable(R.drawable.progress_bar_brightness));
                                    }
                                    // The display is the level times 10, so 0.7 shows as 7. The
                                    // int cast truncates, so a float a hair below a tenth shows
                                    // one less.
                                    loadingSpinner.setProgress((int) (brightnessValue * 10));
                                    brightnessValueText.setText("" + (int) (brightnessValue * 10));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    initPosition += brightnessStep;
                                    brightnessProgress += brightnessStep;
                                    double brightnessValue = brightnessProgress;
                                    // The displayed level may climb to 1.5 (shown as 15) while the
                                    // window value stays capped at 1. The extra 0.5 is only used
                                    // up again on the way down.
                                    if (brightnessValue >= 1.5) {
                                        brightnessValue = 1.5;
                                        brightnessProgress = (float) 1.5;
                                    }
                                    if (initPosition >= 1) {
                                        initPosition = 1;
                                    }
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.screenBrightness = initPosition;
                                    getWindow().setAttributes(lp);
                                    mBrightnessIndex++;
                                    if (mBrightnessIndex > 100) {
                                        mBrightnessIndex = 100;
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        loadingSpinner.setProgressDrawable(getDrawable(R.drawable.progress_bar_brightness));
                                    }
                                    loadingSpinner.setProgress((int) (brightnessValue * 10));
                                    brightnessValueText.setText("" + (int) (brightnessValue * 10));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The next brightness step needs 20 px more total drag.
                            mBrightnessThreshold += 20;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drag is reported as handled whenever it was not blocked by an active download,
        // including after a caught exception.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // handled stays false only if an exception is thrown. The velocities themselves do not
        // affect the result.
        boolean handled = false;
        try {

            float fromY, moveY;
            float fromX, moveX;
            fromY = e1.getY();
            moveY = e2.getY();
            fromX = e1.getX();
            moveX = e2.getX();
            float deltaY = moveY - fromY;
            float deltaX = moveX - fromX;
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (Math.abs(deltaX) > 40) {
                    Math.abs(velocityX);
                }
            } else if (Math.abs(deltaY) > 40) {
                Math.abs(velocityY);
            }
            handled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return handled;
    }


    private void toggleControls() {

        new StringBuilder("doShowHideControl: ").append("mPlayerLandScape ").append(isFullscreen).append(",").append("volume ").append(headerLayout.getVisibility()).append(", ").append(brightnessLayout.getVisibility());

        // This toggles the control bar. Hiding it also hides the seek buttons. The rotate-lock
        // button is hidden only while its tag reads "rotatelock", and getTag() must be non-null
        // here.
        if (contentLayout2.isShown()) {
            contentLayout2.setVisibility(View.INVISIBLE);
            hideOverlayControls();
            forwardButton2.setVisibility(View.GONE);
            aspectButton.setVisibility(View.GONE);
            mRewindButton.setVisibility(View.GONE);
            if (rotateLockButton.getTag().toString().equalsIgnoreCase("rotatelock")) {
                rotateLockButton.setVisibility(View.GONE);
            }
            if (!isFullscreen) {
                hideOverlayControls();
            }

        } else {
            contentLayout2.setVisibility(View.VISIBLE);
            controlsLayout3.setVisibility(View.VISIBLE);
            showOverlayControls();
            // When shown, the seek, aspect and rotate buttons appear only when isAudioOnly is set.
            if (isAudioOnly) {
                forwardButton2.setVisibility(View.VISIBLE);
                aspectButton.setVisibility(View.VISIBLE);
                mRewindButton.setVisibility(View.VISIBLE);
                rotateLockButton.setVisibility(View.VISIBLE);
            } else {
                rotateLockButton.setVisibility(View.GONE);
            }
            if (!isFullscreen) {
                mOverlayIcon.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.GONE);
            }
        }

        // After playback completes, this block overrides the toggle above. The control bar stays
        // hidden and the overlay icon is shown whatever the previous state.
        if (isCompleted) {
            contentLayout2.setVisibility(View.INVISIBLE);
            forwardButton2.setVisibility(View.GONE);
            if (rotateLockButton.getTag().toString().equalsIgnoreCase("rotatelock")) {
                rotateLockButton.setVisibility(View.GONE);
            }
            mOverlayIcon.setVisibility(View.VISIBLE);
            controlsLayout3.setVisibility(View.VISIBLE);
            showOverlayControls();
            if (!isFullscreen) {
                hideOverlayControls();
            }
        }

    }

    public final void stopMOUTracking() {
        // exoTracker is nulled at the end, so a second call does nothing and the analytics below
        // are sent at most once per tracker.
        if (this.exoTracker != null) {
            MOUExoTracker tracker = this.exoTracker;
            tracker.isStopped = true;
            if (tracker.isTracking) {
                tracker.pauseTracking();
                tracker.stopTracking();
            } else {
                tracker.stopTracking();
            }
            new StringBuilder("player_exo stoppedAt ").append(tracker.getTotalPlayedMinutes());
            long stoppedAt = tracker.getTotalPlayedMinutes();
            // Played seconds are turned into milliseconds so they share units with the player
            // duration. For example, 90 s becomes 90000 ms against a 300000 ms duration.
            long secondsInMillis = tracker.getTotalPlayedSeconds() * 1000L;
            new StringBuilder("player_exo stoppedAt ").append(stoppedAt).append(" secondsInMillis- ").append(secondsInMillis);


            // Without a player, sessionCount keeps whatever value it already held.
            if (tracker.player != null) {

                long duration = tracker.player.getDuration();

                tracker.sessionCount = Utilities.percentage(secondsInMillis, duration);
                new StringBuilder("player_exo stoppedAt ").append(stoppedAt).append(" secondsInMillis- ").append(secondsInMillis).append(" progressPercentage- ").append(tracker.sessionCount).append(" playerDurationInMSec- ").append(duration).append("playedMOUDurationInMSec- ").append(secondsInMillis);
            }

            // No analytics are sent while the overlay is shown.
            if (!isOverlayShown) {
                gestureMode = this.exoTracker.sessionCount;
                // Only sessions that reach a sessionCount of 30 or more send the 30% event, the
                // purchase log and the viewed mark.
                if (gestureMode >= 30) {
                    AnalyticsGA.getInstance().trackEvent(buildAnalyticsJson(), AnalyticsGA.thirtyPercentViewed, 3);
                    AnalyticsGA.trackVideoProgress(currentSource, contentGenre, contentName);

                    String mParamValue = String.valueOf(this.exoTracker.getTotalPlayedSeconds());
                    AnalyticsGA.getInstance().logPurchase(contentName, contentId, contentGenre, mParamValue);

                    markVideoViewed(contentId);
                }


                // The played-time category event requires isPlayerReady to be false and a
                // non-empty eventCategory.
                if (!isPlayerReady && this.exoTracker != null && !TextUtils.isEmpty(eventCategory)) {
                    long SessionPlayedTime = this.exoTracker.getTotalPlayedSeconds();
                    AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.played, contentName, SessionPlayedTime);

                    if (AnalyticsGA.similarVideo.equalsIgnoreCase(analyticsCategory) && downloadConfigs != null) {
                        AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.similarVideo, AnalyticsGA.played, String.valueOf(downloadConfigs.size()), SessionPlayedTime);
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put(AnalyticsGA.contentNameKey, contentName);
                    params.put(AnalyticsGA.contentIdKey, contentId);
                    params.put(AnalyticsGA.contentCategoryKey, serviceName);
                    params.put(AnalyticsGA.contentIdKey, contentId);
                    params.put(AnalyticsGA.contentDurationKey, String.valueOf((getPlayerDuration() / 1000)));
                    params.put(AnalyticsGA.contentGenreKey, contentGenre);
                    params.put(AnalyticsGA.playedTimeKey, String.valueOf(SessionPlayedTime));
                }

                new StringBuilder("stopMOUTracking: videoPlayerProgress: ").append(gestureMode);
                final long totalPlayedSeconds = this.exoTracker.getTotalPlayedSeconds();
                trackViewProgress(totalPlayedSeconds);
            }

            // Releasing the tracker makes this method a no-op until a new tracker is set.
            this.exoTracker = null;

        }
    }

    @Override
    public final void onPlayingCallback(int postDurationFlag) {
        new StringBuilder("onMethodcallback: isPlaying: ").append(isPlaying());


    }

    @Override
    public final void deRegisterCallbacks() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is true when the last row is visible. isEnded keeps the toast to once, and nothing
        // here resets it.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {

            if (!isEnded) {
                Toast.makeText(VideoDetailExoActivity.this, "loading", Toast.LENGTH_SHORT).show();
                isEnded = true;
            }
        }
    }

    @Override
    public void onScrollChanged(int i, boolean b, boolean b1) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @SuppressWarnings("unchecked")
    private void loadContentByContentId(){
        // If the stored list cannot be loaded (null), the content fields keep their previous
        // values.
        this.downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

        if (downloadedData != null && downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {

                // The match uses the raw config contentId, but the stored contentId has its prefix
                // stripped, so the two can differ. The first match wins.
                if (mContentId != null && mContentId.equals(downloadConfigs.get(i).contentId)) {
                    contentDescription = downloadConfigs.get(i).contentDescription;
                    contentId = Utils.stripPrefixLetter(downloadConfigs.get(i).contentId);
                    contentAccessUrl = downloadConfigs.get(i).contentAccessUrl;
                    contentName = downloadConfigs.get(i).contentName;
                    contentRating = downloadConfigs.get(i).contentrating;
                    previewUrl = downloadConfigs.get(i).contentPreviewUrl;
                    contentGenre = downloadConfigs.get(i).contentGenre;
                    contentDuration = downloadConfigs.get(i).contentDuration;
                    validFrom = downloadConfigs.get(i).validFrom;
                    validTo = downloadConfigs.get(i).validTo;
                    sourceFrom = "Downloads";
                    break;
                }

            }

        }



    }
    @SuppressWarnings("unchecked")
    private void loadContentByVideoReference(){

        // Unlike the content-id lookup, this one also fills the service, length and
        // download-reference fields.
        this.downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

        if (downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {

                // downloadRefId must be a numeric string. A null or non-numeric value throws
                // NumberFormatException inside the loop, with no catch here.
                if (Long.parseLong(downloadRefId) == downloadConfigs.get(i).videoReference) {
                    contentDescription = downloadConfigs.get(i).contentDescription;
                    contentId = Utils.stripPrefixLetter(downloadConfigs.get(i).contentId);
                    contentAccessUrl = downloadConfigs.get(i).contentAccessUrl;
                    contentName = downloadConfigs.get(i).contentName;
                    contentRating = downloadConfigs.get(i).contentrating;
                    previewUrl = downloadConfigs.get(i).contentPreviewUrl;
                    contentGenre = downloadConfigs.get(i).contentGenre;
                    contentDuration = downloadConfigs.get(i).contentDuration;
                    validFrom = downloadConfigs.get(i).validFrom;
                    validTo = downloadConfigs.get(i).validTo;

                    serviceName = downloadConfigs.get(i).contentServiceIdName;
                    contentLength = downloadConfigs.get(i).contentLength;
                    serviceTypeId = downloadConfigs.get(i).contentServiceIdType;
                    contentRating2 = downloadConfigs.get(i).contentrating;
                    downloadRefId2 = downloadConfigs.get(i).contentdownloadrefid;

                    sourceFrom = "Downloads";

                    break;
                }

            }
        }

    }


    /**
     * Each metadata value is expected as "Header:Value". Values that are null or shorter than 2
     * characters leave their views as they were.
     */
    private void populateDetailFields() {

        TextView firstHeaderView, secondHeaderView, thirdHeaderView, fourthHeaderView;
        TextView firstValueView, secondValueView, thirdValueView, fourthValueView;

        firstHeaderView = (TextView) mDetailFieldsLayout.findViewById(R.id.videodetails_field1_header);
        secondHeaderView = (TextView) mDetailFieldsLayout.findViewById(R.id.videodetails_field2_header);
        thirdHeaderView = (TextView) mDetailFieldsLayout.findViewById(R.id.videodetails_field3_header);
        fourthHeaderView = (TextView) mDetailFieldsLayout.findViewById(R.id.videodetails_field4_header);

        fourthValueView = (TextView) mDetailFieldsLayout.findViewById(R.id.videodetails_field4_value);
        thirdValueView = (TextView) mDetailFieldsLayout.findViewById(R.id.videodetails_field3_value);
        secondValueView = (TextView) mDetailFieldsLayout.findViewById(R.id.videodetails_field2_value);
        firstValueView = (TextView) mDetailFieldsLayout.findViewById(R.id.videodetails_field1_value);

        String[] splitString;

        if (metaData.firstValue != null && metaData.firstValue.length() > 1) {
            try {

                // split(":") cuts at every colon, so "Time:01:30" shows "Time" and only "01". A
                // value without a colon throws on index 1 after the header text is set, and the
                // catch then hides both views.
                splitString = metaData.firstValue.split(":");
                firstHeaderView.setText(splitString[0]);

                firstValueView.setText(splitString[1]);


                firstHeaderView.setVisibility(View.VISIBLE);
                firstValueView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                firstHeaderView.setVisibility(View.INVISIBLE);
                firstValueView.setVisibility(View.INVISIBLE);
            }
        }


        if (metaData.id != null && metaData.id.length() > 1) {
            try {
                splitString = metaData.id.split(":");
                secondHeaderView.setText(splitString[0]);
                secondValueView.setText(splitString[1]);

                secondHeaderView.setVisibility(View.VISIBLE);
                secondValueView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                secondHeaderView.setVisibility(View.INVISIBLE);
                secondValueView.setVisibility(View.INVISIBLE);
            }
        }


        if (metaData.duration != null && metaData.duration.length() > 1) {
            try {
                splitString = metaData.duration.split(":");
                thirdHeaderView.setText(splitString[0]);
                thirdValueView.setText(splitString[1]);

                thirdHeaderView.setVisibility(View.VISIBLE);
                thirdValueView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                thirdHeaderView.setVisibility(View.INVISIBLE);
                thirdValueView.setVisibility(View.INVISIBLE);
            }
        }


        if (metaData.fourthValue != null && metaData.fourthValue.length() > 1) {

            try {
                splitString = metaData.fourthValue.split(":");
                fourthHeaderView.setText(splitString[0]);
                fourthValueView.setText(splitString[1]);
                fourthHeaderView.setVisibility(View.VISIBLE);
                fourthValueView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                fourthHeaderView.setVisibility(View.INVISIBLE);
                fourthValueView.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * A missing user name is shown as "Guest". An empty comment is made INVISIBLE, which still
     * keeps its space in the layout. A null list throws.
     */
    private void addCommentViews(ArrayList<CommentData> commentDataList) {
        TextView commentMsgText, usrName;
        LayoutInflater inflater = LayoutInflater.from(this);
        ArrayList<CommentData> data = commentDataList;
        for (int i = 0; i < data.size(); i++) {
            View v = inflater.inflate(R.layout.detail_comments_child_layout, null, false);

            usrName = (TextView) v.findViewById(R.id.detail_comment_usr_txt);
            commentMsgText = (TextView) v.findViewById(R.id.detail_usr_comment_msg_txt);

            CommentData cmntDataFromArray = data.get(i);

            if (cmntDataFromArray.getUsrName() != null && cmntDataFromArray.getUsrName().length() > 0) {
                usrName.setText(cmntDataFromArray.getUsrName());
            } else {
                usrName.setText("Guest");
            }

            if (cmntDataFromArray.getCommentTxt() != null && cmntDataFromArray.getCommentTxt().length() > 0) {
                commentMsgText.setText(cmntDataFromArray.getCommentTxt());
            } else {
                commentMsgText.setVisibility(View.INVISIBLE);
            }
        }
    }

}
