/*
 * Runs a search screen for video content, with a toolbar (overflow menu, wallet, clear), a text
 * box, a list of popular items read from session data, and a paged result list. Submitting the box
 * through onEditorAction, or tapping the list footer, calls performSearch. performSearch sends a
 * JSON request to the DataLoader service together with a Messenger that wraps ResponseHandler.
 * ResponseHandler parses each reply on the main thread into SearchData items, fills or extends
 * searchResults, and switches the visible list between popular items and results. The fields
 * offset, appendResults, searchQuery, searchResults and searchAdapter are shared across these
 * steps. A new search must therefore reset offset to "0" and appendResults to false before calling
 * performSearch, while a footer load sets appendResults to true and reuses the offset taken from
 * the previous reply.
 */
package com.obmevel.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.BaseActivity;
import com.obmevel.ContactUsActivity;
import com.obmevel.Privacy;
import com.obmevel.R;
import com.obmevel.ReferFriendActivity;
import com.obmevel.TermsConditions;
import com.obmevel.WalletActivity;
import com.obmevel.adapter.SearchAdapter;
import com.obmevel.data.AccesData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.SearchData;
import com.obmevel.net.DataLoader;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the clear button and search icon, and as the editor-action
 * listener of the search box, so one instance of each callback is used for these views.
 */
