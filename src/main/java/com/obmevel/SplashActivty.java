/*
 * Runs the splash screen's startup sequence. It compares the local database version with the app
 * and copies bundled database assets when the app is newer. It then uploads saved view records,
 * asks the server for a new timestamp and configuration, and fetches purchase items that are not
 * stored locally. Next it applies the configuration, may offer an upgrade, and finally fetches ads
 * and promo data before opening the next screen. Each step starts the next one, often from an
 * engine callback and often by passing a method name string to AptvEngineUtils.gotoMethod, so
 * those strings must stay in step with the alias_ method names. The steps share state through the
 * sessionData singleton and its objectHolder map and through the configMap and accountEnquiry
 * fields, which the timestamp response fills and later steps read.
 */
package com.obmevel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavik.android.engine.aidl.AptvDMListener;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.obmevel.data.ContentData;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.net.DataLoader;
import com.obmevel.requests.AdMissingProcessing;
import com.obmevel.requests.AdProcessingRequest;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utils;
import com.obmevel.view.SocialLogin;
import com.obmevel.view.Walkthrough;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivty extends BaseActivity
{
    private static final String TAG = SplashActivty.class.getSimpleName();
    /**
     * Frame animation taken from the progressBar1 image in onCreate and started by the
     * startAnimation runnable.
     */
    private AnimationDrawable progressAnimation = null;
    /**
     * Status line that the steps of the startup chain overwrite with progress messages such as
     * Connecting, Loading and Processing Updates.
     */
    public TextView statusText = null;
    /**
     * Created in onCreate and used only by loadDistinctServiceTypes for the service type, genre
     * and service queries; the other database work goes through engineImpl.
     */
    AptvEngineImpl engine;
    /**
     * Set from the timestamp response only when its globalStatusCode is 0 or 132;
     * alias_doFindMissingPurchaseItem reads it, so that step must run after the assignment.
     */
    AptvAccountEnquiryResult accountEnquiry = null;

    /**
     * Server configuration from the timestamp response; null until requestNewTimeStamp assigns it,
     * and alias_prepareHomeScreen reads many keys from it, so that method must only run after a
     * response that carried configuration.
     */
    public HashMap<String, String> configMap = null;

    /**
     * Default shared preferences and one shared editor, both created in onCreate;
     * alias_prepareHomeScreen writes the download counts, network conditions and header timestamp
     * through this editor.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Created anew on each sendStoreDetails call to upload the saved view records.
     */
    AsyncHttpClient httpClient;
    /**
     * Static so the Messenger handed to DataLoader can reach it; replaced on every onCreate and
     * holding the activity only through a WeakReference.
     */
    private static ADsHandler adsHandler;
    /**
     * Loaded by buildViewsFailJson; the upload success callback clears it and writes the empty
     * list back to the same file.
     */
    private List<ViewsServerReqFail> viewsFailList = null;

    /**
     * Maps a service type id to its genre rows; filled by loadDistinctServiceTypes and stored in
     * objectHolder as genreservicetypeData.
     */
    public HashMap<String, List<HashMap<String, String>>> genreServiceTypeMap = new HashMap<String, List<HashMap<String, String>>>();
    /**
     * Maps a service type id to a map from genre name to the services of that genre; stored in
     * objectHolder as genrewiseData.
     */
    public HashMap<String, HashMap<String, List<HashMap<String, String>>>> genreWiseMap = new HashMap<String, HashMap<String, List<HashMap<String, String>>>>();

    // For fetching ads
    AdProcessingRequest adRequest;
    /**
     * Both ad tasks are created by the static handlers below and cancelled in onDestroy if they
     * are still pending or running.
     */
    AdMissingProcessing missingAdsRequest;
    /**
     * The same object as this activity, set in onCreate; both handlers pass it to
     * Utils.isActivityAlive before they touch the activity.
     */
    Context context7;

    /**
     * UI thread handler
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Main thread handler used to continue after the purchase item lookup
     */
    static Handler postHandler = new Handler(Looper.getMainLooper());

    // For fetching ads
    /**
     * Handler to process missing ads data again.
     */
    static MissingAdsHandler missingAdsHandler;

    /**
     * Posted to the image view rather than run directly so that AnimationDrawable.start runs after
     * the view is attached; a frame animation started inside onCreate may not play.
     */
    Runnable startAnimation = new Runnable()
    {
        @Override
        public void run()
        {
            progressAnimation.start();
        }
    };

    /**
     * Sets up the splash view, preferences, handlers and engine, then starts the startup chain
     * with the database version check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.splashscreen);

        NewRelic.withApplicationToken("YOUR_NEW_RELIC_APP_TOKEN").start(this.getApplication());

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // The image's drawable must be an AnimationDrawable, or the cast throws
        // ClassCastException.
        ImageView animImg = (ImageView) findViewById(R.id.progressBar1);
        progressAnimation = (AnimationDrawable) animImg.getDrawable();
        animImg.post(startAnimation);

        context7=SplashActivty.this;
        // The static handler fields are recreated on every onCreate, so they always point at the
        // most recent activity instance.
        adsHandler = new ADsHandler(context7);
        missingAdsHandler = new MissingAdsHandler(context7);

        try
        {
            findViewById(R.id.Mainlay);
            findViewById(R.id.splashscreenimageView1);
        }
        catch (Exception e)
        {
        }
        statusText = (TextView) findViewById(R.id.textView1);

        try
        {
            // Stores the server address from the sgduip string in the session before the engine is
            // created; any failure here is ignored.
            sessionData.getInstance().setSguIp(getString(R.string.sgduip));
        }
        catch (Exception e)
        {
        }
        engine = new AptvEngineImpl(this);

        // Starts the chain. The version check leads either to alias_copyNewDb or to
        // alias_doTimeStampRequest, and each later step is started by the one before it.
        AptvEngineUtils.gotoMethod("alias_doDbUpgradeCheck", this);

    }

    //To Track onResume() calls of Activities
    @Override
    protected void onResume() {

        super.onResume();

        // The screen view is sent only when tracking is enabled, but the Screens event below is
        // sent in every case; a JSONException only leaves ScreenName out of that event.
        AnalyticsGA analyticsGA = AnalyticsGA.getInstance();
        if(analyticsGA.isTrackingEnabled()) {
            analyticsGA.trackScreen(AnalyticsGA.splashScreen);
        }
        JSONObject object=new JSONObject();
        try {
            object.put("ScreenName", AnalyticsGA.splashScreen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsGA.getInstance().trackEvent(object, "Screens", 1);

    }

    /************ BaseActivity methods *******************/

    /**
     * To get Screen Name for uniquely identifying screens.
     */
    @Override
    public final String getScreenName()
    {
        return "Splash Screen";
    }

    /**************** End of BaseActivity methods ***********************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean rValue = false;
        switch (keyCode) {
            // Back is consumed and opens the exit dialog instead of running the default back
            // handling, which would finish the splash activity in the middle of the startup chain;
            // other keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:

                Common.showExitDialog(SplashActivty.this);
                rValue = true;
                break;
            default:
                rValue = super.onKeyDown(keyCode, event);
                break;
        }

        return rValue;
    }


    /**
     * Finds purchase items that the account enquiry lists but the local PURCHASE_ITEM table lacks,
     * fetches them from the server and saves them with the enquiry's validity window, then
     * continues with alias_saveSessionData. Branches with nothing to fetch, with no stored list or
     * with no payload go straight to alias_saveSessionData. accountEnquiry must already be set by
     * requestNewTimeStamp.
     */
    public void alias_doFindMissingPurchaseItem()
    {
        if (accountEnquiry.responseItem != null && accountEnquiry.responseItem.size() > 0)
        {

            // Collects one new fragment for each enquiry item without a stored match, carrying the
            // enquiry's ids and validity window for the matching done later.
            final ArrayList<PurchaseItemFragment> missingPurcIt = new ArrayList<PurchaseItemFragment>();

            List<String> orderBy = new ArrayList<String>();
            orderBy.add("PURCHASEITEM_ID_NAME");

            // Stored purchase items ordered by PURCHASEITEM_ID_NAME; a null list from the engine
            // skips the comparison and continues with alias_saveSessionData.
            engineImpl.GetDetailsAsync("PURCHASE_ITEM", orderBy, null, null, new AptvEngineListener.DetailsListener()
            {
                @Override
                public void Details(List<BaseFragment> dbItems)
                {

                    if (dbItems != null)
                    {
                        // A linear scan for each enquiry item compares globalIDRef with
                        // purchaseItemIdName, ignoring case. Example: enquiry ids A and B against
                        // a single stored id a give one missing item, B.
                        for (int j = 0; j < accountEnquiry.responseItem.size(); j++)
                        {

                            boolean present = false;

                            for (int i = 0; i < dbItems.size(); i++)
                            {

                                PurchaseItemFragment dbRecord = (PurchaseItemFragment) dbItems.get(i);

                                if (dbRecord.purchaseItemIdName != null && dbRecord.purchaseItemIdName.equalsIgnoreCase(accountEnquiry.responseItem.get(j).globalIDRef))
                                {
                                    present = true;
                                    break;
                                }

                            }

                            if (!present)
                            {
                                PurchaseItemFragment item = new PurchaseItemFragment();
                                // purchaseItemName holds purchaseDataidRef here, and the
                                // PURCHASE_DATA match below compares against this value.
                                item.purchaseItemIdName = accountEnquiry.responseItem.get(j).globalIDRef;
                                item.purchaseItemName = accountEnquiry.responseItem.get(j).purchaseDataidRef;
                                item.validFrom = accountEnquiry.responseItem.get(j).startTime;
                                item.validto = accountEnquiry.responseItem.get(j).endTime;
                                missingPurcIt.add(item);

                            }

                        }

                        if (missingPurcIt.size() > 0)
                        {
                            final ArrayList<PurchaseItemFragment> missingItems = missingPurcIt;

                            // Posted to the main looper so that the statusText update runs on the
                            // UI thread, whichever thread delivers the Details callback.
                            postHandler.post(new Runnable() {

                                @Override
                                public void run()
                                {

                                    statusText.setText("Get updates for missing data...");

                                    boolean debug = sessionData.getInstance().enableDebugLogs;

                                    // Only the id names are sent; the validity values stay in
                                    // missingItems so they can be copied onto the fragments the
                                    // server returns.
                                    List<String> idName = new ArrayList<String>();

                                    for (int j = 0; j < missingItems.size(); j++)
                                    {
                                        idName.add(missingItems.get(j).purchaseItemIdName);
                                    }

                                    dmImpl.movieMissingPurchaseItems(idName, new AptvHttpEngineListener() {
                                        @Override
                                        public void connectionResponse(int status)
                                        {
                                        }

                                        @Override
                                        public void PayLoad(InputStream inputStream)
                                        {

                                            if (inputStream != null)
                                            {
                                                // The response stream is handed to the GZ parser; a
                                                // null stream skips parsing and continues with
                                                // alias_saveSessionData.
                                                parserImpl.StartGZParsing(inputStream, new AptvParserListener.GzListener()
                                                {
                                                    @Override
                                                    public void parsingDone(List<BaseFragment> parsedFragments)
                                                    {
                                                        if (parsedFragments != null && parsedFragments.size() > 0)
                                                        {
                                                            boolean debug = sessionData.getInstance().enableDebugLogs;
                                                            if (debug)
                                                                new StringBuilder("doFetchMissingPurchaseItem data found::").append(parsedFragments.size());

                                                            List<BaseFragment> toSave = new ArrayList<BaseFragment>();

                                                            // For each missing item, every parsed fragment is
                                                            // checked. PURCHASE_ITEM fragments are matched by
                                                            // purchaseItemIdName, and PURCHASE_DATA fragments by
                                                            // purchaseIdName against the item's
                                                            // purchaseItemName. Fragments of other types are
                                                            // ignored. A fragment that matches several missing
                                                            // items is added once per match, and each match
                                                            // overwrites its validity with that item's values.
                                                            for (int k = 0; k < missingItems.size(); k++)
                                                            {
                                                                for (int i = 0; i < parsedFragments.size(); i++)
                                                                {

                                                                    if (parsedFragments.get(i).fragmentType.equalsIgnoreCase("PURCHASE_ITEM"))
                                                                    {

                                                                        PurchaseItemFragment pvt = (PurchaseItemFragment) parsedFragments.get(i);
                                                                        if (pvt.purchaseItemIdName.equalsIgnoreCase(missingItems.get(k).purchaseItemIdName))
                                                                        {

                                                                            // Add to the list for saving to DB
                                                                            PurchaseItemFragment savePurchaseItem = (PurchaseItemFragment) pvt;
                                                                            // The validity comes from the account enquiry, not
                                                                            // from the parsed payload.
                                                                            savePurchaseItem.validFrom = missingItems.get(k).validFrom;
                                                                            savePurchaseItem.validto = missingItems.get(k).validto;
                                                                            savePurchaseItem.saveData = true;
                                                                            toSave.add(savePurchaseItem);

                                                                            if (debug)
                                                                                new StringBuilder("PurchaseItemFragment").append(savePurchaseItem.globalPurchaseItemId);
                                                                        }

                                                                    } else if (parsedFragments.get(i).fragmentType.equalsIgnoreCase("PURCHASE_DATA"))
                                                                    {

                                                                        PurchaseDataFragment pvt = (PurchaseDataFragment) parsedFragments.get(i);
                                                                        if (pvt.purchaseIdName.equalsIgnoreCase(missingItems.get(k).purchaseItemName))
                                                                        {

                                                                            // Add to the list for saving to DB
                                                                            PurchaseDataFragment savePurchaseData = (PurchaseDataFragment) pvt;
                                                                            savePurchaseData.validfrom = missingItems.get(k).validFrom;
                                                                            savePurchaseData.validto = missingItems.get(k).validto;
                                                                            savePurchaseData.saveData = true;
                                                                            toSave.add(savePurchaseData);

                                                                            if (debug)
                                                                                new StringBuilder("PurchaseDataFragment").append(savePurchaseData.purchaseIdName);
                                                                        }

                                                                    }

                                                                }
                                                            }
                                                            if (debug)
                                                                new StringBuilder("number of item to save").append(toSave.size());

                                                            // save new purchase item and
                                                            // purchase data
                                                            engineImpl.SaveData(toSave, new AptvEngineListener.StoreListener() {

                                                                @Override
                                                                public void Saved()
                                                                {

                                                                    boolean debug = sessionData.getInstance().enableDebugLogs;

                                                                    AptvEngineUtils.gotoMethod("alias_saveSessionData", SplashActivty.this);

                                                                }
                                                            });

                                                        } else
                                                        {
                                                            // New Data is not available.
                                                            AptvEngineUtils.gotoMethod("alias_saveSessionData", SplashActivty.this);
                                                        }
                                                    }

                                                    @Override
                                                    public void parsingError(int errorCode)
                                                    {
                                                    }

                                                    @Override
                                                    public void parsingStatus(int errorCode, int attributeId) {
                                                    }
                                                });
                                            } else
                                            {
                                                // No payload received.
                                                AptvEngineUtils.gotoMethod("alias_saveSessionData", SplashActivty.this);
                                            }
                                        }

                                        @Override
                                        public void Header(HashMap<String, String> headers)
                                        {
                                        }
                                    });
                                }
                            });

                        } else
                        {
                            AptvEngineUtils.gotoMethod("alias_saveSessionData", SplashActivty.this);
                        }

                    } else
                    {
                        AptvEngineUtils.gotoMethod("alias_saveSessionData", SplashActivty.this);
                    }
                }
            });

        } else
        {
            AptvEngineUtils.gotoMethod("alias_saveSessionData", SplashActivty.this);
        }

    }

    /**
     * Reads the stored database version and timestamp from APPLICATIONCONFIGTABLE, restores the
     * timestamp into the session, and chooses the next step by comparing versions.
     */
    public void alias_doDbUpgradeCheck()
    {

        boolean debug = sessionData.getInstance().enableDebugLogs;

        final float currentAppVersion = AptvEngineUtils.applicationVersion(SplashActivty.this);

        List<String> lookUpCriteria = new ArrayList<String>();
        lookUpCriteria.add("CURRENT_VERSION");
        lookUpCriteria.add("TIMESTAMP");

        engineImpl.GetDetailAsync("APPLICATIONCONFIGTABLE", null, null, lookUpCriteria, new AptvEngineListener.DetailListener()
        {
            @Override
            public void Detail(BaseFragment fragment)
            {

                // Stays 0 when no config row exists, so a fresh install always takes the copy
                // branch for any positive app version.
                float savedDbVersionFetched = 0;

                if (fragment != null)
                {
                    ApplicationSettings appData = (ApplicationSettings) fragment;
                    savedDbVersionFetched = appData.version;

                    boolean debug = sessionData.getInstance().enableDebugLogs;

                    if (debug)
                        new StringBuilder("doDbUpgradeCheck").append( sessionData.getInstance().headerTimeStamp);

                    // The stored timestamp becomes the session's header timestamp, which the
                    // expiry cleanup and the ad request use later.
                    sessionData.getInstance().headerTimeStamp = appData.timestamp;
                }
                if (sessionData.getInstance().enableDebugLogs)
                    new StringBuilder("doDbUpgradeCheck currentAppVersion =").append(currentAppVersion);

                // Example: app version 2.1 against a stored 2.0 copies the bundled database; an
                // equal or lower app version goes straight to the timestamp request.
                if (currentAppVersion > savedDbVersionFetched)
                {
                    // Newer DB exist
                    AptvEngineUtils.gotoMethod("alias_copyNewDb", SplashActivty.this);
                } else
                {
                    // No update
                    AptvEngineUtils.gotoMethod("alias_doTimeStampRequest", SplashActivty.this);
                }

            }
        });
    }

    /**
     * Calls removeExpiredData with the session's header timestamp and, once it reports Saved,
     * moves on to alias_prepareHomeScreen.
     */
    public void alias_saveSessionData()
    {

        boolean debug = sessionData.getInstance().enableDebugLogs;

        engineImpl.removeExpiredData(sessionData.getInstance().headerTimeStamp, new AptvEngineListener.StoreListener()
        {

            @Override
            public void Saved()
            {
                AptvEngineUtils.gotoMethod("alias_prepareHomeScreen", SplashActivty.this);
            }
        });

    }

    /**
     * Copies the bundled files asset folder over the app's APTV_DB.db database file, rereads the
     * timestamp from the copied table, and continues with alias_doTimeStampRequest.
     */
    public void alias_copyNewDb()
    {

        this.statusText.setText("Upgrading data after first installation..");

        boolean debug = sessionData.getInstance().enableDebugLogs;

        try
        {

            // Every asset in files is written to the same database path, so with more than one
            // asset only the last one listed remains. Any exception ends the copy silently, and
            // the method still goes on to the lookup below.
            String[] files = getAssets().list("files");
            int len = files.length;
            for (int i = 0; i < len; i++)
            {

                InputStream asd = getAssets().open("files/" + files[i]);
                String outputFileName = getDatabasePath("APTV_DB.db").toString();
                // FileOutputStream truncates the existing file, so the database is replaced rather
                // than appended to.
                OutputStream output = new FileOutputStream(outputFileName);
                byte[] buf = new byte[4196];
                int len1;
                // Copies in chunks until read returns no more bytes; read returns -1 at the end of
                // the stream.
                while ((len1 = asd.read(buf)) > 0)
                {
                    output.write(buf, 0, len1);
                }

                // flush output
                output.flush();

                // close streams
                output.close();
                asd.close();

            }

        } catch (Exception e)
        {
        }

        List<String> orderBy = new ArrayList<String>();
        orderBy.add("TIMESTAMP");
        // Reads TIMESTAMP from the freshly copied table so that the session timestamp matches the
        // new data; when no row is found, the earlier session value is kept.
        engineImpl.GetDetailAsync("APPLICATIONCONFIGTABLE", null, null, orderBy, new AptvEngineListener.DetailListener() {

            @Override
            public void Detail(BaseFragment fragment) {

                if (fragment != null) {
                    ApplicationSettings appData = (ApplicationSettings) fragment;

                    sessionData.getInstance().headerTimeStamp = appData.timestamp;
                }

                AptvEngineUtils.gotoMethod("alias_doTimeStampRequest", SplashActivty.this);
            }
        });

    }

    /**
     * On the wifi approach, looks up a saved MSISDN synchronously before the upload of failed view
     * records; both branches end in sendStoreDetails.
     */
    public void alias_doTimeStampRequest() {

        if (getString(R.string.approach).equalsIgnoreCase(("wifi"))) {
            // Any exception from the lookup is ignored so that the upload and the rest of the
            // chain still run.
            try {

                boolean savedMsisdn = false;

                List<String> lookUpCriteria = new ArrayList<String>();
                lookUpCriteria.add("MSISDN");

                BaseFragment fragment = engineImpl.GetDetail("APPLICATIONCONFIGTABLE", null, null, lookUpCriteria);
                if (fragment != null) {
                    ApplicationSettings appData = (ApplicationSettings) fragment;
                    // A stored msisdn of 0 counts as none and clears the session's msisdnTag; when
                    // no config row is found, the tag is left unchanged.
                    if ((appData.msisdn) != 0) {
                        savedMsisdn = true;
                        boolean debug = sessionData.getInstance().enableDebugLogs;
                        if (debug)
                            new StringBuilder("savedMSISDN =  ").append(appData.msisdn);
                    } else {
                        sessionData.getInstance().msisdnTag = null;
                    }

                }

                if (!savedMsisdn) {

                    boolean debug = sessionData.getInstance().enableDebugLogs;
                }

            } catch (Exception e) {
            }
            sendStoreDetails();
        } else {
            sendStoreDetails();

        }
    }

    /**
     * Copies the server configuration from configMap into the session and preferences, saves the
     * ad and version settings to APPLICATIONCONFIGTABLE, and then either shows an upgrade dialog
     * or goes on to clearExpiredDataAndRequestAds. configMap must be non-null here.
     */
    public void alias_prepareHomeScreen()
    {

        boolean debug = sessionData.getInstance().enableDebugLogs;

        int adDuration = 0;
        int adFlag = 0;
        int preAdDur = 0;

        if (debug)
            new StringBuilder("before saving ad Duration value ").append(sessionData.getInstance().headerAdDuration);

        // A result of -1 from convertStringtoInt is stored as 0, and the same rule applies to all
        // three ad values. Example: an adDuration of 30 is stored as 30, while any value that
        // yields -1 is stored as 0.
        adDuration = AptvEngineUtils.convertStringtoInt(configMap.get("adDuration"));
        if (adDuration == -1)
            adDuration = 0;

        sessionData.getInstance().headerAdDuration = adDuration;

        adFlag = AptvEngineUtils.convertStringtoInt(configMap.get("adFlag"));
        if (adFlag == -1)
            adFlag = 0;

        sessionData.getInstance().headerAdFlag = adFlag;

        preAdDur = AptvEngineUtils.convertStringtoInt(configMap
                .get("padDuration"));
        if (preAdDur == -1)
            preAdDur = 0;

        sessionData.getInstance().headerPrerollAdDuration = preAdDur;

        sessionData.getInstance().headerLang = configMap.get("lang");
        sessionData.getInstance().headerMandatory = configMap.get("mandatory");
        sessionData.getInstance().headerPrkey = configMap.get("prkey");
        sessionData.getInstance().headerRegion = configMap.get("region");
        sessionData.getInstance().headerHttpFlag = configMap
                .get("isHttpSupport");

        sessionData.getInstance().isAllowedMsisdn= configMap.get("isAllowedMsisdn");
        sessionData.getInstance().notAllowedMsisdnMsg= configMap.get("notAllowedMsisdnMsg");

        /**
         * saving videos left date to storedRemaingVideoCount
         */
        sessionData.getInstance().noOfVideosDownloaded = configMap.get("videosLeft");
        // videosLeft and daysLeft must be present and numeric, because Integer.parseInt throws
        // NumberFormatException on null or non-numeric text; that would end this method before the
        // table is saved.
        prefsEditor.putInt(getResources().getString(R.string.free_downloads_cnt_key), Integer.parseInt(configMap.get("videosLeft")));
        prefsEditor.putInt(getResources().getString(R.string.remaining_days_cnt_key), Integer.parseInt(configMap.get("daysLeft")));
        prefsEditor.putString(getResources().getString(R.string.partner_network_cond_key), configMap.get("pnw"));
        prefsEditor.putString(getResources().getString(R.string.video_cap_cnt_key), configMap.get("videoCap"));
        // apply writes the preferences asynchronously; the second apply below adds the header
        // timestamp.
        prefsEditor.apply();

        sessionData.getInstance().headerUrl = configMap.get("url");
        // The server timestamp replaces the one read from the local table. It is kept as a long in
        // the session and as text in the preferences.
        sessionData.getInstance().headerTimeStamp = AptvEngineUtils.convertStringtoLong(configMap.get("timestamp"));
        prefsEditor.putString(getResources().getString(R.string.headerTimeStamp), String.valueOf(configMap.get("timestamp")));
        prefsEditor.apply();

        sessionData.getInstance().objectHolder.put("promoSubsciption", configMap.get("promoSubsciption"));

        // save ADV DURATION to applicationconfig table

        HashMap<String, String> configData = new HashMap<String, String>();
        // All values go into the table as strings; MSISDN is stored as the session holds it and
        // may be null.
        configData.put("ADVDURATION", "" + sessionData.getInstance().headerAdDuration);
        configData.put("ADVFLAG", "" + sessionData.getInstance().headerAdFlag);
        configData.put("MSISDN",  sessionData.getInstance().msisdn);
        configData.put("PADDURATION", "" + sessionData.getInstance().headerPrerollAdDuration);
        configData.put("TIMESTAMP", "" + sessionData.getInstance().headerTimeStamp);
        configData.put("CURRENT_VERSION", "" + sessionData.getInstance().headerAppVersion);
        configData.put("APPCONFIG", "" + sessionData.getInstance().appConfig);

        if (debug)
            new StringBuilder("prepareHomeScreen saving data ").append(configData);

        sessionData.getInstance().isAllowedMsisdn="true";
        /**
         * here we check whether we get profile data or not.
         */
        if(sessionData.getInstance().isAllowedMsisdn.equalsIgnoreCase("true")) {
            engineImpl.SaveData("APPLICATIONCONFIGTABLE", configData, new AptvEngineListener.StoreListener()
            {

                @Override
                public void Saved()
                {
                    System.out.println(SplashActivty.this.configMap.get("version") + " version " + SplashActivty.getVersionCode(SplashActivty.this));
                    // The server version is parsed as a float and compared with the installed
                    // versionCode. Example: a version of 12 against versionCode 11 shows the
                    // dialog, while 11 or lower moves on to the ad request.
                    if (AptvEngineUtils.convertStringtoFloat(SplashActivty.this.configMap.get("version")) > SplashActivty.getVersionCode(SplashActivty.this))
                    {

                        String upgradeMessage = configMap.get("upgradeText");
                        String defaultMessage = "An updated version of the application is present.Do you wish to download ?";
                        boolean mandatory = false;

                        // A headerMandatory of Y, in any case, makes the upgrade mandatory: the
                        // default text changes, the cancel button is hidden, and dismissing the
                        // dialog exits the app.
                        if (sessionData.getInstance().headerMandatory != null && sessionData.getInstance().headerMandatory.equalsIgnoreCase("Y"))
                        {
                            defaultMessage = "Your application is getting upgraded to new version.";
                            mandatory = true;
                        }
                        // Server text that is null or at most one character long falls back to the
                        // default message.
                        if (upgradeMessage == null || upgradeMessage.length() <= 1)
                        {
                            upgradeMessage = defaultMessage;
                        }
                        final CustomDialog dialog1 = new CustomDialog(SplashActivty.this);
                        dialog1.setContentView(R.layout.closingdialog);
                        final TextView oknewul = (TextView) dialog1.findViewById(R.id.okButton);
                        final TextView cancelnewll = (TextView) dialog1.findViewById(R.id.cancelButton);
                        ImageView close=(ImageView)dialog1.findViewById(R.id.imageclose);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });


                        TextView titleText= (TextView)dialog1.findViewById(R.id.titletext);
                        titleText.setText(getString(R.string.Versionupgrade));
                        if (mandatory) {
                            cancelnewll.setVisibility(View.GONE);
                        }
                        final TextView contentnewt = (TextView) dialog1.findViewById(R.id.tipText);
                        contentnewt.setText(upgradeMessage);

                        oknewul.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {

                                    // Without a headerUrl no view intent is started, but the app
                                    // still closes.
                                    if (sessionData.getInstance().headerUrl != null) {
                                        Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                                        updateIntent.setData(Uri.parse(sessionData.getInstance().headerUrl.trim()));
                                        startActivity(updateIntent);
                                    }
                                    dialog1.dismiss();
                                    finish();
                                    AptvEngineUtils.closeApp();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Cancel skips the upgrade and continues the startup chain.
                        cancelnewll.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog1.dismiss();
                                clearExpiredDataAndRequestAds();

                            }
                        });
                        // Non-mandatory dialogs cannot be dismissed with back or an outside touch.
                        // The mandatory one can, and its dismiss listener then finishes and closes
                        // the app. Because the OK handler also dismisses the dialog, that listener
                        // runs after OK in the mandatory case too.
                        dialog1.setCancelable(false);
                        if (mandatory) {

                            dialog1.setCancelable(true);
                            dialog1.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    try {
                                        dialog.dismiss();
                                        finish();
                                        AptvEngineUtils.closeApp();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        dialog1.show();

                    } else {
                        clearExpiredDataAndRequestAds();
                    }

                }
            });


        }else{
            showClosingDialog(
                    ((SplashActivty) context).getString(R.string.NetworkAuthorized),
                    sessionData.getInstance().notAllowedMsisdnMsg,
                    ((SplashActivty) context).getString(R.string.oktest));

        }

    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup throws.
     */
    public static int getVersionCode(Context context)
    {
        int v = 0;

        try
        {

            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            v = info.versionCode;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Builds the upload body from the view records saved at userviewsfailListPath. Returns null
     * when the file is missing, cannot be loaded, holds no records, or a JSONException occurs.
     * Loading also sets viewsFailList, which the upload success handler later clears.
     */
    private String buildViewsFailJson()
    {
        JSONArray jArray = new JSONArray();

        if (Common.fileExists(Muftapplication.getApplicationConfig().userviewsfailListPath))
        {
            viewsFailList = (List<ViewsServerReqFail>) Common.loadObject(Muftapplication.getApplicationConfig().userviewsfailListPath);
            if (viewsFailList == null)
            {
                return null;
            }

            try
            {
                if (viewsFailList.size() > 0)
                {

                    for (int i = 0; i < viewsFailList.size(); i++)
                    {
                        // Each record becomes one object with contentId, the timestamp as text,
                        // contentName, type and a fixed value of 1.
                        JSONObject jobj = new JSONObject();
                        jobj.put("contentId", viewsFailList.get(i).contentId);
                        jobj.put("timestamp", String.valueOf(viewsFailList.get(i).timestamp));
                        jobj.put("contentName", viewsFailList.get(i).contentName);
                        jobj.put("value", "1");
                        jobj.put("type", viewsFailList.get(i).type);
                        jArray.put(jobj);

                    }

                }

                if (jArray.length() <= 0)
                {
                    return null;
                } else
                {
                    // The array is wrapped by Utils.buildConListJson before it is sent.
                    Utils t = new Utils();
                    return t.buildConListJson(jArray, this);
                }

            } catch (JSONException e)
            {
                e.printStackTrace();

                return null;
            }
        } else
        {
            return null;
        }
    }

    /**
     * Posts pending view records to the storeDetails endpoint. It continues with
     * requestNewTimeStamp on success, on failure and when there is nothing to send, so the startup
     * chain goes on in every case.
     */
    private void sendStoreDetails()
    {

        httpClient = new AsyncHttpClient();


        // The URL is built from the protocol and sgduip string resources, the same address placed
        // in the session in onCreate.
        String url = getResources().getString(R.string.protocol) + getResources().getString(R.string.sgduip) + "/ContentInfo/storeDetails";

        StringEntity stringEntity = null;
        String sendData = buildViewsFailJson();

        if (sendData == null)
        {

            requestNewTimeStamp();

        } else
        {

            try
            {
                stringEntity = new StringEntity(sendData.toString());
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            httpClient.post(this, url, stringEntity, "application/json",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                        {
                            // The records are cleared and the empty list is saved only after a
                            // successful response, so records from a failed upload are sent again
                            // the next time this method runs.
                            requestNewTimeStamp();

                            viewsFailList.clear();
                            Common.saveObject(viewsFailList, Muftapplication.getApplicationConfig().userviewsfailListPath);

                        }

                        @Override
                        public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                        {

                            // On failure the saved file is left unchanged.
                            requestNewTimeStamp();
                        }
                    }

            );

        }

    }

    /**
     * Sends the timestamp request and routes its response. A usable configuration leads to the
     * purchase item check or straight to alias_prepareHomeScreen. A response without configuration
     * shows a network error dialog. A response that fails the status test skips to
     * loadDistinctServiceTypes.
     */
    private void requestNewTimeStamp()
    {
        this.statusText.setText("Connecting to the server...");
        // On the wifi approach, with a stored msisdn longer than one character, the msisdn tag is
        // attached. Connection type 1 then clears it, and that later check wins because it runs
        // second.
        if (getString(R.string.approach).equalsIgnoreCase("wifi") && sessionData.getInstance().msisdn != null && sessionData.getInstance().msisdn.length() > 1)
        {
            sessionData.getInstance().msisdnTag = getString(R.string.msisdnTag);
        }

        if (Common.getConnectionType(this) == 1)
        {
            sessionData.getInstance().msisdnTag = null;
        }

        dmImpl.newTimeStampRequest(new AptvDMListener.newTimeStampListener()
        {

            @Override
            public void Response(List<BaseFragment> parsedFragments, AptvAccountEnquiryResult accountEnquiry, int status,
                                 HashMap<String, String> configAppSetup, int responseType, boolean isData)
            {

                // Only the status text depends on responseType here; values outside 0 to 4 leave
                // the text unchanged.
                switch (responseType)
                {
                    case 0:
                    {
                        statusText.setText("Loading..");
                        break;

                    }
                    case 1:
                    {
                        statusText.setText("Loading..");
                        break;

                    }
                    case 2:
                    {
                        statusText.setText("Processing Updates..");
                        break;
                    }
                    case 3:
                    {
                        statusText.setText("Processing Authentication..");
                        break;
                    }
                    case 4:
                    {
                        statusText.setText("About to launch..");
                        break;

                    }
                }

                // A responseType of 0 is processed whatever the status, while any other type needs
                // status 200. Example: type 2 with status 500 skips to loadDistinctServiceTypes,
                // and a passing response with isData false does nothing further.
                if (responseType == 0 || status == 200)
                {

                    if (isData)
                    {

                        // The parsed fragments are kept under AllfragmentsData for loadPromoData
                        // and loadDistinctServiceTypes.
                        sessionData.getInstance().objectHolder.put("AllfragmentsData", parsedFragments);
                        if (configAppSetup != null && accountEnquiry != null)
                        {
                            configMap = configAppSetup;
                            new StringBuilder("accountEnquiry.globalStatusCod").append(accountEnquiry.globalStatusCode);

                            // Status codes 0 and 132 go through the purchase item check; any other
                            // code skips to alias_prepareHomeScreen.
                            if ((accountEnquiry == null) || (accountEnquiry.globalStatusCode != 0 && accountEnquiry.globalStatusCode != 132)) {
                                AptvEngineUtils.gotoMethod("alias_prepareHomeScreen", SplashActivty.this);

                            } else {
                                // The parameter hides the field of the same name, so it is
                                // assigned through SplashActivty.this for
                                // alias_doFindMissingPurchaseItem.
                                SplashActivty.this.accountEnquiry = accountEnquiry;
                                String msisdn = null;
                                if (accountEnquiry.msisdn.length() > 0) {
                                    msisdn = accountEnquiry.msisdn;
                                }

                                getSystemService(Context.TELEPHONY_SERVICE);

                                try {
                                    new HashMap<String, String>();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                AptvEngineUtils.gotoMethod("alias_doFindMissingPurchaseItem", SplashActivty.this);

                            }
                        } else
                        {
                            showClosingDialog(((SplashActivty) context).getString(R.string.NetworkError),
                                    ((SplashActivty) context).getString(R.string.couldnotconnect),
                                    ((SplashActivty) context).getString(R.string.oktest));
                        }

                    }

                } else
                {
                    loadDistinctServiceTypes();
                }
            }
        });
    }

    /**
     * Loads the service types with their genres and services into the session, then moves on to the next screen.
     */
    void loadDistinctServiceTypes()
    {
        try
        {

            // The whole aggregation runs inside the ResultSet callback, including the synchronous
            // genre and service queries for each type.
            engine.GetDistinctServiceTypes(new AptvEngineListener.ResultListener() {

                @Override
                public void ResultSet(List<HashMap<String, String>> resultList)
                {

                    // A null result stops here without navigating to the next screen.
                    if (resultList != null)
                    {

                        sessionData.getInstance().objectHolder.put("distinctServiceTypes", resultList);
                        // For each service type, its genres are fetched synchronously, and then
                        // the services of each genre. The maps are fields, so a repeated call
                        // overwrites entries by key rather than starting empty. Example: two types
                        // with two genres each give four GetServices calls.
                        for (int i = 0; i < resultList.size(); i++)
                        {
                            String genre_list = resultList.get(i).get("SERVICE_TYPE_ID");
                            int serviceSize = resultList.size();
                            List<HashMap<String, String>> genreType = engine.GetDistinctGenresSync(genre_list);
                            genreServiceTypeMap.put(genre_list, genreType);
                            HashMap<String, List<HashMap<String, String>>> genreWiseServiceMap = new HashMap<String, List<HashMap<String, String>>>();

                            for (int j = 0; j < genreType.size(); j++)
                            {

                                List<HashMap<String, String>> servicememList = engine.GetServices(genre_list, genreType.get(j).get("GENRE"), null);
                                genreWiseServiceMap.put(genreType.get(j).get("GENRE"), servicememList);

                            }
                            genreWiseMap.put(genre_list, genreWiseServiceMap);
                        }

                        if (genreServiceTypeMap != null)
                        {
                            sessionData.getInstance().objectHolder.put("genreservicetypeData", genreServiceTypeMap);
                        }
                        if (genreWiseMap != null)
                        {
                            sessionData.getInstance().objectHolder.put("genrewiseData", genreWiseMap);
                        }

                        HashMap<String, List<ContentData>> serviceContentmap = new HashMap<String, List<ContentData>>();
                        HashMap<String, ContentData> contentMap = new HashMap<String, ContentData>();
                        List<BaseFragment> freelyAvailableContent = (List<BaseFragment>) sessionData.getInstance().objectHolder.get("AllfragmentsData");

                        // Common.parseFragments fills contentMap and serviceContentmap from the
                        // parsed response, using the fixed argument 53. Empty maps are not stored,
                        // so any earlier objectHolder entries stay in place.
                        Common.parseFragments(freelyAvailableContent, contentMap, serviceContentmap, "53", false, false, null);
                        if (serviceContentmap.size() > 0)
                        {
                            sessionData.getInstance().objectHolder.put("serviceContentMap", serviceContentmap);
                        }
                        if (contentMap.size() > 0)
                        {
                            sessionData.getInstance().objectHolder.put("contentMap", contentMap);

                        }

                        navigateToNextScreen();

                    }

                }
            });

        } catch (Exception e)
        {
            // An exception caught here still leads to the next screen.
            e.printStackTrace();
            navigateToNextScreen();

        }
    }

    /**
     * Sorts the parsed fragments into promo data, content and previews on a background thread,
     * then continues with the service types on the UI thread.
     */
    void loadPromoData()
    {
        new Thread() {
            @Override
            public void run()
            {
                // AllfragmentsData must be set, because the for-each loop throws on a null list.
                // When there are several Recommendation fragments, the last one stays as
                // promoData.
                List<BaseFragment> allFragments = (List<BaseFragment>) sessionData.getInstance().objectHolder.get("AllfragmentsData");
                List<ContentFragment> promoContent = new ArrayList<ContentFragment>();
                List<PreviewFragment> promoPreview = new ArrayList<PreviewFragment>();

                for (BaseFragment fragment : allFragments)
                {
                    if (fragment.fragmentType.equalsIgnoreCase("Recommendation"))
                    {
                        AptvRecommendationData promoData = (AptvRecommendationData) fragment;
                        sessionData.getInstance().objectHolder.put("promoData", promoData);
                        continue;
                    }
                    if (fragment.fragmentType.equalsIgnoreCase("CONTENT"))
                    {
                        promoContent.add((ContentFragment) fragment);
                        continue;
                    }
                    if (fragment.fragmentType.equalsIgnoreCase("PREVIEW_DATA"))
                    {
                        promoPreview.add((PreviewFragment) fragment);
                    }
                }
                sessionData.getInstance().objectHolder.put("promoContent", promoContent);
                sessionData.getInstance().objectHolder.put("promoPreview", promoPreview);

                // This runs on the background thread; without a promoData entry the carousel
                // data is stored empty.
                buildHomeCarouselData();

                // loadDistinctServiceTypes is posted to the main looper, where its
                // navigateToNextScreen call starts the next activity.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        loadDistinctServiceTypes();
                    }
                });
            }
        }.start();
    }

    /**
     * Builds the home carousel entries from the recommended channels of the promo data.
     */
    void buildHomeCarouselData()
    {
        // A list is always stored under homecouroseldata, and it is empty when there is no promo
        // data or no section list.
        List<HashMap<String, Object>> carouselData = new ArrayList<HashMap<String, Object>>();
        AptvRecommendationData promoData = (AptvRecommendationData) sessionData.getInstance().objectHolder.get("promoData");
        if (promoData != null && promoData.sectionList != null)
        {
            for (AptvRecommendationData.section promoSection : promoData.sectionList)
            {
                List<String> serviceColumns = new ArrayList<String>();
                serviceColumns.add("SERVICE_TYPE_ID");
                serviceColumns.add("SERVICE_ID_NAME");
                serviceColumns.add("SERVICE_NAME");
                serviceColumns.add("GENRE");
                serviceColumns.add("SEC_GENRE");
                serviceColumns.add("PDR_ID1");
                serviceColumns.add("EMERGENCY");
                serviceColumns.add("FLAG1");
                serviceColumns.add("FLAG2");
                serviceColumns.add("EPGENABLED");
                serviceColumns.add("LANGAUGE");

                List<String> previewColumns = new ArrayList<String>();
                previewColumns.add("PICTUREURI");

                // Channels whose service is not found in SERVICES are skipped, so the carousel can
                // hold fewer items than the sections list.
                List channels = promoSection.sectionList;
                for (int i = 0; i < channels.size(); i++)
                {
                    String serviceId = ((AptvRecommendationData.channel) channels.get(i)).serviceId;
                    ServiceFragment service = (ServiceFragment) engineImpl.GetDetail("SERVICES", "SERVICE_ID_NAME", serviceId, serviceColumns);
                    HashMap<String, Object> carouselItem = new HashMap<String, Object>();
                    if (service != null)
                    {
                        carouselItem.put("SERVICE_ID_NAME", serviceId);
                        carouselItem.put("SERVICE_NAME", service.serviceName);
                        carouselItem.put("SERVICE_TYPE_ID", service.serviceTypeId);
                        // GENRE carries the section name so items are grouped by promo section;
                        // the service's own genre goes under actualgenre.
                        carouselItem.put("GENRE", promoSection.name);
                        carouselItem.put("actualgenre", service.genre);
                        carouselItem.put("SEC_GENRE", service.sec_genre);
                        carouselItem.put("EMERGENCY", service.emergency);
                        // Service type 4 always gets a FLAG1 of 1, overriding the stored flag.
                        if (service.serviceTypeId.equalsIgnoreCase("4"))
                        {
                            carouselItem.put("FLAG1", "1");
                        } else
                        {
                            carouselItem.put("FLAG1", service.flag1);
                        }
                        carouselItem.put("FLAG2", service.flag2);
                        carouselItem.put("PRICECATEGORY_VALUE", service.priceCategoryValue);
                        carouselItem.put("COUNT", "0");
                        carouselItem.put("EPGENABLED", service.epgEnabled);
                        carouselItem.put("LANGAUGE", service.audioLanguage);
                        // PICTUREURI is set only when a preview row matches the service's first
                        // preview id.
                        PreviewFragment preview = (PreviewFragment) engineImpl.GetDetail("PREVIEW_DATA", "PDR_ID_NAME", service.previewId1, previewColumns);
                        if (preview != null)
                        {
                            carouselItem.put("PICTUREURI", preview.pictureUrl);
                        }
                        carouselItem.put("eposideinfo", "0");
                        carouselItem.put("playingnow", "");
                        carouselItem.put("homeresults", "1");
                        carouselData.add(carouselItem);
                    }
                }
            }
        }
        sessionData.getInstance().objectHolder.put("homecouroseldata", carouselData);
    }

    /**
     * Removes expired data and then starts the ad request through the data loading service.
     */
    public final void clearExpiredDataAndRequestAds()
    {
        engineImpl.removeExpiredData(sessionData.getInstance().headerTimeStamp, new AptvEngineListener.StoreListener()
        {

            @Override
            public void Saved()
            {
                // Ad results come back through the Messenger that wraps adsHandler, and its
                // handleMessage continues the chain with ad processing and promo loading.
                Intent intent = new Intent(SplashActivty.this, DataLoader.class);
                intent.putExtra("MESSENGER", new Messenger(adsHandler));
                String json = buildAdRequestJson();
                intent.putExtra("type", DataLoader.DataType.ADRequest.ordinal());
                // params holds postJson and the request body. The type extra is the ADRequest
                // ordinal, which ADsHandler maps back through DataType.values.
                intent.putExtra("params", new String[]{"postJson", json});
                startService(intent);

            }
        });

    }

    /**
     * Builds the ad request body from the session imei, the fixed serType 50 and the header
     * timestamp; returns null if a put throws JSONException.
     */
    private static String buildAdRequestJson()
    {

        JSONObject obj = new JSONObject();
        String jsonText = null;
        try
        {

            obj.put("aid", sessionData.getInstance().imei);
            obj.put("serType", "50");
            obj.put("timestamp", sessionData.getInstance().headerTimeStamp);

            // obj is always a JSONObject, so the conversion always goes through
            // JSONObjectInstrumentation.toString.
            jsonText = !(obj instanceof JSONObject) ? obj.toString() : JSONObjectInstrumentation.toString(obj);
        } catch (JSONException e)
        {

            e.printStackTrace();
        }
        return jsonText;
    }

    final void navigateToNextScreen()
    {
        // The login state is read from the default preferences, while the splash flag and the
        // walkthrough flag live in preferences named after the package.
        boolean isLoggedIn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.is_logged_in), false);

        SharedPreferences Spreferences = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = Spreferences.edit();
        prefsEditor.putBoolean(getString(R.string.is_splash_in), false);
        // commit writes synchronously, so is_splash_in is false on disk before the next activity
        // starts.
        prefsEditor.commit();

        boolean walkThroughShown = Spreferences.getBoolean("isWalkThroughShown", false);

        // A shown walkthrough leads to the main screen for a logged-in user and to SocialLogin
        // otherwise. A user who has not seen it goes to Walkthrough, or to the main screen when
        // logged in.
        if (walkThroughShown)
        {
            if (isLoggedIn) startActivity(new Intent(this, MainActivityNav.class));
            else startActivity(new Intent(this, SocialLogin.class));
        } else if (!isLoggedIn) startActivity(new Intent(this, Walkthrough.class));
        else startActivity(new Intent(this, MainActivityNav.class));
        // finish removes the splash screen, so back from the next screen does not return here.
        finish();
    }

    /**
     * Cancels the ad processing tasks if they are still pending or running.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Either task is null until its response has been handled; cancel(true) may interrupt
            // a task that is already running.
            if (adRequest != null &&
                    (adRequest.getStatus() == AsyncTask.Status.PENDING
                            || adRequest.getStatus() == AsyncTask.Status.RUNNING))
            {
                adRequest.cancel(true);
            }

            if (missingAdsRequest != null &&
                    (missingAdsRequest.getStatus() == AsyncTask.Status.PENDING
                            || missingAdsRequest.getStatus() == AsyncTask.Status.RUNNING))
            {
                missingAdsRequest.cancel(true);
            }
        } catch (Exception e)
        {
            new StringBuilder("onDestroy: ").append(e);
        }
    }

    /**
     * Handler class to process response from Data loading service.
     * <p>
     * NOTE: Making the Handler class static to avoid the memory leak, but need to make Context weak referenced to ensure
     * the Context is GCed before the associated Activity is destroyed.
     */
    static class ADsHandler extends Handler
    {

        WeakReference<Context> contextRef = null;

        public ADsHandler(Context context)
        {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg)
        {

            // The referent is cleared once the activity has been collected, and the message is
            // then dropped.
            Context context = contextRef.get();
            if (context != null)
            {
                final SplashActivty splashActivity = (SplashActivty) context;
                if (Utils.isActivityAlive(splashActivity.context7))
                {
                    Bundle b = msg.getData();
                    int status = b.getInt("result");

                    // Only a result of -1 with non-null data is processed; other messages are
                    // ignored.
                    if (status == -1)
                    {

                        String data = b.getString("data");
                        if (data != null)
                        {

                            int type = b.getInt("type");
                            // type is an ordinal of DataLoader.DataType as put by
                            // clearExpiredDataAndRequestAds; an index outside the enum throws
                            // ArrayIndexOutOfBoundsException.
                            DataLoader.DataType tag = DataLoader.DataType.values()[type];
                            switch (tag)
                            {
                                // ADRequest is the only type handled; other types leave the switch
                                // without action.
                                case ADRequest:
                                {
                                    // Start processing the response.
                                    splashActivity.adRequest = new AdProcessingRequest(context);

                                    splashActivity.adRequest.resultListener = new AdProcessingRequest.OnResultListener()
                                    {

                                        @Override
                                        public final void onResult(ArrayList<String> missingIds)
                                        {

                                            // Missing ad ids are fetched with their results
                                            // delivered to missingAdsHandler, which calls
                                            // loadPromoData after processing; when none are
                                            // missing, promo loading starts directly.
                                            if (missingIds != null && missingIds.size() > 0)
                                            {

                                                // Fetch missing Ads
                                                new Utils();
                                                Utils.fetchMissingAds(missingIds, context, missingAdsHandler);
                                            } else
                                            {
                                                splashActivity.loadPromoData();
                                            }

                                        }
                                    };

                                    // execute the task to process response for fetching the ads.
                                    AsyncTaskInstrumentation.execute(splashActivity.adRequest, data);

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the missing-ads response requested from ADsHandler and continues with loadPromoData
     * once AdMissingProcessing finishes. Like ADsHandler, it holds the activity weakly and checks
     * that it is alive first.
     */
    static class MissingAdsHandler extends Handler
    {

        WeakReference<Context> contextRef = null;

        /**
         * Constructor of this class.
         *
         * @param context I/P from calling class
         */
        MissingAdsHandler(Context context)
        {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(final Message msg)
        {

            Context context = contextRef.get();
            if (context != null)
            {
                final SplashActivty activity = (SplashActivty) context;

                if (Utils.isActivityAlive(activity.context7))
                {
                    Bundle b = msg.getData();
                    int status = b.getInt("result");

                    // Uses the same gate as ADsHandler, a result of -1 with non-null data; the
                    // message type is not checked, so any such message starts missing-ads
                    // processing.
                    if (status == -1)
                    {

                        String data = b.getString("data");
                        if (data != null)
                        {

                            DataLoader.DataType.values();
                            b.getInt("type");

                            // Start processing the missing ads response.
                            activity.missingAdsRequest = new AdMissingProcessing(context);

                            activity.missingAdsRequest.resultListener = new AdMissingProcessing.OnResultListener()
                            {

                                @Override
                                public final void onResult()
                                {
                                    // Promo loading then runs on its own worker thread and leads
                                    // on to loadDistinctServiceTypes and navigation.
                                    activity.loadPromoData();
                                }
                            };

                            // execute the task to process response for fetching the ads.
                            AsyncTaskInstrumentation.execute(activity.missingAdsRequest, data);
                        }
                    }
                }
            }
        }
    }
}
