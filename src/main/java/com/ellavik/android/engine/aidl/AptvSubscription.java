/*
 * Declares the requests for subscribing, promo subscribing, unsubscribing, and account and balance
 * enquiries. Each returns void and answers through the matching listener from
 * AptvSubscriptionListener.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.aidl.AptvSubscriptionListener.AccountEnquiryListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener.BalanceEnquiryListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener.SubscriptionListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener.UnsubcriptionListener;

import java.util.List;

public interface AptvSubscription {
	/**
	 * skip_fragments and multi_charging are plain strings. The promo form omits both, and the
	 * unsubscribe form keeps only skip_fragments.
	 */
	public void sendSubscriptionRequest(final String partnerID, String bookingId, String skip_fragments, String multi_charging, final SubscriptionListener listener);
	public void sendPromoSubscriptionRequest(final String partnerID, String bookingId, SubscriptionListener listener);
	public void sendUnSubscriptionRequest(final String partnerID, String bookingID, String skip_fragments, UnsubcriptionListener listener);
	public void sendAccountEnquiryRequest(final String msisdn, AccountEnquiryListener accountEnquiryListener);
	/**
	 * Unlike the other requests, balance enquiry takes a list of request properties instead of a
	 * partner ID or msisdn.
	 */
	public void balanceEnquiryRequest(final List<String> requestProperties, BalanceEnquiryListener listener);
	public void DeRegisterCallBacks();
}
