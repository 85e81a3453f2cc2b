/*
 * Sends the app's provisioning, update-timestamp, feedback and movie/VOD catalogue requests over
 * HTTP through AptvHttpEngineImpl, parses the replies with AptvParserImpl and hands the results to
 * listener callbacks. Some methods pass the listener straight to the engine's doGet/doPost
 * overloads and let the engine deliver. The others run the blocking doGet/doPost on a new Thread,
 * parse the stream there and post results to the main Looper through a Handler. Almost every
 * request reads its URL, the MSISDN header tag and the device and network values from the
 * sessionData singleton at call time. Two pieces of state are shared by every request: httplist,
 * which holds the engines, and the callbackRegistered/deregistrations pair, which
 * DeRegisterCallBacks uses to silence threaded requests that are still running.
 */
package com.ellavik.android.engine.helper.aptvdmimpl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.aidl.AptvDM;
import com.ellavik.android.engine.aidl.AptvDMListener;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvProvisioningData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class implements the APIs that interacts with network layer and Data Manipulation layer.
 * 
 */
public class AptvDMImpl implements AptvDM{
	/**
	 * Used to build every engine and parser and to reach system services. Each listener-taking
	 * request method does no work when it is null, and fetchGenreOrder makes the same check.
	 */
	private Context context;
	/**
	 * List to store the AptvHttpEngineImpl instances
	 */
	private List<AptvHttpEngineImpl> httplist = new ArrayList<AptvHttpEngineImpl>();

	/**
	 * Shared by every request on this instance. Each call sets it to true, and DeRegisterCallBacks
	 * sets it to false. Workers test it before the network call and again before posting results,
	 * together with deregistrations, so a new call made after DeRegisterCallBacks does not
	 * re-enable delivery for workers that are still running.
	 */
	boolean callbackRegistered=false;
	/**
	 * Counts the DeRegisterCallBacks calls. Each request keeps the count it started with and
	 * delivers only while the count is unchanged.
	 */
	int deregistrations=0;
	/**
	 * Constructor
	 * @param context Current Context
	 */
	public AptvDMImpl(Context context) {
		super();
		// Nothing else is set up here, because each request reads its settings from sessionData
		// when it runs.
		this.context = context;
	}

	/**
	 * Sends the update request on the engine's listener-taking doPost, so the engine delivers the
	 * result and callbackRegistered never gates it. DeRegisterCallBacks reaches this request only
	 * through the engine's own DeRegisterCallBacks while the task is active.
	 */
	@Override
	public void timeStampRequest(AptvHttpEngineListener listener) {
		// With a null context or listener the call returns without sending anything and without
		// telling the caller.
		if (context != null && listener != null ) {
			int index = 0;
			// Drops finished engines before a new one is added, so the list does not grow by one
			// engine for every request made.
			for(index=0;index<httplist.size();index++){
				if(httplist.get(index).isTaskActive==false){
					httplist.remove(index);
				}
			}
			// A new engine is made for each request and kept in httplist, so DeRegisterCallBacks
			// can reach it while it runs.
			AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(
					context);
			httplist.add(aptvHttpEngineImpl);
			HashMap<String, String> header = new HashMap<String, String>();
			// These four headers are fixed for the update request and do not depend on session
			// state.
			header.put("Content-Type", "text/plain");	
			header.put("characterEncoding", "ISO_8859_1");
			header.put("platformversion", "ANDROID");
			header.put("type", "T");
			// The MSISDN header is added only when the session holds a tag of two or more
			// characters. The tag text is used as the header name and sessionData.msisdn as its
			// value, so a null or one-character tag sends no MSISDN header.
			if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
			{
				header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
			}
			// Concatenating with "" turns sgid into its string form whatever its type.
			header.put("sgid", ""+sessionData.getInstance().sgid);
			// The body is two key=value lines, modified_since with the session timestamp and then
			// updateRequest followed by the XML from getxmlUpdateRequest, placed after the equals
			// sign as built.
			String body="modified_since="+sessionData.getInstance().headerTimeStamp+"\n";
			body=body+"updateRequest="+getxmlUpdateRequest();
			aptvHttpEngineImpl.setBody(body);
			aptvHttpEngineImpl.setHeader(header);
			// The body and headers must be set before doPost, because the engine sends whatever it
			// holds at that moment.
			aptvHttpEngineImpl.doPost(sessionData.getInstance().updateRequestUrl,listener);
		}
	}
	/**
	 * Builds the update-request XML by concatenating sessionData fields between fixed tags. A null
	 * field comes out as the text "null", since Java string concatenation renders it that way.
	 * accountId and msisdn are always sent as empty elements, and aid and deviceID both carry the
	 * session IMEI.
	 */
	public String  getxmlUpdateRequest()
	{
		
		StringBuilder builder = new StringBuilder();

		builder.append("<provisonserver_request>");
		builder.append("<request>");
		builder.append("<mnc>" + sessionData.getInstance().mnc + "</mnc>");
		builder.append("<mcc>" + sessionData.getInstance().mcc + "</mcc>");
		builder.append("<lac>" + sessionData.getInstance().lac + "</lac>");
		builder.append("<cid>" + sessionData.getInstance().cid + "</cid>");
		builder.append("<accountId>" + "" + "</accountId>");
		builder.append("<appName>" + sessionData.getInstance().appName + "</appName>");
		builder.append("<version>" + sessionData.getInstance().headerAppVersion + "</version>");
		builder.append("<osVersion>" + sessionData.getInstance().osVersion + "</osVersion>");
		builder.append("<deviceModel>" + sessionData.getInstance().phoneModel + "</deviceModel>");
		builder.append("<os>" + sessionData.getInstance().osName + "</os>");
		builder.append("<imsi>" + sessionData.getInstance().imsi + "</imsi>");
		builder.append("<aid>" + sessionData.getInstance().imei + "</aid>");
		builder.append("<deviceID>" + sessionData.getInstance().imei + "</deviceID>");
		
		// The network mode comes from AptvEngineUtils and is turned into a String by concatenation
		// before it is placed in the network element.
		String networkMode=""+AptvEngineUtils.networkMode(context);
		builder.append("<network>"+networkMode+"</network>");
		// launchmode is taken from the session as it stands when the request is built.
		builder.append("<launchmode>" + sessionData.getInstance().launchmode + "</launchmode>");
		builder.append("<msisdn>" + "" + "</msisdn>");
		// Both wrapper elements are closed here, so the returned string is one complete document.
		builder.append("</request></provisonserver_request>");
		return builder.toString();
	}
	/**
	 * Builds the data that is sent as a part of
	 * the provisioning request
	 * @return String which contains provision xml
	 */
	public String getProvisionXML() {
		// Starts as the empty string, so a failure in getPackageInfo before any XML is built makes
		// the method return "".
		String xml = "";
		try {			
			PackageInfo pi = null;
			// The app's own package info supplies versionCode for the version element. The update
			// request uses sessionData.headerAppVersion for the same element instead.
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			xml = "<provisonserver_request><request>";
			xml = "<provisonserver_request><request><mnc>" + sessionData.getInstance().mnc
					+ "</mnc>";
			xml = xml + "<mcc>" + sessionData.getInstance().mcc + "</mcc>";
			xml = xml + "<deviceID>" + sessionData.getInstance().imei + "</deviceID>";
			xml = xml + "<appName>" + sessionData.getInstance().appName
					+ "</appName>";
			xml = xml + "<version>" + pi.versionCode + "</version>";
			xml = xml + "<osVersion>" + sessionData.getInstance().osVersion
					+ "</osVersion>";
			xml = xml + "<deviceModel>" + sessionData.getInstance().phoneModel
					+ "</deviceModel>";
			xml = xml + "<os>" + sessionData.getInstance().osName + "</os>";
			xml = xml + "<imsi>" + sessionData.getInstance().imsi + "</imsi>";
			xml = xml + "<imei>" + sessionData.getInstance().imei + "</imei>";
			xml = xml + "<lac>" + sessionData.getInstance().lac + "</lac>";
			xml = xml + "<cid>" + sessionData.getInstance().cid + "</cid>";
			xml = xml + "<accountId>" + sessionData.getInstance().accountId
					+ "</accountId>";
			// udid, bbpin and msisdn are always sent as -1, and the c2dm-reg-id element is always
			// empty.
			xml = xml + "<udid>-1</udid><bbpin>-1</bbpin>";
			xml = xml + "<msisdn>-1</msisdn>";
			xml = xml + "<c2dm-reg-id></c2dm-reg-id>";
			// The android_id element holds the fixed text android_id, not a value read from the
			// device.
			xml = xml + "<android_id>android_id</android_id>";
			// Build.VERSION.SDK is the API level in string form, taken from the running device.
			xml = xml + "<platform_version>" + Build.VERSION.SDK
					+ "</platform_version>";
			xml = xml + "</request></provisonserver_request>";
		} catch (Exception ex) {
		}
		// If an exception is thrown partway through, the catch swallows it and the method returns
		// the XML built up to that point.
		return xml;
	}

