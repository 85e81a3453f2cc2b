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
import android.os.Build;
import android.app.Activity;
import android.os.Bundle;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.obmevel.data.AccesData;
import com.obmevel.net.DataLoader;
import com.obmevel.net.FetchContentDetail;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import org.json.JSONArray;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import com.obmevel.data.MDP;
import java.util.Iterator;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import com.google.android.gcm.GCMRegistrar;
import com.obmevel.view.StartupScreen;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import android.app.NotificationManager;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.Window;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.DownloadUtils;
import fr.maxcom.libmedia.Licensing;
import android.widget.ListAdapter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.video.VideoListener;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.UUID;
import javax.crypto.NoSuchPaddingException;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.HorizontalScrollView;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import android.view.Gravity;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.obmevel.utils.MDPParser;
import com.obmevel.utils.NetworkUtil;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.google.common.hash.Hashing;
import com.obmevel.data.AdsGenre;
import com.obmevel.data.AdsViewCount;
import com.obmevel.event.EventViewCounter;
import java.nio.charset.Charset;
import java.util.HashSet;
import org.greenrobot.eventbus.EventBus;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.obmevel.event.EventFromDownloadsAdapter;
import org.greenrobot.eventbus.Subscribe;

/**
 * Detail screen for one video: an inline player with gesture, lock and skip controls, a sliding
 * drawer listing downloads, and a rating dialog. The activity is itself the listener for the
 * player, gestures, lists, seek bars and scroll view, so those callbacks all arrive on this
 * instance.
 */
