// Part of the stand-in back end (see BackendServer). Generated stand-ins for the real media:
// PNG preview pictures (one solid shape on a light background) and a small 3GP-shaped file.
// PLACEHOLDER: the media file is an ISO-BMFF "ftyp" box plus padding; it has no tracks and will
// not play. Replace it with a real clip when playback has to be exercised.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

final class Placeholders {
    static final int WIDTH = 160, HEIGHT = 120;
    static final int MEDIA_SIZE = 4096;

    private Placeholders() {}

    /**
     * A PNG with one shape (index % 4: circle, square, triangle, diamond) whose hue is
     * index / count, so every image of a catalogue gets a different colour. Pixels are set
     * directly, so no display or font system is needed.
     */
    static byte[] png(int index, int count) throws IOException {
        float hue = count > 0 ? (float) index / count : 0f;
        int rgb = java.awt.Color.HSBtoRGB(hue, 0.75f, 0.9f);
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        int cx = WIDTH / 2, cy = HEIGHT / 2, r = HEIGHT * 2 / 5;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int dx = x - cx, dy = y - cy;
                boolean in;
                switch (index % 4) {
                    case 0: in = dx * dx + dy * dy <= r * r; break;
                    case 1: in = Math.abs(dx) <= r && Math.abs(dy) <= r; break;
                    case 2: in = dy <= r && dy >= -r && Math.abs(dx) * 2 <= (dy + r); break;
                    default: in = Math.abs(dx) + Math.abs(dy) <= r; break;
                }
                img.setRGB(x, y, in ? rgb : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "png", out)) throw new IOException("no PNG writer");
        return out.toByteArray();
    }

    /** MEDIA_SIZE bytes: an "ftyp" box (brand 3gp4) and a "free" box filled with the name. */
    static byte[] media(String name) {
        byte[] b = new byte[MEDIA_SIZE];
        int p = 0;
        p = box(b, p, 24, "ftyp");
        p = ascii(b, p, "3gp4");
        p = int32(b, p, 0x200);
        p = ascii(b, p, "3gp4");
        p = ascii(b, p, "isom");
        p = box(b, p, MEDIA_SIZE - 24, "free");
        byte[] fill = (name + " placeholder ").getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; p < MEDIA_SIZE; i++) b[p++] = fill[i % fill.length];
        return b;
    }

    private static int box(byte[] b, int p, int size, String kind) {
        return ascii(b, int32(b, p, size), kind);
    }

    private static int int32(byte[] b, int p, int v) {
        for (int i = 3; i >= 0; i--) b[p++] = (byte) (v >>> (8 * i));
        return p;
    }

    private static int ascii(byte[] b, int p, String s) {
        for (char c : s.toCharArray()) b[p++] = (byte) c;
        return p;
    }
}
