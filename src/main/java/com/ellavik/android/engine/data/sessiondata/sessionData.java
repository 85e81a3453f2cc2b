/*
 * One lazily created instance shared by the engine and the screens, with mostly public fields read
 * and written directly. setSguIp derives every service-guide URL from one host, the cap maps hold
 * DevCapbilities entries by service type, and objectHolder carries untyped objects between
 * screens, so readers cast to whatever type the writer stored.
 */
package com.ellavik.android.engine.data.sessiondata;

import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.bo.GenreInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The engine's state for one run of the app: server URLs, device and user fields, values from
 * the server's headers and capabilities, and caches (objectHolder).
 */
public class sessionData
{
	private static sessionData instance = null ;

	/**
	 * The first call creates the instance, which also fixes applicationStartTime at that moment;
	 * later calls return the same one.
	 */
	public static sessionData getInstance()
	{
		if (instance == null)
			instance = new sessionData();
		return instance;
	}

	/**
	 * Keyed by name with values of any type; a reader must cast to the type its writer stored, and
	 * a missing key gives null.
	 */
	public HashMap<String, Object> objectHolder = new HashMap<String, Object>();
	// "live" / "vod" -> access type ids
	public HashMap<String, List<String>> access_type_details = new HashMap<String, List<String>>();
	public HashMap<String, DevCapbilities.PlayOrder> capPlayOrder = new HashMap<String, DevCapbilities.PlayOrder>();
	public HashMap<String, DevCapbilities.Akamai> capAkamai = new HashMap<String, DevCapbilities.Akamai>();
	public HashMap<String, DevCapbilities.Snap> capSnapshot = new HashMap<String, DevCapbilities.Snap>();
	public HashMap<String, DevCapbilities.Ad> capAd = new HashMap<String, DevCapbilities.Ad>();
	/**
	 * AdConfig is an inner class of DevCapbilities, so an outer instance is needed; this also
	 * creates the DevCapbilities singleton when the session is built.
	 */
	public DevCapbilities.AdConfig capAdConfig = DevCapbilities.getInstance().new AdConfig();

	public boolean enableDebugLogs, enableDebugLogsInFile, snapshotEnabled, banneradEnabled ;
	public int debugFileMaxSize, headerPromoCode, headerAdDuration, headerAdFlag, headerPrerollAdDuration ;
	// -1: no network filter on packs
	public int i3GUser = -1 ;
	// NTP seconds, from the server's timestamp header
	public long headerTimeStamp ;
	// milliseconds
	public long applicationStartTime = System.currentTimeMillis();

	public String debugFileName ;
	public String msisdn, msisdnTag, imei, imsi, mcc, mnc, appName, headerAppVersion, osVersion,
		osName, phoneModel, operator, lac, cid, launchmode, accountId, sgid, mode, playquality,
		android_id, deviceID, appConfig ;
	public String headerPrkey, headerRegion, serviceType, headerHttpFlag, headerLang, headerMandatory,
		headerUrl, isAllowedMsisdn, notAllowedMsisdnMsg, noOfVideosDownloaded, operatorNameForDownload,
		pushNotificationAccountId ;
	public String snapshot2g, snapshot3g, snapshotwifi, stypeOrder, nonopartnernip, sharemode,
		shareurl, sharetext, alarmdate, alarmtime, notifyuseralarmdate, notifyuseralarmtime,
		audiocall, videominsize, comingsoonvideoscount, vcount ;

	public String updateRequestUrl, feedbackResponseRequestUrl, moreContentRequestUrl,
		moviePItemRequestUrl, movieGenreRequestUrl, movieDetailRequestUrl, myMoviesRequestUrl,
		movieSearchRequestUrl, movieMostPopularRequestUrl, genreOrderUrl, oneContentPerService,
		epgRequestUrl, WeekEpgRequestUrl, epgNewRequestUrl, nowPlayingRequestUrl,
		programRecordRequestUrl, programDeleteRequestUrl, listOfRecordedClipsRequestUrl,
		subscriptionRequestUrl, unSubscriptionRequestUrl, accountEnquiryRequestUrl,
		promosubscritpionUrl, notificationRegRequestUrl, notificationUnRegRequestUrl ;

