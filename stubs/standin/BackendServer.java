// Stand-in for the app's back-end server (the service-guide sync server and, later, the app's
// JSON API), which cannot be had here. It answers the engine's requests
// with data computed from catalogue.txt, the request and the little state it keeps (a phone number
// per device id, notification feedback, recordings per user, subscriptions per number), and serves
// generated placeholder preview pictures, and a real clip as media (see Placeholders). Binds to 127.0.0.1 only.
//
// The subscription routes stand for a billing service: a number holds a pack only after a test
// has called grantSubscription (its payment); until then a subscribe or promotion request is
// refused as unpaid, with the status the engine treats as a refusal (REFUSED).
//
// The HTTP/1.1 handling is written over a plain ServerSocket instead of com.sun.net.httpserver,
// because that server rewrites response-header names ("nop" -> "Nop", "pageNo" -> "Pageno"),
// and the engine looks response headers up by exact name in a HashMap (AptvDMImpl.fetchVOD reads
// "nop" and "pageNo"; the app reads "timestamp", "videosLeft", ... from the sync reply). One request per
// connection ("Connection: close"); request bodies by Content-Length or chunked.
//
// Tests: BackendServer s = new BackendServer(0).start(); ... "http://127.0.0.1:" + s.port() ...;
// s.stop(). Run by hand: java -cp <classes> standin.BackendServer [port]  (default 8080).
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    /** Seconds from 1900-01-01 (NTP epoch) to 1970-01-01. The engine's times are NTP seconds. */
    public static final long NTP_OFFSET = 2208988800L;
    static final int PAGE_SIZE = 4;
    /** Pictures in the detail screen's thumbnail strip of a video. */
    static final int THUMBNAILS = 10;
    /** ServiceResponse status for an unpaid request: the engine drops the purchase data on it. */
    public static final int REFUSED = 151;
    /** UnsubscribeResponse status when the number holds no such pack (the engine clears it too). */
    static final int NOT_HELD = 131;
    /** Provisioning request types and the routes that serve them. */
    private static final String[][] URL_TYPES = {{"SGDUpdate", "/sgdu/update"}, {"Contents", "/sgdu/contents"},
            {"MovPitemData", "/sgdu/pitems"}, {"MovGenres", "/sgdu/moviegenres"}, {"Movies", "/sgdu/movies"},
            {"MovNewArrivals", "/sgdu/movies"}, {"MostPopular", "/sgdu/mostpopular"}, {"EPG", "/sgdu/epg"},
            {"WEEKLYEPG", "/sgdu/weeklyepg"}, {"NowPlaying", "/sgdu/nowplaying"}, {"Subscriptions", "/sgdu/subscribe"},
            {"UnSubscriptions", "/sgdu/unsubscribe"}, {"AccountEnquiry", "/sgdu/account"}};

    /** One programme slot of a live channel, in epoch seconds. */
    static final class Slot {
        final Catalogue.Video channel, programme;
        final long start, end;
        Slot(Catalogue.Video channel, Catalogue.Video programme, long start, long end) {
            this.channel = channel; this.programme = programme; this.start = start; this.end = end;
        }
        String contentId() { return "CON_" + channel.id + "_" + start; }
    }

    /** An HTTP request as the routes see it. Header names are matched case-insensitively. */
    public static final class Request {
        public final String method, path, rawQuery;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;
        final int localPort;

        Request(String method, String target, byte[] body, int localPort) {
            this.method = method;
            int q = target.indexOf('?');
            this.path = percentDecode(q < 0 ? target : target.substring(0, q));
            this.rawQuery = q < 0 ? "" : target.substring(q + 1);
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int e = pair.indexOf('=');
                String k = percentDecode(e < 0 ? pair : pair.substring(0, e));
                if (!query.containsKey(k)) query.put(k, e < 0 ? "" : percentDecode(pair.substring(e + 1)));
            }
            this.body = body;
            this.localPort = localPort;
        }

        public String header(String name) { return headers.get(name); }

        /** Query parameter; null when absent, empty, or the literal "null" the engine sends for null. */
        public String param(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        public String bodyText(Charset cs) { return new String(body, cs); }

        /** "http://" + the Host the client used, so links work through adb reverse or 10.0.2.2. */
        public String baseUrl() {
            String host = header("Host");
            return "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + localPort);
        }
    }

    /** Status, headers (names sent exactly as given) and body. */
    public static final class Response {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body == null ? new byte[0] : body;
            if (contentType != null) headers.put("Content-Type", contentType);
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) { headers.put(name, value); return this; }
    }

    /** One entry of the route table. */
    public interface Route { Response handle(Request request) throws Exception; }

    private final int requestedPort;
    private final Catalogue cat;
    private final long validFrom, validTo;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, String> numbers = new ConcurrentHashMap<String, String>();
    private final Map<String, Map<String, String>> feedback = new ConcurrentHashMap<String, Map<String, String>>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, List<Slot>> recordings = new ConcurrentHashMap<String, List<Slot>>();
    private final Map<String, Map<String, long[]>> holdings = new ConcurrentHashMap<String, Map<String, long[]>>();
    private final AtomicLong numberSeq = new AtomicLong();
    private volatile ServerSocket socket;
    private volatile ExecutorService workers;
    private Thread acceptor;
    volatile boolean verbose;

    public BackendServer(int port) { this(port, loadCatalogue()); }

    public BackendServer(int port, Catalogue catalogue) {
        this.requestedPort = port;
        this.cat = catalogue;
        long now = ntpNow();
        this.validFrom = now - 86400L;            // valid since yesterday
        this.validTo = now + 365L * 86400L;       // for a year
        Integer.parseInt(cat.setting("videosLeft", "0"));   // the app parses these two as ints
        Integer.parseInt(cat.setting("daysLeft", "0"));
        routes.put("/sgdu/update", this::update);
        routes.put("/sgdu/pitems", this::pitems);
        routes.put("/sgdu/contents", this::contents);
        routes.put("/APTV3_NOTIFPUSH_MANGMT/FeedBack", this::feedBack);
        NotifyApi.register(this);
        routes.put("/sgdu/provisioning", this::provisioning);
        routes.put("/sgdu/moviegenres", this::movieGenres);
        routes.put("/sgdu/genreorder", this::genreOrder);
        routes.put("/sgdu/movies", this::movies);
        routes.put("/sgdu/mostpopular", this::movies);
        routes.put("/sgdu/moviedetails", this::movies);
        routes.put("/sgdu/mymovies", this::movies);
        routes.put("/sgdu/onecontent", this::oneContent);
        routes.put("/sgdu/epg", this::epg);
        routes.put("/sgdu/weeklyepg", this::epg);
        routes.put("/sgdu/nowplaying", this::nowPlaying);
        routes.put("/sgdu/newepg", this::nowPlaying);
        routes.put("/sgdu/record", this::record);
        routes.put("/sgdu/deleterecord", this::record);
        routes.put("/sgdu/recordings", this::record);
        routes.put("/sgdu/subscribe", this::subscribe);
        routes.put("/sgdu/promo", this::subscribe);
        routes.put("/sgdu/unsubscribe", this::unsubscribe);
        routes.put("/sgdu/account", this::account);
        int images = cat.videos.size() * (1 + THUMBNAILS) + cat.types.size() + cat.packs.size(), i = 0;
        for (Catalogue.Video v : cat.videos) {
            routes.put(v.previewPath, image(i++, images));
            for (int n = 1; n <= THUMBNAILS; n++) routes.put(thumbnailPath(v, n), image(i++, images));
            routes.put(v.mediaPath, media(v.mediaPath));
            for (String track : new String[] {"video", "audio"}) routes.put(ExoApi.trackPath(v, track), media(ExoApi.trackPath(v, track)));
        }
        for (String t : cat.types.keySet()) routes.put(typeImagePath(t), image(i++, images));
        for (Catalogue.Pack p : cat.packs) routes.put(SgXml.packImagePath(p), image(i++, images));
        ContentApi.register(this);
        DetailApi.register(this);
        ExoApi.register(this);
        UserApi.register(this);
        WalletApi.register(this);
    }

    private static Catalogue loadCatalogue() {
        try {
            return Catalogue.load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds or replaces a route (exact path match). */
    public BackendServer route(String path, Route route) { routes.put(path, route); return this; }

    public Catalogue catalogue() { return cat; }

    /** Feedback received on the feedback request, by notification id (attributes i, u, ig, do). */
    public Map<String, Map<String, String>> feedback() { return Collections.unmodifiableMap(feedback); }

    /** The phone number handed to a device id (aid header) on the sync request, or null. */
    public String numberFor(String aid) { return numbers.get(aid); }

    public static long ntpNow() { return System.currentTimeMillis() / 1000L + NTP_OFFSET; }

    /**
     * The billing side: msisdn has paid for the pack, which it then holds for the pack's period
     * from now. Nothing else makes a subscription.
     */
    public void grantSubscription(String msisdn, String purchaseItemId) {
        Catalogue.Pack p = cat.pack(purchaseItemId);
        if (p == null) throw new IllegalArgumentException("no pack " + purchaseItemId);
        long now = ntpNow();
        holdings.computeIfAbsent(msisdn, k -> new ConcurrentHashMap<String, long[]>())
                .put(p.id, new long[] {now, now + p.periodDays * 86400L});
    }

    /** The packs msisdn holds, with their windows (NTP seconds). */
    Map<Catalogue.Pack, long[]> held(String msisdn) {
        Map<Catalogue.Pack, long[]> out = new LinkedHashMap<Catalogue.Pack, long[]>();
        Map<String, long[]> h = msisdn == null ? null : holdings.get(msisdn);
        if (h != null) for (Catalogue.Pack p : cat.packs) if (h.containsKey(p.id)) out.put(p, h.get(p.id));
        return out;
    }

    public synchronized BackendServer start() {
        if (socket != null) return this;
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 50);
            socket = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-worker");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket s = socket;
        final ExecutorService w = workers;
        acceptor = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    final Socket c = s.accept();
                    w.execute(() -> serve(c));
                } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                    if (!s.isClosed() && verbose) e.printStackTrace();
                }
            }
        }, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int port() {
        ServerSocket s = socket;
        if (s == null) throw new IllegalStateException("not started");
        return s.getLocalPort();
    }

    public synchronized void stop() {
        if (socket == null) return;
        try { socket.close(); } catch (IOException ignored) { }
        workers.shutdownNow();
        try {
            acceptor.join(5000);
            workers.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        socket = null;
    }

    public static void main(String[] a) throws Exception {
        BackendServer s = new BackendServer(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        s.verbose = true;
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in back end on http://127.0.0.1:" + s.port() + "/");
        s.acceptor.join();
    }

    // ---- HTTP/1.1 ---------------------------------------------------------------------------

    private void serve(Socket c) {
        try (Socket sock = c) {
            sock.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] parts = line.split(" ");
            if (parts.length != 3) { write(out, "GET", Response.text(400, "bad request line\n")); return; }
            String target = parts[1].replaceFirst("^https?://[^/]*", "");
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            Request req = new Request(parts[0], target, readBody(in, headers), sock.getLocalPort());
            req.headers.putAll(headers);
            Response resp = dispatch(req);
            if (verbose) System.out.println(req.method + " " + parts[1] + " -> " + resp.status);
            write(out, req.method, resp);
        } catch (IOException | RuntimeException e) {   // malformed request or dropped connection
            if (verbose) System.out.println("connection error: " + e);
        }
    }

    Response dispatch(Request req) {
        Route r = routes.get(req.path);
        if (r == null) return Response.text(404, "no route for " + req.path + "\n");
        try {
            return r.handle(req);
        } catch (Exception e) {
            return Response.text(500, e.toString() + "\n");
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(h.get("Transfer-Encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                copy(in, body, size);
                readLine(in);
            }
            while (!readLine(in).isEmpty()) { }   // trailers
        } else if (h.containsKey("Content-Length")) {
            copy(in, body, Integer.parseInt(h.get("Content-Length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(n, buf.length));
            if (r < 0) throw new IOException("body cut short");
            to.write(buf, 0, r);
            n -= r;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) return s.length() == 0 ? null : s.toString();
            if (s.length() > 65536) throw new IOException("line too long");
            if (b != '\r') s.append((char) b);
        }
        return s.toString();
    }

    private static void write(OutputStream out, String method, Response r) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
        for (Map.Entry<String, String> e : r.headers.entrySet())
            h.append(e.getKey()).append(": ").append(e.getValue().replaceAll("[\r\n]", " ")).append("\r\n");
        h.append("Content-Length: ").append(r.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) out.write(r.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 500: return "Internal Server Error";
            default: return "Status";
        }
    }

    /** %XX decoding only; "+" stays "+" (the engine escapes nothing but spaces, as %20). */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;   // a malformed escape is kept as sent
        }
    }

    // ---- engine protocol routes -------------------------------------------------------------

    private static Response gz(FragmentContainer c) {
        return new Response(200, "application/octet-stream", c.toGzip());
    }

    private static boolean is(Request r, String... methods) {
        for (String m : methods) if (m.equals(r.method)) return true;
        return false;
    }

    static String typeImagePath(String type) { return "/images/type-" + type + ".png"; }

    /** The sync request (newTimeStampRequest): the whole guide (services, their contents and schedules) plus the account, and the config headers. */
    Response update(Request r) {
        if (!is(r, "POST")) return Response.text(405, "POST only\n");
        String body = r.bodyText(StandardCharsets.ISO_8859_1);
        String aid = first(r.header("aid"), r.param("IMEI"), tag(body, "aid"), "unknown");
        String given = r.header("msisdn");
        String msisdn;
        if (given != null && given.matches("\\d{5,15}")) numbers.put(aid, msisdn = given);
        else msisdn = numbers.computeIfAbsent(aid, k -> String.valueOf(9000000000L + numberSeq.incrementAndGet()));

        String base = r.baseUrl();
        SgXml x = new SgXml(cat, base, validFrom, validTo);
        FragmentContainer c = new FragmentContainer();
        c.add(26, SgXml.config());
        c.add(25, x.capabilities());
        int w = 0;
        for (Catalogue.Video v : cat.videos) c.add(1, x.service(v, ++w));
        for (String t : cat.types.keySet()) c.add(8, x.preview(SgXml.typePreviewId(t), typeImagePath(t)));
        for (Catalogue.Video v : cat.videos) c.add(8, x.preview(v.previewId(), v.previewPath));
        for (Catalogue.Video v : cat.videos)
            for (int bw : SgXml.BANDWIDTHS) c.add(4, x.access(v, bw));
        for (Catalogue.Video v : cat.videos) c.add(2, x.content(v)).add(3, x.schedule(v));
        w = 0;
        for (Catalogue.Pack p : cat.packs) {
            c.add(5, x.purchaseItem(p, ++w));
            c.add(6, x.purchaseData(p));
        }
        c.add(20, x.recommendation());
        c.add(23, SgXml.account(msisdn, held(msisdn)));

        Response resp = gz(c);
        Map<String, String> h = new LinkedHashMap<String, String>();
        h.put("timestamp", String.valueOf(ntpNow()));
        h.put("adDuration", "0");
        h.put("adFlag", "0");
        h.put("padDuration", "0");
        h.put("lang", "en");
        h.put("mandatory", "N");
        h.put("prkey", "standin-sign-key");
        h.put("region", "0");
        h.put("isHttpSupport", "1");
        h.put("isAllowedMsisdn", "true");
        h.put("notAllowedMsisdnMsg", "This number cannot use the service.");
        h.put("videosLeft", "0");
        h.put("daysLeft", "0");
        h.put("pnw", "no");
        h.put("videoCap", "0");
        h.put("url", base + "/");
        h.put("promoSubsciption", "Disabled");
        h.put("version", "1.0");
        h.put("upgradeText", "A newer version of the app is available.");
        for (String k : h.keySet()) resp.header(k, k.equals("timestamp") || k.equals("url") ? h.get(k) : cat.setting(k, h.get(k)));
        return resp;
    }

    /** movieMissingPurchaseItems: the named purchase items and their purchase data. */
    Response pitems(Request r) {
        if (!is(r, "GET", "HEAD")) return Response.text(405, "GET only\n");
        String ids = r.param("pitemId");
        if (ids == null) return Response.text(400, "pitemId missing\n");
        SgXml x = new SgXml(cat, r.baseUrl(), validFrom, validTo);
        FragmentContainer c = new FragmentContainer();
        int w = 0;
        for (Catalogue.Pack p : cat.packs) {
            w++;
            for (String id : ids.split(",")) {
                if (!id.trim().equalsIgnoreCase(p.id)) continue;
                c.add(5, x.purchaseItem(p, w));
                c.add(6, x.purchaseData(p));
                break;
            }
        }
        return gz(c);
    }

    /** fetchVOD: contents of a service type and/or genre, PAGE_SIZE per page, pages from 1. */
    Response contents(Request r) {
        if (!is(r, "GET", "HEAD")) return Response.text(405, "GET only\n");
        String type = r.param("serviceType"), genre = first(r.param("genreId"), r.param("mgenre"));
        List<Catalogue.Video> all = new java.util.ArrayList<Catalogue.Video>();
        for (Catalogue.Video v : cat.videos) {
            if (type != null && !type.equals(v.type)) continue;
            if (genre != null && !genre.equalsIgnoreCase(v.genre) && !genre.equalsIgnoreCase(cat.genreName(v.genre))) continue;
            all.add(v);
        }
        int page;
        try { page = Math.max(1, Integer.parseInt(first(r.param("pageNo"), "1"))); }
        catch (NumberFormatException e) { page = 1; }
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        SgXml x = new SgXml(cat, r.baseUrl(), validFrom, validTo);
        FragmentContainer c = new FragmentContainer();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            Catalogue.Video v = all.get(i);
            c.add(2, x.content(v));
            c.add(3, x.schedule(v));
            for (int bw : SgXml.BANDWIDTHS) c.add(4, x.access(v, bw));
            c.add(8, x.preview(v.previewId(), v.previewPath));
        }
        // The engine reads hasMore = !nop.equalsIgnoreCase("1"), so "1" marks the last page.
        return gz(c).header("pageNo", String.valueOf(page)).header("nop", page >= pages ? "1" : "0");
    }

    /** provisioningRequest: the server's own URL table, for the types the engine knows. */
    Response provisioning(Request r) {
        if (!is(r, "POST")) return Response.text(405, "POST only\n");
        if (!r.bodyText(StandardCharsets.ISO_8859_1).contains("<provisonserver_request>"))
            return Response.text(400, "no <provisonserver_request>\n");
        StringBuilder s = new StringBuilder("<Provisioning><Urls sgId=\"").append(SgXml.esc(cat.setting("sgid", "SG_STANDIN")))
                .append("\" operatorName=\"").append(SgXml.esc(cat.setting("operator", "Stand-in"))).append("\">");
        for (String[] u : URL_TYPES)
            if (routes.containsKey(u[1])) s.append("<Url type=\"").append(u[0]).append("\" urlref=\"").append(r.baseUrl()).append(u[1]).append("\"/>");
        return xml(s.append("</Urls></Provisioning>").toString());
    }

    /** movieGenre: the catalogue's genres as main genres, weighted in catalogue order. */
    Response movieGenres(Request r) {
        StringBuilder s = new StringBuilder("<MovieGenres><Genres type=\"main\">");
        int w = 0;
        for (Map.Entry<String, String> g : cat.genres.entrySet()) {
            int n = 0;
            for (Catalogue.Video v : cat.videos) if (v.genre.equals(g.getKey()) && !v.type.equals(Catalogue.LIVE)) n++;
            s.append("<Genre name=\"").append(SgXml.esc(g.getValue())).append("\" description=\"").append(n)
                    .append(" videos\" weight=\"").append(++w).append("\"/>");
        }
        return xml(s.append("</Genres></MovieGenres>").toString());
    }

    /** fetchGenreOrder: the genres in catalogue order. */
    Response genreOrder(Request r) {
        StringBuilder s = new StringBuilder("<GenreOrder>");
        for (Map.Entry<String, String> g : cat.genres.entrySet())
            s.append("<Genre id=\"").append(SgXml.esc(g.getKey())).append("\" name=\"").append(SgXml.esc(g.getValue())).append("\"/>");
        return xml(s.append("</GenreOrder>").toString());
    }

    /**
     * Movie lists over the catalogue's videos (live channels aside), PAGE_SIZE per page from pageIndex 1,
     * with headers pageIndex and totalPages. moviedetails: the movieId video with its accesses and
     * pack; mymovies: the videos of the packs the caller (msisdn header) holds, or movieId among
     * them. Searches filter by movieName (part of the name), category/mgenre (genre), language
     * (the catalogue's language, or a genre: new arrivals and all-movies send the genre there),
     * stype and subscribedMovies=true; the catalogue has no artists or parental ratings, so a
     * search on either finds nothing. searchOption 1 (most popular) sorts by rating, 2 (new
     * arrivals) newest first; otherwise sortOption 1 sorts by name, 2 by rating.
     */
    Response movies(Request r) {
        if (!is(r, "GET", "HEAD")) return Response.text(405, "GET only\n");
        boolean details = r.path.endsWith("details"), mine = r.path.endsWith("mymovies");
        String id = r.param("movieId"), name = r.param("movieName"), genre = first(r.param("category"), r.param("mgenre"));
        String lang = r.param("language"), type = r.param("stype"), option = first(r.param("searchOption"), "0");
        Map<Catalogue.Pack, long[]> packs = held(r.header("msisdn"));
        Catalogue.Video one = cat.video(id);
        if (details && (one == null || one.type.equals(Catalogue.LIVE))) return Response.text(404, "no movie " + id + "\n");
        List<Catalogue.Video> all = new ArrayList<Catalogue.Video>();
        for (Catalogue.Video v : cat.videos) {
            if (v.type.equals(Catalogue.LIVE) || (details || mine) && id != null && one != v) continue;
            if ((mine || "true".equalsIgnoreCase(r.param("subscribedMovies"))) && !holds(packs, v)) continue;
            if (type != null && !type.equals(v.type) || genre != null && !isGenre(v, genre)) continue;
            if (name != null && !v.name.toLowerCase().contains(name.toLowerCase())) continue;
            if (lang != null && !lang.equalsIgnoreCase(cat.setting("language", "English")) && !isGenre(v, lang)) continue;
            if (r.param("artists") == null && r.param("parentalRating") == null) all.add(v);
        }
        if (option.equals("2")) Collections.reverse(all);
        String sort = option.equals("1") ? "2" : option.equals("2") ? null : r.param("sortOption");
        if ("1".equals(sort)) all.sort(Comparator.comparing((Catalogue.Video v) -> v.name));
        if ("2".equals(sort)) all.sort(Comparator.comparing((Catalogue.Video v) -> -Double.parseDouble(v.rating)));
        int page;
        try { page = Math.max(1, Integer.parseInt(first(r.param("pageIndex"), "1"))); }
        catch (NumberFormatException e) { page = 1; }
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        SgXml x = new SgXml(cat, r.baseUrl(), validFrom, validTo);
        FragmentContainer c = new FragmentContainer();
        for (Catalogue.Video v : all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE))) {
            c.add(1, x.service(v, cat.videos.indexOf(v) + 1));
            c.add(8, x.preview(v.previewId(), v.previewPath));
            if (!details) continue;
            for (int bw : SgXml.BANDWIDTHS) c.add(4, x.access(v, bw));
            Catalogue.Pack p = x.packFor(v);
            if (p != null) c.add(5, x.purchaseItem(p, cat.packs.indexOf(p) + 1)).add(6, x.purchaseData(p));
        }
        return gz(c).header("pageIndex", String.valueOf(page)).header("totalPages", String.valueOf(pages));
    }

    private boolean isGenre(Catalogue.Video v, String genre) {
        return genre.equalsIgnoreCase(v.genre) || genre.equalsIgnoreCase(cat.genreName(v.genre));
    }

    private static boolean holds(Map<Catalogue.Pack, long[]> packs, Catalogue.Video v) {
        for (Catalogue.Pack p : packs.keySet()) if (p.types.contains(v.type)) return true;
        return false;
    }

    /** fetchOneContentPerService: per service of serviceType (or all), its content; a live one's is on air. */
    Response oneContent(Request r) {
        String type = r.param("serviceType");
        SgXml x = new SgXml(cat, r.baseUrl(), validFrom, validTo);
        FragmentContainer c = new FragmentContainer();
        for (Catalogue.Video v : cat.videos) {
            if (type != null && !type.equals(v.type)) continue;
            if (!v.type.equals(Catalogue.LIVE)) c.add(2, x.content(v)).add(8, x.preview(v.previewId(), v.previewPath));
            for (Slot s : slots(v, System.currentTimeMillis() / 1000L, 1))
                c.add(2, x.programme(s)).add(8, x.preview(s.programme.previewId(), s.programme.previewPath));
        }
        return gz(c).header("pageIndex", "1").header("totalPages", "1");
    }

    /** Local time as the EPG and the recording requests write it. */
    static String clock(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(epochSeconds * 1000L));
    }

    /** Reads clock() and the engine's unpadded "2024-1-5 9:7:3"; -1 if neither. */
    static long clock(String text) {
        try { return new SimpleDateFormat("yyyy-M-d H:m:s").parse(text.trim()).getTime() / 1000L; }
        catch (ParseException | RuntimeException e) { return -1; }
    }

    /** count slots of a live channel from the one on air at epoch second from (none for other services). */
    List<Slot> slots(Catalogue.Video channel, long from, int count) {
        List<Slot> out = new ArrayList<Slot>();
        List<Catalogue.Video> progs = cat.programmesOf(channel);
        if (!channel.type.equals(Catalogue.LIVE) || progs.isEmpty()) return out;
        long slot = channel.durationSeconds, off = TimeZone.getDefault().getOffset(from * 1000L) / 1000L;
        for (long n = Math.floorDiv(from + off, slot); out.size() < count; n++)
            out.add(new Slot(channel, progs.get((int) Math.floorMod(n, (long) progs.size())), n * slot - off, (n + 1) * slot - off));
        return out;
    }

    /** fetchEPG (daily POST and weekly GET): the live channel's slots from local midnight for days (1-7). */
    Response epg(Request r) {
        Catalogue.Video ch = cat.video(first(r.param("serviceId"), ""));
        if (ch == null || !ch.type.equals(Catalogue.LIVE)) return Response.text(404, "no schedule for " + r.param("serviceId") + "\n");
        int days;
        try { days = Math.min(7, Math.max(1, Integer.parseInt(first(r.param("days"), "1")))); }
        catch (NumberFormatException e) { days = 1; }
        long now = System.currentTimeMillis() / 1000L, off = TimeZone.getDefault().getOffset(now * 1000L) / 1000L;
        SgXml x = new SgXml(cat, r.baseUrl(), validFrom, validTo);
        FragmentContainer c = new FragmentContainer();
        for (Slot s : slots(ch, Math.floorDiv(now + off, 86400L) * 86400L - off, (int) (days * 86400L / ch.durationSeconds)))
            c.add(2, x.programme(s)).add(3, x.programmeSchedule(s));
        return gz(c);
    }

    /** The now-playing request, as form body or as query: per live channel, progCount (default 1) programmes from datetime (default now). */
    Response nowPlaying(Request r) {
        Map<String, String> p = new LinkedHashMap<String, String>(r.query);
        for (String pair : r.bodyText(StandardCharsets.UTF_8).split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) try { p.put(URLDecoder.decode(pair.substring(0, e), "UTF-8"), URLDecoder.decode(pair.substring(e + 1), "UTF-8")); }
            catch (java.io.UnsupportedEncodingException | IllegalArgumentException ignored) { }
        }
        long at = p.get("datetime") == null ? -1 : clock(p.get("datetime"));
        int count;
        try { count = Math.max(1, Integer.parseInt(first(p.get("progCount"), "1"))); }
        catch (NumberFormatException e) { count = 1; }
        SgXml x = new SgXml(cat, r.baseUrl(), validFrom, validTo);
        FragmentContainer c = new FragmentContainer();
        for (Catalogue.Video v : cat.videos)
            for (Slot s : slots(v, at < 0 ? System.currentTimeMillis() / 1000L : at, count)) c.add(2, x.programme(s));
        return gz(c);
    }

    /**
     * Recordings, kept per userId: record (a programme of a live channel, by channelName, programName
     * and the startTime of its slot), deleterecord (by channel and programme, and startTime with
     * "_" for spaces when given) and recordings (the list).
     */
    Response record(Request r) {
        if (!is(r, "GET", "HEAD")) return Response.text(405, "GET only\n");
        String user = r.param("userId"), ch = r.param("channelName"), prog = r.param("programName"), start = r.param("startTime");
        if (user == null) return Response.text(400, "userId missing\n");
        List<Slot> mine = recordings.computeIfAbsent(user, k -> new CopyOnWriteArrayList<Slot>());
        SgXml x = new SgXml(cat, r.baseUrl(), validFrom, validTo);
        long now = System.currentTimeMillis() / 1000L, at = start == null ? -1 : clock(start.replace('_', ' '));
        if (r.path.endsWith("recordings")) return xml(x.recordings(mine, now, null, null));
        List<Slot> hit = new ArrayList<Slot>();
        if (r.path.endsWith("deleterecord")) {
            for (Slot s : mine)
                if (s.channel.name.equalsIgnoreCase(ch) && s.programme.name.equalsIgnoreCase(prog) && (start == null || s.start == at)) hit.add(s);
            mine.removeAll(hit);
            return xml(x.recordings(hit, now, hit.isEmpty() ? "failure" : "success", hit.isEmpty() ? "No such recording" : "Deleted"));
        }
        for (Catalogue.Video v : cat.videos)
            if (v.name.equalsIgnoreCase(ch) && at >= 0)
                for (Slot s : slots(v, at, 1)) if (s.start == at && s.programme.name.equalsIgnoreCase(prog)) hit.add(s);
        if (hit.isEmpty()) return xml(x.recordings(hit, now, "failure", "No such programme"));
        for (Slot s : mine) if (s.contentId().equals(hit.get(0).contentId())) mine.remove(s);
        mine.add(hit.get(0));
        return xml(x.recordings(hit, now, "success", "Recording scheduled"));
    }

    private static final Pattern PI_REF = Pattern.compile("<PurchaseItem\\b[^>]*globalIDRef=\"([^\"]*)\"");

    /** The number a subscription request is for: its UserID, else the msisdn header. */
    private static String user(Request r, String body) {
        Matcher m = Pattern.compile("<UserID\\b[^>]*>([^<]*)</UserID>").matcher(body);
        return m.find() ? m.group(1).trim() : r.header("msisdn");
    }

    /** subscribe (by PurchaseItem) and promo (by promoCode): 0 if the number holds the pack, else REFUSED (also for an unknown pack or code). */
    Response subscribe(Request r) {
        boolean promo = r.path.endsWith("promo");
        if (!is(r, promo ? "GET" : "POST")) return Response.text(405, (promo ? "GET" : "POST") + " only\n");
        String body = r.bodyText(StandardCharsets.ISO_8859_1);
        Matcher m = PI_REF.matcher(body);
        Catalogue.Pack p = promo ? cat.pack(first(cat.promos.get(first(r.param("promoCode"), "")), "")) : m.find() ? cat.pack(m.group(1)) : null;
        long[] w = p == null ? null : held(promo ? r.param("userId") : user(r, body)).get(p);
        return xml(SgXml.serviceResponse(w == null ? REFUSED : 0, p, w));
    }

    /** unsubscribe: the number gives the pack up; NOT_HELD if it held none. */
    Response unsubscribe(Request r) {
        if (!is(r, "POST")) return Response.text(405, "POST only\n");
        String body = r.bodyText(StandardCharsets.ISO_8859_1), number = user(r, body);
        Matcher m = PI_REF.matcher(body);
        if (!m.find()) return Response.text(400, "no PurchaseItem\n");
        Map<String, long[]> h = number == null ? null : holdings.get(number);
        Catalogue.Pack p = cat.pack(m.group(1));
        boolean had = h != null && p != null && h.remove(p.id) != null;
        return xml("<UnsubscribeResponse globalStatusCode=\"" + (had ? 0 : NOT_HELD) + "\"><PurchaseItem globalIDRef=\""
                + SgXml.esc(m.group(1)) + "\"/></UnsubscribeResponse>");
    }

    /** The account inquiry: 4, the packs held, or 132, which of the purchaseDataIDs asked for are held. */
    Response account(Request r) {
        if (!is(r, "POST")) return Response.text(405, "POST only\n");
        String body = r.bodyText(StandardCharsets.ISO_8859_1), number = user(r, body);
        Map<Catalogue.Pack, long[]> packs = held(number);
        if (!body.contains("<AccountInquiry>132<"))
            return xml(SgXml.account(number, packs)).header("promoSubsciption", cat.setting("promoSubsciption", "Disabled"));
        StringBuilder s = new StringBuilder("<AccountResponse globalStatusCode=\"0\"><UserID>").append(SgXml.esc(number)).append("</UserID>");
        for (Matcher m = Pattern.compile("<purchaseDataID id=\"([^\"]*)\"").matcher(body); m.find(); )
            for (Catalogue.Pack p : packs.keySet()) if (p.dataId().equals(m.group(1))) s.append(m.group(0)).append("/>");
        return xml(s.append("</AccountResponse>").toString());
    }

    private static Response xml(String text) {
        return new Response(200, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static final Pattern N_TAG = Pattern.compile("<n\\b([^>]*)>");
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*\"([^\"]*)\"");

    /** feedBackRequest: {@code <notifications><n i u ig do/>...</notifications>}. */
    Response feedBack(Request r) {
        if (!is(r, "POST")) return Response.text(405, "POST only\n");
        // The engine sends the text as ISO-8859-2 under a UTF-8 declaration; ids are ASCII, so
        // the body is read byte for byte rather than through an XML parser that would reject it.
        String body = r.bodyText(StandardCharsets.ISO_8859_1);
        if (!body.contains("<notifications")) return Response.text(400, "no <notifications>\n");
        int n = 0;
        for (Matcher m = N_TAG.matcher(body); m.find(); ) {
            Map<String, String> attrs = new LinkedHashMap<String, String>();
            for (Matcher a = ATTR.matcher(m.group(1)); a.find(); ) attrs.put(a.group(1), unescape(a.group(2)));
            if (attrs.get("i") == null) continue;
            feedback.put(attrs.get("i"), Collections.unmodifiableMap(attrs));
            n++;
        }
        if (verbose) System.out.println("feedback for " + n + " notification(s)");
        return new Response(200, null, null);
    }

    private Route image(final int index, final int count) {
        return r -> {
            if (!is(r, "GET", "HEAD")) return Response.text(405, "GET only\n");
            byte[] png = files.get(r.path);
            if (png == null) files.put(r.path, png = Placeholders.png(index, count));
            return new Response(200, "image/png", png);
        };
    }

    /** The detail screens' n-th thumbnail of a video: n in place of the character before the picture's extension. */
    static String thumbnailPath(Catalogue.Video v, int n) {
        int dot = v.previewPath.lastIndexOf('.');
        return v.previewPath.substring(0, dot - 1) + n + v.previewPath.substring(dot);
    }

    private Route media(final String path) {
        return r -> {
            if (!is(r, "GET", "HEAD")) return Response.text(405, "GET only\n");
            byte[] b = files.get(path);
            if (b == null) files.put(path, b = Placeholders.clip());
            return new Response(200, path.endsWith(".mp4") ? "video/mp4" : "video/3gpp", b);
        };
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
