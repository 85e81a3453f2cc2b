/*
 * Builds the home tab's sectioned list from session data and network replies. The engine's
 * service-type list goes to showResults, which fills one section per type from
 * servicetypeContentMap, adds a poll placeholder, works out the banner services and starts the
 * popular-videos search. That search's reply is parsed by parseSearchResults and merged by
 * populateResults, which puts the popular section first and forces a rebuild. sections,
 * videosBySection and the banner fields are shared state that the adapters read back through this
 * fragment. showWhenReady posts the list build only while no adapter exists, so each reset leads
 * to one build. Wallet balance and poll answers update the screen afterwards.
 */
package com.obmevel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.bo.UserFeedbackFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.loopj.android.http.AsyncHttpClient;
import com.obmevel.AdapterCallback;
import com.obmevel.R;
import com.obmevel.VideoDetailActivity;
import com.obmevel.VideoDetailExoActivity;
import com.obmevel.adapter.GenericModelRecyclerAdapter;
import com.obmevel.adapter.NewGenericModelRecyclerAdapter;
import com.obmevel.data.ContentData;
import com.obmevel.data.SearchData;
import com.obmevel.requests.GetBalanceRequest;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utils;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First home tab: the banner of the recommended services, one section per service type (the
 * videos MainActivityNav put in servicetypeContentMap), the popular videos (section "51", from a
 * search of the catalogue), the poll when the guide carries one, and the wallet shortcut with the
 * balance.
 */
public class VideosRecyclerFragment extends Fragment implements AdapterCallback {

    static String TAG = VideosRecyclerFragment.class.getSimpleName();

    /** Section key of the popular videos (also the servicetypeContentMap key SearchFilterActivity reads). */
    static final String POPULAR_SECTION = "51";
    /** Section key after which the adapter shows the poll. */
    static final String POLL_SECTION = "60";
    /** Section key of the videos shown after a poll answer. */
    static final String ANSWER_SECTION = "997";
    /** Page size of the popular videos search. */
    static final int POPULAR_PAGE_LIMIT = 10;

    /**
     * Set from getActivity() in onCreateView; null until then.
     */
    Context context;
    boolean isLoggedIn;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    TextView walletBalanceText;
    GenericModelRecyclerAdapter genericAdapter;
    NewGenericModelRecyclerAdapter modelAdapter;

    /**
     * Display order of the sections, each a single-entry map of section key to video rows.
     */
    List<Map<String, List<HashMap<String, String>>>> sections = new ArrayList<>();
    /**
     * Same lists as in sections, keyed for lookup; the answer section lives only here.
     */
    Map<String, List<HashMap<String, String>>> videosBySection = new HashMap<>();
    /**
     * Service type id to display name; popular section gets the localised label.
     */
    Map<String, String> sectionHeaderTitles = new HashMap<>();

    /** Click on a video of a grid row (tags R.id.row = adapter position, R.id.col = column). */
    View.OnClickListener columnCount = new GridItemClick();
    /** Click on a video of an opened "more" list (tags R.id.section = section, R.id.index = video). */
    View.OnClickListener gridStep = new MoreListItemClick();

    // Banner: the adapter sets the service fields before each getServiceContents() call and fills
    // the arrays from bannerContents.
    public List<ServiceFragment> serviceList = new ArrayList<>();
    /**
     * Input of getServiceContents: buildServiceList sets them before each call, and after its loop
     * they hold the last carousel item's values.
     */
    public String serviceIdName, serviceTypeName, serviceTypeId;
    /**
     * Cleared when the list is rebuilt after the popular videos arrive.
     */
    public List<HashMap<String, String>> bannerContents = new ArrayList<>();
    /**
     * Content id to ContentData, merged from the session's contentMap and from the search results.
     */
    public Map<String, ContentData> contentDataMap = new HashMap<>();
    public HashMap<String, String> accessTypes = new HashMap<>();
    public String[] previewUrls, contentNames, contentIds, contentDurations, serviceIdNames, contentUrls,
            lowLinkUrls, mediumLinkUrls, highLinkUrls, lowLinkSizes, mediumLinkSizes, highLinkSizes,
            contentDescriptions, validFromDates, validToDates, contentGenres;

