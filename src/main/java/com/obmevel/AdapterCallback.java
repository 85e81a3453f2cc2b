/*
 * Callback from the adapters to their screen; only onOptionSelected must be implemented.
 */
package com.obmevel;

/**
 * What the grid and list adapters tell the screen that shows them. Only the poll answer is
 * required; the other calls are made by some adapters or screens only, so they do nothing unless
 * overridden.
 */
public interface AdapterCallback {

    /** A poll option was picked: its index, 0 to 3. */
    void onOptionSelected(int option);

    /** The list reached its last row while the adapter has more to show. */
    default void onLoadMore() {
    }

    default void onPlaybackCallback(int status) {
    }

    default void onPlayingCallback(int postDurationFlag) {
    }

    /**
     * The default does nothing, so screens that register no callbacks need not override it.
     */
    default void deRegisterCallbacks() {
    }

    default void loadDownloadedVideos() {
    }
}
