package com.obmevel.utils;

import android.widget.AbsListView;

/**
 * Calls onLoadMore once the list is scrolled within visibleThreshold items of its end. It does not
 * call it again until totalItemCount grows.
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 10;
    // The number of loads completed so far
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    public InfiniteScrollListener() {
        visibleThreshold = 10;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // A shrinking count means the data was reset. At 0, loading stays true, so the next
        // non-empty count is counted as a finished load and does not trigger another one.
        if (totalItemCount < previousTotal) {
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page number
        // and total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        // If it isn't currently loading, we check to see if we have
        // reached the threshold.
        // If we need to load the data
        if (!loading &&
                (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore();
            // Mark as loading so that no further load is triggered until new data arrives
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    // Defines the process for actually loading more data
    public abstract void onLoadMore();
}
