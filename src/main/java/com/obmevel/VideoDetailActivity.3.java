package com.obmevel;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.AccesData;
import com.obmevel.data.CommentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.net.DataLoader;
import com.obmevel.net.FetchContentDetail;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one video. It plays the video and shows metadata, comments and similar videos,
 * and it reports views to the server.
 */
public class VideoDetailActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
        AdapterCallback, DownloadsAdapter.onDeleteClicked {

    private static ProcessResponseHandler processResponseHandler;
    Context context9;
    int itemIndex;
    public ImageView primaryIcon;
    private CustomScrollView scrollView;
    String serviceTypeId;
    private RelativeLayout loadingLayout;
    String contentName;
    String contentDuration;
    String previewUrl;
    String serviceIdName;
    String serviceName;
    String contentGenre;
    String contentLength;
    private String displayedRating;
    String contentDescription;
    private String viewsText;
    String contentRating;
    private ArrayList<CommentData> commentList;
    private videoMetaData metaData;
    public ImageView secondaryIcon;
    private TextView titleText;
    String accessUrl;
    String contentId;
    int selectedPosition;
    String downloadStatus;
    VideoViewExtn videoView;
    public String validFrom;
    private TextView similarTitle;
    private RelativeLayout similarLayout;
    String lowLink;
    String mediumLink;
    String highLink;
    public String validTo;
    SharedPreferences preferences;
    public LinearLayout detailsLayout;
    String statusText = "";
    boolean contentLoaded = false;
    List<DownloadsConfig> similarList = new ArrayList<>();
    private String partnerNetwork = null;
    private String operatorName = null;
    private String timeStamp = null;
    private List<ViewsServerReqFail> failedViewRequests = null;
    private boolean isLastPage = false;
    private boolean hasNextPage = true;
    int rowCount = 0;

    /**
     * Filled by position from the "fields" array of a content-details response; fields beyond the
     * array's length stay null.
     */
    public class videoMetaData {

        public String name;
        public String description;
        public String duration;
        public String contentId;

    }

    // Handles the result delivered by the DataLoader service for each request type.
    static void handleResponse(VideoDetailActivity activity, Message message, Context context) {
        // Responses that arrive after the activity's context is no longer valid are dropped.
        if (Utils.isContextValid(activity.context9)) {
            Bundle data = message.getData();
            // Only a result of -1 with non-null data is handled; any other response is ignored
            // without touching the UI.
            if (data.getInt("result") == -1 && data.getString("data") != null) {
                String string = data.getString("data");
                // The type extra is used as an enum ordinal, so a value outside DataType's range
                // throws ArrayIndexOutOfBoundsException.
                DataLoader.DataType type = DataLoader.DataType.values()[data.getInt("type")];
                switch (type) {
                    case similarVideos:
                        // The loading indicator is hidden as soon as any similar-videos response
                        // arrives, even an empty one.
                        activity.loadingLayout.setVisibility(8);
                        if (string != null && string.length() > 0) {
                            ArrayList<DownloadsConfig> list = new ArrayList<>();
                            try {
                                JSONObject object = JSONObjectInstrumentation.init(string);
                                // A missing pageNo or totalPages counts as 0, so a response with
                                // neither is treated as the last page. For example, pageNo 2 of
                                // totalPages 5 leaves hasNextPage true, while 5 of 5 marks the
                                // last page.
                                if ((object.has("pageNo") ? object.getInt("pageNo") : 0)
                                        != (object.has("totalPages") ? object.getInt("totalPages") : 0)) {
                                    activity.isLastPage = false;
                                    activity.hasNextPage = true;
                                } else {
                                    activity.isLastPage = true;
                                    activity.hasNextPage = false;
                                }
                                if (object.optJSONArray("results") == null) {
                                    activity.hideSimilarVideos();
                                    break;
                                }
                                JSONArray jsonArray = object.getJSONArray("results");
                                if (jsonArray == null || jsonArray.length() <= 0) {
                                    activity.hideSimilarVideos();
                                    break;
                                }
                                // The section is shown only once there is at least one result to
                                // list.
                                activity.similarLayout.setVisibility(0);
                                activity.similarTitle.setVisibility(0);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    DownloadsConfig config = new DownloadsConfig();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each result must carry ServiceFrag, PreviewFrag, ContentFrag
                                    // and AccessFrag with these nested keys; any missing key
                                    // throws and ends the loop.
                                    JSONObject serviceObject = jsonObject.getJSONObject("ServiceFrag")
                                            .getJSONObject("Service");
                                    JSONObject serviceTypeObject = serviceObject.getJSONObject("ServiceType");
                                    config.contentServiceIdTypeName = serviceTypeObject.getString("serviceTypeName");
                                    config.contentServiceIdType = serviceTypeObject.getString("content");
                                    config.contentServiceIdName = serviceObject.getString("id");
                                    config.contentPreviewUrl = jsonObject.getJSONObject("PreviewFrag")
                                            .getJSONObject("PreviewData").getJSONObject("Picture")
                                            .getString("PictureURI");
                                    JSONObject contentObject = jsonObject.getJSONObject("ContentFrag")
                                            .getJSONObject("Content");
                                    config.contentId = Utils.formatContentId(contentObject.getString("id"));
                                    config.contentName = contentObject.getString("Name");
                                    config.contentDescription = contentObject.getString("Description");
                                    config.contentDuration = contentObject.getString("Length");
                                    config.validFrom = contentObject.getString("validFrom");
                                    config.validTo = contentObject.getString("validTo");
                                    config.contentLength = contentObject.getJSONObject("PrivateExt")
                                            .getString("Contentlength");
                                    JSONObject genreList = contentObject.getJSONObject("GenreList");
                                    // Genre may arrive as a single object or as an array; for an
                                    // array, only the first entry's content is used.
                                    config.contentGenre = genreList.get("Genre") instanceof JSONArray
                                            ? genreList.getJSONArray("Genre").getJSONObject(0).getString("content")
                                            : genreList.getJSONObject("Genre").getString("content");
                                    JSONArray accessArray = jsonObject.getJSONArray("AccessFrag");
                                    ArrayList accessList = new ArrayList<>();
                                    for (int j = 0; j < accessArray.length(); j++) {
                                        JSONObject accessFrag = accessArray.getJSONObject(j);
                                        AccesData accessData = new AccesData();
                                        JSONObject accessObject = accessFrag.getJSONObject("Access");
                                        JSONObject accessType = accessObject.getJSONObject("AccessType");
                                        JSONObject privateExt = accessObject.getJSONObject("PrivateExt");
                                        JSONObject delivery = accessType.getJSONObject("UnicastServiceDelivery");
                                        int deliveryType = delivery.getInt("type");
                                        accessData.setAcessUrl(delivery.getString("AccessServerURL"));
                                        // The size stays null when PrivateExt has no Content
                                        // object.
                                        String size = null;
                                        if (privateExt.has("Content")) {
                                            size = ((JSONObject) privateExt.get("Content")).getString("length");
                                        }
                                        accessData.setContentSize(size);
                                        accessData.setBandwidthParameter(accessObject.getString("BandwidthRequirement"));
                                        // Only access entries with delivery type 413 are kept on
                                        // API 19 and above, and only type 128 below it; entries of
                                        // any other type are dropped, so an item can end up with
                                        // no playable links.
                                        if (Build.VERSION.SDK_INT >= 19 && deliveryType == 413) {
                                            accessList.add(accessData);
                                        } else if (Build.VERSION.SDK_INT < 19 && deliveryType == 128) {
                                            accessList.add(accessData);
                                        }
                                    }
                                    // Every matching entry overwrites contentAccessUrl, so the
                                    // last one in array order wins; for entries ordered "200",
                                    // "1000", the access URL is the high link. Bandwidths other
                                    // than "200", "600" and "1000" set no link.
                                    for (int j = 0; j < accessList.size(); j++) {
                                        if (((AccesData) accessList.get(j)).getBandwidthParameter().equals("200")) {
                                            config.contentAccessUrl = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.lowLink = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.lowlinkContentSize = ((AccesData) accessList.get(j)).getContentSize();
                                        } else if (((AccesData) accessList.get(j)).getBandwidthParameter().equals("600")) {
                                            config.contentAccessUrl = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.mediumLink = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.lowlinkContentSize = ((AccesData) accessList.get(j)).getContentSize();
                                        } else if (((AccesData) accessList.get(j)).getBandwidthParameter().equals("1000")) {
                                            config.contentAccessUrl = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.highLink = ((AccesData) accessList.get(j)).getAcessUrl();
                                            config.lowlinkContentSize = ((AccesData) accessList.get(j)).getContentSize();
                                        }
                                    }
                                    list.add(config);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Items parsed before a JSONException are still shown, since the list
                            // is kept; one malformed item stops parsing of all the items after it.
                            if (list.size() != 0) {
                                // The parsed items go through filterSimilarList before they are
                                // shown.
                                activity.showSimilarVideos(activity.filterSimilarList(list));
                            }
                            break;
                        }
                        // An empty or missing body hides the similar-videos section.
                        activity.hideSimilarVideos();
                        break;
                    case contentDetails:
                        if (string != null && string.length() > 0) {
                            int hasMetaData = 0;
                            try {
                                JSONObject object = JSONObjectInstrumentation.init(string);
                                FetchContentDetail.class.getSimpleName();
                                new StringBuilder("aid ")
                                        .append(!(object instanceof JSONObject) ? object.toString()
                                        : JSONObjectInstrumentation.toString((JSONObject) object));
                                if (object.has("contentName")) {
                                    activity.titleText.setText(object.getString("contentName"));
                                    activity.contentName = object.getString("contentName");
                                }
                                if (object.has("views")) {
                                    activity.viewsText = object.getString("views") + " views";
                                }
                                if (object.has("rating")) {
                                    // The rating is normalised through Float, so "4" is stored as
                                    // "4.0".
                                    activity.contentRating = "" + Float.valueOf(object.getString("rating"));
                                    activity.displayedRating = activity.contentRating;
                                }
                                activity.scrollView.setVisibility(0);
                                activity.metaData = activity.new videoMetaData();
                                // A missing "fields" key throws and jumps to the catch with
                                // hasMetaData still 0, so no metadata is shown.
                                JSONArray jsonArray = object.getJSONArray("fields");
                                // Array entries fill name, description, duration and contentId in
                                // that order; an array longer than four entries sets nothing and
                                // shows no metadata.
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    if (jsonArray.length() == 1) {
                                        hasMetaData = 1;
                                        activity.metaData.name = (String) jsonArray.get(0);
                                    } else if (jsonArray.length() == 2) {
                                        activity.metaData.name = (String) jsonArray.get(0);
                                        activity.metaData.description = (String) jsonArray.get(1);
                                        hasMetaData = 1;
                                    } else if (jsonArray.length() == 3) {
                                        activity.metaData.name = (String) jsonArray.get(0);
                                        activity.metaData.description = (String) jsonArray.get(1);
                                        activity.metaData.duration = (String) jsonArray.get(2);
                                        hasMetaData = 1;
                                    } else if (jsonArray.length() == 4) {
                                        activity.metaData.name = (String) jsonArray.get(0);
                                        activity.metaData.description = (String) jsonArray.get(1);
                                        activity.metaData.duration = (String) jsonArray.get(2);
                                        activity.metaData.contentId = (String) jsonArray.get(3);
                                        hasMetaData = 1;
                                    }
                                } else {
                                    hasMetaData = 0;
                                }
                                if (hasMetaData != 0) {
                                    activity.showMetaData();
                                }
                                if (!object.has("userName") && !object.has("comment")
                                        || object.getString("userName") == null && object.getString("comment") == null) {
                                    break;
                                }
                                // A JSON null is read back by getString as the text "null", so
                                // this check skips a comment whose user or text is null.
                                if (!object.getString("userName").equals("null")
                                        && !object.getString("comment").equals("null")) {
                                    // Each response replaces the list with a new single-entry list
                                    // rather than appending to earlier comments.
                                    activity.commentList = new ArrayList<>();
                                    CommentData commentData = new CommentData();
                                    if (object.getString("userName") != null
                                            && object.getString("userName").length() > 0) {
                                        commentData.setUsrName(object.getString("userName"));
                                    }
                                    if (object.getString("comment") != null && object.getString("comment").length() > 0) {
                                        commentData.setCommentTxt(object.getString("comment"));
                                    }
                                    activity.commentList.add(commentData);
                                    if (activity.commentList.size() > 0) {
                                        activity.showComments(activity.commentList);
                                    }
                                }
                                activity.loadingLayout.setVisibility(8);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Metadata parsed before a later JSON failure is still shown.
                                if (hasMetaData != 0) {
                                    activity.showMetaData();
                                    activity.loadingLayout.setVisibility(8);
                                }
                            }
                            if (activity.loadingLayout != null) {
                                activity.loadingLayout.setVisibility(8);
                            }
                            break;
                        }
                        // An empty content-details body only hides the loading indicator and
                        // leaves the details view as it was.
                        activity.loadingLayout.setVisibility(8);
                        break;
                    case views:
                        if (string != null && string.length() > 0) {
                            try {
                                JSONObject object = JSONObjectInstrumentation.init(string);
                                // On success the pending list is emptied and the empty list is
                                // saved, so the next post does not resend these views. This relies
                                // on failedViewRequests having been set by postViewsRequest.
                                if (object.has("SUCCESS")) {
                                    object.getString("SUCCESS");
                                    activity.failedViewRequests.clear();
                                    Common.saveObject(activity.failedViewRequests,
                                            Muftapplication.getApplicationConfig().viewsfailListPath);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case partnerReq:
                        if (data.getInt("code") == 200) {
                            if (string != null && string.length() > 0) {
                                try {
                                    JSONObject object = JSONObjectInstrumentation.init(string);
                                    // Each key is optional; an absent key leaves the previously
                                    // stored preference value as it was.
                                    if (object.has("pnw")) {
                                        activity.partnerNetwork = object.getString("pnw");
                                        SharedPrefUtils.putString(activity.getApplicationContext(),
                                                activity.getResources()
                                                .getString(com.obmevel.R.string.partner_network_cond_key),
                                                object.getString("pnw"));
                                    }
                                    if (object.has("operator")) {
                                        // The operator is kept in the shared session data as well
                                        // as in this activity, for use in downloads.
                                        sessionData.getInstance().operatorNameForDownload = object.getString("operator");
                                        activity.operatorName = object.getString("operator");
                                        SharedPrefUtils.putString(activity.getApplicationContext(),
                                                activity.getString(com.obmevel.R.string.operatorNameForDownload),
                                                sessionData.getInstance().operatorNameForDownload);
                                    }
                                    if (object.has("timestamp")) {
                                        activity.timeStamp = object.getString("timestamp");
                                        SharedPrefUtils.putString(activity.getApplicationContext(),
                                                activity.getApplicationContext().getResources()
                                                .getString(com.obmevel.R.string.headerTimeStamp), activity.timeStamp);
                                    }
                                    if (object.has("message")) {
                                        object.getString("message");
                                    }
                                    activity.preferences.getBoolean(activity.getResources()
                                            .getString(com.obmevel.R.string.partner_cond_key), false);
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            // A 200 response with an empty body falls back to no partner network,
                            // an empty operator and a fresh timestamp from the engine's elapsed
                            // time.
                            activity.partnerNetwork = "no";
                            activity.operatorName = "";
                            activity.timeStamp = "" + AptvEngineUtils.getElapsedTime();
                            SharedPrefUtils.putString(context,
                                    activity.getResources().getString(com.obmevel.R.string.headerTimeStamp),
                                    activity.timeStamp);
                            SharedPrefUtils.putString(context,
                                    activity.getResources().getString(com.obmevel.R.string.partner_network_cond_key),
                                    activity.partnerNetwork);
                            SharedPrefUtils.putString(context,
                                    activity.getResources().getString(com.obmevel.R.string.operatorNameForDownload),
                                    activity.operatorName);
                            break;
                        }
                        // A non-200 response uses the same defaults but reuses the stored header
                        // timestamp, which is null if none was ever saved.
                        activity.partnerNetwork = "no";
                        activity.operatorName = "";
                        activity.timeStamp = activity.preferences.getString(activity.getApplicationContext()
                                .getResources().getString(com.obmevel.R.string.headerTimeStamp), null);
                        SharedPrefUtils.putString(activity.context9,
                                activity.getResources().getString(com.obmevel.R.string.headerTimeStamp),
                                activity.timeStamp);
                        SharedPrefUtils.putString(activity.context9,
                                activity.getResources().getString(com.obmevel.R.string.partner_network_cond_key),
                                activity.partnerNetwork);
                        SharedPrefUtils.putString(activity.context9,
                                activity.getResources().getString(com.obmevel.R.string.operatorNameForDownload),
                                activity.operatorName);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Queues the current view in the stored failure list and posts all pending views to the server.
    static void postViewsRequest(VideoDetailActivity activity, String type, String value, String userName,
            int requestType) {
        int index = 0;
        Intent intent = new Intent(activity, DataLoader.class);
        // The server's reply is delivered through the static processResponseHandler, not to this
        // activity instance directly.
        intent.putExtra("MESSENGER", new Messenger(processResponseHandler));
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // Views that were posted earlier but never confirmed are read back from disk and sent
        // again with this one.
        if (Common.fileExists(Muftapplication.getApplicationConfig().viewsfailListPath)) {
            activity.failedViewRequests = (List) Common.readObject(
                    Muftapplication.getApplicationConfig().viewsfailListPath);
            ViewsServerReqFail fail = new ViewsServerReqFail();
            fail.contentId = activity.contentId;
            fail.contentName = activity.contentName;
            fail.contentGenre = activity.contentGenre;
            // getDuration is in milliseconds and is stored as whole seconds; for example, 125400
            // ms becomes "125".
            fail.contentDuration = String.valueOf(activity.videoView.getDuration() / 1000);
            fail.serviceNametype = activity.serviceName;
            fail.timestamp = sessionData.getInstance().headerTimeStamp;
            activity.failedViewRequests.add(fail);
        } else {
            activity.failedViewRequests = new ArrayList<>();
            ViewsServerReqFail fail = new ViewsServerReqFail();
            fail.contentId = activity.contentId;
            fail.contentName = activity.contentName;
            fail.contentGenre = activity.contentGenre;
            fail.contentDuration = String.valueOf(activity.videoView.getDuration() / 1000);
            fail.serviceNametype = activity.serviceName;
            fail.timestamp = sessionData.getInstance().headerTimeStamp;
            activity.failedViewRequests.add(fail);
        }
        // The list is saved, including the current view, before the request is sent, so the view
        // stays queued if the post fails. The success handler clears it.
        Common.saveObject(activity.failedViewRequests, Muftapplication.getApplicationConfig().viewsfailListPath);
        try {
            if (activity.failedViewRequests.size() > 0) {
                // Every queued view is posted with this call's value, type and userName, not with
                // values from when it was queued.
                for (; index < activity.failedViewRequests.size(); index++) {
                    JSONObject entry = new JSONObject();
                    entry.put("contentId", activity.failedViewRequests.get(index).contentId);
                    entry.put("timestamp", String.valueOf(activity.failedViewRequests.get(index).timestamp));
                    entry.put("contentName", activity.failedViewRequests.get(index).contentName);
                    entry.put("value", value);
                    entry.put("type", type);
                    entry.put("userName", userName);
                    array.put(entry);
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
            String body = activity.wrapRequestJson(array);
            intent.putExtra("type", requestType);
            // The params array tells the loader to post the wrapped JSON body, and requestType
            // selects how the reply is handled.
            intent.putExtra("params", new String[]{"postJson", body});
            activity.startService(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Copies the details of the item at the given position into the activity's fields.
    static void loadContentAt(VideoDetailActivity activity, List list, int position) {
        // A null or empty list leaves every field unchanged; otherwise position must be a valid
        // index or get throws.
        if (list != null && list.size() > 0) {
            activity.contentId = Utils.formatContentId((String) ((HashMap) list.get(position)).get("contentid"));
            activity.contentName = (String) ((HashMap) list.get(position)).get("contentname");
            activity.contentDuration = (String) ((HashMap) list.get(position)).get("contentduration");
            activity.previewUrl = (String) ((HashMap) list.get(position)).get("previewURL");
            activity.contentDescription = (String) ((HashMap) list.get(position)).get("contentdescription");
            activity.serviceTypeId = (String) ((HashMap) list.get(position)).get("servicetypeId");
            activity.serviceName = (String) ((HashMap) list.get(position)).get("serviceName");
            // The access URL comes from getAccessUrl rather than straight from the map entry.
            activity.accessUrl = activity.getAccessUrl(position, list);
            activity.lowLink = (String) ((HashMap) list.get(position)).get("lowlink");
            activity.mediumLink = (String) ((HashMap) list.get(position)).get("mediumlink");
            activity.highLink = (String) ((HashMap) list.get(position)).get("highlink");
            // Selecting an item resets the loaded flag and the download status, so state from the
            // previous item does not carry over.
            activity.contentLoaded = false;
            activity.contentRating = (String) ((HashMap) list.get(position)).get("contentRating");
            activity.selectedPosition = position;
            activity.contentGenre = (String) ((HashMap) list.get(position)).get("contentGenre");
            activity.contentLength = (String) ((HashMap) list.get(position)).get("contentLength");
            activity.validFrom = (String) ((HashMap) list.get(position)).get("validFrom");
            activity.validTo = (String) ((HashMap) list.get(position)).get("validTo");
            activity.serviceIdName = (String) ((HashMap) list.get(position)).get("serviceidName");
            activity.downloadStatus = "NoDownloads";
        }
    }

}
