// Part of the stand-in back end (see BackendServer). The app's wallet and account calls, each a
// form POST with the client key, each answered with HTTP 200 and a JSON body
// whose "code" says how it went (the paths are under /APTV_USER/api/user/v1/):
//   walletDetails    clientKey
//   rechargePlans    clientKey, operator(Alias), region(Alias)
//   redeemRecharge   clientKey, mobile_no, rechargeType, amount, operator(Alias),
//                    region(Alias), categoryName, displayCategory, otp
//   balance          clientKey
//   referral         clientKey, mobile_no
//   emailChange      clientKey, email, accountId
//   socialLink       clientKey, socialId, email; header loginType
// Accounts are kept per client key, for the keys UserApi has handed out (any other key answers
// 401); the calls about the user's number (recharge, referral code, e-mail) also need the number
// to be UserApi's verified user holding that key, else they answer 401 too. An account starts
// with the catalogue's walletBalance, and the catalogue's first operator and region until a
// recharge changes them; plans come from the catalogue. A recharge sent without an OTP answers
// 216 and keeps an OTP for the number (printed, and readable with otpFor, as the SMS would be);
// the same recharge sent again with that OTP lowers the balance.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class WalletApi {

    /** The account of one client key. Amounts are whole rupees. */
    public static final class Account {
        public final String clientKey;
        /** Spendable balance, and all the app has credited. */
        public volatile long balance, credited;
        /** Aliases of the operator and region of the last recharge. */
        public volatile String operator, region;
        public final List<String> recharges = Collections.synchronizedList(new ArrayList<String>());
        public final Map<String, String> social = new ConcurrentHashMap<String, String>();   // loginType -> id

        Account(String clientKey) {
            this.clientKey = clientKey;
        }
    }

    private static final Map<BackendServer, WalletApi> APIS = Collections.synchronizedMap(new WeakHashMap<BackendServer, WalletApi>());
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final BackendServer server;
    private final Catalogue cat;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();   // by client key
    private final Map<String, String[]> otps = new ConcurrentHashMap<String, String[]>();    // number -> {otp, recharge}

    private WalletApi(BackendServer server) {
        this.server = server;
        this.cat = server.catalogue();
    }

    static void register(BackendServer s) {
        WalletApi api = of(s);
        s.route("/APTV_USER/api/user/v1/walletDetails", api::walletDetails);
        s.route("/APTV_USER/api/user/v1/rechargePlans", api::packs);
        s.route("/APTV_USER/api/user/v1/redeemRecharge", api::redeem);
        s.route("/APTV_USER/api/user/v1/balance", api::balance);
        s.route("/APTV_USER/api/user/v1/referral", api::referral);
        s.route("/APTV_USER/api/user/v1/emailChange", api::emailChange);
        s.route("/APTV_USER/api/user/v1/socialLink", api::socialLink);
    }

    /** The wallet state of a server. */
    public static WalletApi of(BackendServer s) {
        synchronized (APIS) {
            WalletApi api = APIS.get(s);
            if (api == null) APIS.put(s, api = new WalletApi(s));
            return api;
        }
    }

    /** The account of a client key UserApi has handed out (opened on first use), or null. */
    public Account account(String clientKey) {
        UserApi users = UserApi.of(server);
        if (clientKey == null || users == null || users.deviceByClientKey(clientKey) == null) return null;
        synchronized (accounts) {
            Account a = accounts.get(clientKey);
            if (a == null) {
                a = new Account(clientKey);
                a.balance = a.credited = Long.parseLong(cat.setting("walletBalance", "0"));
                a.operator = cat.operators.isEmpty() ? null : cat.operators.keySet().iterator().next();
                a.region = cat.regions.isEmpty() ? null : cat.regions.keySet().iterator().next();
                accounts.put(clientKey, a);
            }
            return a;
        }
    }

    /** The recharge OTP sent to this number and not yet used, or null. */
    public String otpFor(String mobile) {
        String[] o = otps.get(mobile);
        return o == null ? null : o[0];
    }

    // ---- routes -----------------------------------------------------------------------------

    /** walletDetails: balance, bonus, the account's operator and region, the choices and their plans. */
    BackendServer.Response walletDetails(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Account a = caller(r, UserApi.form(r));
        if (a == null) return loggedOut();
        List<Object> operators = new ArrayList<Object>(), regions = new ArrayList<Object>();
        for (Map.Entry<String, String> e : cat.operators.entrySet()) operators.add(Json.map("operator", e.getValue(), "operatorAlias", e.getKey()));
        for (Map.Entry<String, String> e : cat.regions.entrySet()) regions.add(Json.map("region", e.getValue(), "regionAlias", e.getKey()));
        return json(Json.map("code", 200, "message", "Wallet details", "results", Json.map(
                "wallet", Json.map("balance", String.valueOf(a.balance)),
                "profile", Json.map("referralBonus", cat.setting("referralBonus", "0")),
                "mobileOperator", Json.map("operator", cat.operators.get(a.operator), "region", cat.regions.get(a.region)),
                "operators", operators,
                "regions", regions,
                "rechargePlans", plans(a.operator, a.region))));
    }

    /** rechargePlans: the plans of one operator in one region. */
    BackendServer.Response packs(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Map<String, String> f = UserApi.form(r);
        if (caller(r, f) == null) return loggedOut();
        String operator = alias(cat.operators, f.get("operatorAlias"), f.get("operator"));
        String region = alias(cat.regions, f.get("regionAlias"), f.get("region"));
        if (operator == null || region == null) return answer(404, "Please choose an operator and a region");
        List<Object> plans = plans(operator, region);
        if (plans.isEmpty()) return answer(404, "No recharge plans for " + cat.operators.get(operator) + " in " + cat.regions.get(region));
        return json(Json.map("code", 200, "message", "Recharge plans", "rechargePlans", plans));
    }

    /** redeemRecharge: checks the recharge, then answers 216 with a new OTP, or recharges when the OTP matches. */
    BackendServer.Response redeem(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Map<String, String> f = UserApi.form(r);
        Account a = caller(r, f);
        UserApi.User user = user(r, f, f.get("mobile_no"));
        if (a == null || user == null) return loggedOut();
        String type = f.get("rechargeType");
        if (!"prepaid".equals(type) && !"postpaid".equals(type)) return answer(400, "Please select Pre-paid or Post-paid plan");
        long amount;
        try { amount = Long.parseLong(String.valueOf(f.get("amount"))); } catch (NumberFormatException e) { amount = 0; }
        if (amount <= 0) return answer(400, "Please select an amount");
        String operator = alias(cat.operators, f.get("operatorAlias"), f.get("operator"));
        String region = alias(cat.regions, f.get("regionAlias"), f.get("region"));
        if (operator == null || region == null) return answer(404, "Please choose an operator and a region");
        if (type.equals("prepaid") && !hasPlan(operator, region, f.get("categoryName"), amount))
            return answer(404, "This recharge plan is not available");
        String mobile = user.mobile;
        String recharge = type + " " + amount + " " + operator + " " + region + " " + mobile;
        String otp = f.get("otp");
        synchronized (a) {
            if (a.balance < amount) return answer(202, "You don't have sufficient balance to recharge");
            if (otp == null || otp.trim().isEmpty()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < 6; i++) b.append(random.nextInt(10));
                otps.put(mobile, new String[] {b.toString(), recharge});
                System.out.println("stand-in: recharge OTP for " + mobile + " is " + b);
                return answer(216, "An OTP has been sent to " + mobile);
            }
            String[] sent = otps.get(mobile);
            if (sent == null || !sent[0].equals(otp.trim()) || !sent[1].equals(recharge))
                return answer(203, "The OTP is not correct. Please try again.");
            otps.remove(mobile, sent);
            a.balance -= amount;
            a.operator = operator;
            a.region = region;
            a.recharges.add(recharge);
        }
        return answer(200, "Rs. " + amount + " " + type + " recharge of " + mobile + " (" + cat.operators.get(operator) + ") is done.");
    }

    /** balance: the balance, and the weekly download capping. */
    BackendServer.Response balance(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Account a = caller(r, UserApi.form(r));
        if (a == null) return loggedOut();
        Calendar week = Calendar.getInstance();
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.set(Calendar.MINUTE, 0);
        week.set(Calendar.SECOND, 0);
        week.set(Calendar.MILLISECOND, 0);
        if (week.getTimeInMillis() > System.currentTimeMillis()) week.add(Calendar.DAY_OF_MONTH, -7);
        return json(Json.map("code", 200, "message", "Balance",
                "wallet", Json.map("balance", String.valueOf(a.balance), "obmevelBalance", String.valueOf(a.credited)),
                "capping", Json.map("weekStartTime", String.valueOf(week.getTimeInMillis()),
                        "deleteVideos", cat.setting("deleteVideosWeekly", "false"))));
    }

    /** referral: the user's referral code (UserApi's), the bonus, and the texts to show and share. */
    BackendServer.Response referral(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Map<String, String> f = UserApi.form(r);
        UserApi.User user = user(r, f, f.get("mobile_no"));
        if (caller(r, f) == null || user == null) return loggedOut();
        if (user.referralCode == null) return answer(404, "There is no referral code yet");
        String bonus = cat.setting("referralBonus", "0");
        return json(Json.map("code", 200, "message", "Referral details", "result", Json.map("profile", Json.map(
                "referralBonus", bonus,
                "referral_code", user.referralCode,
                "referralText", "Invite your friends. You earn Rs. " + bonus + " for every friend who signs up with your code.",
                "showReferralCode", true,
                "referralShareMessage", "Join me on the app: sign up with my referral code " + user.referralCode
                        + " and we both earn Rs. " + bonus + "."))));
    }

    /** emailChange: the user's e-mail address (an empty one removes it). */
    BackendServer.Response emailChange(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Map<String, String> f = UserApi.form(r);
        UserApi.User user = user(r, f, f.get("accountId"));
        if (caller(r, f) == null || user == null) return loggedOut();
        String email = f.get("email") == null ? "" : f.get("email").trim();
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return answer(400, "Please enter a valid email address");
        user.email = email;
        return answer(200, email.isEmpty() ? "Your email address is removed" : "Your email address is now " + email);
    }

    /** socialLink: links a Google ("gplus") or Facebook profile to the account. */
    BackendServer.Response socialLink(BackendServer.Request r) {
        if (!r.method.equals("POST")) return BackendServer.Response.text(405, "POST only\n");
        Map<String, String> f = UserApi.form(r);
        Account a = caller(r, f);
        if (a == null) return loggedOut();
        String loginType = r.header("loginType"), id = f.get("socialId");
        if (!"gplus".equals(loginType) && !"facebook".equals(loginType)) return answer(400, "Unknown login type");
        if (id == null || id.isEmpty()) return answer(400, "No profile to link");
        a.social.put(loginType, id);
        return answer(200, (loginType.equals("gplus") ? "Google" : "Facebook") + " account linked");
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The account of the client key sent as a form field (else as a header), or null. */
    private Account caller(BackendServer.Request r, Map<String, String> f) {
        String key = f.get("clientKey");
        if (key == null || key.isEmpty()) key = r.header("clientKey");
        return account(key);
    }

    /** The verified user of this number (UserApi's), if the client key sent is the one it holds. */
    private UserApi.User user(BackendServer.Request r, Map<String, String> f, String mobile) {
        UserApi users = UserApi.of(server);
        if (users == null || mobile == null) return null;
        mobile = mobile.trim();
        UserApi.User u = users.user(mobile.length() > 10 ? mobile.substring(mobile.length() - 10) : mobile);
        String key = f.get("clientKey");
        if (key == null || key.isEmpty()) key = r.header("clientKey");
        return u != null && u.clientKey != null && u.clientKey.equals(key) ? u : null;
    }

    /** The alias of an operator or region given by alias, or by name ignoring case; else null. */
    private static String alias(Map<String, String> byAlias, String alias, String name) {
        if (alias != null && byAlias.containsKey(alias)) return alias;
        for (Map.Entry<String, String> e : byAlias.entrySet()) if (e.getValue().equalsIgnoreCase(name)) return e.getKey();
        return null;
    }

    private List<Object> plans(String operator, String region) {
        List<Object> out = new ArrayList<Object>();
        for (Catalogue.Plan p : cat.plans) {
            if (!p.operator.equals(operator) || !p.region.equals(region)) continue;
            out.add(Json.map("operatorName", cat.operators.get(p.operator), "operatorAlias", p.operator,
                    "regionName", cat.regions.get(p.region), "regionAlias", p.region,
                    "categoryName", p.categoryName, "amount", String.valueOf(p.amount), "talktime", p.talktime,
                    "validity", p.validity, "description", p.description, "categoryId", p.categoryId,
                    "displayCategory", p.displayCategory));
        }
        return out;
    }

    private boolean hasPlan(String operator, String region, String categoryName, long amount) {
        for (Catalogue.Plan p : cat.plans)
            if (p.operator.equals(operator) && p.region.equals(region) && p.amount == amount
                    && (categoryName == null || p.categoryName.equals(categoryName))) return true;
        return false;
    }

    private static BackendServer.Response loggedOut() {
        return answer(401, "You are logged out. Please register again.");
    }

    private static BackendServer.Response answer(int code, String message) {
        return json(Json.map("code", code, "message", message));
    }

    private static BackendServer.Response json(Map<String, Object> o) {
        return new BackendServer.Response(200, "application/json; charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }
}
