/*
 * Drives the app under Robolectric from the test thread. prepareDevice sets up the device and
 * empties the engine's session. pass advances time in 50 ms steps; each step starts the services
 * the app asked for, idles the main looper, destroys finished screens, then sleeps briefly in real
 * time for background threads. await and next are built on pass and poll until a limit of app
 * time. Screens made by launch or next are kept in SHOWN, and services in SERVICES; both are
 * static and are dropped once the running application changes between tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.security.Permission;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.io.UncheckedIOException;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendServer;

/**
 * The host's part in running the app under Robolectric: the stand-in server on the settings'
 * address, a device id, the permissions a user grants, and time that passes for the app's timers
 * and threads while the app opens its screens itself.
 */
public final class AppHost {
    public static final int PORT = 8080;
    /**
     * Filled by show and checked on every pass step by closeFinished; being static it outlives a
     * test, so closeFinished also drops entries of an earlier application.
     */
    private static final List<ActivityController<?>> SHOWN = new ArrayList<ActivityController<?>>();

    private AppHost() {
    }

    /** The stand-in back end on 127.0.0.1:8080, the address in the app's settings. */
    public static BackendServer startServer() {
        return new BackendServer(PORT).start();
    }

    /** A device id, mounted storage and the permissions the app asks for, as on a phone; a new process. */
    public static Application prepareDevice(String androidId) {
        // For these tests this is PhoneApp, whose onCreate already prepared the device with its
        // own id; this call replaces the ANDROID_ID and empties the session again, as a fresh
        // process with the new id would.
        return prepareDevice(RuntimeEnvironment.getApplication(), androidId);
    }

