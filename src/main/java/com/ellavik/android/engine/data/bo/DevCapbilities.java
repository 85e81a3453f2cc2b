/*
 * Process-wide store of the capabilities fragment: four maps keyed by service type plus one ad
 * configuration, filled through the add methods and read back through the getters. The nested
 * classes are inner, not static, so creating one needs an outer instance, as in getInstance().new
 * Ad().
 */
package com.ellavik.android.engine.data.bo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Device capabilities sent by the server (capabilities fragment): play order, snapshot, ad and
 * Akamai settings per service type, and the ad configuration.
 */
public class DevCapbilities
{
	private static DevCapbilities instance = null ;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static DevCapbilities getInstance()
	{
		if (instance == null)
			instance = new DevCapbilities();
		return instance;
	}

	public class PlayOrder { public String live, vod ; }
	public class Snap { public String isenabled, low, high, wifi ; }
	public class Ad
	{
		public String isenabled ;
		public int padDuration ;
		/**
		 * One pad duration per network slot; all three start at zero.
		 */
		public int[] networkPadDuration = new int[3] ;
	}
	public class Akamai { public String key, acl, param, window, delim ; }
	public class AdDetails { public String targetUser, adType, interval, gapvalue ; }
	public class AdConfig
	{
		public String userType, currentViews, maxViews, nextUserType, endDate ;
		public List<HashMap<String, AdDetails>> adDetails = new ArrayList<HashMap<String, AdDetails>>();
	}

	private HashMap<String, PlayOrder> playOrder = new HashMap<String, PlayOrder>();
	private HashMap<String, Snap> snapshot = new HashMap<String, Snap>();
	private HashMap<String, Ad> ad = new HashMap<String, Ad>();
	private HashMap<String, Akamai> akamai = new HashMap<String, Akamai>();
	private AdConfig adConfig = null ;

	/**
	 * Each add replaces any earlier entry for the same service type.
	 */
	public void addPlayOrder(String serviceType, PlayOrder order) { playOrder.put(serviceType, order); }
	public void addSnapshot(String serviceType, Snap snap) { snapshot.put(serviceType, snap); }
	public void addAd(String serviceType, Ad a) { ad.put(serviceType, a); }
	public void addAkamai(String serviceType, Akamai a) { akamai.put(serviceType, a); }
	public void addadConfig(AdConfig config) { adConfig = config; }

	/**
	 * The getters hand out the maps themselves, so changes made by callers reach the shared
	 * instance.
	 */
	public HashMap<String, PlayOrder> getPlayOrder() { return playOrder; }
	public HashMap<String, Snap> getSnapshot() { return snapshot; }
	public HashMap<String, Ad> getAd() { return ad; }
	public HashMap<String, Akamai> getAkamai() { return akamai; }
	public AdConfig getadConfig() { return adConfig; }
}
