/*
 * Application subclass that, at process start, sets up crash reporting, analytics and location,
 * records device identifiers in the sessionData singleton, and publishes itself through
 * getInstance. onCreate works in order: Mixpanel identity and profile properties, Google Analytics
 * trackers, the Facebook logger, the installation ID, then location, saved-data paths and a
 * deferred app-link fetch. The static getters create shared configuration objects on first use and
 * return the same ones afterward. attachBaseContext installs MultiDex before onCreate runs.
 */
package com.obmevel.data;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.obmevel.R;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.GAAnalytics;
import com.obmevel.utils.InstallationUtils;
import com.obmevel.utils.LocationManager;
import com.obmevel.utils.SharedPrefUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class Muftapplication extends Application {
    public static final boolean ACTIVATE_REGISTRATION = true;
    /**
     * Set near the end of onCreate, so it is null before that point.
     */
    public static Muftapplication mInstance;
    public static ApplicationConfig mDisplayInfo = null;
    public static ApplicationServicesConfig mServicesInfo = null;
    public static ApplicationLockServicesConfig mLockServices = null;
    public static ApplicationVideoComigsoonConfig mComingSoonServices = null;
    public static DownloadList mDownloadListData = null;
    /**
     * Starts as an empty string rather than null.
     */
    public String currentPlayedId = "";

    /**
     * Returns null until onCreate has reached its assignment of mInstance.
     */
    public static synchronized Muftapplication getInstance() {
        return mInstance;
    }

    public String getCurrentPlayedId() {
        return currentPlayedId;
    }

    public void setCurrentPlayedId(String currentPlayedId) {
        this.currentPlayedId = currentPlayedId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppEventsLogger.activateApp(this);
        // Crash reporting starts only when the crashlytics_enable boolean resource is true, so it
        // is switched by a resource value, not by code.
        if (getResources().getBoolean(R.bool.crashlytics_enable)){
            Fabric.with(this, new Crashlytics());
        }
        sessionData.getInstance().android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        AnalyticsGA analyticsGA = AnalyticsGA.getInstance();
        // These four flags are set true here, so each branch below that checks one of them runs.
        analyticsGA.mixpanelEnabled = true;
        analyticsGA.enabled = true;
        analyticsGA.context = this;
        analyticsGA.facebookEnabled = true;
        if (analyticsGA.mixpanelEnabled) {
            // A saved distinct ID: read on each start, and made and saved only when the read gives
            // null, so later launches reuse it.
            String analytiks_id = SharedPrefUtils.getString(Muftapplication.this, "Mixpanel Example " + "$distinctid");
            if (analytiks_id == null) {
                analytiks_id = AnalyticsGA.getDeviceId(Muftapplication.this);
                SharedPrefUtils.putString(Muftapplication.this, "Mixpanel Example " + "$distinctid", analytiks_id);
            }
            analyticsGA.mixpanel = MixpanelAPI.getInstance(Muftapplication.this,
                    getResources().getString(R.string.MIX_PANEL_KEY));
            JSONObject props = new JSONObject();
            String username = null;
            try {
                String mixpanelemail = SharedPrefUtils.getString(Muftapplication.this, getString(R.string.socialnetworkemail));
                username = SharedPrefUtils.getString(Muftapplication.this, getString(R.string.socialnetworkusername));
                // With an email, email is sent, plus username if one is stored. Without one, props
                // get username "Guest" even when a username is stored; that stored username is
                // still used for identifyUser below.
                if (mixpanelemail != null) {
                    props.put("email", mixpanelemail);
                    if (username != null)
                        props.put("username", username);
                }
                else {
                    props.put("username", "Guest");
                }
                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                // Any failure reading telephony data is printed and the rest of this block is
                // skipped. An example is an empty operator string with no SIM; a failing
                // getDeviceId is printed and skipped on its own. Already assigned values stay,
                // and "aid" is still added below.
                try {
                    String deviceId = null;
                    try {
                        deviceId = telephonyManager.getDeviceId();
                    } catch (SecurityException se) {
                        se.printStackTrace();
                    }
                    if (deviceId != null) {
                        sessionData.getInstance().deviceID = deviceId;
                    }
                    String android_id2 = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // imei receives the ANDROID_ID setting, not the telephony ID, which went to
                    // deviceID above.
                    sessionData.getInstance().imei = android_id2;
                    if (sessionData.getInstance().enableDebugLogs)
                        new StringBuilder("IMEI = ").append(sessionData.getInstance().imei);
                    String networkOperator = telephonyManager.getSimOperator();
                    // Splits the SIM operator code after its first three characters: "12345" gives
                    // mcc "123" and mnc "45".
                    sessionData.getInstance().mcc = networkOperator.substring(0, 3);
                    sessionData.getInstance().mnc = networkOperator.substring(3);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    boolean enableDebugLogs = sessionData.getInstance().enableDebugLogs;
                }
                // Runs even when the telephony block failed, so aid is whatever imei holds at this
                // point.
                props.put("aid", sessionData.getInstance().imei);
            } catch (JSONException e1) {
                e1.printStackTrace();            }
            // Prefers imei when it is non-empty; otherwise keeps the saved distinct ID.
            analytiks_id = TextUtils.isEmpty(sessionData.getInstance().imei) ? analytiks_id : sessionData.getInstance().imei;
            // A stored username is the identity when present; the ID above is used only without
            // one.
            if (username != null)
                analyticsGA.identifyUser(username);
            else {
                analyticsGA.identifyUser(analytiks_id);
            }
            // Sends the collected props (email, username or "Guest", aid) to the Mixpanel people
            // profile.
            analyticsGA.mixpanel.getPeople().set(props);
        }
        if (analyticsGA.enabled) {
            // Two trackers are built and both kept on the shared AnalyticsGA singleton.
            analyticsGA.tracker = new GAAnalytics().getTracker(GAAnalytics.TrackerName.APP_TRACKER, this);
            analyticsGA.secondaryTracker = new GAAnalytics().getNewTracker(this);
        }
        if (analyticsGA.facebookEnabled) {
            analyticsGA.facebookLogger = AppEventsLogger.newLogger(analyticsGA.context);
            // The Facebook user ID is the same imei value sent to Mixpanel as aid.
            AnalyticsGA.setUserId(sessionData.getInstance().imei);
        }
        if (this != null) {
            AnalyticsGA.setInstallationId(InstallationUtils.getInstallationId(getApplicationContext()));
        }
        // Location updates only start when coarse location permission is granted.
        if (ContextCompat.checkSelfPermission(analyticsGA.context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = new LocationManager(analyticsGA.context);
            // The client is built only when absent, with the LocationManager as both connection
            // and failure callback; connect() is asynchronous, so results arrive through those
            // callbacks.
            if (locationManager.googleApiClient == null) {
                locationManager.googleApiClient = new GoogleApiClient.Builder(locationManager.context).addConnectionCallbacks(locationManager).addOnConnectionFailedListener(locationManager).addApi(LocationServices.API).build();
                locationManager.googleApiClient.connect();
            }
        }
        // Published only after the setup above, so getInstance() returns null for anything run
        // earlier in onCreate.
        mInstance = this;
        Common.densityDpi = getResources().getDisplayMetrics().densityDpi;
        // The saved-data paths, for a process that no screen starts too (a receiver's or service's).
        Common.initAppPaths(this);

        // The handler does nothing with the fetched data, so the fetch leaves app state unchanged.
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // The AppLinkData object contains the data found in the deferred App Link.
                    }
                });
    }

    /**
     * Returns the shared application configuration, creating it on first use.
     */
    public static ApplicationConfig getApplicationConfig() {
        if (mDisplayInfo == null)
            mDisplayInfo = new ApplicationConfig();
        return mDisplayInfo;
    }

    /**
     * Returns the shared services configuration, creating it on first use.
     */
    public static ApplicationServicesConfig getApplicationServicesConfig() {
        if (mServicesInfo == null)
            mServicesInfo = new ApplicationServicesConfig();
        return mServicesInfo;
    }

    /**
     * Same pattern: built on the first call, then the same object on each later call; the public
     * static field can also be assigned directly.
     */
    public static ApplicationLockServicesConfig getLockServicesConfig() {
        if (mLockServices == null)
            mLockServices = new ApplicationLockServicesConfig();
        return mLockServices;
    }

    public static ApplicationVideoComigsoonConfig getVideoComigsoonConfig() {
        if (mComingSoonServices == null)
            mComingSoonServices = new ApplicationVideoComigsoonConfig();
        return mComingSoonServices;
    }

    /**
     * One DownloadList shared across the process, created on first call with its IDs at -1.
     */
    public static DownloadList getDownloadListData() {
        if (mDownloadListData == null)
            mDownloadListData = new DownloadList();
        return mDownloadListData;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can load once onCreate
        // refers to them.
        MultiDex.install(this);
    }
}
