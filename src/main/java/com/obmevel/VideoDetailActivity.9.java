package com.obmevel;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.SearchData;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.Utils;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a single video. Clicking a similar-video thumbnail swaps every content field
 * in place and reloads, so this activity is reused instead of a new one being started.
 */
public class VideoDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {


    public ImageView actionButton;

    public LinearLayout adContainer;
    Context context9;
    TextView genreView;
    VideoViewExtn videoView;
    String accessUrl;
    String contentDuration;
    String contentId, contentName;
    String serviceName, contentGenre, contentDescription;
    String serviceIdName, serviceTypeId, previewUrl;
    private ImageView closeButton;
    String source;
    RelativeLayout overlayLayout;
    private RelativeLayout controlsLayout2;
    private String contentType;
    private TextView durationView, anchorView;
    private String contentRating;
    private int currentIndex = 0;
    private TextView contentNameView;
    private String contentSubtitle;
    int currentVolume;
    DisplayMetrics displayMetrics;
    boolean contentLoaded = false;

    private CustomScrollView scrollView;

    public String validFrom;
    public String validTo;
    private int playbackAttempts = 0;
    private HashMap<String, String> contentIdMap = new HashMap<>();
    private int completedCount = 0;
    private int controlsTimeoutMs = 5000;
    private int progressUpdateMs = 5000;
    private String eventCategory = null;
    private boolean canSeekForward = false;
    float touchX = 0.0F;
    float touchY = 0.0F;
    float gestureStep = 0.1F;

