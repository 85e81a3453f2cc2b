/*
 * Drives the wallet and refer-a-friend screens under Robolectric against a back end started anew
 * for every test, with the user signed up under MOBILE before each one and the server stopped
 * after it. Each test opens a screen from the signed-up home activity, then waits on AppHost.await
 * or AppHost.pass for the asynchronous loads before it reads views. Helpers turn the plan views
 * into a category-to-labels map and compare it with the same map built from the server's
 * catalogue. recharge and typeOtp must run in that order: the first leaves an OTP on the server
 * and the second enters it in the dialog. Results are checked both on screen and on the server
 * through WalletApi and UserApi.
 */
package com.obmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obmevel.utils.Common;

import host.AppHost;
import host.SignedInHome;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.Catalogue;
import standin.UserApi;
import standin.WalletApi;

/** The wallet and refer-a-friend screens, from the home of a user who has just signed up. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The number used to sign up, and again to look up the user, their client key and their
     * pending OTP on the server.
     */
    private static final String MOBILE = "9811122233";
    private BackendServer server;
    private MainActivityNav home;

    @Before
    public void signUp() {
        // A new server per test keeps balances and OTPs from one test out of the next.
        server = AppHost.startServer();
        home = SignedInHome.signUp(server, MOBILE);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void walletShowsTheBalanceTheUsersOperatorAndRegionAndThePlansByCategory() {
        WalletActivity wallet = openWallet();
        // The expected text is the catalogue's walletBalance setting with "Rs." in front, so the
        // test follows whatever balance the server is set up with.
        assertEquals("Rs." + server.catalogue().setting("walletBalance", null), text(wallet, R.id.avail_bal));
        assertEquals("Northtel", ((Spinner) wallet.findViewById(R.id.operator)).getSelectedItem());
        assertEquals("Delhi", ((Spinner) wallet.findViewById(R.id.circle)).getSelectedItem());
        // The plans are compared as whole maps, so a missing, extra or reordered label within a
        // category fails the test.
        assertEquals(catalogPlans("northtel", "dl"), plans(wallet));
    }

    @Test
    public void anEmptyCachedBalanceStillOpensTheWallet() {
        // An empty cached balance must not stop the wallet: the shown value still comes from the
        // server's answer.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString(Common.balanceKey, "").commit();
        WalletActivity wallet = openWallet();
        assertEquals("Rs." + server.catalogue().setting("walletBalance", null), text(wallet, R.id.avail_bal));
    }

    @Test
    public void aCachedZeroBalanceThenAPositiveOneLetsTheOperatorBeChosen() {
        // A cached "0" is replaced by the server's positive balance, and the operator and region
        // spinners must then be enabled.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString(Common.balanceKey, "0").commit();
        WalletActivity wallet = openWallet();
        assertTrue(wallet.findViewById(R.id.operator).isEnabled());
        assertTrue(wallet.findViewById(R.id.circle).isEnabled());
    }

    @Test
    public void prepaidPlanIsRechargedWithTheOtpAndTheBalanceDrops() {
        WalletActivity wallet = openWallet();
        // recharge waits until the server holds an OTP for the number, so typeOtp can fetch the
        // real code.
        recharge(wallet, "Talktime 39 @ Rs. 50");
        typeOtp(WalletApi.of(server).otpFor(MOBILE));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Recharge Successful!", ((TextView) done.findViewById(R.id.titletext)).getText().toString());
        // The balance was 120 and the plan costs Rs. 50, so 120 - 50 = 70 on the screen and in the
        // server's account.
        assertEquals("Rs.70", text(wallet, R.id.avail_bal));
        assertEquals(70, WalletApi.of(server).account(clientKey()).balance);
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndTheBalanceStays() {
        WalletActivity wallet = openWallet();
        recharge(wallet, "Talktime 39 @ Rs. 50");
        String otp = WalletApi.of(server).otpFor(MOBILE);
        // The wrong code is picked so that it can never equal the real OTP, whatever the server
        // generated.
        typeOtp(otp.equals("000000") ? "111111" : "000000");
        assertEquals("The OTP is not correct. Please try again.", text(ShadowDialog.getLatestDialog(), R.id.tipText));
        // A refused OTP leaves the server balance at 120 and the screen unchanged.
        assertEquals(120, WalletApi.of(server).account(clientKey()).balance);
        assertEquals("Rs.120", text(wallet, R.id.avail_bal));
    }

    @Test
    public void theCodesChecksRefuseARechargeBeforeAnyRequestAndAnotherOperatorLoadsItsPlans() {
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.redeem_button).performClick();
        // With no plan type chosen, redeem only shows a toast.
        assertEquals("Please select Pre-paid or Post-paid plan", ShadowToast.getTextOfLatestToast());
        wallet.findViewById(R.id.pre_paid).performClick();
        // The pause lets the prepaid plans appear; redeem without a plan then asks for an amount.
        AppHost.pass(1000);
        wallet.findViewById(R.id.redeem_button).performClick();
        assertEquals("Please select an amount", ShadowToast.getTextOfLatestToast());

        // A touch on the screen comes before the spinner change, as it would for a user picking an
        // operator; the test then waits up to 5 s for the second operator's plans to replace the
        // first.
        wallet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((Spinner) wallet.findViewById(R.id.operator)).setSelection(1);
        AppHost.await(() -> plans(wallet).equals(catalogPlans("skyline", "dl")), 5000);
        plan(wallet, "Full talktime 150 @ Rs. 150").performClick();
        wallet.findViewById(R.id.redeem_button).performClick();
        AppHost.pass(1000);
        // The plan costs Rs. 150 against a balance of 120, so the wallet refuses it.
        assertEquals("You don't have sufficient balance to recharge", ShadowToast.getTextOfLatestToast());
        // No OTP on the server shows the refusal happened on the device, before any recharge
        // request.
        assertNull(WalletApi.of(server).otpFor(MOBILE));
    }

    @Test
    public void walletAnswer401LogsTheUserOutOnTheDevice() {
        server.stop();
        server = AppHost.startServer();   // a back end that no longer knows the device's client key
        // Opening the wallet sends the old client key, which the fresh server answers with 401.
        Activity wallet = SignedInHome.tap(home, R.id.action_wallet);
        // The await needs the dialog that carries tipText, not just any shown dialog.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tipText) != null, 5000);
        assertEquals("You are logged out. Please register again.", text(ShadowDialog.getLatestDialog(), R.id.tipText));
        // The default of true makes the assertion pass only if the app actually wrote false under
        // the logged-in key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(wallet).getBoolean(wallet.getString(R.string.is_logged_in), true));
    }

    @Test
    public void referAFriendShowsTheUsersCodeAndTheShareIconSendsTheMessage() {
        // Registers the package as a text share target, so the first icon on the refer screen can
        // start it.
        installShareApp("com.whatsapp");
        Activity refer = SignedInHome.popup(home, R.id.share_app);
        String code = UserApi.of(server).user(MOBILE).referralCode;
        // The referral code arrives asynchronously from the server, so the test polls the view for
        // up to 5 s.
        AppHost.await(() -> code.equals(text(refer, R.id.refercode)), 5000);
        assertTrue(text(refer, R.id.referalcodetext).startsWith("Invite your friends."));

        ((ViewGroup) refer.findViewById(R.id.referafriend_icons)).getChildAt(0).performClick();
        // The click must start a send intent addressed to the installed package and carrying the
        // user's code in its text.
        Intent share = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getComponent().getPackageName());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void referAFriendShowsTheCachedCodeOffline() {
        Activity refer = SignedInHome.popup(home, R.id.share_app);
        String code = UserApi.of(server).user(MOBILE).referralCode;
        // The first, online visit is what puts the code in the device's cache.
        AppHost.await(() -> code.equals(text(refer, R.id.refercode)), 5000);
        refer.finish();
        // A null active network makes the device report no connection for the second visit.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = SignedInHome.popup(home, R.id.share_app);
        assertEquals("Network Unavailable", ShadowToast.getTextOfLatestToast());
        // Offline, the screen warns with a toast yet still shows the code kept from the first
        // visit.
        assertEquals(code, text(offline, R.id.refercode));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private WalletActivity openWallet() {
        // Waits until at least one plan section exists, so callers can read plans at once.
        WalletActivity wallet = (WalletActivity) SignedInHome.tap(home, R.id.action_wallet);
        AppHost.await(() -> ((ViewGroup) wallet.findViewById(R.id.recharge_plans_layout)).getChildCount() > 0, 5000);
        return wallet;
    }

    /** Chooses prepaid and a plan, and redeems it: the server answers 216 and keeps an OTP. */
    private void recharge(WalletActivity wallet, String planText) {
        wallet.findViewById(R.id.pre_paid).performClick();
        AppHost.pass(1000);
        // The prepaid plans load after the click, hence the pause before the plan is looked up.
        plan(wallet, planText).performClick();
        wallet.findViewById(R.id.redeem_button).performClick();
        AppHost.await(() -> WalletApi.of(server).otpFor(MOBILE) != null, 5000);
    }

    /** No SMS comes: after its wait the screen asks for the OTP, which the user types. */
    private static void typeOtp(String otp) {
        AppHost.pass(1000);
        // Idling the main looper by the OTP screen's timeout plays out the SMS wait, after which
        // the dialog with the OTP field is the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OTPActivity.timeoutMillis));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.change_num_text)).setText(otp);
        dialog.findViewById(R.id.okButton).performClick();
        // Done once a different dialog with a tipText is showing: the success dialog or the
        // server's error message.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.tipText) != null, 5000);
    }

    private String clientKey() {
        return UserApi.of(server).user(MOBILE).clientKey;
    }

    /** Display category -> plan labels, as the wallet lists the catalogue's plans. */
    private Map<String, List<String>> catalogPlans(String operator, String region) {
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        for (Catalogue.Plan p : server.catalogue().plans)
            if (p.operator.equals(operator) && p.region.equals(region))
                out.computeIfAbsent(p.displayCategory, k -> new ArrayList<String>()).add(p.description + " @ Rs. " + p.amount);
        return out;
    }

    /** Display category -> plan labels shown on the wallet. */
    private static Map<String, List<String>> plans(WalletActivity wallet) {
        // Keys are each section's header_text; two sections with the same header would leave only
        // the later one's labels.
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        ViewGroup sections = wallet.findViewById(R.id.recharge_plans_layout);
        for (int i = 0; i < sections.getChildCount(); i++) {
            List<String> labels = new ArrayList<String>();
            ViewGroup list = sections.getChildAt(i).findViewById(R.id.talktime_recharge_layout);
            // Only TextView children count as plans, so other views in a section's list are
            // skipped.
            for (int j = 0; j < list.getChildCount(); j++)
                if (list.getChildAt(j) instanceof TextView) labels.add(((TextView) list.getChildAt(j)).getText().toString());
            out.put(text(sections.getChildAt(i), R.id.header_text), labels);
        }
        return out;
    }

    /**
     * Returns the first TextView whose text equals the label exactly, searching sections in screen
     * order.
     */
    private static View plan(WalletActivity wallet, String label) {
        ViewGroup sections = wallet.findViewById(R.id.recharge_plans_layout);
        for (int i = 0; i < sections.getChildCount(); i++) {
            ViewGroup list = sections.getChildAt(i).findViewById(R.id.talktime_recharge_layout);
            for (int j = 0; j < list.getChildCount(); j++)
                if (list.getChildAt(j) instanceof TextView && label.equals(((TextView) list.getChildAt(j)).getText().toString()))
                    return list.getChildAt(j);
        }
        // The failure message lists every shown plan, which makes a changed label easy to spot.
        throw new AssertionError("no plan " + label + " in " + plans(wallet));
    }

    /** An app on the device that shares text and can be launched. */
    private static void installShareApp(String pkg) {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Two components: one that takes plain-text sends and one launcher entry point, both named
        // after the package.
        ComponentName share = new ComponentName(pkg, pkg + ".Share"), main = new ComponentName(pkg, pkg + ".Main");
        // addActivityIfNotPresent leaves an already registered component alone instead of adding
        // it twice.
        shadowOf(pm).addActivityIfNotPresent(share);
        shadowOf(pm).addIntentFilterForActivity(share, filter(Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT, "text/plain"));
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null));
    }

    private static IntentFilter filter(String action, String category, String type) {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(category);
        try {
            // A null type leaves the filter without a data type, as the launcher filter needs.
            if (type != null) f.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /**
     * Three overloads because Activity, Dialog and View each have their own findViewById.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
