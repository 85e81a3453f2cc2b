package com.obmevel;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.NetworkUtil;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one video. It plays the content and lets the user download it at a chosen
 * quality. Downloads are kept as a serialized DownloadsConfig list at contentsDownloadVideoPath.
 */
public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
        ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {


    private String contentRating;
    String contentDescription, contentName, contentDuration, previewUrl;
    private String contentLanguage;
    String contentId, accessUrl, source, contentGenre, contentLength;
    String serviceTypeId, serviceIdName, serviceName;
    String lowLink, mediumLink, highLink;

    public String validFrom, validTo;
    String statusText = "";
    RelativeLayout bottomLayout2;
    private ImageView closeView;
    Context context9;
    private ListView downloadsListView;
    private LinearLayout controlsLayout3;
    AsyncHttpClient httpClient;
    private String downloadRefId2;
    DownloadsAdapter downloadsAdapter;
    ArrayList<String> playlistIds = null;
    DisplayMetrics displayMetrics;
    int displayWidth;
    int displayHeight;
    /**
     * This is replaced each time the list is loaded from disk, so it holds whatever was read last.
     */
    List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    private boolean isAutoPlay2 = false;
    private String elapsedTime = null;
    private boolean isAd = false;
    private boolean adCompleted = false;
    private String browseType;
    String currentSource = null;
    int pendingCount = 0;
    int brightnessProgress = 0;

    public ImageView actionButton;
    public ImageView posterImage;
    public LinearLayout actionLayout;
    public RelativeLayout contentLayout;
    private RelativeLayout loadingLayout;
    private ProgressBar loadingBar;
    private SlidingDrawer detailDrawer;
    private RelativeLayout overlayLayout;
    private RelativeLayout playerLayout;
    private RelativeLayout topLayout;
    SharedPreferences preferences;
    SharedPreferences preferences2;
    boolean overlayEnabled = false;
    boolean actionPending = false;
    private String eventCategory = null;
    private String lowLinkSize = "";
    private String mediumLinkSize = "";
    private String highLinkSize = "";
    private boolean autoPlayEnabled = true;

    float downX=0;
    float brightnessScale=0;
    int brightnessLevel=0;

    final void hideLoading(){
        loadingLayout.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Forces landscape and swaps the detail views for the player. Controls are hidden first and
     * then either the plain or the overlay controls are shown.
     */
    private void enterPlayerMode() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);
        topLayout.setVisibility(View.INVISIBLE);
        controlsLayout3.setVisibility(View.INVISIBLE);
        hideControls();
        closeView.setVisibility(View.INVISIBLE);
        if (!overlayEnabled) {
            showControls();
        } else {
            showOverlayControls();
            overlayLayout.setVisibility(View.VISIBLE);
        }
        // The preview is shown only when there is no play url and autoplay is off. In that case
        // the ad is treated as already finished. Otherwise the player is prepared with an ad
        // pending, even when the play url is null.
        if (getPlayUrl() == null && !autoPlayEnabled) {
            isAd = false;
            adCompleted = true;
            showPreview();
        } else {
            preparePlayer();
            isAd = true;
            adCompleted = false;
        }
        // The tags are reset on every entry into player mode, whichever branch ran above.
        actionButton.setTag("Play");
        posterImage.setTag("Play");
        actionLayout.setVisibility(View.GONE);
        actionLayout.setTag("Share");
    }

    /**
     * The list is reloaded from disk on every call and replaces the downloadConfigs field. The
     * status is matched ignoring case, and a null list counts as not completed.
     */
    private boolean isDownloadCompleted() {
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        if (downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {
                if ((downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(contentId))) && (downloadConfigs.get(i).contentDownloadStatus.equalsIgnoreCase("Completed"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing for a null or empty id. Only the first matching entry is flagged. The list is
     * written back whenever it loaded, even if no entry matched.
     */
    private void markContentWatched() {
        if(contentId == null || contentId.length() <= 0) return;
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
       if (downloadConfigs != null) {
            for (int i = 0; i < downloadConfigs.size(); i++) {
                if ((downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(contentId)))) {
                    downloadConfigs.get(i).isWatchedOnce = true;
                    break;
                }
            }
           Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        }
    }


    /**
     * Picks the quality to download. A remembered profile skips the dialog, and a missing profile
     * defaults to "4G", which is the medium link. A stored value other than HD, 4G or 3G leaves
     * accessUrl and statusText unchanged before startDownload.
     */
    final void chooseContentProfile() {
        if (preferences2.getBoolean("isRemembered", false)) {
            switch (preferences2.getString("contentProfile", "4G")) {
                case "HD":
                    accessUrl = highLink;
                    statusText = "HD";
                    break;
                case "4G":
                    accessUrl = mediumLink;
                    statusText = "4G";
                    break;
                case "3G":
                    accessUrl = lowLink;
                    statusText = "3G";
                    break;
            }
            startDownload();
        } else {

            final CustomDialog dialog = new CustomDialog(VideoDetailActivity.this);
            dialog.setContentView(R.layout.download_dialog);
            TextView btnOK = (TextView) dialog.findViewById(R.id.btn_ok);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
            final CheckBox saveProfileSetting = (CheckBox) dialog.findViewById(R.id.cb_remember_setting);
            TextView hdSize = (TextView) dialog.findViewById(R.id.txtHDSize);
            TextView recommendedSize = (TextView) dialog.findViewById(R.id.txtRecommended);
            final RadioButton rbLow = (RadioButton) dialog.findViewById(R.id.rb_recommended);
            final RadioButton rbHigh = (RadioButton) dialog.findViewById(R.id.rb_HD);

            // The two sizes shown depend on the connection. On 2G they are low and medium, on 3G
            // low and high, and on 4G or WiFi medium and high. Other types leave both texts empty.
            // With null connectivity the dialog is never shown and nothing is downloaded.
            NetworkUtil.Connectivity connectivity = NetworkUtil.getConnectivity(this);
            if (connectivity != null) {
                String txtRecomSize = "";
                String txtHDSize = "";
                if (connectivity == NetworkUtil.Connectivity.TYPE_2G) {
                    txtRecomSize = (lowLinkSize == null) ? "" : lowLinkSize;
                    txtHDSize = (mediumLinkSize == null) ? "" : mediumLinkSize;
                } else if (connectivity == NetworkUtil.Connectivity.TYPE_4G || connectivity == NetworkUtil.Connectivity.TYPE_WIFI) {
                    txtRecomSize = (mediumLinkSize == null) ? "" : mediumLinkSize;
                    txtHDSize = (highLinkSize == null) ? "" : highLinkSize;
                } else if (connectivity == NetworkUtil.Connectivity.TYPE_3G) {
                    txtRecomSize = (lowLinkSize == null) ? "" : lowLinkSize;
                    txtHDSize = (highLinkSize == null) ? "" : highLinkSize;
                }
                recommendedSize.setText(txtRecomSize);
                hdSize.setText(txtHDSize);

                // The two radio buttons are kept mutually exclusive by hand, so unchecking one
                // checks the other. CompoundButton only notifies a listener when the state
                // actually changes, so the two listeners stop calling each other after one round.
                rbLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if(isChecked)
                            rbHigh.setChecked(false);
                        else
                            rbHigh.setChecked(true);
                    }
                });

                rbHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if(isChecked)
                            rbLow.setChecked(false);
                        else
                            rbLow.setChecked(true);
                    }
                });

                // The remember flag is written as soon as the box is toggled, even if the dialog
                // is then closed with Cancel.
                saveProfileSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        SharedPreferences.Editor prefEditor = preferences2.edit();
                        prefEditor.putBoolean("isRemembered", isChecked);
                        prefEditor.commit();
                    }
                });

                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            dialog.dismiss();
                            // Connectivity is read again at click time, and the choice maps to
                            // links the same way the sizes were chosen above. For example, 3G with
                            // the recommended option gives "3G"/lowLink, and with HD gives
                            // "HD"/highLink.
                            boolean isrbLow = rbLow.isChecked() ? true : false;
                            NetworkUtil.Connectivity connectivity = NetworkUtil.getConnectivity(context9);
                            if (connectivity != null){
                                if (connectivity == NetworkUtil.Connectivity.TYPE_2G) {
                                if (isrbLow) {
                                    statusText = "3G";
                                    accessUrl = lowLink;
                                } else {
                                    statusText = "4G";
                                    accessUrl = mediumLink;
                                }
                            } else if (connectivity == NetworkUtil.Connectivity.TYPE_3G) {
                                if (isrbLow) {
                                    statusText = "3G";
                                    accessUrl = lowLink;
                                } else {
                                    statusText = "HD";
                                    accessUrl = highLink;
                                }
                            } else if (connectivity == NetworkUtil.Connectivity.TYPE_4G || connectivity == NetworkUtil.Connectivity.TYPE_WIFI) {
                                if (isrbLow) {
                                    statusText = "4G";
                                    accessUrl = mediumLink;
                                } else {
                                    statusText = "HD";
                                    accessUrl = highLink;
                                }
                            }

                                // This runs for any non-null connectivity. For a type not matched
                                // above, statusText and accessUrl keep whatever values they
                                // already held, and those are what get saved and downloaded.
                                SharedPreferences.Editor prefEditor = preferences2.edit();
                                prefEditor.putString("contentProfile", statusText);
                                prefEditor.commit();
                                startDownload();
                            }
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

                // The dialog cannot be dismissed by back or outside touch, so it closes only
                // through OK or Cancel.
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Queues the current content as a download and starts it. Network and mounted external storage
     * are required, and only an accessUrl ending in ".3gp" is accepted. On success the downloads
     * drawer is opened.
     */
    private void startDownload() {
        if (!Common.isNetworkConnected(this)) {
            Utils.showNetworkError(this);
        } else {
            // browseType is cleared once it names the content being downloaded.
            if (browseType != null) {
                if (browseType.equals(contentId)) {
                    browseType = null;
                }
            }
            // The total-videos counter is bumped before the storage and url checks, so it counts
            // attempts rather than downloads that actually started.
            int downloadsCount = SharedPrefUtils.getInt(context9, getResources().getString(R.string.totalVideosKey));
            SharedPrefUtils.putInt(context9, getResources().getString(R.string.totalVideosKey), downloadsCount + 1);
            int completedVideo = SharedPrefUtils.getInt(context9, getResources().getString(R.string.completedVideosKey));
            if (!Common.isExternalStorageMounted()) {
                Utils.showClosingAlert(context9, "Inner space Not Available", false);
                actionLayout.setVisibility(View.VISIBLE);
            } else {
                // Once a download is requested, isAutoPlay2 stays true for the rest of the
                // activity.
                if (!isAutoPlay2) {
                    isAutoPlay2 = true;
                }
                // Only .3gp access urls can be downloaded
                if (accessUrl != null && accessUrl.endsWith(".3gp")) {

                    // Without free downloads left, the url is served from the non-partner host
                    if (preferences.getInt(getResources().getString(R.string.free_downloads_cnt_key), 0) == 0) {
                        Uri uri = Uri.parse(accessUrl);
                        if (sessionData.getInstance().nonopartnernip != null) {
                            // String.replace swaps every occurrence of the authority text, not
                            // only the host part. The scheme and path are kept, so only the server
                            // changes. When nonopartnernip is null the url is left as it was.
                            accessUrl = accessUrl.replace(uri.getAuthority(), sessionData.getInstance().nonopartnernip);
                        }
                    }

                    // When the list file exists, the content is added to the front of the saved
                    // list. Any earlier entry for the same content first has its video file
                    // deleted and is then dropped, so the list keeps one entry per content.
                    if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)) {
                        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                        String contentId2 = this.contentId;
                        boolean isAlreadyAddedToDownload = false;

                        if (downloadConfigs != null && downloadConfigs.size() > 0) {
                            for (int i = 0; i < downloadConfigs.size(); i++) {
                                if (downloadConfigs.get(i).contentId.equals(contentId2)) {
                                    isAlreadyAddedToDownload = true;
                                    break;
                                }
                            }
                        }

                        if (isAlreadyAddedToDownload) {
                            Common.deleteMatchingVideo(context9, contentId);

                            Iterator<DownloadsConfig> iterator = downloadConfigs.iterator();
                            while (iterator.hasNext()) {
                                DownloadsConfig o = iterator.next();
                                if (o.contentId.equalsIgnoreCase(contentId)) {
                                    iterator.remove();
                                }
                            }
                        }

                        DownloadsConfig item = new DownloadsConfig();
                        // Stored entries use the id with its prefix letter stripped.
                        // isDownloadCompleted and markContentWatched match against that form.
                        item.contentId = Utils.stripPrefixLetter(contentId);
                        item.contentName = contentName;
                        item.lowlinkContentSize = lowLinkSize;
                        item.mediumlinkContentSize = mediumLinkSize;
                        item.highlinkContentSize = highLinkSize;
                        item.lowLink = lowLink;
                        item.mediumLink = mediumLink;
                        item.highLink = highLink;
                        item.contentDuration = contentDuration;
                        item.contentviews = contentLanguage;
                        item.contentPreviewUrl = previewUrl;
                        item.contentrating = contentRating;
                        item.contentdownloadrefid = downloadRefId2;
                        item.contentAccessUrl = accessUrl;
                        item.contentServiceIdName = serviceIdName;
                        item.contentDescription = contentDescription;
                        item.contentServiceIdType = serviceTypeId;
                        item.contentServiceIdTypeName = serviceName;
                        // New entries start as "downloadingStarting" with needtoDownload true,
                        // which is what the loop below looks for.
                        item.contentDownloadStatus = "downloadingStarting";
                        item.contentGenre = contentGenre;
                        item.contentLength = contentLength;
                        item.serSentReq = false;
                        item.needtoDownload = true;
                        item.validFrom = validFrom;
                        item.validTo = validTo;
                        item.contentDownloadheaderTimeStamp = String.valueOf(sessionData.getInstance().headerTimeStamp);
                        item.isPartnerNetwork = "no";
                        item.operatorNameForDownload = null;
                        item.isLiked = false;
                        item.isRated = false;
                        item.contentExpireTime = null;
                        item.contentProfile = statusText;
                        if(!TextUtils.isEmpty(eventCategory)) item.eventCategory = eventCategory;
                        // Index 0 keeps the newest download at the top, which the delayed
                        // smoothScrollToPosition(0) below relies on.
                        downloadConfigs.add(0, item);


                    } else {

                        // With no list file yet, the list holds only this item.
                        downloadConfigs = new ArrayList<>();
                        DownloadsConfig item = new DownloadsConfig();
                        item.contentId = Utils.stripPrefixLetter(contentId);
                        item.contentName = contentName;
                        item.lowlinkContentSize = lowLinkSize;
                        item.mediumlinkContentSize = mediumLinkSize;
                        item.highlinkContentSize = highLinkSize;
                        item.lowLink = lowLink;
                        item.mediumLink = mediumLink;
                        item.highLink = highLink;
                        item.contentDuration = contentDuration;
                        item.contentviews = contentLanguage;
                        item.contentPreviewUrl = previewUrl;
                        item.contentrating = contentRating;
                        item.contentdownloadrefid = downloadRefId2;
                        item.contentAccessUrl = accessUrl;
                        item.contentServiceIdName = serviceIdName;
                        item.contentDescription = contentDescription;
                        item.contentServiceIdType = serviceTypeId;
                        item.contentServiceIdTypeName = serviceName;
                        item.contentDownloadStatus = "downloadingStarting";
                        item.contentGenre = contentGenre;
                        item.contentLength = contentLength;
                        item.serSentReq = false;
                        item.needtoDownload = true;
                        item.validFrom = validFrom;
                        item.validTo = validTo;
                        item.contentDownloadheaderTimeStamp = String.valueOf(sessionData.getInstance().headerTimeStamp);
                        item.operatorNameForDownload = null;
                        item.isPartnerNetwork = "no";
                        item.isLiked = false;
                        item.isRated = false;
                        item.contentExpireTime = null;
                        item.contentProfile = statusText;
                        if(!TextUtils.isEmpty(eventCategory)) item.eventCategory = eventCategory;
                        downloadConfigs.add(item);

                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put(AnalyticsGA.contentNameKey, contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().sendEvent(json,AnalyticsGA.videoPlayerCategory,1);

                    // source must be non-null here, since equals is called on it directly.
                    if (source.equals("Search")) {
                        Common.isCanceled = true;
                    }
                    if (source.equals("More")) {
                        Common.isRunning = true;
                    }

                    // The list is saved before the adapter is built and the download is started,
                    // so the new entry is already on disk when startDownload2 runs.
                    Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

                    getCloseAppIntent();

                    updateViewsCapping();
                    if (downloadsListView != null && downloadConfigs != null) {
                        // When the adapter signals back, the similar-videos list is rebuilt from
                        // the same list. After 200 ms the downloads list scrolls to the top, where
                        // the new entry is.
                        downloadsAdapter = new DownloadsAdapter(this, context9, DownloadsAdapter.toDisplayList(downloadConfigs), new AdapterCallback() {
                            @Override
                            public void callback(boolean isCallback) {
                                if (isCallback) {
                                    populateSimilarVideos((ArrayList<DownloadsConfig>) downloadConfigs);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadsListView.smoothScrollToPosition(0);
                                        }
                                    }, 200);
                                }
                            }
                        }, this);
                        downloadsListView.setAdapter(downloadsAdapter);
                    }
                    // This starts only the first entry with needtoDownload set, then breaks. In
                    // both branches above the new item sits at index 0, so it is the one chosen.
                    // The accessUrl and contentId fields are overwritten from that entry, with
                    // contentId stripped of its prefix letter.
                    for (int i = 0; i < downloadConfigs.size(); i++) {
                        if (downloadConfigs.get(i).needtoDownload) {
                            accessUrl = downloadConfigs.get(i).contentAccessUrl;
                            contentId = Utils.stripPrefixLetter(downloadConfigs.get(i).contentId);
                            if (Common.isNetworkConnected(getApplicationContext())) {
                                // The elapsed time is stored under the headerTimeStamp key just
                                // before each download begins.
                                elapsedTime = AptvEngineUtils.getElapsedTime() + "";
                                SharedPrefUtils.putString(getApplicationContext(), getApplicationContext().getResources().getString(R.string.headerTimeStamp), elapsedTime);

                                JSONObject json1 = new JSONObject();
                                try {
                                    json1.put("Name Of the actual content", contentName);
                                    json1.put("Video Id", contentId);
                                    json1.put("Video Genre", contentGenre);
                                    json1.put("Category name", serviceName);
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                AnalyticsGA.getInstance().sendEvent(json1,AnalyticsGA.downloadInitiatedAction,3);
                                AnalyticsGA.trackVideoDownload(contentGenre, contentName);
                                startDownload2();
                                break;
                            } else {

                                String message = Common.networkRequiredPrompt;
                                final CustomDialog dialog = new CustomDialog(getApplicationContext());
                                dialog.setContentView(R.layout.closingdialog);
                                TextView okButton = (TextView) dialog.findViewById(R.id.okButton);
                                TextView cancelButton = (TextView) dialog.findViewById(R.id.cancelButton);
                                okButton.setText("OK");
                                cancelButton.setVisibility(View.GONE);
                                TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
                                titletext.setText("Network Unavailable");
                                TextView tipText = (TextView) dialog.findViewById(R.id.tipText);
                                tipText.setText(message);

                                okButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }

                                });

                                cancelButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }

                                });

                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    }

                    // The drawer opens whenever the url was accepted, including when the network
                    // check inside the loop failed.
                    detailDrawer.animateOpen();
                } else {
                    Toast.makeText(VideoDetailActivity.this, "Invalid Url", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
