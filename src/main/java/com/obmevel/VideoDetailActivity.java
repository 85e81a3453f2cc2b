/*
 * Shows one video's details, plays a pre-roll ad and then the downloaded copy of the video through
 * a local decrypting server, and manages the list of downloads in a sliding drawer. Content fields
 * such as contentId, contentName and the quality links are shared state. Intent extras, list
 * clicks and download records overwrite them, and then the detail views, the download button and
 * playback are refreshed from them. Server calls go through the DataLoader service with a
 * Messenger for responseHandler or processResponseHandler, and the static handleResponse and
 * handleResponseMessage methods receive the replies. During playback, runnables posted on static
 * handlers move the seek bars and check for the end, while a MOUTracker counts played time that
 * stopTracking and onPlaybackPaused turn into view counts, analytics events and queued view
 * reports. onCreate has to run first because it creates the reply handlers and binds every view
 * that the other methods use.
 */
package com.obmevel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gcm.GCMRegistrar;
import com.google.common.hash.Hashing;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.GenerModelAdapter;
import com.obmevel.adapter.NoDownloadsAdapter;
import com.obmevel.adapter.PlayerSimilarVideosAdapter;
import com.obmevel.data.AccesData;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.AdsGenre;
import com.obmevel.data.AdsViewCount;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.CommentData;
import com.obmevel.data.ContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.EndSlateAd;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.PlayerViewHolder;
import com.obmevel.data.SearchData;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.event.EventFromDownloadsAdapter;
import com.obmevel.event.EventViewCounter;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.net.DataLoader;
import com.obmevel.net.FetchContentDetail;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.DownloadUtils;
import com.obmevel.utils.MOUTracker;
import com.obmevel.utils.NetworkUtil;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import com.obmevel.view.StartupScreen;
import com.squareup.picasso.Picasso;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import fr.maxcom.http.CipherFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import fr.maxcom.http.LocalSingleHttpServer;
import fr.maxcom.libmedia.Licensing;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.apache.commons.codec.binary.Base64;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
        ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {

    /**
     * Posted with a 5 second delay on autoHideHandler by scheduleAutoHide and by the list scroll
     * listener. When it runs it calls hideAdControls, which hides forwardButton and the player
     * title but leaves the lock and rotate buttons visible.
     */
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideAdControls();
        }
    };

    /**
     * Receives the DataLoader replies for view and like reports sent through its Messenger, and
     * hands them to handleResponseMessage. The activity is held through a WeakReference, so a
     * reply still queued on this handler does not keep a destroyed activity from being garbage
     * collected.
     */
    static class ProcessResponseHandler extends Handler {
        private WeakReference<Activity> activityRef;

        ProcessResponseHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // A cleared reference means the activity has already been collected, and the message
            // is then dropped without any work.
            if (activity != null) {
                VideoDetailActivity.handleResponseMessage((VideoDetailActivity) activity, msg);
            }
        }
    }

    /**
     * Static and replaced in every onCreate, so the Messenger built from it in postViewsRequest
     * and sendViewsRequest targets the most recently created activity.
     */
    private static ProcessResponseHandler processResponseHandler;
    /**
     * Static handler that both receives the contentDetails, similarVideos and partner replies and
     * serves as the queue for the seek-bar and end-check runnables. onCreate replaces it with a
     * new instance for each activity.
     */
    static ResponseHandler responseHandler;
    private static Handler uiHandler;
    private static Handler downloadListHandler;
    public static DownloadHandler downloadHandler;
    public static DownloadManager downloadManager;
    public static long downloadId;
    static final String TAG = VideoDetailActivity.class.getSimpleName();
    private static int maxRetries = 30;
    static Handler loadingHandler = new Handler();
    private static Handler delayHandler = new Handler();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler hideHandler = new Handler();
    static Handler drawerHandler = new Handler();
    static Handler autoHideHandler = new Handler();
    private static Handler scheduleHandler = new Handler();
    AsyncHttpClient httpClient;
    public LinearLayout adContainer;
    public TextView statusView;
    int displayWidth;
    int displayHeight;
    DisplayMetrics displayMetrics;
    int screenWidth;
    int screenHeight;
    AudioManager audioManager;
    public ImageView backImage;
    CustomScrollView scrollView;
    String serviceTypeId;
    private RelativeLayout anchorLayout;
    private LinearLayout brightnessLayout;
    private LinearLayout volumeLayout;
    private RelativeLayout seekLayout;
    private ImageView brightnessIcon;
    private TextView brightnessText;
    private ImageView posterImage;
    private ImageView playIcon;
    private String contentType;
    String contentName;
    String contentDuration;
    String previewUrl;
    private String contentCast;
    String serviceIdName;
    String serviceName;
    String contentGenre;
    String contentLength;
    String contentRating;
    String contentDescription;
    String accessUrl;
    String source;
    /**
     * Quality profile label ("HD", "4G" or "3G") chosen in chooseContentProfile. startDownload
     * copies it into the new record's contentProfile, and getContentProfile reads it back for
     * analytics.
     */
    String statusText = "";
    private ArrayList<CommentData> comments;
    private videoMetaData metaData;
    public ImageView fullscreenButton;
    private List<BaseFragment> fragments;
    TextView contentNameView;
    private LinearLayout controlBarLayout;
    private ImageView drawerHandleImage;
    private TextView drawerTitleText;
    private TextView drawerCountText;
    ListView downloadsListView;
    private NoDownloadsAdapter noDownloadsAdapter;
    String playerKey;
    private String downloadRefId;
    String contentId;
    String playingContentId;
    private LinearLayout similarVideosContainer;
    private TextView volumeText;
    private TextView similarOneTitle;
    private TextView similarOneGenre;
    private TextView similarTwoTitle;
    private TextView commentText;
    private int playerHeight;
    int loadCount;
    private int errorCode;
    String similarVideoUrl;
    RelativeLayout bannerLayout;
    int bannerHeight;
    private SharedPreferences.Editor prefsEditor;
    TextView durationView;
    private AptvEngineImpl engine;
    private RelativeLayout errorLayout;
    TextView ratingLayout;
    private RelativeLayout retryLayout;
    Utilities utilities;
    private String operatorName;
    private boolean isLiked;
    private boolean isDisliked;
    private ListView genreListView;
    private TextView sorryText;
    private TextView bannerText;
    private Toolbar toolbar;
    private LinearLayout bottomLayout;
    RelativeLayout similarOneLayout;
    private LinearLayout playerInfoLayout;
    VideoViewExtn videoView;
    private ImageView similarOneImage;
    private ImageView similarTwoImage;
    private CountDownTimer countDownTimer;
    RatingBar ratingBar;
    private ImageView closeRatingImage;
    private ListView similarListView;
    PlayerSimilarVideosAdapter similarVideosAdapter;
    public String validFrom;
    private TextView playerTitleText;
    TextView adDurationText;
    boolean isFullscreen;
    boolean contentLoaded;
    private boolean isDownloadPlaying;
    private MOUTracker mouTracker;
    private ProgressBar loadingBar;
    private LinearLayout qualityLayout;
    private LinearLayout optionsLayout;
    private TextView lowQualityText;
    private TextView mediumQualityText;
    private TextView highQualityText;
    private ImageView muteButton;
    private ImageView settingsButton;
    private ImageView forwardButton;
    GenerModelAdapter genreAdapter;
    private TextView genreTitleText;
    private RelativeLayout loadMoreLayout;
    private ProgressBar footerProgressBar;
    private View footerView;
    private ProgressBar listProgressBar;
    private LinearLayout emptyLayout;
    private Configuration configuration;
    boolean isMuted;
    /**
     * Maps a progress percentage to the music stream volume seen at that percentage.
     * playerProgressRunnable fills it every 100 ms, playLocalVideo clears it, and recordPlayedView
     * reads the keys below the view threshold to find views watched with the sound at zero.
     */
    SparseArray<Integer> audioLevels;
    String lowLink;
    String mediumLink;
    String highLink;
    Dialog ratingDialog;
    ImageView lockButton;
    public String validTo;
    private LocalSingleHttpServer localServer;
    private Menu menu;
    private GestureDetectorCompat gestureDetector;
    private int swipeDistance;
    PopupWindow downloadsPopup;
    SharedPreferences preferences;
    DownloadsAdapter downloadsAdapter;
    public LinearLayout actionLayout;
    private TextView anchorView;
    SharedPreferences userPreferences;
    public RelativeLayout similarTwoLayout;
    String playerUrl;
    /**
     * Index into downloadConfigs of the download that updateDetailContentData last moved to.
     * refreshDownloads reads it to look at the entry that would play next.
     */
    private int currentIndex = 0;
    private boolean forceLandscape = false;
    private boolean isPaused = false;
    private boolean wasPlaying = false;
    private ViewGroup.LayoutParams portraitParams = null;
    private ViewGroup.LayoutParams landscapeParams = null;
    private WindowManager.LayoutParams windowParams = null;
    boolean isLandscape = false;
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    private String wakeLockTag = "VideoPlayerTag";
    private HashMap<String, List<ContentData>> contentMap = new HashMap<>();
    private HashMap<String, ContentData> contentById = new HashMap<>();
    private HashMap<String, String> parameters = new HashMap<>();
    private int retryCount = 0;
    private boolean isFirstLoad = true;
    private String bannerSubUrl = null;
    private String bannerUnsubUrl = null;
    boolean isOffline = false;
    private boolean isBuffering = false;
    private List<HashMap<String, String>> similarItems = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> recommendedItems = null;
    List<HashMap<String, String>> relatedItems = new ArrayList<HashMap<String, String>>();
    public boolean isAdPlaying = false;
    ArrayList<String> adUrls = null;
    ArrayList<EndSlateAd> endSlateAds = null;
    private ArrayList<SearchData> searchResults = null;
    private String notificationLink = null;
    private String notificationContentId = null;
    private boolean isFromNotification = false;
    boolean isDownloading = false;
    private List<BaseFragment> allFragments = null;
    private List<ServiceFragment> serviceFragments = new ArrayList<>();
    private List<ServiceFragment> activeServiceFragments = new ArrayList<>();
    private String currentServiceName = new String();
    private String currentServiceTypeId = new String();
    private String currentServiceTypeName = new String();
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    private LinkedHashMap<String, AppDownLoadedData> appDownloads = new LinkedHashMap<>();
    private ArrayList<AdsContentData> adsContent = new ArrayList<>();
    private String extractedContentId = null;
    private String extractedCcl = null;
    private String extractedBl = null;
    List<HashMap<String, String>> contentList = new ArrayList<>();
    private int seekOffset = 0;
    boolean sharedPreferencesStored = false;
    private List<HashMap<String, String>> detailItems = new ArrayList<>();
    private List<HashMap<String, String>> relatedContents = new ArrayList<>();
    private String getCommentsUrl = null;
    private String postCommentUrl = null;
    private String likeUrl = null;
    private String dislikeUrl = null;
    private boolean isLoadingMore = false;
    boolean isRated = false;
    boolean isCommented = false;
    boolean isCompleted = false;
    private int hideDelay = 5000;
    private int bannerDelay = 5000;
    String userId = null;
    private List<ViewsServerReqFail> failedViewRequests = null;
    private Set<ViewsServerReqFail> failedViewSet = null;
    private boolean isFirstConfigChange = true;
    private boolean isSeeking = false;
    private int pageNumber = 0;
    private List<HashMap<String, String>> contentRows = null;
    private List<Map<String, List<HashMap<String, String>>>> categorizedRows = new ArrayList<>();
    private Map<String, String> genreMap = new HashMap<>();
    private List<HashMap<String, String>> historyItems = new ArrayList<>();
    private boolean isFavorite = false;
    private boolean isReported = false;
    private boolean hasNextPage = true;
    private ArrayList<DownloadsConfig> pendingDownloads = new ArrayList<>();
    private String loadMoreUrl = null;
    public int userViews = 0;
    List<ViewsServerReqFail> failedViews = null;
    boolean controlsEnabled = true;
    boolean isDragging = false;
    String lowLinkSize = "";
    String mediumLinkSize = "";
    String highLinkSize = "";
    /**
     * Any change in the scroll state of the player's similar-videos list shows the overlay buttons
     * again and restarts the 5 second timer that hides them. Removing the pending runnable first
     * keeps only one hide timer queued.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            showAdControls();
            autoHideHandler.removeCallbacks(hideControlsRunnable);
            autoHideHandler.postDelayed(hideControlsRunnable, 5000L);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    };
    /**
     * Closes the end-of-video overlay and resumes the paused video. resumePlayback seeks to the
     * position saved in completedCount, and the similar list inside the player is hidden.
     */
    private View.OnClickListener overlayCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VideoDetailActivity.resetControlsTimeout(VideoDetailActivity.this);
            VideoDetailActivity.resetFullscreenState(VideoDetailActivity.this);
            playerSimilarVideosLayout.setVisibility(View.GONE);
            controlBar.setVisibility(View.INVISIBLE);
            likeLayout.setVisibility(View.INVISIBLE);
            resumePlayback();
            replayButton.setVisibility(View.INVISIBLE);
            showAdControls();
            hideSimilarList();
        }
    };
    private boolean isScrolling = false;
    private boolean isZoomed = false;
    private boolean canSwipe = true;
    private boolean isLocked = false;
    private boolean isAutoRotate = true;
    boolean isTracking = false;
    private List<PlayerViewHolder> playerViewHolders = new ArrayList<>();
    private boolean isFirstResume = true;
    List<HashMap<String, String>> qualityItems = new ArrayList<>();

    /**
     * Plays the similar video whose row and column are stored in the clicked view's tags.
     */
    View.OnClickListener similarVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The grid adapter tags each cell with its section row and its column within that row.
            // Clicks on cells tagged with column -2 do nothing at all.
            int row = (Integer) view.getTag(com.obmevel.R.id.row);
            int col = (Integer) view.getTag(com.obmevel.R.id.col);
            if (col != -2) {
                // Before the selection changes, a browse-not-played event is sent for the video
                // that was playing, unless that video already has a cached entry.
                if (playingContentId != null && !Utils.hasCachedEntry(playingContentId)) {
                    sendStoreDetailsRequest(getResources()
                            .getString(com.obmevel.R.string.typebrowseNotPlayed));
                }
                // getCachedPage(row) returns a map from section title to that section's items, so
                // looking up the same row's title picks the list that the column indexes.
                Map<String, List<HashMap<String, String>>> rowMap = genreAdapter.getCachedPage(row);
                String rowTitle = genreAdapter.getSectionName(row);
                try {
                    List<HashMap<String, String>> list = rowMap.get(rowTitle);
                    // stripPrefixLetter normalises the id before it is used for cache lookups,
                    // download matching and the details request, so every later comparison uses
                    // the same form.
                    contentId = Utils.stripPrefixLetter(list.get(col).get("contentid"));
                    if (Utils.hasCachedEntry(contentId)) {
                        isOffline = true;
                    } else {
                        isOffline = false;
                    }
                    // Clears the previous access url and the completion and end-slate flags.
                    // Without this, showEndSlate would stay blocked for the new video because
                    // isCompleted2 would still be set.
                    VideoDetailActivity.resetPlaybackUrl(VideoDetailActivity.this);
                    VideoDetailActivity.resetPlaybackFlags(VideoDetailActivity.this);
                    // An empty current-played id tells the application that nothing is playing
                    // until the new video starts.
                    Muftapplication.getInstance().setCurrentPlayedId("");
                    contentName = list.get(col).get("contentname");
                    contentDuration = list.get(col).get("contentduration");
                    previewUrl = list.get(col).get("previewURL");
                    contentDescription = list.get(col).get("contentdescription");
                    serviceIdName = list.get(col).get("serviceidName");
                    serviceTypeId = list.get(col).get("servicetypeId");
                    serviceName = list.get(col).get("serviceName");
                    contentGenre = list.get(col).get("contentGenre");
                    contentRating = list.get(col).get("contentRating");
                    validFrom = list.get(col).get("validFrom");
                    validTo = list.get(col).get("validTo");
                    lowLink = list.get(col).get("lowlink");
                    mediumLink = list.get(col).get("mediumlink");
                    highLink = list.get(col).get("highlink");
                    lowLinkSize = list.get(col).get("lowlinkContentSize");
                    mediumLinkSize = list.get(col).get("mediumlinkContentSize");
                    highLinkSize = list.get(col).get("highlinkContentSize");
                    // The retry counter is reset here and the seek position a few lines below, so
                    // neither carries over from the previous video.
                    VideoDetailActivity.resetRetryCount(VideoDetailActivity.this);
                    AnalyticsGA.getInstance()
                            .sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(object, AnalyticsGA.videoPlayerCategory, 1);
                    VideoDetailActivity.resetSeekPosition(VideoDetailActivity.this);
                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    // A player that exists is stopped before switching: stopTracking finalises the
                    // old video's play time so its view can be counted, the progress loop is
                    // removed, and the player layout is shown in place of the poster layout.
                    if (videoView != null) {
                        stopTracking();
                        responseHandler.removeCallbacks(playerProgressRunnable);
                        videoView.resetPlayer();
                        VideoDetailActivity.resetPlayingState(VideoDetailActivity.this);
                        VideoDetailActivity.resetControlsTimeout(VideoDetailActivity.this);
                        rootLayout.setVisibility(View.GONE);
                        playerLayout2.setVisibility(View.VISIBLE);
                        playerContainer.setVisibility(View.VISIBLE);
                    }
                    // Details and similar videos are requested for the new content. The preview
                    // strip and the download button are then rebuilt by the tablet or phone setup,
                    // which both call updateDetailViews.
                    loadContentDetails();
                    loadSimilarVideos();
                    if (Common.isTablet(VideoDetailActivity.this)) {
                        setupTabletLayout();
                    } else {
                        setupPhoneLayout();
                    }
                    scrollView.invalidate();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {}
                    });
                    // If the newly selected video is already fully downloaded and has a name, the
                    // download button is switched to its play state.
                    if (isDownloadCompleted() && !TextUtils.isEmpty(contentName)) {
                        refreshDownloadButton();
                    }
                } catch (Exception e) {
                    // Any failure while reading the clicked item, for example a missing key or a
                    // null row map, is printed and the rest of the click is skipped.
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Drives the ad progress bar. Every 100 ms it writes the duration and position texts and sets
     * progressSeekBar to the played percentage, then reposts itself on responseHandler until it is
     * removed. playerexpiredtime receives the duration and playertotaltime the position.
     */
    private Runnable seekProgressRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = videoView.getDuration();
            long position = videoView.getCurrentPosition();
            playerexpiredtime.setText("" + Utilities.milliSecondsToTimer(duration));
            playertotaltime.setText("" + Utilities.milliSecondsToTimer(position));
            int progress = Utilities.getProgressPercentage(position, duration);
            progressSeekBar.setProgress(progress);
            // Reposting keeps the loop alive. playPreRollAd starts it, while onCompletion of the
            // ad and onDestroy remove it from responseHandler.
            responseHandler.postDelayed(this, 100L);
        }
    };
    /**
     * Posted 5 seconds after playback starts and after a touch, to hide the transport controls.
     * The rotate button is hidden only while it still carries its rotatelock tag, which onCreate
     * sets.
     */
    private Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            mediaControls.setVisibility(View.INVISIBLE);
            bottomRightIcon.setVisibility(View.GONE);
            centerPlayIcon.setVisibility(View.GONE);
            bottomLeftIcon.setVisibility(View.GONE);
            if (fullscreenButton.getTag().toString().equalsIgnoreCase("rotatelock")) {
                fullscreenButton.setVisibility(View.GONE);
            }
            boolean landscape = isLandscape;
            hideAdControls();
        }
    };

    /**
     * Updates the player times and seek bar, and records the volume level at each progress step.
     */
    Runnable playerProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Position and duration are in milliseconds. getProgressPercentage turns them into the
            // percentage value that both the seek bar and the audioLevels keys use.
            long duration = videoView.getDuration();
            long position = videoView.getCurrentPosition();
            playerexpiredtime.setText("" + Utilities.milliSecondsToTimer(duration));
            playertotaltime.setText("" + Utilities.milliSecondsToTimer(position));
            int progress = Utilities.getProgressPercentage(position, duration);
            new StringBuilder("progres: ").append(progress).append(" ").append(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // The volume is stored per percentage value, so each key keeps the last volume seen
            // while progress had that value. A volume of 0 at a key below the threshold later
            // stops the view from counting.
            audioLevels.put(progress, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekBar.setProgress(progress);
            responseHandler.postDelayed(this, 100L);
        }
    };
    /**
     * Runs 5 seconds after startCountdown. It stores currentPosition, the view count that
     * chooseAdToPlay incremented, under the user-views preference so the next chooseAdToPlay
     * continues from it. It then reports a browse-not-played event and refreshes the download
     * button.
     */
    private Runnable viewsSaveRunnable = new Runnable() {
        @Override
        public void run() {
            SharedPrefUtils.putInt(VideoDetailActivity.this,
                    getResources().getString(com.obmevel.R.string.userviewssharedprefString),
                    currentPosition);
            sendStoreDetailsRequest(getResources()
                    .getString(com.obmevel.R.string.typebrowseNotPlayed));
            refreshDownloadButton();
        }
    };
    /**
     * Pixel thresholds and step sizes for the swipe gestures. onScroll uses its own thresholds,
     * and onTouch resets brightnessThreshold and minFlingX to 40 on touch-up.
     */
    private float minSwipeX = 40.0F;
    private float minSwipeY = 40.0F;
    float startX = 0.0F;
    float startY = 0.0F;
    int startVolume = 0;
    int startBrightness = 0;
    float brightnessStep = 0.1F;
    int deltaX = 0;
    int deltaY = 0;
    private boolean isHorizontalSwipe = false;
    private boolean isVerticalSwipe = false;
    /**
     * Slides a visible banner up by bannerHeight and then hides it. removePendingCallbacks cancels
     * it while it is still pending on callbackHandler.
     */
    private final Runnable bannerCollapseRunnable = new Runnable() {
        @Override
        public void run() {
            if (bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE) {
                Utils.slideViewUp(bannerHeight, bannerLayout);
            }
            VideoDetailActivity.hideBanner(VideoDetailActivity.this);
        }
    };

	/**
	 * The ad countdown refreshes every 100 ms and the end check every 150 ms. The end slate
	 * appears once 4 or fewer whole seconds remain, and positions are turned into seconds by
	 * dividing by 1000.
	 */
	private static final long AD_DURATION_UPDATE_INTERVAL = 100L;
	private static final long TIME_UPDATE_INTERVAL = 150L;
	private static final int END_SLATE_REMAINING_SECONDS = 4;
	private static final int MS_PER_SECOND = 1000;
	boolean isPlayerActive = true;
	boolean controlsHidden = false;
	boolean countdownCancelled = false;
	private boolean eventHandled = false;
	boolean stateChanged;
	int savedPosition = 0;
	int savedState = 0;
	public String contentValue;
	List<DownloadsConfig> downloadsList = new ArrayList<>();
	private Set<ViewsServerReqFail> pendingViewCounts = null;
	private boolean audioNotMuted = true;

	/**
	 * While an ad plays, shows the seconds left and reposts itself every 100 ms on loadingHandler.
	 * Once isAd is false it calls hideLoadingView, which hides the label and removes the runnable,
	 * and that ends the loop.
	 */
	Runnable adDurationUpdater = new Runnable() {
		@Override
		public void run() {
			new StringBuilder("mRunnableUpdaterAdDuration isAdPlayed: ").append(isAd)
					.append(" utils: ").append(utilities).append(" mVideoView ").append(videoView);
			if (!isAd) {
				hideLoadingView();
			}else {
				// getSecondsOfMinute is applied to both the position and the duration, and the
				// label shows their difference. For example, 30 and 12 in those units show 18 sec.
				// The label is shown only while the difference is positive.
				long sec = utilities.getSecondsOfMinute(videoView.getCurrentPosition());
				long leftAdDuration = utilities.getSecondsOfMinute(videoView.getDuration()) - sec;
				if(leftAdDuration > 0){
					adContainer.setVisibility(View.VISIBLE);
					adDurationText.setText(context9.getResources().getString(R.string.ad_duration) +leftAdDuration + " sec");
				}
				loadingHandler.postDelayed(adDurationUpdater, AD_DURATION_UPDATE_INTERVAL);
			}
		}
	};

	/**
	 * After the ad has completed, watches how many whole seconds of the content remain. When 4 or
	 * fewer remain during playback, it shows the end slate early, fills the seek bar, marks the
	 * video completed and stops reposting. While an ad plays, it only reposts itself.
	 */
	private Runnable timeUpdateTask = new Runnable() {
		@Override
		public void run() {
			if (adCompleted) {
				long currentDuration = videoView.getCurrentPosition() / MS_PER_SECOND;
				long totalDuration = videoView.getDuration() / MS_PER_SECOND;
				long remainingDurationInSec = totalDuration - currentDuration;

				// Example: a duration of 125400 ms and a position of 121200 ms give 125 - 121 = 4
				// seconds left, and that triggers the end slate.
				if (remainingDurationInSec <= END_SLATE_REMAINING_SECONDS && videoView != null && videoView.isPlaying()) {
					new StringBuilder("mUpdateTimeTask: remainingDurationInSec = ").append(remainingDurationInSec)
							.append(" totalDuration ").append(videoView.getDuration()).append("- currentDuration ")
							.append(videoView.getCurrentPosition());
					new StringBuilder("mUpdateTimeTask: remainingDurationInSec = ").append(remainingDurationInSec)
							.append(" milliSecondsToSeconds.totalDuration ").append(totalDuration)
							.append("- milliSecondsToSeconds.currentDuration ").append(currentDuration);
					// The end slate is shown before the player reports completion. showEndSlate
					// releases the player, so onCompletion may not follow for the content.
					showEndSlate();
					seekBar.setProgress(100);


                    onPlaybackNearEnd(VideoDetailActivity.this);

                    return; // Stop the timer loop
				}
			}
			// The first run is posted on timeUpdateHandler by scheduleUiUpdates, but each repost
			// goes to responseHandler.
			responseHandler.postDelayed(this, TIME_UPDATE_INTERVAL);
		}
	};

	/**
	 * Reacts to audio focus changes for the music stream requested in acquireAudioFocus. Transient
	 * focus losses fall to the default case and are ignored.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				// On regaining focus, a stopped player resumes only if an ad or content playback
				// was already under way. resumePlayback seeks back to completedCount first.
				case AudioManager.AUDIOFOCUS_GAIN:
					// resume playback
					if (!videoView.isPlaying()) {
						if(adCompleted || isAd) {
							resumePlayback();
						}
					}
					break;
				// On a permanent loss, a playing video is paused through onPlaybackPaused, which
				// also saves the position, returns to the poster layout and may count a view.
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

    int itemIndex;
    public ImageView primaryIcon;
    private String displayedRating;
    private String viewsText;
    private ArrayList<CommentData> commentList;
    public ImageView secondaryIcon;
    int selectedPosition;
    String downloadStatus;
    public LinearLayout detailsLayout;
    List<DownloadsConfig> similarList = new ArrayList<>();
    private String partnerNetwork = null;
    private String timeStamp = null;
    private boolean isLastPage = false;
    int rowCount = 0;

    private static Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String downloadRefId2;
    private String browseType;
    private int videoPercentage;
    PopupWindow popupWindow;
    RelativeLayout overlayLayout;
    private int playbackAttempts = 0;
    ArrayList<String> contentIdList = null;
    boolean isUserSeeking = false;
    private boolean isCastActive = false;
    private boolean autoPlayEnabled = true;
    int gestureMode = 0;
    float brightness = 0.1F;

    static Handler countdownHandler = new Handler();
    Context context9;
    int currentVolume;
    private RelativeLayout similarContentLayout;
    private RelativeLayout loadingLayout;
    private ImageView similarOnePlayImage;
    private ImageView similarTwoPlayImage;
    private TextView similarOneDuration;
    private RelativeLayout playerControlsLayout;
    String currentContentId;
    private String contentSubtitle;
    public ImageView actionButton;
    TextView genreView;
    SlidingDrawer slidingDrawer;
    private ImageView mydownloadsslider_one;
    private TextView downloadsEmptyText;
    private TextView similarTwoDuration;
    private TextView similarTwoGenre;
    int currentIndex2;
    private int downloadedPlayPosCopy;
    LinearLayout likeLayout;
    private RelativeLayout endCardLayout;
    RelativeLayout playerContainer;
    private ListView similarVideosList;
    private TextView noofvideosdownloaded;
    TextView mydownloadstext;
    View anchorView2;
    RelativeLayout endOverlay;
    RelativeLayout playerLayout2;
    RelativeLayout controlBar;
    RelativeLayout mediaControls;
    RelativeLayout playerSimilarVideosLayout;
    ImageView replayButton;
    TextView playerexpiredtime;
    TextView playertotaltime;
    SeekBar seekBar;
    SeekBar progressSeekBar;
    CountDownTimer countdownTimer;
    ImageView likeImage;
    private ListView playerListView;
    private TextView dismissView;
    private ProgressBar progressBar;
    private TextView gestureText;
    private ImageView volumeIcon;
    ImageView centerPlayIcon;
    ImageView bottomLeftIcon;
    ImageView bottomRightIcon;
    private TextView emptyText;
    private View divider;
    private LinearLayout bottomSheet;
    boolean cappingEnabled;
    private Menu optionsMenu;
    DownloadsAdapter adapter;
    SharedPreferences preferences2;
    public RelativeLayout rootLayout;
    String currentScreen = "";
    private WindowManager.LayoutParams windowLayoutParams = null;
    private String playerTag = "VideoPlayerTag";
    private HashMap<String, List<ContentData>> contentsByService = new HashMap<String, List<ContentData>>();
    private boolean isAutoPlay = true;
    private List<HashMap<String, String>> oneServiceContents = null;
    private List<HashMap<String, String>> noDownloadContents = null;
    private List<HashMap<String, String>> featuredList = null;
    ArrayList<String> playlistIds = null;
    private List<BaseFragment> allFragmentsData = null;
    boolean isAd = false;
    boolean adCompleted = false;
    private String eventCategory = null;
    private boolean canPlayContent = true;
    boolean canSeek = true;
    boolean isPortraitRequested = false;
    float downX = 0.0f;
    float brightnessScale = 0.0f;
    int gestureIndex = 0;
    int lastBrightnessLevel = 0;
    int brightnessProgress = 0;

    private static Handler timeUpdateHandler = new Handler();
    private static Handler configChangeHandler = new Handler();
    private TextView detailText;
    private String pendingDownloadId;
    boolean adShown;
    private boolean isPortrait = false;
    private String adImageId = null;
    private String adId = null;
    private String adName = null;
    private String adDuration = null;
    boolean isVideoCompleted = false;
    boolean endSlateShown = false;
    private boolean adPrepared = false;
    String currentSource = null;
    private boolean restoreDetailsOnPortrait = false;
    /**
     * Holds the user's view count. chooseAdToPlay reads it from preferences and increments it, and
     * viewsSaveRunnable writes it back.
     */
    public int currentPosition = 0;
    boolean orientationLocked = false;
    private boolean adjustBrightness = true;

    // Runs after orientation changes have settled
    private Runnable configRestoreTask = new Runnable() {

        @Override
        public void run() {
            // After the 1.5 second delay set in onConfigurationChanged, the poster layout returns,
            // portrait is forced and the content progress loop stops.
            showPortraitLayout();
        }
    };

	int videoHeight;
	public ImageView playerThumbView;
	boolean showRatingLayout;
	private boolean isAutoPlay2=false;
	List<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> relatedList = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> cachedSimilarContents = new ArrayList<HashMap<String, String>>();
	private String adDescription=null;
	boolean isCompleted2=false;
	private boolean isLiked2=false;
	private float minFlingX = 40;
	private float brightnessThreshold = 40;
	int gestureDelta=0;
	private boolean gestureLocked=false;
	private boolean gestureActive2=false;

	/**
	 * Starts the next-video countdown. onItemClick removes it from autoHideHandler when the user
	 * picks a video while in fullscreen.
	 */
	private Runnable autoHideRunnable = new Runnable() {
		@Override
		public void run() {
			startCountdown();
		}
	};

    SharedPreferences prefs;
    AsyncHttpClient Cloudinaryclient;
    int seekPosition;
    int volumeLevel;
    public ImageView imageView;
    private boolean gestureActive;
    private int videoPlayerProgress;
    String contentDescribe = "";
    String sourceTag = null;
    private float volumeThreshold = 40.0F;

    float screenBrightness = 0.0f;
    private boolean horizontalGestureActive = false;
    private boolean verticalGestureActive = false;

    private HashMap<String, String> contentIdMap = new HashMap<>();
    private int controlsTimeoutMs = 5000;
    private int progressUpdateMs = 5000;
    private boolean canSeekForward = false;
    float touchX = 0.0F;
    float touchY = 0.0F;
    float gestureStep = 0.1F;

    private String elapsedTime = null;
    int pendingCount = 0;
    boolean overlayEnabled = false;
    boolean actionPending = false;
    int brightnessLevel=0;

	private String bannerAdUrl = null;
	float alphaStep = 0.1F;
	int lastTouchX = 0;
	int lastTouchY = 0;

    // minimum played percentage for a video to count as a view
    private static int percentage = 30;
    private String videoPath;

    /**
     * Playback position in milliseconds saved by onPlaybackPaused. A positive value makes taps on
     * the poster, the play button and download events resume from there, and resumePlayback seeks
     * to it and resets it to 0.
     */
    private int completedCount = 0;

    /**
     * Set once recordPlayedView has run for the current playback, so that stopTracking and
     * onPlaybackPaused do not count the same view twice. playLocalVideo clears it for each new
     * playback.
     */
    private boolean isMediaReady = false;

	private static Handler callbackHandler = new Handler();
	int rowIndex = 0;

	/**
	 * Makes the overlay visible and, on API 14 or later, animates its alpha to 1 on the UI thread.
	 * Views that start fully transparent become visible only through this animation.
	 */
	static void showEndOverlay(final VideoDetailActivity activity) {
		activity.endOverlay.setVisibility(View.VISIBLE);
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
	 * Only sets the flag that refreshDownloads checks before starting the next-video countdown,
	 * and returns true. A running timer is not stopped here; the instance method cancelCountdown
	 * does that.
	 */
	static boolean cancelCountdown(VideoDetailActivity activity) {
		activity.countdownCancelled = true;
		return true;
	}

	/**
	 * Sets eventHandled and returns true, so a listener can return the result directly as its
	 * handled value.
	 */
	static boolean markEventHandled(VideoDetailActivity activity) {
		activity.eventHandled = true;
		return true;
	}

	// Marks the current content as rated and sends the rating to the server
	static void submitRating(final VideoDetailActivity activity) {
		// Every in-memory download record with the current content id is flagged as rated. The
		// list is the one last loaded into downloadsList.
		for (int i = 0; i < activity.downloadsList.size(); i++) {
			if (TextUtils.equals(activity.downloadsList.get(i).contentId, activity.contentId)) {
				activity.downloadsList.get(i).isRated = true;
			}
		}
		// A rating of zero or less means nothing was chosen, so no analytics event and no request
		// is sent.
		if (!(activity.ratingBar.getRating() <= 0.0F)) {
			float rating = activity.ratingBar.getRating();
			String ratingText = String.valueOf(rating);
			JSONObject eventObject = new JSONObject();
			try {
				eventObject.put("Viewer rating", ratingText);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnalyticsGA.getInstance().trackEvent(eventObject, AnalyticsGA.ratingSubmitAction, 3);
			AnalyticsGA.trackVideoRating(String.valueOf(rating), activity.contentName);
			// The rating is posted to storeDetails as a one-entry conList together with the
			// device's android_id, the same body shape that buildConListJson produces.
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
			// If the body cannot be encoded, the entity stays null and the post is still attempted
			// with it.
			StringEntity entity;
			try {
				entity = new StringEntity(JSONObjectInstrumentation.toString(requestObject));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				entity = null;
			}
			activity.httpClient.post(activity, url, entity, "application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failed post sets the bar back to zero. A successful one leaves the chosen
					// rating in place.
					activity.ratingBar.setRating(0.0F);
				}
			});
		}
	}

	/**
	 * Sets stateChanged and returns true for use as a listener's handled result.
	 */
	static boolean markStateChanged(VideoDetailActivity activity) {
		activity.stateChanged = true;
		return true;
	}

	// Reloads the downloaded videos and starts the countdown to the next one when needed
	static void refreshDownloads(VideoDetailActivity activity) {
		// Reloads the saved download list from disk on each call, so changes written by the
		// downloads adapter or by startDownload are seen here.
		activity.downloadsList = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
		if (activity.downloadsList != null) {
			// The similar-videos overlay is shown only for a stopped player in fullscreen with a
			// non-empty similar list. With two or more downloads it is hidden when those
			// conditions fail; with fewer, its visibility is left as it is.
			if (activity.downloadsList.size() >= 2) {
				if (activity.videoView != null && !activity.videoView.isPlaying() && activity.isFullscreen
						&& activity.similarVideosAdapter != null && activity.similarVideosAdapter.getCount() > 0) {
					activity.playerSimilarVideosLayout.setVisibility(View.VISIBLE);
				} else {
					activity.playerSimilarVideosLayout.setVisibility(View.GONE);
				}
			} else if (activity.videoView != null && !activity.videoView.isPlaying() && activity.isFullscreen
					&& activity.similarVideosAdapter != null && activity.similarVideosAdapter.getCount() > 0) {
				activity.playerSimilarVideosLayout.setVisibility(View.VISIBLE);
			}
			int index = activity.currentIndex;
			// The countdown starts only when there is more than one download and the user has not
			// cancelled it. With exactly two, the entry after currentIndex is checked
			// (currentIndex 1 gives 2, which wraps to 0), and the countdown is skipped while that
			// entry's download is still starting.
			if (activity.downloadsList.size() > 1 && !activity.countdownCancelled) {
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

	/**
	 * Handles the replies of postViewsRequest and sendViewsRequest. Nothing runs unless the
	 * activity is still alive.
	 */
	static void handleResponseMessage(VideoDetailActivity activity, Message message) {
		if (Utils.isActivityAlive(activity.context9)) {
			Bundle data = message.getData();
			// Only results of -1 (Activity.RESULT_OK) that carry a data string are processed. The
			// type extra is the ordinal of the request's DataLoader.DataType.
			if (data.getInt("result") == -1 && data.getString("data") != null) {
				String response = data.getString("data");
				DataLoader.DataType type = DataLoader.DataType.values()[data.getInt("type")];
				new StringBuilder("handleMessage-  type- ").append(type).append(" data: ").append(response);
				switch (type) {
					// A SUCCESS key means the queued views were accepted, so the failure list is
					// emptied and saved. That keeps postViewsRequest from resending them with the
					// next report.
					case views:
						if (response != null && response.length() > 0) {
							try {
								JSONObject responseObject = JSONObjectInstrumentation.init(response);
								if (responseObject.has("SUCCESS")) {
									responseObject.getString("SUCCESS");
									activity.failedViewRequests.clear();
									Common.saveObject(activity.failedViewRequests,
											Muftapplication.getApplicationConfig().viewsfailListPath);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					// A code of 200 keeps the bar's current rating, any other non-zero code resets
					// it to zero, and a code of 0 leaves it untouched.
					case rating:
						if (data.getInt("code") != 0) {
							if (data.getInt("code") == 200) {
								float rating = activity.ratingBar.getRating();
								activity.ratingBar.setRating(rating);
								break;
							}
							activity.ratingBar.setRating(0.0F);
						}
						break;
					// Reply to sendViewsRequest. On status SUCCESS, the wallet's balance, other
					// balance and views-done values are committed to preferences, and a new views
					// value also refreshes the cashback counter.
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
											int balance = Integer.parseInt(wallet.getString("balance"));
											activity.prefsEditor.putString(Common.balanceKey, String.valueOf(balance));
											activity.prefsEditor.commit();
										}
										if (wallet.has("obmevelBalance")) {
											Double.valueOf(wallet.getString("obmevelBalance"));
											activity.prefsEditor.putString(Common.obmevelBalanceKey,
													wallet.getString("obmevelBalance"));
											activity.prefsEditor.commit();
										}
										if (wallet.has("views")) {
											int views = Integer.parseInt(wallet.getString("views"));
											activity.prefsEditor.putInt(activity.getString(R.string.views_done), views);
											activity.prefsEditor.commit();
											AnalyticsGA.getInstance();
											AnalyticsGA.trackVideoViews(views);
											activity.updateViewsCapping();
										}
									}
									// The queued view set is cleared only after a SUCCESS status.
									// A failed reply leaves the set on disk, so sendViewsRequest
									// sends those views again with the next report.
									activity.failedViewSet.clear();
									Common.saveObject(activity.failedViewSet,
											Muftapplication.getApplicationConfig().viewsCountListPath);
									// Each server message is shown in its own alert, but only
									// while the activity is not finishing.
									if (responseObject.has("messages") && responseObject.getJSONArray("messages") != null) {
										JSONArray messages = responseObject.getJSONArray("messages");
										for (int i = 0; i < messages.length(); i++) {
											JSONObject messageObject = (JSONObject) messages.get(i);
											if (messageObject.has("message") && !((Activity) activity.context9).isFinishing()) {
												Utils.showClosingAlert(activity.context9, messageObject.getString("message"), false);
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

    /**
     * Holds up to four "header:value" strings copied by position from the details reply's fields
     * array. populateDetailFields splits each one and fills one row of the metadata block.
     */
    public class videoMetaData {

        public String name;
        public String description;
        public String duration;
        public String contentId;

    }

    // Handles the result delivered by the DataLoader service for each request type.
    static void handleResponse(VideoDetailActivity activity, Message message, Context context) {
        // Runs on responseHandler's thread for contentDetails, similarVideos, views and partnerReq
        // replies. Nothing runs once the activity is no longer alive.
        if (Utils.isActivityAlive(activity.context9)) {
            Bundle data = message.getData();
            // Only RESULT_OK (-1) replies that carry a data string are parsed. The type extra is
            // the ordinal of the DataLoader.DataType that was requested.
            if (data.getInt("result") == -1 && data.getString("data") != null) {
                String string = data.getString("data");
                DataLoader.DataType type = DataLoader.DataType.values()[data.getInt("type")];
                switch (type) {
                    // Similar-videos page: the loading layout is hidden first, and each parsed
                    // result becomes a DownloadsConfig appended to the similar grid.
                    case similarVideos:
                        activity.loadingLayout.setVisibility(View.GONE);
                        if (string != null && string.length() > 0) {
                            ArrayList<DownloadsConfig> list = new ArrayList<>();
                            try {
                                JSONObject object = JSONObjectInstrumentation.init(string);
                                // A pageNo different from totalPages means more pages exist. Keys
                                // that are missing count as 0, so a reply with neither key is
                                // treated as the last page.
                                if ((object.has("pageNo") ? object.getInt("pageNo") : 0)
                                        != (object.has("totalPages") ? object.getInt("totalPages") : 0)) {
                                    activity.isLastPage = false;
                                    activity.hasNextPage = true;
                                } else {
                                    activity.isLastPage = true;
                                    activity.hasNextPage = false;
                                }
                                // A missing or empty results array hides the section only when the
                                // grid has nothing to show yet.
                                if (object.optJSONArray("results") == null) {
                                    activity.hideEmptyList();
                                    break;
                                }
                                JSONArray jsonArray = object.getJSONArray("results");
                                if (jsonArray == null || jsonArray.length() <= 0) {
                                    activity.hideEmptyList();
                                    break;
                                }
                                activity.loadMoreLayout.setVisibility(View.VISIBLE);
                                activity.emptyText.setVisibility(View.VISIBLE);
                                // Each result is flattened into a DownloadsConfig: service names
                                // come from ServiceFrag, the preview image from PreviewFrag, the
                                // text and validity from ContentFrag, and one url per bandwidth
                                // from AccessFrag. A missing key throws JSONException, which ends
                                // the loop and keeps only the items parsed before it.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    DownloadsConfig config = new DownloadsConfig();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    JSONObject serviceObject = jsonObject.getJSONObject("ServiceFrag")
                                            .getJSONObject("Service");
                                    JSONObject serviceTypeObject = serviceObject.getJSONObject("ServiceType");
                                    config.contentServiceIdTypeName = serviceTypeObject.getString("serviceTypeName");
                                    config.contentServiceIdType = serviceTypeObject.getString("content");
                                    config.contentServiceIdName = serviceObject.getString("id");
                                    config.contentPreviewUrl = jsonObject.getJSONObject("PreviewFrag")
                                            .getJSONObject("PreviewData").getJSONObject("Picture")
                                            .getString("PictureURI");
                                    JSONObject contentObject = jsonObject.getJSONObject("ContentFrag")
                                            .getJSONObject("Content");
                                    config.contentId = Utils.stripPrefixLetter(contentObject.getString("id"));
                                    config.contentName = contentObject.getString("Name");
                                    config.contentDescription = contentObject.getString("Description");
                                    config.contentDuration = contentObject.getString("Length");
                                    config.validFrom = contentObject.getString("validFrom");
                                    config.validTo = contentObject.getString("validTo");
                                    config.contentLength = contentObject.getJSONObject("PrivateExt")
                                            .getString("Contentlength");
                                    JSONObject genreList = contentObject.getJSONObject("GenreList");
                                    // Genre may arrive as an array or as a single object. For an
                                    // array, only the first entry's content is used.
                                    config.contentGenre = genreList.get("Genre") instanceof JSONArray
                                            ? genreList.getJSONArray("Genre").getJSONObject(0).getString("content")
                                            : genreList.getJSONObject("Genre").getString("content");
                                    // Each AccessFrag entry gives an access url, an optional size
                                    // from PrivateExt's Content length and a bandwidth value.
                                    JSONArray accessArray = jsonObject.getJSONArray("AccessFrag");
                                    ArrayList accessList = new ArrayList<>();
                                    for (int j = 0; j < accessArray.length(); j++) {
                                        JSONObject accessFrag = accessArray.getJSONObject(j);
                                        AccesData accessData = new AccesData();
                                        JSONObject accessObject = accessFrag.getJSONObject("Access");
                                        JSONObject accessType = accessObject.getJSONObject("AccessType");
                                        JSONObject privateExt = accessObject.getJSONObject("PrivateExt");
                                        JSONObject delivery = accessType.getJSONObject("UnicastServiceDelivery");
                                        int deliveryType = delivery.getInt("type");
                                        accessData.setAcessUrl(delivery.getString("AccessServerURL"));
                                        String size = null;
                                        if (privateExt.has("Content")) {
                                            size = ((JSONObject) privateExt.get("Content")).getString("length");
                                        }
                                        accessData.setContentSize(size);
                                        accessData.setBandwidthParameter(accessObject.getString("BandwidthRequirement"));
                                        // Access entries are kept only for delivery type 413 on
                                        // API 19 or later, and for type 128 below API 19.
                                        if (Build.VERSION.SDK_INT >= 19 && deliveryType == 413) {
                                            accessList.add(accessData);
                                        } else if (Build.VERSION.SDK_INT < 19 && deliveryType == 128) {
                                            accessList.add(accessData);
                                        }
                                    }
                                    // Bandwidth 200 fills lowLink, 600 fills mediumLink and 1000
                                    // fills highLink, each with its size. contentAccessUrl ends up
                                    // as the url of the last matching entry; for example, entries
                                    // 200 then 1000 leave it on the high link.
                                    for (int j = 0; j < accessList.size(); j++) {
                                        if (((AccesData) accessList.get(j)).getBandwidthParameter().equals("200")) {
                                            config.contentAccessUrl = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.lowLink = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.lowlinkContentSize = ((AccesData) accessList.get(j)).getContentSize();
                                        } else if (((AccesData) accessList.get(j)).getBandwidthParameter().equals("600")) {
                                            config.contentAccessUrl = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.mediumLink = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.mediumlinkContentSize = ((AccesData) accessList.get(j)).getContentSize();
                                        } else if (((AccesData) accessList.get(j)).getBandwidthParameter().equals("1000")) {
                                            config.contentAccessUrl = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.highLink = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.highlinkContentSize = ((AccesData) accessList.get(j)).getContentSize();
                                        }
                                    }
                                    list.add(config);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The current content is removed from the parsed list before display,
                            // so a video is not suggested as similar to itself.
                            if (list.size() != 0) {
                                activity.populateSimilarVideos(activity.removeCurrentVideo(list));
                            }
                            break;
                        }
                        activity.hideEmptyList();
                        break;
                    // Fills the title, the views text and the rating, then the metadata rows and a
                    // single comment. The loading layout is hidden on every path, including a
                    // parse failure.
                    case contentDetails:
                        if (string != null && string.length() > 0) {
                            int hasMetaData = 0;
                            try {
                                JSONObject object = JSONObjectInstrumentation.init(string);
                                FetchContentDetail.class.getSimpleName();
                                new StringBuilder("aid ")
                                        .append(!(object instanceof JSONObject) ? object.toString()
                                        : JSONObjectInstrumentation.toString(object));
                                if (object.has("contentName")) {
                                    activity.contentNameView.setText(object.getString("contentName"));
                                    activity.contentName = object.getString("contentName");
                                }
                                if (object.has("views")) {
                                    activity.viewsText = object.getString("views") + " views";
                                }
                                if (object.has("rating")) {
                                    // The rating string is parsed as a float and turned back into
                                    // a string, so "4" becomes "4.0". A non-numeric value throws
                                    // NumberFormatException, which this catch does not handle.
                                    activity.contentRating = "" + Float.valueOf(object.getString("rating"));
                                    activity.displayedRating = activity.contentRating;
                                }
                                activity.scrollView.setVisibility(View.VISIBLE);
                                activity.metaData = activity.new videoMetaData();
                                JSONArray jsonArray = object.getJSONArray("fields");
                                // The fields array is copied by position: one entry sets name, two
                                // add description, three add duration and four add contentId. An
                                // array of five or more sets nothing, and populateDetailFields is
                                // then skipped.
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    if (jsonArray.length() == 1) {
                                        hasMetaData = 1;
                                        activity.metaData.name = (String) jsonArray.get(0);
                                    } else if (jsonArray.length() == 2) {
                                        activity.metaData.name = (String) jsonArray.get(0);
                                        activity.metaData.description = (String) jsonArray.get(1);
                                        hasMetaData = 1;
                                    } else if (jsonArray.length() == 3) {
                                        activity.metaData.name = (String) jsonArray.get(0);
                                        activity.metaData.description = (String) jsonArray.get(1);
                                        activity.metaData.duration = (String) jsonArray.get(2);
                                        hasMetaData = 1;
                                    } else if (jsonArray.length() == 4) {
                                        activity.metaData.name = (String) jsonArray.get(0);
                                        activity.metaData.description = (String) jsonArray.get(1);
                                        activity.metaData.duration = (String) jsonArray.get(2);
                                        activity.metaData.contentId = (String) jsonArray.get(3);
                                        hasMetaData = 1;
                                    }
                                } else {
                                    hasMetaData = 0;
                                }
                                if (hasMetaData != 0) {
                                    activity.populateDetailFields();
                                }
                                // No comment is shown unless both userName and comment are
                                // present, and the literal string "null" from the server also
                                // counts as absent. If only one key exists, getString throws and
                                // the catch below runs.
                                if (!object.has("userName") && !object.has("comment")
                                        || object.getString("userName") == null && object.getString("comment") == null) {
                                    break;
                                }
                                if (!object.getString("userName").equals("null")
                                        && !object.getString("comment").equals("null")) {
                                    // A fresh one-item list replaces commentList each time, and
                                    // populateComments removes the rows of the video shown before
                                    // adding it.
                                    activity.commentList = new ArrayList<>();
                                    CommentData commentData = new CommentData();
                                    if (object.getString("userName") != null
                                            && object.getString("userName").length() > 0) {
                                        commentData.setUsrName(object.getString("userName"));
                                    }
                                    if (object.getString("comment") != null && object.getString("comment").length() > 0) {
                                        commentData.setCommentTxt(object.getString("comment"));
                                    }
                                    activity.commentList.add(commentData);
                                    if (activity.commentList.size() > 0) {
                                        activity.populateComments(activity.commentList);
                                    }
                                }
                                activity.loadingLayout.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // If parsing failed after the metadata had been read, the rows
                                // read so far are still shown.
                                if (hasMetaData != 0) {
                                    activity.populateDetailFields();
                                    activity.loadingLayout.setVisibility(View.GONE);
                                }
                            }
                            if (activity.loadingLayout != null) {
                                activity.loadingLayout.setVisibility(View.GONE);
                            }
                            break;
                        }
                        activity.loadingLayout.setVisibility(View.GONE);
                        break;
                    // Same handling as the views case in handleResponseMessage: a SUCCESS key
                    // clears and saves the stored failure list.
                    case views:
                        if (string != null && string.length() > 0) {
                            try {
                                JSONObject object = JSONObjectInstrumentation.init(string);
                                if (object.has("SUCCESS")) {
                                    object.getString("SUCCESS");
                                    activity.failedViewRequests.clear();
                                    Common.saveObject(activity.failedViewRequests,
                                            Muftapplication.getApplicationConfig().viewsfailListPath);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // On HTTP 200 with a body, the pnw, operator and timestamp values that are
                    // present are stored both in fields and in preferences, and the case ends.
                    case partnerReq:
                        if (data.getInt("code") == 200) {
                            if (string != null && string.length() > 0) {
                                try {
                                    JSONObject object = JSONObjectInstrumentation.init(string);
                                    if (object.has("pnw")) {
                                        activity.partnerNetwork = object.getString("pnw");
                                        SharedPrefUtils.putString(activity.getApplicationContext(),
                                                activity.getResources()
                                                .getString(com.obmevel.R.string.partner_network_cond_key),
                                                object.getString("pnw"));
                                    }
                                    if (object.has("operator")) {
                                        sessionData.getInstance().operatorNameForDownload = object.getString("operator");
                                        activity.operatorName = object.getString("operator");
                                        SharedPrefUtils.putString(activity.getApplicationContext(),
                                                activity.getString(com.obmevel.R.string.operatorNameForDownload),
                                                sessionData.getInstance().operatorNameForDownload);
                                    }
                                    if (object.has("timestamp")) {
                                        activity.timeStamp = object.getString("timestamp");
                                        SharedPrefUtils.putString(activity.getApplicationContext(),
                                                activity.getApplicationContext().getResources()
                                                .getString(com.obmevel.R.string.headerTimeStamp), activity.timeStamp);
                                    }
                                    if (object.has("message")) {
                                        object.getString("message");
                                    }
                                    activity.preferences.getBoolean(activity.getResources()
                                            .getString(com.obmevel.R.string.partner_cond_key), false);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // A 200 reply with an empty body stores "no" as the partner network,
                            // an empty operator and the current elapsed time as the header
                            // timestamp.
                            activity.partnerNetwork = "no";
                            activity.operatorName = "";
                            activity.timeStamp = "" + AptvEngineUtils.getElapsedTime();
                            SharedPrefUtils.putString(context,
                                    activity.getResources().getString(com.obmevel.R.string.headerTimeStamp),
                                    activity.timeStamp);
                            SharedPrefUtils.putString(context,
                                    activity.getResources().getString(com.obmevel.R.string.partner_network_cond_key),
                                    activity.partnerNetwork);
                            SharedPrefUtils.putString(context,
                                    activity.getResources().getString(com.obmevel.R.string.operatorNameForDownload),
                                    activity.operatorName);
                            break;
                        }
                        // Any other code also stores "no" and an empty operator, but keeps the
                        // header timestamp last saved in preferences.
                        activity.partnerNetwork = "no";
                        activity.operatorName = "";
                        activity.timeStamp = activity.preferences.getString(activity.getApplicationContext()
                                .getResources().getString(com.obmevel.R.string.headerTimeStamp), null);
                        SharedPrefUtils.putString(activity.context9,
                                activity.getResources().getString(com.obmevel.R.string.headerTimeStamp),
                                activity.timeStamp);
                        SharedPrefUtils.putString(activity.context9,
                                activity.getResources().getString(com.obmevel.R.string.partner_network_cond_key),
                                activity.partnerNetwork);
                        SharedPrefUtils.putString(activity.context9,
                                activity.getResources().getString(com.obmevel.R.string.operatorNameForDownload),
                                activity.operatorName);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Queues the current view in the stored failure list and posts all pending views to the server.
    static void postViewsRequest(VideoDetailActivity activity, String type, String value, String userName,
            int requestType) {
        // The index counter starts at 0 and walks the whole stored list, so every queued view is
        // sent again with each call.
        int index = 0;
        Intent intent = new Intent(activity, DataLoader.class);
        intent.putExtra("MESSENGER", new Messenger(processResponseHandler));
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // The current view is appended to the stored failure list, or to a new list when no file
        // exists, and the list is saved before sending so it survives if the request fails.
        if (Common.fileExists(Muftapplication.getApplicationConfig().viewsfailListPath)) {
            activity.failedViewRequests = (List) Common.loadObject(
                    Muftapplication.getApplicationConfig().viewsfailListPath);
            ViewsServerReqFail fail = new ViewsServerReqFail();
            fail.contentId = activity.contentId;
            fail.contentName = activity.contentName;
            fail.contentGenre = activity.contentGenre;
            // Duration is stored in whole seconds, so 185400 ms becomes "185".
            fail.contentDuration = String.valueOf(activity.videoView.getDuration() / 1000);
            fail.serviceNametype = activity.serviceName;
            fail.timestamp = sessionData.getInstance().headerTimeStamp;
            activity.failedViewRequests.add(fail);
        } else {
            activity.failedViewRequests = new ArrayList<>();
            ViewsServerReqFail fail = new ViewsServerReqFail();
            fail.contentId = activity.contentId;
            fail.contentName = activity.contentName;
            fail.contentGenre = activity.contentGenre;
            fail.contentDuration = String.valueOf(activity.videoView.getDuration() / 1000);
            fail.serviceNametype = activity.serviceName;
            fail.timestamp = sessionData.getInstance().headerTimeStamp;
            activity.failedViewRequests.add(fail);
        }
        // The list is saved before the request goes out; a views reply with SUCCESS clears it
        // again.
        Common.saveObject(activity.failedViewRequests, Muftapplication.getApplicationConfig().viewsfailListPath);
        try {
            if (activity.failedViewRequests.size() > 0) {
                // Each queued entry keeps its own content id, name and timestamp but is sent with
                // the value, type and userName passed to this call.
                for (; index < activity.failedViewRequests.size(); index++) {
                    JSONObject entry = new JSONObject();
                    entry.put("contentId", activity.failedViewRequests.get(index).contentId);
                    entry.put("timestamp", String.valueOf(activity.failedViewRequests.get(index).timestamp));
                    entry.put("contentName", activity.failedViewRequests.get(index).contentName);
                    entry.put("value", value);
                    entry.put("type", type);
                    entry.put("userName", userName);
                    array.put(entry);
                }
            } else {
                object.put("contentId", activity.contentId);
                object.put("timestamp", String.valueOf(sessionData.getInstance().headerTimeStamp));
                object.put("contentName", activity.contentName);
                object.put("value", value);
                object.put("type", type);
                object.put("userName", userName);
                array.put(object);
            }
            // The array is wrapped with the device id by buildConListJson. The reply goes to
            // processResponseHandler; views replies clear the queue there, and types such as like
            // fall through to its default case.
            String body = activity.buildConListJson(array);
            intent.putExtra("type", requestType);
            intent.putExtra("params", new String[]{"postJson", body});
            activity.startService(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Copies the details of the item at the given position into the activity's fields.
    static void loadContentAt(VideoDetailActivity activity, List list, int position) {
        // Does nothing for a null or empty list. position must be a valid index into the list.
        if (list != null && list.size() > 0) {
            activity.contentId = Utils.stripPrefixLetter((String) ((HashMap) list.get(position)).get("contentid"));
            activity.contentName = (String) ((HashMap) list.get(position)).get("contentname");
            activity.contentDuration = (String) ((HashMap) list.get(position)).get("contentduration");
            activity.previewUrl = (String) ((HashMap) list.get(position)).get("previewURL");
            activity.contentDescription = (String) ((HashMap) list.get(position)).get("contentdescription");
            activity.serviceTypeId = (String) ((HashMap) list.get(position)).get("servicetypeId");
            activity.serviceName = (String) ((HashMap) list.get(position)).get("serviceName");
            // The access url is chosen by screen density through selectQualityLink, which also
            // stores it in currentSource.
            activity.accessUrl = activity.selectQualityLink(position, list);
            activity.lowLink = (String) ((HashMap) list.get(position)).get("lowlink");
            activity.mediumLink = (String) ((HashMap) list.get(position)).get("mediumlink");
            activity.highLink = (String) ((HashMap) list.get(position)).get("highlink");
            activity.contentLoaded = false;
            activity.contentRating = (String) ((HashMap) list.get(position)).get("contentRating");
            activity.selectedPosition = position;
            activity.contentGenre = (String) ((HashMap) list.get(position)).get("contentGenre");
            activity.contentLength = (String) ((HashMap) list.get(position)).get("contentLength");
            activity.validFrom = (String) ((HashMap) list.get(position)).get("validFrom");
            activity.validTo = (String) ((HashMap) list.get(position)).get("validTo");
            activity.serviceIdName = (String) ((HashMap) list.get(position)).get("serviceidName");
            activity.downloadStatus = "NoDownloads";
        }
    }

    // Moves to the next completed download, shows its details and starts playing it.
    static void updateDetailContentData(VideoDetailActivity activity) {
        try {
            if (activity.downloadConfigs != null) {
                // Advances to the next record, wrapping to 0 past the end, and then keeps
                // advancing while the status is not Completed. For example, with three records and
                // currentIndex 2, the next index wraps to 0; if record 0 is still downloading,
                // record 1 is tried next.
                activity.currentIndex++;
                if (activity.currentIndex >= activity.downloadConfigs.size()) {
                    activity.currentIndex = 0;
                }
                // A null record or a null status at the new index skips the field copy, and
                // playback below then starts with the previous content's fields.
                if (activity.downloadConfigs.get(activity.currentIndex) != null && activity.downloadConfigs.get(activity.currentIndex).contentDownloadStatus != null) {
                    while (!activity.downloadConfigs.get(activity.currentIndex).contentDownloadStatus.equalsIgnoreCase("Completed")) {
                        activity.currentIndex++;
                        if (activity.currentIndex == activity.downloadConfigs.size()) {
                            activity.currentIndex = 0;
                        }
                    }
                    // The record's fields replace the current content and contentLoaded is set.
                    // isLiked and isRated also come from the record.
                    activity.contentId = Utils.stripPrefixLetter(activity.downloadConfigs.get(activity.currentIndex).contentId);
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
                    // With a network, the details and the next page of similar videos are
                    // requested; offline, only the loading views are hidden.
                    if (Common.isNetworkConnected(activity)) {
                        activity.loadOnlineContent();
                    } else {
                        activity.loadOfflineContent();
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("updateDetailContentData: ").append(e);
        }
        // Whether or not a next record was found, the overlay, the dialog and the replay button
        // are cleared and the player layout is shown before playback starts.
        activity.playerSimilarVideosLayout.setVisibility(View.GONE);
        activity.controlBar.setVisibility(View.INVISIBLE);
        activity.likeLayout.setVisibility(View.INVISIBLE);
        activity.dismissDialog();
        activity.replayButton.setVisibility(View.INVISIBLE);
        activity.mediaControls.setVisibility(View.VISIBLE);
        activity.videoView.setVisibility(View.VISIBLE);
        activity.playerLayout2.setVisibility(View.VISIBLE);
        activity.rootLayout.setVisibility(View.GONE);
        // When no ad is due and autoplay is off, the content plays at once and the ad counts as
        // finished. Otherwise the ad plays first and the ad flags are set, which lets onResume
        // restart the ad duration updater.
        if (activity.chooseAdToPlay() == null && !activity.autoPlayEnabled) {
            activity.isAd = false;
            activity.adCompleted = true;
            activity.playLocalVideo();
        } else {
            activity.playPreRollAd();
            activity.isAd = true;
            activity.adCompleted = false;
        }
    }

    /**
     * Inflates the menu popup over a translucent full-screen background and shows it as a
     * drop-down from the settings action view.
     */
    static void showMenuPopup(VideoDetailActivity activity) {
        View view = ((LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup, null);
        activity.overlayLayout = (RelativeLayout) view.findViewById(R.id.popupLayout);
        activity.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(Color.parseColor("#80000000"));
        view.setOnTouchListener(new VideoDetailActivity$47(activity));
        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.share_app);
        // The share row is hidden unless referrals are enabled in the default shared preferences.
        if (!PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.REFERRAL_ENABLED_KEY), false)) {
            shareLayout.setVisibility(View.GONE);
        }
        shareLayout.setOnClickListener(new VideoDetailActivity$48(activity));
        ((LinearLayout) view.findViewById(R.id.rate_app))
                .setOnClickListener(new VideoDetailActivity$49(activity));
        ((LinearLayout) view.findViewById(R.id.terms))
                .setOnClickListener(new VideoDetailActivity$50(activity));
        ((LinearLayout) view.findViewById(R.id.privacy))
                .setOnClickListener(new VideoDetailActivity$51(activity));
        ((LinearLayout) view.findViewById(R.id.contact_us))
                .setOnClickListener(new VideoDetailActivity$52(activity));
        // A background drawable together with outside-touchable and focusable settings lets a
        // touch outside the content or the back key dismiss the popup.
        activity.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.popupWindow.setOutsideTouchable(true);
        activity.popupWindow.setFocusable(true);
        activity.popupWindow.showAsDropDown(activity.anchorView2, 0, 0);
    }

    /**
     * mMainHandler is bound to the main looper, so the posted task runs on the UI thread after the
     * current message.
     */
    static void postMainThreadTask(VideoDetailActivity activity) {
        mMainHandler.post(new VideoDetailActivity$53(activity));
    }

    // Binds the downloads list and picks the access url of the item that still has to be downloaded.
    static void initDownloadsList(VideoDetailActivity activity) {
        // The adapter is built only when the list view and the records both exist.
        if (activity.downloadsListView != null && activity.downloadConfigs != null) {
            activity.downloadsAdapter = new DownloadsAdapter(activity, activity.context9, DownloadsAdapter.prepareItems(activity.downloadConfigs),
                    new VideoDetailActivity$21(activity), activity);
            activity.downloadsListView.setAdapter(activity.downloadsAdapter);
        }
        // The last record still flagged needtoDownload sets accessUrl and contentId; with records
        // 0 and 2 flagged, record 2 wins.
        for (int i = 0; i < activity.downloadConfigs.size(); i++) {
            if (activity.downloadConfigs.get(i).needtoDownload) {
                activity.accessUrl = activity.downloadConfigs.get(i).contentAccessUrl;
                activity.contentId = Utils.stripPrefixLetter(activity.downloadConfigs.get(i).contentId);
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
            // While an ad is playing, the ad countdown loop is restarted, because onPause stopped
            // it through hideLoadingView.
            if (loadingHandler != null && isAd) {
                loadingHandler.post(adDurationUpdater);
            }

            if (overlayLayout != null) {
                overlayLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            // Only the first holder is read, and it holds the player and poster layouts that
            // onCreate registered.
            for (PlayerViewHolder playerViewHolder : playerViewHolders) {
                playerLayout2 = playerViewHolder.mPlayerVideoLayout;
                rootLayout = playerViewHolder.mPlayerPreviewImageLayout;
                break;
            }


            // When the player is not playing, the download or play button is refreshed to match
            // the current download state.
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    refreshDownloadButton();
                }
            }

            resetScrollPosition();


            // The application is told this content is current whenever the player layout is
            // visible or an ad or content playback has started.
            if (playerLayout2.getVisibility() == View.VISIBLE || adCompleted || isAd) {
                Muftapplication.getInstance().setCurrentPlayedId(contentId);
            }


            // The screen view is reported on every resume, both through the screen tracker and as
            // a Screens event.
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
            // Hides the ad countdown and pauses through onPlaybackPaused, which saves the position
            // in completedCount, returns to the poster layout and may count a view.
            hideLoadingView();
            onPlaybackPaused();
        } catch (Exception e) {
            e.printStackTrace();
        }

        new StringBuilder("mVideoPercentage: ").append(videoPercentage);

        // Releasing only a held lock avoids the RuntimeException that releasing an unheld
        // reference-counted wake lock throws.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        // Nothing is reported as playing while the activity is in the background.
        Muftapplication.getInstance().setCurrentPlayedId("");

        // For a screen opened from the similar-videos category, the number of downloads is
        // reported as the browse count.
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


        // When the screen was opened from a tracked category, the browse of this content is
        // reported under it, and the JSON event is skipped for the downloads category. A set
        // contentSubtitle adds one more event whose action names the home sub-category.
        if (eventCategory != null) {
            if (contentSubtitle != null && !TextUtils.isEmpty(contentName)) {
                String customAction = AnalyticsGA.browsed + " " + AnalyticsGA.homeCategory + contentSubtitle + " Video";

                AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, customAction, contentName, 1L);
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
        // Stops the ad progress loop and the local decrypting server before the activity is
        // destroyed.
        responseHandler.removeCallbacks(seekProgressRunnable);
        if (localServer != null) {
            localServer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back first requests portrait and schedules hiding the controls; the rest
        // of the method still runs in the same call.
        if (isFullscreen) {
            isCastActive = true;
            resetScrollPosition();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            scheduleAutoHide();
        }
        // An open drawer is closed, and the activity stays.
        if (slidingDrawer.isOpened()) {
            slidingDrawer.close();
        } else {
            // With a stopped player, the activity finishes after reporting a browse-not-played
            // event for a content that has no cached entry.
            if (videoView != null) {
                if (!videoView.isPlaying()) {
                    if (browseType != null && !Utils.hasCachedEntry(browseType)) {
                        sendStoreDetailsRequest(getResources().getString(R.string.typebrowseNotPlayed));
                    }
                    // A launch from a push notification opens StartupScreen before finishing;
                    // source must be set here, or equalsIgnoreCase throws.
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

            // A video playing in portrait is stopped: tracking is finalised so the view can count,
            // the brightness override is dropped and the player is released before finishing.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Licensing.allow(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(VideoDetailActivity.this, R.color.status_bar_color));
        }
        // context9 must be set before the handlers are created, because ResponseHandler holds it
        // and both reply methods check it before touching the views.
        context9 = VideoDetailActivity.this;
        // Both static reply handlers are rebound to this instance before any request below is
        // sent.
        responseHandler = new ResponseHandler(context9);
        processResponseHandler = new ProcessResponseHandler(this);
        preferences2 = PreferenceManager.getDefaultSharedPreferences(VideoDetailActivity.this);
        setContentView(R.layout.video_detail_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.selector_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.setTitle("Video Detail");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.inflateMenu(R.menu.main);
        optionsMenu = toolbar.getMenu();

        anchorView2 = findViewById(R.id.action_settings);

        MenuItem action_search = optionsMenu.findItem(R.id.action_search);
        MenuItem action_settings = optionsMenu.findItem(R.id.action_settings);
        MenuItem action_walet = optionsMenu.findItem(R.id.action_wallet);
        action_search.setIcon(R.drawable.selector_menu_search);
        action_settings.setIcon(R.drawable.selector_menu_overfow_1);
        Utils.updateWalletMenuIcon(action_walet, VideoDetailActivity.this);
        toolbar.setOnMenuItemClickListener(new VideoDetailActivity$23(this));

        audioLevels = new SparseArray<>();

        // The rating dialog is built once and cannot be cancelled, so it closes only through its
        // close image, its submit view or dismiss calls.
        ratingDialog = new Dialog(VideoDetailActivity.this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setCancelable(false);
        ratingDialog.setContentView(R.layout.layout_rating_dialog);

        ratingBar = (RatingBar) ratingDialog.findViewById(R.id.player_ratebar);
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setRating(0.0f);

        closeRatingImage = (ImageView) ratingDialog.findViewById(R.id.imgClose);
        dismissView = (TextView) ratingDialog.findViewById(R.id.txtSubmit);

        ratingLayout = (TextView) findViewById(R.id.txtRatingFeedback);
        ratingLayout.setVisibility(View.GONE);

        // The activity itself is both the gesture listener and the double-tap listener, so
        // onScroll, onSingleTapConfirmed and the other callbacks below receive the detector's
        // events.
        gestureDetector = new GestureDetectorCompat(this, this);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.heightPixels;
        currentVolume = displayMetrics.widthPixels;
        progressBar = (ProgressBar) findViewById(R.id.pb);
        audioManager = getAudioManager(VideoDetailActivity.this);
        // The volume bar starts with the stream's own maximum; the swipe code later fixes its
        // maximum at 15.
        int mStreamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int mStreamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        progressBar.setMax(mStreamVolumeMax);
        progressBar.setProgress(mStreamVolumeCurrent);
        brightnessLayout = (LinearLayout) findViewById(R.id.brightness_layout);
        volumeLayout = (LinearLayout) findViewById(R.id.volume_layout);
        brightnessText = (TextView) findViewById(R.id.brightness_value);
        volumeText = (TextView) findViewById(R.id.volume_value);
        gestureText = (TextView) findViewById(R.id.forward_rewind_progressbar_value);
        fullscreenButton = (ImageView) findViewById(R.id.rotate_lock);

        // The rotatelock tag is what hideOverlayRunnable, doShowHideControl and showEndSlate test
        // before hiding this button.
        fullscreenButton.setTag("rotatelock");
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the lock button holds the orientation (isPortraitRequested).
                // Otherwise, and only while canSeek is true, it requests landscape when
                // isCompleted is set and portrait when it is not.
                if (!isPortraitRequested) {
                    if (isCompleted) {
                        if (canSeek == true) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else {

                        if (canSeek == true) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        }
                    }
                }
            }
        });

        lockButton = (ImageView) findViewById(R.id.lock_unlock);

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // canSeek works as the unlocked flag. When unlocked, a tap locks the orientation
                // (portrait if isCompleted is set, landscape otherwise), sets isPortraitRequested
                // and isDownloading and shows the closed lock; when locked, a tap unlocks to
                // sensor orientation. The flip at the end also blocks seeking and swipe gestures
                // while locked.
                if (canSeek == true) {
                    lockButton.setImageResource(R.drawable.ic_lock_outline_white_24dp);
                    isPortraitRequested = true;
                    isDownloading = true;
                    if (isCompleted) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    } else {

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }


                } else {
                    lockButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                    isPortraitRequested = false;
                    isDownloading = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                canSeek = !canSeek;
            }
        });


        volumeIcon = (ImageView) findViewById(R.id.volume_up_mute);
        bottomLeftIcon = (ImageView) findViewById(R.id.skip);
        centerPlayIcon = (ImageView) findViewById(R.id.youtube_play);
        bottomRightIcon = (ImageView) findViewById(R.id.imgSkipPrev);

        centerPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Play and pause toggle, active only while unlocked; pausing also drops the
                // brightness override.
                if (canSeek == true) {

                    if (videoView.isPlaying() == false) {

                        videoView.start();
                        centerPlayIcon.setImageResource(R.drawable.ic_pause_white_24dp);


                    } else if (videoView.isPlaying() == true) {
                        videoView.pause();
                        resetScreenBrightness();
                        centerPlayIcon.setImageResource(R.drawable.ic_play_arrow_white_48dp);

                    }

                }


            }
        });
        // skip forward 30 seconds
        bottomLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ads cannot be skipped, and nothing happens while locked. Example: at 100 s of a
                // 120 s video, 130000 passes 90000, so the seek lands at 119000, one second before
                // the end; any skip from the last minute lands there too.
                if (!isAd) {
                    if (canSeek == true) {
                        int currentPosition = videoView.getCurrentPosition() + 30000;
                        if (currentPosition >= videoView.getDuration() - 30000) {
                            currentPosition = videoView.getDuration() - 1000;
                        }
                        videoView.seekTo(currentPosition);
                        scheduleUiUpdates();
                        if (!videoView.isPlaying()) {
                            videoView.start();
                        }
                    }
                }
            }
        });
        // skip back 30 seconds
        bottomRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAd) {
                    if (canSeek == true) {
                        // Example: at 20 s the target is -10000, which is clamped to 0. A stopped
                        // player is started after the seek.
                        int currentPosition = videoView.getCurrentPosition() - 30000;
                        if (currentPosition <= 0) {
                            currentPosition = 0;
                        }
                        videoView.seekTo(currentPosition);
                        scheduleUiUpdates();
                        if (!videoView.isPlaying()) {
                            videoView.start();
                        }
                    }

                }
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(VideoDetailActivity.this);
        prefsEditor = preferences.edit();

        String gcmDeviceID = preferences.getString(Common.gcmDeviceIdKey, "");

        videoView = (VideoViewExtn) findViewById(R.id.videoPlayer);

        adContainer = (LinearLayout) findViewById(R.id.layout_ad_skip_dur);
        adDurationText = (TextView) findViewById(R.id.textview_ad_skip_dur);
        adContainer.setVisibility(View.GONE);

        downloadsListView = (ListView) findViewById(R.id.downloads_listview);
        actionLayout = (LinearLayout) findViewById(R.id.video_download);

        slidingDrawer = (SlidingDrawer) findViewById(R.id.bottomslidingdrawer);
        mydownloadsslider_one = (ImageView) findViewById(R.id.mydownloadsslider_up_down);

        noofvideosdownloaded = (TextView) findViewById(R.id.noofvideosdownloaded);
        endOverlay = (RelativeLayout) findViewById(R.id.slider_animate_layout);
        mydownloadstext = (TextView) findViewById(R.id.mydownloadstext);

        controlBarLayout = (LinearLayout) findViewById(R.id.videodetails_metadata);
        bottomLayout = (LinearLayout) findViewById(R.id.details_controllers_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.play_image_layout);
        playerLayout2 = (RelativeLayout) findViewById(R.id.player_rl);
        allFragmentsData = (List) sessionData.getInstance().objectHolder.get("AllfragmentsData");


        mediaControls = (RelativeLayout) findViewById(R.id.mediacontrols_ll);
        playerContainer = (RelativeLayout) findViewById(R.id.videoplayerContainer);
        playerexpiredtime = (TextView) findViewById(R.id.playerexpiredtime);
        playertotaltime = (TextView) findViewById(R.id.playertotaltime);
        seekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        progressSeekBar = (SeekBar) findViewById(R.id.add_progress);

        forwardButton = (ImageView) findViewById(R.id.playerback);
        endCardLayout = (RelativeLayout) findViewById(R.id.play_back_layout);
        playerTitleText = (TextView) findViewById(R.id.textview_player_title);
        replayButton = (ImageView) findViewById(R.id.player_replay);
        controlBar = (RelativeLayout) findViewById(R.id.nextvideo_RL);
        playerSimilarVideosLayout = (RelativeLayout) findViewById(R.id.player_similar_videos);
        similarVideosList = (ListView) findViewById(R.id.similar_videos_listView);
        utilities = new Utilities();
        likeImage = (ImageView) findViewById(R.id.player_likevideo);
        likeLayout = (LinearLayout) findViewById(R.id.player_likevideo_LL);
        playerListView = (ListView) findViewById(R.id.player_listview);

        emptyText = (TextView) findViewById(R.id.similar_videos_heading_txt);
        loadMoreLayout = (RelativeLayout) findViewById(R.id.similar_videos_layout);
        loadingBar = (ProgressBar) findViewById(R.id.similar_pb);

        // The cashback counter is shown only for a logged-in user, and updateViewsCapping hides it
        // otherwise.
        cappingEnabled = preferences.getBoolean(getResources().getString(R.string.is_logged_in), false);

        playerListView.setOnItemClickListener(this);
        playerListView.setOnScrollListener(listScrollListener);
        seekBar.setOnSeekBarChangeListener(this);
        playerLayout2.setVisibility(View.GONE);

        // The footer row sits below the similar list. onItemClick ignores positions at or past the
        // end of relatedList, which is where this row is.
        divider = getLayoutInflater().inflate(R.layout.view_footer_layout, playerListView, false);
        footerProgressBar = (ProgressBar) divider.findViewById(R.id.footer_progressbar);
        bottomSheet = (LinearLayout) findViewById(R.id.player_rate_like);
        footerProgressBar.setVisibility(View.GONE);

        playerListView.addFooterView(divider);

        // Loads the services from the engine into serviceFragments, which loadVodContents later
        // filters by type.
        loadServices();

        int freeDownloadsCnt = preferences.getInt(getResources().getString(R.string.free_downloads_cnt_key), 0);
        int rDaysCnt = preferences.getInt(getResources().getString(R.string.remaining_days_cnt_key), 0);
        String videoCapCnt = preferences.getString(getResources().getString(R.string.video_cap_cnt_key), null);
        int capCnt = 0;
        if (videoCapCnt != null) {
            capCnt = Integer.parseInt(videoCapCnt);
        }

        // An empty click listener makes the control bar clickable, so taps on it are consumed and
        // do not reach the views beneath.
        mediaControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The counters are checked only when the downloads file exists.
        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
            downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
            if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                // reset the download counters when nothing is left to download
                if (downloadConfigs != null && downloadConfigs.isEmpty() || !DownloadUtils.isDownloadActive(downloadConfigs)) {
                    // Both counters go back to 0 in the application's preferences, so the next
                    // startDownload counts from 1.
                    SharedPrefUtils.putInt(Muftapplication.getInstance().getApplicationContext(), Muftapplication.getInstance().getApplicationContext().getResources().getString(R.string.completedVideosKey), 0);
                    SharedPrefUtils.putInt(Muftapplication.getInstance().getApplicationContext(), Muftapplication.getInstance().getApplicationContext().getResources().getString(R.string.totalVideosKey), 0);
                }
                int totalValue = SharedPrefUtils.getInt(VideoDetailActivity.this, getResources().getString(R.string.completedVideosKey));
                int completedValue = SharedPrefUtils.getInt(VideoDetailActivity.this, getResources().getString(R.string.totalVideosKey));
            }
        }

        // The drawer header shows the number of saved downloads. Without any, updateViewsText sets
        // the cashback message and a count of 0.
        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            mydownloadstext.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");

            updateViewsCapping();
        } else {
            updateViewsText();
        }

        // Posted instead of run inline, so the downloads adapter is built after onCreate has
        // returned.
        downloadListHandler = new Handler();
        downloadListHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                    downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                }
                if (downloadConfigs != null && downloadConfigs.size() > 0) {
                    mydownloadstext.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");
                    if (downloadsListView != null && downloadConfigs != null) {

                        adapter = new DownloadsAdapter(VideoDetailActivity.this, context9, DownloadsAdapter.prepareItems(downloadConfigs), new DownloadsAdapter.OnClickListener() {
                        }, VideoDetailActivity.this);

                        downloadsListView.setAdapter(adapter);
                    }
                }
            }
        });
        // Each opening reloads the records. With downloads, the header and counter update and the
        // open is reported; without any, the VOD catalogue is shown in the list instead.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                drawerHandler = new Handler();
                drawerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                            downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                        }
                        if (downloadConfigs != null && downloadConfigs.size() > 0) {
                            mydownloadstext.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");
                            updateViewsCapping();

                            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.myVideoDownloads, AnalyticsGA.browsed, String.valueOf(downloadConfigs.size()), 1L);

                        } else {
                            mydownloadstext.setText("MY VIDEO DOWNLOADS (" + 0 + ")");

                            updateViewsText();
                            loadVodContents(VideoDetailActivity.this);

                        }
                    }
                });

                mydownloadstext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down, 0);
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                mydownloadstext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up, 0);
            }
        });
        slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
            }

            // When a drag of the drawer ends, services are reloaded and the download screen view
            // is reported, whether the drag opened or closed it.
            @Override
            public void onScrollEnded() {
                slidingDrawer.post(new Runnable() {
                    @Override
                    public void run() {

                        loadServices();
                        AnalyticsGA.getInstance().trackDownloadScreen();
                        JSONObject screenName = new JSONObject();
                        try {
                            screenName.put("ScreenName", AnalyticsGA.downloadScreen);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(screenName, "Screens", 1);

                    }
                });

            }
        });


        downloadsEmptyText = (TextView) findViewById(R.id.video_detail_layout_text_share);
        anchorView = (TextView) findViewById(R.id.video_detail_layout_text_preview);
        similarOneTitle = (TextView) findViewById(R.id.detail_similar_one_title_txt);
        similarOneGenre = (TextView) findViewById(R.id.detail_similar_one_genre);
        similarTwoTitle = (TextView) findViewById(R.id.detail_similar_two_title_txt);
        similarTwoGenre = (TextView) findViewById(R.id.detail_similar_two_genre);
        similarOneDuration = (TextView) findViewById(R.id.detail_similar_one_duration);
        similarTwoDuration = (TextView) findViewById(R.id.detail_similar_two_duration);
        similarOnePlayImage = (ImageView) findViewById(R.id.detail_similar_img_play_img);
        similarTwoPlayImage = (ImageView) findViewById(R.id.detail_similar_scnd_play_img);
        genreView = (TextView) findViewById(R.id.videodetailsgenere);
        loadingLayout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
        similarContentLayout = (RelativeLayout) findViewById(R.id.similar_content_layout);
        scrollView = (CustomScrollView) findViewById(R.id.details_scrollView);
        commentText = (TextView) findViewById(R.id.commentTxt);
        playerControlsLayout = (RelativeLayout) findViewById(R.id.playercontrol);
        posterImage = (ImageView) findViewById(R.id.placeholder_img);
        actionButton = (ImageView) findViewById(R.id.detail_player_status_img);
        durationView = (TextView) findViewById(R.id.detail_duration);
        contentNameView = (TextView) findViewById(R.id.videodetailstitle);
        similarOneImage = (ImageView) findViewById(R.id.detail_similar_one_img);
        similarTwoImage = (ImageView) findViewById(R.id.detail_similar_scnd_img);
        similarOneLayout = (RelativeLayout) findViewById(R.id.similar_content_one);
        similarTwoLayout = (RelativeLayout) findViewById(R.id.similar_content_two);
        similarVideosContainer = (LinearLayout) findViewById(R.id.videothumbnailLayout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width and height are taken as the shorter and the longer screen side, so the stored
        // values do not depend on the orientation the activity starts in.
        int screenWidth = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        int screenHeight = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        Common.setDisplayWidth(screenWidth);
        Common.setDisplayHeight(screenHeight);

        posterImage.setOnClickListener(this);
        downloadsEmptyText.setOnClickListener(this);
        anchorView.setOnClickListener(this);
        similarOneImage.setOnClickListener(this);
        similarTwoImage.setOnClickListener(this);
        similarOneImage.setOnClickListener(this);
        similarTwoImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        scrollView.setScrollViewCallbacks(this); // ObservableScrollView callback

        // The holder lets onResume rebind playerLayout2 and rootLayout from the first registered
        // pair.
        PlayerViewHolder playerView = new PlayerViewHolder();
        playerView.mPlayerVideoLayout = playerLayout2;
        playerView.mPlayerPreviewImageLayout = rootLayout;
        playerViewHolders.add(playerView);
        playerHeight = (int) getResources().getDimension(R.dimen.videoheight);
        // Both values are overwritten later by the 16:9 calculation from the window width.
        playerHeight = (int) Math.round(2.8 * Common.getDisplayWidth() / 4);
        windowLayoutParams = getWindow().getAttributes();

        // Each content field comes from the launching intent, and missing extras leave the fields
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentId = extras.getString("contentid");
            contentName = extras.getString("contentname");
            contentDuration = extras.getString("contentduration");
            previewUrl = extras.getString("previewURL");
            accessUrl = extras.getString("accessURLtoDownload");
            lowLink = extras.getString("lowlink");
            mediumLink = extras.getString("mediumlink");
            highLink = extras.getString("highlink");
            serviceIdName = extras.getString("serviceidName");
            serviceTypeId = extras.getString("servicetypeId");
            serviceName = extras.getString("serviceName");
            contentGenre = extras.getString("contentGenre");
            contentLength = extras.getString("contentLength");
            contentRating = extras.getString("contentRating");
            contentDescription = extras.getString("contentdescription");
            validFrom = extras.getString("validFrom");
            validTo = extras.getString("validTo");
            contentSubtitle = extras.getString("sub_category_type");
            lowLinkSize = extras.getString("lowlinkContentSize");
            mediumLinkSize = extras.getString("mediumlinkContentSize");
            highLinkSize = extras.getString("highlinkContentSize");
            int state = DownloadUtils.getDownloadState(contentId);

            if (state != -1) {
                Common.isRingtoneDownloaded(contentName);
            }
            if (getIntent().hasExtra("EventFrom")) {
                eventCategory = extras.getString("EventFrom");
            }
        }
        // Ad genre counts are built only while their file does not exist.
        if (!Common.fileExists(Muftapplication.getApplicationConfig().adsGenredata)) {
            buildAdGenres();
        }
        // A banner launch turns autoplay off, sets the source to banner and shows only the first
        // similar thumbnail.
        if (getIntent().hasExtra("frombanner")) {
            isAutoPlay = false;
            source = "banner";
            similarContentLayout.setVisibility(View.VISIBLE);
            similarTwoImage.setVisibility(View.GONE);
            similarOneImage.setVisibility(View.VISIBLE);
        }

        // The download reference id is needed by loadVideoByDownloadRef when the screen is opened
        // from a download notification.
        if (getIntent().hasExtra("dwnRefId") && extras != null) {
            downloadRefId = extras.getString("dwnRefId");
        }
        if (getIntent().hasExtra("mNotificationContentId") && extras != null) {
            notificationContentId = extras.getString("mNotificationContentId");
        }
        if (getIntent().hasExtra("isPlayable") && extras != null) {
            contentLoaded = extras.getBoolean("isPlayable");
        }
        // The position of the played download is kept twice, and the copy is not changed later in
        // this class.
        if (getIntent().hasExtra("downloadedPlayPos")) {
            if (extras != null) {
                currentIndex2 = extras.getInt("downloadedPlayPos");
            }
            downloadedPlayPosCopy = currentIndex2;

        }
        // fromDownloads sets forceLandscape.
        if (getIntent().hasExtra("fromDownloads") && extras != null) {
            forceLandscape = extras.getBoolean("fromDownloads");
        }
        // Notification launches cancel their notification and take the content from the saved
        // download records. A local notification also goes straight into the player.
        if (getIntent().hasExtra("isFrom")) {
            if (extras != null) {
                source = extras.getString("isFrom");
            }
            if (source != null && source.equals("Notifications")) {
                int notificationId = getIntent().getIntExtra("notificationId", 0);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
                loadVideoByDownloadRef();
                enterPlayerMode();
            } else if ("GCMNotifications".equals(source)) {
                // The push notification id arrives as a string extra and is parsed; a missing or
                // non-numeric value throws NumberFormatException.
                int notificationId = Integer.parseInt(getIntent().getStringExtra("notificationId"));
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
                loadVideoByContentId();
                AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.notificationOpen, AnalyticsGA.open,
                        contentDescription, 1L);
                JSONObject analyticsData = new JSONObject();
                try {
                    analyticsData.put(AnalyticsGA.open, contentDescription);
                    analyticsData.put(AnalyticsGA.notificationIdKey, notificationId);
                    analyticsData.put(AnalyticsGA.mobileNumber, SecureSharedPrefUtil.getUserMobileNo(VideoDetailActivity.this));
                    AnalyticsGA.getInstance().trackEvent(analyticsData, AnalyticsGA.notificationOpen, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject dimensionData = new JSONObject();
                try {
                    dimensionData.put("Notification_ID", notificationId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(dimensionData, AnalyticsGA.notificationLabel, 3);
            }
        }

        if ("SearchDownload".equals(source)) {
            Common.isCanceled = true;
        }

        // Lists shared through the session's object holder by the screen that opened this one; any
        // of them may be null.
        oneServiceContents = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("oneServiceTypeAllContents");
        featuredList = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("moreServiceContents");
        allFragmentsData = (List<BaseFragment>) sessionData.getInstance().objectHolder.get("AllfragmentsData");
        noDownloadContents = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("NoDownloadContents");
        // The wake lock is created here and set to reference counting, and onPause releases it
        // while it is held.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, playerTag);
        wakeLock.setReferenceCounted(true);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 16:9 player area across the full screen width
        playerHeight = metrics.heightPixels;
        // errorCode holds the screen width here and is reused as the portrait player width.
        // Example: 1080 px wide gives a height of 1080 * 9 / 16 = 607.
        errorCode = metrics.widthPixels;
        playerHeight = errorCode * 9 / 16;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(errorCode, playerHeight);
        posterImage.setLayoutParams(lp);
        playerContainer.setLayoutParams(lp);

        durationView.setText(contentDuration);

        if ((contentName != null) && (contentName.length() > 0)) {
            contentNameView.setText(contentName);
            playerTitleText.setText(contentName);
        }

        if ((contentGenre != null) && (contentGenre.length() > 0)) {
            genreView.setText(contentGenre);
        }
        populateSimilarPreviews();

        // A fully downloaded video whose file is listed goes straight to the player; otherwise the
        // poster shows the download or play state.
        ArrayList<String> videos = Common.listVideoFileNames();
        if (isDownloadCompleted() && Utils.hasMatchingEntry(contentId, videos)) {
            enterPlayerMode();
        } else {
            refreshDownloadButton();
        }
        // Without a network no request is made and the loading views are hidden.
        if (Common.isNetworkConnected(VideoDetailActivity.this)) {
            loadContentDetails();
        } else {
            hideLoading();
        }
        if (Common.isNetworkConnected(VideoDetailActivity.this)) {
            requestSimilarVideos();
        }
        // downloadHandler is static, so a download-complete message reaches the activity that
        // created it last.
        downloadHandler = new DownloadHandler(this);

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replays the last played content: contentId and serviceTypeId are restored from
                // the values saved when playLocalVideo started it.
                String cId = currentContentId;
                contentId = Utils.stripPrefixLetter(cId);
                serviceTypeId = playerUrl;

                // A running countdown is stopped both ways: its flag, its timer and everything
                // pending on countdownHandler.
                if (countdownTimer != null) {
                    cancelCountdown();
                    countdownTimer.cancel();
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                mediaControls.setVisibility(View.VISIBLE);
                playerSimilarVideosLayout.setVisibility(View.GONE);
                controlBar.setVisibility(View.INVISIBLE);
                likeLayout.setVisibility(View.INVISIBLE);
                dismissDialog();
                replayButton.setVisibility(View.INVISIBLE);

                // Local playback runs only when no ad is chosen and canPlayContent is false. Every
                // other case goes through playPreRollAd() with isAd set. The flags are set after the
                // call, so anything the call reads sees the old values.
                if (chooseAdToPlay() == null && !canPlayContent) {
                    isAd = false;
                    adCompleted = true;
                    playLocalVideo();
                } else {
                    playPreRollAd();
                    isAd = true;
                    adCompleted = false;
                }
            }
        });
        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likes are stored on the matching download record and the list is saved before
                // the like is posted. The reply of type like falls to the default case of
                // handleResponseMessage.
                downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                if (downloadConfigs != null) {
                    for (int i = 0; i < downloadConfigs.size(); i++) {
                        if (downloadConfigs.get(i).contentId.equals(currentContentId)) {
                            downloadConfigs.get(i).isLiked = true;
                        }
                    }
                    Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                    postViewsRequest(VideoDetailActivity.this, "Likes", "1", "", DataLoader.DataType.like.ordinal());
                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Like", contentId + "/" + contentName);
                    JSONObject analyticsData = new JSONObject();
                    try {
                        analyticsData.put("Click replay", contentId + "+" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(analyticsData, AnalyticsGA.videoPlayerCategory, 1);
                    likeImage.setImageResource(R.drawable.like_icon_highlighted);
                }
            }
        });

        // Pauses the playback and returns to portrait.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlaybackPaused();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        playerexpiredtime.setOnClickListener(this);
        if (getIntent().hasExtra("message")) {
            String message = getIntent().getStringExtra("message");
            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.notificationCategory, AnalyticsGA.open, message, 1L);
        }

    }

    // Decrypts the locally stored, encrypted video stream served by LocalSingleHttpServer
    private class MyCipherFactory implements CipherFactory {
        private MyCipherFactory() {
        }

        @Override
        public Cipher getCipher() throws GeneralSecurityException {
            // A new 16-byte array is passed as the seed for the first block.
            return rebaseCipher(new byte[16]);
        }

        @Override
        public Cipher rebaseCipher(byte[] rollingSeed)
                throws GeneralSecurityException {
            Cipher cipher;
            // The key is the readDecryptedKey string used as raw bytes. AES accepts only 16, 24 or
            // 32 byte keys, so any other length fails in init, and that error, like any other,
            // makes the method return null.
            try {
                String key = readDecryptedKey();
                // The caller's rolling seed becomes the CTR counter block, and the cipher comes
                // from the provider registered as BC.
                cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
                if (key != null && key.getBytes() != null) {
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"),
                            new IvParameterSpec(rollingSeed));
                } else {
                    cipher = null;
                }
            } catch (Exception e) {
                cipher = null;
            }
            return cipher;
        }
    }

    void dismissDialog() {
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
        }
    }

    /**
     * Sets this window's brightness to full while a video plays, and only when adjustBrightness is
     * set.
     */
    private void raiseScreenBrightness() {
        if (adjustBrightness) {
            try {
                WindowManager.LayoutParams layoutParams = getWindow()
                        .getAttributes();
                layoutParams.screenBrightness = 1f;
                getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * -1 is BRIGHTNESS_OVERRIDE_NONE, which hands brightness back to the system setting.
     */
    void resetScreenBrightness() {
        if (adjustBrightness) {
            try {
                WindowManager.LayoutParams layoutParams = getWindow()
                        .getAttributes();
                layoutParams.screenBrightness = -1;
                getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Interface callback that reloads the records and updates the drawer header count.
     */
    @Override
    public final void loadDownloadedVideos() {
        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
            downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        }

        if (downloadConfigs != null) {
            mydownloadstext.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");
        }
    }

    // Builds the AES key from the stored seed and the device id, then decrypts the stored stream key
    String readDecryptedKey() {
        // Returns null when no device id is stored or when decryption fails.
        String decryptedKey = null;
        SharedPreferences prefs = preferences;

        String encryptedKey = prefs.getString(
                Common.encryptionKeyName, null);

        String cipherInput = Common.cipherKeyA;
        String deviceId = prefs.getString(getString(R.string.device_id), null);

        if (deviceId != null) {
            // The 16-character key input takes the first four characters of the stored seed, the
            // last eight of the device id and the last four of the seed. With a seed ABCDEFGHIJKL
            // and device id 0123456789ab the input is ABCD456789abIJKL. The device id needs at
            // least 8 characters, or substring throws and the catch returns null.
            cipherInput = cipherInput.substring(0, 4)
                    + deviceId.substring(deviceId.length() - 8)
                    + cipherInput.substring(cipherInput.length() - 4);

            try {
                byte[] cipherRawBytes = cipherInput.getBytes();
                SecretKeySpec key = new SecretKeySpec(cipherRawBytes, "AES");
                // Cipher.getInstance("AES") uses the provider's default mode and padding to
                // decrypt the Base64-decoded stored key.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] decrypted = cipher.doFinal(Base64
                        .decodeBase64(encryptedKey.getBytes()));
                decryptedKey = new String(decrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptedKey;
    }

    final void requestSimilarVideos() {
        // Each call asks for the next page, because buildSimilarVideosRequest increments
        // pageNumber. The reply is parsed in handleResponse's similarVideos case.
        Intent intent = new Intent(this, DataLoader.class);
        intent.putExtra("MESSENGER", new Messenger(responseHandler));
        String data = buildSimilarVideosRequest();

        String[] params;

        params = new String[]{"postJson", data};
        intent.putExtra("type", DataLoader.DataType.similarVideos.ordinal());
        intent.putExtra("params", params);
        startService(intent);
    }

    private String buildSimilarVideosRequest() {
        JSONObject json = new JSONObject();
        String data = null;

        try {
            json.put("serviceId", serviceIdName);
            // Pre-increment makes the first request ask for page 1.
            json.put("pageNo", ++pageNumber);
            json.put("genre", contentGenre);
            json.put("contentId", contentId);
            json.put("timestamp", System.currentTimeMillis());
            data = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    private void hideEmptyList() {
        // Hides the section only while the grid is empty, so a later empty page does not hide rows
        // already shown.
        if (similarVideosList.getAdapter() == null
                || similarVideosList.getAdapter().isEmpty()) {
            loadMoreLayout.setVisibility(View.GONE);
        }
    }

    private ArrayList<DownloadsConfig> removeCurrentVideo(ArrayList<DownloadsConfig> items) {
        // Removes only the first entry with the current id.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).contentId.equals(contentId)) {
                items.remove(i);
                break;
            }
        }
        return items;
    }

    void populateSimilarVideos(ArrayList<DownloadsConfig> items) {
        // Each record is turned into the key map the detail screens read and appended both to
        // contentRows and to relatedItems, which loadSimilarVideos later feeds to the player's
        // list.
        contentRows = new ArrayList<HashMap<String, String>>();
        List<HashMap<String, String>> rows = contentRows;
        for (int i = 0; i < items.size(); i++) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("serviceName", items.get(i).contentServiceIdTypeName);
            map.put("contentname", items.get(i).contentName);
            map.put("contentduration", items.get(i).contentDuration);
            map.put("contentdescription", items.get(i).contentDescription);
            map.put("servicetypeId", items.get(i).contentServiceIdType);
            map.put("serviceidName", items.get(i).contentServiceIdName);
            map.put("contentid", items.get(i).contentId);
            map.put("contentGenre", items.get(i).contentGenre);
            map.put("contentLength", items.get(i).contentLength);
            map.put("contentRating", items.get(i).contentrating);
            map.put("lowlink", items.get(i).lowLink);
            map.put("mediumlink", items.get(i).mediumLink);
            map.put("highlink", items.get(i).highLink);
            map.put("lowlinkContentSize", items.get(i).lowlinkContentSize);
            map.put("mediumlinkContentSize", items.get(i).mediumlinkContentSize);
            map.put("highlinkContentSize", items.get(i).highlinkContentSize);
            map.put("previewURL", items.get(i).contentPreviewUrl);
            map.put("contenttype", "vod");
            map.put("validFrom", items.get(i).validFrom);
            map.put("validTo", items.get(i).validTo);
            rows.add(map);
            relatedItems.add(map);
        }
        new StringBuilder("similarVideos ").append(rows.size());
        Map<String, List<HashMap<String, String>>> map = new HashMap<String, List<HashMap<String, String>>>();
        if (rows != null && rows.size() != 0) {
            // Pages accumulate in similarItems, and the adapter gets one section keyed by the
            // first item's service type.
            if (similarItems.size() > 0) {
                similarItems.addAll(similarItems.size(), rows);
            } else {
                similarItems.addAll(rows);
            }
            categorizedRows.clear();
            map.put(items.get(0).contentServiceIdType, similarItems);
            categorizedRows.add(map);
            if (categorizedRows.size() > 0) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                // The adapter is created once; for later pages it receives the new sections and
                // its cached offsets are cleared, so positions are recomputed.
                if (genreAdapter == null) {
                    genreAdapter = new GenerModelAdapter(this, categorizedRows, genreMap, 0, similarVideoClickListener, this);
                    similarVideosList.setAdapter(genreAdapter);
                } else {
                    genreAdapter.sections = categorizedRows;
                    genreAdapter.settings = genreMap;
                    genreAdapter.startPositions.clear();
                    genreAdapter.sectionOffsets.clear();
                    genreAdapter.sectionRanges.clear();
                    genreAdapter.notifyDataSetChanged();
                }

                // The list height is set to the sum of its rows' heights, so all rows show inside
                // the outer scroll view.
                fitListViewHeight(similarVideosList);
                loadingBar.setVisibility(View.GONE);
            } else {
                loadingBar.setVisibility(View.INVISIBLE);
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            hideEmptyList();
        }
    }

    /**
     * Each row is measured at the screen width with unbounded height, reusing the last row view as
     * the convert view, and the heights are summed. Three rows of 200 px give 600 px.
     */
    private void fitListViewHeight(ListView listview) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        View listItem = null;
        int itemHeights = 0;
        ListAdapter listadapter = listview.getAdapter();
        if (listadapter != null) {
            for (int id = 0; id < listadapter.getCount(); id++) {
                listItem = listadapter.getView(id, listItem, listview);

                if (listItem != null) {
                    listItem.measure(
                            View.MeasureSpec.makeMeasureSpec(width,
                                    View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
                    itemHeights += listItem.getMeasuredHeight();
                }
            }

            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = itemHeights;

            listview.setLayoutParams(params);
            listview.requestLayout();
        }
    }

    final void refreshDownloadButton() {
        // State 2 shows the downloaded-play icon, and state 1 with a cached entry shows the big
        // play icon. Any other known state with a cached entry, and any state without one, shows
        // the download action. The tags set here decide what onClick does.
        int state = DownloadUtils.getDownloadState(contentId);
        if (state == 2) {
            pendingDownloadId = null;
            Picasso.with(this).load(previewUrl)
                    .placeholder(R.drawable.banner_loader)
                    .error(R.drawable.banner_loader).into(posterImage);
            actionButton.setBackgroundResource(0);
            actionButton
                    .setImageResource(com.obmevel.R.drawable.download_play_icon);
            posterImage.setTag("Play");
            actionButton.setTag("Play");
            actionLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionLayout.setTag("Share");
        } else if (state != -1 && Utils.hasCachedEntry(contentId)) {
            if (state == 1 && Utils.hasCachedEntry(contentId)) {
                pendingDownloadId = null;
                Picasso.with(this).load(previewUrl)
                        .placeholder(R.drawable.banner_loader)
                        .error(R.drawable.banner_loader).into(posterImage);
                actionButton.setBackgroundResource(0);
                actionButton
                        .setImageResource(com.obmevel.R.drawable.btn_play_big_selector);
                posterImage.setTag("Play");
                actionButton.setTag("Play");
                actionButton.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
                actionLayout.setTag("Share");
            } else {
                // pendingDownloadId is kept only in this branch and cleared in the others.
                pendingDownloadId = contentId;
                Picasso.with(this).load(previewUrl)
                        .placeholder(R.drawable.banner_loader)
                        .error(R.drawable.banner_loader).into(posterImage);
                actionButton.setBackgroundResource(0);
                actionButton.setVisibility(View.INVISIBLE);
                actionButton
                        .setImageResource(com.obmevel.R.drawable.btn_download_big_selector);
                posterImage.setTag("download");
                actionButton.setTag("download");
                actionLayout.setTag("download");
                actionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            pendingDownloadId = null;
            Picasso.with(this).load(previewUrl)
                    .placeholder(R.drawable.banner_loader)
                    .error(R.drawable.banner_loader).into(posterImage);
            actionButton.setBackgroundResource(0);
            actionButton.setVisibility(View.INVISIBLE);
            actionButton
                    .setImageResource(com.obmevel.R.drawable.btn_download_big_selector);
            posterImage.setTag("download");
            actionButton.setTag("download");
            actionLayout.setTag("download");
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasPreburnAd() {
        // True when the app bundles a raw resource whose name is the preburnAdid string.
        int preburnAdId = getResources().getIdentifier(
                getResources().getString(R.string.preburnAdid), "raw",
                getPackageName());
        if (preburnAdId != 0) {
            return true;
        }
        return false;
    }

    void playPreRollAd() {
        // Audio focus is requested before the ad starts, so the focus listener can pause and
        // resume it.
        acquireAudioFocus();
        updateTitle();
        dismissDialog();
        likeLayout.setVisibility(View.INVISIBLE);
        playerSimilarVideosLayout.setVisibility(View.INVISIBLE);
        autoHideHandler.postDelayed(hideOverlayRunnable, 5000L);
        // The ad flags are set here as well; callers set isAd and adCompleted again after this
        // returns.
        isAd = true;
        adPrepared = false;
        isVideoCompleted = false;
        endSlateShown = false;
        // When no ad id was chosen, the bundled ad id is used.
        if (adId == null) {
            adId = getResources().getString(R.string.preburnAdid);
        }
        String path = "";
        if (adId.equalsIgnoreCase(getResources().getString(R.string.preburnAdid))) {
            // Bundled pre-roll ad video
            path = "android.resource://" + getPackageName() + "/2131165185";
        } else {
            // Downloaded ads are played from the ads directory under external storage, named by
            // their id.
            path = buildVideoFilePath(adId, "");
        }
        Uri uri = Uri.parse(path);
        videoView.setVideoURI(uri);
        videoView.setVisibility(View.VISIBLE);
        raiseScreenBrightness();

        // start is called right after setting the uri; the view begins playback once preparation
        // completes.
        videoView.start();
        centerPlayIcon.setVisibility(View.GONE);
        bottomRightIcon.setVisibility(View.GONE);
        bottomLeftIcon.setVisibility(View.GONE);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        adShown = false;
        videoView.setOnTouchListener(this);
        videoView.setOnPreparedListener(this);
        seekBar.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.VISIBLE);

        progressSeekBar.setProgress(0);
        progressSeekBar.setMax(100);
        mediaControls.setVisibility(View.VISIBLE);
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.dialogbackground));

        Muftapplication.getInstance().setCurrentPlayedId(contentId);
        // The ad countdown and the ad progress loops both start 100 ms later.
        loadingHandler.postDelayed(adDurationUpdater, 100L);
        responseHandler.postDelayed(seekProgressRunnable, 100L);
        adDuration = "" + videoView.getDuration() / 1000;
        AnalyticsGA.getInstance().trackEvent(buildAnalyticsJson(), AnalyticsGA.addAction, 3);
        AnalyticsGA.trackAdVideoPlay(adId, contentGenre, adName);

        AnalyticsGA.getInstance().logContentView(contentName, contentId, contentGenre);
    }

    private void acquireAudioFocus() {
        // Unmutes the music stream and asks for lasting focus on it; audioFocusListener then
        // reacts to focus changes.
        audioManager = getAudioManager(context9);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    void playLocalVideo() {
        try {
            // Plays the downloaded file of contentId. It clears the rating, view and audio-level
            // state of the last playback, switches to the content seek bar and serves the
            // encrypted file through a fresh local server.
            updateTitle();
            if (ratingBar != null) {
                ratingBar.setRating(0.0f);
            }
            isMediaReady = false;
            audioNotMuted = true;
            audioLevels.clear();

            endSlateShown = false;
            isVideoCompleted = false;
            autoHideHandler.postDelayed(hideOverlayRunnable, 5000L);
            progressSeekBar.setVisibility(View.GONE);
            seekBar.setProgress(0);
            seekBar.setThumbOffset(0);
            seekBar.setVisibility(View.VISIBLE);
            currentContentId = contentId;

            playerUrl = serviceTypeId;
            isDownloadPlaying = false;
            // Without a cached file, the poster layout comes back and nothing plays.
            String cachedFilePath = Utils.findCachedFile(contentId);

            if (cachedFilePath == null) {
                showPortraitLayout();
                return;
            }

            // The file uri is set first and then replaced by the local server url below.
            Uri uri = Uri.parse(cachedFilePath);
            new MediaController(this);
            videoView.setVideoURI(uri);

            // Serve the encrypted file through a local server that decrypts it on the fly
            if (localServer != null) {
                localServer.stop();
            }
            localServer = new LocalSingleHttpServer();
            localServer.setCipherFactory(new MyCipherFactory());
            localServer.start();
            String url = localServer.getURL(cachedFilePath);

            videoView.setVideoPath(url);
            acquireAudioFocus();
            raiseScreenBrightness();
            videoView.start();
            centerPlayIcon.setVisibility(View.GONE);
            bottomRightIcon.setVisibility(View.GONE);
            bottomLeftIcon.setVisibility(View.GONE);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            adShown = false;
            videoView.setOnTouchListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setVisibility(View.VISIBLE);

            bottomSheet.setBackgroundColor(getResources().getColor(R.color.dialogbackground));

            // Starts the content progress loop and the end check, then flags the record as watched
            // once.
            scheduleUiUpdates();
            markContentWatched();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTitle() {
        if (playerTitleText != null && contentName != null && contentName.length() > 0) {
            playerTitleText.setText(contentName);
        }
    }

    /**
     * Both loops start 100 ms later and repost themselves. Callers that may already have the
     * progress loop running, such as onStopTrackingTouch, remove it first.
     */
    public final void scheduleUiUpdates() {
        responseHandler.postDelayed(playerProgressRunnable, 100L);
        timeUpdateHandler.postDelayed(timeUpdateTask, 100L);
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {

        super.onConfigurationChanged(conf);
        configuration = conf;

        // The first change only schedules hiding the controls. Later ones restart a 1.5 second
        // timer that falls back to the poster layout through configRestoreTask.
        if (isFirstConfigChange) {
            scheduleAutoHide();
            isFirstConfigChange = false;
        } else {
            if (configChangeHandler != null) {
                configChangeHandler.removeCallbacks(configRestoreTask);
            }
            configChangeHandler.postDelayed(configRestoreTask, 1500L);
        }

        // Landscape hides the toolbar, details and drawer, shows either the poster (finished
        // video) or the player, and stretches the player to the full screen.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;

            AnalyticsGA.getInstance().sendVideoPlayerEvent("Player FullScreen", contentId + "+" + contentName);
            JSONObject json = new JSONObject();
            try {
                json.put("Player FullScreen", contentName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AnalyticsGA.getInstance().trackEvent(json, AnalyticsGA.videoPlayerCategory, 1);

            // toggleFullscreenFlag flips the fullscreen flag instead of setting it, so landscape
            // and portrait changes must alternate to keep it in step.
            toggleFullscreenFlag();
            bottomLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            slidingDrawer.setVisibility(View.GONE);

            // While the end slate is showing, the layouts are left as they are.
            if (endSlateShown == false) {
                new StringBuilder("onConfigurationChanged: playerInLandScape: isVideoCompleted- ").append(isVideoCompleted);
                if (isVideoCompleted) {
                    playerLayout2.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);

                    refreshDownloadButton();
                    resetScrollPosition();
                } else {
                    videoView.setVisibility(View.VISIBLE);
                    playerLayout2.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                    showAdControls();
                    endCardLayout.setVisibility(View.VISIBLE);
                }
            }
            // The window's current metrics size the player container, the video view and any open
            // overlay to the full landscape screen.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width, metrics.heightPixels);

            playerContainer.setLayoutParams(params);

            videoView.setLayoutParams(params);

            if (overlayLayout != null) {
                overlayLayout.setLayoutParams(params);
            }

            isFullscreen = true;
            doShowHideControl();
            dismissPopup();

        } else {
            // Portrait brings back the toolbar, details and drawer and the 16:9 player size
            // computed in onCreate.
            isPortrait = true;
            // restoreDetailsOnPortrait also hides the player and shows the poster and the player
            // controls layout; it is cleared after one use.
            if (restoreDetailsOnPortrait) {
                restoreDetailsOnPortrait = false;
                toggleFullscreenFlag();
                isFullscreen = false;
                playerLayout2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                playerControlsLayout.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.VISIBLE);

                toolbar.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        errorCode, playerHeight);
                videoView.setLayoutParams(params);
                playerContainer.setLayoutParams(params);
                slidingDrawer.setVisibility(View.VISIBLE);
                hideAdControls();
                playerSimilarVideosLayout.setVisibility(View.GONE);
                resetScrollPosition();

            } else {
                toggleFullscreenFlag();
                isFullscreen = false;
                bottomLayout.setVisibility(View.VISIBLE);

                toolbar.setVisibility(View.VISIBLE);
                slidingDrawer.setVisibility(View.VISIBLE);
                hideAdControls();
                playerSimilarVideosLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        errorCode, playerHeight);

                new StringBuilder("onConfigurationChanged: playerInLandScape: isVideoCompleted- ").append(isVideoCompleted);
                // While the end slate is not shown, a finished video shows the poster and a
                // running one keeps the player.
                if (endSlateShown == false) {
                    if (isVideoCompleted) {
                        playerLayout2.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);

                        rootLayout.setVisibility(View.VISIBLE);

                        refreshDownloadButton();

                        resetScrollPosition();

                    } else {
                        videoView.setVisibility(View.VISIBLE);
                        playerLayout2.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.GONE);

                        new StringBuilder("playerInPortrait: ").append(orientationLocked);
                        // Unless the orientation is locked, portrait is requested again.
                        if (!orientationLocked) {
                            if (isPortrait) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            }
                        }
                    }
                }

                // The player returns to width errorCode and the 16:9 height, and the bottom
                // sheet's margins are cleared.
                playerContainer.setLayoutParams(params);
                videoView.setLayoutParams(params);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bottomSheet
                        .getLayoutParams();
                param.setMargins(0, 0, 0, 0);
                bottomSheet.setLayoutParams(param);

                resetScrollPosition();
            }
        }
    }

	/**
	 * Caches the thumbnail view of one preview cell.
	 */
	private class ViewHolder {
		ImageView thumbnail;

		private ViewHolder() {
		}
	}

	/**
	 * Hides forwardButton and the title while the lock and rotate buttons stay visible;
	 * showAdControls shows all four.
	 */
	void hideAdControls() {
		forwardButton.setVisibility(View.GONE);
		playerTitleText.setVisibility(View.GONE);
		lockButton.setVisibility(View.VISIBLE);
		fullscreenButton.setVisibility(View.VISIBLE);
	}

	void showAdControls() {
		forwardButton.setVisibility(View.VISIBLE);
		playerTitleText.setVisibility(View.VISIBLE);
		lockButton.setVisibility(View.VISIBLE);
		fullscreenButton.setVisibility(View.VISIBLE);
	}

	private void toggleFullscreenFlag() {
		// XOR flips FLAG_FULLSCREEN on the window attributes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
	}

	final void populateSimilarPreviews() {
        // Rebuilds the preview strip: the container is cleared, then up to ten thumbnails derived
        // from previewUrl go into a horizontal gallery.
        similarVideosContainer.removeAllViews();
		
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.promosection, null);
		HorizontalScrollView gallery = (HorizontalScrollView) rl
				.findViewById(R.id.gallery);

		LinearLayout customGallery = new LinearLayout(getApplicationContext());
		customGallery.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		customGallery.setOrientation(LinearLayout.HORIZONTAL);
		gallery.addView(customGallery);

		// contentType receives the preview url.
		contentType = previewUrl;

		for (int i = 1; i <= 10; i++) {
			try {
				// addView throws for the null that createPreviewThumbnail returns when the url has
				// no dot, and the empty catch skips that thumbnail.
				customGallery.addView(createPreviewThumbnail(i));
			} catch (Exception e) {
			}
		}
		TextView promoHeader = (TextView) rl
				.findViewById(R.id.sectionHeader);
		promoHeader.setVisibility(View.GONE);

		TextView promoMore = (TextView) rl
				.findViewById(R.id.moreimageview);
		promoMore.setVisibility(View.GONE);

		similarVideosContainer.addView(rl);

	
	}

	private View createPreviewThumbnail(int i) {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = new ViewHolder();
		View customGalleryView = null;
		customGalleryView = inflater
				.inflate(R.layout.videos_preview_thumbnail_image, null);

		holder.thumbnail = (ImageView) customGalleryView
				.findViewById(R.id.image1);

		customGalleryView.setTag(holder);

		holder.thumbnail.invalidate();

		// Needs a non-null previewUrl; returns null when it contains no dot.
		int index = previewUrl.lastIndexOf(".");
		if (index == -1)
			return null;

		String extension = previewUrl.substring(index);
		// Example: "clip1.jpg" with i = 3 becomes "clip3.jpg".
		String previewImageUrl = "";

		// the character before the extension is replaced by the thumbnail number
		previewImageUrl = previewUrl.substring(0, index - 1) + i + extension;

		if (previewUrl != null) {
			Picasso.with(this)
					.load(previewImageUrl)
					.placeholder(R.drawable.video_thumbnail_loader)
					.error(R.drawable.video_thumbnail_loader)
					.into(holder.thumbnail);

		}

		return customGalleryView;
	}

    void sendStoreDetailsRequest(String type) {
		
		// Posts the given event type together with every queued user-view entry to storeDetails.
		// buildViewsJson first adds this event to the stored queue.
		httpClient = new AsyncHttpClient();
		String URL = getResources().getString(R.string.protocol)
				+ getResources().getString(R.string.sgduip)
				+ "/ContentInfo/storeDetails";

		String postData = buildViewsJson(type);

		StringEntity se = null;
		try {
			se = new StringEntity(postData.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// Success clears and saves the queue; failure leaves it for the next call.
		httpClient.post(VideoDetailActivity.this, URL, se, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						failedViews.clear();
						Common.saveObject(failedViews,
								Muftapplication.getApplicationConfig().userviewsfailListPath);
					}

					@Override
					public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

    void loadSimilarVideos() {
		
		// The similar list of the player is built from relatedItems minus any content already in
		// the download records. The lookup by playerUrl first copies that service type's list into
		// relatedList.
		HashMap<String, List<HashMap<String, String>>> servicetypecontentMap = (HashMap<String, List<HashMap<String, String>>>) sessionData
				.getInstance().objectHolder.get("servicetypeContentMap");

		if (servicetypecontentMap != null) {
			if (servicetypecontentMap.containsKey(playerUrl)) {
				relatedList = new ArrayList<HashMap<String, String>>(servicetypecontentMap.get(playerUrl));
				cachedSimilarContents = servicetypecontentMap.get(playerUrl);
			}
		}

		List<HashMap<String, String>> finalRelatedList;

		List<HashMap<String, String>> duplicates = new ArrayList<HashMap<String, String>>();

		
		for(HashMap<String, String> relatedItem : relatedList){
			
			duplicates.add(relatedItem);
		}
		
		for (int i = 0; i < relatedList.size(); i++) {

			for (int j = 0; j < duplicates.size(); j++) {

				if (relatedList.get(i).get("contentid")
						.equals(duplicates.get(j).get("contentid"))) {

					relatedList.remove(i);

					break;

				}

			}

		}

		downloadConfigs = (List<DownloadsConfig>) Common
				.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

		List<HashMap<String, String>> currentRelatedList = relatedList;
        // relatedList is emptied and refilled from relatedItems, the rows gathered by
        // populateSimilarVideos. The adapter below is built on this same list object, which
        // onItemClick indexes.
        currentRelatedList.clear();
        currentRelatedList.addAll(relatedItems);

		// drop the contents that are already downloaded
		for (int k = 0; k < downloadConfigs.size(); k++) {

			for (int i = 0; i < currentRelatedList.size(); i++) {

				String fileContentId = Utils
						.stripPrefixLetter(currentRelatedList.get(i).get(
								"contentid"));

				if ((downloadConfigs.get(k).contentId)
                        .equalsIgnoreCase(fileContentId)) {

					currentRelatedList.remove(i);

				}

			}

		}

		finalRelatedList = currentRelatedList;
		    
		if (finalRelatedList != null) {

			// An empty result leaves the previous adapter in place.
			if (finalRelatedList.size() > 0) {

				similarVideosAdapter = new PlayerSimilarVideosAdapter(context9,
						finalRelatedList);

				playerListView.setAdapter(similarVideosAdapter);

			}

		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The progress loop stops while the user drags, so it does not move the thumb under the
		// finger.
		responseHandler.removeCallbacks(playerProgressRunnable);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        // When unlocked, percentToMillis turns the bar value and the duration into the target
        // position, and both loops restart.
        if(canSeek) {
            responseHandler.removeCallbacks(playerProgressRunnable);
            int duration = videoView.getDuration();
            int progress2 = seekBar.getProgress();
            int playPositionInMillisecconds = Utilities.percentToMillis(progress2, duration);
            videoView.seekTo(playPositionInMillisecconds);

            scheduleUiUpdates();
        }
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Records whether the last change came from the user.
		showRatingLayout = fromUser;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		new StringBuilder().append("onError- what- ").append(what)
				.append(" extra- ").append(extra);
		
		// Returning true marks the error as handled, so the player does not call onCompletion
		// afterwards.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	
		// Handles the end of both the ad and the content. After an ad, the ad is reported
		// complete, the ad loops stop and the downloaded content starts; after the content, the
		// end slate is shown.
		Muftapplication.getInstance().setCurrentPlayedId("");

		new StringBuilder().append("onCompletion- isAd- ").append(isAd);
		// completedCount is cleared, so a tap on the poster starts a new playback instead of
		// resuming.
		completedCount = 0;
		if (isAd) {
			AnalyticsGA.getInstance()
					.trackEvent(
							buildAnalyticsJson(),
							AnalyticsGA.adComplete,
							3);

			AnalyticsGA.trackAdVideoComplete(adId, contentGenre,adName);
			isAd = false;
			adCompleted=true;
			// Cleared so that the end slate can show when the content that follows ends.
			isCompleted2=false;

			// Stops the overlay hide timer on hideHandler and the ad progress loop before the
			// content starts.
			hideHandler.removeCallbacks(hideOverlayRunnable);
			responseHandler.removeCallbacks(seekProgressRunnable);
			hideLoadingView();
			Muftapplication.getInstance().setCurrentPlayedId(contentId);
			
			// The content is told current again before it starts playing.
			playLocalVideo();

		} else {
			showEndSlate();
		}
	}

	void showEndSlate() {
		// Skipped while isCompleted2 is set. The flag is cleared when an ad completes, on
		// resumePlayback and by resetPlaybackFlags, and set here, on pause and by
		// showPortraitLayout.
		if(!isCompleted2){

			// Play time is finalised only for content, not for an ad.
			if(adCompleted){
				stopTracking();
			}

			if(videoView!=null){
			
				resetScreenBrightness();
				videoView.releasePlayer();

			}
			
			Muftapplication.getInstance().setCurrentPlayedId("");
			
			isCompleted2=true;
			endSlateShown=true;
			videoView.setFocusable(false);

			String imagePath=null;
			
			ArrayList<AdsContentData> endslateData=new ArrayList<AdsContentData>();
			ArrayList<AdsContentData> myList=new ArrayList<AdsContentData>();
			// End-slate ads come from the session's ad list, or from the saved file, sorted by id
			// and cached in the session, when the session has none.
			ArrayList<AdsContentData> allAdsList=(ArrayList<AdsContentData>)sessionData.getInstance().objectHolder.get("AdsList");
		
			if(allAdsList==null){

				if(Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)){
					allAdsList=(ArrayList<AdsContentData>) Common.loadObject(Muftapplication
							.getApplicationConfig().contentDownloadAdsPath);
					Collections.sort(allAdsList,
	                          new Comparator<AdsContentData>() {
	                              public int compare(AdsContentData listData1, AdsContentData listData2) {

	                                  return listData1.getContentADId().toString().compareTo(listData2.getContentADId().toString());
	                              }
                          });



					sessionData.getInstance().objectHolder.put("AdsList", allAdsList);
				}
			}
			
			
			// Ads whose type is "Endslate ad" are the candidates.
			if(allAdsList!=null&&allAdsList.size()!=0){
				
				for(int i=0;i<allAdsList.size();i++){
					
					if(allAdsList.get(i).getContentAdType().equals("Endslate ad")){
						endslateData.add(allAdsList.get(i));
					}
					
				}
				
				// Priority goes to an end-slate ad whose description matches the pre-roll ad's
				// description and whose image file exists, taking the lowest id after sorting.
				// Otherwise the first other ad with an image file is used.
				if(endslateData.size()!=0){
				
					for(int i=0;i<endslateData.size();i++){
	
						if(endslateData.get(i).getContentADDescription().equalsIgnoreCase(adDescription)){
							myList.add(endslateData.get(i));
						}
					}
					
					adImageId=null;
					//end slate ad of same category
					
					if(myList.size()>0){
						
						Collections.sort(myList,
								new Comparator<AdsContentData>() {
						public int compare(AdsContentData listData1, AdsContentData listData2) {

									return listData1.getContentADId().toString().compareTo(listData2.getContentADId().toString());
								}
						});
						
						for(int i=0;i<myList.size();i++){
	
							if(Common.fileExists(
									Environment.getExternalStorageDirectory().getPath()
											+ Common.getAdsDirPath()
											+ myList.get(i)
													.getContentADId() + ".png")){

								adImageId=myList.get(i).getContentADId();
								break;
							}
						}
					}
					
					if(adImageId==null){
				
						//end slate ad of other categories
						for(int i=0;i<endslateData.size();i++){
	
							if(!endslateData.get(i).getContentADDescription().equalsIgnoreCase(adDescription)){
	
								if(Common.fileExists(
										Environment.getExternalStorageDirectory().getPath()
												+ Common.getAdsDirPath()
												+ endslateData.get(i)
														.getContentADId() + ".png")){
	
									adImageId=endslateData.get(i).getContentADId();
									
									break;
								}
							}
						}
					}

					imagePath=adImageId;
					
				}
				
				
 			}
			
			// A found image becomes the player background and the video view is hidden.
			if(imagePath!=null&&adImageId!=null){
			
				String videoImagePath = buildVideoFilePath(
						adImageId,
						".png");
				Bitmap myBitmap = BitmapFactoryInstrumentation.decodeFile(videoImagePath);

				BitmapDrawable ob = new BitmapDrawable(myBitmap);
				videoView.setVisibility(View.INVISIBLE);

				if (Build.VERSION.SDK_INT >= 16) {
					playerLayout2.setBackground(ob);
				} else {
					playerLayout2.setBackgroundDrawable(ob);
				}

				
			}
			
			// The overlay toggle and the visible controls make the replay and the similar list
			// reachable.
			doShowHideControl();

			mediaControls.setVisibility(View.VISIBLE);
			
			if(fullscreenButton.getTag().toString().equalsIgnoreCase("rotatelock")){
				fullscreenButton.setVisibility(View.GONE);
			}
			    
			// In fullscreen the similar list is rebuilt for the overlay.
			if(isFullscreen){
				loadSimilarVideos();
			}

			controlBar.setVisibility(View.VISIBLE);
			likeLayout.setVisibility(View.GONE);

			dismissView.setOnClickListener(new VideoDetailActivity$17(VideoDetailActivity.this));

			closeRatingImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ratingDialog.dismiss();
				}
			});

			// After each dismissal the dialog's views are inflated again and the rating bar
			// listener is reattached, so later reads of ratingBar see the new bar.
			ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					ratingDialog.dismiss();
					ratingDialog.setContentView(R.layout.layout_rating_dialog);
					ratingBar = (RatingBar) ratingDialog.findViewById(R.id.player_ratebar);
					ratingBar.setOnRatingBarChangeListener(VideoDetailActivity.this);
					closeRatingImage = (ImageView) ratingDialog.findViewById(R.id.imgClose);
					dismissView = (TextView) ratingDialog.findViewById(R.id.txtSubmit);

				}
			});
			
			// The rating dialog appears each time the end slate shows.
			ratingDialog.show();
			replayButton.setVisibility(View.VISIBLE);

			forwardButton.setVisibility(View.VISIBLE);

			if(isFullscreen){
				showAdControls();
				endCardLayout.setVisibility(View.VISIBLE);

			}else{
				hideAdControls();
			}

		resetScrollPosition();


       }
    }

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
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
	public void onShowPress(MotionEvent e) {
	}

    /**
     * Picks the link by screen density: ldpi takes the low link, hdpi the high link, and mdpi and
     * other densities the medium link. A null list returns the previous currentSource unchanged.
     */
    private String selectQualityLink(int currentIndex2, List<HashMap<String, String>> relatedList) {
        if (relatedList != null) {
            String density = Common.getDensityFolder();
            if (density != null && density.equalsIgnoreCase("ldpi")) {
                currentSource = relatedList.get(currentIndex2).get("lowlink");
            } else if (density != null && density.equalsIgnoreCase("mdpi")) {

                currentSource = relatedList.get(currentIndex2).get("mediumlink");

            } else if (density != null && density.equalsIgnoreCase("hdpi")) {
                currentSource = relatedList.get(currentIndex2).get("highlink");
            } else {

                currentSource = relatedList.get(currentIndex2).get("mediumlink");

            }
        }
        return currentSource;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// playerListView's adapter is built in loadSimilarVideos on the relatedList object itself,
		// so the clicked position indexes this list. The footer row below the list has no entry.
		if (position >= relatedList.size()) {
			return;
		}
		if ((relatedList.get(position) != null)) {

			// A pending next-video countdown is stopped so it does not start another video.
			if (countdownTimer!=null) {
				countdownTimer.cancel();
                countdownHandler.removeCallbacksAndMessages(null);
			}
			
			downloadRefId2=null;
			isAutoPlay2=false;
			Muftapplication.getInstance().setCurrentPlayedId("");


			// Each content field is copied from the clicked row, whose keys follow
			// populateSimilarVideos.
			contentId = Utils
					.stripPrefixLetter(relatedList.get(position).get(
							"contentid"));
			contentName = relatedList.get(position).get("contentname");
			contentDuration = relatedList.get(position).get(
					"contentduration");
			previewUrl = relatedList.get(position).get("previewURL");
		    contentDescription = relatedList.get(position).get("contentdescription");
		    serviceTypeId = relatedList.get(position).get(
					"servicetypeId");
		    
		    serviceName= relatedList.get(position).get("serviceName");
			// The access url is picked by density from the same row.
			accessUrl=selectQualityLink(position, relatedList);
			
			contentLoaded=false;
			contentCast=relatedList.get(position).get("contentRating");
			currentIndex2=position;
			
			  contentGenre = relatedList.get(position).get("contentGenre");
			  contentLength = relatedList.get(position).get("contentLength");
			  
			  validFrom = relatedList.get(position).get("validFrom");
			  validTo=relatedList.get(position).get("validTo");
			  
			  serviceIdName=relatedList.get(position).get("serviceidName");
			  
			  lowLink=relatedList.get(position).get("lowlink");
			  mediumLink=relatedList.get(position).get("mediumlink");
			  highLink=relatedList.get(position).get("highlink");
			  
			  lowLinkSize=relatedList.get(position).get("lowlinkContentSize");
			  mediumLinkSize=relatedList.get(position).get("mediumlinkContentSize");
			  highLinkSize=relatedList.get(position).get("highlinkContentSize");
			  
			playerSimilarVideosLayout.setVisibility(View.GONE);

			controlBar.setVisibility(View.INVISIBLE);
			likeLayout.setVisibility(View.INVISIBLE);

			dismissDialog();
			
			
			replayButton.setVisibility(View.INVISIBLE);
			
			  durationView.setText(contentDuration);

			  // Later analytics for this choice are reported under the Similar Video category.
			  eventCategory="Similar Video";
			  endSlateShown=false;
			  // isCompleted2 set to true keeps showEndSlate and the tap handler idle until
			  // playback of the new choice starts.
			  isCompleted2=true;
				if (contentName != null && contentName.length() > 0) {
					contentNameView.setText(contentName);
				}
			    
				if (contentGenre != null && contentGenre.length() > 0) {
					genreView.setText(contentGenre);
				}

                    populateSimilarPreviews();
		
			refreshDownloadButton();
		    
			if(Common.isNetworkConnected(this)){

				loadContentDetails();
			}else{
				hideLoading();
			}


			// Leaving fullscreen also cancels the countdown and autoHideRunnable before forcing
			// portrait.
			if(isFullscreen){
				isFullscreen=false;

					cancelCountdown();
					autoHideHandler.removeCallbacks(autoHideRunnable);
					setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
			
	
			// Sets isLiked2 for the new choice.
			isLiked2=true;
			
			scrollView.scrollTo(0, 0);
			
			// Starts the player at once when the chosen video is fully downloaded and
			// Common.isRingtoneDownloaded also confirms its name.
			if(isDownloadCompleted())
				if(Common.isRingtoneDownloaded(contentName))
					enterPlayerMode();

		}

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {

		// Feeds the detector first, so scrolls and single taps reach onScroll and
		// onSingleTapConfirmed.
		gestureDetector.onTouchEvent(arg1);

		switch (arg1.getAction()) {

			case MotionEvent.ACTION_DOWN:

			// A touch-down toggles the controls and restarts the 5 second hide timer, unless the
			// end slate or poster state is set.
			if (!isCompleted2 && mediaControls != null && forwardButton != null) {
                doShowHideControl();
                hideHandler.removeCallbacks(hideOverlayRunnable);
                hideHandler.postDelayed(hideOverlayRunnable, 5000);
            }

			break;

		case MotionEvent.ACTION_UP:
			// Lifting the finger resets the fling and brightness thresholds to 40.
			minFlingX = 40;
			brightnessThreshold = 40;

			break;

		}

		// Returning true consumes the touch, so the video view does not handle it itself.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Touches over the video, above the control bar, also go to the gesture detector here, so
		// gestures work even when a child view would consume the event.
		if (isTouchInsideView(ev.getX(), ev.getY(), videoView)) {

			gestureDetector.onTouchEvent(ev);

		}


		switch (ev.getAction()) {

		// On lift, page scrolling is turned back on and the volume, brightness and seek overlays
		// are hidden.
		case MotionEvent.ACTION_UP:

			scrollView.setEnableScrolling(true);
			progressBar.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.GONE);
			brightnessLayout.setVisibility(View.GONE);
			gestureText.setVisibility(View.GONE);
			gestureLocked = false;
			gestureActive2 = false;
			break;

		default:
			break;
			
	}

		return super.dispatchTouchEvent(ev);

	}

	private boolean isTouchInsideView(final float x, final float y,
			final View view) {

		// The view's on-screen position is compared with strict bounds. Example: a view at (0,
		// 200), 1080 x 600, with a 120 px control bar accepts y between 200 and 680, exclusive.
		final int[] location = new int[2];

		view.getLocationOnScreen(location);
		final int viewX = location[0];
		final int viewY = location[1];

		// point is inside view bounds, above the bottom bar
		if ((x > viewX && x < (viewX + view.getWidth()))
				&& (y > viewY && y < (viewY + view.getHeight()
						- mediaControls.getHeight()))) {

			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {

		// The detector passes the original down event, so this check is true for confirmed taps.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			float x = event.getX();
			float y = event.getY();

			View v = fullscreenButton;
			// b is true only when isCompleted is set, the player is fullscreen or not downloading,
			// and the orientation is not portrait (1).
			boolean b = isCompleted && (isFullscreen || !isDownloading)
					&& (!isCompleted || (1 != configuration.orientation));
			float actionBarHeight = 0;

			if (!b) {

				// Outside fullscreen, the downloading flag is cleared and the action bar height is
				// subtracted from y in the test below.
				if (!isFullscreen && isDownloading) {
					isDownloading = false;
				}

				TypedValue tv = new TypedValue();
				if (getTheme().resolveAttribute(android.R.attr.actionBarSize,
						tv, true)) {
					actionBarHeight = TypedValue.complexToDimensionPixelSize(
							tv.data, getResources().getDisplayMetrics());
				}

			}

			// taps on the fullscreen button area do not toggle playback
			if (b ? (x >= v.getWidth() || y >= v.getHeight()) : (x >= v
					.getWidth() || (y - actionBarHeight) >= v
					.getHeight())) {

				// Taps on the rotate button's area at the top-left corner do not toggle playback.
				if (isTouchInsideView(event.getX(), event.getY(), videoView)) {

					// Play and pause toggle only when unlocked, though a paused video can always
					// be started.
					if (canSeek || !videoView.isPlaying()) {

						togglePlayPause();
					}

				}
			}

		}

		return true;
	}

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

        // When the last row becomes visible, a loading toast shows once; isDisliked serves as the
        // shown-once flag.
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
            // Scroll gestures drive seeking, volume and brightness. Nothing happens while adShown
            // is set, and gestures need the video fully downloaded, the player unlocked and the
            // drawer closed.
            boolean handled = false;
            gestureActive = true;
            if (adShown) {
                return handled;
            }
            if (isDownloadCompleted() && canSeek && !slidingDrawer.isOpened()) {
                // Page scrolling stops during the gesture and comes back on touch-up in
                // dispatchTouchEvent.
                scrollView.setEnableScrolling(false);
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // horizontal swipe seeks, vertical swipe changes volume or brightness
                if (Math.abs(diffX) > Math.abs(diffY) && !verticalGestureActive) {
                    // A horizontal drag past 40 px steps the position by one second per scroll
                    // callback, forward for rightward drags and back for leftward ones; ads are
                    // never seeked.
                    if (Math.abs(diffX) > 40.0F) {
                        horizontalGestureActive = true;
                        if (diffX > 0.0F) {
                            if (!isAd) {
                                if (videoView.getDuration() > videoView.getCurrentPosition()) {
                                    seekPosition = videoView.getCurrentPosition() + 1000;
                                    videoView.seekTo(seekPosition);
                                }
                                gestureText.setVisibility(View.VISIBLE);
                                centerPlayIcon.setVisibility(View.GONE);
                                bottomRightIcon.setVisibility(View.GONE);
                                bottomLeftIcon.setVisibility(View.GONE);
                                gestureText.setText("" + playertotaltime.getText());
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
                            gestureText.setText("" + playertotaltime.getText());
                        }
                    }
                } else if (!horizontalGestureActive) {
                    // Once a vertical drag starts, horizontal seeking stays off for the rest of
                    // the gesture.
                    gestureActive = true;
                    verticalGestureActive = true;
                    progressBar.setVisibility(View.VISIBLE);
                    // right half of the player controls the volume, left half the brightness
                    if (e1.getX() > videoView.getWidth() / 2) {
                        new StringBuilder("Slide ").append(Math.abs(diffY));
                        // At either end of the volume range the step threshold resets to 40 px.
                        if (diffY > 0.0F) {
                            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (volumeLevel <= 0) {
                                volumeThreshold = 40.0F;
                            }
                        } else {
                            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (volumeLevel == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                                volumeLevel = 15;
                                volumeThreshold = 40.0F;
                            }
                        }
                        // Each time the drag passes the threshold, the volume moves one step and
                        // the threshold grows by 20 px. A drag of 85 px gives steps at 41, 61 and
                        // 81 px. The bar's scale is fixed at 15, and a volume at the stream
                        // maximum is shown as 15.
                        if (Math.abs(diffY) > volumeThreshold) {
                            volumeLayout.setVisibility(View.VISIBLE);
                            centerPlayIcon.setVisibility(View.GONE);
                            bottomRightIcon.setVisibility(View.GONE);
                            bottomLeftIcon.setVisibility(View.GONE);
                            progressBar.setMax(15);
                            volumeIcon.setImageResource(R.drawable.ic_volume_up_white_24dp);
                            if (diffY > 0.0F) {
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, 0);
                                volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                if (volumeLevel <= 0) {
                                    volumeIcon.setImageResource(R.drawable.ic_volume_off_white_24dp);
                                }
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
                            volumeThreshold += 20.0F;
                        }
                    } else {
                        // At either end of the brightness range the threshold resets to 40 px.
                        if (diffY > 0.0F) {
                            if (screenBrightness <= 0.0) {
                                brightnessThreshold = 40.0F;
                            }
                        } else if (screenBrightness >= 1.0) {
                            brightnessThreshold = 40.0F;
                        }
                        // Brightness works the same way: each pass moves the window brightness by
                        // 0.1 within 0 to 1. brightnessScale runs up to 1.5, and the value shown
                        // is ten times it, truncated.
                        if (Math.abs(diffY) > brightnessThreshold) {
                            brightnessLayout.setVisibility(View.VISIBLE);
                            centerPlayIcon.setVisibility(View.GONE);
                            bottomRightIcon.setVisibility(View.GONE);
                            bottomLeftIcon.setVisibility(View.GONE);
                            progressBar.setMax(15);
                            if (diffY > 0.0F) {
                                try {
                                    // Dragging down darkens the window, clamped at 0.
                                    screenBrightness -= brightnessStep;
                                    brightnessScale -= brightnessStep;
                                    double level = brightnessScale;
                                    if (level <= 0.0) {
                                        level = 0.0;
                                    }
                                    if (screenBrightness <= 0.0) {
                                        screenBrightness = 0.0F;
                                        brightnessScale = 0.0F;
                                    }
                                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                    attributes.screenBrightness = screenBrightness;
                                    getWindow().setAttributes(attributes);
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
                                    // Dragging up brightens the window, clamped at 1.
                                    screenBrightness += brightnessStep;
                                    brightnessScale += brightnessStep;
                                    double level = brightnessScale;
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
                            brightnessThreshold += 20.0F;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true, so the detector treats every scroll as handled.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX,
                           float distanceY) {
        // Reports a fling as handled without acting on its direction.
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

    private void doShowHideControl() {
        new StringBuilder("doShowHideControl: mPlayerLandScape ").append(isLandscape).append(",volume ")
                .append(volumeLayout.getVisibility()).append(", ").append(brightnessLayout.getVisibility());
        // Toggles the control overlay: visible controls are hidden with the side buttons, and
        // hidden ones are shown with the play, skip and rotate buttons.
        if (mediaControls.isShown()) {
            mediaControls.setVisibility(View.INVISIBLE);
            hideAdControls();
            centerPlayIcon.setVisibility(View.GONE);
            bottomRightIcon.setVisibility(View.GONE);
            bottomLeftIcon.setVisibility(View.GONE);
            if (fullscreenButton.getTag().toString().equalsIgnoreCase("rotatelock")) {
                fullscreenButton.setVisibility(View.GONE);
            }
            // isLandscape is not set anywhere in this class, so forwardButton and the title are
            // hidden again in both branches.
            if (!isLandscape) {
                hideAdControls();
            }
        } else {
            mediaControls.setVisibility(View.VISIBLE);
            endCardLayout.setVisibility(View.VISIBLE);
            showAdControls();
            centerPlayIcon.setVisibility(View.VISIBLE);
            bottomRightIcon.setVisibility(View.VISIBLE);
            bottomLeftIcon.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.VISIBLE);
            if (!isLandscape) {
                hideAdControls();
            }
        }
        // With isCompleted set, the overlay stays hidden and the poster and end card show.
        if (isCompleted) {
            mediaControls.setVisibility(View.INVISIBLE);
            centerPlayIcon.setVisibility(View.GONE);
            if (fullscreenButton.getTag().toString().equalsIgnoreCase("rotatelock")) {
                fullscreenButton.setVisibility(View.GONE);
            }
            posterImage.setVisibility(View.VISIBLE);
            endCardLayout.setVisibility(View.VISIBLE);
            showAdControls();
            if (!isLandscape) {
                hideAdControls();
            }
        }
    }

    private void togglePlayPause() {
        // Pausing drops the brightness override; resuming first takes audio focus and raises
        // brightness.
        if (videoView.isPlaying()) {
            pauseVideo();
            centerPlayIcon.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        } else {
            prepareResume();
            resumeVideo();
            centerPlayIcon.setImageResource(R.drawable.ic_pause_white_24dp);
        }
    }

    private void loadVideoByContentId() {
        // Finds the download record whose id equals the notification's content id and copies its
        // fields; source becomes Downloads. Nothing changes when no record matches.
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (appDownloads == null || downloadConfigs == null)
            return;
        for (int i = 0; i < downloadConfigs.size(); i++) {
            if (notificationContentId != null) {
                if (notificationContentId.equals(downloadConfigs.get(i).contentId)) {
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
                    source = "Downloads";
                    break;
                }
            }
        }

    }

    private void loadVideoByDownloadRef() {
        // Matches records by the download manager reference carried in the dwnRefId extra;
        // downloadRefId must be non-null here.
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
        // Finalises the MOUTracker of the content now playing: it is paused and marked stopped,
        // the played seconds become a percentage of the duration, and the tracker is dropped so a
        // new one starts on the next prepare.
        if (this.mouTracker != null) {
            MOUTracker tracker = this.mouTracker;
            tracker.stopped = true;
            if (tracker.isTracking) {
                tracker.pauseTracking();
                tracker.stopped = true;
            } else {
                tracker.stopped = true;
            }
            new StringBuilder("player_exo stoppedAt ").append(tracker.getTotalPlayedMinutes());
            long stoppedAt = tracker.getTotalPlayedMinutes();
            long playedMillis = tracker.getTotalPlayedSeconds() * 1000L;
            new StringBuilder("player_exo stoppedAt ").append(stoppedAt).append(" secondsInMillis- ").append(playedMillis);
            // sessionCount is replaced by the played percentage, computed from played milliseconds
            // and the player's duration.
            if (tracker.player != null) {
                long durationMillis = tracker.player.getDuration();
                tracker.sessionCount = Utilities.getProgressPercentage(playedMillis, durationMillis);
                new StringBuilder("player_exo stoppedAt ").append(stoppedAt).append(" secondsInMillis- ").append(playedMillis)
                        .append(" progressPercentage- ").append(tracker.sessionCount).append(" playerDurationInMSec- ").append(durationMillis)
                        .append("playedMOUDurationInMSec- ").append(playedMillis);
            }

            // The steps below run only while this playback has not been counted yet.
            if (!isMediaReady) {
                videoPlayerProgress = videoPercentage = this.mouTracker.sessionCount;
                // The 30 here is fixed, while recordPlayedView uses the threshold stored in
                // preferences.
                if (videoPlayerProgress >= 30) {
                	AnalyticsGA.getInstance().trackEvent(buildAnalyticsJson(), AnalyticsGA.thirtyPercentViewed, 3);

	                AnalyticsGA.trackVideoProgress(adId, contentGenre, contentName);
	                AnalyticsGA.getInstance().logPurchase(contentName, contentId, contentGenre, String.valueOf(this.mouTracker.getTotalPlayedSeconds()));
                    // The first view is marked on the download record, so later analytics report
                    // it as an existing video.
                    markVideoViewed(contentId);
                }

                // Play-time events are sent only for content and only when a source category is
                // set.
                if (!isAd) {
                    // Check if MOUTracker is instantiated (i.e., onPrepared has been called)
                    if (this.mouTracker != null && !TextUtils.isEmpty(eventCategory)) {
                        final long secondsPlayed = this.mouTracker.getTotalPlayedSeconds();
						AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.played, contentName, secondsPlayed);
						if (AnalyticsGA.similarVideo.equalsIgnoreCase(currentSource))
                            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.similarVideo,AnalyticsGA.played,
                                    String.valueOf(downloadConfigs.size()),secondsPlayed);
                        Map<String, String> userinfo = new HashMap<String, String>();
                        userinfo.put(AnalyticsGA.contentNameKey, contentName);
                        userinfo.put(AnalyticsGA.contentIdKey, contentId);
                        userinfo.put(AnalyticsGA.contentCategoryKey, serviceIdName);
                        final int durationMilli = videoView.getDuration();
                        final String duration = String.valueOf(durationMilli / 1000);
                        userinfo.put(AnalyticsGA.contentDurationKey, duration);
                        userinfo.put(AnalyticsGA.contentGenreKey, contentGenre);
                        userinfo.put(AnalyticsGA.playedTimeKey, String.valueOf(secondsPlayed));
                    }
                }

                new StringBuilder("stopMOUTracking: videoPlayerProgress: ").append(videoPlayerProgress);
                // recordPlayedView runs even below 30%; it counts a view only at its own
                // threshold.
                recordPlayedView(this.mouTracker.getTotalPlayedSeconds());
            }

            this.mouTracker = null;
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {


        // A tracker is created only for content, after the ad completed, and only when none
        // exists, so a second prepare of the same content keeps the running tracker.
        if (mouTracker == null && adCompleted) {

            new StringBuilder().append("onPrepared: isVideoPlayed: ").append(adCompleted).toString();
            mouTracker = new MOUTracker(videoView, context9);
            MOUTracker tracker = mouTracker;
            // The monitor thread starts once per tracker.
            if (tracker.monitorThread == null) {
                tracker.sessionCount = 0;
                tracker.monitorThread = new Thread(tracker.monitorRunnable);
                tracker.startMonitoring();
                tracker.monitorThread.start();
            }
        }
    }

    private void populateDetailFields() {

        // Rows are filled in this order: contentId into field 1, name into 2, duration into 3 and
        // description into 4.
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
                // Example: "Cast:Names" shows Cast as the header and Names as the value. A string
                // without a colon throws on values[1], and that row is hidden. Strings of one
                // character or fewer leave the row as it was.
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
        // The rows of the video shown before go; the new ones follow the comment label.
        ViewGroup comments = (ViewGroup) commentText.getParent();
        // The rows of the video shown before are removed; the new ones go after the comment label.
        int firstRow = comments.indexOfChild(commentText) + 1;
        comments.removeViews(firstRow, comments.getChildCount() - firstRow);
        for (int i = 0; i < data.size(); i++) {
            // Inflated without a parent, so the row takes the container's default layout
            // parameters when added.
            View commentsView = LayoutInflater.from(this).inflate(R.layout.detail_comments_child_layout, null, false);
            TextView userNameText = (TextView) commentsView.findViewById(R.id.detail_comment_usr_txt);
            TextView userCommentText = (TextView) commentsView.findViewById(R.id.detail_usr_comment_msg_txt);
            CommentData obj = data.get(i);
            // Blank names show as Guest and blank comments hide the text line.
            if (obj.getUsrName() != null && obj.getUsrName().length() > 0) {
                userNameText.setText(obj.getUsrName());
            } else
                userNameText.setText("Guest");
            if (obj.getCommentTxt() != null && obj.getCommentTxt().length() > 0) {
                userCommentText.setText(obj.getCommentTxt());
            } else
                userCommentText.setVisibility(View.INVISIBLE);
            // The row goes below the comment label, in the comments section.
            ((ViewGroup) commentText.getParent()).addView(commentsView);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps: the two similar thumbnails load another video's details, the play and
        // download views act on their tags, the time labels seek, and the share and preview links
        // open other screens.
        switch (v.getId()) {
            case R.id.detail_similar_one_img:
                // The thumbnail's tag type depends on where the screen was opened from: a key map
                // for Home, NoDownloads and More, a DownloadsConfig for Downloads, and a
                // SearchData otherwise. source must be non-null.
                if (source.equals("Home") || source.equals("NoDownloads")) {
                    HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    // A map with one entry or fewer is treated as an empty placeholder.
                    if (data == null || data.size() <= 1) return;

                    contentId = data.get("contentid");
                    contentId = Utils.stripPrefixLetter(contentId);
                    if (Utils.hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = data.get("contentname");

                    contentDuration = data.get("contentduration");
                    previewUrl = data.get("previewURL");
                    contentDescription = data.get("contentdescription");
                    serviceIdName = data.get("serviceidName");
                    serviceTypeId = data.get("servicetypeId");
                    serviceName = data.get("serviceName");
                    contentGenre = data.get("contentGenre");
                    contentRating = data.get("contentRating");
                    validFrom = data.get("validFrom");
                    validTo = data.get("validTo");

                    currentIndex = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    // The access url comes from contentIdMap, keyed by the id before stripping.
                    accessUrl = contentIdMap.get(data.get("contentid"));
                    playbackAttempts = 0;
                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    refreshDownloadButton();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else if (source.equals("Downloads")) {
                    // Download records keep their id as stored, without stripping here.
                    DownloadsConfig downloadObj = (DownloadsConfig) v
                            .getTag();
                    if (downloadObj == null) return;
                    contentId = downloadObj.contentId;
                    contentName = downloadObj.contentName;
                    contentDuration = downloadObj.contentDuration;
                    previewUrl = downloadObj.contentPreviewUrl;
                    contentDescription = downloadObj.contentDescription;
                    serviceIdName = downloadObj.contentServiceIdName;
                    serviceTypeId = downloadObj.contentServiceIdType;
                    contentRating = downloadObj.contentrating;
                    validFrom = downloadObj.validFrom;
                    validTo = downloadObj.validTo;

                    currentIndex = 0;
                    playbackAttempts = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    // Duration text is refreshed only while playerControlsLayout is GONE.
                    if (playerControlsLayout.getVisibility() == View.GONE) {
                        durationView.setText(contentDuration);
                    }
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }

                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    refreshDownloadButton();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else if (source.equals("More")) {
                    HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    if (data == null || data.size() <= 1) return;

                    contentId = data.get("contentid");
                    contentId = Utils.stripPrefixLetter(contentId);
                    if (Utils.hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = data.get("contentname");
                    contentDuration = data.get("contentduration");
                    previewUrl = data.get("previewURL");
                    contentDescription = data.get("contentdescription");
                    serviceIdName = data.get("serviceidName");
                    serviceTypeId = data.get("servicetypeId");
                    serviceName = data.get("serviceName");
                    contentGenre = data.get("contentGenre");
                    contentRating = data.get("contentRating");
                    validFrom = data.get("validFrom");
                    validTo = data.get("validTo");
                    currentIndex = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    accessUrl = contentIdMap.get(data.get("contentid"));
                    playbackAttempts = 0;
                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    populateSimilarPreviews();
                    refreshDownloadButton();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else {
                    // Search results carry the genre, which fills both serviceName and
                    // contentGenre.
                    SearchData searchData = (SearchData) v.getTag();
                    if (searchData == null) return;
                    contentId = searchData.getContentId();
                    contentId = Utils.stripPrefixLetter(contentId);
                    if (Utils.hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = searchData.getTitle();
                    contentDuration = searchData.getDuration();
                    previewUrl = searchData.getImageUrl();
                    contentDescription = searchData.getDescription();
                    serviceName = searchData.getGenre();
                    contentGenre = searchData.getGenre();
                    contentRating = searchData.getRating();
                    contentDuration = searchData.getDuration();
                    validTo = searchData.getValidTo();
                    validFrom = searchData.getValidFrom();

                    currentIndex = 0;
                    playbackAttempts = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    refreshDownloadButton();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                }
                // Each choice scrolls the details back to the top.
                scrollView.scrollTo(0, 0);
                break;
            // Same handling for the second thumbnail.
            case R.id.detail_similar_scnd_img:
                if (source.equals("Home") || source.equals("NoDownloads")) {
                    HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    if (data == null || data.size() <= 1) return;
                    contentId = data.get("contentid");
                    contentId = Utils.stripPrefixLetter(contentId);
                    if (Utils.hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = data.get("contentname");
                    contentDuration = data.get("contentduration");
                    previewUrl = data.get("previewURL");
                    contentDescription = data.get("contentdescription");
                    serviceIdName = data.get("serviceidName");
                    serviceTypeId = data.get("servicetypeId");
                    serviceName = data.get("serviceName");
                    contentGenre = data.get("contentGenre");
                    contentRating = data.get("contentRating");
                    validFrom = data.get("validFrom");
                    validTo = data.get("validTo");

                    currentIndex = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    accessUrl = contentIdMap.get(data.get("contentid"));
                    playbackAttempts = 0;
                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    refreshDownloadButton();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else if (source.equals("Downloads")) {
                    // The Downloads case here refreshes only the button and the details, without
                    // updating the title or the preview strip.
                    DownloadsConfig downloadObj = (DownloadsConfig) v
                            .getTag();
                    if (downloadObj == null) return;
                    contentId = downloadObj.contentId;
                    contentId = Utils.stripPrefixLetter(contentId);
                    contentName = downloadObj.contentName;
                    contentDuration = downloadObj.contentDuration;
                    previewUrl = downloadObj.contentPreviewUrl;
                    contentDescription = downloadObj.contentDescription;
                    serviceIdName = downloadObj.contentServiceIdName;
                    serviceTypeId = downloadObj.contentServiceIdType;
                    contentRating = downloadObj.contentrating;
                    validFrom = downloadObj.validFrom;
                    validTo = downloadObj.validTo;
                    currentIndex = 0;
                    playbackAttempts = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    refreshDownloadButton();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else if (source.equals("More")) {
                    HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    if (data == null || data.size() <= 1) return;

                    contentId = data.get("contentid");
                    contentId = Utils.stripPrefixLetter(contentId);
                    if (Utils.hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = data.get("contentname");
                    contentDuration = data.get("contentduration");
                    previewUrl = data.get("previewURL");
                    contentDescription = data.get("contentdescription");
                    serviceIdName = data.get("serviceidName");
                    serviceTypeId = data.get("servicetypeId");
                    serviceName = data.get("serviceName");
                    contentGenre = data.get("contentGenre");
                    contentRating = data.get("contentRating");
                    validFrom = data.get("validFrom");
                    validTo = data.get("validTo");

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    playbackAttempts = 0;
                    currentIndex = 0;
                    accessUrl = contentIdMap.get(data.get("contentid"));
                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    refreshDownloadButton();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else {
                    SearchData searchData = (SearchData) v.getTag();
                    if (searchData == null) return;
                    contentId = searchData.getContentId();
                    contentId = Utils.stripPrefixLetter(contentId);
                    if (Utils.hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = searchData.getTitle();
                    contentDuration = searchData.getDuration();
                    previewUrl = searchData.getImageUrl();
                    contentDescription = searchData.getDescription();
                    serviceName = searchData.getGenre();
                    contentGenre = searchData.getGenre();
                    contentRating = searchData.getRating();
                    contentDuration = searchData.getDuration();
                    validFrom = searchData.getValidFrom();
                    validTo = searchData.getValidTo();

                    currentIndex = 0;
                    playbackAttempts = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    refreshDownloadButton();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                }
                scrollView.scrollTo(0, 0);
                break;
            case R.id.detail_player_status_img:
            case R.id.placeholder_img:
            case R.id.video_download:
                // The tag decides the action: Share shares the app; otherwise a saved pause
                // position resumes playback, download opens the quality choice, a finished
                // download opens the player, and anything else means a download is still running.
                String tag = (String) v.getTag();
                if (tag.equals("Share")) {
                    Utils.shareApp(context9, true);
                } else if (completedCount > 0) {
                    resumePlayback();
                } else if ("download".equals(tag)) {
                    chooseContentProfile();
                } else if (isDownloadCompleted()) {
                    enterPlayerMode();
                } else {
                    Toast.makeText(VideoDetailActivity.this, "Download in progress... please wait ", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.playertotaltime:
                // Seek backwards, clamped to the start
                int currPos = videoView.getCurrentPosition();

                // progressUpdateMs is 5000, so a tap goes back five seconds; from 3000 the result
                // is 0.
                int fastBackwardPosition = currPos - progressUpdateMs;
                if (fastBackwardPosition >= 0) {
                    videoView.seekTo(fastBackwardPosition);
                } else {
                    videoView.seekTo(0);
                }
                break;
            case R.id.playerexpiredtime:
                // Seek forwards, clamped to the end
                if (canSeekForward) {
                    int pos = videoView.getCurrentPosition();
                    // controlsTimeoutMs is 5000, so a tap goes forward five seconds, capped at the
                    // duration. canSeekForward must be true, and it starts false.
                    int fastForwardPos = pos + controlsTimeoutMs;
                    if (fastForwardPos <= videoView.getDuration()) {
                        videoView.seekTo(fastForwardPos);
                    } else {
                        videoView.seekTo(videoView.getDuration());
                    }
                }
                break;
            case R.id.video_detail_layout_text_share:
                // Reports the share under the source category and, for similar-video launches,
                // under the similar category.
                if (!TextUtils.isEmpty(this.eventCategory)) {
                    AnalyticsGA.getInstance().sendCategoryEvent(this.eventCategory, AnalyticsGA.shared, contentName, 1L);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(AnalyticsGA.shared, contentName);
                        AnalyticsGA.getInstance().trackEvent(obj, this.eventCategory, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (AnalyticsGA.similarVideo.equalsIgnoreCase(contentSubtitle)) {
                    AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.similarVideo, AnalyticsGA.shared, contentName, 1L);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(AnalyticsGA.shared, contentName);
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.similarVideo, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Opens ReferFriendActivity and reports the share with the content's name, id,
                // genre and category.
                startActivity(new Intent(this.getApplicationContext(), ReferFriendActivity.class));
                JSONObject obj = new JSONObject();
                try {
                    obj.put("Name Of the actual content", contentName);
                    obj.put("Video Id", contentId);
                    obj.put("Video Genre", contentGenre);
                    obj.put("Category name", serviceName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoShareAction, 3);

                AnalyticsGA.trackVideoShare(contentGenre, contentName);

                break;
            case R.id.video_detail_layout_text_preview:
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                // The preview popup repeats the strip of up to ten thumbnails from
                // populateSimilarPreviews in a centred full-screen window.
                View popupView = layoutInflater.inflate(R.layout.popup_preview, null);
                overlayLayout = (RelativeLayout) popupView.findViewById(R.id.popupLayout);
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                popupView.setBackgroundColor(Color.parseColor("#80000000"));
                // A touch outside the popup dismisses it; its close image does too.
                popupView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                        }
                        return true;
                    }

                });

                LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.popup_preview_layout);
                // A null click listener still makes the layout clickable, so taps on the content
                // do not fall through to the dim background.
                layout.setOnClickListener(null);

                ImageView imgClose = (ImageView) popupView.findViewById(R.id.popup_preview_image_close);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                    }
                });

                final LinearLayout layoutThumbnail = (LinearLayout) popupView
                        .findViewById(R.id.popup_preview_layout_thumbnail);
                layoutThumbnail.removeAllViews();
                RelativeLayout previewLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.promosection, null);
                HorizontalScrollView horizontalScrView = (HorizontalScrollView) previewLayout
                        .findViewById(R.id.gallery);
                LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                horizontalScrView.addView(linearLayout);
                contentType = previewUrl;

                for (int i = 1; i <= 10; i++) {
                    try {
                        View v1 = createPreviewThumbnail(i);
                        linearLayout.addView(v1);
                    } catch (Exception e) {
                    }
                }

                TextView sectionHeader = (TextView) previewLayout.findViewById(R.id.sectionHeader);
                sectionHeader.setVisibility(View.GONE);
                TextView more = (TextView) previewLayout.findViewById(R.id.moreimageview);
                more.setVisibility(View.GONE);

                layoutThumbnail.addView(previewLayout);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * Hides the details loading layout and the grid's progress bar.
     */
    final void hideLoading(){
        loadingLayout.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    private void enterPlayerMode() {
        // Switches to landscape and the player layout, then starts an ad or the content. The tags
        // are set to Play, so taps on the poster no longer start a download.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerLayout2.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.GONE);
        playerSimilarVideosLayout.setVisibility(View.GONE);
        controlBar.setVisibility(View.INVISIBLE);
        likeLayout.setVisibility(View.INVISIBLE);
        dismissDialog();
        replayButton.setVisibility(View.INVISIBLE);
        // overlayEnabled decides whether the back button, the title and the end card show on
        // entry.
        if (!overlayEnabled) {
            hideAdControls();
        } else {
            showAdControls();
            endCardLayout.setVisibility(View.VISIBLE);
        }
        // The content plays at once only when no ad is due and autoplay is off. In that case the
        // ad is treated as already finished. Otherwise the player is prepared with an ad
        // pending, even when no ad is due.
        if (chooseAdToPlay() == null && !autoPlayEnabled) {
            isAd = false;
            adCompleted = true;
            playLocalVideo();
        } else {
            playPreRollAd();
            isAd = true;
            adCompleted = false;
        }
        actionButton.setTag("Play");
        posterImage.setTag("Play");
        actionLayout.setVisibility(View.GONE);
        actionLayout.setTag("Share");
    }

    boolean isDownloadCompleted() {
        // Reloads the records from disk on each call, replacing downloadConfigs. Returns true only
        // when a record with the stripped id has the status Completed, in any case.
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {
                if ((downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(contentId))) && (downloadConfigs.get(i).contentDownloadStatus.equalsIgnoreCase("Completed"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void markContentWatched() {
        // Skips a null or empty id; otherwise it flags the first matching record as watched once
        // and saves the whole list.
        if(contentId == null || contentId.length() <= 0) return;
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
       if (downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {
                if ((downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(contentId)))) {
                    downloadConfigs.get(i).isWatchedOnce = true;
                    break;
                }
            }
           Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        }
    }

    final void chooseContentProfile() {
        // With a remembered profile, the matching link is used without asking: HD takes the high
        // link, 4G the medium link and 3G the low link, with 4G as the default. An unknown stored
        // value leaves accessUrl and statusText as they were.
        if (preferences2.getBoolean("isRemembered", false)) {
            switch (preferences2.getString("contentProfile", "4G")) {
                case "HD":
                    accessUrl = highLink;
                    statusText = "HD";
                    break;
                case "4G":
                    accessUrl = mediumLink;
                    statusText = "4G";
                    break;
                case "3G":
                    accessUrl = lowLink;
                    statusText = "3G";
                    break;
            }
            startDownload();
        } else {

            // Otherwise a dialog offers a recommended quality and an HD quality for the current
            // network.
            final CustomDialog dialog = new CustomDialog(VideoDetailActivity.this);
            dialog.setContentView(R.layout.download_dialog);
            TextView btnOK = (TextView) dialog.findViewById(R.id.btn_ok);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
            final CheckBox saveProfileSetting = (CheckBox) dialog.findViewById(R.id.cb_remember_setting);
            TextView hdSize = (TextView) dialog.findViewById(R.id.txtHDSize);
            TextView recommendedSize = (TextView) dialog.findViewById(R.id.txtRecommended);
            final RadioButton rbLow = (RadioButton) dialog.findViewById(R.id.rb_recommended);
            final RadioButton rbHigh = (RadioButton) dialog.findViewById(R.id.rb_HD);

            // The two size labels depend on the network: 2G offers low and medium, 3G low and
            // high, 4G and Wi-Fi medium and high. With no connectivity result the dialog is not
            // shown.
            NetworkUtil.Connectivity connectivity = NetworkUtil.getConnectivity(this);
            if (connectivity != null) {
                String txtRecomSize = "";
                String txtHDSize = "";
                if (connectivity == NetworkUtil.Connectivity.TYPE_2G) {
                    txtRecomSize = (lowLinkSize == null) ? "" : lowLinkSize;
                    txtHDSize = (mediumLinkSize == null) ? "" : mediumLinkSize;
                } else if (connectivity == NetworkUtil.Connectivity.TYPE_4G || connectivity == NetworkUtil.Connectivity.TYPE_WIFI) {
                    txtRecomSize = (mediumLinkSize == null) ? "" : mediumLinkSize;
                    txtHDSize = (highLinkSize == null) ? "" : highLinkSize;
                } else if (connectivity == NetworkUtil.Connectivity.TYPE_3G) {
                    txtRecomSize = (lowLinkSize == null) ? "" : lowLinkSize;
                    txtHDSize = (highLinkSize == null) ? "" : highLinkSize;
                }
                recommendedSize.setText(txtRecomSize);
                hdSize.setText(txtHDSize);

                // Checking one button unchecks the other and unchecking one checks the other, so
                // exactly one stays selected.
                rbLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if(isChecked)
                            rbHigh.setChecked(false);
                        else
                            rbHigh.setChecked(true);
                    }
                });

                rbHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if(isChecked)
                            rbLow.setChecked(false);
                        else
                            rbLow.setChecked(true);
                    }
                });

                // The remember box writes isRemembered at once, even if the dialog is then
                // cancelled.
                saveProfileSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        SharedPreferences.Editor prefEditor = preferences2.edit();
                        prefEditor.putBoolean("isRemembered", isChecked);
                        prefEditor.commit();
                    }
                });

                // Closes the dialog and maps the choice to a link and a profile label for the
                // network it finds then.
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            dialog.dismiss();
                            // On 2G the low choice is 3G and the other 4G; on 3G the low choice is
                            // 3G and the other HD; on 4G or Wi-Fi the low choice is 4G and the
                            // other HD.
                            boolean isrbLow = rbLow.isChecked() ? true : false;
                            NetworkUtil.Connectivity connectivity = NetworkUtil.getConnectivity(context9);
                            if (connectivity != null){
                                if (connectivity == NetworkUtil.Connectivity.TYPE_2G) {
                                if (isrbLow) {
                                    statusText = "3G";
                                    accessUrl = lowLink;
                                } else {
                                    statusText = "4G";
                                    accessUrl = mediumLink;
                                }
                            } else if (connectivity == NetworkUtil.Connectivity.TYPE_3G) {
                                if (isrbLow) {
                                    statusText = "3G";
                                    accessUrl = lowLink;
                                } else {
                                    statusText = "HD";
                                    accessUrl = highLink;
                                }
                            } else if (connectivity == NetworkUtil.Connectivity.TYPE_4G || connectivity == NetworkUtil.Connectivity.TYPE_WIFI) {
                                if (isrbLow) {
                                    statusText = "4G";
                                    accessUrl = mediumLink;
                                } else {
                                    statusText = "HD";
                                    accessUrl = highLink;
                                }
                            }

                                // The profile is saved and the download starts; with no
                                // connectivity at this point, nothing is saved or started.
                                SharedPreferences.Editor prefEditor = preferences2.edit();
                                prefEditor.putString("contentProfile", statusText);
                                prefEditor.commit();
                                startDownload();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    void startDownload() {
        // Creates a new download record for the current content, saves it, refreshes the drawer
        // and the button, and hands the first record flagged needtoDownload to
        // trackDownloadStarted.
        if (!Common.isNetworkConnected(this)) {
            Utils.showNetworkError(this);
        } else {
            // The browse marker is cleared when it names this content.
            if (browseType != null) {
                if (browseType.equals(contentId)) {
                    browseType = null;
                }
            }
            // The total-videos counter increases for each attempt with a network, even when
            // storage is missing or the url is refused below.
            int downloadsCount = SharedPrefUtils.getInt(context9, getResources().getString(R.string.totalVideosKey));
            SharedPrefUtils.putInt(context9, getResources().getString(R.string.totalVideosKey), downloadsCount + 1);
            int completedVideo = SharedPrefUtils.getInt(context9, getResources().getString(R.string.completedVideosKey));
            if (!Common.isExternalStorageMounted()) {
                Utils.showClosingAlert(context9, "Inner space Not Available", false);
                actionLayout.setVisibility(View.VISIBLE);
            } else {
                // isAutoPlay2 is set to true for any download attempt that gets past the storage
                // check.
                if (!isAutoPlay2) {
                    isAutoPlay2 = true;
                }
                // Only .3gp access urls can be downloaded
                if (accessUrl != null && accessUrl.endsWith(".3gp")) {

                    // Without free downloads left, the url is served from the non-partner host
                    if (preferences.getInt(getResources().getString(R.string.free_downloads_cnt_key), 0) == 0) {
                        // With no free downloads left and a non-partner host stored, that host
                        // replaces the url's authority.
                        Uri uri = Uri.parse(accessUrl);
                        if (sessionData.getInstance().nonopartnernip != null) {
                            accessUrl = accessUrl.replace(uri.getAuthority(), sessionData.getInstance().nonopartnernip);
                        }
                    }

                    // An existing record for the same id is replaced: its file is deleted and
                    // every matching record removed before the new record goes to the front of the
                    // list.
                    if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                        String contentId2 = this.contentId;
                        boolean isAlreadyAddedToDownload = false;

                        if (downloadConfigs != null && downloadConfigs.size() > 0) {
                            for (int i = 0; i < downloadConfigs.size(); i++) {
                                if (downloadConfigs.get(i).contentId.equals(contentId2)) {
                                    isAlreadyAddedToDownload = true;
                                    break;
                                }
                            }
                        }

                        if (isAlreadyAddedToDownload) {
                            Common.deleteVideoFile(context9, contentId);

                            Iterator<DownloadsConfig> iterator = downloadConfigs.iterator();
                            while (iterator.hasNext()) {
                                DownloadsConfig o = iterator.next();
                                if (o.contentId.equalsIgnoreCase(contentId)) {
                                    iterator.remove();
                                }
                            }
                        }

                        // The new record copies the current content's fields and stores the three
                        // quality links with their sizes.
                        DownloadsConfig item = new DownloadsConfig();
                        item.contentId = Utils.stripPrefixLetter(contentId);
                        item.contentName = contentName;
                        item.lowlinkContentSize = lowLinkSize;
                        item.mediumlinkContentSize = mediumLinkSize;
                        item.highlinkContentSize = highLinkSize;
                        item.lowLink = lowLink;
                        item.mediumLink = mediumLink;
                        item.highLink = highLink;
                        item.contentDuration = contentDuration;
                        item.contentviews = viewsText;
                        item.contentPreviewUrl = previewUrl;
                        item.contentrating = contentRating;
                        item.contentdownloadrefid = downloadRefId2;
                        item.contentAccessUrl = accessUrl;
                        item.contentServiceIdName = serviceIdName;
                        item.contentDescription = contentDescription;
                        item.contentServiceIdType = serviceTypeId;
                        item.contentServiceIdTypeName = serviceName;
                        // downloadingStarting is the status refreshDownloads checks to hold back
                        // the next-video countdown.
                        item.contentDownloadStatus = "downloadingStarting";
                        item.contentGenre = contentGenre;
                        item.contentLength = contentLength;
                        item.serSentReq = false;
                        // needtoDownload marks the record that trackDownloadStarted will enqueue;
                        // it is cleared once the download manager accepts the request.
                        item.needtoDownload = true;
                        item.validFrom = validFrom;
                        item.validTo = validTo;
                        // The header timestamp of the session is the initial timestamp, and
                        // trackDownloadStarted replaces it with the elapsed time when that is set.
                        item.contentDownloadheaderTimeStamp = String.valueOf(sessionData.getInstance().headerTimeStamp);
                        item.isPartnerNetwork = "no";
                        item.operatorNameForDownload = null;
                        item.isLiked = false;
                        item.isRated = false;
                        item.contentExpireTime = null;
                        item.contentProfile = statusText;
                        if(!TextUtils.isEmpty(eventCategory)) item.eventCategory = eventCategory;
                        // New records go to the front, so the drawer lists the latest download
                        // first.
                        downloadConfigs.add(0, item);


                    } else {

                        downloadConfigs = new ArrayList<>();
                        DownloadsConfig item = new DownloadsConfig();
                        item.contentId = Utils.stripPrefixLetter(contentId);
                        item.contentName = contentName;
                        item.lowlinkContentSize = lowLinkSize;
                        item.mediumlinkContentSize = mediumLinkSize;
                        item.highlinkContentSize = highLinkSize;
                        item.lowLink = lowLink;
                        item.mediumLink = mediumLink;
                        item.highLink = highLink;
                        item.contentDuration = contentDuration;
                        item.contentviews = viewsText;
                        item.contentPreviewUrl = previewUrl;
                        item.contentrating = contentRating;
                        item.contentdownloadrefid = downloadRefId2;
                        item.contentAccessUrl = accessUrl;
                        item.contentServiceIdName = serviceIdName;
                        item.contentDescription = contentDescription;
                        item.contentServiceIdType = serviceTypeId;
                        item.contentServiceIdTypeName = serviceName;
                        item.contentDownloadStatus = "downloadingStarting";
                        item.contentGenre = contentGenre;
                        item.contentLength = contentLength;
                        item.serSentReq = false;
                        item.needtoDownload = true;
                        item.validFrom = validFrom;
                        item.validTo = validTo;
                        item.contentDownloadheaderTimeStamp = String.valueOf(sessionData.getInstance().headerTimeStamp);
                        item.operatorNameForDownload = null;
                        item.isPartnerNetwork = "no";
                        item.isLiked = false;
                        item.isRated = false;
                        item.contentExpireTime = null;
                        item.contentProfile = statusText;
                        if(!TextUtils.isEmpty(eventCategory)) item.eventCategory = eventCategory;
                        downloadConfigs.add(item);

                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put(AnalyticsGA.contentNameKey, contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(json,AnalyticsGA.videoPlayerCategory,1);

                    // Search and More launches set the flags that onActivityResult reads to finish
                    // this screen with result 1.
                    if (source.equals("Search")) {
                        Common.isCanceled = true;
                    }
                    if (source.equals("More")) {
                        Common.isRunning = true;
                    }

                    // The list is saved before the adapter is built and the download is started,
                    // so the new entry is already on disk when trackDownloadStarted runs.
                    Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

                    refreshDownloadButton();

                    updateViewsCapping();
                    if (downloadsListView != null && downloadConfigs != null) {
                        // The adapter callback rebuilds the similar grid from the records and
                        // scrolls the drawer list to the top 200 ms later.
                        downloadsAdapter = new DownloadsAdapter(this, context9, DownloadsAdapter.prepareItems(downloadConfigs), new DownloadsAdapter.OnClickListener() {
                            @Override
                            public void callback(boolean isCallback) {
                                if (isCallback) {
                                    populateSimilarVideos((ArrayList<DownloadsConfig>) downloadConfigs);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadsListView.smoothScrollToPosition(0);
                                        }
                                    }, 200);
                                }
                            }
                        }, this);
                        downloadsListView.setAdapter(downloadsAdapter);
                    }
                    // Only the first flagged record is handled: with a network it is started and
                    // the loop ends; without one a dialog is shown and the next flagged record is
                    // tried.
                    for (int i = 0; i < downloadConfigs.size(); i++) {
                        if (downloadConfigs.get(i).needtoDownload) {
                            accessUrl = downloadConfigs.get(i).contentAccessUrl;
                            contentId = Utils.stripPrefixLetter(downloadConfigs.get(i).contentId);
                            if (Common.isNetworkConnected(getApplicationContext())) {
                                // The elapsed time is stored as the header timestamp and copied
                                // onto the record by trackDownloadStarted.
                                elapsedTime = AptvEngineUtils.getElapsedTime() + "";
                                SharedPrefUtils.putString(getApplicationContext(), getApplicationContext().getResources().getString(R.string.headerTimeStamp), elapsedTime);

                                JSONObject json1 = new JSONObject();
                                try {
                                    json1.put("Name Of the actual content", contentName);
                                    json1.put("Video Id", contentId);
                                    json1.put("Video Genre", contentGenre);
                                    json1.put("Category name", serviceName);
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                AnalyticsGA.getInstance().trackEvent(json1,AnalyticsGA.downloadInitiatedAction,3);
                                AnalyticsGA.trackVideoDownload(contentGenre, contentName);
                                trackDownloadStarted();
                                break;
                            } else {

                                // The dialog has a single OK button that only closes it.
                                String message = Common.networkRequiredPrompt;
                                final CustomDialog dialog = new CustomDialog(getApplicationContext());
                                dialog.setContentView(R.layout.closingdialog);
                                TextView okButton = (TextView) dialog.findViewById(R.id.okButton);
                                TextView cancelButton = (TextView) dialog.findViewById(R.id.cancelButton);
                                okButton.setText("OK");
                                cancelButton.setVisibility(View.GONE);
                                TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
                                titletext.setText("Network Unavailable");
                                TextView tipText = (TextView) dialog.findViewById(R.id.tipText);
                                tipText.setText(message);

                                okButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }

                                });

                                cancelButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }

                                });

                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    }

                    // The drawer opens so the new download is visible.
                    slidingDrawer.animateOpen();
                } else {
                    // Urls that do not end in .3gp are refused.
                    Toast.makeText(VideoDetailActivity.this, "Invalid Url", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

	final void trackDownloadStarted() {
		// Reports the download start under the source category, plus per-home-service and
		// downloads-action events, then enqueues the file with the download manager unless another
		// download is in progress.
		if (!TextUtils.isEmpty(this.eventCategory)) {
			AnalyticsGA.getInstance().sendCategoryEvent(this.eventCategory,
					AnalyticsGA.downloadInitiatedLabel, this.contentName, 1L);

			if (AnalyticsGA.similarVideo.equalsIgnoreCase(this.contentSubtitle)) {
				AnalyticsGA.getInstance().sendCategoryEvent(this.eventCategory,
						AnalyticsGA.downloadInitiatedLabel, this.contentName, 1L);
			}
			if (this.eventCategory != null) {
				if (AnalyticsGA.homeCategory.equalsIgnoreCase(this.eventCategory)
						&& this.serviceName != null && this.contentName != null) {
					String labelT = "Home " + this.serviceName + " Video";

					AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.downloadsAction,
							labelT, this.contentName, 1L);
				}

				AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.downloadsAction,
						this.eventCategory, this.contentName, 1L);
			}
			JSONObject params = new JSONObject();
			try {
				params.put("contentName", this.contentName);
				params.put("action", AnalyticsGA.downloadInitiatedLabel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnalyticsGA.getInstance().trackEvent(params, this.eventCategory, 1);
		}

		// appDownloads maps content id to url and download reference, and it is saved after each
		// change.
		if (Common.fileExists(Muftapplication
				.getApplicationConfig().appDownloadedDataPath)) {
			this.appDownloads = (LinkedHashMap<String, AppDownLoadedData>) Common
					.loadObject(Muftapplication
							.getApplicationConfig().appDownloadedDataPath);
		} else {
			this.appDownloads = new LinkedHashMap<String, AppDownLoadedData>();
		}

		// While DownloadsAdapter reports a download in progress, the url is only recorded in
		// appDownloads and the counters are removed; the download is not enqueued here.
		if(!DownloadsAdapter.downloadStatus.equals("InProgress")){

    	new StringBuilder("download is in progreess starting download DownloadsAdapter.downloadStatus- ").append(DownloadsAdapter.downloadStatus);

		// The record of the current content receives the banner url as isPartnerNetwork, the
		// stored elapsed time and the operator name, each only when it is set.
		for (int i = 0; i < this.downloadConfigs.size(); i++) {
			if (this.downloadConfigs.get(i).contentId.equals(this.contentId)) {
				if (this.bannerAdUrl != null) {
					this.downloadConfigs.get(i).isPartnerNetwork = this.bannerAdUrl;
				}
				if (this.elapsedTime != null) {
					this.downloadConfigs.get(i).contentDownloadheaderTimeStamp = this.elapsedTime;
				}
				if (this.operatorName != null) {
					this.downloadConfigs.get(i).operatorNameForDownload = this.operatorName;
				}
				break;
			}
		}
		Common.saveObject(this.downloadConfigs,
				Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

		AppDownLoadedData ad = new AppDownLoadedData();
		ad.downLoadUrl = this.accessUrl;
		ad.downLoadContentId = this.contentId;

		this.appDownloads.put(ad.downLoadContentId, ad);

		Common.saveObject(this.appDownloads,
				Muftapplication.getApplicationConfig().appDownloadedDataPath);

		// The file is enqueued only when the download manager is available; the records and
		// counters are updated either way.
		if (Common.isDownloadManagerAvailable(getApplicationContext())) {
			File mediaStorageDir = new File(
					Environment.getExternalStorageDirectory()
							+ Common.getVideosDirPath());
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
			// The ADReq flag is set to false before enqueuing.
			SharedPrefUtils.putBoolean(getApplicationContext(), "ADReq", Boolean.valueOf(false));

			// Spaces are percent-encoded, so "my clip.3gp" becomes "my%20clip.3gp".
			this.accessUrl = this.accessUrl.trim();
			this.accessUrl = this.accessUrl.replace(" ", "%20");

			// With Utils.enabled, the url path is switched to the /videos/enc folder, and only
			// when the url does not already contain /enc.
			if (Utils.enabled) {
				if (!this.accessUrl.contains("/enc")) {
					this.accessUrl = this.accessUrl.replace("/videos",
							"/videos/enc");
				}
			}

			// buildSignedUrl turns the url into the one that is requested; a null result leaves
			// the request uri null.
			String localDownloadPath = Common.buildSignedUrl(
					getApplicationContext(), this.accessUrl,
					this.contentId);

			Uri uri = null;
			if (localDownloadPath != null) {
				uri = Uri.parse(localDownloadPath);
			}

			// The system download manager is fetched by its service name and stored in the static
			// field.
			downloadManager = (DownloadManager) getApplicationContext()
					.getSystemService("download");

			android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(
					uri);
			request.setTitle(this.context9.getResources().getString(
					R.string.app_name));
			if (!TextUtils.isEmpty(this.contentName)) {
				request.setTitle(this.contentName);
			}
			// An old file named by the content id is deleted first.
			File f1 = new File(Common.getVideosDirPath() + this.contentId);
			if (f1.exists()) {
				new StringBuilder("startDownload- deleting the video path- ").append(f1.getAbsolutePath());
				f1.delete();
			}

			// The request writes into the videos directory of external storage under the content
			// id.
			request.setDestinationInExternalPublicDir(Common.getVideosDirPath(),
					this.contentId);

			// Visibility 0 (VISIBILITY_VISIBLE) shows the notification while the download runs;
			// older APIs hide the running notification instead.
			if (Build.VERSION.SDK_INT >= 11) {
				request.setNotificationVisibility(0);
			} else {
				request.setShowRunningNotification(false);
			}

			// The enqueue id links the record to the download manager; DownloadHandler later
			// matches it against contentdownloadrefid.
			downloadId = downloadManager.enqueue(request);
			this.downloadRefId2 = (downloadId + "");

			// The reference is stored on the record and needtoDownload cleared, and the list is
			// saved at once.
			for (int i = 0; i < this.downloadConfigs.size(); i++) {
				if (this.downloadConfigs.get(i).contentId.equalsIgnoreCase(this.contentId)) {
					this.downloadConfigs.get(i).contentdownloadrefid = this.downloadRefId2;
					this.downloadConfigs.get(i).needtoDownload = false;
					Common.saveObject(this.downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
					break;
				}
			}
			ad.downLoadRefId = this.downloadRefId2;

			this.appDownloads.put(ad.downLoadContentId, ad);
			Common.saveObject(this.appDownloads,
					Muftapplication.getApplicationConfig().appDownloadedDataPath);

			// Both progress counters are removed after each enqueue.
			SharedPrefUtils.remove(this,
					getResources().getString(R.string.totalVideosKey));
			SharedPrefUtils.remove(this,
					getResources().getString(R.string.completedVideosKey));
		}

		// The drawer adapter is given the updated records.
		if (this.downloadsAdapter != null) {
			this.downloadsAdapter
					.setItems(DownloadsAdapter.prepareItems(this.downloadConfigs));
		}

		refreshDownloadButton();

		} else {
    		// Nothing is enqueued on this path; the url is only recorded in appDownloads and the
    		// counters are removed.
    		new StringBuilder("download is in progreess returning DownloadsAdapter.downloadStatus- ").append(DownloadsAdapter.downloadStatus);
    		AppDownLoadedData ad = new AppDownLoadedData();
    		ad.downLoadUrl = this.accessUrl;
    		ad.downLoadContentId = this.contentId;

    		this.appDownloads.put(ad.downLoadContentId, ad);

    		Common.saveObject(this.appDownloads,
    				Muftapplication.getApplicationConfig().appDownloadedDataPath);

     	SharedPrefUtils.remove(this,
     			getResources().getString(R.string.totalVideosKey));
     	SharedPrefUtils.remove(this,
     			getResources().getString(R.string.completedVideosKey));
     	return;
    }
	}

	final void loadContentDetails() {
		// Shows the loading layout and asks DataLoader for the details of contentId;
		// handleResponse's contentDetails case fills the views and hides the layout again.
		this.loadingLayout.setVisibility(View.VISIBLE);
		Intent dataLoaderIntent = new Intent(this, DataLoader.class);
		Messenger mm = new Messenger(responseHandler);

		dataLoaderIntent.putExtra("MESSENGER", mm);
		// The body carries the content id and name, the session's device identifier and the header
		// timestamp.
		String urlEncoded = buildContentDetailsJson(this.contentId,
				this.contentName, sessionData.getInstance().imei,
				sessionData.getInstance().headerTimeStamp);

		dataLoaderIntent.putExtra("type", DataLoader.DataType.contentDetails.ordinal());
		dataLoaderIntent.putExtra("params", new String[]{"postJson",
				urlEncoded});

		startService(dataLoaderIntent);
	}

	private static String buildContentDetailsJson(String contentId,
												  String contentName, String deviceId, long timeStamp) {
		String result = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("contentId", contentId);
			obj.put("contentName", contentName);
			obj.put("deviceId", deviceId);
			obj.put("timestamp", String.valueOf(timeStamp));

			// obj is always a JSONObject, so the instrumented toString is the one used.
			result = (!(obj instanceof JSONObject)) ? obj.toString()
					: JSONObjectInstrumentation.toString(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String buildViewsJson(String contetnType) {
		String result = null;
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		// Appends one entry of the given type with value 1 to the stored user-view queue, saves it
		// and returns every queued entry in a conList body.
		if (Common.fileExists(Muftapplication
				.getApplicationConfig().userviewsfailListPath)) {
			this.failedViews = ((List<ViewsServerReqFail>) Common
					.loadObject(Muftapplication
							.getApplicationConfig().userviewsfailListPath));
			ViewsServerReqFail vv = new ViewsServerReqFail();
			vv.contentId = this.contentId;
			vv.contentName = this.contentName;
			vv.contentGenre = this.contentGenre;
			vv.contentDuration = (this.videoView.getDuration() / 1000 + "");
			vv.serviceNametype = this.serviceName;
			// The engine's elapsed time serves as the entry's timestamp.
			vv.timestamp = AptvEngineUtils.getElapsedTime();
			vv.type = contetnType;
			vv.value = "1";
			this.failedViews.add(vv);
		} else {
			this.failedViews = new ArrayList<ViewsServerReqFail>();
			ViewsServerReqFail vv = new ViewsServerReqFail();
			vv.contentId = this.contentId;
			vv.contentName = this.contentName;
			vv.contentGenre = this.contentGenre;
			vv.contentDuration = (this.videoView.getDuration() / 1000 + "");
			vv.serviceNametype = this.serviceName;
			vv.timestamp = AptvEngineUtils.getElapsedTime();
			vv.type = contetnType;
			vv.value = "1";
			this.failedViews.add(vv);
		}

		// The queue is saved before sending, so entries survive a failed request.
		Common.saveObject(
				this.failedViews,
				Muftapplication
						.getApplicationConfig().userviewsfailListPath);
		try {
			// The list always has at least the new entry, so each queued entry is sent with value
			// 1 and its own type.
			if (this.failedViews.size() > 0) {
				for (int i = 0; i < this.failedViews.size(); i++) {
					JSONObject ob = new JSONObject();
					ob.put("contentId",
							this.failedViews.get(i).contentId);
					ob.put("timestamp",
							String.valueOf(this.failedViews
									.get(i).timestamp));
					ob.put("contentName",
							this.failedViews.get(i).contentName);
					ob.put("value", "1");
					ob.put("type",
							this.failedViews.get(i).type);
					array.put(ob);
				}
			} else {
				obj.put("contentId", this.contentId);
				obj.put("contentName", this.contentName);
				obj.put("timestamp",
						String.valueOf(AptvEngineUtils.getElapsedTime()));
				obj.put("type", contetnType);
				obj.put("value", "1");
				array.put(obj);
			}
			result = buildConListJson(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Wraps the entries with the device's android_id as aid; returns null if the JSON cannot be
	 * built.
	 */
	private String buildConListJson(JSONArray array) {
		String result = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("conList", array);
			obj.put("aid", Settings.Secure.getString(getContentResolver(),
					"android_id"));

			result = (!(obj instanceof JSONObject)) ? obj.toString()
					: JSONObjectInstrumentation.toString(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same body as buildConListJson with the client key added; used for signed view reports.
	 */
	private String buildClientJson(JSONArray array, String id) {
		String result = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("clientKey", id);
			obj.put("aid", Settings.Secure.getString(getContentResolver(),
					"android_id"));

			obj.put("conList", array);
			result = (!(obj instanceof JSONObject)) ? obj.toString()
					: JSONObjectInstrumentation.toString(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		new StringBuilder("onActivityResult ").append(TAG)
				.append(" resultCode- ").append(resultCode)
				.append(" requestCode- ").append(requestCode)
				.append(" Common.isCanceled- ")
				.append(Common.isCanceled);

		// Request code 3 after a search-download cancellation finishes with result 1; the running
		// flag from More finishes with result 1 for any request.
		if (requestCode == 3 && Common.isCanceled) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		} else if (Common.isRunning) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
	}

	void loadServices() {
		// Asks the engine for all services with the listed fields.
		this.engine = new AptvEngineImpl(this.context9);

		List<String> genreList = new ArrayList<String>();
		genreList.add("SERVICE_TYPE_ID");
		genreList.add("SERVICE_ID_NAME");
		genreList.add("SERVICE_TYPE_NAME");

		genreList.add("GENRE");
		genreList.add("GENRE_TYPE");

		// Keeps every ServiceFragment except service type 53.
		this.fragments = this.engine.GetDetails("SERVICES", null, null,
				genreList);

		if ((this.fragments != null) && (this.fragments.size() > 0)) {
			for (int i = 0; i < this.fragments.size(); i++) {
				ServiceFragment sf = (ServiceFragment) this.fragments.get(i);
				if (!sf.serviceTypeId.equalsIgnoreCase("53")) {
					this.serviceFragments.add(sf);
				}
			}
		}
	}

	void updateViewsCapping(){
		// Builds the cashback counter text from the stored total and views done. Example: a total
		// of 10, 4 done and a cash back of 15 give "6/10 Views left for Rs.15 Cashback".
		int totalviews = preferences.getInt(getResources()
				.getString(R.string.total_views), 0);
		int viewsdone = preferences.getInt(getResources()
				.getString(R.string.views_done), 0);
		String cashback = preferences.getString(getResources().getString(R.string.cash_back), "15");
		int viewviews = 0;
		// If the views done exceed the total, the views left stay 0.
		if(totalviews >= viewsdone){
			viewviews = totalviews - viewsdone;
		}
		noofvideosdownloaded.setVisibility(View.VISIBLE);
		String text = viewviews + "/" + totalviews + " Views left for Rs."+cashback+" Cashback";

		// With no views left, the stored xdays message replaces the counter. Without one, a "Watch
		// N videos" offer is built when the total is positive and a cash back value other than X
		// is stored.
		if(viewviews == 0){
			text = preferences.getString(getResources().getString(R.string.xdays_message),null);
			String cashbackvalue = preferences.getString(getResources()
					.getString(R.string.cash_back), "X");
			if(text == null ) {
				if ((totalviews > 0 && !"X".equalsIgnoreCase(cashbackvalue)))
					text = "Watch " + totalviews + " videos and get " + getResources().getString(R.string.Rs) + " " + cashbackvalue + " cashback!";
			}
		}

		// The counter is hidden for users who are not logged in, or when no text applies.
		if ((text == null) || !cappingEnabled){
			noofvideosdownloaded.setVisibility(View.INVISIBLE);
		} else {
			new StringBuilder("videos capping text- ").append(text)
					.append(" viewsDone- ").append(viewsdone)
					.append(" totalViews- ").append(totalviews);
			SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
			StyleSpan style = new StyleSpan(Typeface.BOLD); // Span to make text bold

			// If the text contains "views", everything up to the end of that word is set bold.
			String first = "views";
			if (text.contains(first)) {
				int st = 0;
				int en = text.indexOf(first) + 5;
				spanStr.setSpan(style, st, en,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			new StringBuilder("updateVideoCapping:  text- ").append(text)
					.append(" viewsDone: ").append(viewsdone);
			noofvideosdownloaded.setText(spanStr);
			// An EventViewCounter is posted on the event bus after each update.
			EventBus.getDefault().post(new EventViewCounter());
		}

	}

	private static void buildAdGenres() {
		// Builds one AdsGenre per distinct ad genre, with count and fixed count equal to its
		// number of pre-roll ads, and saves the list.
		if (Common.fileExists(Muftapplication
				.getApplicationConfig().contentDownloadAdsPath)) {
			ArrayList<AdsContentData> s_contentAdsData = (ArrayList<AdsContentData>) Common
					.loadObject(Muftapplication
							.getApplicationConfig().contentDownloadAdsPath);

			List<String> genrelist = null;
			if (s_contentAdsData != null) {
				genrelist = new ArrayList<String>();
				HashMap<String, String> filterMap = new HashMap<String, String>();

				// The map removes duplicate genres; the list follows the map's value order, not
				// the ad list's.
				for (int i = 0; i < s_contentAdsData.size(); i++) {
					filterMap.put(s_contentAdsData.get(i)
									.getContentADGenre(),
							s_contentAdsData.get(i)
									.getContentADGenre());
				}

				for (String value : filterMap.values()) {
					genrelist.add(value);
				}
			}

			ArrayList<AdsGenre> genres = new ArrayList<AdsGenre>();
			// Nothing is saved when no genres exist, so onCreate tries again on the next launch.
			if ((genrelist != null) && (genrelist.size() != 0)) {
				for (int i = 0; i < genrelist.size(); i++) {
					AdsGenre ag = new AdsGenre();
					ag.setGenre(genrelist.get(i));
					ag.setCurrentPos(0);
					ag.setCount(0);
					ag.setFixedCnt(0);
					// Only "Preroll ad" entries add to a genre's counts.
					for (int j = 0; j < s_contentAdsData.size(); j++) {
						if (s_contentAdsData.get(j)
								.getContentAdType().equals("Preroll ad")) {
							if (s_contentAdsData.get(j)
									.getContentADGenre().equals(
											genrelist.get(i))) {
								int c = ag.getCount();
								int c2 = ag.getFixedCnt();
								ag.setCount(c + 1);
								ag.setFixedCnt(c2 + 1);
							}
						}
					}

					genres.add(ag);
				}
				Common.saveObject(genres,
						Muftapplication.getApplicationConfig().adsGenredata);
			}
		}
	}

	private boolean shouldShowAd(int viewCount) {
		// Decides from the user's view count whether a pre-roll ad plays.
		boolean shouldShowAd = true;
		int watchAdWithGap = 0;
		int viewcountToCheck = 0;
		String userType;
		int maxviewcountatThatTime = 0;
		// A count of 0 or less always plays an ad.
		if (viewCount > 0) {
			DevCapbilities.AdConfig adConfig = sessionData.getInstance().capAdConfig;

			userType = adConfig.userType;

			// The gap, views-per-cycle and maximum default to 3, 1 and 15, and the capping config
			// entry for the user's type replaces them.
			if (adConfig.adDetails != null) {
				watchAdWithGap = 3;
				viewcountToCheck = 1;
				maxviewcountatThatTime = 15;

				for (int i = 0; i < adConfig.adDetails.size(); i++) {
					if (adConfig.adDetails.get(i).containsKey(
							userType)) {
						try {
							watchAdWithGap = Integer.parseInt(adConfig.adDetails.get(i).get(userType).interval);
							viewcountToCheck = Integer
									.parseInt(adConfig.adDetails.get(i)
											.get(userType).gapvalue);

							maxviewcountatThatTime = Integer
									.parseInt(adConfig.maxViews);
							break;
						} catch (Exception e) {
							e.printStackTrace();
							viewcountToCheck = 0;
							watchAdWithGap = 0;
						}

					}

				}
			} else {
				watchAdWithGap = 3;
				viewcountToCheck = 1;
				maxviewcountatThatTime = 15;
			}
			// A newer config end date, or an elapsed time past it, resets the stored view count to
			// 1 for the next call.
			long oldEnddate = SharedPrefUtils.getLong(this, "LastEndDate");
			long newEnddate = 0L;
			try {
				newEnddate = Long.parseLong(adConfig.endDate);
			} catch (Exception localException1) {
			}
			if (newEnddate > oldEnddate) {
				SharedPrefUtils.putLong(this, "LastEndDate",
						newEnddate);
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.userviewssharedprefString), 1);
			}
			long adTimeOut = AptvEngineUtils.getElapsedTime();
			if (adTimeOut > newEnddate) {
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.userviewssharedprefString), 1);
			}

			// A gap or views value of zero or less, such as after a parse error, shows the ad.
			if ((watchAdWithGap <= 0) || (viewcountToCheck <= 0)) {
				return true;
			}

			// Up to the maximum, the first gap views get an ad. After that, a count divisible by
			// (gap + views) is ad-free, and with views above 1 so is a count whose remainder is at
			// least the gap. Gap 3, views 1 makes 4, 8 and 12 ad-free; gap 3, views 2 makes 4, 5,
			// 9 and 10 ad-free.
			if ((maxviewcountatThatTime > 0) && (viewCount <= maxviewcountatThatTime)) {
				if (viewCount > watchAdWithGap) {
					if (viewCount % (watchAdWithGap + viewcountToCheck) == 0) {
						shouldShowAd = false;
					} else if (viewcountToCheck > 1) {
						if (viewCount % (watchAdWithGap + viewcountToCheck) - watchAdWithGap >= 0) {
							shouldShowAd = false;
						}
					}


				}
			} else {
				// Past the maximum, a count whose remainder is below the gap gets no ad. Counts
				// divisible by the cycle and remainders at least the gap keep the ad. With gap 3,
				// views 1, max 15: 16 plays an ad, 17 does not, and 19 does.
				if ((maxviewcountatThatTime > 0)
						&& (viewCount > maxviewcountatThatTime)) {
					if (viewCount <= watchAdWithGap) {
						shouldShowAd = false;
					} else if (viewCount % (watchAdWithGap + viewcountToCheck) == 0) {
					} else if (viewCount % (watchAdWithGap + viewcountToCheck)
							- watchAdWithGap < 0) {
						shouldShowAd = false;
					}
				}

			}

		}
		return shouldShowAd;
	}

    public final String chooseAdToPlay() {
        // Returns the id of the pre-roll ad to play, or null for none, and sets adId, adName and
        // adDescription.
        currentPosition = SharedPrefUtils.getInt(VideoDetailActivity.this, getResources().getString(R.string.userviewssharedprefString));
        String adTitle = null;
        // The stored view count is incremented into currentPosition before shouldShowAd sees it,
        // and viewsSaveRunnable writes it back.
        if (shouldShowAd(++currentPosition)) {
            new StringBuilder().append("play ad for ").append(currentPosition);
            ArrayList<AdsContentData> prerollList = new ArrayList<>();
            ArrayList<AdsContentData> list = (ArrayList<AdsContentData>) sessionData.getInstance().objectHolder.get("AdsList");
            // The ad list is loaded once per session and cached in the session.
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
                    // Without a downloaded list, the bundled ad is used when the app ships one.
                    if (hasPreburnAd()) {
                        adId = getResources().getString(R.string.preburnAdid);
                        return adId;
                    }
                    return null;

                }
            }
            // An empty list also falls back to the bundled ad.
            if (list == null || list.size() == 0) {
                if (hasPreburnAd()) {
                    adId = getResources().getString(R.string.preburnAdid);
                    return adId;
                }
                return null;
            }
            // Ads rotate: the stored position is the next pre-roll ad to try, and the stored
            // weight is the top weight when the rotation started.
            int adPlayingPositionShared = SharedPrefUtils.getInt(this, getResources().getString(R.string.adPlayingPositionsharedprefString));
            int adhigherWeightShared = SharedPrefUtils.getInt(this, getResources().getString(R.string.adHighestWeightsharedprefString));
            // Only "Preroll ad" entries take part, in the sorted order.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getContentAdType().equals("Preroll ad")) {
                    prerollList.add(list.get(i));
                }
            }
            if (prerollList.size() == 0) {
                return null;
            }
            // start over when the saved position is out of range or a heavier ad has arrived
            if (adPlayingPositionShared >= prerollList.size() || prerollList.get(0).contentAdWeight > adhigherWeightShared) {
                adPlayingPositionShared = 0;
                SharedPrefUtils.putInt(this, getResources().getString(R.string.adPlayingPositionsharedprefString), adPlayingPositionShared);
                SharedPrefUtils.putInt(this, getResources().getString(R.string.adHighestWeightsharedprefString), prerollList.get(0).contentAdWeight);
            }
            String path;
            int i;
            // From the stored position, the first ad whose file exists is chosen and the position
            // moves past it. With four pre-roll ads, position 2 and no file for ad 2, ad 3 plays
            // and the position becomes 4, which restarts at 0 on the next call.
            for (i = adPlayingPositionShared; i < prerollList.size(); i++) {
                AdsContentData adContent = prerollList.get(i);
                new StringBuilder().append("checking ad exist at ").append(Environment.getExternalStorageDirectory()).append(Common.getAdsDirPath()).append(adContent.getContentADId());
                path = Environment.getExternalStorageDirectory() + Common.getAdsDirPath() + adContent.getContentADId();
                if (Common.fileExists(path)) {
                    adTitle = adId = adContent.getContentADId();
                    adName = adContent.getContentADName();
                    adDescription = adContent.getContentADDescription();
                    adPlayingPositionShared = i + 1;
                    SharedPrefUtils.putInt(this, getResources().getString(R.string.adPlayingPositionsharedprefString), adPlayingPositionShared);
                    // Online, the ad play is reported with the mobile number parsed as a long; a
                    // non-numeric number is caught and printed.
                    if (Common.isNetworkConnected(this)) {
                        try {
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
                        // Offline, the ad view joins the saved set only when that file already
                        // exists.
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
            // When no file exists from the stored position on, the position is saved at the end of
            // the list, the rotation restarts next time, and no ad plays.
            SharedPrefUtils.putInt(this, getResources().getString(R.string.adPlayingPositionsharedprefString), i);
            return null;
        }
        new StringBuilder().append("don't play ad for ").append(currentPosition);
        return adTitle;
    }

    private static String buildVideoFilePath(String videoDownloadId, String extension) {
        // Ad files live in the ads directory of external storage, named by id plus extension.
        String filepathSub = Environment.getExternalStorageDirectory().getAbsolutePath() + Common.getAdsDirPath();
        String filePaths = new File(filepathSub, videoDownloadId + extension).getAbsolutePath();
        return filePaths;
    }

    private void sendViewsRequest(String value, String values, long playedTimeInseconds, int dataType) {

        // Without a client key, nothing is sent or queued.
        String clientKey1 = SecureSharedPrefUtil.getClientKey(this);

        new StringBuilder().append("clientKey- ").append(clientKey1).append(" type- ").append(value);
        new StringBuilder().append("sendUsrRequestForViews: clientKey- ").append(clientKey1).append(" type- ").append(value);

        // The current view joins the stored set of views not yet confirmed, or a new set when no
        // file exists.
        if (clientKey1 != null) {

            Intent dbIntent = new Intent(this, DataLoader.class);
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

            // The set is saved before sending and cleared only by a SUCCESS reply, so views made
            // offline are retried with the next report.
            Common.saveObject(failedViewSet, Muftapplication.getApplicationConfig().viewsCountListPath);

            try {

                // The new view is always in the set, so each stored view is sent with its own id,
                // timestamp and percentage.
                if (failedViewSet.size() > 0) {

                    for (ViewsServerReqFail viewsCountRawData : failedViewSet) {
                        JSONObject jsonObjectInner = new JSONObject();
                        jsonObjectInner.put("contentId", viewsCountRawData.contentId);
                        jsonObjectInner.put("timestamp", String.valueOf(viewsCountRawData.timestamp));
                        jsonObjectInner.put("contentName", viewsCountRawData.contentName);
                        jsonObjectInner.put("videoPercentage", viewsCountRawData.videosPercentage);
                        // The value argument fills type and the values argument fills value, so
                        // recordPlayedView's call sends type "views" and value "1".
                        jsonObjectInner.put("value", values);
                        jsonObjectInner.put("type", value);

                        try {
                            // Each entry is signed with SHA-256 over content id, timestamp, stored
                            // device id and percentage concatenated in that order. Id 12,
                            // timestamp 1000, device id d1 and 45 percent hash "121000d145"; a
                            // missing device id adds the text null.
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


                // The body carries the client key, the device id and all entries; the views1 reply
                // is handled in handleResponseMessage.
                String str = buildClientJson(jsonArray, clientKey1);
                dbIntent.putExtra("type", dataType);
                dbIntent.putExtra("params", new String[]{"postJson", str});
                startService(dbIntent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    void hideLoadingView() {

        // Hides the ad countdown label and stops its updater.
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

        // Registers for event bus events only between onStart and onStop, so
        // onEventDownloadAdapter receives download updates only in that time.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        new StringBuilder().append("Activity- onStop: contentId- ").append(contentId).append(" contentName- ").append(contentName);

        // Unregistering here pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);

    }

    final void startCountdown() {
        // The 6 second timer has empty callbacks; the work is viewsSaveRunnable, posted 5 seconds
        // later on countdownHandler.
        countdownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }

        }.start();
        countdownHandler.postDelayed(viewsSaveRunnable, 5000);
    }

    void cancelCountdown() {
        // Removes the pending viewsSaveRunnable and cancels the timer; does nothing if no
        // countdown was started.
        if (countdownTimer != null) {
            if (countdownHandler != null) {


                if (viewsSaveRunnable != null) {

                    countdownHandler.removeCallbacks(viewsSaveRunnable);

                }
            }


            countdownTimer.cancel();
        }
    }

    final void dismissPopup() {
        // Also clears the dim background of the overlay layout left by the popup.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                overlayLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    @Subscribe
    public void onEventDownloadAdapter(EventFromDownloadsAdapter event) {
        // Reloads the downloads first, which may start the next-video countdown.
        refreshDownloads(this);
        // the content shown here has been updated by the downloads list and is not playing yet
        if (event != null && event.contentId != null && event.contentId.equalsIgnoreCase(contentId) && videoView != null && !videoView.isPlaying()
                && isDownloadCompleted()) {
            // The drawer closes, then a paused video resumes, a new one enters the player with its
            // ad, and one whose ad has already finished starts directly.
            if (slidingDrawer != null && slidingDrawer.isOpened()) {
                slidingDrawer.close();
            }
            if (completedCount > 0) {
                resumePlayback();
            } else if (!isAd && !adCompleted) {
                enterPlayerMode();
            } else {
                playLocalVideo();
            }
        }
    }

    private AudioManager getAudioManager(Context context) {
        // Created lazily and cached in audioManager.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        }
        return audioManager;
    }

    public final void onPlaybackPaused() {
        // Saves the position for resumePlayback, pauses and returns to the poster layout. A view
        // is recorded if enough was watched and none was counted yet.
        if (videoView == null) {
            return;
        }
        // completedCount holds the pause position in milliseconds.
        this.completedCount = videoView.getCurrentPosition();

        this.resetScreenBrightness();


        videoView.pause();

        centerPlayIcon.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        centerPlayIcon.setVisibility(View.GONE);
        bottomRightIcon.setVisibility(View.GONE);
        bottomLeftIcon.setVisibility(View.GONE);
        this.isCompleted2 = true;
        showPortraitLayout();

        // Checked before counting, so a playback already counted by stopTracking or
        // recordPlayedView is not counted again.
        if (!isMediaReady) {
            if (mouTracker != null && context9 != null) {
                // The threshold comes from preferences, 30 by default.
                percentage = preferences.getInt(context9.getString(R.string.videoPercentage), percentage);

                videoPercentage = Utilities.getProgressPercentage((mouTracker.getTotalPlayedSeconds() * 1000L), videoView.getDuration());
                if (videoPercentage >= percentage) {
                    recordPlayedView(mouTracker.getTotalPlayedSeconds());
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

    void resumePlayback() {
        // Restarts the paused video at completedCount: the overlay and dialog close, the countdown
        // stops and the drawer closes before the player layout returns.
        if (videoView != null) {
            this.controlBar.setVisibility(View.INVISIBLE);
            this.likeLayout.setVisibility(View.INVISIBLE);
            dismissDialog();
            replayButton.setVisibility(View.INVISIBLE);

            cancelCountdown();


            if (slidingDrawer != null) {
                if (slidingDrawer.isOpened()) {
                    slidingDrawer.animateClose();
                }
            }

            Muftapplication.getInstance().setCurrentPlayedId(contentId);

            // The loops restart, because showPortraitLayout removed the progress runnable on
            // pause.
            scheduleUiUpdates();
            isCompleted2 = false;
            posterImage.setTag("Play");
            actionButton.setTag("Play");

            playerSimilarVideosLayout.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            playerLayout2.setVisibility(View.VISIBLE);

            if (!isFullscreen) {
                hideAdControls();
            } else {
                showAdControls();
                endCardLayout.setVisibility(View.VISIBLE);
            }

            videoView.setVisibility(View.VISIBLE);

            // Seeks to the saved position before taking audio focus and starting.
            videoView.seekTo(this.completedCount);
            acquireAudioFocus();
            this.raiseScreenBrightness();
            videoView.start();

            centerPlayIcon.setVisibility(View.GONE);
            bottomRightIcon.setVisibility(View.GONE);
            bottomLeftIcon.setVisibility(View.GONE);

            // The saved position is cleared, so the next tap on the poster starts a new playback
            // unless playback is paused again.
            this.completedCount = 0;
            this.scheduleAutoHide();

        }
    }

    private void scheduleAutoHide() {

        if (autoHideHandler != null) {
            autoHideHandler.removeCallbacks(this.hideControlsRunnable);
        }
        autoHideHandler.postDelayed(this.hideControlsRunnable, 5000);
    }

    void showPortraitLayout() {

        this.isCompleted2 = true;
        responseHandler.removeCallbacks(playerProgressRunnable);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        durationView.setVisibility(View.GONE);
        playerLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        hideAdControls();
        playerSimilarVideosLayout.setVisibility(View.GONE);
        // Reloading the downloads here may start the next-video countdown.
        refreshDownloads(this);
        resetScrollPosition();
    }

    private void recordPlayedView(long quarterSecondToFiveSeconds) {
        // Marks this playback as counted, so later pauses and stops do not count it again.
        this.isMediaReady = true;
        percentage = preferences.getInt(this.getString(R.string.videoPercentage), percentage);

        // At or above the stored threshold, a local view is added unless the sound was at zero
        // before the threshold.
        if (videoPercentage >= percentage) {

            // a view does not count if the audio was muted before the threshold
            for (int n = 0; n < audioLevels.size(); n++) {
                // With threshold 30, a volume of 0 recorded at 12% stops the view from counting,
                // while a 0 at 45% does not.
                int key = audioLevels.keyAt(n);
                if (key < percentage) {
                    if (audioLevels.get(key) == 0) {
                        audioNotMuted = false;
                    }
                }
                new StringBuilder().append("audioLevelAtPercentage: ").append(n).append(": ").append(audioLevels.get(key));
            }

            // A muted view returns here without sending the play report.
            if (!audioNotMuted) {
                return;
            }

            // views_done increases by one and is committed, and updateViewsCapping redraws the
            // counter.
            int viewsDone2 = preferences.getInt(getString(R.string.views_done), 0) + 1;
            prefsEditor.putInt(context9.getString(R.string.views_done), viewsDone2);
            prefsEditor.commit();
            AnalyticsGA.getInstance().trackVideoViews(viewsDone2);

            updateViewsCapping();
        }


        // Below the threshold, and for counted views, the played seconds are reported as a view.
        sendViewsRequest("views", "1", quarterSecondToFiveSeconds, DataLoader.DataType.views1.ordinal());
    }

    void updateViewsText() {
        // Text for the drawer when there are no downloads; the header count is set to 0.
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

                // A logged-in user with no views left sees the stored xdays message instead of the
                // offer.
                if (viewsRequired == 0 && isUserLoggeedIn) {
                    watchStatus = preferences.getString(getResources().getString(R.string.xdays_message), watchStatus);
                }

                this.noofvideosdownloaded.setText(watchStatus);
            }
        }
        // The header count is fixed at 0 here.
        this.mydownloadstext.setText(("MY VIDEO DOWNLOADS (").concat(String.valueOf(0)).concat(")"));
    }

    private JSONObject buildAnalyticsJson() {
        // Common ad and content properties for ad and progress events; quality and view type come
        // from the matching download record.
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
     * Defaults to 4G when no record matches; the id is compared as given.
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
     * Gives New Video while the record's isFirstVideoView is set, Existing video after
     * markVideoViewed clears it, and New Video when no record matches.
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
     * Clears isFirstVideoView on every matching record and saves the list.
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

	// Builds the VOD rows of all services of type "51" and shows them in the downloads list.
	static void loadVodContents(VideoDetailActivity activity) {
		// Type 51 services are appended to activeServiceFragments on each call.
		int i = 0;
		for (int j = 0; j < activity.serviceFragments.size(); j++) {
			if (activity.serviceFragments.get(j).serviceTypeId.equalsIgnoreCase("51")) {
				activity.activeServiceFragments.add(activity.serviceFragments.get(j));
			}
		}
		// The rows are rebuilt only when session fragments exist; otherwise the previous
		// contentRows list is reused.
		List<ServiceFragment> services = activity.activeServiceFragments;
		if (activity.allFragmentsData != null && activity.allFragmentsData.size() > 0) {
			activity.contentRows = new ArrayList<HashMap<String, String>>();
		}
		List<String> seenIds = new ArrayList<String>();
		List<ContentData> contents = new ArrayList<ContentData>();
		List<HashMap<String, String>> rows = activity.contentRows;
		if (activity.allFragmentsData != null && activity.allFragmentsData.size() > 0) {
			Common.parseFragments(activity.allFragmentsData, activity.contentById, activity.contentsByService,
					activity.currentServiceTypeId, true, false, activity.currentServiceName);
		}
		for (; i < services.size(); i++) {
			activity.currentServiceName = services.get(i).serviceIdName;
			activity.currentServiceTypeName = services.get(i).serviceTypeName;
			activity.currentServiceTypeId = services.get(i).serviceTypeId;
			// The first service with contents supplies the list object itself, and later ones are
			// appended to it.
			if (contents != null && contents.size() > 0) {
				if (activity.contentsByService.get(activity.currentServiceName) != null) {
					contents.addAll(activity.contentsByService.get(activity.currentServiceName));
				}
			} else {
				contents = activity.contentsByService.get(activity.currentServiceName) != null
						? activity.contentsByService.get(activity.currentServiceName) : contents;
			}
		}
		if (contents != null && contents.size() > 0) {
			if (rows == null) {
				rows = new ArrayList<HashMap<String, String>>();
			}
			for (ContentData data : contents) {
				// skip contents that were already added
				if (!seenIds.contains(data.ContentID)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Every row carries the type name and type id of the last service in the loop,
					// since those fields keep their last assignment.
					map.put("serviceName", activity.currentServiceTypeName);
					map.put("contentname", data.contentName);
					map.put("contentduration", data.length);
					map.put("contentdescription", data.ContentDesc);
					map.put("servicetypeId", activity.currentServiceTypeId);
					map.put("serviceidName", data.serviceID);
					map.put("contentid", data.ContentID);
					map.put("contentGenre", data.genre);
					map.put("contentLength", data.contentlength);
					map.put("contentRating", data.rating);
					map.put("lowlink", data.lowlink);
					map.put("mediumlink", data.mediumlink);
					map.put("highlink", data.highlink);
					map.put("lowlinkContentSize", data.lowlinkContentSize);
					map.put("mediumlinkContentSize", data.mediumlinkContentSize);
					map.put("highlinkContentSize", data.highlinkContentSize);
					map.put("previewURL", data.imageUrl);
					map.put("contenttype", "vod");
					map.put("validFrom", String.valueOf(data.validFrom));
					map.put("validTo", String.valueOf(data.validTo));
					rows.add(map);
					seenIds.add(data.ContentID);
				}
			}
		}
		// The adapter is replaced only when rows exist; otherwise the list keeps its previous
		// adapter.
		activity.contentList = rows;
		if (activity.contentList != null && activity.contentList.size() > 0) {
			activity.noDownloadsAdapter = new NoDownloadsAdapter(activity.context9, activity.contentList,
					new VideoDetailActivity$20(activity));
			if (activity.downloadsListView != null && activity.contentList != null) {
				activity.downloadsListView.setAdapter(activity.noDownloadsAdapter);
			}
		}
	}

	/**
	 * Stops a pending banner collapse on callbackHandler.
	 */
	static void removePendingCallbacks(VideoDetailActivity activity) {
		if (callbackHandler != null && activity.bannerCollapseRunnable != null) {
			callbackHandler.removeCallbacks(activity.bannerCollapseRunnable);
		}
	}

	@Override
	public void onOptionSelected(int option) {
	}

	/**
	 * Sets the hide delay back to 5000 ms.
	 */
	static void resetControlsTimeout(VideoDetailActivity activity) {
		activity.hideDelay = 5000;
	}

	static void resetFullscreenState(VideoDetailActivity activity) {
		activity.isFullscreen = false;
	}

	static void resetPlaybackUrl(VideoDetailActivity activity) {
		activity.accessUrl = null;
	}

	static void resetPlaybackFlags(VideoDetailActivity activity) {
		activity.isCompleted2 = false;
		activity.endSlateShown = false;
	}

	static void resetRetryCount(VideoDetailActivity activity) {
		activity.retryCount = 0;
	}

	static void resetSeekPosition(VideoDetailActivity activity) {
		activity.seekPosition = 0;
	}

	static void resetPlayingState(VideoDetailActivity activity) {
		activity.completedCount = 0;
	}

	/**
	 * Hides the banner when it exists.
	 */
	static void hideBanner(VideoDetailActivity activity) {
		if (activity.bannerLayout != null) {
			activity.bannerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the content finished, so a rotation shows the poster instead of the player.
	 */
	static void onPlaybackNearEnd(VideoDetailActivity activity) {
		activity.isVideoCompleted = true;
	}

	/**
	 * Hides the player's similar list.
	 */
	void hideSimilarList() {
		playerListView.setVisibility(View.GONE);
	}

	// Shows the preview strip and the download/play state of the content now selected.
	final void updateDetailViews() {
		populateSimilarPreviews();
		refreshDownloadButton();
	}

	/**
	 * Requests the details and the next page of similar videos.
	 */
	final void loadOnlineContent() {
		loadContentDetails();
		requestSimilarVideos();
	}

	/**
	 * Offline, only the loading views are hidden.
	 */
	final void loadOfflineContent() {
		hideLoading();
	}

	/**
	 * The phone layout also posts to the scroll view after refreshing.
	 */
	void setupPhoneLayout() {
		updateDetailViews();
		resetScrollPosition();
	}

	void setupTabletLayout() {
		updateDetailViews();
	}

	/**
	 * Pausing drops the brightness override.
	 */
	private void pauseVideo() {
		videoView.pause();
		resetScreenBrightness();
	}

	/**
	 * Takes audio focus and raises brightness before resuming.
	 */
	private void prepareResume() {
		acquireAudioFocus();
		raiseScreenBrightness();
	}

	private void resumeVideo() {
		videoView.start();
	}

    /**
     * Delivers DataLoader replies to handleResponse; the context must be a VideoDetailActivity.
     */
    static class ResponseHandler extends Handler {
    	
    	WeakReference<Context> contextRef = null;
    	
    	ResponseHandler(Context context) {
    		contextRef = new WeakReference<Context>(context);
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		// A cleared reference drops the reply.
    		Context context = contextRef.get();
    		
    		if(context != null) {
    			VideoDetailActivity.handleResponse((VideoDetailActivity) context, msg, context);
    		}
    	}
    }

	/**
	 * Handles download-complete messages (what 0, obj the download id as a Long).
	 */
	public static class DownloadHandler extends Handler {
		
		private WeakReference<Activity> activityRef;
		
		DownloadHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
	    }
		@Override
		public void handleMessage(Message msg) {
			
			Activity activity = activityRef.get();
            if(activity!= null) 
            {
			   VideoDetailActivity videoActivity = (VideoDetailActivity) activity;
			   
			   // Runs only while the activity is alive and for what 0.
			   if (Utils.isActivityAlive(videoActivity.context9) && msg.what == 0) {
			   	
				   // msg.obj must be a Long; the id is compared as a decimal string with
				   // contentdownloadrefid, which trackDownloadStarted stored the same way.
				   long downId = (Long) msg.obj;
	
				    // Reloads the records from disk before matching.
				    videoActivity.downloadConfigs= (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
	
					   if (videoActivity.downloadConfigs != null
								&& videoActivity.downloadConfigs.size() > 0) {
	
								for (int i = 0; i < videoActivity.downloadConfigs.size(); i++) {
									String downContentId = String.valueOf(downId);
	
									// The record whose reference matches marks DownloadsAdapter's
									// status Completed.
									if (videoActivity.downloadConfigs.get(i).contentdownloadrefid != null
											&& videoActivity.downloadConfigs.get(i).contentdownloadrefid
													.equals(downContentId)) {
												
										videoActivity.preferences.getInt(videoActivity.getResources()
												.getString(
														R.string.free_downloads_cnt_key), 0);
										
										// download completed
										 DownloadsAdapter.downloadStatus = "Completed";
	
										// The button is refreshed for the current content.
										videoActivity.refreshDownloadButton();
										
										SharedPrefUtils.getInt(
												videoActivity.getApplicationContext(),
												videoActivity.getResources().getString(R.string.completedVideosKey)) ;
									    
										SharedPrefUtils.getInt(
												videoActivity.getApplicationContext(),
												videoActivity.getResources().getString(R.string.totalVideosKey));
			                            
			                            // The adapter is given the reloaded records.
			                            if( videoActivity.downloadsAdapter != null) 
			                            videoActivity.downloadsAdapter.setItems(videoActivity.downloadConfigs);
	                            return;
									
	                         }
	
	        	      }
	                  // Only the first matching record is handled, and an empty list ends here.
	                  return;
	               }
	       }
	}
}
}
}
