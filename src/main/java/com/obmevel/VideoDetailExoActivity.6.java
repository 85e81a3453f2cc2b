package com.obmevel;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.PlayerViewHolder;
import com.obmevel.net.DataLoader;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.DownloadUtils;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;

import fr.maxcom.libmedia.Licensing;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one video: an inline player with gesture, lock and skip controls, a sliding
 * drawer listing downloads, and a rating dialog. The activity is itself the listener for the
 * player, gestures, lists, seek bars and scroll view, so those callbacks all arrive on this
 * instance.
 */
public class VideoDetailExoActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, ExoPlayer.EventListener,
        SimpleExoPlayer.VideoListener, AdapterCallback, DownloadsAdapter.onDeleteClicked {
    /**
     * These static handlers and managers outlive any one instance. Each onCreate replaces them, so
     * they always refer to the most recently created screen.
     */
    private static Handler backgroundHandler;
    private static Handler drawerHandler;
    private static ResponseHandler responseHandler;
    public static DownloadHandler downloadHandler;
    public static DownloadManager downloadManager;
    static final String TAG = VideoDetailExoActivity.class.getSimpleName();
    private static int defaultCapCount = 30;
    /**
     * Bound explicitly to the main looper, so posts run on the UI thread whatever thread posts
     * them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler timerHandler = new Handler();
    public LinearLayout bottomLayout;
    public TextView adDurationText;
    int displayWidth;
    int displayHeight;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;
    private AudioManager audioManager;
    private TextView commentText;
    public ImageView thumbnailView;
    private CustomScrollView scrollView;
    String serviceTypeId;
    private RelativeLayout similarContentLayout;
    private TextView downloadTitleText;
    private RelativeLayout loadingLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout2;
    private ImageView forwardButton;
    private ImageView rewindButton;
    private TextView ratingText;
    private TextView similarTwoDurationText;
    private RelativeLayout controlsLayout;
    private ImageView fullscreenButton;
    private ImageView lockButton;
    private String adUrl;
    String contentName;
    String contentDuration;
    String previewUrl;
    String serviceIdName;
    String serviceName;
    String contentGenre;
    String contentLength;
    private String contentRating;
    String contentDescription;
    private String analyticsCategory;
    public ImageView playButton;
    private TextView titleView;
    TextView genreTextView;
    private LinearLayout drawerContent;
    private SlidingDrawer detailsDrawer;
    private ImageView drawerArrowImage;
    private TextView emptyText;
    private TextView anchorView;
    private ListView downloadsListView;
    String contentAccessUrl;
    String contentId;
    private LinearLayout mDetailFieldsLayout;
    private TextView downloadCountText;
    private TextView downloadsTitleView;
    private TextView shareText;
    private TextView commentText2;
    private TextView dislikeText;
    private TextView downloadText;
    private int bufferingLayout2;
    private int bufferedPosition;
    int currentIndex2;
    private int currentIndex;
    String sourceFrom;
    private SharedPreferences.Editor prefsEditor;
    private TextView durationView;
    Context appContext;
    private LinearLayout controlsLayout2;
    private RelativeLayout controlsLayout3;
    private RelativeLayout downloadProgressLayout;
    private TextView currentTimeText;
    private RelativeLayout playerContainer;
    private Utilities utilities;
    private String currentServiceType;
    private Toolbar toolbar;
    View anchorView2;
    RelativeLayout contentLayout;
    private LinearLayout controllersLayout;
    private RelativeLayout playerContainer2;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private RelativeLayout bufferingLayout;
    private RelativeLayout contentLayout2;
    private RelativeLayout endSlateLayout;
    private ImageView mOverlayIcon;
    private ImageView closeButton;
    private TextView elapsedText;
    private TextView mTimeLabel;
    private SeekBar mediaControllerSeekBar;
    private SeekBar progressSeekBar;
    private CountDownTimer countDownTimer;
    RatingBar ratingBar;
    private ImageView likeImage;
    private ListView playerListView;
    public String validFrom;
    String highLink;
    Dialog dialog;
    private ImageView closeRatingImage;
    private TextView cancelButton;
    TextView errorText;
    private ProgressBar loadingSpinner;
    private LinearLayout brightnessLayout;
    private LinearLayout headerLayout;
    private TextView brightnessValueText;
    private TextView lengthText;
    private TextView mSeekText;
    private ImageView lowQualityIcon;
    private ImageView rotateLockButton;
    private ImageView fullscreenToggle;
    private ListView genreList;
    private TextView noResultsText;
    private RelativeLayout resultsLayout;
    private ProgressBar pageProgress;
    private View divider;
    private ProgressBar footerProgressBar;
    private LinearLayout backgroundLayout;
    boolean isLoggedIn;
    private SparseArray<Integer> integerCache;
    String lowLink;
    String mediumLink;
    public String validTo;
    private ImageView forwardButton2;
    private ImageView mRewindButton;
    private ImageView aspectButton;
    private Menu optionsMenu;
    private GestureDetectorCompat gestureDetector;
    public ProcessResponseHandler processHandler;
    SharedPreferences prefs;
    DownloadsAdapter downloadsAdapter;
    public LinearLayout bottomLayout2;
    SharedPreferences settingsPrefs;
    public RelativeLayout contentLayout3;
    String contentDownloadLink = "";
    private boolean isLandscape = false;
    private WindowManager.LayoutParams savedWindowParams = null;
    private int lastPosition = 0;
    private boolean isAutoPlay = true;
    private String downloadRefId = null;
    private String mContentId = null;
    boolean fromDownloads = false;
    private List<HashMap<String, String>> oneServiceTypeContents = null;
    private List<HashMap<String, String>> noDownloadContents = null;
    private List<HashMap<String, String>> moreServiceContents = null;
    public boolean autoPlay = false;
    boolean isAdPlaying = false;
    private List<BaseFragment> allFragmentsData = null;
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
    List<HashMap<String, String>> contentItems = new ArrayList<>();
    /**
     * While false, the 30-second skip buttons act. The replay handler sets it true on the
     * startVideoPlayback path and false on the playLocalVideo path.
     */
    private boolean isPlayerReady = false;
    private boolean wasPlaying = false;
    String playUrl = null;
    private String eventCategory = null;
    boolean isFirstLoad = true;
    boolean isStopped = false;
    private String lowLinkContentSize = "";
    private String mediumLinkContentSize = "";
    private String highLinkContentSize = "";
    private boolean autoPlayEnabled = true;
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
    private List<PlayerViewHolder> playerViewHolders = new ArrayList<>();
    float touchStartX = 0.0F;
    float touchStartY = 0.0F;
    int startPosition = 0;
    int startLevel = 0;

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
                processIncomingMessage((VideoDetailExoActivity) c, msg, c);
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
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_search) {
                    Intent intent = new Intent(VideoDetailExoActivity.this, SearchActivity.class);
                    Utils.switchActivity(VideoDetailExoActivity.this, intent);
                    AnalyticsGA.getInstance().trackSearchScreen();
                    return true;
                } else if (id == R.id.action_settings) {
                    // The overflow view is looked up at click time so the popup anchors to the
                    // view currently on screen.
                    View view = findViewById(R.id.action_settings);
                    showMenuPopup(R.menu.global, view);
                    overrideMenuPopupWindow(VideoDetailExoActivity.this);
                    return true;
                } else if (id == R.id.action_wallet) {
                    Utils.checkUserBalance(VideoDetailExoActivity.this);
                    return true;
                }
                return false;
            }

        });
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

        errorText = (TextView) findViewById(R.id.txtRatingFeedback);
        errorText.setVisibility(View.GONE);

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
                    if (!isPlaying()) {
                        resumePlayback();
                        forwardButton2.setImageResource(R.drawable.ic_pause_white_24dp);
                    } else if (isPlaying()) {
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
                        if (!isPlaying()) {
                            resumePlayback();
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
                        // The reset to 0 depends on the current position, not the target. At 2000
                        // ms, 2000 - 3000 ≤ 0, so playback seeks to 0.
                        if (getPlayerPosition() - 3000 <= 0) {
                            pos = 0;
                        }
                        seekPlayerTo(pos);
                        scheduleUiUpdates();
                        if (!isPlaying()) {
                            resumePlayback();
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

        bottomLayout = (LinearLayout) findViewById(R.id.layout_ad_skip_dur);
        adDurationText = (TextView) findViewById(R.id.textview_ad_skip_dur);
        // The ad skip/duration bar starts hidden.
        bottomLayout.setVisibility(View.GONE);


        downloadsListView = (ListView) findViewById(R.id.downloads_listview);
        bottomLayout2 = (LinearLayout) findViewById(R.id.video_download);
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
        currentTimeText = (TextView) findViewById(R.id.textview_player_title);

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
            updateCashbackMessage();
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
                        downloadsAdapter = new DownloadsAdapter(VideoDetailExoActivity.this, VideoDetailExoActivity.this, DownloadsAdapter.buildItems(downloadConfigs), new DownloadsAdapter.OnClickListener() {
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
                            initAdapter();
                            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.myVideoDownloads, AnalyticsGA.browsed, String.valueOf(downloadConfigs.size()), 1L);

                        } else {
                            downloadsTitleView.setText("MY VIDEO DOWNLOADS (0)");
                            updateCashbackMessage();
                            getAllDownloads();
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
                        updateDownloadDefaultViewCap();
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

        shareText = (TextView) findViewById(R.id.detail_similar_one_title_txt);
        commentText2 = (TextView) findViewById(R.id.detail_similar_one_genre);
        dislikeText = (TextView) findViewById(R.id.detail_similar_two_title_txt);
        downloadText = (TextView) findViewById(R.id.detail_similar_two_genre);
        ratingText = (TextView) findViewById(R.id.detail_similar_one_duration);
        similarTwoDurationText = (TextView) findViewById(R.id.detail_similar_two_duration);
        forwardButton = (ImageView) findViewById(R.id.detail_similar_img_play_img);
        rewindButton = (ImageView) findViewById(R.id.detail_similar_scnd_play_img);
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
        fullscreenButton = (ImageView) findViewById(R.id.detail_similar_one_img);
        lockButton = (ImageView) findViewById(R.id.detail_similar_scnd_img);
        errorLayout = (RelativeLayout) findViewById(R.id.similar_content_one);
        loadingLayout2 = (RelativeLayout) findViewById(R.id.similar_content_two);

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
        fullscreenButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        bottomLayout2.setOnClickListener(this);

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
            lockButton.setVisibility(View.GONE);
            fullscreenButton.setVisibility(View.VISIBLE);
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
            Common.fromSearchDownload = true;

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
            currentTimeText.setText(contentName);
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
            getCloseAppIntent();
        }
        // Offline, the loading views are hidden and neither details nor similar videos are
        // requested.
        if (Common.isNetworkConnected(this)) {
            requestContentDetails();
        } else {
            hideLoadingViews();
        }
        if (Common.isNetworkConnected(this)) {
            loadSimilarVideos2();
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

                if (countDownTimer != null) {
                    playerSlateScreen();
                    countDownTimer.cancel();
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
                    updateCustomerActivity("Likes", "1", "", DataLoader.DataType.like.ordinal());
                    AnalyticsGA.getInstance().trackVideoDetailScreen("Click Like", contentId + "/" + contentName);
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
                releaseSurface();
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
}
