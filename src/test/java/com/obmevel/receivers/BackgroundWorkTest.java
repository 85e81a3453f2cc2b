/*
 * Drives the app's broadcast receivers and the work they schedule against the BackendServer,
 * reading results from shadows of the AlarmManager, DownloadManager, ConnectivityManager and
 * TelephonyManager. Every test begins from a boot broadcast, after which start() finds the daily
 * repeating alarm aimed at AlaramReceiver. nightlyRun() fires that alarm and waits for either a
 * new download request or a one-shot NotifyAlaramReceiver alarm. Other tests send connectivity,
 * install-referrer and app-close broadcasts, then check the static connectivity type, the campaign
 * records the backend received and the analytics hits.
 */
package com.obmevel.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.obmevel.NewNotificationManager;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.obmevel.R;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.NetworkUtil;
import com.obmevel.utils.SharedPrefUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import host.AppHost;
import standin.BackendServer;
import standin.NotifyApi;

/**
 * The receivers' background work: the promo downloads (the alarm armed at boot, the service it
 * starts, the reminder at the end), connectivity, the install campaign and the app's close.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private BackendServer server;
    private Application app;
    private AlarmManager alarms;
    private DownloadManager downloads;
    /** The daily alarm boot arms. */
    private ScheduledAlarm daily;

    @Before
    public void start() {
        server = AppHost.startServer();
        app = AppHost.prepareDevice("bg-device");
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Gives the boot receiver 100 ms to arm the alarm before it is looked up. If no alarm
        // matches, daily stays null and the tests that fire it fail.
        AppHost.pass(100);
        daily = alarmFor(AlaramReceiver.class, AlarmManager.INTERVAL_DAY);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The alarm armed for the receiver that repeats at this interval (0: once), or null. */
    private ScheduledAlarm alarmFor(Class<?> receiver, long interval) {
        // Matches on both the interval and the target component's class, so a daily AlaramReceiver
        // alarm and a one-shot retry for the same receiver (interval 0) are told apart. The first
        // match wins.
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            if (a.interval == interval && receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                return a;
        return null;
    }

    /** The daily alarm fires; returns the download the service then asks for. */
    private DownloadManager.Request nightlyRun() {
        // With this baseline, only a request made by this run ends the wait.
        int before = shadowOf(downloads).getRequestCount();
        AppHost.fire(daily.operation);
        // The second condition lets the wait end when the run downloads nothing and arms the
        // one-shot reminder alarm instead.
        AppHost.await(() -> shadowOf(downloads).getRequestCount() > before || alarmFor(NotifyAlaramReceiver.class, 0) != null, 20000);
        // The request is looked up by the id the app saved under DownloadReference, not by its
        // position in the request count.
        return shadowOf(downloads).getRequest(SharedPrefUtils.getLong(app, "DownloadReference"));
    }

    @Test
    public void bootArmsTheDailyDownloadAlarmForTomorrowNight() {
        Calendar at = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        at.setTimeInMillis(daily.triggerAtTime);
        tomorrow.add(Calendar.DATE, 1);
        // The trigger must fall on tomorrow's day of the year, at an hour from 1 to 3 inclusive
        // and a minute that is a multiple of 10. For example, 02:40 passes and 03:05 fails.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 1 && at.get(Calendar.HOUR_OF_DAY) <= 3);
        assertEquals(0, at.get(Calendar.MINUTE) % 10);
    }

    @Test
    public void theAlarmsServiceSyncsAndDownloadsAPromoChannel() {
        DownloadManager.Request r = nightlyRun();

        // A phone number held for the device shows that the service synced with the backend before
        // downloading.
        assertNotNull(server.numberFor("bg-device"));
        assertEquals("http://127.0.0.1:8080" + server.catalogue().video("ch1").mediaPath, shadowOf(r).getUri().toString());
        assertTrue(shadowOf(r).getDestination().getPath().endsWith("/OBMEVEL/.Videos2/SER_ch1.3gp"));
    }

    @Test
    public void onceEveryChannelIsHereTheReminderOpensNewNotificationManager() {
        // Each channel is requested in order on its own run and completed as successful, so the
        // third run finds nothing new and arms the reminder.
        for (String channel : new String[] {"SER_ch1", "SER_ch2"}) {
            DownloadManager.Request r = nightlyRun();
            assertTrue(shadowOf(r).getTitle().toString().startsWith(channel));
            AppHost.finishDownload(SharedPrefUtils.getLong(app, "DownloadReference"), true);
        }
        nightlyRun();
        // Firing the one-shot reminder alarm must open NewNotificationManager.
        AppHost.fire(alarmFor(NotifyAlaramReceiver.class, 0).operation);
        AppHost.pass(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewNotificationManager.class.getName(), opened.getComponent().getClassName());

        Activity reminder = Robolectric.buildActivity(NewNotificationManager.class, opened).setup().get();
        // The message is formatted with the count 2, matching the two channels downloaded.
        assertEquals(app.getString(R.string.new_videos_count, 2),
                ((TextView) reminder.findViewById(R.id.new_notification_message)).getText().toString());
    }

    @Test
    public void offlineTheServiceTriesAgainAMinuteLater() {
        // No active network makes the service see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long firedAt = System.currentTimeMillis();
        AppHost.fire(daily.operation);
        AppHost.await(() -> alarmFor(AlaramReceiver.class, 0) != null, 20000);

        ScheduledAlarm retry = alarmFor(AlaramReceiver.class, 0);
        // The retry is a one-shot AlaramReceiver alarm about 60000 ms after the firing, within
        // 2000 ms. For example, firing at t and triggering at t + 60500 passes.
        assertTrue(Math.abs(retry.triggerAtTime - firedAt - 60000) < 2000);
        // No sync happened, so the backend holds no number for the device.
        assertNull(server.numberFor("bg-device"));
    }

    @Test
    public void connectivityChangesAreTracked() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.pass(100);
        // ConnectivityReceiver keeps the type it saw in a static field, which the test reads
        // directly.
        assertEquals(NetworkUtil.Connectivity.TYPE_WIFI, ConnectivityReceiver.connectivityType);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.pass(100);
        // A mobile network with the LTE subtype must map to TYPE_4G.
        assertEquals(NetworkUtil.Connectivity.TYPE_4G, ConnectivityReceiver.connectivityType);
    }

    @Test
    public void anInstallReferrerGoesToAnalyticsAndToTheCampaignServer() {
        ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimOperator("40445");
        sim.setSubscriberId("404450000000001");
        // The referrer extra is a query string; its parameters must arrive as separate fields of
        // the campaign record.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=partner&utm_campaign=launch"));
        AppHost.await(() -> !NotifyApi.of(server).campaignsOf("bg-device").isEmpty(), 20000);

        assertEquals("utm_source=partner&utm_campaign=launch", CampaignTrackingReceiver.lastReferrer);
        Map<String, String> record = NotifyApi.of(server).campaignsOf("bg-device").get(0);
        assertEquals("partner", record.get("utm_source"));
        assertEquals("launch", record.get("utm_campaign"));
        assertEquals("404450000000001", record.get("imsi"));
        // The record carries the subscriber id as imsi. The operator string is split into its
        // first three characters as mcc and the rest as mnc, as these assertions show.
        assertEquals("404", record.get("mcc"));
        assertEquals("45", record.get("mnc"));
    }

    @Test
    public void withoutASimTheInstallCampaignIsStillReported() {
        ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // An empty operator string stands for no SIM; the campaign must still reach the backend.
        sim.setSimOperator("");
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=partner"));
        AppHost.await(() -> !NotifyApi.of(server).campaignsOf("bg-device").isEmpty(), 5000);

        assertEquals("partner", NotifyApi.of(server).campaignsOf("bg-device").get(0).get("utm_source"));
    }

    @Test
    public void theAppsCloseIsReportedWithItsLastScreen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_close_screen_name", "Home").commit();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.obmevel.APP_CLOSE").setPackage(app.getPackageName()));
        AppHost.pass(100);

        List<Map<String, String>> hits = AnalyticsGA.getInstance().secondaryTracker.hits;
        // The close must be the latest hit on the secondary tracker.
        assertEquals("app close", hits.get(hits.size() - 1).get("category"));
        // the screen goes with the close event Mixpanel keeps to send (its database's events)
        String[] event = new String[1];
        AppHost.await(() -> {
            // The database is opened read-only on each poll and closed by try-with-resources. An
            // open or query that fails because the database or table does not exist yet simply
            // makes that poll return false.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT data FROM events WHERE data LIKE '%\"Screen name\"%'", null)) {
                // The assignment inside the condition captures the data column of the first
                // matching row for the assertion below.
                return c.moveToFirst() && (event[0] = c.getString(0)) != null;
            } catch (SQLiteException e) {
                return false;   // not written yet
            }
        }, 10000);
        // The stored row is JSON whose properties must carry the screen name saved in the
        // preference before the broadcast.
        assertEquals("Home", new JSONObject(event[0]).getJSONObject("properties").getString("Screen name"));
    }
}
