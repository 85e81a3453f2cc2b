package com.obmevel.utils;

/**
 * Holds the bandwidth, access type, URL and content size of one access fragment, as
 * Common.parseFragments copies them from the engine's AccessFragment.
 */
class AccessFragInner{
	public int bandwidth;
	public int accessTypeId;
	public String accessServiceUrl;
	public String contentSize;
}
