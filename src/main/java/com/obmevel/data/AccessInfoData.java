/*
 * Serializable record with public fields that describe access to a service's content, with three
 * link levels that each carry their own content size.
 */
package com.obmevel.data;

public class AccessInfoData implements java.io.Serializable {

	private static final long serialVersionUID = 2321865805598469614L;

	public String serviceId;
	public String contentId;
	public String priceCategory;
	public String serviceName;
	public String contentName;
	public String serviceTypeId;
	public String accessType;
	public String accessUrl;
	public String lowlink;
	public String mediumlink;
	public String highlink;
	public String lowlinkContentSize;
	public String mediumlinkContentSize;
	public String highlinkContentSize;
	public String accessBandwidth;
	public String isAdEnabled;

	public AccessInfoData() {
		serviceId = null;
		contentId = null;
		priceCategory = null;
		serviceName = null;
		contentName = null;
		serviceTypeId = null;
		// Only three fields start non-null: accessType is "4", accessBandwidth is an empty string
		// and isAdEnabled is "0"; every other field stays null until a caller assigns it.
		accessType = "4";
		accessUrl = null;
		lowlink = null;
		mediumlink = null;
		highlink = null;
		lowlinkContentSize = null;
		mediumlinkContentSize = null;
		highlinkContentSize = null;

		// Starts as an empty string rather than null, so reading it never needs a null check.
		accessBandwidth = new String();
		isAdEnabled = "0";
	}
}