    /** The same on the app being created (PhoneApp), with a SIM of the test network. */
    static Application prepareDevice(Application app, String androidId) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The value the app reads as ANDROID_ID; each simulated user gets its own, e.g.
        // SignedInHome passes "device-" followed by the mobile number.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Granted on the shadow application, so permission checks succeed with no request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // GCM's own permission: on a phone the GCM service, which holds it, sends the push and
        // registration broadcasts; here the GCM stand-in sends them from the app's own process.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("00101");
        // No advertising-id service of Google's on it: the Facebook SDK's look-up ends at once
        // instead of holding an AsyncTask thread for ever.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Last, so whatever the engine kept from an earlier test or launch is gone before the app
        // runs again.
        newProcess();
        return app;
    }

    /**
     * The app starts again in a new process: the engine's in-memory session and caches are empty.
     * (The host keeps the app's static state from one test or launch to the next; a phone does not.)
     */
    public static void newProcess() {
        // Only the singleton's objectHolder map is emptied; the sessionData instance itself stays
        // the same.
        sessionData.getInstance().objectHolder.clear();
    }

    /**
     * Catches the app's ending of its own process (System.exit, e.g. AptvEngineUtils.closeApp), which
     * under the host would end the tests: while open, the exit is kept here and refused.
     */
    public static final class ExitTrap extends SecurityManager implements AutoCloseable {
        /**
         * volatile because checkExit runs on whatever thread calls System.exit, while the test
         * reads the flag on its own thread.
         */
        private volatile boolean ended;

        ExitTrap() {
            // Installed at construction, so the trap works from trapExit on; close sets no
            // security manager, so any earlier one is not restored. On Java 18 and later this
            // needs java.security.manager=allow, or setSecurityManager throws
            // UnsupportedOperationException.
            System.setSecurityManager(this);
        }

        /** Whether the app ended its process. */
        public boolean ended() {
            return ended;
        }

        @Override
        public void checkExit(int status) {
            // Set before the throw, so ended() reports the exit even if the app catches the
            // SecurityException.
            ended = true;
            // The throw refuses the exit: System.exit ends abruptly with this exception on the
            // calling thread, and the JVM keeps running.
            throw new SecurityException("the app ended its process");
        }

        /**
         * Both permission checks allow everything, so installing the trap affects exits only.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void close() {
            System.setSecurityManager(null);
        }
    }

    /**
     * Meant for try-with-resources, so that close uninstalls the trap when the block ends.
     */
    public static ExitTrap trapExit() {
        return new ExitTrap();
    }

    /** The running services of the current test's application, one instance per class as on a phone. */
    private static final Map<String, ServiceController<? extends Service>> SERVICES =
            new HashMap<String, ServiceController<? extends Service>>();
    /**
     * The application SERVICES belongs to; runServices compares it with the current one to spot a
     * new test.
     */
    private static Application servicesApp;
    /**
     * Pre-incremented and never reset, so start ids begin at 1 and never repeat in a run, across
     * services and tests alike.
     */
    private static int startId;

    /** Starts the services the app asked for (Robolectric only records startService). */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new Application for each test, so controllers from an earlier test
        // are thrown away rather than reused.
        if (app != servicesApp) {
            SERVICES.clear();
            servicesApp = app;
        }
        // Drains every start recorded since the last step, oldest first; a start made by a service
        // in its own onStartCommand joins the queue and is handled in the same loop.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Resolved against the manifest, so an intent for a service the manifest does not
            // declare is skipped.
            ResolveInfo found = app.getPackageManager().resolveService(i, 0);
            if (found == null)
                continue;   // no such service on the device
            String name = found.serviceInfo.name;
            // One controller per class name: the first start runs onCreate, and later starts only
            // deliver onStartCommand to the same instance.
            ServiceController<? extends Service> service = SERVICES.get(name);
            try {
                if (service == null)
                    SERVICES.put(name, service = Robolectric.buildService(
                            Class.forName(name).asSubclass(Service.class), i).create());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // withIntent sets the intent the service receives; flags are 0, and e.g. the third
            // start of the run gets startId 3.
            service.withIntent(i).startCommand(0, ++startId);
        }
    }

    /**
     * Lets time pass on the main looper (timers fire), in the services the app started, and in
     * real time (threads answer).
     */
    public static void pass(long millis) {
        // Whole 50 ms steps: pass(100) runs two steps and pass(120) three (t = 0, 50, 100), so
        // time is rounded up; pass(0) does nothing.
        for (long t = 0; t < millis; t += 50) {
            // Services first, so starts recorded by the previous step's timers run before the
            // clock moves on.
            runServices();
            // Moves the main looper's clock on 50 ms and runs every task due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // After idling, so screens that finished during this step get onDestroy in the same
            // step.
            closeFinished();
            try {
                // Real time for the app's threads and the server to answer: 10 ms of wall time per
                // 50 ms of app time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and returns early, leaving the rest of the time
                // unpassed.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the app until the condition holds, or fails after maxMillis of app time. */
    public static void await(BooleanSupplier done, long maxMillis) {
        // The condition is checked before each step, so one that already holds passes no time.
        // With maxMillis 250 the checks at t 0, 100 and 200 each pass 100 ms, and the check at 300
        // fails, after 300 ms of app time; with 0 it fails at once unless the condition holds.
        for (long t = 0; !done.getAsBoolean(); t += 100) {
            if (t >= maxMillis)
                throw new AssertionError("the app did not get there in " + maxMillis + " ms");
            pass(100);
        }
    }

    /**
     * The system's DownloadManager ends download id: fetched into its destination and successful,
     * or failed; then it broadcasts DOWNLOAD_COMPLETE, as it does for both.
     */
    public static void finishDownload(long id, boolean fetched) {
        Application app = RuntimeEnvironment.getApplication();
        // The Request the app enqueued under this id, as recorded by the shadow manager.
        DownloadManager.Request r = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        if (fetched) {
            File to = new File(shadowOf(r).getDestination().getPath());
            // Creates the folders a real DownloadManager would; a failed mkdirs is not checked and
            // surfaces as the copy's IOException.
            to.getParentFile().mkdirs();
            // Read from the request's URI in the test's own process, so something must answer at
            // that address.
            try (InputStream in = new URL(shadowOf(r).getUri().toString()).openStream()) {
                // Files.copy returns the number of bytes copied, which becomes the total size;
                // REPLACE_EXISTING lets a repeated download overwrite the file.
                shadowOf(r).setTotalSize(Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING));
                shadowOf(r).setBytesSoFar(to.length());
            } catch (IOException e) {
                // An unreachable URI fails the test rather than becoming a failed download; a
                // failure is asked for with fetched false.
                throw new UncheckedIOException(e);
            }
        }
        // The status is set before the broadcast, so a receiver that queries the manager sees the
        // final state.
        shadowOf(r).setStatus(fetched ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /**
     * The system fires a broadcast PendingIntent (an alarm's, a notification action's): its receiver
     * gets a copy of the intent (Robolectric's PendingIntent hands over the one it keeps, which a
     * receiver may change).
     */
    public static void fire(PendingIntent operation) {
        // new Intent(intent) copies action, data, extras and component, so firing twice delivers
        // two copies of the same saved intent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(shadowOf(operation).getSavedIntent()));
    }

    public static <A extends Activity> A launch(Class<A> screen) {
        // setup takes the activity through create, start, postCreate, resume and visible.
        return show(Robolectric.buildActivity(screen));
    }

    private static <A extends Activity> A show(ActivityController<A> screen) {
        // Tracked before setup, so an activity that finishes in onCreate is still destroyed on the
        // next pass step.
        SHOWN.add(screen);
        return screen.setup().get();
    }

    /** Destroys the screens that finished, as the system does (their onDestroy runs). */
    private static void closeFinished() {
        for (Iterator<ActivityController<?>> i = SHOWN.iterator(); i.hasNext(); ) {
            ActivityController<?> screen = i.next();
            // A controller of an earlier application is dropped with no lifecycle calls.
            if (screen.get().getApplication() != RuntimeEnvironment.getApplication()) {
                i.remove(); // from an earlier test
            } else if (screen.get().isFinishing()) {
                i.remove();
                // The order Android takes a resumed activity through once it has finished.
                screen.pause().stop().destroy();
            }
        }
    }

    /** The next screen that `from` starts, created and shown as the system would. */
    public static Activity next(Activity from, long maxMillis) {
        // An array, because the lambda can capture only effectively final locals; it carries the
        // intent out of await.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // returned once and a second call waits for the next.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, maxMillis);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            // Built with the started intent, so getIntent() and its extras are what `from` passed.
            return show(Robolectric.buildActivity(screen, started[0]));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the user sees in a window (TextViews and Buttons shown on screen), one a line. */
    public static String texts(View v) {
        // A view that is not shown or lies wholly off screen gives nothing, and neither do its
        // children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
            return "";
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            // Line breaks become spaces so each view gives exactly one line, e.g. "Sign\nin" gives
            // "Sign in\n"; empty text gives nothing.
            return s.length() == 0 ? "" : s.toString().replace('\n', ' ') + "\n";
        }
        StringBuilder b = new StringBuilder();
        // Children in index order, depth first, so the lines follow the layout's nesting.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The texts of the dialogs showing now. */
    public static String dialogTexts() {
        StringBuilder b = new StringBuilder();
        // The isShowing check leaves out any dialog that has been dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                b.append(texts(d.getWindow().getDecorView()));
        return b.toString();
    }
}
