package com.obmevel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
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
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.ContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.PlayerViewHolder;
import com.obmevel.media.VideoViewExtn;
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
 * Video Player activity.
 * This activity handles video view and player control panels.
 */
public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {

    /**
     * These handlers and downloadManager are static, so each onCreate replaces the previous
     * instance's values. The most recently created activity receives their work.
     */
    private static ProcessResponseHandler processResponseHandler;
    private static ResponseHandler responseHandler;
    private static Handler downloadListHandler;
    private static Handler drawerHandler;
    public static DownloadHandler downloadHandler;
    public static DownloadManager downloadManager;
    static final String TAG = VideoDetailActivity.class.getSimpleName();
    private static Handler countdownHandler = new Handler();
    Context context9;
    public LinearLayout adContainer;
    public TextView adDurationText;
    int seekOffset;
    DisplayMetrics displayMetrics;
    int displayWidth;
    int currentVolume;
    private AudioManager audioManager;
    public ImageView posterImage;
    private CustomScrollView scrollView;
    String serviceTypeId;
    private RelativeLayout adContainer2;
    private RelativeLayout loadingLayout;
    private RelativeLayout controlsLayout;
    private RelativeLayout playerLayout;
    private ImageView playButtonImage;
    private ImageView pauseButtonImage;
    private TextView ratingText;
    private TextView commentText;
    private RelativeLayout controlsLayout2;
    private ImageView controlsImage;
    private ImageView closeButton;
    private String currentContentId;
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
    TextView contentTypeTextView;
    private LinearLayout similarVideosContainer;
    private SlidingDrawer slidingDrawer;
    private ImageView mydownloadsslider_one;
    private TextView downloadsEmptyText;
    private TextView anchorView;
    private ListView downloadsListView;
    String accessUrl;
    String contentId;
    private LinearLayout controlBarLayout;
    private TextView similarTwoDuration;
    private TextView likeCountText;
    private TextView shareText;
    private TextView commentCountText;
    private TextView similarTwoGenre;
    private int playerHeight;
    private int errorCode;
    int currentIndex2;
    private int downloadedPlayPosCopy;
    String source;
    private SharedPreferences.Editor prefsEditor;
    private TextView durationView;
    private LinearLayout controlsLayout3;
    private RelativeLayout endCardLayout;
    private TextView adLabel;
    private RelativeLayout playerContainer;
    private Utilities utilities;
    private String playerUrl;
    private ListView similarVideosList;
    private TextView noofvideosdownloaded;
    private TextView mydownloadstext;
    private Toolbar toolbar;
    View anchorView2;
    RelativeLayout endOverlay;
    private LinearLayout bottomLayout;
    private RelativeLayout playerLayout2;
    VideoViewExtn videoView;
    private RelativeLayout controlBar;
    private RelativeLayout mediaControls;
    RelativeLayout bottomLayout2;
    private ImageView forwardButton;
    private ImageView closeView;
    private TextView playerexpiredtime;
    private TextView playertotaltime;
    private SeekBar seekBar;
    private SeekBar progressSeekBar;
    private CountDownTimer countdownTimer;
    RatingBar ratingBar;
    private ImageView likeImage;
    private ListView playerListView;
    public String validFrom;
    private TextView dismissView;
    TextView errorText;
    private ProgressBar progressBar;
    private LinearLayout brightnessLayout;
    private LinearLayout volumeLayout;
    private TextView brightnessText;
    private TextView favoriteText;
    private TextView gestureText;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private ImageView castButton;
    private ImageView centerPlayIcon;
    private ImageView bottomLeftIcon;
    private ImageView bottomRightIcon;
    private TextView emptyText;
    private RelativeLayout loadMoreLayout;
    private ProgressBar loadingBar;
    private View divider;
    private ProgressBar footerProgressBar;
    private LinearLayout bottomSheet;
    boolean cappingEnabled;
    private SparseArray<Integer> audioLevels;
    String lowLink;
    String mediumLink;
    String highLink;
    Dialog dialog;
    private ImageView closeRatingImage;
    public String validTo;
    private Menu optionsMenu;
    private GestureDetectorCompat gestureDetector;
    SharedPreferences preferences;
    DownloadsAdapter adapter;
    public LinearLayout actionLayout;
    SharedPreferences preferences2;
    public RelativeLayout rootLayout;
    String currentScreen = "";
    private boolean isCompleted = false;
    private WindowManager.LayoutParams windowLayoutParams = null;
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    private String playerTag = "VideoPlayerTag";
    private HashMap<String, List<ContentData>> contentsByService = new HashMap<String, List<ContentData>>();
    private HashMap<String, ContentData> contentById = new HashMap<String, ContentData>();
    private boolean isAutoPlay = true;
    private String downloadRefId = null;
    private String notificationContentId = null;
    boolean contentLoaded = false;
    private List<HashMap<String, String>> oneServiceContents = null;
    private List<HashMap<String, String>> noDownloadContents = null;
    private List<HashMap<String, String>> featuredList = null;
    public boolean forceLandscape = false;
    ArrayList<String> playlistIds = null;
    boolean isDownloading = false;
    private List<BaseFragment> allFragmentsData = null;
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    private boolean isAd = false;
    private boolean adCompleted = false;
    private String eventCategory = null;
    boolean isFirstLoad = true;
    private String lowLinkSize = "";
    private String mediumLinkSize = "";
    private String highLinkSize = "";
    private boolean canPlayContent = true;
    private boolean canSeek = true;
    boolean isPortraitRequested = false;
    private List<PlayerViewHolder> playerViewHolders = new ArrayList<>();
    float downX = 0.0f;
    float brightnessScale = 0.0f;
    int gestureIndex = 0;
    float brightnessStep = 0.1f;
    int lastBrightnessLevel = 0;
    int brightnessProgress = 0;

    /**
     * Static, with only a weak reference to the activity, so a queued message does not keep a
     * finished activity alive. Messages that arrive after the activity is collected are dropped.
     */
    static class ProcessResponseHandler extends Handler {
        private WeakReference<Activity> activityRef;

        ProcessResponseHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                ((VideoDetailActivity) activity).processHTTPResponse(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Licensing.allow(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version guard.
            getWindow().setStatusBarColor(ContextCompat.getColor(VideoDetailActivity.this, R.color.status_bar_color));
        }
        context9 = VideoDetailActivity.this;
        // Recreated on every onCreate; see the static fields above.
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
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_search) {
                    // Search needs a connection. Offline, a snackbar is shown instead, and its OK
                    // action only dismisses it.
                    if (!Utils.hasInternetConnection(VideoDetailActivity.this)) {
                        Snackbar.make(menuItem.getActionView(), Common.getDefaultNetworkErrorMsg(VideoDetailActivity.this), Snackbar.LENGTH_LONG)
                                .setActionTextColor(ContextCompat.getColor(VideoDetailActivity.this, R.color.snackbar_text_clr))
                                .setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).
                                show();
                    } else {
                        Intent searchIntent = new Intent(VideoDetailActivity.this, SearchActivity.class);
                        startActivity(searchIntent);
                        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    }
                } else if (menuItem.getItemId() == R.id.action_wallet) {
                    Intent uIR = new Intent(VideoDetailActivity.this, ShowUIReceiver.class);
                    uIR.putExtra(Constants.showUI, "from_wallet_dashboard");
                    uIR.putExtra(Constants.reDirectEnabled, true);
                    uIR.putExtra(Constants.requestId, "");
                    startActivity(uIR);
                } else if (menuItem.getItemId() == R.id.action_settings) {
                    showDialog1();
                }
                // Returning true consumes every menu click, including ids not handled above.
                return true;
            }


        });

        audioLevels = new SparseArray<>();

        dialog = new Dialog(VideoDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps do not dismiss the rating dialog; only an
        // explicit dismiss closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_rating_dialog);

        ratingBar = (RatingBar) dialog.findViewById(R.id.player_ratebar);
        ratingBar.setOnRatingBarChangeListener(this);
        // The rating always starts at zero when the activity is created.
        ratingBar.setRating(0.0f);

        closeRatingImage = (ImageView) dialog.findViewById(R.id.imgClose);
        dismissView = (TextView) dialog.findViewById(R.id.txtSubmit);

        errorText = (TextView) findViewById(R.id.txtRatingFeedback);
        errorText.setVisibility(View.GONE);

        gestureDetector = new GestureDetectorCompat(this, this);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.heightPixels;
        currentVolume = displayMetrics.widthPixels;
        progressBar = (ProgressBar) findViewById(R.id.pb);
        audioManager = getAudioManager(VideoDetailActivity.this);
        // The progress bar uses the music stream's range, 0 to max, and starts at the current
        // volume.
        int mStreamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int mStreamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        progressBar.setMax(mStreamVolumeMax);
        progressBar.setProgress(mStreamVolumeCurrent);
        brightnessLayout = (LinearLayout) findViewById(R.id.brightness_layout);
        volumeLayout = (LinearLayout) findViewById(R.id.volume_layout);
        brightnessText = (TextView) findViewById(R.id.brightness_value);
        favoriteText = (TextView) findViewById(R.id.volume_value);
        gestureText = (TextView) findViewById(R.id.forward_rewind_progressbar_value);
        fullscreenButton = (ImageView) findViewById(R.id.rotate_lock);

        fullscreenButton.setTag("rotatelock");
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotation only applies when the lock is off: landscape if isCompleted, portrait
                // otherwise. While locked, isPortraitRequested stays true and this click does
                // nothing.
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

        castButton = (ImageView) findViewById(R.id.lock_unlock);

        // This button toggles the orientation lock. canSeek is flipped at the end, so canSeek ==
        // true means unlocked. Locking picks portrait when isCompleted is set and landscape
        // otherwise. Unlocking returns to SENSOR.
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While locked (canSeek false), the play/pause, skip and rotate handlers all do
                // nothing, because each one checks canSeek first.
                if (canSeek == true) {
                    castButton.setImageResource(R.drawable.ic_lock_outline_white_24dp);
                    isPortraitRequested = true;
                    isDownloading = true;
                    if (isCompleted) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    } else {

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }


                } else {
                    castButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                    isPortraitRequested = false;
                    isDownloading = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

                canSeek = !canSeek;
            }
        });


        backButton = (ImageView) findViewById(R.id.volume_up_mute);
        bottomLeftIcon = (ImageView) findViewById(R.id.skip);
        centerPlayIcon = (ImageView) findViewById(R.id.youtube_play);
        bottomRightIcon = (ImageView) findViewById(R.id.imgSkipPrev);

        centerPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (canSeek == true) {

                    // Play and pause toggle on the current state. Pausing also restores the screen
                    // brightness changed by gestures.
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
                // Skips are ignored while an ad is playing, so ads cannot be jumped over.
                if (!isAd) {
                    if (canSeek == true) {
                        // Forward skip adds 30 s and clamps near the end. With duration 600000 and
                        // position 560000, 590000 is at least 570000, so the seek goes to 599000.
                        // This keeps one second to play before completion.
                        int currentPosition = videoView.getCurrentPosition() + 30000;
                        if (currentPosition >= videoView.getDuration() - 30000) {
                            currentPosition = videoView.getDuration() - 1000;
                        }
                        videoView.seekTo(currentPosition);
                        scheduleUiUpdates();
                        // Seeking also resumes playback if the player was paused.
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
                // Backward skip is likewise blocked during ads and while the orientation lock is
                // on.
                if (!isAd) {
                    if (canSeek == true) {
                        int currentPosition = videoView.getCurrentPosition() - 30000;
                        if (videoView.getCurrentPosition() - 3000 <= 0) {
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
        adLabel = (TextView) findViewById(R.id.textview_player_title);
        closeView = (ImageView) findViewById(R.id.player_replay);
        controlBar = (RelativeLayout) findViewById(R.id.nextvideo_RL);
        bottomLayout2 = (RelativeLayout) findViewById(R.id.player_similar_videos);
        similarVideosList = (ListView) findViewById(R.id.similar_videos_listView);
        utilities = new Utilities();
        likeImage = (ImageView) findViewById(R.id.player_likevideo);
        controlsLayout3 = (LinearLayout) findViewById(R.id.player_likevideo_LL);
        playerListView = (ListView) findViewById(R.id.player_listview);

        emptyText = (TextView) findViewById(R.id.similar_videos_heading_txt);
        loadMoreLayout = (RelativeLayout) findViewById(R.id.similar_videos_layout);
        loadingBar = (ProgressBar) findViewById(R.id.similar_pb);

        // Reads the logged-in flag, which defaults to false when never stored.
        cappingEnabled = preferences.getBoolean(getResources().getString(R.string.is_logged_in), false);

        playerListView.setOnItemClickListener(this);
        playerListView.setOnScrollListener(scrollListener);
        seekBar.setOnSeekBarChangeListener(this);
        playerLayout2.setVisibility(View.GONE);

        // The footer is inflated against the list for its layout params but not attached.
        // addFooterView does the attaching, and attaching twice would throw.
        divider = getLayoutInflater().inflate(R.layout.view_footer_layout, playerListView, false);
        footerProgressBar = (ProgressBar) divider.findViewById(R.id.footer_progressbar);
        bottomSheet = (LinearLayout) findViewById(R.id.player_rate_like);
        footerProgressBar.setVisibility(View.GONE);

        playerListView.addFooterView(divider);

        loadServices();

        int freeDownloadsCnt = preferences.getInt(getResources().getString(R.string.free_downloads_cnt_key), 0);
        int rDaysCnt = preferences.getInt(getResources().getString(R.string.remaining_days_cnt_key), 0);
        String videoCapCnt = preferences.getString(getResources().getString(R.string.video_cap_cnt_key), null);
        int capCnt = 0;
        if (videoCapCnt != null) {
            // The cap count is stored as a string. A non-numeric value makes parseInt throw here.
            capCnt = Integer.parseInt(videoCapCnt);
        }

        // An empty click listener makes the view clickable, so taps on the control panel are
        // consumed and never reach the views behind it.
        mediaControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
            downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
            if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                // reset the download counters when nothing is left to download
                if (downloadConfigs != null && downloadConfigs.isEmpty() || !DownloadUtils.isDownloadActive(downloadConfigs)) {
                    SharedPrefUtils.putInt(Muftapplication.getInstance().getApplicationContext(), Muftapplication.getInstance().getApplicationContext().getResources().getString(R.string.completedVideosKey), 0);
                    SharedPrefUtils.putInt(Muftapplication.getInstance().getApplicationContext(), Muftapplication.getInstance().getApplicationContext().getResources().getString(R.string.totalVideosKey), 0);
                }
                int totalValue = SharedPrefUtils.getInt(VideoDetailActivity.this, getResources().getString(R.string.completedVideosKey));
                int completedValue = SharedPrefUtils.getInt(VideoDetailActivity.this, getResources().getString(R.string.totalVideosKey));
            }
        }

        if (downloadConfigs != null && downloadConfigs.size() > 0) {
            mydownloadstext.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");

            updateViewsCapping();
        } else {
            updateViewsText();
        }

        // Posting defers the list load until after onCreate returns. The file is read again at
        // that point, so the adapter gets the latest saved downloads.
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

                        // The adapter receives the ordered list from orderDownloads, not
                        // downloadConfigs in its stored order.
                        adapter = new DownloadsAdapter(VideoDetailActivity.this, context9, DownloadsAdapter.orderDownloads(downloadConfigs), new DownloadsAdapter.OnClickListener() {
                        }, VideoDetailActivity.this);

                        downloadsListView.setAdapter(adapter);
                    }
                }
            }
        });
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                // Each open posts a fresh read of the download file, so the drawer count and list
                // reflect downloads that changed after the activity started.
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
                            // With no saved downloads, the header shows a zero count and the empty
                            // view replaces the list.
                            mydownloadstext.setText("MY VIDEO DOWNLOADS (" + 0 + ")");

                            updateViewsText();
                            showNoDownloadsView();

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

            @Override
            public void onScrollEnded() {
                // onScrollEnded fires after every drag of the drawer, opening or closing. Services
                // are reloaded and the download screen is tracked each time.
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
        likeCountText = (TextView) findViewById(R.id.detail_similar_one_title_txt);
        shareText = (TextView) findViewById(R.id.detail_similar_one_genre);
        commentCountText = (TextView) findViewById(R.id.detail_similar_two_title_txt);
        similarTwoGenre = (TextView) findViewById(R.id.detail_similar_two_genre);
        ratingText = (TextView) findViewById(R.id.detail_similar_one_duration);
        similarTwoDuration = (TextView) findViewById(R.id.detail_similar_two_duration);
        playButtonImage = (ImageView) findViewById(R.id.detail_similar_img_play_img);
        pauseButtonImage = (ImageView) findViewById(R.id.detail_similar_scnd_play_img);
        contentTypeTextView = (TextView) findViewById(R.id.videodetailsgenere);
        loadingLayout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
        adContainer2 = (RelativeLayout) findViewById(R.id.similar_content_layout);
        scrollView = (CustomScrollView) findViewById(R.id.details_scrollView);
        commentText = (TextView) findViewById(R.id.commentTxt);
        controlsLayout2 = (RelativeLayout) findViewById(R.id.playercontrol);
        posterImage = (ImageView) findViewById(R.id.placeholder_img);
        actionButton = (ImageView) findViewById(R.id.detail_player_status_img);
        durationView = (TextView) findViewById(R.id.detail_duration);
        contentNameView = (TextView) findViewById(R.id.videodetailstitle);
        controlsImage = (ImageView) findViewById(R.id.detail_similar_one_img);
        closeButton = (ImageView) findViewById(R.id.detail_similar_scnd_img);
        controlsLayout = (RelativeLayout) findViewById(R.id.similar_content_one);
        playerLayout = (RelativeLayout) findViewById(R.id.similar_content_two);
        similarVideosContainer = (LinearLayout) findViewById(R.id.videothumbnailLayout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width is taken as the shorter side and height as the longer side, whatever the current
        // orientation. A 1920x1080 landscape display gives 1080 and 1920.
        int screenWidth = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        int screenHeight = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        Common.setDisplayWidth(screenWidth);
        Common.setDisplayHeight(screenHeight);

        posterImage.setOnClickListener(this);
        downloadsEmptyText.setOnClickListener(this);
        anchorView.setOnClickListener(this);
        controlsImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        controlsImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        scrollView.setScrollViewCallbacks(this); // ObservableScrollView callback

        PlayerViewHolder playerView = new PlayerViewHolder();
        playerView.mPlayerVideoLayout = playerLayout2;
        playerView.mPlayerPreviewImageLayout = rootLayout;
        playerViewHolders.add(playerView);
        playerHeight = (int) getResources().getDimension(R.dimen.videoheight);
        playerHeight = (int) Math.round(2.8 * Common.getDisplayWidth() / 4);
        windowLayoutParams = getWindow().getAttributes();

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
        if (!Common.fileExists(Muftapplication.getApplicationConfig().adsGenredata)) {
            buildAdGenres();
        }
        // Banner launches never autoplay and show only the first similar-content thumbnail.
        if (getIntent().hasExtra("frombanner")) {
            isAutoPlay = false;
            source = "banner";
            adContainer2.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            controlsImage.setVisibility(View.VISIBLE);
        }

        if (getIntent().hasExtra("dwnRefId") && extras != null) {
            downloadRefId = extras.getString("dwnRefId");
        }
        if (getIntent().hasExtra("mNotificationContentId") && extras != null) {
            notificationContentId = extras.getString("mNotificationContentId");
        }
        if (getIntent().hasExtra("isPlayable") && extras != null) {
            contentLoaded = extras.getBoolean("isPlayable");
        }
        // downloadedPlayPosCopy keeps the launch value even if currentIndex2 changes later.
        // Without extras it copies whatever currentIndex2 already holds.
        if (getIntent().hasExtra("downloadedPlayPos")) {
            if (extras != null) {
                currentIndex2 = extras.getInt("downloadedPlayPos");
            }
            downloadedPlayPosCopy = currentIndex2;

        }
        if (getIntent().hasExtra("fromDownloads") && extras != null) {
            forceLandscape = extras.getBoolean("fromDownloads");
        }
        if (getIntent().hasExtra("isFrom")) {
            if (extras != null) {
                source = extras.getString("isFrom");
            }
            if (source != null && source.equals("Notifications")) {
                // Local notifications carry an int id. If it is missing this falls back to 0, and
                // cancel(0) only removes a notification posted with id 0.
                int notificationId = getIntent().getIntExtra("notificationId", 0);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
                loadVideoByDownloadRef();
                showPlayer();
            } else if ("GCMNotifications".equals(source)) {
                // GCM notifications carry the id as a string. parseInt throws
                // NumberFormatException if it is missing or not numeric, and that aborts onCreate.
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

        // Sets a global flag in Common that outlives this activity.
        if ("SearchDownload".equals(source)) {
            Common.isCanceled = true;
        }

        oneServiceContents = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("oneServiceTypeAllContents");
        featuredList = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("moreServiceContents");
        allFragmentsData = (List<BaseFragment>) sessionData.getInstance().objectHolder.get("AllfragmentsData");
        noDownloadContents = (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("NoDownloadContents");
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is reference-counted, so every acquire must be matched by its own release
        // before the screen is allowed to dim.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, playerTag);
        wakeLock.setReferenceCounted(true);

        // The activity always starts in portrait, whatever the intent asked for; the lock handlers
        // change this later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 16:9 player area across the full screen width
        playerHeight = metrics.heightPixels;
        errorCode = metrics.widthPixels;
        // Height is width * 9 / 16 with integer division. For a 1080 px wide screen, 9720 / 16
        // gives 607.
        playerHeight = errorCode * 9 / 16;

        // One params object is shared by the poster and the player container, so both take exactly
        // the same size and overlap.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(errorCode, playerHeight);
        posterImage.setLayoutParams(lp);
        playerContainer.setLayoutParams(lp);

        durationView.setText(contentDuration);

        if ((contentName != null) && (contentName.length() > 0)) {
            contentNameView.setText(contentName);
            adLabel.setText(contentName);
        }

        if ((contentGenre != null) && (contentGenre.length() > 0)) {
            contentTypeTextView.setText(contentGenre);
        }
        populateSimilarPreviews();

        ArrayList<String> videos = Common.listVideoFileNames();
        // The player opens straight away only when the download is complete and a local video file
        // name matches contentId.
        if (isDownloadCompleted() && Utils.hasMatchingEntry(contentId, videos)) {
            showPlayer();
        } else {
            getCloseAppIntent();
        }
        // Details are requested only with a connection. Offline, the loading indicator is hidden
        // so the screen does not wait for a response.
        if (Common.isNetworkConnected(VideoDetailActivity.this)) {
            loadContentDetails();
        } else {
            hideLoading();
        }
        // Similar videos are also requested only when connected.
        if (Common.isNetworkConnected(VideoDetailActivity.this)) {
            requestSimilarVideos();
        }
        // Replaces the static downloadHandler; the newest activity receives download messages.
        downloadHandler = new DownloadHandler(this);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay takes the id of the item just shown rather than the launching intent's
                // id. serviceTypeId is taken from playerUrl.
                String cId = currentContentId;
                contentId = Utils.stripPrefixLetter(cId);
                serviceTypeId = playerUrl;

                if (countdownTimer != null) {
                    removeCountdownTimer();
                    countdownTimer.cancel();
                    // countdownHandler is static and shared by all instances. Passing null removes
                    // every pending callback and message on it, not only the countdown's.
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                // Restores the normal controls and hides the end-of-video overlay before playback
                // restarts.
                mediaControls.setVisibility(View.VISIBLE);
                bottomLayout2.setVisibility(View.GONE);
                controlBar.setVisibility(View.INVISIBLE);
                controlsLayout3.setVisibility(View.INVISIBLE);
                dismissPopupPlaceholder();
                closeView.setVisibility(View.INVISIBLE);

                // Local playback runs only when no ad is chosen and canPlayContent is false. Every
                // other case goes through playTrailer() with isAd set. The flags are set after the
                // call, so anything the call reads sees the old values.
                if (chooseAdToPlay() == null && !canPlayContent) {
                    isAd = false;
                    adCompleted = true;
                    playLocalVideo();
                } else {
                    playTrailer();
                    isAd = true;
                    adCompleted = false;
                }
            }
        });
        likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is reread before marking, so likes stored by other screens are kept. If
                // it cannot be loaded (null), nothing is marked, saved or sent.
                downloadConfigs = (List) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                if (downloadConfigs != null) {
                    for (int i = 0; i < downloadConfigs.size(); i++) {
                        // Every entry with a matching id is marked, so duplicate entries stay
                        // consistent. The list is saved before the like is reported.
                        if (downloadConfigs.get(i).contentId.equals(currentContentId)) {
                            downloadConfigs.get(i).isLiked = true;
                        }
                    }
                    Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                    updateContentAction("Likes", "1", "", DataLoader.DataType.like.ordinal());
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

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is closed before the orientation is forced back to portrait.
                closePlayer();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        playerexpiredtime.setOnClickListener(this);
        // Notification launches carrying a message are reported once, on creation.
        if (getIntent().hasExtra("message")) {
            String message = getIntent().getStringExtra("message");
            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.notificationCategory, AnalyticsGA.open, message, 1L);
        }

    }
}
