package com.obmevel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.MDP;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.net.DataLoader;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail and playback screen for one content item. The static helpers below take the activity
 * explicitly and read and write its fields directly, including the download list persisted at
 * contentsDownloadVideoPath and the view-report list at viewsfailListPath.
 */
@SuppressWarnings("ALL")
public class VideoDetailExoActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, ExoPlayer.EventListener,
        SimpleExoPlayer.VideoListener,AdapterCallback, DownloadsAdapter.onDeleteClicked {

    public static DownloadHandler downloadHandler;
    static final String TAG = VideoDetailExoActivity.class.getSimpleName();
    private static int defaultCapCount = 30;

    public ImageView thumbnailView, playButton;
    String serviceTypeId, contentName, contentDuration, previewUrl, serviceIdName, serviceName, contentGenre, contentLength;
    private String contentRating;
    String contentDescription;
    private String contentViews;
    String selectedContentRating;
    private TextView titleView;
    TextView genreTextView;
    private SlidingDrawer detailsDrawer;
    private ListView downloadsListView;
    String contentAccessUrl;
    private String downloadRefId;
    String contentId;
    int currentIndex;
    String sourceFrom;
    private RelativeLayout adLayout;
    private TextView durationView;
    Context appContext;
    private LinearLayout controlsLayout;
    private RelativeLayout downloadProgressLayout;
    private boolean isRated;
    private boolean isLiked;
    View anchorView;
    private RelativeLayout playerContainer;
    private SurfaceView surfaceView;
    private RelativeLayout endSlateLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout nextUpLayout;
    private ImageView closeButton;
    public String validFrom;
    String highLink, lowLink, mediumLink;
    public String validTo;
    PopupWindow menuPopup;
    public ProcessResponseHandler processHandler;
    SharedPreferences prefs;
    DownloadsAdapter downloadsAdapter;
    public LinearLayout downloadLayout;
    RelativeLayout popupLayout;
    public RelativeLayout detailsLayout;
    String videoQuality = "";
    private String contentType = null;
    boolean isFromDownloads = false;
    public boolean adsPlayed = false;
    private boolean downloadStarted = false;
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    private String headerTimeStamp = null;
    List<HashMap<String, String>> contentDetailsMaps = new ArrayList<HashMap<String, String>>();
    private boolean isPlayingVideo = false;
    private boolean isShowingNext = false;
    String selectedLink = null;
    private List<ViewsServerReqFail> failedViewRequests = null;
    private String eventCategory = null;
    boolean autoPlay = true;
    boolean isPlayerReady = false;
    private String lowLinkContentSize = "";
    private String mediumLinkContentSize = "";
    private String highLinkContentSize = "";
    private boolean autoPlayEnabled = true;
    float touchStartX = 0.0F;
    int seekPosition = 0;
    int maxIndex = 0;
    int brightnessIndex = 0;

    /**
     * Queues the current content for download and starts the first pending entry. It needs a
     * non-null sourceFrom, detailsDrawer and prefs on the activity. mdp supplies the access, audio
     * and video URLs and the keyset.
     */
    static void startDownload(final VideoDetailExoActivity activity, String contentProfile, MDP mdp) {
        if (!Common.isStorageAvailable()) {
            Utils.showToast(activity.appContext, "Inner space Not Available", false);
            // Out of storage: the download button is shown again (VISIBLE) and the progress view
            // is removed (GONE).
            activity.downloadLayout.setVisibility(0);
            activity.downloadProgressLayout.setVisibility(8);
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
                    activity.downloadConfigs = (List) Common.readObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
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
                        Common.deleteDownloadedContent(activity.appContext, activity.contentName);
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
                    config.contentId = Utils.normalizeContentId(activity.contentId);
                    config.contentName = activity.contentName;
                    config.lowlinkContentSize = activity.lowLinkContentSize;
                    config.mediumlinkContentSize = activity.mediumLinkContentSize;
                    config.highlinkContentSize = activity.highLinkContentSize;
                    config.lowLink = activity.lowLink;
                    config.mediumLink = activity.mediumLink;
                    config.highLink = activity.highLink;
                    config.contentDuration = activity.contentDuration;
                    config.contentviews = activity.contentViews;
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
                    config.contentId = Utils.normalizeContentId(activity.contentId);
                    config.contentName = activity.contentName;
                    config.lowlinkContentSize = activity.lowLinkContentSize;
                    config.mediumlinkContentSize = activity.mediumLinkContentSize;
                    config.highlinkContentSize = activity.highLinkContentSize;
                    config.lowLink = activity.lowLink;
                    config.mediumLink = activity.mediumLink;
                    config.highLink = activity.highLink;
                    config.contentDuration = activity.contentDuration;
                    config.contentviews = activity.contentViews;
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
                    object.put(AnalyticsGA.PARAM_CONTENT_NAME, activity.contentName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().logEvent(object, AnalyticsGA.EVENT_DOWNLOAD_CLICKED, 1);
                if (activity.sourceFrom.equals("Search")) {
                    Common.downloadFromSearch = true;
                }
                if (activity.sourceFrom.equals("More")) {
                    Common.downloadFromMore = true;
                }
                Common.writeObject(activity.downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                activity.refreshDownloads();
                activity.updateDownloadViews();
                // The adapter is rebuilt from the updated list so the drawer shows the new entry
                // at the top.
                if (activity.downloadsListView != null && activity.downloadConfigs != null) {
                    activity.downloadsAdapter = new DownloadsAdapter(activity, activity, DownloadsAdapter.toDisplayList(activity.downloadConfigs),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }, activity);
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
                            activity.contentId = Utils.normalizeContentId(activity.downloadConfigs.get(i).contentId);
                            if (Common.isNetworkAvailable(activity.getApplicationContext())) {
                                // A fresh timestamp is stored in shared preferences before the
                                // service starts, so the value is already written when
                                // startDownloadService runs.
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
                                AnalyticsGA.getInstance().logEvent(eventData, AnalyticsGA.EVENT_DOWNLOAD_STARTED, 3);
                                AnalyticsGA.trackDownload(activity.contentGenre, activity.contentName);
                                activity.startDownloadService();
                                break;
                            }
                            // Without network the loop does not break. One dialog is shown for
                            // each entry still marked needtoDownload.
                            String message = Common.NETWORK_UNAVAILABLE_MESSAGE;
                            final CustomDialog dialog = new CustomDialog(activity.getApplicationContext());
                            dialog.setContentView(com.obmevel.R.layout.closingdialog);
                            TextView okButton = (TextView) dialog.findViewById(com.obmevel.R.id.okButton);
                            TextView cancelButton = (TextView) dialog.findViewById(com.obmevel.R.id.cancelButton);
                            okButton.setText("OK");
                            cancelButton.setVisibility(8);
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
                Toast.makeText(activity, "Invalid Url", 0).show();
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
            activity.failedViewRequests = (List) Common.readObject(Muftapplication.getApplicationConfig().viewsfailListPath);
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
        Common.writeObject(activity.failedViewRequests, Muftapplication.getApplicationConfig().viewsfailListPath);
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
            String body = activity.buildPostBody(array);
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
            activity.contentId = Utils.normalizeContentId((String) ((HashMap) list.get(index)).get("contentid"));
            activity.contentName = (String) ((HashMap) list.get(index)).get("contentname");
            activity.contentDuration = (String) ((HashMap) list.get(index)).get("contentduration");
            activity.previewUrl = (String) ((HashMap) list.get(index)).get("previewURL");
            activity.contentDescription = (String) ((HashMap) list.get(index)).get("contentdescription");
            activity.serviceTypeId = (String) ((HashMap) list.get(index)).get("servicetypeId");
            activity.serviceName = (String) ((HashMap) list.get(index)).get("serviceName");
            if (list != null) {
                String density = Common.getScreenDensity();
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
     * Shows the overflow menu as a full-screen overlay anchored at anchorView. Every item only
     * dismisses the popup.
     */
    static void showMenuPopup(final VideoDetailExoActivity activity) {
        // A null parent means the layout's own root parameters are ignored; size comes from the
        // PopupWindow.
        View view = ((LayoutInflater) activity.getBaseContext().getSystemService("layout_inflater"))
                .inflate(com.obmevel.R.layout.popup, null);
        activity.popupLayout = (RelativeLayout) view.findViewById(com.obmevel.R.id.popupLayout);
        // -1 is MATCH_PARENT for both width and height.
        activity.menuPopup = new PopupWindow(view, -1, -1);
        // Alpha 0x80 is 128 of 255, so this is black at about half opacity.
        view.setBackgroundColor(Color.parseColor("#80000000"));
        // Any touch on the dimmed area closes the popup and consumes the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.menuPopup.dismiss();
                return true;
            }
        });
        LinearLayout shareLayout = (LinearLayout) view.findViewById(com.obmevel.R.id.share_app);
        // The share row is hidden unless referrals are explicitly enabled; a missing preference
        // counts as disabled.
        if (!PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(com.obmevel.R.string.REFERRAL_ENABLED_KEY), false)) {
            shareLayout.setVisibility(8);
        }
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menuPopup.dismiss();
            }
        };
        shareLayout.setOnClickListener(dismissListener);
        ((LinearLayout) view.findViewById(com.obmevel.R.id.rate_app))
                .setOnClickListener(dismissListener);
        ((LinearLayout) view.findViewById(com.obmevel.R.id.terms))
                .setOnClickListener(dismissListener);
        ((LinearLayout) view.findViewById(com.obmevel.R.id.privacy))
                .setOnClickListener(dismissListener);
        ((LinearLayout) view.findViewById(com.obmevel.R.id.contact_us))
                .setOnClickListener(dismissListener);
        ((LinearLayout) view.findViewById(com.obmevel.R.id.lnrAccount))
                .setOnClickListener(dismissListener);
        // A transparent background is set so outside touches can dismiss the popup on older
        // platform versions.
        activity.menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        activity.menuPopup.setOutsideTouchable(true);
        activity.menuPopup.setFocusable(true);
        activity.menuPopup.showAsDropDown(activity.anchorView, 0, 0);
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
                    activity.contentId = Utils.normalizeContentId(activity.downloadConfigs.get(activity.currentIndex).contentId);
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
                    activity.updateContentDetails();
                    if (Common.isNetworkAvailable(activity)) {
                        activity.loadOnlineContent();
                    } else {
                        activity.loadOfflineContent();
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("updateDetailContentData: ").append(e);
        }
        // The player takes over the screen: next-up is GONE, the overlays are INVISIBLE, and the
        // details layout is GONE.
        activity.nextUpLayout.setVisibility(8);
        activity.endSlateLayout.setVisibility(4);
        activity.controlsLayout.setVisibility(4);
        activity.hideControls();
        activity.closeButton.setVisibility(4);
        activity.contentLayout.setVisibility(0);
        activity.surfaceView.setVisibility(0);
        activity.playerContainer.setVisibility(0);
        activity.detailsLayout.setVisibility(8);
        // The next-up screen is shown only when there is no playback URL and autoplay is off. In
        // every other case playback is attempted.
        if (activity.getPlaybackUrl() == null && !activity.autoPlayEnabled) {
            activity.isPlayingVideo = false;
            activity.isShowingNext = true;
            activity.showNextContent();
        } else {
            activity.playContent();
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

}
