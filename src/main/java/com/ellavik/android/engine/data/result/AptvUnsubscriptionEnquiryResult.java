/*
 * Parsed unsubscription answer: response and network error codes and the item concerned.
 */
package com.ellavik.android.engine.data.result;

public class AptvUnsubscriptionEnquiryResult
{
	public int responseCode, networkErrCode ;
	public String purchaseItem ;
}
