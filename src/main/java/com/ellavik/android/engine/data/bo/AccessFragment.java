/*
 * Access record stored as a BaseFragment: circle, access and service references, a version, a
 * validity window and bandwidth, plus per-delivery URL entries and a map from access type id to
 * service URL.
 */
package com.ellavik.android.engine.data.bo;

import java.util.HashMap;
import java.util.List;

public class AccessFragment extends BaseFragment
{
	public String contentSize = null ;
	public List<UnicastServiceDelivery> UnicastServiceDeliveryList = null ;

	/**
	 * Non-static inner class, so each delivery entry needs an enclosing AccessFragment instance to
	 * be created.
	 */
	public class UnicastServiceDelivery 
	{
		public String accessServiceUrl = null ;
		public int accessTypeId ;
	}
	public String circleName = null ;
	public String circleId = null ;
	public String accessIdName = null ;
	public int accessId ;
	public String accessType = null ;
	public int accessTypeId ;
	public String accessServiceUrl = null ;
	public String serviceRefId = null ;
	public String scheduleRefId = null ;
	public int version ;
	public long validFrom ;
	public long validTo ;
	public int bandwidth ;

	
	// HashMap <AccessTypeID, AccessServiceURL>
	public HashMap<Integer, String> access_type_details = new HashMap<Integer, String>();
}
