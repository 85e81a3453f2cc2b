/*
 * Robolectric tests of the timestamp sync and of paged VOD fetches, against a BackendServer
 * started per test with sessionData pointed at it. The class also holds the two static helpers the
 * other engine tests import. await runs the main looper until a condition holds, and answer turns
 * a listener-based call into one that blocks and returns its single result.
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;
import standin.FragmentContainer;

/** The engine's sync with the stand-in server, through the URLs setSguIp builds. */
@RunWith(RobolectricTestRunner.class)
public class EngineSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void start() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = new BackendServer(0).start();
        // No msisdn is set here: the sync itself has to report the number the server assigns to
        // this device id.
        sessionData.getInstance().setSguIp("127.0.0.1:" + server.port());
        sessionData.getInstance().imei = "test-device";
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the engine answers there from its worker thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds; each round first runs whatever the
        // engine has posted to the main looper.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Checked once more after the loop, so a condition met during the last round still passes.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Makes a call whose listener is handed the consumer, and waits for the one result it passes (null too). */
    static <T> T answer(Consumer<Consumer<T>> call) throws InterruptedException {
        // The result is wrapped in a one-element array so that a null result still counts as
        // arrived; got stays null only until the first call.
        AtomicReference<Object[]> got = new AtomicReference<Object[]>();
        // compareAndSet keeps the first result and ignores any later call of the consumer.
        call.accept(result -> got.compareAndSet(null, new Object[] {result}));
        await(() -> got.get() != null);
        @SuppressWarnings("unchecked") T result = (T) got.get()[0];
        return result;
    }

    @Test
    public void newTimeStampRequestStoresTheCatalogue() throws Exception {
        // Arrays let the lambda hand values out; only the callback of type 4 fills them, and await
        // watches for that.
        AptvAccountEnquiryResult[] account = new AptvAccountEnquiryResult[1];
        int[] status = new int[1];
        new AptvDMImpl(app).newTimeStampRequest((fragments, accountResult, httpStatus, headers, type, flag) -> {
            if (type == 4) {
                account[0] = accountResult;
                status[0] = httpStatus;
            }
        });
        await(() -> account[0] != null);

        // The sync's account must carry status 200 and the number the server assigned to
        // test-device.
        assertEquals(200, status[0]);
        assertEquals(server.numberFor("test-device"), account[0].msisdn);
        // A new engine reads the store, so the counts show what the sync saved, not just what it
        // passed to the listener.
        AptvEngineImpl engine = new AptvEngineImpl(app);
        for (String type : new String[] {"4", "5"})   // a service for each video of the type
            assertEquals(server.catalogue().videos.stream().filter(v -> v.type.equals(type)).count(),
                    engine.GetServices(type, null, null).size());
    }

    @Test
    public void fetchVodPagesUntilTheLastSaysNoMore() throws Exception {
        // Indexed by page, with slot 0 unused; each flag sits in its own array so a null slot
        // means the page has not answered yet.
        boolean[][] more = new boolean[3][];
        for (int page = 1; page <= 2; page++) {
            final int p = page;
            new AptvDMImpl(app).fetchVOD("Movies", null, page, "4", (List<BaseFragment> fragments, boolean hasMore, int code) -> {
                assertNotNull(fragments);
                more[p] = new boolean[] {hasMore};
            });
            await(() -> more[p] != null);
        }
        assertTrue(more[1][0]);
        assertFalse(more[2][0]);
    }

    @Test
    public void vodPageWithoutThePageCountHeaderIsStillHandedOver() throws Exception {
        // The contents route now answers with one PreviewData fragment and no page-count header.
        server.route("/sgdu/contents", r -> new BackendServer.Response(200, "application/octet-stream", new FragmentContainer()
                .add(8, "<PreviewData id=\"PRV_1\"><Picture><PictureURI>http://127.0.0.1/1.png</PictureURI></Picture></PreviewData>").toGzip()));
        // The page must still be handed over, with hasMore false and the HTTP status 200.
        Object[] got = answer(l -> new AptvDMImpl(app).fetchVOD("Movies", null, 1, "4", (f, hasMore, code) -> l.accept(new Object[] {f, hasMore, code})));
        assertEquals(1, ((List<?>) got[0]).size());
        assertEquals(false, got[1]);
        assertEquals(200, got[2]);
    }
}
