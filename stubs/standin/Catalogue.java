// Part of the stand-in back end (see BackendServer). Reads catalogue.txt, whose line format is
// described at the top of that file.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalogue {
    /** Default on-disk location, relative to the working directory (the Maven basedir). */
    public static final String DEFAULT_PATH = "stubs/standin/catalogue.txt";
    /** The service type of live channels; their duration is the length of one programme slot. */
    public static final String LIVE = "1";

    public static final class Video {
        public String id, type, genre, name, description, previewPath, mediaPath;
        public int durationSeconds;
        public String rating;
        public String serviceId() { return "SER_" + id; }
        public String contentId() { return "CON_" + id; }
        public String scheduleId() { return "SCH_" + id; }
        public String previewId() { return "PRE_" + id; }
    }

    public static final class Pack {
        public String id, name, description, currency;
        public String price;
        public int periodDays;
        public List<String> types;
        public String dataId() { return "PD_" + id.replaceFirst("^PI_", ""); }
    }

    /** A recharge plan of one operator in one region (the wallet's prepaid packs). */
    public static final class Plan {
        public String operator, region, categoryId, categoryName, displayCategory, talktime, validity, description;
        public int amount;
    }

    /** An ad of the app's ad list; kind "Preroll ad" is a video ad. */
    public static final class Ad {
        public String id, kind, genre, name, mediaPath, previewPath, description;
        public int frequency;
        public String serviceId() { return "SER_AD_" + kind.replaceAll("\\W", "").toUpperCase(); }
    }

    public final Map<String, String> settings = new LinkedHashMap<String, String>();
    public final Map<String, String> types = new LinkedHashMap<String, String>();   // id -> name
    public final Map<String, String> genres = new LinkedHashMap<String, String>();  // id -> name
    public final List<Pack> packs = new ArrayList<Pack>();
    public final List<Video> videos = new ArrayList<Video>();
    public final List<Ad> ads = new ArrayList<Ad>();
    public final Map<String, String> operators = new LinkedHashMap<String, String>();   // alias -> name
    public final Map<String, String> regions = new LinkedHashMap<String, String>();     // alias -> name
    public final List<Plan> plans = new ArrayList<Plan>();
    public final Map<String, String> promos = new LinkedHashMap<String, String>();  // code -> pack id

    /** System property standin.catalogue, else the classpath resource, else DEFAULT_PATH. */
    public static Catalogue load() throws IOException {
        String override = System.getProperty("standin.catalogue");
        if (override != null) return load(new File(override));
        InputStream in = Catalogue.class.getResourceAsStream("catalogue.txt");
        if (in != null) {
            try { return parse(in); } finally { in.close(); }
        }
        return load(new File(DEFAULT_PATH));
    }

    public static Catalogue load(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try { return parse(in); } finally { in.close(); }
    }

    public static Catalogue parse(InputStream in) throws IOException {
        Catalogue c = new Catalogue();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        int no = 0;
        while ((line = r.readLine()) != null) {
            no++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.matches(".*[&<>].*"))
                throw new IOException("catalogue line " + no + ": '&', '<' and '>' are not allowed");
            String[] f = line.split("\\s*\\|\\s*", -1);
            try {
                c.add(f);
            } catch (RuntimeException e) {
                throw new IOException("catalogue line " + no + ": " + e, e);
            }
        }
        if (c.videos.isEmpty()) throw new IOException("catalogue has no videos");
        return c;
    }

    private void add(String[] f) {
        String kind = f[0];
        if (kind.equals("setting")) { need(f, 3); settings.put(f[1], f[2]); }
        else if (kind.equals("type")) { need(f, 3); types.put(f[1], f[2]); }
        else if (kind.equals("genre")) { need(f, 3); genres.put(f[1], f[2]); }
        else if (kind.equals("pack")) {
            need(f, 8);
            Pack p = new Pack();
            p.id = f[1]; p.name = f[2]; p.description = f[3];
            p.price = String.valueOf(Float.parseFloat(f[4]));   // the engine parses it as a float
            p.currency = f[5]; p.periodDays = Integer.parseInt(f[6]);
            p.types = Arrays.asList(f[7].split("\\s*,\\s*"));
            packs.add(p);
        } else if (kind.equals("video")) {
            need(f, 10);
            Video v = new Video();
            v.id = f[1]; v.type = f[2]; v.genre = f[3];
            v.durationSeconds = Integer.parseInt(f[4]);
            v.rating = f[5]; v.name = f[6]; v.previewPath = f[7]; v.mediaPath = f[8];
            v.description = f[9];
            if (!types.containsKey(v.type)) throw new IllegalArgumentException("unknown type " + v.type);
            if (!genres.containsKey(v.genre)) throw new IllegalArgumentException("unknown genre " + v.genre);
            if (v.type.equals(LIVE) && v.durationSeconds <= 0) throw new IllegalArgumentException("live slot must be > 0");
            videos.add(v);
        } else if (kind.equals("operator")) { need(f, 3); operators.put(f[1], f[2]); }
        else if (kind.equals("region")) { need(f, 3); regions.put(f[1], f[2]); }
        else if (kind.equals("plan")) {
            need(f, 10);
            Plan p = new Plan();
            p.operator = f[1]; p.region = f[2]; p.categoryId = f[3]; p.categoryName = f[4];
            p.displayCategory = f[5]; p.amount = Integer.parseInt(f[6]);   // the app parses it as an int
            p.talktime = f[7]; p.validity = f[8]; p.description = f[9];
            if (!operators.containsKey(p.operator)) throw new IllegalArgumentException("unknown operator " + p.operator);
            if (!regions.containsKey(p.region)) throw new IllegalArgumentException("unknown region " + p.region);
            plans.add(p);
        } else if (kind.equals("ad")) {
            need(f, 9);
            Ad a = new Ad();
            a.id = f[1]; a.kind = f[2]; a.genre = f[3];
            a.frequency = Integer.parseInt(f[4]);
            a.name = f[5]; a.mediaPath = f[6]; a.previewPath = f[7]; a.description = f[8];
            if (!genres.containsKey(a.genre)) throw new IllegalArgumentException("unknown genre " + a.genre);
            if (a.id.contains(".")) throw new IllegalArgumentException("ad id with a dot: " + a.id);
            ads.add(a);
        } else if (kind.equals("promo")) {
            need(f, 3);
            if (pack(f[2]) == null) throw new IllegalArgumentException("unknown pack " + f[2]);
            promos.put(f[1], f[2]);
        } else throw new IllegalArgumentException("unknown record kind " + kind);
    }

    private static void need(String[] f, int n) {
        if (f.length < n)
            throw new IllegalArgumentException("expected " + n + " fields, got " + f.length);
    }

    public String setting(String key, String fallback) {
        String v = settings.get(key);
        return v != null ? v : fallback;
    }

    public String genreName(String id) { return genres.get(id); }

    /** Videos of one pack, in catalogue order. */
    public List<Video> videosOf(Pack p) {
        List<Video> out = new ArrayList<Video>();
        for (Video v : videos) if (p.types.contains(v.type)) out.add(v);
        return out;
    }

    public Pack pack(String id) {
        for (Pack p : packs) if (p.id.equalsIgnoreCase(id)) return p;
        return null;
    }

    /** The video whose id or service id this is, or null. */
    public Video video(String id) {
        for (Video v : videos) if (v.id.equals(id) || v.serviceId().equals(id)) return v;
        return null;
    }

    /** What a live channel plays: the other videos of its genre, in catalogue order. */
    public List<Video> programmesOf(Video channel) {
        List<Video> out = new ArrayList<Video>();
        for (Video v : videos) if (!v.type.equals(LIVE) && v.genre.equals(channel.genre)) out.add(v);
        return out;
    }
}