    /**
     * Resets every shared collection, then asks the engine for the service types; everything else
     * is built from that reply onward.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_recycler, container, false);
        context = getActivity();
        isLoggedIn = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(getString(R.string.is_logged_in), false);

        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        progressBar = (ProgressBar) view.findViewById(R.id.home_progress);
        walletBalanceText = (TextView) view.findViewById(R.id.wallet_balance);
        view.findViewById(R.id.wallet_shortcut).setOnClickListener(new VideosRecyclerFragment$9(this));

        // The fields outlive the view, so a recreated view starts from empty sections rather than
        // adding to the old ones.
        sections.clear();
        videosBySection.clear();
        sectionHeaderTitles.clear();
        bannerContents.clear();
        // Null adapters let showWhenReady build the list again for this view.
        modelAdapter = null;
        genericAdapter = null;

        new AptvEngineImpl(context).GetDistinctServiceTypes(new VideosRecyclerFragment$2(this, this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the login flag so a login made elsewhere is seen when the tab returns; skipped
        // before onCreateView has set context.
        if (context != null) {
            isLoggedIn = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(getString(R.string.is_logged_in), false);
        }
    }

    /**
     * The service types from the engine: one section per type with the type's videos, the
     * banner's services, then the popular videos search.
     */
    static void showResults(VideosRecyclerFragment fragment, List<HashMap<String, String>> types) {
        // Replies can arrive after the fragment is detached; nothing is touched then.
        if (fragment.getActivity() == null || types == null) {
            return;
        }
        HashMap<String, List<HashMap<String, String>>> typeContents = serviceTypeContents();
        HashMap<String, ContentData> contentMap =
                (HashMap<String, ContentData>) sessionData.getInstance().objectHolder.get("contentMap");
        // Copies the guide's contents in; entries with equal ids are replaced by the session's.
        if (contentMap != null) {
            fragment.contentDataMap.putAll(contentMap);
        }
        for (HashMap<String, String> type : types) {
            String typeId = type.get("SERVICE_TYPE_ID");
            // Rows without a type id are skipped entirely.
            if (typeId == null) {
                continue;
            }
            // The title is kept even for types without videos, since buildServiceList takes banner
            // type names from here.
            fragment.sectionHeaderTitles.put(typeId, type.get("SERVICE_TYPE_NAME"));
            List<HashMap<String, String>> videos = typeContents.get(typeId);
            // Only types with videos get a section, over a new list, so later changes to the
            // section list leave the session map's list alone; the rows themselves are shared.
            if (videos != null && videos.size() > 0) {
                fragment.addSection(typeId, new ArrayList<>(videos));
            }
        }
        // An empty placeholder section under key "60" is added only while the session holds a
        // question.
        if (sessionData.getInstance().objectHolder.get("questiondetails") != null) {
            fragment.addSection(POLL_SECTION, new ArrayList<HashMap<String, String>>());
        }
        // Order matters: the banner services are found from videosBySection filled above,
        // showWhenReady needs both, and the popular search goes last because its reply rebuilds
        // the list.
        fragment.buildServiceList();
        fragment.showWhenReady();
        fragment.requestPopularVideos();
    }