@SuppressWarnings("ALL")
@SuppressLint({"ClickableViewAccessibility"})
public class VideoDetailExoActivity extends BaseActivity implements
        GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
        ObservableScrollViewCallbacks, ExoPlayer.EventListener, VideoListener, AdapterCallback, DownloadsAdapter.onDeleteClicked {

    /**
     * Posted on hideHandler with a delay. Removing it and posting it again restarts the countdown.
     */
    private Runnable controlsRunnable = new Runnable() {
        @Override
        public void run() {
            startEndSlateTimer();
        }
    };

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing activity.
     */
    public class videoMetaData {
        public String id, firstValue, duration, fourthValue;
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
    private static Handler scrollHandler = new Handler();
    private static Handler hideHandler = new Handler();
    private static Handler delayHandler = new Handler();
    AsyncHttpClient httpClient;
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
    private TextView similarOneDurationText;
    private RelativeLayout shareLayout;
    private RelativeLayout commentLayout;
    private ImageView likeImage;
    private ImageView dislikeImage;
    private TextView likeCountText;
    private boolean isLiked;
    private TextView dislikeCountText;
    private ImageView similarOneImage;
    private ImageView similarTwoImage;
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
    private TextView similarOneTitleText;
    private TextView similarTwoGenre;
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
    private RelativeLayout similarOneLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout messageLayout;
    private Utilities utilities;
    private String operatorName;
    private boolean isPrepared;
    private Toolbar toolbar;
    RelativeLayout contentLayout;
    private LinearLayout adSkipLayout;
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
    private ImageView similarOnePlayImage;
    private ImageView similarTwoPlayImage;
    private ImageView aspectButton;
    private Menu menu;
    private GestureDetectorCompat gestureDetector;
    private int displayOrientation;
    public ProcessResponseHandler processResponseHandler;
    SharedPreferences preferences;
    DownloadsAdapter downloadsAdapter;
    public LinearLayout downloadOptionsLayout;
    RelativeLayout downloadProgressLayout;
    SharedPreferences commentPrefs;
    String instanceString = "";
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
    private boolean isFirstLaunch = true;
    private String errorServiceId = null;
    private boolean isProcessingDownload = false;
    private String errorMessage = null;
    boolean isContentIdEmpty = false;
    private boolean isReminderSet = false;
    private List<HashMap<String, String>> contentDetails = null;
    private List<HashMap<String, String>> sharedItems = null;
    public boolean hasStoragePermissionGranted = false;
    ArrayList<String> adUrls = null;
    ArrayList<EndSlateAd> endSlateAds = null;
    private ArrayList<SearchData> searchResults = null;
    private String currentSource = null;
    private String currentQuality = null;
    private boolean isEndSlateShown = false;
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
            cancelEndSlateTimer();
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
            controlsLayout2.setVisibility(View.INVISIBLE);
            dismissPreviewDialog();
            closeButton.setVisibility(View.INVISIBLE);
            cancelEndSlateTimer();
            exitPlayerView();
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
                    if (lastContentId != null && !TextUtils.isEmpty(lastContentId)) {
                        requestStoreDetails(getResources().getString(R.string.typebrowseNotPlayed));
                    }
                    Map<String, List<HashMap<String, String>>> section = genreAdapter.getCachedPage(row);
                    String sectionTitle = genreAdapter.getSectionName(row);
                    try {
                        List<HashMap<String, String>> items = section.get(sectionTitle);
                        contentId = Utils.stripPrefixLetter(items.get(col).get("contentid"));
                        // An empty id does not abort the switch: the flag is set and the remaining
                        // steps still run.
                        if (TextUtils.isEmpty(contentId)) {
                            isContentIdEmpty = true;
                        } else {
                            isContentIdEmpty = false;
                        }
                        if (Common.isNetworkConnected(VideoDetailExoActivity.this)) {
                            loadSimilarVideosInit();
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
                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                        JSONObject object = new JSONObject();
                        try {
                            // If put fails, the exception is only printed and the event is still
                            // sent with the object as it stands.
                            object.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(object, AnalyticsGA.videoPlayerCategory, 1);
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
                            contentLayout3.setVisibility(View.GONE);
                            playerContainer2.setVisibility(View.VISIBLE);
                            playerContainer.setVisibility(View.VISIBLE);
                        }
                        updateContentViews();
                        updateDetails();
                        if (Common.isNetworkConnected(VideoDetailExoActivity.this)) {
                            // The similar list comes from the network when it is available, and
                            // from offline data otherwise.
                            loadSimilarVideos();
                        } else {
                            hideSimilarVideosIfEmpty();
                        }
                        scrollView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the block above threw part way, in which case contentName may
                    // still hold the previous item's name.
                    if (isDownloadCompleted() && !TextUtils.isEmpty(contentName)) {
                        initPlayer();
                    }
                }
            } else {
                Toast.makeText(appContext, "Processing download....", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            long totalDuration = getPlayerDuration();
            long currentDuration = getPlayerPosition();

            // Displaying Total Duration time
            elapsedText.setText("" + Utilities.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            mTimeLabel.setText("" + Utilities.milliSecondsToTimer(currentDuration));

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
            forwardButton2.setVisibility(View.GONE);
            aspectButton.setVisibility(View.GONE);
            mRewindButton.setVisibility(View.GONE);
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
            elapsedText.setText("" + Utilities.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            mTimeLabel.setText("" + Utilities.milliSecondsToTimer(currentDuration));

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
            refreshDownloadButton();
        }
    };
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;
    int touchStartVolume = 0;
    int touchStartBrightness = 0;
    float brightnessStep = 0.1F;
    int maxVolume = 0;
    private boolean isVolumeGesture = false;
    private boolean isBrightnessGesture = false;
    private static Handler playbackHandler;
    /**
     * Handler() binds to the Looper of the thread that first initializes this class. That thread
     * must have a Looper.
     */
    private static Handler adHandler = new Handler();
    String downloadFileName;
    private RelativeLayout adLayout;
    Context appContext;
    private HashMap<String, List<ContentData>> contentListsByService = new HashMap<String, List<ContentData>>();
    private HashMap<String, ContentData> contentByService = new HashMap<String, ContentData>();
    private List<BaseFragment> allFragmentsData = null;
    List<HashMap<String, String>> suggestedVideoMaps = new ArrayList<HashMap<String, String>>();
    private boolean contentLoaded = false;
    private boolean wasPlaying = false;

    private final Runnable hideOverlayTask = new Runnable() {
        @Override
        public void run() {
            // The ad layout is hidden only while it is visible. The detail panel is hidden on
            // every run.
            if (adLayout != null && adLayout.getVisibility() == View.VISIBLE)
                Utils.slideViewUp(adCount, adLayout);
            VideoDetailExoActivity.clearAdLayout(VideoDetailExoActivity.this);
        }
    };

    // Shows the remaining ad time while an ad is playing
    private Runnable adDurationTask = new Runnable() {
        @Override
        public void run() {
            // Updates stop once the player is not ready. Otherwise the countdown is refreshed
            // every 100 ms.
            if (!isPlayerReady) {
                hideBottomLayout();
            } else {
                long milliSecondsToSeconds = Utilities.getSecondsOfMinute(getPlayerPosition());
                // The remaining time is the difference of the two second counts. When it is zero
                // or less, the text is left unchanged but polling goes on.
                long milliSecondsToSecond = Utilities.getSecondsOfMinute(getPlayerDuration()) - milliSecondsToSeconds;
                if (milliSecondsToSecond > 0) {
                    adSkipLayout.setVisibility(View.VISIBLE);
                    adDurationText.setText(appContext.getResources().getString(R.string.ad_duration) + milliSecondsToSecond + " sec");
                }
                adHandler.postDelayed(adDurationTask, 100);
            }
        }
    };

    // Ends playback when no more than four seconds of content remain
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (wasPlaying) {
                // Integer division drops the milliseconds, so 56,900 ms of 60,000 ms gives 56 of
                // 60 seconds, leaves 4, and ends playback.
                long milliSecondsToSeconds = getPlayerPosition() / 1000;
                long totalDuration = getPlayerDuration() / 1000;

                long remainingDurationInSec = totalDuration - milliSecondsToSeconds;
                // The zero checks stop this from firing before the player reports a position and a
                // duration.
                if ((remainingDurationInSec <= 4) && (milliSecondsToSeconds != 0) && (totalDuration != 0) && surfaceView != null && isPlayerPlaying()) {
                    showEndslateAd();
                    mediaControllerSeekBar.setProgress(100);
                    VideoDetailExoActivity.markContentLoaded(VideoDetailExoActivity.this);
                } else {
                    // Polls every 150 ms until the end condition is met; after that the task is
                    // not posted again.
                    responseHandler.postDelayed(this, 150);
                }
            } else {
                responseHandler.postDelayed(this, 150);
            }
        }
    };
    private boolean isActive = true;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a full loss or a full gain is handled. Transient losses fall to the default
            // case and are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlayerPlaying()) {
                        closePlayer();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Playback resumes only if it had been playing or the player is ready, so a
                    // gain never starts content that was never loaded.
                    if (!isPlayerPlaying() && (wasPlaying || isPlayerReady)) {
                        startPlayback();
                    }
                    break;
                default:
                    break;
            }
        }
    };
	private String savedRating;
	private String viewCountText;
	SharedPreferences prefs;
	RelativeLayout popupLayout;
	String basePath = "";
	private String partnerNetwork = null;
	private String headerTimeStamp = null;
	private boolean isEnded = false;
	private boolean hasMorePages = true;
	boolean isFullScreen_new = false;
	List<HashMap<String, String>> allSimileritems = new ArrayList<>();
	int counter = 0;
    String selectedContentRating;
    int currentIndex;
    String sourceFrom;
    private boolean isRated;
    private RelativeLayout playerContainer;
    PopupWindow qualityPopup;
    public ProcessResponseHandler processHandler;
    String videoQuality = "";
    private String contentType = null;
    boolean isFromDownloads = false;
    public boolean adsPlayed = false;
    private boolean downloadStarted = false;
    private boolean isPlayingVideo = false;
    private boolean isShowingNext = false;
    String selectedLink = null;
    int maxIndex = 0;
    int brightnessIndex = 0;

    int pendingIndex = 0;
    public RelativeLayout contentLayout3;
    private String analyticsCategory, subscriptionFlag;
    private String browseType;
    private int gestureMode;
    private boolean hasStarted = false;
    private int playbackOffset = 0;
    private RelativeLayout playerContainer2;
    private TextView infoTextView;
    boolean isCompleted = false;
    /**
     * These static handlers and managers outlive any one instance. Each onCreate replaces them, so
     * they always refer to the most recently created screen.
     */
    private static Handler backgroundHandler;
    private RelativeLayout similarContentLayout;
    private RelativeLayout similarTwoLayout;
    private TextView similarTwoDurationText;
    private TextView anchorView;
    private LinearLayout mDetailFieldsLayout;
    private TextView downloadsTitleView;
    private TextView similarOneGenre;
    private TextView similarTwoTitleText;
    private int bufferingLayout2;
    int currentIndex2;
    private LinearLayout controlsLayout2;
    private RelativeLayout controlsLayout3;
    private TextView playerTitleText;
    View anchorView2;
    private LinearLayout controllersLayout;
    private RelativeLayout contentLayout2;
    private ImageView mOverlayIcon;
    private ListView playerListView;
    private TextView cancelButton;
    TextView ratingFeedbackText;
    private ProgressBar loadingSpinner;
    private LinearLayout headerLayout;
    private TextView brightnessValueText;
    private TextView lengthText;
    private TextView mSeekText;
    private ImageView lowQualityIcon;
    private ImageView fullscreenToggle;
    private ListView genreList;
    private TextView noResultsText;
    private RelativeLayout resultsLayout;
    private ProgressBar pageProgress;
    private View divider;
    private LinearLayout backgroundLayout;
    boolean isLoggedIn;
    private ImageView forwardButton2;
    private ImageView mRewindButton;
    private Menu optionsMenu;
    public LinearLayout downloadLayout;
    SharedPreferences settingsPrefs;
    String contentDownloadLink = "";
    private boolean isLandscape = false;
    private WindowManager.LayoutParams savedWindowParams = null;
    private int lastPosition = 0;
    private boolean isAutoPlay = true;
    private String mContentId = null;
    boolean fromDownloads = false;
    private List<HashMap<String, String>> oneServiceTypeContents = null;
    private List<HashMap<String, String>> noDownloadContents = null;
    private List<HashMap<String, String>> moreServiceContents = null;
    public boolean autoPlay = false;
    List<HashMap<String, String>> contentItems = new ArrayList<>();
    /**
     * While false, the 30-second skip buttons act. The replay handler sets it true on the
     * startVideoPlayback path and false on the playLocalVideo path.
     */
    private boolean isPlayerReady = false;
    String playUrl = null;
    boolean isFirstLoad = true;
    boolean isStopped = false;
    /**
     * True while the player controls are unlocked. The lock toggle flips it after acting on the
     * old value, and play/pause, skip and rotate-lock only act while it is true.
     */
    private boolean isAudioOnly = true;
    /**
     * Set true together with isAdPlaying when the controls are locked. While true, the rotate-lock
     * button ignores taps.
     */
    boolean isBuffering2 = false;
    int startPosition = 0;
    int startLevel = 0;
    public String accountName;

    public String accountId;
    List<HashMap<String, String>> menuList = new ArrayList<>();

    String loadedUrl = null;


    int density = 0;
    float stepSize = 0.1F;
    private List<Map<String, List<HashMap<String, String>>>> groupedResults = new ArrayList<>();
    private Map<String, String> adapterExtras = new HashMap<>();

    private List<HashMap<String, String>> similarCache = new ArrayList<>();

    private static Handler scrollHandler1 = new Handler();
    private Configuration configuration;
    private String endslateAdId = null;
    private List<HashMap<String, String>> recentItems = new ArrayList<>();
    String contentRating2;
    private String downloadRefId2;
    private String endslateDescription = null;
    boolean isOfflinePlayback;
    private boolean isLiveStream = false;
    boolean isFullScreen = false;

    private Runnable fullscreenRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleAutoHide();
        }
    };

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            startEndSlateTimer();
        }
    };
    public LinearLayout detailsContainer;
    int currentVolume;
    /**
     * Configs of the downloaded contents.
     */
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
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
    /**
     * This index is kept within 0..100.
     */
    int mBrightnessIndex = 0;

    // Seek step (ms) for the forward button
    private int controlsTimeoutMs = 5000;
    // Seek step (ms) for the rewind button
    private int hideDelayMs = 5000;

    /**
     * Reset to zero together with resumePosition on every new selection.
     */
    private int retryCount = 0;
    /**
     * Maps raw content ids, before prefix stripping, to access URLs.
     */
    private HashMap<String, String> contentIdMap = new HashMap<String, String>();
    boolean controlsEnabled = true;

    /**
     * While true, every play, download and share tap on the player buttons only shows a wait
     * message.
     */
    private boolean downloadInProgress = false;
    /**
     * Gates only the forward seek. Rewind works regardless.
     */
    private boolean isReplayable = false;
    float lastTouchX = 0.0F;
    float lastTouchY = 0.0F;
    int swipeDistanceX = 0;
    int swipeDistanceY = 0;
    float swipeStep = 0.1F;
    int swipeStartValue = 0;
    int swipeMaxValue = 0;

    /**
     * These handlers are static, so they are shared by every instance of the activity. Each
     * runnable is removed before it is posted again, or when it is cancelled.
     */
    private static Handler handler;
    private static Handler auxHandler;
    private static int videoPercentage = 30;
    private static Handler taskHandler = new Handler();
    private static Handler autoHideHandler = new Handler();
    private ImageView shareView;
    private ImageView optionsView;
    private String contentUrl;
    private String thumbnailUrl;
    String categoryName;
    String subCategoryName;
    String language;
    private CountDownTimer endSlateTimer;
    public String videoUrl;
    public String videoPath;
    private int watchedPercent;
    private int resumePosition = 0;
    private boolean isLoop = false;
    private String adId = null;
    private String adName = null;
    private String adDuration = null;
    boolean isPlayerClosed = false;
    private boolean isVideoPlayed = false;
    private boolean isViewCounted = false;
    int spareIndex = 0;
    private boolean wasAudible = true;

    static void showDownloads(VideoDetailExoActivity activity) {
        activity.downloadTitleText.setText(activity.getResources().getText(R.string.my_downloads));
        if (activity.downloadsListView != null && activity.downloadConfigs != null) {
            activity.downloadsAdapter = new DownloadsAdapter(activity, activity, DownloadsAdapter.prepareItems(activity.downloadConfigs),
                    new VideoDetailExoActivity$21(activity), activity);
            activity.downloadsListView.setAdapter(activity.downloadsAdapter);
        }
        // If several configs need downloading, the last one wins, because later matches overwrite
        // the URL and file name. If none match, the fields keep their earlier values.
        if (activity.downloadConfigs != null) {
            for (int i = 0; i < activity.downloadConfigs.size(); i++) {
                if (activity.downloadConfigs.get(i).needtoDownload) {
                    activity.contentAccessUrl = activity.downloadConfigs.get(i).contentAccessUrl;
                    activity.downloadFileName = Utils.stripPrefixLetter(activity.downloadConfigs.get(i).contentId);
                }
            }
        }
    }

    static void showSuggestedVideos(VideoDetailExoActivity activity) {
        activity.downloadTitleText.setText(activity.getResources().getText(R.string.suggested_videos));
        for (int i = 0; i < activity.serviceFragments.size(); i++) {
            // Only fragments whose service type id equals "51", ignoring case, count as
            // suggestions.
            if (activity.serviceFragments.get(i).serviceTypeId.equalsIgnoreCase("51")) {
                activity.activeServiceFragments.add(activity.serviceFragments.get(i));
            }
        }
        List<ServiceFragment> suggestedFragments = activity.activeServiceFragments;
        List<String> addedContentIds = new ArrayList<String>();
        List<ContentData> contentList = new ArrayList<ContentData>();
        // The suggestion list is rebuilt only when no results are already held; otherwise the
        // existing results are shown again.
        if (activity.pagedResults == null || activity.pagedResults.size() <= 0) {
            // pagedResults is created only when fragment data is present; the maps below are added
            // to it.
            if (activity.allFragmentsData != null && activity.allFragmentsData.size() > 0) {
                activity.pagedResults = new ArrayList<HashMap<String, String>>();
            }
            if (activity.allFragmentsData != null && activity.allFragmentsData.size() > 0) {
                Common.parseFragments(activity.allFragmentsData, activity.contentByService, activity.contentListsByService,
                        activity.serviceTypeList, true, false, activity.serviceIdList);
            }
            // Gather the content of every matching service
            for (int i = 0; i < suggestedFragments.size(); i++) {
                // These fields are overwritten for every matching fragment, so after the loop they
                // hold the last fragment's values, and every map built below gets that fragment's
                // service type name and id.
                activity.serviceIdList = suggestedFragments.get(i).serviceIdName;
                activity.serviceNameList = suggestedFragments.get(i).serviceTypeName;
                activity.serviceTypeList = suggestedFragments.get(i).serviceTypeId;
                // The first non-empty list is used as is, not copied, so later addAll calls append
                // into the list stored in contentListsByService for that service.
                if (contentList != null && contentList.size() > 0) {
                    if (activity.contentListsByService.get(activity.serviceIdList) != null) {
                        contentList.addAll(activity.contentListsByService.get(activity.serviceIdList));
                    }
                } else if (activity.contentListsByService.get(activity.serviceIdList) != null) {
                    contentList = activity.contentListsByService.get(activity.serviceIdList);
                }
            }
        }
        if (contentList != null && contentList.size() > 0) {
            for (ContentData data : contentList) {
                // Duplicates are dropped by ContentID and the first occurrence is kept.
                if (!addedContentIds.contains(data.ContentID)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("serviceName", activity.serviceNameList);
                    map.put("contentname", data.contentName);
                    map.put("contentduration", data.length);
                    map.put("contentdescription", data.ContentDesc);
                    map.put("servicetypeId", activity.serviceTypeList);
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
                    activity.pagedResults.add(map);
                    addedContentIds.add(data.ContentID);
                }
            }
        }
        // This shares the same list as pagedResults, so it can be null when nothing was built.
        activity.suggestedVideoMaps = activity.pagedResults;
        if (activity.suggestedVideoMaps != null && activity.suggestedVideoMaps.size() > 0) {
            activity.noDownloadsAdapter = new NoDownloadsAdapter(activity.appContext, activity.suggestedVideoMaps,
                    new VideoDetailExoActivity$20(activity));
            if (activity.downloadsListView != null && activity.suggestedVideoMaps != null) {
                activity.downloadsListView.setAdapter(activity.noDownloadsAdapter);
            }
        }
    }

    static void showContentLayout(VideoDetailExoActivity activity) {
        activity.contentLayout.setVisibility(View.VISIBLE);
        // Below API 14 only the visibility changes and the runnable is not posted.
        if (Build.VERSION.SDK_INT >= 14) {
            activity.runOnUiThread(new VideoDetailExoActivity$55(activity));
        }
    }

    /**
     * Always returns true.
     */
    static boolean markContentLoaded(VideoDetailExoActivity activity) {
        activity.contentLoaded = true;
        return true;
    }

    /**
     * Always returns true.
     */
    static boolean markDataReady(VideoDetailExoActivity activity) {
        activity.isDataReady = true;
        return true;
    }

	// Handles similar videos, content details, views and partner responses.
	static void handleDataResponse(VideoDetailExoActivity activity, Message message) {
		int hasMetaData = 0;
		// Once the activity is finishing or gone the message is dropped, so the loading layout
		// stays as it was.
		if (Utils.isActivityAlive(activity.appContext)) {
			Bundle data = message.getData();
			// Only replies with result -1 and a non-null payload are handled. All others are
			// ignored without feedback.
			if (data.getInt("result") == -1 && data.getString("data") != null) {
				String string = data.getString("data");
				// The "type" extra is read as a DataType ordinal, so the sender and this lookup
				// depend on the enum's declaration order. A value outside the range throws
				// ArrayIndexOutOfBoundsException, and a missing extra reads as 0, which is the
				// first constant.
				DataLoader.DataType type = DataLoader.DataType.values()[data.getInt("type")];
				switch (type) {
					case similarVideos:
						activity.loadingLayout.setVisibility(View.GONE);
						if (string != null && string.length() > 0) {
							ArrayList<DownloadsConfig> list = new ArrayList<>();
							try {
								JSONObject object = JSONObjectInstrumentation.init(string);
								// A missing pageNo or totalPages counts as 0, so a reply with
								// neither is treated as the last page. For example, pageNo 2 of
								// totalPages 5 keeps paging, while 5 of 5 ends it. isEnded and
								// hasMorePages are always set to opposite values.
								if ((object.has("pageNo") ? object.getInt("pageNo") : 0)
										!= (object.has("totalPages") ? object.getInt("totalPages") : 0)) {
									activity.isEnded = false;
									activity.hasMorePages = true;
								} else {
									activity.isEnded = true;
									activity.hasMorePages = false;
								}
								// A break inside the try still exits the whole case, so
								// showSimilarVideos is not reached.
								if (object.optJSONArray("results") == null) {
									activity.hideSimilarVideosIfEmpty();
									break;
								}
								JSONArray jsonArray = object.getJSONArray("results");
								if (jsonArray == null || jsonArray.length() <= 0) {
									activity.hideSimilarVideosIfEmpty();
									break;
								}
								activity.resultsLayout.setVisibility(View.VISIBLE);
								activity.noResultsText.setVisibility(View.VISIBLE);
								for (int index = 0; index < jsonArray.length(); index++) {
									DownloadsConfig config = new DownloadsConfig();
									JSONObject item = jsonArray.getJSONObject(index);
									JSONObject service = item.getJSONObject("ServiceFrag")
											.getJSONObject("Service");
									JSONObject serviceType = service.getJSONObject("ServiceType");
									config.contentServiceIdTypeName = serviceType.getString("serviceTypeName");
									config.contentServiceIdType = serviceType.getString("content");
									config.contentServiceIdName = service.getString("id");
									config.contentPreviewUrl = item.getJSONObject("PreviewFrag")
											.getJSONObject("PreviewData").getJSONObject("Picture")
											.getString("PictureURI");
									JSONObject content = item.getJSONObject("ContentFrag")
											.getJSONObject("Content");
									config.contentId = Utils.stripPrefixLetter(content.getString("id"));
									config.contentName = content.getString("Name");
									config.contentDescription = content.getString("Description");
									config.contentDuration = content.getString("Length");
									config.validFrom = content.getString("validFrom");
									config.validTo = content.getString("validTo");
									config.contentLength = content.getJSONObject("PrivateExt")
											.getString("Contentlength");
									JSONObject genreList = content.getJSONObject("GenreList");
									// "Genre" may be a single object or an array. For an array,
									// only the first entry's content is used.
									config.contentGenre = genreList.get("Genre") instanceof JSONArray
											? genreList.getJSONArray("Genre").getJSONObject(0).getString("content")
											: genreList.getJSONObject("Genre").getString("content");
									JSONArray accessFrags = item.getJSONArray("AccessFrag");
									ArrayList<AccesData> accessList = new ArrayList<>();
									for (int accessIndex = 0; accessIndex < accessFrags.length(); accessIndex++) {
										JSONObject accessFrag = accessFrags.getJSONObject(accessIndex);
										AccesData accesData = new AccesData();
										JSONObject access = accessFrag.getJSONObject("Access");
										JSONObject accessType = access.getJSONObject("AccessType");
										JSONObject privateExt = access.getJSONObject("PrivateExt");
										JSONObject delivery = accessType.getJSONObject("UnicastServiceDelivery");
										int deliveryType = delivery.getInt("type");
										accesData.setAcessUrl(delivery.getString("AccessServerURL"));
										String contentSize = null;
										if (privateExt.has("Content")) {
											contentSize = ((JSONObject) privateExt.get("Content")).getString("length");
										}
										accesData.setContentSize(contentSize);
										accesData.setBandwidthParameter(access.getString("BandwidthRequirement"));
										// Keep only the stream type that fits the device's API level
										if (Build.VERSION.SDK_INT >= 19 && deliveryType == 413) {
											accessList.add(accesData);
										} else if (Build.VERSION.SDK_INT < 19 && deliveryType == 128) {
											accessList.add(accesData);
										}
									}
									// Each recognised bandwidth fills its own link, but
									// contentAccessUrl is overwritten every time, so it ends up as
									// the last matching entry in list order. For entries "1000"
									// then "200", it holds the "200" URL. Any other bandwidth
									// value is ignored, and with no match contentAccessUrl is left
									// unset.
									for (int accessIndex = 0; accessIndex < accessList.size(); accessIndex++) {
										AccesData accesData = accessList.get(accessIndex);
										if (accesData.getBandwidthParameter().equals("200")) {
											config.contentAccessUrl = accesData.getAcessUrl();
											config.lowLink = accesData.getAcessUrl();
											config.lowlinkContentSize = accesData.getContentSize();
										} else if (accesData.getBandwidthParameter().equals("600")) {
											config.contentAccessUrl = accesData.getAcessUrl();
											config.mediumLink = accesData.getAcessUrl();
											config.mediumlinkContentSize = accesData.getContentSize();
										} else if (accesData.getBandwidthParameter().equals("1000")) {
											config.contentAccessUrl = accesData.getAcessUrl();
											config.highLink = accesData.getAcessUrl();
											config.highlinkContentSize = accesData.getContentSize();
										}
									}
									list.add(config);
								}
							} catch (JSONException e) {
								new StringBuilder("initSimilarVideos: ").append(e);
								e.printStackTrace();
							}
							// An empty list neither shows nor hides the similar section, so it
							// keeps whatever state it had before.
							if (list.size() != 0) {
								activity.showSimilarVideos(list);
							}
							break;
						}
						activity.hideSimilarVideosIfEmpty();
						break;
					case contentDetails:
						if (string != null && string.length() > 0) {
							try {
								JSONObject object = JSONObjectInstrumentation.init(string);
								FetchContentDetail.class.getSimpleName();
								new StringBuilder("aid ")
										.append(!(object instanceof JSONObject) ? object.toString()
										: JSONObjectInstrumentation.toString(object));
								if (object.has("contentName")) {
									activity.titleView.setText(object.getString("contentName"));
									activity.contentName = object.getString("contentName");
								}
								if (object.has("views")) {
									activity.viewCountText = object.getString("views") + " views";
								}
								if (object.has("rating")) {
									// The value goes through Float and back to text, so "4" is
									// stored as "4.0". savedRating starts out equal to it.
									activity.contentRating = "" + Float.valueOf(object.getString("rating"));
									activity.savedRating = activity.contentRating;
								}
								activity.scrollView.setVisibility(View.VISIBLE);
								activity.metaData = activity.new videoMetaData();
								// getJSONArray throws if "fields" is missing, which skips the
								// comment handling and jumps to the catch. Only 1 to 4 entries are
								// copied. A longer array leaves hasMetaData at 0, so no metadata
								// is shown.
								JSONArray jsonArray = object.getJSONArray("fields");
								if (jsonArray != null && jsonArray.length() != 0) {
									if (jsonArray.length() == 1) {
										hasMetaData = 1;
										activity.metaData.firstValue = (String) jsonArray.get(0);
										hasMetaData = 1;
									} else if (jsonArray.length() == 2) {
										activity.metaData.firstValue = (String) jsonArray.get(0);
										activity.metaData.id = (String) jsonArray.get(1);
										hasMetaData = 1;
									} else if (jsonArray.length() == 3) {
										activity.metaData.firstValue = (String) jsonArray.get(0);
										activity.metaData.id = (String) jsonArray.get(1);
										activity.metaData.duration = (String) jsonArray.get(2);
										hasMetaData = 1;
									} else if (jsonArray.length() == 4) {
										activity.metaData.firstValue = (String) jsonArray.get(0);
										activity.metaData.id = (String) jsonArray.get(1);
										activity.metaData.duration = (String) jsonArray.get(2);
										activity.metaData.fourthValue = (String) jsonArray.get(3);
										hasMetaData = 1;
									}
								}
								if (hasMetaData != 0) {
									activity.populateDetailFields();
								}
								// This break leaves the switch, so the loading-layout hides
								// further down are skipped on this path. If only one of the two
								// keys is present, getString on the missing one throws
								// JSONException and control moves to the catch.
								if (!object.has("userName") && !object.has("comment")
										|| object.getString("userName") == null && object.getString("comment") == null) {
									break;
								}
								// org.json's getString turns a JSON null into the text "null", so
								// a literal comparison is needed to tell an absent comment from a
								// real one.
								if (!object.getString("userName").equals("null")
										&& !object.getString("comment").equals("null")) {
									// The list is recreated on every response, so it never holds
									// more than the one comment from this reply.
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
										activity.addCommentViews(activity.commentList);
									}
								}
								activity.loadingLayout.setVisibility(View.GONE);
							} catch (JSONException e) {
								e.printStackTrace();
								// hasMetaData is non-zero here only when the fields were read
								// before a later key failed.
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
					case views:
						if (string != null && string.length() > 0) {
							try {
								JSONObject object = JSONObjectInstrumentation.init(string);
								if (object.has("SUCCESS")) {
									object.getString("SUCCESS");
									// The stored retry list is emptied and rewritten only after
									// the server confirms success, so failed view requests survive
									// until then.
									activity.failedViewRequests.clear();
									Common.saveObject(activity.failedViewRequests, Muftapplication.getApplicationConfig().viewsfailListPath);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case partnerReq:
						// Three outcomes are handled here. A 200 with a body copies whichever keys
						// are present and leaves the others at their previous values. A 200
						// without a body falls back to "no" and "" with a fresh elapsed-time
						// stamp. Any other code uses the same fallback but reuses the stored
						// stamp.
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
										activity.headerTimeStamp = object.getString("timestamp");
										SharedPrefUtils.putString(activity.getApplicationContext(),
												activity.getApplicationContext().getResources()
												.getString(com.obmevel.R.string.headerTimeStamp), activity.headerTimeStamp);
									}
									if (object.has("message")) {
										object.getString("message");
									}
									activity.prefs.getBoolean(activity.getResources()
											.getString(com.obmevel.R.string.partner_cond_key), false);
									break;
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}
							}
							activity.partnerNetwork = "no";
							activity.operatorName = "";
							activity.headerTimeStamp = "" + AptvEngineUtils.getElapsedTime();
							SharedPrefUtils.putString(activity.appContext,
									activity.getResources().getString(com.obmevel.R.string.headerTimeStamp), activity.headerTimeStamp);
							SharedPrefUtils.putString(activity.appContext,
									activity.getResources().getString(com.obmevel.R.string.partner_network_cond_key),
									activity.partnerNetwork);
							SharedPrefUtils.putString(activity.appContext,
									activity.getResources().getString(com.obmevel.R.string.operatorNameForDownload),
									activity.operatorName);
							break;
						}
						activity.partnerNetwork = "no";
						activity.operatorName = "";
						// This is null when no stamp was stored before, and that null is written
						// back.
						activity.headerTimeStamp = activity.prefs.getString(activity.getApplicationContext().getResources()
								.getString(com.obmevel.R.string.headerTimeStamp), null);
						SharedPrefUtils.putString(activity.appContext,
								activity.getResources().getString(com.obmevel.R.string.headerTimeStamp), activity.headerTimeStamp);
						SharedPrefUtils.putString(activity.appContext,
								activity.getResources().getString(com.obmevel.R.string.partner_network_cond_key),
								activity.partnerNetwork);
						SharedPrefUtils.putString(activity.appContext,
								activity.getResources().getString(com.obmevel.R.string.operatorNameForDownload),
								activity.operatorName);
						break;
					default:
						break;
				}
			}
		}
	}

	// Handles views, rating and wallet update responses.
	static void handleViewsResponse(VideoDetailExoActivity activity, Message message, Context context) {
		// Unlike handleDataResponse, this handler does not check connectivity before acting.
		Bundle data = message.getData();
		if (data.getInt("result") == -1 && data.getString("data") != null) {
			String string = data.getString("data");
			DataLoader.DataType type = DataLoader.DataType.values()[data.getInt("type")];
			new StringBuilder("handleMessage-  type- ").append(type).append(" data: ").append(string);
			switch (type) {
				case views:
					if (string != null && string.length() > 0) {
						try {
							JSONObject object = JSONObjectInstrumentation.init(string);
							if (object.has("SUCCESS")) {
								object.getString("SUCCESS");
								activity.failedViewRequests.clear();
								Common.saveObject(activity.failedViewRequests, Muftapplication.getApplicationConfig().viewsfailListPath);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case rating:
					// Code 0 leaves the bar untouched, 200 keeps the user's current rating, and
					// any other code resets it to 0.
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
					if (string != null && string.length() > 0) {
						try {
							JSONObject object = JSONObjectInstrumentation.init(string);
							if (object.has("status") && "SUCCESS".equalsIgnoreCase(object.getString("status"))) {
								if (object.has("wallet")) {
									JSONObject wallet = object.getJSONObject("wallet");
									if (wallet.has("total_views")) {
										Integer.parseInt(wallet.getString("total_views"));
									}
									if (wallet.has("balance")) {
										// The value is parsed as an int before being stored as
										// text, so "0120" is saved as "120".
										int balance = Integer.parseInt(wallet.getString("balance"));
										activity.prefsEditor.putString(Common.balanceKey, String.valueOf(balance));
										activity.prefsEditor.commit();
									}
									if (wallet.has("obmevelBalance")) {
										// The parse only checks that the text is numeric. The
										// original text is what gets stored, so "12.50" stays
										// "12.50".
										Double.valueOf(wallet.getString("obmevelBalance"));
										activity.prefsEditor.putString(Common.obmevelBalanceKey, wallet.getString("obmevelBalance"));
										activity.prefsEditor.commit();
									}
									if (wallet.has("views")) {
										// Each views update is stored first, then reported to
										// analytics as one event plus the new total, and then the
										// on-screen count is refreshed.
										int viewsDone = Integer.parseInt(wallet.getString("views"));
										activity.prefsEditor.putInt(activity.getString(com.obmevel.R.string.views_done), viewsDone);
										activity.prefsEditor.commit();
										AnalyticsGA.getInstance();
										AnalyticsGA.trackVideoViews(viewsDone);
										activity.updateViewCapText();
									}
								}
								// The view-count retry set is cleared on any SUCCESS status, even
								// when the reply carries no wallet.
								activity.failedViewSet.clear();
								Common.saveObject(activity.failedViewSet, Muftapplication.getApplicationConfig().viewsCountListPath);
								if (object.has("messages") && object.getJSONArray("messages") != null) {
									JSONArray jsonArray = object.getJSONArray("messages");
									for (int index = 0; index < jsonArray.length(); index++) {
										JSONObject messageObject = (JSONObject) jsonArray.get(index);
										// context must be an Activity, or this cast throws.
										// Messages are skipped once that activity is finishing.
										if (messageObject.has("message") && !((Activity) context).isFinishing()) {
											Utils.showClosingAlert(context, messageObject.getString("message"), false);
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

    /**
     * Queues the current content for download and starts the first pending entry. It needs a
     * non-null sourceFrom, detailsDrawer and prefs on the activity. mdp supplies the access, audio
     * and video URLs and the keyset.
     */
    static void startDownload(final VideoDetailExoActivity activity, String contentProfile, MDP mdp) {
        if (!Common.isExternalStorageMounted()) {
            Utils.showClosingAlert(activity.appContext, "Inner space Not Available", false);
            // Out of storage: the download button is shown again (VISIBLE) and the progress view
            // is removed (GONE).
            activity.downloadLayout.setVisibility(View.VISIBLE);
            activity.downloadProgressLayout.setVisibility(View.GONE);
        } else {
            // The flag is set here and never cleared in this method.
            if (!activity.downloadStarted) {
                activity.downloadStarted = true;
            }
            if (activity.contentAccessUrl != null && activity.contentAccessUrl.endsWith(".mpd")) {
                // When the stored count under free_downloads_cnt_key is 0 and the session holds
                // nonopartnernip, the host part of the URL is swapped for it. Path and query stay
                // as they were.
                if (activity.prefs.getInt(activity.getResources().getString(com.obmevel.R.string.free_downloads_cnt_key), 0)
                        == 0) {
                    Uri uri = Uri.parse(activity.contentAccessUrl);
                    if (sessionData.getInstance().nonopartnernip != null) {
                        activity.contentAccessUrl = activity.contentAccessUrl.replace(uri.getAuthority(), sessionData.getInstance().nonopartnernip);
                    }
                }
                if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                    // readObject may give back a list that is null or empty. Both cases count as
                    // "not found", and null is handled when the new entry is added.
                    activity.downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                    List<DownloadsConfig> downloads = activity.downloadConfigs;
                    String currentId = activity.contentId;
                    int found;
                    if (downloads != null && downloads.size() > 0) {
                        int index = 0;
                        while (true) {
                            if (index >= downloads.size()) {
                                found = 0;
                                break;
                            }
                            if (downloads.get(index).contentId.equals(currentId)) {
                                found = 1;
                                break;
                            }
                            index++;
                        }
                    } else {
                        found = 0;
                    }
                    // Matching uses case-sensitive equals, but removal below uses
                    // equalsIgnoreCase, so a hit removes every entry whose id differs only in
                    // case. The stored file for contentName is deleted first, so a re-download
                    // replaces the old copy.
                    if (found != 0) {
                        Common.deleteVideoFolder(activity.appContext, activity.contentName);
                        Iterator<DownloadsConfig> iterator = activity.downloadConfigs.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().contentId.equalsIgnoreCase(activity.contentId)) {
                                iterator.remove();
                            }
                        }
                    }
                    // A new entry always starts as "downloadingStarting" with needtoDownload true
                    // and no like, rating or expiry. The stream URLs and keyset come from mdp, not
                    // from the activity.
                    DownloadsConfig config = new DownloadsConfig();
                    config.contentId = Utils.stripPrefixLetter(activity.contentId);
                    config.contentName = activity.contentName;
                    config.lowlinkContentSize = activity.lowLinkContentSize;
                    config.mediumlinkContentSize = activity.mediumLinkContentSize;
                    config.highlinkContentSize = activity.highLinkContentSize;
                    config.lowLink = activity.lowLink;
                    config.mediumLink = activity.mediumLink;
                    config.highLink = activity.highLink;
                    config.contentDuration = activity.contentDuration;
                    config.contentviews = activity.viewCountText;
                    config.contentPreviewUrl = activity.previewUrl;
                    config.contentrating = activity.contentRating;
                    config.contentdownloadrefid = activity.downloadRefId;
                    config.contentAccessUrl = mdp.contentAccessUrl;
                    config.audioURL = mdp.getAudioURL();
                    config.videoURL = mdp.getVideoURL();
                    config.keysetId = mdp.keySet;
                    config.contentServiceIdName = activity.serviceIdName;
                    config.contentDescription = activity.contentDescription;
                    config.contentServiceIdType = activity.serviceTypeId;
                    config.contentServiceIdTypeName = activity.serviceName;
                    config.contentDownloadStatus = "downloadingStarting";
                    config.contentGenre = activity.contentGenre;
                    config.contentLength = activity.contentLength;
                    config.serSentReq = false;
                    config.needtoDownload = true;
                    config.validFrom = activity.validFrom;
                    config.validTo = activity.validTo;
                    // The session timestamp is captured at queue time, as a string.
                    config.contentDownloadheaderTimeStamp = String.valueOf(sessionData.getInstance().headerTimeStamp);
                    config.isPartnerNetwork = "no";
                    config.operatorNameForDownload = null;
                    config.isLiked = false;
                    config.isRated = false;
                    config.contentExpireTime = null;
                    config.contentProfile = contentProfile;
                    // With an empty or null category the field keeps whatever DownloadsConfig sets
                    // by default.
                    if (!TextUtils.isEmpty(activity.eventCategory)) {
                        config.eventCategory = activity.eventCategory;
                    }
                    if (activity.downloadConfigs == null) {
                        activity.downloadConfigs = new ArrayList<>();
                        activity.downloadConfigs.add(config);
                    } else {
                        // The new entry goes to the front. The start loop below picks the first
                        // entry with needtoDownload set, so it usually picks this one unless an
                        // earlier entry is still pending.
                        activity.downloadConfigs.add(0, config);
                    }
                } else {
                    // No download file exists yet, so the list starts fresh with only the new
                    // entry.
                    activity.downloadConfigs = new ArrayList<>();
                    DownloadsConfig config = new DownloadsConfig();
                    config.contentId = Utils.stripPrefixLetter(activity.contentId);
                    config.contentName = activity.contentName;
                    config.lowlinkContentSize = activity.lowLinkContentSize;
                    config.mediumlinkContentSize = activity.mediumLinkContentSize;
                    config.highlinkContentSize = activity.highLinkContentSize;
                    config.lowLink = activity.lowLink;
                    config.mediumLink = activity.mediumLink;
                    config.highLink = activity.highLink;
                    config.contentDuration = activity.contentDuration;
                    config.contentviews = activity.viewCountText;
                    config.contentPreviewUrl = activity.previewUrl;
                    config.contentrating = activity.contentRating;
                    config.contentdownloadrefid = activity.downloadRefId;
                    config.contentAccessUrl = mdp.contentAccessUrl;
                    config.audioURL = mdp.getAudioURL();
                    config.videoURL = mdp.getVideoURL();
                    config.keysetId = mdp.keySet;
                    config.contentServiceIdName = activity.serviceIdName;
                    config.contentDescription = activity.contentDescription;
                    config.contentServiceIdType = activity.serviceTypeId;
                    config.contentServiceIdTypeName = activity.serviceName;
                    config.contentDownloadStatus = "downloadingStarting";
                    config.contentGenre = activity.contentGenre;
                    config.contentLength = activity.contentLength;
                    config.serSentReq = false;
                    config.needtoDownload = true;
                    config.validFrom = activity.validFrom;
                    config.validTo = activity.validTo;
                    config.contentDownloadheaderTimeStamp = String.valueOf(sessionData.getInstance().headerTimeStamp);
                    config.operatorNameForDownload = null;
                    config.isPartnerNetwork = "no";
                    config.isLiked = false;
                    config.isRated = false;
                    config.contentExpireTime = null;
                    config.contentProfile = contentProfile;
                    if (!TextUtils.isEmpty(activity.eventCategory)) {
                        config.eventCategory = activity.eventCategory;
                    }
                    activity.downloadConfigs.add(config);
                }
                JSONObject object = new JSONObject();
                try {
                    object.put(AnalyticsGA.contentNameKey, activity.contentName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(object, AnalyticsGA.videoPlayerCategory, 1);
                if (activity.sourceFrom.equals("Search")) {
                    Common.isCanceled = true;
                }
                if (activity.sourceFrom.equals("More")) {
                    Common.isRunning = true;
                }
                Common.saveObject(activity.downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                activity.loadDownloadedVideos();
                activity.updateViewCapText();
                // The adapter is rebuilt from the updated list so the drawer shows the new entry
                // at the top.
                if (activity.downloadsListView != null && activity.downloadConfigs != null) {
                    activity.downloadsAdapter = new DownloadsAdapter(activity, activity, DownloadsAdapter.prepareItems(activity.downloadConfigs),
                            new VideoDetailExoActivity$39(activity), activity);
                    activity.downloadsListView.setAdapter(activity.downloadsAdapter);
                }
                if (activity.downloadConfigs != null) {
                    // Start the first queued download, or tell the user the network is missing
                    for (int i = 0; i < activity.downloadConfigs.size(); i++) {
                        // This overwrites the activity's contentAccessUrl and contentId with the
                        // queued entry's values. After the loop they describe the download being
                        // started, not necessarily the page that was open.
                        if (activity.downloadConfigs.get(i).needtoDownload) {
                            activity.contentAccessUrl = activity.downloadConfigs.get(i).contentAccessUrl;
                            activity.contentId = Utils.stripPrefixLetter(activity.downloadConfigs.get(i).contentId);
                            if (Common.isNetworkConnected(activity.getApplicationContext())) {
                                // A fresh timestamp is stored in shared preferences before the
                                // service starts, so the value is already written when
                                // startDownload runs.
                                activity.headerTimeStamp = "" + AptvEngineUtils.getElapsedTime();
                                SharedPrefUtils.putString(activity.getApplicationContext(),
                                        activity.getApplicationContext().getResources()
                                        .getString(com.obmevel.R.string.headerTimeStamp), activity.headerTimeStamp);
                                JSONObject eventData = new JSONObject();
                                try {
                                    eventData.put("Name Of the actual content", activity.contentName);
                                    eventData.put("Video Id", activity.contentId);
                                    eventData.put("Video Genre", activity.contentGenre);
                                    eventData.put("Quality of the video", activity.videoQuality);
                                    eventData.put("Category name", activity.serviceName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AnalyticsGA.getInstance().trackEvent(eventData, AnalyticsGA.downloadInitiatedAction, 3);
                                AnalyticsGA.trackVideoDownload(activity.contentGenre, activity.contentName);
                                activity.startDownload();
                                break;
                            }
                            // Without network the loop does not break. One dialog is shown for
                            // each entry still marked needtoDownload.
                            String message = Common.networkRequiredPrompt;
                            final CustomDialog dialog = new CustomDialog(activity.getApplicationContext());
                            dialog.setContentView(com.obmevel.R.layout.closingdialog);
                            TextView okButton = (TextView) dialog.findViewById(com.obmevel.R.id.okButton);
                            TextView cancelButton = (TextView) dialog.findViewById(com.obmevel.R.id.cancelButton);
                            okButton.setText("OK");
                            cancelButton.setVisibility(View.GONE);
                            ((TextView) dialog.findViewById(com.obmevel.R.id.titletext)).setText("Network Unavailable");
                            ((TextView) dialog.findViewById(com.obmevel.R.id.tipText)).setText(message);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                }
                activity.detailsDrawer.animateOpen();
            } else {
                // Only DASH manifests (".mpd") can be downloaded. For any other URL nothing is
                // written and the drawer stays closed.
                Toast.makeText(activity, "Invalid Url", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records a view for the current content and posts every recorded view to DataLoader. The
     * reply comes back through processHandler, and requestType selects how the response is
     * handled.
     */
    static void sendViewsRequest(VideoDetailExoActivity activity, String type, String value, String userName, int requestType) {
        int index = 0;
        Intent intent = new Intent(activity, DataLoader.class);
        intent.putExtra("MESSENGER", new Messenger(activity.processHandler));
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        if (Common.fileExists(Muftapplication.getApplicationConfig().viewsfailListPath)) {
            activity.failedViewRequests = (List) Common.loadObject(Muftapplication.getApplicationConfig().viewsfailListPath);
            ViewsServerReqFail fail = new ViewsServerReqFail();
            fail.contentId = activity.contentId;
            fail.contentName = activity.contentName;
            fail.contentGenre = activity.contentGenre;
            fail.serviceNametype = activity.serviceName;
            fail.timestamp = sessionData.getInstance().headerTimeStamp;
            activity.failedViewRequests.add(fail);
        } else {
            activity.failedViewRequests = new ArrayList<>();
            ViewsServerReqFail fail = new ViewsServerReqFail();
            fail.contentId = activity.contentId;
            fail.contentName = activity.contentName;
            fail.contentGenre = activity.contentGenre;
            fail.serviceNametype = activity.serviceName;
            fail.timestamp = sessionData.getInstance().headerTimeStamp;
            activity.failedViewRequests.add(fail);
        }
        // The current view is appended and written to disk before any request is sent. This method
        // never removes entries, so the file grows by one on each call.
        Common.saveObject(activity.failedViewRequests, Muftapplication.getApplicationConfig().viewsfailListPath);
        try {
            if (activity.failedViewRequests.size() > 0) {
                // Every stored entry is sent in one batch, and each one gets this call's value,
                // type and userName, not the values it was first recorded with. Two stored entries
                // plus this one give an array of three objects.
                for (; index < activity.failedViewRequests.size(); index++) {
                    JSONObject item = new JSONObject();
                    item.put("contentId", activity.failedViewRequests.get(index).contentId);
                    item.put("timestamp", String.valueOf(activity.failedViewRequests.get(index).timestamp));
                    item.put("contentName", activity.failedViewRequests.get(index).contentName);
                    item.put("value", value);
                    item.put("type", type);
                    item.put("userName", userName);
                    array.put(item);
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
            String body = activity.buildConListPayload(array);
            intent.putExtra("type", requestType);
            intent.putExtra("params", new String[]{"postJson", body});
            activity.startService(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the map at index into the activity's fields. A null or empty list leaves everything
     * unchanged, and the index is used as given.
     */
    static void loadContentAt(VideoDetailExoActivity activity, List list, int index) {
        if (list != null && list.size() > 0) {
            activity.contentId = Utils.stripPrefixLetter((String) ((HashMap) list.get(index)).get("contentid"));
            activity.contentName = (String) ((HashMap) list.get(index)).get("contentname");
            activity.contentDuration = (String) ((HashMap) list.get(index)).get("contentduration");
            activity.previewUrl = (String) ((HashMap) list.get(index)).get("previewURL");
            activity.contentDescription = (String) ((HashMap) list.get(index)).get("contentdescription");
            activity.serviceTypeId = (String) ((HashMap) list.get(index)).get("servicetypeId");
            activity.serviceName = (String) ((HashMap) list.get(index)).get("serviceName");
            if (list != null) {
                String density = Common.getDensityFolder();
                if (density != null && density.equalsIgnoreCase("ldpi")) {
                    activity.selectedLink = (String) ((HashMap) list.get(index)).get("lowlink");
                } else if (density != null && density.equalsIgnoreCase("mdpi") || density == null || !density.equalsIgnoreCase("hdpi")) {
                    activity.selectedLink = (String) ((HashMap) list.get(index)).get("mediumlink");
                } else {
                    activity.selectedLink = (String) ((HashMap) list.get(index)).get("highlink");
                }
            }
            activity.contentAccessUrl = activity.selectedLink;
            activity.lowLink = (String) ((HashMap) list.get(index)).get("lowlink");
            activity.mediumLink = (String) ((HashMap) list.get(index)).get("mediumlink");
            activity.highLink = (String) ((HashMap) list.get(index)).get("highlink");
            // Content loaded from a list is treated as online content.
            activity.isFromDownloads = false;
            activity.selectedContentRating = (String) ((HashMap) list.get(index)).get("contentRating");
            activity.currentIndex = index;
            activity.contentGenre = (String) ((HashMap) list.get(index)).get("contentGenre");
            activity.contentLength = (String) ((HashMap) list.get(index)).get("contentLength");
            activity.validFrom = (String) ((HashMap) list.get(index)).get("validFrom");
            activity.validTo = (String) ((HashMap) list.get(index)).get("validTo");
            activity.serviceIdName = (String) ((HashMap) list.get(index)).get("serviceidName");
            // After this, sourceFrom matches neither "Search" nor "More", so startDownload sets
            // neither flag.
            activity.sourceFrom = "NoDownloads";
        }
    }

    /**
     * Shows the overflow menu as a full-screen overlay anchored at anchorView. Each item closes the
     * popup and opens its screen (refer a friend, the store page, terms, privacy, contact us, my
     * account).
     */
    static void showMenuPopup(final VideoDetailExoActivity activity) {
        // A null parent means the layout's own root parameters are ignored; size comes from the
        // PopupWindow.
        View view = ((LayoutInflater) activity.getBaseContext().getSystemService("layout_inflater"))
                .inflate(com.obmevel.R.layout.popup, null);
        activity.popupLayout = (RelativeLayout) view.findViewById(com.obmevel.R.id.popupLayout);
        // -1 is MATCH_PARENT for both width and height.
        activity.qualityPopup = new PopupWindow(view, -1, -1);
        // Alpha 0x80 is 128 of 255, so this is black at about half opacity.
        view.setBackgroundColor(Color.parseColor("#80000000"));
        // Any touch on the dimmed area closes the popup and consumes the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.qualityPopup.dismiss();
                return true;
            }
        });
        LinearLayout shareLayout = (LinearLayout) view.findViewById(com.obmevel.R.id.share_app);
        // The share row is hidden unless referrals are explicitly enabled; a missing preference
        // counts as disabled.
        if (!PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(com.obmevel.R.string.REFERRAL_ENABLED_KEY), false)) {
            shareLayout.setVisibility(View.GONE);
        }
        shareLayout.setOnClickListener(new VideoDetailExoActivity$49(activity));
        ((LinearLayout) view.findViewById(com.obmevel.R.id.rate_app))
                .setOnClickListener(new VideoDetailExoActivity$50(activity));
        ((LinearLayout) view.findViewById(com.obmevel.R.id.terms))
                .setOnClickListener(new VideoDetailExoActivity$51(activity));
        ((LinearLayout) view.findViewById(com.obmevel.R.id.privacy))
                .setOnClickListener(new VideoDetailExoActivity$52(activity));
        ((LinearLayout) view.findViewById(com.obmevel.R.id.contact_us))
                .setOnClickListener(new VideoDetailExoActivity$53(activity));
        ((LinearLayout) view.findViewById(com.obmevel.R.id.lnrAccount))
                .setOnClickListener(new VideoDetailExoActivity$54(activity));
        // A transparent background is set so outside touches can dismiss the popup on older
        // platform versions.
        activity.qualityPopup.setBackgroundDrawable(new ColorDrawable(0));
        activity.qualityPopup.setOutsideTouchable(true);
        activity.qualityPopup.setFocusable(true);
        activity.qualityPopup.showAsDropDown(activity.anchorView2, 0, 0);
    }

    /**
     * Advances to the next downloaded item and plays it. The view reset and the play-or-next
     * decision below run even when the list is null or an exception was caught.
     */
    static void playNextDownloaded(VideoDetailExoActivity activity) {
        try {
            if (activity.downloadConfigs != null) {
                // The index wraps to the start of the list. For example, with 3 entries and
                // currentIndex 2 the next index is 0.
                activity.currentIndex++;
                if (activity.currentIndex >= activity.downloadConfigs.size()) {
                    activity.currentIndex = 0;
                }
                // Only the landed-on entry's status is null-checked before scanning. Statuses are
                // compared with "Completed" ignoring case.
                if (activity.downloadConfigs.get(activity.currentIndex) != null && activity.downloadConfigs.get(activity.currentIndex).contentDownloadStatus != null) {
                    // Skip ahead to the next completed download
                    while (!activity.downloadConfigs.get(activity.currentIndex).contentDownloadStatus.equalsIgnoreCase("Completed")) {
                        activity.currentIndex++;
                        if (activity.currentIndex == activity.downloadConfigs.size()) {
                            activity.currentIndex = 0;
                        }
                    }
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
                    activity.isFromDownloads = true;
                    activity.previewUrl = activity.downloadConfigs.get(activity.currentIndex).contentPreviewUrl;
                    activity.contentRating = activity.downloadConfigs.get(activity.currentIndex).contentrating;
                    activity.validFrom = activity.downloadConfigs.get(activity.currentIndex).validFrom;
                    activity.validTo = activity.downloadConfigs.get(activity.currentIndex).validTo;
                    activity.contentAccessUrl = activity.downloadConfigs.get(activity.currentIndex).contentAccessUrl;
                    activity.durationView.setText(activity.contentDuration);
                    if (activity.contentName != null && activity.contentName.length() > 0) {
                        activity.titleView.setText(activity.contentName);
                    }
                    if (activity.contentGenre != null && activity.contentGenre.length() > 0) {
                        activity.genreTextView.setText(activity.contentGenre);
                    }
                    activity.updateContentViews();
                    if (Common.isNetworkConnected(activity)) {
                        activity.loadOnlineContent();
                    } else {
                        activity.hideLoadingViews();
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("updateDetailContentData: ").append(e);
        }
        // The player takes over the screen: next-up is GONE, the overlays are INVISIBLE, and the
        // details layout is GONE.
        activity.endSlateLayout.setVisibility(View.GONE);
        activity.bufferingLayout.setVisibility(View.INVISIBLE);
        activity.controlsLayout2.setVisibility(View.INVISIBLE);
        activity.dismissPreviewDialog();
        activity.closeButton.setVisibility(View.INVISIBLE);
        activity.contentLayout2.setVisibility(View.VISIBLE);
        activity.surfaceView.setVisibility(View.VISIBLE);
        activity.playerContainer2.setVisibility(View.VISIBLE);
        activity.contentLayout3.setVisibility(View.GONE);
        // The next-up screen is shown only when there is no playback URL and autoplay is off. In
        // every other case playback is attempted.
        if (activity.selectPrerollAd() == null && !activity.autoPlayEnabled) {
            activity.isPlayingVideo = false;
            activity.isShowingNext = true;
            activity.playLocalVideo();
        } else {
            activity.startVideoPlayback();
            activity.isPlayingVideo = true;
            activity.isShowingNext = false;
        }
    }

    /**
     * Drops the activity's reference to the ad layout. The return value is always null.
     */
    static RelativeLayout clearAdLayout(VideoDetailExoActivity activity) {
        activity.adLayout = null;
        return null;
    }

    // Marks the current content as rated and sends the rating to the server.
    private void submitRating() {
        if (downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {
                if (downloadConfigs.get(i).contentId.equalsIgnoreCase(contentId)) {
                    downloadConfigs.get(i).isRated = true;
                }
            }
            Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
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
            AnalyticsGA.getInstance().trackEvent(ratingEvent, AnalyticsGA.ratingSubmitAction, 3);
            AnalyticsGA.trackVideoRating(String.valueOf(rating), contentName);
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
            if (surfaceHolder != null && !isPlayerPlaying()) {
                refreshDownloadButton();
            }
            postToScrollView();
            // The current played id is set only if the video layout is showing, playback was on
            // before, or the player is ready.
            if (playerContainer2.getVisibility() == View.VISIBLE || wasPlaying || isPlayerReady)
                Muftapplication.getInstance().setCurrentPlayedId(contentId);
            AnalyticsGA.getInstance().trackVideoDetailScreen();
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("ScreenName", AnalyticsGA.videoDetailScreen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsGA.getInstance().trackEvent(jsonObject1, "Screens", 1);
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
            hideBottomLayout();
            closePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder("mVideoPercentage: ").append(gestureMode);
        // Cleared so no content counts as playing while this screen is paused.
        Muftapplication.getInstance().setCurrentPlayedId("");
        if (AnalyticsGA.similarVideo.equalsIgnoreCase(analyticsCategory)) {
            if (downloadConfigs != null)
                AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.similarVideo, AnalyticsGA.browsed, String.valueOf(downloadConfigs.size()), 1L);
            if (downloadConfigs != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(AnalyticsGA.browsed, String.valueOf(downloadConfigs.size()));
                    AnalyticsGA.getInstance().trackEvent(jsonObject, AnalyticsGA.similarVideo, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (eventCategory != null) {
            if (analyticsCategory != null && !TextUtils.isEmpty(contentName)) {
                String action = AnalyticsGA.browsed + " " + AnalyticsGA.homeCategory + analyticsCategory + " Video";
                AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, action, contentName, 1L);
                // The downloads category is sent to sendCategoryEvent but not to trackEvent.
                if (!eventCategory.equals(AnalyticsGA.myVideoDownloads)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(action, contentName);
                        AnalyticsGA.getInstance().trackEvent(jsonObject, eventCategory, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.browsed, contentName, 1L);
            if (!eventCategory.equals(AnalyticsGA.myVideoDownloads)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(AnalyticsGA.browsed, contentName);
                    AnalyticsGA.getInstance().trackEvent(jsonObject, eventCategory, 3);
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
        if (responseHandler != null) {
            responseHandler.removeCallbacks(timeUpdater);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving fullscreen does not return early, so the drawer and exit checks below still run
        // on the same press.
        if (isFullscreen) {
            isDataReady = true;
            postToScrollView();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            scheduleAutoHide();
            scrollView.scrollTo(0, 0);
        }
        // An open drawer consumes the back press; the screen stays open.
        if (detailsDrawer.isOpened())
            detailsDrawer.close();
        else {
            // When not playing, the screen closes; store details are first requested only if this
            // browse type has no cached entry.
            if (surfaceHolder != null && !isPlayerPlaying()) {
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
            if (!isFullscreen && surfaceHolder != null && isPlayerPlaying()) {
                stopMOUTracking();
                resetScreenBrightness();
                closePlayer();
                if (browseType != null && !Utils.hasCachedEntry(browseType)) {
                    requestStoreDetails(getResources().getString(R.string.typebrowseNotPlayed));
                }
                finish();
            }
        }
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished screen alive. The
     * context is cast to VideoDetailExoActivity, so it must be constructed with this activity.
     */
    static class ProcessResponseHandler extends Handler {
        private WeakReference<Context> contextRef;

        ProcessResponseHandler(Context c) {
            contextRef = new WeakReference<>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            Context c = contextRef.get();
            // Once the activity has been collected, the message is dropped without being
            // processed.
            if (c != null) {
                handleViewsResponse((VideoDetailExoActivity) c, msg, c);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Licensing.allow(this);
        // Keeps the display on for as long as this window is shown, including while a video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window.setStatusBarColor exists only from API 21. Calling it below that would throw
        // NoSuchMethodError.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        appContext = this;
        // Static field: a second instance replaces the handler bound to the first.
        responseHandler = new ResponseHandler(this);
        processHandler = new ProcessResponseHandler(this);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.video_detail_exo_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.selector_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setTitle("Video Detail");
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.inflateMenu(R.menu.main);
        // The items are looked up in the menu just inflated, so R.menu.main must define search,
        // settings and wallet. Otherwise setIcon below throws NullPointerException.
        optionsMenu = toolbar.getMenu();
        anchorView2 = findViewById(R.id.action_settings);
        MenuItem searchItem = optionsMenu.findItem(R.id.action_search);
        MenuItem overflowItem = optionsMenu.findItem(R.id.action_settings);
        MenuItem walletItem = optionsMenu.findItem(R.id.action_wallet);
        searchItem.setIcon(R.drawable.selector_menu_search);
        overflowItem.setIcon(R.drawable.selector_menu_overfow_1);

        Utils.updateWalletMenuIcon(walletItem, this);
        toolbar.setOnMenuItemClickListener(new VideoDetailExoActivity$23(this));
        integerCache = new SparseArray<Integer>();

        dialog = new Dialog(this);
        // requestWindowFeature must come before setContentView on the dialog, or it throws
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by Back or an outside tap, only through its own controls.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_rating_dialog);

        downloadTitleText = (TextView) findViewById(R.id.download_title);

        // The rating bar, close image and submit text belong to the dialog's layout, so they are
        // found through the dialog. The activity layout would return null.
        ratingBar = (RatingBar) dialog.findViewById(R.id.player_ratebar);
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setRating(0f);
        closeRatingImage = (ImageView) dialog.findViewById(R.id.imgClose);
        cancelButton = (TextView) dialog.findViewById(R.id.txtSubmit);

        ratingFeedbackText = (TextView) findViewById(R.id.txtRatingFeedback);
        ratingFeedbackText.setVisibility(View.GONE);

        // The same object serves as gesture and double-tap listener, so swipes and taps on the
        // player reach this activity's callbacks.
        this.gestureDetector = new GestureDetectorCompat(this, this);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        loadingSpinner = (ProgressBar) this.findViewById(R.id.pb);

        audioManager = getAudioManager(this);

        // This progress bar serves as the volume gauge in STREAM_MUSIC steps. On a device
        // reporting 15 steps at volume 9, it shows 9 of 15.
        loadingSpinner.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        loadingSpinner.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        brightnessLayout = (LinearLayout) this.findViewById(R.id.brightness_layout);
        headerLayout = (LinearLayout) this.findViewById(R.id.volume_layout);
        brightnessValueText = (TextView) this.findViewById(R.id.brightness_value);
        lengthText = (TextView) this.findViewById(R.id.volume_value);
        mSeekText = (TextView) this.findViewById(R.id.forward_rewind_progressbar_value);

        rotateLockButton = (ImageView) this.findViewById(R.id.rotate_lock);
        rotateLockButton.setTag("rotatelock");
        rotateLockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isBuffering2) {
                    if (isLandscape) {
                        if (isAudioOnly) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else {
                        if (isAudioOnly) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }

            }
        });


        fullscreenToggle = (ImageView) this.findViewById(R.id.lock_unlock);

        fullscreenToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAudioOnly) {
                    fullscreenToggle.setImageResource(R.drawable.ic_lock_outline_white_24dp);
                    isBuffering2 = true;
                    isAdPlaying = true;
                    if (isLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    mediaControllerSeekBar.setOnSeekBarChangeListener(null);
                    forwardButton2.setVisibility(View.GONE);
                    aspectButton.setVisibility(View.GONE);
                    mRewindButton.setVisibility(View.GONE);
                    rotateLockButton.setVisibility(View.INVISIBLE);
                } else {
                    fullscreenToggle.setImageResource(R.drawable.ic_lock_open_white_24dp);
                    isBuffering2 = false;
                    isAdPlaying = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mediaControllerSeekBar.setOnSeekBarChangeListener(VideoDetailExoActivity.this);
                    forwardButton2.setVisibility(View.VISIBLE);
                    aspectButton.setVisibility(View.VISIBLE);
                    mRewindButton.setVisibility(View.VISIBLE);
                    rotateLockButton.setVisibility(View.VISIBLE);
                }
                // The flag flips last, because both branches above test its value from before the
                // tap.
                isAudioOnly = !isAudioOnly;
            }
        });

        lowQualityIcon = (ImageView) this.findViewById(R.id.volume_up_mute);
        mRewindButton = (ImageView) this.findViewById(R.id.skip);
        forwardButton2 = (ImageView) this.findViewById(R.id.youtube_play);
        aspectButton = (ImageView) this.findViewById(R.id.imgSkipPrev);

        forwardButton2.setOnClickListener(new View.OnClickListener() {
            // Play/pause, active only while the controls are unlocked.
            @Override
            public void onClick(View v) {
                if (isAudioOnly) {
                    if (!isPlayerPlaying()) {
                        startPlayback();
                        forwardButton2.setImageResource(R.drawable.ic_pause_white_24dp);
                    } else if (isPlayerPlaying()) {
                        pausePlayer();
                        resetScreenBrightness();
                        forwardButton2.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    }
                }
            }
        });

        // skips 30 seconds ahead, stopping one second before the end
        mRewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayerReady) {
                    if (isAudioOnly) {
                        int pos = getPlayerPosition() + 30000;
                        // The clamp applies once the target lands within 30 s of the end. With a
                        // 600000 ms duration and position 545000, the target 575000 ≥ 570000
                        // becomes 599000.
                        if (pos >= getPlayerDuration() - 30 * 1000) {
                            pos = getPlayerDuration() - 1000;
                        }
                        seekPlayerTo(pos);
                        scheduleUiUpdates();
                        // A skip always leaves playback running, even if it was paused.
                        if (!isPlayerPlaying()) {
                            startPlayback();
                        }
                    }
                }
            }
        });


        // skips 30 seconds back, or to the start near the beginning
        aspectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayerReady) {
                    if (isAudioOnly) {
                        int pos = getPlayerPosition() - 30000;
                        // A target before the start is reset to 0. At 10000 ms, 10000 - 30000 ≤ 0,
                        // so playback seeks to 0.
                        if (pos <= 0) {
                            pos = 0;
                        }
                        seekPlayerTo(pos);
                        scheduleUiUpdates();
                        if (!isPlayerPlaying()) {
                            startPlayback();
                        }
                    }
                }
            }

        });

        // Same default preferences file as settingsPrefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        String registrationID = prefs.getString(Common.gcmDeviceIdKey, "");

        surfaceView = (SurfaceView) this.findViewById(R.id.videoPlayer);
        surfaceHolder = surfaceView.getHolder();

        adSkipLayout = (LinearLayout) findViewById(R.id.layout_ad_skip_dur);
        adDurationText = (TextView) findViewById(R.id.textview_ad_skip_dur);
        // The ad skip/duration bar starts hidden.
        adSkipLayout.setVisibility(View.GONE);


        downloadsListView = (ListView) findViewById(R.id.downloads_listview);
        downloadLayout = (LinearLayout) findViewById(R.id.video_download);
        detailsDrawer = (SlidingDrawer) findViewById(R.id.bottomslidingdrawer);
        drawerArrowImage = (ImageView) findViewById(R.id.mydownloadsslider_up_down);
        downloadCountText = (TextView) findViewById(R.id.noofvideosdownloaded);
        contentLayout = (RelativeLayout) findViewById(R.id.slider_animate_layout);
        downloadsTitleView = (TextView) findViewById(R.id.mydownloadstext);
        mDetailFieldsLayout = (LinearLayout) findViewById(R.id.videodetails_metadata);
        controllersLayout = (LinearLayout) findViewById(R.id.details_controllers_layout);
        contentLayout3 = (RelativeLayout) findViewById(R.id.play_image_layout);
        playerContainer2 = (RelativeLayout) findViewById(R.id.player_rl);

        // Unchecked cast from the session holder. A stored object that is not a List throws
        // ClassCastException here. Wrong element types only fail when the elements are used.
        allFragmentsData = (List<BaseFragment>) sessionData.getInstance().objectHolder.get("AllfragmentsData");

        contentLayout2 = (RelativeLayout) findViewById(R.id.mediacontrols_ll);
        playerContainer = (RelativeLayout) findViewById(R.id.videoplayerContainer);
        elapsedText = (TextView) findViewById(R.id.playerexpiredtime);
        mTimeLabel = (TextView) findViewById(R.id.playertotaltime);
        mediaControllerSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        progressSeekBar = (SeekBar) findViewById(R.id.add_progress);
        mOverlayIcon = (ImageView) findViewById(R.id.playerback);
        controlsLayout3 = (RelativeLayout) findViewById(R.id.play_back_layout);
        downloadProgressLayout = (RelativeLayout) findViewById(R.id.video_download_progress);
        playerTitleText = (TextView) findViewById(R.id.textview_player_title);

        closeButton = (ImageView) findViewById(R.id.player_replay);
        bufferingLayout = (RelativeLayout) findViewById(R.id.nextvideo_RL);
        endSlateLayout = (RelativeLayout) findViewById(R.id.player_similar_videos);
        genreList = (ListView) findViewById(R.id.similar_videos_listView);
        utilities = new Utilities();

        likeImage = (ImageView) findViewById(R.id.player_likevideo);

        controlsLayout2 = (LinearLayout) findViewById(R.id.player_likevideo_LL);
        playerListView = (ListView) findViewById(R.id.player_listview);
        noResultsText = (TextView) findViewById(R.id.similar_videos_heading_txt);
        resultsLayout = (RelativeLayout) findViewById(R.id.similar_videos_layout);
        pageProgress = (ProgressBar) findViewById(R.id.similar_pb);
        isLoggedIn = prefs.getBoolean(getResources().getString(R.string.is_logged_in), false);
        playerListView.setOnItemClickListener(this);
        mediaControllerSeekBar.setOnSeekBarChangeListener(this);
        playerContainer2.setVisibility(View.GONE);
        // Inflated against the list for its layout params but not attached. addFooterView attaches
        // it. On API levels below 19, footers must be added before setAdapter, and no adapter is
        // set on this list in this method.
        divider = getLayoutInflater().inflate(R.layout.view_footer_layout, playerListView, false);
        footerProgressBar = (ProgressBar) divider.findViewById(R.id.footer_progressbar);
        backgroundLayout = (LinearLayout) findViewById(R.id.player_rate_like);
        footerProgressBar.setVisibility(View.GONE);
        playerListView.addFooterView(divider);

        loadServices();
        int days = prefs.getInt(getResources().getString(R.string.free_downloads_cnt_key), 0);
        int countLeft = prefs.getInt(getResources().getString(R.string.remaining_days_cnt_key), 0);
        String videoCap = prefs.getString(getResources().getString(R.string.video_cap_cnt_key), null);
        // A stored value that is not a decimal integer makes parseInt throw NumberFormatException
        // and aborts onCreate.
        if (videoCap != null) {
            int intVideoCap = Integer.parseInt(videoCap);
        }

        // An empty listener still makes the controls bar clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        contentLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
            downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
            if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

                // With an empty download list, or none reported active, the completed and total
                // download counters go back to 0.
                if ((downloadConfigs != null && downloadConfigs.isEmpty()) || DownloadUtils.isDownloadActive(downloadConfigs) == false) {
                    SharedPrefUtils.putInt(Muftapplication.getInstance().getApplicationContext(), Muftapplication.getInstance().getApplicationContext().getResources().getString(R.string.completedVideosKey), 0);
                    SharedPrefUtils.putInt(Muftapplication.getInstance().getApplicationContext(), Muftapplication.getInstance().getApplicationContext().getResources().getString(R.string.totalVideosKey), 0);
                }

                int maxDownloadCount = SharedPrefUtils.getInt(this, getResources().getString(R.string.completedVideosKey));
                int downloadCount = SharedPrefUtils.getInt(this, getResources().getString(R.string.totalVideosKey));
            }
        }
        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            // Three stored downloads give "MY VIDEO DOWNLOADS (3)".
            downloadsTitleView.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");
            updateViewCapText();
        } else {
            showCashbackMessage();
        }
        // This handler is created on the main thread, so the runnable runs on the UI thread after
        // onCreate returns. It reloads the download list from disk before building the adapter.
        backgroundHandler = new Handler();
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                    downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                }
                if (downloadConfigs != null && downloadConfigs.size() > 0) {
                    downloadsTitleView.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");
                    if (downloadsListView != null && downloadConfigs != null) {
                        downloadsAdapter = new DownloadsAdapter(VideoDetailExoActivity.this, VideoDetailExoActivity.this, DownloadsAdapter.prepareItems(downloadConfigs), new DownloadsAdapter.OnClickListener() {
                            @Override
                            public void onMenuItemClick(View clickedView, int position) {

                            }
                        }, VideoDetailExoActivity.this);
                        downloadsListView.setAdapter(downloadsAdapter);
                    }
                }

            }
        });

        detailsDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                // The list is reloaded from disk on every open, so downloads finished since the
                // last open show up. An empty or missing list shows a count of 0 and requests all
                // downloads.
                drawerHandler = new Handler();
                drawerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                            downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                        }
                        if (downloadConfigs != null && downloadConfigs.size() > 0) {
                            downloadsTitleView.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");
                            showDownloads(VideoDetailExoActivity.this);
                            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.myVideoDownloads, AnalyticsGA.browsed, String.valueOf(downloadConfigs.size()), 1L);

                        } else {
                            downloadsTitleView.setText("MY VIDEO DOWNLOADS (0)");
                            showCashbackMessage();
                            showSuggestedVideos(VideoDetailExoActivity.this);
                        }
                    }
                });

                // The arrow points down while the drawer is open and up while it is closed.
                downloadsTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down, 0);
            }
        });

        detailsDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                downloadsTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up, 0);
            }
        });

        detailsDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onScrollEnded() {
                // Posted to the drawer, so the cap text and screen analytics run after the scroll
                // callback has returned.
                detailsDrawer.post(new Runnable() {
                    @Override
                    public void run() {
                        updateViewCapText();
                        AnalyticsGA.getInstance().trackDownloadScreen();

                            JSONObject eventObject = new JSONObject();
                            try {
                                eventObject.put("ScreenName",AnalyticsGA.downloadScreen);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        AnalyticsGA.getInstance().trackEvent(eventObject,"Screens",1);
                    }
                });
            }
        });
        emptyText = (TextView) findViewById(R.id.video_detail_layout_text_share);
        anchorView = (TextView) findViewById(R.id.video_detail_layout_text_preview);

        similarOneTitleText = (TextView) findViewById(R.id.detail_similar_one_title_txt);
        similarOneGenre = (TextView) findViewById(R.id.detail_similar_one_genre);
        similarTwoTitleText = (TextView) findViewById(R.id.detail_similar_two_title_txt);
        similarTwoGenre = (TextView) findViewById(R.id.detail_similar_two_genre);
        similarOneDurationText = (TextView) findViewById(R.id.detail_similar_one_duration);
        similarTwoDurationText = (TextView) findViewById(R.id.detail_similar_two_duration);
        similarOnePlayImage = (ImageView) findViewById(R.id.detail_similar_img_play_img);
        similarTwoPlayImage = (ImageView) findViewById(R.id.detail_similar_scnd_play_img);
        genreTextView = (TextView) findViewById(R.id.videodetailsgenere);

        loadingLayout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
        similarContentLayout = (RelativeLayout) findViewById(R.id.similar_content_layout);
        scrollView = (CustomScrollView) findViewById(R.id.details_scrollView);
        commentText = (TextView) findViewById(R.id.commentTxt);
        controlsLayout = (RelativeLayout) findViewById(R.id.playercontrol);
        thumbnailView = (ImageView) findViewById(R.id.placeholder_img);
        playButton = (ImageView) findViewById(R.id.detail_player_status_img);
        durationView = (TextView) findViewById(R.id.detail_duration);
        titleView = (TextView) findViewById(R.id.videodetailstitle);
        similarOneImage = (ImageView) findViewById(R.id.detail_similar_one_img);
        similarTwoImage = (ImageView) findViewById(R.id.detail_similar_scnd_img);
        similarOneLayout = (RelativeLayout) findViewById(R.id.similar_content_one);
        similarTwoLayout = (RelativeLayout) findViewById(R.id.similar_content_two);

        drawerContent = (LinearLayout) findViewById(R.id.videothumbnailLayout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        // Common receives portrait-oriented sizes whatever the current orientation. A 1920×1080
        // landscape display stores width 1080 and height 1920.
        int mWidth = (displayWidth > displayHeight ? displayHeight : displayWidth);
        int mHeight = (displayWidth > displayHeight ? displayWidth : displayHeight);
        Common.setDisplayWidth(mWidth);
        Common.setDisplayHeight(mHeight);

        thumbnailView.setOnClickListener(this);

        emptyText.setOnClickListener(this);
        anchorView.setOnClickListener(this);
        similarOneImage.setOnClickListener(this);
        similarTwoImage.setOnClickListener(this);
        similarOneImage.setOnClickListener(this);
        similarTwoImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);

        scrollView.setScrollViewCallbacks(this);
        PlayerViewHolder holder = new PlayerViewHolder();

        holder.mPlayerVideoLayout = playerContainer2;
        holder.mPlayerPreviewImageLayout = contentLayout3;
        playerViewHolders.add(holder);
        bufferingLayout2 = (int) getResources().getDimension(R.dimen.videoheight);
        // 2.8/4 is 0.7 of the stored width, replacing the dimension just read. For 1080 px that is
        // 756.
        bufferingLayout2 = (int) Math.round(2.8 * Common.getDisplayWidth() / 4.0);

        savedWindowParams = getWindow().getAttributes();

        Bundle bundle = getIntent().getExtras();
        // Without extras, every content field below stays null.
        if (bundle != null) {

            contentId = bundle.getString("contentid");
            contentName = bundle.getString("contentname");
            contentDuration = bundle.getString("contentduration");
            previewUrl = bundle.getString("previewURL");
            contentAccessUrl = bundle.getString("accessURLtoDownload");

            lowLink = bundle.getString("lowlink");
            mediumLink = bundle.getString("mediumlink");
            highLink = bundle.getString("highlink");

            serviceIdName = bundle.getString("serviceidName");
            serviceTypeId = bundle.getString("servicetypeId");
            serviceName = bundle.getString("serviceName");
            contentGenre = bundle.getString("contentGenre");
            contentLength = bundle.getString("contentLength");
            contentRating = bundle.getString("contentRating");
            contentDescription = bundle.getString("contentdescription");
            validFrom = bundle.getString("validFrom");
            validTo = bundle.getString("validTo");
            analyticsCategory = bundle.getString("sub_category_type");
            lowLinkContentSize = bundle.getString("lowlinkContentSize");
            mediumLinkContentSize = bundle.getString("mediumlinkContentSize");
            highLinkContentSize = bundle.getString("highlinkContentSize");

            if (DownloadUtils.getDownloadState(contentId) != -1) {
                Common.isRingtoneDownloaded(contentName);
            }
        }


        // Analytics category taken from the launching screen. It defaults to "Video Detail" when
        // the extra is absent.
        if (getIntent().hasExtra("EventFrom")) {
            if (bundle!=null) {
                eventCategory = bundle.getString("EventFrom");
            }
        } else {
            eventCategory = "Video Detail";

        }


        if (!Common.fileExists(Muftapplication.getApplicationConfig().adsGenredata)) {
            prepareAdsGenres();
        }
        // Banner launches do not auto-play, and they show the similar-content block with only its
        // first tile.
        if (getIntent().hasExtra("frombanner")) {
            isAutoPlay = false;
            sourceFrom = "banner";
            similarContentLayout.setVisibility(View.VISIBLE);
            similarTwoImage.setVisibility(View.GONE);
            similarOneImage.setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("dwnRefId")) {
            if (bundle != null) {
                downloadRefId = bundle.getString("dwnRefId");
            }
        }
        if (getIntent().hasExtra("mNotificationContentId")) {
            if (bundle != null) {
                mContentId = bundle.getString("mNotificationContentId");
            }
        }
        if (getIntent().hasExtra("isPlayable")) {
            if (bundle != null) {
                // Extra keys and fields do not share names: "isPlayable" sets fromDownloads, and
                // "fromDownloads" below sets autoPlay.
                fromDownloads = bundle.getBoolean("isPlayable");
            }
        }
        if (getIntent().hasExtra("downloadedPlayPos")) {
            if (bundle != null) {
                currentIndex2 = bundle.getInt("downloadedPlayPos");
            }
            // Both indices stay 0 when the extra is absent.
            currentIndex = currentIndex2;
        }
        if (getIntent().hasExtra("fromDownloads")) {
            if (bundle != null) {
                autoPlay = bundle.getBoolean("fromDownloads");
            }
        }
        if (getIntent().hasExtra("isFrom")) {
            if (bundle != null) {
                sourceFrom = bundle.getString("isFrom");
            }
            if (sourceFrom != null && sourceFrom.equals("Notifications")) {
                // Local notifications carry the id as an int, with 0 when missing.
                int notificationId = getIntent().getIntExtra("notificationId", 0);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);

                loadContentByVideoReference();
                // A notification launch loads by video reference and starts the player
                // immediately.
                initPlayer();

            } else if ("GCMNotifications".equals(sourceFrom)) {
                // Push notifications carry the id as a string. A missing or non-numeric value
                // makes parseInt throw NumberFormatException.
                int notificationId = Integer.parseInt(getIntent().getStringExtra("notificationId"));
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
                loadContentByContentId();
                AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.notificationOpen, AnalyticsGA.open, contentDescription, 1L);

                JSONObject eventObject = new JSONObject();
                try {
                    eventObject.put(AnalyticsGA.open, contentDescription);
                    eventObject.put(AnalyticsGA.notificationIdKey, notificationId);
                    eventObject.put(AnalyticsGA.mobileNumber, SecureSharedPrefUtil.getUserMobileNo(this));
                    AnalyticsGA.getInstance().trackEvent(eventObject, AnalyticsGA.notificationOpen, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Notification_ID", notificationId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(jsonObject, AnalyticsGA.notificationLabel, 3);

            }
        }

        if ("SearchDownload".equals(sourceFrom)) {
            // A static flag shared across the app. Nothing in this method sets it back to false.
            Common.isCanceled = true;

        }

        oneServiceTypeContents = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("oneServiceTypeAllContents");
        moreServiceContents = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("moreServiceContents");
        allFragmentsData = (List<BaseFragment>) sessionData.getInstance().objectHolder.get("AllfragmentsData");
        noDownloadContents = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("NoDownloadContents");

        // Always starts in portrait. Only unlocking the controls hands orientation to the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both values are overwritten by the 16:9 box below.
        bufferingLayout2 = metrics.heightPixels;
        bufferedPosition = metrics.widthPixels;
        // 16:9 box from the width. 1080 px gives 1080 × 9 / 16 = 607 px after integer division.
        bufferingLayout2 = bufferedPosition * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bufferedPosition, bufferingLayout2);

        // The thumbnail and the player container share one LayoutParams object, so they always
        // have the same size.
        thumbnailView.setLayoutParams(lp);
        playerContainer.setLayoutParams(lp);
        durationView.setText(contentDuration);
        if (contentName != null && contentName.length() > 0) {
            titleView.setText(contentName);
            playerTitleText.setText(contentName);
        }
        if (contentGenre != null && contentGenre.length() > 0) {
            genreTextView.setText(contentGenre);
        }
        populateThumbnailGallery();
        Common.listVideoFileNames();
        // Plays locally only when the download is complete and a file with the content name is
        // found.
        if (isDownloadCompleted() && Common.isRingtoneDownloaded(contentName)) {
            initPlayer();
        } else {
            refreshDownloadButton();
        }
        // Offline, the loading views are hidden and neither details nor similar videos are
        // requested.
        if (Common.isNetworkConnected(this)) {
            requestContentDetails();
        } else {
            hideLoadingViews();
        }
        if (Common.isNetworkConnected(this)) {
            loadSimilarVideosInit();
        }

        // Static and public, so it is replaced by whichever instance was created last.
        downloadHandler = new DownloadHandler(this);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next item comes from adUrl and currentServiceType, not from the launching
                // intent.
                contentId = Utils.stripPrefixLetter(adUrl);
                serviceTypeId = currentServiceType;

                if (endSlateTimer != null) {
                    removeTaskCallback(VideoDetailExoActivity.this);
                    endSlateTimer.cancel();
                    // removeCallbacksAndMessages(null) clears every pending post on timerHandler.
                    // The handler is static, so this also affects posts made by other instances.
                    timerHandler.removeCallbacksAndMessages(null);
                }
                contentLayout2.setVisibility(View.VISIBLE);
                endSlateLayout.setVisibility(View.GONE);
                bufferingLayout.setVisibility(View.INVISIBLE);
                controlsLayout2.setVisibility(View.INVISIBLE);
                dismissPreviewDialog();

                closeButton.setVisibility(View.INVISIBLE);
                String s = selectPrerollAd();
                // Without a preroll ad and with autoPlayEnabled false, the local file plays and
                // the skip buttons stay active. Every other case streams, and isPlayerReady turns
                // the skip buttons off.
                if (s == null && !autoPlayEnabled) {
                    isPlayerReady = false;
                    wasPlaying = true;

                    playLocalVideo();
                } else {
                    startVideoPlayback();
                    isPlayerReady = true;
                    wasPlaying = false;
                }

            }
        });
        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloaded from disk on each tap, so the like flag is written onto the current
                // list. Every entry whose contentId equals adUrl is marked. An entry with a null
                // contentId throws NullPointerException.
                downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                if (downloadConfigs != null) {
                    for (int i = 0; i < downloadConfigs.size(); i++) {
                        if (downloadConfigs.get(i).contentId.equals(adUrl)) {
                            downloadConfigs.get(i).isLiked = true;
                        }
                    }
                    // The list is saved and the like reported only when it loaded. Otherwise the
                    // tap has no effect.
                    Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                    sendViewsRequest(VideoDetailExoActivity.this, "Likes", "1", "", DataLoader.DataType.like.ordinal());
                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Like", contentId + "/" + contentName);
                    JSONObject eventObject = new JSONObject();
                    try {
                        eventObject.put("Click replay", contentId + "+" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(eventObject, AnalyticsGA.videoPlayerCategory, 1);
                    likeImage.setImageResource(R.drawable.like_icon_highlighted);
                }
            }
        });

        mOverlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The surface is released before portrait is forced, so the rotation does not
                // redraw onto it.
                closePlayer();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        elapsedText.setOnClickListener(this);

        // The notification text is reported as an open event whenever the launching intent carries
        // a "message" extra.
        if (getIntent().hasExtra("message")) {
            String message = getIntent().getStringExtra("message");
            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.notificationCategory, AnalyticsGA.open, message, 1L);
        }
    }


    private void dismissPreviewDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stops any current player first, then plays the downloaded DASH file with its stored offline
     * Widevine keyset. Without a keyset the detail view is shown instead and no new player is
     * built.
     */
    private void startPlayback(String url) throws IOException, NoSuchProviderException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {

        if (exoPlayer != null)
            exoPlayer.release();


        String assetId = contentId;
        // readObject may yield null; the loop below only runs on a non-null list.
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

        // Look up the offline license keyset stored for this content
        byte[] keysetID = null;
        if (downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {
                // contentId must be non-null here, or equals throws. The first config with a
                // matching id wins, so duplicate entries beyond it are ignored.
                if (assetId.equals(downloadConfigs.get(i).contentId)) {
                    keysetID = downloadConfigs.get(i).keysetId;
                    break;
                }
            }
        }

        // A download without a stored keyset cannot be played offline, so this falls back to the
        // detail view.
        if (keysetID == null) {
            exitPlayerView();
        } else {
            UUID uuid = C.WIDEVINE_UUID;

            try {
                HttpMediaDrmCallback mediaDrmCallback = new HttpMediaDrmCallback(getString(R.string.drm_licence_url) + "?pX=YOUR_PX_ID", createHttpDataSourceFactory());

                DefaultDrmSessionManager drmSessionManager = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER).build(mediaDrmCallback);
                drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keysetID);

                DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
                EventLogger eventLogger = new EventLogger(trackSelector);
                DefaultLoadControl loadControl = new DefaultLoadControl();

                exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
                exoPlayer.setThrowsWhenUsingWrongThread(false);   // MOUExoTracker polls it from its own thread
                exoPlayer.setVideoSurfaceHolder(surfaceHolder);

                exoPlayer.addAnalyticsListener(eventLogger);
                // The manifest and the chunks each get their own factory. DefaultDataSourceFactory
                // also reads file and content URIs, which is why a local path works as url.
                MediaSource videoSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(createDataSourceFactory()), createDataSourceFactory()).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(Uri.parse(url)));

                exoPlayer.prepare(videoSource);
                exoPlayer.addVideoListener(this);
                exoPlayer.addListener(this);
                exoPlayer.setPlayWhenReady(true);
            } catch (Exception e) {
                // Any setup failure is caught here. Audio focus and the UI steps below run whether
                // or not the player was built.
                new StringBuilder("onCreate: ").append(e);
            }
            acquireAudioFocus();
            raiseScreenBrightness();

            forwardButton2.setVisibility(View.GONE);
            mRewindButton.setVisibility(View.GONE);
            aspectButton.setVisibility(View.GONE);
        }
    }



    private HttpDataSource.Factory createHttpDataSourceFactory() {
        String userAgent = Util.getUserAgent(appContext, "ExoPlayer");
        return new DefaultHttpDataSourceFactory(userAgent, null);
    }

    private DataSource.Factory createDataSourceFactory() {
        return new DefaultDataSourceFactory(appContext, null, createHttpDataSourceFactory());
    }

    /**
     * Only acts while isPendingSeek is set. 1F forces full panel brightness for this window.
     */
    private void raiseScreenBrightness() {
        if (isPendingSeek) {
            try {
                WindowManager.LayoutParams layout = getWindow().getAttributes();
                layout.screenBrightness = 1F;
                getWindow().setAttributes(layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resetScreenBrightness() {
        if (isPendingSeek) {
            try {
                WindowManager.LayoutParams layout = getWindow().getAttributes();
                // -1F hands brightness back to the user's system setting.
                layout.screenBrightness = -1F;
                getWindow().setAttributes(layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-reads the list only when the file exists; otherwise the previous list is kept. With 3
     * entries the title reads "MY VIDEO DOWNLOADS (3)".
     */
    @Override
    public final void loadDownloadedVideos() {
        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
            downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        }
        if (downloadConfigs != null) {
            downloadsTitleView.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");
        }
    }

    /**
     * Shows the spinner and hides the list before the request. The reply arrives through a
     * Messenger, so responseHandler must already hold a live Handler.
     */
    final void loadSimilarVideosInit() {
        pageProgress.setVisibility(View.VISIBLE);
        genreList.setVisibility(View.GONE);
        fixListViewHeight(genreList);

        Intent authIntent = new Intent(this, DataLoader.class);
        authIntent.putExtra("MESSENGER", new Messenger(VideoDetailExoActivity.responseHandler));
        String postJson = buildSimilarVideosRequestJson();
        System.out.println("sam jsn " + postJson);

        // The request type travels as an enum ordinal, so DataLoader must decode it with the same
        // DataType enum.
        authIntent.putExtra("type", DataLoader.DataType.similarVideos.ordinal());
        // Params are flat pairs: even index is the key, odd index its value.
        authIntent.putExtra("params", new String[]{"postJson", postJson});
        startService(authIntent);
    }

    /**
     * Returns null if building the JSON fails, and that null is then sent as postJson. The
     * timestamp makes every request body differ.
     */
    private String buildSimilarVideosRequestJson() {
        JSONObject json = new JSONObject();
        String result = null;
        try {
            json.put("serviceId", serviceIdName);
            // Pages start at 1, matching the field's initial value.
            json.put("pageNo", pageNumber);
            json.put("genre", contentGenre);
            json.put("contentId", contentId);
            json.put("timestamp", System.currentTimeMillis());
            result = json instanceof JSONObject
                    ? JSONObjectInstrumentation.toString(json)
                    : json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hides the whole section when there is no adapter or it has no rows.
     */
    private void hideSimilarVideosIfEmpty() {
        if (genreList.getAdapter() == null || genreList.getAdapter().isEmpty()) {
            resultsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each response item to the string keys the adapter reads. The cache and
     * allSimilarItems both hold only this response.
     */
    private void showSimilarVideos(ArrayList<DownloadsConfig> responseList) {
        pagedResults = new ArrayList<>();
        allSimilarItems.clear();
        List<HashMap<String, String>> BannerDataItems = pagedResults;
        for (int i = 0; i < responseList.size(); i++) {

            HashMap<String, String> map1 = new HashMap<>();
            map1.put("serviceName", responseList.get(i).contentServiceIdTypeName);
            map1.put("contentname", responseList.get(i).contentName);
            map1.put("contentduration", responseList.get(i).contentDuration);
            map1.put("contentdescription", responseList.get(i).contentDescription);
            map1.put("servicetypeId", responseList.get(i).contentServiceIdType);
            map1.put("serviceidName", responseList.get(i).contentServiceIdName);
            map1.put("contentid", responseList.get(i).contentId);
            map1.put("contentGenre", responseList.get(i).contentGenre);
            map1.put("contentLength", responseList.get(i).contentLength);
            map1.put("contentRating", responseList.get(i).contentrating);
            map1.put("lowlink", responseList.get(i).lowLink);
            map1.put("mediumlink", responseList.get(i).mediumLink);
            map1.put("highlink", responseList.get(i).highLink);
            map1.put("lowlinkContentSize", responseList.get(i).lowlinkContentSize);
            map1.put("mediumlinkContentSize", responseList.get(i).mediumlinkContentSize);
            map1.put("highlinkContentSize", responseList.get(i).highlinkContentSize);
            map1.put("previewURL", responseList.get(i).contentPreviewUrl);
            map1.put("contenttype", "vod");
            map1.put("validFrom", responseList.get(i).validFrom);
            map1.put("validTo", responseList.get(i).validTo);
            BannerDataItems.add(map1);
            // allSimilarItems is cleared above, so it holds only this response.
            allSimilarItems.add(map1);
        }

        new StringBuilder("similarVideos ").append(BannerDataItems.size());

        Map<String, List<HashMap<String, String>>> hashMap = new HashMap<>();
        if (BannerDataItems != null && BannerDataItems.size() != 0) {
            // Either branch leaves the cache holding exactly this page's items.
            if (similarCache.size() > 0) {
                similarCache.clear();
                similarCache.addAll(BannerDataItems);
            } else {
                similarCache.addAll(BannerDataItems);
            }

            groupedResults.clear();
            // The single group is keyed by the first item's service type; items of other types are
            // still filed under it.
            hashMap.put(responseList.get(0).contentServiceIdType, similarCache);
            groupedResults.add(hashMap);

            if (groupedResults.size() > 0) {
                resultsLayout.setVisibility(View.VISIBLE);
                noResultsText.setVisibility(View.VISIBLE);

                genreAdapter = new GenerModelAdapter(VideoDetailExoActivity.this, groupedResults, adapterExtras, 2, similarItemClickListener, this);
                genreList.setAdapter(genreAdapter);
                genreList.setVisibility(View.VISIBLE);
                fixListViewHeight(genreList);
                pageProgress.setVisibility(View.INVISIBLE);

                scrollView.scrollTo(0, 0);
                scrollView.scrollVerticallyTo(0);

            } else {
                pageProgress.setVisibility(View.INVISIBLE);
            }
            // After the reset to the top, this moves the view to the bottom so the new list comes
            // into view.
            scrollView.fullScroll(View.FOCUS_DOWN);
        } else {
            loadingLayout.setVisibility(View.GONE);
            hideSimilarVideosIfEmpty();
        }
    }

    /**
     * A ListView inside a scroll view cannot size itself. Rows are measured at the exact screen
     * width with unbounded height and summed: three rows of 200 px give 600. Dividers are not
     * counted. A null adapter leaves the height unchanged; an empty one gives 0.
     */
    private void fixListViewHeight(ListView listView) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int totalHeight = 0;
        View view = null;

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {

            for (int i = 0; i < listAdapter.getCount(); i++) {

                // The previous row is passed as convertView so the adapter may reuse one view for
                // every measurement.
                view = listAdapter.getView(i, view, listView);
                if (view != null) {

                    view.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                    width,
                                    View.MeasureSpec.EXACTLY
                            ),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED)
                    );
                    totalHeight += view.getMeasuredHeight();

                }
            }


            // Overwritten on the next line; only totalHeight takes effect.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = totalHeight;
            listView.setLayoutParams(params);

            listView.requestLayout();


        }
    }

    /**
     * Chooses the play or download presentation from the download status. Statuses 2 and 1 show
     * the play icon, but 1 also needs a valid contentName. Every other case shows the download
     * control, and the tags record which mode was picked.
     */
    final void refreshDownloadButton() {
        int contentDownloadStatus = DownloadUtils.getDownloadState(contentId);

        thumbnailView.setVisibility(View.VISIBLE);

        if (contentDownloadStatus == 2) {
            browseType = null;
            Picasso.with(this).load(previewUrl).placeholder(R.drawable.banner_loader)
                    .error(R.drawable.banner_loader).into(thumbnailView);

            playButton.setBackgroundResource(0);
            playButton.setImageResource(R.drawable.download_play_icon);

            thumbnailView.setTag("Play");
            playButton.setTag("Play");
            downloadLayout.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            downloadLayout.setTag("Share");
        } else if (contentDownloadStatus != -1 && Common.isRingtoneDownloaded(contentName)) {
            if (contentDownloadStatus == 1) {
                browseType = null;
                Picasso.with(this).load(previewUrl).placeholder(R.drawable.banner_loader)
                        .error(R.drawable.banner_loader).into(thumbnailView);

                playButton.setBackgroundResource(0);
                playButton.setImageResource(R.drawable.download_play_icon);
                thumbnailView.setTag("Play");
                playButton.setTag("Play");
                playButton.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                downloadProgressLayout.setVisibility(View.GONE);
                downloadLayout.setTag("Share");

            } else {
                // The only branch that leaves browseType non-null.
                browseType = contentId;
                Picasso.with(this).load(previewUrl).placeholder(R.drawable.banner_loader)
                        .error(R.drawable.banner_loader).into(thumbnailView);

                playButton.setBackgroundResource(0);
                playButton.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.btn_download_big_selector);
                thumbnailView.setTag("download");
                playButton.setTag("download");

                downloadLayout.setTag("download");
                downloadLayout.setVisibility(View.VISIBLE);
                downloadProgressLayout.setVisibility(View.GONE);
            }
        } else {
            browseType = null;
            Picasso.with(this).load(previewUrl).placeholder(R.drawable.banner_loader)
                    .error(R.drawable.banner_loader).into(thumbnailView);

            playButton.setBackgroundResource(0);
            playButton.setVisibility(View.INVISIBLE);
            playButton.setImageResource(R.drawable.btn_download_big_selector);
            thumbnailView.setTag("download");
            playButton.setTag("download");
            downloadLayout.setTag("download");
            downloadLayout.setVisibility(View.VISIBLE);
            downloadProgressLayout.setVisibility(View.GONE);
        }
    }
    /**
     * getIdentifier returns 0 when no raw resource has that name.
     */
    private boolean hasPreburnAdResource() {
        String preAdId = getResources().getString(R.string.preburnAdid);
        int resId = getResources().getIdentifier(preAdId, "raw", getPackageName());
        return resId != 0;
    }


    /**
     * Plays the ad clip on the existing player, which must already be non-null. It resets playback
     * flags and schedules the overlay to hide after 5000 ms.
     */
    private void startVideoPlayback() {


        acquireAudioFocus();

        setTitleText();

        dismissPreviewDialog();

        controlsLayout2.setVisibility(View.INVISIBLE);
        endSlateLayout.setVisibility(View.INVISIBLE);
        hideHandler.postDelayed(hideOverlayRunnable, 5000);
        isPlayerReady = true;
        wasPlaying = false;
        isCompleted = false;
        isBuffering = false;


        // A null source falls back to the bundled clip id, so the comparison below always has a
        // value.
        if (currentSource == null) {
            currentSource = getResources().getString(R.string.preburnAdid);
        }
        MediaSource videoSource;
        // A case-insensitive match selects the packaged clip; any other value is treated as an ad
        // file path.
        if (currentSource.equalsIgnoreCase(getResources().getString(R.string.preburnAdid))) {
            String preAdId = "android.resource://" + getPackageName() + "/2131165185";
            videoSource = buildLocalMediaSource();
        } else {
            String url = getLocalAdFilePath(currentSource, "");
            videoSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this,
                    "VideoDetailExoActivity"), new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        }
        exoPlayer.prepare(videoSource);
        surfaceView.setVisibility(View.VISIBLE);

        raiseScreenBrightness();
        startPlayback();

        forwardButton2.setVisibility(View.GONE);
        mRewindButton.setVisibility(View.GONE);
        aspectButton.setVisibility(View.GONE);
        isDownloading = false;
        surfaceView.setOnTouchListener(this);
        mediaControllerSeekBar.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.VISIBLE);
        progressSeekBar.setProgress(0);
        progressSeekBar.setMax(100);
        contentLayout2.setVisibility(View.VISIBLE);
        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.dialogbackground));
        Muftapplication.getInstance().setCurrentPlayedId(contentId);
        // Removing before posting keeps only one pending tick when this runs repeatedly.
        adHandler.removeCallbacks(adDurationTask);
        adHandler.postDelayed(adDurationTask, 100);
        // The time updater and the ad task both first fire 100 ms after start.
        responseHandler.removeCallbacks(timeUpdater);
        responseHandler.postDelayed(timeUpdater, 100);
        AnalyticsGA.getInstance().trackEvent(buildAdAnalyticsJson(), AnalyticsGA.addAction, 3);
        AnalyticsGA.trackAdVideoPlay(currentSource, contentGenre, currentQuality);
        AnalyticsGA.getInstance().logContentView(contentName, contentId, contentGenre);

    }


    /**
     * Unmutes the music stream before asking for full audio focus, so a stream left muted does not
     * stay silent.
     */
    private void acquireAudioFocus() {
        audioManager = getAudioManager(appContext);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Plays the downloaded file for contentName. A missing folder or file shows the detail view.
     * Every exception, including those from startPlayback, is only printed.
     */
    private void playLocalVideo() {
        try {
            setTitleText();
            if (ratingBar != null) {
                ratingBar.setRating(0.0f);
            }
            isOverlayShown = false;
            isBuffering = false;
            isCompleted = false;
            hideHandler.postDelayed(hideOverlayRunnable, 5000);
            progressSeekBar.setVisibility(View.GONE);
            adSkipLayout.setVisibility(View.GONE);
            mediaControllerSeekBar.setProgress(0);
            mediaControllerSeekBar.setThumbOffset(0);
            mediaControllerSeekBar.setVisibility(View.VISIBLE);
            adUrl = contentId;
            currentServiceType = serviceTypeId;
            contentLoaded = false;
            String folder = getDownloadDir(contentName);
            File dir = new File(folder);
            if (!dir.exists()) {
                exitPlayerView();
            } else {
                // Plain concatenation, so the folder string must already end with a path
                // separator. The name comes from contentAccessUrl, or from the stored config when
                // that is null.
                String file = folder +
                        getFileNameFromUrl(contentAccessUrl == null ? getDownloadConfig().contentAccessUrl : contentAccessUrl);
                String path = file;
                File video = new File(path);
                if (path == null || !video.exists()) {
                    exitPlayerView();
                } else {
                    // startPlayback may itself fall back to the detail view when no keyset exists;
                    // the steps below still run.
                    startPlayback(path);
                    isDownloading = false;
                    surfaceView.setOnTouchListener(this);
                    surfaceView.setVisibility(View.VISIBLE);
                    backgroundLayout.setBackgroundColor
                            (getResources().getColor(R.color.dialogbackground));

                    scheduleUiUpdates();
                    markAsWatched();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTitleText() {
        if (playerTitleText != null && contentName != null && contentName.length() > 0) {
            playerTitleText.setText(contentName);
        }
    }

    /**
     * Both updaters first run after 100 ms on separate handlers. responseHandler must be set
     * before this is called.
     */
    public final void scheduleUiUpdates()
    {
        responseHandler.postDelayed(volumeTimeUpdater, 100);
        scrollHandler1.postDelayed(updateTimeTask, 100);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration = newConfig;
        // The first configuration change runs the end-slate timer at once. Later changes cancel
        // any pending run and post a new one 1.5 s later, so rapid rotations trigger only one run.
        if (isFirstConfigChange) {
            scheduleAutoHide();
            isFirstConfigChange = false;
        } else {
            if (delayHandler != null) {
                delayHandler.removeCallbacks(fullscreenRunnable);
            }
            delayHandler.postDelayed(fullscreenRunnable, 1500);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // landscape, i.e. fullscreen mode
            isLandscape = false;
            AnalyticsGA.getInstance().sendVideoPlayerEvent("Player FullScreen", contentId + "+" + contentName);
            JSONObject object = new JSONObject();
            try {
                object.put("Player FullScreen", contentName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsGA.getInstance().trackEvent(object, AnalyticsGA.videoPlayerCategory, 1);
            toggleFullscreenFlag();
            controllersLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            detailsDrawer.setVisibility(View.GONE);
            if (!isBuffering) {
                new StringBuilder("onConfigurationChanged: playerInLandScape: isVideoCompleted- ").append(isCompleted);
                if (isCompleted) {
                    playerContainer2.setVisibility(View.GONE);
                    surfaceView.setVisibility(View.GONE);
                    contentLayout3.setVisibility(View.VISIBLE);
                    refreshDownloadButton();
                    postToScrollView();
                } else {
                    surfaceView.setVisibility(View.VISIBLE);
                    playerContainer2.setVisibility(View.VISIBLE);
                    contentLayout3.setVisibility(View.GONE);
                    showOverlayControls();
                    controlsLayout3.setVisibility(View.VISIBLE);
                }
            }
            // In landscape the player, the surface and the popup all take the full display size in
            // pixels.
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final RelativeLayout.LayoutParams fullLayout = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            playerContainer.setLayoutParams(fullLayout);
            surfaceView.setLayoutParams(fullLayout);
            if (popupLayout != null)
                popupLayout.setLayoutParams(fullLayout);
            isFullscreen = true;
            toggleControls();
            dismissPopup();
        } else {
            isLandscape = true;
            // isLiveStream is set by onItemClick. After a similar video is picked, the first
            // return to portrait takes this reset path and clears the flag again.
            if (isLiveStream) {
                isLiveStream = false;
                toggleFullscreenFlag();
                isFullscreen = false;
                playerContainer2.setVisibility(View.GONE);
                controllersLayout.setVisibility(View.VISIBLE);
                controlsLayout.setVisibility(View.VISIBLE);
                contentLayout3.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                // The portrait size comes from bufferedPosition and bufferingLayout2, passed as
                // width and height. The landscape branch uses the full display size instead.
                RelativeLayout.LayoutParams fullLayout = new RelativeLayout.LayoutParams(bufferedPosition, bufferingLayout2);
                surfaceView.setLayoutParams(fullLayout);
                playerContainer.setLayoutParams(fullLayout);
                detailsDrawer.setVisibility(View.VISIBLE);
                hideOverlayControls();
                endSlateLayout.setVisibility(View.GONE);
                postToScrollView();
            } else {
                toggleFullscreenFlag();
                fixListViewHeight(genreList);
                isFullscreen = false;
                controllersLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                detailsDrawer.setVisibility(View.VISIBLE);
                hideOverlayControls();
                if (contentLayout2.isShown())
                    controlsLayout3.setVisibility(View.VISIBLE);
                else controlsLayout3.setVisibility(View.GONE);
                endSlateLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams fullLayout = new RelativeLayout.LayoutParams(bufferedPosition, bufferingLayout2);

                new StringBuilder("onConfigurationChanged: playerInLandScape: isVideoCompleted- ").append(isCompleted);
                if (!isBuffering) {
                    if (isCompleted) {
                        playerContainer2.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.GONE);
                        contentLayout3.setVisibility(View.VISIBLE);
                        refreshDownloadButton();
                        postToScrollView();
                    } else {
                        surfaceView.setVisibility(View.VISIBLE);
                        playerContainer2.setVisibility(View.VISIBLE);
                        contentLayout3.setVisibility(View.GONE);
                        new StringBuilder("playerInPortrait: ").append(isBuffering2);
                        if (!isBuffering2) {
                            if (isLandscape) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                            }
                        }
                    }
                }

                playerContainer.setLayoutParams(fullLayout);
                surfaceView.setLayoutParams(fullLayout);
                // Margins on the background layout are reset to zero when returning to portrait.
                RelativeLayout.LayoutParams justifyBar = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
                justifyBar.setMargins(0, 0, 0, 0);
                backgroundLayout.setLayoutParams(justifyBar);
                postToScrollView();
            }
        }
    }

    private void hideOverlayControls() {
        controlsLayout3.setVisibility(View.GONE);
        mOverlayIcon.setVisibility(View.GONE);
        playerTitleText.setVisibility(View.GONE);
        fullscreenToggle.setVisibility(View.VISIBLE);
        rotateLockButton.setVisibility(View.VISIBLE);
    }

    private void showOverlayControls() {
        controlsLayout3.setVisibility(View.VISIBLE);
        mOverlayIcon.setVisibility(View.VISIBLE);
        playerTitleText.setVisibility(View.VISIBLE);
        fullscreenToggle.setVisibility(View.VISIBLE);
        rotateLockButton.setVisibility(View.VISIBLE);
    }

    private void toggleFullscreenFlag() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // XOR flips FLAG_FULLSCREEN instead of setting it. Two calls cancel out, so each branch of
        // onConfigurationChanged makes exactly one call, and the flag stays correct only while the
        // orientation changes alternate.
        attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * (Re)populates the preview thumbnail gallery
     */
    @SuppressLint("InflateParams")
    final void populateThumbnailGallery() {
        // Any earlier gallery is removed first, so repeated calls, such as one per picked similar
        // video, do not stack galleries.
        drawerContent.removeAllViews();
        final RelativeLayout inflated = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.promosection, null);
        final HorizontalScrollView gallery = (HorizontalScrollView) inflated.findViewById(R.id.gallery);
        final LinearLayout galleryContent = new LinearLayout(getApplicationContext());
        galleryContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        galleryContent.setOrientation(LinearLayout.HORIZONTAL);
        gallery.addView(galleryContent);
        gallerySourceUrl = previewUrl;
        // Thumbnails are numbered 1 to 10. Each slot that cannot be built is skipped without
        // stopping the others.
        int count = 10;
        for (int i = 1; i <= count; i++) {
            try {
                final View view = createPreviewThumbnail(i);
                galleryContent.addView(view);
            } catch (Exception e) {
                // Exception thrown when view reference is null
            }
        }
        ((TextView) inflated.findViewById(R.id.sectionHeader)).setVisibility(View.GONE);
        ((TextView) inflated.findViewById(R.id.moreimageview)).setVisibility(View.GONE);
        drawerContent.addView(inflated);
    }

    private View createPreviewThumbnail(final int index) {
        final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder = new ViewHolder();
        final View view = inflater.inflate(R.layout.videos_preview_thumbnail_image, null);
        holder.thumbnail = (ImageView) view.findViewById(R.id.image1);
        view.setTag(holder);
        holder.thumbnail.invalidate();
        final int extensionIndex = previewUrl.lastIndexOf(".");
        if (extensionIndex != -1) {
            final String extension = previewUrl.substring(extensionIndex);
            // The one character before the last dot is dropped and replaced by the index, so
            // "thumb1.jpg" with index 3 becomes "thumb3.jpg". Only the single character before the
            // dot is replaced, so a two-digit suffix such as "thumb10.jpg" gives "thumb13.jpg".
            String fullUrl = previewUrl.substring(0, extensionIndex - 1) + index + extension;
            if (previewUrl != null)
                Picasso.with(VideoDetailExoActivity.this).load(fullUrl).placeholder(R.drawable.video_thumbnail_loader).
                        error(R.drawable.video_thumbnail_loader).into(holder.thumbnail);
            return view;
        }
        // With no dot there is no extension to keep, so this returns null. addView then throws in
        // the caller, and the caller's catch skips that slot.
        return null;
    }

    private void requestStoreDetails(final String type2) {
        httpClient = new AsyncHttpClient();
        String sgdPageRef = getResources().getString(R.string.sgduip);
        final String addr = getResources().getString(R.string.protocol) + sgdPageRef + "/ContentInfo/storeDetails";
        String viewRequestData = buildViewsFailPayload(type2);
        StringEntity entity = null;
        try {
            entity = new StringEntity(viewRequestData.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // On the first callback the pending list is cleared and the empty list is written to
        // userviewsfailListPath. The other callback does nothing, so the saved list stays as it
        // was.
        httpClient.post(this, addr, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public final void onSuccess(int statusCode, Header[] headers, byte[] content) {
                // Request succeeded: clear the pending failed view requests and store the empty list
                pendingViewRequests.clear();
                Common.saveObject(pendingViewRequests, Muftapplication.getApplicationConfig().userviewsfailListPath);
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {

            }
        });
    }

    /**
     * Fills the end-slate list with the similar videos
     */
    private void loadSimilarVideos() {
        HashMap<String, List<HashMap<String, String>>> typeBasedContent = (HashMap<String, List<HashMap<String, String>>>) sessionData.getInstance().objectHolder.get("servicetypeContentMap");
        if(typeBasedContent!=null && typeBasedContent.containsKey(currentServiceType)){
            //if it contains the same service type key as the loadingVideo, update the similar videos list
            recentItems = typeBasedContent.get(currentServiceType);
            cachedItems= typeBasedContent.get(currentServiceType);
        }

        // finalList starts as a copy of recentItems, so the removals below do not change the
        // list stored in that map or cachedItems.
        List<HashMap<String, String>> finalList = new ArrayList<>(recentItems);
        List<HashMap<String, String>> firstList = new ArrayList<>();
        for(HashMap<String, String> item : finalList){
            firstList.add(item);
        }
        for (int i = 0; i < finalList.size(); i++) {
            for(int j = 0; j< firstList.size(); j++){
                if(finalList.get(i).get("contentid").equals(firstList.get(j).get("contentid"))){
                    finalList.remove(i);
                    break;
                }
            }
        }

        finalList = new ArrayList<>(allSimilarItems);
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        //from similar videos remove the downloaded contents and load it to the list
        if (downloadConfigs != null) {
            // Similar items whose stripped content id matches a downloaded entry are removed,
            // compared case-insensitively. Null entries and null content ids are skipped.
            for (int i = 0; i < downloadConfigs.size(); i++) {
                for (int j = 0; j < finalList.size(); j++) {
                    String refId = Utils.stripPrefixLetter(finalList.get(j).get("contentid"));
                    //remove if contentid match
                    if (downloadConfigs.get(i) != null) {
                        if (downloadConfigs.get(i).contentId != null) {
                            if (downloadConfigs.get(i).contentId.equalsIgnoreCase(refId)) {
                                finalList.remove(j);
                            }
                        }
                    }
                }
            }
        }
        // The adapter is only created when the filtered list is non-empty; otherwise the previous
        // adapter stays on playerListView. recentItems follows the list shown, so a clicked
        // position reads the same entry.
        if (finalList != null) {
            if (finalList.size() > 0) {
                recentItems = finalList;
                similarAdapter = new PlayerSimilarVideosAdapter(appContext, finalList);
                playerListView.setAdapter(similarAdapter);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The periodic updater is stopped for the whole drag. It is rescheduled in
        // onStopTrackingTouch only when isAudioOnly is set.
        responseHandler.removeCallbacks(volumeTimeUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isAudioOnly) {
            responseHandler.removeCallbacks(volumeTimeUpdater);
            final int duration = getPlayerDuration();
            // The seek target comes from the bar's progress converted against the current player
            // duration.
            seekPlayerTo((long) Utilities.percentToMillis(seekBar.getProgress(), duration));
            scheduleUiUpdates();
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        isOfflinePlayback = fromUser;
    }

    /**
     * Show endslate ad for the completed video. Additionally
     * a rating option is provided for particular content rating action
     */
    private void showEndslateAd() {

        // This runs once per completion. isCompleted is set just below, and later calls return at
        // once until something clears it.
        if (!isCompleted) {
            if (wasPlaying) {
                stopMOUTracking();
            }
            if (surfaceView != null)
                resetScreenBrightness();
            Muftapplication.getInstance().setCurrentPlayedId("");
            isCompleted = true;
            isBuffering = true;
            surfaceView.setFocusable(false);

            String imageFilePath = null;

            String previewId = null;

            // variable to hold filtered ads list
            List<AdsContentData> filteredAds = new ArrayList<>();
            List<AdsContentData> groupedAds = new ArrayList<>();
            ArrayList<AdsContentData> completeAdsList = null;

            // The sorted ads list is cached in sessionData under "AdsList". Storage is read and
            // sorted only when that cache is empty. A cached list is used as it is.
            final Object cachedObject = sessionData.getInstance().objectHolder.get("AdsList");
            if (cachedObject == null) {
                if (Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)) {
                    // load ads list from local storage
                    completeAdsList = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
                    // sort ads list with most recently added order
                    Collections.sort(completeAdsList, new Comparator<AdsContentData>() {
                        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");

                        @Override
                        public int compare(AdsContentData lhs, AdsContentData rhs) {
                            try {
                                Date lhsDate, rhsDate;
                                lhsDate = f.parse(lhs.getValidFrom());
                                rhsDate = f.parse(rhs.getValidFrom());
                                return rhsDate.compareTo(lhsDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    // store in memory object for faster access for further usecases
                    sessionData.getInstance().objectHolder.put("AdsList", completeAdsList);
                }
            } else {
                completeAdsList = (ArrayList<AdsContentData>) cachedObject;
            }

            if (completeAdsList != null && completeAdsList.size() != 0) {
                //filter the ads list based on type
                for (int x = 0; x < completeAdsList.size(); x++) {
                    // The type match is exact and case-sensitive. Only ads typed "Endslate ad" are
                    // candidates.
                    if (completeAdsList.get(x).getContentAdType().equals("Endslate ad")) {
                        filteredAds.add(completeAdsList.get(x));
                    }
                }

                //check if the filtered ads have one or more ads
                if (filteredAds.size() == 0) {
                    previewId = null;
                } else {
                    // check for ads grouped based on content name of the
                    // ad is same.
                    // once grouped list is ready, check for existence of
                    // ad
                    for (int p = 0; p < filteredAds.size(); p++) {
                        // groupedAds list holds the ads based on
                        // contentname of the ad
                        if (filteredAds.get(p).getContentADDescription().equalsIgnoreCase(endslateDescription)) {
                            groupedAds.add(filteredAds.get(p));
                        }
                    }

                    endslateAdId = null;
                    if (groupedAds.size() > 0) {

                        // sort ads list with most recently added order
                        Collections.sort(groupedAds, new Comparator<AdsContentData>() {
                            DateFormat f = new SimpleDateFormat("yyyy-MM-dd");

                            @Override
                            public int compare(AdsContentData lhs,
                                               AdsContentData rhs) {
                                try {
                                    Date lhsDate = f.parse(lhs
                                            .getValidFrom());
                                    Date rhsDate = f.parse(rhs
                                            .getValidFrom());
                                    return rhsDate.compareTo(lhsDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                        // The newest matching ad whose .png exists under the ads directory on
                        // external storage wins. Ads without a local image are skipped.
                        for (int r = 0; r < groupedAds.size(); r++) {
                            final String path = Environment.getExternalStorageDirectory() +
                                    Common.getAdsDirPath() + groupedAds.get(r).getContentADId() + ".png";
                            if (Common.fileExists(path)) {
                                endslateAdId = groupedAds.get(r).getContentADId();
                                break;
                            }
                        }

                        // No matching ad had a local image, so this falls back to the other
                        // end-slate ads in cached order.
                        if (endslateAdId == null) {
                            // check for ads list to identify the existence of ad from list
                            // if exists load the ad to preview
                            for (int n = 0; n < filteredAds.size(); n++) {
                                final AdsContentData currentAd = filteredAds.get(n);
                                if (!currentAd.getContentADDescription().equalsIgnoreCase(endslateDescription)) {
                                    final String path = Environment.getExternalStorageDirectory() +
                                            Common.getAdsDirPath() + currentAd.getContentADId() + ".png";
                                    if (Common.fileExists(path)) {
                                        endslateAdId = currentAd.getContentADId();
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // there is no endslateAds based on the asset name
                        // so check for the existence of any ad from all
                        for (int n = 0; n < filteredAds.size(); n++) {
                            final AdsContentData currentAd = filteredAds.get(n);
                            final String path = Environment.getExternalStorageDirectory() +
                                    Common.getAdsDirPath() + currentAd.getContentADId() + ".png";
                            if (Common.fileExists(path)) {
                                endslateAdId = currentAd.getContentADId();
                                break;
                            }
                        }
                    }

                    // previewId is either null or equal to endslateAdId, so the check below
                    // depends only on an ad having been chosen.
                    previewId = endslateAdId;


                }
            }
            if (previewId != null && endslateAdId != null) {

                imageFilePath = getLocalAdFilePath(endslateAdId, ".png");

                File filename = new File(imageFilePath);

                filename.exists();

                Bitmap bMap = BitmapFactoryInstrumentation.decodeFile(imageFilePath);

                BitmapDrawable bDraw = new BitmapDrawable(bMap);
                surfaceView.setVisibility(View.INVISIBLE);
                // setBackground needs API 16. Older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // setBackground requires API 16+
                    playerContainer2.setBackground(bDraw);
                } else {

                    playerContainer2.setBackgroundDrawable(bDraw);
                }
            }
            toggleControls();
            contentLayout2.setVisibility(View.VISIBLE);
            // When the rotate button is tagged "rotatelock", it is hidden on the end slate.
            if (rotateLockButton.getTag().toString().equalsIgnoreCase("rotatelock")) {
                rotateLockButton.setVisibility(View.GONE);
            }
            // The similar-video list is only filled and shown in fullscreen.
            if (isFullscreen) {
                loadSimilarVideos();
                endSlateLayout.setVisibility(View.VISIBLE);
            }
            bufferingLayout.setVisibility(View.VISIBLE);
            controlsLayout2.setVisibility(View.GONE);
            // For unrated content, the downloads panel is refreshed only after the rating dialog
            // closes. The submit text sends a chosen rating and closes it, the close image only
            // closes it. The listeners are set again on each completion, replacing the earlier ones.
            if (!isContentRated()) {
                cancelButton.setOnClickListener(new VideoDetailExoActivity$17(this));
                closeRatingImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        isDownloading = true;
                        checkDownloadsAndSimilarVideos();
                    }
                });
                dialog.show();

            } else {
                //load the downloads panel in case of content rated
                isDownloading = true;
                checkDownloadsAndSimilarVideos();
            }
            closeButton.setVisibility(View.VISIBLE);
            mOverlayIcon.setVisibility(View.VISIBLE);
            controlsLayout3.setVisibility(View.VISIBLE);
            if (isFullscreen) {
                showOverlayControls();
                controlsLayout3.setVisibility(View.VISIBLE);
            } else hideOverlayControls();
            postToScrollView();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // The footer row below the list has no entry.
        if (position >= recentItems.size()) {
            return;
        }
        // The current player is released before the new item's fields are loaded.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        contentAccessUrl = null;
        loadSimilarVideosInit();
        // Nothing below runs when the entry at this position is null. The player has already been
        // released at that point.
        if (recentItems.get(position) != null) {

            if (endSlateTimer != null) {
                // A null token removes every pending callback and message on timerHandler, not
                // only the timer's.
                endSlateTimer.cancel();
                timerHandler.removeCallbacksAndMessages(null);
            }

            // A store-details request is sent only when browseType is set and has no cached entry.
            if (browseType != null)
                if (!Utils.hasCachedEntry(browseType)) {
                    requestStoreDetails(getResources().getString(R.string.typebrowseNotPlayed));
                }


            downloadRefId2 = null;
            hasStarted = false;
            Muftapplication.getInstance().setCurrentPlayedId("");
            // All detail fields are overwritten from the clicked entry of recentItems. Keys
            // missing from the map leave the matching field null.
            contentId = Utils.stripPrefixLetter(recentItems.get(position).get("contentid"));
            contentName = recentItems.get(position).get("contentname");
            contentDuration = recentItems.get(position).get("contentduration");
            previewUrl = recentItems.get(position).get("previewURL");
            contentDescription = recentItems.get(position).get("contentdescription");
            serviceTypeId = recentItems.get(position).get("servicetypeId");
            serviceName = recentItems.get(position).get("serviceName");
            fromDownloads = false;
            contentRating2 = recentItems.get(position).get("contentRating");
            currentIndex2 = position;
            contentGenre = recentItems.get(position).get("contentGenre");
            contentLength = recentItems.get(position).get("contentLength");
            validFrom = recentItems.get(position).get("validFrom");
            validTo = recentItems.get(position).get("validTo");
            serviceIdName = recentItems.get(position).get("serviceidName");
            endSlateLayout.setVisibility(View.GONE);
            bufferingLayout.setVisibility(View.INVISIBLE);
            controlsLayout2.setVisibility(View.INVISIBLE);
            lowLink = recentItems.get(position).get("lowlink");
            mediumLink = recentItems.get(position).get("mediumlink");
            highLink = recentItems.get(position).get("highlink");
            lowLinkContentSize = recentItems.get(position).get("lowlinkContentSize");
            mediumLinkContentSize = recentItems.get(position).get("mediumlinkContentSize");
            highLinkContentSize = recentItems.get(position).get("highlinkContentSize");
            dismissPreviewDialog();
            closeButton.setVisibility(View.INVISIBLE);
            durationView.setText(contentDuration);
            eventCategory = "Similar Video";
            isBuffering = false;
            // isCompleted is left true here, so showEndslateAd does nothing until it is cleared
            // elsewhere.
            isCompleted = true;
            if (contentName != null) {
                if (contentName.length() > 0) {
                    titleView.setText(contentName);
                }
            }

            if (contentGenre != null) {
                if (contentGenre.length() > 0) {
                    genreTextView.setText(contentGenre);
                }
            }

            populateThumbnailGallery();
            refreshDownloadButton();
            // Without a network, the loading views are hidden instead of requesting details.
            if (Common.isNetworkConnected(VideoDetailExoActivity.this)) {
                requestContentDetails();
            } else {
                hideLoadingViews();
            }
            // A similar video picked in fullscreen forces portrait. The pending auto-hide work is
            // cancelled first so it does not run after the layout changes.
            if (isFullscreen) {
                isFullscreen = false;
                cancelEndSlateTimer();
                orientationHandler.removeCallbacks(autoHideRunnable);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // This marks the next portrait configuration change to take the reset path in
            // onConfigurationChanged.
            isLiveStream = true;
            scrollView.scrollTo(0, 0);
            // The player starts here only when the download is complete and the content is also
            // found as downloaded by name.
            if (isDownloadCompleted()) {
                if (Common.isRingtoneDownloaded(contentName)) {
                    initPlayer();
                }
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event before the switch, so taps and scrolls are
        // detected as well as the show and hide handling below.
        this.gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down restarts the 5 s hide countdown, so the overlay hides 5 s after
                // the last tap. Nothing happens after completion.
                if (!isCompleted && contentLayout2 != null && mOverlayIcon != null) {
                    toggleControls();
                    hideHandler.removeCallbacks(hideOverlayRunnable);
                    hideHandler.postDelayed(hideOverlayRunnable, 5000);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The thresholds go back to their starting value of 40 on each finger lift.
                mVolumeThreshold = 40f;
                mBrightnessThreshold = 40f;
                break;
            default:
                break;
        }
        // Returning true consumes the whole gesture. Without it, the view would not receive the
        // MOVE and UP events after DOWN.
        return true;
    }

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
                            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (currentVolume <= 0) {
                                mVolumeThreshold = 40;
                            }
                        } else {
                            currentVolume = audioManager.getStreamVolume((AudioManager.STREAM_MUSIC));
                            if (currentVolume == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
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
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                                currentVolume = audioManager.getStreamVolume((AudioManager.STREAM_MUSIC));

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
                                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                                currentVolume = audioManager.getStreamVolume((AudioManager.STREAM_MUSIC));
                                if (currentVolume == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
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
                playerTitleText.setVisibility(View.GONE);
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
            tracker.stopped = true;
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

                tracker.sessionCount = Utilities.getProgressPercentage(secondsInMillis, duration);
                new StringBuilder("player_exo stoppedAt ").append(stoppedAt).append(" secondsInMillis- ").append(secondsInMillis).append(" progressPercentage- ").append(tracker.sessionCount).append(" playerDurationInMSec- ").append(duration).append("playedMOUDurationInMSec- ").append(secondsInMillis);
            }

            // No analytics are sent while the overlay is shown.
            if (!isOverlayShown) {
                gestureMode = this.exoTracker.sessionCount;
                watchedPercent = gestureMode;
                // Only sessions that reach a sessionCount of 30 or more send the 30% event, the
                // purchase log and the viewed mark.
                if (gestureMode >= 30) {
                    AnalyticsGA.getInstance().trackEvent(buildAdAnalyticsJson(), AnalyticsGA.thirtyPercentViewed, 3);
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
                countView(totalPlayedSeconds);
            }

            // Releasing the tracker makes this method a no-op until a new tracker is set.
            this.exoTracker = null;

        }
    }

    @Override
    public final void onPlayingCallback(int postDurationFlag) {
        new StringBuilder("onMethodcallback: isPlaying: ").append(isPlayerPlaying());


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
        // The rows of the video shown before go; the new ones follow the comment label.
        ViewGroup comments = (ViewGroup) commentText.getParent();
        int firstRow = comments.indexOfChild(commentText) + 1;
        comments.removeViews(firstRow, comments.getChildCount() - firstRow);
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
            ((ViewGroup) commentText.getParent()).addView(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads v.getTag() and casts it to the type its source puts there. A mismatched
        // tag throws ClassCastException.
        switch (v.getId()) {

            // These three views share one handler, and the tag string on the view decides the
            // action.
            case R.id.placeholder_img:
            case R.id.detail_player_status_img:
            case R.id.video_download: {
                // This guard comes before every other check, so while a download runs even the
                // share tag is blocked.
                if (downloadInProgress)
                    Toast.makeText(this, "Download in progress... please wait ", Toast.LENGTH_SHORT).show();
                else {
                    // The tag must be a non-null String here. "Share" is tested first, then a
                    // saved pause position, so a view tagged "download" still resumes playback
                    // once resumePosition is above zero.
                    String playButtonState = (String) v.getTag();
                    if (playButtonState.equals("Share")) {
                        Utils.shareApp(appContext, true);
                    } else if (resumePosition > 0) {
                        startPlayback();
                    } else if ("download".equals(playButtonState)) {
                        selectContentProfile();
                    } else {
                        // Any other tag only plays once the download has finished; otherwise the
                        // user gets the same wait message.
                        if (isDownloadCompleted()) {
                            initPlayer();
                        } else {
                            Toast.makeText(this, "Download in progress... please wait ", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }

            case R.id.detail_similar_one_img: {
                // sourceFrom decides what the tag holds. Home, NoDownloads and More use a HashMap
                // of strings, Downloads uses a DownloadsConfig, and anything else uses a
                // SearchData.
                if (sourceFrom.equals("Home") || sourceFrom.equals("NoDownloads")) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> localTag = (HashMap<String, String>) v.getTag();
                    // A missing tag or one with at most one entry is ignored. Nothing changes and
                    // no request is sent.
                    if (localTag != null && localTag.size() > 1) {
                        contentId = localTag.get("contentid");
                        // The prefix is stripped before the cache check, so hasCachedEntry sees
                        // the bare id.
                        contentId = Utils.stripPrefixLetter(contentId);
                        // fromDownloads is recomputed for each newly chosen item from whether a
                        // cached entry exists.
                        if (Utils.hasCachedEntry(contentId)) {
                            fromDownloads = true;
                        } else {
                            fromDownloads = false;
                        }
                        contentName = localTag.get("contentname");
                        contentDuration = localTag.get("contentduration");
                        previewUrl = localTag.get("previewURL");
                        contentDescription = localTag.get("contentdescription");
                        serviceIdName = localTag.get("serviceidName");
                        serviceTypeId = localTag.get("servicetypeId");
                        serviceName = localTag.get("serviceName");
                        contentGenre = localTag.get("contentGenre");
                        contentRating = localTag.get("contentRating");
                        validFrom = localTag.get("validFrom");
                        validTo = localTag.get("validTo");

                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);

                        // JSONObject only throws here for a null key or a non-finite number,
                        // neither of which a literal key and a string value produce. trackEvent
                        // runs either way.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                        // A new item always starts from the beginning with a fresh retry budget.
                        resumePosition = 0;
                        // The map is keyed by the id exactly as it came in the tag, before
                        // stripPrefixLetter, so this lookup reads the tag again instead of using
                        // contentId.
                        contentAccessUrl = contentIdMap.get(localTag.get("contentid"));
                        retryCount = 0;
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);// Name Of the actual content
                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);
                        populateThumbnailGallery();
                        refreshDownloadButton();
                        // With no network, only the loading views are hidden. The labels above
                        // already show the new item's local data.
                        if (Common.isNetworkConnected(this)) {
                            requestContentDetails();
                        } else {
                            hideLoadingViews();
                        }
                    }
                } else if (sourceFrom.equals("Downloads")) {
                    // The Downloads tag carries its own fields, so contentAccessUrl and
                    // fromDownloads keep their previous values in this branch.
                    DownloadsConfig item = (DownloadsConfig) v.getTag();
                    if (item != null) {
                        contentId = item.contentId;
                        contentName = item.contentName;
                        contentDuration = item.contentDuration;
                        previewUrl = item.contentPreviewUrl;
                        contentDescription = item.contentDescription;
                        serviceIdName = item.contentServiceIdName;
                        serviceTypeId = item.contentServiceIdType;
                        contentRating = item.contentrating;
                        validFrom = item.validFrom;
                        validTo = item.validTo;

                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                        resumePosition = 0;
                        retryCount = 0;
                        // The duration label is only rewritten while the player controls are
                        // hidden.
                        if (controlsLayout.getVisibility() == View.GONE)
                            durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);// Name Of the actual content
                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);
                        populateThumbnailGallery();
                        refreshDownloadButton();
                        if (Common.isNetworkConnected(this)) {
                            requestContentDetails();
                        } else {
                            hideLoadingViews();
                        }
                    }
                } else if (sourceFrom.equals("More")) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> localTag = (HashMap<String, String>) v.getTag();
                    if (localTag != null && localTag.size() > 1) {
                        contentId = localTag.get("contentid");
                        contentId = Utils.stripPrefixLetter(contentId);
                        if (Utils.hasCachedEntry(contentId)) {
                            fromDownloads = true;
                        } else {
                            fromDownloads = false;
                        }
                        contentName = localTag.get("contentname");
                        contentDuration = localTag.get("contentduration");
                        previewUrl = localTag.get("previewURL");
                        contentDescription = localTag.get("contentdescription");
                        serviceIdName = localTag.get("serviceidName");
                        serviceTypeId = localTag.get("servicetypeId");
                        serviceName = localTag.get("serviceName");
                        contentGenre = localTag.get("contentGenre");
                        contentRating = localTag.get("contentRating");
                        validFrom = localTag.get("validFrom");
                        validTo = localTag.get("validTo");

                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                        resumePosition = 0;
                        // The lookup uses the raw tag id, not the stripped contentId, because
                        // contentIdMap holds raw ids.
                        contentAccessUrl = contentIdMap.get(localTag.get("contentid"));
                        retryCount = 0;
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);// Name Of the actual content
                        populateThumbnailGallery();
                        refreshDownloadButton();
                        if (Common.isNetworkConnected(this)) {
                            requestContentDetails();
                        } else {
                            hideLoadingViews();
                        }
                    }
                } else {

                    // Search results give no service id or type, so serviceIdName and
                    // serviceTypeId keep their previous values. Genre fills both serviceName and
                    // contentGenre.
                    final SearchData searchData = (SearchData) v.getTag();
                    if (searchData != null) {
                        contentId = searchData.getContentId();
                        contentId = Utils.stripPrefixLetter(contentId);
                        if (Utils.hasCachedEntry(contentId)) {
                            fromDownloads = true;
                        } else {
                            fromDownloads = false;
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

                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);
                        resumePosition = 0;
                        retryCount = 0;
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);

                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);
                        populateThumbnailGallery();
                        refreshDownloadButton();
                        if (Common.isNetworkConnected(this)) {
                            requestContentDetails();
                        } else {
                            hideLoadingViews();
                        }
                    }
                }
            }
            break;
            case R.id.detail_similar_scnd_img: {
                if (sourceFrom.equals("Home") || sourceFrom.equals("NoDownloads")) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> localTag = (HashMap<String, String>) v.getTag();
                    if (localTag != null && localTag.size() > 1) {
                        contentId = localTag.get("contentid");
                        contentId = Utils.stripPrefixLetter(contentId);
                        if (Utils.hasCachedEntry(contentId)) {
                            fromDownloads = true;
                        } else {
                            fromDownloads = false;
                        }
                        contentName = localTag.get("contentname");
                        contentDuration = localTag.get("contentduration");
                        previewUrl = localTag.get("previewURL");
                        contentDescription = localTag.get("contentdescription");
                        serviceIdName = localTag.get("serviceidName");
                        serviceTypeId = localTag.get("servicetypeId");
                        serviceName = localTag.get("serviceName");
                        contentGenre = localTag.get("contentGenre");
                        contentRating = localTag.get("contentRating");
                        validFrom = localTag.get("validFrom");
                        validTo = localTag.get("validTo");

                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                        retryCount = 0;
                        resumePosition = 0;
                        // The lookup uses the raw tag id, not the stripped contentId, because
                        // contentIdMap holds raw ids.
                        contentAccessUrl = contentIdMap.get(localTag.get("contentid"));
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);// Name Of the actual content
                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);
                        populateThumbnailGallery();
                        refreshDownloadButton();
                        if (Common.isNetworkConnected(this)) {
                            requestContentDetails();
                        } else {
                            hideLoadingViews();
                        }
                    }
                } else if (sourceFrom.equals("Downloads")) {
                    // Unlike the first similar tile, this branch strips the id prefix, and it does
                    // not refresh the labels or the gallery.
                    DownloadsConfig item = (DownloadsConfig) v.getTag();
                    if (item != null) {
                        contentId = item.contentId;
                        contentId = Utils.stripPrefixLetter(contentId);
                        contentName = item.contentName;
                        contentDuration = item.contentDuration;
                        previewUrl = item.contentPreviewUrl;
                        contentDescription = item.contentDescription;
                        serviceIdName = item.contentServiceIdName;
                        serviceTypeId = item.contentServiceIdType;
                        contentRating = item.contentrating;
                        validFrom = item.validFrom;
                        validTo = item.validTo;
                        resumePosition = 0;
                        retryCount = 0;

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
                            requestContentDetails();
                        } else {
                            hideLoadingViews();
                        }
                    }
                } else if (sourceFrom.equals("More")) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> localTag = (HashMap<String, String>) v.getTag();
                    if (localTag != null && localTag.size() > 1) {
                        contentId = localTag.get("contentid");
                        contentId = Utils.stripPrefixLetter(contentId);
                        if (Utils.hasCachedEntry(contentId)) {
                            fromDownloads = true;
                        } else {
                            fromDownloads = false;
                        }
                        contentName = localTag.get("contentname");
                        contentDuration = localTag.get("contentduration");
                        previewUrl = localTag.get("previewURL");
                        contentDescription = localTag.get("contentdescription");
                        serviceIdName = localTag.get("serviceidName");
                        serviceTypeId = localTag.get("servicetypeId");
                        serviceName = localTag.get("serviceName");
                        contentGenre = localTag.get("contentGenre");
                        contentRating = localTag.get("contentRating");
                        validFrom = localTag.get("validFrom");
                        validTo = localTag.get("validTo");

                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                        retryCount = 0;
                        resumePosition = 0;
                        // The lookup uses the raw tag id, not the stripped contentId, because
                        // contentIdMap holds raw ids.
                        contentAccessUrl = contentIdMap.get(localTag.get("contentid"));
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);// Name Of the actual content
                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);

                        populateThumbnailGallery();
                        refreshDownloadButton();
                        if (Common.isNetworkConnected(this)) {
                            requestContentDetails();
                        } else {
                            hideLoadingViews();
                        }
                    }
                } else {

                    final SearchData searchData = (SearchData) v.getTag();
                    if (searchData != null) {
                        contentId = searchData.getContentId();
                        contentId = Utils.stripPrefixLetter(contentId);
                        if (Utils.hasCachedEntry(contentId)) {
                            fromDownloads = true;
                        } else {
                            fromDownloads = false;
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

                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                        resumePosition = 0;
                        retryCount = 0;
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);

                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);
                        populateThumbnailGallery();
                        refreshDownloadButton();
                        if (Common.isNetworkConnected(this)) {
                            requestContentDetails();
                        } else {
                            hideLoadingViews();
                        }
                    }
                }
            }
            break;

            case R.id.playertotaltime:
                int pos = getPlayerPosition();
                // Rewind by hideDelayMs, clamped at zero. At 12000 ms it seeks to 7000; at 3000 ms
                // it seeks to 0 instead of going negative.
                if ((pos - hideDelayMs) >= 0) {
                    seekPlayerTo(pos - hideDelayMs);
                } else {
                    seekPlayerTo(0);
                }
                break;
            case R.id.playerexpiredtime:

                // Forward seek runs only for replayable content, and rewind has no such check.
                // Past the end it clamps to the duration: at 58000 ms of 60000 it seeks to 60000.
                if (isReplayable) {
                    pos = getPlayerPosition();
                    if ((pos + controlsTimeoutMs) <= getPlayerDuration()) {
                        seekPlayerTo(pos + controlsTimeoutMs);
                    } else {
                        seekPlayerTo(getPlayerDuration());
                    }
                }
                break;
            case R.id.video_detail_layout_text_preview: {
                // The popup is inflated fresh on each tap, so each tap builds a new window and a
                // new gallery.
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.popup_preview, null);
                popupLayout = (RelativeLayout) popupView.findViewById(R.id.popupLayout);

                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // ARGB colour with alpha 0x80, a half-transparent black backdrop over the screen.
                popupView.setBackgroundColor(Color.parseColor("#80000000"));
                // A touch anywhere on the backdrop closes the popup and consumes the event.
                popupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        popupWindow.dismiss();
                        return true;
                    }
                });

                LinearLayout sectionContentLayout = (LinearLayout) popupView.findViewById(R.id.popup_preview_layout);
                // setOnClickListener makes this panel clickable even with a null listener, so taps
                // inside it are consumed here and do not reach the popup's touch listener that
                // dismisses the window.
                sectionContentLayout.setOnClickListener(null);
                final ImageView closePriceList = (ImageView) popupView.findViewById(R.id.popup_preview_image_close);
                closePriceList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                LinearLayout loLayout = (LinearLayout) popupView.findViewById(R.id.popup_preview_layout_thumbnail);
                // The thumbnail container is emptied before the single gallery tile is added.
                loLayout.removeAllViews();
                TextView tv, titleView;
                RelativeLayout tile = (RelativeLayout) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.promosection, null);
                HorizontalScrollView hrzlScrollView = ((HorizontalScrollView) tile.findViewById(R.id.gallery));
                LinearLayout lnrLayout = new LinearLayout(this.getApplicationContext());
                lnrLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                lnrLayout.setOrientation(LinearLayout.HORIZONTAL);
                hrzlScrollView.addView(lnrLayout);

                // The current preview URL is copied into the gallery field before any thumbnail is
                // built.
                gallerySourceUrl = previewUrl;
                // This builds ten thumbnails numbered 1 to 10. A thumbnail that throws is skipped,
                // and the rest are still added.
                for (int i = 1; i <= 10; i++) {
                    try {
                        lnrLayout.addView(createPreviewThumbnail(i));
                    } catch (Exception e) {
                    }
                }

                titleView = ((TextView) tile.findViewById(R.id.sectionHeader));
                tv = ((TextView) tile.findViewById(R.id.moreimageview));
                // The section header and the "more" link from the shared tile layout are hidden in
                // this popup.
                titleView.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);

                loLayout.addView(tile);
                // A background drawable is set so that outside touches and the back key can
                // dismiss the window. setFocusable is needed for the back key to reach it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // The popup is centred on the screen and placed through anchorView's window, so
                // anchorView must already be attached.
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

            }
            break;
            case R.id.video_detail_layout_text_share:
                // The category event is skipped when no event category was set, whether null or
                // empty.
                if (!TextUtils.isEmpty(eventCategory)) {
                    AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.shared, contentName, 1L);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(AnalyticsGA.shared, contentName);
                        AnalyticsGA.getInstance().trackEvent(obj, eventCategory, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // equalsIgnoreCase on the constant tolerates a null analyticsCategory.
                if (AnalyticsGA.similarVideo.equalsIgnoreCase(analyticsCategory)) {
                    AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.similarVideo, AnalyticsGA.shared, contentName, 1L);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(AnalyticsGA.shared, contentName);
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.similarVideo, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The refer screen opens whatever the analytics checks above decided.
                startActivity(new Intent(this.getApplicationContext(), ReferFriendActivity.class));
                JSONObject obj = new JSONObject();
                try {
                    // org.json drops a key whose value is null, so a missing genre or service name
                    // is simply left out of the event.
                    obj.put("Name Of the actual content", contentName);
                    obj.put("Video Id", contentId);
                    obj.put("Video Genre", contentGenre);
                    obj.put("Category name", serviceName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This share event always fires, in addition to any category events above.
                AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoShareAction, 3);
                AnalyticsGA.trackVideoShare(contentGenre, contentName);

                break;
        }
    }

    /**
     * With a remembered choice, the stored profile picks the link: "3G" gives lowLink, "4G" gives
     * mediumLink, "HD" gives highLink, and "4G" is the default. Any other stored value leaves
     * contentAccessUrl and basePath as they were, but fetchMdp still runs. Otherwise a dialog asks
     * for the quality.
     */
    final void selectContentProfile() {

        if (settingsPrefs.getBoolean("isRemembered", false)) {
            switch (settingsPrefs.getString("contentProfile", "4G")) {
                case "3G":
                    contentAccessUrl = lowLink;
                    basePath = "3G";
                    break;
                case "4G":
                    contentAccessUrl = mediumLink;
                    basePath = "4G";
                    break;
                case "HD":
                    contentAccessUrl = highLink;
                    basePath = "HD";
                    break;
            }
            fetchMdp();
        } else {
            final CustomDialog dialog = new CustomDialog(VideoDetailExoActivity.this);
            dialog.setContentView(R.layout.download_dialog);


            final TextView btnOk = (TextView) dialog.findViewById(R.id.btn_ok);

            final TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
            final CheckBox cbRemember = (CheckBox) dialog.findViewById(R.id.cb_remember_setting);
            final TextView hdSizeText = (TextView) dialog.findViewById(R.id.txtHDSize);
            final TextView recommendedText = (TextView) dialog.findViewById(R.id.txtRecommended);

            final RadioButton rbRecommended = (RadioButton) dialog.findViewById(R.id.rb_recommended);
            final RadioButton rbHd = (RadioButton) dialog.findViewById(R.id.rb_HD);
            NetworkUtil.Connectivity res = NetworkUtil.getConnectivity(VideoDetailExoActivity.this);
            // No connectivity result means no dialog is shown and nothing is fetched.
            if (null == res) return;
            String quality1 = "";
            String quality2 = "";

            // The size labels depend on the network: 2G shows low and medium, 3G shows low and
            // high, 4G and Wi-Fi show medium and high. Any other type leaves both labels empty.
            if (res == NetworkUtil.Connectivity.TYPE_2G) {
                quality1 = lowLinkContentSize == null ? "" : lowLinkContentSize;
                quality2 = mediumLinkContentSize == null ? "" : mediumLinkContentSize;
            } else if (res == NetworkUtil.Connectivity.TYPE_4G || res == NetworkUtil.Connectivity.TYPE_WIFI) {
                quality1 = mediumLinkContentSize == null ? "" : mediumLinkContentSize;
                quality2 = highLinkContentSize == null ? "" : highLinkContentSize;
            } else if (res == NetworkUtil.Connectivity.TYPE_3G) {
                quality1 = lowLinkContentSize == null ? "" : lowLinkContentSize;
                quality2 = highLinkContentSize == null ? "" : highLinkContentSize;
            }
            recommendedText.setText(quality1);
            hdSizeText.setText(quality2);

            // The two buttons uncheck each other by hand. Setting a button to the state it already
            // has fires no listener, so one round of calls settles the pair.
            rbRecommended.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    rbHd.setChecked(!isChecked);

                }
            });

            rbHd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    rbRecommended.setChecked(!isChecked);

                }
            });

            // The flag is committed on every toggle, even if the dialog is then cancelled. From
            // then on the stored contentProfile, default "4G", is used without asking.
            cbRemember
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            SharedPreferences.Editor editor = settingsPrefs
                                    .edit();
                            editor.putBoolean("isRemembered", isChecked);
                            editor.commit();

                        }
                    });

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        boolean isRecommended = rbRecommended.isChecked();
                        // Connectivity is read again on confirm and can differ from what the
                        // labels were built for. A type outside the listed ones leaves the URL and
                        // basePath unchanged, and that basePath is still stored and fetched.
                        NetworkUtil.Connectivity res = NetworkUtil.getConnectivity(appContext);
                        if (null == res) return;
                        if (res == NetworkUtil.Connectivity.TYPE_2G) {
                            if (isRecommended) {
                                basePath = "3G";
                                contentAccessUrl = lowLink;
                            } else {
                                basePath = "4G";
                                contentAccessUrl = mediumLink;
                            }
                        } else if (res == NetworkUtil.Connectivity.TYPE_3G) {
                            if (isRecommended) {
                                basePath = "3G";
                                contentAccessUrl = lowLink;
                            } else {
                                basePath = "HD";
                                contentAccessUrl = highLink;
                            }
                        } else if (res == NetworkUtil.Connectivity.TYPE_4G || res == NetworkUtil.Connectivity.TYPE_WIFI) {
                            if (isRecommended) {
                                basePath = "4G";
                                contentAccessUrl = mediumLink;
                            } else {
                                basePath = "HD";
                                contentAccessUrl = highLink;
                            }
                        }


                        SharedPreferences.Editor editor = settingsPrefs.edit();
                        // Stores "3G", "4G" or "HD", the same keys the remembered-profile switch
                        // reads.
                        editor.putString("contentProfile", basePath);
                        editor.commit();

                        fetchMdp();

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

    private void fetchMdp() {

        if (!Common.isNetworkConnected(this)) {
            Utils.showNetworkError(this);
            return;
        } else {
            // The download area is swapped for the progress view before the parse starts;
            // onFailure swaps it back.
            downloadLayout.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            if (browseType != null && browseType.equals(contentId))
                browseType = null;
            int videoCount = SharedPrefUtils.getInt(appContext, getResources().getString(R.string.totalVideosKey));
            videoCount++;
            SharedPrefUtils.putInt(appContext, getResources().getString(R.string.totalVideosKey), videoCount);
            videoCount = SharedPrefUtils.getInt(appContext, getResources().getString(R.string.completedVideosKey));
            downloadInProgress = true;
            MDPParser parser = new MDPParser(this);

            String licenseurl = getString(R.string.drm_licence_url) + "?pX=PX_ID_PLACEHOLDER&clientKey=" + SecureSharedPrefUtil.getClientKey(VideoDetailExoActivity.this) +
                    "&cid=" + contentId +
                    "&cname=" + contentName +
                    "&genre=" + contentGenre +
                    "&bandwidth=" + basePath;
            // Only spaces are encoded, e.g. "My Show" becomes "My%20Show". Other reserved
            // characters in the name or genre pass into the query unchanged.
            licenseurl = licenseurl.replaceAll(" ", "%20").trim();

            AsyncTaskInstrumentation.executeOnExecutor(parser, AsyncTask.THREAD_POOL_EXECUTOR, contentAccessUrl, licenseurl);
            parser.listener = new MDPParser.MDPParserListerner() {
                @Override
                public final void onSuccess(final MDP mdp) {

                    // startDownload runs on the UI thread, and any exception from it ends in a
                    // toast instead of propagating.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startDownload(VideoDetailExoActivity.this, basePath, mdp);
                            } catch (Exception e) {
                                if (appContext != null)
                                    Toast.makeText(appContext, "Unable to download try after sometime", Toast.LENGTH_LONG).show();

                            }
                        }
                    });


                }

                @Override
                public final void onFailure() {
                    downloadInProgress = false;
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadProgressLayout.setVisibility(View.GONE);
                    Toast.makeText(appContext, "Something went wrong", Toast.LENGTH_LONG).show();

                }
            };

        }


    }

    final void hideLoadingViews() {
        loadingLayout.setVisibility(View.INVISIBLE);
        pageProgress.setVisibility(View.GONE);
    }

    /**
     * The player gets the surface holder and listeners before playback starts. The screen is
     * switched to landscape and the detail content is hidden.
     */
    private void initPlayer() {
        TrackSelector trackSelector =
                new DefaultTrackSelector(this);
        LoadControl loadControl = new DefaultLoadControl();
        exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        exoPlayer.setThrowsWhenUsingWrongThread(false);   // MOUExoTracker polls it from its own thread
        exoPlayer.setVideoSurfaceHolder(surfaceHolder);
        exoPlayer.addVideoListener(this);
        exoPlayer.addListener(this);
        surfaceView.setOnTouchListener(null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerContainer2.setVisibility(View.VISIBLE);
        contentLayout3.setVisibility(View.GONE);
        endSlateLayout.setVisibility(View.GONE);
        bufferingLayout.setVisibility(View.INVISIBLE);
        controlsLayout2.setVisibility(View.INVISIBLE);
        dismissPreviewDialog();
        closeButton.setVisibility(View.INVISIBLE);
        if (!isFullscreen) {
            hideOverlayControls();
        } else {
            showOverlayControls();
            controlsLayout3.setVisibility(View.VISIBLE);
        }
        // Local playback is used only when there is no streaming URL and autoplay is off.
        // isPlayerReady and wasPlaying are set opposite to each other in the two branches.
        if (selectPrerollAd() == null && !autoPlayEnabled) {

            isPlayerReady = false;
            wasPlaying = true;
            playLocalVideo();
        } else {
            startVideoPlayback();

            isPlayerReady = true;

            wasPlaying = false;
        }
        playButton.setTag("Play");
        thumbnailView.setTag("Play");
        downloadLayout.setVisibility(View.GONE);
        downloadProgressLayout.setVisibility(View.GONE);
        downloadLayout.setTag("Share");


    }

    /**
     * Reloads the list from disk on every call and replaces the downloadConfigs field. The status
     * match ignores case.
     */
    private boolean isDownloadCompleted() {
        downloadConfigs = (List<DownloadsConfig>) Common
                .loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (downloadConfigs != null)
            for (int i = 0; i < downloadConfigs.size(); i++) {
                if (downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(contentId))
                        && downloadConfigs.get(i).contentDownloadStatus
                        .equalsIgnoreCase("Completed")) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Returns the first entry whose id equals the prefix-stripped contentId, or null.
     */
    private DownloadsConfig getDownloadConfig() {
        downloadConfigs = (List<DownloadsConfig>) Common
                .loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (downloadConfigs != null)
            for (int i = 0; i < downloadConfigs.size(); i++) {
                if (downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(contentId))) {
                    return downloadConfigs.get(i);
                }
            }
        return null;
    }

    /**
     * Does nothing for a null or empty id or a missing list. Otherwise the list is saved back even
     * when no entry matched.
     */
    private void markAsWatched() {
        if (contentId != null && contentId.length() > 0) {
            downloadConfigs = (List<DownloadsConfig>) Common
                    .loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
            if (downloadConfigs != null) {
                for (int i = 0; i < downloadConfigs.size(); i++) {
                    if (downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(contentId))) {
                        downloadConfigs.get(i).isWatchedOnce = true;
                        break;
                    }
                }
                Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
            }
        }
    }

    /**
     * False for an empty id, a missing list or no matching entry.
     */
    private boolean isContentRated() {
        if (contentId != null && contentId.length() > 0) {
            downloadConfigs = (List<DownloadsConfig>) Common
                    .loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
            if (downloadConfigs != null) {
                for (int i = 0; i < downloadConfigs.size(); i++) {
                    if (downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(contentId))) {
                        return downloadConfigs.get(i).isRated;
                    }
                }
            }
        }
        return false;
    }

    final void startDownload() {

        try {

            // Null when no saved config matches this content. The audioURL and videoURL reads
            // below then throw, and the outer catch ends the method.
            DownloadsConfig downloadsConfig = getDownloadConfig();

            if (!TextUtils.isEmpty(eventCategory)) {
                AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.downloaded, contentName, 1L);
                // For the similar-video analytics category the same download event is sent a
                // second time.
                if (AnalyticsGA.similarVideo.equalsIgnoreCase(analyticsCategory)) {
                    AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.downloaded, contentName, 1L);
                }

                if (null != eventCategory) {

                    if (AnalyticsGA.homeCategory.equalsIgnoreCase(eventCategory)) {
                        if (null != serviceName && null != contentName) {
                            String category = "Home " + serviceName + " Video";
                            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.downloadsAction, category,
                                    contentName, 1L);
                        }
                    }
                    AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.downloadsAction, eventCategory,
                            contentName, 1L);
                }

                JSONObject contentDetails = new JSONObject();
                try {
                    contentDetails.put("contentName", contentName);
                    contentDetails.put(AnalyticsGA.contentCategoryKey, serviceName);
                    contentDetails.put(AnalyticsGA.contentGenreKey, contentGenre);
                    contentDetails.put(AnalyticsGA.contentProfileKey, basePath);
                    contentDetails.put(AnalyticsGA.contentIdKey, contentId);
                    contentDetails.put("action", AnalyticsGA.downloaded);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(contentDetails, eventCategory, 1);
            }
            // The map is keyed by content id, so starting the same content again replaces its
            // record. LinkedHashMap keeps the order in which records were first added.
            if (Common.fileExists(Muftapplication.getApplicationConfig().appDownloadedDataPath)) {
                downloadedData = (LinkedHashMap<String, AppDownLoadedData>) Common
                        .loadObject(Muftapplication.getApplicationConfig().appDownloadedDataPath);
            } else {
                downloadedData = new LinkedHashMap<>();
            }
            // While another download is running, only the record is stored, keyed by content id,
            // and the method returns after clearing downloadInProgress.
            if (DownloadsAdapter.downloadStatus.equals("InProgress")) {
                // another download is running: only remember this one
                AppDownLoadedData downLoadedData = new AppDownLoadedData();
                downLoadedData.downLoadUrl = contentAccessUrl;
                downLoadedData.downLoadContentId = contentId;
                downLoadedData.audioUrl = downloadsConfig.audioURL;
                downLoadedData.videoUrl = downloadsConfig.videoURL;

                downloadedData.put(downLoadedData.downLoadContentId, downLoadedData);
                Common.saveObject(downloadedData,
                        Muftapplication.getApplicationConfig().appDownloadedDataPath);
                int totalVideos = SharedPrefUtils.getInt(this, getResources().getString(R.string.totalVideosKey));
                int completedVideos = SharedPrefUtils.getInt(this, getResources().getString(R.string.completedVideosKey));

                downloadInProgress = false;
                return;
            } else {
                if (downloadConfigs != null) {
                    for (int i = 0; i < downloadConfigs.size(); i++) {
                        // Matches the raw contentId here, while getDownloadConfig and the other
                        // lookups compare against Utils.stripPrefixLetter(contentId).
                        if (downloadConfigs.get(i).contentId.equals(contentId)) {
                            if (null != (partnerNetwork))
                                downloadConfigs.get(i).isPartnerNetwork = partnerNetwork;
                            if (null != (headerTimeStamp))
                                downloadConfigs.get(i).contentDownloadheaderTimeStamp = headerTimeStamp;
                            if (null != (operatorName))
                                downloadConfigs.get(i).operatorNameForDownload = operatorName;
                            break;
                        }
                    }
                }
                Common.saveObject(downloadConfigs,
                        Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

                // The record is saved once before enqueueing, so it persists even if the enqueue
                // block throws. It is then overwritten under the same content id with the
                // reference ids at the end.
                AppDownLoadedData downLoadedData = new AppDownLoadedData();
                downLoadedData.downLoadUrl = contentAccessUrl;
                downLoadedData.downLoadContentId = contentId;
                downLoadedData.audioUrl = downloadsConfig.audioURL;
                downLoadedData.videoUrl = downloadsConfig.videoURL;

                downloadedData.put(downLoadedData.downLoadContentId, downLoadedData);
                Common.saveObject(downloadedData,
                        Muftapplication.getApplicationConfig().appDownloadedDataPath);

                if (Common.isDownloadManagerAvailable(getApplicationContext())) {

                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                            + Common.getVideosDirPath());
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }

                    SharedPrefUtils.putBoolean(getApplicationContext(), "ADReq", false);

                    contentAccessUrl = contentAccessUrl.trim();
                    contentAccessUrl = contentAccessUrl.replace(" ", "%20");
                    // Only the null check of the signed URL is used here. When it is null, nothing
                    // is enqueued, but the adapter refresh and refreshDownloadButton below still run.
                    String strReq = Common.buildSignedUrl(getApplicationContext(), contentAccessUrl, contentId);
                    if (strReq != null) {
                        try {
                            String contentName = downloadsConfig.contentName;
                            downloadManager = (DownloadManager) getApplicationContext().getSystemService(
                                    Context.DOWNLOAD_SERVICE);

                            // this.contentName is the activity field, while the local contentName
                            // taken from the config names the directory used by the enqueue calls
                            // below. Any earlier files for the field's name are deleted and the
                            // media scanner is told, before new requests are queued.
                            File delDirPath = new File(getDownloadDir(this.contentName));
                            Common.deleteRecursively(delDirPath);

                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(getDownloadDir(this.contentName)))));
                            // Three separate requests: the selected profile URL, then the audio
                            // and the video tracks from the config. Each may come back as 0
                            // independently.
                            downloadRefId2 = String.valueOf(enqueueDownload(contentAccessUrl, contentName));
                            long audioRefId = enqueueDownload(downloadsConfig.audioURL, contentName);
                            long videoRefId = enqueueDownload(downloadsConfig.videoURL, contentName);
                            if (downloadConfigs != null) {
                                for (int i = 0; i < downloadConfigs.size(); i++) {
                                    // Case-insensitive match, unlike the exact match above. Only
                                    // the first matching entry gets the reference ids, and the
                                    // list is saved right away.
                                    if (downloadConfigs.get(i).contentId.equalsIgnoreCase(contentId)) {
                                        downloadConfigs.get(i).contentdownloadrefid = downloadRefId2;
                                        downloadConfigs.get(i).audioReference = audioRefId;
                                        downloadConfigs.get(i).videoReference = videoRefId;
                                        downloadConfigs.get(i).needtoDownload = false;
                                        Common.saveObject(downloadConfigs,
                                                Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                                        break;
                                    }
                                }
                            }
                            downLoadedData.downLoadRefId = downloadRefId2;
                            downLoadedData.audioRefId = audioRefId;
                            downLoadedData.videoRefId = videoRefId;
                            downloadedData.put(downLoadedData.downLoadContentId, downLoadedData);
                            Common.saveObject(downloadedData,
                                    Muftapplication.getApplicationConfig().appDownloadedDataPath);

                        } catch (Exception e) {
                            // enqueue failures are ignored
                        }
                    }

                    if (downloadsAdapter != null) {
                        downloadsAdapter.setItems(DownloadsAdapter.prepareItems(downloadConfigs));
                    }
                    refreshDownloadButton();
                }

            }
        } catch (Exception e) {
            // download start failures are ignored
        }
        // Reached after normal completion and after any caught exception. The early return for a
        // queued download clears the flag itself.
        downloadInProgress = false;
    }

    /**
     * Returns the DownloadManager id, or 0 on any failure. That includes a null destination from
     * getDownloadDir, because new File(null) throws. Relies on the static downloadManager having
     * been set, which startDownload does just before calling this. The download is hidden from the
     * Downloads UI and the notification shade.
     */
    private long enqueueDownload(String urlToDownload, String contentName) {
        long ref = 0;
        try {
            Uri Download_Uri = Uri.parse(urlToDownload.trim());
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            request.setVisibleInDownloadsUi(false);
            request.setTitle("Zentrova Data Download");

            String destinationDir = getDownloadDir(contentName);
            File mediaStorageDir = new File(destinationDir);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            String downloadFilePath = destinationDir + getFileNameFromUrl(urlToDownload);
            request.setDestinationUri(Uri.fromFile(new File(downloadFilePath)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            ref = downloadManager.enqueue(request);
        } catch (Exception e) {
            ref = 0L;
        }
        return ref;
    }

    private static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/")).replace("/", "").replaceAll(" ", "").trim();
    }

    /**
     * Returns null when contentName is null, when the built path resolves outside the videos
     * directory, or when the check throws. Spaces become underscores and a dot is prefixed, e.g.
     * "My Show" gives videosDir + ".My_Show/". The trailing separator lets callers append a file
     * name directly.
     */
    private String getDownloadDir(String contentName) {
        String destinationDir = null;

        if (contentName != null) {
            try {
                String videosDir = Environment.getExternalStorageDirectory()
                        + Common.getVideosDirPath();
                String candidateDir = videosDir
                        + "." + contentName.replaceAll(" ", "_") + File.separator;
                // A content name holding "../" would resolve outside videosDir; the directory is
                // only used when it stays under it.
                if (isInsideDir(new File(candidateDir), videosDir)) {
                    destinationDir = candidateDir;
                }
            } catch (Exception e) {
                JSONObject contentDetails = new JSONObject();
                try {
                    contentDetails.put("contentID", contentId);
                    contentDetails.put("eventFrom", eventCategory);
                    contentDetails.put("isFrom", sourceFrom);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(contentDetails, "testing", 3);
            }

        }
        return destinationDir;
    }

    /**
     * Both sides are resolved to canonical form first, so ".." segments and symlinks cannot make a
     * path look as if it sits under the base. The separator is appended so that a sibling such as
     * "videosX" is not accepted as inside "videos" by the plain prefix test. Throws IOException
     * when canonicalisation fails.
     */
    private static boolean isInsideDir(File dir, String baseDir) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return dir.getCanonicalPath().startsWith(base);
    }

    /**
     * The reply arrives through responseHandler via the Messenger. The data type is sent as an
     * enum ordinal, so DataLoader must share the same DataType order. params holds one key
     * followed by its value.
     */
    final void requestContentDetails() {
        loadingLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, DataLoader.class);
        intent.putExtra("MESSENGER", new Messenger(responseHandler));
        String postJson = chunkContent(contentId, contentName, sessionData.getInstance().imei,
                sessionData.getInstance().headerTimeStamp);

        intent.putExtra("type", DataLoader.DataType.contentDetails.ordinal());
        final String[] params = new String[]{"postJson", postJson};
        intent.putExtra("params", params);
        startService(intent);
    }



	private static String chunkContent(String src, String contentName,String deviceId,long timestamp ) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("contentId", src);
			obj.put("contentName", contentName);
			obj.put("deviceId", deviceId);
			obj.put("timestamp", String.valueOf(timestamp));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return JSONObjectInstrumentation.toString(obj);

	}

	private String buildViewsFailPayload(String type) {

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		if(Common.fileExists(Muftapplication.getApplicationConfig().userviewsfailListPath)){
			pendingViewRequests = (List<ViewsServerReqFail>) Common.loadObject(Muftapplication.getApplicationConfig().userviewsfailListPath);
			ViewsServerReqFail viewFailData = new ViewsServerReqFail();
			viewFailData.contentId = contentId;
			viewFailData.contentName = contentName;
			viewFailData.contentDuration = String.valueOf(getPlayerDuration()/1000);
			viewFailData.contentGenre = contentGenre;
			viewFailData.serviceNametype = serviceName;
			viewFailData.timestamp = AptvEngineUtils.getElapsedTime();
			viewFailData.type = type;
			viewFailData.value = "1";
			pendingViewRequests.add(viewFailData);
		}
		else{
			pendingViewRequests = new ArrayList<>();
			ViewsServerReqFail viewFailData = new ViewsServerReqFail();
			viewFailData.contentId = contentId;
			viewFailData.contentName = contentName;
			viewFailData.contentDuration = String.valueOf(getPlayerDuration()/1000);
			viewFailData.contentGenre = contentGenre;
			viewFailData.serviceNametype = serviceName;
			viewFailData.timestamp = AptvEngineUtils.getElapsedTime();
			viewFailData.type = type;
			viewFailData.value = "1";
			pendingViewRequests.add(viewFailData);
		}

		Common.saveObject(pendingViewRequests, Muftapplication.getApplicationConfig().userviewsfailListPath);

		try {
			if(pendingViewRequests.size()>0){
				for (int i=0;i<pendingViewRequests.size();i++){
					jsonObject = new JSONObject();
					jsonObject.put("contentId", pendingViewRequests.get(i).contentId);
					jsonObject.put("timestamp", String.valueOf(pendingViewRequests.get(i).timestamp));
					jsonObject.put("contentName", pendingViewRequests.get(i).contentName);
					jsonObject.put("value","1");
					jsonObject.put("type",pendingViewRequests.get(i).type);

					jsonArray.put(jsonObject);
				}

			}
			else {
				jsonObject.put("contentId", contentId);
				jsonObject.put("contentName", contentName);
				jsonObject.put("timestamp", String.valueOf(AptvEngineUtils.getElapsedTime()));
				jsonObject.put("type",type);
				jsonObject.put("value","1");

				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return buildConListPayload(jsonArray);
	}
	private String buildConListPayload(JSONArray jsonArray) {
		JSONObject map = new JSONObject();
		try {

			map.put("conList", jsonArray);

			map.put("aid", Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID));

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return JSONObjectInstrumentation.toString(map);

	}

	private String buildClientPayload(JSONArray jsonArray, String clientKey) {
		JSONObject map = new JSONObject();
		try {
			map.put("clientKey", clientKey);
			map.put("aid", Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID));
			map.put("conList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return JSONObjectInstrumentation.toString(map);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		new StringBuilder("onActivityResult ").append(TAG).append(" resultCode- ").append(resultCode)
				.append(" requestCode- ").append(requestCode)
				.append(" Common.isSearchDownloadClicked- ").append(Common.isCanceled);

		if (requestCode == 3 && Common.isCanceled) {
			Intent resultIntent = new Intent();
			setResult(1, resultIntent);
			finish();
		} else if (Common.isRunning){
			Intent resultIntent = new Intent();
			setResult(1, resultIntent);
			finish();
		}
	}

	private void loadServices() {

		engine = new AptvEngineImpl (appContext);

		List<String> fields = new ArrayList<String>();
		fields.add("SERVICE_TYPE_ID");
		fields.add("SERVICE_ID_NAME");
		fields.add("SERVICE_TYPE_NAME");
		fields.add("GENRE");
		fields.add("GENRE_TYPE");

		baseFragments = engine.GetDetails ("SERVICES", null,
				null, fields);

		if (null != baseFragments && baseFragments.size() > 0) {

			for(int i = 0; i < baseFragments.size(); i ++) {
				ServiceFragment serviceFragment = (ServiceFragment) baseFragments.get(i);
				if (serviceFragment.serviceTypeId.equalsIgnoreCase("53")) {
					continue;
				}
				serviceFragments.add (serviceFragment);
			}
		}
	}

	private void updateViewCapText() {
		int totalCount = prefs.getInt(getResources().getString(R.string.total_views), 0);

		int doneCount = prefs.getInt(getResources().getString(R.string.views_done), 0);
		String cashbackValue = prefs.getString(getResources().getString(R.string.cash_back), "15");

		int leftCount = (totalCount >= doneCount) ? (totalCount - doneCount) : 0;

		downloadCountText.setVisibility(View.VISIBLE);
		String viewsString = leftCount + "/" + totalCount + " Views left for Rs." + cashbackValue + " Cashback";

		String xDaysText = null;

		if (leftCount == 0) {

			xDaysText = prefs.getString(getResources().getString(R.string.xdays_message), null);
			String cashback = prefs.getString(getResources().getString(R.string.cash_back), "X");

			if (xDaysText == null && totalCount > 0 && !"X".equalsIgnoreCase(cashback)) {
				viewsString = "Watch " + totalCount + " videos"
						+ " and get " + getResources().getString(R.string.Rs) + " " + cashback
						+ " cashback!";
			} else {
				viewsString = xDaysText;
			}
		}

		if (viewsString != null && isLoggedIn) {
			new StringBuilder("videos capping text- ").append(viewsString).append(" viewsDone- ").append(doneCount)
					.append(" totalViews- ").append(totalCount);


			SpannableStringBuilder spanString = new SpannableStringBuilder(
					viewsString);
			StyleSpan style = new StyleSpan(Typeface.BOLD);
			if(viewsString.contains("views")) {
				spanString.setSpan(style, 0, viewsString.indexOf("views") + 5,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			new StringBuilder("updateVideoCapping:  text- ").append(viewsString).append(" viewsDone: ").append(doneCount);
			downloadCountText.setText(spanString);

			EventBus.getDefault().post(new EventViewCounter());
		} else {
			downloadCountText.setVisibility(View.INVISIBLE);
		}
	}
	private static void prepareAdsGenres(){
		if (Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)) {
			ArrayList<AdsContentData> contentDownloadAdData = null;
			contentDownloadAdData = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
			if (contentDownloadAdData != null){
				ArrayList<String> gnrs = null ;
				if (contentDownloadAdData == null) {
					gnrs = null;
				} else {
					gnrs = new ArrayList<String>();
					Map<String, String> genresList = new HashMap<>();
					for (int i = 0; i < contentDownloadAdData.size(); i++) {
						genresList.put(contentDownloadAdData.get(i).getContentADGenre(), contentDownloadAdData.get(i).getContentADGenre());
					}
					for (String item : genresList.values()) {
						gnrs.add(item);
					}
				}
				ArrayList<AdsGenre> adsG = new ArrayList<AdsGenre>();
				if (gnrs == null || gnrs.size() == 0) {

				} else {
					for (int i = 0; i < gnrs.size(); i++) {
						AdsGenre adsGenre = new AdsGenre();
						adsGenre.setGenre(gnrs.get(i));
						adsGenre.setCurrentPos(0);
						adsGenre.setCount(0);
						adsGenre.setFixedCnt(0);
						for (int j = 0; j < contentDownloadAdData.size(); j++) {
							if (contentDownloadAdData.get(j).getContentAdType().equals("Preroll ad") && contentDownloadAdData.get(j).getContentADGenre().equals(gnrs.get(i))) {
								int cnt = adsGenre.getCount();
								int fixedCnt = adsGenre.getFixedCnt();
								adsGenre.setCount(cnt + 1);
								adsGenre.setFixedCnt(fixedCnt + 1);
							}
						}
						adsG.add(adsGenre);
					}
					Common.saveObject(adsG, Muftapplication.getApplicationConfig().adsGenredata);
				}
			}
		}
	}

	private boolean shouldShowAd(int viewCount) {
		if (viewCount > 0) {
			DevCapbilities.AdConfig adConfig = sessionData.getInstance().capAdConfig;
			String userType = adConfig.userType;
			int interval = 3;
			int maxViews = 15;
			int ad_gap = 1;
			if (adConfig.adDetails != null) {

				for (int i = 0; i < adConfig.adDetails.size(); i++) {
					if (adConfig.adDetails.get(i).containsKey(userType)) {
						try {
							interval = Integer.parseInt(adConfig.adDetails.get(i).get(userType).interval);
							ad_gap = Integer.parseInt(adConfig.adDetails.get(i).get(userType).gapvalue);
							maxViews = Integer.parseInt(adConfig.maxViews);
							break;

						} catch (Exception e) {
							interval = 0;
							ad_gap = 0;
							e.printStackTrace();
						}
					}
				}

			}
			long oldEndDate = SharedPrefUtils.getLong(this,
					"LastEndDate");
			long newLong = 0;
			try {
				newLong = Long.parseLong(adConfig.endDate);
			} catch (Exception e) {

			}
			if (newLong > oldEndDate) {
				SharedPrefUtils.putLong(this,
						"LastEndDate", newLong);
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.userviewssharedprefString), 1);

			}

			if (AptvEngineUtils.getElapsedTime() > newLong) {
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.userviewssharedprefString), 1);
			}

			if (interval > 0 && ad_gap > 0) {

				if (maxViews > 0 && viewCount <= maxViews) {
					if (viewCount > interval) {
						if ((viewCount % (interval + ad_gap)) == 0) {
							return false;
						} else if (ad_gap > 1) {
							if (((viewCount % (interval + ad_gap)) - interval) >= 0) {
								return false;
							}
						}
					}

				} else if (maxViews > 0 && viewCount > maxViews) {

					if (viewCount <= interval) {
						return false;
					} else if ((viewCount % (interval + ad_gap)) != 0 && (((viewCount % (interval + ad_gap)) - interval) < 0)) {
						return false;

					}
				}
			}
		}

		return true;
	}

	/*
	* ads play logic
	* */
	public final String selectPrerollAd() {
		viewCount = SharedPrefUtils.getInt(this,
				getResources().getString(R.string.userviewssharedprefString));
		viewCount = viewCount + 1;
		ArrayList<AdsContentData> adData = null;

		if (!shouldShowAd(viewCount)) {
			new StringBuilder("don't play ad for ").append(viewCount);
			return null;
		} else {
			new StringBuilder("play ad for ").append(viewCount);
		}


		adData = (ArrayList<AdsContentData>) sessionData.getInstance().objectHolder.get("AdsList");
		if(adData == null) {

			if (Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)) {
				adData = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
				Collections.sort(adData, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						AdsContentData obj1 = (AdsContentData) lhs;
						AdsContentData obj2 = (AdsContentData) rhs;

						return (obj1.contentAdWeight < obj2.contentAdWeight) ? 1 : -1;
					}
				});

				sessionData.getInstance().objectHolder.put("AdsList", adData);
			} else if (hasPreburnAdResource()) {
				currentSource = getResources().getString(R.string.preburnAdid);
				return currentSource;
			} else
				return null;
		}
		if(adData == null || adData.size() == 0){

			if (hasPreburnAdResource()) {
				currentSource = getResources().getString(R.string.preburnAdid);
				return currentSource;
			} else
				return null;
		}
		int playingPos = SharedPrefUtils.getInt(this,
				getResources().getString(R.string.adPlayingPositionsharedprefString));
		int weight = SharedPrefUtils.getInt(this,
				getResources().getString(R.string.adHighestWeightsharedprefString));
		ArrayList<AdsContentData> prerollAds = new ArrayList<>();
		for (int i = 0; i < adData.size(); i++) {
			if (adData.get(i).getContentAdType().equals("Preroll ad")) {
				prerollAds.add(adData.get(i));
			}
		}
		if (prerollAds.size() == 0)
			return null;

		if (playingPos < prerollAds.size() && prerollAds.get(0).contentAdWeight <= weight) {

		} else {
			playingPos = 0;
			SharedPrefUtils.putInt(this,
					getResources().getString(R.string.adPlayingPositionsharedprefString), playingPos);
			SharedPrefUtils.putInt(this,
					getResources().getString(R.string.adHighestWeightsharedprefString), prerollAds.get(0).contentAdWeight);
		}
		for (int i = playingPos; i < prerollAds.size(); i++) {
			AdsContentData adc = prerollAds.get(i);
			new StringBuilder("checking ad exist at ").append(Environment.getExternalStorageDirectory())
					.append(Common.getAdsDirPath()).append(adc.getContentADId());
			if (Common.fileExists(Environment.getExternalStorageDirectory() + Common.getAdsDirPath() + adc.getContentADId())) {

				currentSource = adc.getContentADId();
				currentQuality = adc.getContentADName();
				endslateDescription = adc.getContentADDescription();
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.adPlayingPositionsharedprefString), i + 1);
				if (Common.isNetworkConnected(this)) {
					try {
						AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.addCategory, AnalyticsGA.addName,
								endslateDescription, Long.parseLong(SecureSharedPrefUtil.getUserMobileNo(this)));
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put(AnalyticsGA.addName, endslateDescription);
							jsonObject.put(AnalyticsGA.mobileNumber, Long.parseLong(SecureSharedPrefUtil.getUserMobileNo(this)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (Common.fileExists(Muftapplication.getApplicationConfig().adsViewsCountListPath)) {
						Set<AdsViewCount> audsViewsCount = (Set<com.obmevel.data.AdsViewCount>) Common.loadObject(Muftapplication.getApplicationConfig().adsViewsCountListPath);
						if (audsViewsCount == null)
							audsViewsCount = new HashSet<>();
						AdsViewCount ad = new AdsViewCount();
						ad.name = endslateDescription;
						ad.phoneNumber = SecureSharedPrefUtil.getUserMobileNo(this);
						audsViewsCount.add(ad);
						Common.saveObject(audsViewsCount, Muftapplication.getApplicationConfig().adsViewsCountListPath);
					}
				}
				return currentSource;
			}

		}
		// no local ad file found: store the position past the end so the next call starts over
		SharedPrefUtils.putInt(this,
				getResources().getString(R.string.adPlayingPositionsharedprefString), prerollAds.size());
		return null;
	}
	private static String getLocalAdFilePath(String name, String type) {
		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File flnme = new File(rootPath + Common.getAdsDirPath(), name
				+ type);
		return flnme.getAbsolutePath();
	}
	private void sendViewsRequest(String status, String count, long playedTimeInseconds, int type) {
		String clientKey = SecureSharedPrefUtil.getClientKey(this);
		new StringBuilder("clientKey- ").append(clientKey).append(" type- ").append(status);
		new StringBuilder("sendUsrRequestForViews: clientKey- ").append(clientKey).append(" type- ").append(status);
		if (clientKey != null) {
			Intent intent = new Intent(this, DataLoader.class);
			Messenger msg;
			msg = new Messenger(processHandler);
			intent.putExtra("MESSENGER", msg);
			JSONObject map = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			if (Common.fileExists(Muftapplication.getApplicationConfig().viewsCountListPath)) {
				failedViewSet = (Set<ViewsServerReqFail>) Common.loadObject(Muftapplication.getApplicationConfig().viewsCountListPath);

				ViewsServerReqFail viewsData = new ViewsServerReqFail();
				viewsData.contentId = contentId;
				viewsData.contentName = contentName;
				viewsData.eventCategory = eventCategory;
				viewsData.contentGenre = contentGenre;
				viewsData.contentDuration = String.valueOf(getPlayerDuration()/1000);
				viewsData.serviceNametype = serviceName;
				viewsData.playedTimeInseconds = playedTimeInseconds;
				viewsData.timestamp = System.currentTimeMillis();
				viewsData.videosPercentage = String.valueOf(gestureMode);
				failedViewSet.add(viewsData);

			} else {
				failedViewSet = new HashSet<>();
				ViewsServerReqFail viewsData = new ViewsServerReqFail();
				viewsData.contentId = contentId;
				viewsData.contentName = contentName;
				viewsData.eventCategory = eventCategory;
				viewsData.contentDuration = String.valueOf(getPlayerDuration()/1000);
				viewsData.contentGenre = contentGenre;
				viewsData.serviceNametype = serviceName;
				viewsData.playedTimeInseconds = playedTimeInseconds;
				viewsData.timestamp = System.currentTimeMillis();
				viewsData.videosPercentage = String.valueOf(gestureMode);
				failedViewSet.add(viewsData);
			}

			Common.saveObject(failedViewSet, Muftapplication.getApplicationConfig().viewsCountListPath);
			try {
				if(failedViewSet.size()>0){
					for (ViewsServerReqFail viewsData1 : failedViewSet) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("contentId", viewsData1.contentId);
						jsonObject.put("timestamp",
								String.valueOf(viewsData1.timestamp));
						jsonObject.put("contentName", viewsData1.contentName);
						jsonObject.put("videoPercentage",viewsData1.videosPercentage);
						jsonObject.put("value",count);
						jsonObject.put("type",status);

						try {
							String signStr = viewsData1.contentId
									+ String.valueOf(viewsData1.timestamp)
									+ prefs.getString(getString(R.string.device_id), null)
									+ viewsData1.videosPercentage;
							String sha_256 = Hashing.sha256().hashString(signStr, Charset.forName("UTF-8")).toString();
							new StringBuilder().append(signStr).append(" mViewsCountList SHA_256 ").append(sha_256);
							jsonObject.put("sig", sha_256);
						} catch (Exception e) {
							e.printStackTrace();
						}
						jsonArray.put(jsonObject);
					}
				} else {


					map.put("contentId", contentId);
					map.put("timestamp",
							String.valueOf(sessionData.getInstance().headerTimeStamp));
					map.put("contentName", contentName);
					map.put("videoPercentage", gestureMode);
					map.put("value",count);
					map.put("type",status);

					try {
						String signStr = contentId + String.valueOf(sessionData.getInstance().headerTimeStamp)
								+ prefs.getString(getString(R.string.device_id), null) + gestureMode;
						String sha_256 = Hashing.sha256().hashString(signStr, Charset.forName("UTF-8")).toString();
						new StringBuilder().append(signStr).append(" SHA_256 ").append(sha_256);
						map.put("sig", sha_256);
					} catch (Exception e) {
						e.printStackTrace();
					}

					jsonArray.put(map);
				}

				String clkeydata = buildClientPayload(jsonArray, clientKey);


				intent.putExtra("type", type);
				intent.putExtra( "params", new String[] { "postJson", clkeydata });
				startService(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Also drops any pending hideOverlayTask, so a hide that is already queued cannot fire
     * again after the layout has been hidden here.
     */
    private void hideBottomLayout() {
        adSkipLayout.setVisibility(View.GONE);
        if (hideHandler != null && hideOverlayTask != null) {
            hideHandler.removeCallbacks(hideOverlayTask);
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
     * saveProgressRunnable, which fires after 5 s, one second before the 6 s timer finishes.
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
        timerHandler.postDelayed(saveProgressRunnable, 5000L);
    }

    /**
     * saveProgressRunnable is only posted together with the timer, so a null timer means there is
     * no runnable to remove.
     */
    private void cancelEndSlateTimer() {
        if (endSlateTimer != null) {
            if (timerHandler != null && saveProgressRunnable != null) {
                timerHandler.removeCallbacks(saveProgressRunnable);
            }
            endSlateTimer.cancel();
        }
    }

    final void dismissPopup() {
        if (qualityPopup != null && qualityPopup.isShowing()) {
            qualityPopup.dismiss();
            popupLayout.setBackgroundColor(0);
        }
    }

    /**
     * Runs on every download-adapter event. The downloads view is always refreshed. Playback
     * reacts only when the event's contentId matches this content (ignoring case), the surface
     * exists, the player is not set to play, and isDownloadCompleted allows it.
     */
    @Subscribe
    public void onEventDownloadAdapter(EventFromDownloadsAdapter adapter) {
        checkDownloadsAndSimilarVideos();
        if (adapter != null && adapter.contentId != null && adapter.contentId.equalsIgnoreCase(contentId)
                && surfaceView != null && !isPlayerPlaying() && isDownloadCompleted()) {
            if (detailsDrawer != null && detailsDrawer.isOpened()) {
                detailsDrawer.close();
            }
            // A saved position resumes playback. With no saved position, and with neither the ad
            // nor the video played yet, playback starts from the beginning.
            if (resumePosition > 0) {
                startPlayback();
            } else if (!isPlayerReady && !isVideoPlayed) {
                initPlayer();
            } else if (isPlayerPlaying()) {
                responseHandler.removeCallbacks(volumeTimeUpdater);
                forwardButton2.setImageResource(R.drawable.ic_pause_white_24dp);
            } else {
                toggleControls();
                scheduleUiUpdates();
                forwardButton2.setImageResource(R.drawable.ic_play_arrow_white_24dp);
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
            for (int i = 0; i < integerCache.size(); i++) {
                int percentage = integerCache.keyAt(i);
                if (percentage < videoPercentage && integerCache.get(percentage).intValue() == 0) {
                    wasAudible = false;
                }
                new StringBuilder("audioLevelAtPercentage: ").append(i).append(": ").append(integerCache.get(percentage));
            }
            // commit() writes synchronously, so the incremented count is stored before analytics
            // and stats read it.
            int viewsDone = prefs.getInt(getString(R.string.views_done), 0) + 1;
            prefsEditor.putInt(appContext.getString(R.string.views_done), viewsDone);
            prefsEditor.commit();
            AnalyticsGA.getInstance();
            AnalyticsGA.trackVideoViews(viewsDone);
            updateViewCapText();
        }
        // The stats request is sent whether or not the threshold was reached.
        sendViewsRequest("views", "1", playedSeconds, DataLoader.DataType.views1.ordinal());
    }

    /**
     * Reloads the download list from disk on each call instead of using the in-memory copy.
     */
    final void checkDownloadsAndSimilarVideos() {
        downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (downloadConfigs != null && downloadConfigs.size() >= 2) {
            if (surfaceView != null && isFullscreen && similarAdapter != null && similarAdapter.getCount() > 0) {
                endSlateLayout.setVisibility(View.VISIBLE);
            } else {
                endSlateLayout.setVisibility(View.GONE);
            }
        } else if (surfaceView != null && !isPlayerPlaying() && isFullscreen && similarAdapter != null
                && similarAdapter.getCount() > 0) {
            endSlateLayout.setVisibility(View.VISIBLE);
        }
        // The next index wraps around. With two downloads and current index 1, the index becomes
        // 2, which is >= size, so 0 is used.
        int downloadIndex = this.currentIndex;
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
            downloadCountText.setText(message);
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
            responseHandler.removeCallbacks(volumeTimeUpdater);
            pausePlayer();
            forwardButton2.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            forwardButton2.setVisibility(View.GONE);
            aspectButton.setVisibility(View.GONE);
            mRewindButton.setVisibility(View.GONE);
            isPlayerClosed = true;
            exitPlayerView();
            // A view not yet counted is still checked on close. The tracker reports seconds, so it
            // is multiplied by 1000 to compare against the duration in milliseconds.
            if (!isViewCounted && exoTracker != null && appContext != null) {
                videoPercentage = prefs.getInt(appContext.getString(R.string.videoPercentage), videoPercentage);
                watchedPercent = Utilities.getProgressPercentage(exoTracker.getTotalPlayedSeconds() * 1000L, getPlayerDuration());
                if (watchedPercent >= videoPercentage) {
                    countView(exoTracker.getTotalPlayedSeconds());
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
            bufferingLayout.setVisibility(View.INVISIBLE);
            controlsLayout2.setVisibility(View.INVISIBLE);
            dismissPreviewDialog();
            closeButton.setVisibility(View.INVISIBLE);
            cancelEndSlateTimer();
            if (detailsDrawer != null && detailsDrawer.isOpened()) {
                detailsDrawer.animateClose();
            }
            Muftapplication.getInstance().setCurrentPlayedId(contentId);
            raiseScreenBrightness();
            isPlayerClosed = false;
            thumbnailView.setTag("Play");
            playButton.setTag("Play");
            endSlateLayout.setVisibility(View.GONE);
            contentLayout3.setVisibility(View.GONE);
            playerContainer2.setVisibility(View.VISIBLE);
            if (!isFullscreen) {
                hideOverlayControls();
            } else {
                showOverlayControls();
                controlsLayout3.setVisibility(View.VISIBLE);
            }
            surfaceView.setVisibility(View.VISIBLE);
            seekPlayerTo((long) resumePosition);
            toggleControls();
            scheduleUiUpdates();
            playVideo();
            forwardButton2.setVisibility(View.GONE);
            aspectButton.setVisibility(View.GONE);
            mRewindButton.setVisibility(View.GONE);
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
        responseHandler.removeCallbacks(volumeTimeUpdater);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        durationView.setVisibility(View.GONE);
        playerContainer2.setVisibility(View.GONE);
        controllersLayout.setVisibility(View.VISIBLE);
        contentLayout3.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        hideOverlayControls();
        endSlateLayout.setVisibility(View.GONE);
        checkDownloadsAndSimilarVideos();
        postToScrollView();
    }

    /**
     * The raw resource is opened once here. The factory hands back that same DataSource instance
     * every time. Any failure returns null, so callers must accept a null source.
     */
    private MediaSource buildLocalMediaSource() {
        MediaSource source;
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
            source = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(dataSource.getUri()));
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
            forwardButton2.setImageResource(R.drawable.ic_pause_white_24dp);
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
            new StringBuilder("closePlayerWithSimilarVideos Exoplayer onCompletion- isAd- ").append(isPlayerReady);
            resumePosition = 0;
            // When an ad finishes, its player is released and the content starts. The tracker is
            // created after playLocalVideo, so it is bound to whatever exoPlayer holds at that point,
            // and only if none exists yet.
            if (isPlayerReady) {
                AnalyticsGA.getInstance().trackEvent(buildAdAnalyticsJson(), AnalyticsGA.adComplete, 3);
                AnalyticsGA.trackAdVideoComplete(adId, contentGenre, adName);
                if (exoPlayer != null) {
                    exoPlayer.release();
                }
                isPlayerReady = false;
                isVideoPlayed = true;
                isPlayerClosed = true;
                adHandler.removeCallbacks(adDurationTask);
                responseHandler.removeCallbacks(timeUpdater);
                hideBottomLayout();
                Muftapplication.getInstance().setCurrentPlayedId(contentId);
                playLocalVideo();
                if (exoTracker == null && isVideoPlayed) {
                    new StringBuilder("onPrepared: isVideoPlayed: ").append(isVideoPlayed);
                    exoTracker = new MOUExoTracker(exoPlayer, appContext);
                    exoTracker.startMonitoring();
                }
            } else {
                new StringBuilder("closePlayerWithSimilarVideos Exoplayer onCompletion- isAd- ").append(isPlayerReady);
                // When the content finishes (not an ad), the player closes and similar videos are
                // shown.
                showEndslateAd();
            }
        } else if (playbackState == ExoPlayer.STATE_READY && exoPlayer.getPlayWhenReady()) {
            if (isPlayerReady) {
                // Whole seconds, truncated. For example, 15500 ms becomes "15".
                adDuration = "" + getPlayerDuration() / 1000;
            }
            this.contentLayout3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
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
            exoTracker.startMonitoring();
        }
    }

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
            object.put("Video Genre", contentGenre);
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
        Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
    }

    static void removeTaskCallback(VideoDetailExoActivity activity) {
        if (taskHandler != null && activity.hideOverlayTask != null) {
            taskHandler.removeCallbacks(activity.hideOverlayTask);
        }
    }

    /**
     * Called by the inner classes of the rating dialog ($17, $19), the suggested-videos list ($20)
     * and the toolbar menu ($23) under these names.
     */
    static void submitOfflineRating(VideoDetailExoActivity activity) {
        activity.submitRating();
    }

    static void resetPreviewState(VideoDetailExoActivity activity) {
        activity.isDownloading = true;
    }

    final void updateDownloadsPanel() {
        checkDownloadsAndSimilarVideos();
    }

    static void openDownloadAt(VideoDetailExoActivity activity, List list, int index) {
        loadContentAt(activity, list, index);
    }

    final void loadSimilarVideos2() {
        loadSimilarVideosInit();
    }

    /**
     * The overflow view is looked up at click time, so the popup anchors to the view on screen.
     */
    static void openSettings(VideoDetailExoActivity activity) {
        activity.anchorView2 = activity.findViewById(R.id.action_settings);
        showMenuPopup(activity);
    }

    /**
     * The similar-videos list shows no poll questions, so no option can be picked here.
     */
    @Override
    public void onOptionSelected(int option) {
    }

    /**
     * With a network the details and the similar videos are requested for the current content.
     */
    private void loadOnlineContent() {
        requestContentDetails();
        loadSimilarVideosInit();
    }

    /**
     * The details of the current content, from the server when there is a network.
     */
    private void updateDetails() {
        if (Common.isNetworkConnected(this)) {
            requestContentDetails();
        } else {
            hideLoadingViews();
        }
    }

    /**
     * The preview strip and the download or play button, for the current content.
     */
    private void updateContentViews() {
        populateThumbnailGallery();
        refreshDownloadButton();
    }

    /**
     * The access URL is chosen again for the new content when it is downloaded.
     */
    private void resolvePlaybackUrl() {
        contentAccessUrl = null;
    }

    private void checkDownloadStatus() {
        fromDownloads = Utils.hasCachedEntry(contentId);
    }

    /**
     * A new content starts from the beginning with a fresh retry budget.
     */
    private void updatePlayCount() {
        resumePosition = 0;
        retryCount = 0;
    }

    private void resetRating() {
        ratingBar.setRating(0.0F);
    }

    /**
     * Ends the view tracking of the content that was playing.
     */
    private void stopPlayback() {
        stopMOUTracking();
    }

    /**
     * Stops the progress updates of the released player.
     */
    private void preparePlayer() {
        responseHandler.removeCallbacks(volumeTimeUpdater);
        scrollHandler1.removeCallbacks(updateTimeTask);
    }

    private void resetProgress() {
        resumePosition = 0;
        mediaControllerSeekBar.setProgress(0);
        progressSeekBar.setProgress(0);
    }

    /**
     * The new content has not been played nor counted as a view yet.
     */
    private void resetPlaybackFlags() {
        isVideoPlayed = false;
        isViewCounted = false;
        wasAudible = true;
    }

    /**
     * Clears the completion state that keeps the end slate from being shown again.
     */
    private void resetReplayState() {
        isCompleted = false;
        isBuffering = false;
    }

    private void resetEndSlateState() {
        isEndSlateShown = false;
        endslateAdId = null;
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
                VideoDetailExoActivity.handleDataResponse((VideoDetailExoActivity) context, message);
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
                    activity.downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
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
                                activity.checkDownloadsAndSimilarVideos();
                                SharedPrefUtils.increment(activity.getApplicationContext(),
                                        activity.getResources().getString(R.string.completedVideosKey));
                                SharedPrefUtils.increment(activity.getApplicationContext(),
                                        activity.getResources().getString(R.string.totalVideosKey));
                                if (activity.downloadsAdapter != null) {
                                    activity.downloadsAdapter.setItems(activity.downloadConfigs);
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
