package com.obmevel;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.PlayerSimilarVideosAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ClickableViewAccessibility"})
public class VideoDetailExoActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, AdapterCallback, DownloadsAdapter.onDeleteClicked {
    private boolean isLandscape = false;
    private boolean isFullscreen = false;
    private RelativeLayout playerContainer;
    private LinearLayout backgroundLayout;
    public ImageView playButton, thumbnailView;
    public LinearLayout bottomLayout;
    private CustomScrollView scrollView;
    public TextView adDurationText;
    private ImageView fullscreenButton, lockButton, closeButton, mOverlayIcon;
    boolean fromDownloads = false;
    private LinearLayout controllersLayout;
    private RelativeLayout controlsLayout;
    private Configuration configuration;
    private String endslateAdId = null;
    private boolean hasStarted = false;
    List<DownloadsConfig> downloadConfigs = new ArrayList<>();
    private List<HashMap<String, String>> recentItems = new ArrayList<>();
    private List<HashMap<String, String>> cachedItems = new ArrayList<>();

    // These handlers are static, so they are shared by every instance of this activity. Pending
    // callbacks survive the instance that posted them unless they are removed.
    private static Handler hideHandler = new Handler();
    private static Handler timerHandler = new Handler();
    private String browseType;
    DownloadsAdapter downloadsAdapter;
    private String adUrl;
    private String currentServiceType;
    private String gallerySourceUrl;
    private String contentType;
    private RelativeLayout contentLayout2;
    String contentId, contentName, serviceTypeId, serviceName, contentRating2, contentGenre, contentLength, serviceIdName, contentDuration;
    private String downloadRefId2;
    String previewUrl, contentDescription, mediumLink, lowLink, highLink, contentAccessUrl;
    public String validFrom, validTo;
    Dialog dialog;
    private String endslateDescription = null;
    private TextView titleView, durationView;
    TextView genreTextView;
    boolean isCompleted = false, isOfflinePlayback, isDownloading, isBuffering = false;
    private RelativeLayout endSlateLayout, controlsLayout3, bufferingLayout, playerContainer2;
    public RelativeLayout contentLayout3;
    private LinearLayout controlsLayout2;
    private TextView currentTimeText, cancelButton;
    private SimpleExoPlayer exoPlayer;
    private GestureDetectorCompat gestureDetector;
    private int currentPosition2, bufferedPosition;
    private LinearLayout drawerContent;
    private ImageView rotateLockButton, fullscreenToggle, closeRatingImage;
    private SlidingDrawer detailsDrawer;
    private boolean wasPlaying = false;
    private Toolbar toolbar;
    public ProcessResponseHandler processHandler;
    private static Handler orientationHandler = new Handler();
    private ListView genreList, playerListView;
    private static Handler delayHandler = new Handler();
    private boolean isFirstConfigChange = true;
    private boolean isLiveStream = false;
    private SurfaceView surfaceView;
    private String eventCategory = null;
    private List<ViewsServerReqFail> pendingViewRequests = null;
    private CountDownTimer countDownTimer;
    int currentIndex2;
    Context appContext;
    public static DownloadManager downloadManager;
    public static DownloadHandler downloadHandler;
    private static ResponseHandler responseHandler;
    AsyncHttpClient httpClient;
    private PlayerSimilarVideosAdapter similarAdapter;
    boolean autoPlay = true, isFullScreen = false;
    RelativeLayout popupLayout2;
    private String lowLinkContentSize = "";
    private String mediumLinkContentSize = "";
    private String highLinkContentSize = "";
    private boolean isAudioOnly = true;
    boolean isBuffering2 = false;
    List<HashMap<String, String>> allSimilarItems = new ArrayList<>();
    // Both thresholds start at 40 and are reset to 40 on ACTION_UP in onTouch.
    private float mVolumeThreshold = 40f, mBrightnessThreshold = 40f;
    float touchStartX = 0.0f;
    float touchStartY = 0.0f;
    int currentIndex = 0, pendingIndex = 0, maxIndex = 0;


