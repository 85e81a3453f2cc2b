// Part of the stand-in back end (see BackendServer). Builds the gzip fragment container ("GZ")
// that AptvParserImpl.StartGZParsing reads. Decompressed layout:
//
//   0      4 bytes   0 (ignored by the engine)
//   4      2 bytes   0 (ignored)
//   6      3 bytes   N = fragment count, big-endian
//   9      N x 12    index entry: [4 sequence no. 1..N][4 version 1][4 absolute record offset]
//                    (the first two words are ignored by the engine)
//   9+12N  N records back to back, in index order: [1 byte 0][1 byte TYPE][XML bytes, UTF-8]
//
// The engine derives each body length from the next offset (the last runs to the end of the
// data), so records must be contiguous and offset_0 must be 9+12N.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class FragmentContainer {
    /** One record: fragment type code and its XML text. */
    public static final class Fragment {
        public final int type;
        public final String xml;
        Fragment(int type, String xml) { this.type = type; this.xml = xml; }
        @Override public String toString() { return type + ":" + xml; }
    }

    private final List<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentContainer add(int type, String xml) {
        if (type < 0 || type > 255) throw new IllegalArgumentException("type " + type);
        fragments.add(new Fragment(type, xml));
        return this;
    }

    /** The decompressed container. */
    public byte[] toBytes() {
        int n = fragments.size();
        if (n >= 1 << 24) throw new IllegalStateException("too many fragments: " + n);
        List<byte[]> bodies = new ArrayList<byte[]>();
        long total = 9L + 12L * n;
        for (Fragment f : fragments) {
            byte[] b = f.xml.getBytes(StandardCharsets.UTF_8);
            bodies.add(b);
            total += 2 + b.length;
        }
        if (total >= 0x80000000L) throw new IllegalStateException("container too large");
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) total);
        writeBE(out, 0, 4);
        writeBE(out, 0, 2);
        writeBE(out, n, 3);
        long offset = 9L + 12L * n;
        for (int i = 0; i < n; i++) {
            writeBE(out, i + 1, 4);
            writeBE(out, 1, 4);
            writeBE(out, offset, 4);
            offset += 2 + bodies.get(i).length;
        }
        for (int i = 0; i < n; i++) {
            out.write(0);
            out.write(fragments.get(i).type);
            byte[] b = bodies.get(i);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** The gzip-compressed container, as sent in the HTTP response body. */
    public byte[] toGzip() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(toBytes());
            gz.close();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);   // in-memory streams do not fail
        }
    }

    private static void writeBE(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) out.write((int) (v >>> (8 * i)) & 0xff);
    }
}
