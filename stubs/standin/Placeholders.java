// Part of the stand-in back end (see BackendServer). Stand-ins for the real media: generated PNG
// preview pictures (one solid shape on a light background), and for every video and ad file one
// short clip that plays, the app's own bundled pre-roll ad (CLIP, read from the tree).
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.imageio.ImageIO;

final class Placeholders {
    static final int WIDTH = 160, HEIGHT = 120;
    /** The 2-second clip, relative to the working directory (the project root, as for the catalogue). */
    static final String CLIP = "src/main/res/raw/vcon_000.mp4";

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

    /** The clip's bytes. */
    static byte[] clip() throws IOException {
        return Files.readAllBytes(Paths.get(CLIP));
    }
}
