/*
 * Fragment pairing a service reference with a pItem, each by id and name.
 */
package com.ellavik.android.engine.data.bo;

public class ServiceReferenceDetails extends BaseFragment
{
	public int serviceRefId, pItemId, network ;
	public String serviceRefIdName, pItemIdName ;
}