	/**
	 * Runs the provisioning POST and its parsing on a new thread, then calls parsingDone on the
	 * main thread. If anything throws inside the worker, the exception is swallowed and the
	 * listener is never called.
	 */
	@Override
	public void provisioningRequest(final String urlString, final AptvParserListener.ProvisioningListener listener) {
		if (context != null && listener != null) {
			// Setting the flag lets this request deliver again after an earlier
			// DeRegisterCallBacks. The snapshot of deregistrations ties this request to the
			// current count, so a later deregistration still silences it.
			callbackRegistered=true;
			final int registration=deregistrations;
			Thread t = new Thread() {
				public void run() {
					// Checked on the worker before any network work, so a DeRegisterCallBacks that
					// runs between the call and the thread start means nothing is sent at all.
					if(callbackRegistered==true&&registration==deregistrations){
					try {
						int index = 0;
						for(index=0;index<httplist.size();index++){
							if(httplist.get(index).isTaskActive==false){
								httplist.remove(index);
							}
						}
						AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(
								context);
						httplist.add(aptvHttpEngineImpl);
						HashMap<String, String> header = new HashMap<String, String>();
						// Only the content type and the platform header are sent here. No MSISDN
						// header is added to the provisioning request.
						header.put("Content-Type", "text/xml");											
						header.put("platformversion", "ANDROID");
						// The body is the XML from getProvisionXML, which can be empty or partial
						// if building it failed.
						aptvHttpEngineImpl.setBody(getProvisionXML());
						aptvHttpEngineImpl.setHeader(header);
				         // This doPost overload takes no listener, so it blocks on the worker and
				         // returns the response stream directly.
				         InputStream stream = aptvHttpEngineImpl.doPost(urlString);
						final AptvProvisioningData data;
						// A null stream still produces a callback, with parsingDone receiving null
						// instead of parsed data.
						if (stream == null) {
							data = null;
						} else {
							AptvParserImpl aptvParserImpl = new AptvParserImpl(
									context);
							data = aptvParserImpl.StartProvisioningParsing(stream);

						}
						// A Handler bound to the main Looper makes parsingDone run on the UI
						// thread, not on the worker.
						Handler mMainHandler = new Handler(Looper.getMainLooper());
						Runnable showResults = new Runnable() {
							@Override
							public void run() {
								// Checked again on the main thread when the runnable runs, so a
								// deregistration made during the request or the parsing drops the
								// result.
								if(callbackRegistered==true&&registration==deregistrations){
								listener.parsingDone(data);
								}
							}
						};
						mMainHandler.post(showResults);
					} catch (Exception ex) {
					}
					}
				}
				
			};

			t.start();

			
		}
	}

