/*
 * Follows the app's start-up under Robolectric against a BackendServer created for each test
 * instance. It covers StartupScreen leading to Walkthrough and SocialLogin, push registration, and
 * the device registration AptvNew performs before opening RegistrationActivity. Device results are
 * read from the backend through UserApi, from the default preferences and from
 * SecureSharedPrefUtil's client key. Blocking the device on the backend makes any new registration
 * fail, which lets tests tell a fresh registration from a reused key.
 */
package com.obmevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.google.android.gcm.GCMRegistrar;
import com.obmevel.AptvNew;
import com.obmevel.R;
import com.obmevel.RegistrationActivity;
import com.obmevel.security.SecureSharedPrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import host.AppHost;
import host.PhoneApp;
import standin.BackendServer;
import standin.UserApi;

/** The app's start: launcher, intro, sign-in choice, device and push registration. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit creates a new instance for every test, so each test gets its own server, stopped in
     * stop().
     */
    private final BackendServer server = AppHost.startServer();
    private final UserApi users = UserApi.of(server);
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void firstLaunchShowsTheIntroAndSkipGoesToSignIn() {
        // The intro is expected within 4000 ms of launch.
        Activity intro = AppHost.next(AppHost.launch(StartupScreen.class), 4000);
        assertTrue(intro instanceof Walkthrough);
        assertTrue(AppHost.texts(intro.getWindow().getDecorView()).contains("Skip"));

        intro.findViewById(R.id.txtSkip).performClick();
        assertTrue(AppHost.next(intro, 1000) instanceof SocialLogin);
    }

    @Test
    public void turningThePhoneDuringTheStartOpensTheIntroOnce() {
        ActivityController<StartupScreen> start = Robolectric.buildActivity(StartupScreen.class).setup();
        AppHost.pass(1000);
        // Recreating after 1000 ms acts as a rotation. After 4000 ms exactly one Walkthrough must
        // have started, so the second read is null.
        start.recreate();
        AppHost.pass(4000);

        ShadowApplication phone = shadowOf(app);
        assertEquals(Walkthrough.class.getName(), phone.getNextStartedActivity().getComponent().getClassName());
        assertNull(phone.getNextStartedActivity());
    }

    @Test
    public void backDuringTheStartOpensNothing() {
        Activity start = AppHost.launch(StartupScreen.class);
        // Back is pressed before the start delay ends; nothing may open within the next 4000 ms.
        start.onBackPressed();
        AppHost.pass(4000);

        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void startRegistersForPushWithTheStandIn() {
        AppHost.launch(StartupScreen.class);
        AppHost.await(() -> users.pushRegistration(PhoneApp.ANDROID_ID) != null, 5000);

        // The backend's stored push id must equal the one GCMRegistrar holds. The preference
        // message is then awaited for up to 2000 ms.
        assertEquals(GCMRegistrar.getRegistrationId(app), users.pushRegistration(PhoneApp.ANDROID_ID));
        AppHost.await(() -> "Registraion is Successful".equals(app.getSharedPreferences(app.getPackageName(), 0)
                .getString("SHARED_PREF_NOTIFICATION", null)), 2000);
    }

    @Test
    public void mobileSignInRegistersTheDeviceAndOpensTheForm() {
        Activity signIn = AppHost.launch(SocialLogin.class);
        signIn.findViewById(R.id.btnLoginMobile).performClick();
        Activity aptvNew = AppHost.next(signIn, 1000);
        assertTrue(aptvNew instanceof AptvNew);

        // AptvNew registers the device and opens the form within 5000 ms; the stored client key
        // and device id must match the backend's record.
        assertTrue(AppHost.next(aptvNew, 5000) instanceof RegistrationActivity);
        UserApi.Device device = users.device(PhoneApp.ANDROID_ID);
        assertNotNull(device);
        assertEquals(device.clientKey, SecureSharedPrefUtil.getClientKey(app));
        assertEquals(device.deviceId, PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.device_id), null));
    }

    @Test
    public void aSecondLaunchWithAKeyDoesNotRegisterAgain() {
        AppHost.next(AppHost.launch(AptvNew.class), 5000);
        // The device is blocked only after the first registration, so reaching the form without
        // the failure dialog shows the stored key was reused.
        users.blockDevice(PhoneApp.ANDROID_ID); // a new registration would now fail and say so

        assertTrue(AppHost.next(AppHost.launch(AptvNew.class), 5000) instanceof RegistrationActivity);
        assertFalse(AppHost.dialogTexts().contains("Device Registration failed"));
    }

    @Test
    public void withoutPhoneStatePermissionTheAppStartsWithTheAndroidIdAsImei() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("Mixpanel Example $distinctid").commit();
        sessionData.getInstance().imei = null;
        // onCreate runs again after the permission is withdrawn and the cached imei and distinct
        // id are cleared, so the imei must fall back to ANDROID_ID.
        app.onCreate();   // a first start of the app's process

        assertEquals(PhoneApp.ANDROID_ID, sessionData.getInstance().imei);
    }

    @Test
    public void aRefusedDeviceRegistrationShowsTheFailureDialog() {
        users.blockDevice(PhoneApp.ANDROID_ID);
        AppHost.launch(AptvNew.class);

        AppHost.await(() -> AppHost.dialogTexts().contains(
                "Device Registration failed.Please reopen the app after some time"), 5000);
        // A refused registration stores no client key.
        assertTrue(TextUtils.isEmpty(SecureSharedPrefUtil.getClientKey(app)));
    }

    @Test
    public void aRefusedDeviceRegistrationDoesNotGoOnToTheForm() {
        users.blockDevice(PhoneApp.ANDROID_ID);
        Activity aptvNew = AppHost.launch(AptvNew.class);
        AppHost.await(() -> AppHost.dialogTexts().contains("Device Registration failed"), 5000);
        AppHost.pass(1000);

        // One more second after the dialog, AptvNew has neither opened another activity nor begun
        // finishing.
        assertNull(shadowOf(aptvNew).getNextStartedActivity());
        assertFalse(aptvNew.isFinishing());
    }
}
