package com.obmevel;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.GestureDetector;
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
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.common.hash.Hashing;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.AdsViewCount;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.event.EventFromDownloadsAdapter;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.net.DataLoader;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.MOUTracker;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utilities;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {


    private static ProcessResponseHandler processResponseHandler;
    private static ResponseHandler responseHandler;
    public static DownloadHandler downloadHandler;
    static final String TAG = VideoDetailActivity.class.getSimpleName();

    // minimum played percentage for a video to count as a view
    private static int percentage = 30;
    private static Handler countdownHandler = new Handler();
    private static Handler loadingHandler = new Handler();
    private static Handler autoHideHandler = new Handler();

    Context activityContext;
    AsyncHttpClient httpClient;
    public LinearLayout adContainer;
    private AudioManager audioManager;
    public ImageView posterImage;
    private CustomScrollView scrollView;
    private TextView commentText;
    private RelativeLayout detailsLayout;
    private ImageView closeButton;
    private ImageView controlsImage;
    private String videoPath;
    String contentName;
    String contentDuration;
    String serviceName;
    String contentGenre;
    public ImageView actionButton;
    private SlidingDrawer detailDrawer;
    String contentId;
    private SharedPreferences.Editor prefsEditor;
    private TextView durationView;
    private LinearLayout controlsLayout3;
    private RelativeLayout endCardLayout;
    private TextView likesText;
    private TextView dislikesText;
    private Toolbar toolbar;
    private LinearLayout bottomLayout;
    private RelativeLayout playerLayout2;
    VideoViewExtn videoView;
    private RelativeLayout controlBar;
    RelativeLayout bottomLayout2;
    private ImageView closeView;
    private CountDownTimer countdownTimer;
    public String validFrom;
    private MOUTracker mVideoViewsMouTracker;
    private ImageView centerPlayIcon;
    private ImageView bottomLeftIcon;
    private ImageView bottomRightIcon;
    /**
     * Keyed by played percentage, with the audio level recorded at that point as the value. A zero
     * level counts as muted.
     */
    private SparseArray<Integer> audioLevels;
    public String validTo;
    private int videoPercentage;
    PopupWindow popupWindow;
    SharedPreferences preferences;
    DownloadsAdapter downloadsAdapter;
    RelativeLayout overlayLayout;
    public RelativeLayout rootLayout;
    String statusText = "";
    boolean isFullscreen = false;
    ArrayList<String> playlistIds = null;
    boolean isDownloading = false;
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
    List<HashMap<String, String>> allContents = new ArrayList<>();


    /**
     * Playback position in milliseconds saved on pause. A value above 0 means there is a paused
     * position to resume.
     */
    private int completedCount = 0;
    private String adId = null, adName = null, adDescription = null, adDuration = null;
    private boolean isAd = false;
    boolean isCompleted2 = false;
    private boolean adCompleted = false;
    String currentSource = null;

    private Set<ViewsServerReqFail> failedViewSet = null;
    private String eventCategory = null;

    public int currentPosition = 0;
    /**
     * True once a view has been recorded. While set, pausing does not record another.
     */
    private boolean isMediaReady = false;
    List<HashMap<String, String>> relatedItems = new ArrayList<>();

    float downX = 0, brightnessScale = 0;
    int brightnessProgress = 0;
    /**
     * Cleared when muted audio is found below the threshold. While false, views are not counted.
     */
    private boolean audioNotMuted = true;

    /**
     * Posted by scheduleAutoHide to hide the controls after 5 s.
     */
    private Runnable configRestoreTask = new Runnable() {

        @Override
        public void run() {
            hideControls();
        }
    };


    /**
     * Returns the id of the ad to play, or null for none. Ads are rotated through preroll entries
     * in weight order, and the rotation position is persisted between calls. The preburn ad id is
     * used only when no ads list is available at all. A list with no preroll entries returns null
     * without checking for it.
     */
    public final String chooseAdToPlay() {
        // Reads the stored view count from preferences, replacing the current field value.
        currentPosition = SharedPrefUtils.getInt(VideoDetailActivity.this, getResources().getString(R.string.userviewssharedprefString));
        String adTitle = null;
        // The stored count is incremented before the check, so a stored 4 asks shouldShowAd(5).
        // The incremented value stays in currentPosition but is not saved here.
        if (shouldShowAd(++currentPosition)) {
            new StringBuilder().append("play ad for ").append(currentPosition);
            ArrayList<AdsContentData> prerollList = new ArrayList<>();
            // The sorted list is cached in the session holder, so the disk read and sort happen
            // once per session.
            ArrayList<AdsContentData> list = (ArrayList<AdsContentData>) sessionData.getInstance().objectHolder.get("AdsList");
            if (list == null) {
                if (Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)) {
                    list = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
                    // highest weight first
                    Collections.sort(list, new Comparator<AdsContentData>() {
                        @Override
                        public int compare(AdsContentData adsData, AdsContentData t1) {
                            return adsData.contentAdWeight < t1.contentAdWeight ? 1 : -1;
                        }
                    });
                    sessionData.getInstance().objectHolder.put("AdsList", list);
                } else {
                    if (hasPreburnAd()) {
                        adId = getResources().getString(R.string.preburnAdid);
                        return adId;
                    }
                    return null;

                }
            }
            if (list == null || list.size() == 0) {
                if (hasPreburnAd()) {
                    adId = getResources().getString(R.string.preburnAdid);
                    return adId;
                }
                return null;
            }
            int adPlayingPositionShared = SharedPrefUtils.getInt(this, getResources().getString(R.string.adPlayingPositionsharedprefString));
            int adhigherWeightShared = SharedPrefUtils.getInt(this, getResources().getString(R.string.adHighestWeightsharedprefString));
            for (int i = 0; i < list.size(); i++) {
                // Only an exact, case-sensitive "Preroll ad" type qualifies. Weight order is kept,
                // so index 0 is the heaviest preroll.
                if (list.get(i).getContentAdType().equals("Preroll ad")) {
                    prerollList.add(list.get(i));
                }
            }
            if (prerollList.size() == 0) {
                return null;
            }
            // start over when the saved position is out of range or a heavier ad has arrived
            if (adPlayingPositionShared >= prerollList.size() || prerollList.get(0).contentAdWeight > adhigherWeightShared) {
                // With 3 prerolls, a stored position of 3 restarts at 0. A stored weight of 5 with
                // a heaviest ad now weighing 8 also restarts, and 8 is stored.
                adPlayingPositionShared = 0;
                SharedPrefUtils.putInt(this, getResources().getString(R.string.adPlayingPositionsharedprefString), adPlayingPositionShared);
                SharedPrefUtils.putInt(this, getResources().getString(R.string.adHighestWeightsharedprefString), prerollList.get(0).contentAdWeight);
            }
            String path;
            int i;
            // Ads whose file is missing from the ads directory on external storage are skipped.
            // The first one present is played.
            for (i = adPlayingPositionShared; i < prerollList.size(); i++) {
                AdsContentData adContent = prerollList.get(i);
                new StringBuilder().append("checking ad exist at ").append(Environment.getExternalStorageDirectory()).append(Common.getAdsDirPath()).append(adContent.getContentADId());
                path = Environment.getExternalStorageDirectory() + Common.getAdsDirPath() + adContent.getContentADId();
                if (Common.fileExists(path)) {
                    adTitle = adId = adContent.getContentADId();
                    adName = adContent.getContentADName();
                    adDescription = adContent.getContentADDescription();
                    // The saved position points past the ad just chosen. For example, an ad found
                    // at index 2 stores 3, so the next call starts its search at 3.
                    adPlayingPositionShared = i + 1;
                    SharedPrefUtils.putInt(this, getResources().getString(R.string.adPlayingPositionsharedprefString), adPlayingPositionShared);
                    if (Common.isNetworkConnected(this)) {
                        try {
                            // A non-numeric mobile number throws here and is caught below, so
                            // analytics failure does not stop the ad from being returned.
                            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.addCategory, AnalyticsGA.addName, adDescription, Long.parseLong(SecureSharedPrefUtil.getUserMobileNo(this)));
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put(AnalyticsGA.addName, adDescription);
                                obj.put(AnalyticsGA.mobileNumber, Long.parseLong(SecureSharedPrefUtil.getUserMobileNo(this)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (Common.fileExists(Muftapplication.getApplicationConfig().adsViewsCountListPath)) {
                        // offline: keep the ad view to report later
                        Set<AdsViewCount> svc = (Set<AdsViewCount>) Common.loadObject(Muftapplication.getApplicationConfig().adsViewsCountListPath);
                        // The stored file can load as null, and then a fresh set is used. Offline
                        // views are appended only when this file already exists.
                        if (svc == null) {
                            svc = new HashSet<>();
                        }
                        AdsViewCount adsViewCount = new AdsViewCount();
                        adsViewCount.name = adDescription;
                        adsViewCount.phoneNumber = SecureSharedPrefUtil.getUserMobileNo(this);
                        svc.add(adsViewCount);
                        Common.saveObject(svc, Muftapplication.getApplicationConfig().adsViewsCountListPath);
                    }
                    return adTitle;
                } else {
                    continue;
                }
            }
            // When no ad file exists from the saved position onward, i equals prerollList.size()
            // here. The next call's range check then restarts the rotation at 0.
            SharedPrefUtils.putInt(this, getResources().getString(R.string.adPlayingPositionsharedprefString), i);
            return null;
        }
        new StringBuilder().append("don't play ad for ").append(currentPosition);
        return adTitle;
    }

    /**
     * Joins the external storage path, the ads directory and id plus extension. For example, id
     * "42" with ".mp4" ends in "42.mp4".
     */
    private static String buildVideoFilePath(String videoDownloadId, String extension) {
        String filepathSub = Environment.getExternalStorageDirectory().getAbsolutePath() + Common.getAdsDirPath();
        String filePaths = new File(filepathSub, videoDownloadId + extension).getAbsolutePath();
        return filePaths;
    }

    /**
     * Every call adds this view to the pending set stored on disk and then posts the whole set, so
     * earlier views that are still stored are sent again. The "value" argument goes out as the
     * JSON "type" and "values" as the JSON "value". Nothing is stored or sent while there is no
     * client key.
     */
    private void sendViewsRequest(String value, String values, long playedTimeInseconds, int dataType) {

        String clientKey1 = SecureSharedPrefUtil.getClientKey(this);

        new StringBuilder().append("clientKey- ").append(clientKey1).append(" type- ").append(value);
        new StringBuilder().append("sendUsrRequestForViews: clientKey- ").append(clientKey1).append(" type- ").append(value);

        if (clientKey1 != null) {

            Intent dbIntent = new Intent(this, DataLoader.class);
            // Service replies come back through the shared static handler.
            dbIntent.putExtra("MESSENGER", new Messenger(VideoDetailActivity.processResponseHandler));
            JSONObject viewsReqObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // add this view to the stored list of views not yet sent
            if (Common.fileExists(Muftapplication.getApplicationConfig().viewsCountListPath)) {
                failedViewSet = (Set<ViewsServerReqFail>) Common.loadObject(Muftapplication.getApplicationConfig().viewsCountListPath);
                ViewsServerReqFail viewsCountData = new ViewsServerReqFail();
                viewsCountData.contentId = contentId;
                viewsCountData.contentName = contentName;
                viewsCountData.contentGenre = contentGenre;
                // Duration is converted from milliseconds to whole seconds by integer division, so
                // 125400 ms gives "125".
                viewsCountData.contentDuration = String.valueOf((videoView.getDuration()) / 1000);
                viewsCountData.serviceNametype = serviceName;
                viewsCountData.playedTimeInseconds = playedTimeInseconds;
                viewsCountData.eventCategory = eventCategory;
                viewsCountData.timestamp = System.currentTimeMillis();
                viewsCountData.videosPercentage = String.valueOf(videoPercentage);
                failedViewSet.add(viewsCountData);
            } else {
                failedViewSet = new HashSet<>();
                ViewsServerReqFail viewsCountData = new ViewsServerReqFail();
                viewsCountData.contentId = contentId;
                viewsCountData.contentName = contentName;
                viewsCountData.contentGenre = contentGenre;
                viewsCountData.contentDuration = String.valueOf((videoView.getDuration()) / 1000);
                viewsCountData.serviceNametype = serviceName;
                viewsCountData.playedTimeInseconds = playedTimeInseconds;
                viewsCountData.eventCategory = eventCategory;
                viewsCountData.timestamp = System.currentTimeMillis();
                viewsCountData.videosPercentage = String.valueOf(videoPercentage);
                failedViewSet.add(viewsCountData);
            }

            // The pending set is written to disk before the request is started.
            Common.saveObject(failedViewSet, Muftapplication.getApplicationConfig().viewsCountListPath);

            try {

                if (failedViewSet.size() > 0) {

                    for (ViewsServerReqFail viewsCountRawData : failedViewSet) {
                        JSONObject jsonObjectInner = new JSONObject();
                        jsonObjectInner.put("contentId", viewsCountRawData.contentId);
                        jsonObjectInner.put("timestamp", String.valueOf(viewsCountRawData.timestamp));
                        jsonObjectInner.put("contentName", viewsCountRawData.contentName);
                        jsonObjectInner.put("videoPercentage", viewsCountRawData.videosPercentage);
                        // The type and value of the current call are applied to every entry,
                        // including older stored ones.
                        jsonObjectInner.put("value", values);
                        jsonObjectInner.put("type", value);

                        try {
                            // The signature is the SHA-256 hex of contentId, timestamp, device id
                            // and percentage joined with no separators. For example, "c1" + "1000"
                            // + "d9" + "45" hashes the string "c11000d945". Changing the fields or
                            // their order changes every signature. A missing device id is
                            // concatenated as the text "null".
                            String jsonStr = viewsCountRawData.contentId + String.valueOf(viewsCountRawData.timestamp) + preferences.getString(getString(R.string.device_id), null) + viewsCountRawData.videosPercentage;
                            String hashVal = Hashing.sha256().hashString(jsonStr, Charset.forName("UTF-8")).toString();

                            new StringBuilder().append(jsonStr).append(" mViewsCountList SHA_256 ").append(hashVal);

                            jsonObjectInner.put("sig", hashVal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObjectInner);
                    }
                } else {
                    viewsReqObj.put("contentId", contentId);
                    viewsReqObj.put("timestamp", String.valueOf(sessionData.getInstance().headerTimeStamp));
                    viewsReqObj.put("contentName", contentName);
                    viewsReqObj.put("videoPercentage", (videoPercentage));
                    viewsReqObj.put("value", values);
                    viewsReqObj.put("type", value);

                    try {
                        String jsonStr = contentId + String.valueOf(sessionData.getInstance().headerTimeStamp) + preferences.getString(getString(R.string.device_id), null) + videoPercentage;
                        String hashVal = Hashing.sha256().hashString(jsonStr, Charset.forName("UTF-8")).toString();

                        new StringBuilder().append(jsonStr).append(" SHA_256 ").append(hashVal);

                        viewsReqObj.put("sig", hashVal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(viewsReqObj);
                }


                String str = buildClientJson(jsonArray, clientKey1);
                dbIntent.putExtra("type", dataType);
                dbIntent.putExtra("params", new String[]{"postJson", str});
                startService(dbIntent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void hideLoadingView() {

        adContainer.setVisibility(View.GONE);
        if (loadingHandler != null) {
            if (adDurationUpdater != null) {
                loadingHandler.removeCallbacks(adDurationUpdater);
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Registration here is paired with unregistering in onStop. EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        new StringBuilder().append("Activity- onStop: contentId- ").append(contentId).append(" contentName- ").append(contentName);

        EventBus.getDefault().unregister(this);

    }

    /**
     * The timer callbacks do nothing. The views runnable fires after 5 s, inside the timer's 6 s
     * span.
     */
    final void startCountdown() {
        countdownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }

        }.start();
        countdownHandler.postDelayed(saveViewsRunnable, 5000);
    }

    /**
     * The runnable is removed only when a timer exists, which startCountdown always creates along
     * with the post.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            if (countdownHandler != null) {


                if (saveViewsRunnable != null) {

                    countdownHandler.removeCallbacks(saveViewsRunnable);

                }
            }


            countdownTimer.cancel();
        }
    }


    final void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                // Clears the dimmed overlay to fully transparent.
                overlayLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    @Subscribe
    public void onEventDownloadAdapter(EventFromDownloadsAdapter event) {
        // The downloads list is refreshed for every event, even ones for other content.
        refreshDownloads();
        // the content shown here has been updated by the downloads list and is not playing yet
        if (event != null && event.contentId != null && event.contentId.equalsIgnoreCase(contentId) && videoView != null && !videoView.isPlaying()
                && isContentAvailable()) {
            if (detailDrawer != null && detailDrawer.isOpened()) {
                detailDrawer.close();
            }
            // A saved pause position takes priority. Otherwise the path depends on whether an ad
            // is playing or has finished.
            if (completedCount > 0) {
                resumePlayback();
            } else if (!isAd && !adCompleted) {
                startPlayback();
            } else {
                playVideo();
            }
        }
    }


    private AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Saves the position for a later resume, then, if no view has been recorded yet for this
     * playback, checks the played share against the threshold.
     */
    public final void onPlaybackPaused() {
        if (videoView == null) {
            return;
        }
        this.completedCount = videoView.getCurrentPosition();

        this.resetScreenBrightness();


        videoView.pause();

        centerPlayIcon.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        centerPlayIcon.setVisibility(View.GONE);
        bottomRightIcon.setVisibility(View.GONE);
        bottomLeftIcon.setVisibility(View.GONE);
        this.isCompleted2 = true;
        showPortraitLayout();

        if (!isMediaReady) {
            if (mVideoViewsMouTracker != null && activityContext != null) {
                // A stored preference overrides the default of 30, and the result is kept in the
                // static field for later calls.
                percentage = preferences.getInt(activityContext.getString(R.string.videoPercentage), percentage);

                // Tracker seconds are converted to milliseconds to match getDuration(), so 40 s
                // becomes 40000 ms.
                videoPercentage = Utilities.percentage((mVideoViewsMouTracker.getTotalPlayedSeconds() * 1000L), videoView.getDuration());
                if (videoPercentage >= percentage) {
                    recordPlayedView(mVideoViewsMouTracker.getTotalPlayedSeconds());
                }
            }
        }
    }

    private void resetScrollPosition() {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private void resumePlayback() {
        if (videoView != null) {
            this.controlBar.setVisibility(View.INVISIBLE);
            this.controlsLayout3.setVisibility(View.INVISIBLE);
            dismissDialog();
            closeView.setVisibility(View.INVISIBLE);

            cancelCountdown();


            if (detailDrawer != null) {
                if (detailDrawer.isOpened()) {
                    detailDrawer.animateClose();
                }
            }

            Muftapplication.getInstance().setCurrentPlayedId(contentId);

            scheduleUiUpdates();
            isCompleted2 = false;
            posterImage.setTag("Play");
            actionButton.setTag("Play");

            bottomLayout2.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            playerLayout2.setVisibility(View.VISIBLE);

            // Ad controls and the end card are shown only in fullscreen.
            if (!isFullscreen) {
                hideAdControls();
            } else {
                showAdControls();
                endCardLayout.setVisibility(View.VISIBLE);
            }

            videoView.setVisibility(View.VISIBLE);

            // Seeking before start resumes from the paused point. Resetting to 0 afterwards means
            // later events no longer treat the content as paused.
            videoView.seekTo(this.completedCount);
            acquireAudioFocus();
            this.raiseScreenBrightness();
            videoView.start();

            centerPlayIcon.setVisibility(View.GONE);
            bottomRightIcon.setVisibility(View.GONE);
            bottomLeftIcon.setVisibility(View.GONE);

            this.completedCount = 0;
            this.scheduleAutoHide();

        }
    }

    /**
     * Any pending hide is removed first, so only one is queued and the 5 s delay restarts on each
     * call.
     */
    private void scheduleAutoHide() {

        if (autoHideHandler != null) {
            autoHideHandler.removeCallbacks(this.configRestoreTask);
        }
        autoHideHandler.postDelayed(this.configRestoreTask, 5000);
    }

    private void showPortraitLayout() {

        this.isCompleted2 = true;
        // Stops volume updates and forces portrait before the detail layout is shown again.
        responseHandler.removeCallbacks(volumeProgressUpdater);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        durationView.setVisibility(View.GONE);
        playerLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        hideAdControls();
        bottomLayout2.setVisibility(View.GONE);
        refreshDownloads();
        resetScrollPosition();
    }

    /**
     * isMediaReady is set first, so the pause path will not count this playback again, even when
     * the view is rejected for muted audio. A muted view returns before any request. Otherwise the
     * request is sent even when the percentage is below the threshold.
     */
    private void recordPlayedView(long quarterSecondToFiveSeconds) {
        this.isMediaReady = true;
        percentage = preferences.getInt(this.getString(R.string.videoPercentage), percentage);

        if (videoPercentage >= percentage) {

            // a view does not count if the audio was muted before the threshold
            for (int n = 0; n < audioLevels.size(); n++) {
                int key = audioLevels.keyAt(n);
                // Only levels recorded below the threshold matter. With a threshold of 30, a zero
                // at 10 cancels the view, while a zero at 50 does not.
                if (key < percentage) {
                    if (audioLevels.get(key) == 0) {
                        audioNotMuted = false;
                    }
                }
                new StringBuilder().append("audioLevelAtPercentage: ").append(n).append(": ").append(audioLevels.get(key));
            }

            if (!audioNotMuted) {
                return;
            }

            // The local count is committed synchronously before it is reported to analytics.
            int viewsDone2 = preferences.getInt(getString(R.string.views_done), 0) + 1;
            prefsEditor.putInt(activityContext.getString(R.string.views_done), viewsDone2);
            prefsEditor.commit();
            AnalyticsGA.getInstance().trackVideoViews(viewsDone2);

            updateViewsCapping();
        }


        sendViewsRequest("views", "1", quarterSecondToFiveSeconds, DataLoader.DataType.views1.ordinal());
    }

    /**
     * viewsRequired stops at 0 when views done exceed the total. A cashback of "X" suppresses the
     * message. Once the goal is reached by a logged-in user, the stored message is used, falling
     * back to the computed one.
     */
    private void updateViewsText() {
        int totalViews = preferences.getInt(getResources().getString(R.string.total_views), 0);
        int viewsDone = preferences.getInt(getResources().getString(R.string.views_done), 0);
        String cashBack = preferences.getString(getResources().getString(R.string.cash_back), "20");

        boolean isUserLoggeedIn = preferences.getBoolean(getResources().getString(R.string.is_logged_in), false);
        int viewsRequired = 0;
        if (totalViews >= viewsDone) {
            viewsRequired = totalViews - viewsDone;
        }


        if (totalViews > 0) {
            if (!"X".equalsIgnoreCase(cashBack)) {
                String watchStatus = "Watch " + totalViews + " videos and get " + getResources().getString(R.string.Rs) + " " + cashBack + " cashback!";

                if (viewsRequired == 0 && isUserLoggeedIn) {
                    watchStatus = preferences.getString(getResources().getString(R.string.xdays_message), watchStatus);
                }

                this.likesText.setText(watchStatus);
            }
        }
        this.dislikesText.setText(("MY VIDEO DOWNLOADS (").concat(String.valueOf(0)).concat(")"));
    }

    private JSONObject buildAnalyticsJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("Ad name", adName);
            jsonObj.put("Ad Id", adId);
            jsonObj.put("Ad duration", adDuration);
            jsonObj.put("Name Of the actual content", contentName);
            jsonObj.put("Video Id", contentId);
            jsonObj.put("Duration of the Actual content", contentDuration);
            jsonObj.put("Quality of the video", getContentProfile(contentId));
            jsonObj.put("Video Genre", contentGenre);
            jsonObj.put("Type of Video", getViewType(contentId));
            jsonObj.put("Screen name", "Video specific screen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Defaults to "4G" when no config matches. The first match wins.
     */
    private String getContentProfile(String contentId) {
        String profile = "4G";
        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            for (DownloadsConfig c : downloadConfigs) {
                if (c.contentId.equals(contentId)) {
                    profile = c.contentProfile;
                    break;
                }
            }
        }
        return profile;
    }

    /**
     * Content without a config counts as "New Video".
     */
    private String getViewType(String contentId) {
        String viewStatus = "New Video";
        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            for (DownloadsConfig c : downloadConfigs) {
                if (c.contentId.equals(contentId)) {
                    viewStatus = c.isFirstVideoView ? "New Video" : "Existing video";
                    break;
                }
            }
        }
        return viewStatus;
    }

    /**
     * Clears the first-view flag on every matching config. The whole list is saved even when
     * nothing matched.
     */
    private void markVideoViewed(String videoId) {
        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            for (DownloadsConfig c : downloadConfigs) {
                if (c.contentId.equals(videoId)) {
                    c.isFirstVideoView = false;
                }
            }
        }
        Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
    }

}
