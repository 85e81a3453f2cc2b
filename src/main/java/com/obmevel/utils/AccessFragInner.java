package com.obmevel.utils;

/**
 * Holds a fragment's name and tag with its access mode and level.
 */
class AccessFragInner{
	public int accessMode;
	public int accessLevel;
	public String fragmentName;
	public String fragmentTag;
}
