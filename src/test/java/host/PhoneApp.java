/*
 * The test application: it prepares the device before any app code runs, then starts each content
 * provider the manifest declares, and only then runs the app's own onCreate.
 */
package host;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.obmevel.data.Muftapplication;

import org.robolectric.Robolectric;

/**
 * The app as a phone starts it: the device (ANDROID_ID, granted permissions, SIM) exists, and the
 * manifest's content providers (the Facebook SDK's start among them) have started, before the
 * app's own onCreate. robolectric.properties names it as the tests' application.
 */
public class PhoneApp extends Muftapplication {
    /**
     * The id every test starts with; AppHost.prepareDevice(String) replaces it when a test gives
     * its own.
     */
    public static final String ANDROID_ID = "host-phone";

    @Override
    public void onCreate() {
        // First, so that the providers and the app's onCreate already see the id, the permissions
        // and the SIM.
        AppHost.prepareDevice(this, ANDROID_ID);
        try {
            // Providers are read from the package info and created by class name; one that cannot
            // be loaded stops the app with IllegalStateException.
            for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers)
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Last, as on a phone, where providers start before Application.onCreate.
        super.onCreate();
    }
}
