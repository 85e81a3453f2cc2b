package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obmevel.view.StartupScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * The README's start: the launcher on a fresh device, with the stand-in server running. Prints each
 * screen the app opens and its visible texts, until the app waits for the user (opens nothing more
 * for 10 s). Not one of the tests (the pom leaves it out): `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BackendServer server = AppHost.startServer();
        try {
            Activity screen = AppHost.launch(StartupScreen.class);
            // Ends once opened finds no new screen within 10 s of app time.
            while (screen != null) {
                System.out.println(screen.getClass().getName() + "\n    "
                        + AppHost.texts(screen.getWindow().getDecorView()).trim().replace("\n", "\n    "));
                screen = opened(screen);
            }
            System.out.println("(the app waits for the user)");
        } finally {
            // The server stops even if a step throws.
            server.stop();
        }
    }

    private static Activity opened(Activity from) {
        // Up to 100 checks, each followed by 100 ms of app time.
        for (long t = 0; t < 10000; t += 100) {
            if (shadowOf(from).peekNextStartedActivity() != null)
                return AppHost.next(from, 0);
            AppHost.pass(100);
        }
        return null;
    }
}
