/*
 * Keeps a row of dot views in a LinearLayout in step with a paging view, one dot per page, with
 * the dot of the selected page drawn white and the rest grey. The constructor registers the object
 * as the pager's page listener, so each onPageSelected goes straight to selectIndicator. The
 * caller sets pageCount, then calls createIndicators to build the dots, then selectIndicator to
 * give them drawables. Until that first selectIndicator call the dots are empty ImageViews.
 */
package com.obmevel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmevel.adapter.AutoScrollViewPager;

/**
 * Row of dots under the banner pager, one per banner, the current one highlighted. It follows
 * the pager itself; the pager may loop, so page positions are taken modulo the page count.
 */
public class MyPageIndicator implements ViewPager.OnPageChangeListener {

    /**
     * Sizes in dp, converted to pixels with the screen density in createIndicators.
     */
    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 3;

    private final Context context;
    private final LinearLayout container;
    /**
     * Must be set before createIndicators, which builds this many dots, and before
     * selectIndicator, which returns early while it is zero or less.
     */
    public int pageCount;
    /**
     * Always the page index reduced into 0..pageCount-1 for non-negative positions.
     */
    public int currentPosition;

    public MyPageIndicator(Context context, LinearLayout container, AutoScrollViewPager pager) {
        this.context = context;
        this.container = container;
        pager.addOnPageChangeListener(this);
    }

    /** Replaces the dots in the container with pageCount new ones. */
    public void createIndicators() {
        container.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates, e.g. density 1.5 gives 12 px dots and 4 px side margins (4.5
        // truncated).
        int size = (int) (DOT_SIZE_DP * density);
        int margin = (int) (DOT_MARGIN_DP * density);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            container.addView(dot);
        }
    }

    /** Highlights the dot of the given page. */
    public void selectIndicator(int position) {
        // Guards the modulo below against division by zero before pageCount is set.
        if (pageCount <= 0) {
            return;
        }
        // A looping pager can report positions past the page count: with 4 pages, position 9
        // selects dot 1.
        currentPosition = position % pageCount;
        // Walks the container's children rather than pageCount, and casts each to ImageView, so
        // the container must hold only the dots.
        for (int i = 0; i < container.getChildCount(); i++) {
            // A fresh drawable per dot, so each dot keeps its own colour.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == currentPosition ? Color.WHITE : Color.GRAY);
            ((ImageView) container.getChildAt(i)).setImageDrawable(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change repaints all dots.
        selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
