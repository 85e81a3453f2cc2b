/*
 * Exercises VideoDetailExoActivity, the ExoPlayer detail screen, reached the way a user reaches
 * it. Each test signs up through SignedInHome against a fresh local server, with MediaDrm
 * shadowed, and open() taps the home cell that shows a video's name. downloaded() fakes a finished
 * download by saving a one-entry DownloadsConfig list and empty media files. texts() and tile()
 * walk view trees, including rows built from ListView adapters. ContentApi and ExoApi, reached
 * through the server, seed ratings and read back which licences were refused. The server made in
 * startApp is stopped in stopServer.
 */
package com.obmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.obmevel.data.AdsContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.Common;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.view.MyAccount;

import host.AppHost;
import host.ShadowMediaDrm;
import host.SignedInHome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.ContentApi;
import standin.ExoApi;

/** The ExoPlayer video detail screen, opened as a tap on a video of the home opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaDrm.class)
public class VideoDetailExoTest {
    private BackendServer server;
    private Application app;
    private MainActivityNav home;

    @Before
    public void startApp() {
        server = AppHost.startServer();
        home = SignedInHome.signUp(server, "9833344455");   // the splash also asks for the catalogue's ads
        app = home.getApplication();
        // Lets work started by the sign-up, such as the ad requests, run for a second before any
        // test begins.
        AppHost.pass(1000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The home's cell of the video (a clickable view holding its name), tapped: its detail screen. */
    private VideoDetailExoActivity open(String videoId) {
        // The search starts at home_recycler; if no cell shows the name, cell returns null and
        // this call throws.
        cell(home.findViewById(R.id.home_recycler), server.catalogue().video(videoId).name).performClick();
        // Waits up to 5000 ms for the activity the home starts; the cast fails the test if it is
        // not the Exo screen.
        return (VideoDetailExoActivity) AppHost.next(home, 5000);
    }

    private static View cell(View v, String name) {
        // A matching text counts only if its parent is clickable, so a matching label inside a
        // plain container is skipped and the depth-first search goes on; the first hit wins.
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString()) && ((View) v.getParent()).hasOnClickListeners())
            return (View) v.getParent();
        // The instanceof test in the loop condition makes leaf views skip the loop and return
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = cell(((ViewGroup) v).getChildAt(i), name);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The device holds the video as a finished download leaves it (manifest, audio, video), with no licence. */
    private void downloaded(String videoId, String name) throws IOException {
        DownloadsConfig d = new DownloadsConfig();
        // "CON_" plus the video id gives the id form the server later reports as refused, e.g.
        // "v01" becomes "CON_v01".
        d.contentId = "CON_" + videoId;
        d.contentName = name;
        d.contentDownloadStatus = "Completed";
        d.contentAccessUrl = "http://127.0.0.1:8080/media/" + videoId + ".mpd";
        // Writes a new one-element list, replacing any list already saved at the downloads path.
        Common.saveObject(new ArrayList<DownloadsConfig>(Collections.singletonList(d)),
                Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        // The folder name is a dot followed by the video name with spaces turned to underscores,
        // e.g. "The Long Road" becomes ".The_Long_Road", under the videos directory.
        File dir = new File(Environment.getExternalStorageDirectory() + Common.getVideosDirPath(), "." + name.replace(' ', '_'));
        // mkdirs returns false if the folder already exists, so this helper can only be called
        // once per video in a test.
        assertTrue(dir.mkdirs());
        // Opening and closing each stream leaves three empty files: the manifest, the audio and
        // the video.
        for (String file : new String[] {videoId + ".mpd", videoId + "_audio.mp4", videoId + "_video.mp4"})
            new FileOutputStream(new File(dir, file)).close();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Every text a view shows, rows of lists included. */
    private static List<String> texts(View v, List<String> into) {
        // Only the TextView's own visibility is checked; a visible TextView inside a hidden group
        // is still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            into.add(((TextView) v).getText().toString());
        // List rows are built fresh with getView(i, null, list), so rows that are not laid out are
        // included; the else keeps the list's attached children from being walked a second time.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null)
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++)
                texts(((ListView) v).getAdapter().getView(i, null, (ViewGroup) v), into);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** The tile of the similar-videos list that shows this name. */
    private static View tile(View v, String name) {
        // Children are searched first, so the innermost row-tagged view whose texts include the
        // name is returned, not an outer one.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tile(((ViewGroup) v).getChildAt(i), name);
            if (found != null)
                return found;
        }
        return v.getTag(R.id.row) != null && texts(v, new ArrayList<String>()).contains(name) ? v : null;
    }

    @Test
    public void detailPageShowsTheVideoWithTheServersDetailsCommentAndSimilarVideos() {
        // Reported before the page opens, so the page's first request already sees one rating.
        ContentApi.of(server).report("CON_v01", "rating", 4);   // another viewer rated it
        VideoDetailExoActivity page = open("v01");
        // The view count arrives asynchronously; an empty value means the server's details have
        // not loaded yet.
        AppHost.await(() -> !text(page, R.id.videodetails_field3_value).isEmpty(), 5000);

        assertEquals("The Long Road", text(page, R.id.videodetailstitle));
        assertEquals("Drama", text(page, R.id.videodetailsgenere));
        assertEquals("Views", text(page, R.id.videodetails_field3_header));
        assertEquals("0", text(page, R.id.videodetails_field3_value));
        List<String> shown = texts(page.findViewById(R.id.details_scrollView), new ArrayList<String>());
        // The shown list is the failure message, so a failing run prints every text found.
        assertTrue(shown.toString(), shown.contains("Rated 4.0 by 1 viewer"));
        // the same genre first: the other dramas of the catalogue
        assertTrue(shown.toString(), shown.indexOf("Harbour Lights") >= 0 && shown.indexOf("Paper Kites") >= 0);
        // The gallery's first child is the strip of thumbnails, expected to hold 10 of them.
        ViewGroup strip = (ViewGroup) ((ViewGroup) page.findViewById(R.id.gallery)).getChildAt(0);
        assertEquals(10, strip.getChildCount());

        SlidingDrawer drawer = (SlidingDrawer) page.findViewById(R.id.bottomslidingdrawer);
        drawer.open();
        // Gives the drawer 200 ms to fill in its header.
        AppHost.pass(200);
        assertEquals("MY VIDEO DOWNLOADS (0)", text(page, R.id.mydownloadstext));
    }

    @Test
    public void downloadParsesTheManifestAndStopsAtTheRefusedLicence() {
        VideoDetailExoActivity page = open("v01");
        View download = page.findViewById(R.id.video_download);
        // The "download" tag marks the button as still available before the first click.
        assertEquals("download", download.getTag());
        download.performClick();
        // The quality dialog opens synchronously, and OK takes its default choice.
        Dialog quality = ShadowDialog.getLatestDialog();
        quality.findViewById(R.id.btn_ok).performClick();
        // Waits up to 10 s for the failure toast.
        AppHost.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // asked (and retried) for this video only, and refused
        assertEquals(Collections.singleton("CON_v01"), new HashSet<String>(ExoApi.of(server).refusedLicences()));
        // After the failure the download button is shown again and the progress view is hidden.
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.video_download_progress).getVisibility());
        // nothing was queued, and the button works again: the quality dialog comes back
        assertFalse(Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath));
        download.performClick();
        // A new dialog instance, not the first one, must be showing.
        assertTrue(ShadowDialog.getLatestDialog() != quality && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playingShowsThePrerollAdThenTheContentWithoutLicenceGoesBackToTheDetails() throws IOException {
        // The downloaded copy must be on the device before the page opens, so the page starts the
        // player.
        downloaded("v01", "The Long Road");
        VideoDetailExoActivity page = open("v01");
        assertEquals(View.VISIBLE, page.findViewById(R.id.player_rl).getVisibility());
        AppHost.pass(300);
        // After 300 ms the countdown shows 2 seconds.
        assertEquals("Ad ends in 2 sec", text(page, R.id.textview_ad_skip_dur));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_ad_skip_dur).getVisibility());

        // The player area hides when playback gives up at the missing licence, and the play image
        // takes its place.
        AppHost.await(() -> page.findViewById(R.id.player_rl).getVisibility() == View.GONE, 5000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_image_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_ad_skip_dur).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDownloadedPrerollAdPlaysToItsEndThenTheContentWithoutLicenceGoesBackToTheDetails() throws IOException {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        int ads = server.catalogue().ads.size();
        // Waits until the DownloadManager holds one request per catalogue ad.
        AppHost.await(() -> shadowOf(dm).getRequestCount() == ads, 20000);
        // Completes ids 0 to ads−1 as successful; with three ads, ids 0, 1 and 2.
        for (long id = 0; id < ads; id++) AppHost.finishDownload(id, true);
        String kept = Muftapplication.getApplicationConfig().contentDownloadAdsPath;
        // Waits until the kept-ads list exists and holds every ad, so the page opened below sees
        // downloaded ads.
        AppHost.await(() -> Common.fileExists(kept) && ((List<AdsContentData>) Common.loadObject(kept)).size() == ads, 20000);
        downloaded("v01", "The Long Road");
        VideoDetailExoActivity page = open("v01");
        AppHost.pass(300);
        assertEquals("Ad ends in 2 sec", text(page, R.id.textview_ad_skip_dur));
        assertEquals(1, SharedPrefUtils.getInt(app, app.getString(R.string.adPlayingPositionsharedprefString)));   // a downloaded ad

        AppHost.await(() -> page.findViewById(R.id.player_rl).getVisibility() == View.GONE, 5000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_image_layout).getVisibility());
    }

    @Test
    public void downloadWithoutNetworkAsksForItAndRequestsNothing() {
        VideoDetailExoActivity page = open("v01");
        // The network is removed only after the page has loaded, so only the download sees no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.video_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Gives any request a second to happen before checking that none did.
        AppHost.pass(1000);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(Common.networkRequiredPrompt, ((TextView) shown.findViewById(R.id.tipText)).getText().toString());
        // An empty refused-licences list shows that no licence was asked for.
        assertTrue(ExoApi.of(server).refusedLicences().isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_download).getVisibility());
    }

    @Test
    public void overflowPopupEntriesOpenTheirScreens() {
        VideoDetailExoActivity page = open("v01");
        // entries and screens are parallel arrays; the null for rate_app means a store intent is
        // checked instead of a screen.
        int[] entries = {R.id.share_app, R.id.terms, R.id.privacy, R.id.contact_us, R.id.lnrAccount, R.id.rate_app};
        Class<?>[] screens = {ReferFriendActivity.class, TermsConditions.class, Privacy.class, ContactUsActivity.class, MyAccount.class, null};
        for (int i = 0; i < entries.length; i++) {
            ((android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar)).getMenu()
                    .performIdentifierAction(R.id.action_settings, 0);
            assertTrue(page.qualityPopup.isShowing());
            page.qualityPopup.getContentView().findViewById(entries[i]).performClick();
            assertFalse(page.qualityPopup.isShowing());
            // Read from the application's shadow, so starts from any context are seen.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (screens[i] != null)
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            else
                assertEquals("market://details?id=" + app.getPackageName(), started.getDataString());
        }
        // the sign-up turned referrals on for this user, so the share entry is offered
        assertEquals(View.VISIBLE, page.qualityPopup.getContentView().findViewById(R.id.share_app).getVisibility());
    }

    /** The footer row under the end-slate list holds no video: a tap on it changes nothing. */
    @Test
    public void aTapOnTheEndSlateFooterChangesNothing() {
        VideoDetailExoActivity page = open("v01");
        ListView similar = page.findViewById(R.id.similar_videos_listView);
        // The similar list fills asynchronously; the test waits until "Harbour Lights" is among
        // its texts.
        AppHost.await(() -> texts(similar, new ArrayList<String>()).contains("Harbour Lights"), 5000);
        // Row 0 is built fresh from the adapter, and the tile inside it that shows the name is
        // tapped.
        tile(similar.getAdapter().getView(0, null, similar), "Harbour Lights").performClick();
        ListView slate = page.findViewById(R.id.player_listview);
        // The footer is the adapter's last row.
        int footer = slate.getAdapter().getCount() - 1;
        // Position and id are both the footer index.
        slate.performItemClick(slate.getAdapter().getView(footer, null, slate), footer, footer);
        // The title stays at the video picked from the similar list.
        assertEquals("Harbour Lights", text(page, R.id.videodetailstitle));
    }

    /** Videos picked in turn: the end-slate list holds each similar video once. */
    @Test
    @SuppressWarnings("unchecked")
    public void theEndSlateListHoldsEachSimilarVideoOnce() {
        VideoDetailExoActivity page = open("v01");
        ListView similar = page.findViewById(R.id.similar_videos_listView);
        AppHost.await(() -> texts(similar, new ArrayList<String>()).contains("Harbour Lights"), 5000);
        // The old adapter is kept by identity, so its replacement can be detected.
        Object first = similar.getAdapter();
        tile(similar.getAdapter().getView(0, null, similar), "Harbour Lights").performClick();
        AppHost.await(() -> similar.getAdapter() != first, 5000);   // the similar videos of Harbour Lights
        // Goes back to the first video from Harbour Lights's own similar list, so both picks feed
        // the end slate.
        tile(similar.getAdapter().getView(0, null, similar), "The Long Road").performClick();
        ListView slate = page.findViewById(R.id.player_listview);
        List<String> ids = new ArrayList<String>();
        // Stops one short of the count, leaving out the footer row.
        for (int i = 0; i < slate.getAdapter().getCount() - 1; i++)   // the last row is the footer
            ids.add(((java.util.Map<String, String>) slate.getAdapter().getItem(i)).get("contentid"));
        // A duplicate makes the set smaller than the list; the id list is the failure message.
        assertEquals(ids.toString(), new HashSet<String>(ids).size(), ids.size());
    }
}
