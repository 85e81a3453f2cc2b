package host;

import static org.robolectric.Shadows.shadowOf;

import com.obmevel.data.Muftapplication;

/**
 * The app's Application on this host, which has no Play services: binding their ad-id service
 * fails, as on a phone without them. (The host would accept the binding and never connect, and
 * the Facebook SDK, started in onCreate, would leave its threads waiting for it, filling the
 * AsyncTask pool test after test.) Named in robolectric.properties.
 */
public class HostApplication extends Muftapplication {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
