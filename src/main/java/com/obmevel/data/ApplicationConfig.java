/*
 * Plain holder of a long sessionid and many public String fields, one per named list or setting.
 * It has no methods or constructor, so sessionid starts at 0 and each String at null until other
 * code assigns it. Unlike the sibling config classes, it is not Serializable.
 */
package com.obmevel.data;

public class ApplicationConfig {

	public long sessionid;	
	
	public String viewsfailListPath;	
    public String userviewsfailListPath;
	public String contentsDownloadFailPath;
	public String downloadlistfailedpath;
	public String surveyResultsPath;
	public String analyticslistpath;
	public String likeandsaveVideosPath;
    public String lockservicesPath;
    public String videoplayerLikeDislikePath;
    public String viewsCountListPath;
    public String userviewsListPath;
    public String contentsDownloadVideoPath;
    public String downloadListPath;
	public String downloadWallPath;
	public String downloadVideosPath;
	public String downloadRingtonesPath;
	public String adsGenredata;
	public String missingAdsPath;
	public String contentAdsPath;
	public String contentDownloadAdsPath;
    public String adsViewsCountListPath;
	public String downloadurlsListPath;
    public String ringtonedownloadurlsListPath;
    public String appDownloadedDataPath;
    public String endSlateGenreData;
    public String isWallpaperSetContentId;
    public String comingsoonselectPath;    
    
}
