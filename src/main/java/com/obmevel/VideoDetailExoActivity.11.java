package com.obmevel;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.MDP;
import com.obmevel.data.Muftapplication;
import com.obmevel.net.DataLoader;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.MDPParser;
import com.obmevel.utils.NetworkUtil;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailExoActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
        ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, AdapterCallback, DownloadsAdapter.onDeleteClicked {
    static final String TAG = VideoDetailExoActivity.class.getSimpleName();
    String serviceName;
    String contentName;
    Context appContext;
    String contentId;
    private String eventCategory = null;
    String sourceFrom;
    String contentAccessUrl;
    String contentGenre;
    private String analyticsCategory;
    public static DownloadManager downloadManager;
    public static DownloadHandler downloadHandler;
    private String downloadRefId2;
    private String browseType;
    int screenWidth, screenHeight;
    private static ResponseHandler responseHandler;
    private SurfaceView surfaceView;
    private ProgressBar pageProgress;
    private RelativeLayout playerContainer2;
    public LinearLayout bottomLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout controlsLayout3;
    private RelativeLayout bufferingLayout;
    private RelativeLayout endSlateLayout;
    private RelativeLayout downloadProgressLayout;
    private LinearLayout controlsLayout2;
    private ImageView closeButton;
    private SimpleExoPlayer exoPlayer;
    private SurfaceHolder surfaceHolder;
    public ImageView playButton;
    public ImageView thumbnailView;
    String basePath = "";
    private boolean isFullscreen = false;
    private boolean downloadInProgress = false;
    public boolean adsPlayed = false;
    public LinearLayout bottomLayout2;
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
    private LinkedHashMap<String, AppDownLoadedData> downloadedData = new LinkedHashMap<>();
    private String partnerNetwork = null;
    private String operatorName = null;
    private String headerTimeStamp = null;
    public String validTo;
    public String validFrom;
    String lowLink;
    String mediumLink;
    String highLink;
    List<HashMap<String, String>> contentDetailsMaps = new ArrayList<>();
    DownloadsAdapter downloadsAdapter;
    private boolean isPlayerReady = false;
    private boolean wasPlaying = false;
    String loadedUrl = null;
    private String lowLinkContentSize = "";
    private String mediumLinkContentSize = "";
    private String highLinkContentSize = "";
    private boolean autoPlayEnabled = true;
    float lastTouchX = 0.0F;
    float lastTouchY = 0.0F;
    int swipeDistanceX = 0;
    int swipeDistanceY = 0;
    float swipeStep = 0.1F;
    int swipeStartValue = 0;
    int swipeMaxValue = 0;
    public RelativeLayout contentLayout3;
    SharedPreferences settingsPrefs;
    public ProcessResponseHandler processHandler;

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
            bottomLayout2.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            if (browseType != null && browseType.equals(contentId))
                browseType = null;
            int videoCount = SharedPrefUtils.getInt(appContext, getResources().getString(R.string.totalVideosKey));
            videoCount++;
            SharedPrefUtils.putInt(appContext, getResources().getString(R.string.totalVideosKey), videoCount);
            videoCount = SharedPrefUtils.getInt(appContext, getResources().getString(R.string.completedVideosKey));
            downloadInProgress = true;
            MDPParser parser = new MDPParser(this);

            String licenseurl = "http://widevine-dash.ezdrm.com/proxy?pX=PX_ID_PLACEHOLDER&clientKey=" + SecureSharedPrefUtil.getClientKey(VideoDetailExoActivity.this) +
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

                    // downloadWithMdp runs on the UI thread, and any exception from it ends in a
                    // toast instead of propagating.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                downloadWithMdp(basePath, mdp);
                            } catch (Exception e) {
                                if (appContext != null)
                                    Toast.makeText(appContext, "Unable to download try after sometime", Toast.LENGTH_LONG).show();

                            }
                        }
                    });


                }

                @Override
                public final void onFailure() {
                    bottomLayout2.setVisibility(View.VISIBLE);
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
        Handler mainHandler = new Handler();
        TrackSelector trackSelector =
                new DefaultTrackSelector(mainHandler);
        LoadControl loadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        exoPlayer.setVideoSurfaceHolder(surfaceHolder);
        exoPlayer.setVideoListener(this);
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
        if (getStreamingUrl() == null && !autoPlayEnabled) {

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
        bottomLayout2.setVisibility(View.GONE);
        downloadProgressLayout.setVisibility(View.GONE);
        bottomLayout2.setTag("Share");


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
                AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.actionDownload, contentName, 1L);
                // For the similar-video analytics category the same download event is sent a
                // second time.
                if (AnalyticsGA.similarVideo.equalsIgnoreCase(analyticsCategory)) {
                    AnalyticsGA.getInstance().sendCategoryEvent(eventCategory, AnalyticsGA.actionDownload, contentName, 1L);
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
                    contentDetails.put("action", AnalyticsGA.actionDownload);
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
            // and the method returns. The early return skips the reset of downloadInProgress at
            // the end.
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
                    // is enqueued, but the adapter refresh and getCloseAppIntent below still run.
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
                        downloadsAdapter.updateList(DownloadsAdapter.buildDisplayList(downloadConfigs));
                    }
                    getCloseAppIntent();
                }

            }
        } catch (Exception e) {
            // download start failures are ignored
        }
        // Reached after normal completion and after any caught exception, but not after the early
        // return for a queued download.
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
        String postJson = buildContentJson(contentId, contentName, sessionData.getInstance().imei,
                sessionData.getInstance().headerTimeStamp);

        intent.putExtra("type", DataLoader.DataType.contentDetails.ordinal());
        final String[] params = new String[]{"postJson", postJson};
        intent.putExtra("params", params);
        startService(intent);
    }

}
