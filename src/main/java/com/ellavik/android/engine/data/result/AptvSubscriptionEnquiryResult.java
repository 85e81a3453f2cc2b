/*
 * Parsed subscription enquiry: response codes, the item and data purchased, and their time window.
 */
package com.ellavik.android.engine.data.result;

public class AptvSubscriptionEnquiryResult
{
	public int responseCode, networkErrCode ;
	public String purchaseItem, purchasedata ;
	public long startTime, endTime ;
}
