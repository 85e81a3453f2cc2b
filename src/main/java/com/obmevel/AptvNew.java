/*
 * Startup activity that loads device, SIM, app and push-notification details into the shared
 * sessionData singleton and then sends the user to the next screen. onCreate runs setUpEngine.
 * When the approach resource is "wifi", setUpEngine starts an asynchronous config read whose
 * callback chooses device registration, the registration screen or the home screen. The choice
 * depends on the saved login flag and the stored client key. Device registration saves the
 * returned device id and encrypted client key, then routes by login state the same way. onResume
 * and onPause only report analytics.
 */
package com.obmevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.google.android.gcm.GCMRegistrar;
import com.obmevel.data.Muftapplication;
import com.obmevel.net.AptvPushNotificationImpl;
import com.obmevel.requests.DeviceRegistrationRequest;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.NetworkUtil;
import com.obmevel.utils.Utils;
import com.obmevel.view.StartupScreen;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class AptvNew extends BaseActivity {
	private final String TAG = AptvNew.class.getSimpleName();
	private AptvEngineImpl engine = null;
	private Timer timer = null;
	private ProgressDialog waitDialog;
	/**
	 * Name of the private preferences file that setUpEngine writes the download MIME type into;
	 * mimeKey is the single key used in it.
	 */
	public final String mimePrefsName = "MyDwnldMIMEPrefs";
	public final String mimeKey = "Downloaded_Mime";
	SharedPreferences mimePrefs;
	SharedPreferences defaultPrefs;
	Context context2;
	/**
	 * Read once in onCreate from default preferences. Every later routing decision in this class
	 * reads this cached copy, not the preference.
	 */
	boolean isLoggedIn;
	/**
	 * Defaults to true when the preference is missing, so the shortcut branch in onCreate runs
	 * only when the stored value is explicitly false.
	 */
	boolean isAppInstalled = false;
	private String pendingValue = null;
	private String smsNotificationValue = null;
	private String status = "yes";

	/**
	 * Shown by every device-registration failure path as a closing alert.
	 */
	public final String deviceRegFailedMessage = "Device Registration failed.Please reopen the app after some time";

	/**
	 * Starts with analytics and window metrics, then builds the non-cancelable wait dialog and
	 * caches the login flag. Both must be ready before setUpEngine, because that method and its
	 * callbacks use defaultPrefs and isLoggedIn. All of this runs before super.onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        try {
            // Analytics failures are printed and ignored so that startup continues.
            AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.appOpenCategory, AnalyticsGA.appOpenCategory, AnalyticsGA.appOpenCategory, 1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context2 = this;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The returned hash is not stored here; the call only computes it.
        getSignatureHash(AptvNew.this);
		Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
		Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath);

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Please wait");
		waitDialog.setIndeterminate(false);
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitDialog.setCancelable(false);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		isLoggedIn = defaultPrefs.getBoolean(getString(R.string.is_logged_in),
				false);
		// Runs the full setup, including network requests and navigation, before super.onCreate.
		setUpEngine();
		Muftapplication.getApplicationConfig().isWallpaperSetContentId = null;
		
		super.onCreate(savedInstanceState);
		isAppInstalled = defaultPrefs.getBoolean("isAppInstalled", true);
		// When the stored flag is false, broadcasts a launcher shortcut request for StartupScreen,
		// then writes true so that later launches skip this branch.
		if (isAppInstalled == false)
		{
			Intent appIntent = new Intent(getApplicationContext(),
					StartupScreen.class);
			appIntent.setAction(Intent.ACTION_MAIN);

			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
			// Asks the launcher not to add a second shortcut with the same name.
			addIntent.putExtra("duplicate", false);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(
							getApplicationContext(),
							R.drawable.ic_launcher));
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(addIntent);
			SharedPreferences.Editor editor = defaultPrefs.edit();
			editor.putBoolean("isAppInstalled", true);
			// commit writes synchronously, so the flag is persisted before onCreate returns.
			editor.commit();
		}
	}

	/**
	 * Logs the landing screen view only when tracking is enabled, but always sends the "Screens"
	 * event with the screen name. A JSONException while building props is printed, and the event
	 * is sent anyway.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        AnalyticsGA mixPanelHelper = AnalyticsGA.getInstance();
        if (mixPanelHelper.isTrackingEnabled())
            mixPanelHelper.logScreenView(AnalyticsGA.landingScreen);
        JSONObject props = new JSONObject();
        try {
            props.put("ScreenName", AnalyticsGA.landingScreen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        (AnalyticsGA.getInstance()).trackEvent(props, "Screens", 1);


    }

	@Override
	public final String getScreenName() {
		return "Register Screen";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Removes engine callbacks so that no pending engine result reaches this activity after
	 * finish.
	 */
	public void alias_launchAdvScreen() {
		if (engine != null) {
			engine.DeRegisterCallBacks();
		}

		finish();
	}

	/**
	 * Unregisters engine callbacks, opens SplashActivty and closes this screen. The method name is
	 * passed as a string to AptvEngineUtils.gotoMethod in this class, so a rename must also change
	 * those strings.
	 */
	public void alias_launchHomeScreen1() {
		if (engine != null) {
			engine.DeRegisterCallBacks();
		}

		Intent intent=new Intent(AptvNew.this,SplashActivty.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows the wait dialog, then runs a DeviceRegistrationRequest. Its listener parses the JSON
	 * reply and either stores the credentials and routes onward, or shows the closing alert.
	 */
	public void alias_launchDeviceRegistration() {
		waitDialog.show();
		DeviceRegistrationRequest deviceRegistrationRequest = new DeviceRegistrationRequest(
				context2);
		deviceRegistrationRequest.resultListener = new DeviceRegistrationRequest.OnResultListener() {
					@Override
					public final void onRegistrationResult(String response) {

						dismissProgressDialog();

						// An empty or null response shows the alert here. A null response then
						// skips the next block, and an empty one fails the len > 0 test, so the
						// alert appears only once.
						if (TextUtils.isEmpty(response)) {
							Utils.showClosingAlert(context2,
									deviceRegFailedMessage, true);
						}

                        if (response != null) {
                            int len = response.length();

                            try {
                                if (len > 0) {
                                    JSONObject jsonObject = JSONObjectInstrumentation.init(response);
                                    String message = jsonObject
                                            .getString("message");
                                    String code = jsonObject.getString("code");
                                    try {
                                        AnalyticsGA mixPanelHelper = AnalyticsGA.getInstance();

                                        Map<String, String> analyticParams = new HashMap<String, String>();
                                        // Only codes "200" and "201" count as success. For
                                        // example, code "500" logs deviceRegistrationFailed with
                                        // the message and code, shows the alert and returns before
                                        // any routing.
                                        if (!("200".equals(code) || "201".equals(code))) {
                                            analyticParams.put("device reg reason for failure", message);
                                            analyticParams.put("device reg error code", code);
                                            mixPanelHelper.trackMixpanelEvent(3, AnalyticsGA.deviceRegistrationFailed, analyticParams);
                                            Utils.showClosingAlert(context2,
                                                    deviceRegFailedMessage, true);
                                            return;

                                        } else {
                                            JSONObject result = jsonObject
                                                    .getJSONObject("result");
                                            // The device id goes to plain default preferences,
                                            // while the client key is written encrypted.
                                            // setUpEngine later reads that key back through
                                            // SecureSharedPrefUtil.getClientKey to decide whether
                                            // registration is still needed.
                                            final SharedPreferences.Editor editor = defaultPrefs.edit();
                                            editor.putString(
                                                    context2.getString(R.string.device_id),
                                                    result.getString("deviceId"));
                                            editor.commit();
                                            SecureSharedPrefUtil.writeEncrypted(AptvNew.this,
                                                    getString(R.string.client_key),
                                                    result.getString("clientKey"));
                                            analyticParams.put("device reg deviceId",
                                                    result.getString("deviceId"));
                                            mixPanelHelper.trackMixpanelEvent(3, AnalyticsGA.deviceRegistrationSuccess, analyticParams);
                                        }

                                        // This runs only after the success branch, and the next
                                        // screen is chosen by login state.
                                        if (!isLoggedIn) {
                                            AptvEngineUtils.gotoMethod("alias_launchRegistrationActivity", context2);
                                        } else {
                                            AptvEngineUtils.gotoMethod("alias_launchHomeScreen1", context2);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Utils.showClosingAlert(context2,
                                                deviceRegFailedMessage, true);
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Utils.showClosingAlert(context2,
                                        deviceRegFailedMessage, true);
                            }
                        }
					}
				};
		
		// The listener fires after this call returns, so nothing here waits for the result.
		deviceRegistrationRequest.execute();
	}

	/**
	 * Opens RegistrationActivity and finishes this one, so Back does not return to startup.
	 */
	public void alias_launchRegistrationActivity() {
		Intent intent = new Intent(this, RegistrationActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Fills the sessionData singleton in a fixed order: device and SIM identity, notification
	 * extras, server URLs from manifest metadata, push registration, and finally config-driven
	 * routing. It runs again from onActivityResult, and each run creates a new engine.
	 */
	private void setUpEngine() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float density = displayMetrics.density;
		Common.getDensityFolder();
		engine = new AptvEngineImpl(this);
		sessionData.getInstance().enableDebugLogs = false;
		// Resets msisdn to an empty string on every run.
		sessionData.getInstance().msisdn = new String();
		try {
			WifiManager wifiManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// Records whether Wi-Fi is on at setup time; a failure to read it is printed and the
			// key is left unset.
			sessionData.getInstance().objectHolder.put("isWifiEnabled",
					wifiManager.isWifiEnabled());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mimePrefs = getSharedPreferences(mimePrefsName, MODE_PRIVATE);
		// The value is written and then read straight back, so formatType is always "video".
		SharedPreferences.Editor editor = mimePrefs.edit();
		editor.putString(mimeKey, "video");
		editor.commit();
		String formatType = mimePrefs.getString(mimeKey, null);

		// When the launch intent has no extras, the first put throws, and the catch skips every
		// notification key below.
		Bundle intentCloseApp = getIntent().getExtras();
		try {
			sessionData.getInstance().objectHolder.put(
					"notificationactiontype",
					intentCloseApp.getString("ACTION_TYPE"));
			sessionData.getInstance().objectHolder.put("notificationserviceid",
					intentCloseApp.getString("SERVICE_ID"));
			String uniq = intentCloseApp.getString("UNI_DESC");
			String secUnq = intentCloseApp.getString("UNI_SEC_DESC");
			// The question and answer are both stored only when present, with the question longer
			// than one character and the answer non-empty.
			if (uniq != null && secUnq != null && uniq.length() > 1
					&& secUnq.length() > 0) {
				sessionData.getInstance().objectHolder.put("notificationquestion",
						uniq);
				sessionData.getInstance().objectHolder.put("notificationanswer",
						secUnq);
			}
			sessionData.getInstance().objectHolder.put("notificationlanguage",
					intentCloseApp.getString("language"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		sessionData.getInstance().operator = getString(R.string.operatorName);
		sessionData.getInstance().osName = "AND";
		String appversion="";

		sessionData.getInstance().osVersion = android.os.Build.VERSION.RELEASE;
		sessionData.getInstance().appName = getString(R.string.app_name);
		// Concatenation with "" turns whatever applicationVersion returns into a string.
		appversion=""+AptvEngineUtils.applicationVersion(AptvNew.this);
		sessionData.getInstance().headerAppVersion =appversion ;
		String phoneModelName = android.os.Build.MODEL;
		if (phoneModelName != null) {
			// Removes spaces and hyphens; for example, "SM-G 930" becomes "SMG930".
			phoneModelName = phoneModelName.replaceAll(" ", "");
			phoneModelName = phoneModelName.replaceAll("-", "");
			sessionData.getInstance().phoneModel = phoneModelName;
		}
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A null device ID leaves the previous session value in place, as does a permission
			// failure, which is printed.
			String deviceId = null;
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException se) {
				se.printStackTrace();
			}
			if (deviceId != null) {
				sessionData.getInstance().deviceID = deviceId;
			}
			// The ANDROID_ID setting is stored in the imei field.
			String android_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			sessionData.getInstance().imei = android_id;
			String simOpr = tm.getSimOperator();
			// Splits the SIM operator code after three digits; for example, "310260" gives mcc
			// "310" and mnc "260". A shorter or empty code throws, and the catch skips both
			// fields.
			sessionData.getInstance().mcc = simOpr.substring(0, 3);
			sessionData.getInstance().mnc = simOpr.substring(3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Server addresses come from the manifest meta-data keys "sgduip" and
			// "notificationip", each prefixed with the protocol resource. A missing bundle or key
			// is printed and leaves the URLs unchanged.
			ApplicationInfo ap = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ap.metaData;
			sessionData.getInstance().setSguIp(bundle.getString("sgduip"));

			sessionData.getInstance().notificationRegRequestUrl = getResources()
					.getString(R.string.protocol)
					+ bundle.getString("notificationip")
					+ "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
			sessionData.getInstance().notificationUnRegRequestUrl = getResources()
					.getString(R.string.protocol)
					+ bundle.getString("notificationip")
					+ "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
			sessionData.getInstance().feedbackResponseRequestUrl = getResources()
					.getString(R.string.protocol)
					+ bundle.getString("notificationip")
					+ "/APTV3_NOTIFPUSH_MANGMT/FeedBack";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Timestamp in epoch milliseconds, taken on each run of setup.
		sessionData.getInstance().applicationStartTime = System
				.currentTimeMillis();

		sessionData.getInstance().pushNotificationAccountId = getString(R.string.pushNotificationAccountId);
		sessionData.getInstance().msisdnTag = getString(R.string.msisdnTag);
		AptvPushNotificationImpl notificationImpl = new AptvPushNotificationImpl(AptvNew.this);
		// This push registration happens only when a network is connected; the block below may
		// send a second, separate request.
		if (Common.isNetworkConnected(AptvNew.this)) {
			notificationImpl.registerPush();
		}
		
        // Registration for PUSH Notification
		boolean pushAlreadyRegFlag =false;
		
		if (Common.isNetworkConnected(AptvNew.this)) {
			SharedPreferences appPref = getSharedPreferences(
					getPackageName(), MODE_PRIVATE);
			AptvPushNotificationImpl notificationRegRequest = new AptvPushNotificationImpl(
					AptvNew.this);
			String notificationval = appPref.getString(
					"SHARED_PREF_NOTIFICATION", null);
			// Matching ignores case but needs the exact stored wording, including its spelling,
			// which the response listener below saves.
			if (notificationval != null
					&& (notificationval
							.equalsIgnoreCase("Registraion is Successful") || notificationval
							.equalsIgnoreCase("DeRegistraion is Successful"))) {
				pushAlreadyRegFlag = true;
			}

			// set when the current GCM id differs from the one registered before
			boolean alreadyGcmKeyRegistered = false;
			final String gcmDeviceId = GCMRegistrar.getRegistrationId(this);
			final String previousGcmDeviceId = appPref.getString(
					Common.gcmDeviceIdKey, "");
			// For example, a current GCM id "abc" with no previous id ("") sets the flag, while an
			// empty current id never does.
			if (!gcmDeviceId.isEmpty()
					&& !gcmDeviceId.contentEquals(previousGcmDeviceId)) {
				alreadyGcmKeyRegistered = true;
			}
			// Sends a request when no successful state is stored, or when the GCM id has changed
			// even though a success was stored.
			if (pushAlreadyRegFlag == false || alreadyGcmKeyRegistered == true) {
				notificationRegRequest
						.sendRegistrationRequest(
								1,
								false,
								new AptvEngineListener.NotificationListener() {

									@Override
									public void Response(String responseString,
											int status) {
										try {
											// Saves whatever response text comes back, so the next
											// launch compares that text against the two success
											// strings. Errors while saving are ignored.
											SharedPreferences appPref = getSharedPreferences(
													getPackageName(),
													android.content.Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = appPref
													.edit();
											editor.putString(
													"SHARED_PREF_NOTIFICATION",
													responseString);
											editor.commit();
										} catch (Exception e) {

										}
									}

								});
			}

		} else {
			Toast.makeText(AptvNew.this, "Network Unavailable",
					Toast.LENGTH_SHORT).show();
		}
		
		// SMS notification
		
		if (Common.isNetworkConnected(AptvNew.this)) {
			// Reads the SMS notification state and the flag, but nothing here acts on them yet.
			boolean alreadySmsNotificationRegistered = false;
			SharedPreferences appPref = getSharedPreferences(
					getPackageName(), MODE_PRIVATE);
			smsNotificationValue = appPref.getString(
					getString(R.string.sms_notification_key),
					smsNotificationValue);
			if (smsNotificationValue != null
					&& (smsNotificationValue
							.equalsIgnoreCase("Registraion is Successful")
					|| smsNotificationValue
							.equalsIgnoreCase("DeRegistraion is Successful"))) {
				alreadySmsNotificationRegistered = true;
			}

		} else {
			Toast.makeText(AptvNew.this, "Network Unavailable",
					Toast.LENGTH_SHORT).show();
		}

		
		// The whole routing step is limited to the "wifi" approach. With any other value, setup
		// ends without leaving this screen.
		if (getString(R.string.approach).equalsIgnoreCase("wifi")) {
			TelephonyManager tMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			boolean isImsiMatches = false;
			BaseFragment baseFragment = null;
			try {
				List<String> fieldsList = new ArrayList<String>();
				fieldsList.add("IMSI");
				fieldsList.add("MSISDN");
				// Reads IMSI and MSISDN synchronously from the engine's config table; any failure
				// leaves isImsiMatches false.
				baseFragment = engine.GetDetail("APPLICATIONCONFIGTABLE",
						null, null, fieldsList);
				if (baseFragment != null) {
					ApplicationSettings settings = (ApplicationSettings) baseFragment;
					// Concatenating with "" turns a null imsi into the text "null", so the result
					// is a non-null string; the length and case-insensitive match against the SIM
					// subscriber id decide.
					String imsi = settings.imsi + "";
					String msisdnTemp = settings.msisdn + "";
					if (imsi != null && imsi.length() > 0
							&& imsi.equalsIgnoreCase(tMgr.getSubscriberId())) {
						isImsiMatches = true;
					}
				}
			} catch (Exception e) {
			}
			// On a mismatch or a failed read, saves the current subscriber id and clears MSISDN.
			if (!isImsiMatches) {
				try {

					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("IMSI", tMgr.getSubscriberId());
					hashMap.put("MSISDN", "");
					engine.SaveData("APPLICATIONCONFIGTABLE", hashMap);
				} catch (Exception e) {

				}
			}
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismissProgressDialog();

			// Loads the ad flag, ad duration and timestamp asynchronously. The callback copies
			// them into sessionData before routing, whether or not the read returned data.
			List<String> otherFields = new ArrayList<String>();
			otherFields.add("ADVFLAG");
			otherFields.add("ADVDURATION");
			otherFields.add("TIMESTAMP");
			otherFields.add("CURRENT_VERSION");
			engine.GetDetailAsync("APPLICATIONCONFIGTABLE", null, null,
					otherFields,
					new AptvEngineListener.DetailListener() {

						@Override
						public void Detail(
								BaseFragment objBaseFragment) {
							if (objBaseFragment != null) {
								ApplicationSettings adListOfAd = (ApplicationSettings) objBaseFragment;
								sessionData.getInstance().headerAdFlag = adListOfAd.advflag;
								sessionData.getInstance().headerTimeStamp = adListOfAd.timestamp;
								sessionData.getInstance().headerAdDuration = adListOfAd.advduration;
							}

							// Logged out with no stored client key leads to device registration.
							// Logged out with a key leads to the registration screen. Logged in
							// always goes to home.
							if (!isLoggedIn) {
								SharedPreferences defaultPrefs = PreferenceManager
										.getDefaultSharedPreferences(AptvNew.this);
								if (TextUtils.isEmpty(SecureSharedPrefUtil.getClientKey(AptvNew.this))) {
									AptvEngineUtils.gotoMethod("alias_launchDeviceRegistration", AptvNew.this);
								} else {
									AptvEngineUtils.gotoMethod("alias_launchRegistrationActivity", AptvNew.this);
								}
							} else {
								AptvEngineUtils.gotoMethod("alias_launchHomeScreen1", AptvNew.this);
							}
						}
					});
		}

	}

	/**
	 * Opens OTPActivity and finishes this screen.
	 */
	public void alias_launchOTPScreen() {
		Intent intent = new Intent(AptvNew.this, OTPActivity.class);
		startActivity(intent);
		finish();
	}


	/**
	 * This field is separate from waitDialog, and dismissProgressDialog acts only on this one.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Re-runs the whole of setUpEngine when run.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			setUpEngine();
		}
	};

	public final void dismissProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

    /**
     * Returning from any started activity repeats the full setup, including push requests and
     * routing.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        setUpEngine();
	}
    
    // Base64 SHA hash of the app's signing certificate (the last one if several)
    private static String  getSignatureHash(Activity context)    {

        // Stays null unless a hash is computed; all caught exceptions return that null.
        String something = null;
        try  {

            String packageName = context.getApplicationContext().getPackageName();

            // GET_SIGNATURES makes info.signatures hold the signing certificates that are hashed
            // below.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            context.getApplicationContext().getPackageName();

            Signature[] signatures = info.signatures;
            for (Signature signature : signatures)
            {
                // "SHA" selects SHA-1, and flag 0 is Base64.DEFAULT, which adds line breaks,
                // including one at the end.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                something = new String(Base64.encode(md.digest(), 0));
            }
        }  catch (PackageManager.NameNotFoundException e1)  {


            e1.toString();

        }  catch (NoSuchAlgorithmException e)  {


            e.toString();

        }  catch (Exception e)      {

            e.toString();
        }

        return something;

    }

	/**
	 * Sends the network operator name to analytics when it is non-empty, then reports the
	 * connection type looked up by its enum ordinal.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String carrierName = telephonyManager.getNetworkOperatorName();

		if (!TextUtils.isEmpty(carrierName)) {
			(AnalyticsGA.getInstance()).setPeopleProperty(
					AnalyticsGA.telecomCompany,
					carrierName);
		}
		// For example, an ordinal of 2 reports networkTypes[2] as both a people property and a
		// super property.
		int index=0;
		try {
			index = NetworkUtil.getConnectivityStatus(getApplicationContext()).ordinal();
			// Ordinal 0 is never reported, and the upper bound keeps the name lookup inside
			// networkTypes.
			if (index > 0 && index < AnalyticsGA.networkTypes.length) {
				(AnalyticsGA.getInstance()).setPeopleProperty(
						AnalyticsGA.dataConnection,
						AnalyticsGA.networkTypes[index]);

				Map<String, String> analyticParams = new HashMap<String, String>();
				analyticParams.put(AnalyticsGA.dataConnection, AnalyticsGA.networkTypes[index]);
				(AnalyticsGA.getInstance()).registerSuperProperties(analyticParams);
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			aioobe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
