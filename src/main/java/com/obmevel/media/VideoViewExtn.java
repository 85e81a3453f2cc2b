/*
 * Adds no behaviour: its constructors forward unchanged to VideoView, so it inflates from layouts
 * and offers releasePlayer and resetPlayer.
 */
package com.obmevel.media;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video view of the player layouts (video_detail_layout, player_exo).
 */
public class VideoViewExtn extends VideoView {

    public VideoViewExtn(Context context) {
        super(context);
    }

    public VideoViewExtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewExtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
