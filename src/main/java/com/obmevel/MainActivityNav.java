/*
 * Home screen flow: onCreate builds the toolbar, drawer and pager, then asks the engine for the
 * service types; the answer, through the $8 callback into onNetwork, first fills the session's
 * content lists and then builds the tabs. Drawer rows are rebuilt in place on each resume so the
 * adapter keeps seeing the same list. The static downloadHandler lets a download receiver reach
 * this screen on the main thread, and onDestroy clears it only if it still points to this screen's
 * handler. Dialogs come from alertDialog and get their buttons from numbered listener classes that
 * call back into methods here.
 */
package com.obmevel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.adapter.HomePagerAdapter;
import com.obmevel.adapter.NavDrawerListAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.ContentData;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.NavDrawerItem;
import com.obmevel.utils.Utils;
import com.obmevel.view.SearchFilterActivity;
import com.obmevel.view.SocialLogin;
import com.obmevel.view.VideosRecyclerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen: a tab per service type over a pager (the first tab is the home's videos,
 * VideosRecyclerFragment, the others view.ServiceFragment), the toolbar's search, wallet and
 * settings popup, and the navigation drawer (sign-in row, notification settings, disk space,
 * log out). Before the tabs are built it fills the session's video lists by service type from
 * the guide the splash loaded.
 */
public class MainActivityNav extends BaseActivity {

    /** DownloadReceiver sends what=0, obj=download id, when a download completes. */
    public static Handler downloadHandler;
    /**
     * The handler this screen created, kept to tell whether the static downloadHandler still
     * belongs to it.
     */
    private Handler ownHandler;

