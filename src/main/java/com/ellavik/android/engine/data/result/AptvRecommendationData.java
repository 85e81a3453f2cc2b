/*
 * Holds one recommendation response as plain public fields: a list of tab items and a list of
 * sections, each section carrying its own list of channel entries; strings default to null and
 * ints to -1 until filled.
 */
package com.ellavik.android.engine.data.result;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

/**
 * <p>
 * Data representation class of Recommendation data for AppTV User available
 * content which he would like to consume
 * </p>
 * <p>
 * This inherits BaseFragment class.
 * </p>
 */
public class AptvRecommendationData extends BaseFragment {
	public String recommandationid = null;
	public String textMessage = null;
	public String textType = null;

	public List<tabItem> tabItemList = null;

	public List<section> sectionList = null;

	/**
	 * Non-static inner class, so each instance needs an enclosing AptvRecommendationData instance
	 * to be created.
	 */
	public class tabItem {
		public String highlightedTab = null;
		public int type = -1;
		public String imageUrl = null;
		public String label = null;
	}

	public class section {
		public String sectionId = null;
		public String name = null;
		public int type = -1;
		/**
		 * Despite its name, this list holds channel entries, not nested sections.
		 */
		public List<channel> sectionList = null;
	}

	public class channel {
		public int order = -1;
		public String name = null;
		public String serviceId = null;
		public String imageUrl = null;
		public String description = null;
		public String packItemId = null;
		public String packDataId = null;
		public String packDesc = null;
		public boolean isLive = false;
		public String contentId = null;
		public String positionId = null;
		public String channelImage = null;
		public String channellanguage = null;
		/**
		 * Ad flag is held as a string defaulting to "0", unlike the boolean isLive.
		 */
		public String isAdEnabled = "0";
	}
}