    /** The search reply: one SearchData per result with a content, service and preview. */
    static List<SearchData> parseSearchResults(String json) throws JSONException {
        // A reply without "results" gives an empty list; any other missing required key makes the
        // get calls throw JSONException and the whole parse fails.
        List<SearchData> results = new ArrayList<>();
        JSONArray array = new JSONObject(json).optJSONArray("results");
        if (array == null) {
            return results;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject result = array.getJSONObject(i);
            JSONObject content = result.getJSONObject("ContentFrag").getJSONObject("Content");
            JSONObject service = result.getJSONObject("ServiceFrag").getJSONObject("Service");
            JSONObject serviceType = service.getJSONObject("ServiceType");
            SearchData data = new SearchData();
            data.setContentId(content.getString("id"));
            data.setTitle(content.getString("Name"));
            data.setDuration(content.getString("Length"));
            data.setDescription(content.getString("Description"));
            data.setValidFrom(content.getString("validFrom"));
            data.setValidTo(content.getString("validTo"));
            JSONObject privateExt = content.optJSONObject("PrivateExt");
            if (privateExt != null) {
                // Rating stays null when PrivateExt or its Rating is missing.
                data.setRating(privateExt.optString("Rating", null));
            }
            // Genre may come as a single object or an array; for an array only the first entry's
            // content is taken.
            Object genre = content.getJSONObject("GenreList").get("Genre");
            data.setGenre(genre instanceof JSONArray
                    ? ((JSONArray) genre).getJSONObject(0).getString("content")
                    : ((JSONObject) genre).getString("content"));
            data.setContentServiceIdName(service.getString("id"));
            data.setContentServiceIdType(serviceType.getString("content"));
            data.setContentServiceIdTypeName(serviceType.getString("serviceTypeName"));
            data.setImageUrl(result.getJSONObject("PreviewFrag").getJSONObject("PreviewData")
                    .getJSONObject("Picture").getString("PictureURI"));
            JSONArray accesses = result.optJSONArray("AccessFrag");
            for (int j = 0; accesses != null && j < accesses.length(); j++) {
                JSONObject access = accesses.getJSONObject(j).getJSONObject("Access");
                JSONObject delivery = access.getJSONObject("AccessType").getJSONObject("UnicastServiceDelivery");
                int type = delivery.getInt("type");
                // The delivery type kept depends on the SDK level, the same 19 threshold that
                // detailIntent uses to pick the detail activity; other accesses are skipped.
                if ((Build.VERSION.SDK_INT >= 19 && type != 413) || (Build.VERSION.SDK_INT < 19 && type != 128)) {
                    continue;
                }
                String url = delivery.getString("AccessServerURL");
                JSONObject accessExt = access.optJSONObject("PrivateExt");
                // Size stays null when the access has no PrivateExt/Content length.
                JSONObject size = accessExt != null ? accessExt.optJSONObject("Content") : null;
                String length = size != null ? size.optString("length", null) : null;
                String bandwidth = access.getString("BandwidthRequirement");
                // Bandwidth 200, 600 and 1000 fill the low, medium and high link and size; any
                // other value is skipped without touching the access URL.
                if (bandwidth.equals("200")) {
                    data.setLowUrl(url);
                    data.setContentSizeLowUrl(length);
                } else if (bandwidth.equals("600")) {
                    data.setMediumUrl(url);
                    data.setContentSizeMediumUrl(length);
                } else if (bandwidth.equals("1000")) {
                    data.setHighUrl(url);
                    data.setContentHighighUrl(length);
                } else {
                    continue;
                }
                // Overwritten by each kept access, so it ends as the URL of the last one.
                data.setAccesUrl(url);
            }
            results.add(data);
        }
        return results;
    }

