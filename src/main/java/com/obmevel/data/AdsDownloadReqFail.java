/*
 * Mutable record of a failed ad download request, holding a partner flag string, a content id, a
 * service id and a long timestamp.
 */
package com.obmevel.data;

public  class AdsDownloadReqFail{
	private String partnerOrnot;
	/**
	 * A raw long whose unit and epoch are set by whoever calls setDateTime; the class applies no
	 * conversion.
	 */
	private long dateTime;
	private String contentId;
	private String serId;
	
	public String getPartnerOrnot() {
		return partnerOrnot;
	}
	public void setPartnerOrnot(String partnerOrnot) {
		this.partnerOrnot = partnerOrnot;
	}
	public long getDateTime() {
		return dateTime;
	}
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getSerId() {
		return serId;
	}
	public void setSerId(String serId) {
		this.serId = serId;
	}
}
