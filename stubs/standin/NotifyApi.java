// Part of the stand-in back end (see BackendServer): the routes the app's background work calls.
//   GET  /AppCampaign/StoreRecord.action               install campaign record (GCampaignReceiver)
//   POST /APTV_SEARCH/contentDownloadedInfo.action     download acknowledgement (DownloadReceiver's
//        ad ack, DataLoader adDownloadAck / downloadAck): {"conList":[{"sType","cid"}...],"aid"}
//        -> {"code":200,"SUCCESS":"cid1,cid2"}: the ids of the request.
//   POST /ContentInfo/ContentDetails                   the full detail of a content (FetchContentDetail):
//        {"contentId","msisdn","aid"} -> the catalogue video's fields (data.ContentDetailResponse),
//        404 for an unknown id; the id may be the content id (CON_v01) or the video's (v01)
// The state kept: the campaign records by device.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NotifyApi {
    private static final Map<BackendServer, NotifyApi> STATES = Collections.synchronizedMap(new java.util.WeakHashMap<BackendServer, NotifyApi>());

    /** Campaign records (all query parameters, in order) by device id (imei). */
    final Map<String, List<Map<String, String>>> campaigns = new ConcurrentHashMap<String, List<Map<String, String>>>();

    private NotifyApi() {
    }

    static void register(BackendServer s) {
        final NotifyApi api = new NotifyApi();
        STATES.put(s, api);
        s.route("/AppCampaign/StoreRecord.action", api::storeRecord);
        s.route("/APTV_SEARCH/contentDownloadedInfo.action", api::downloadedInfo);
        s.route("/ContentInfo/ContentDetails", r -> contentDetails(s, r));
    }

    /** The state of a server's routes (for tests). */
    public static NotifyApi of(BackendServer s) {
        return STATES.get(s);
    }

    /** Campaign records received for a device id, oldest first (empty when none). */
    public List<Map<String, String>> campaignsOf(String imei) {
        List<Map<String, String>> l = campaigns.get(imei);
        return l == null ? Collections.<Map<String, String>>emptyList() : Collections.unmodifiableList(l);
    }

    /** E: OP=1, imsi, imei, mcc, mnc, the referrer's own pairs, m. Answers the records kept for the device. */
    BackendServer.Response storeRecord(BackendServer.Request r) {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) return BackendServer.Response.text(405, "GET only\n");
        String imei = r.param("imei");
        if (imei == null) return BackendServer.Response.text(400, "imei missing\n");
        if (!"1".equals(r.param("OP"))) return BackendServer.Response.text(400, "unknown OP\n");
        Map<String, String> record = new LinkedHashMap<String, String>(r.query);
        List<Map<String, String>> list = campaigns.computeIfAbsent(imei, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        list.add(Collections.unmodifiableMap(record));
        return BackendServer.Response.text(200, "RECORD STORED " + list.size() + "\n");
    }

    /** A: SUCCESS lists the ids of the entries of conList that have a cid. */
    BackendServer.Response downloadedInfo(BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        Map<String, Object> body = Json.object(r.bodyText(StandardCharsets.UTF_8));
        Object list = body.get("conList");
        if (!(list instanceof List)) return json(400, Json.map("code", 400, "message", "conList missing"));
        List<String> ids = new ArrayList<String>();
        for (Object o : (List<?>) list) {
            if (!(o instanceof Map)) continue;
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) o;
            String cid = Json.string(item, "cid");
            if (cid == null || cid.trim().isEmpty()) continue;
            if (!ids.contains(cid.trim())) ids.add(cid.trim());
        }
        return json(200, Json.map("code", 200, "SUCCESS", String.join(",", ids)));
    }

    /** B: the video named by contentId, as ContentDetailResponse reads it. */
    static BackendServer.Response contentDetails(BackendServer s, BackendServer.Request r) {
        if (!r.method.equals("POST")) return json(405, Json.map("code", 405, "message", "POST only"));
        String id = Json.string(Json.object(r.bodyText(StandardCharsets.UTF_8)), "contentId");
        Catalogue cat = s.catalogue();
        Catalogue.Video v = id == null ? null : cat.video(id.replaceFirst("^CON_", ""));
        if (v == null) return json(404, Json.map("code", 404, "message", "No such content"));
        String genre = cat.genreName(v.genre), length = String.valueOf(v.durationSeconds);
        return json(200, Json.map("contentId", v.contentId(), "contentName", v.name, "contentDescription", v.description,
                "contentGenre", genre, "contentDuration", length, "contentLength", length, "contentRating", v.rating,
                "contentMeta", cat.types.get(v.type) + ", " + genre, "serviceId", v.serviceId(), "serviceName", v.name,
                "serviceTypeId", Long.parseLong(v.type), "serviceTypeName", cat.types.get(v.type),
                "previewURL", r.baseUrl() + v.previewPath));
    }

    private static BackendServer.Response json(int status, Map<String, Object> body) {
        return new BackendServer.Response(status, "application/json; charset=UTF-8",
                Json.write(body).getBytes(StandardCharsets.UTF_8));
    }
}