	@Override
	public void feedBackRequest(String body, final AptvHttpEngineListener listener) {
		if (context != null && listener != null) {
			int index = 0;
			for(index=0;index<httplist.size();index++){
				if(httplist.get(index).isTaskActive==false){
					httplist.remove(index);
				}
			}
			AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
			httplist.add(aptvHttpEngineImpl);
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("Content-Type", "text/xml");
			
			// use the MSISDN saved in the application config, if any
			List<String> columnNames = new ArrayList<String>();
	    	// Only the MSISDN column is asked for from the application config table.
	    	columnNames.add("MSISDN");
	    	AptvEngineImpl aptvEngine = new AptvEngineImpl(context);
	    	// GetDetail runs on the caller's thread, and the result is cast to ApplicationSettings
	    	// whenever it is non-null.
	    	BaseFragment obj = aptvEngine.GetDetail("APPLICATIONCONFIGTABLE", null, null, columnNames);
	    	if(obj!=null)
	    	{
		    	  ApplicationSettings applicationSettings = (ApplicationSettings) obj;
		    	  // A stored MSISDN of 0 leaves the session value as it is. Any other value
		    	  // overwrites sessionData.msisdn, so every later request on this instance also
		    	  // sends the stored number.
		    	  if(applicationSettings.msisdn!=0)
		    	  {
		    		  sessionData.getInstance().msisdn=""+applicationSettings.msisdn;
		    	  }
	    	}
			int netType = 0; // 0: not connected, 1: mobile, 2: wifi or wimax
			// If the connectivity lookup throws, netType stays 0, and 0 still lets the MSISDN
			// header through.
			try {
		         ConnectivityManager connectivityManager = (ConnectivityManager)
		    	 context.getSystemService(Context.CONNECTIVITY_SERVICE);
		         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			     if (networkInfo != null && networkInfo.isConnected()) {
			         // WiFi and WiMAX count as 2, and any other connected type counts as mobile
			         // (1).
			         if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX)
			         {
			        	 netType = 2; 
			         }
			         else
			         {
			        	 netType = 1; 
			         }
			     }
			}
	        catch (Exception ex) {
	    	}
         
			// The header is sent on WiFi, on WiMAX or with no connection, but never on mobile
			// data. For example, with a three-character tag and netType 1 the header is left out,
			// while with netType 2 it is added.
			if((netType!=1)&&(sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
			{
				header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
			}
			
			aptvHttpEngineImpl.setBody(body);
			aptvHttpEngineImpl.setHeader(header);
			// The feedback URL is read from sessionData when the request is sent.
			aptvHttpEngineImpl.doPost(sessionData.getInstance().feedbackResponseRequestUrl, listener);
		}
	}

	/**
	 * Fetches one page of on-demand content on a worker thread and delivers fragments(list,
	 * hasMore, status) on the main thread. Unlike the movie fetches, it reads the nop response
	 * header for paging and ignores the current page number.
	 */
	@Override
	public void fetchVOD(final String servicename, final String category, final int pageIndex, String serviceTypeId,
			final AptvDMListener.OnDemandFetchListener listener) {
		if (context != null && listener != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        // The device id is read on the caller's thread before the worker starts, and the
	        // worker captures it as a final value.
	        String readId = null;
	        try {
	        	// getDeviceId throws SecurityException without the phone-state permission. The
	        	// exception is caught and the id stays null, so the URL then carries
	        	// imeinumber=null.
	        	readId = telephonyManager.getDeviceId();
	        } catch (SecurityException se) {
	        	se.printStackTrace();
	        }
	        final String deviceId = readId;
	        // Any new request re-enables delivery for the whole instance, but the registration
	        // snapshot keeps requests from before a deregistration silenced.
	        callbackRegistered=true;
	        final int registration=deregistrations;
				Thread t = new Thread() {
					public void run() {
						// No request is made if a deregistration happened before the worker
						// started.
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							// A null category becomes an empty string, so genreId and mgenre are
							// sent empty instead of as the text "null".
							String mcategory=category;
							if(mcategory==null)
								mcategory=new String();
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							String urlWithParams = new String();
						    HashMap<String, String> header = new HashMap<String, String>();
						    // The query string is built by hand, and values are appended without
						    // URL encoding. Only spaces are rewritten later on.
						    urlWithParams += "?platformversion=ANDROID";
						    urlWithParams +="&type=T";
						    urlWithParams +="&genreId="+mcategory;
						    urlWithParams +="&mgenre="+mcategory;
						    // imeinumber carries the telephony device id, while the aid header set
						    // below carries the session IMEI.
						    urlWithParams +="&imeinumber="+deviceId;
		    				urlWithParams +="&pageNo="+pageIndex;
						    urlWithParams +="&serviceName="+servicename;
						    urlWithParams +="&serviceType="+serviceTypeId;
						    // The session timestamp is sent so the server can compare it with its
						    // content.
						    urlWithParams +="&timestamp="+sessionData.getInstance().headerTimeStamp;
						    // Spaces become %20, and no other character is escaped. For example,
						    // servicename "Top Ten" is sent as serviceName=Top%20Ten.
						    urlWithParams = urlWithParams.replace(" ", "%20");
						    header.put("aid", sessionData.getInstance().imei);

							aptvHttpEngineImpl.setHeader(header);
						    urlWithParams = urlWithParams.replace(" ", "%20");
					    	// The blocking GET goes to moreContentRequestUrl with the query
					    	// appended directly to it.
					    	InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().moreContentRequestUrl+""+urlWithParams);
							// The engine's response code is read after the call and passed
							// unchanged to the success and empty-stream callbacks.
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageNo");
								// Only the nop header decides the hasMore flag for this request.
								numOfPages = headerResponse.get("nop");
							}
							final String hasNextPage=numOfPages;
							// This check comes before parsing, so a deregistered request does not
							// spend time parsing a reply that would be discarded.
							if(callbackRegistered==true&&registration==deregistrations){
							// A null stream is reported as fragments(null, false, status), keeping
							// the HTTP code so the caller can tell why nothing came back.
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								// Parsing runs on the worker, and any exception it throws goes to
								// the catch below, which reports status -1.
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								// Checked again after parsing, because a deregistration can happen
								// while the stream is being read.
								if(callbackRegistered==true&&registration==deregistrations){
								// status is false when the "nop" header is 1 or missing
								boolean pageNo;
								// Any nop value other than 1, compared without regard to case,
								// yields true. For example, "3" gives true and "1" gives false,
								// and "0" also gives true.
								if(hasNextPage==null||hasNextPage.equalsIgnoreCase("1"))
									pageNo=false;
								else
									pageNo=true;
								final boolean state=pageNo;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state, networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							// Every exception on the worker is reported as fragments(null, false,
							// -1), but only if the request is still registered when the exception
							// is caught.
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}
					}
				};
				t.start();
			
		}
	}