	/**
	 * The genre lists, genres and the now-playing state stay null until their setters run.
	 */
	private List<String> liveGenre = null ;
	private List<String> vodGenre = null ;
	private List<GenreInfo> genres = null ;
	private String nowPlayingStatus = null ;
	private HashMap<String, ContentFragment> nowPlaying = null ;
	private HashMap<String, List<ContentFragment>> newNowPlaying = null ;

	/**
	 * Points every server URL at the service-guide server at ip ("host:port").
	 */
	public void setSguIp(String ip)
	{
		String base = "http://" + ip ;
		// Overwrites each URL below; notificationRegRequestUrl and notificationUnRegRequestUrl are
		// not set here and keep their earlier values.
		updateRequestUrl = base + "/sgdu/update";
		moreContentRequestUrl = base + "/sgdu/contents";
		moviePItemRequestUrl = base + "/sgdu/pitems";
		movieGenreRequestUrl = base + "/sgdu/moviegenres";
		movieDetailRequestUrl = base + "/sgdu/moviedetails";
		myMoviesRequestUrl = base + "/sgdu/mymovies";
		movieSearchRequestUrl = base + "/sgdu/movies";
		movieMostPopularRequestUrl = base + "/sgdu/mostpopular";
		oneContentPerService = base + "/sgdu/onecontent";
		genreOrderUrl = base + "/sgdu/genreorder";
		epgRequestUrl = base + "/sgdu/epg";
		WeekEpgRequestUrl = base + "/sgdu/weeklyepg";
		epgNewRequestUrl = base + "/sgdu/newepg";
		nowPlayingRequestUrl = base + "/sgdu/nowplaying";
		programRecordRequestUrl = base + "/sgdu/record";
		programDeleteRequestUrl = base + "/sgdu/deleterecord";
		listOfRecordedClipsRequestUrl = base + "/sgdu/recordings";
		subscriptionRequestUrl = base + "/sgdu/subscribe";
		unSubscriptionRequestUrl = base + "/sgdu/unsubscribe";
		accountEnquiryRequestUrl = base + "/sgdu/account";
		promosubscritpionUrl = base + "/sgdu/promo";
		// The feedback URL lies outside /sgdu but on the same host.
		feedbackResponseRequestUrl = base + "/APTV3_NOTIFPUSH_MANGMT/FeedBack";
	}

	/**
	 * The setters keep the caller's list itself, so later changes to that list show through the
	 * getters.
	 */
	public List<String> getLiveGenre() { return liveGenre; }
	public List<String> getVodGenre() { return vodGenre; }
	public void setliveGenre(List<String> genre) { liveGenre = genre; }
	public void setvodGenre(List<String> genre) { vodGenre = genre; }
	public void setGenres(List<GenreInfo> list) { genres = list; }

	public void setNowPlayingStatus(String status) { nowPlayingStatus = status; }
	public String getNowPlayingStatus() { return nowPlayingStatus; }
	public void setNowPlaying(HashMap<String, ContentFragment> map) { nowPlaying = map; }
	public void setNewNowPlaying(HashMap<String, List<ContentFragment>> map) { newNowPlaying = map; }

	public String getPlayOrder(String serviceType, String contentType)
	{
		// Null when no play order was stored for this service type.
		DevCapbilities.PlayOrder order = capPlayOrder.get(serviceType);
		if (order == null)
			return null;
		// Any contentType other than "live", null included, picks vod; e.g. with live "A" and vod
		// "B", "live" gives "A" and "vod" or null gives "B".
		return "live".equals(contentType) ? order.live : order.vod;
	}
}
