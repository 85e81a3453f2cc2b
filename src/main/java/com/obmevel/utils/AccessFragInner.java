package com.obmevel.utils;

/**
 * Holds a fragment's name and tag with its access mode and level.
 * Common.parseFragments fills the bandwidth, access type, URL and content size from the engine's
 * AccessFragment.
 */
class AccessFragInner{
	public int accessMode;
	public int accessLevel;
	public String fragmentName;
	public String fragmentTag;
	public int bandwidth;
	public int accessTypeId;
	public String accessServiceUrl;
	public String contentSize;
}