	/**
	 * Asks for purchase items by id on the engine's listener-taking doGet. A null or empty id list
	 * sends no request and calls nothing.
	 */
	@Override
	public void movieMissingPurchaseItems(List<String> pitemIds, final AptvHttpEngineListener listener)
	{
		if (context != null && listener != null ) 
		{
			if((pitemIds!=null)&&(pitemIds.size()!=0))
			{
				int index = 0;
				for(index=0;index<httplist.size();index++){
					if(httplist.get(index).isTaskActive==false){
						httplist.remove(index);
					}
				}
				AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
				httplist.add(aptvHttpEngineImpl);
				int i=0;
				String concatpitemIds=null;
				// Joins the ids with commas, for example ["a","b","c"] becomes "a,b,c". A comma is
				// added only once the joined text is non-empty, so ["", "b"] becomes "b".
				for(i=0;i<pitemIds.size();i++)
				{
					if(concatpitemIds!=null)
					{
						if(concatpitemIds.length()>0)
							concatpitemIds=concatpitemIds+",";
					}
					if(concatpitemIds==null)
						concatpitemIds=pitemIds.get(i);
					else
						concatpitemIds=concatpitemIds+pitemIds.get(i);
				}
				HashMap<String, String> header = new HashMap<String, String>();
			    String urlWithParams = new String();
			    // The joined ids go in a single pitemId parameter, and after that only spaces are
			    // encoded.
			    urlWithParams += "?pitemId="+concatpitemIds;
				if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
				{
					header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
				}
				aptvHttpEngineImpl.setHeader(header);
				urlWithParams = urlWithParams.replace(" ", "%20");
				// The engine is handed the listener here and delivers the result itself.
				aptvHttpEngineImpl.doGet(sessionData.getInstance().moviePItemRequestUrl+urlWithParams, listener);
			}
		}
	}
	/**
	 * Fetches the movie genre list with a plain GET carrying no query, and lets the engine deliver
	 * the result to the listener.
	 */
	@Override
	public void movieGenre(final AptvHttpEngineListener listener)
	{
		if (context != null && listener != null ) 
		{
			int index = 0;
			for(index=0;index<httplist.size();index++){
				if(httplist.get(index).isTaskActive==false){
					httplist.remove(index);
				}
			}
			AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
			httplist.add(aptvHttpEngineImpl);
			HashMap<String, String> header = new HashMap<String, String>();
			// The same MSISDN-tag rule applies here: the header is added only for a tag of two or
			// more characters.
			if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
			{
				header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
			}
			aptvHttpEngineImpl.setHeader(header);
			aptvHttpEngineImpl.doGet(sessionData.getInstance().movieGenreRequestUrl, listener);
		}
	}
	/**
	 * Fetches one movie's details by serviceId, sent as movieId, on a worker thread. A null
	 * serviceId sends nothing. Paging comes from the pageIndex and totalPages headers.
	 */
	@Override
	public void movieDetais(final String serviceId, final AptvDMListener.OnDemandFetchListener listener)
	{
		if (context != null && listener != null &&serviceId!=null) {
			 // The flag and the count snapshot are set on the caller's thread, before the worker
			 // is created.
			 callbackRegistered=true;
			 final int registration=deregistrations;
				Thread t = new Thread() {
					public void run() {
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							HashMap<String, String> header = new HashMap<String, String>();
						    String urlWithParams = new String();
						    // serviceId is appended as is, and only spaces are encoded below.
						    urlWithParams += "?movieId="+serviceId;
							if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							urlWithParams = urlWithParams.replace(" ", "%20");
							// The blocking GET goes to movieDetailRequestUrl with the query
							// appended.
							InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().movieDetailRequestUrl+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								// These two response headers drive the hasMore flag for this
								// request and for the other movie fetches below.
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								if(callbackRegistered==true&&registration==deregistrations){
								// hasMore is true only when both headers are present, both parse
								// as integers and the total is larger than the current page. For
								// example, pageIndex "2" and totalPages "5" give true, while "5"
								// and "5" give false.
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										// A header that is not a number makes parseInt throw. Both
										// values are then reset to 0, so 0 > 0 leaves hasMore
										// false.
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							// Failures are reported with status -1 in place of an HTTP code.
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}
					}
				};
				t.start();
		}
	}
	/**
	 * Same flow as movieDetais, but sent to myMoviesRequestUrl. Both take the id as movieId and
	 * page from the pageIndex and totalPages headers.
	 */
	@Override
	public void myMovies(final String serviceId, final AptvDMListener.OnDemandFetchListener listener)
	{
		if (context != null && listener != null && serviceId!=null) {
			 callbackRegistered=true;
			 final int registration=deregistrations;
				Thread t = new Thread() {
					public void run() {
						// A deregistration before the worker starts means no request is made.
						if(callbackRegistered==true&&registration==deregistrations)
						{
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							HashMap<String, String> header = new HashMap<String, String>();
						    String urlWithParams = new String();
						    urlWithParams += "?movieId="+serviceId;
						    if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							urlWithParams = urlWithParams.replace(" ", "%20");
							// The blocking GET goes to the session's my-movies URL.
							InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().myMoviesRequestUrl+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								
								// Checked again after parsing, so a late deregistration drops the
								// result even when the parsing succeeded.
								if(callbackRegistered==true&&registration==deregistrations)
								{
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										// The same parsing and fallback as in movieDetais:
										// non-numeric headers leave hasMore false.
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}
					}
				};
				t.start();
		}
	}
	/**
	 * Silences pending threaded requests and detaches listeners from active engines. Both the flag
	 * and the counter are needed, because any later request sets the flag true again, while the
	 * counter change keeps the older workers silent.
	 */
	@Override
	public void DeRegisterCallBacks()
	{
		callbackRegistered=false;
		// For example, a request starts with count 0 and then this runs, making the count 1. A new
		// request sets callbackRegistered true again, but the old worker compares 0 with 1 and
		// drops its result.
		deregistrations++;
		int index = 0;
		for (index = 0; index < httplist.size(); index++) 
		{
			// Only engines still running are told to deregister. Finished engines are left in the
			// list for the next request to prune.
			if(httplist.get(index).isTaskActive==true)
			{
				httplist.get(index).DeRegisterCallBacks();
			}
		}
	}
	/**
	 * Basic movie search on a worker thread, with searchOption=0 and sortOption=3 fixed.
	 * searchQuery is not replaced when null, so a null query is sent as movieName=null.
	 */
	@Override
	public void fetchMovieBasicSearch(final String searchQuery,final String language,final int pageIndex,
			String serviceTypeId,final AptvDMListener.OnDemandFetchListener listener) 
	{
		if (context != null && listener != null) {
			callbackRegistered=true;
			final int registration=deregistrations;
				Thread t = new Thread() {
					public void run() {
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							// Only the language is defaulted to empty, and the other parameters go
							// in as given.
							String mLanguage=language;
							if(mLanguage==null)
								mLanguage=new String();
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							HashMap<String, String> header = new HashMap<String, String>();
						    String urlWithParams = new String();
					        urlWithParams += "?platformversion=ANDROID";
						    urlWithParams +="&type=T";
				          	urlWithParams +="&searchOption=0";//For basic Search"
				          	urlWithParams +="&sortOption=3";
		    				urlWithParams +="&pageIndex="+pageIndex;
						    // The query is sent as movieName, and serviceTypeId is sent as stype.
						    urlWithParams +="&movieName="+searchQuery;
						    urlWithParams +="&language="+mLanguage;
						    urlWithParams +="&stype="+serviceTypeId;
						    if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							urlWithParams = urlWithParams.replace(" ", "%20");
					    	// Basic search, special search, new arrivals, advanced search and
					    	// fetchMovieAll all use movieSearchRequestUrl, told apart only by
					    	// their query parameters.
					    	InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().movieSearchRequestUrl+""+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							// The response code and paging headers were already read, and delivery
							// is gated again here before either branch.
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								if(callbackRegistered==true&&registration==deregistrations){
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									// Example: pageIndex "1" and totalPages "3" give hasMore true.
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}
				}
			};
				t.start();
		}
	}
	
	/**
	 * Filtered movie search on a worker thread. Its query holds only the parameters that are
	 * non-null, and unlike the other searches it sends no platformversion or type fields.
	 */
	@Override
	public void fetchMovieSplSearch(final String searchcategory,final String language,String sortOption,final int pageIndex,
			String subscribedMovies,final AptvDMListener.OnDemandFetchListener listener) 
	{
		if (context != null && listener != null) {
			callbackRegistered=true;
			final int registration=deregistrations;
				Thread t = new Thread() {
					public void run() {
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							HashMap<String, String> header = new HashMap<String, String>();
						    List<String> fields = new ArrayList<String>();
					          // Each null criterion is left out of the query entirely, instead of
					          // being sent empty.
					          if(searchcategory!=null)
					          {
					        	  fields.add("category="+searchcategory);
					          }
					          if(language!=null)
					          {
					        	  fields.add("language="+language);
					          }
					          if(sortOption!=null)
					          {
					        	  fields.add("sortOption="+sortOption);
					          }
					          // pageIndex is always added, so the query always has at least one
					          // field and always starts with "?".
					          fields.add("pageIndex="+pageIndex);
					          if(subscribedMovies!=null)
					          {
					        	  fields.add("subscribedMovies="+subscribedMovies);
					          }

					          String urlWithParams = new String(); 
					          // The first field takes "?" and each later one takes "&". For
					          // example, category "Drama", a null language, sortOption "1",
					          // pageIndex 2 and null subscribedMovies give
					          // ?category=Drama&sortOption=1&pageIndex=2.
					          for(int i=0;i<fields.size();i++)
					          {
					          	if(i==0)
					          	{
					          		urlWithParams+="?"+fields.get(i);
					          	}
					          	else
					          	{
					          		urlWithParams+="&"+fields.get(i);
					          	}
					          }
						    if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							// Spaces in criteria such as a category with two words become %20.
							urlWithParams = urlWithParams.replace(" ", "%20");
					    	InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().movieSearchRequestUrl+""+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								if(callbackRegistered==true&&registration==deregistrations){
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}
				}
			};
				t.start();
		}
	}
	
	
	/**
	 * Most-popular listing on a worker thread, with searchOption=1. The genre goes in as mgenre
	 * and is not defaulted, so a null genre is sent as mgenre=null.
	 */
	@Override
	public void fetchMovieMostPopular(final String genre,final int pageIndex,
			String serviceTypeId, final AptvDMListener.OnDemandFetchListener listener) 
	{
		if (context != null && listener != null) {
			callbackRegistered=true;
			final int registration=deregistrations;
				Thread t = new Thread() {
					
					public void run() {
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							HashMap<String, String> header = new HashMap<String, String>();
						    String urlWithParams = new String();
					        urlWithParams += "?platformversion=ANDROID";
						    urlWithParams +="&type=T";
				          	// searchOption picks the listing kind on the server: 0 for the
				          	// searches and the all-movies list, 1 here and 2 for new arrivals.
				          	urlWithParams +="&searchOption=1"; 
		    				urlWithParams +="&pageIndex="+pageIndex;
						    urlWithParams +="&mgenre="+genre;
						    urlWithParams +="&stype="+serviceTypeId;
						    if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							urlWithParams = urlWithParams.replace(" ", "%20");
					    	// This is the only movie listing sent to movieMostPopularRequestUrl
					    	// instead of the shared search URL.
					    	InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().movieMostPopularRequestUrl+""+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								if(callbackRegistered==true&&registration==deregistrations){
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									// Example: pageIndex "4" and totalPages "4" give hasMore
									// false, so the caller sees it has reached the last page.
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}
				}
			};
				t.start();
		}
	}
	/**
	 * New-arrivals listing on a worker thread, with searchOption=2 sent to movieSearchRequestUrl.
	 * The genre argument is sent in the language parameter, not as mgenre.
	 */
	@Override
	public void fetchMovieNewArrivals(final String genre,final int pageIndex,
			String serviceTypeId, final AptvDMListener.OnDemandFetchListener listener)
	{
		if (context != null && listener != null) {
			callbackRegistered=true;
			final int registration=deregistrations;
				Thread t = new Thread() {
					
					public void run() {
						// A deregistration before the worker starts means no request is made.
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							HashMap<String, String> header = new HashMap<String, String>();
						    String urlWithParams = new String();
					        urlWithParams += "?platformversion=ANDROID";
						    urlWithParams +="&type=T";
				            urlWithParams +="&searchOption=2"; 
		    				urlWithParams +="&pageIndex="+pageIndex;
						    // genre is sent as language, and a null value appears as language=null
						    // because it is not defaulted.
						    urlWithParams +="&language="+genre;
						    urlWithParams +="&stype="+serviceTypeId;
							if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							urlWithParams = urlWithParams.replace(" ", "%20");
					    	InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().movieSearchRequestUrl+""+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								// The parsed list is delivered only if no deregistration happened
								// while parsing.
								if(callbackRegistered==true&&registration==deregistrations){
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}}
				};
				t.start();
		}
	}
	

	/**
	 * Advanced movie search on a worker thread, with searchOption=0. Five text criteria are
	 * defaulted to empty strings, while sortOrder and serviceTypeId are sent as given and so
	 * appear as "null" when null.
	 */
	@Override
	public void fetchMovieAdvanceSearch(final String movieName,final String artist,final String language,
			final String genre,final String rating, final String sortOrder,final int pageIndex,
			String serviceTypeId, final AptvDMListener.OnDemandFetchListener listener) 
	{
		if (context != null && listener != null) {
			callbackRegistered=true;
			final int registration=deregistrations;
				Thread t = new Thread() {
					
					public void run() {
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							// Replacing nulls with empty strings makes the query carry each key
							// with no value, such as language=&movieName=, instead of the text
							// null.
							String mLanguage=language;
							if(mLanguage==null)
								mLanguage=new String();
							String mMovieName=movieName;
							if(mMovieName==null)
								mMovieName=new String();
							String mGenre=genre;
							if(mGenre==null)
								mGenre=new String();
							String mArtist=artist;
							if(mArtist==null)
								mArtist=new String();
							String mRating=rating;
							if(mRating==null)
								mRating=new String();
							HashMap<String, String> header = new HashMap<String, String>();
						    String urlWithParams = new String();
					        urlWithParams += "?platformversion=ANDROID";
						    urlWithParams +="&type=T";
				          	urlWithParams +="&searchOption=0"; 
		    				urlWithParams +="&pageIndex="+pageIndex;
						    urlWithParams +="&language="+mLanguage;
						    urlWithParams +="&movieName="+mMovieName;
						    // The genre argument goes in the category parameter, and the rating
						    // goes in parentalRating.
						    urlWithParams +="&category="+mGenre;
						    urlWithParams +="&parentalRating="+mRating;
						    // sortOrder is not defaulted, so a null sort order is sent as
						    // sortOption=null.
						    urlWithParams +="&sortOption="+sortOrder;
						    urlWithParams +="&artists="+mArtist;
						    urlWithParams +="&stype="+serviceTypeId;
							if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							urlWithParams = urlWithParams.replace(" ", "%20");
					    	// Advanced search goes to the same search URL as basic search, and is
					    	// told apart only by its parameters.
					    	InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().movieSearchRequestUrl+""+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								if(callbackRegistered==true&&registration==deregistrations){
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}}
				};
				t.start();
		}
	}
	
	public void fetchGenreOrder()
	{
		// Fetches only while either the live or the VOD genre list is unset or empty. Once both are
		// filled, the call does nothing.
		if((context!=null)&&((sessionData.getInstance().getLiveGenre()==null)||(sessionData.getInstance().getLiveGenre().size()==0)||(sessionData.getInstance().getVodGenre()==null)||(sessionData.getInstance().getVodGenre().size()==0)))
		{
			// The worker is not gated by callbackRegistered, so DeRegisterCallBacks can stop it
			// only through its engine. It has no listener, and the parser alone consumes the
			// reply.
			Thread t = new Thread() {
				public void run() {
					try {
						int index = 0;
						for(index=0;index<httplist.size();index++){
							if(httplist.get(index).isTaskActive==false){
								httplist.remove(index);
							}
						}
						AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
						httplist.add(aptvHttpEngineImpl);
						HashMap<String, String> header = new HashMap<String, String>();
						if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
						{
							header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
						}
						aptvHttpEngineImpl.setHeader(header);
					    // The blocking GET may return null, and the stream is passed to
					    // GenreOrderParser either way.
					    InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().genreOrderUrl);
						AptvParserImpl aptvParserImpl = new AptvParserImpl(
								context);
						// Any exception thrown by the request or the parser is swallowed, and
						// nothing reports the outcome to the caller.
						aptvParserImpl.GenreOrderParser(stream);
					} catch (Exception ex) {
					}
				}
			};
			
			t.start();
		}
	}

