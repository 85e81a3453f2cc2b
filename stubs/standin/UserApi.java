// Part of the stand-in back end (see BackendServer). The app's user calls, answered
// from the state kept here (devices, push registrations, users and the
// OTPs sent to them):
//   POST /APTV_USER/api/user/v1/deviceRegistration    form aid, deviceModel, osVersion
//   POST /APTV3_NOTIFPUSH_MANGMT/RegistrationRequest   form resgistrationID, deviceID, aid,
//                                                      deviceType, reqType (1/2), accountID
//   POST /APTV_USER/api/user/v1/login                  form mobile_no
//   POST /APTV_USER/api/user/v1/register               form mobile_no, dob, name, email,
//                                                      gender, referral_code
//   POST /APTV_USER/api/user/v1/otp                    form mobile_no, otp, resend
// Login, register and OTP carry the headers clientKey (from the device registration), loginType
// and, on register, UserExistence (the code of the login lookup). The JSON answers go out with
// HTTP 200 (the app reads no other body); their
// "code" says the outcome. A user gets a referral code when the number is first verified; a
// referral code given at sign-up must be one of a verified user. An OTP is made per registration
// or login, kept until it is verified, printed on standard output (for a person trying the app)
// and readable with otpFor (for tests).
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UserApi {
    public static final String DEVICE_REGISTRATION = "/APTV_USER/api/user/v1/deviceRegistration";
    public static final String PUSH_REGISTRATION = "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
    public static final String LOGIN = "/APTV_USER/api/user/v1/login";
    public static final String REGISTER = "/APTV_USER/api/user/v1/register";
    public static final String OTP = "/APTV_USER/api/user/v1/otp";

    private static final Map<BackendServer, UserApi> APIS =
            Collections.synchronizedMap(new WeakHashMap<BackendServer, UserApi>());
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern NAME = Pattern.compile("[a-zA-Z ]+");

    /** A registered device. */
    public static final class Device {
        public final String aid, deviceId, clientKey;
        public volatile String model, osVersion;

        Device(String aid, String deviceId, String clientKey) {
            this.aid = aid;
            this.deviceId = deviceId;
            this.clientKey = clientKey;
        }
    }

    /** A user: verified once an OTP sent to the number came back. */
    public static final class User {
        public final String mobile;
        public volatile String name, dob, email, gender, referralCode, referredBy;
        /** The client key of the device the user last verified the number on. */
        public volatile String clientKey;

        User(String mobile) { this.mobile = mobile; }
    }

    /** An OTP sent and not yet verified, with the sign-up details it confirms (none on a login). */
    private static final class Pending {
        final String otp, clientKey;
        final User details;

        Pending(String otp, String clientKey, User details) {
            this.otp = otp;
            this.clientKey = clientKey;
            this.details = details;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();       // aid
    private final Map<String, Device> byClientKey = new ConcurrentHashMap<String, Device>();
    private final Set<String> blocked = ConcurrentHashMap.newKeySet();                          // aid
    private final Map<String, String> pushIds = new ConcurrentHashMap<String, String>();       // aid -> GCM id
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();             // verified, by number
    private final Map<String, Pending> pending = new ConcurrentHashMap<String, Pending>();      // by number

    private UserApi() { }

    static void register(BackendServer s) {
        UserApi api = new UserApi();
        APIS.put(s, api);
        s.route(DEVICE_REGISTRATION, api::deviceRegistration);
        s.route(PUSH_REGISTRATION, api::pushRegistration);
        s.route(LOGIN, api::login);
        s.route(REGISTER, api::register);
        s.route(OTP, api::otp);
    }

    /** The user state of a server (for other routes and for tests). */
    public static UserApi of(BackendServer s) { return APIS.get(s); }

    /** The OTP waiting for this number, or null. */
    public String otpFor(String mobile) {
        Pending p = pending.get(mobile);
        return p == null ? null : p.otp;
    }

    /** The verified user of this number, or null. */
    public User user(String mobile) { return users.get(mobile); }

    /** The device registered under this ANDROID_ID (aid), or null. */
    public Device device(String aid) { return devices.get(aid); }

    /** The device a client key was given to, or null. */
    public Device deviceByClientKey(String clientKey) { return clientKey == null ? null : byClientKey.get(clientKey); }

    /** The push registration id kept for this aid, or null. */
    public String pushRegistration(String aid) { return pushIds.get(aid); }

    /** From now on device registration of this aid is refused. */
    public void blockDevice(String aid) { blocked.add(aid); }

    // ---- device registration ----------------------------------------------------------------

    BackendServer.Response deviceRegistration(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Map<String, String> f = form(r);
        String aid = f.get("aid");
        if (empty(aid) || aid.equals("null")) return answer("400", "The device id (aid) is missing.", null);
        if (blocked.contains(aid)) return answer("403", "This device cannot be registered.", null);
        boolean known = devices.containsKey(aid);
        Device d = devices.computeIfAbsent(aid, a -> {
            Device n = new Device(a, UUID.nameUUIDFromBytes(("device:" + a).getBytes(StandardCharsets.UTF_8)).toString(),
                    hex(16));
            byClientKey.put(n.clientKey, n);
            return n;
        });
        d.model = f.get("deviceModel");
        d.osVersion = f.get("osVersion");
        return answer(known ? "200" : "201", known ? "Device already registered." : "Device registered.",
                Json.map("deviceId", d.deviceId, "clientKey", d.clientKey));
    }

    // ---- push registration (plain text answers, compared whole by the app) ------------------

    BackendServer.Response pushRegistration(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Map<String, String> f = form(r);
        String aid = first(f.get("aid"), f.get("accountID"));
        String regId = f.get("resgistrationID");
        String type = f.get("reqType");
        if (empty(aid)) return plain("AID MISSING");
        if ("1".equals(type)) {
            if (empty(regId)) return plain("REGISTRATION ID MISSING");
            String old = pushIds.put(aid, regId);
            return plain(regId.equals(old) ? "USER ALREADY REGISTERED" : "REGISTRATION IS SUCCESSFUL");
        }
        if ("2".equals(type))
            return plain(pushIds.remove(aid) != null ? "UNREGISTRATION SUCCESSFUL" : "USER ALREADY DERIGISTERED");
        return plain("INVALID REQUEST TYPE");
    }

    // ---- login lookup -----------------------------------------------------------------------

    BackendServer.Response login(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        if (deviceByClientKey(r.header("clientKey")) == null) return unknownDevice();
        String mobile = mobile(form(r).get("mobile_no"));
        if (mobile == null) return answer(202, "Please enter a valid 10-digit mobile number.", null, null);
        User u = users.get(mobile);
        if (u == null) return answer(404, "This number is not registered yet. Please register.", null, null);
        return answer(200, "Welcome back, " + u.name + "!", Json.map("profile", profile(u)), null);
    }

    // ---- registration / login ---------------------------------------------------------------

    BackendServer.Response register(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        String clientKey = r.header("clientKey");
        if (deviceByClientKey(clientKey) == null) return unknownDevice();
        Map<String, String> f = form(r);
        String mobile = mobile(f.get("mobile_no"));
        if (mobile == null) return answer(202, "Please enter a valid 10-digit mobile number.", null, null);
        User known = users.get(mobile);
        if ("200".equals(r.header("UserExistence"))) {
            if (known == null) return answer(202, "This number is not registered yet. Please register.", null, null);
            // Already verified on this device: logged in at once; elsewhere the number is checked.
            if (clientKey.equals(known.clientKey))
                return answer(200, "Welcome back, " + known.name + "!", null, Json.map("otpEntry", "auto"));
            return sendOtp(mobile, clientKey, null);
        }
        if (known != null) return answer(202, "This number is already registered. Please log in.", null, null);
        User details = new User(mobile);
        details.name = trim(f.get("name"));
        details.dob = trim(f.get("dob"));
        details.email = trim(f.get("email"));
        details.gender = trim(f.get("gender"));
        String referral = trim(f.get("referral_code"));
        if (empty(details.name) || !NAME.matcher(details.name).matches())
            return answer(202, "Please enter your name (letters and spaces only).", null, null);
        if (!validDob(details.dob)) return answer(202, "Please enter a valid date of birth (dd/MM/yyyy).", null, null);
        if (!"M".equals(details.gender) && !"F".equals(details.gender))
            return answer(202, "Please select your gender.", null, null);
        if (!empty(details.email) && !EMAIL.matcher(details.email).matches())
            return answer(202, "Please enter a valid e-mail address.", null, null);
        if (!empty(referral)) {
            User referrer = byReferralCode(referral);
            if (referrer == null) return answer(202, "The referral code " + referral + " is not valid.", null, null);
            details.referredBy = referrer.mobile;
        }
        return sendOtp(mobile, clientKey, details);
    }

    private BackendServer.Response sendOtp(String mobile, String clientKey, User details) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        pending.put(mobile, new Pending(otp, clientKey, details));
        System.out.println("stand-in: OTP for " + mobile + " is " + otp);
        return answer(216, "An OTP has been sent to " + mobile + ".", null, null);
    }

    // ---- OTP --------------------------------------------------------------------------------

    BackendServer.Response otp(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        String clientKey = r.header("clientKey");
        if (deviceByClientKey(clientKey) == null) return unknownDevice();
        Map<String, String> f = form(r);
        String mobile = mobile(f.get("mobile_no"));
        Pending p = mobile == null ? null : pending.get(mobile);
        if (p == null || !p.clientKey.equals(clientKey))
            return answer(203, "No OTP is waiting for this number. Please register again.", null, null);
        if ("true".equalsIgnoreCase(f.get("resend"))) {
            System.out.println("stand-in: OTP for " + mobile + " is " + p.otp + " (sent again)");
            return answer(200, "The OTP has been sent again to " + mobile + ".", null, null);
        }
        String otp = trim(f.get("otp"));
        if (empty(otp)) return answer(202, "Please enter the OTP.", null, null);
        if (!otp.equals(p.otp)) return answer(202, "The OTP is not correct. Please try again.", null, null);
        pending.remove(mobile, p);
        User u = p.details != null ? p.details : users.get(mobile);
        if (u == null) return answer(203, "No OTP is waiting for this number. Please register again.", null, null);
        synchronized (this) {
            if (u.referralCode == null) u.referralCode = newReferralCode();
            u.clientKey = clientKey;
            users.put(mobile, u);
        }
        return answer(201, "Welcome, " + u.name + "! Your number is verified.", Json.map("profile", profile(u)), null);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static Map<String, Object> profile(User u) {
        return Json.map("firstName", u.name, "dob", u.dob, "mobile_no", u.mobile, "referral_code", u.referralCode,
                "gender", u.gender, "email", u.email == null ? "" : u.email);
    }

    private User byReferralCode(String code) {
        for (User u : users.values())
            if (code.equalsIgnoreCase(u.referralCode)) return u;
        return null;
    }

    private String newReferralCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder("OBM");
            for (int i = 0; i < 5; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
            if (byReferralCode(b.toString()) == null) return b.toString();
        }
    }

    /** A date dd/MM/yyyy, not in the future and at most 120 years back. */
    private static boolean validDob(String dob) {
        if (empty(dob)) return false;
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        f.setLenient(false);
        try {
            Date d = f.parse(dob);
            Calendar oldest = Calendar.getInstance();
            oldest.add(Calendar.YEAR, -120);
            return !d.after(new Date()) && d.after(oldest.getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    /** The last 10 digits of a number given as 10 digits, 0 + 10 or 91 + 10; else null. */
    private static String mobile(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.matches("\\d{10}")) return s;
        if (s.matches("0\\d{10}|91\\d{10}")) return s.substring(s.length() - 10);
        return null;
    }

    private static BackendServer.Response unknownDevice() {
        return answer(202, "This device is not registered. Please restart the app.", null, null);
    }

    private static BackendServer.Response answer(String code, String message, Map<String, Object> result) {
        Map<String, Object> o = Json.map("code", code, "message", message);
        if (result != null) o.put("result", result);
        return json(o);
    }

    private static BackendServer.Response answer(int code, String message, Map<String, Object> result,
                                                 Map<String, Object> loginConfig) {
        Map<String, Object> o = Json.map("code", code, "message", message);
        if (result != null) o.put("result", result);
        if (loginConfig != null) o.put("loginConfig", loginConfig);
        return json(o);
    }

    private static BackendServer.Response json(Map<String, Object> o) {
        return new BackendServer.Response(200, "application/json; charset=UTF-8",
                Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static BackendServer.Response plain(String text) {
        return new BackendServer.Response(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([\\w.:-]+)");

    /**
     * The fields of an application/x-www-form-urlencoded body. The app's Apache form entities are
     * ISO-8859-1 unless the content type names another charset.
     */
    static Map<String, String> form(BackendServer.Request r) {
        Charset cs = StandardCharsets.ISO_8859_1;
        String type = r.header("Content-Type");
        if (type != null) {
            Matcher m = CHARSET.matcher(type);
            if (m.find()) {
                try { cs = Charset.forName(m.group(1)); } catch (RuntimeException ignored) { }
            }
        }
        Map<String, String> f = new LinkedHashMap<String, String>();
        for (String pair : r.bodyText(StandardCharsets.ISO_8859_1).split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), cs.name());
                String v = e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), cs.name());
                if (!f.containsKey(k)) f.put(k, v);
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                // a malformed pair is skipped
            }
        }
        return f;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String first(String a, String b) { return !empty(a) ? a : b; }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String trim(String s) { return s == null ? null : s.trim(); }
}
