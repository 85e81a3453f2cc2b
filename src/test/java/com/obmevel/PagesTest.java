/*
 * Robolectric tests that sign up a fresh user against a local back end before each test and then
 * reach secondary screens. They get there either by tapping through the signed-in home (drawer
 * rows, overflow popup, back button) or by building the activity directly with the extras its
 * callers put in. Each test first lays down the device state it needs: an ad list saved through
 * Common.saveObject, and placeholder image or video files under external storage. It then drives
 * clicks and checks the intents started, the URIs handed to the shadow VideoView and the addresses
 * loaded into WebViews. The server is started in signUp and stopped in stop around every test, and
 * small static helpers build ads, directories and images and read view text.
 */
package com.obmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;
import android.widget.TextView;

import com.obmevel.adapter.ImagePagerAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.Common;

import host.AppHost;
import host.SignedInHome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import standin.BackendServer;

/**
 * The pages reached from the home's popup and drawer (help, privacy, terms, contact us, in-app
 * sign-in), from its banners (wallpaper, banner web page), its exit (exit ad) and the downloads
 * list (the plain player), for a user who has just signed up.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private BackendServer server;
    /**
     * The signed-in home activity; it is the context for every intent built here and the screen
     * whose drawer and back button the tests use.
     */
    private MainActivityNav home;

    @Before
    public void signUp() {
        server = AppHost.startServer();
        // signUp needs the running server, so the server must be started first.
        home = SignedInHome.signUp(server, "9833344455");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void helpFromTheDrawerShowsEverySectionOfItsTab() {
        // Taps the drawer row titled Help and waits up to 5000 ms for the screen that opens.
        Activity help = drawer("Help");
        // All six sections of the help tab must be visible at once, not only the one tapped first.
        for (int id : new int[] {R.id.helptext, R.id.dwnldvideohelptext, R.id.savevideohelptext, R.id.ringtonehelptext,
                R.id.setwallpaperhelptext, R.id.sharehelptext})
            assertEquals(View.VISIBLE, help.findViewById(id).getVisibility());
        // The text check shows that the download section carries its own string and not a shared
        // placeholder.
        assertTrue(text(help, R.id.dwnldvideohelptext).startsWith("New Videos are downloaded"));
    }

    @Test
    public void privacyShowsItsPageAndItsPopupLeadsToContactUsWhichMailsSupport() {
        Activity privacy = SignedInHome.popup(home, R.id.privacy);
        // Only the part up to "t=" is compared, so the value after it is not pinned by the test.
        assertTrue(page(privacy, R.id.webview).startsWith("https://app.video.example/Privacy.html?t="));
        // The settings item opens a popup window rather than an activity, so the next line reads
        // the application's latest popup to reach the contact entry.
        shadowOf(privacy).clickMenuItem(R.id.action_settings);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contact_us).performClick();
        Activity contact = AppHost.next(privacy, 5000);
        contact.findViewById(R.id.contact_us_email).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail address is taken from the text shown on the contact screen, so the check holds
        // for whatever address the layout shows.
        assertEquals("mailto:" + text(contact, R.id.contact_us_email), mail.getDataString());
    }

    @Test
    public void termsShowItsPage() {
        Activity terms = SignedInHome.popup(home, R.id.terms);
        assertTrue(page(terms, R.id.webview).startsWith("https://app.video.example/Terms.html?t="));
    }

    @Test
    public void signInFromTheDrawerHandsOverToGoogleSignIn() {
        // A null title selects row 0, the sign-in row, whatever text it shows.
        Activity login = drawer(null);
        // Lets 500 ms pass before the tap so the sign-in screen has settled.
        AppHost.pass(500);
        login.findViewById(R.id.login_google).performClick();
        Intent google = shadowOf(login).getNextStartedActivity();
        // Only the action is checked; the sign-in intent itself is never resolved under
        // Robolectric.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.getAction());
    }

    @Test
    public void wallpaperIsSetAsTheDevicesWallpaperAndShared() throws IOException {
        // dir creates the wallpapers folder under external storage if needed, and image then
        // writes a 40x60 PNG into the file named w01.jpg.
        File image = new File(dir(Common.getWallpapersDirPath()), "w01.jpg");
        image(image);
        Bundle extras = new Bundle();   // as the banner pager opens it
        extras.putString("imagepath", image.getAbsolutePath());
        extras.putString("contentid", "w01");
        extras.putString("contentname", "Monsoon Hills");
        // The banner address key is present but holds null, as for a banner with no link.
        extras.putString("banneraccessUrl", null);
        // setup runs the activity through create, start and resume, so the name and buttons are
        // ready to read and tap.
        Activity wallpaper = Robolectric.buildActivity(WallpaperFullImageActivity.class,
                new Intent(home, WallpaperFullImageActivity.class).putExtras(extras)).setup().get();
        assertEquals("Monsoon Hills", text(wallpaper, R.id.wallpapername));

        wallpaper.findViewById(R.id.fullsscreen_setas_w).performClick();
        // A non-null system-flag bitmap in the shadow WallpaperManager shows that the set-as tap
        // applied the image.
        assertNotNull(shadowOf(WallpaperManager.getInstance(wallpaper)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        wallpaper.findViewById(R.id.fullsscreen_share_w).performClick();
        // Sharing goes through a chooser, so the actual send intent is nested in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(wallpaper).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream's path must be the same file the screen was opened with.
        assertEquals(image.getAbsolutePath(), share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
    }

    @Test
    public void aSavedWallpaperBannerOpensItsOwnFileAndLeavesTheOthers() throws IOException {
        File dir = dir(Common.getWallpapersDirPath());
        String[] ids = {"w01", "w02"};
        HashMap<String, String> types = new HashMap<>();
        for (String id : ids) {
            image(new File(dir, id + ".jpg"));   // both saved by earlier taps
            // "156" marks both banners as wallpaper banners in the type map keyed by content id.
            types.put(id, "156");   // wallpaper banners
        }
        // One array of two nulls stands in for every per-banner field this test does not use; each
        // array is indexed by banner position.
        String[] none = new String[2];
        ImagePagerAdapter banners = new ImagePagerAdapter(home,
                new String[] {"http://127.0.0.1:8080/images/w01-0.png", "http://127.0.0.1:8080/images/w02-0.png"}, ids,
                new String[] {"Monsoon Hills", "Desert Dawn"}, none, none, none, none, none, none, none, none, none,
                types, none, none, none, none, "156", null);
        // For each banner position the tap must start the full-image screen on that banner's own
        // saved file; a null intent fails with the message naming the id.
        for (int i = 0; i < ids.length; i++) {
            // getPageView with a null container builds the page view alone, so its image can be
            // tapped without a ViewPager.
            banners.getPageView(i, null).findViewById(R.id.bannerimage).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertNotNull(ids[i] + " is downloaded again", opened);
            assertEquals(WallpaperFullImageActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(new File(dir, ids[i] + ".jpg").getAbsolutePath(), opened.getStringExtra("imagepath"));
        }
        // After both taps both files still exist, so opening one saved wallpaper did not remove
        // the other.
        for (String id : ids) assertTrue(id, new File(dir, id + ".jpg").exists());
    }

    @Test
    public void bannerWebPageLoadsTheBannersAddress() {
        Bundle extras = new Bundle();   // as the banner pager opens it
        extras.putString("banneraccessUrl", "https://offers.example/monsoon");
        Activity banner = Robolectric.buildActivity(BannerImageInternalWebviewActivity.class,
                new Intent(home, BannerImageInternalWebviewActivity.class).putExtras(extras)).setup().get();
        // page reads the shadow WebView's last loaded URL, which must be exactly the address from
        // the extras.
        assertEquals("https://offers.example/monsoon", page(banner, R.id.banner_webview));
    }

    @Test
    public void exitFromHomeShowsTheExitAdWhoseTapOpensItsPage() throws IOException {
        onDevice(ad("ad05", "Exit ad", "Drama"));
        // The exit ad's image is stored in the ads folder under its id with a .png name.
        image(new File(dir(Common.getAdsDirPath()), "ad05.png"));
        // Back on home asks for confirmation first; OK in that dialog leads to the exit ad screen,
        // which is awaited for up to 5000 ms.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Activity exitAd = AppHost.next(home, 5000);
        exitAd.findViewById(R.id.exitADImg).performClick();
        Intent page = shadowOf(exitAd).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://ads.example/ad05", page.getDataString());
        // After the tap opens the ad's page, the exit ad screen is finishing.
        assertTrue(exitAd.isFinishing());
    }

    @Test
    public void playerPlaysTheDownloadedVideoAfterThePrerollAdOfItsGenre() throws IOException {
        onDevice(ad("ad01", "Preroll ad", "Drama"));
        // The ad file is empty and named by the bare ad id, with no extension.
        new File(dir(Common.getAdsDirPath()), "ad01").createNewFile();   // as the downloads leave them
        // The video file is named by its content id, CON_v01, in the videos folder.
        File video = new File(dir(Common.getVideosDirPath()), "CON_v01");
        video.createNewFile();
        Intent play = new Intent(home, VideoPlayer.class)   // as the downloads list opens it
                .putExtra("contentid", "CON_v01").putExtra("contentname", "The Long Road").putExtra("contentGenre", "Drama")
                .putExtra("servicetypeId", "4").putExtra("downloadedPlayPos", 0);
        Activity player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.videoPlayer));
        // The first start plays the genre's preroll ad file, not the video.
        assertEquals(new File(dir(Common.getAdsDirPath()), "ad01").getAbsolutePath(), screen.getVideoURIString());
        // The saved ad list is read back from the path onDevice wrote; one start raises the ad's
        // played count to 1.
        assertEquals(1, ((List<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath)).get(0).getContentAdPlayedCnt());

        // Firing the completion listener with a null MediaPlayer stands for the ad ending, after
        // which the downloaded video must be the URI played.
        screen.getOnCompletionListener().onCompletion(null);   // the ad has played
        assertEquals(video.getAbsolutePath(), screen.getVideoURIString());
    }

    /** A genre's only preroll ad plays before as many starts as its frequency (3), then the video plays alone. */
    @Test
    public void aGenresOnlyPrerollAdPlaysItsFrequencyThenTheVideoPlaysAlone() throws IOException {
        onDevice(ad("ad01", "Preroll ad", "Drama"));
        File ad = new File(dir(Common.getAdsDirPath()), "ad01");
        ad.createNewFile();
        File video = new File(dir(Common.getVideosDirPath()), "CON_v01");
        video.createNewFile();
        Intent play = new Intent(home, VideoPlayer.class)   // as the downloads list opens it
                .putExtra("contentid", "CON_v01").putExtra("contentname", "The Long Road").putExtra("contentGenre", "Drama")
                .putExtra("servicetypeId", "4").putExtra("downloadedPlayPos", 0);
        // The same intent starts the player five times; with frequency 3 from ad(), starts 1 to 3
        // expect the ad file and starts 4 and 5 the video file, because the played count kept in
        // the saved list rises with each start.
        for (int start = 1; start <= 5; start++) {
            Activity player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
            String expected = (start <= 3 ? ad : video).getAbsolutePath();
            assertEquals("start " + start, expected, shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getVideoURIString());
        }
    }

    /** Once the player is left, it no longer updates its screen. */
    @Test
    public void theLeftPlayerStopsUpdatingItsTime() throws IOException {
        // No ad list is saved here; the test only needs a video file for the player to open.
        new File(dir(Common.getVideosDirPath()), "CON_v01").createNewFile();
        Intent play = new Intent(home, VideoPlayer.class)   // as the downloads list opens it
                .putExtra("contentid", "CON_v01").putExtra("contentname", "The Long Road").putExtra("contentGenre", "Drama")
                .putExtra("servicetypeId", "4").putExtra("downloadedPlayPos", 0);
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, play).setup();
        Activity player = controller.get();
        // The player's back control is tapped before the lifecycle is driven through pause, stop
        // and destroy.
        player.findViewById(R.id.playerback).performClick();
        controller.pause().stop().destroy();
        TextView time = player.findViewById(R.id.playerexpiredtime);
        // A marker text is set after destroy; if anything still updated the time field, the marker
        // would be overwritten within the next second.
        time.setText("left");
        AppHost.pass(1000);
        assertEquals("left", time.getText().toString());
    }

    /** The ad list as the app keeps it once an ad is downloaded. */
    private static void onDevice(AdsContentData ad) {
        // Wraps the single ad in a mutable ArrayList and saves it at the configured download-ads
        // path, the path the preroll test reads the played count from.
        Common.saveObject(new ArrayList<AdsContentData>(Arrays.asList(ad)), Muftapplication.getApplicationConfig().contentDownloadAdsPath);
    }

    private static AdsContentData ad(String id, String kind, String genre) {
        AdsContentData ad = new AdsContentData();
        ad.setContentADId(id);
        ad.setContentAdType(kind);
        ad.setContentADGenre(genre);
        ad.setContentADAccessUrl("https://ads.example/" + id);
        ad.setAdFreq(3);
        ad.setContentAdPlayedDate(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        ad.setDownloadStatus("Completed");
        return ad;
    }

    private static File dir(String path) {
        // The Common path is appended directly to the external storage path, and mkdirs leaves an
        // existing folder as it is.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + path);
        dir.mkdirs();
        return dir;
    }

    private static void image(File file) throws IOException {
        // try-with-resources closes the stream even when compress fails, and the 40x60 ARGB bitmap
        // is written as PNG at quality 100 whatever the file's extension.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the drawer row with this title (null: the sign-in row at the top) and gives the screen it opens. */
    private Activity drawer(String title) {
        // Rows are built from the adapter with a null convertView, so each lookup gets a fresh row
        // view whose title can be read without scrolling the list.
        ListView rows = home.findViewById(R.id.left_drawer);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView t = row.findViewById(R.id.title);
            // Rows without a title view are skipped, and the first match wins; performItemClick
            // receives i as both position and id.
            if (title == null ? i == 0 : t != null && title.equals(t.getText().toString())) {
                rows.performItemClick(row, i, i);
                return AppHost.next(home, 5000);
            }
        }
        // Reaching the end without a match fails the test with the missing title.
        throw new AssertionError("no drawer row " + title);
    }

    private static String page(Activity a, int webView) {
        // The view must be a WebView; the shadow returns the last URL passed to it.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView; its current text is returned as a String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