    /**
     * The popular videos: section "51" at the top of the home and servicetypeContentMap["51"].
     * The home is laid out again with them.
     */
    static void populateResults(VideosRecyclerFragment fragment, List<SearchData> results) {
        // With no results the current layout stays as it is.
        if (fragment.getActivity() == null || results == null || results.isEmpty()) {
            return;
        }
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (SearchData data : results) {
            HashMap<String, String> row = new HashMap<>();
            row.put("contentid", data.getContentId());
            row.put("contentname", data.getTitle());
            row.put("contentduration", data.getDuration());
            // Duration is stored under both keys, since detail and player screens read either.
            row.put("contentLength", data.getDuration());
            row.put("previewURL", data.getImageUrl());
            row.put("contentdescription", data.getDescription());
            row.put("serviceidName", data.getContentServiceIdName());
            row.put("servicetypeId", data.getContentServiceIdType());
            row.put("serviceName", data.getContentServiceIdTypeName());
            row.put("lowlink", data.getLowUrl());
            row.put("mediumlink", data.getMediumUrl());
            row.put("highlink", data.getHighUrl());
            row.put("lowlinkContentSize", data.getContentSizeLowUrl());
            row.put("mediumlinkContentSize", data.getContentSizeMediumUrl());
            row.put("highlinkContentSize", data.getContentHighighUrl());
            row.put("contentRating", data.getRating());
            row.put("contentGenre", data.getGenre());
            row.put("validFrom", data.getValidFrom());
            row.put("validTo", data.getValidTo());
            rows.add(row);
            // Contents already known from the guide keep their own data.
            if (!fragment.contentDataMap.containsKey(data.getContentId())) {
                ContentData content = new ContentData();
                content.ContentID = data.getContentId();
                content.serviceID = data.getContentServiceIdName();
                content.contentName = data.getTitle();
                content.ContentDesc = data.getDescription();
                content.imageUrl = data.getImageUrl();
                content.length = data.getDuration();
                content.genre = data.getGenre();
                content.rating = data.getRating();
                content.lowlink = data.getLowUrl();
                content.mediumlink = data.getMediumUrl();
                content.highlink = data.getHighUrl();
                content.lowlinkContentSize = data.getContentSizeLowUrl();
                content.mediumlinkContentSize = data.getContentSizeMediumUrl();
                content.highlinkContentSize = data.getContentHighighUrl();
                fragment.contentDataMap.put(content.ContentID, content);
            }
        }
        HashMap<String, List<HashMap<String, String>>> typeContents = serviceTypeContents();
        // A copy goes to the session map, so others reading key "51" see the popular rows too.
        typeContents.put(POPULAR_SECTION, new ArrayList<>(rows));
        fragment.sectionHeaderTitles.put(POPULAR_SECTION, fragment.getString(R.string.label_popular_searches));
        // Drops the popular section of an earlier reply; the break right after remove is needed,
        // since going on with the for-each loop after changing the list would throw
        // ConcurrentModificationException.
        for (Map<String, List<HashMap<String, String>>> section : fragment.sections) {
            if (section.containsKey(POPULAR_SECTION)) {
                fragment.sections.remove(section);
                break;
            }
        }
        HashMap<String, List<HashMap<String, String>>> section = new HashMap<>();
        section.put(POPULAR_SECTION, rows);
        // Index 0 puts the popular videos above every service type section.
        fragment.sections.add(0, section);
        fragment.videosBySection.put(POPULAR_SECTION, rows);
        // Recomputed because the popular rows can add videos to the carousel's services.
        fragment.buildServiceList();
        // Laid out again from scratch: the adapters compute their positions when built.
        fragment.modelAdapter = null;
        // Without clearing these, showWhenReady would not rebuild and the banner would keep stale
        // arrays.
        fragment.bannerContents.clear();
        fragment.showWhenReady();
    }

    /** servicetypeContentMap of the session (type id -> video rows), made if absent. */
    static HashMap<String, List<HashMap<String, String>>> serviceTypeContents() {
        // The map is created and stored when missing, so all readers share one instance.
        HashMap<String, List<HashMap<String, String>>> map = (HashMap<String, List<HashMap<String, String>>>)
                sessionData.getInstance().objectHolder.get("servicetypeContentMap");
        if (map == null) {
            map = new HashMap<>();
            sessionData.getInstance().objectHolder.put("servicetypeContentMap", map);
        }
        return map;
    }

