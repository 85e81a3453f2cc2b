/*
 * Robolectric tests of the engine's offline path. A gzip fragment container is built with
 * FragmentContainer, parsed by AptvParserImpl.StartGZParsing into fragments, saved through
 * AptvEngineImpl.SaveData and read back with GetServices and GetDetails. Expiry is checked against
 * validTo values written on the same scale as now. A malformed or non-gzip stream must give null
 * rather than a partial list.
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FragmentContainer;

/** The engine's first job: a fragment container is parsed, stored, and read back. */
@RunWith(RobolectricTestRunner.class)
public class EngineStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The current time in seconds, moved by a fixed offset onto the scale the validTo attributes
     * use; now + 86400 is a day ahead and now - 60 a minute past.
     */
    private final long now = System.currentTimeMillis() / 1000 + 2208988800L;

    /**
     * Builds one Service fragment of type 4 with the name "Name of <id>" and a preview reference
     * PRV_<id>, so a PreviewData fragment with that id joins to it. validFrom is 0 and validTo is
     * the caller's.
     */
    private static String service(String id, long validTo) {
        return "<Service id=\"" + id + "\" version=\"1\" validFrom=\"0\" validTo=\"" + validTo + "\" weight=\"1\">"
                + "<ServiceType serviceTypeName=\"Movies\" serviceTypeImage=\"\">4</ServiceType>"
                + "<Name>Name of " + id + "</Name><Genre type=\"main\">Drama</Genre>"
                + "<PreviewDataReference idRef=\"PRV_" + id + "\" usage=\"2\"/></Service>";
    }

    private List<BaseFragment> parse(byte[] container) {
        // A new parser per call, reading the container from memory.
        return new AptvParserImpl(context).StartGZParsing(new ByteArrayInputStream(container));
    }

    @Test
    public void containerIsParsedStoredAndReadBack() {
        long validTo = now + 86400;
        // Four fragments go in and three come back from parsing; the service must then be readable
        // joined to its preview picture URI and to one access row.
        FragmentContainer gz = new FragmentContainer()
                .add(26, "<x><Live><Access type=\"413\"/></Live><vod><Access type=\"413\"/></vod></x>")
                .add(1, service("SER_1", validTo))
                .add(8, "<PreviewData id=\"PRV_SER_1\" version=\"1\" validFrom=\"0\" validTo=\"" + validTo + "\">"
                        + "<Picture><PictureURI>http://127.0.0.1/images/1.png</PictureURI><MIMEType>image/png</MIMEType></Picture></PreviewData>")
                .add(4, "<Access id=\"ACC_1\" version=\"1\" validFrom=\"0\" validTo=\"" + validTo + "\"><AccessType>"
                        + "<UnicastServiceDelivery type=\"413\"/><AccessServerURL>http://127.0.0.1/media/1.3gp</AccessServerURL></AccessType>"
                        + "<ServiceReference idRef=\"SER_1\"/><BandwidthRequirement>256</BandwidthRequirement>"
                        + "<PrivateExt><Circle id=\"0\"/></PrivateExt></Access>");
        List<BaseFragment> fragments = parse(gz.toGzip());
        assertEquals(3, fragments.size());

        AptvEngineImpl engine = new AptvEngineImpl(context);
        // SaveData writes the parsed fragments into the store; a new engine query afterwards reads
        // only what was stored.
        engine.SaveData(fragments);

        // Filters on service type "4"; the two null arguments leave the other filters open, and
        // rows come back as maps keyed by column name.
        List<HashMap<String, String>> services = engine.GetServices("4", null, null);
        assertEquals(1, services.size());
        assertEquals("Name of SER_1", services.get(0).get("SERVICE_NAME"));
        assertEquals("http://127.0.0.1/images/1.png", services.get(0).get("PICTUREURI"));
        // GetDetails selects rows of a table where one column has a value and returns the listed
        // columns; SER_1 has exactly one access row.
        assertEquals(1, engine.GetDetails("ACCESS", "SERVICE_REFERENCE_ID", "SER_1", Arrays.asList("ACCESS_ID_NAME")).size());
    }

    @Test
    public void indentedServiceKeepsItsNameAndType() {
        // Replacing every >< with a newline and two spaces puts whitespace between all elements;
        // the name and type must still parse to the same values.
        String indented = service("SER_2", now + 3600).replace("><", ">\n  <");
        ServiceFragment service = (ServiceFragment) parse(new FragmentContainer().add(1, indented).toGzip()).get(0);
        assertEquals("Name of SER_2", service.serviceName);
        assertEquals("4", service.serviceTypeId);
    }

    @Test
    public void malformedContainerGivesNull() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            // a fragment count of 0x7FFFFF with no index behind it
            gz.write(new byte[] {0, 0, 0, 0, 0, 0, 0x7F, (byte) 0xFF, (byte) 0xFF, 1, 2, 3});
        }
        // Both a container whose count has no index behind it and bytes that are not gzip at all
        // must give null, not an exception or an empty list.
        assertNull(parse(out.toByteArray()));
        assertNull(parse("not gzip".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void expiredRowIsNotReturned() {
        // Both session clocks are set to the present before saving, so SER_OLD ended a minute
        // before headerTimeStamp and SER_NEW ends an hour after it.
        sessionData.getInstance().headerTimeStamp = now;
        sessionData.getInstance().applicationStartTime = System.currentTimeMillis();
        List<BaseFragment> fragments = parse(new FragmentContainer()
                .add(1, service("SER_OLD", now - 60))
                .add(1, service("SER_NEW", now + 3600)).toGzip());
        AptvEngineImpl engine = new AptvEngineImpl(context);
        engine.SaveData(fragments);

        // Null column and value select every SERVICES row; only the unexpired service may come
        // back.
        List<BaseFragment> rows = engine.GetDetails("SERVICES", null, null, Arrays.asList("SERVICE_ID_NAME"));
        assertEquals(1, rows.size());
        assertEquals("SER_NEW", ((ServiceFragment) rows.get(0)).serviceIdName);
    }
}
