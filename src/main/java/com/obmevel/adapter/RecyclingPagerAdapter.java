package com.obmevel.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that puts pages removed in destroyItem into a scrap pile keyed by position, and
 * offers them back to getPageView as convertView when that position is instantiated again.
 */
@SuppressLint("NewApi")
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final RecycleBin recycleBin;

	public RecyclingPagerAdapter() {
		this(new RecycleBin());
	}

	private RecyclingPagerAdapter(RecycleBin recycleBin) {
		this.recycleBin = recycleBin;
		// Single view type: one scrap pile, which is also the current one
		SparseArray<View>[] scrapViews = new SparseArray[1];
		for (int i = 0; i < 1; i++) {
			scrapViews[i] = new SparseArray<View>();
		}
		recycleBin.viewTypeCount = 1;
		recycleBin.currentScrapViews = scrapViews[0];
		recycleBin.scrapViews = scrapViews;
	}

	@Override
	public void notifyDataSetChanged() {
		// Move every active view into the scrap pile of its view type
		final View[] activeViews = recycleBin.activeViews;
		final int[] activeViewTypes = recycleBin.activeViewTypes;
		final boolean multipleScrapViews = recycleBin.viewTypeCount > 1;

		SparseArray<View> scrapViews = recycleBin.currentScrapViews;
		final int count = activeViews.length;
		// Every active slot is cleared before its type is checked, so a view with a negative type
		// is dropped rather than scrapped.
		for (int i = count - 1; i >= 0; i--) {
			final View victim = activeViews[i];
			if (victim != null) {
				int whichScrap = activeViewTypes[i];

				activeViews[i] = null;
				activeViewTypes[i] = -1;

				if (whichScrap < 0) {
					continue;
				}

				if (multipleScrapViews) {
					scrapViews = recycleBin.scrapViews[whichScrap];
				}
				scrapViews.put(i, victim);
				// setAccessibilityDelegate exists from API 14. Clearing it keeps a reused view
				// from carrying the old page's delegate.
				if (Build.VERSION.SDK_INT >= 14) {
					victim.setAccessibilityDelegate(null);
				}
			}
		}

		// Drop the scrap views beyond the number of active views
		final int maxViews = recycleBin.activeViews.length;
		final int viewTypeCount = recycleBin.viewTypeCount;
		final SparseArray<View>[] scrapPiles = recycleBin.scrapViews;
		for (int i = 0; i < viewTypeCount; ++i) {
			final SparseArray<View> scrapPile = scrapPiles[i];
			int size = scrapPile.size();
			// If a pile holds 5 views and activeViews has length 3, extras is 2 and the two
			// highest keys are removed, because SparseArray keeps keys in ascending order. When
			// extras is zero or less, nothing is removed.
			final int extras = size - maxViews;
			size--;
			for (int j = 0; j < extras; j++) {
				scrapPile.remove(scrapPile.keyAt(size--));
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Here we try to retrieve a scrapped view we have saved previously and pass
		// it to getPageView
		// getPageView() generate a view or reuse the scrapView for the given position
		// finally added to the viewPager
		//
		int viewType = getViewType(position);
		View view = null;
		// -1 marks a view type that is not recycled
		if (viewType != -1) {
			if (recycleBin.viewTypeCount == 1) {
				view = RecycleBin.takeScrapView(recycleBin.currentScrapViews, position);
			} else if (viewType >= 0 && viewType < recycleBin.scrapViews.length) {
				view = RecycleBin.takeScrapView(recycleBin.scrapViews[viewType], position);
			}
		}
		view = getPageView(position, view);
		// getPageView must return a view with no parent, or addView throws.
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// remove view first from the viewPager
		// then add it to the scrapView so that it can be reused in next event
		container.removeView(view);
		int viewType = getViewType(position);
		if (viewType != -1) {
			if (recycleBin.viewTypeCount == 1) {
				recycleBin.currentScrapViews.put(position, view);
			} else {
				recycleBin.scrapViews[viewType].put(position, view);
			}
			if (Build.VERSION.SDK_INT >= 14) {
				view.setAccessibilityDelegate(null);
			}
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity is the
		// match.
		return view == object;
	}

	/**
	 * Override this for several page types. Returning -1 keeps that position out of recycling.
	 */
	public int getViewType(int position) {
		return 0;
	}

	public abstract View getPageView(int position, View convertView);

}