    /**
     * The same list goes into both structures, so a change through one is seen by the other.
     */
    private void addSection(String key, List<HashMap<String, String>> videos) {
        HashMap<String, List<HashMap<String, String>>> section = new HashMap<>();
        section.put(key, videos);
        sections.add(section);
        videosBySection.put(key, videos);
    }

    /** The banner's services: the home carousel's, those with videos to show. */
    private void buildServiceList() {
        // Called after each reply, so the list is emptied to avoid duplicated services.
        serviceList.clear();
        List<HashMap<String, Object>> carousel =
                (List<HashMap<String, Object>>) sessionData.getInstance().objectHolder.get("homecouroseldata");
        if (carousel == null) {
            return;
        }
        for (HashMap<String, Object> item : carousel) {
            ServiceFragment service = new ServiceFragment();
            service.serviceIdName = (String) item.get("SERVICE_ID_NAME");
            service.serviceTypeId = (String) item.get("SERVICE_TYPE_ID");
            // Null when the carousel item's type was not in the engine's types.
            service.serviceTypeName = sectionHeaderTitles.get(service.serviceTypeId);
            // getServiceContents reads these fields, not the local object, so they must be set
            // before the call below.
            serviceIdName = service.serviceIdName;
            serviceTypeId = service.serviceTypeId;
            serviceTypeName = service.serviceTypeName;
            // Carousel services with no video in any section are left out of the banner.
            if (!getServiceContents().isEmpty()) {
                serviceList.add(service);
            }
        }
    }

