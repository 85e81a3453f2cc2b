package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.security.Permission;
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

    /** A device id, mounted storage and the permissions the app asks for, as on a phone; a new process. */
    public static Application prepareDevice(String androidId) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        newProcess();
        return app;
    }

    /**
     * The app starts again in a new process: the engine's in-memory session and caches are empty.
     * (The host keeps the app's static state from one test or launch to the next; a phone does not.)
     */
    public static void newProcess() {
        sessionData.getInstance().objectHolder.clear();
    }

    /**
     * Catches the app's ending of its own process (System.exit, e.g. AptvEngineUtils.closeApp), which
     * under the host would end the tests: while open, the exit is kept here and refused.
     */
    public static final class ExitTrap extends SecurityManager implements AutoCloseable {
        private volatile boolean ended;

        ExitTrap() {
            System.setSecurityManager(this);
        }

        /** Whether the app ended its process. */
        public boolean ended() {
            return ended;
        }

        @Override
        public void checkExit(int status) {
            ended = true;
            throw new SecurityException("the app ended its process");
        }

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

    public static ExitTrap trapExit() {
        return new ExitTrap();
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
