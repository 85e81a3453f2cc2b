// Part of the stand-in back end (see BackendServer). The JSON calls of the video detail screens
// answered from the catalogue and the state kept here and by ContentApi:
//   POST /ContentInfo/getDetails                          {contentId, contentName, deviceId,
//        timestamp}: the content's name, its views (storeDetails "views" reports plus the views
//        counted by viewCount), its rating (the mean of the ratings stored, else the catalogue's),
//        four "Header:Value" fields (genre, rating, views, likes), and a comment by "Viewers"
//        summing up the ratings
//   POST /APTV_SEARCH/getSimilarContentFragmentsJSON.action  {serviceId, pageNo, genre,
//        contentId, timestamp}: the other videos, those of the same genre first, then those of
//        the same service type, then the rest; PAGE_SIZE per page
//   POST /APTV_USER/api/user/v2/views/viewCount           {clientKey, aid, conList:[{contentId,
//        timestamp, contentName, videoPercentage, value, type, sig}]}: counts each view once (by
//        content and timestamp) on the client key's account, and credits the cashback
//        (setting "viewCashback", default 15) each time the account's views reach the setting
//        "videoCap"; answers the account's wallet
// Ratings and likes themselves are stored by ContentApi's /ContentInfo/storeDetails.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class DetailApi {
    static final int PAGE_SIZE = 4;
    /** Delivery types of the access entries: 413 (DASH, .mpd) for API 19 and up, 128 (.3gp) below (VideoDetail*). */
    static final int[] DELIVERY_TYPES = {Integer.parseInt(SgXml.ACCESS_TYPE), 128};

    private final BackendServer server;
    private final Catalogue cat;
    private final long validFrom, validTo;   // NTP seconds, like the guide's
    /** contentId -> views counted by viewCount. */
    private final Map<String, AtomicInteger> views = new ConcurrentHashMap<String, AtomicInteger>();
    /** client key -> views counted for it in the current cashback round. */
    private final Map<String, AtomicInteger> accountViews = new ConcurrentHashMap<String, AtomicInteger>();
    /** "contentId|timestamp" of every view counted, so a view sent again is not counted twice. */
    private final Set<String> counted = Collections.synchronizedSet(new HashSet<String>());

    private DetailApi(BackendServer server) {
        this.server = server;
        this.cat = server.catalogue();
        long now = BackendServer.ntpNow();
        this.validFrom = now - 86400L;
        this.validTo = now + 365L * 86400L;
    }

    static void register(BackendServer s) {
        DetailApi api = new DetailApi(s);
        s.route("/ContentInfo/getDetails", api::details);
        s.route("/APTV_SEARCH/getSimilarContentFragmentsJSON.action", api::similar);
        s.route("/APTV_USER/api/user/v2/views/viewCount", api::viewCount);
    }

    /** How many views viewCount has counted for a content. */
    int viewsCounted(String contentId) {
        Catalogue.Video v = video(contentId);
        AtomicInteger n = v == null ? null : views.get(v.contentId());
        return n == null ? 0 : n.get();
    }

    private static BackendServer.Response json(int status, Object body) {
        return new BackendServer.Response(status, "application/json; charset=UTF-8",
                Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> body(BackendServer.Request r) {
        return Json.object(r.bodyText(StandardCharsets.UTF_8));
    }

    /** The catalogue video with this content id ("CON_v01"), or its bare id ("v01"). */
    private Catalogue.Video video(String contentId) {
        if (contentId == null) return null;
        String id = contentId.trim();
        for (Catalogue.Video v : cat.videos)
            if (id.equalsIgnoreCase(v.contentId()) || id.equalsIgnoreCase(v.id)) return v;
        return null;
    }

    // ---- content details --------------------------------------------------------------------

    BackendServer.Response details(BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        Catalogue.Video v = video(Json.string(body(r), "contentId"));
        if (v == null) return json(200, Json.map("code", 404, "message", "unknown content"));
        ContentApi content = ContentApi.of(server);
        String id = v.contentId();
        int viewCount = viewsCounted(id) + (content == null ? 0 : content.count(id, "views"));
        int ratings = content == null ? 0 : content.count(id, "rating");
        String rating = ratings > 0
                ? String.format(Locale.ROOT, "%.1f", content.sum(id, "rating") / ratings) : v.rating;
        List<Object> fields = new ArrayList<Object>();
        fields.add("Genre:" + cat.genreName(v.genre));
        fields.add("Rating:" + rating);
        fields.add("Views:" + viewCount);
        fields.add("Likes:" + (content == null ? 0 : content.count(id, "Likes")));
        return json(200, Json.map("code", 200, "contentName", v.name,
                "views", String.valueOf(viewCount), "rating", rating, "fields", fields, "userName", "Viewers",
                "comment", ratings == 0 ? "No ratings yet" : "Rated " + rating + " by " + ratings + (ratings == 1 ? " viewer" : " viewers")));
    }

    // ---- similar videos ---------------------------------------------------------------------

    BackendServer.Response similar(BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        Map<String, Object> q = body(r);
        Catalogue.Video current = video(Json.string(q, "contentId"));
        String genre = Json.string(q, "genre");
        int pageNo = Math.max(1, number(Json.string(q, "pageNo"), 1));

        List<Catalogue.Video> sameGenre = new ArrayList<Catalogue.Video>(), sameType = new ArrayList<Catalogue.Video>(),
                rest = new ArrayList<Catalogue.Video>();
        for (Catalogue.Video v : cat.videos) {
            if (v == current) continue;
            boolean genreMatch = genre != null
                    ? genre.equalsIgnoreCase(v.genre) || genre.equalsIgnoreCase(cat.genreName(v.genre))
                    : current != null && current.genre.equals(v.genre);
            if (genreMatch) sameGenre.add(v);
            else if (current != null && current.type.equals(v.type)) sameType.add(v);
            else rest.add(v);
        }
        List<Catalogue.Video> ranked = new ArrayList<Catalogue.Video>(sameGenre);
        ranked.addAll(sameType);
        ranked.addAll(rest);

        int totalPages = Math.max(1, (ranked.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        String base = r.baseUrl();
        List<Object> results = new ArrayList<Object>();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(ranked.size(), pageNo * PAGE_SIZE); i++) {
            Catalogue.Video v = ranked.get(i);
            results.add(Json.map(
                    "ServiceFrag", Json.map("Service", Json.map("id", v.serviceId(),
                            "ServiceType", Json.map("serviceTypeName", cat.types.get(v.type), "content", v.type))),
                    "PreviewFrag", Json.map("PreviewData", Json.map("Picture", Json.map("PictureURI", base + v.previewPath))),
                    "ContentFrag", Json.map("Content", Json.map(
                            "id", v.contentId(), "Name", v.name, "Description", v.description,
                            "Length", String.valueOf(v.durationSeconds),
                            "validFrom", String.valueOf(validFrom), "validTo", String.valueOf(validTo),
                            "PrivateExt", Json.map("Contentlength", String.valueOf(v.durationSeconds)),
                            "GenreList", Json.map("Genre", Json.map("content", cat.genreName(v.genre))))),
                    "AccessFrag", accesses(base, v)));
        }
        return json(200, Json.map("pageNo", Math.min(pageNo, totalPages), "totalPages", totalPages, "results", results));
    }

    /** A video's access entries, as the similar videos and the search results give them: per delivery type and bandwidth. */
    static List<Object> accesses(String base, Catalogue.Video v) {
        List<Object> accesses = new ArrayList<Object>();
        for (int type : DELIVERY_TYPES)
            for (int bw : SgXml.BANDWIDTHS)
                accesses.add(Json.map("Access", Json.map(
                        "AccessType", Json.map("UnicastServiceDelivery",
                                Json.map("type", type, "AccessServerURL", base + (type == 128 ? v.mediaPath : ExoApi.manifestPath(v)))),
                        "PrivateExt", Json.map("Content", Json.map("length", SgXml.size(v, bw))),
                        "BandwidthRequirement", String.valueOf(bw))));
        return accesses;
    }

    // ---- views ------------------------------------------------------------------------------

    BackendServer.Response viewCount(BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        Map<String, Object> q = body(r);
        String clientKey = Json.string(q, "clientKey");
        WalletApi.Account account = WalletApi.of(server).account(clientKey);
        if (account == null) return json(200, Json.map("status", "FAILURE", "code", 401, "message", "unknown client key"));
        int cap = number(cat.setting("videoCap", "10"), 10);
        long cashback = number(cat.setting("viewCashback", "15"), 15);
        AtomicInteger done = accountViews.computeIfAbsent(clientKey, k -> new AtomicInteger());
        List<Object> messages = new ArrayList<Object>();
        Object list = q.get("conList");
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                if (!(o instanceof Map)) continue;
                @SuppressWarnings("unchecked") Map<String, Object> item = (Map<String, Object>) o;
                Catalogue.Video v = video(Json.string(item, "contentId"));
                String type = Json.string(item, "type");
                if (v == null || !"views".equalsIgnoreCase(type) || Json.string(item, "sig") == null) continue;
                if (!counted.add(v.contentId() + "|" + Json.string(item, "timestamp"))) continue;
                views.computeIfAbsent(v.contentId(), k -> new AtomicInteger()).incrementAndGet();
                if (done.incrementAndGet() >= cap && cap > 0) {
                    done.set(0);
                    synchronized (account) {
                        account.balance += cashback;
                        account.credited += cashback;
                    }
                    messages.add(Json.map("message", "You have earned Rs. " + cashback + " cashback for watching "
                            + cap + " videos."));
                }
            }
        }
        Map<String, Object> wallet = Json.map(
                "total_views", String.valueOf(cap),
                "views", String.valueOf(done.get()),
                "balance", String.valueOf(account.balance),
                "obmevelBalance", String.format(Locale.ROOT, "%.2f", (double) account.balance));
        return json(200, Json.map("status", "SUCCESS", "wallet", wallet, "messages", messages));
    }

    private static int number(String s, int fallback) {
        if (s == null) return fallback;
        try { return (int) Double.parseDouble(s.trim()); }
        catch (NumberFormatException e) { return fallback; }
    }
}