    /** Builds the list once there are sections and banner videos to show. */
    private void showWhenReady() {
        // Builds once per reset: only while no adapter exists and both sections and banner
        // services are present; posting to the main looper runs the build on the UI thread
        // whatever thread calls this.
        if (modelAdapter == null && !sections.isEmpty() && !serviceList.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new VideosRecyclerFragment$15(this, false));
        }
    }

    /** Posts the popular videos search; the reply goes to populateResults. */
    private void requestPopularVideos() {
        try {
            JSONObject body = new JSONObject();
            // Empty search key from offset 0, 10 per page: the first page of the catalogue.
            body.put("searchKey", "");
            body.put("offsetValue", "0");
            body.put("pageLimit", POPULAR_PAGE_LIMIT);
            body.put("dateTime", String.valueOf(sessionData.getInstance().headerTimeStamp));
            String url = getString(R.string.protocol) + getString(R.string.sgduip)
                    + "/APTV_SEARCH/getFragmentsInJSON.action";
            // The JSON body goes out as UTF-8 with an application/json content type.
            new AsyncHttpClient().post(context, url, new StringEntity(body.toString(), "UTF-8"),
                    "application/json", new VideosRecyclerFragment$1(this));
        } catch (JSONException e) {
            // A body that fails to build sends no request, so the popular section never appears.
            e.printStackTrace();
        }
    }

    /** The videos of the service the banner asks for (serviceIdName), from all sections. */
    public List<HashMap<String, String>> getServiceContents() {
        // Order follows HashMap iteration over sections, not display order.
        List<HashMap<String, String>> contents = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (List<HashMap<String, String>> videos : videosBySection.values()) {
            for (HashMap<String, String> video : videos) {
                String id = video.get("contentid");
                // A video present in several sections, e.g. in "51" and in its type's section, is
                // counted once by content id; a null serviceIdName matches nothing.
                if (serviceIdName != null && serviceIdName.equals(video.get("serviceidName")) && !seen.contains(id)) {
                    seen.add(id);
                    contents.add(video);
                }
            }
        }
        return contents;
    }

    /** Called once the list is up ($15): hides the progress and shows the wallet balance. */
    void onDataLoaded() {
        progressBar.setVisibility(View.GONE);
        // Balance is requested only for a logged-in user; otherwise the wallet text stays as laid
        // out.
        if (isLoggedIn) {
            GetBalanceRequest request = new GetBalanceRequest(context, null);
            request.resultListener = new VideosRecyclerFragment$10(this);
            request.execute();
        }
    }

    /** The wallet balance reply: the balance is shown and kept, and the capping applied. */
    void onBalanceLoaded(String response) {
        if (getActivity() == null || TextUtils.isEmpty(response)) {
            return;
        }
        // Capping is applied before the code check, so it runs for non-200 replies too.
        Utils.handleCappingResponse(context, PreferenceManager.getDefaultSharedPreferences(context), response);
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 when "code" is missing, so such a reply is ignored like any non-200
            // one.
            if (json.optInt("code") != 200) {
                return;
            }
            JSONObject wallet = json.getJSONObject("wallet");
            String balance = wallet.getString("balance");
            // Both balances are stored for other screens; a missing obmevelBalance is stored as an
            // empty string.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(Common.balanceKey, balance)
                    .putString(Common.obmevelBalanceKey, wallet.optString("obmevelBalance"))
                    .apply();
            // E.g. balance "120.50" is shown as the R.string.Rs text, a space and 120.50.
            walletBalanceText.setText(getString(R.string.Rs) + " " + balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Poll answer: the answer's videos (those of the chosen genre) are shown under the poll.
     */
    @Override
    public void onOptionSelected(int option) {
        UserFeedbackFragment question =
                (UserFeedbackFragment) sessionData.getInstance().objectHolder.get("questiondetails");
        // Ignored when there is no question or options list, or the index lies past the last
        // option.
        if (question == null || question.optionslist == null || option >= question.optionslist.size()) {
            return;
        }
        String answer = question.optionslist.get(option).value;
        List<HashMap<String, String>> favourites = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map.Entry<String, List<HashMap<String, String>>> entry : videosBySection.entrySet()) {
            // Skips the previous answer's own list so it is not read back into the new one.
            if (entry.getKey().equals(ANSWER_SECTION)) {
                continue;
            }
            for (HashMap<String, String> video : entry.getValue()) {
                // Genres match ignoring case, and each content id is taken once even if it appears
                // in several sections.
                if (answer != null && answer.equalsIgnoreCase(video.get("contentGenre"))
                        && !seen.contains(video.get("contentid"))) {
                    seen.add(video.get("contentid"));
                    favourites.add(video);
                }
            }
        }
        // Replaces the previous answer's videos; the adapter finds them under key "997".
        videosBySection.put(ANSWER_SECTION, favourites);
        // The adapter may not exist yet; the stored list is then picked up when the list is built.
        if (modelAdapter != null) {
            modelAdapter.notifyDataSetChanged();
        }
    }

    /** Opens the detail screen of a video row. */
    void openVideo(HashMap<String, String> video) {
        if (video != null && getActivity() != null) {
            startActivity(detailIntent(getActivity(), video, "Home"));
        }
    }

    /** The intent of a video's detail screen, with the extras every caller gives it. */
    public static Intent detailIntent(Context context, HashMap<String, String> video, String from) {
        Intent intent;
        // SDK 19 and up opens VideoDetailExoActivity, older devices VideoDetailActivity.
        if (Build.VERSION.SDK_INT >= 19) {
            intent = new Intent(context, VideoDetailExoActivity.class);
        } else {
            intent = new Intent(context, VideoDetailActivity.class);
        }
        Bundle extras = new Bundle();
        extras.putString("contentid", Utils.stripPrefixLetter(video.get("contentid")));
        extras.putString("contentname", video.get("contentname"));
        extras.putString("contentduration", video.get("contentduration"));
        extras.putString("previewURL", video.get("previewURL"));
        extras.putString("contentdescription", video.get("contentdescription"));
        extras.putString("serviceidName", video.get("serviceidName"));
        extras.putString("servicetypeId", video.get("servicetypeId"));
        extras.putString("serviceName", video.get("serviceName"));
        extras.putString("contentGenre", video.get("contentGenre"));
        extras.putString("contentLength", video.get("contentLength"));
        extras.putString("contentRating", video.get("contentRating"));
        extras.putString("lowlink", video.get("lowlink"));
        extras.putString("mediumlink", video.get("mediumlink"));
        extras.putString("highlink", video.get("highlink"));
        extras.putString("lowlinkContentSize", video.get("lowlinkContentSize"));
        extras.putString("mediumlinkContentSize", video.get("mediumlinkContentSize"));
        extras.putString("highlinkContentSize", video.get("highlinkContentSize"));
        // String.valueOf turns a missing value into the text "null", so these two extras are never
        // absent, unlike the others.
        extras.putString("validFrom", String.valueOf(video.get("validFrom")));
        extras.putString("validTo", String.valueOf(video.get("validTo")));
        // The detail screen is always opened as not playable.
        extras.putBoolean("isPlayable", false);
        // The caller's origin label is passed under both keys.
        extras.putString("isFrom", from);
        extras.putString("EventFrom", from);
        intent.putExtras(extras);
        return intent;
    }

    /** A video row (the keys VideoPlayer and the adapters read) of a guide content. */
    public static HashMap<String, String> toRow(ContentData content, String serviceTypeId, String serviceTypeName) {
        // LinkedHashMap keeps the keys in the order they are put.
        HashMap<String, String> row = new LinkedHashMap<>();
        row.put("contentid", content.ContentID);
        row.put("contentname", content.contentName);
        row.put("contentduration", content.length);
        row.put("previewURL", content.imageUrl);
        row.put("contentdescription", content.ContentDesc);
        row.put("serviceidName", content.serviceID);
        row.put("servicetypeId", serviceTypeId);
        row.put("serviceName", serviceTypeName);
        row.put("lowlink", content.lowlink);
        row.put("mediumlink", content.mediumlink);
        row.put("highlink", content.highlink);
        row.put("lowlinkContentSize", content.lowlinkContentSize);
        row.put("mediumlinkContentSize", content.mediumlinkContentSize);
        row.put("highlinkContentSize", content.highlinkContentSize);
        row.put("contentRating", content.rating);
        row.put("contentGenre", content.genre);
        // contentLength comes from contentlength while contentduration above comes from length,
        // two different fields.
        row.put("contentLength", content.contentlength);
        row.put("validFrom", String.valueOf(content.validFrom));
        row.put("validTo", String.valueOf(content.validTo));
        return row;
    }

    /** The banner pager's page listener (NewGenericModelRecyclerAdapter sets it). */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * All three callbacks are empty, so registering this listener has no effect on page
         * changes.
         */
        public MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** A grid cell: the video at the cell's column of the row the adapter laid out at that position. */
    class GridItemClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicks before the list is built are ignored.
            if (modelAdapter == null) {
                return;
            }
            Object row = view.getTag(R.id.row);
            Object col = view.getTag(R.id.col);
            // The row tag is looked up as text, so a missing tag becomes "null" and finds no page.
            Map<String, List<HashMap<String, String>>> page = modelAdapter.pageItemsByKey.get(String.valueOf(row));
            if (page == null || !(col instanceof Integer)) {
                return;
            }
            // Each list in the row's map with an item at that column opens it.
            for (List<HashMap<String, String>> videos : page.values()) {
                if ((Integer) col < videos.size()) {
                    openVideo(videos.get((Integer) col));
                }
            }
        }
    }

    /** A cell of an opened "more" list: the video at the running index of its section. */
    class MoreListItemClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Object section = view.getTag(R.id.section);
            Object index = view.getTag(R.id.index);
            // String.valueOf makes a missing section tag "null", which matches no section.
            List<HashMap<String, String>> videos = videosBySection.get(String.valueOf(section));
            // Only an in-range non-negative index opens a video; other taps do nothing.
            if (videos != null && index instanceof Integer && (Integer) index >= 0 && (Integer) index < videos.size()) {
                openVideo(videos.get((Integer) index));
            }
        }
    }
}
