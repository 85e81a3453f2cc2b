/*
 * Tests a service that takes a content id in an intent extra and passes that content's detail on,
 * as a JSON string, in a local broadcast. Setup starts the backend server, prepares a device and
 * registers a receiver that keeps the latest detail and counts broadcasts. Each test starts the
 * service and waits, with a limit of 20000, for the receiver to see the result.
 */
package com.obmevel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import standin.BackendServer;
import standin.Catalogue;

/** FetchContentDetail as a service: the detail of a content, handed on in a local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class FetchContentDetailTest {
    private BackendServer server;
    private Application app;
    private final String[] detail = new String[1];
    private final int[] broadcasts = new int[1];

    @Before
    public void start() {
        server = AppHost.startServer();
        app = AppHost.prepareDevice("net-device");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without this extra stores null here, which the unreachable-server
                // test relies on.
                detail[0] = intent.getStringExtra("CONTENT_DETAIL");
                broadcasts[0]++;
            }
        }, new IntentFilter("content-detail-fetched"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private JSONObject fetch(String contentId) throws Exception {
        app.startService(new Intent(app, FetchContentDetail.class).putExtra("CONTENT_ID", contentId));
        // Waits until the receiver has stored a detail.
        AppHost.await(() -> detail[0] != null, 20000);
        return new JSONObject(detail[0]);
    }

    @Test
    public void theDetailOfAContentIsBroadcast() throws Exception {
        Catalogue.Video v = server.catalogue().video("v05");
        JSONObject d = fetch(v.contentId());

        assertEquals(v.name, d.getString("contentName"));
        assertEquals(v.description, d.getString("contentDescription"));
        assertEquals(v.serviceId(), d.getString("serviceId"));
    }

    /** With the server unreachable, listeners still hear back: a broadcast without a detail. */
    @Test
    public void anUnreachableServerStillGivesABroadcastWithoutDetail() {
        // Stopping the server before the service starts makes the fetch fail, and teardown stops
        // it again.
        server.stop();
        app.startService(new Intent(app, FetchContentDetail.class).putExtra("CONTENT_ID", "CON_v05"));
        // Waits on the broadcast count instead of the detail, because the detail stays null in
        // this case.
        AppHost.await(() -> broadcasts[0] > 0, 20000);
        assertNull(detail[0]);
    }
}
