/*
 * Holds scrap and active views for reuse. takeScrapView removes and returns the scrap view stored
 * under the requested key, otherwise the last stored one, or null when there are none.
 */
package com.obmevel.adapter;

import android.util.SparseArray;
import android.view.View;

public class RecycleBin {

	SparseArray<View>[] scrapViews;
	View[] activeViews = new View[0];
	int[] activeViewTypes = new int[0];
	int viewTypeCount;
	SparseArray<View> currentScrapViews;

	static View takeScrapView(SparseArray<View> scrapViews, int n) {
		final int length = scrapViews.size();
		if (length > 0) {
			View result = null;

			for (int i = 0; i < length; i++) {
				int t = scrapViews.keyAt(i);
				View s = scrapViews.get(t);
				if (t == n) {
					scrapViews.remove(t);
					return s;
				}
			}

			// With no exact match, the entry with the largest key is taken, since SparseArray
			// keeps its keys sorted.
			final int index = length - 1;
			result = scrapViews.valueAt(index);
			scrapViews.remove(scrapViews.keyAt(index));
			return result;
		}
		return null;
	}

}
