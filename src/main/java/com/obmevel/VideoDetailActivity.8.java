package com.obmevel;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.CommentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.MOUTracker;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail screen around a VideoViewExtn. Swipes on the player seek, or change volume (right half)
 * and brightness (left half). Downloaded entries supply the metadata, and play time is reported
 * through MOUTracker when tracking stops.
 */
public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {
    DownloadsAdapter downloadsAdapter;
    public RelativeLayout rootLayout;
    boolean adShown;
    Context context9;
    SharedPreferences prefs;
    String serviceIdName;
    String serviceTypeId;
    AsyncHttpClient Cloudinaryclient;
    String accessUrl;
    String previewUrl;
    String contentName;
    String contentId;
    String contentDuration;
    public String validFrom;
    public String validTo;
    String contentGenre;
    String contentLength;
    String contentCast;
    int seekPosition;
    int volumeLevel;
    String contentDescription;
    private String contentRating;
    private MOUTracker mouTracker;
    VideoViewExtn videoView;
    private SlidingDrawer detailDrawer;
    private RelativeLayout bottomBar;
    private RelativeLayout centercontrol;
    private ProgressBar progressBar;
    private LinearLayout brightnessLayout, volumeLayout;
    private ImageView volumeIcon, rotateLockIcon, centerPlayIcon, bottomRightIcon, bottomLeftIcon;
    public ImageView imageView;
    private boolean gestureActive;
    private TextView currentTimeText;
    private TextView gestureText;
    private TextView brightnessText, volumeText;
    private int videoPlayerProgress;

    private String downloadRefId = null;
    private String downloadRefId2;
    private String notificationContentId = null;


    private AudioManager audioManager;
    private String currentSource;
    private CustomScrollView scrollView;

    private LinearLayout controlBarLayout;
    private ImageView posterImage;
    private videoMetaData metaData;
    String contentDescribe = "";
    String source;
    boolean isLandscape = false;
    public boolean forceLandscape = false;
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    private LinkedHashMap<String, AppDownLoadedData> appDownloads = new LinkedHashMap<String, AppDownLoadedData>();

    List<HashMap<String, String>> allContents = new ArrayList<HashMap<String, String>>();
    private String adId = null;
    private boolean isAd = false;
    boolean isCompleted = false;
    private boolean adCompleted = false;
    String sourceTag = null;
    private boolean isDisliked = false;
    private String eventCategory = null;
    boolean controlsHidden = false;
    private boolean isMediaReady = false;
    private boolean canSeek = true;
    List<HashMap<String, String>> relatedItems = new ArrayList<HashMap<String, String>>();
    private float volumeThreshold = 40.0F;
    private float brightnessThreshold = 40.0F;
    /**
     * This starts at 0 rather than at the current window value. The first upward step therefore
     * sets the window brightness to 0.1, whatever the system brightness was.
     */
    float screenBrightness = 0.0f;
    float brightnessScale = 0.0f;
    float brightnessStep = 0.1f;
    int brightnessProgress = 0;
    private boolean horizontalGestureActive = false;
    private boolean verticalGestureActive = false;
    @Override
    public final void onPlaybackCallback(int status) {
        new StringBuilder().append("onMethodcallback: isPlaying: ").append(videoView.isPlaying()).toString();
    }

    @Override
    public final void deRegisterCallbacks() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // With an empty list, 0 + 0 == 0, so this fires on the first callback. The isDisliked flag
        // limits the toast to once per activity instance.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (!isDisliked) {
                Toast.makeText(this, "loading", Toast.LENGTH_SHORT).show();
                isDisliked = true;
            }
        }

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        try {
            boolean handled = false;
            gestureActive = true;
            // While an ad is shown the gesture is reported as not handled. gestureActive is still
            // set above.
            if (adShown) {
                return handled;
            }
            if (isPlayerReady() && canSeek && !detailDrawer.isOpened()) {
                // Scrolling of the surrounding view is turned off so the drag is taken by the
                // player instead of scrolling the page.
                scrollView.setEnableScrolling(false);
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // horizontal swipe seeks, vertical swipe changes volume or brightness
                if (Math.abs(diffX) > Math.abs(diffY) && !verticalGestureActive) {
                    // A 40 px dead zone applies before any seek. Setting horizontalGestureActive
                    // here keeps the vertical branch from running for the rest of this gesture,
                    // and verticalGestureActive does the same the other way.
                    if (Math.abs(diffX) > 40.0F) {
                        horizontalGestureActive = true;
                        if (diffX > 0.0F) {
                            // Ads cannot be swiped to seek, and no time overlay is shown for them.
                            if (!isAd) {
                                // Each scroll callback moves playback by a fixed 1000 ms, whatever
                                // the drag distance. A drag that produces 20 callbacks after
                                // passing the 40 px dead zone seeks 20 seconds.
                                if (videoView.getDuration() > videoView.getCurrentPosition()) {
                                    seekPosition = videoView.getCurrentPosition() + 1000;
                                    videoView.seekTo(seekPosition);
                                }
                                gestureText.setVisibility(View.VISIBLE);
                                centerPlayIcon.setVisibility(View.GONE);
                                bottomRightIcon.setVisibility(View.GONE);
                                bottomLeftIcon.setVisibility(View.GONE);
                                gestureText.setText("" + currentTimeText.getText());
                            }
                        } else if (!isAd) {
                            if (videoView.getCurrentPosition() > 0) {
                                seekPosition = videoView.getCurrentPosition() - 1000;
                                videoView.seekTo(seekPosition);
                            }
                            gestureText.setVisibility(View.VISIBLE);
                            centerPlayIcon.setVisibility(View.GONE);
                            bottomRightIcon.setVisibility(View.GONE);
                            bottomLeftIcon.setVisibility(View.GONE);
                            gestureText.setText("" + currentTimeText.getText());
                        }
                    }
                } else if (!horizontalGestureActive) {
                    gestureActive = true;
                    verticalGestureActive = true;
                    progressBar.setVisibility(View.VISIBLE);
                    // right half of the player controls the volume, left half the brightness
                    if (e1.getX() > videoView.getWidth() / 2) {
                        new StringBuilder("Slide ").append(Math.abs(diffY));
                        // Screen Y grows downward, so a positive diffY is a downward drag and
                        // lowers the level.
                        if (diffY > 0.0F) {
                            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // At the lower limit the threshold falls back to 40. Because |diffY|
                            // is already past 40, every further event in the same drag passes the
                            // check and redraws the overlay at the limit value.
                            if (volumeLevel <= 0) {
                                volumeThreshold = 40.0F;
                            }
                        } else {
                            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (volumeLevel == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                                // At the stream maximum the shown level is pinned to 15, the bar
                                // max set below, so the bar reads full at the top.
                                volumeLevel = 15;
                                volumeThreshold = 40.0F;
                            }
                        }
                        if (Math.abs(diffY) > volumeThreshold) {
                            volumeLayout.setVisibility(View.VISIBLE);
                            centerPlayIcon.setVisibility(View.GONE);
                            bottomRightIcon.setVisibility(View.GONE);
                            bottomLeftIcon.setVisibility(View.GONE);
                            progressBar.setMax(15);
                            volumeIcon.setImageResource(R.drawable.ic_volume_up_white_24dp);
                            if (diffY > 0.0F) {
                                // -1 and 1 are AudioManager.ADJUST_LOWER and ADJUST_RAISE. Flags 0
                                // change the volume without showing the system volume panel.
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, 0);
                                volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                if (volumeLevel <= 0) {
                                    volumeIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
                                }
                                // Context.getDrawable(int) exists from API 21. Older devices keep
                                // the bar's current drawable.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    progressBar.setProgressDrawable(getDrawable(R.drawable.new_progressbar_states));
                                }
                                progressBar.setProgress(volumeLevel);
                                volumeText.setText("" + volumeLevel);
                            } else {
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                                volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                if (volumeLevel == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                                    volumeLevel = 15;
                                }
                                if (Build.VERSION.SDK_INT >= 21) {
                                    progressBar.setProgressDrawable(getDrawable(R.drawable.new_progressbar_states));
                                }
                                progressBar.setProgress(volumeLevel);
                                volumeText.setText("" + volumeLevel);
                            }
                            // The threshold grows by 20 after every step. diffY is measured from
                            // the start of the drag, so each further step needs 20 more pixels of
                            // travel. For example, steps fire at just over 40, 60 and 80 px, so an
                            // 85 px drag moves the volume by three.
                            volumeThreshold += 20.0F;
                        }
                    } else {
                        if (diffY > 0.0F) {
                            if (screenBrightness <= 0.0) {
                                brightnessThreshold = 40.0F;
                            }
                        } else if (screenBrightness >= 1.0) {
                            brightnessThreshold = 40.0F;
                        }
                        if (Math.abs(diffY) > brightnessThreshold) {
                            brightnessLayout.setVisibility(View.VISIBLE);
                            centerPlayIcon.setVisibility(View.GONE);
                            bottomRightIcon.setVisibility(View.GONE);
                            bottomLeftIcon.setVisibility(View.GONE);
                            progressBar.setMax(15);
                            if (diffY > 0.0F) {
                                try {
                                    screenBrightness -= brightnessStep;
                                    brightnessScale -= brightnessStep;
                                    double level = brightnessScale;
                                    if (level <= 0.0) {
                                        level = 0.0;
                                    }
                                    // Both values are zeroed together when the window brightness
                                    // bottoms out, which realigns them. For example, from screen
                                    // 1.0 and scale 1.5, ten steps down leave the screen at 0 and
                                    // the scale at 0.5, and this resets the scale to 0.
                                    if (screenBrightness <= 0.0) {
                                        screenBrightness = 0.0F;
                                        brightnessScale = 0.0F;
                                    }
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    attributes.screenBrightness = screenBrightness;
                                    getWindow().setAttributes(attributes);
                                    // This counter is kept within 0..100. The bar and the text use
                                    // level instead.
                                    brightnessProgress--;
                                    if (brightnessProgress < 0) {
                                        brightnessProgress = 0;
                                    }
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        progressBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_brightness));
                                    }
                                    progressBar.setProgress((int) (10.0 * level));
                                    brightnessText.setText("" + (int) (level * 10.0));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    screenBrightness += brightnessStep;
                                    brightnessScale += brightnessStep;
                                    double level = brightnessScale;
                                    // brightnessScale may climb to 1.5 while the window brightness
                                    // stops at 1.0. The overlay can therefore read up to 15, which
                                    // matches the bar max of 15, after the screen itself is
                                    // already at full.
                                    if (level >= 1.5) {
                                        level = 1.5;
                                        brightnessScale = 1.5F;
                                    }
                                    if (screenBrightness >= 1.0) {
                                        screenBrightness = 1.0F;
                                    }
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    attributes.screenBrightness = screenBrightness;
                                    getWindow().setAttributes(attributes);
                                    brightnessProgress++;
                                    if (brightnessProgress > 100) {
                                        brightnessProgress = 100;
                                    }
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        progressBar.setProgressDrawable(getDrawable(R.drawable.progress_bar_brightness));
                                    }
                                    progressBar.setProgress((int) (10.0 * level));
                                    brightnessText.setText("" + (int) (level * 10.0));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The threshold rises even when the step above threw, because the
                            // catch blocks sit inside this branch. Steps therefore stay spaced 20
                            // px apart, as with volume.
                            brightnessThreshold += 20.0F;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every other path, including a caught exception, reports the event as consumed.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX,
                           float distanceY) {
        boolean result = false;

        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 40.0F) {
                    if (Math.abs(distanceX) > 0) {
                    }
                }
            } else {
                if (Math.abs(diffY) > 40.0F) {
                    if (Math.abs(distanceY) > 0) {
                    }

                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This toggles on bottomBar.isShown(), which is also false when an ancestor is hidden. In that
     * case the controls are shown.
     */
    private void doShowHideControl() {
        new StringBuilder("doShowHideControl: mPlayerLandScape ").append(isLandscape).append(",volume ")
                .append(volumeLayout.getVisibility()).append(", ").append(brightnessLayout.getVisibility());
        if (bottomBar.isShown()) {
            bottomBar.setVisibility(View.INVISIBLE);
            hideSystemBars();
            centerPlayIcon.setVisibility(View.GONE);
            bottomRightIcon.setVisibility(View.GONE);
            bottomLeftIcon.setVisibility(View.GONE);
            // The icon hides with the bar only while its tag reads rotatelock; with any other tag
            // it stays on screen. getTag() must be non-null here.
            if (rotateLockIcon.getTag().toString().equalsIgnoreCase("rotatelock")) {
                rotateLockIcon.setVisibility(View.GONE);
            }
            // In portrait the system bars end up hidden in both branches.
            if (!isLandscape) {
                hideSystemBars();
            }
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            centercontrol.setVisibility(View.VISIBLE);
            showSystemBars();
            centerPlayIcon.setVisibility(View.VISIBLE);
            bottomRightIcon.setVisibility(View.VISIBLE);
            bottomLeftIcon.setVisibility(View.VISIBLE);
            rotateLockIcon.setVisibility(View.VISIBLE);
            if (!isLandscape) {
                hideSystemBars();
            }
        }
        // A completed video overrides the toggle. The bar stays hidden, and the poster and center
        // controls are shown.
        if (isCompleted) {
            bottomBar.setVisibility(View.INVISIBLE);
            centerPlayIcon.setVisibility(View.GONE);
            if (rotateLockIcon.getTag().toString().equalsIgnoreCase("rotatelock")) {
                rotateLockIcon.setVisibility(View.GONE);
            }
            posterImage.setVisibility(View.VISIBLE);
            centercontrol.setVisibility(View.VISIBLE);
            showSystemBars();
            if (!isLandscape) {
                hideSystemBars();
            }
        }
    }

    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            pauseVideo();
            centerPlayIcon.setImageResource(R.drawable.ic_pause_white_24dp);
        } else {
            prepareResume();
            resumeVideo();
            centerPlayIcon.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        }
    }

    /**
     * This reloads the download list from disk on every call. The first entry whose contentId
     * equals notificationContentId wins. With a null id, a null list or no match, all fields keep
     * their previous values.
     */
    private void loadVideoByContentId() {
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (appDownloads == null || downloadConfigs == null)
            return;
        for (int i = 0; i < downloadConfigs.size(); i++) {
            if (notificationContentId != null) {
                if (notificationContentId.equals(downloadConfigs.get(i).contentId)) {
                    contentDescription = downloadConfigs.get(i).contentDescription;
                    // The comparison uses the stored contentId as is, while the copy kept here
                    // goes through Utils.stripPrefixLetter.
                    contentId = Utils.stripPrefixLetter(downloadConfigs.get(i).contentId);
                    accessUrl = downloadConfigs.get(i).contentAccessUrl;
                    contentName = downloadConfigs.get(i).contentName;
                    contentRating = downloadConfigs.get(i).contentrating;
                    previewUrl = downloadConfigs.get(i).contentPreviewUrl;
                    contentGenre = downloadConfigs.get(i).contentGenre;
                    contentDuration = downloadConfigs.get(i).contentDuration;
                    validFrom = downloadConfigs.get(i).validFrom;
                    validTo = downloadConfigs.get(i).validTo;
                    source = "Downloads";
                    break;
                }
            }
        }

    }


    /**
     * This looks entries up by download reference and fills more fields than loadVideoByContentId.
     * downloadRefId must be non-null whenever the list is non-empty, since equals is called on it.
     */
    private void loadVideoByDownloadRef() {
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (downloadConfigs == null)
            return;
        for (int i = 0; i < downloadConfigs.size(); i++) {
            if (downloadRefId.equals(downloadConfigs.get(i).contentdownloadrefid)) {
                contentDescription = downloadConfigs.get(i).contentDescription;
                contentId = Utils.stripPrefixLetter(downloadConfigs.get(i).contentId);
                accessUrl = downloadConfigs.get(i).contentAccessUrl;
                contentName = downloadConfigs.get(i).contentName;
                contentRating = downloadConfigs.get(i).contentrating;
                previewUrl = downloadConfigs.get(i).contentPreviewUrl;
                contentGenre = downloadConfigs.get(i).contentGenre;
                contentDuration = downloadConfigs.get(i).contentDuration;
                validFrom = downloadConfigs.get(i).validFrom;
                validTo = downloadConfigs.get(i).validTo;
                serviceIdName = downloadConfigs.get(i).contentServiceIdName;
                contentLength = downloadConfigs.get(i).contentLength;
                serviceTypeId = downloadConfigs.get(i).contentServiceIdType;
                contentCast = downloadConfigs.get(i).contentrating;
                downloadRefId2 = downloadConfigs.get(i).contentdownloadrefid;
                source = "Downloads";
                break;
            }
        }

    }

    public final void stopTracking() {
        if (this.mouTracker != null) {
            MOUTracker tracker = this.mouTracker;
            // isStopped is set before the timers are touched. A running timer is paused before it
            // is stopped so its last interval is counted.
            tracker.isStopped = true;
            if (tracker.isRunning) {
                tracker.pauseTimer();
                tracker.stopTimer();
            } else {
                tracker.stopTimer();
            }
            new StringBuilder("player_exo stoppedAt ").append(tracker.getStoppedAt());
            long stoppedAt = tracker.getStoppedAt();
            long playedMillis = tracker.getTotalPlayedSeconds() * 1000L;
            new StringBuilder("player_exo stoppedAt ").append(stoppedAt).append(" secondsInMillis- ").append(playedMillis);
            if (tracker.player != null) {
                long durationMillis = tracker.player.getDuration();
                // This is the share of played milliseconds over the player duration.
                // getTotalPlayedSeconds is scaled by 1000 above to match units.
                tracker.progress = Utilities.getProgressPercentage(playedMillis, durationMillis);
                new StringBuilder("player_exo stoppedAt ").append(stoppedAt).append(" secondsInMillis- ").append(playedMillis)
                        .append(" progressPercentage- ").append(tracker.progress).append(" playerDurationInMSec- ").append(durationMillis)
                        .append("playedMOUDurationInMSec- ").append(playedMillis);
            }

            // The analytics below run only while isMediaReady is false.
            if (!isMediaReady) {
                videoPlayerProgress = this.mouTracker.progress;
                // 30 is a percentage of the duration, as computed by getProgressPercentage above.
                if (videoPlayerProgress >= 30) {
                	AnalyticsGA.getInstance().trackEvent(buildAnalyticsJson(), AnalyticsGA.thirtyPercentViewed, 3);

	                AnalyticsGA.trackVideoProgress(adId, contentGenre, contentName);
	                AnalyticsGA.getInstance().logPurchase(contentName, contentId, contentGenre, String.valueOf(this.mouTracker.getTotalPlayedSeconds()));
                    markVideoViewed(contentId);
                }

                // Ad playback sends no played event.
                if (!isAd) {
                    // Check if MOUTracker is instantiated (i.e., onPrepared has been called)
                    if (this.mouTracker != null && !TextUtils.isEmpty(eventCategory)) {
                        final long secondsPlayed = this.mouTracker.getTotalPlayedSeconds();
						AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.played, contentName, secondsPlayed);
						// For similar-video plays, the label sent is the size of downloadConfigs,
						// which holds whatever list was last loaded from disk.
						if (AnalyticsGA.similarVideo.equalsIgnoreCase(currentSource))
                            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.similarVideo,AnalyticsGA.played,
                                    String.valueOf(downloadConfigs.size()),secondsPlayed);
                        Map<String, String> userinfo = new HashMap<String, String>();
                        userinfo.put(AnalyticsGA.contentNameKey, contentName);
                        userinfo.put(AnalyticsGA.contentIdKey, contentId);
                        userinfo.put(AnalyticsGA.contentCategoryKey, serviceIdName);
                        final int durationMilli = videoView.getDuration();
                        // Integer division drops the fraction: 90500 ms gives "90".
                        final String duration = String.valueOf(durationMilli / 1000);
                        userinfo.put(AnalyticsGA.contentDurationKey, duration);
                        userinfo.put(AnalyticsGA.contentGenreKey, contentGenre);
                        userinfo.put(AnalyticsGA.playedTimeKey, String.valueOf(secondsPlayed));
                    }
                }

                new StringBuilder("stopMOUTracking: videoPlayerProgress: ").append(videoPlayerProgress);
                recordPlayedView(this.mouTracker.getTotalPlayedSeconds());
            }

            // Clearing the field makes a repeated call a no-op.
            this.mouTracker = null;
        }

    }


    @Override
    public void onPrepared(MediaPlayer mp) {


        // A tracker is created only after adCompleted is set and only when none exists, so ad
        // playback is never timed. Setting mouTracker to null in stopTracking lets the next
        // prepare start a fresh one.
        if (mouTracker == null && adCompleted) {

            new StringBuilder().append("onPrepared: isVideoPlayed: ").append(adCompleted).toString();
            mouTracker = new MOUTracker(videoView, context9);
            MOUTracker tracker = mouTracker;
            // The thread is started only once per tracker. Progress is reset to 0 before timing
            // begins.
            if (tracker.trackerThread == null) {
                tracker.progress = 0;
                tracker.trackerThread = new Thread(tracker.trackerRunnable);
                tracker.startTimer();
                tracker.trackerThread.start();
            }
        }
    }


    private void populateDetailFields() {

        TextView field1Header = (TextView) controlBarLayout.findViewById(R.id.videodetails_field1_header);
        TextView field2Header = (TextView) controlBarLayout.findViewById(R.id.videodetails_field2_header);
        TextView field3Header = (TextView) controlBarLayout.findViewById(R.id.videodetails_field3_header);
        TextView field4Header = (TextView) controlBarLayout.findViewById(R.id.videodetails_field4_header);
        TextView field4Value = (TextView) controlBarLayout.findViewById(R.id.videodetails_field4_value);
        TextView field3Value = (TextView) controlBarLayout.findViewById(R.id.videodetails_field3_value);
        TextView field2Value = (TextView) controlBarLayout.findViewById(R.id.videodetails_field2_value);
        TextView field1Value = (TextView) controlBarLayout.findViewById(R.id.videodetails_field1_value);

        // each field holds "header:value"
        if (metaData.contentId != null && metaData.contentId.length() > 1) {
            try {
                String[] values = metaData.contentId.split(":");
                field1Header.setText(values[0]);
                field1Value.setText(values[1]);
                field1Header.setVisibility(View.VISIBLE);
                field1Value.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                field1Header.setVisibility(View.INVISIBLE);
                field1Value.setVisibility(View.INVISIBLE);
            }
        }

        if (metaData.name != null && metaData.name.length() > 1) {
            try {
                String[] values = metaData.name.split(":");
                field2Header.setText(values[0]);
                field2Value.setText(values[1]);
                field2Header.setVisibility(View.VISIBLE);
                field2Value.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                field2Header.setVisibility(View.INVISIBLE);
                field2Value.setVisibility(View.INVISIBLE);
            }
        }

        if (metaData.duration != null && metaData.duration.length() > 1) {
            try {
                String[] values = metaData.duration.split(":");
                field3Header.setText(values[0]);
                field3Value.setText(values[1]);
                field3Header.setVisibility(View.VISIBLE);
                field3Value.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                field3Header.setVisibility(View.INVISIBLE);
                field3Value.setVisibility(View.INVISIBLE);
            }
        }

        if (metaData.description != null && metaData.description.length() > 1) {
            try {
                String[] values = metaData.description.split(":");
                field4Header.setText(values[0]);
                field4Value.setText(values[1]);
                field4Header.setVisibility(View.VISIBLE);
                field4Value.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                field4Header.setVisibility(View.INVISIBLE);
                field4Value.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void populateComments(ArrayList<CommentData> data) {
        for (int i = 0; i < data.size(); i++) {
            View commentsView = LayoutInflater.from(this).inflate(R.layout.detail_comments_child_layout, null, false);
            TextView userNameText = (TextView) commentsView.findViewById(R.id.detail_comment_usr_txt);
            TextView userCommentText = (TextView) commentsView.findViewById(R.id.detail_usr_comment_msg_txt);
            CommentData obj = data.get(i);
            // A missing or empty user name shows as "Guest". An empty comment hides the message
            // view.
            if (obj.getUsrName() != null && obj.getUsrName().length() > 0) {
                userNameText.setText(obj.getUsrName());
            } else
                userNameText.setText("Guest");
            if (obj.getCommentTxt() != null && obj.getCommentTxt().length() > 0) {
                userCommentText.setText(obj.getCommentTxt());
            } else
                userCommentText.setVisibility(View.INVISIBLE);
        }
    }

}
