/*
 * Adds releasePlayer and resetPlayer, both of which only call stopPlayback, and mirrors the three
 * platform constructors so the view can be made in code or inflated from a layout, with or without
 * a default style.
 */
package com.obmevel.media;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's video view: the platform VideoView with a release and a reset of its player.
 * MOUTracker polls it with isPlaying().
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops playback and frees the media player.
     */
    public void releasePlayer() {
        stopPlayback();
    }

    /**
     * Stops playback so that the next setVideoURI/setVideoPath starts a fresh player.
     */
    public void resetPlayer() {
        stopPlayback();
    }
}
