/*
 * Runs one background pass that either reschedules itself or refreshes service data from the
 * engine and starts downloads. It first fills the shared sessionData singleton with app, device
 * and SIM details, because the engine and request calls after it read that state. Without a
 * network it only sets a one-minute alarm for AlaramReceiver. Otherwise it loads the stored
 * MSISDN, sends a timestamp request, and in the callback picks the promotion, the valid services
 * and their access rows. It then hands decrypted URLs to Common, which starts the video or
 * ringtone download.
 */
package com.obmevel.receivers;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ellavik.android.engine.aidl.AptvDMListener;
import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.result.AptvRecommendationData.channel;
import com.ellavik.android.engine.data.result.AptvRecommendationData.section;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.obmevel.R;
import com.obmevel.data.DownloadList;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.Common;
import com.obmevel.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Runs each start intent through onHandleIntent on the IntentService worker thread. The list
 * fields below are never cleared, so a later intent handled by the same instance appends to what
 * the earlier one left.
 */
public class DownloadServiceReceiver extends IntentService {
	List<BaseFragment> serviceList;
	AptvEngineImpl engine; 
	private PendingIntent alarmIntent;
	public AptvDMImpl dmImpl = null;
	List<BaseFragment> accessList = new ArrayList<BaseFragment>();
	List<BaseFragment> ringtoneAccessList = new ArrayList<BaseFragment>();
	List<ServiceFragment> activeServices = new ArrayList<ServiceFragment>();
	List<ServiceFragment> ringtoneServices = new ArrayList<ServiceFragment>();
	private List<DownloadList> downloadList = null;
	Context context;
	/**
	 * The no-argument constructor is the one Android uses to create the service; it also keeps the
	 * service itself as the context for the callbacks.
	 */
	public DownloadServiceReceiver(){
		super("DownloadServiceReceiver");
		context = this;
	}
	
