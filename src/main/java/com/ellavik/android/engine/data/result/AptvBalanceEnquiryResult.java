/*
 * Parsed balance enquiry: status codes, the number, and the purchase data names held.
 */
package com.ellavik.android.engine.data.result;

import java.util.List;

public class AptvBalanceEnquiryResult
{
	public int globalStatusCode, networkErrCode ;
	public String msisdn ;
	public List<String> purchaseDataIdNames ;
}
