package com.ellavik.android.engine.utils;

/**
 * Settings of an edge authorization token: key (hex), access control list, lifetime in
 * seconds and the delimiter between the token's fields.
 */
public class AkamaiTokenConfig
{
	String key = "" ;
	String acl = "/*" ;
	long window = 300 ;
	char fieldDelimiter = '~' ;

	public void setKey(String key) { this.key = key; }
	public void setAcl(String acl) { this.acl = acl; }
	public void setWindow(long window) { this.window = window; }
	public void setFieldDelimiter(char fieldDelimiter) { this.fieldDelimiter = fieldDelimiter; }
}
