package com.obmevel;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.GenerModelAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.net.DataLoader;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.DownloadUtils;
import com.obmevel.utils.EventLogger;
import com.obmevel.utils.OfflineDrmSessionManager;
import com.loopj.android.http.AsyncHttpClient;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.NoSuchPaddingException;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailExoActivity extends BaseActivity implements
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
        ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, AdapterCallback,
        DownloadsAdapter.onDeleteClicked {

    /**
     * Handlers made with the no-arg constructor bind to the looper of the thread that loads this
     * class. Being static, their queued callbacks are shared across instances and outlive any one
     * activity until removed.
     */
    private static Handler adHandler = new Handler();
    private static Handler scrollHandler;
    Dialog dialog;
    public ImageView thumbnailView;
    public ImageView playButton;
    public LinearLayout bottomLayout, bottomLayout2;
    private LinearLayout backgroundLayout;
    public RelativeLayout contentLayout;
    private RelativeLayout contentLayout2;
    private RelativeLayout endSlateLayout;

    private ImageView loadingText;
    private ImageView streamQualityText;
    private ImageView streamSourceText;

    RatingBar ratingBar;
    private TextView downloadsTitleView;
    private SeekBar mediaControllerSeekBar;
    private SeekBar progressSeekBar;
    private RelativeLayout loadingLayout;
    private RelativeLayout downloadProgressLayout;
    private LinearLayout controlsLayout2;
    private TextView currentTimeText;
    String previewUrl;
    String basePath = "";
    String contentAccessUrl;

    private static Handler hideHandler = new Handler();
    boolean isDownloading;
    SharedPreferences settingsPrefs;
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
    SharedPreferences prefs;
    public String accountName;

    public String accountId;
    String contentName;

    String serviceName;
    String contentGenre;
    String serviceTypeId;
    RelativeLayout popupLayout;
    String serviceIdName;
    String contentId;
    Context appContext;
    private String adUrl;
    private AudioManager audioManager;
    DownloadsAdapter downloadsAdapter;
    private boolean hasStarted = false;
    private CustomScrollView scrollView;
    private ProgressBar pageProgress;

    private RelativeLayout resultsLayout;
    private TextView noResultsText;
    private String browseType;
    private String currentServiceType;

    private SimpleExoPlayer exoPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    boolean isAdPlaying = false;
    private boolean contentLoaded = false;
    private String currentSource = null;
    private String currentQuality = null;
    private boolean isPlayerReady = false;


    boolean isCompleted = false;

    boolean isBuffering = false;
    private boolean wasPlaying = false;

    private static ResponseHandler responseHandler;
    public static DownloadHandler downloadHandler;
    public static DownloadManager downloadManager;
    List<HashMap<String, String>> menuList = new ArrayList<>();


    private GenerModelAdapter genreAdapter;
    private ListView genreLst;

    String loadedUrl = null;


    int density = 0;
    float stepSize = 0.1F;

    private int pageNumber = 1;

    AsyncHttpClient httpClient;

    private List<HashMap<String, String>> pagedResults = null;
    private List<Map<String, List<HashMap<String, String>>>> groupedResults = new ArrayList<>();
    private Map<String, String> adapterExtras = new HashMap<>();

    private List<HashMap<String, String>> similarCache = new ArrayList<>();

    private boolean isOverlayShown = false;
    private boolean isPendingSeek = false;

    List<HashMap<String, String>> allSimilarItems = new ArrayList<>();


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
        downloadConfigs = (List<DownloadsConfig>) Common.readObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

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
            showDetailView();
        } else {
            UUID uuid = C.WIDEVINE_UUID;

            try {
                HttpMediaDrmCallback mediaDrmCallback = new HttpMediaDrmCallback("http://widevine-dash.ezdrm.com/proxy?pX=YOUR_PX_ID", createHttpDataSourceFactory(), null);

                EventLogger eventLogger = new EventLogger();
                Handler mainHandler = new Handler();

                OfflineDrmSessionManager drmSessionManager = new OfflineDrmSessionManager(C.WIDEVINE_UUID, FrameworkMediaDrm.newInstance(uuid), mediaDrmCallback, mainHandler, eventLogger, keysetID);

                DefaultTrackSelector trackSelector = new DefaultTrackSelector(mainHandler);
                DefaultLoadControl loadControl = new DefaultLoadControl();

                exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl, drmSessionManager);
                exoPlayer.setVideoSurfaceHolder(surfaceHolder);

                exoPlayer.addListener(eventLogger);
                // The manifest and the chunks each get their own factory. DefaultDataSourceFactory
                // also reads file and content URIs, which is why a local path works as url.
                MediaSource videoSource = new DashMediaSource(Uri.parse(url), createDataSourceFactory(), new DefaultDashChunkSource.Factory(createDataSourceFactory()), null, null);

                exoPlayer.prepare(videoSource);
                exoPlayer.setVideoListener(this);
                exoPlayer.addListener(this);
                exoPlayer.setPlayWhenReady(true);
            } catch (Exception e) {
                // Any setup failure is caught here. Audio focus and the UI steps below run whether
                // or not the player was built.
                new StringBuilder("onCreate: ").append(e);
            }
            acquireAudioFocus();
            raiseScreenBrightness();

            loadingText.setVisibility(View.GONE);
            streamSourceText.setVisibility(View.GONE);
            streamQualityText.setVisibility(View.GONE);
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
    public final void refreshDownloadsCount() {
        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
            downloadConfigs = (List<DownloadsConfig>) Common.readObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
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
        genreLst.setVisibility(View.GONE);
        fixListViewHeight(genreLst);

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
                    ? JSONObjectInstrumentation.toString((JSONObject) json)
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
        if (genreLst.getAdapter() == null || genreLst.getAdapter().isEmpty()) {
            resultsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each response item to the string keys the adapter reads. The cache holds only this
     * page, while allSimilarItems accumulates across every call.
     */
    private void showSimilarVideos(ArrayList<DownloadsConfig> responseList) {
        pagedResults = new ArrayList<>();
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
            // allSimilarItems is never cleared here, so it grows with each response.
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

                genreAdapter = new GenerModelAdapter(VideoDetailExoActivity.this, groupedResults, adapterExtras, 2, itemClickListener, this);
                genreLst.setAdapter(genreAdapter);
                genreLst.setVisibility(View.VISIBLE);
                fixListViewHeight(genreLst);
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

    private static Handler scrollHandler1 = new Handler();

    /**
     * Chooses the play or download presentation from the download status. Statuses 2 and 1 show
     * the play icon, but 1 also needs a valid contentName. Every other case shows the download
     * control, and the tags record which mode was picked.
     */
    final void getCloseAppIntent() {
        int contentDownloadStatus = DownloadUtils.getDownloadStatus(contentId);

        thumbnailView.setVisibility(View.VISIBLE);

        if (contentDownloadStatus == 2) {
            browseType = null;
            Picasso.with(this).load(previewUrl).placeholder(R.drawable.banner_loader)
                    .error(R.drawable.banner_loader).into(thumbnailView);

            playButton.setBackgroundResource(0);
            playButton.setImageResource(R.drawable.download_play_icon);

            thumbnailView.setTag("Play");
            playButton.setTag("Play");
            bottomLayout2.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            bottomLayout2.setTag("Share");
        } else if (contentDownloadStatus != -1 && Common.isValid(contentName)) {
            if (contentDownloadStatus == 1) {
                browseType = null;
                Picasso.with(this).load(previewUrl).placeholder(R.drawable.banner_loader)
                        .error(R.drawable.banner_loader).into(thumbnailView);

                playButton.setBackgroundResource(0);
                playButton.setImageResource(R.drawable.download_play_icon);
                thumbnailView.setTag("Play");
                playButton.setTag("Play");
                playButton.setVisibility(View.VISIBLE);
                bottomLayout2.setVisibility(View.GONE);
                downloadProgressLayout.setVisibility(View.GONE);
                bottomLayout2.setTag("Share");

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

                bottomLayout2.setTag("download");
                bottomLayout2.setVisibility(View.VISIBLE);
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
            bottomLayout2.setTag("download");
            bottomLayout2.setVisibility(View.VISIBLE);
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
            videoSource = createLocalMediaSource();
        } else {
            String url = getLocalAdFilePath(currentSource, "");
            videoSource = new ExtractorMediaSource(
                    Uri.parse(url), new DefaultDataSourceFactory(this,
                    "VideoDetailExoActivity"), new DefaultExtractorsFactory(), null,
                    null);
        }
        exoPlayer.prepare(videoSource);
        surfaceView.setVisibility(View.VISIBLE);

        raiseScreenBrightness();
        resumePlayback();

        loadingText.setVisibility(View.GONE);
        streamSourceText.setVisibility(View.GONE);
        streamQualityText.setVisibility(View.GONE);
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
        responseHandler.postDelayed(timeUpdater, 100);
        AnalyticsGA.getInstance().trackEvent(buildAnalyticsJson(), AnalyticsGA.EVENT_AD_PLAY, 3);
        AnalyticsGA.trackAd(currentSource, contentGenre, currentQuality);
        AnalyticsGA.getInstance().trackContentView(contentName, contentId, contentGenre);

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
            bottomLayout.setVisibility(View.GONE);
            mediaControllerSeekBar.setProgress(0);
            mediaControllerSeekBar.setThumbOffset(0);
            mediaControllerSeekBar.setVisibility(View.VISIBLE);
            adUrl = contentId;
            currentServiceType = serviceTypeId;
            contentLoaded = false;
            String folder = getDownloadDir(contentName);
            File dir = new File(folder);
            if (!dir.exists()) {
                showDetailView();
            } else {
                // Plain concatenation, so the folder string must already end with a path
                // separator. The name comes from contentAccessUrl, or from the stored config when
                // that is null.
                String file = folder +
                        getFileNameFromUrl(contentAccessUrl == null ? getDownloadConfig().contentAccessUrl : contentAccessUrl);
                String path = file;
                File video = new File(path);
                if (path == null || !video.exists()) {
                    showDetailView();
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
        if (currentTimeText != null && contentName != null && contentName.length() > 0) {
            currentTimeText.setText(contentName);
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


}
