/*
 * Runs the engine's public calls end to end against a local BackendServer: search paging, EPG
 * fetching and recording, subscription, provisioning, a raw HTTP GET, image loading and error
 * paths. The server starts before each test and stops after it. Setup points the shared
 * sessionData singleton at the server and fills in a device id and number, so every engine object
 * built later in a test reads that state. Callback-style calls are passed a consumer through
 * answer, and the value handed to it becomes the result. Effects that arrive later are polled with
 * await. Expected values come from the Catalogue the server serves.
 */
package com.ellavik.android.engine;

import static com.ellavik.android.engine.EngineSyncTest.answer;
import static com.ellavik.android.engine.EngineSyncTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ellavik.android.engine.aidl.AptvLazyLoading;
import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvEpgRecordResult;
import com.ellavik.android.engine.data.result.AptvLazyLoadingData;
import com.ellavik.android.engine.data.result.AptvProvisioningData;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvepgimpl.AptvEpgImpl;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvImageCaching;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvLazyLoadingImpl;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.AptvLazyLoadingImpl_IPL;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.Catalogue;

/** The engine's other public calls, each job as a caller makes it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

    /**
     * The Robolectric application, used as the Context of every engine object that needs one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private String base;

    @Before
    public void start() {
        // Granted before any engine object is built, so any permission check the engine makes on
        // this phone-state permission succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The port actually bound is read back through port() for both the URL base and the
        // session address.
        server = new BackendServer(0).start();
        base = "http://127.0.0.1:" + server.port();
        // The session gets host:port with no scheme, unlike base, which engine calls that take a
        // full URL are given.
        sessionData.getInstance().setSguIp("127.0.0.1:" + server.port());
        sessionData.getInstance().imei = "test-device";
        sessionData.getInstance().msisdn = "9800000001";
    }

    @After
    public void stop() {
        // Each test gets a fresh server, so routes added by one test never reach the next.
        server.stop();
    }

    /** Hands over the fragments, or the error code. */
    private static AptvParserListener.GzListener gz(Consumer<Object> to) {
        // Both outcomes go to the same consumer, so the caller receives a List on success or an
        // Integer code on error and casts to whichever it expects. Progress reports are dropped.
        return new AptvParserListener.GzListener() {
            public void parsingDone(List<BaseFragment> data) { to.accept(data); }
            public void parsingError(int code) { to.accept(code); }
            public void parsingStatus(int lines, int bytes) { }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchReturnsTheMatchingVideosPageByPage() throws Exception {
        // Only type-"4" videos whose lowercased name contains "n" match the query "n". They are
        // kept in catalogue order as name/genre-name, the same shape that is built from each
        // ServiceFragment below.
        List<String> expected = new ArrayList<String>(), found = new ArrayList<String>();
        for (Catalogue.Video v : server.catalogue().videos)
            if (v.type.equals("4") && v.name.toLowerCase().contains("n")) expected.add(v.name + "/" + server.catalogue().genreName(v.genre));
        // Three slots so the page numbers 1 and 2 index it directly. Slot 0 is unused.
        boolean[] more = new boolean[3];
        for (int page = 1; page <= 2; page++) {
            // An effectively final copy of page for the lambda.
            int p = page;
            // The callback's fragments and has-more flag are packed into one array. Its error code
            // is ignored.
            Object[] got = answer(l -> new AptvDMImpl(app).fetchMovieBasicSearch("n", null, p, "4", (f, hasMore, code) -> l.accept(new Object[] {f, hasMore})));
            for (BaseFragment f : (List<BaseFragment>) got[0])
                if (f instanceof ServiceFragment) found.add(((ServiceFragment) f).serviceName + "/" + ((ServiceFragment) f).movieCategory);
            more[p] = (Boolean) got[1];
        }
        // Both pages together must give exactly the expected names in order, so every match fits
        // in two pages.
        assertEquals(expected, found);
        // Page 1 reports more to come and page 2 does not, so paging ends after the second page.
        assertTrue(more[1]);
        assertFalse(more[2]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scheduledProgrammeIsRecordedListedAndDeleted() throws Exception {
        Catalogue.Video channel = server.catalogue().video("ch1");
        AptvEpgImpl epg = new AptvEpgImpl(app);
        List<ContentFragment> day = new ArrayList<ContentFragment>();
        // The answer may hold fragments of other kinds or channels. Only this channel's
        // ContentFragments count as its day.
        for (BaseFragment f : (List<BaseFragment>) answer(l -> epg.fetchEPG(channel.serviceId(), 1, 1, gz(l))))
            if (f instanceof ContentFragment && channel.serviceId().equals(((ContentFragment) f).serviceIdRef)) day.add((ContentFragment) f);
        // A full day of back-to-back programmes: 86400 seconds divided by one programme's length.
        // For example, 1800-second programmes give 48 fragments.
        assertEquals(86400 / channel.durationSeconds, day.size());

        ContentFragment first = day.get(0);
        // Records the day's first programme, then lists (type 3) and expects it as the first
        // entry. Deleting it (type 2) must leave the list empty.
        record(epg, channel.name, first, 1);
        assertEquals(first.contentName, record(epg, null, null, 3).get(0).programName);
        record(epg, channel.name, first, 2);
        assertTrue(record(epg, null, null, 3).isEmpty());
    }

    /** recordRequest type 1 (record), 2 (delete) or 3 (list). */
    private static List<AptvEpgRecordResult> record(AptvEpgImpl epg, String channel, ContentFragment p, int type) throws Exception {
        // For listing, every programme field is passed as null. On an error, null is handed back
        // instead of a list.
        return answer(l -> epg.recordRequest(channel, p == null ? null : p.contentName, p == null ? null : p.startTime,
                p == null ? null : p.endTime, type, new AptvParserListener.EpgRecordListener() {
                    public void parsingDone(List<AptvEpgRecordResult> result) { l.accept(result); }
                    public void parsingError(int errorCode) { l.accept(null); }
                }));
    }

    @Test
    public void subscriptionIsRefusedUntilPaidThenListedUntilUnsubscribed() throws Exception {
        // The number comes from the account in the sync answer, so the later grant and enquiry use
        // the number the server knows.
        sessionData.getInstance().msisdn = sync().msisdn;   // the number the server gives this device
        AptvSubscriptionImpl subscriptions = new AptvSubscriptionImpl(app);
        // Before any grant, the server answers with its REFUSED code.
        AptvSubscriptionEnquiryResult refused = answer(l -> subscriptions.sendSubscriptionRequest("PI_LIVE", "PD_LIVE", null, null, l::accept));
        assertEquals(BackendServer.REFUSED, refused.responseCode);

        server.grantSubscription(sessionData.getInstance().msisdn, "PI_LIVE");
        // Once granted, the account enquiry lists the purchase item as its first entry.
        AptvAccountEnquiryResult account = answer(l -> subscriptions.sendAccountEnquiryRequest(null, l::accept));
        assertEquals("PI_LIVE", account.responseItem.get(0).globalIDRef);
        sync();   // brings back the purchase data the refusal dropped
        AptvEngineImpl engine = new AptvEngineImpl(app);
        // GetMyPackages reads the data the second sync brought back, so this must come after that
        // sync.
        List<HashMap<String, String>> packs = answer(l -> engine.GetMyPackages(l::accept));
        assertEquals("PI_LIVE", packs.get(0).get("PURCHASEITEM_ID_NAME"));

        AptvUnsubscriptionEnquiryResult gone = answer(l -> subscriptions.sendUnSubscriptionRequest("PI_LIVE", null, null, l::accept));
        // A successful unsubscription answers code 0.
        assertEquals(0, gone.responseCode);
        // With nothing subscribed, GetMyPackages hands over null rather than an empty list.
        assertNull(answer(l -> engine.GetMyPackages(l::accept)));
    }

    private AptvAccountEnquiryResult sync() throws Exception {
        // The timestamp request's callback may fire several times. Only the call whose type is 4
        // feeds the consumer, and its account argument is returned.
        return answer(l -> new AptvDMImpl(app).newTimeStampRequest((f, account, status, h, type, last) -> { if (type == 4) l.accept(account); }));
    }

    @Test
    public void provisioningHandsOverTheServersUrls() throws Exception {
        AptvProvisioningData urls = answer(l -> new AptvDMImpl(app).provisioningRequest(base + "/sgdu/provisioning", l::accept));
        sessionData s = sessionData.getInstance();
        // The answer's URLs equal those in sessionData, so the call also stores them in the shared
        // session.
        assertEquals(s.updateRequestUrl, urls.updateRequestUrl);
        assertEquals(s.epgRequestUrl, urls.epgRequestUrl);
        assertEquals(s.subscriptionRequestUrl, urls.subscriptionRequestUrl);
    }

    @Test
    public void aRequestAfterDeregisteringLeavesTheEarlierListenerUncalled() throws Exception {
        AptvDMImpl dm = new AptvDMImpl(app);
        List<AptvProvisioningData> earlier = new ArrayList<>();
        dm.provisioningRequest(base + "/sgdu/provisioning", earlier::add);
        // Waits up to 400 × 25 ms, 10 seconds, until the main looper has a queued task, which
        // means the answer has been posted but not yet run.
        for (int i = 0; i < 400 && shadowMainLooper().isIdle(); i++)
            Thread.sleep(25);   // its answer waits on the main thread
        // Deregistering while that answer is queued must drop it. The second request on the same
        // object must still be delivered.
        dm.DeRegisterCallBacks();
        assertNotNull(answer(l -> dm.provisioningRequest(base + "/sgdu/provisioning", l::accept)));
        assertTrue(earlier.isEmpty());
    }

    @Test
    public void aGetSendsItsBodyValuesInTheQuery() throws Exception {
        HashMap<String, String> got = new HashMap<>();
        // The route records the query parameters the server decoded, so the test sees what arrived
        // and not what was sent.
        server.route("/echo", r -> { got.putAll(r.query); return BackendServer.Response.text(200, "ok"); });
        AptvHttpEngineImpl http = new AptvHttpEngineImpl(app);
        HashMap<String, String> body = new HashMap<>();
        // The value holds a space and an ampersand, so it only arrives intact if the engine
        // encodes it.
        body.put("term", "night & day");
        http.setBody(body);
        // The URL already carries a query. Both page and term arriving shows the body values are
        // added to it.
        assertNotNull(http.doGet(base + "/echo?page=1"));
        assertEquals("night & day", got.get("term"));
        assertEquals("1", got.get("page"));
    }

    @Test
    public void imageLoadsOnceFromTheNetworkThenFromTheCaches() throws Exception {
        // setup() takes the activity through create, start and resume, so image views can be built
        // from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AptvLazyLoadingImpl loader = new AptvLazyLoadingImpl(activity);
        String url = base + server.catalogue().videos.get(0).previewPath;
        ImageView fromNetwork = load(loader, activity, url);
        await(() -> fromNetwork.getDrawable() != null);
        server.stop();   // from here only the caches can answer
        // No await here: the image must be on the view as soon as GetImage returns, coming from
        // memory while the server is down.
        assertNotNull(load(loader, activity, url).getDrawable());   // memory: shown at once
        // With the memory cache emptied and the server stopped, only the copy saved because of
        // savelocally can supply the image.
        AptvImageCaching.getInstance().clear();   // then the file
        ImageView fromFile = load(loader, activity, url);
        await(() -> fromFile.getDrawable() != null);
        loader.DeRegisterCallBacks();
    }

    @Test
    public void aRefusedImageIsNotKeptSoItIsAskedForAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AptvLazyLoadingImpl loader = new AptvLazyLoadingImpl(activity);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A valid 4×4 PNG, used as the good answer.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger asked = new AtomicInteger();
        // The first request gets a 404 and every later one the PNG. The counter lets the test tell
        // the two apart.
        server.route("/images/late.png", r -> asked.incrementAndGet() == 1 ? BackendServer.Response.text(404, "Not found")
                : new BackendServer.Response(200, "image/png", png.toByteArray()));
        String url = base + "/images/late.png";
        load(loader, activity, url);
        // Waits until the failed request has reached the server before asking again.
        await(() -> asked.get() == 1);
        ImageView shown = load(loader, activity, url);   // the loader takes one image at a time
        // A second request must reach the server and the image must show, so nothing from the 404
        // was kept in either cache.
        await(() -> asked.get() == 2 && shown.getDrawable() != null);
        loader.DeRegisterCallBacks();
    }

    @Test
    public void anImageCutOffMidwayIsNotKeptSoItIsAskedForAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AptvLazyLoadingImpl loader = new AptvLazyLoadingImpl(activity);
        ByteArrayOutputStream png = new ByteArrayOutputStream(), cut = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The chunk-size line is in hex. For example, a 100-byte PNG gives "64" followed by a line
        // end, and then only 50 bytes follow. The closing zero-size chunk never comes, so the body
        // ends early.
        cut.write((Integer.toHexString(png.size()) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));   // one chunk announced,
        cut.write(png.toByteArray(), 0, png.size() / 2);   // half of it sent, then the connection ends
        AtomicInteger asked = new AtomicInteger();
        server.route("/images/cut.png", r -> asked.incrementAndGet() == 1
                ? new BackendServer.Response(200, "image/png", cut.toByteArray()).header("Transfer-Encoding", "chunked")
                : new BackendServer.Response(200, "image/png", png.toByteArray()));
        String url = base + "/images/cut.png";
        load(loader, activity, url);
        await(() -> asked.get() == 1);
        ImageView shown = load(loader, activity, url);
        // As with the 404, the truncated body must not be cached, so the second load fetches again
        // and shows the whole image.
        await(() -> asked.get() == 2 && shown.getDrawable() != null);
        loader.DeRegisterCallBacks();
    }

    @Test
    public void theOtherLoaderShowsASavedImageOnAFreshInstall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The other loader implementation, given the same request.
        AptvLazyLoadingImpl_IPL loader = new AptvLazyLoadingImpl_IPL(activity);
        ImageView shown = load(loader, activity, base + server.catalogue().videos.get(0).previewPath);
        await(() -> shown.getDrawable() != null);
        loader.DeRegisterCallBacks();
    }

    /**
     * Both the memory-cache and save-locally flags are set on every request. The fresh ImageView
     * is returned so the caller can watch for the drawable.
     */
    private static ImageView load(AptvLazyLoading loader, Activity activity, String url) {
        AptvLazyLoadingData image = new AptvLazyLoadingData();
        image.imageView = new ImageView(activity);
        image.imageUrl = url;
        image.cacheenabled = image.savelocally = true;
        loader.GetImage(image);
        return image.imageView;
    }

    @Test
    public void nonOkEpgAnswerReachesParsingError() throws Exception {
        // The server answers this service's EPG request with 404, and gz passes that code on as an
        // Integer.
        Object code = answer(l -> new AptvEpgImpl(app).fetchEPG("SER_v01", 1, 1, gz(l)));   // a VOD service has no schedule
        assertEquals(404, code);
    }

    @Test
    public void malformedProvisioningAnswerKeepsWhatWasReadBeforeTheFault() throws Exception {
        // The first Url has no type attribute, and the EPG Url follows it. The sgId read before
        // that point is kept, while the EPG URL after it stays null.
        server.route("/sgdu/provisioning", r -> BackendServer.Response.text(200,
                "<Urls sgId=\"SG\"><Url urlref=\"" + base + "/x\"/><Url type=\"EPG\" urlref=\"" + base + "/sgdu/epg\"/></Urls>"));
        AptvProvisioningData urls = answer(l -> new AptvDMImpl(app).provisioningRequest(base + "/sgdu/provisioning", l::accept));
        assertEquals("SG", urls.sgid);
        assertNull(urls.epgRequestUrl);
    }
}
