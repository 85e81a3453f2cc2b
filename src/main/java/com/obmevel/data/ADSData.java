/*
 * Serializable holder that pairs one ad type string with a list of AdsContentData entries; both
 * fields are set and read through plain accessors with no checks.
 */
package com.obmevel.data;

import java.util.ArrayList;

public class ADSData implements java.io.Serializable {

	private static final long serialVersionUID = 1392944886647548515L;

	private String adType;
	private ArrayList<AdsContentData> adsContentDataList;

	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}

	public ArrayList<AdsContentData> getAdsContentDataList() {
		return adsContentDataList;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through this object.
	 */
	public void setAdsContentDataList(ArrayList<AdsContentData> adsContentDataList) {
		this.adsContentDataList = adsContentDataList;
	}
}
