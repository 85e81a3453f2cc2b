/*
 * Purchase record stored as a BaseFragment: identifiers, description, currency, subscription
 * period and type, validity window, terms-of-consent fields, several pc fields and a monetary
 * price.
 */
package com.ellavik.android.engine.data.bo;

public class PurchaseDataFragment extends BaseFragment {

	public int purchaseDataId;
	public String purchaseIdName = null;
	public String version = null;	
	public String description = null;
	public String currency = null;
	public String subscriptionPeriod = null;
	public int subscriptionType ;
	public long validfrom;
	public long validto;
	public String purchaseItemRedId = null;
	
	// Toc Fields
	public int toctype ;
	public String tocUserconsent = null;
	public int tocId ;
	public int tocCountry ;
	public String tocLanguage = null;
	public String tocText = null;
	/**
	 * These four pc fields start as the string "-1" instead of null, so reading them before
	 * assignment gives "-1".
	 */
	public String pcoperator = "-1";
	public String pcinapp = "-1";
	public String pcthridparty = "-1";
	public String pcthridpartydesc = "-1";
	/**
	 * Price is a float, separate from the currency string above.
	 */
	public float monetaryprice;
}
