// Part of the stand-in back end (see BackendServer). The app's JSON calls of the start-up sync and
// of search, answered from the catalogue and the state kept here:
//   POST /ContentInfo/storeDetails                  view/like/rating reports, kept per content
//   POST /APTV_SEARCH/getContentInfo.action         the ad list (catalogue "ad" records)
//   POST /APTV_SEARCH/getMisConFragmentsJSON.action the details of the ads named in "cids"
//   POST /APTV_SEARCH/getFragmentsInJSON.action     search over the catalogue's videos, paged
// It also serves the ads' files (generated pictures and the clip, see Placeholders).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ContentApi {
    /** The ad service type the app asks for (serType). */
    static final String AD_SERVICE_TYPE = "50";
    static final int DEFAULT_PAGE_LIMIT = 10;

    private static final Map<BackendServer, ContentApi> APIS =
            Collections.synchronizedMap(new WeakHashMap<BackendServer, ContentApi>());

    private final Catalogue cat;
    private final long validFrom, validTo;   // NTP seconds, like the guide's
    /** contentId -> report type (any case) -> {number of reports, sum of the numeric values}. */
    private final Map<String, Map<String, double[]>> reports = new ConcurrentHashMap<String, Map<String, double[]>>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    private ContentApi(Catalogue cat) {
        this.cat = cat;
        long now = BackendServer.ntpNow();
        this.validFrom = now - 86400L;
        this.validTo = now + 365L * 86400L;
    }

    static void register(BackendServer s) {
        ContentApi api = new ContentApi(s.catalogue());
        APIS.put(s, api);
        s.route("/ContentInfo/storeDetails", api::storeDetails);
        s.route("/APTV_SEARCH/getContentInfo.action", api::adList);
        s.route("/APTV_SEARCH/getMisConFragmentsJSON.action", api::missingAds);
        s.route("/APTV_SEARCH/getFragmentsInJSON.action", api::search);
        int n = api.cat.ads.size() * 2, i = 0;
        for (Catalogue.Ad a : api.cat.ads) {
            s.route(a.previewPath, api.file(a.previewPath, i++, n));
            if (!a.mediaPath.equals(a.previewPath)) s.route(a.mediaPath, api.file(a.mediaPath, i++, n));
        }
    }

    /** The state of the server's content calls (for other routes and for tests). */
    public static ContentApi of(BackendServer s) { return APIS.get(s); }

    /** How many reports of this type (e.g. "views", "Likes"; any case) a content got. */
    int count(String contentId, String type) {
        double[] r = stat(contentId, type);
        return r == null ? 0 : (int) r[0];
    }

    /** The sum of the numeric values of those reports (e.g. of the ratings). */
    double sum(String contentId, String type) {
        double[] r = stat(contentId, type);
        return r == null ? 0 : r[1];
    }

    private double[] stat(String contentId, String type) {
        Map<String, double[]> m = reports.get(contentId);
        return m == null ? null : m.get(type);
    }

    private static BackendServer.Response json(int status, Object body) {
        return new BackendServer.Response(status, "application/json; charset=UTF-8",
                Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> body(BackendServer.Request r) {
        return Json.object(r.bodyText(StandardCharsets.UTF_8));
    }

    // ---- storeDetails reports ---------------------------------------------------------------

    /** {"conList":[{contentId, timestamp, contentName, value, type[, userName]}], "aid"}. */
    BackendServer.Response storeDetails(BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        Object list = body(r).get("conList");
        if (!(list instanceof List)) return json(400, Json.map("code", 400, "message", "conList missing"));
        int stored = 0;
        for (Object o : (List<?>) list) {
            if (!(o instanceof Map)) continue;
            @SuppressWarnings("unchecked") Map<String, Object> item = (Map<String, Object>) o;
            String id = Json.string(item, "contentId"), type = Json.string(item, "type");
            if (id == null || type == null) continue;
            double value;
            try { value = Double.parseDouble(Json.string(item, "value")); }
            catch (RuntimeException e) { value = 0; }
            report(id, type, value);
            stored++;
        }
        return json(200, Json.map("code", 200, "message", "Stored " + stored + " detail(s)"));
    }

    /** Keeps one report of a content, as from any viewer's app (tests stand for other viewers). */
    public void report(String contentId, String type, double value) {
        Map<String, double[]> byType = reports.computeIfAbsent(contentId,
                k -> Collections.synchronizedMap(new TreeMap<String, double[]>(String.CASE_INSENSITIVE_ORDER)));
        synchronized (byType) {
            double[] s = byType.computeIfAbsent(type, k -> new double[2]);
            s[0]++;
            s[1] += value;
        }
    }

    // ---- ad list / ad details ---------------------------------------------------------------

    /** {"aid","serType":"50","timestamp"}: the ads, one result per ad kind (Utils.parseAdsContent). */
    BackendServer.Response adList(BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        String serType = Json.string(body(r), "serType");
        List<Object> results = new ArrayList<Object>();
        if (serType == null || serType.equals(AD_SERVICE_TYPE)) {
            Map<String, List<Object>> byKind = new java.util.LinkedHashMap<String, List<Object>>();
            Map<String, Catalogue.Ad> firstOfKind = new java.util.LinkedHashMap<String, Catalogue.Ad>();
            int weight = 0;
            for (Catalogue.Ad a : cat.ads) {
                weight++;
                firstOfKind.putIfAbsent(a.kind, a);
                Map<String, Object> content = adContent(a, weight);
                content.put("GenreList", Json.map("Genre", Json.map("content", cat.genreName(a.genre))));
                byKind.computeIfAbsent(a.kind, k -> new ArrayList<Object>()).add(Json.map(
                        "AccessFrag", Collections.singletonList(adAccess(r, a, false)),
                        "ContentFrag", Json.map("Content", content),
                        "PreviewFrag", preview(r.baseUrl() + a.previewPath)));
            }
            for (Map.Entry<String, List<Object>> e : byKind.entrySet()) {
                Catalogue.Ad a = firstOfKind.get(e.getKey());
                results.add(Json.map(
                        "serviceFrag", Json.map("Service", Json.map("id", a.serviceId(), "Name", a.kind)),
                        "contentList", e.getValue()));
            }
        }
        return json(200, Json.map("results", results));
    }

    /** {"cids":"ad01,ad02"}: the named ads, flat (Utils.saveAdsResponse); unknown ids are left out. */
    BackendServer.Response missingAds(BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        String cids = Json.string(body(r), "cids");
        List<Object> results = new ArrayList<Object>();
        if (cids != null) {
            for (String id : cids.split(",")) {
                int weight = 0;
                for (Catalogue.Ad a : cat.ads) {
                    weight++;
                    if (!a.id.equalsIgnoreCase(id.trim())) continue;
                    Map<String, Object> content = adContent(a, weight);
                    content.put("Genre", Json.map("content", cat.genreName(a.genre)));
                    results.add(Json.map(
                            "AccessFrag", Collections.singletonList(adAccess(r, a, true)),
                            "PreviewFrag", preview(r.baseUrl() + a.previewPath),
                            "ContentFrag", Json.map("Content", content)));
                    break;
                }
            }
        }
        return json(200, Json.map("results", results));
    }

    private Map<String, Object> adContent(Catalogue.Ad a, int weight) {
        return Json.map("id", a.id, "Name", a.name, "Description", a.description,
                "validFrom", String.valueOf(validFrom), "validTo", String.valueOf(validTo),
                "PrivateExt", Json.map("AdFrequency", a.frequency),
                "ServiceReference", Json.map("weight", weight, "idRef", a.serviceId()));
    }

    private static Map<String, Object> adAccess(BackendServer.Request r, Catalogue.Ad a, boolean withAdType) {
        Map<String, Object> access = Json.map(
                "AccessType", Json.map("UnicastServiceDelivery",
                        Json.map("type", Integer.parseInt(SgXml.ACCESS_TYPE), "AccessServerURL", r.baseUrl() + a.mediaPath)),
                "BandwidthRequirement", "200");
        if (withAdType) access.put("PrivateExt", Json.map("Ad", Json.map("type", a.kind)));
        return Json.map("Access", access);
    }

    private static Map<String, Object> preview(String url) {
        return Json.map("PreviewData", Json.map("Picture", Json.map("PictureURI", url)));
    }

    // ---- search -----------------------------------------------------------------------------

    /**
     * {"searchKey","offsetValue","pageLimit","dateTime"}: the videos whose name, description,
     * genre or service type contains the key (any case), pageLimit of them from offsetValue;
     * nextOffset is the offset of the next page, "" on the last one. Each result has the links
     * of the content details (DetailApi.accesses).
     */
    BackendServer.Response search(BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        Map<String, Object> q = body(r);
        String key = Json.string(q, "searchKey");
        key = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        int offset = number(Json.string(q, "offsetValue"), 0);
        int limit = number(Json.string(q, "pageLimit"), DEFAULT_PAGE_LIMIT);
        if (limit <= 0) limit = DEFAULT_PAGE_LIMIT;

        List<Catalogue.Video> found = new ArrayList<Catalogue.Video>();
        for (Catalogue.Video v : cat.videos) {
            String text = (v.name + "\n" + v.description + "\n" + cat.genreName(v.genre) + "\n" + cat.types.get(v.type))
                    .toLowerCase(Locale.ROOT);
            if (text.contains(key)) found.add(v);
        }
        List<Object> results = new ArrayList<Object>();
        String base = r.baseUrl();
        for (int i = Math.max(0, offset); i < Math.min(found.size(), offset + limit); i++) {
            Catalogue.Video v = found.get(i);
            results.add(Json.map(
                    "ContentFrag", Json.map("Content", Json.map(
                            "id", v.contentId(), "Name", v.name, "Length", String.valueOf(v.durationSeconds),
                            "Description", v.description,
                            "validFrom", String.valueOf(validFrom), "validTo", String.valueOf(validTo),
                            "PrivateExt", Json.map("Rating", v.rating),
                            "GenreList", Json.map("Genre", Json.map("content", cat.genreName(v.genre))))),
                    "ServiceFrag", Json.map("Service", Json.map(
                            "id", v.serviceId(), "Name", v.name,
                            "ServiceType", Json.map("serviceTypeName", cat.types.get(v.type), "content", v.type))),
                    "PreviewFrag", preview(base + v.previewPath),
                    "AccessFrag", DetailApi.accesses(base, v)));
        }
        String next = offset + limit < found.size() ? String.valueOf(offset + limit) : "";
        return json(200, Json.map("results", results, "nextOffset", next));
    }

    private static int number(String s, int fallback) {
        if (s == null) return fallback;
        try { return (int) Double.parseDouble(s.trim()); }
        catch (NumberFormatException e) { return fallback; }
    }

    private BackendServer.Route file(final String path, final int index, final int count) {
        return r -> {
            if (!r.method.equals("GET") && !r.method.equals("HEAD"))
                return BackendServer.Response.text(405, "GET only\n");
            byte[] b = files.get(path);
            if (b == null) files.put(path, b = path.endsWith(".png") ? Placeholders.png(index, count) : Placeholders.clip());
            return new BackendServer.Response(200, path.endsWith(".png") ? "image/png" : "video/3gpp", b);
        };
    }
}
