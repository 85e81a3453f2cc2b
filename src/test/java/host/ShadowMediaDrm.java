/*
 * Shadows MediaDrm's native calls: sessions get ids from a shared counter, and a key request
 * carries the content's init data unchanged as its body, marked as an initial request.
 */
package host;

import android.media.MediaDrm;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's DRM module, which Robolectric lacks (its native calls give nothing back): it opens
 * sessions and turns the content's protection data into the key request the app sends to the
 * licence server. Keys come only from that server's answer; none are made here.
 */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    /**
     * Shared by every MediaDrm in the JVM, so session ids never repeat during a run.
     */
    private static final AtomicInteger SESSIONS = new AtomicInteger();

    @Implementation
    protected byte[] openSessionNative(int securityLevel) {
        // The counter's value as 4 big-endian bytes, e.g. the second session opened gets {0, 0, 0,
        // 2}.
        return ByteBuffer.allocate(4).putInt(SESSIONS.incrementAndGet()).array();
    }

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType,
            HashMap<String, String> optionalParameters) {
        // KeyRequest has no public constructor, so it is built and filled by reflection through
        // its field names.
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        // The request body is the init data exactly as given, so the licence server receives the
        // protection data itself.
        ReflectionHelpers.setField(request, "mData", init);
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }
}