public class SearchFilterActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    EditText searchBox = null;
    private static Handler mainHandler = new Handler();
    /**
     * Items parsed from replies. It gets a new list on the first page of a search and is appended
     * to on footer loads; it stays null until the first reply that contains results.
     */
    ArrayList<SearchData> searchResults;
    /**
     * Adapter for the result list only. onCreate leaves it null, so the first reply with results
     * builds it, and later replies reuse it by swapping its data and calling notifyDataSetChanged.
     */
    SearchAdapter searchAdapter;
    TextView noResultsText;
    ListView resultsList;
    LinearLayout resultsForLayout;
    TextView resultsHeaderText;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    /**
     * Trimmed text of the last submitted search. It is shown in the results header and sent in
     * analytics events; footer loads overwrite it with the box's current text.
     */
    String searchQuery;
    private RelativeLayout searchOverlay;

    /**
     * Holds this activity so that ResponseHandler can pass it to Utils.isActivityAlive before it
     * touches any views.
     */
    Context context12;
    private ImageView clearButton;
    /**
     * Created in onCreate before any request can be sent, because performSearch wraps it in the
     * Messenger handed to the service.
     */
    private Handler responseHandler;
    /**
     * Page size, sent as pageLimit in every request.
     */
    private int pageLimit = 10;
    /**
     * Sent as offsetValue. It is "0" for a new search and afterwards holds the reply's nextOffset;
     * an empty nextOffset marks the last page and removes the load-more footer.
     */
    String offset = "0";
    /**
     * True while a footer load is in flight, so the reply's items are added to the existing
     * searchResults instead of replacing them.
     */
    boolean appendResults = false;
    /**
     * Load-more row at the bottom of resultsList. ResponseHandler removes it or adds it back
     * according to nextOffset.
     */
    private View footerView;
    private LinearLayout loadMoreLayout;

    private List<DownloadsConfig> downloadsConfigs = new ArrayList<>();
    /**
     * Rows shown in popularList, taken from the session map in onCreate; empty when that map has
     * no matching entry.
     */
    private List<HashMap<String, String>> popularResults = new ArrayList<>();
    /**
     * Read from sessionData's objectHolder under "servicetypeContentMap". It is null when nothing
     * is stored under that key.
     */
    private HashMap<String, List<HashMap<String, String>>> serviceTypeContentMap = new HashMap<>();
    ListView popularList;
    TextView headingText;

    private Toolbar toolbar;
    private Menu menu;
    /**
     * View the overflow popup is dropped down from in showMenuPopup.
     */
    private View settingsAnchor;
    private View actionBarView;

    private ImageView searchIcon;
    /**
     * Root layout of the most recent overflow popup. It is null until showMenuPopup runs, and
     * onResume resets its background.
     */
    RelativeLayout popupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, because every view field is
        // looked up from it.
        this.setContentView(R.layout.search_activity_layout);
        // setStatusBarColor only exists from API 21, so older devices keep the theme's status bar
        // colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_bar_color));
        }


        // Stored before the handler is created, so that ResponseHandler's liveness check always
        // has a context to test.
        context12 = this;

        responseHandler = new ResponseHandler(this);

        toolbar=(Toolbar) findViewById(R.id.search_toolbar);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent and then added to the toolbar, so the toolbar hosts this custom
        // bar view.
        actionBarView = mInflater.inflate(R.layout.search_actionbar, null);

        popularList=(ListView)findViewById(R.id.popular_search_listView);
        headingText=(TextView)findViewById(R.id.search_heading_txt);

        // Zero content insets let the custom bar view start at the toolbar's left edge, with no
        // default gap.
        toolbar.setContentInsetsAbsolute(0,0);
        toolbar.addView(actionBarView);
        toolbar.setNavigationIcon(R.drawable.selector_arrow_left);
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.actionbar_bg));
        // The navigation arrow logs the same back event that onBackPressed logs, then finishes
        // without going through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsGA.getInstance().logEvent("Click back button", null);
                finish();
            }
        });

        // The menu is inflated into the toolbar directly, so its clicks reach the listener set
        // below rather than onOptionsItemSelected.
        toolbar.inflateMenu(R.menu.search);
        menu = toolbar.getMenu();
        // Looked up by the menu item's id and used only as the anchor for the overflow popup.
        settingsAnchor = findViewById(R.id.action_settings);

        MenuItem searchActionItem = menu.findItem(R.id.action_search);
        MenuItem actionItem=menu.findItem(R.id.action_settings);
        MenuItem walletactionItem=menu.findItem(R.id.action_wallet);
        // Replaces the icons from the menu resource; the wallet icon is chosen by
        // Utils.updateWalletMenuIcon.
        searchActionItem.setIcon(R.drawable.selector_menu_search_close);
        actionItem.setIcon(R.drawable.selector_menu_overfow_1);
        Utils.updateWalletMenuIcon(walletactionItem,this);


        // Returns false in every case, after handling the item here.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_settings:
                        showMenuPopup();
                        break;

                    case R.id.action_search:
                        // The search action in this screen only empties the box; it does not run a
                        // search.
                        searchBox.setText("");
                        break;
                    case R.id.action_wallet:
                        // The wallet opens only when the stored is_logged_in flag is true, which
                        // defaults to false; otherwise an alert asks the user to log in.
                        if (prefs.getBoolean(getString(R.string.is_logged_in), false)) {
                            startActivity(new Intent(getApplicationContext(), WalletActivity.class));
                        } else {
                            Utils.showClosingAlert(SearchFilterActivity.this, getString(R.string.login_to_open_wallet), false);
                        }
                        break;
                }
                return false;
            }
        });

        // Initialize variables
        resultsList = (ListView) findViewById(R.id.search_listView);
        // The result list, footer, header and empty-text views are looked up here. They are all
        // read later by ResponseHandler, which reaches them through the activity reference.
        noResultsText = (TextView) findViewById(R.id.noRestxt);
        resultsHeaderText = (TextView) findViewById(R.id.searchresultstext);
        searchIcon = (ImageView) findViewById(R.id.searchImg);
        searchBox = (EditText) findViewById(R.id.search_layout_search_box);
        clearButton = (ImageView) findViewById(R.id.search_layout_close);

        searchIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchBox.setOnEditorActionListener(this);
        // A single dialog is reused by every search; it is shown by the caller of performSearch
        // and dismissed by ResponseHandler.
        progressDialog = new ProgressDialog(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(SearchFilterActivity.this);
        resultsForLayout = (LinearLayout) findViewById(R.id.searchresultsfor);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and attached before resultsList gets an adapter; some older
        // ListView versions only accept a footer added before setAdapter.
        footerView = inflater.inflate(R.layout.serach_footer_layout, null, false);
        loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.loadMoreLayout);
        resultsList.addFooterView(footerView);

        // Loads the next page for the text now in the box. It runs the same network and blank
        // checks as onEditorAction but keeps the current offset, sets appendResults to true and
        // sends no submit analytics.
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, it shows the network error and returns before the progress dialog
                // is shown, so no dialog is left open.
                if (!Common.isNetworkConnected(SearchFilterActivity.this)) {
                    Utils.showNetworkError(SearchFilterActivity.this);
                    hideKeyboard();
                    return;
                }
                // Blank or whitespace-only text returns silently, with no request and no keyboard
                // change.
                if (searchBox.getText() == null || TextUtils.getTrimmedLength(searchBox.getText()) == 0) {
                    return;
                }
                if (searchBox.getText().toString().length() != 0) {
                    searchQuery = searchBox.getText().toString().trim().replaceAll("", "");
                    progressDialog.setMessage("loading search data");
                    progressDialog.show();
                    appendResults = true;
                    performSearch(searchQuery);
                } else if (searchBox.getText().toString().length() == 0) {
                    Toast.makeText(SearchFilterActivity.this,
                            "No Search Criteria Entered", Toast.LENGTH_SHORT).show();
                }
                hideKeyboard();
            }
        });
        // Unchecked cast of a session object. The result is null if nothing was stored, which the
        // next condition handles.
        serviceTypeContentMap = (HashMap<String, List<HashMap<String, String>>>) sessionData.getInstance().objectHolder.get("servicetypeContentMap");

        // The list stored under key "51" becomes the popular list. If the key is absent or its
        // list is empty, both views keep their layout defaults.
        if (serviceTypeContentMap != null && serviceTypeContentMap.containsKey("51")) {
            popularResults = serviceTypeContentMap.get("51");
            if (popularResults.size() > 0) {
                resultsForLayout.setVisibility(View.VISIBLE);
                popularList.setVisibility(View.VISIBLE);
                headingText.setText("Popular search videos");
                // This adapter is built from map rows with its last flag set to true. The field is
                // then cleared so that the first search reply builds a separate adapter for
                // resultsList.
                searchAdapter = new SearchAdapter(this, null, popularResults, true);
                popularList.setAdapter(searchAdapter);
                searchAdapter = null;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsGA analyticsGA = AnalyticsGA.getInstance();
        // The screen is reported only when tracking is enabled.
        if (analyticsGA.isTrackingEnabled()) {
            analyticsGA.trackScreen(AnalyticsGA.searchScreen);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ScreenName", AnalyticsGA.searchScreen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // popupLayout is null until the overflow popup has been shown once. Its background is
        // reset to transparent here, as the popup's touch handler also does when it dismisses.
        if(popupLayout!=null){
            popupLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first, so the activity is already finishing when the back event
        // is logged.
        super.onBackPressed();
        AnalyticsGA analyticsGA = AnalyticsGA.getInstance();
        analyticsGA.logEvent("Click back button", null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Click back button", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the back event to the search category with the value 1.
        analyticsGA.trackEvent(jsonObject, AnalyticsGA.searchCategory,
                1);
    }
    /**
     * Handles the home and settings ids when they arrive through the options menu; any other id
     * goes to the superclass. It returns true for the two handled ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean output = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                AnalyticsGA.getInstance().logEvent("Click back button", null);
                finish();
                break;
            case R.id.action_settings:
                showMenuPopup();
                break;
            default:
                output = super.onOptionsItemSelected(item);
                break;
        }
        return output;
    }




    /*
    * Displays a popup window with menu options.
    * Opens the matching screen when a menu item is clicked.
    */
    final void showMenuPopup() {

        // The popup's view is inflated with no parent from the base context, and its root receives
        // the touch listener below.
        View myView = ((LayoutInflater) getBaseContext().getSystemService(
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup, null);
        popupLayout = (RelativeLayout) myView.findViewById(R.id.popupLayout);
        // Full-screen popup sized to match the parent in both directions, so its dimmed background
        // covers the whole screen.
        final PopupWindow popupWindow = new PopupWindow(myView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Semi-transparent black behind the menu items dims the screen under the popup.
        myView.setBackgroundColor(Color.parseColor("#80000000"));

        // A touch that reaches the root view dismisses the popup and clears popupLayout's
        // background. Returning false leaves the event unconsumed.
        myView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                popupLayout.setBackgroundColor(Color.TRANSPARENT);
                return false;
            }
        });

        LinearLayout shareApp = (LinearLayout) myView.findViewById(R.id.share_app);

        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The share item is hidden unless the referral flag stored in default preferences is true;
        // the flag defaults to false.
        boolean isReferralEnabled = defaultPref.getBoolean(getString(R.string.REFERRAL_ENABLED_KEY), false);
        if (!isReferralEnabled) {
            shareApp.setVisibility(View.GONE);
        }
        // Each menu item dismisses the popup before it opens its screen, so the popup is not left
        // over the new activity.
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent myIntent = new Intent(getApplicationContext(), ReferFriendActivity.class);
                startActivity(myIntent);
            }
        });
        LinearLayout rateApp = (LinearLayout) myView.findViewById(R.id.rate_app);
        rateApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Opens the store page through Utils, using the clicked view's context.
                Utils.openPlayStore(v.getContext());
            }
        });
        LinearLayout terms = (LinearLayout) myView.findViewById(R.id.terms);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent myIntent = new Intent(getApplicationContext(), TermsConditions.class);
                startActivity(myIntent);
            }
        });
        LinearLayout privacyLayout = (LinearLayout) myView.findViewById(R.id.privacy);
        privacyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                Intent myIntent = new Intent(getApplicationContext(), Privacy.class);
                startActivity(myIntent);
            }
        });

        LinearLayout contactus = (LinearLayout) myView.findViewById(R.id.contact_us);




        contactus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                Intent myIntent = new Intent(getApplicationContext(), ContactUsActivity.class);
                startActivity(myIntent);
            }
        });
        LinearLayout lnrAccount = (LinearLayout) myView.findViewById(R.id.lnrAccount);
        lnrAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                // Opens the account screen the same way as the other items: dismiss first, then
                // start the activity.
                Intent myIntent = new Intent(getApplicationContext(), MyAccount.class);
                startActivity(myIntent);
            }
        });
        // A non-null background, together with outside-touchable and focusable, lets taps outside
        // the window and the back key close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);



        // Shown below the settings anchor with no offset; the popup's full-screen size still
        // covers the rest of the screen.
        popupWindow.showAsDropDown(settingsAnchor, 0, 0);


    }

    @Override
    public void onClick(View v) {
        // Only the clear button has a case here; it empties the box and leaves the lists and
        // offset as they were.
        switch (v.getId()) {
            case R.id.search_layout_close:
                searchBox.setText("");
                break;
        }
    }

    /**
     * Hides searchOverlay when it is visible; does nothing while searchOverlay is null or already
     * hidden.
     */
    private final Runnable hidePopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchOverlay != null && searchOverlay.getVisibility() == View.VISIBLE) {
                searchOverlay.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts a key-up event or a null event. IME actions such as the search key arrive with a
        // null event, while a hardware Enter sends a down and an up event, so filtering on
        // ACTION_UP runs one search per press. Key-down events skip straight to hideKeyboard.
        if ((event != null && event.getAction() == KeyEvent.ACTION_UP) || (event == null)) {
            // When offline, it shows the error and returns before the progress dialog is shown.
            if (!Common.isNetworkConnected(this)) {
                Utils.showNetworkError(SearchFilterActivity.this);
                hideKeyboard();
                return true;
            }
            // Whitespace-only text is cleared from the box and the event is consumed without a
            // request; the keyboard stays open.
            if (searchBox.getText() == null || TextUtils.getTrimmedLength(searchBox.getText()) == 0) {
                searchBox.setText("");
                return true;
            }
            if (searchBox.getText().toString().length() != 0) {
                searchQuery = searchBox.getText().toString().trim().replaceAll("", "");
                // Analytics payload with the device id from session data, the query and the stored
                // mobile number; a JSONException only prints its stack trace.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Android Id", sessionData.getInstance().imei);
                    jsonObject.put("Searched String",searchQuery);
                    jsonObject.put("Mobile Number",SecureSharedPrefUtil.getUserMobileNo(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(jsonObject, AnalyticsGA.searchEvent, 3);
                AnalyticsGA.getInstance().sendGaEvent("search", "search submit",
                        searchQuery, (Bundle) null);
                progressDialog.setMessage("loading search data");
                progressDialog.show();
                // Both resets must happen before performSearch, because buildSearchJson reads
                // offset and the reply handler reads appendResults. Without them a new query would
                // start at the last page's offset and add its items to the old results.
                offset = "0";
                appendResults = false;
                performSearch(searchQuery);
            }
            else if (searchBox.getText().toString().length() == 0) {
                Toast.makeText(SearchFilterActivity.this,
                        "No Search Criteria Entered", Toast.LENGTH_SHORT).show();
            }

        }
        // Returns true on every path, so the editor action is always consumed and the box keeps
        // focus handling to itself.
        hideKeyboard();
        return true;
    }

    /**
     * Does nothing when offline. Both callers check the network first, so the progress dialog they
     * show is dismissed only when ResponseHandler gets a reply.
     */
    private void performSearch(String searchKey) {
        if (Common.isNetworkConnected(this)) {
            Intent msgIntent = new Intent(SearchFilterActivity.this, DataLoader.class);
            // The Messenger lets the service send its reply back as a Message that responseHandler
            // receives on the thread it was created on, here the main thread.
            msgIntent.putExtra("MESSENGER", new Messenger(responseHandler));
            // Built from the shared offset and pageLimit fields and the session header timestamp.
            String json = buildSearchJson(searchKey, offset, pageLimit, sessionData.getInstance().headerTimeStamp);

            // The request type is sent as the enum constant's ordinal, an int.
            msgIntent.putExtra("type", DataLoader.DataType.search.ordinal());
            // The params extra is a two-element array: the label "postJson" followed by the
            // request body.
            msgIntent.putExtra("params", new String[]{"postJson", json});
            startService(msgIntent);
        }
    }


    /**
     * Builds the request body. For example, with searchKey "ab", offset "0", pageLimit 10 and
     * timestamp t, it gives {"searchKey":"ab","offsetValue":"0","pageLimit":10,"dateTime":"t"},
     * with the timestamp sent as a string. It returns null if a JSONException is thrown.
     */
    private static String buildSearchJson(String searchKey, String offset, int pageLimit, long timestamp) {
        JSONObject requestObject = new JSONObject();
        String jsonString = null;
        try {
            requestObject.put("searchKey", searchKey);
            requestObject.put("offsetValue", offset);
            requestObject.put("pageLimit", pageLimit);
            requestObject.put("dateTime", String.valueOf(timestamp));

            // Serialises the object through the New Relic JSONObjectInstrumentation helper.
            jsonString = !(requestObject instanceof JSONObject) ? requestObject.toString() : JSONObjectInstrumentation.toString(requestObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    private void hideKeyboard() {
        // Hides the soft keyboard using the search box's window token, which works whatever view
        // has focus in that window.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the shared Common.isCanceled flag is set after any child screen returns, this
        // screen passes result code 1 to its own caller and finishes, which carries the cancel
        // further back.
        if (Common.isCanceled) {
            setResult(1, new Intent());
            finish();
        }
    }

    /**
     * Static, and holds the activity only weakly, so a reply still pending in the message queue
     * does not keep a finished activity from being garbage-collected.
     */
    static class ResponseHandler extends Handler {
        private WeakReference<Activity> activityRef;

        ResponseHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Null once the activity has been collected, in which case the reply is dropped.
            final Activity activity = activityRef.get();
            if (activity != null) {
                SearchFilterActivity self = (SearchFilterActivity) activity;
                // Views are touched only while Utils.isActivityAlive reports the activity alive;
                // otherwise the reply is ignored and the dialog is left as it is.
                if (Utils.isActivityAlive(self.context12)) {
                    final Bundle bundle = msg.getData();


                    // The dialog is dismissed before the result is checked, so it closes for
                    // failed replies too.
                    if (self.progressDialog != null) {
                        self.progressDialog.dismiss();
                    }
                    // Parsing needs RESULT_OK and a non-null "data" string. Any other reply only
                    // closes the dialog; the lists, offset and toast stay unchanged.
                    if (bundle.getInt("result") == Activity.RESULT_OK && bundle.getString("data") != null) {

                        String result = bundle.getString("data");

                        if (result != null && result.length() > 0) {

                            try {
                                // Parses the reply with New Relic's instrumented JSONObject
                                // factory. Malformed JSON throws JSONException, which goes to the
                                // catch at the end, so the views are left unchanged.
                                final JSONObject jsonObject = JSONObjectInstrumentation.init(result);
                                // A missing or empty "results" array takes the no-results branch
                                // below, which shows a toast and leaves offset unchanged.
                                if (jsonObject.optJSONArray("results") != null
                                        && jsonObject.optJSONArray("results").length() > 0) {
                                    // A new search starts a fresh list here, while a footer load
                                    // keeps adding to the list already shown.
                                    if (self.appendResults == false) {
                                        self.searchResults = new ArrayList<SearchData>();
                                    }
                                    final JSONArray resultsArray =
                                            jsonObject.getJSONArray("results");
                                    //Analytics events
                                    int cnt = 0;
                                    if (resultsArray != null) {
                                        cnt = resultsArray.length();
                                    }

                                    // Two category events and a tracked event record the box text,
                                    // the query and the number of items in this page.
                                    AnalyticsGA.getInstance().sendCategoryEvent("Search", "Searched",
                                            self.searchBox.getText().toString(), (long) resultsArray.length());


                                    AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.searchAction,
                                            AnalyticsGA.browsed,
                                            self.searchBox.getText().toString(),
                                            (long) resultsArray.length());
                                    JSONObject searchObj = new JSONObject();
                                    try {
                                        searchObj.put("Search ", self.searchBox.getText().toString());
                                        searchObj.put("search resCnt", resultsArray.length());
                                        searchObj.put("Searched String", self.searchQuery);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    AnalyticsGA.getInstance().trackEvent(searchObj, AnalyticsGA.searchCategory, 1);
                                    // Each item uses getString and getJSONObject, which throw on a
                                    // missing key. One malformed item stops the loop, jumps to the
                                    // catch, and skips the offset and view updates for this reply,
                                    // while the items added before it remain in searchResults.
                                    for (int i = 0; i < resultsArray.length(); i++) {
                                        SearchData data = new SearchData();
                                        JSONObject jsonObject2 = resultsArray.getJSONObject(i);
                                        JSONObject contentObject = jsonObject2.getJSONObject("ContentFrag").getJSONObject("Content");
                                        data.setDuration(contentObject.getString("Length"));
                                        data.setTitle(contentObject.getString("Name"));
                                        data.setValidTo(contentObject.getString("validTo"));
                                        data.setValidFrom(contentObject.getString("validFrom"));
                                        JSONObject serviceObject = jsonObject2.getJSONObject("ServiceFrag").getJSONObject("Service");
                                        JSONObject serviceType = serviceObject.getJSONObject("ServiceType");
                                        data.setContentServiceIdTypeName(serviceType.getString("serviceTypeName"));
                                        data.setContentServiceIdType(serviceType.getString("content"));
                                        data.setContentServiceIdName(serviceObject.getString("id"));
                                        data.setContentId(contentObject.getString("id"));
                                        data.setDescription(contentObject.getString("Description"));
                                        // The rating is optional and is read only when both
                                        // PrivateExt and its Rating key exist.
                                        if (contentObject.has("PrivateExt")) {
                                            JSONObject ratingDesc = contentObject.getJSONObject("PrivateExt");

                                            if (ratingDesc.has("Rating")) {
                                                data.setRating(ratingDesc.getString("Rating"));
                                            }
                                        }
                                        JSONObject genreObject = contentObject.getJSONObject("GenreList");

                                        String genre = null;
                                        // Genre may be an array or a single object. For an array
                                        // only the first element's content is used, and an empty
                                        // array throws.
                                        if (genreObject.get("Genre") instanceof JSONArray) {
                                            genre = genreObject.getJSONArray("Genre").getJSONObject(0).getString("content");
                                        } else {
                                            genre = genreObject.getJSONObject("Genre").getString("content");
                                        }
                                        data.setGenre(genre);
                                        data.setImageUrl(jsonObject2.getJSONObject("PreviewFrag")
                                                .getJSONObject("PreviewData")
                                                .getJSONObject("Picture")
                                                .getString("PictureURI"));
                                        // Only access entries whose UnicastServiceDelivery type
                                        // matches the device's API level are kept: 413 from API 19
                                        // up, 128 below it.
                                        JSONArray accesFrag = jsonObject2.getJSONArray("AccessFrag");
                                        ArrayList<AccesData> accesList = new ArrayList<AccesData>();
                                        for (int j = 0; j < accesFrag.length(); j++) {
                                            JSONObject accessFragObject = accesFrag.getJSONObject(j);
                                            AccesData accData = new AccesData();
                                            JSONObject access = accessFragObject.getJSONObject("Access");
                                            JSONObject privateExt = access.getJSONObject("PrivateExt");
                                            JSONObject accessType = access.getJSONObject("AccessType").getJSONObject("UnicastServiceDelivery");
                                            int query = accessType.getInt("type");
                                            String contentLength = null;
                                            // The content size is optional and stays null when
                                            // PrivateExt has no Content object.
                                            if (privateExt.has("Content")) {
                                                JSONObject obj = (JSONObject) privateExt.get("Content");
                                                contentLength = obj.getString("length");
                                            }
                                            accData.setContentSize(contentLength);
                                            accData.setAcessUrl(accessType.getString("AccessServerURL"));
                                            accData.setBandwidthParameter(access.getString("BandwidthRequirement"));
                                            if (Build.VERSION.SDK_INT >= 19 && query == 413) {
                                                accesList.add(accData);
                                            } else if (Build.VERSION.SDK_INT < 19 && query == 128) {
                                                accesList.add(accData);
                                            }
                                        }
                                        // Maps each kept entry by bandwidth: "200" fills the low
                                        // URL and size, "600" the medium ones and "1000" the high
                                        // ones, and any other value is ignored. Every match also
                                        // overwrites accesUrl, so the last match in array order
                                        // wins; with entries "200" then "1000", accesUrl ends up
                                        // as the high URL.
                                        for (int k = 0; k < accesList.size(); k++) {
                                            if (accesList.get(k).getBandwidthParameter().equals("200")) {
                                                data.setAccesUrl(accesList.get(k).getAcessUrl());
                                                data.setLowUrl(accesList.get(k).getAcessUrl());
                                                data.setContentSizeLowUrl(accesList.get(k).getContentSize());
                                            } else if (accesList.get(k).getBandwidthParameter().equals("600")) {
                                                data.setAccesUrl(accesList.get(k).getAcessUrl());
                                                data.setMediumUrl(accesList.get(k).getAcessUrl());
                                                data.setContentSizeMediumUrl(accesList.get(k).getContentSize());
                                            } else if (accesList.get(k).getBandwidthParameter().equals("1000")) {
                                                data.setAccesUrl(accesList.get(k).getAcessUrl());
                                                data.setHighUrl(accesList.get(k).getAcessUrl());
                                                data.setContentHighighUrl(accesList.get(k).getContentSize());
                                            }
                                        }
                                        self.searchResults.add(data);

                                    }

                                    // getString throws when nextOffset is missing, which skips the
                                    // view update through the catch. An empty value removes the
                                    // footer. A non-empty one is stored for the next footer load
                                    // and adds the footer back if it was removed; for example, a
                                    // reply to offset "0" returning "10" keeps the footer, and the
                                    // next load sends offsetValue "10".
                                    String nextOffset = jsonObject.getString("nextOffset");
                                    if (nextOffset != null) {
                                        self.offset = nextOffset;
                                        if (self.offset.equals("")) {
                                            self.resultsList.removeFooterView(self.footerView);
                                        } else {
                                            if (self.resultsList.getFooterViewsCount() == 0) {
                                                self.resultsList.addFooterView(self.footerView);
                                            }
                                        }

                                    }
                                    // Shows the result list and hides the popular list whenever
                                    // the accumulated list has items.
                                    if (self.searchResults != null && self.searchResults.size() > 0) {

                                        self.headingText.setText("SHOWING RESULTS FOR");
                                        self.resultsHeaderText.setText(self.searchQuery);
                                        self.resultsList.setVisibility(View.VISIBLE);
                                        self.popularList.setVisibility(View.GONE);
                                        self.resultsForLayout.setVisibility(View.VISIBLE);
                                        self.resultsHeaderText.setVisibility(View.VISIBLE);
                                        self.resultsHeaderText.setText(self.searchQuery);
                                        self.noResultsText.setVisibility(View.GONE);
                                        // The first reply with results creates the adapter over
                                        // searchResults. Later replies swap in the current list,
                                        // set fromMap to false and refresh the downloaded file
                                        // names before notifying.
                                        if (self.searchAdapter == null) {
                                            final ArrayList<SearchData> temp = self.searchResults;
                                            self.searchAdapter = new SearchAdapter(self, temp, null, false);
                                            self.resultsList.setAdapter(self.searchAdapter);
                                        } else {
                                            self.searchAdapter.searchData = self.searchResults;
                                            self.searchAdapter.fromMap = false;
                                            self.searchAdapter.downloadedPaths = Common.listVideoFileNames();
                                            self.searchAdapter.notifyDataSetChanged();
                                            // appendResults goes back to false here, after a
                                            // page has been merged into an existing adapter,
                                            // and also when a new search starts.
                                            self.appendResults = false;
                                        }
                                    } else {
                                        // The list is empty here. If results were never shown, the
                                        // popular list comes back; otherwise the previous results
                                        // stay visible under the current query.
                                        if (self.resultsList.getVisibility() == View.GONE) {
                                            self.resultsForLayout.setVisibility(View.VISIBLE);
                                            self.headingText.setText("Popular Search videos");
                                            self.resultsHeaderText.setVisibility(View.GONE);
                                            self.resultsList.setVisibility(View.GONE);
                                            self.popularList.setVisibility(View.VISIBLE);
                                        } else {
                                            self.resultsForLayout.setVisibility(View.VISIBLE);
                                            self.headingText.setText("SHOWING RESULTS FOR");
                                            self.resultsHeaderText.setText(self.searchQuery);
                                            self.resultsList.setVisibility(View.VISIBLE);
                                            self.popularList.setVisibility(View.GONE);
                                        }

                                    }
                                } else {

                                    //Analytics events
                                    AnalyticsGA.getInstance().sendCategoryEvent("Search ", "No data found",
                                            self.searchBox.getText().toString(), 1L);

                                    // Same analytics payload and fallback as the empty-data branch
                                    // below. After the toast it keeps earlier results visible if
                                    // resultsList is showing, and otherwise shows the popular
                                    // list.
                                    JSONObject nodata = new JSONObject();
                                    try {
                                        nodata.put("Search No Data", self.searchBox.getText().toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    AnalyticsGA.getInstance().trackEvent(nodata, AnalyticsGA.searchCategory, 1);
                                    Toast.makeText(self,
                                            "No Search Results Found",
                                            Toast.LENGTH_SHORT).show();
                                    // resultsList visibility tells whether any earlier search
                                    // produced results, and that decides which list stays on
                                    // screen.
                                    if (self.resultsList.getVisibility() == View.GONE) {
                                        self.resultsForLayout.setVisibility(View.VISIBLE);
                                        self.headingText.setText("Popular Search videos");
                                        self.resultsHeaderText.setVisibility(View.GONE);
                                        self.resultsList.setVisibility(View.GONE);
                                        self.popularList.setVisibility(View.VISIBLE);
                                    } else {
                                        self.resultsForLayout.setVisibility(View.VISIBLE);
                                        self.headingText.setText("SHOWING RESULTS FOR");
                                        self.resultsHeaderText.setVisibility(View.VISIBLE);
                                        self.resultsHeaderText.setText(self.searchQuery);
                                        self.resultsList.setVisibility(View.VISIBLE);
                                        self.popularList.setVisibility(View.GONE);
                                    }
                                }

                            } catch (JSONException e) {
                                // A parse failure only prints the trace; the dialog is already
                                // dismissed and the lists keep their previous state.
                                e.printStackTrace();

                            }


                        } else {
                            // An empty data string is treated like a reply with no results: it
                            // logs the box text, shows a toast and keeps whichever list was
                            // visible.
                            AnalyticsGA.getInstance().logEvent("Search No Data",
                                    self.searchBox.getText().toString());

                            JSONObject nodata = new JSONObject();
                            try {
                                nodata.put("Search No Data", self.searchBox.getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AnalyticsGA.getInstance().trackEvent(nodata, AnalyticsGA.searchCategory, 1);
                            Toast.makeText(self,
                                    "No Search Results Found",
                                    Toast.LENGTH_SHORT).show();
                            // The same visibility choice as the no-results branch: earlier results
                            // stay if they were shown, and otherwise the popular list returns.
                            if (self.resultsList.getVisibility() == View.GONE) {
                                self.resultsForLayout.setVisibility(View.VISIBLE);
                                self.headingText.setText("Popular Search videos");
                                self.resultsHeaderText.setVisibility(View.GONE);
                                self.resultsList.setVisibility(View.GONE);
                                self.popularList.setVisibility(View.VISIBLE);
                            } else {
                                self.resultsForLayout.setVisibility(View.VISIBLE);
                                self.headingText.setText("SHOWING RESULTS FOR");
                                self.resultsHeaderText.setVisibility(View.VISIBLE);
                                self.resultsHeaderText.setText(self.searchQuery);
                                self.resultsList.setVisibility(View.VISIBLE);
                                self.popularList.setVisibility(View.GONE);
                            }
                        }
                    }


                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public final String getScreenName() {

        // Fixed label returned for this screen.
        return "Search Screen";
    }

}
