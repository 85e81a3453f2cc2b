/*
 * Fragment of one subscription: pItem and pData references, 3G flag, start and end times.
 */
package com.ellavik.android.engine.data.bo;

public class SubscriptionDetails extends BaseFragment
{
	public int pItemRef, pDataRef, is3GUser ;
	public String pItemRefName, pDataRefName ;
	public long startTime, endTime ;
}
