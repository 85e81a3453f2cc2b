package com.obmevel;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.NoDownloadsAdapter;
import com.obmevel.data.ContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDetailExoActivity extends BaseActivity implements
        GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
        ExoPlayer.EventListener, SimpleExoPlayer.VideoListener,
        AdapterCallback, DownloadsAdapter.onDeleteClicked {
    private static Handler playbackHandler;
    private static ResponseHandler responseHandler;
    static final String TAG = VideoDetailExoActivity.class.getSimpleName();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler() binds to the Looper of the thread that first initializes this class. That thread
     * must have a Looper.
     */
    private static Handler adHandler = new Handler();
    public LinearLayout bottomLayout;
    public TextView adDurationText;
    private TextView commentText, downloadTitleText;
    public ImageView thumbnailView, playButton;
    private RelativeLayout controlsLayout;
    String previewUrl;
    private String contentId;
    private ListView downloadsListView;
    private NoDownloadsAdapter noDownloadsAdapter;
    String contentAccessUrl;
    String downloadFileName;
    private RelativeLayout adLayout;
    private int adCount;
    Context appContext;
    private Utilities utilities;
    RelativeLayout contentLayout;
    private SurfaceView surfaceView;
    private SeekBar mediaControllerSeekBar;
    DownloadsAdapter downloadsAdapter;
    private HashMap<String, List<ContentData>> contentListsByService = new HashMap<String, List<ContentData>>();
    private HashMap<String, ContentData> contentByService = new HashMap<String, ContentData>();
    private List<BaseFragment> allFragmentsData = null;
    private List<ServiceFragment> serviceFragments = new ArrayList<ServiceFragment>(),
            activeServiceFragments = new ArrayList<ServiceFragment>();
    private String serviceIdName = new String();
    private String serviceTypeId = new String();
    private String serviceTypeName = new String();
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    List<HashMap<String, String>> suggestedVideoMaps = new ArrayList<HashMap<String, String>>();
    private boolean contentLoaded = false;
    private boolean isPlayerReady = false;
    private boolean wasPlaying = false;
    private boolean isDataReady = false;
    private List<HashMap<String, String>> pagedResults = null;
    List<HashMap<String, String>> contentDetailsMaps = new ArrayList<HashMap<String, String>>();
    int currentPosition = 0;

    private final Runnable hideOverlayTask = new Runnable() {
        @Override
        public void run() {
            // The ad layout is hidden only while it is visible. The detail panel is hidden on
            // every run.
            if (adLayout != null && adLayout.getVisibility() == View.VISIBLE)
                Utils.hideLayout(adCount, adLayout);
            VideoDetailExoActivity.hideDetailPanel(VideoDetailExoActivity.this);
        }
    };

    // Shows the remaining ad time while an ad is playing
    private Runnable adDurationTask = new Runnable() {
        @Override
        public void run() {
            // Updates stop once the player is not ready. Otherwise the countdown is refreshed
            // every 100 ms.
            if (!isPlayerReady) {
                stopAdDurationUpdates();
            } else {
                long milliSecondsToSeconds = Utilities.getSecondsOfMinute(getPlayerPosition());
                // The remaining time is the difference of the two second counts. When it is zero
                // or less, the text is left unchanged but polling goes on.
                long milliSecondsToSecond = Utilities.getSecondsOfMinute(getPlayerDuration()) - milliSecondsToSeconds;
                if (milliSecondsToSecond > 0) {
                    bottomLayout.setVisibility(View.VISIBLE);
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
                if ((remainingDurationInSec <= 4) && (milliSecondsToSeconds != 0) && (totalDuration != 0) && surfaceView != null && isPlaying()) {
                    showEndslateAd();
                    mediaControllerSeekBar.setProgress(100);
                    VideoDetailExoActivity.onCompletion(VideoDetailExoActivity.this);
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

    private Runnable fullscreenRunnable = new Runnable() {
        @Override
        public void run() {
            hideSystemUi();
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
                    if (isPlaying()) {
                        pausePlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Playback resumes only if it had been playing or the player is ready, so a
                    // gain never starts content that was never loaded.
                    if (!isPlaying() && (wasPlaying || isPlayerReady)) {
                        startPlayback();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            VideoDetailExoActivity.startAutoHideTimer(VideoDetailExoActivity.this);
        }
    };

    static void showDownloads(VideoDetailExoActivity activity) {
        activity.downloadTitleText.setText(activity.getResources().getText(R.string.my_downloads));
        if (activity.downloadsListView != null && activity.downloadConfigs != null) {
            activity.downloadsAdapter = new DownloadsAdapter(activity, activity, DownloadsAdapter.prepareList(activity.downloadConfigs),
                    new DownloadItemListener(activity), activity);
            activity.downloadsListView.setAdapter(activity.downloadsAdapter);
        }
        // If several configs need downloading, the last one wins, because later matches overwrite
        // the URL and file name. If none match, the fields keep their earlier values.
        if (activity.downloadConfigs != null) {
            for (int i = 0; i < activity.downloadConfigs.size(); i++) {
                if (activity.downloadConfigs.get(i).needtoDownload) {
                    activity.contentAccessUrl = activity.downloadConfigs.get(i).contentAccessUrl;
                    activity.downloadFileName = Utils.toFileName(activity.downloadConfigs.get(i).contentId);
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
                Common.populateContentMaps(activity.allFragmentsData, activity.contentByService, activity.contentListsByService,
                        activity.serviceTypeId, true, false, activity.serviceIdName);
            }
            // Gather the content of every matching service
            for (int i = 0; i < suggestedFragments.size(); i++) {
                // These fields are overwritten for every matching fragment, so after the loop they
                // hold the last fragment's values, and every map built below gets that fragment's
                // service type name and id.
                activity.serviceIdName = suggestedFragments.get(i).serviceIdName;
                activity.serviceTypeName = suggestedFragments.get(i).serviceTypeName;
                activity.serviceTypeId = suggestedFragments.get(i).serviceTypeId;
                // The first non-empty list is used as is, not copied, so later addAll calls append
                // into the list stored in contentListsByService for that service.
                if (contentList != null && contentList.size() > 0) {
                    if (activity.contentListsByService.get(activity.serviceIdName) != null) {
                        contentList.addAll(activity.contentListsByService.get(activity.serviceIdName));
                    }
                } else if (activity.contentListsByService.get(activity.serviceIdName) != null) {
                    contentList = activity.contentListsByService.get(activity.serviceIdName);
                }
            }
        }
        if (contentList != null && contentList.size() > 0) {
            for (ContentData data : contentList) {
                // Duplicates are dropped by ContentID and the first occurrence is kept.
                if (!addedContentIds.contains(data.ContentID)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("serviceName", activity.serviceTypeName);
                    map.put("contentname", data.contentName);
                    map.put("contentduration", data.length);
                    map.put("contentdescription", data.ContentDesc);
                    map.put("servicetypeId", activity.serviceTypeId);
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
                    new SuggestedVideoClickListener(activity));
            if (activity.downloadsListView != null && activity.suggestedVideoMaps != null) {
                activity.downloadsListView.setAdapter(activity.noDownloadsAdapter);
            }
        }
    }

    static void showContentLayout(VideoDetailExoActivity activity) {
        activity.contentLayout.setVisibility(View.VISIBLE);
        // Below API 14 only the visibility changes and the runnable is not posted.
        if (Build.VERSION.SDK_INT >= 14) {
            activity.runOnUiThread(new ContentLayoutRunnable(activity));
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
}
