/*
 * Provisioning answer: the service guide id, operator name, and the request URLs and account ids
 * to use; errorstatus, errorcode and errordesc report a failure, with errorstatus false by
 * default.
 */
package com.ellavik.android.engine.data.result;

public class AptvProvisioningData
{
	public String sgid, operatorName, subscriptionRequestUrl, accountEnquiryRequestUrl,
		updateRequestUrl, unSubscriptionRequestUrl, msisdnurl, fresharrivalsUrl,
		contentRequestUrl, epgRequestUrl, nowPlayingRequestUrl, movieFreshArrivalRequestUrl,
		movieSearchRequestUrl, movieGenreRequestUrl, moviePItemRequestUrl, mostpopularUrl,
		WeekEpgRequestUrl, NotificationRegIP, accountId, c2dm_account_id, flurryAppId,
		bugsense_appid, errorcode, errordesc ;
	public boolean errorstatus ;
}
