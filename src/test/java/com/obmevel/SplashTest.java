/*
 * Drives the app from its launcher screen through SplashActivty to the home screen against a local
 * BackendServer, and covers the splash's error paths. device() seeds both preference stores as a
 * returning, logged-in user before any launch. Each test then starts a server (the normal
 * catalogue, an upgraded one, or one that is later stopped) and opens the splash through
 * openSplash. It then waits either for the next activity or for a dialog. statusTexts gathers
 * every distinct status line the splash shows, so the order of its loading messages can be
 * checked. Paths where the app closes itself run inside an AppHost.ExitTrap, and stop() shuts down
 * whichever server the test started.
 */
package com.obmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.Common;
import com.obmevel.view.StartupScreen;

import host.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.Catalogue;
import standin.FragmentContainer;

/** The start-up sync on SplashActivty, from the app's start to the home screen, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Set by each test; stop() checks for null so a test that fails before starting a server still
     * tears down cleanly.
     */
    private BackendServer server;
    private Application app;
    /**
     * JUnit builds a new instance per test, so the list starts empty each time, but it spans every
     * openSplash call within one test.
     */
    private final List<String> statusTexts = new ArrayList<String>();

    @Before
    public void device() {
        // The Application returned here is the context both preference writes below go to.
        app = AppHost.prepareDevice("splash-device");
        // A user who has seen the walkthrough and logged in on an earlier launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.is_logged_in), true).commit();
        // These flags live in the package-named store (mode 0, private), not in the default store
        // used for is_logged_in; commit() writes both synchronously, so they are on disk before
        // the launcher runs.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putBoolean("isWalkThroughShown", true).putBoolean("firstLogin", false).commit();
    }

    @After
    public void stop() {
        // Null when a test failed before assigning a server.
        if (server != null) server.stop();
    }

    /** The launcher screen, which opens the splash for a logged-in user; the splash's status texts are kept. */
    private SplashActivty openSplash() {
        // AppHost.next waits up to 5000 ms for the activity the launcher starts; the cast fails
        // the test if it opens anything other than the splash.
        SplashActivty splash = (SplashActivty) AppHost.next(AppHost.launch(StartupScreen.class), 5000);
        // Seeds the list with the text already showing, so the watcher below always has a last
        // element to compare with; with an empty list statusTexts.get(-1) would throw.
        statusTexts.add(splash.statusText.getText().toString());
        splash.statusText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                // Only changes are recorded: "Loading..", "Loading..", "Processing Updates.." adds
                // two entries, not three.
                if (!s.toString().equals(statusTexts.get(statusTexts.size() - 1))) statusTexts.add(s.toString());
            }
        });
        return splash;
    }

    /**
     * findViewById returns null for an id the dialog lacks, so a wrong id fails with a
     * NullPointerException.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The service types the splash left for the home screen. */
    @SuppressWarnings("unchecked")
    private static Set<String> serviceTypes() {
        // A set, so the same type listed twice collapses and the comparison ignores order.
        Set<String> types = new HashSet<String>();
        // Unchecked cast of whatever the splash stored under "distinctServiceTypes"; a missing
        // entry makes this loop throw.
        for (Map<String, String> t : (List<Map<String, String>>) sessionData.getInstance().objectHolder.get("distinctServiceTypes"))
            types.add(t.get("SERVICE_TYPE_ID"));
        return types;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void syncStoresTheGuideAndAdsAndOpensHome() throws Exception {
        // Serves the default catalogue on AppHost.PORT.
        server = AppHost.startServer();
        Catalogue cat = server.catalogue();
        // Ad files an earlier install left on the card, with no ad list of the app's to go with them.
        File ads = new File(Environment.getExternalStorageDirectory(), Common.getAdsDirPath());
        // Two files are created: one named without an extension and one with ".png". Both are
        // later expected as "Completed" ads, under the ids ad01 and ad03.
        ads.mkdirs();
        new File(ads, "ad01").createNewFile();
        new File(ads, "ad03.png").createNewFile();
        // Read before launch, so the header timestamp must fall between this reading and one taken
        // after home opens.
        long before = BackendServer.ntpNow();

        SplashActivty splash = openSplash();
        // The 20000 ms limit covers the whole sync, from the splash to MainActivityNav.
        Activity home = AppHost.next(splash, 20000);

        assertTrue(home instanceof MainActivityNav);
        // Taken from the first "Loading..", so the seeded text and anything shown earlier are
        // ignored; after that point exactly these three must appear, in this order, and nothing
        // more.
        assertEquals(Arrays.asList("Loading..", "Processing Updates..", "About to launch.."),
                statusTexts.subList(statusTexts.indexOf("Loading.."), statusTexts.size()));
        // The engine's database holds the server's services.
        int movies = 0;
        // The genre names of the type "4" videos, checked at the end against the genre-wise home
        // data.
        Set<String> movieGenres = new HashSet<String>();
        for (Catalogue.Video v : cat.videos)
            if (v.type.equals("4")) {
                movies++;
                movieGenres.add(cat.genreName(v.genre));
            }
        // GetServices("4", null, null) must return one service per catalogue video of type "4".
        assertEquals(movies, new AptvEngineImpl(app).GetServices("4", null, null).size());
        // The answer's headers, in the preferences and the session.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Each header is parsed from the catalogue's setting; the -1 default makes a missing
        // preference fail unless the setting itself were -1.
        assertEquals(Integer.parseInt(cat.setting("videosLeft", null)), prefs.getInt(app.getString(R.string.free_downloads_cnt_key), -1));
        assertEquals(Integer.parseInt(cat.setting("daysLeft", null)), prefs.getInt(app.getString(R.string.remaining_days_cnt_key), -1));
        assertEquals(cat.setting("videoCap", null), prefs.getString(app.getString(R.string.video_cap_cnt_key), null));
        assertEquals("no", prefs.getString(app.getString(R.string.partner_network_cond_key), null));
        // A missing preference reads as "0", which fails the lower bound.
        long stamp = Long.parseLong(prefs.getString(app.getString(R.string.headerTimeStamp), "0"));
        assertTrue(stamp >= before && stamp <= BackendServer.ntpNow());
        // The session must hold the same value as the preference, not a second reading of the
        // clock.
        assertEquals(stamp, sessionData.getInstance().headerTimeStamp);
        // The ad list: the ads found on the card came back in full from the missing-ads call.
        List<AdsContentData> adList = (List<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentAdsPath);
        Map<String, String> status = new HashMap<String, String>();
        for (AdsContentData a : adList) status.put(a.getContentADId(), a.getDownloadStatus());
        // Four ids come back, although only two files existed on the card; only the two found on
        // the card have their status checked.
        assertEquals(new HashSet<String>(Arrays.asList("ad01", "ad02", "ad03", "ad04")), status.keySet());
        assertEquals("Completed", status.get("ad01"));
        assertEquals("Completed", status.get("ad03"));
        // Home data: the carousel of the recommended services, the service types with their genres.
        Map<String, Object> held = sessionData.getInstance().objectHolder;
        // The carousel holds one entry per catalogue video, not only the type "4" ones.
        assertEquals(cat.videos.size(), ((List<?>) held.get("homecouroseldata")).size());
        assertEquals(cat.types.keySet(), serviceTypes());
        // genrewiseData is keyed first by service type, then by genre name; type "4" must carry
        // exactly the genres collected above.
        assertEquals(movieGenres, ((Map<String, Map<String, ?>>) held.get("genrewiseData")).get("4").keySet());
    }

    @Test
    public void aNewerMandatoryVersionOpensTheUpgradeUrlAndClosesTheApp() throws Exception {
        // The upgraded catalogue is in place before the splash makes its first request.
        server = upgradeServer();
        SplashActivty splash = openSplash();
        // try-with-resources closes the trap at the end of the block, whether the assertions pass
        // or not.
        try (AppHost.ExitTrap exit = AppHost.trapExit()) {
            // Polls until any dialog has been created, for up to 20000 ms.
            AppHost.await(() -> ShadowDialog.getLatestDialog() != null, 20000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.Versionupgrade), text(dialog, R.id.titletext));
            // A mandatory upgrade offers no cancel button.
            assertEquals(View.GONE, dialog.findViewById(R.id.cancelButton).getVisibility());
            click(dialog, R.id.okButton);
            Intent view = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The upgrade address is the local server's root on AppHost.PORT.
            assertEquals("http://127.0.0.1:" + AppHost.PORT + "/", view.getDataString());
            assertTrue(exit.ended());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void dismissingTheMandatoryUpgradeClosesTheApp() throws Exception {
        server = upgradeServer();
        SplashActivty splash = openSplash();
        try (AppHost.ExitTrap exit = AppHost.trapExit()) {
            AppHost.await(() -> ShadowDialog.getLatestDialog() != null, 20000);
            // The close icon, not the OK button: no browser intent should follow.
            click(ShadowDialog.getLatestDialog(), R.id.imageclose);
            // Gives the click's queued work 100 ms to run before the exit is checked.
            AppHost.pass(100);
            assertTrue(exit.ended());
            assertTrue(splash.isFinishing());
            // Unlike the OK path, nothing is started.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    /** The stand-in with a catalogue whose app version is above the app's, as a mandatory upgrade. */
    private static BackendServer upgradeServer() throws Exception {
        // A freshly loaded catalogue, changed before the server starts, so every request sees the
        // new settings.
        Catalogue cat = Catalogue.load();
        cat.settings.put("version", "2");
        cat.settings.put("mandatory", "Y");
        return new BackendServer(AppHost.PORT, cat).start();
    }

    @Test
    public void withNoServerTheSplashOpensHomeFromTheStoredGuide() throws Exception {
        server = AppHost.startServer();
        // The first launch runs against a live server until home opens, so its sync has finished
        // and been stored.
        AppHost.next(openSplash(), 20000);
        server.stop();
        // The server is stopped first and the process then reset, so the second launch can only
        // rely on what the first one stored.
        AppHost.newProcess();

        Activity home = AppHost.next(openSplash(), 20000);

        assertTrue(home instanceof MainActivityNav);
        // The stopped server's catalogue is still readable and serves as the expected set.
        assertEquals(server.catalogue().types.keySet(), serviceTypes());
    }

    @Test
    public void anAnswerWithoutDataShowsTheClosingDialog() throws Exception {
        server = AppHost.startServer();
        // The server answers the sync with a container that holds no fragments, the account's neither.
        server.route("/sgdu/update", r -> new BackendServer.Response(200, "application/octet-stream", new FragmentContainer().toGzip()));
        SplashActivty splash = openSplash();
        try (AppHost.ExitTrap exit = AppHost.trapExit()) {
            AppHost.await(() -> ShadowDialog.getLatestDialog() != null, 20000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The closing dialog shows couldnotconnect, even though the HTTP status was 200.
            assertEquals(app.getString(R.string.couldnotconnect), text(dialog, R.id.tipText));
            click(dialog, R.id.okButton);
            assertTrue(exit.ended());
            // The OK button ends the app without going on to home.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void backOnTheSplashAsksBeforeClosingTheApp() throws Exception {
        server = AppHost.startServer();
        SplashActivty splash = openSplash();
        try (AppHost.ExitTrap exit = AppHost.trapExit()) {
            // Only a key-down event is dispatched; the prompt must appear without a matching
            // key-up.
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // No await is needed: the prompt is expected as soon as the key event returns.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(Common.exitPromptText, text(dialog, R.id.tipText));
            // The splash keeps running until the prompt is confirmed.
            assertFalse(splash.isFinishing());
            click(dialog, R.id.okButton);
            assertTrue(exit.ended());
            assertTrue(splash.isFinishing());
        }
    }
}
