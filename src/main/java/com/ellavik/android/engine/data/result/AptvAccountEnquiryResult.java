/*
 * Parsed account enquiry: status and network error codes, the 3G flag, and one item per
 * subscription with its time window.
 */
package com.ellavik.android.engine.data.result;

import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.List;

/**
 * Answer to an account enquiry (AccountResponse): the user's number and subscribed items.
 */
public class AptvAccountEnquiryResult extends BaseFragment
{
	public int globalStatusCode, is3GUser, networkErrCode ;
	public String msisdn = null ;
	public List<AccountResponseItem> responseItem = null ;

	/**
	 * An inner class, so each item is created through an enclosing result instance.
	 */
	public class AccountResponseItem
	{
		public String globalIDRef, purchaseDataidRef ;
		public long startTime, endTime ;
	}
}
