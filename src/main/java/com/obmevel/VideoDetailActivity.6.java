package com.obmevel;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Messenger;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.GenerModelAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.net.DataLoader;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.DownloadUtils;
import com.obmevel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import fr.maxcom.http.CipherFactory;
import fr.maxcom.http.LocalSingleHttpServer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one video. It plays a pre-roll ad, then a downloaded file decrypted through a
 * local HTTP server, and lists similar videos that are fetched page by page through DataLoader.
 */
public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
        ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {
    private static ResponseHandler responseHandler;
    public static DownloadManager downloadManager;
    public static long downloadId;
    /**
     * These handlers are static, so every instance of this activity shares them. Callbacks posted
     * to them stay queued across instances until they are removed.
     */
    private static Handler autoHideHandler = new Handler();
    private static Handler loadingHandler = new Handler();
    private static Handler timeUpdateHandler = new Handler();
    private static Handler configChangeHandler = new Handler();
    Context context;
    AsyncHttpClient httpClient;
    private AudioManager audioManager;
    public ImageView posterImage;
    String serviceTypeId;
    private RelativeLayout loadingLayout;
    private TextView detailText;
    private RelativeLayout infoLayout;
    private ImageView controlsImage;
    private String currentContentId;
    String contentName;
    String contentDuration;
    String previewUrl;
    String serviceIdName;
    String contentGenre;
    public ImageView actionButton;
    private SlidingDrawer detailDrawer;
    String contentId;
    private String pendingDownloadId;
    private int playerHeight;
    private int playerWidth;
    private LinearLayout controlsLayout3;
    private RelativeLayout endCardLayout;
    private TextView titleText;
    private RelativeLayout playerContainer;
    private String playerUrl;
    private ListView similarVideosList;
    private TextView downloadsTitleText;
    private Toolbar toolbar;
    private LinearLayout bottomLayout;
    private RelativeLayout playerLayout2;
    VideoViewExtn videoView;
    private RelativeLayout adLayout;
    RelativeLayout bottomLayout2;
    private SeekBar seekBar;
    private SeekBar progressSeekBar;
    RatingBar ratingBar;
    public String validFrom;
    boolean adShown;
    private ImageView centerPlayIcon;
    private ImageView bottomLeftIcon;
    private ImageView bottomRightIcon;
    private GenerModelAdapter genreAdapter;
    private TextView similarVideosTitle;
    private RelativeLayout similarVideosLayout;
    private ProgressBar loadingBar;
    private LinearLayout bottomSheet;
    private Configuration configuration;
    Dialog dialog;
    public String validTo;
    private LocalSingleHttpServer localServer;
    SharedPreferences preferences;
    DownloadsAdapter downloadsAdapter;
    public LinearLayout actionLayout;
    RelativeLayout overlayLayout;
    SharedPreferences preferences2;
    public RelativeLayout rootLayout;
    private boolean isPortrait = false;
    boolean isFullscreen = false;
    private String adImageId = null;
    boolean isDownloading = false;
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    List<HashMap<String, String>> allContents = new ArrayList<HashMap<String, String>>();
    boolean isDownloadPlaying = false;
    private String adId = null;
    private String adName = null;
    private String adDuration = null;
    private boolean isAd = false;
    boolean isVideoCompleted = false;
    boolean endSlateShown = false;
    private boolean adPrepared = false;
    String currentSource = null;
    private boolean isFirstConfigChange = true;
    private int pageNumber = 0;
    private List<HashMap<String, String>> contentRows = null;
    private List<Map<String, List<HashMap<String, String>>>> categorizedRows = new ArrayList<Map<String, List<HashMap<String, String>>>>();
    private Map<String, String> genreMap = new HashMap<String, String>();
    private List<HashMap<String, String>> similarItems = new ArrayList<HashMap<String, String>>();
    private boolean restoreDetailsOnPortrait = false;
    public int currentPosition = 0;
    boolean isPlayerActive = false;
    private boolean isMediaReady = false;
    boolean orientationLocked = false;
    private boolean adjustBrightness = true;
    List<HashMap<String, String>> relatedItems = new ArrayList<HashMap<String, String>>();
    int retryCount = 0;
    // Runs after orientation changes have settled
    private Runnable configRestoreTask = new Runnable() {

        @Override
        public void run() {
            showPortraitLayout();
        }
    };

    // Decrypts the locally stored, encrypted video stream served by LocalSingleHttpServer
    private class MyCipherFactory implements CipherFactory {
        private MyCipherFactory() {
        }

        @Override
        public Cipher getCipher() throws GeneralSecurityException {
            // Starts from a 16-byte IV of zeros. That is the block size AES/CTR expects.
            return rebaseCipher(new byte[16]);
        }

        @Override
        public Cipher rebaseCipher(byte[] rollingSeed)
                throws GeneralSecurityException {
            Cipher cipher;
            try {
                String key = readDecryptedKey();
                cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
                // The key bytes use the platform default charset. AES accepts only 16, 24 or 32 of
                // them.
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

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 1f forces full brightness for this window only. It is skipped when adjustBrightness is off.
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
     * -1 hands window brightness back to the system setting.
     */
    private void resetScreenBrightness() {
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
     * If the downloads file is absent, the current list is kept. If the loaded object is null, the
     * title keeps its old count.
     */
    @Override
    public final void loadDownloadedVideos() {
        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
            downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        }

        if (downloadConfigs != null) {
            downloadsTitleText.setText("MY VIDEO DOWNLOADS (" + downloadConfigs.size() + ")");
        }
    }

    // Builds the AES key from the stored seed and the device id, then decrypts the stored stream key
    private String readDecryptedKey() {
        String decryptedKey = null;
        SharedPreferences prefs = preferences;

        String encryptedKey = prefs.getString(
                Common.encryptionKeyName, null);

        String cipherInput = Common.cipherKeyBase;
        String deviceId = prefs.getString(getString(R.string.device_id), null);

        // Returns null when no device id is stored.
        if (deviceId != null) {
            // These substring calls are outside the try, so a device id shorter than 8 chars
            // throws here instead of returning null.
            cipherInput = cipherInput.substring(0, 4)
                    + deviceId.substring(deviceId.length() - 8)
                    + cipherInput.substring(cipherInput.length() - 4);

            try {
                byte[] cipherRawBytes = cipherInput.getBytes();
                SecretKeySpec key = new SecretKeySpec(cipherRawBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                // A missing encrypted key or a failed decryption ends up in the catch and leaves
                // the result null.
                byte[] decrypted = cipher.doFinal(Base64
                        .decodeBase64(encryptedKey.getBytes()));
                decryptedKey = new String(decrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptedKey;
    }

    /**
     * Asks DataLoader for the next page of similar videos. The reply comes back to responseHandler
     * through the Messenger. The request type travels as an enum ordinal, so both sides depend on
     * the same enum order.
     */
    final void requestSimilarVideos() {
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
            // Pre-increment, so the first request asks for page 1 and each later call moves one
            // page on.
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

    /**
     * Hides the section only when nothing is loaded yet, so an empty later page keeps earlier
     * results visible.
     */
    private void hideEmptyList() {
        if (similarVideosList.getAdapter() == null
                || similarVideosList.getAdapter().isEmpty()) {
            similarVideosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes only the first entry matching contentId. The same list is changed in place and
     * returned.
     */
    private ArrayList<DownloadsConfig> removeCurrentVideo(ArrayList<DownloadsConfig> items) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).contentId.equals(contentId)) {
                items.remove(i);
                break;
            }
        }
        return items;
    }

    /**
     * Turns one page of results into row maps. similarItems and relatedItems keep growing across
     * pages. contentRows holds only the latest page.
     */
    private void populateSimilarVideos(ArrayList<DownloadsConfig> items) {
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
        // Both branches append this page after the earlier ones.
        if (rows != null && rows.size() != 0) {
            if (similarItems.size() > 0) {
                similarItems.addAll(similarItems.size(), rows);
            } else {
                similarItems.addAll(rows);
            }
            // The adapter always gets one map holding every similar item so far. It is keyed by
            // the service type of this page's first item.
            categorizedRows.clear();
            map.put(items.get(0).contentServiceIdType, similarItems);
            categorizedRows.add(map);
            if (categorizedRows.size() > 0) {
                similarVideosLayout.setVisibility(View.VISIBLE);
                similarVideosTitle.setVisibility(View.VISIBLE);
                if (genreAdapter == null) {
                    genreAdapter = new GenerModelAdapter(this, categorizedRows, genreMap, 0, similarVideoClickListener, this);
                    similarVideosList.setAdapter(genreAdapter);
                } else {
                    genreAdapter.items = categorizedRows;
                    genreAdapter.genres = genreMap;
                    // The cleared caches force rows to rebuild against the new list instead of
                    // reusing views from the previous data.
                    genreAdapter.cachedViews.clear();
                    genreAdapter.cachedImages.clear();
                    genreAdapter.cachedRows.clear();
                    genreAdapter.needsRefresh = true;
                    genreAdapter.notifyDataSetChanged();
                }

                // Must run after the adapter is updated, since the height is measured from its
                // current rows.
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
     * Sets the list height to the sum of every row's measured height, so the list shows all rows
     * without scrolling itself. Rows are measured at the full screen width. Does nothing when
     * there is no adapter.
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
                // Passes the previous row back as the convert view, so measuring reuses one view
                // where the adapter allows it.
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

    /**
     * Sets the poster and buttons from the download state. State 2 shows the download play icon. A
     * state other than -1 that Common marks as downloaded shows play only when the state is 1 and
     * a cached entry exists; otherwise it shows download. Any other case also shows download.
     * pendingDownloadId is set only in the downloaded-but-not-playable branch.
     */
    final void refreshDownloadButton() {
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
        } else if (state != -1 && Common.isDownloaded(contentId)) {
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

    /**
     * getIdentifier returns 0 when no raw resource has the configured pre-roll ad name.
     */
    private boolean hasPreburnAd() {
        int preburnAdId = getResources().getIdentifier(
                getResources().getString(R.string.preburnAdid), "raw",
                getPackageName());
        if (preburnAdId != 0) {
            return true;
        }
        return false;
    }

    /**
     * Plays the pre-roll ad and resets playback flags so completion and error callbacks treat the
     * next events as ad events.
     */
    private void playPreRollAd() {
        acquireAudioFocus();
        updateTitle();
        dismissDialog();
        controlsLayout3.setVisibility(View.INVISIBLE);
        bottomLayout2.setVisibility(View.INVISIBLE);
        // Hides the overlay 5 s after the ad starts.
        autoHideHandler.postDelayed(hideOverlayRunnable, 5000L);
        isAd = true;
        adPrepared = false;
        isVideoCompleted = false;
        endSlateShown = false;
        // Without a chosen ad, the bundled pre-roll ad is used.
        if (adId == null) {
            adId = getResources().getString(R.string.preburnAdid);
        }
        String path = "";
        if (adId.equalsIgnoreCase(getResources().getString(R.string.preburnAdid))) {
            // Bundled pre-roll ad video
            path = "android.resource://" + getPackageName() + "/2131165185";
        } else {
            // Any other ad id is played from its stored video file.
            path = buildVideoFilePath(adId, "");
        }
        Uri uri = Uri.parse(path);
        videoView.setVideoURI(uri);
        videoView.setVisibility(View.VISIBLE);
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
        seekBar.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.VISIBLE);

        // The ad progress bar runs on a 0–100 scale while the content seek bar stays hidden.
        progressSeekBar.setProgress(0);
        progressSeekBar.setMax(100);
        adLayout.setVisibility(View.VISIBLE);
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.dialogbackground));

        Muftapplication.getInstance().setCurrentPlayedId(contentId);
        loadingHandler.postDelayed(adDurationUpdater, 100L);
        responseHandler.postDelayed(playbackProgressUpdater, 100L);
        adDuration = "" + videoView.getDuration() / 1000;
        AnalyticsGA.getInstance().trackEvent(buildAnalyticsJson(), AnalyticsGA.addAction, 3);
        AnalyticsGA.trackAdVideoPlay(adId, contentGenre, adName);

        AnalyticsGA.getInstance().logContentView(contentName, contentId, contentGenre);
    }

    /**
     * Unmutes the music stream and asks for full audio focus before sound starts.
     */
    private void acquireAudioFocus() {
        audioManager = getAudioManager(context);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Plays the downloaded file for contentId. With no cached file it goes back to the portrait
     * detail layout and plays nothing. Any exception is only printed.
     */
    private void playLocalVideo() {
        try {
            updateTitle();
            if (ratingBar != null) {
                ratingBar.setRating(0.0f);
            }
            isMediaReady = false;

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
            String cachedFilePath = Utils.findCachedFile(contentId);

            if (cachedFilePath == null) {
                showPortraitLayout();
                return;
            }

            Uri uri = Uri.parse(cachedFilePath);
            new MediaController(this);
            videoView.setVideoURI(uri);

            // Serve the encrypted file through a local server that decrypts it on the fly
            localServer = new LocalSingleHttpServer();
            localServer.setCipherFactory(new MyCipherFactory());
            localServer.start();
            String url = localServer.getURL(cachedFilePath);

            // Replaces the file URI set above, so the player reads through the decrypting server.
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

            scheduleUiUpdates();
            startPlaybackTracking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTitle() {
        if (titleText != null && contentName != null && contentName.length() > 0) {
            titleText.setText(contentName);
        }
    }

    /**
     * Starts the volume and time updaters 100 ms from now.
     */
    public final void scheduleUiUpdates() {
        responseHandler.postDelayed(volumeProgressUpdater, 100L);
        timeUpdateHandler.postDelayed(timeUpdateTask, 100L);
    }

    /**
     * The first change only schedules auto-hide. Later changes also schedule configRestoreTask,
     * and each new change within 1.5 s pushes it back.
     */
    @Override
    public void onConfigurationChanged(Configuration conf) {

        super.onConfigurationChanged(conf);
        configuration = conf;

        if (isFirstConfigChange) {
            scheduleAutoHide();
            isFirstConfigChange = false;
        } else {
            if (configChangeHandler != null) {
                configChangeHandler.removeCallbacks(configRestoreTask);
            }
            configChangeHandler.postDelayed(configRestoreTask, 1500L);
        }

        // Landscape goes fullscreen at the full display size. A finished video shows the details
        // in place of the player.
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

            toggleFullscreenFlag();
            bottomLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            detailDrawer.setVisibility(View.GONE);

            // While the end slate is showing, player and detail visibility are left unchanged.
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
            toggleControls();
            dismissPopup();

        } else {
            isPortrait = true;
            // One-shot flag: this path returns to the details and clears the flag, so the next
            // portrait change takes the normal path.
            if (restoreDetailsOnPortrait) {
                restoreDetailsOnPortrait = false;
                toggleFullscreenFlag();
                isFullscreen = false;
                playerLayout2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.VISIBLE);

                toolbar.setVisibility(View.VISIBLE);
                // playerWidth and playerHeight hold the portrait player size that is restored
                // here.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        playerWidth, playerHeight);
                videoView.setLayoutParams(params);
                playerContainer.setLayoutParams(params);
                detailDrawer.setVisibility(View.VISIBLE);
                hideAdControls();
                bottomLayout2.setVisibility(View.GONE);
                resetScrollPosition();

            } else {
                toggleFullscreenFlag();
                isFullscreen = false;
                bottomLayout.setVisibility(View.VISIBLE);

                toolbar.setVisibility(View.VISIBLE);
                detailDrawer.setVisibility(View.VISIBLE);
                hideAdControls();
                bottomLayout2.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        playerWidth, playerHeight);

                new StringBuilder("onConfigurationChanged: playerInLandScape: isVideoCompleted- ").append(isVideoCompleted);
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
                        // 1 is SCREEN_ORIENTATION_PORTRAIT and 4 is SCREEN_ORIENTATION_SENSOR.
                        // Nothing is requested while orientationLocked is set.
                        if (!orientationLocked) {
                            if (isPortrait) {
                                setRequestedOrientation(1);
                            } else {
                                setRequestedOrientation(4);
                            }
                        }
                    }
                }

                playerContainer.setLayoutParams(params);
                videoView.setLayoutParams(params);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bottomSheet
                        .getLayoutParams();
                // Clears any bottom-sheet margins so it sits flush in portrait.
                param.setMargins(0, 0, 0, 0);
                bottomSheet.setLayoutParams(param);

                resetScrollPosition();
            }
        }
    }
}
