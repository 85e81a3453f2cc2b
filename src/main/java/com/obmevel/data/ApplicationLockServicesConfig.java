/*
 * Serializable record for one service: String fields start at null and weight at 0, and the fixed
 * serialVersionUID keeps stored instances readable after compatible field changes.
 */
package com.obmevel.data;

import java.io.Serializable;

public class ApplicationLockServicesConfig implements Serializable{

	private static final long serialVersionUID = 3818075590640480333L;
	
	public String serviceName = null;

	public String serviceIdName = null;

	public String serviceTypeId = null;

	public String description = null;

	public String pictureUrl = null;

	public String accessUrl = null;
	
	public int weight;
}
