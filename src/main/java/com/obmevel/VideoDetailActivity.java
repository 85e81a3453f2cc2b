package com.obmevel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.GenerModelAdapter;
import com.obmevel.adapter.NoDownloadsAdapter;
import com.obmevel.adapter.PlayerSimilarVideosAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.CommentData;
import com.obmevel.data.ContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.EndSlateAd;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.PlayerViewHolder;
import com.obmevel.data.SearchData;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.MOUTracker;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import fr.maxcom.http.LocalSingleHttpServer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
        ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {

    /**
     * A single shared instance, so that removeCallbacks(hideControlsRunnable) can cancel a hide
     * that is already queued.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity in
     * memory. Messages that arrive after the activity has been collected are dropped. It must be
     * built with a VideoDetailActivity, because handleMessage casts to that type and any other
     * Activity throws ClassCastException.
     */
    static class ProcessResponseHandler extends Handler {
        private WeakReference<Activity> activityRef;

        ProcessResponseHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                VideoDetailActivity.handleProcessResponse((VideoDetailActivity) activity, msg);
            }
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing activity and keeps a reference
     * to it.
     */
    public class videoMetaData {
        public String contentId;
        public String contentName;
        public String contentUrl;
        public String contentDuration;
    }

    /**
     * Holds the context weakly, like ProcessResponseHandler, and drops messages once it is gone.
     * The context passed in must be a VideoDetailActivity, because it is cast to that type before
     * use.
     */
    static class ResponseHandler extends Handler {
        WeakReference<Context> contextRef = null;

        ResponseHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context != null) {
                VideoDetailActivity.handleResponseMessage((VideoDetailActivity) context, msg, context);
            }
        }
    }

    private static ProcessResponseHandler processResponseHandler;
    private static ResponseHandler responseHandler;
    private static Handler uiHandler;
    private static Handler downloadListHandler;
    public static DownloadHandler downloadHandler;
    public static DownloadManager downloadManager;
    public static long downloadId;
    static final String TAG = VideoDetailActivity.class.getSimpleName();
    private static int maxRetries = 30;
    /**
     * These handlers are static and are created when the class loads. Each one binds to the Looper
     * of the thread that loads the class, and construction throws if that thread has no Looper.
     * Only mainHandler names the main looper explicitly. Because they are static, all instances
     * share them, and a callback posted by one instance stays queued until it runs or is removed.
     */
    private static Handler loadingHandler = new Handler();
    private static Handler delayHandler = new Handler();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler hideHandler = new Handler();
    private static Handler drawerHandler = new Handler();
    private static Handler autoHideHandler = new Handler();
    private static Handler scheduleHandler = new Handler();
    Context context;
    AsyncHttpClient httpClient;
    public LinearLayout adContainer;
    public TextView statusView;
    int displayWidth;
    int displayHeight;
    DisplayMetrics displayMetrics;
    int screenWidth;
    int screenHeight;
    private AudioManager audioManager;
    public ImageView backImage;
    private CustomScrollView scrollView;
    String serviceTypeId;
    private RelativeLayout anchorLayout;
    private RelativeLayout brightnessLayout;
    private RelativeLayout volumeLayout;
    private RelativeLayout seekLayout;
    private ImageView brightnessIcon;
    private ImageView volumeIcon;
    private TextView brightnessText;
    private TextView volumeText;
    private RelativeLayout posterLayout;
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
    private String contentRating;
    String contentDescription;
    private String accessUrl;
    String source;
    private String statusText;
    private ArrayList<CommentData> comments;
    private videoMetaData metaData;
    public ImageView fullscreenButton;
    private List<BaseFragment> fragments;
    private TextView contentNameView;
    TextView genreView;
    private LinearLayout controlBarLayout;
    private SlidingDrawer detailDrawer;
    private ImageView drawerHandleImage;
    private TextView drawerTitleText;
    private TextView drawerCountText;
    private ListView downloadsListView;
    private NoDownloadsAdapter noDownloadsAdapter;
    String playerKey;
    private String downloadRefId;
    String contentId;
    private String playingContentId;
    private LinearLayout similarVideosContainer;
    private TextView favoriteText;
    private TextView likeCountText;
    private TextView shareText;
    private TextView commentCountText;
    private TextView commentText;
    private int playerWidth;
    private int playerHeight;
    int loadCount;
    private int errorCode;
    String similarVideoUrl;
    private RelativeLayout bannerLayout;
    private int bannerHeight;
    private SharedPreferences.Editor prefsEditor;
    private TextView durationView;
    private AptvEngineImpl engine;
    private LinearLayout overlayActionsLayout;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private RelativeLayout retryLayout;
    private Utilities utilities;
    private String operatorName;
    private boolean isLiked;
    private boolean isDisliked;
    private ListView genreListView;
    private TextView sorryText;
    private TextView bannerText;
    private Toolbar toolbar;
    View bottomLayout;
    RelativeLayout controlsLayout;
    private LinearLayout playerInfoLayout;
    private RelativeLayout endSlateLayout;
    VideoViewExtn videoView;
    private RelativeLayout endSlateOverlay;
    private RelativeLayout playerControlsLayout;
    RelativeLayout adOverlayLayout;
    private ImageView controlsImage;
    private ImageView closeButton;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private SeekBar playerSeekBar;
    private SeekBar previewSeekBar;
    private CountDownTimer countDownTimer;
    RatingBar ratingBar;
    private ImageView closeRatingImage;
    private ListView similarListView;
    PlayerSimilarVideosAdapter similarVideosAdapter;
    public String validFrom;
    private TextView adLabel;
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
    private ImageView rotateLockButton;
    private ImageView settingsButton;
    private ImageView rewindButton;
    private ImageView forwardButton;
    private ImageView playPauseButton;
    private GenerModelAdapter genreAdapter;
    private TextView genreTitleText;
    private RelativeLayout loadMoreLayout;
    private ProgressBar footerProgressBar;
    private View footerView;
    private ProgressBar listProgressBar;
    private LinearLayout emptyLayout;
    private Configuration configuration;
    boolean isMuted;
    private SparseArray<Integer> audioLevels;
    String lowLink;
    String mediumLink;
    String highLink;
    Dialog dialog;
    private ImageView castButton;
    public String validTo;
    private LocalSingleHttpServer localServer;
    private Menu menu;
    private GestureDetectorCompat gestureDetector;
    private int swipeDistance;
    PopupWindow downloadsPopup;
    SharedPreferences preferences;
    DownloadsAdapter downloadsAdapter;
    public LinearLayout actionLayout;
    RelativeLayout anchorView;
    SharedPreferences userPreferences;
    public RelativeLayout playerLayout;
    String playerUrl = "";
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
    private List<HashMap<String, String>> similarItems = null;
    private List<HashMap<String, String>> recommendedItems = null;
    private List<HashMap<String, String>> relatedItems = null;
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
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
    /**
     * Insertion order is kept, so iterating the downloads follows the order in which entries were
     * added.
     */
    private LinkedHashMap<String, AppDownLoadedData> appDownloads = new LinkedHashMap<>();
    private ArrayList<AdsContentData> adsContent = new ArrayList<>();
    private String extractedContentId = null;
    private String extractedCcl = null;
    private String extractedBl = null;
    List<HashMap<String, String>> allContents = new ArrayList<>();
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
    private boolean isCompleted = false;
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
    private List<ViewsServerReqFail> failedViews = null;
    boolean controlsEnabled = true;
    boolean isDragging = false;
    private String lowLinkSize = "";
    private String mediumLinkSize = "";
    private String highLinkSize = "";
    /**
     * Every scroll state change shows the controls and restarts the hide timer. The pending hide
     * is removed first, so only one delayed hide is ever queued, and it fires 5 s after the last
     * scroll change.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            showControls();
            autoHideHandler.removeCallbacks(hideControlsRunnable);
            autoHideHandler.postDelayed(hideControlsRunnable, 5000L);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    };
    /**
     * All overlay layers are hidden before playback resumes and the controls return, so nothing is
     * left covering the video. The controls timeout and fullscreen state are reset first.
     */
    private View.OnClickListener overlayCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VideoDetailActivity.resetControlsTimeout(VideoDetailActivity.this);
            VideoDetailActivity.resetFullscreenState(VideoDetailActivity.this);
            adOverlayLayout.setVisibility(View.GONE);
            endSlateOverlay.setVisibility(View.INVISIBLE);
            overlayActionsLayout.setVisibility(View.INVISIBLE);
            resumePlayback();
            closeButton.setVisibility(View.INVISIBLE);
            showControls();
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
            int row = (Integer) view.getTag(com.obmevel.R.id.row);
            int col = (Integer) view.getTag(com.obmevel.R.id.col);
            // A column tag of -2 makes the click do nothing. Both tags must be Integers, or the
            // casts above throw.
            if (col != -2) {
                // The outgoing item is reported as browsed but not played only when something is
                // playing and it is a streamed item rather than a downloaded one.
                if (playingContentId != null && !Utils.isDownloadedContent(playingContentId)) {
                    sendStoreDetailsRequest(getResources()
                            .getString(com.obmevel.R.string.typebrowseNotPlayed));
                }
                Map<String, List<HashMap<String, String>>> rowMap = genreAdapter.getRowMap(row);
                String rowTitle = genreAdapter.getRowTitle(row);
                // Any exception, such as a missing row title, a null list or a column out of
                // range, skips the rest of this block. Fields already assigned before the failure
                // keep their new values.
                try {
                    List<HashMap<String, String>> list = rowMap.get(rowTitle);
                    // The id is normalized before the downloaded-content check, so isOffline
                    // reflects the new item rather than the one that was playing.
                    contentId = Utils.normalizeContentId(list.get(col).get("contentid"));
                    if (Utils.isDownloadedContent(contentId)) {
                        isOffline = true;
                    } else {
                        isOffline = false;
                    }
                    VideoDetailActivity.resetPlaybackUrl(VideoDetailActivity.this);
                    VideoDetailActivity.resetPlaybackFlags(VideoDetailActivity.this);
                    Muftapplication.getInstance().setCurrentPlayedId("");
                    // Each field is read by its exact map key. A missing key yields null, so for
                    // example lowLinkSize can become null even though it starts as "".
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
                    VideoDetailActivity.resetRetryCount(VideoDetailActivity.this);
                    AnalyticsGA.getInstance()
                            .sendEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().sendJsonEvent(object, AnalyticsGA.SIMILAR_VIDEOS, 1);
                    VideoDetailActivity.resetSeekPosition(VideoDetailActivity.this);
                    durationView.setText(contentDuration);
                    // Name and genre are replaced only when the new value is non-empty, otherwise
                    // the previous text stays. The duration text is always overwritten, even with
                    // null.
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    // Progress is saved and the progress updates are stopped before resetPlayer,
                    // while the player still exists. Without a player, only the metadata and the
                    // lists below are refreshed.
                    if (videoView != null) {
                        saveWatchProgress();
                        stopProgressUpdates();
                        videoView.resetPlayer();
                        VideoDetailActivity.resetPlayingState(VideoDetailActivity.this);
                        VideoDetailActivity.resetControlsTimeout(VideoDetailActivity.this);
                        endSlateLayout.setVisibility(View.GONE);
                        playerLayout.setVisibility(View.VISIBLE);
                        posterLayout.setVisibility(View.VISIBLE);
                    }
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
                    // The download state is refreshed only for a completed download that also has
                    // a content name.
                    if (isDownloadCompleted() && Common.hasText(contentName)) {
                        updateDownloadState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Reposts itself every 100 ms on responseHandler and never stops on its own. Only
     * responseHandler.removeCallbacks with this same instance ends the loop. responseHandler must
     * be assigned before the first post, or run throws NullPointerException.
     */
    private Runnable seekProgressRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = videoView.getDuration();
            long position = videoView.getCurrentPosition();
            totalTimeText.setText("" + Utilities.milliSecondsToTimer(duration));
            currentTimeText.setText("" + Utilities.milliSecondsToTimer(position));
            int progress = Utilities.getProgressPercentage(position, duration);
            previewSeekBar.setProgress(progress);
            responseHandler.postDelayed(this, 100L);
        }
    };
    /**
     * The rotate-lock button is hidden only while its tag reads "rotatelock", compared
     * case-insensitively. Its tag must be set, because toString on a null tag throws
     * NullPointerException.
     */
    private Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            playerControlsLayout.setVisibility(View.INVISIBLE);
            rewindButton.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
            if (rotateLockButton.getTag().toString().equalsIgnoreCase("rotatelock")) {
                rotateLockButton.setVisibility(View.GONE);
            }
            boolean landscape = isLandscape;
            hideNavigation();
        }
    };

    /**
     * Updates the player times and seek bar, and records the volume level at each progress step.
     */
    private Runnable playerProgressRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = videoView.getDuration();
            long position = videoView.getCurrentPosition();
            totalTimeText.setText("" + Utilities.milliSecondsToTimer(duration));
            currentTimeText.setText("" + Utilities.milliSecondsToTimer(position));
            int progress = Utilities.getProgressPercentage(position, duration);
            String tag = TAG;
            new StringBuilder("progres: ").append(progress).append(" ").append(audioManager.getStreamVolume(3));
            // Stream type 3 is AudioManager.STREAM_MUSIC, the stream used for media playback
            // volume.
            audioLevels.put(progress, audioManager.getStreamVolume(3));
            playerSeekBar.setProgress(progress);
            responseHandler.postDelayed(this, 100L);
        }
    };
    /**
     * The view count is written to preferences before any request is sent, so the stored count
     * does not depend on the requests succeeding.
     */
    private Runnable viewsSaveRunnable = new Runnable() {
        @Override
        public void run() {
            SharedPrefUtils.putInt(VideoDetailActivity.this,
                    getResources().getString(com.obmevel.R.string.userviewssharedprefString),
                    userViews);
            sendStoreDetailsRequest(getResources()
                    .getString(com.obmevel.R.string.typebrowseNotPlayed));
            VideoDetailActivity.sendPendingViews(VideoDetailActivity.this);
        }
    };
    /**
     * A touch must move at least this far on an axis before it counts as a swipe on that axis.
     */
    private float minSwipeX = 40.0F;
    private float minSwipeY = 40.0F;
    float startX = 0.0F;
    float startY = 0.0F;
    int startVolume = 0;
    int startBrightness = 0;
    /**
     * Brightness changes in steps of 0.1 per adjustment.
     */
    float brightnessStep = 0.1F;
    int deltaX = 0;
    int deltaY = 0;
    private boolean isHorizontalSwipe = false;
    private boolean isVerticalSwipe = false;
    /**
     * The collapse animation runs only when the banner exists and is visible. hideBanner runs in
     * every case.
     */
    private final Runnable bannerCollapseRunnable = new Runnable() {
        @Override
        public void run() {
            if (bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE) {
                Utils.collapseView(bannerHeight, bannerLayout);
            }
            VideoDetailActivity.hideBanner(VideoDetailActivity.this);
        }
    };
}
