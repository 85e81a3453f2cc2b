package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendServer;

/**
 * The host's part in running the app under Robolectric: the stand-in server on the settings'
 * address, a device id, the permissions a user grants, and time that passes for the app's timers
 * and threads while the app opens its screens itself.
 */
public final class AppHost {
    public static final int PORT = 8080;

    private AppHost() {
    }

    /** The stand-in back end on 127.0.0.1:8080, the address in the app's settings. */
    public static BackendServer startServer() {
        return new BackendServer(PORT).start();
    }

    /** A device id, the permissions the app asks for and mounted storage, as on a phone. */
    public static Application prepareDevice(String androidId) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return app;
    }

    /** Lets time pass on the main looper (timers fire) and in real time (threads answer). */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 50) {
            startServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the app until the condition holds, or fails after maxMillis of app time. */
    public static void await(BooleanSupplier done, long maxMillis) {
        for (long t = 0; !done.getAsBoolean(); t += 100) {
            if (t >= maxMillis)
                throw new AssertionError("the app did not get there in " + maxMillis + " ms");
            pass(100);
        }
    }

    /**
     * Starts the services the app asked for, as the system would (Robolectric only records the
     * intents). One for another app (Play services, by action) finds nothing to run on this device.
     */
    private static void startServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() == null)
                continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                Robolectric.buildService(service, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The system's DownloadManager ends download id: fetched into its destination and successful,
     * or failed; then it broadcasts DOWNLOAD_COMPLETE, as it does for both.
     */
    public static void finishDownload(long id, boolean fetched) {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.Request r = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        if (fetched) {
            File to = new File(shadowOf(r).getDestination().getPath());
            to.getParentFile().mkdirs();
            try (InputStream in = new URL(shadowOf(r).getUri().toString()).openStream()) {
                Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        shadowOf(r).setStatus(fetched ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /**
     * The system fires a broadcast PendingIntent (an alarm's, a notification action's): its receiver
     * gets a copy of the intent (Robolectric's PendingIntent hands over the one it keeps, which a
     * receiver may change).
     */
    public static void fire(PendingIntent operation) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(shadowOf(operation).getSavedIntent()));
    }

    public static <A extends Activity> A launch(Class<A> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The next screen that `from` starts, created and shown as the system would. */
    public static Activity next(Activity from, long maxMillis) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, maxMillis);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(screen, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
