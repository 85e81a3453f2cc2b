// Part of the stand-in back end (see BackendServer). What only the ExoPlayer detail screen
// (VideoDetailExoActivity) asks for when it downloads a video:
//   GET  /media/<video>.mpd   the DASH manifest of each catalogue video, built from the catalogue:
//                             one video and one audio file, both Widevine-protected
//   GET  /media/<video>_video.mp4, /media/<video>_audio.mp4   those two files (trackPath; the
//                             server serves them as it serves the videos' media)
//   POST /proxy               the Widevine licence server the screen names (setting
//                             drm_licence_url); a stand-in for a licence server, so it refuses
//                             every licence (403) and only remembers what was asked
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ExoApi {
    /** System id of Widevine, the DRM the screen's downloads use. */
    static final String WIDEVINE_UUID = "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";

    private static final Map<BackendServer, ExoApi> APIS =
            Collections.synchronizedMap(new WeakHashMap<BackendServer, ExoApi>());

    /** The cid parameter of every licence request refused, in order (null when absent). */
    private final List<String> refused = Collections.synchronizedList(new ArrayList<String>());

    private ExoApi() {}

    static void register(BackendServer s) {
        ExoApi api = new ExoApi();
        APIS.put(s, api);
        for (Catalogue.Video v : s.catalogue().videos) s.route(manifestPath(v), api.manifest(v));
        s.route("/proxy", api::licence);
    }

    /** The state of the server's ExoPlayer routes (for tests). */
    public static ExoApi of(BackendServer s) { return APIS.get(s); }

    /** The cid of each licence request refused so far. */
    public List<String> refusedLicences() {
        synchronized (refused) { return new ArrayList<String>(refused); }
    }

    /** The manifest sits beside the video's media file: "/media/v01.3gp" gives "/media/v01.mpd". */
    static String manifestPath(Catalogue.Video v) {
        String p = v.mediaPath;
        int dot = p.lastIndexOf('.');
        return (dot > p.lastIndexOf('/') ? p.substring(0, dot) : p) + ".mpd";
    }

    /** A file the manifest names ("video" or "audio"), beside it: "/media/v01_video.mp4". */
    static String trackPath(Catalogue.Video v, String track) {
        String m = manifestPath(v);
        return m.substring(0, m.lastIndexOf('/') + 1) + trackName(v, track);
    }

    private static String trackName(Catalogue.Video v, String track) { return v.id + "_" + track + ".mp4"; }

    private BackendServer.Route manifest(final Catalogue.Video v) {
        return r -> {
            if (!r.method.equals("GET") && !r.method.equals("HEAD"))
                return BackendServer.Response.text(405, "GET only\n");
            return new BackendServer.Response(200, "application/dash+xml",
                    mpd(v).getBytes(StandardCharsets.UTF_8));
        };
    }

    /**
     * Static presentation of the video's length; the file names are relative, so they resolve
     * beside the manifest (MDP.getVideoURL / getAudioURL, and a downloaded copy on the device).
     */
    static String mpd(Catalogue.Video v) {
        String duration = "PT" + v.durationSeconds + "S";
        byte[] kid = keyId(v);
        String protection = "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\""
                + " cenc:default_KID=\"" + uuid(kid) + "\"/>"
                + "<ContentProtection schemeIdUri=\"urn:uuid:" + WIDEVINE_UUID + "\"><cenc:pssh>"
                + Base64.getEncoder().encodeToString(pssh(kid, v.contentId())) + "</cenc:pssh></ContentProtection>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\" minBufferTime=\"PT2S\""
                + " mediaPresentationDuration=\"" + duration + "\">\n"
                + "<Period id=\"0\" duration=\"" + duration + "\">\n"
                + "<AdaptationSet id=\"0\" mimeType=\"video/mp4\" contentType=\"video\">" + protection
                + "<Representation id=\"video\" bandwidth=\"600000\" codecs=\"avc1.42c01e\" width=\"320\" height=\"240\">"
                + "<BaseURL>" + trackName(v, "video") + "</BaseURL></Representation></AdaptationSet>\n"
                + "<AdaptationSet id=\"1\" mimeType=\"audio/mp4\" contentType=\"audio\" lang=\"en\">" + protection
                + "<Representation id=\"audio\" bandwidth=\"64000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"44100\">"
                + "<AudioChannelConfiguration schemeIdUri=\"urn:mpeg:dash:23003:3:audio_channel_configuration:2011\" value=\"2\"/>"
                + "<BaseURL>" + trackName(v, "audio") + "</BaseURL></Representation></AdaptationSet>\n"
                + "</Period>\n</MPD>\n";
    }

    /** The licence server refuses: no key is ever handed out. */
    BackendServer.Response licence(BackendServer.Request r) {
        refused.add(r.param("cid"));
        return BackendServer.Response.text(403, "licence refused\n");
    }

    /** 16 bytes of the MD5 of the content id, so each video has its own key id. */
    private static byte[] keyId(Catalogue.Video v) {
        try {
            return MessageDigest.getInstance("MD5").digest(v.contentId().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String uuid(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) s.append('-');
            s.append(String.format("%02x", b[i] & 0xff));
        }
        return s.toString();
    }

    /**
     * A version 0 "pssh" box for Widevine whose data is the Widevine header: key id (field 2) and
     * content id (field 4).
     */
    static byte[] pssh(byte[] kid, String contentId) {
        byte[] cid = contentId.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(0x12);
        data.write(kid.length);
        data.write(kid, 0, kid.length);
        data.write(0x22);
        data.write(cid.length);
        data.write(cid, 0, cid.length);
        byte[] d = data.toByteArray();
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        int32(box, 32 + d.length);
        box.write('p'); box.write('s'); box.write('s'); box.write('h');
        int32(box, 0);   // version 0, no flags
        String hex = WIDEVINE_UUID.replace("-", "");
        for (int i = 0; i < 32; i += 2) box.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        int32(box, d.length);
        box.write(d, 0, d.length);
        return box.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        for (int i = 3; i >= 0; i--) out.write(v >>> (8 * i));
    }
}
