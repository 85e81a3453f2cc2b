/*
 * Launch screen that prepares push notifications, then routes the user to the next screen after a
 * delay. onCreate first stores push settings in the sessionData singleton and calls registerPush.
 * If the current GCM id differs from the stored one, or the saved status is not a success, it
 * sends a registration request; the response is saved to the package-named preferences. It then
 * posts a delayed Runnable on the static handler that chooses among Walkthrough, SocialLogin,
 * SplashActivty and MainActivityNav. On first launch it also clears two folders. onDestroy drops
 * pending callbacks so the routing cannot fire after the screen is gone.
 */
package com.obmevel.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.google.android.gcm.GCMRegistrar;
import com.obmevel.BaseActivity;
import com.obmevel.MainActivityNav;
import com.obmevel.R;
import com.obmevel.SplashActivty;
import com.obmevel.net.AptvPushNotificationImpl;
import com.obmevel.utils.Common;

import java.io.File;

public class StartupScreen extends BaseActivity {
    /**
     * Static, so each onCreate replaces it; onDestroy clears every pending callback and message on
     * whichever handler is current.
     */
    private static Handler handler;
    /**
     * Delay before routing, in milliseconds: 3000 gives three seconds of startup screen.
     */
    private static int splashDelayMillis = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup_screen);

        // Read from a string resource into the shared session singleton, where the push code can
        // pick it up.
        sessionData.getInstance().pushNotificationAccountId = getString(R.string.pushNotificationAccountId);
        // The push server's address, from the manifest as AptvNew sets it: the request below runs first.
        try {
            // Built as protocol resource + "notificationip" meta-data value + fixed path, so
            // protocol P and value H give P + H + "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest"; a
            // NameNotFoundException leaves the old URL in place.
            sessionData.getInstance().notificationRegRequestUrl = getString(R.string.protocol) + getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("notificationip") + "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Private preferences file named after the package; the response callback, the walkthrough
        // flag and the firstLogin flag all use this same file.
        SharedPreferences multiPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        AptvPushNotificationImpl pushNotificationMgr = new AptvPushNotificationImpl(this);

        // Called on every launch, before the saved registration status is checked.
        pushNotificationMgr.registerPush();
        String notificationStatus = multiPrefs.getString("SHARED_PREF_NOTIFICATION", null);
        // Only the two fixed status strings count as success, compared ignoring case; null means
        // nothing has been saved yet, so it counts as failure and forces a request.
        boolean isRegistrationSuccess = (notificationStatus != null) && (notificationStatus.
                equalsIgnoreCase("Registraion is Successful") || notificationStatus.equalsIgnoreCase("DeRegistraion is Successful"));
        String deviceRegistrationKey = GCMRegistrar.getRegistrationId(this); // from GCM
        String gcmDeviceIdKey = multiPrefs.getString(Common.gcmDeviceIdKey, ""); // from shared preference

        // Register again when the GCM id changed or the last registration did not succeed
        if ((!deviceRegistrationKey.isEmpty() && !deviceRegistrationKey.contentEquals(gcmDeviceIdKey)) || !isRegistrationSuccess) {
            // The listener stores whatever status string comes back under
            // "SHARED_PREF_NOTIFICATION", which the next launch reads as notificationStatus. For
            // example, GCM id "abc" with stored id "" sends a request; an empty GCM id with a
            // successful saved status sends none.
            pushNotificationMgr.sendRegistrationRequest(
                    1, false,
                    new AptvEngineListener.NotificationListener() {
                        @Override
                        public void Response(String notificationStatus,
                                             int registrationStatusCode) {
                            boolean enableDebugLogs = sessionData.getInstance().enableDebugLogs;

                            try {
                                // Reopens the same package-named file; commit writes
                                // synchronously, and an exception leaves the old status, so the
                                // next launch checks again.
                                SharedPreferences multiPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                SharedPreferences.Editor prefEditor = multiPrefs.edit();
                                prefEditor.putString("SHARED_PREF_NOTIFICATION",
                                        notificationStatus);
                                prefEditor.commit();
                            } catch (Exception e) {
                            }

                        }
                    });
        }
        // Runs before the first-launch cleanup below, which builds its folders from
        // Common.getVideosDirPath and getAdsDirPath.
        Common.initAppPaths(this);

        handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes to the walkthrough, home, splash or social login depending on the saved state
                SharedPreferences prefs = PreferenceManager.
                        getDefaultSharedPreferences(StartupScreen.this);
                // The login and splash flags come from the default preferences under resource
                // keys; the walkthrough flag comes from the package-named file, where Walkthrough
                // sets it.
                boolean isUserLoggedIn = prefs.
                        getBoolean(getString(R.string.is_logged_in), false);
                boolean isSplashSet = prefs.getBoolean(getString(R.string.is_splash_in), false);
                boolean walkThrough =
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).
                                getBoolean("isWalkThroughShown", false);
                // Decision table: walkthrough unseen leads to Walkthrough; seen but logged out
                // leads to SocialLogin; logged in with splash set leads to MainActivityNav; logged
                // in without splash leads to SplashActivty.
                if(walkThrough){
                    if (isUserLoggedIn) {
                        if(isSplashSet){
                            Intent intentHome = new Intent(StartupScreen.this, MainActivityNav.class);
                            startActivity(intentHome);
                            // Zero resources turn off the enter and exit animations for this
                            // switch.
                            overridePendingTransition(0, 0);
                        }else {
                            Intent intentSplash = new Intent(StartupScreen.this, SplashActivty.class);
                            startActivity(intentSplash);
                            overridePendingTransition(0, 0);
                        }
                    } else {
                        Intent intentLogin = new Intent(StartupScreen.this, SocialLogin.class);
                        startActivity(intentLogin);
                        overridePendingTransition(0, 0);
                    }
                }else {
                    Intent intentLogin = new Intent(StartupScreen.this, Walkthrough.class);
                    startActivity(intentLogin);
                    overridePendingTransition(0, 0);
                }

                // Takes the startup screen off the back stack, so Back on the next screen does not
                // return here.
                finish();
                finish();
            }
        }, splashDelayMillis);

        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Defaults to true and is stored false after the clearing below, so it runs on the first
        // launch only.
        boolean isFirst = preferences.getBoolean("firstLogin", true);
        if(isFirst){
            // The path is string concatenation of the storage root and the relative dir path, so
            // that path must start with a separator to name a child folder.
            Common.clearDirectory(new File(Environment.getExternalStorageDirectory() + Common.getVideosDirPath()));
            Common.clearDirectory(new File(Environment.getExternalStorageDirectory() + Common.getAdsDirPath()));
            // The flag is written only after both folders have been cleared.
            preferences.edit().putBoolean("firstLogin", false).commit();
        }
    }

    @Override
    public final String getScreenName() {
        String name = "Start Screen";
        return name;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes all callbacks and messages, including the delayed routing
            // Runnable.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
