/*
 * Purchasable item fragment: ids, names, weight, network, image and validity window;
 * serviceRefList stays null until filled.
 */
package com.ellavik.android.engine.data.bo;

import java.util.List;

public class PurchaseItemFragment extends BaseFragment
{
	public int purchaseItemId, weight, network ;
	public String purchaseItemIdName, version, globalPurchaseItemId, combopack, imageurl,
		purchaseItemClosed, serviceRefId, purchaseItemName, description, serviceTypeId,
		serviceTypeValue ;
	public long validFrom, validto ;
	public List<String> serviceRefList = null ;
}