    public ViewPager tabViewPager;
    /** The same pager as tabViewPager. */
    ViewPager viewPager;
    /**
     * Pager titles in tab order; index 0 is always the home tab.
     */
    public ArrayList<String> tabNames = new ArrayList<>();
    /** Tab title -> service type id. */
    HashMap<String, String> serviceTypes = new HashMap<>();
    TabLayout tabLayout;
    DrawerLayout drawerLayout;
    ListView drawerList;
    NavDrawerListAdapter drawerAdapter;
    /**
     * The adapter keeps this very list, so it is refilled in place and never replaced.
     */
    ArrayList<NavDrawerItem> drawerItems = new ArrayList<>();
    /** The settings popup's panel. */
    View menuView;
    /** Notice bar that slides in when a download completes. */
    View slidingView;
    SharedPreferences.Editor prefsEditor;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nav);
        // Status bar coloring needs API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setLogo(R.drawable.obmevel_actionbar_title);
        toolbar.inflateMenu(R.menu.main);
        toolbar.getMenu().findItem(R.id.action_search).setIcon(R.drawable.selector_menu_search);
        toolbar.getMenu().findItem(R.id.action_settings).setIcon(R.drawable.selector_menu_overfow_1);
        // The wallet icon is set now and refreshed on every resume, since the login state can
        // change on other screens.
        Utils.updateWalletMenuIcon(toolbar.getMenu().findItem(R.id.action_wallet), this);
        // Menu clicks go through the toolbar directly, because it is not installed as the action
        // bar.
        toolbar.setOnMenuItemClickListener(this::onToolbarItemClicked);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toggle's icon to the drawer's current open or closed state.
        toggle.syncState();
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // The items must exist before the adapter is built around the list.
        buildDrawerItems();
        drawerAdapter = new NavDrawerListAdapter(this, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this::onDrawerItemClicked);

        slidingView = findViewById(R.id.sliding_view);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabViewPager = (ViewPager) findViewById(R.id.pager);
        viewPager = tabViewPager;

        // Bound to the main looper, so download messages run on the UI thread whichever thread
        // sends them.
        ownHandler = new Handler(Looper.getMainLooper(), this::onDownloadMessage);
        downloadHandler = ownHandler;

        // The tabs appear only when this answer arrives; until then the pager has no adapter.
        engineImpl.GetDistinctServiceTypes(new MainActivityNav$8(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsGA.getInstance().logScreenView(AnalyticsGA.homeScreen);
        Utils.updateWalletMenuIcon(toolbar.getMenu().findItem(R.id.action_wallet), this);
        // menuView is null until a settings popup has been shown; after that its background is
        // reset on each return.
        if (menuView != null) {
            menuView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Rebuilt so the log out row follows the current login state.
        buildDrawerItems();
        drawerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer home screen may already have replaced the static handler; clearing it then would
        // cut that screen off from download messages.
        if (downloadHandler != null && downloadHandler == ownHandler) {
            // Pending messages are dropped so none reach this destroyed screen.
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler = null;
        }
    }

    @Override
    public final String getScreenName() {
        return "Home Screen";
    }

    /**
     * The service types of the guide ($8): the session's video lists are filled, then one tab per
     * type after the home tab.
     */
    void onNetwork(List<HashMap<String, String>> types) {
        // A null answer leaves the screen without tabs; a finishing screen skips the work, since
        // the answer can arrive after the user has left.
        if (types == null || isFinishing()) {
            return;
        }
        fillSessionContents(types);
        // Both collections are cleared first, so a repeated answer rebuilds the tabs rather than
        // appending to them.
        tabNames.clear();
        serviceTypes.clear();
        tabNames.add(getString(R.string.home_tab_title));
        for (HashMap<String, String> type : types) {
            String name = type.get("SERVICE_TYPE_NAME");
            // Types missing a name or id are skipped, and a repeated name keeps its first id; e.g.
            // Movies/1, Movies/2, Live/3 gives tabs Home, Movies, Live with Movies mapped to 1.
            if (name != null && type.get("SERVICE_TYPE_ID") != null && !serviceTypes.containsKey(name)) {
                tabNames.add(name);
                serviceTypes.put(name, type.get("SERVICE_TYPE_ID"));
            }
        }
        // The adapter gets the titles and the title-to-id map; the home title has no entry in the
        // map.
        tabViewPager.setAdapter(new HomePagerAdapter(tabNames, this, getSupportFragmentManager(), serviceTypes));
        setupTabs();
    }

    /** One tab per page title of the pager. */
    public void setupTabs() {
        // Without an adapter there are no pages to mirror, so the tabs are left as they are.
        if (tabViewPager.getAdapter() != null) {
            tabLayout.setupWithViewPager(tabViewPager);
        }
    }

    /**
     * Video rows by service type, from the guide the splash loaded (genrewiseData: type -> genre ->
     * services, serviceContentMap: service -> contents): servicetypeContentMap (type id -> rows),
     * oneServiceTypeAllContents (the first type's), moreServiceContents (the other types') and
     * NoDownloadContents (all). Each list is the session's own copy.
     */
    void fillSessionContents(List<HashMap<String, String>> types) {
        HashMap<String, Object> holder = sessionData.getInstance().objectHolder;
        // Both inputs are cast unchecked from objectHolder; a missing key gives null, and then
        // every type is skipped and all four lists are stored empty.
        HashMap<String, HashMap<String, List<HashMap<String, String>>>> genreWise =
                (HashMap<String, HashMap<String, List<HashMap<String, String>>>>) holder.get("genrewiseData");
        HashMap<String, List<ContentData>> serviceContents =
                (HashMap<String, List<ContentData>>) holder.get("serviceContentMap");
        HashMap<String, List<HashMap<String, String>>> byType = new HashMap<>();
        List<HashMap<String, String>> firstType = new ArrayList<>();
        List<HashMap<String, String>> otherTypes = new ArrayList<>();
        List<HashMap<String, String>> all = new ArrayList<>();
        for (HashMap<String, String> type : types) {
            String typeId = type.get("SERVICE_TYPE_ID");
            List<HashMap<String, String>> rows = new ArrayList<>();
            // Duplicates are removed by ContentID within one type only; a content under two types
            // appears in both lists and twice in the overall list.
            List<String> seen = new ArrayList<>();
            HashMap<String, List<HashMap<String, String>>> genres = genreWise != null ? genreWise.get(typeId) : null;
            // Types without an id, or without genres in the guide, are left out of
            // servicetypeContentMap altogether.
            if (typeId == null || genres == null || serviceContents == null) {
                continue;
            }
            for (List<HashMap<String, String>> services : genres.values()) {
                for (int i = 0; services != null && i < services.size(); i++) {
                    // Services link to their contents by SERVICE_ID_NAME; a service with no
                    // contents adds nothing.
                    List<ContentData> contents = serviceContents.get(services.get(i).get("SERVICE_ID_NAME"));
                    for (int j = 0; contents != null && j < contents.size(); j++) {
                        if (!seen.contains(contents.get(j).ContentID)) {
                            seen.add(contents.get(j).ContentID);
                            rows.add(VideosRecyclerFragment.toRow(contents.get(j), typeId, type.get("SERVICE_TYPE_NAME")));
                        }
                    }
                }
            }
            byType.put(typeId, rows);
            // firstType takes the first type that yields any rows: with types A (0 rows), B (3)
            // and C (2), B's three go to firstType and C's two to otherTypes.
            if (firstType.isEmpty()) {
                firstType.addAll(rows);
            } else {
                otherTypes.addAll(rows);
            }
            all.addAll(rows);
        }
        // The row maps themselves are shared by all four lists, so editing a row shows everywhere,
        // while adding to one list does not touch the others.
        holder.put("servicetypeContentMap", byType);
        holder.put("oneServiceTypeAllContents", firstType);
        holder.put("moreServiceContents", otherTypes);
        holder.put("NoDownloadContents", new ArrayList<>(all));
    }

    /** Drawer rows: sign-in, notification switches, disk space, help and, when logged in, log out. */
    void buildDrawerItems() {
        // Cleared first because onResume calls this again on the list the adapter holds.
        drawerItems.clear();
        // The number and the layout decide how NavDrawerListAdapter draws each row; clicks are
        // matched by layout or title.
        drawerItems.add(new NavDrawerItem("", 0, R.layout.nav_sign_layout));
        drawerItems.add(new NavDrawerItem(getString(R.string.drawer_app_notifications), 5, R.layout.nav_switch_layout));
        drawerItems.add(new NavDrawerItem(getString(R.string.drawer_sms_notifications), 5, R.layout.nav_sms_layout));
        drawerItems.add(new NavDrawerItem("", 5, R.layout.nav_disk_space_layout));
        drawerItems.add(new NavDrawerItem(Common.helpLabel, 0, R.layout.drawer_list_item));
        // The log out row exists only while the preference says logged in.
        if (isLoggedIn()) {
            drawerItems.add(new NavDrawerItem(getString(R.string.drawer_logout), 0, R.layout.drawer_list_item));
        }
    }

    private boolean isLoggedIn() {
        // A missing preference counts as logged out.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.is_logged_in), false);
    }

    private void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into drawerItems, which matches the adapter's rows because
        // both use one list.
        NavDrawerItem item = drawerItems.get(position);
        // The drawer closes on every click, including rows that start nothing here, such as the
        // switches and disk space.
        drawerLayout.closeDrawer(GravityCompat.START);
        // The sign-in row is found by its layout because its title is empty.
        if (item.layoutResId == R.layout.nav_sign_layout) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (Common.helpLabel.equals(item.title)) {
            startActivity(new Intent(this, Help.class).putExtra("Tabtype", 0));
        } else if (getString(R.string.drawer_logout).equals(item.title)) {
            CustomDialog dialog = alertDialog(getString(R.string.logout_title), getString(R.string.logout_message));
            // $30 leads to logout(); the other two listeners are set on cancel and on the close
            // icon, each given the dialog.
            dialog.findViewById(R.id.okButton).setOnClickListener(new MainActivityNav$30(this, dialog));
            dialog.findViewById(R.id.cancelButton).setOnClickListener(new MainActivityNav$31(this, dialog));
            dialog.findViewById(R.id.imageclose).setOnClickListener(new MainActivityNav$17(this, dialog));
            dialog.show();
        }
    }

    private boolean onToolbarItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchFilterActivity.class));
                return true;
            case R.id.action_wallet:
                // The wallet opens only for a logged-in user; otherwise an alert asks the user to
                // log in first.
                if (isLoggedIn()) {
                    startActivity(new Intent(this, WalletActivity.class));
                } else {
                    Utils.showClosingAlert(this, getString(R.string.login_to_open_wallet), false);
                }
                return true;
            case R.id.action_settings:
                // findViewById may not find the menu item's view, in which case the popup anchors
                // to the toolbar.
                showSettingsPopup(findViewById(R.id.action_settings));
                return true;
        }
        // Unknown items return false so the default handling can run.
        return false;
    }

    /** The settings popup: share app, rate app, partner network, terms, privacy, contact us, my account. */
    void showSettingsPopup(View anchor) {
        View layout = LayoutInflater.from(this).inflate(R.layout.popup, null);
        menuView = layout.findViewById(R.id.popupLayout);
        // Full-screen popup: the tinted layout covers the whole window and the panel sits inside
        // it.
        PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setBackgroundColor(Color.parseColor("#80000000"));
        // Touches on the backdrop go to $20, which is given the popup.
        layout.setOnTouchListener(new MainActivityNav$20(this, popup));

        View shareApp = layout.findViewById(R.id.share_app);
        // Share app shows only when the referral preference is true; a missing key hides it.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.REFERRAL_ENABLED_KEY), false)) {
            shareApp.setVisibility(View.GONE);
        }
        shareApp.setOnClickListener(new MainActivityNav$21(this, popup));
        // Each entry gets the popup so it can dismiss it before moving on, as rate app does here.
        layout.findViewById(R.id.rate_app).setOnClickListener(v -> {
            popup.dismiss();
            Utils.openPlayStore(this);
        });
        View provider = layout.findViewById(R.id.provider);
        // The partner network row is always made visible, whatever the layout sets.
        provider.setVisibility(View.VISIBLE);
        provider.setOnClickListener(new MainActivityNav$22(this, popup));
        layout.findViewById(R.id.terms).setOnClickListener(new MainActivityNav$23(this, popup));
        layout.findViewById(R.id.privacy).setOnClickListener(new MainActivityNav$24(this, popup));
        layout.findViewById(R.id.contact_us).setOnClickListener(new MainActivityNav$25(this, popup));
        layout.findViewById(R.id.lnrAccount).setOnClickListener(new MainActivityNav$26(this, popup));

        // A background drawable is set so that outside touches and the back key dismiss the popup,
        // together with the focus and outside-touchable flags.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(anchor != null ? anchor : toolbar, 0, 0);
    }

    /** The partner-network setting ($22): a toggle stored under partner_cond_key. */
    void onProvider() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setContentView(R.layout.provider_dialog);
        ToggleButton toggle = (ToggleButton) dialog.findViewById(R.id.provider_toggle);
        // The toggle starts from the stored value, false when never set; $29 handles changes.
        toggle.setChecked(PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.partner_cond_key), false));
        toggle.setOnCheckedChangeListener(new MainActivityNav$29(this));
        dialog.findViewById(R.id.provider_close).setOnClickListener(new MainActivityNav$28(this, dialog));
        dialog.show();
    }

    /**
     * Logs the user out ($30): the login is cleared (the device stays registered: its client key
     * is kept) and the app starts again at SocialLogin in a new task.
     */
    void logout() {
        // commit writes at once, so the flag is saved before the other screens finish and the
        // login screen starts.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(getString(R.string.is_logged_in), false)
                .commit();
        // Finishes this screen and those below it with the same affinity, so back cannot return to
        // a logged-in screen.
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(getApplicationContext(), SocialLogin.class);
        // An application context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK makes SocialLogin the
        // task's only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Called by ViewMoreScreen after it opens a video's detail screen. The home keeps no state of
     * a visit in static fields (downloadHandler lives as long as the screen), so there is nothing
     * to reset.
     */
    public static void resetSessionState() {
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open drawer.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Otherwise back asks for confirmation instead of leaving: $15 handles OK, $14 cancel and
        // $16 the close icon.
        CustomDialog dialog = alertDialog(getString(R.string.exit_title), getString(R.string.exit_message));
        dialog.findViewById(R.id.okButton).setOnClickListener(new MainActivityNav$15(this, dialog));
        dialog.findViewById(R.id.cancelButton).setOnClickListener(new MainActivityNav$14(this, dialog));
        dialog.findViewById(R.id.imageclose).setOnClickListener(new MainActivityNav$16(this, dialog));
        dialog.show();
    }

    /**
     * The exit ad ($15, as the app closes): the first ad of the saved ad list of kind "Exit ad"
     * whose image is on the device.
     */
    void showExitAd() {
        // The ad list is read from storage at contentDownloadAdsPath; a null list shows no ad.
        List<AdsContentData> ads = (List<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
        for (int i = 0; ads != null && i < ads.size(); i++) {
            // The type is compared ignoring case, and an ad whose image is not cached is skipped,
            // so no ad opens when none is on the device.
            if ("Exit ad".equalsIgnoreCase(ads.get(i).getContentAdType()) && Utils.findCachedImage(ads.get(i).getContentADId()) != null) {
                startActivity(new Intent(this, ExitAdActivity.class).putExtra("conId", ads.get(i).getContentADId())
                        .putExtra("accessUrl", ads.get(i).getContentADAccessUrl()));
                // Only the first match opens.
                return;
            }
        }
    }

    /** A closingdialog with this title and message; the caller sets the buttons. */
    private CustomDialog alertDialog(String title, String message) {
        CustomDialog dialog = new CustomDialog(this);
        // closingdialog supplies the title, message, buttons and a close image, which is made
        // visible here.
        dialog.setContentView(R.layout.closingdialog);
        ((TextView) dialog.findViewById(R.id.titletext)).setText(title);
        ((TextView) dialog.findViewById(R.id.tipText)).setText(message);
        ((ImageView) dialog.findViewById(R.id.imageclose)).setVisibility(View.VISIBLE);
        return dialog;
    }

    /** A completed download: the drawer's disk space is refreshed and the notice bar slides in. */
    private boolean onDownloadMessage(Message message) {
        // Only what == 0 acts, but every message is reported as handled by returning true.
        if (message.what == 0) {
            // Redrawing the drawer updates the disk space row after the download.
            drawerAdapter.notifyDataSetChanged();
            slidingView.setVisibility(View.VISIBLE);
            // $38 runs once the bar is laid out, and each completed download schedules its own
            // hide 3000 ms later.
            slidingView.post(new MainActivityNav$38(this));
            slidingView.postDelayed(() -> slidingView.setVisibility(View.GONE), 3000L);
        }
        return true;
    }
}
