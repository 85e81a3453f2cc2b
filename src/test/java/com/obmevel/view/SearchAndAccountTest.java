/*
 * Exercises the search and my-account screens reached from the MainActivityNav that SignedInHome
 * produces after signing up a fresh user against the BackendServer. search() types a key and fires
 * the IME search action. titles() reads each row's title through adapter(), which unwraps the
 * wrapper the list puts around its adapter when it has header or footer views. The account tests
 * open the account popup and check its effect on the backend's user and device records through
 * UserApi. The licence test swaps in a MediaDrm shadow and checks which content's licence the
 * backend refused.
 */
package com.obmevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.MainActivityNav;
import com.obmevel.R;
import com.obmevel.VideoDetailExoActivity;
import com.obmevel.security.SecureSharedPrefUtil;

import host.AppHost;
import host.ShadowMediaDrm;
import host.SignedInHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.Catalogue;
import standin.ExoApi;
import standin.UserApi;

/** The search and my-account screens, from the home of a user who has just signed up. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndAccountTest {
    private static final String MOBILE = "9822233344";
    private BackendServer server;
    private MainActivityNav home;

    @Before
    public void signUp() {
        server = AppHost.startServer();
        home = SignedInHome.signUp(server, MOBILE);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void searchListsTheMatchesTenAtATimeAndAResultOpensItsDetail() {
        SearchFilterActivity search = (SearchFilterActivity) SignedInHome.tap(home, R.id.action_search);
        List<String> matches = new ArrayList<String>();
        Catalogue cat = server.catalogue();
        // The expected matches are computed here: a case-insensitive "e" in the name, description,
        // genre name or type name, joined by newlines and kept in catalogue order. The first ten
        // form the first page.
        for (Catalogue.Video v : cat.videos)
            if ((v.name + "\n" + v.description + "\n" + cat.genreName(v.genre) + "\n" + cat.types.get(v.type)).toLowerCase(Locale.ROOT).contains("e"))
                matches.add(v.name);
        search("e", search);
        AppHost.await(() -> titles(search).size() == 10, 5000);
        assertEquals(matches.subList(0, 10), titles(search));

        ListView list = search.findViewById(R.id.search_listView);
        // Clicking the load-more footer fetches the rest. Afterwards every match is listed and the
        // footer is gone, since no page remains.
        list.findViewById(R.id.loadMoreLayout).performClick();
        AppHost.await(() -> titles(search).size() > 10, 5000);
        assertEquals(matches, titles(search));
        assertEquals(0, list.getFooterViewsCount());

        // The first row's title opens the detail screen. Its content id must be the first
        // catalogue video's, so the first match is also the first video.
        adapter(search).getView(0, null, list).findViewById(R.id.search_title).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoDetailExoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(matches.get(0), detail.getStringExtra("contentname"));
        assertEquals(cat.videos.get(0).contentId(), detail.getStringExtra("contentid"));
    }

    @Test
    @Config(shadows = ShadowMediaDrm.class)
    public void downloadFromAResultParsesTheManifestAndAsksTheLicenceWhichIsRefused() {
        SearchFilterActivity search = (SearchFilterActivity) SignedInHome.tap(home, R.id.action_search);
        search("Night Express", search);
        AppHost.await(() -> titles(search).equals(Collections.singletonList("Night Express")), 5000);
        // Tapping the play image of the only result opens the detail screen; download, then OK in
        // the dialog, starts the manifest and licence steps.
        adapter(search).getView(0, null, search.findViewById(R.id.search_listView)).findViewById(R.id.search_playImg).performClick();
        Activity detail = AppHost.next(search, 5000);
        detail.findViewById(R.id.video_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppHost.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // A set comparison, so repeated licence requests for the same content count once.
        assertEquals(Collections.singleton("CON_v05"), new HashSet<String>(ExoApi.of(server).refusedLicences()));
    }

    @Test
    public void aNewSearchAfterAFailedLoadMoreListsOnlyItsOwnResults() {
        SearchFilterActivity search = (SearchFilterActivity) SignedInHome.tap(home, R.id.action_search);
        search("e", search);
        AppHost.await(() -> titles(search).size() == 10, 5000);
        // Stopping the server makes load-more fail. After 2000 ms a new server is started before
        // the next search.
        server.stop();
        search.findViewById(R.id.loadMoreLayout).performClick();
        AppHost.pass(2000);
        server = AppHost.startServer();

        search("Night Express", search);
        // Only the new search's single result may be listed, with no rows left over from the
        // earlier search.
        AppHost.await(() -> titles(search).equals(Collections.singletonList("Night Express")), 5000);
    }

    @Test
    public void searchWithNoMatchSaysSo() {
        SearchFilterActivity search = (SearchFilterActivity) SignedInHome.tap(home, R.id.action_search);
        search("qqzzx", search);
        AppHost.await(() -> "No Search Results Found".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // titles() also counts a null adapter as an empty list.
        assertTrue(titles(search).isEmpty());
    }

    @Test
    public void myAccountShowsTheAccountIdAndChangesTheEmailOnTheServer() {
        Activity account = SignedInHome.popup(home, R.id.lnrAccount);
        assertEquals(MOBILE, ((TextView) account.findViewById(R.id.account_id)).getText().toString());
        editEmail(account, "asha.rao@example.com");
        // Waits for the backend to record the new email, then 500 ms more for the confirming
        // toast.
        AppHost.await(() -> "asha.rao@example.com".equals(UserApi.of(server).user(MOBILE).email), 5000);
        AppHost.pass(500);
        assertEquals("Your email address is now asha.rao@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeAnyRequest() {
        Activity account = SignedInHome.popup(home, R.id.lnrAccount);
        String before = UserApi.of(server).user(MOBILE).email;
        editEmail(account, "asha.rao@");
        // An invalid address shows a toast and leaves the button reading "Done", still in edit
        // mode; the backend's email is unchanged.
        AppHost.pass(1000);
        assertEquals("Email Valid Email ID", ShadowToast.getTextOfLatestToast());
        assertEquals("Done", ((TextView) account.findViewById(R.id.account_email_edit_button)).getText().toString());
        assertEquals(before, UserApi.of(server).user(MOBILE).email);
    }

    @Test
    public void logoutRegistersTheDeviceAgainClearsTheUsersDataAndReturnsToSocialLogin() {
        Activity account = SignedInHome.popup(home, R.id.lnrAccount);
        account.findViewById(R.id.account_logout).performClick();
        Activity next = AppHost.next(account, 5000);
        assertEquals(SocialLogin.class, next.getClass());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(next);
        // The default true makes the check fail if the key is missing, so the flag must be present
        // and false.
        assertFalse(prefs.getBoolean(next.getString(R.string.is_logged_in), true));
        assertFalse(prefs.contains(next.getString(R.string.user_mobile_no)));
        // Logout registers the device under "device-" plus the mobile number and stores the client
        // key the backend issued for it.
        assertEquals(UserApi.of(server).device("device-" + MOBILE).clientKey, SecureSharedPrefUtil.getClientKey(next));
    }

    private static void search(String key, SearchFilterActivity search) {
        EditText box = search.findViewById(R.id.search_layout_search_box);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static ListAdapter adapter(SearchFilterActivity search) {
        ListAdapter a = ((ListView) search.findViewById(R.id.search_listView)).getAdapter();
        // When the list has header or footer views, getAdapter returns a HeaderViewListAdapter.
        // Unwrapping it gives the results adapter, whose positions start at the first result.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The titles of the results listed. */
    private static List<String> titles(SearchFilterActivity search) {
        List<String> out = new ArrayList<String>();
        ListView list = search.findViewById(R.id.search_listView);
        ListAdapter a = adapter(search);
        // A null adapter yields an empty list. Each row is built with getView so its title can be
        // read.
        for (int i = 0; a != null && i < a.getCount(); i++)
            out.add(((TextView) a.getView(i, null, list).findViewById(R.id.search_title)).getText().toString());
        return out;
    }

    private static void editEmail(Activity account, String email) {
        // The first click switches to edit mode; the second submits the new address.
        account.findViewById(R.id.account_email_edit_button).performClick();
        ((EditText) account.findViewById(R.id.account_email_edit)).setText(email);
        account.findViewById(R.id.account_email_edit_button).performClick();
    }
}
