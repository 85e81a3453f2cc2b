package com.obmevel;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Messenger;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.AdsGenre;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.event.EventViewCounter;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.net.DataLoader;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one video. It handles playback callbacks, queues the download through
 * DownloadManager, records views for upload and decides when a preroll ad plays. Download state is
 * kept in two serialized files that must stay in step: the download configs and the appDownloads
 * map.
 */
public class VideoDetailActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener,
		android.widget.AbsListView.OnScrollListener,
		android.widget.AdapterView.OnItemClickListener,
		RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
		ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {

	static final String TAG = VideoDetailActivity.class.getSimpleName();
	/**
	 * Holds the id of the most recent enqueue from any instance. The manager below is the one that
	 * enqueue used.
	 */
	public static long downloadId;
	public static DownloadManager downloadManager;

	String contentId = null;
	String contentGenre = null;

	/**
	 * Static, so every request sent from loadContentDetails replies to the same handler.
	 */
	private static ResponseHandler responseHandler;
	private TextView likesText;
	private String contentSubtitle;
	private RelativeLayout loadingLayout;
	VideoViewExtn videoView;

	public String validFrom;
	public String validTo;

	boolean cappingEnabled;

	private List<ServiceFragment> serviceFragments = new ArrayList<ServiceFragment>();
	SharedPreferences preferences;
	String contentName ;
	public ImageView posterImage;
	String statusText = "";
	public ImageView actionButton;
	String serviceName;
	String accessUrl;
	List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
	/**
	 * Keyed by contentId, so putting the same id again replaces the entry and keeps its first
	 * insertion position.
	 */
	private LinkedHashMap<String, AppDownLoadedData> appDownloads = new LinkedHashMap<String, AppDownLoadedData>();
	private String downloadRefId2;
	DownloadsAdapter downloadsAdapter;
	private String bannerAdUrl = null;
	private String operatorName = null;
	private String elapsedTime = null;
	private String eventCategory = null;
	private List<ViewsServerReqFail> failedViews = null;
	int pendingCount = 0;
	float alphaStep = 0.1F;
	int lastTouchX = 0;
	int lastTouchY = 0;
	Context context9;
	private AptvEngineImpl engine;
	private List<BaseFragment> fragments;

	final void startDownload2() {
		if (!TextUtils.isEmpty(this.eventCategory)) {
			AnalyticsGA.getInstance().sendCategoryEvent(this.eventCategory,
					AnalyticsGA.ACTION_DOWNLOAD, this.contentName, 1L);

			if (AnalyticsGA.REPEAT_SOURCE.equalsIgnoreCase(this.contentSubtitle)) {
				AnalyticsGA.getInstance().sendCategoryEvent(this.eventCategory,
						AnalyticsGA.ACTION_DOWNLOAD, this.contentName, 1L);
			}
			if (this.eventCategory != null) {
				if (AnalyticsGA.CATEGORY_HOME.equalsIgnoreCase(this.eventCategory)
						&& this.serviceName != null && this.contentName != null) {
					String labelT = "Home " + this.serviceName + " Video";

					AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.CATEGORY_DOWNLOADS,
							labelT, this.contentName, 1L);
				}

				AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.CATEGORY_DOWNLOADS,
						this.eventCategory, this.contentName, 1L);
			}
			JSONObject params = new JSONObject();
			try {
				params.put("contentName", this.contentName);
				params.put("action", AnalyticsGA.ACTION_DOWNLOAD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnalyticsGA.getInstance().trackEvent(params, this.eventCategory, 1);
		}

		// Reloads from disk before editing, so entries written elsewhere since this screen opened
		// are kept. With no file present, it starts empty.
		if (Common.fileExists(Muftapplication
				.getApplicationConfig().appDownloadedDataPath)) {
			this.appDownloads = (LinkedHashMap<String, AppDownLoadedData>) Common
					.readObject(Muftapplication
							.getApplicationConfig().appDownloadedDataPath);
		} else {
			this.appDownloads = new LinkedHashMap<String, AppDownLoadedData>();
		}

		// Only one download may run at a time. Any other status starts a new one. While one is in
		// progress, the else branch only records the request.
		if(!DownloadsAdapter.downloadStatus.equals("InProgress")){

    	new StringBuilder("download is in progreess starting download DownloadsAdapter.downloadStatus- ").append(DownloadsAdapter.downloadStatus);

		// Stamps ad, time and operator data on the first config with this contentId. Null values
		// leave the existing fields as they are.
		for (int i = 0; i < this.downloadConfigs.size(); i++) {
			if (this.downloadConfigs.get(i).contentId.equals(this.contentId)) {
				if (this.bannerAdUrl != null) {
					this.downloadConfigs.get(i).isPartnerNetwork = this.bannerAdUrl;
				}
				if (this.elapsedTime != null) {
					this.downloadConfigs.get(i).contentDownloadheaderTimeStamp = this.elapsedTime;
				}
				if (this.operatorName != null) {
					this.downloadConfigs.get(i).operatorNameForDownload = this.operatorName;
				}
				break;
			}
		}
		Common.writeObject(this.downloadConfigs,
				Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

		// The entry is saved without a reference id before anything is queued, so it is recorded
		// even when canDownload refuses.
		AppDownLoadedData ad = new AppDownLoadedData();
		ad.downLoadUrl = this.accessUrl;
		ad.downLoadContentId = this.contentId;

		this.appDownloads.put(ad.downLoadContentId, ad);

		Common.writeObject(this.appDownloads,
				Muftapplication.getApplicationConfig().appDownloadedDataPath);

		if (Common.canDownload(getApplicationContext())) {
			File mediaStorageDir = new File(
					Environment.getExternalStorageDirectory()
							+ Common.getDownloadDirectory());
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}
			SharedPrefUtils.putBoolean(getApplicationContext(), "ADReq", Boolean.valueOf(false));

			// Spaces are percent-encoded for the request URL. For example, "a b.mp4" becomes
			// "a%20b.mp4".
			this.accessUrl = this.accessUrl.trim();
			this.accessUrl = this.accessUrl.replace(" ", "%20");

			if (Utils.isEncryptionEnabled) {
				// The contains check keeps a URL that already has /enc from gaining a second
				// segment.
				if (!this.accessUrl.contains("/enc")) {
					this.accessUrl = this.accessUrl.replace("/videos",
							"/videos/enc");
				}
			}

			String localDownloadPath = Common.buildDownloadUrl(
					getApplicationContext(), this.accessUrl,
					this.contentId);

			Uri uri = null;
			if (localDownloadPath != null) {
				uri = Uri.parse(localDownloadPath);
			}

			downloadManager = (DownloadManager) getApplicationContext()
					.getSystemService("download");

			android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(
					uri);
			request.setTitle(this.context9.getResources().getString(
					R.string.app_name));
			if (!TextUtils.isEmpty(this.contentName)) {
				request.setTitle(this.contentName);
			}
			// Removes a leftover file at the same relative path before the new request is queued.
			File f1 = new File(Common.getDownloadDirectory() + this.contentId);
			if (f1.exists()) {
				new StringBuilder("startDownload- deleting the video path- ").append(f1.getAbsolutePath());
				f1.delete();
			}

			request.setDestinationInExternalPublicDir(Common.getDownloadDirectory(),
					this.contentId);

			// setNotificationVisibility exists only from API 11. Older releases have only
			// setShowRunningNotification.
			if (Build.VERSION.SDK_INT >= 11) {
				request.setNotificationVisibility(0);
			} else {
				request.setShowRunningNotification(false);
			}

			// The returned id is stored as a string reference on the matching config and on the
			// appDownloads entry. Setting needtoDownload to false marks that config as queued.
			downloadId = downloadManager.enqueue(request);
			this.downloadRefId2 = (downloadId + "");

			for (int i = 0; i < this.downloadConfigs.size(); i++) {
				if (this.downloadConfigs.get(i).contentId.equalsIgnoreCase(this.contentId)) {
					this.downloadConfigs.get(i).contentdownloadrefid = this.downloadRefId2;
					this.downloadConfigs.get(i).needtoDownload = false;
					Common.writeObject(this.downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
					break;
				}
			}
			ad.downLoadRefId = this.downloadRefId2;

			// Re-puts the same key, so the earlier entry without an id is replaced by this one,
			// which has the reference id.
			this.appDownloads.put(ad.downLoadContentId, ad);
			Common.writeObject(this.appDownloads,
					Muftapplication.getApplicationConfig().appDownloadedDataPath);

			// Cached total and completed counts are cleared so they are computed again after the
			// queue changes.
			SharedPrefUtils.remove(this,
					getResources().getString(R.string.totalVideosKey));
			SharedPrefUtils.remove(this,
					getResources().getString(R.string.completedVideosKey));
		}

		if (this.downloadsAdapter != null) {
			this.downloadsAdapter
					.setItems(DownloadsAdapter.sortDownloads(this.downloadConfigs));
		}

		getCloseAppIntent();

		} else {
    		new StringBuilder("download is in progreess returning DownloadsAdapter.downloadStatus- ").append(DownloadsAdapter.downloadStatus);
    		// Records the request with no reference id. Nothing is enqueued here.
    		AppDownLoadedData ad = new AppDownLoadedData();
    		ad.downLoadUrl = this.accessUrl;
    		ad.downLoadContentId = this.contentId;

    		this.appDownloads.put(ad.downLoadContentId, ad);

    		Common.writeObject(this.appDownloads,
    				Muftapplication.getApplicationConfig().appDownloadedDataPath);

     	SharedPrefUtils.remove(this,
     			getResources().getString(R.string.totalVideosKey));
     	SharedPrefUtils.remove(this,
     			getResources().getString(R.string.completedVideosKey));
     	return;
    }
	}

	final void loadContentDetails() {
		// 0 is View.VISIBLE. The loader stays shown until the response arrives.
		this.loadingLayout.setVisibility(0);
		Intent dataLoaderIntent = new Intent(this, DataLoader.class);
		Messenger mm = new Messenger(responseHandler);

		dataLoaderIntent.putExtra("MESSENGER", mm);
		String urlEncoded = buildContentDetailsJson(this.contentId,
				this.contentName, sessionData.getInstance().imei,
				sessionData.getInstance().headerTimeStamp);

		// The type is passed as an enum ordinal, so DataLoader must read it against the same enum
		// order.
		dataLoaderIntent.putExtra("type", DataLoader.DataType.contentDetails.ordinal());
		dataLoaderIntent.putExtra("params", new String[]{"postJson",
				urlEncoded});

		startService(dataLoaderIntent);
	}

	/**
	 * Returns null if a put fails. The timestamp is sent as a string, not a number.
	 */
	private static String buildContentDetailsJson(String contentId,
												  String contentName, String deviceId, long timeStamp) {
		String result = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("contentId", contentId);
			obj.put("contentName", contentName);
			obj.put("deviceId", deviceId);
			obj.put("timestamp", String.valueOf(timeStamp));

			result = (!(obj instanceof JSONObject)) ? obj.toString()
					: JSONObjectInstrumentation.toString((JSONObject) obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String buildViewsJson(String contetnType) {
		String result = null;
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		// The new view is appended to the stored backlog and written back before sending, so it
		// survives if the request fails. Each call sends the whole backlog.
		if (Common.fileExists(Muftapplication
				.getApplicationConfig().userviewsfailListPath)) {
			this.failedViews = ((List<ViewsServerReqFail>) Common
					.readObject(Muftapplication
							.getApplicationConfig().userviewsfailListPath));
			ViewsServerReqFail vv = new ViewsServerReqFail();
			vv.contentId = this.contentId;
			vv.contentName = this.contentName;
			vv.contentGenre = this.contentGenre;
			// Duration in whole seconds by integer division. For example, 125400 ms becomes "125".
			vv.contentDuration = (this.videoView.getDuration() / 1000 + "");
			vv.serviceNametype = this.serviceName;
			vv.timestamp = AptvEngineUtils.getElapsedTime();
			vv.type = contetnType;
			vv.value = "1";
			this.failedViews.add(vv);
		} else {
			this.failedViews = new ArrayList<ViewsServerReqFail>();
			ViewsServerReqFail vv = new ViewsServerReqFail();
			vv.contentId = this.contentId;
			vv.contentName = this.contentName;
			vv.contentGenre = this.contentGenre;
			vv.contentDuration = (this.videoView.getDuration() / 1000 + "");
			vv.serviceNametype = this.serviceName;
			vv.timestamp = AptvEngineUtils.getElapsedTime();
			vv.type = contetnType;
			vv.value = "1";
			this.failedViews.add(vv);
		}

		Common.writeObject(
				this.failedViews,
				Muftapplication
						.getApplicationConfig().userviewsfailListPath);
		try {
			// Each conList entry carries only id, name, timestamp, type and value "1". Genre,
			// duration and service are stored but not sent.
			if (this.failedViews.size() > 0) {
				for (int i = 0; i < this.failedViews.size(); i++) {
					JSONObject ob = new JSONObject();
					ob.put("contentId",
							((ViewsServerReqFail) this.failedViews.get(i)).contentId);
					ob.put("timestamp",
							String.valueOf(((ViewsServerReqFail) this.failedViews
									.get(i)).timestamp));
					ob.put("contentName",
							((ViewsServerReqFail) this.failedViews.get(i)).contentName);
					ob.put("value", "1");
					ob.put("type",
							((ViewsServerReqFail) this.failedViews.get(i)).type);
					array.put(ob);
				}
			} else {
				obj.put("contentId", this.contentId);
				obj.put("contentName", this.contentName);
				obj.put("timestamp",
						String.valueOf(AptvEngineUtils.getElapsedTime()));
				obj.put("type", contetnType);
				obj.put("value", "1");
				array.put(obj);
			}
			result = buildConListJson(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Wraps the list with the device's ANDROID_ID under "aid".
	 */
	private String buildConListJson(JSONArray array) {
		String result = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("conList", array);
			obj.put("aid", Settings.Secure.getString(getContentResolver(),
					"android_id"));

			result = (!(obj instanceof JSONObject)) ? obj.toString()
					: JSONObjectInstrumentation.toString((JSONObject) obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same shape as buildConListJson, with a clientKey added.
	 */
	private String buildClientJson(JSONArray array, String id) {
		String result = null;
		JSONObject obj = new JSONObject();
		try {
			obj.put("clientKey", id);
			obj.put("aid", Settings.Secure.getString(getContentResolver(),
					"android_id"));

			obj.put("conList", array);
			result = (!(obj instanceof JSONObject)) ? obj.toString()
					: JSONObjectInstrumentation.toString((JSONObject) obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		new StringBuilder("onActivityResult ").append(TAG)
				.append(" resultCode- ").append(resultCode)
				.append(" requestCode- ").append(requestCode)
				.append(" Common.isSearchDownloadClicked- ")
				.append(Common.isSearchDownloadClicked);

		// Result 1 makes the caller finish too. It is returned for request 3 after a search
		// download, or whenever the global close flag is set.
		if (requestCode == 3 && Common.isSearchDownloadClicked) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		} else if (Common.closeOnActivityResult) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
		}
	}

	private void loadServices() {
		this.engine = new AptvEngineImpl(this.context9);

		List<String> genreList = new ArrayList<String>();
		genreList.add("SERVICE_TYPE_ID");
		genreList.add("SERVICE_ID_NAME");
		genreList.add("SERVICE_TYPE_NAME");

		genreList.add("GENRE");
		genreList.add("GENRE_TYPE");

		this.fragments = this.engine.GetDetails("SERVICES", null, null,
				genreList);

		// Keeps every service except type id "53". Each returned fragment is cast to
		// ServiceFragment.
		if ((this.fragments != null) && (this.fragments.size() > 0)) {
			for (int i = 0; i < this.fragments.size(); i++) {
				ServiceFragment sf = (ServiceFragment) this.fragments.get(i);
				if (!sf.serviceTypeId.equalsIgnoreCase("53")) {
					this.serviceFragments.add(sf);
				}
			}
		}
	}

	private void updateViewsCapping(){
		int totalviews = preferences.getInt(getResources()
				.getString(R.string.total_views), 0);
		int viewsdone = preferences.getInt(getResources()
				.getString(R.string.views_done), 0);
		String cashback = preferences.getString(getResources().getString(R.string.cash_back), "15");
		int viewviews = 0;
		// Remaining views are clamped at 0 when more views are done than the total. For example,
		// total 10 and done 4 give "6/10 Views left for Rs.15 Cashback", with 15 as the default
		// cash back.
		if(totalviews >= viewsdone){
			viewviews = totalviews - viewsdone;
		}
		likesText.setVisibility(View.VISIBLE);
		String text = viewviews + "/" + totalviews + " Views left for Rs."+cashback+" Cashback";

		// At 0 remaining, a stored message takes over. Otherwise a "Watch N videos" line is built,
		// but only if total > 0 and a cash back value is stored ("X" marks it as unset).
		if(viewviews == 0){
			text = preferences.getString(getResources().getString(R.string.xdays_message),null);
			String cashbackvalue = preferences.getString(getResources()
					.getString(R.string.cash_back), "X");
			if(text == null ) {
				if ((totalviews > 0 && !"X".equalsIgnoreCase(cashbackvalue)))
					text = "Watch " + totalviews + " videos and get " + getResources().getString(R.string.Rs) + " " + cashbackvalue + " cashback!";
			}
		}

		// The label is hidden when there is no text or capping is off. EventViewCounter is posted
		// only when the label is shown.
		if ((text == null) || !cappingEnabled){
			likesText.setVisibility(View.INVISIBLE);
		} else {
			new StringBuilder("videos capping text- ").append(text)
					.append(" viewsDone- ").append(viewsdone)
					.append(" totalViews- ").append(totalviews);
			SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
			StyleSpan style = new StyleSpan(Typeface.BOLD); // Span to make text bold

			String first = "views";
			if (text.contains(first)) {
				int st = 0;
				// Bold runs from index 0 through the first "views" (indexOf + 5, its length).
				// contains is case-sensitive, so "Views" does not match.
				int en = text.indexOf(first) + 5;
				spanStr.setSpan(style, st, en,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}

			new StringBuilder("updateVideoCapping:  text- ").append(text)
					.append(" viewsDone: ").append(viewsdone);
			likesText.setText(spanStr);
			EventBus.getDefault().post(new EventViewCounter());
		}

	}

	private static void buildAdGenres() {
		if (Common.fileExists(Muftapplication
				.getApplicationConfig().contentDownloadAdsPath)) {
			ArrayList<AdsContentData> s_contentAdsData = (ArrayList<AdsContentData>) Common
					.readObject(Muftapplication
							.getApplicationConfig().contentDownloadAdsPath);

			List<String> genrelist = null;
			if (s_contentAdsData != null) {
				genrelist = new ArrayList<String>();
				// Map keys remove duplicate genres. HashMap gives no fixed order to the resulting
				// list.
				HashMap<String, String> filterMap = new HashMap<String, String>();

				for (int i = 0; i < s_contentAdsData.size(); i++) {
					filterMap.put(((AdsContentData) s_contentAdsData.get(i))
									.getContentADGenre(),
							((AdsContentData) s_contentAdsData.get(i))
									.getContentADGenre());
				}

				for (String value : filterMap.values()) {
					genrelist.add(value);
				}
			}

			ArrayList<AdsGenre> genres = new ArrayList<AdsGenre>();
			if ((genrelist != null) && (genrelist.size() != 0)) {
				for (int i = 0; i < genrelist.size(); i++) {
					AdsGenre ag = new AdsGenre();
					ag.setGenre((String) genrelist.get(i));
					ag.setCurrentPos(0);
					ag.setCount(0);
					ag.setFixedCnt(0);
					for (int j = 0; j < s_contentAdsData.size(); j++) {
						// Only ads typed exactly "Preroll ad" add to a genre's count. count and
						// fixedCnt start equal, and currentPos starts at 0.
						if (((AdsContentData) s_contentAdsData.get(j))
								.getContentAdType().equals("Preroll ad")) {
							if (((AdsContentData) s_contentAdsData.get(j))
									.getContentADGenre().equals(
											genrelist.get(i))) {
								int c = ag.getCount();
								int c2 = ag.getFixedCnt();
								ag.setCount(c + 1);
								ag.setFixedCnt(c2 + 1);
							}
						}
					}

					genres.add(ag);
				}
				// Written only when at least one genre exists. Otherwise the previous file is left
				// as it is.
				Common.writeObject(genres,
						Muftapplication.getApplicationConfig().adsGenredata);
			}
		}
	}

	/**
	 * Returns true for viewCount <= 0 without reading the config. The defaults are gap 3, check 1
	 * and max 15. They are used when adDetails is null or no entry has this userType.
	 */
	private boolean shouldShowAd(int viewCount) {
		boolean shouldShowAd = true;
		int watchAdWithGap = 0;
		int viewcountToCheck = 0;
		String userType;
		int maxviewcountatThatTime = 0;
		if (viewCount > 0) {
			DevCapbilities.AdConfig adConfig = sessionData.getInstance().capAdConfig;

			userType = adConfig.userType;

			if (adConfig.adDetails != null) {
				watchAdWithGap = 3;
				viewcountToCheck = 1;
				maxviewcountatThatTime = 15;

				for (int i = 0; i < adConfig.adDetails.size(); i++) {
					if (adConfig.adDetails.get(i).containsKey(
							userType)) {
						try {
							watchAdWithGap = Integer.parseInt(adConfig.adDetails.get(i).get(userType).interval);
							viewcountToCheck = Integer
									.parseInt(adConfig.adDetails.get(i)
											.get(userType).gapvalue);

							maxviewcountatThatTime = Integer
									.parseInt(adConfig.maxViews);
							break;
						} catch (Exception e) {
							e.printStackTrace();
							viewcountToCheck = 0;
							watchAdWithGap = 0;
						}

					}

				}
			} else {
				watchAdWithGap = 3;
				viewcountToCheck = 1;
				maxviewcountatThatTime = 15;
			}
			long oldEnddate = SharedPrefUtils.getLong(this, "LastEndDate");
			long newEnddate = 0L;
			// An unparseable endDate leaves 0. A newer end date, or an elapsed time past it,
			// resets the stored user view count to 1.
			try {
				newEnddate = Long.parseLong(adConfig.endDate);
			} catch (Exception localException1) {
			}
			if (newEnddate > oldEnddate) {
				SharedPrefUtils.putLong(this, "LastEndDate",
						newEnddate);
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.userviewssharedprefString), 1);
			}
			long adTimeOut = AptvEngineUtils.getElapsedTime();
			if (adTimeOut > newEnddate) {
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.userviewssharedprefString), 1);
			}

			if ((watchAdWithGap <= 0) || (viewcountToCheck <= 0)) {
				return true;
			}

			// With the defaults and viewCount up to 15, views 4, 8 and 12 (above the gap and a
			// multiple of gap + check) skip the ad. All others show it. When check > 1, remainders
			// from gap upward also skip it.
			if ((maxviewcountatThatTime > 0) && (viewCount <= maxviewcountatThatTime)) {
				if (viewCount > watchAdWithGap) {
					if (viewCount % (watchAdWithGap + viewcountToCheck) == 0) {
						shouldShowAd = false;
					} else if (viewcountToCheck > 1) {
						if (viewCount % (watchAdWithGap + viewcountToCheck) - watchAdWithGap >= 0) {
							shouldShowAd = false;
						}
					}


				}
			} else {
				// Past max with the defaults (cycle 4), remainder 0 or 3 shows the ad and
				// remainder 1 or 2 skips it. For example, 16 shows, 17 and 18 skip, and 19 shows.
				// A max <= 0 always shows the ad.
				if ((maxviewcountatThatTime > 0)
						&& (viewCount > maxviewcountatThatTime)) {
					if (viewCount <= watchAdWithGap) {
						shouldShowAd = false;
					} else if (viewCount % (watchAdWithGap + viewcountToCheck) == 0) {
					} else if (viewCount % (watchAdWithGap + viewcountToCheck)
							- watchAdWithGap < 0) {
						shouldShowAd = false;
					}
				}

			}

		}
		return shouldShowAd;
	}
}
