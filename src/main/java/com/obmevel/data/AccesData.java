/*
 * Plain mutable holder for four strings: an access URL, an ad type, a bandwidth parameter and a
 * content size; unlike the other holders here it is not Serializable.
 */
package com.obmevel.data;

public class AccesData {
	private String acessUrl;
	private String adType;
	/**
	 * Bandwidth and content size are kept as strings, so any caller that needs numbers must parse
	 * them itself.
	 */
	private String bandwidthParameter;
	private String contentSize;
	
	public String getAcessUrl() {
		return acessUrl;
	}
	public void setAcessUrl(String acessUrl) {
		this.acessUrl = acessUrl;
	}
	public String getBandwidthParameter() {
		return bandwidthParameter;
	}
	public void setBandwidthParameter(String bandwidthParameter) {
		this.bandwidthParameter = bandwidthParameter;
	}
	public String getContentSize() {
		return contentSize;
	}
	public void setContentSize(String contentSize) {
		this.contentSize = contentSize;
	}
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	
}
