package com.obmevel;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import android.widget.Toast;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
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
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.MOUExoTracker;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailExoActivity extends BaseActivity implements
        GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
        ObservableScrollViewCallbacks, ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, AdapterCallback, DownloadsAdapter.onDeleteClicked {

    /**
     * Posted on hideHandler with a delay. Removing it and posting it again restarts the countdown.
     */
    private Runnable controlsRunnable = new Runnable() {
        @Override
        public void run() {
            showScreenLock();
        }
    };

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity alive. Once the activity has been collected, messages are dropped. The
     * context passed in must be a VideoDetailExoActivity or the cast in handleMessage throws.
     */
    static class ProcessResponseHandler extends Handler {
        private WeakReference<Context> contextRef;

        ProcessResponseHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context != null) {
                ((VideoDetailExoActivity) context).handleProcessResponse(msg, context);
            }
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing activity.
     */
    public class videoMetaData {
        public String id, firstValue, duration, fourthValue;
    }

    /**
     * Uses the same weak-reference pattern as ProcessResponseHandler, forwarding to
     * setResponseData. timeUpdater and volumeTimeUpdater post themselves on the static instance,
     * so it must be assigned before either of them runs.
     */
    static class ResponseHandler extends Handler {
        WeakReference<Context> contextRef = null;

        ResponseHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context != null) {
                ((VideoDetailExoActivity) context).setResponseData(msg);
            }
        }
    }

    /**
     * These handlers are static, so they and their message queues are shared by every instance of
     * the activity rather than owned by one.
     */
    private static Handler drawerHandler;
    private static Handler uiHandler;
    private static ResponseHandler responseHandler;
    public static DownloadHandler downloadHandler;
    public static DownloadManager downloadManager;
    static final String TAG = VideoDetailExoActivity.class.getSimpleName();
    private static int defaultCapCount = 30;
    /**
     * Bound to the main looper explicitly. The handlers below, created with new Handler(), take
     * the looper of the thread that initialises the class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler orientationHandler = new Handler();
    private static Handler timerHandler = new Handler();
    private static Handler adHandler = new Handler();
    private static Handler scrollHandler = new Handler();
    private static Handler hideHandler = new Handler();
    private static Handler delayHandler = new Handler();
    AsyncHttpClient httpClient;
    public LinearLayout detailsLayout;
    public TextView adDurationText;
    int screenWidth;
    int screenHeight;
    DisplayMetrics displayMetrics;
    int displayWidth;
    int displayHeight;
    private AudioManager audioManager;
    private TextView headerText;
    public ImageView thumbnailView;
    private CustomScrollView scrollView;
    String serviceTypeId;
    private RelativeLayout ratingLayout;
    private TextView ratingText;
    private RelativeLayout shareLayout;
    private RelativeLayout commentLayout;
    private RelativeLayout downloadLayout;
    private ImageView likeImage;
    private ImageView dislikeImage;
    private TextView likeCountText;
    private boolean isLiked;
    private TextView dislikeCountText;
    private RelativeLayout videoContainer;
    private ImageView fullscreenButton;
    private ImageView lockButton;
    private String adUrl;
    String contentName;
    String contentDuration;
    String previewUrl;
    private String captionUrl;
    String serviceIdName;
    String serviceName;
    String contentGenre;
    String contentLength;
    private String contentRating;
    String contentDescription;
    private String gallerySourceUrl;
    String downloadRefId;
    private String adError;
    private ArrayList<CommentData> commentList;
    private videoMetaData metaData;
    public ImageView playButton;
    private TextView titleView;
    TextView genreTextView;
    private LinearLayout drawerContent;
    private SlidingDrawer detailsDrawer;
    private ImageView drawerArrowImage;
    private TextView downloadTitleText;
    private TextView downloadCountText;
    private ListView downloadsListView;
    private NoDownloadsAdapter noDownloadsAdapter;
    String playbackUrl;
    private String contentLocalUrl;
    String contentId;
    private String lastContentId;
    private LinearLayout commentsContainer;
    private TextView commentText;
    private TextView commentCountText;
    private TextView shareText;
    private TextView downloadText;
    private TextView viewsText;
    private TextView validityText;
    private int bufferedPosition;
    private int adPosition;
    int adLength;
    private int adCount;
    String eventCategory;
    private RelativeLayout similarLayout;
    private int screenOrientation;
    private SharedPreferences.Editor prefsEditor;
    private TextView durationView;
    private AptvEngineImpl engine;
    private List<BaseFragment> baseFragments;
    Context context;
    private LinearLayout controlsBar;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;
    private TextView errorText;
    private RelativeLayout messageLayout;
    private Utilities utilities;
    private String operatorName;
    private boolean isPrepared;
    private boolean isPlayerReady;
    private Toolbar toolbar;
    View anchorView;
    RelativeLayout contentLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout previewLayout;
    private SurfaceView surfaceView;
    private SimpleExoPlayer exoPlayer;
    private SurfaceHolder surfaceHolder;
    private RelativeLayout bufferingLayout;
    private RelativeLayout controlsLayout;
    private RelativeLayout endSlateLayout;
    private ImageView mediaPlayButton;
    private ImageView closeButton;
    private TextView elapsedText;
    private TextView mTimeLabel;
    private SeekBar mediaControllerSeekBar;
    private SeekBar progressSeekBar;
    private CountDownTimer countDownTimer;
    RatingBar ratingBar;
    private ImageView closeRatingImage;
    private ListView similarListView;
    private PlayerSimilarVideosAdapter similarAdapter;
    public String validFrom;
    String highLink;
    Dialog dialog;
    private ImageView upNextImage;
    private TextView upNextTitleText;
    TextView upNextText;
    boolean isDownloading;
    boolean isBuffering;
    private boolean isCompleted;
    private MOUExoTracker exoTracker;
    private ProgressBar progressBar;
    private LinearLayout volumeLayout;
    private LinearLayout brightnessLayout;
    private TextView volumeText;
    private TextView brightnessText;
    private TextView seekText;
    private ImageView volumeImage;
    private ImageView rotateLockButton;
    private ImageView brightnessImage;
    private ListView genreListView;
    private GenerModelAdapter genreAdapter;
    private TextView emptyText;
    private RelativeLayout genreLayout;
    private ProgressBar genreProgressBar;
    private View footerView;
    private ProgressBar footerProgressBar;
    private LinearLayout offlineSimilarLayout;
    private Configuration config;
    boolean isFullscreenRequested;
    private SparseArray<Integer> integerCache;
    String lowLink;
    String mediumLink;
    public String validTo;
    private ImageView forwardButton;
    private ImageView rewindButton;
    private ImageView aspectButton;
    private Menu menu;
    private GestureDetectorCompat gestureDetector;
    private int displayOrientation;
    PopupWindow popupWindow;
    public ProcessResponseHandler processResponseHandler;
    SharedPreferences preferences;
    DownloadsAdapter downloadsAdapter;
    public LinearLayout downloadOptionsLayout;
    RelativeLayout downloadProgressLayout;
    SharedPreferences commentPrefs;
    public RelativeLayout playerLayout;
    String instanceString = "";
    private int currentPosition = 0;
    private boolean isMinimized = false;
    private boolean isAdPlaying = false;
    private boolean isAlreadyLoaded = false;
    private ViewGroup.LayoutParams surfaceLayoutParams = null;
    private ViewGroup.LayoutParams containerLayoutParams = null;
    private WindowManager.LayoutParams windowLayoutParams = null;
    private boolean isFullscreen = false;
    private HashMap<String, List<ContentData>> contentListMap = new HashMap<>();
    private HashMap<String, ContentData> contentDataMap = new HashMap<>();
    private HashMap<String, String> contentUrlMap = new HashMap<>();
    private int retryCount = 0;
    private boolean isFirstLaunch = true;
    private String errorServiceId = null;
    private boolean isProcessingDownload = false;
    private String errorMessage = null;
    boolean isContentIdEmpty = false;
    private boolean isReminderSet = false;
    private List<HashMap<String, String>> contentDetails = null;
    private List<HashMap<String, String>> sharedItems = null;
    private List<HashMap<String, String>> recentItems = null;
    public boolean hasStoragePermissionGranted = false;
    ArrayList<String> adUrls = null;
    ArrayList<EndSlateAd> endSlateAds = null;
    private ArrayList<SearchData> searchResults = null;
    private String currentSource = null;
    private String currentQuality = null;
    private boolean isEndSlateShown = false;
    boolean isReplayable = false;
    private List<BaseFragment> allFragments = null;
    private List<ServiceFragment> serviceFragments = new ArrayList<>();
    private List<ServiceFragment> activeServiceFragments = new ArrayList<>();
    private String serviceIdList = new String();
    private String serviceTypeList = new String();
    private String serviceNameList = new String();
    List<DownloadsConfig> downloadsConfigs = new ArrayList<>();
    private LinkedHashMap<String, AppDownLoadedData> downloadedData = new LinkedHashMap<>();
    private ArrayList<AdsContentData> adsContent = new ArrayList<>();
    private String resolvedUrl1 = null;
    private String resolvedUrl2 = null;
    private String resumeUrl = null;
    List<HashMap<String, String>> contentDetailsMaps = new ArrayList<>();
    private int seekPosition = 0;
    private boolean isSeeking = false;
    private List<HashMap<String, String>> similarItems = new ArrayList<>();
    private List<HashMap<String, String>> cachedItems = new ArrayList<>();
    private String lastEpisodeId = null;
    private String endSlateDescription = null;
    private String currentProductId = null;
    private String currentServiceType = null;
    private boolean isPlayerActive = false;
    boolean isMuted = false;
    boolean isPaused = false;
    private boolean isPendingSeek = false;
    private int controlsTimeoutMs = 5000;
    private int hideDelayMs = 5000;
    String contentAccessUrl = null;
    private List<ViewsServerReqFail> failedViewRequests = null;
    private Set<ViewsServerReqFail> failedViewSet = null;
    private boolean isUnlocked = true;
    private boolean isLoading = false;

    /**
     * Pagination
     */
    private int pageNumber = 1;
    private List<HashMap<String, String>> pagedResults = null;
    private List<Map<String, List<HashMap<String, String>>>> genreSections = new ArrayList<>();
    private Map<String, String> genreTitles = new HashMap<>();
    private List<HashMap<String, String>> allSimilarItems = new ArrayList<>();
    private boolean isDataReady = false;
    private boolean isGenreDataReady = false;
    private boolean autoPlayEnabled = true;
    private ArrayList<DownloadsConfig> downloadOptions = new ArrayList<>();
    private String playSource = null;
    public int viewCount = 0;
    private List<ViewsServerReqFail> pendingViewRequests = null;
    boolean isEntitled = true;
    boolean isError = false;
    private String lowLinkContentSize = "";
    private String mediumLinkContentSize = "";
    private String highLinkContentSize = "";

    // Restarts the auto-hide timer of the player controls whenever the list scrolls
    private AbsListView.OnScrollListener similarScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            cancelAutoHideTimer();
            // Removing first keeps at most one pending controlsRunnable, so each scroll state
            // change restarts the 5 s wait instead of stacking hides.
            hideHandler.removeCallbacks(controlsRunnable);
            hideHandler.postDelayed(controlsRunnable, 5000L);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    };

    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears replay and end-slate state and hides every player overlay before switching
            // back to the detail view.
            resetReplayState();
            resetEndSlateState();
            endSlateLayout.setVisibility(View.GONE);
            bufferingLayout.setVisibility(View.INVISIBLE);
            controlsBar.setVisibility(View.INVISIBLE);
            dismissPreviewDialog();
            closeButton.setVisibility(View.INVISIBLE);
            cancelAutoHideTimer();
            showDetailView();
        }
    };
    private boolean isOverlayShown = false;
    private boolean isOverlayHidden = false;
    private boolean isTrailerEnabled = true;
    private boolean isGestureActive = false;
    private boolean isFirstConfigChange = true;
    boolean isDoubleTapEnabled = false;
    private List<PlayerViewHolder> playerViewHolders = new ArrayList<>();
    private boolean enterTransitionStarted = false;
    List<HashMap<String, String>> downloadItems = new ArrayList<>();

    // Plays the similar video whose row and column are stored in the clicked view's tags
    View.OnClickListener similarItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While a download is being processed, a tap only shows a toast and leaves the player
            // untouched.
            if (!isProcessingDownload) {
                if (exoPlayer != null) {
                    // The current player is released before anything else, even when the tapped
                    // column is then ignored.
                    exoPlayer.release();
                }
                playbackUrl = null;
                // Both tags must hold Integer values. A missing tag unboxes null and throws here,
                // outside the try block below.
                int row = (Integer) view.getTag(R.id.row);
                int col = (Integer) view.getTag(R.id.col);
                // A column of -2 is ignored, so no content fields or views change for it.
                if (col != -2) {
                    // Records the previously shown item as browsed but not played before contentId
                    // is replaced.
                    if (lastContentId != null && !Utils.isEmpty(lastContentId)) {
                        requestStoreDetails(getResources().getString(R.string.typebrowseNotPlayed));
                    }
                    Map<String, List<HashMap<String, String>>> section = genreAdapter.getSection(row);
                    String sectionTitle = genreAdapter.getSectionTitle(row);
                    try {
                        List<HashMap<String, String>> items = section.get(sectionTitle);
                        contentId = Utils.nullToEmpty(items.get(col).get("contentid"));
                        // An empty id does not abort the switch: the flag is set and the remaining
                        // steps still run.
                        if (Utils.isEmpty(contentId)) {
                            isContentIdEmpty = true;
                        } else {
                            isContentIdEmpty = false;
                        }
                        if (Common.isNetworkAvailable(VideoDetailExoActivity.this)) {
                            loadOnlineData();
                        }
                        // Runs after contentId changes but before the other fields are copied from
                        // the item below.
                        resolvePlaybackUrl();
                        checkDownloadStatus();
                        Muftapplication.getInstance().setCurrentPlayedId("");
                        // A key missing from the item map yields null, and that null is stored in
                        // the field as it is.
                        contentName = items.get(col).get("contentname");
                        contentDuration = items.get(col).get("contentduration");
                        previewUrl = items.get(col).get("previewURL");
                        contentDescription = items.get(col).get("contentdescription");
                        serviceIdName = items.get(col).get("serviceidName");
                        serviceTypeId = items.get(col).get("servicetypeId");
                        serviceName = items.get(col).get("serviceName");
                        contentGenre = items.get(col).get("contentGenre");
                        contentRating = items.get(col).get("contentRating");
                        validFrom = items.get(col).get("validFrom");
                        validTo = items.get(col).get("validTo");
                        lowLink = items.get(col).get("lowlink");
                        mediumLink = items.get(col).get("mediumlink");
                        highLink = items.get(col).get("highlink");
                        lowLinkContentSize = items.get(col).get("lowlinkContentSize");
                        mediumLinkContentSize = items.get(col).get("mediumlinkContentSize");
                        highLinkContentSize = items.get(col).get("highlinkContentSize");
                        playSource = "Similar Video";
                        updatePlayCount();
                        AnalyticsGA.getInstance().trackEvent("Click Similar videos", contentId + "/" + contentName);
                        JSONObject object = new JSONObject();
                        try {
                            // If put fails, the exception is only printed and the event is still
                            // sent with the object as it stands.
                            object.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackJsonEvent(object, AnalyticsGA.EVENT_TYPE, 1);
                        resetRating();
                        durationView.setText(contentDuration);
                        // Title and genre keep their previous text unless the new value is
                        // non-empty. durationView is set unconditionally above.
                        if (contentName != null && contentName.length() > 0) {
                            titleView.setText(contentName);
                        }
                        if (contentGenre != null && contentGenre.length() > 0) {
                            genreTextView.setText(contentGenre);
                        }
                        // The player is rebuilt only when a surface exists. The order is stop,
                        // prepare, then reset progress and flags, and only after that is the
                        // preview swapped for the player.
                        if (surfaceView != null) {
                            stopPlayback();
                            preparePlayer();
                            resetProgress();
                            resetPlaybackFlags();
                            resetReplayState();
                            previewLayout.setVisibility(View.GONE);
                            playerLayout.setVisibility(View.VISIBLE);
                            videoContainer.setVisibility(View.VISIBLE);
                        }
                        updateContentViews();
                        updateDetails();
                        if (Common.isNetworkAvailable(VideoDetailExoActivity.this)) {
                            // The similar list comes from the network when it is available, and
                            // from offline data otherwise.
                            loadSimilarVideos();
                        } else {
                            loadOfflineSimilarVideos();
                        }
                        scrollView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the block above threw part way, in which case contentName may
                    // still hold the previous item's name.
                    if (canUpdateHistory() && Common.isNotEmpty(contentName)) {
                        updateHistory();
                    }
                }
            } else {
                Toast.makeText(context, "Processing download....", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            long totalDuration = getPlayerDuration();
            long currentDuration = getPlayerPosition();

            // Displaying Total Duration time
            elapsedText.setText("" + Utilities.formatTime(totalDuration));
            // Displaying time completed playing
            mTimeLabel.setText("" + Utilities.formatTime(currentDuration));

            // Updating progress bar
            int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
            progressSeekBar.setProgress(progress);
            // Reschedules itself every 100 ms, so the labels and seek bar keep updating until this
            // runnable is removed from responseHandler.
            responseHandler.postDelayed(this, 100L);
        }
    };

    private Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            controlsLayout.setVisibility(View.INVISIBLE);
            forwardButton.setVisibility(View.GONE);
            aspectButton.setVisibility(View.GONE);
            rewindButton.setVisibility(View.GONE);
            // getTag() must not be null here. The rotate-lock button is hidden only while its tag
            // reads "rotatelock", with case ignored.
            if (rotateLockButton.getTag().toString().equalsIgnoreCase("rotatelock")) {
                rotateLockButton.setVisibility(View.GONE);
            }

            boolean isPlayerWindowShown = isFullscreen;
            hideOverlayControls();
        }
    };

    // Updates the player seek bar and remembers the stream volume for each progress value
    private Runnable volumeTimeUpdater = new Runnable() {
        @Override
        public void run() {
            if (surfaceView.isShown()) {
                thumbnailView.setVisibility(View.GONE);
            }
            long totalDuration = getPlayerDuration();
            long currentDuration = getPlayerPosition();

            // Displaying Total Duration time
            elapsedText.setText("" + Utilities.formatTime(totalDuration));
            // Displaying time completed playing
            mTimeLabel.setText("" + Utilities.formatTime(currentDuration));

            // Updating progress bar
            int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
            new StringBuilder("progres: ").append(progress).append(" ")
                    .append(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Keeps one entry per progress value, so a later tick at the same progress replaces
            // the volume stored earlier.
            integerCache.put(progress, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            mediaControllerSeekBar.setProgress(progress);
            // Uses the same 100 ms self-rescheduling loop as timeUpdater, so stopping it needs
            // removeCallbacks on responseHandler.
            responseHandler.postDelayed(this, 100L);
        }
    };

    private Runnable saveProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // viewCount is persisted first, so the stored count is current before the browse
            // record and the close intent go out.
            SharedPrefUtils.putInt(VideoDetailExoActivity.this, getResources().getString(R.string.userviewssharedprefString), viewCount);

            requestStoreDetails(getResources().getString(R.string.typebrowseNotPlayed));
            getCloseAppIntent();
        }
    };
    private float mVolumeThreshold = 40.0F;
    private float mBrightnessThreshold = 40.0F;
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;
    int touchStartVolume = 0;
    int touchStartBrightness = 0;
    float brightnessStep = 0.1F;
    int maxVolume = 0;
    int mBrightnessIndex = 0;
    private boolean isVolumeGesture = false;
    private boolean isBrightnessGesture = false;
}