	public DownloadServiceReceiver(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		context = this;
		engine=new AptvEngineImpl(this);

		// These session fields are written before the engine and dmImpl are used, since requests
		// made by that code read them from the shared singleton.
		sessionData.getInstance().operator = getString(R.string.operatorName);
		sessionData.getInstance().osName = "AND";
		sessionData.getInstance().osVersion = android.os.Build.VERSION.RELEASE;
		sessionData.getInstance().appName = getString(R.string.app_name);
		sessionData.getInstance().headerAppVersion = "" + AptvEngineUtils.applicationVersion(this);
		String phoneModel = android.os.Build.MODEL; // getting Phone model
													// number
		if (phoneModel != null) {
			// Spaces and hyphens are removed, so "Galaxy S-10" becomes "GalaxyS10".
			phoneModel = phoneModel.replaceAll(" ", "");
			phoneModel = phoneModel.replaceAll("-", "");
			sessionData.getInstance().phoneModel = phoneModel;
		}

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can throw without phone-state permission; that is printed and the ANDROID_ID
		// fallback used. The substrings throw when the SIM operator has fewer than three
		// characters, which skips the remaining assignments and leaves earlier values in place.
		try {
			String id = null;
			try {
				id = telephonyManager.getDeviceId();
			} catch (SecurityException se) {
				se.printStackTrace();
			}
			if (id == null || id.length() == 0)
				id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			sessionData.getInstance().imei = id;
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("IMEI = ").append(sessionData.getInstance().imei);
			String networkOperator = telephonyManager.getSimOperator();
			sessionData.getInstance().mcc = networkOperator.substring(0, 3);
			sessionData.getInstance().mnc = networkOperator.substring(3);
		} catch (Exception e) {
			e.printStackTrace();
			if (sessionData.getInstance().enableDebugLogs)
				;
		}
		// Offline case: nothing is fetched. RTC_WAKEUP fires AlaramReceiver 60000 ms (one minute)
		// from now, even if the device sleeps, so the pass can run again later.
		if (!Common.isNetworkConnected(this)) {
			Intent alarmReceiver = new Intent(this, AlaramReceiver.class);
			alarmIntent = PendingIntent.getBroadcast(this, 0, alarmReceiver, 0);
			AlarmManager alarmMgr = null;
			alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

			Calendar calSet = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
			calSet.set(5, 13);
			calSet.set(2, 3 - 1);
			calSet.set(1, 2015);
			calSet.set(Calendar.HOUR_OF_DAY, 11);
			calSet.set(Calendar.MINUTE, 1);
			calSet.set(Calendar.SECOND, 10);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, alarmIntent);
		} else {
			// Online case: file paths are set on the shared application config before any list is
			// saved or read from them below.
			dmImpl = new AptvDMImpl(this);
			try {
				sessionData.getInstance().setSguIp(getString(R.string.sgduip));
				sessionData.getInstance().applicationStartTime = System.currentTimeMillis();
				Muftapplication.getApplicationConfig().analyticslistpath = getFilesDir() + "/analyticslistpath.bin";
				Muftapplication.getApplicationConfig().comingsoonselectPath = getFilesDir() + "/comingsoonselectPath.bin";
				Muftapplication.getApplicationConfig().downloadurlsListPath = getFilesDir() + "/downloadurlsListPath.bin";
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reads the stored MSISDN from the local config table; a zero value or any exception
			// leaves the session MSISDN as it was.
			try {
				List<String> columnName = new ArrayList<String>();
				columnName.add("MSISDN");
				BaseFragment fragment = engine.GetDetail("APPLICATIONCONFIGTABLE", null, null, columnName);
				if (fragment != null) {
					ApplicationSettings applicationSettings = (ApplicationSettings) fragment;
					if (applicationSettings.msisdn != 0) {
						sessionData.getInstance().msisdn= applicationSettings.msisdn + "";
					}
				}
			} catch (Exception e) {
			}
			sessionData.getInstance().msisdnTag = null;
			// The tag is sent only when the connection type is not 1 and an MSISDN of at least two
			// characters is known; otherwise it stays null.
			if (Common.getConnectionType(DownloadServiceReceiver.this) != 1 && (sessionData.getInstance().msisdn != null) && sessionData.getInstance().msisdn.length() > 1) {

				sessionData.getInstance().msisdnTag = getString(R.string.msisdnTag);
			}
			// All the remaining work happens in this callback, after the server answers the
			// timestamp request.
			dmImpl.newTimeStampRequest(new AptvDMListener.newTimeStampListener() {
				@Override
				public void Response(final List<BaseFragment> resultList, AptvAccountEnquiryResult enquiryResult, int status, HashMap<String, String> headerDetails, int memoryStorageStatus, boolean timeStampRequest) {
					StringBuilder sbHeader = new StringBuilder();
					sbHeader.append("networkheader").append(headerDetails);
					sbHeader.append("status").append(status).append(",").append(timeStampRequest);
					if (headerDetails != null) {
						sbHeader.append("timesatmp").append(headerDetails.get("timestamp"));
						// A missing or unparsable "timestamp" header gives 0, and that 0 is still
						// stored in the session and in the "TimeStamp" preference.
						long timeStamp = 0;
						try {
							timeStamp = Long.parseLong(headerDetails.get("timestamp"));

						} catch (Exception e) {
							e.printStackTrace();
						}
						sessionData.getInstance().notAllowedMsisdnMsg = headerDetails.get("notAllowedMsisdnMsg");
						sessionData.getInstance().headerTimeStamp = timeStamp;
						SharedPrefUtils.putLong(context, "TimeStamp", timeStamp);
					}

					// Service selection and downloads run only for a timestamp response; otherwise
					// the callback ends after the header handling above.
					if (timeStampRequest) {
						if (resultList != null) {
							sessionData.getInstance().objectHolder.put("recommendationData", resultList);
						}
						if (sessionData.getInstance().notifyuseralarmdate != null) {
							SharedPrefUtils.putString(context, "NotifyDate", sessionData.getInstance().notifyuseralarmdate);
							SharedPrefUtils.putString(context, "NotifyTime", sessionData.getInstance().notifyuseralarmtime);
						}
						if (sessionData.getInstance().videominsize != null) {
							SharedPrefUtils.putString(context, "videominsize", sessionData.getInstance().videominsize);
						}
						if (enquiryResult != null && enquiryResult.msisdn != null) {
							sessionData.getInstance().msisdn = enquiryResult.msisdn;
							// Any non-empty MSISDN gets "91" in front, so "9876543210" becomes
							// "919876543210"; an empty one is kept unchanged.
							if (enquiryResult.msisdn.length() > 0 || enquiryResult.msisdn.length() == 10) {
								sessionData.getInstance().msisdn = "91" + enquiryResult.msisdn;
							}
							TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							try {
								HashMap<String, String> accountDetails = new HashMap<String, String>();
								accountDetails.put("MSISDN", enquiryResult.msisdn);
								accountDetails.put("IMSI", telephonyManager.getSubscriberId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// The session id comes from the server timestamp while still connected,
						// and from the local clock if the connection was lost meanwhile.
						if (Common.isNetworkConnected(DownloadServiceReceiver.this)) {

							Muftapplication.getApplicationConfig().sessionid = sessionData.getInstance().headerTimeStamp;
						} else {

							Muftapplication.getApplicationConfig().sessionid = Common.getCurrentTimestamp();

						}

						// The thread is joined at once, so its work finishes before the services
						// are read. Each fragment of type "Recommendation" overwrites "promoData",
						// so the last one in the list is the one used below.
						Thread th = new Thread() {
							@Override
							public void run() {
								List<BaseFragment> recommenddata = (List<BaseFragment>) sessionData.getInstance().objectHolder.get("recommendationData");
								List<BaseFragment> recentlyplayed = new ArrayList<BaseFragment>();;
								if (recommenddata != null) {
									for (BaseFragment baseFragment : recommenddata) {
										if (baseFragment.fragmentType.equalsIgnoreCase("Recommendation")) {

											
											sessionData.getInstance().objectHolder.put("promoData", baseFragment);
											AptvRecommendationData promoData = (AptvRecommendationData) sessionData.getInstance().objectHolder.get("promoData");
											if (promoData != null && promoData.sectionList != null) {
												new StringBuilder("promodata size").append(promoData.sectionList.size());
												for (section section : promoData.sectionList) {
													List<channel> channelList = section.sectionList;
													for (int i = 0; i < channelList.size(); i++) {
														new StringBuilder("promo ser id").append(channelList.get(i).serviceId);

													}

												}
											}
										}

									}
									final Handler runner = new Handler(Looper.getMainLooper());
									runner.post(new Runnable() {

										@Override
										public void run() {
										}

									});

								}
							}
						};

						th.start();
						try {
							th.join();
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						List<String> columnName = new ArrayList<String>();
						columnName.add("SERVICE_TYPE_ID");
						columnName.add("SERVICE_NAME");
						columnName.add("GENRE");
						columnName.add("SERVICE_ID_NAME");
						columnName.add("PRICECATEGORY_VALUE");
						columnName.add("PDR_ID1");
						columnName.add("VALIDFROM");
						columnName.add("WEIGHT");
						serviceList = engine.GetDetails("SERVICES", null, null, columnName);
						// After the loop this holds the channels of every section, and that list
						// filters the type-1 services below.
						List<channel> promoServiceList = null;
						AptvRecommendationData promoData = (AptvRecommendationData) sessionData.getInstance().objectHolder.get("promoData");
						if (promoData != null && promoData.sectionList != null) {
							new StringBuilder("promodata size").append(promoData.sectionList.size());
							promoServiceList = new ArrayList<channel>();
							for (section section : promoData.sectionList) {
								promoServiceList.addAll(section.sectionList);
								for (int i = 0; i < promoServiceList.size(); i++) {
									new StringBuilder("promo channel ser id").append(promoServiceList.get(i).serviceId);

								}

							}
						}
						// Two fixed type-1 entries go into activeServices ahead of the database
						// rows, so they are sorted and matched against access rows like the
						// others.
						ServiceFragment serviceFragment1 = new ServiceFragment();
						serviceFragment1.serviceName="Queen_London_Thumakda";
						serviceFragment1.serviceTypeId="1";
						serviceFragment1.serviceIdName="SER_00001";
						ServiceFragment serviceFragment2 = new ServiceFragment();
						serviceFragment2.serviceName="Kick_Jumme_Ki_Raat";
						serviceFragment2.serviceTypeId="1";
						serviceFragment2.serviceIdName="SER_00002";
						activeServices.add(serviceFragment1);
						activeServices.add(serviceFragment2);
						// A service qualifies only once this elapsed time has reached its
						// validfrom value.
						long currentTimeStamp= AptvEngineUtils.getElapsedTime();
						new StringBuilder("service list size").append(serviceList.size());
						if (serviceList != null && serviceList.size() > 0) {

							for (int i = 0; i < serviceList.size(); i++) {
								ServiceFragment ser = (ServiceFragment) serviceList.get(i);
								new StringBuilder("current time:").append(currentTimeStamp).append(",").append(sessionData.getInstance().headerTimeStamp).append("service valid from").append(ser.validfrom).append("stypeid").append(ser.serviceTypeId);
								// Type-1 services go to activeServices. With a non-empty promotion
								// list, only those whose serviceIdName matches a channel
								// serviceId, ignoring case, are added, and once per matching
								// channel. Without a promotion list every valid type-1 service is
								// added.
								if (currentTimeStamp >= ser.validfrom && ser.serviceTypeId.equalsIgnoreCase("1")) {
									if (promoServiceList != null && promoServiceList.size() > 0) {

										for (int j = 0; j < promoServiceList.size(); j++) {
											if (ser.serviceIdName.equalsIgnoreCase(promoServiceList.get(j).serviceId)) {

												activeServices.add(ser);
											}
										}

									} else {
										activeServices.add(ser);
									}

								}
								// Valid services of type 31 are kept separately for the ringtone
								// download list.
								if (currentTimeStamp >= ser.validfrom && ser.serviceTypeId.equalsIgnoreCase("31")) {
									ringtoneServices.add(ser);
									
								}
							}
						}
						if (activeServices != null) {
							// Sorts by weight, highest first. Collections.sort is stable, so equal
							// weights keep their order; weights 5, 9, 2 become 9, 5, 2.
							Collections.sort(activeServices, new Comparator() {
								@Override
								public int compare(Object obj1, Object obj2) {
									ServiceFragment map1 = (ServiceFragment) obj1;
									ServiceFragment map2 = (ServiceFragment) obj2;
									return map1.weight < map2.weight ? 1 : (map1.weight > map2.weight ? -1 : 0);
								}
							});

						}
						for (int i = 0; i < activeServices.size(); i++) {

							new StringBuilder().append(activeServices.get(i).serviceIdName).append(" weight : ").append(activeServices.get(i).weight);
						}
						if (Common.fileExists(Muftapplication.getApplicationConfig().comingsoonselectPath)) {
							final HashMap<String, String> map = (HashMap<String, String>) Common.loadObject(Muftapplication.getApplicationConfig().comingsoonselectPath);
							if (map != null && map.size() > 0) {
								// services chosen in the coming-soon selection go first
								Collections.sort(activeServices, new Comparator() {
									@Override
									public int compare(Object o1, Object o2) {
										ServiceFragment s1 = (ServiceFragment) o1;
										ServiceFragment s2 = (ServiceFragment) o2;
										boolean b1 = map.containsKey(s1.serviceIdName);
										boolean b2 = map.containsKey(s2.serviceIdName);
										if (b1 == b2) {
											return 0;
										} else if (b1) {
											return -1;
										} else {
											return 1;
										}

									}
								});
							}
						}
						for (int i = 0; i < activeServices.size(); i++) {

							new StringBuilder().append(activeServices.get(i).serviceIdName).append(" weight : ").append(activeServices.get(i).weight);

						}
						List<String> accessColumns = new ArrayList<String>();
						accessColumns.add("ACCESS_ID_NAME");
						accessColumns.add("SCHEDULE_REFERENCE_ID");
						accessColumns.add("SERVICE_REFERENCE_ID");
						accessColumns.add("ACCESS_SERVICEURL");
						accessColumns.add("ACCESS_TYPE");
						accessColumns.add("ACCESS_TYPE_ID");
						// Each access row is added once per active service whose serviceIdName
						// equals its serviceRefId, ignoring case, so a row can appear more than
						// once.
						List<BaseFragment> fragment = engine.GetDetails("ACCESS", null, null, accessColumns);
						if (fragment != null && fragment.size() > 0) {
							for (int i = 0; i < fragment.size(); i++) {
								for (int j = 0; j < activeServices.size(); j++) {
									new StringBuilder("Access serRefid:").append(((AccessFragment) fragment.get(i)).serviceRefId).append("servicerefid").append(activeServices.get(j).serviceIdName).append(",").append(activeServices.size());
									if (((AccessFragment) fragment.get(i)).serviceRefId.equalsIgnoreCase(activeServices.get(j).serviceIdName)) {

										accessList.add(fragment.get(i));
									}

								}
							}
						}
						// The same matching against the type-31 services fills the ringtone access
						// list.
						if (fragment != null && fragment.size() > 0) {
							for (int i = 0; i < fragment.size(); i++) {
								for (int j = 0; j < ringtoneServices.size(); j++) {
									new StringBuilder("Access serRefid:").append(((AccessFragment) fragment.get(i)).serviceRefId).append("servicerefid").append(ringtoneServices.get(j).serviceIdName).append(",").append(ringtoneServices.size());
									if (((AccessFragment) fragment.get(i)).serviceRefId.equalsIgnoreCase(ringtoneServices.get(j).serviceIdName)) {

										ringtoneAccessList.add(fragment.get(i));
									}

								}
							}
						}
						if (ringtoneAccessList != null && ringtoneAccessList.size() > 0) {
							new StringBuilder("ringtone Access list size : ").append(ringtoneAccessList.size());

								ArrayList<String> downloadUrlsList = new ArrayList<String>();
								List<DownloadList> mDownloadList = new ArrayList<DownloadList>();

								if (ringtoneAccessList != null && ringtoneAccessList.size() > 0) {

									for (int k = 0; k < ringtoneAccessList.size(); k++) {
										// Only access rows with type id 200 become download
										// entries, each holding its decrypted URL, access id and
										// service reference.
										if (((AccessFragment) ringtoneAccessList.get(k)).accessTypeId == 200) {
											downloadUrlsList.add(AptvEngineUtils.doDecrypt(((AccessFragment) ringtoneAccessList.get(k)).accessServiceUrl));
											DownloadList mList = new DownloadList();

											mList.mAccessurl = AptvEngineUtils.doDecrypt(((AccessFragment) ringtoneAccessList.get(k)).accessServiceUrl);
											mList.mAccessId = ((AccessFragment) ringtoneAccessList.get(k)).accessIdName;
											mList.mServiceId = ((AccessFragment) ringtoneAccessList.get(k)).serviceRefId;
											mDownloadList.add(mList);
											String lien = AptvEngineUtils.doDecrypt(((AccessFragment) ringtoneAccessList.get(k)).accessServiceUrl);
											String type = ((AccessFragment) ringtoneAccessList.get(k)).accessType;
											new StringBuilder().append(((AccessFragment) ringtoneAccessList.get(k)).accessTypeId);
										}
									}
								}
								if (ringtoneAccessList != null && ringtoneAccessList.size() > 0) {
									new StringBuilder("Set ringtone downloadlist data").append(mDownloadList.size());
									// The ringtone list is only stored here; its download is
									// started further down, and only when no video access rows
									// exist.
									Common.setRingtoneDownloadList(mDownloadList);
								}else{
									if(sessionData.getInstance().enableDebugLogs){
										Toast.makeText(DownloadServiceReceiver.this, "No ringtone access urls ", Toast.LENGTH_LONG).show();
									}
								}

						}
						if ((accessList != null || accessList.size() > 0)) {
							new StringBuilder("Access list size : ").append(accessList.size());

							ArrayList<String> downloadUrlsList = new ArrayList<String>();
							List<DownloadList> mDownloadList = new ArrayList<DownloadList>();

							if (accessList != null && accessList.size() > 0) {

								for (int k = 0; k < accessList.size(); k++) {
									if (((AccessFragment) accessList.get(k)).accessTypeId == 200) {
										downloadUrlsList.add(AptvEngineUtils.doDecrypt(((AccessFragment) accessList.get(k)).accessServiceUrl));
										DownloadList mList = new DownloadList();

										mList.mAccessurl = AptvEngineUtils.doDecrypt(((AccessFragment) accessList.get(k)).accessServiceUrl);
										mList.mAccessId = ((AccessFragment) accessList.get(k)).accessIdName;
										mList.mServiceId = ((AccessFragment) accessList.get(k)).serviceRefId;
										mDownloadList.add(mList);
										String lien = AptvEngineUtils.doDecrypt(((AccessFragment) accessList.get(k)).accessServiceUrl);
										String type = ((AccessFragment) accessList.get(k)).accessType;
										new StringBuilder().append(((AccessFragment) accessList.get(k)).accessTypeId);
									}
								}
							}
							if (accessList != null && accessList.size() > 0) {
								new StringBuilder("Set downloadlist data").append(mDownloadList.size());
								// Sets the download file path and the new list, and resets the
								// shared position to -1, before the video download is started.
								Muftapplication.getApplicationConfig().downloadListPath = getFilesDir() + "/downloadlist.bin";
								Common.setDownloadUrlList(mDownloadList);
								Common.downloadPosition = -1;
								Common.startVideoDownload(DownloadServiceReceiver.this);
							}else{
								if(sessionData.getInstance().enableDebugLogs){
									Toast.makeText(DownloadServiceReceiver.this, "No Video access url", Toast.LENGTH_LONG).show();
								}
							}

						}
						// The ringtone download starts on its own only when there is no video
						// access row and at least one ringtone access row.
						if ((accessList == null || accessList.size() <= 0) && (ringtoneAccessList != null && ringtoneAccessList.size() > 0)) {
							Common.startRingtoneDownload(DownloadServiceReceiver.this);
						}

						return;
					}

				}
			});
		}

	}

}