    @Override
    public void onClick(View v) {
        // Only the views listed here react. A click on any other view id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.detail_similar_one_img:
                // The tag type depends on source. "Home", "NoDownloads" and "More" carry a
                // HashMap, "Downloads" carries a DownloadsConfig, and any other source carries a
                // SearchData. A tag of another type throws ClassCastException at the cast.
                if (source.equals("Home") || source.equals("NoDownloads")) {
                    HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    // A tag with at most one entry is treated as having no content. Returning here
                    // leaves all current fields and views untouched.
                    if (data == null || data.size() <= 1) return;

                    contentId = data.get("contentid");
                    contentId = stripPrefixLetter(contentId);
                    // contentLoaded is recomputed for every newly picked item, using the id after
                    // stripPrefixLetter.
                    if (hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = data.get("contentname");

                    contentDuration = data.get("contentduration");
                    previewUrl = data.get("previewURL");
                    contentDescription = data.get("contentdescription");
                    serviceIdName = data.get("serviceidName");
                    serviceTypeId = data.get("servicetypeId");
                    serviceName = data.get("serviceName");
                    contentGenre = data.get("contentGenre");
                    contentRating = data.get("contentRating");
                    validFrom = data.get("validFrom");
                    validTo = data.get("validTo");

                    // Each new item starts again from index 0.
                    currentIndex = 0;

                    // The same click is reported twice, once as a GA event and once as a JSON
                    // event. The key is a constant string, so put does not reach the catch in
                    // practice.
                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    // contentIdMap is looked up with the id exactly as it sits in the tag, not the
                    // stripped contentId. An absent key leaves accessUrl null.
                    accessUrl = contentIdMap.get(data.get("contentid"));
                    // Retry counting restarts for the new item.
                    playbackAttempts = 0;
                    // TextView shows a null duration as empty text.
                    durationView.setText(contentDuration);
                    // Name and genre are only overwritten when non-empty, so an empty value keeps
                    // the previous item's text on screen.
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    getCloseAppIntent();
                    // Offline, only the loading indicator is hidden. The fields set above stay,
                    // but no details are fetched.
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else if (source.equals("Downloads")) {
                    // This branch takes the id as stored, without stripPrefixLetter. It does not
                    // touch contentLoaded, accessUrl, serviceName or contentGenre, so those keep
                    // the previous item's values.
                    DownloadsConfig downloadObj = (DownloadsConfig) v
                            .getTag();
                    if (downloadObj == null) return;
                    contentId = downloadObj.contentId;
                    contentName = downloadObj.contentName;
                    contentDuration = downloadObj.contentDuration;
                    previewUrl = downloadObj.contentPreviewUrl;
                    contentDescription = downloadObj.contentDescription;
                    serviceIdName = downloadObj.contentServiceIdName;
                    serviceTypeId = downloadObj.contentServiceIdType;
                    contentRating = downloadObj.contentrating;
                    validFrom = downloadObj.validFrom;
                    validTo = downloadObj.validTo;

                    currentIndex = 0;
                    playbackAttempts = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    // Duration text is refreshed only while controlsLayout2 is GONE.
                    if (controlsLayout2.getVisibility() == View.GONE) {
                        durationView.setText(contentDuration);
                    }
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }

                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    getCloseAppIntent();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else if (source.equals("More")) {
                    // Same as the Home branch, except the genre view is not refreshed here.
                    HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    if (data == null || data.size() <= 1) return;

                    contentId = data.get("contentid");
                    contentId = stripPrefixLetter(contentId);
                    if (hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = data.get("contentname");
                    contentDuration = data.get("contentduration");
                    previewUrl = data.get("previewURL");
                    contentDescription = data.get("contentdescription");
                    serviceIdName = data.get("serviceidName");
                    serviceTypeId = data.get("servicetypeId");
                    serviceName = data.get("serviceName");
                    contentGenre = data.get("contentGenre");
                    contentRating = data.get("contentRating");
                    validFrom = data.get("validFrom");
                    validTo = data.get("validTo");
                    currentIndex = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    accessUrl = contentIdMap.get(data.get("contentid"));
                    playbackAttempts = 0;
                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    populateSimilarPreviews();
                    getCloseAppIntent();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else {
                    // Every other source is expected to tag the view with a SearchData. A null tag
                    // returns before any state changes.
                    SearchData searchData = (SearchData) v.getTag();
                    if (searchData == null) return;
                    contentId = searchData.getContentId();
                    contentId = stripPrefixLetter(contentId);
                    if (hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = searchData.getTitle();
                    contentDuration = searchData.getDuration();
                    // For search results the image URL serves as previewUrl.
                    previewUrl = searchData.getImageUrl();
                    contentDescription = searchData.getDescription();
                    // SearchData supplies only a genre, so serviceName and contentGenre both take
                    // it.
                    serviceName = searchData.getGenre();
                    contentGenre = searchData.getGenre();
                    contentRating = searchData.getRating();
                    contentDuration = searchData.getDuration();
                    validTo = searchData.getValidTo();
                    validFrom = searchData.getValidFrom();

                    currentIndex = 0;
                    playbackAttempts = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    getCloseAppIntent();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                }
                // Scroll back to the top so the newly loaded item is shown from its header.
                scrollView.scrollTo(0, 0);
                break;
            // Mirrors the first thumbnail. The difference is the Downloads branch, which strips
            // the id and skips populateSimilarPreviews and the text updates.
            case R.id.detail_similar_scnd_img:
                if (source.equals("Home") || source.equals("NoDownloads")) {
                    HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    if (data == null || data.size() <= 1) return;
                    contentId = data.get("contentid");
                    contentId = stripPrefixLetter(contentId);
                    if (hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = data.get("contentname");
                    contentDuration = data.get("contentduration");
                    previewUrl = data.get("previewURL");
                    contentDescription = data.get("contentdescription");
                    serviceIdName = data.get("serviceidName");
                    serviceTypeId = data.get("servicetypeId");
                    serviceName = data.get("serviceName");
                    contentGenre = data.get("contentGenre");
                    contentRating = data.get("contentRating");
                    validFrom = data.get("validFrom");
                    validTo = data.get("validTo");

                    currentIndex = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    accessUrl = contentIdMap.get(data.get("contentid"));
                    playbackAttempts = 0;
                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    getCloseAppIntent();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else if (source.equals("Downloads")) {
                    // Unlike the first thumbnail, this Downloads branch applies stripPrefixLetter
                    // to the id.
                    DownloadsConfig downloadObj = (DownloadsConfig) v
                            .getTag();
                    if (downloadObj == null) return;
                    contentId = downloadObj.contentId;
                    contentId = stripPrefixLetter(contentId);
                    contentName = downloadObj.contentName;
                    contentDuration = downloadObj.contentDuration;
                    previewUrl = downloadObj.contentPreviewUrl;
                    contentDescription = downloadObj.contentDescription;
                    serviceIdName = downloadObj.contentServiceIdName;
                    serviceTypeId = downloadObj.contentServiceIdType;
                    contentRating = downloadObj.contentrating;
                    validFrom = downloadObj.validFrom;
                    validTo = downloadObj.validTo;
                    currentIndex = 0;
                    playbackAttempts = 0;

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
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else if (source.equals("More")) {
                    HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                    if (data == null || data.size() <= 1) return;

                    contentId = data.get("contentid");
                    contentId = stripPrefixLetter(contentId);
                    if (hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
                    }
                    contentName = data.get("contentname");
                    contentDuration = data.get("contentduration");
                    previewUrl = data.get("previewURL");
                    contentDescription = data.get("contentdescription");
                    serviceIdName = data.get("serviceidName");
                    serviceTypeId = data.get("servicetypeId");
                    serviceName = data.get("serviceName");
                    contentGenre = data.get("contentGenre");
                    contentRating = data.get("contentRating");
                    validFrom = data.get("validFrom");
                    validTo = data.get("validTo");

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    playbackAttempts = 0;
                    currentIndex = 0;
                    accessUrl = contentIdMap.get(data.get("contentid"));
                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    getCloseAppIntent();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                } else {
                    SearchData searchData = (SearchData) v.getTag();
                    if (searchData == null) return;
                    contentId = searchData.getContentId();
                    contentId = stripPrefixLetter(contentId);
                    if (hasCachedEntry(contentId)) {
                        contentLoaded = true;
                    } else {
                        contentLoaded = false;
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

                    currentIndex = 0;
                    playbackAttempts = 0;

                    AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Similar videos", contentId + "/" + contentName);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Click Similar videos", contentId + "/" + contentName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoPlayerCategory, 1);

                    durationView.setText(contentDuration);
                    if (contentName != null && contentName.length() > 0) {
                        contentNameView.setText(contentName);
                    }
                    if (contentGenre != null && contentGenre.length() > 0) {
                        genreView.setText(contentGenre);
                    }
                    populateSimilarPreviews();
                    getCloseAppIntent();
                    if (Common.isNetworkConnected(this)) {
                        loadContentDetails();
                    } else {
                        hideLoading();
                    }
                }
                scrollView.scrollTo(0, 0);
                break;
            // These three views share one handler driven by their tag, which must be a non-null
            // String. A null tag fails at tag.equals.
            case R.id.detail_player_status_img:
            case R.id.placeholder_img:
            case R.id.video_download:
                String tag = (String) v.getTag();
                if (tag.equals("Share")) {
                    Utils.shareApp(context9, true);
                } else if (completedCount > 0) {
                    resumePlayback();
                } else if ("download".equals(tag)) {
                    chooseContentProfile();
                } else if (isDownloadCompleted()) {
                    showPlayer();
                } else {
                    Toast.makeText(VideoDetailActivity.this, "Download in progress... please wait ", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.playertotaltime:
                // Seek backwards, clamped to the start
                int currPos = videoView.getCurrentPosition();

                // Steps back by progressUpdateMs. For example, at 3000 ms: 3000 - 5000 = -2000,
                // which seeks to 0.
                int fastBackwardPosition = currPos - progressUpdateMs;
                if (fastBackwardPosition >= 0) {
                    videoView.seekTo(fastBackwardPosition);
                } else {
                    videoView.seekTo(0);
                }
                break;
            case R.id.playerexpiredtime:
                // Seek forwards, clamped to the end
                if (canSeekForward) {
                    int pos = videoView.getCurrentPosition();
                    // Steps forward by controlsTimeoutMs. For example, at 57000 ms with a duration
                    // of 60000: 57000 + 5000 = 62000, which seeks to 60000.
                    int fastForwardPos = pos + controlsTimeoutMs;
                    if (fastForwardPos <= videoView.getDuration()) {
                        videoView.seekTo(fastForwardPos);
                    } else {
                        videoView.seekTo(videoView.getDuration());
                    }
                }
                break;
            case R.id.video_detail_layout_text_share:
                // Category share event is sent only when eventCategory is set.
                if (!TextUtils.isEmpty(this.eventCategory)) {
                    AnalyticsGA.getInstance().sendCategoryEvent(this.eventCategory, AnalyticsGA.shared, contentName, 1L);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(AnalyticsGA.shared, contentName);
                        AnalyticsGA.getInstance().trackEvent(obj, this.eventCategory, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This is independent of the check above, so both events can fire for one share. A
                // null contentSubtitle never matches.
                if (AnalyticsGA.similarVideo.equalsIgnoreCase(contentSubtitle)) {
                    AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.similarVideo, AnalyticsGA.shared, contentName, 1L);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(AnalyticsGA.shared, contentName);
                        AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.similarVideo, 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The share screen opens before the share events below are sent.
                startActivity(new Intent(this.getApplicationContext(), ReferFriendActivity.class));
                JSONObject obj = new JSONObject();
                try {
                    // JSONObject.put with a null value removes that key, so missing fields are
                    // left out of the event rather than sent as null.
                    obj.put("Name Of the actual content", contentName);
                    obj.put("Video Id", contentId);
                    obj.put("Video Genre", contentGenre);
                    obj.put("Category name", serviceName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(obj, AnalyticsGA.videoShareAction, 3);

                AnalyticsGA.trackVideoShare(contentGenre, contentName);

                break;
            case R.id.video_detail_layout_text_preview:
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the popup size comes from the MATCH_PARENT values
                // passed to PopupWindow, not from the layout root.
                View popupView = layoutInflater.inflate(R.layout.popup_preview, null);
                overlayLayout = (RelativeLayout) popupView.findViewById(R.id.popupLayout);
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // ARGB with alpha 0x80, giving a roughly half-transparent black scrim behind the
                // card.
                popupView.setBackgroundColor(Color.parseColor("#80000000"));
                // Returning true consumes every touch on the scrim so nothing passes through.
                // Dismissal happens only on ACTION_OUTSIDE, which depends on
                // setOutsideTouchable(true) below.
                popupView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                        }
                        return true;
                    }

                });

                LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.popup_preview_layout);
                // Setting a listener, even null, makes the card clickable, so taps inside it are
                // absorbed by the card.
                layout.setOnClickListener(null);

                ImageView imgClose = (ImageView) popupView.findViewById(R.id.popup_preview_image_close);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                    }
                });

                final LinearLayout layoutThumbnail = (LinearLayout) popupView
                        .findViewById(R.id.popup_preview_layout_thumbnail);
                // The container is cleared first so thumbnails from an earlier popup are not shown
                // alongside new ones.
                layoutThumbnail.removeAllViews();
                RelativeLayout previewLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.promosection, null);
                HorizontalScrollView horizontalScrView = (HorizontalScrollView) previewLayout
                        .findViewById(R.id.gallery);
                LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                horizontalScrView.addView(linearLayout);
                // contentType takes the preview URL here, ahead of the thumbnail loop.
                contentType = previewUrl;

                // Builds thumbnails 1 through 10. A thumbnail that throws is skipped and the rest
                // are still added, so the row can hold fewer than ten.
                for (int i = 1; i <= 10; i++) {
                    try {
                        View v1 = createPreviewThumbnail(i);
                        linearLayout.addView(v1);
                    } catch (Exception e) {
                    }
                }

                TextView sectionHeader = (TextView) previewLayout.findViewById(R.id.sectionHeader);
                // The promo section layout is reused here, so its header and "more" link are
                // hidden.
                sectionHeader.setVisibility(View.GONE);
                TextView more = (TextView) previewLayout.findViewById(R.id.moreimageview);
                more.setVisibility(View.GONE);

                layoutThumbnail.addView(previewLayout);
                // PopupWindow relies on a background drawable for outside-touch and back-key
                // dismissal on some platform releases. A transparent one keeps the scrim of the
                // view visible.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                // Focusable so the popup receives the back key and can be dismissed with it.
                popupWindow.setFocusable(true);
                // anchorView only supplies the window to attach to. The popup itself is centred on
                // screen with no offset.
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                break;
        }
    }

}