    private class ViewHolder {
        ImageView thumbnail;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configuration = newConfig;
        // The first configuration change runs the end-slate timer at once. Later changes cancel
        // any pending run and post a new one 1.5 s later, so rapid rotations trigger only one run.
        if (isFirstConfigChange) {
            scheduleEndSlateTimer();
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
                    getCloseAppIntent();
                    resetScrollPosition();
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
            if (popupLayout2 != null)
                popupLayout2.setLayoutParams(fullLayout);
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
                // The portrait size comes from bufferedPosition and currentPosition2, passed as
                // width and height. The landscape branch uses the full display size instead.
                RelativeLayout.LayoutParams fullLayout = new RelativeLayout.LayoutParams(bufferedPosition, currentPosition2);
                surfaceView.setLayoutParams(fullLayout);
                playerContainer.setLayoutParams(fullLayout);
                detailsDrawer.setVisibility(View.VISIBLE);
                hideOverlayControls();
                endSlateLayout.setVisibility(View.GONE);
                resetScrollPosition();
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
                RelativeLayout.LayoutParams fullLayout = new RelativeLayout.LayoutParams(bufferedPosition, currentPosition2);

                new StringBuilder("onConfigurationChanged: playerInLandScape: isVideoCompleted- ").append(isCompleted);
                if (!isBuffering) {
                    if (isCompleted) {
                        playerContainer2.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.GONE);
                        contentLayout3.setVisibility(View.VISIBLE);
                        getCloseAppIntent();
                        resetScrollPosition();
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
                resetScrollPosition();
            }
        }
    }

    private Runnable fullscreenRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleEndSlateTimer();
        }
    };

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            startAutoHideTimer();
        }
    };

    private void hideOverlayControls() {
        controlsLayout3.setVisibility(View.GONE);
        mOverlayIcon.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.GONE);
        fullscreenToggle.setVisibility(View.VISIBLE);
        rotateLockButton.setVisibility(View.VISIBLE);
    }

    private void showOverlayControls() {
        controlsLayout3.setVisibility(View.VISIBLE);
        mOverlayIcon.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.VISIBLE);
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
        httpClient.a(this, addr, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public final void a(byte[] content) {
                // Request succeeded: clear the pending failed view requests and store the empty list
                pendingViewRequests.clear();
                Common.saveObject(pendingViewRequests, Muftapplication.getApplicationConfig().userviewsfailListPath);
            }

            @Override
            public final void a() {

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

        // finalList is the same object as recentItems, and, when the map had an entry, also the
        // list stored in that map and cachedItems. Every removal, clear and addAll below changes
        // all of them.
        List<HashMap<String, String>> finalList = recentItems;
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
        // Whatever the filtering above left, the list is replaced by allSimilarItems. The adapter
        // is only created when that list is non-empty; otherwise the previous adapter stays on
        // playerListView.
        finalList.clear();
        finalList.addAll(allSimilarItems);
        if (finalList != null) {
            if (finalList.size() > 0) {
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
                                lhsDate = f.parse(lhs.getValidFromDate());
                                rhsDate = f.parse(rhs.getValidFromDate());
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
                                            .getValidFromDate());
                                    Date rhsDate = f.parse(rhs
                                            .getValidFromDate());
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
            // closes. Both the cancel text and the close image dismiss it. The listeners are set
            // again on each completion, replacing the earlier ones.
            if (!isContentRated()) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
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
                        updateDownloadsPanel();
                    }
                });
                dialog.show();

            } else {
                //load the downloads panel in case of content rated
                isDownloading = true;
                updateDownloadsPanel();
            }
            closeButton.setVisibility(View.VISIBLE);
            mOverlayIcon.setVisibility(View.VISIBLE);
            controlsLayout3.setVisibility(View.VISIBLE);
            if (isFullscreen) {
                showOverlayControls();
                controlsLayout3.setVisibility(View.VISIBLE);
            } else hideOverlayControls();
            resetScrollPosition();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // The current player is released before the new item's fields are loaded.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        contentAccessUrl = null;
        loadSimilarVideos2();
        // Nothing below runs when the entry at this position is null. The player has already been
        // released at that point.
        if (recentItems.get(position) != null) {

            if (countDownTimer != null) {
                // A null token removes every pending callback and message on timerHandler, not
                // only the timer's.
                countDownTimer.cancel();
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
            getCloseAppIntent();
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
                cancelAutoHideTimer();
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
}
