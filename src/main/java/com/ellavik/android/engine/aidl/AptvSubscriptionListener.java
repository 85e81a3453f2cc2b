/*
 * Holds one single-method callback for each AptvSubscription request except DeRegisterCallBacks,
 * and each callback receives the matching result object.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvBalanceEnquiryResult;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;

public interface AptvSubscriptionListener {
	public interface SubscriptionListener{
		public void subscriptionResponse(AptvSubscriptionEnquiryResult result);
	}
	/**
	 * Spelled UnsubcriptionListener, unlike AptvParserListener.UnsubscriptionListener. Both
	 * receive AptvUnsubscriptionEnquiryResult, but through differently named methods.
	 */
	public interface UnsubcriptionListener{
		public void unsubscriptionResponse(AptvUnsubscriptionEnquiryResult result);
	}
	public interface AccountEnquiryListener{
		public void accountEnquiryResponse(AptvAccountEnquiryResult result);
	}
	public interface BalanceEnquiryListener{
		public void balanceEnquiryResponse(AptvBalanceEnquiryResult result);
	}
}
