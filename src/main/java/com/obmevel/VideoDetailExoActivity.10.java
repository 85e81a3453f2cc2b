package com.obmevel;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.SearchData;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utils;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video detail screen built around ExoPlayer. One activity acts as the listener for clicks,
 * gestures, seek bar, rating, scroll, player events and the downloads adapter.
 */
public class VideoDetailExoActivity extends BaseActivity implements
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, ExoPlayer.EventListener, SimpleExoPlayer.VideoListener,
        AdapterCallback, DownloadsAdapter.onDeleteClicked {
    Context appContext;

    /**
     * A positive value makes the play button resume playback instead of starting a download or a
     * fresh player.
     */
    private int bufferPercent = 0;
    // Seek step (ms) for the forward button
    private int controlsTimeoutMs = 5000;
    // Seek step (ms) for the rewind button
    private int hideDelayMs = 5000;

    /**
     * Stays null unless set elsewhere, and the share handler then skips its category event.
     */
    private String eventCategory = null;
    private String analyticsCategory;
    public String validFrom;
    public String validTo;
    String contentId, contentName, contentDuration, previewUrl, contentDescription,
            serviceIdName, serviceTypeId, serviceName, contentGenre,
            sourceFrom, contentAccessUrl;
    private String contentRating;
    private String gallerySourceUrl;

    TextView genreTextView;
    private TextView titleView;
    private TextView anchorView;
    private TextView durationView;
    public ImageView playButton;
    private RelativeLayout controlsLayout;
    RelativeLayout popupLayout;

    /**
     * Reset to zero whenever another video is chosen from the similar tiles.
     */
    private int currentPosition = 0;
    /**
     * Reset to zero together with currentPosition on every new selection.
     */
    private int retryCount = 0;

    int screenHeight;
    /**
     * Maps raw content ids, before prefix stripping, to access URLs.
     */
    private HashMap<String, String> contentIdMap = new HashMap<String, String>();
    float touchStartX = 0, touchStartY = 0;
    int gestureMode = 0;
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
    /**
     * True when the selected item has a cached entry, recomputed on each similar-video selection
     * that reads a map or search tag.
     */
    boolean fromDownloads = false;
    private static Handler backgroundHandler;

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
                    // The tag must be a non-null String here. "Share" is tested first, then any
                    // buffered amount, so a view tagged "download" still resumes playback once
                    // bufferPercent is above zero.
                    String playButtonState = (String) v.getTag();
                    if (playButtonState.equals("Share")) {
                        Utils.shareApp(appContext, true);
                    } else if (bufferPercent > 0) {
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
                        currentPosition = 0;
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
                        getCloseAppIntent();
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

                        currentPosition = 0;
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
                        getCloseAppIntent();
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

                        currentPosition = 0;
                        // The lookup uses the raw tag id, not the stripped contentId, because
                        // contentIdMap holds raw ids.
                        contentAccessUrl = contentIdMap.get(localTag.get("contentid"));
                        retryCount = 0;
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);// Name Of the actual content
                        populateThumbnailGallery();
                        getCloseAppIntent();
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
                        currentPosition = 0;
                        retryCount = 0;
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);

                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);
                        populateThumbnailGallery();
                        getCloseAppIntent();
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
                        currentPosition = 0;
                        // The lookup uses the raw tag id, not the stripped contentId, because
                        // contentIdMap holds raw ids.
                        contentAccessUrl = contentIdMap.get(localTag.get("contentid"));
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);// Name Of the actual content
                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);
                        populateThumbnailGallery();
                        getCloseAppIntent();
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
                        currentPosition = 0;
                        retryCount = 0;

                        AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("Click Similar videos", contentId + "/" + contentName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                        getCloseAppIntent();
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
                        currentPosition = 0;
                        // The lookup uses the raw tag id, not the stripped contentId, because
                        // contentIdMap holds raw ids.
                        contentAccessUrl = contentIdMap.get(localTag.get("contentid"));
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);// Name Of the actual content
                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);

                        populateThumbnailGallery();
                        getCloseAppIntent();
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

                        currentPosition = 0;
                        retryCount = 0;
                        durationView.setText(contentDuration);
                        if (null != contentName && contentName.length() > 0)
                            titleView.setText(contentName);

                        if (null != contentGenre && contentGenre.length() > 0)
                            genreTextView.setText(contentGenre);
                        populateThumbnailGallery();
                        getCloseAppIntent();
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

}
