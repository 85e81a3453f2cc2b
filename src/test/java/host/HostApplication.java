package host;

import static org.robolectric.Shadows.shadowOf;

import com.obmevel.data.Muftapplication;

/**
 * The app as the host runs it: on a device without Play services, where binding to their
 * advertising-id service fails at once, as Android does for a package that is not there.
 * Robolectric's bind would succeed and never connect, and the Facebook SDK's start-up tasks would
 * wait on it for ever, two per test, until the AsyncTask pool has no thread left.
 */
public class HostApplication extends Muftapplication {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