	/**
	 * Lists all movies on a worker thread, with searchOption=0. genre is sent as language and
	 * secondarygenre as category, and either one becomes empty when null.
	 */
	@Override
	public void fetchMovieAll(final String genre, final String secondarygenre,final int pageIndex,
			String serviceTypeId,final AptvDMListener.OnDemandFetchListener listener) {
		if (context != null && listener != null) {
			callbackRegistered=true;
			final int registration=deregistrations;
				Thread t = new Thread() {
					
					public void run() {
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							// Both genre values are defaulted to empty strings, so a null sends
							// language= or category= with no value.
							String mgenre=genre;
							if(mgenre==null)
								mgenre=new String();
							String msecondaryGenre=secondarygenre;
							if (msecondaryGenre==null)
								msecondaryGenre=new String();
							HashMap<String, String> header = new HashMap<String, String>();
						    String urlWithParams = new String();
					        urlWithParams += "?platformversion=ANDROID";
						    urlWithParams +="&type=T";
				          	urlWithParams +="&searchOption=0"; 
		    				urlWithParams +="&pageIndex="+pageIndex;
						    urlWithParams +="&language="+mgenre;
						    urlWithParams +="&category="+msecondaryGenre;
						    urlWithParams +="&stype="+serviceTypeId;
							if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							urlWithParams = urlWithParams.replace(" ", "%20");
					    	// This listing also goes to the shared search URL.
					    	InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().movieSearchRequestUrl+""+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								if(callbackRegistered==true&&registration==deregistrations){
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									// Unlike the other failure callbacks, this one uses the same
									// -1 status but is the final fallback for all-movie fetches.
									listener.fragments(null, false,-1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}}
				};
				t.start();
		}
	}

	/**
	 * Posts the full update request on a worker thread and reports progress to the listener in
	 * stages through sendMessage, with callbackType 0 to 4. The last message has flag true: type 1
	 * when the stream is null, otherwise type 4 after the parsed data has been stored.
	 */
	@Override
	public void newTimeStampRequest(final AptvDMListener.newTimeStampListener listener) {
		// A null context or listener means nothing is sent and no callback comes.
		if (context != null && listener != null) 
		{
			callbackRegistered=true;
			final int registration=deregistrations;
				Thread t = new Thread() {
					public void run() {
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							HashMap<String, String> header = new HashMap<String, String>();
							// The session IMEI goes in the aid header, while the telephony device
							// id goes in the query below.
							header.put("aid", sessionData.getInstance().imei);
	
							TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					        String deviceId = null;
					        try {
					        	// Without the phone-state permission the SecurityException is
					        	// caught, and deviceId stays null, giving imeinumber=null.
					        	deviceId = telephonyManager.getDeviceId();
					        } catch (SecurityException se) {
					        	se.printStackTrace();
					        }
					        String urlWithParams = new String();
					        // getPackageInfo can throw NameNotFoundException. The outer catch then
					        // only prints the stack trace, and the listener gets no callback.
					        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					        String aptvApplicationVersion = pInfo.versionName;
		
					        // Values that other requests send as headers are sent here as query
					        // parameters, and type is lower-case t.
					        urlWithParams += "?Content-Type=text/plain";
					        urlWithParams +="&characterEncoding=ISO_8859_1";
					        urlWithParams +="&platformversion=ANDROID";
					        urlWithParams +="&type=t";
					        urlWithParams +="&reqType=ReqForAllXMLs";
					        urlWithParams +="&imeinumber="+deviceId;
					        urlWithParams +="&IMEI="+sessionData.getInstance().imei;
					        urlWithParams +="&sgid="+sessionData.getInstance().sgid;
					        urlWithParams +="&v="+aptvApplicationVersion;
					        String mOsVersion=sessionData.getInstance().osVersion;
					        // osv prefixes the session OS version with AND_, for example "10"
					        // gives osv=AND_10.
					        urlWithParams +="&osv="+"AND"+"_"+mOsVersion;
					        // The session timestamp is sent twice, as the ms parameter and on the
					        // modified_since line of the body.
					        urlWithParams +="&ms="+sessionData.getInstance().headerTimeStamp;
							// The body has the same two-line layout as timeStampRequest: the
							// timestamp line, then the update XML.
							String body="modified_since="+sessionData.getInstance().headerTimeStamp+"\n";
							body=body+"updateRequest="+getxmlUpdateRequest();
							aptvHttpEngineImpl.setBody(body);
							aptvHttpEngineImpl.setHeader(header);
							// Type 0 is sent before the POST, with no data or headers and whatever
							// responseCode the new engine holds before any request.
							sendMessage(registration, listener, null, null, aptvHttpEngineImpl.responseCode, null, 0, false);
							// The blocking POST goes to updateRequestUrl with the query appended,
							// and carries the body set above.
							InputStream stream = aptvHttpEngineImpl.doPost(sessionData.getInstance().updateRequestUrl+""+urlWithParams);
							if (stream == null) {
								// With no stream, type 1 is sent with flag true and the run ends.
								sendMessage(registration, listener, null, null, aptvHttpEngineImpl.responseCode, aptvHttpEngineImpl.headerResponse, 1, true);
							} else 
							{								
								// Type 1 with flag false tells the listener a reply arrived and
								// parsing is starting.
								sendMessage(registration, listener, null, null, aptvHttpEngineImpl.responseCode, aptvHttpEngineImpl.headerResponse, 1, false);
								AptvParserImpl aptvParserImpl = new AptvParserImpl(context);
								// The null is cast so that the StartGZParsing overload taking an
								// AptvAccountEnquiryResult is chosen.
								List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream, (AptvAccountEnquiryResult) null);
								AptvEngineImpl aptvEngine = new AptvEngineImpl(context);
								// All parsed fragments are stored before the list is scanned, so
								// subscription details are saved here too, whatever their status
								// code.
								aptvEngine.SaveData(fragments);
								List<BaseFragment> recDataList = new ArrayList<BaseFragment>();
								AptvAccountEnquiryResult accountEnquiry = null;
								// Every fragment is copied into recDataList, and the last one that
								// passes the SUBSCRIPTION_DETAILS type check is kept as the
								// account enquiry.
								for(int cnt = 0, size = fragments.size(); cnt < size; cnt++) {
									if(fragments.get(cnt).fragmentType == "SUBSCRIPTION_DETAILS") {
										accountEnquiry = (AptvAccountEnquiryResult) fragments.get(cnt);
									}
									recDataList.add(fragments.get(cnt));
								}
								// Type 2 carries the account enquiry, or null when none was found,
								// before the stored data is touched.
								sendMessage(registration, listener, null, accountEnquiry, aptvHttpEngineImpl.responseCode, aptvHttpEngineImpl.headerResponse, 2, false);
								if(accountEnquiry != null) {
								 // Status codes 0 and 132 clear the stored SUBSCRIPTION_DETAILS
								 // data. The enquiry is then saved again, after a type-3 message,
								 // only when its responseItem is non-null, so a null responseItem
								 // leaves no subscription details stored.
								 if(accountEnquiry.globalStatusCode == 0 || accountEnquiry.globalStatusCode == 132) {
									 	AptvEngineImpl aptvEngine1 = new AptvEngineImpl(context);
										aptvEngine1.DeleteData("SUBSCRIPTION_DETAILS");
										 if(accountEnquiry.responseItem != null) {
											 	List<BaseFragment> baseFragmentList = new ArrayList<BaseFragment>();
												baseFragmentList.add(accountEnquiry);
												sendMessage(registration, listener, null, accountEnquiry, aptvHttpEngineImpl.responseCode, aptvHttpEngineImpl.headerResponse, 3, false);
												aptvEngine1.SaveData(baseFragmentList);
        								 }
								 	 
								 	 
								 }
								}
								 // Type 4 is the final message with flag true. It carries every
								 // parsed fragment and the account enquiry.
								 sendMessage(registration, listener, recDataList, accountEnquiry, aptvHttpEngineImpl.responseCode, aptvHttpEngineImpl.headerResponse, 4, true);
							}
						}  catch (Exception e) {
							// An exception ends the run with a stack trace only, so the listener
							// may have had earlier stages without ever getting a message flagged
							// true.
							e.printStackTrace();
						}
					}
					}
				};

