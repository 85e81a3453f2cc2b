/*
 * Checks what the app does when the DownloadManager reports a finished download, under
 * Robolectric. Each test starts the BackendServer and a prepared device. download() writes the
 * same saved record list and entry map the detail screen keeps, so the completion handling can
 * find them. enqueue() puts real requests into the shadow DownloadManager, and their ids become
 * the references that AppHost.finishDownload later completes. The tests then poll with
 * AppHost.await for notifications, new requests or saved files, because the completion work runs
 * asynchronously.
 */
package com.obmevel.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obmevel.R;
import com.obmevel.SplashActivty;
import com.obmevel.VideoDetailExoActivity;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.Common;
import com.obmevel.utils.SharedPrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import standin.BackendServer;
import standin.Catalogue;

/** DOWNLOAD_COMPLETE: a user's video ready to watch, the next queued video, ads kept and acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompletionTest {
    private static final String BASE = "http://127.0.0.1:8080";
    private BackendServer server;
    private Application app;
    private DownloadManager dm;
    private NotificationManager nm;
    /**
     * Both collections grow over the download() calls of one test and are saved whole each time,
     * so a second title keeps the first in the files. The map keeps insertion order and is keyed
     * by content id, so a repeated id replaces the earlier entry.
     */
    private final List<DownloadsConfig> records = new ArrayList<DownloadsConfig>();
    private final LinkedHashMap<String, AppDownLoadedData> entries = new LinkedHashMap<String, AppDownLoadedData>();

    @Before
    public void start() {
        server = AppHost.startServer();
        app = AppHost.prepareDevice("dl-device");
        dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * What the detail screen keeps for a download of v (its licence step cannot run under the
     * host): the title's record and its entry; once started, its manifest and video files asked of
     * the DownloadManager, into the title's folder.
     */
    private DownloadsConfig download(Catalogue.Video v, boolean started) {
        DownloadsConfig c = new DownloadsConfig();
        AppDownLoadedData e = new AppDownLoadedData();
        c.contentId = e.downLoadContentId = v.contentId();
        c.contentName = v.name;
        c.contentPreviewUrl = BASE + v.previewPath;
        e.downLoadUrl = BASE + "/media/" + v.id + ".mpd";
        // One media URL serves as both the video and the audio URL, in the record and in the
        // entry.
        c.videoURL = c.audioURL = e.videoUrl = e.audioUrl = BASE + v.mediaPath;
        if (started) {
            c.contentDownloadStatus = "InProgress";
            // The manifest's request id is stored as a string and the video's as a long. Only a
            // started download gets these references; an unstarted one has none and stays queued,
            // which the queued-video test relies on.
            e.downLoadRefId = c.contentdownloadrefid = String.valueOf(enqueue(e.downLoadUrl, v));
            e.videoRefId = c.videoReference = enqueue(c.videoURL, v);
        }
        records.add(c);
        entries.put(e.downLoadContentId, e);
        // Both files are rewritten in full after every call, at the paths the application config
        // names.
        Common.saveObject(records, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        Common.saveObject(entries, Muftapplication.getApplicationConfig().appDownloadedDataPath);
        return c;
    }

    private long enqueue(String url, Catalogue.Video v) {
        // The folder is the title with spaces turned to underscores, behind a leading dot, under
        // .Videos2. The file name is the URL's last path segment: for example, title "A B" and URL
        // .../media/x.mpd give .Videos2/.A_B/x.mpd.
        File to = new File(Environment.getExternalStorageDirectory() + "/OBMEVEL/.Videos2/." + v.name.replace(' ', '_'),
                Uri.parse(url).getLastPathSegment());
        return dm.enqueue(new DownloadManager.Request(Uri.parse(url)).setDestinationUri(Uri.fromFile(to)));
    }

    @Test
    public void aFinishedVideoIsCountedAndAnnouncedReadyToWatch() {
        // Seeds the total-videos count before the completion; after one finish the test expects
        // the completed count to be 1.
        SharedPrefUtils.putInt(app, app.getString(R.string.totalVideosKey), 2);
        Catalogue.Video v = server.catalogue().video("v01");
        DownloadsConfig c = download(v, true);
        AppHost.finishDownload(c.videoReference, true);
        // The notification is posted asynchronously, so the test polls for up to 20000 ms before
        // reading it.
        AppHost.await(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 20000);

        assertEquals(1, SharedPrefUtils.getInt(app, app.getString(R.string.completedVideosKey)));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(v.name, shadowOf(n).getContentTitle().toString());
        assertEquals("watch now", n.actions[0].title.toString());
        // The saved intent is what the "watch now" action would launch; its dwnRefId extra must
        // carry the video reference as a string.
        Intent watch = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(VideoDetailExoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(String.valueOf(c.videoReference), watch.getStringExtra("dwnRefId"));

        assertEquals("Cancel", n.actions[1].title.toString());
        // Firing the Cancel action and letting 100 ms pass must leave no notification posted.
        AppHost.fire(n.actions[1].actionIntent);
        AppHost.pass(100);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void aVideoQueuedWhileAnotherRanStartsWhenThatEnds() {
        DownloadsConfig first = download(server.catalogue().video("v01"), true);
        Catalogue.Video next = server.catalogue().video("v02");
        download(next, false);
        // This baseline means only requests made after the first title finishes are counted. Three
        // more are awaited, and the request at before + 2 must be the queued title's media URL.
        int before = shadowOf(dm).getRequestCount();
        AppHost.finishDownload(first.videoReference, true);
        // until the first's notice is up too: it loads its picture from the stand-in meanwhile
        AppHost.await(() -> shadowOf(dm).getRequestCount() == before + 3 && !shadowOf(nm).getAllNotifications().isEmpty(), 20000);

        assertEquals(BASE + next.mediaPath, shadowOf(shadowOf(dm).getRequest(before + 2)).getUri().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adsTheSplashDownloadsAreKeptAndAcknowledgedOrMarkedFailed() {
        AppHost.launch(SplashActivty.class);
        // The splash screen enqueues one download per ad in the catalogue; the test waits until
        // all of them are requested.
        AppHost.await(() -> shadowOf(dm).getRequestCount() == server.catalogue().ads.size(), 20000);
        // The first reference is completed as successful and the second as failed.
        AppHost.finishDownload(0, true);
        AppHost.finishDownload(1, false);
        String kept = Muftapplication.getApplicationConfig().contentDownloadAdsPath;
        // Polls until the kept-ads file exists and its first entry reports isSerReq, so the
        // assertions below read a finished write.
        AppHost.await(() -> Common.fileExists(kept) && ((List<AdsContentData>) Common.loadObject(kept)).get(0).isSerReq(), 20000);

        assertEquals("ad01", ((List<AdsContentData>) Common.loadObject(kept)).get(0).getContentADId());
        // The failed ad stays in the full ads list with its status set to "failed".
        List<AdsContentData> ads = (List<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentAdsPath);
        assertEquals("ad02", ads.get(1).getContentADId());
        assertEquals("failed", ads.get(1).getDownloadStatus());
    }
}
