/*
 * Robolectric tests of the video detail screen, run with the PlayingVideoView shadow so that a
 * test can prepare, finish or fail the VideoView's playback itself. Before each test a local back
 * end starts, the device is prepared with a fixed id, and the launcher runs until its next screen
 * appears, leaving the device registered. intentFor rebuilds from the server's catalogue the same
 * intent home builds for a guide video, and open and download start the screen from it, download
 * also taking the quality dialog's default and completing the transfer through AppHost. Tests then
 * read state from several places: the download list saved through Common, the default
 * SharedPreferences, DownloadManager requests, started services and the URI playing in the shadow
 * VideoView. Text-based helpers find views recursively and climb parents to reach the row that
 * takes the tap.
 */
package com.obmevel;

import static host.AppHost.await;
import static host.AppHost.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.obmevel.data.AdsContentData;
import com.obmevel.data.ContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.Common;
import com.obmevel.view.VideosRecyclerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.AppHost;
import host.PlayingVideoView;
import standin.BackendServer;
import standin.Catalogue;
import standin.ContentApi;

/**
 * The video detail screen with the platform player (VideoDetailActivity), opened with the intent
 * its callers build, as the app opens it below API 19.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayingVideoView.class)
public class VideoDetailTest {
    /**
     * Loopback prefix on AppHost's port; catalogue preview and media paths are appended to it so
     * every image and video request goes to the local server.
     */
    private static final String BASE = "http://127.0.0.1:" + AppHost.PORT;

    private BackendServer server;
    private Application app;

    /** The device as the start leaves it: registered with the back end by the launcher (AptvNew). */
    @Before
    public void start() {
        server = AppHost.startServer();
        app = AppHost.prepareDevice("5f3c9a1e7b2d4c60");
        // Launches AptvNew and waits up to 5000 ms for the screen it moves on to.
        AppHost.next(AppHost.launch(AptvNew.class), 5000);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The intent home builds for a guide video (VideosRecyclerFragment.detailIntent), for this screen. */
    private Intent intentFor(String id) {
        // Copies a catalogue video into ContentData field by field, with the length as a string of
        // seconds and the genre turned from its key into its name.
        Catalogue cat = server.catalogue();
        Catalogue.Video v = cat.video(id);
        ContentData c = new ContentData();
        c.ContentID = v.contentId();
        c.serviceID = v.serviceId();
        c.contentName = v.name;
        c.ContentDesc = v.description;
        c.length = String.valueOf(v.durationSeconds);
        c.contentlength = c.length;
        c.genre = cat.genreName(v.genre);
        c.rating = v.rating;
        c.imageUrl = BASE + v.previewPath;
        // All three quality links point at one media URL, so the requested path is the same
        // whatever quality is chosen and only the saved profile differs.
        c.lowlink = c.mediumlink = c.highlink = BASE + v.mediaPath;
        // These fixed sizes are what the quality dialog shows, for example 2 MB recommended and 5
        // MB HD on an EDGE network.
        c.lowlinkContentSize = "2 MB";
        c.mediumlinkContentSize = "5 MB";
        c.highlinkContentSize = "9 MB";
        Intent intent = VideosRecyclerFragment.detailIntent(app, VideosRecyclerFragment.toRow(c, v.type, cat.types.get(v.type)), "Home");
        // The intent home builds is kept with its extras, and only its target class is switched to
        // this screen.
        return intent.setClass(app, VideoDetailActivity.class);
    }

    private VideoDetailActivity open(String id) {
        // setup runs create, start and resume, so the screen has started loading its details from
        // the server.
        return Robolectric.buildActivity(VideoDetailActivity.class, intentFor(id)).setup().get();
    }

    /** Downloads a video from its page with the quality dialog's own choice, and lets the download arrive. */
    private VideoDetailActivity download(String id) {
        VideoDetailActivity a = open(id);
        a.findViewById(R.id.video_download).performClick();
        // OK is pressed without touching the choices, so the dialog's default quality is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The reference id of the first saved download is parsed as the DownloadManager id and
        // completed successfully; 1500 ms then pass so the app records the arrival.
        AppHost.finishDownload(Long.parseLong(downloads().get(0).contentdownloadrefid), true);
        pass(1500);
        return a;
    }

    /** The downloads the app keeps on the device. */
    @SuppressWarnings("unchecked")
    static List<DownloadsConfig> downloads() {
        // Unchecked cast of whatever Common.loadObject returns for the videos path; the result is
        // null when no download has been saved.
        return (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Whether a view under root holds this text. */
    static boolean shows(View root, String text) {
        // Depth-first search that is true as soon as any TextView at or under root shows exactly
        // this text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The view under root that shows this text. */
    /** Taps the row of the similar-videos list that shows the title. */
    private static void tapSimilar(VideoDetailActivity a, String title) {
        ViewGroup similar = a.findViewById(R.id.similar_videos_listView);
        // Waits up to 5000 ms for the similar list to fill before searching it.
        await(() -> shows(similar, title), 5000);
        View item = viewShowing(similar, title);
        // Climbs from the matching text view to the nearest ancestor tagged with R.id.row, which
        // is the view that handles the tap.
        while (item.getTag(R.id.row) == null)
            item = (View) item.getParent();
        item.performClick();
    }

    /** Taps the downloads list row showing this title and opens the player that the tap starts. */
    private static VideoPlayer playFromTheList(VideoDetailActivity page, String title) {
        ListView list = page.findViewById(R.id.downloads_listview);
        View row = viewShowing(list, title);
        // Climbs to the list's direct child, the row itself, and taps it.
        while (row.getParent() != list)
            row = (View) row.getParent();
        row.performClick();
        Intent play = shadowOf(page).getNextStartedActivity();
        // The tap may start other activities first, so started intents are drained until the one
        // for VideoPlayer, which is then built with that intent.
        while (!play.getComponent().getClassName().equals(VideoPlayer.class.getName()))
            play = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
    }

    private static View viewShowing(View root, String text) {
        // Returns the first view, in depth-first order, whose text matches exactly, or null when
        // none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewShowing(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String playing(VideoView player) {
        // The URI last set on the VideoView, as recorded by its shadow.
        return shadowOf(player).getVideoURIString();
    }

    @Test
    public void detailPageShowsTheVideoAndTheServersDetails() {
        VideoDetailActivity a = open("v01");
        assertEquals("The Long Road", text(a, R.id.videodetailstitle));
        assertEquals("Drama", text(a, R.id.videodetailsgenere));
        // The duration shows as raw seconds, the catalogue's durationSeconds.
        assertEquals("5400", text(a, R.id.detail_duration));
        // Waits until the preview image and the server's stats have both arrived before the stats
        // fields are read.
        await(() -> ((ImageView) a.findViewById(R.id.placeholder_img)).getDrawable() != null
                && text(a, R.id.videodetails_field3_value).length() > 0, 5000);
        ViewGroup gallery = a.findViewById(R.id.videothumbnailLayout).findViewById(R.id.gallery);
        // The gallery's first child holds ten thumbnails.
        assertEquals(10, ((ViewGroup) gallery.getChildAt(0)).getChildCount());
        assertEquals("Views", text(a, R.id.videodetails_field3_header));
        // A video nobody has viewed shows 0 views, and its rating comes from the catalogue.
        assertEquals("0", text(a, R.id.videodetails_field3_value));
        assertEquals("Rating", text(a, R.id.videodetails_field4_header));
        assertEquals("4.5", text(a, R.id.videodetails_field4_value));
        assertTrue(shows(a.findViewById(R.id.details_scrollView), "No ratings yet"));
        await(() -> shows(a.findViewById(R.id.similar_videos_listView), "Harbour Lights"), 5000);
        assertEquals("MY VIDEO DOWNLOADS (0)", text(a, R.id.mydownloadstext));
    }

    /** A similar video's page replaces the comment of the video shown before. */
    @Test
    public void aSimilarVideoShowsItsOwnCommentOnly() {
        // The rating is reported before the page opens, so the similar video already carries one
        // review when its page loads.
        ContentApi.of(server).report("CON_v02", "rating", 4);   // a viewer rated Harbour Lights
        VideoDetailActivity a = open("v01");
        tapSimilar(a, "Harbour Lights");
        await(() -> shows(a.findViewById(R.id.details_scrollView), "Rated 4.0 by 1 viewer"), 5000);
        ViewGroup comments = (ViewGroup) a.findViewById(R.id.commentTxt).getParent();
        // Exactly one view follows the comment header: if commentTxt sits at index 3, the parent
        // must hold 5 children, so the first video's comment was removed and not kept beside the
        // new one.
        assertEquals(comments.indexOfChild(a.findViewById(R.id.commentTxt)) + 2, comments.getChildCount());
        assertFalse(shows(comments, "No ratings yet"));
    }

    @Test
    public void downloadQueuesTheChosenQualityAndTheListFollowsIt() {
        VideoDetailActivity a = open("v01");
        a.findViewById(R.id.video_download).performClick();
        Dialog quality = ShadowDialog.getLatestDialog();
        // Ticks "remember" and picks HD before OK, so both the remembered flag and the profile are
        // saved to preferences.
        quality.findViewById(R.id.cb_remember_setting).performClick();
        quality.findViewById(R.id.rb_HD).performClick();
        quality.findViewById(R.id.btn_ok).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("isRemembered", false));
        assertEquals("4G", prefs.getString("contentProfile", null));   // HD on the host's 2G network
        long id = Long.parseLong(downloads().get(0).contentdownloadrefid);
        DownloadManager dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // The request DownloadManager received carries the media path and the content id as its
        // cid query parameter.
        Uri asked = shadowOf(shadowOf(dm).getRequest(id)).getUri();
        assertEquals("/media/v01.3gp", asked.getPath());
        assertEquals("CON_v01", asked.getQueryParameter("cid"));
        ListView list = a.findViewById(R.id.downloads_listview);
        // The list row shows 0% progress and the header counts one download, both before the
        // transfer finishes.
        await(() -> shows(list, "Downloading 0%"), 3000);
        await(() -> text(a, R.id.mydownloadstext).equals("MY VIDEO DOWNLOADS (1)"), 3000);

        AppHost.finishDownload(id, true);
        await(() -> shows(list, "Downloaded"), 5000);
        assertEquals("Completed", downloads().get(0).contentDownloadStatus);
        // Once the file has arrived, the player status icon is tagged Play.
        assertEquals("Play", a.findViewById(R.id.detail_player_status_img).getTag());
    }

    /** Without storage, then without network, a download is refused with the app's notice, and nothing is queued. */
    @Test
    public void downloadRefusedWithoutStorageOrNetwork() {
        // Storage is removed before the screen opens, and the refusal is shown in a dialog's
        // tipText.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        VideoDetailActivity a = open("v01");
        a.findViewById(R.id.video_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("Inner space Not Available", text(ShadowDialog.getLatestDialog(), R.id.tipText));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage back, a null active network stands for no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.video_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("Network Unavailable", text(ShadowDialog.getLatestDialog(), R.id.titletext));
        // Neither attempt reached DownloadManager, and the saved download list was never created.
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE)).getRequestCount());
        assertNull(downloads());
    }

    @Test
    public void aDownloadedVideoPlaysThePreRollAdThenAsksTheLocalPlayerForItsContent() throws Exception {
        // The download's page is finished and a fresh page is opened for the same video, which now
        // plays from the device.
        download("v01").finish();
        VideoDetailActivity a = open("v01");
        VideoView player = a.findViewById(R.id.videoPlayer);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The bundled pre-roll ad resource plays first.
        assertEquals("android.resource://com.obmevel/2131165185", playing(player));   // the bundled pre-roll ad
        // Prepares the ad with a 15000 ms duration; after 300 ms the countdown reads 15 seconds.
        assertTrue(PlayingVideoView.prepare(player, 15000));
        pass(300);
        assertEquals("Ad ends in 15 sec", text(a, R.id.textview_ad_skip_dur));

        PlayingVideoView.finish(player);
        File downloaded = new File(Environment.getExternalStorageDirectory(), "OBMEVEL/.Videos2/CON_v01");
        // After the ad the player is given a loopback HTTP URL on some port whose path is the
        // downloaded file's absolute path, not the file itself.
        assertTrue(playing(player).matches("http://127\\.0\\.0\\.1:\\d+" + downloaded.getAbsolutePath()));
        // LibMedia's server serves nothing while its licence is refused (nor does the app store a
        // key to decrypt with): the player reports an error, and the screen stays on the stopped
        // player, without end slate or rating
        assertFalse(PlayingVideoView.prepare(player, 60000));
        pass(5000);
        // After the playback error the player layout stays visible with replay hidden and no
        // dialog showing.
        assertEquals(View.VISIBLE, a.findViewById(R.id.player_rl).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.player_replay).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Liked at its end, the video that played is posted, though the player has moved on to the next download. */
    @Test
    public void aLikeAtTheEndPostsTheVideoThatPlayed() throws Exception {
        download("v01").finish();
        VideoDetailActivity page = download("v02");
        VideoPlayer player = playFromTheList(page, "The Long Road");
        VideoView screen = player.findViewById(R.id.videoPlayer);
        // The first saved video is played from the list on the second video's page.
        assertTrue(playing(screen).endsWith("/CON_v01"));   // no ad on the device: the download plays
        shadowOf(screen).getOnCompletionListener().onCompletion(null);
        player.findViewById(R.id.player_likevideo).performClick();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The last started service carries a params array whose second entry is JSON with a
        // conList; its first element is the liked video.
        String[] params = started.get(started.size() - 1).getStringArrayExtra("params");
        JSONObject liked = new JSONObject(params[1]).getJSONArray("conList").getJSONObject(0);
        assertEquals("CON_v01", liked.getString("contentId"));
        assertEquals("The Long Road", liked.getString("contentName"));
    }

    /** Rated at its end, the video that played is kept rated, not the next download. */
    @Test
    public void aRatingAtTheEndIsKeptForTheVideoThatPlayed() {
        download("v01").finish();
        VideoDetailActivity page = download("v02");
        VideoPlayer player = playFromTheList(page, "The Long Road");
        VideoView screen = player.findViewById(R.id.videoPlayer);
        shadowOf(screen).getOnCompletionListener().onCompletion(null);
        ((RatingBar) player.findViewById(R.id.player_ratebar)).setRating(4f);
        // For every saved download, isRated must be true only for CON_v01, the video that played;
        // the content id is the failure message.
        for (DownloadsConfig d : downloads())
            assertEquals(d.contentId, d.contentId.equals("CON_v01"), d.isRated);
    }

    /** A replayed video, ended again, is followed by the download after it and liked under its own name. */
    @Test
    public void aReplayedVideoEndsOnTheDownloadAfterIt() throws Exception {
        download("v01").finish();
        download("v02").finish();
        VideoDetailActivity page = download("v03");
        List<DownloadsConfig> kept = downloads();
        // Plays the first entry of the saved list after three downloads and later expects the
        // second entry to follow it.
        VideoPlayer player = playFromTheList(page, kept.get(0).contentName);
        VideoView screen = player.findViewById(R.id.videoPlayer);
        assertTrue(playing(screen).endsWith("/" + kept.get(0).contentId));
        shadowOf(screen).getOnCompletionListener().onCompletion(null);
        // Replay after the first end restarts the same file, and the second end must then like
        // that same video.
        player.findViewById(R.id.player_replay).performClick();
        assertTrue(playing(screen).endsWith("/" + kept.get(0).contentId));
        shadowOf(screen).getOnCompletionListener().onCompletion(null);
        player.findViewById(R.id.player_likevideo).performClick();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        String[] params = started.get(started.size() - 1).getStringArrayExtra("params");
        JSONObject liked = new JSONObject(params[1]).getJSONArray("conList").getJSONObject(0);
        assertEquals(kept.get(0).contentId, liked.getString("contentId"));
        assertEquals(kept.get(0).contentName, liked.getString("contentName"));
        // Lets 25000 ms pass for the player's automatic move to the next download.
        pass(25000);   // the switch to the next download
        assertTrue(playing(screen), playing(screen).endsWith("/" + kept.get(1).contentId));
    }

    @Test
    public void playerControlsDuringTheAd() {
        download("v01").finish();
        VideoDetailActivity a = open("v01");
        VideoView player = a.findViewById(R.id.videoPlayer);
        // Prepares the ad with a 15000 ms duration and seeks to 5000, so a forward or back jump of
        // 30 s would move the position away from 5000.
        PlayingVideoView.prepare(player, 15000);
        player.seekTo(5000);
        a.findViewById(R.id.skip).performClick();            // +30 s: no skipping an ad
        a.findViewById(R.id.imgSkipPrev).performClick();     // -30 s
        assertEquals(5000, player.getCurrentPosition());
        // The play button toggles playback: the first tap pauses, the second resumes.
        a.findViewById(R.id.youtube_play).performClick();
        assertFalse(player.isPlaying());
        a.findViewById(R.id.youtube_play).performClick();
        assertTrue(player.isPlaying());

        // Locking forces landscape; while locked, play and rotate taps change neither playback nor
        // orientation.
        a.findViewById(R.id.lock_unlock).performClick();      // lock: landscape, controls frozen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.youtube_play).performClick();
        a.findViewById(R.id.rotate_lock).performClick();
        assertTrue(player.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.lock_unlock).performClick();      // unlock, then rotate
        a.findViewById(R.id.rotate_lock).performClick();
        // Once unlocked, the rotate control switches to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void shareOpensTheReferralScreen() {
        VideoDetailActivity a = open("v01");
        a.findViewById(R.id.video_detail_layout_text_share).performClick();
        assertEquals(ReferFriendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popupEntriesOpenTheirScreens() {
        // Referral is turned on before opening, so the share entry is present in the popup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.REFERRAL_ENABLED_KEY), true).commit();
        VideoDetailActivity a = open("v01");
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Five popup entries and four expected screens; the fifth entry, the rate entry, is
        // checked by its ACTION_VIEW action instead of a class.
        int[] entries = {R.id.share_app, R.id.terms, R.id.privacy, R.id.contact_us, R.id.rate_app};
        Class<?>[] screens = {ReferFriendActivity.class, TermsConditions.class, Privacy.class, ContactUsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The menu is reopened on each pass because each tap closes the popup.
            toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
            a.popupWindow.getContentView().findViewById(entries[i]).performClick();
            assertFalse(a.popupWindow.isShowing());
            Intent started = shadowOf(a).getNextStartedActivity();
            if (i < screens.length)
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            else
                assertEquals(Intent.ACTION_VIEW, started.getAction());   // the app's store page
        }
    }

    /** The quality dialog offers two sizes by network type, and the choice maps to a profile. */
    @Test
    public void qualityChoiceByNetworkType() {
        // Four networks: mobile EDGE, mobile UMTS, mobile LTE and WiFi, the last with subtype 0.
        int[][] networks = {{ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE}, {ConnectivityManager.TYPE_WIFI, 0}};
        // Each row lists the recommended size, the HD size, the profile for the default choice and
        // the profile for HD; on UMTS, for example, choosing HD offers 9 MB and saves HD.
        String[][] offered = {{"2 MB", "5 MB", "3G", "4G"}, {"2 MB", "9 MB", "3G", "HD"}, {"5 MB", "9 MB", "4G", "HD"},
                {"5 MB", "9 MB", "4G", "HD"}};
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        for (int n = 0; n < networks.length; n++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    networks[n][0], networks[n][1], true, NetworkInfo.State.CONNECTED));
            for (int hd = 0; hd < 2; hd++) {
                // Every network and choice gets its own video, v02 and v03 for EDGE up to v08 and
                // v09 for WiFi, so each download is new.
                VideoDetailActivity a = open("v0" + (2 + 2 * n + hd));
                a.findViewById(R.id.video_download).performClick();
                Dialog quality = ShadowDialog.getLatestDialog();
                assertEquals(offered[n][0], text(quality, R.id.txtRecommended));
                assertEquals(offered[n][1], text(quality, R.id.txtHDSize));
                if (hd == 1)
                    quality.findViewById(R.id.rb_HD).performClick();
                quality.findViewById(R.id.btn_ok).performClick();
                // The chosen profile is both stored in preferences and saved on the first entry of
                // the download list.
                assertEquals(offered[n][2 + hd], prefs.getString("contentProfile", null));
                assertEquals(offered[n][2 + hd], downloads().get(0).contentProfile);
            }
        }
        // a remembered choice skips the dialog
        prefs.edit().putBoolean("isRemembered", true).putString("contentProfile", "3G").commit();
        Dialog last = ShadowDialog.getLatestDialog();
        open("v01").findViewById(R.id.video_download).performClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals("3G", downloads().get(0).contentProfile);
    }

    /**
     * A pre-roll ad plays before every view. With no capping config the defaults hold: every fourth
     * view (4, 8) gets the bundled ad, the others the downloaded pre-roll ad.
     */
    @Test
    public void preRollAdByViewCount() throws Exception {
        download("v01").finish();
        // The saved ad has only an id, a type and a genre, with no frequency or dates set.
        AdsContentData ad = new AdsContentData();   // as the splash leaves a downloaded ad
        ad.setContentADId("ad01");
        ad.setContentAdType("Preroll ad");
        ad.setContentADGenre("Drama");
        Common.saveObject(new ArrayList<AdsContentData>(Collections.singletonList(ad)), Muftapplication.getApplicationConfig().contentDownloadAdsPath);
        File adFile = new File(Environment.getExternalStorageDirectory() + Common.getAdsDirPath(), "ad01");
        adFile.getParentFile().mkdirs();
        assertTrue(adFile.createNewFile());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The view counter lives in default preferences under a key read from a string resource.
        String views = app.getString(R.string.userviewssharedprefString);
        for (int watched = 2; watched <= 8; watched++) {
            prefs.edit().putInt(views, watched).commit();
            VideoView player = open("v01").findViewById(R.id.videoPlayer);
            // Each pass opens view watched + 1, covering views 3 to 9; views 4 and 8 get the
            // bundled ad, for example watched 3 gives view 4, and every other view gets the
            // downloaded ad file.
            String expected = (watched + 1) % 4 != 0 ? adFile.getAbsolutePath() : "android.resource://com.obmevel/2131165185";
            assertEquals("view " + (watched + 1), expected, playing(player));
        }
    }

    /** The footer row under the end-slate list holds no video: a tap on it changes nothing. */
    @Test
    public void aTapOnTheEndSlateFooterChangesNothing() {
        download("v05").finish();
        VideoDetailActivity a = open("v01");
        tapSimilar(a, "Harbour Lights");
        ListView slate = a.findViewById(R.id.player_listview);
        // The footer is the adapter's last position; tapping it must leave the page on Harbour
        // Lights.
        int footer = slate.getAdapter().getCount() - 1;
        slate.performItemClick(slate.getAdapter().getView(footer, null, slate), footer, footer);
        assertEquals("Harbour Lights", text(a, R.id.videodetailstitle));
    }

    /** With no downloads the drawer suggests videos: a recycled row's play icon opens the video that row shows. */
    @Test
    public void aRecycledSuggestionRowPlaysTheVideoItShows() {
        VideoDetailActivity a = open("v01");
        // Waits for the similar videos, which feed the drawer's suggestions when nothing is
        // downloaded.
        await(() -> shows(a.findViewById(R.id.similar_videos_listView), "Harbour Lights"), 5000);
        a.findViewById(R.id.drawer_handle).performClick();
        ListView list = a.findViewById(R.id.downloads_listview);
        // The drawer list fills after a delay, so its adapter is awaited before rows are built.
        await(() -> list.getAdapter() != null, 3000);
        // Row 0's view is passed as convertView for position 1, so the row being checked is a
        // recycled view now showing the second suggestion.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertTrue(shows(row, "Paper Kites"));
        row.findViewById(R.id.nodownloads_playImg).performClick();
        // Waits for the title to leave The Long Road, then checks that it became the video the
        // recycled row shows.
        await(() -> !text(a, R.id.videodetailstitle).equals("The Long Road"), 5000);
        assertEquals("Paper Kites", text(a, R.id.videodetailstitle));
    }
}