				t.start();
	}
	}
	
	/**
	 * Posts listener.Response to the main thread, but only if this request is still registered.
	 * The check runs once on the calling worker thread, not again when the runnable runs, so a
	 * deregistration after posting does not stop a message already queued.
	 */
	void sendMessage(final int registration, final AptvDMListener.newTimeStampListener listener, final List<BaseFragment> recomData,
			final AptvAccountEnquiryResult accountStatusData, final int networkStatus, final HashMap<String, String> headerData,
			final int callbackType, final boolean flag) {
		if(callbackRegistered==true&&registration==deregistrations){
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable showResults = new Runnable() {
			@Override
			public void run() {
				listener.Response(recomData, accountStatusData, networkStatus, headerData, callbackType, flag);
			}
		};
	    mHandler.post(showResults);
		}
	}
	
	/**
	 * Fetches one content item per service on a worker thread. serviceType is added to the query
	 * only when serviceTypeId is non-null, and the reply is sent to the oneContentPerService URL.
	 */
	@Override
	public void fetchOneContentPerService(final String serviceTypeId, final AptvDMListener.OnDemandFetchListener listener) {
		if (context != null && listener != null) {
			callbackRegistered=true;
			final int registration=deregistrations;
				Thread t = new Thread() {
					
					public void run() {
						if(callbackRegistered==true&&registration==deregistrations){
						try {
							int index = 0;
							for(index=0;index<httplist.size();index++){
								if(httplist.get(index).isTaskActive==false){
									httplist.remove(index);
								}
							}
							AptvHttpEngineImpl aptvHttpEngineImpl = new AptvHttpEngineImpl(context);
							httplist.add(aptvHttpEngineImpl);
							
							HashMap<String, String> header = new HashMap<String, String>();
						    String urlWithParams = new String();
					        urlWithParams += "?platformversion=ANDROID";
						    urlWithParams +="&type=T";
						    // Leaving the parameter out when it is null avoids sending
						    // serviceType=null.
						    if(serviceTypeId!=null)
						    {
						    	urlWithParams +="&serviceType="+serviceTypeId;
						    }
						    if((sessionData.getInstance().msisdnTag!=null)&&(sessionData.getInstance().msisdnTag.length()>1))
							{
								header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
							}
							aptvHttpEngineImpl.setHeader(header);
							urlWithParams = urlWithParams.replace(" ", "%20");
					    	// The blocking GET goes to the session's oneContentPerService URL with
					    	// the query appended.
					    	InputStream stream = aptvHttpEngineImpl.doGet(sessionData.getInstance().oneContentPerService+""+urlWithParams);
							final int networkstatus=aptvHttpEngineImpl.responseCode;
							HashMap<String, String> headerResponse = aptvHttpEngineImpl.headerResponse;
							String currentPageNO = null;
							String numOfPages = null;
							if(headerResponse != null)
							{
								currentPageNO = headerResponse.get("pageIndex");
								numOfPages = headerResponse.get("totalPages");
							}
							final String hasNextPage=numOfPages;
							if(callbackRegistered==true&&registration==deregistrations){
							if (stream == null) {
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(null, false,networkstatus);
									}
								};
								mMainHandler.post(showResults);
							} else 
							{
								AptvParserImpl aptvParserImpl = new AptvParserImpl(
										context);
								final List<BaseFragment> fragments = aptvParserImpl.StartGZParsing(stream);
								if(callbackRegistered==true&&registration==deregistrations){
								int present_pageNo=0;
								int total_pageNo=0;
								boolean hasMore=false;
								if((currentPageNO!=null)&&(hasNextPage!=null))
								{
									try
									{
										present_pageNo=Integer.parseInt(currentPageNO);
										total_pageNo=Integer.parseInt(hasNextPage);
									}
									catch (Exception e) {
										
										e.printStackTrace();
										present_pageNo=0;
										total_pageNo=0;
									}
									// Paging follows the same pageIndex and totalPages rule as the
									// movie fetches, for example "1" and "2" give hasMore true.
									if(total_pageNo>present_pageNo)
									{
										hasMore=true;
									}
								}
								final boolean state=hasMore;
								Handler mMainHandler = new Handler(Looper.getMainLooper());
								Runnable showResults = new Runnable() {
									@Override
									public void run() {
										listener.fragments(fragments, state,networkstatus);
									}
								};
								mMainHandler.post(showResults);
								}
							}
							}
						} catch (Exception ex) {
							if(callbackRegistered==true&&registration==deregistrations){
							Handler mMainHandler = new Handler(Looper.getMainLooper());
							Runnable showResults = new Runnable() {
								@Override
								public void run() {
									listener.fragments(null, false, -1);
								}
							};
							mMainHandler.post(showResults);
							}
						}
					}}
				};
				t.start();
		}
		
	}
}
