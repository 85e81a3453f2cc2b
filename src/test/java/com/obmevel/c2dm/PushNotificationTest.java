/*
 * Tests push handling by broadcasting GCM receive intents with notification XML straight to the
 * app, against a fresh server and a prepared device. An immediate notification opens the popup
 * activity, which the test builds from the started intent; a scheduled one is stored on the device
 * and arms an alarm for AptvNotifiReceiver. Helpers build the scheduled XML, find the armed alarm
 * and catch the next started popup, polling for up to 20 s because the work is asynchronous. Later
 * tests combine these: recalls delete stored data, don't-remind filters by program, and a boot
 * broadcast re-arms the next alarm and reports answers to the server.
 */
package com.obmevel.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellavik.android.engine.c2dm.AptvNotifiReceiver;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.google.android.gcm.GCMRegistrar;
import com.obmevel.AptvNew;
import com.obmevel.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import host.AppHost;
import standin.BackendServer;
import standin.UserApi;

/** Push: registration, a notification shown at once or stored and fired by its alarm, recalls, and boot. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Prefix for the image URL in the immediate push.
     */
    private static final String BASE = "http://127.0.0.1:8080";
    /**
     * The broadcast carries this permission, so only receivers holding it get the push.
     */
    private static final String C2D_MESSAGE = "com.obmevel.permission.C2D_MESSAGE";
    private BackendServer server;
    private Application app;
    private AlarmManager alarms;

    @Before
    public void start() {
        server = AppHost.startServer();
        app = AppHost.prepareDevice("push-device");
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** GCM delivers a push whose message is a notification's XML, to the app's receivers holding its C2D_MESSAGE permission. */
    private void push(String n) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.obmevel")
                .putExtra("message", n), C2D_MESSAGE);
    }

    /** A notification stored to show at `at` (t="1"), until the day after. */
    private static String scheduled(String id, String text, Calendar at) {
        // The end is a clone moved one day on, so the caller's Calendar is left as it was.
        Calendar end = (Calendar) at.clone();
        end.add(Calendar.DATE, 1);
        // The time attribute is hour:minute without zero padding, so 20:05 is written as "20:5".
        return "<n i=\"" + id + "\" d=\"" + text + "\" t=\"1\" s=\"" + day(at) + "\" e=\"" + day(end) + "\" a=\""
                + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + "\"/>";
    }

    private static String day(Calendar c) {
        // Calendar.MONTH counts from zero, hence the + 1; day and month are not padded either.
        return c.get(Calendar.DATE) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
    }

    /** The notification alarm, once armed. */
    private ScheduledAlarm notificationAlarm() {
        // A one-element array lets the lambda hand back the match; if several alarms target the
        // receiver, the last one found wins.
        ScheduledAlarm[] found = new ScheduledAlarm[1];
        AppHost.await(() -> {
            for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
                if (AptvNotifiReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                    found[0] = a;
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    /** The popup the app opens next, shown. */
    private AptvC2DMPopup popup() {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        AppHost.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
        assertEquals("com.obmevel.c2dm.AptvC2DMPopup.ACTIVITY", started[0].getAction());
        // setup() takes the popup through create, start and resume to visible, so its views hold
        // the pushed text.
        return Robolectric.buildActivity(AptvC2DMPopup.class, started[0]).setup().get();
    }

    private static String text(AptvC2DMPopup p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void registrationHandsTheGcmIdToTheServer() {
        AppHost.launch(AptvNew.class);
        // The registration is sent in the background after launch, so the test polls the server
        // for the device's entry.
        AppHost.await(() -> UserApi.of(server).pushRegistration("push-device") != null, 20000);

        assertEquals(GCMRegistrar.getRegistrationId(app), UserApi.of(server).pushRegistration("push-device"));
    }

    @Test
    public void aPushForNowOpensThePopupWithItsImageAndViewOpensTheApp() {
        push("<n i=\"N1\" d=\"Live cricket\" sd=\"The final starts now\" t=\"0\" iu=\"" + BASE + "/images/ch1-0.png\"/>");
        AptvC2DMPopup p = popup();
        assertEquals("Live cricket", text(p, R.id.popup_title));
        assertEquals("The final starts now", text(p, R.id.popup_message));
        // The image becomes visible only after it is fetched, so it gets its own wait.
        AppHost.await(() -> p.findViewById(R.id.popup_image).getVisibility() == View.VISIBLE, 20000);

        p.findViewById(R.id.popup_view).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AptvNew.class.getName(), opened.getComponent().getClassName());
        // View opens the main activity with the notification's id as an extra.
        assertEquals("N1", opened.getStringExtra("NOTIFICATION_ID"));
    }

    @Test
    public void aPushForLaterIsStoredAndItsAlarmSet() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        at.set(Calendar.HOUR_OF_DAY, 20);
        at.set(Calendar.MINUTE, 30);
        push(scheduled("N2", "Tomorrow's film", at));
        ScheduledAlarm alarm = notificationAlarm();

        assertEquals("N2", shadowOf(alarm.operation).getSavedIntent().getData().getSchemeSpecificPart());
        // Compared by whole minutes, since the stored time has no seconds: an at of 20:30:42 and a
        // trigger at 20:30:00 both give the same minute number.
        assertEquals(at.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
        // Stored data under the id shows the notification was kept, not shown at once.
        assertNotNull(AptvEngineUtils.getNotificationData(app, "N2"));
    }

    @Test
    public void theAlarmShowsTheStoredNotificationOnTime() throws Exception {
        // At 10:14:57 the push asks for 10:15, leaving only 3 s before that alarm time is already
        // past.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 55)
            Thread.sleep(6000);   // the next minute must still be ahead once the app has it
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        push(scheduled("N3", "Starting in a minute", at));
        // Firing the alarm's PendingIntent directly avoids waiting a real minute for it.
        AppHost.fire(notificationAlarm().operation);

        assertEquals("Starting in a minute", text(popup(), R.id.popup_title));
    }

    @Test
    public void aRecallDeletesTheStoredNotification() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 2);
        push(scheduled("N4", "Soon", at));
        // Waiting for the alarm makes sure N4 is stored before the recall arrives.
        notificationAlarm();
        // x="1" recalls the notification with that id.
        push("<n i=\"N4\" x=\"1\"/>");
        AppHost.await(() -> AptvEngineUtils.getNotificationData(app, "N4") == null, 20000);
    }

    @Test
    public void dontRemindKeepsTheProgramsLaterNotificationsAway() {
        push("<n i=\"N7\" d=\"Cookery hour\" t=\"0\" p=\"PK-COOK\"/>");
        // Don't remind on a notification of program PK-COOK should drop later PK-COOK pushes.
        popup().findViewById(R.id.popup_dont_remind).performClick();
        AppHost.pass(500);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        push(scheduled("N8", "Cookery hour again", at).replace("/>", " p=\"PK-COOK\"/>"));
        push(scheduled("N9", "News hour", at).replace("/>", " p=\"PK-NEWS\"/>"));
        // N9, pushed after N8, being stored signals that the later pushes were handled; the extra
        // 500 ms leaves room for N8 as well.
        AppHost.await(() -> AptvEngineUtils.getNotificationData(app, "N9") != null, 20000);
        AppHost.pass(500);

        assertNull(AptvEngineUtils.getNotificationData(app, "N8"));
    }

    @Test
    public void bootRearmsTheNextNotificationAndSendsTheAnswers() {
        // N5 is shown and closed, which gives the device an answer to report.
        push("<n i=\"N5\" d=\"New episode\" t=\"0\"/>");
        popup().findViewById(R.id.popup_close).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        push(scheduled("N6", "Tomorrow", at));
        // Cancelling the alarm leaves only the boot handling to set it again.
        alarms.cancel(notificationAlarm().operation);   // a restart loses the alarms

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.await(() -> server.feedback().containsKey("N5"), 20000);
        // The answer sent for the closed N5 carries "1" under ig.
        assertEquals("1", server.feedback().get("N5").get("ig"));
        assertEquals("N6", shadowOf(notificationAlarm().operation).getSavedIntent().getData().getSchemeSpecificPart());
        // N6 was never shown, so no answer for it reaches the server.
        assertNull(server.feedback().get("N6"));
    }
}
