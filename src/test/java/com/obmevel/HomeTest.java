/*
 * Drives the app's home screen under Robolectric against BackendServer, started through AppHost
 * with a fixed device id. home() builds a signed-in home by launching the register activity,
 * writing the login and walkthrough flags, then following the startup activities to
 * MainActivityNav. Helpers walk the view tree for visible texts, clickable cells, tagged views and
 * the shown pager page, and scroll lists to collect the video names they show. Tests tap sections,
 * tabs, the banner, the drawer, the settings popup and dialogs. They check the next started
 * activity and its extras, saved preferences, or the server's push registration against the
 * Catalogue. Each action is followed by AppHost.pass or AppHost.await before the screen is read.
 */
package com.obmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.view.MyAccount;
import com.obmevel.view.SocialLogin;
import com.obmevel.view.StartupScreen;
import com.obmevel.view.ViewMoreScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import standin.BackendServer;
import standin.Catalogue;
import standin.UserApi;

/** The home screen: tabs, sections, genre pages, see-all, banner, drawer, popup and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Also the key under which the server's push registration for this device is looked up.
     */
    private static final String DEVICE = "a1b2c3d4e5f60718";

    private BackendServer server;
    private Catalogue cat;
    private Application app;

    @Before
    public void start() {
        server = AppHost.startServer();
        cat = server.catalogue();
        // The application returned here is the one whose preferences the tests write and read.
        app = AppHost.prepareDevice(DEVICE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The home as a signed-in user opens the app: the device registered with the stand-in, the
     * login recorded as the OTP screen records it, then the launcher, the sync and the home.
     */
    private MainActivityNav home() {
        // The activity this launch leads to is awaited for up to 5000 ms and then discarded. Only
        // its effect on the server matters.
        AppHost.next(AppHost.launch(AptvNew.class), 5000);
        // Written to the default preferences under the is_logged_in key, which the logout and
        // wallet tests read back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.is_logged_in), true).commit();
        // Kept in the package-named preferences file, not the default one.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("isWalkThroughShown", true).commit();
        // Startup leads to one activity and that one to the home. The second wait is given 30 s,
        // covering the sync. The cast fails if any other screen comes up.
        MainActivityNav home = (MainActivityNav) AppHost.next(AppHost.next(AppHost.launch(StartupScreen.class), 5000), 30000);
        AppHost.pass(1000);
        return home;
    }

    private static List<TextView> textViews(View v, List<TextView> into) {
        // A hidden view's whole subtree is skipped, so text inside a gone or invisible parent is
        // never collected.
        if (v.getVisibility() != View.VISIBLE) return into;
        if (v instanceof TextView) into.add((TextView) v);
        // Only a ViewGroup is descended into. Children are visited depth-first in drawing order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            textViews(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        for (TextView t : textViews(v, new ArrayList<>())) texts.add(t.getText().toString());
        return texts;
    }

    /** The shown grid cell (a clickable view holding the title) of a video under v, or null. */
    private static View cell(View v, String title) {
        // The match is on exact text, and the cell is the TextView's direct parent, and only when
        // that parent has a click listener. The first such match wins.
        for (TextView t : textViews(v, new ArrayList<>()))
            if (t.getText().toString().equals(title) && ((View) t.getParent()).hasOnClickListeners()) return (View) t.getParent();
        return null;
    }

    /** The tab titles of a tab strip. */
    private static List<String> tabs(TabLayout strip) {
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a tab with no text into "null" rather than failing.
        for (int i = 0; i < strip.getTabCount(); i++) titles.add(String.valueOf(strip.getTabAt(i).getText()));
        return titles;
    }

    private static void selectTab(TabLayout strip, String title) {
        // The title must be among the tabs. A missing title gives index -1 and no tab to select.
        strip.getTabAt(tabs(strip).indexOf(title)).select();
        AppHost.pass(1000);
    }

    /** The names of the catalogue's videos of a type (and genre, when given), in catalogue order. */
    private List<String> names(String type, String genre) {
        List<String> names = new ArrayList<>();
        for (Catalogue.Video v : cat.videos)
            if (v.type.equals(type) && (genre == null || v.genre.equals(genre))) names.add(v.name);
        return names;
    }

    private Catalogue.Video video(String name) {
        for (Catalogue.Video v : cat.videos) if (v.name.equals(name)) return v;
        // The error carries the missing name, so a failed lookup says which video was absent.
        throw new AssertionError(name);
    }

    /** The video names a list shows, scrolled from top to end. */
    private static List<String> listed(ListView list, List<String> among) {
        List<String> seen = new ArrayList<>();
        // setSelection makes the list lay out rows around each position in turn, so rows off
        // screen are drawn too. The loop runs over rows, and a row can hold several videos.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            AppHost.pass(100);
            // Only names from among are kept, each once, in the order first seen.
            for (String t : texts(list)) if (among.contains(t) && !seen.contains(t)) seen.add(t);
        }
        return seen;
    }

    /** The page a pager shows (laid out at its index times the width; the host draws no scrolling). */
    private static View shownPage(ViewPager pager) {
        // The shown page's left edge is its index times the width plus page margin. For example,
        // width 1080, margin 0 and current item 2 give 2160.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin()))
                return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    /** The shown view under v carrying this tag, with a click listener, or null. */
    private static View tagged(View v, Object tag) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The tag must be equal and the view clickable. The first match depth-first is returned.
        if (tag.equals(v.getTag()) && v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tagged(((ViewGroup) v).getChildAt(i), tag);
            if (found != null) return found;
        }
        return null;
    }

    /** The page of a home tab, once the user chose it. */
    private static View tab(MainActivityNav home, String title) {
        selectTab(home.findViewById(R.id.tabs), title);
        return shownPage(home.findViewById(R.id.pager));
    }

    /** The texts of the dialog shown last. */
    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty list when no dialog was shown or the last one has closed, so callers can
        // test contains without a null check.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Opens the drawer and gives its rows. */
    private static ListView drawer(MainActivityNav home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        AppHost.pass(500);
        // The drawer's rows, read after the pass so they are laid out.
        return home.findViewById(R.id.left_drawer);
    }

    /** Opens the drawer and taps its row showing this text. */
    private static void drawerRow(MainActivityNav home, String text) {
        ListView rows = drawer(home);
        // Only rows currently laid out are searched. Position and id are both passed as the child
        // index.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(text)) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                AppHost.pass(500);
                return;
            }
        throw new AssertionError("no drawer row " + text);
    }

    /** Opens the settings popup and taps one of its entries. */
    private static void popup(MainActivityNav home, int entry) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The popup is found as the application's latest popup window, so only the one just opened
        // is tapped.
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        AppHost.pass(200);
    }

    @Test
    public void homeShowsTheCatalogueByServiceTypeAndAVideoTapOpensItsDetail() {
        MainActivityNav home = home();
        List<String> tabs = tabs(home.findViewById(R.id.tabs));
        // The first tab is Home. The rest are the catalogue's type names in sorted order.
        assertEquals("Home", tabs.get(0));
        List<String> types = new ArrayList<>(cat.types.values());
        Collections.sort(types);
        assertEquals(types, tabs.subList(1, tabs.size()));

        // The balance shows the catalogue's walletBalance setting behind "Rs. ".
        assertEquals("Rs. " + cat.setting("walletBalance", null), ((TextView) home.findViewById(R.id.wallet_balance)).getText().toString());

        RecyclerView sections = home.findViewById(R.id.home_recycler);
        String name = names("4", null).get(0);
        // The first type-4 video must be shown as a clickable cell in the sections. Tapping it
        // opens the detail with that video's content id.
        cell(sections, name).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailExoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(video(name).contentId(), detail.getStringExtra("contentid"));

        List<String> seen = new ArrayList<>();
        // Each position is scrolled into view in turn, so texts from every section are collected.
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            sections.scrollToPosition(i);
            AppHost.pass(50);
            seen.addAll(texts(sections));
        }
        for (String type : cat.types.keySet()) {
            assertTrue(type, seen.contains(cat.types.get(type)));
            // Every type must show its title and its first video somewhere on the home.
            assertTrue(type, seen.contains(names(type, null).get(0)));
        }
        // The View More control for type 4 carries that type's name as its tag.
        tagged(sections, cat.types.get("4")).performClick();   // "View More Movies Videos"
        AppHost.pass(500);
        // The pager's index maps straight into the tab list, Home included, so the shown page must
        // be the type's own tab.
        assertEquals(cat.types.get("4"), tabs.get(((ViewPager) home.findViewById(R.id.pager)).getCurrentItem()));
    }

    @Test
    public void aTwoColumnSectionShowsItsThirdVideoAndATapOnItOpensIt() {
        MainActivityNav home = home();
        RecyclerView sections = home.findViewById(R.id.home_recycler);
        // the popular section: the server's search for "", the catalogue's videos in order, in two two-column rows
        List<String> all = new ArrayList<>();
        for (Catalogue.Video v : cat.videos) all.add(v.name);
        String third = all.get(2);
        List<String> shown = new ArrayList<>();
        boolean popular = false;
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            sections.scrollToPosition(i);
            AppHost.pass(50);
            View row = sections.getLayoutManager().findViewByPosition(i);
            List<String> texts = row == null ? new ArrayList<>() : texts(row);
            // A Popular Searches heading starts collecting, and a row mentioning View More ends
            // it. Rows in between belong to the popular section.
            if (texts.contains(app.getString(R.string.label_popular_searches))) popular = true;
            else if (String.join("|", texts).contains("View More")) popular = false;
            else if (popular) {
                for (String t : texts) if (all.contains(t)) shown.add(t);
                // The tap happens on the row where the third video is found, while that row is
                // still laid out.
                if (texts.contains(third)) cell(row, third).performClick();
            }
        }
        // The section shows the first four catalogue videos, two to a row, in order. The fifth and
        // later videos are not shown.
        assertEquals(all.subList(0, 4), shown);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailExoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(video(third).contentId(), detail.getStringExtra("contentid"));
    }

    @Test
    public void aServiceTabShowsItsGenresAndAGenrePageLoadsItsVideosFromTheServer() {
        MainActivityNav home = home();
        View music = tab(home, cat.types.get("5"));
        TabLayout genreTabs = music.findViewById(R.id.genre_tabs);
        List<String> genres = new ArrayList<>();
        for (Catalogue.Video v : cat.videos)
            if (v.type.equals("5") && !genres.contains(cat.genreName(v.genre))) genres.add(cat.genreName(v.genre));
        List<String> shownGenres = tabs(genreTabs);
        // "All" comes first. The other tabs are compared as sets, so their order is not checked.
        assertEquals("All", shownGenres.get(0));
        assertEquals(new TreeSet<>(genres), new TreeSet<>(shownGenres.subList(1, shownGenres.size())));
        // The All page lists every genre by name and the first classical video.
        List<String> all = texts(shownPage(music.findViewById(R.id.genre_pager)));
        for (String genre : genres) assertTrue(genre, all.contains(genre));
        assertTrue(all.contains(names("5", "classical").get(0)));

        selectTab(genreTabs, "Pop");
        ListView pop = shownPage(music.findViewById(R.id.genre_pager)).findViewById(R.id.category_list);
        assertTrue(names("5", "pop").size() > 4);   // more than one page of the server's
        // Scrolls until every pop video has shown, up to 5000 ms, which needs the later server
        // pages to load as the list scrolls.
        AppHost.await(() -> listed(pop, names("5", "pop")).size() == names("5", "pop").size(), 5000);
        // Once loaded, the pop videos appear in catalogue order with none missing.
        assertEquals(names("5", "pop"), listed(pop, names("5", "pop")));
    }

    @Test
    public void aGenrePageRowDrawnAgainShowsItsOwnVideos() {
        MainActivityNav home = home();
        View music = tab(home, cat.types.get("5"));
        selectTab(music.findViewById(R.id.genre_tabs), "Pop");
        ListView pop = shownPage(music.findViewById(R.id.genre_pager)).findViewById(R.id.category_list);
        List<String> names = names("5", "pop");
        AppHost.await(() -> listed(pop, names).size() == names.size(), 5000);
        // the second row (two, then three videos a row) drawn again, as when it comes back into view
        List<String> row = texts(pop.getAdapter().getView(1, null, pop));
        row.retainAll(names);
        assertEquals(names.subList(2, 5), row);
    }

    @Test
    public void seeAllOfAGenrePagesItsVideosFromTheServerAsTheListScrolls() {
        MainActivityNav home = home();
        View music = tab(home, cat.types.get("5"));
        // The See All control for Pop carries the genre name as its tag on the All page.
        tagged(shownPage(music.findViewById(R.id.genre_pager)), "Pop").performClick();
        Activity more = AppHost.next(home, 2000);
        assertTrue(more instanceof ViewMoreScreen);
        assertEquals("Pop", String.valueOf(((Toolbar) more.findViewById(R.id.toolbar)).getTitle()));

        ListView list = more.findViewById(R.id.contentlist);
        List<String> pop = names("5", "pop");
        // Waits for at least every pop video to be counted, then passes a further second for any
        // later page to arrive.
        AppHost.await(() -> list.getCount() >= pop.size(), 5000);
        AppHost.pass(1000);
        assertEquals(pop, listed(list, pop));
        // One entry per video with the count exact, so no page was added twice.
        assertEquals(pop.size(), list.getCount());
    }

    @Test
    public void aBannerTapOpensItsVideo() {
        MainActivityNav home = home();
        // The banner's pager is looked up under the sections view, apart from the home pager.
        ViewPager banner = home.findViewById(R.id.home_recycler).findViewById(R.id.pager);
        View page = shownPage(banner);
        String name = ((TextView) page.findViewById(R.id.bannerContentName)).getText().toString();
        // The tap goes on the banner image, and the detail opens for the video named on that page.
        page.findViewById(R.id.bannerimage).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailExoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(video(name).contentId(), detail.getStringExtra("contentid"));
    }

    @Test
    public void aSectionScrolledBackIntoViewShowsOnlyItsOwnVideos() {
        MainActivityNav home = home();
        RecyclerView sections = home.findViewById(R.id.home_recycler);
        // Scrolling down twice makes rows come back in views earlier rows used.
        for (int pass = 0; pass < 2; pass++)   // down twice: rows come back in views other rows used
            for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
                sections.scrollToPosition(i);
                AppHost.pass(50);
                for (int c = 0; c < sections.getChildCount(); c++) {
                    List<String> row = texts(sections.getChildAt(c));
                    // In any row showing a type's title, no video name of another type may appear.
                    for (String type : cat.types.keySet())
                        if (row.contains(cat.types.get(type)))
                            for (Catalogue.Video v : cat.videos)
                                assertTrue(type + " " + row, v.type.equals(type) || !row.contains(v.name));
                }
            }
    }

    @Test
    public void logOutFromTheDrawerLeadsToSignInLoggedOut() {
        MainActivityNav home = home();
        drawerRow(home, "Log out");
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(AppHost.next(home, 1000) instanceof SocialLogin);
        assertTrue(home.isFinishing());
        // The default is true, so only an explicitly saved false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.is_logged_in), true));
    }

    @Test
    public void backOffersToExitAndYesClosesTheApp() {
        MainActivityNav home = home();
        home.onBackPressed();
        // Cancel keeps the home running. Pressing back again and tapping OK finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theSettingsPopupOpensItsScreens() {
        MainActivityNav home = home();
        // The two arrays run in parallel: each entry must start the screen at the same index.
        int[] entries = {R.id.share_app, R.id.terms, R.id.privacy, R.id.contact_us, R.id.lnrAccount};
        Class<?>[] screens = {ReferFriendActivity.class, TermsConditions.class, Privacy.class, ContactUsActivity.class, MyAccount.class};
        for (int i = 0; i < entries.length; i++) {
            popup(home, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        popup(home, R.id.rate_app);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens a market link built from the app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void thePartnerNetworkSettingIsKept() {
        MainActivityNav home = home();
        popup(home, R.id.provider);
        CompoundButton toggle = ShadowDialog.getLatestDialog().findViewById(R.id.provider_toggle);
        // The toggle starts off. Closing the dialog after switching it on saves it under
        // partner_cond_key, and reopening must show it on.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.provider_close).performClick();
        AppHost.pass(100);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.partner_cond_key), false));
        popup(home, R.id.provider);
        assertTrue(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.provider_toggle)).isChecked());
    }

    @Test
    public void theDrawerSignsInSwitchesNotificationsAndShowsTheDiskSpace() {
        MainActivityNav home = home();
        UserApi users = UserApi.of(server);
        String registration = users.pushRegistration(DEVICE);
        assertNotNull(registration);   // the launcher registered the device for notifications
        ListView rows = drawer(home);
        CompoundButton notifications = rows.findViewById(R.id.nav_switch);
        // Notifications start on. Switching off must remove the server's registration, and
        // switching on must restore the same value.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        AppHost.await(() -> users.pushRegistration(DEVICE) == null, 5000);
        notifications.performClick();
        AppHost.await(() -> registration.equals(users.pushRegistration(DEVICE)), 5000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) shown.addAll(texts(rows.getChildAt(i)));
        // One drawer row shows disk space as, for example, "512.5MB of 1024MB remaining", with
        // decimals optional.
        assertTrue(shown.toString(), String.join("|", shown).matches(".*\\d+(\\.\\d+)?MB of \\d+(\\.\\d+)?MB remaining.*"));

        drawerRow(home, "Sign In");
        // The Sign In row starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWalletShortcutAsksALoggedOutUserToLogIn() {
        home();
        // logged out after the sync, as a refused wallet request leaves the user (WalletActivity)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.is_logged_in), false).commit();
        // A new home, built while the flag is false, reads the logged-out state.
        MainActivityNav home = AppHost.launch(MainActivityNav.class);
        AppHost.pass(1000);
        home.findViewById(R.id.wallet_shortcut).performClick();
        assertTrue(dialogTexts().contains(app.getString(R.string.login_to_open_wallet)));
        // No activity starts. The dialog asking the user to log in is the only answer to the tap.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
