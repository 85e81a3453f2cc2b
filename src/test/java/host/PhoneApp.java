package host;

import com.obmevel.data.Muftapplication;

/**
 * The app as a phone starts it: the device (ANDROID_ID, granted permissions, SIM) exists before
 * the app's own onCreate reads it. robolectric.properties names it as the tests' application.
 */
public class PhoneApp extends Muftapplication {
    public static final String ANDROID_ID = "host-phone";

    @Override
    public void onCreate() {
        AppHost.prepareDevice(this, ANDROID_ID);
        super.onCreate();
    }
}
