/*
 * A Robolectric shadow of VideoView. setVideoPath goes through the real setVideoURI, so both ways
 * of setting the video record the URI and reset position and duration. The static prepare and
 * finish let a test drive the listeners the app registered: prepare reads one byte of the media
 * through open to choose between the prepared and error callbacks, and finish seeks to the
 * duration and calls the completion listener.
 */
package host;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

/**
 * A VideoView with the media player's part that Robolectric's lacks: setVideoPath sets the video
 * URI as on Android, and tests let the player open the media it was given (prepare) and reach its
 * end (finish). Use with @Config(shadows = PlayingVideoView.class).
 */
@Implements(VideoView.class)
public class PlayingVideoView extends ShadowVideoView {
    @RealObject
    private VideoView real;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        // This call on the real view reaches this shadow's setVideoURI, which records the URI and
        // resets the player state.
        real.setVideoURI(Uri.parse(path));
    }

    /** New media: no position and no duration until it is prepared. */
    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        // Position 0 and duration -1 mark media that is not yet prepared.
        super.seekTo(0);
        setDuration(-1);
    }

    /**
     * Opens the media the view was last given (an app resource, a file or an http URL) and reports
     * it prepared, lasting durationMs, or the error a MediaPlayer reports when it cannot be read.
     * Returns whether it could be read. Like a MediaPlayer in error, the view then plays nothing.
     */
    public static boolean prepare(VideoView view, int durationMs) {
        PlayingVideoView v = Shadow.extract(view);
        // What setVideoURI last recorded, so prepare must follow the app's setting of its video.
        Uri uri = Uri.parse(v.getVideoURIString());
        boolean read;
        try (InputStream in = open(uri)) {
            // One byte is enough to count as readable; an empty file reads -1 and counts as
            // unreadable, like a missing one.
            read = in.read() >= 0;
        } catch (IOException e) {
            read = false;
        }
        if (read) {
            // Set before onPrepared, so the app's listener already gets durationMs from
            // getDuration.
            v.setDuration(durationMs);
            if (v.getOnPreparedListener() != null)
                v.getOnPreparedListener().onPrepared(new MediaPlayer());
        } else if (v.getOnErrorListener() != null) {
            // Playback stops only when an error listener exists; without one, unreadable media
            // shows only in the false return.
            v.stopPlayback();
            // what is MEDIA_ERROR_UNKNOWN and extra is MEDIA_ERROR_IO.
            v.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
        return read;
    }

    /** The media plays to its end. */
    public static void finish(VideoView view) {
        PlayingVideoView v = Shadow.extract(view);
        // Through the view, so the position becomes the duration prepare set, or -1 if prepare
        // never ran.
        view.seekTo(view.getDuration());
        // Paused, so isPlaying is false by the time the completion listener runs.
        v.pause();
        if (v.getOnCompletionListener() != null)
            v.getOnCompletionListener().onCompletion(new MediaPlayer());
    }

    private static InputStream open(Uri uri) throws IOException {
        // http is fetched over the network, android.resource reads a raw resource, and any other
        // URI is taken as a file path.
        if ("http".equals(uri.getScheme()))
            return new URL(uri.toString()).openStream();
        if ("android.resource".equals(uri.getScheme()))
            return RuntimeEnvironment.getApplication().getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
        return new FileInputStream(uri.getPath());
    }
}
