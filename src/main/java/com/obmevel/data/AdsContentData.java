/*
 * Serializable description of one ad content item, holding its identity, genre, access URLs at
 * three quality levels plus a general URL, a validity window, download state and playback
 * counters. All state sits in private fields behind getters and setters that store values as
 * given, except contentAdWeight, which is also public.
 */
package com.obmevel.data;

public class AdsContentData implements java.io.Serializable {

	private static final long serialVersionUID = -5363321083471235945L;

	/**
	 * Set to false explicitly, which matches Java's default for a boolean field.
	 */
	private boolean isLimitReached = false;
	private boolean isSerReq;
	
	private String contentADName;
	private String contentADId;
	private String contentADGenre;
	private String contentADSerId;
	private String contentADAccessUrl;
	private String contentPreviewImgUrl;
	private String contentAdType;
	private String downloadStatus;
	private String downLoadRefId;
	/**
	 * The played date is kept as a string, and nothing here parses it or compares it with the
	 * validity window.
	 */
	private String contentAdPlayedDate;
	
	private String contentADAccessLowUrl;
	private String contentADAccessMediumUrl;
	private String contentADAccessHighUrl;
	
	/**
	 * validFrom and validTo are plain strings, and this class never checks them against each other
	 * or against a date.
	 */
	private String validFrom;
	private String validTo;
	
	private String contentADDescription;
	
	/**
	 * Public as well as reachable through its accessors, so code can change the weight directly,
	 * bypassing setContentAdWeight.
	 */
	public int contentAdWeight;
	/**
	 * The play count and frequency start at zero, and no method here increments them; callers read
	 * the value, change it and set it back.
	 */
	private int contentAdPlayedCnt;
	private int adFreq;
	
	/**
	 * The low, medium and high URLs are held apart from contentADAccessUrl, and no accessor falls
	 * back from one to another.
	 */
	public String getContentADAccessLowUrl() {
		return contentADAccessLowUrl;
	}
	public void setContentADAccessLowUrl(String contentADAccessLowUrl) {
		this.contentADAccessLowUrl = contentADAccessLowUrl;
	}
	public String getContentADAccessMediumUrl() {
		return contentADAccessMediumUrl;
	}
	public void setContentADAccessMediumUrl(String contentADAccessMediumUrl) {
		this.contentADAccessMediumUrl = contentADAccessMediumUrl;
	}
	public String getContentADAccessHighUrl() {
		return contentADAccessHighUrl;
	}
	public void setContentADAccessHighUrl(String contentADAccessHighUrl) {
		this.contentADAccessHighUrl = contentADAccessHighUrl;
	}
	
	// Content Weight
	public int getContentAdWeight() {
		return contentAdWeight;
	}
	/**
	 * Accepts any int, including zero or a negative value, with no range check.
	 */
	public void setContentAdWeight(int contentAdWeight) {
		this.contentAdWeight = contentAdWeight;
	}
	
	public int getAdFreq() {
		return adFreq;
	}
	public void setAdFreq(int adFreq) {
		this.adFreq = adFreq;
	}
	public String getValidFrom() {
		return validFrom;
	}
	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}
	public String getValidTo() {
		return validTo;
	}
	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}
	public boolean isLimitReached() {
		return isLimitReached;
	}
	/**
	 * The setter is named setIsLimitReached, while the getter is isLimitReached.
	 */
	public void setIsLimitReached(boolean isLimitReached) {
		this.isLimitReached = isLimitReached;
	}
	public String getContentPreviewImgUrl() {
		return contentPreviewImgUrl;
	}
	public void setContentPreviewImgUrl(String contentPreviewImgUrl) {
		this.contentPreviewImgUrl = contentPreviewImgUrl;
	}
	public String getContentAdType() {
		return contentAdType;
	}
	public void setContentAdType(String contentAdType) {
		this.contentAdType = contentAdType;
	}
	public boolean isSerReq() {
		return isSerReq;
	}
	/**
	 * Named setIsSerReq to pair with the isSerReq getter; the flag has no explicit initialiser, so
	 * it starts as false.
	 */
	public void setIsSerReq(boolean isSerReq) {
		this.isSerReq = isSerReq;
	}
	public String getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public String getDownLoadRefId() {
		return downLoadRefId;
	}
	public void setDownLoadRefId(String downLoadRefId) {
		this.downLoadRefId = downLoadRefId;
	}
	public String getContentADAccessUrl() {
		return contentADAccessUrl;
	}
	public void setContentADAccessUrl(String contentADAccessUrl) {
		this.contentADAccessUrl = contentADAccessUrl;
	}
	public String getContentADId() {
		return contentADId;
	}
	public void setContentADId(String contentADId) {
		this.contentADId = contentADId;
	}
	public String getContentADGenre() {
		return contentADGenre;
	}
	public void setContentADGenre(String contentADGenre) {
		this.contentADGenre = contentADGenre;
	}
	public String getContentADSerId() {
		return contentADSerId;
	}
	public void setContentADSerId(String contentADSerId) {
		this.contentADSerId = contentADSerId;
	}
	public String getContentADDescription() {
		return contentADDescription;
	}
	public void setContentADDescription(String contentADDescription) {
		this.contentADDescription = contentADDescription;
	}
	public String getContentADName() {
		return contentADName;
	}
	public void setContentADName(String contentADName) {
		this.contentADName = contentADName;
	}
	public int getContentAdPlayedCnt() {
		return contentAdPlayedCnt;
	}
	/**
	 * Overwrites the count outright, so two callers that each read, add one and set can lose an
	 * update if they interleave.
	 */
	public void setContentAdPlayedCnt(int contentAdPlayedCnt) {
		this.contentAdPlayedCnt = contentAdPlayedCnt;
	}
	public String getContentAdPlayedDate() {
		return contentAdPlayedDate;
	}
	public void setContentAdPlayedDate(String contentAdPlayedDate) {
		this.contentAdPlayedDate = contentAdPlayedDate;
	}
}
