/*
 * Gathers the app's analytics calls behind one shared instance that is created on first use. Calls
 * fan out to Google Analytics through two trackers, to Mixpanel as events, people properties and
 * super properties, and to Facebook App Events for content views and purchases. The clients,
 * context and flags are public fields that this class never assigns, so most calls first check
 * that the matching field is non-null and otherwise send nothing. The static helpers build small
 * maps or bundles and pass them through the shared instance. Screen names, event names and
 * property keys used in the hits are held as public static strings.
 */
package com.obmevel.utils;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obmevel.receivers.ConnectivityReceiver;
import com.obmevel.security.SecureSharedPrefUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class AnalyticsGA {

  /**
   * Made by getInstance() on first call; the static helpers below report through this one object.
   */
  private static AnalyticsGA instance = null;

  /**
   * Screen names sent as the GA screen name; the track*Screen wrappers below send three of them.
   */
  public static String splashScreen = "Splash Screen";
  public static String landingScreen = "Landing Screen";
  public static String configDetailsScreen = "Config Details Screen";
  public static String homeScreen = "Home Screen";
  public static String downloadScreen = "Download Screen";
  public static String videoDetailScreen = "Video Detail Screen";
  public static String searchScreen = "Search Screen";
  public static String settingsHelpScreen = "Settings Help Screen";
  public static String privacyPolicyScreen = "Privacy Policy Screen";
  public static String termsScreen = "Terms & Conditions Screen";
  public static String moreScreen = "More Screen";
  public static String musicScreen = "Music Screen";
  public static String shareScreen = "Share Screen";
  public static String signUpScreen = "SignUp Screen";
  public static String signUpOtpScreen = "SignUp OTP Screen";
  public static String walletScreen = "Wallet Screen";
  public static String referralScreen = "Referral Screen";


  /**
   * Event categories and labels; the send*Event methods below each fix one of these as the GA
   * category.
   */
  public static String bannerCategory = "Banner";
  public static String videoSectionCategory = "Video section";
  public static String surveyCategory = "Survey";
  public static String navMenuCategory = "Nav Menu";
  public static String appMenuCategory = "App Menu";
  public static String videoDetailsCategory = "Video details";
  public static String downloadsCategory = "Downloads";
  public static String videoPlayerCategory = "Video Player";
  public static String searchCategory = "Search";
  public static String adsCategory = "Ads";
  public static String homeCategory = "Home";
  public static String notificationCategory = "Notification";
  public static String bannerLabel = "Banner";
  public static String myVideoDownloads = "My Video Downloads";
  public static String yourChoice = "Your Choice";
  public static String similarVideo = "Similar Video";
  public static String subVideo = "Sub Category";
  public static String exitAdCategory = "Exit Ad";
  public static String EVENT_REFER_FRIEND = "Refer a friend";

  public static String searchAction = "Search";
  public static String downloadsAction = "Downloads";
  public static String downloadInitiatedLabel = "Download Initiated";

  public static String played = "Played";
  public static String shared = "Shared";
  public static String deleted = "Deleted";
  public static String browsed = "Browsed";
  public static String downloadStatus = "Download status";
  public static String downloadCompleted = "Download Completed";
  public static String downloadFailed = "Download Failed";
  public static String downloaded = "Downloaded";

  public static String bannerAction = "Banner";
  public static String receive = "Recieve";

  public static String open = "Open";
  public static String appOpenCategory = "App Open";

  public static String createdOn = "Created On";

  public static String browsedKey = "browsed";
  public static String categoryNameKey = "category name";
  public static String contentIdKey = "content id";
  public static String contentNameKey = "content name";
  public static String contentCategoryKey = "content category";
  public static String contentDurationKey = "content duration";
  public static String contentGenreKey = "content genre";
  public static String contentProfileKey = "content profile";
  public static String playedTimeKey = "played time(in seconds)";

  public static String signUpInitiated = "signup initiated";

  public static String signUpDetailsSubmitted = "signup details submitted";

  public static String deviceRegistrationSuccess = "device registration success";

  public static String deviceRegistrationFailed = "device registration failed";

  public static String signUpFailed = "sign up failed";

  public static String browsedRechargeOptions = "browsed recharge options";

  public static String rechargeSuccess = "recharge success";

  public static String rechargeFailed = "recharge failed";

  public static String searchEvent = "search";

  public static String totalDownloads = "Total Downloads";

  public static String telecomCompany = "Telecom Company";
  public static String dataConnection = "Data Connection";

  public static String mobileNumber = "Mobile Number";
  public static String recharges = "Recharges";
  public static String prepaidRecharge = "Prepaid Recharge";
  public static String postpaidRecharge = "Postpaid Recharge";
  public static String postpaidBill = "Postpaid Bill";
  public static String operatorName = "Operator name";
  public static String planAmount = "Plan amount";
  public static String planDescription = "Plan desc";

  public static String addCategory = "Add";
  public static String addName = "Add Name";

  public static String notificationOpen = "Notification Open";
  public static String notificationIdKey = "NOTIFICATION_ID";

  public static String addAction = "Add";

  public static String adComplete = "ad complete";

  public static String thirtyPercentViewed = "30 percent video viewed";

  /**
   * onAppClose tracks appCloseAction and starts a timer on appOpenAction; the two download strings
   * equal the actions for which sendGaEvent adds the genre dimension.
   */
  public static String appOpenAction = "App Open";
  public static String appCloseAction = "app close";
  public static String downloadInitiatedAction = "download initiated";
  public static String downloadCompletedAction = "download completed";
  public static String downloadStopAction = "download stop";
  public static String videoShareAction = "video share";
  public static String ratingSubmitAction = "rating submit";
  public static String clickOnContinue = "click on continue";

  public static String signUpInitiatedEvent = "Sign up initiated";
  public static String signUpSuccess = "sign up success";
  public static String signUpFailedEvent = "signup failed";
  public static String loginInitiated = "Login initiated";
  public static String loginSuccess = "Login success";
  public static String loginFailed = "Login failed";
  public static String otpNotReceived = "otp not received";
  public static String otpSubmit = "otp submit";
  public static String otpResend = "otp resend";

  public static String notificationLabel = "Notification";

  public static String creditEarned = "credit earned";

  /**
   * trackEvent adds this key with the current time when the caller's object does not already have
   * it.
   */
  public static String dateAndTimeKey = "date and time";
  public static String creditAmount = "credit amount";

  public static String videoViewCount = "number of video views";

  /**
   * Keys under which logContentView and logPurchase add the stored gender, age and location to the
   * Facebook bundle.
   */
  public static String genderKey = "Gender";

  public static String ageKey = "Age";
  public static String locationKey = "Location";

  /**
   * Timestamp layout for trackEvent: day-month-year, a literal T, then hours, minutes, seconds and
   * milliseconds, formatted in the device's default locale.
   */
  private static String dateFormatPattern = "dd-MM-yyyy'T'HH:mm:ss.SSS";
  public static String[] networkTypes = new String[]{"WiFi", "4G", "3G", "2G"};
  /**
   * Needed by the preference reads and by sendGaEvent, which dereference it without a null check.
   */
  public Context context;
  public MixpanelAPI mixpanel = null;
  public Tracker tracker = null;
  public Tracker secondaryTracker = null;
  public AppEventsLogger facebookLogger = null;
  /**
   * These flags gate only the Facebook logging and the people updates in logContentView and
   * logPurchase; the other Mixpanel paths check only that mixpanel is non-null.
   */
  public boolean mixpanelEnabled = false;
  public boolean facebookEnabled = false;

  public boolean enabled = true;

  /**
   * Goes through getPeople(), so nothing is set while mixpanel is null.
   */
  public final void setPeopleProperty(String propertyName, String propertyValue) {
    MixpanelAPI.People people = getPeople();
    if (people != null) {
      people.set(propertyName, propertyValue);
    }
  }

  /**
   * Sends only when mixpanel is set and level is at least 2 (onAppClose passes 3). A non-null
   * object without the timestamp key is changed in place, so the caller's object keeps the added
   * entry. A null object is tracked as it is.
   */
  public final void trackEvent(JSONObject jsonObject, String eventName, @SuppressWarnings("SameParameterValue") int level) {
    if (mixpanel != null && level >= 2) {
      // The literal here is the same text as dateAndTimeKey.
      if (jsonObject != null && !jsonObject.has("date and time")) {
        try {
          jsonObject.put(dateAndTimeKey, new SimpleDateFormat(dateFormatPattern, Locale.getDefault()).format(new Date(System.currentTimeMillis())));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      mixpanel.track(eventName, jsonObject);
      JSONObject superProperties = mixpanel.getSuperProperties();
      String s = "Event Name = " + eventName + "\nEvent Properties = "
          + (jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : String.valueOf(jsonObject))
          + "\nSuper Properties = "
          + (superProperties instanceof JSONObject ?
          JSONObjectInstrumentation.toString(superProperties)
          : superProperties.toString());
    }
  }

  /**
   * Same level gate as trackEvent, but the properties come in as a string map converted by
   * toJsonObject, and no timestamp is added.
   */
  public final void trackMixpanelEvent(int level, String name, Map<String, String> properties) {
    if (mixpanel != null && level >= 2) {
      mixpanel.track(name, toJsonObject(properties));
    }
  }

  /**
   * Copies only entries whose value is non-null, so {a=1, b=null} becomes {"a":"1"}. A put that
   * fails is printed and skipped, and the remaining entries are still copied. The map itself must
   * be non-null, because keySet() is called on it.
   */
  private static JSONObject toJsonObject(Map<String, String> stringStringMap) {
    JSONObject jsonObject = new JSONObject();

    for (String key : stringStringMap.keySet()) {
      try {
        if (stringStringMap.get(key) != null) {
          jsonObject.put(key, stringStringMap.get(key));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return jsonObject;
  }

  /**
   * Returns null when no client is set, so callers of this method can check for null.
   */
  public final MixpanelAPI.People getPeople() {
    if (mixpanel == null) {
      return null;
    }
    //noinspection ConstantConditions
    return mixpanel.getPeople();
  }

  /**
   * Neither the check nor the creation is synchronized. The new object has all fields at their
   * defaults, so tracking stays silent until the clients are assigned.
   */
  public static AnalyticsGA getInstance() {
    if (instance == null) {
      instance = new AnalyticsGA();
    }
    return instance;
  }

  /**
   * Reads the telephony device id. If the call throws SecurityException or returns null, the
   * result is 32 random bytes in Base64 with no padding or wrapping: 32 bytes are ten 3-byte
   * groups plus 2 bytes, so 40 + 3 = 43 characters. This fallback is new on every call, so two
   * calls on such a device return different ids.
   */
  public static String getDeviceId(Context context) {
    String deviceId = null;
    try {
      deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    } catch (SecurityException se) {
      se.printStackTrace();
    }
    if (deviceId == null) {
      // No IMEI available: fall back to a random identifier
      Random random = new Random();
      byte[] randomBytes = new byte[32];
      random.nextBytes(randomBytes);
      deviceId = Base64.encodeToString(randomBytes, Base64.NO_PADDING | Base64.NO_WRAP);
    }
    return deviceId;
  }

  /**
   * Guards the paths that use tracker; sendGaEvent checks secondaryTracker separately.
   */
  public final boolean isTrackingEnabled() {
    return tracker != null && Utils.alwaysTrue();
  }


  /**
   * Dimensions 1 (connectivity type) and 2 (session device id) are always set. Slot 3 takes msisdn
   * when it is present and otherwise imei, and slot 4 takes imei only when msisdn is also set. For
   * example, with msisdn null and imei set, imei goes to 3 and 4 stays empty. The same builder is
   * changed and returned, so it can wrap a chained builder inline.
   */
  public static HitBuilders.EventBuilder applyCustomDimensions(HitBuilders.EventBuilder eventBuilder) {
    eventBuilder.setCustomDimension(1, ConnectivityReceiver.connectivityType.toString());
    eventBuilder.setCustomDimension(2, sessionData.getInstance().deviceID);
    if (sessionData.getInstance().msisdn != null) {
      eventBuilder.setCustomDimension(3, sessionData.getInstance().msisdn);
      if (sessionData.getInstance().imei != null) {
        eventBuilder.setCustomDimension(4, sessionData.getInstance().imei);
      }
    } else if (sessionData.getInstance().imei != null) {
      eventBuilder.setCustomDimension(3, sessionData.getInstance().imei);
    }

    return eventBuilder;
  }


  /**
   * The screen name is set on the tracker itself, so it stays on later hits from that tracker. The
   * dimension layout repeats applyCustomDimensions inline, since that method accepts only an
   * EventBuilder.
   */
  public final void trackScreen(String screenName) {
    if (isTrackingEnabled()) {
      tracker.setScreenName(screenName);
      HitBuilders.AppViewBuilder appViewBuilder = new HitBuilders.AppViewBuilder();
      appViewBuilder.setCustomDimension(1, ConnectivityReceiver.connectivityType.toString());
      appViewBuilder.setCustomDimension(2, sessionData.getInstance().deviceID);
      if (sessionData.getInstance().msisdn != null) {
        appViewBuilder.setCustomDimension(3, sessionData.getInstance().msisdn);
        if (sessionData.getInstance().imei != null) {
          appViewBuilder.setCustomDimension(4, sessionData.getInstance().imei);
        }
      } else if (sessionData.getInstance().imei != null) {
        appViewBuilder.setCustomDimension(3, sessionData.getInstance().imei);
      }
      tracker.send(appViewBuilder.build());
    }
  }

  /**
   * Sends when either string is non-empty, so one of them may be empty or null. The category is
   * fixed to Banner, the parameter named category becomes the action, the one named action becomes
   * the label, and the value is 1.
   */
  public final void sendBannerEvent(String category, String action) {
    if (isTrackingEnabled()) {
      if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(action)) {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(bannerCategory).setAction(category).setLabel(action).setValue(1)).build());
      }
    }
  }

  /**
   * Builds the same hit as sendBannerEvent.
   */
  public final void sendBannerAction(String category, String action) {
    if (isTrackingEnabled()) {
      if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(action)) {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(bannerCategory).setAction(category).setLabel(action).setValue(1)).build());
      }
    }
  }

  /**
   * No label is set here; the caller's value is passed through, and an empty action drops the hit.
   */
  public final void sendNavMenuEvent(String category, int value) {
    if (isTrackingEnabled()) {
      if (!TextUtils.isEmpty(category)) {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(navMenuCategory).setAction(category).setValue(value)).build());
      }
    }
  }


  /**
   * Same shape as sendBannerEvent, with the category fixed to the video details category.
   */
  public final void sendVideoDetailsEvent(String category, String action) {
    if (isTrackingEnabled()) {
      if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(action)) {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(videoDetailsCategory).setAction(category).setLabel(action).setValue(1)).build());
      }
    }
  }

  /**
   * Same shape as sendBannerEvent, with the category fixed to the downloads category.
   */
  public final void sendDownloadsEvent(String category, String action) {
    if (isTrackingEnabled()) {
      if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(action)) {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(downloadsCategory).setAction(category).setLabel(action).setValue(1)).build());
      }
    }
  }


  /**
   * Same shape as sendBannerEvent, with the category fixed to the video player category.
   */
  public final void sendVideoPlayerEvent(String category, String action) {
    if (isTrackingEnabled()) {
      if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(action)) {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(videoPlayerCategory).setAction(category).setLabel(action).setValue(1)).build());
      }
    }
  }

  /**
   * Has no emptiness check. A null label is left off, while an empty label is still sent.
   */
  public final void sendSearchEvent(String category, String action) {
    if (isTrackingEnabled()) {
      if (action != null) {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(searchCategory).setAction(category).setLabel(action).setValue(1)).build());
      } else {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(searchCategory).setAction(category).setValue(1)).build());
      }
    }
  }

  /**
   * Both categoryName and videoName must be non-empty; the category passes through unchecked.
   */
  public final void sendCategoryEvent(String category, String categoryName, String videoName, long eventValue) {
    if (isTrackingEnabled()) {
      if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(videoName)) {
        tracker.send(applyCustomDimensions(new HitBuilders.EventBuilder().setCategory(category).setAction(categoryName).setLabel(videoName).setValue(eventValue)).build());
      }
    }
  }


  /**
   * Adds nothing beyond trackScreen, which runs the same check again.
   */
  public final void logScreenView(String screenName) {
    if (isTrackingEnabled()) {
      trackScreen(screenName);
    }
  }

  public final void logScreenName(String screenName) {
    if (isTrackingEnabled()) {
      trackScreen(screenName);
    }
  }

  /**
   * Each of these three wrappers sends one fixed screen name through trackScreen.
   */
  public final void trackDownloadScreen() {
    if (isTrackingEnabled()) {
      trackScreen(downloadScreen);
    }
  }

  public final void trackVideoDetailScreen() {
    if (isTrackingEnabled()) {
      trackScreen(videoDetailScreen);
    }
  }

  public final void trackTermsScreen() {
    if (isTrackingEnabled()) {
      trackScreen(termsScreen);
    }
  }

  /**
   * Mixpanel attaches super properties to the events tracked after this call. toJsonObject drops
   * entries with null values before they are registered.
   */
  public final void registerSuperProperties(Map<String, String> map) {
    if (mixpanel != null) {
      mixpanel.registerSuperProperties(toJsonObject(map));
    }
  }


  /**
   * Drops null or empty names before the level gate in trackMixpanelEvent.
   */
  public final void trackEventIfNamed(int level, String name, Map<String, String> properties) {
    if (!TextUtils.isEmpty(name)) {
      trackMixpanelEvent(level, name, properties);
    }
  }

  /**
   * Has two independent parts. The Facebook viewed-content event needs facebookEnabled, a logger
   * and a context. The Mixpanel part records the last browsed name and id on the user profile.
   * nameString fills the content id slot in the bundle, while idString goes only to Mixpanel.
   */
  public final void logContentView(@SuppressWarnings("SameParameterValue") String nameString, String idString, @SuppressWarnings("SameParameterValue") String typeString) {
    if (facebookEnabled && facebookLogger != null && context != null) {
      String mobileNo = SecureSharedPrefUtil.getUserMobileNo(context);
      Bundle bundle = new Bundle();
      bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, mobileNo);
      bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, nameString);
      bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, typeString);
      // These are stored profile values; getUserLocation falls back to Unknown.
      bundle.putString(genderKey, getUserGender());
      bundle.putString(ageKey, getUserAge());
      bundle.putString(locationKey, getUserLocation());
      facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, bundle);
    }
    if (mixpanelEnabled && mixpanel != null && mixpanel.getPeople() != null) {
      mixpanel.getPeople().set("last browsed name", nameString);
      mixpanel.getPeople().set("last browsed id", idString);
    }
  }

  /**
   * Mirrors logContentView for the purchase event. amountString is added as the item count, and
   * the profile gets the last watched name and id.
   */
  public final void logPurchase(@SuppressWarnings("SameParameterValue") String nameString, String idString, @SuppressWarnings("SameParameterValue") String typeString, String amountString) {
    if (facebookEnabled && facebookLogger != null && context != null) {
      String mobileNo = SecureSharedPrefUtil.getUserMobileNo(context);

      Bundle bundle = new Bundle();
      bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, mobileNo);
      bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, nameString);
      bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, typeString);
      bundle.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, amountString);
      bundle.putString(genderKey, getUserGender());
      bundle.putString(ageKey, getUserAge());
      bundle.putString(locationKey, getUserLocation());

      facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, bundle);
    }
    if (mixpanelEnabled && mixpanel != null && mixpanel.getPeople() != null) {
      mixpanel.getPeople().set("last watched name", nameString);
      mixpanel.getPeople().set("last watched id", idString);
    }
  }

  /**
   * Sets the distinct id and the people-profile id to the same value. getPeople() is dereferenced
   * without a check here.
   */
  public final void identifyUser(String nameString) {
    if (mixpanel != null) {
      mixpanel.identify(nameString);
      mixpanel.getPeople().identify(nameString);
    }
  }

  /**
   * Starts timing the "Screens" event that the screen then tracks (Mixpanel, when set).
   */
  public final void startScreenTracking() {
    if (mixpanel != null) {
      mixpanel.timeEvent("Screens");
    }
  }

  /**
   * A Mixpanel event by name; a non-null value goes with it as the property of the same name.
   */
  public final void logEvent(String name, String value) {
    // With value v, the event name is sent with {name: v}; with null, it is sent with an empty
    // property object. Level 3 passes the gate of 2.
    Map<String, String> properties = new HashMap<>();
    if (value != null) {
      properties.put(name, value);
    }
    trackEventIfNamed(3, name, properties);
  }

  public final void logEvent(String name) {
    logEvent(name, null);
  }

  /**
   * A GA event whose category and action are the given action, with the given label.
   */
  public final void sendEvent(String action, String label) {
    sendGaEvent(action, action, label, null);
  }

  /**
   * Identifies the user by mobile number and registers the device id joined with it.
   */
  public static void identifyUser(String mobileNumber, String imei) {
    // Identifies the user first, then registers the combined super property. A null or empty imei
    // or number skips only the second step.
    AnalyticsGA.getInstance().identifyUser(mobileNumber);
    setDeviceIdWithMobile(imei, mobileNumber);
  }

  /**
   * Reads the encrypted stored value, so context must be set.
   */
  public final String getUserGender() {
    //noinspection ConstantConditions
    return SecureSharedPrefUtil.readEncrypted(context, "user_gender");
  }

  public final String getUserAge() {
    return SecureSharedPrefUtil.readEncrypted(context, "user_age");
  }

  /**
   * Read from the plain default preferences rather than the encrypted store, and defaults to
   * Unknown.
   */
  public final String getUserLocation() {
    //noinspection ConstantConditions
    return PreferenceManager.getDefaultSharedPreferences(context).getString("user_location", "Unknown");
  }

  /**
   * Static Facebook setting; it does not depend on facebookEnabled or the shared instance.
   */
  public static void setUserId(String s) {
    AppEventsLogger.setUserID(s);
  }

  public static void updateUserProperties(Bundle bundle) {
    AppEventsLogger.updateUserProperties(bundle, null);
  }

  /**
   * Stored as a string people property, so 12 becomes "12".
   */
  public static void trackVideoViews(int videoViewCount) {
    AnalyticsGA.getInstance().setPeopleProperty(AnalyticsGA.videoViewCount, String.valueOf(videoViewCount));
  }

  public static void setInstallationId(String installationId) {
    Map<String, String> stringStringMap = new HashMap<>();
    stringStringMap.put("Installation ID", installationId);
    AnalyticsGA.getInstance().registerSuperProperties(stringStringMap);
  }

  /**
   * Registers deviceId_mobileNumber, so abc and 98 give abc_98. Nothing is registered if either
   * value is null or empty.
   */
  public static void setDeviceIdWithMobile(String deviceId, String mobileNumber) {
    if (deviceId != null && !deviceId.isEmpty() && mobileNumber != null && !mobileNumber.isEmpty()) {
      Map<String, String> stringStringMap = new HashMap<>();
      stringStringMap.put("Device ID with Mobile Number", deviceId.concat("_").concat(mobileNumber));
      AnalyticsGA.getInstance().registerSuperProperties(stringStringMap);
    }
  }

  public static void setImei(String imei) {
    if (imei != null && !imei.isEmpty()) {
      Map<String, String> stringStringMap = new HashMap<>();
      stringStringMap.put("Device ID (IMEI)", imei);
      AnalyticsGA.getInstance().registerSuperProperties(stringStringMap);
    }
  }

  /**
   * Unlike setImei, gender is not checked for null, so it must be non-null; an empty value is
   * skipped.
   */
  public static void setUserGender(String gender) {
    if (!gender.isEmpty()) {
      Map<String, String> stringStringMap = new HashMap<>();
      stringStringMap.put("User Gender", gender);
      AnalyticsGA.getInstance().registerSuperProperties(stringStringMap);
    }
  }

  /**
   * A null age registers nothing, because toJsonObject drops null values.
   */
  public static void setUserAge(String age) {
    Map<String, String> stringStringMap = new HashMap<>();
    stringStringMap.put("User Age", age);
    AnalyticsGA.getInstance().registerSuperProperties(stringStringMap);
  }

  public static void setUserType(boolean isFirstTimeUser) {
    Map<String, String> stringStringMap = new HashMap<>();
    stringStringMap.put("User Type", isFirstTimeUser ? "New" : "Returning");
    AnalyticsGA.getInstance().registerSuperProperties(stringStringMap);
  }

  public static void setSignUpMode(String method) {
    Map<String, String> stringStringMap = new HashMap<>();
    stringStringMap.put("Mode of Sign Up", method);
    AnalyticsGA.getInstance().registerSuperProperties(stringStringMap);
  }

  /**
   * Sends a Mixpanel app-close event with the screen name, with the timestamp added by trackEvent.
   * Next it sends a GA app-close hit with category, action and label all set to app close. Then it
   * starts the App Open timer, so the next App Open event tracked carries the time since the
   * close.
   */
  public final void onAppClose(String name) {

    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("Screen name", name);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    AnalyticsGA.getInstance().trackEvent(jsonObject, appCloseAction, 3);

    sendGaEvent("app close", "app close", "app close", null);

    if (mixpanel != null) {
      startTimedEvent(appOpenAction);
    }
  }

  /**
   * Has no null check, so callers must first make sure mixpanel is set, as onAppClose does.
   */
  public final void startTimedEvent(String appOpenAction) {
    mixpanel.timeEvent(appOpenAction);
  }


  /**
   * Has no null check either, so mixpanel must be set before this call.
   */
  public final void trackSimpleEvent(String appCloseAction) {
    mixpanel.track(appCloseAction);
  }


  /**
   * Sent on the secondary tracker only when action and label are non-empty; the category may be
   * empty. Dimensions 1–6 hold imei, stored mobile number, gender, age, user type and installation
   * id, so context must be set. gaInfo adds dimensions 7 and 8 only for the actions named in the
   * switch. For example, trackVideoShare's genre is dropped because video share has no case.
   */
  public final void sendGaEvent(String category, String action, String label, Bundle gaInfo) {
    if (secondaryTracker != null && Utils.alwaysTrue() && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(label)) {

      // Initialize event
      HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
          .setCategory(category)
          .setAction(action)
          .setLabel(label);

      eventBuilder.setCustomDimension(1, sessionData.getInstance().imei);
      eventBuilder.setCustomDimension(2, SecureSharedPrefUtil.getUserMobileNo(context));
      eventBuilder.setCustomDimension(3, getUserGender());
      eventBuilder.setCustomDimension(4, getUserAge());
      eventBuilder.setCustomDimension(5, SecureSharedPrefUtil.readEncrypted(context, "user_type"));

      // Add installation ID
      eventBuilder.setCustomDimension(6, InstallationUtils.getInstallationId(context.getApplicationContext()));

      if (gaInfo != null) {
        // Download hits carry the genre; ad and progress hits also carry the ad ID
        switch (action) {
          case "download initiated":
          case "download completed":
            if (gaInfo.containsKey("Video Genre")) {
              eventBuilder.setCustomDimension(7, gaInfo.getString("Video Genre"));
            }
            break;
          case "ad video play":
          case "ad video complete":
          case "30%":
            if (gaInfo.containsKey("Video Genre")) {
              eventBuilder.setCustomDimension(7, gaInfo.getString("Video Genre"));
            }
            if (gaInfo.containsKey("Ad ID")) {
              eventBuilder.setCustomDimension(8, gaInfo.getString("Ad ID"));
            }
            break;
          default:
            break;
        }
      }

      // build() returns the hit as a key-value map, which is sent unchanged.
      Map<String, String> hit = eventBuilder.build();
      for (String key : hit.keySet()) {
        String string = "GA============ Key = " + key + " Value = " + hit.get(key);
      }
      secondaryTracker.send(hit);
    }
  }

  /**
   * The action download initiated matches a switch case, so the genre goes into dimension 7.
   */
  public static void trackVideoDownload(String genre, String videoName) {

    Bundle gaInfo = new Bundle();
    gaInfo.putString("Video Genre", genre);
    AnalyticsGA.getInstance().sendGaEvent("video detail", "download initiated", videoName, gaInfo);
  }

  public static void trackVideoShare(String genre, String videoName) {
    Bundle gaInfo = new Bundle();
    gaInfo.putString("Video Genre", genre);
    AnalyticsGA.getInstance().sendGaEvent("video share", "video share", videoName, gaInfo);
  }

  public static void trackAdVideoPlay(String adId, String genre, String videoName) {
    Bundle gaInfo = new Bundle();
    gaInfo.putString("Ad ID", adId);
    gaInfo.putString("Video Genre", genre);
    AnalyticsGA.getInstance().sendGaEvent("video detail", "ad video play", videoName, gaInfo);
  }

  public static void trackAdVideoComplete(String adId, String genre, String videoName) {
    Bundle gaInfo = new Bundle();
    gaInfo.putString("Ad ID", adId);
    gaInfo.putString("Video Genre", genre);
    AnalyticsGA.getInstance().sendGaEvent("video detail", "ad video complete", videoName, gaInfo);
  }

  /**
   * The action 30% takes the ad branch, so both the genre and the ad id are sent.
   */
  public static void trackVideoProgress(String adId, String genre, String videoName) {
    Bundle gaInfo = new Bundle();
    gaInfo.putString("Ad ID", adId);
    gaInfo.putString("Video Genre", genre);
    AnalyticsGA.getInstance().sendGaEvent("video play", "30%", videoName, gaInfo);
  }

  /**
   * The rating is used as the action; an empty rating drops the hit, and with no bundle only
   * dimensions 1–6 are set.
   */
  public static void trackVideoRating(String ratingStar, String videoName) {
    AnalyticsGA.getInstance().sendGaEvent("video rating", ratingStar, videoName, null);
  }

}
