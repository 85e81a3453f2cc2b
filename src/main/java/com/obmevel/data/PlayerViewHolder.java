/*
 * Holder for two RelativeLayout references, the player's video layout and its preview-image
 * layout.
 */
package com.obmevel.data;

import android.widget.RelativeLayout;

public class PlayerViewHolder {
    public RelativeLayout mPlayerVideoLayout, mPlayerPreviewImageLayout;

}
