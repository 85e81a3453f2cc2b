// Stand-in for the app's back-end server (the service-guide sync server and, later, the app's
// JSON API), which cannot be had here. It answers the engine's requests (engine notes §2.5: R1,
// R3, R4, R16) with data computed from catalogue.txt, the request and the little state it keeps
// (a phone number per device id, notification feedback), and serves generated placeholder
// preview pictures and media files (see Placeholders). Binds to 127.0.0.1 only.
//
// The HTTP/1.1 handling is written over a plain ServerSocket instead of com.sun.net.httpserver,
// because that server rewrites response-header names ("nop" -> "Nop", "pageNo" -> "Pageno"),
// and the engine looks response headers up by exact name in a HashMap (AptvDMImpl.fetchVOD reads
// "nop" and "pageNo"; the app reads "timestamp", "videosLeft", ... from R1). One request per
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
        int images = cat.videos.size() + cat.types.size() + cat.packs.size(), i = 0;
        for (Catalogue.Video v : cat.videos) {
            routes.put(v.previewPath, image(i++, images));
            routes.put(v.mediaPath, media(v.mediaPath));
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

    /** Feedback received on R16, by notification id (attributes i, u, ig, do). */
    public Map<String, Map<String, String>> feedback() { return Collections.unmodifiableMap(feedback); }

    /** The phone number handed to a device id (aid header) on R1, or null. */
    public String numberFor(String aid) { return numbers.get(aid); }

    public static long ntpNow() { return System.currentTimeMillis() / 1000L + NTP_OFFSET; }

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

    /** R1 (newTimeStampRequest): the whole guide plus the account, and the config headers. */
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
            for (int bw : SgXml.BANDWIDTHS) c.add(4, x.access(v, bw, Placeholders.MEDIA_SIZE));
        w = 0;
        for (Catalogue.Pack p : cat.packs) {
            c.add(5, x.purchaseItem(p, ++w));
            c.add(6, x.purchaseData(p));
        }
        c.add(20, x.recommendation());
        c.add(23, SgXml.account(msisdn));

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

    /** R3 (movieMissingPurchaseItems): the named purchase items and their purchase data. */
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

    /** R4 (fetchVOD): contents of a service type and/or genre, PAGE_SIZE per page, pages from 1. */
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
            for (int bw : SgXml.BANDWIDTHS) c.add(4, x.access(v, bw, Placeholders.MEDIA_SIZE));
            c.add(8, x.preview(v.previewId(), v.previewPath));
        }
        // The engine reads hasMore = !nop.equalsIgnoreCase("1"), so "1" marks the last page.
        return gz(c).header("pageNo", String.valueOf(page)).header("nop", page >= pages ? "1" : "0");
    }

    private static final Pattern N_TAG = Pattern.compile("<n\\b([^>]*)>");
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*\"([^\"]*)\"");

    /** R16 (feedBackRequest): {@code <notifications><n i u ig do/>...</notifications>}. */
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

    private Route media(final String path) {
        return r -> {
            if (!is(r, "GET", "HEAD")) return Response.text(405, "GET only\n");
            byte[] b = files.get(path);
            if (b == null) files.put(path, b = Placeholders.media(path.substring(path.lastIndexOf('/') + 1)));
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
