package com.obmevel;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Messenger;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.common.hash.Hashing;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.AdsGenre;
import com.obmevel.data.AdsViewCount;
import com.obmevel.data.EndSlateAd;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.event.EventViewCounter;
import com.obmevel.net.DataLoader;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.SharedPrefUtils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailExoActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
		ObservableScrollViewCallbacks, ExoPlayer.EventListener, SimpleExoPlayer.VideoListener , AdapterCallback ,DownloadsAdapter.onDeleteClicked{


	static final String TAG = VideoDetailExoActivity.class.getSimpleName();
	private AudioManager audioManager;
	String basePath = "";
	String contentName, contentId, contentGenre, serviceName;
	private String contentRating;
	public ImageView thumbnailView, playButton;
	DownloadsAdapter downloadsAdapter;
	Context appContext;
	public boolean adsPlayed = false;
	ArrayList<EndSlateAd> endSlateAds = null;
	private List<BaseFragment> baseFragments;
	private static int defaultCapCount = 30;

	SharedPreferences settingsPrefs;
	private List<ServiceFragment> serviceFragments = new ArrayList<>();
	private AptvEngineImpl engine;
	private TextView downloadCountText;
	public String validFrom;
	public String validTo;
	SharedPreferences prefs;
	private String currentSource = null, currentQuality = null, endslateDescription = null;
	private Set<ViewsServerReqFail> failedViewSet = null;
	private String eventCategory = null;
	public ProcessResponseHandler processHandler;
	public int viewCount = 0;
	boolean isLoggedIn = false;
	private int gestureMode;
	private List<ViewsServerReqFail> pendingViewRequests = null;



	private static String chunkContent(String src, String contentName,String deviceId,long timestamp ) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("contentId", src);
			obj.put("contentName", contentName);
			obj.put("deviceId", deviceId);
			obj.put("timestamp", String.valueOf(timestamp));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return JSONObjectInstrumentation.toString(obj);

	}

	private String buildViewsFailPayload(String type) {

		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();

		if(Common.fileExists(Muftapplication.getApplicationConfig().userviewsfailListPath)){
			pendingViewRequests = (List<ViewsServerReqFail>) Common.loadObject(Muftapplication.getApplicationConfig().userviewsfailListPath);
			ViewsServerReqFail viewFailData = new ViewsServerReqFail();
			viewFailData.contentId = contentId;
			viewFailData.contentName = contentName;
			viewFailData.contentDuration = String.valueOf(getPlayerDuration()/1000);
			viewFailData.contentGenre = contentGenre;
			viewFailData.serviceNametype = serviceName;
			viewFailData.timestamp = AptvEngineUtils.getElapsedTime();
			viewFailData.type = type;
			viewFailData.value = "1";
			pendingViewRequests.add(viewFailData);
		}
		else{
			pendingViewRequests = new ArrayList<>();
			ViewsServerReqFail viewFailData = new ViewsServerReqFail();
			viewFailData.contentId = contentId;
			viewFailData.contentName = contentName;
			viewFailData.contentDuration = String.valueOf(getPlayerDuration()/1000);
			viewFailData.contentGenre = contentGenre;
			viewFailData.serviceNametype = serviceName;
			viewFailData.timestamp = AptvEngineUtils.getElapsedTime();
			viewFailData.type = type;
			viewFailData.value = "1";
			pendingViewRequests.add(viewFailData);
		}

		Common.saveObject(pendingViewRequests, Muftapplication.getApplicationConfig().userviewsfailListPath);

		try {
			if(pendingViewRequests.size()>0){
				for (int i=0;i<pendingViewRequests.size();i++){
					jsonObject = new JSONObject();
					jsonObject.put("contentId", pendingViewRequests.get(i).contentId);
					jsonObject.put("timestamp", String.valueOf(pendingViewRequests.get(i).timestamp));
					jsonObject.put("contentName", pendingViewRequests.get(i).contentName);
					jsonObject.put("value","1");
					jsonObject.put("type",pendingViewRequests.get(i).type);

					jsonArray.put(jsonObject);
				}

			}
			else {
				jsonObject.put("contentId", contentId);
				jsonObject.put("contentName", contentName);
				jsonObject.put("timestamp", String.valueOf(AptvEngineUtils.getElapsedTime()));
				jsonObject.put("type",type);
				jsonObject.put("value","1");

				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return buildConListPayload(jsonArray);
	}
	private String buildConListPayload(JSONArray jsonArray) {
		JSONObject map = new JSONObject();
		try {

			map.put("conList", jsonArray);

			map.put("aid", Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID));

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return JSONObjectInstrumentation.toString(map);

	}

	private String buildClientPayload(JSONArray jsonArray, String clientKey) {
		JSONObject map = new JSONObject();
		try {
			map.put("clientKey", clientKey);
			map.put("aid", Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID));
			map.put("conList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return JSONObjectInstrumentation.toString(map);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		new StringBuilder("onActivityResult ").append(TAG).append(" resultCode- ").append(resultCode)
				.append(" requestCode- ").append(requestCode)
				.append(" Common.isSearchDownloadClicked- ").append(Common.isCanceled);

		if (requestCode == 3 && Common.isCanceled) {
			Intent resultIntent = new Intent();
			setResult(1, resultIntent);
			finish();
		} else if (Common.isRunning){
			Intent resultIntent = new Intent();
			setResult(1, resultIntent);
			finish();
		}
	}

	private void loadServices() {

		engine = new AptvEngineImpl (appContext);

		List<String> fields = new ArrayList<String>();
		fields.add("SERVICE_TYPE_ID");
		fields.add("SERVICE_ID_NAME");
		fields.add("SERVICE_TYPE_NAME");
		fields.add("GENRE");
		fields.add("GENRE_TYPE");

		baseFragments = engine.GetDetails ("SERVICES", null,
				null, fields);

		if (null != baseFragments && baseFragments.size() > 0) {

			for(int i = 0; i < baseFragments.size(); i ++) {
				ServiceFragment serviceFragment = (ServiceFragment) baseFragments.get(i);
				if (serviceFragment.serviceTypeId.equalsIgnoreCase("53")) {
					continue;
				}
				serviceFragments.add (serviceFragment);
			}
		}
	}

	private void updateViewCapText() {
		int totalCount = prefs.getInt(getResources().getString(R.string.total_views), 0);

		int doneCount = prefs.getInt(getResources().getString(R.string.views_done), 0);
		String cashbackValue = prefs.getString(getResources().getString(R.string.cash_back), "15");

		int leftCount = (totalCount >= doneCount) ? (totalCount - doneCount) : 0;

		downloadCountText.setVisibility(View.VISIBLE);
		String viewsString = leftCount + "/" + totalCount + " Views left for Rs." + cashbackValue + " Cashback";

		String xDaysText = null;

		if (leftCount == 0) {

			xDaysText = prefs.getString(getResources().getString(R.string.xdays_message), null);
			String cashback = prefs.getString(getResources().getString(R.string.cash_back), "X");

			if (xDaysText == null && totalCount > 0 && !"X".equalsIgnoreCase(cashback)) {
				viewsString = "Watch " + totalCount + " videos"
						+ " and get " + getResources().getString(R.string.Rs) + " " + cashback
						+ " cashback!";
			} else {
				viewsString = xDaysText;
			}
		}

		if (viewsString != null && isLoggedIn) {
			new StringBuilder("videos capping text- ").append(viewsString).append(" viewsDone- ").append(doneCount)
					.append(" totalViews- ").append(totalCount);


			SpannableStringBuilder spanString = new SpannableStringBuilder(
					viewsString);
			StyleSpan style = new StyleSpan(Typeface.BOLD);
			if(viewsString.contains("views")) {
				spanString.setSpan(style, 0, viewsString.indexOf("views") + 5,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			new StringBuilder("updateVideoCapping:  text- ").append(viewsString).append(" viewsDone: ").append(doneCount);
			downloadCountText.setText(spanString);

			EventBus.getDefault().post(new EventViewCounter());
		} else {
			downloadCountText.setVisibility(View.INVISIBLE);
		}
	}
	private static void prepareAdsGenres(){
		if (Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)) {
			ArrayList<AdsContentData> contentDownloadAdData = null;
			contentDownloadAdData = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
			if (contentDownloadAdData != null){
				ArrayList<String> gnrs = null ;
				if (contentDownloadAdData == null) {
					gnrs = null;
				} else {
					gnrs = new ArrayList<String>();
					Map<String, String> genresList = new HashMap<>();
					for (int i = 0; i < contentDownloadAdData.size(); i++) {
						genresList.put(contentDownloadAdData.get(i).getContentADGenre(), contentDownloadAdData.get(i).getContentADGenre());
					}
					for (String item : genresList.values()) {
						gnrs.add(item);
					}
				}
				ArrayList<AdsGenre> adsG = new ArrayList<AdsGenre>();
				if (gnrs == null || gnrs.size() == 0) {

				} else {
					for (int i = 0; i < gnrs.size(); i++) {
						AdsGenre adsGenre = new AdsGenre();
						adsGenre.setGenre(gnrs.get(i));
						adsGenre.setCurrentPos(0);
						adsGenre.setCount(0);
						adsGenre.setFixedCnt(0);
						for (int j = 0; j < contentDownloadAdData.size(); j++) {
							if (contentDownloadAdData.get(j).getContentAdType().equals("Preroll ad") && contentDownloadAdData.get(j).getContentADGenre().equals(gnrs.get(i))) {
								int cnt = adsGenre.getCount();
								int fixedCnt = adsGenre.getFixedCnt();
								adsGenre.setCount(cnt + 1);
								adsGenre.setFixedCnt(fixedCnt + 1);
							}
						}
						adsG.add(adsGenre);
					}
					Common.saveObject(adsG, Muftapplication.getApplicationConfig().adsGenredata);
				}
			}
		}
	}

	private boolean shouldShowAd(int viewCount) {
		if (viewCount > 0) {
			DevCapbilities.AdConfig adConfig = sessionData.getInstance().capAdConfig;
			String userType = adConfig.userType;
			int interval = 3;
			int maxViews = 15;
			int ad_gap = 1;
			if (adConfig.adDetails != null) {

				for (int i = 0; i < adConfig.adDetails.size(); i++) {
					if (adConfig.adDetails.get(i).containsKey(userType)) {
						try {
							interval = Integer.parseInt(adConfig.adDetails.get(i).get(userType).interval);
							ad_gap = Integer.parseInt(adConfig.adDetails.get(i).get(userType).gapvalue);
							maxViews = Integer.parseInt(adConfig.maxViews);
							break;

						} catch (Exception e) {
							interval = 0;
							ad_gap = 0;
							e.printStackTrace();
						}
					}
				}

			}
			long oldEndDate = SharedPrefUtils.getLong(this,
					"LastEndDate");
			long newLong = 0;
			try {
				newLong = Long.parseLong(adConfig.endDate);
			} catch (Exception e) {

			}
			if (newLong > oldEndDate) {
				SharedPrefUtils.putLong(this,
						"LastEndDate", newLong);
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.userviewssharedprefString), 1);

			}

			if (AptvEngineUtils.getElapsedTime() > newLong) {
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.userviewssharedprefString), 1);
			}

			if (interval > 0 && ad_gap > 0) {

				if (maxViews > 0 && viewCount <= maxViews) {
					if (viewCount > interval) {
						if ((viewCount % (interval + ad_gap)) == 0) {
							return false;
						} else if (ad_gap > 1) {
							if (((viewCount % (interval + ad_gap)) - interval) >= 0) {
								return false;
							}
						}
					}

				} else if (maxViews > 0 && viewCount > maxViews) {

					if (viewCount <= interval) {
						return false;
					} else if ((viewCount % (interval + ad_gap)) != 0 && (((viewCount % (interval + ad_gap)) - interval) < 0)) {
						return false;

					}
				}
			}
		}

		return true;
	}

	/*
	* ads play logic
	* */
	public final String selectPrerollAd() {
		viewCount = SharedPrefUtils.getInt(this,
				getResources().getString(R.string.userviewssharedprefString));
		viewCount = viewCount + 1;
		ArrayList<AdsContentData> adData = null;

		if (!shouldShowAd(viewCount)) {
			new StringBuilder("don't play ad for ").append(viewCount);
			return null;
		} else {
			new StringBuilder("play ad for ").append(viewCount);
		}


		adData = (ArrayList<AdsContentData>) sessionData.getInstance().objectHolder.get("AdsList");
		if(adData == null) {

			if (Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)) {
				adData = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
				Collections.sort(adData, new Comparator() {
					@Override
					public int compare(Object lhs, Object rhs) {
						AdsContentData obj1 = (AdsContentData) lhs;
						AdsContentData obj2 = (AdsContentData) rhs;

						return (obj1.contentAdWeight < obj2.contentAdWeight) ? 1 : -1;
					}
				});

				sessionData.getInstance().objectHolder.put("AdsList", adData);
			} else if (hasPreburnAdResource()) {
				currentSource = getResources().getString(R.string.preburnAdid);
				return currentSource;
			} else
				return null;
		}
		if(adData == null || adData.size() == 0){

			if (hasPreburnAdResource()) {
				currentSource = getResources().getString(R.string.preburnAdid);
				return currentSource;
			} else
				return null;
		}
		int playingPos = SharedPrefUtils.getInt(this,
				getResources().getString(R.string.adPlayingPositionsharedprefString));
		int weight = SharedPrefUtils.getInt(this,
				getResources().getString(R.string.adHighestWeightsharedprefString));
		ArrayList<AdsContentData> prerollAds = new ArrayList<>();
		for (int i = 0; i < adData.size(); i++) {
			if (adData.get(i).getContentAdType().equals("Preroll ad")) {
				prerollAds.add(adData.get(i));
			}
		}
		if (prerollAds.size() == 0)
			return null;

		if (playingPos < prerollAds.size() && prerollAds.get(0).contentAdWeight <= weight) {

		} else {
			playingPos = 0;
			SharedPrefUtils.putInt(this,
					getResources().getString(R.string.adPlayingPositionsharedprefString), playingPos);
			SharedPrefUtils.putInt(this,
					getResources().getString(R.string.adHighestWeightsharedprefString), prerollAds.get(0).contentAdWeight);
		}
		for (int i = playingPos; i < prerollAds.size(); i++) {
			AdsContentData adc = prerollAds.get(i);
			new StringBuilder("checking ad exist at ").append(Environment.getExternalStorageDirectory())
					.append(Common.getAdsDirPath()).append(adc.getContentADId());
			if (Common.fileExists(Environment.getExternalStorageDirectory() + Common.getAdsDirPath() + adc.getContentADId())) {

				currentSource = adc.getContentADId();
				currentQuality = adc.getContentADName();
				endslateDescription = adc.getContentADDescription();
				SharedPrefUtils.putInt(this,
						getResources().getString(R.string.adPlayingPositionsharedprefString), i + 1);
				if (Common.isNetworkConnected(this)) {
					try {
						AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.addCategory, AnalyticsGA.addName,
								endslateDescription, Long.parseLong(SecureSharedPrefUtil.getUserMobileNo(this)));
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put(AnalyticsGA.addName, endslateDescription);
							jsonObject.put(AnalyticsGA.mobileNumber, Long.parseLong(SecureSharedPrefUtil.getUserMobileNo(this)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (Common.fileExists(Muftapplication.getApplicationConfig().adsViewsCountListPath)) {
						Set<AdsViewCount> audsViewsCount = (Set<com.obmevel.data.AdsViewCount>) Common.loadObject(Muftapplication.getApplicationConfig().adsViewsCountListPath);
						if (audsViewsCount == null)
							audsViewsCount = new HashSet<>();
						AdsViewCount ad = new AdsViewCount();
						ad.name = endslateDescription;
						ad.phoneNumber = SecureSharedPrefUtil.getUserMobileNo(this);
						audsViewsCount.add(ad);
						Common.saveObject(audsViewsCount, Muftapplication.getApplicationConfig().adsViewsCountListPath);
					}
				}
				return currentSource;
			}

		}
		// no local ad file found: store the position past the end so the next call starts over
		SharedPrefUtils.putInt(this,
				getResources().getString(R.string.adPlayingPositionsharedprefString), prerollAds.size());
		return null;
	}
	private static String getLocalAdFilePath(String name, String type) {
		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File flnme = new File(rootPath + Common.getAdsDirPath(), name
				+ type);
		return flnme.getAbsolutePath();
	}
	private void sendViewsRequest(String status, String count, long playedTimeInseconds, int type) {
		String clientKey = SecureSharedPrefUtil.getClientKey(this);
		new StringBuilder("clientKey- ").append(clientKey).append(" type- ").append(status);
		new StringBuilder("sendUsrRequestForViews: clientKey- ").append(clientKey).append(" type- ").append(status);
		if (clientKey != null) {
			Intent intent = new Intent(this, DataLoader.class);
			Messenger msg;
			msg = new Messenger(processHandler);
			intent.putExtra("MESSENGER", msg);
			JSONObject map = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			if (Common.fileExists(Muftapplication.getApplicationConfig().viewsCountListPath)) {
				failedViewSet = (Set<ViewsServerReqFail>) Common.loadObject(Muftapplication.getApplicationConfig().viewsCountListPath);

				ViewsServerReqFail viewsData = new ViewsServerReqFail();
				viewsData.contentId = contentId;
				viewsData.contentName = contentName;
				viewsData.eventCategory = eventCategory;
				viewsData.contentGenre = contentGenre;
				viewsData.contentDuration = String.valueOf(getPlayerDuration()/1000);
				viewsData.serviceNametype = serviceName;
				viewsData.playedTimeInseconds = playedTimeInseconds;
				viewsData.timestamp = System.currentTimeMillis();
				viewsData.videosPercentage = String.valueOf(gestureMode);
				failedViewSet.add(viewsData);

			} else {
				failedViewSet = new HashSet<>();
				ViewsServerReqFail viewsData = new ViewsServerReqFail();
				viewsData.contentId = contentId;
				viewsData.contentName = contentName;
				viewsData.eventCategory = eventCategory;
				viewsData.contentDuration = String.valueOf(getPlayerDuration()/1000);
				viewsData.contentGenre = contentGenre;
				viewsData.serviceNametype = serviceName;
				viewsData.playedTimeInseconds = playedTimeInseconds;
				viewsData.timestamp = System.currentTimeMillis();
				viewsData.videosPercentage = String.valueOf(gestureMode);
				failedViewSet.add(viewsData);
			}

			Common.saveObject(failedViewSet, Muftapplication.getApplicationConfig().viewsCountListPath);
			try {
				if(failedViewSet.size()>0){
					for (ViewsServerReqFail viewsData1 : failedViewSet) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("contentId", viewsData1.contentId);
						jsonObject.put("timestamp",
								String.valueOf(viewsData1.timestamp));
						jsonObject.put("contentName", viewsData1.contentName);
						jsonObject.put("videoPercentage",viewsData1.videosPercentage);
						jsonObject.put("value",count);
						jsonObject.put("type",status);

						try {
							String signStr = viewsData1.contentId
									+ String.valueOf(viewsData1.timestamp)
									+ prefs.getString(getString(R.string.device_id), null)
									+ viewsData1.videosPercentage;
							String sha_256 = Hashing.sha256().hashString(signStr, Charset.forName("UTF-8")).toString();
							new StringBuilder().append(signStr).append(" mViewsCountList SHA_256 ").append(sha_256);
							jsonObject.put("sig", sha_256);
						} catch (Exception e) {
							e.printStackTrace();
						}
						jsonArray.put(jsonObject);
					}
				} else {


					map.put("contentId", contentId);
					map.put("timestamp",
							String.valueOf(sessionData.getInstance().headerTimeStamp));
					map.put("contentName", contentName);
					map.put("videoPercentage", gestureMode);
					map.put("value",count);
					map.put("type",status);

					try {
						String signStr = contentId + String.valueOf(sessionData.getInstance().headerTimeStamp)
								+ prefs.getString(getString(R.string.device_id), null) + gestureMode;
						String sha_256 = Hashing.sha256().hashString(signStr, Charset.forName("UTF-8")).toString();
						new StringBuilder().append(signStr).append(" SHA_256 ").append(sha_256);
						map.put("sig", sha_256);
					} catch (Exception e) {
						e.printStackTrace();
					}

					jsonArray.put(map);
				}

				String clkeydata = buildClientPayload(jsonArray, clientKey);


				intent.putExtra("type", type);
				intent.putExtra( "params", new String[] { "postJson", clkeydata });
				startService(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
