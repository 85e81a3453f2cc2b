/*
 * Bare holder of two public strings, a phone number and a name, with no methods.
 */
package com.obmevel.data;

public class AdsViewCount{
	public String phoneNumber;
	public String name;
}
