/*
 * Performs blocking HTTP GET and POST requests with Apache HttpClient, built from per-instance
 * state (headers, a body map or raw body, proxy, timeout) that callers set through the setters
 * before asking for a request. doRequest does the work and returns the response body as an
 * InputStream, leaving the status in responseCode and the headers in headerResponse. The listener
 * variants of doGet and doPost run doRequest on a new thread and post three callbacks to the main
 * looper. Proxy host and port come from the caller or from the preferred APN row of the telephony
 * carriers provider, and they are dropped while Wi-Fi or WiMAX is connected. setAccessPoint
 * switches the preferred APN and waits up to 120 seconds for connectivity, and the shared
 * callbackRegistered flag gates every callback.
 */
package com.ellavik.android.engine.net;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.aidl.AptvHttpEngine;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.RouteInfo;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @brief AptvHttpEngine implementation
 * 
 * Implementation provides the all possible http request methods like set header,body values, set proxy, set Timeout, execute get,set to access point etc
 * 
 *
 */
public class AptvHttpEngineImpl implements AptvHttpEngine {

	/* request types */
	private static final int GET  = 1;
	/**
	 * Selects the request branch in doRequest. Any other value builds neither request object, so
	 * nothing is sent, the method returns null and responseCode stays 504.
	 */
	private static final int POST = 2;

	/* log levels passed to AptvEngineUtils.prepareLog */
	private static final int DEBUG  = 2;
	private static final int STDERR = 3;

	/**
	 * When null, doRequest, setProxy, isNetworkAvailable and setAccessPoint all return early
	 * without doing any work.
	 */
	Context context = null;
	
	/**
	 * Filled by setHeader and setBody. Each call to those setters empties the map held before and
	 * then stores the new one.
	 */
	HashMap<String, String> headerValues = null;
	HashMap<String, String> bodyValues 	 = null;

	/**
	 * Raw POST body set by setBody(String). When it is non-null it is sent instead of the
	 * form-encoded bodyValues.
	 */
	String bodyData = null;
	/**
	 * A port of -1 means unset. doRequest calls setProxy with these values, so a null address or
	 * -1 port is refilled from the preferred APN on every request.
	 */
	String proxyAddress      = null;
	int port                 = -1;
	/**
	 * A value of -1 leaves HttpClient's own timeouts in place. Otherwise it is used for both the
	 * connect and read timeouts, e.g. 20 becomes 20000 ms.
	 */
	int timeOutSeconds       = 20;
	
	/**
	 * Shared by every background task on this instance, so a single DeRegisterCallBacks silences
	 * all of them. Any new listener call sets it back to true.
	 */
	boolean callbackRegistered = false;
	
	public AptvHttpEngineImpl(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Set to true once the arguments pass the null check, and reset after the catch block, so it
	 * goes back to false even when the request throws.
	 */
	public boolean isTaskActive=false;	

	/**
	 * Preset to 504 before each request, so a request that never gets a response reports 504.
	 */
	public int responseCode;
	/**
	 * Created on the first response and reused after that. It is cleared at the start of each
	 * request so headers from an earlier request do not remain.
	 */
	public HashMap<String, String> headerResponse=null;

	/**
	 * Request support method
	 * 
	 * @param reqType
	 * @param url
	 * @return InputStream
	 */
	InputStream doRequest(int reqType, String url) {

		try {
			// Only spaces are escaped, e.g. "a b" becomes "a%20b". A null url throws here, the
			// exception is caught, and the null check below then returns null.
			url = url.replaceAll(" ", "%20");

		} catch (Exception e) {}

		if (sessionData.getInstance().enableDebugLogs)
			;

		HttpClient httpclient = null;
		InputStream inputStream = null;

		// Returns before isTaskActive or responseCode are touched.
		if (context == null || url == null) {

			if (sessionData.getInstance().enableDebugLogs)
				;

			return inputStream;
		}		
		if (sessionData.getInstance().enableDebugLogsInFile) {
			if ( reqType == GET ){
				AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" Request Type = HTTP GET");
			} else {
				AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" Request Type = HTTP POST");
			}
		}

		isTaskActive = true;

		try {
			
			if(headerResponse != null)
				headerResponse.clear();
			
			responseCode=504;
			// Reloads proxyAddress and port from the preferred APN when either is unset. This also
			// restores a proxy that an earlier Wi-Fi request cleared.
			setProxy(proxyAddress, port);
			
			HttpGet httpget = null;
			HttpPost httppost = null;
			List<NameValuePair> nameValuePairs = null;

			httpclient = new DefaultHttpClient();

			if (reqType == GET) {
				httpget = new HttpGet(url);
			} else if (reqType == POST) {
				httppost = new HttpPost(url);
				nameValuePairs = new ArrayList<NameValuePair>();
			}

			HttpParams params = httpclient.getParams();

			
			try {
				// On a connected Wi-Fi or WiMAX network the carrier proxy is dropped. proxyAddress
				// stays null until the next setProxy call refills it.
				ConnectivityManager connManager=((ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE)));
				NetworkInfo network=connManager.getActiveNetworkInfo();
				if(network!=null)
				if(network.isConnected() && ((network.getType()==ConnectivityManager.TYPE_WIFI) ||  (network.getType()==ConnectivityManager.TYPE_WIMAX))) 
					proxyAddress=null;
			} catch (Exception e) {	}


			try {

				if ((proxyAddress != null) && (proxyAddress.length() > 7) && (port != -1)) {	

					if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder("setting the proxy and port number ")
								.append(proxyAddress).append(":").append(port);

					ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyAddress, port));

				} 

			} catch (Exception exp) {
				exp.printStackTrace();
			}

			
			if (headerValues != null) {

				if (sessionData.getInstance().enableDebugLogsInFile)
					AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" PREPARING HTTP HEADERS");

				Set<String> keys = headerValues.keySet();

				// Headers are added in the map's iteration order with addHeader. A "User-Agent"
				// entry here is sent in addition to the one added below.
				for (String key : keys) {

					if (reqType == GET)
						httpget.addHeader(key, headerValues.get(key));
					else if (reqType == POST)
						httppost.addHeader(key, headerValues.get(key));

					if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder("doRequest headerinfo ").append(key).append(" = ").append(headerValues.get(key));

					if (sessionData.getInstance().enableDebugLogsInFile)
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" HEADER PARAMETER: " + key + " = "+ headerValues.get(key));

				}
			}

			
			if ((bodyValues != null) && (bodyValues.size() != 0)) {

				if (sessionData.getInstance().enableDebugLogsInFile)
					AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" PREPARING HTTP BODY");

				Set<String> keys = bodyValues.keySet();

				for (String key : keys) {

					if (reqType == POST) {
						nameValuePairs.add(new BasicNameValuePair(key, bodyValues.get(key)));
					} else if (reqType == GET) {
						// For GET, body values are appended to the URL query string.
						httpget.setURI(URI.create(httpget.getURI() + (httpget.getURI().getRawQuery() == null ? "?" : "&")
								+ Uri.encode(key) + "=" + Uri.encode(bodyValues.get(key))));
					}

					if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder("doRequest bodyinfo ").append(key).append(" = ").append(bodyValues.get(key));

					if (sessionData.getInstance().enableDebugLogsInFile)
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" BODY PARAMETER: " + key + " = "+ bodyValues.get(key));
				}
			}

			
			try {
				
				String userAgent = null;
				// The agent string is built once and cached in sessionData.objectHolder, then
				// reused by later requests. Its shape is "Android/<release>/<model>/<app
				// label>/<versionName>".
				userAgent =(String)sessionData.getInstance().objectHolder.get("User-Agent");
			   	  
				if(userAgent == null )
				{	  	
					String version = android.os.Build.VERSION.RELEASE; 
					String model = Build.MODEL;
					PackageInfo packageInfo= context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA);
					String appVersion=packageInfo.versionName;
					ApplicationInfo app = packageInfo.applicationInfo;
					String appname=""+context.getApplicationContext().getPackageManager().getApplicationLabel(app);
					userAgent = ("Android/" +version +"/"+model+"/"+appname+"/"+appVersion);
					sessionData.getInstance().objectHolder.put("User-Agent", userAgent);
				}
				
				if (reqType == GET){
					httpget.addHeader("User-Agent", userAgent);
				} 
				else if (reqType == POST){
					httppost.addHeader("User-Agent", userAgent);
				}
				
			} catch (Exception e) {
				if (sessionData.getInstance().enableDebugLogs) {
					new StringBuilder("Exception while preparing user agent").append(e.getMessage());
				}
				e.printStackTrace();
			}

			
			// Only when the operator name is "Android" and the device id equals this fixed string
			// does the preferred APN's proxy override any proxy set above. A SecurityException
			// leaves deviceid null, so the override is skipped.
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operatorname = tManager.getNetworkOperatorName();
			String deviceid = null;
			try {
				deviceid = tManager.getDeviceId();
			} catch (SecurityException se) {
				se.printStackTrace();
			}
			if (("Android".equals(operatorname)) && ("000000000000000".equals(deviceid))) {				
				getDefaultAPN();
				if (emulator_proxyHost != null && emulator_proxyPort != 0) {
					ConnRouteParams.setDefaultProxy(params, new HttpHost(emulator_proxyHost, emulator_proxyPort));
				}
			}

			
			// These blocks only read the configured parameters back for the file log. They do not
			// change the request.
			if (sessionData.getInstance().enableDebugLogsInFile) {
				try {
					InetAddress inetaddress = ConnRouteParams.getLocalAddress(params);
					if (inetaddress != null) {
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" FETCHING LOCAL ADDRESS: ");
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" CANONICALHOSTNAME: " + inetaddress.getCanonicalHostName());
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" HOSTADDRESS: " + inetaddress.getHostAddress());
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" HOSTNAME: " + inetaddress.getHostName());
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" ADDRESS: " + inetaddress.getAddress());
					}
				} catch (Exception e) {
					AptvEngineUtils.prepareLog(STDERR, "Url = "+url+" EXCEPTION WHILE FETCHING LOCAL ADDRESS: " + e.getMessage());
					e.printStackTrace();
				}

				try {
					HttpHost httphost = ConnRouteParams.getDefaultProxy(params);
					if (httphost != null) {
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" FETCHING HTTP HOST: ");
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" HOSTNAME: " + httphost.getHostName());
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" PORT: " + httphost.getPort());
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" SCHEMENAME: " + httphost.getSchemeName());
					}
				} catch (Exception e) {
					AptvEngineUtils.prepareLog(STDERR, "Url = "+url+" EXCEPTION WHILE FETCHING DEFAULT PROXY: " + e.getMessage());
					e.printStackTrace();
				}

				try {
					HttpRoute httproute = ConnRouteParams.getForcedRoute(params);
					if (httproute != null) {
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" FETCHING HTTP ROUTE: ");
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" HOPCOUNT: " + httproute.getHopCount());
						if (RouteInfo.LayerType.LAYERED == httproute.getLayerType()) {
							AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" ROUTE LAYER: LAYERED");
						} else if (RouteInfo.LayerType.PLAIN == httproute.getLayerType()) {
							AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" ROUTE LAYER: PLAIN");
						}
						if (RouteInfo.TunnelType.TUNNELLED == httproute.getTunnelType()) {
							AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" TUNNELTYPE: TUNNELLED");
						}
						HttpHost httphost = httproute.getTargetHost();
						if (httphost != null) {
							AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" TARGET HOSTNAME: " + httphost.getHostName());
							AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" TARGET PORT: " + httphost.getPort());
							AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" TARGET SCHEMENAME: " + httphost.getSchemeName());
						}
					}
				} catch (Exception e) {
					AptvEngineUtils.prepareLog(STDERR, "Url = "+url+" EXCEPTION WHILE FETCHING FORCED ROUTE: " + e.getMessage());
					e.printStackTrace();
				}
			}

			
			if (timeOutSeconds != -1) {
				HttpConnectionParams.setConnectionTimeout(params, timeOutSeconds * 1000);
				HttpConnectionParams.setSoTimeout(params, timeOutSeconds * 1000);
			}

			
			HttpResponse response = null;

			// Only GET gets the client params attached directly. For POST this step chooses the
			// body entity instead.
			if (reqType == GET) {
				httpget.setParams(params);
			} else if (reqType == POST) {

				if (bodyData != null) {

					if (sessionData.getInstance().enableDebugLogsInFile)
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" BODY DATA: " + bodyData);

					// The raw body is encoded as ISO-8859-2, regardless of any Content-Type header
					// the caller set.
					httppost.setEntity(new StringEntity(bodyData, "ISO-8859-2"));
				} else {
					// nameValuePairs is always non-null for POST. When bodyValues is null or empty
					// it stays empty and an empty form body is sent.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				}

			}

			
			if (sessionData.getInstance().enableDebugLogs)
				;

			if (reqType == GET) {

				
				// Execution goes through New Relic's ApacheInstrumentation so the call is recorded
				// by its agent.
				if (httpclient instanceof HttpClient) {
					response = ApacheInstrumentation.execute(httpclient, httpget);
				} else {
					response = httpclient.execute(httpget);
				}
			} else if (reqType == POST) {

				
				if (httpclient instanceof HttpClient) {
					response = ApacheInstrumentation.execute(httpclient, httppost);
				} else {
					response = httpclient.execute(httppost);
				}
			}

			
			if (response != null) {
				// The real status replaces the 504 preset only when a response arrives.
				responseCode = response.getStatusLine().getStatusCode();
				if (sessionData.getInstance().enableDebugLogs) {
					new StringBuilder("doRequest responsecode = ").append(responseCode);
				}
				
				
				if (sessionData.getInstance().enableDebugLogsInFile)
					AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" HTTP RESPONSE STATUS: " + responseCode);
				
				if(headerResponse == null)
					headerResponse = new HashMap<String, String>();
				else
					headerResponse.clear();
				
				Header []headers = response.getAllHeaders();
				for (Header header : headers) {
					// put keeps only the last value for a repeated header name, e.g. with two
					// Set-Cookie headers only the second is kept.
					headerResponse.put(header.getName(), header.getValue());
					
					if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder("doRequest headerResponse ").append(header.getName()).append(" = ").append(header.getValue());

					if (sessionData.getInstance().enableDebugLogsInFile)
						AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" HTTP RESPONSE HEADERS : " + header.getName() + " = " + header.getValue());
					
				}

				HttpEntity entity = response.getEntity();
				if (entity != null) {
							// The stream is the live entity content. The caller reads it from the
							// network after this method returns.
							inputStream = entity.getContent();	
				}
			}

		} catch (Exception exp) {

			// An exception at any step leaves the status read so far (504 if none) and a null
			// stream, unless getContent had already succeeded.
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("doRequest Exception ").append(exp.getMessage());

			if (sessionData.getInstance().enableDebugLogsInFile) {
				AptvEngineUtils.prepareLog(STDERR, "Url = "+url+" EXCEPTION WHILE PROCESSING HTTP REQUEST/RESPONSE: " + exp.getMessage());
			}

			exp.printStackTrace();
		}

		isTaskActive = false;

		
		if (sessionData.getInstance().enableDebugLogs)
			;

			
			// With file logging on, the whole body is read into memory so it can be logged. It is
			// then wrapped in a new ByteArrayInputStream so the caller still receives the same
			// bytes. If reading fails partway, only the bytes read so far are returned.
			if (sessionData.getInstance().enableDebugLogsInFile) {
				
				if (inputStream == null) {					
					AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" SERVER RESPONSE DATA: NULL");
				}
				
				else {
					
					int ii = -1;
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					try {
						ii = inputStream.read();
						while ((ii >= 0)) {
							byteArrayOutputStream.write(ii);
							ii = inputStream.read();
						}
						byteArrayOutputStream.flush();
						ii = -1;
					} catch (Exception e) {
						e.printStackTrace();
					}
					AptvEngineUtils.prepareLog(DEBUG, "Url = "+url+" SERVER RESPONSE DATA: " + byteArrayOutputStream.toString());
					
					inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
				}
			}
			
			return inputStream;
	}

	/**
	 * Filled only by getDefaultAPN and kept across calls. A port of 0 means no APN proxy was read,
	 * which skips the override in doRequest.
	 */
	String emulator_proxyHost=null;
	int emulator_proxyPort=0;

	/**
	 *  method for reading the wireless default access point
	 */
	public void getDefaultAPN() {

		if (sessionData.getInstance().enableDebugLogs)
			;

		try {
			// Reads the proxy and port from the first row of the preferred-APN provider. A failed
			// query is caught and leaves the previous values unchanged.
			final String DEFAULT_APN_URI = "content://telephony/carriers/preferapn";
			Uri uri = Uri.parse(DEFAULT_APN_URI);
			ContentResolver resolver = context.getContentResolver();
			Cursor c = resolver.query(uri, new String[] { "_id", "name", "apn", "proxy", "port" }, null, null, null);
			if(c.moveToFirst()) {
				c.getInt(c.getColumnIndex("_id"));
				emulator_proxyPort = c.getInt(c.getColumnIndex("port"));
				emulator_proxyHost = c.getString(c.getColumnIndex("proxy"));  		
			} 
		} catch (Exception exp) {

			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("getDefaultAPN Exception ").append(exp.getMessage());

			exp.printStackTrace();
		}

		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	/*Method to check network is available or not*/
	public boolean isNetworkAvailable() {

		if (sessionData.getInstance().enableDebugLogs)
			;

		if (context == null) {

			if (sessionData.getInstance().enableDebugLogs)
				;

			return false;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

			if (sessionData.getInstance().enableDebugLogs)
				;

			return true;
		}

		if (sessionData.getInstance().enableDebugLogs)
			;

		return false;
	}

	/**
	 * Method to set body for dopost
	 */
	@Override
	public void setBody(String bodyValues) {

		if (sessionData.getInstance().enableDebugLogs)
			;

		// Passing null makes POST fall back to the form-encoded bodyValues.
		this.bodyData = bodyValues;
	}

	/**
	 * Method to set the timeout value for tcp connection
	 */
	@Override
	public void setTimeout(int secToTimeOut) {

		if (sessionData.getInstance().enableDebugLogs)
			;

		// Passing -1 keeps HttpClient's default timeouts.
		this.timeOutSeconds = secToTimeOut;
	}

	/**
	 * Method to set the header values to dopost or doget request
	 */
	@Override
	public void setHeader(HashMap<String, String> headerVal) {
		if(this.headerValues != null)
			this.headerValues.clear();
		
		this.headerValues = headerVal;
	}

	/**
	 * Method to set body value to dopost and doget request
	 */
	@Override
	public void setBody(HashMap<String, String> bodyVal) {
		if(this.bodyValues != null)
			this.bodyValues.clear();
		this.bodyValues = bodyVal;
	}


	@SuppressWarnings("deprecation")
	
	/**
	 * Method to set proxy to dopost and doget request
	 */
	@Override
	public void setProxy(String paddress, int pport) {

		// With no context the given values are not stored either.
		if (context == null) {
			return;
		}
	
		// Explicit values are stored first. If either one is missing, both are overwritten from
		// the preferred APN row when a row exists.
		this.proxyAddress = paddress;
		this.port = pport;	
		
		try {
			
			if((proxyAddress == null) || (this.port == -1)){
				String DEFAULT_APN_URI = "content://telephony/carriers/preferapn";
				Uri dapnUri = Uri.parse(DEFAULT_APN_URI);
				String projection[] = new String[] { "_id", "name", "apn", "proxy", "port" };
				Cursor cursor = context.getContentResolver().query(dapnUri, projection, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						this.port = cursor.getInt(cursor.getColumnIndex("port"));
						this.proxyAddress = cursor.getString(cursor.getColumnIndex("proxy"));
	
						if (sessionData.getInstance().enableDebugLogs){
							new StringBuilder(" proxy address = ").append(this.proxyAddress);
							new StringBuilder(" port = ").append(this.port);
						}
					}
					cursor.close();	
				}
			}
	
			} catch (Exception exp) {
				exp.printStackTrace();
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder("Exception while setting the setProxy ").append(exp.getMessage());
			}
	}

	/**
	 * Method to do get process to fetch the content from server
	 */
	@Override
	public InputStream doGet(String url) {
		// Blocks the calling thread until the response arrives or the timeout expires.
		return doRequest(GET, url);
	}

	/**
	 * Method to send request to server for getting the content
	 */
	@Override
	public InputStream doPost(String url) {
		return doRequest(POST, url);
	}

	/**
	 * AIDL support method for doget
	 */
	@Override
	public void doGet(final String url, final AptvHttpEngineListener listener) {
		
			// A null listener makes the call a no-op, so no request is made.
			if(listener == null)
				return;
			
			callbackRegistered = true;
			
			Thread thgthread = new Thread() {						
								public void run() {
													
								// The status and headers are copied right after the request
								// finishes, so a later request's clear() does not change what the
								// callbacks deliver.
								final InputStream is = doRequest(GET, url);
								final int responseCode = AptvHttpEngineImpl.this.responseCode;
								final HashMap<String, String> headerResponse = (AptvHttpEngineImpl.this.headerResponse == null) ? null : new HashMap<String, String>(AptvHttpEngineImpl.this.headerResponse);

								// The flag is checked on the worker thread at posting time. A
								// runnable that is already posted still runs after deregistration.
								if(callbackRegistered) {
										new Handler(Looper.getMainLooper()).post(
												new Runnable() {
													public void run() {
														// The three callbacks are posted separately to the
														// main thread in a fixed order: status code,
														// headers, then payload. responseCode and
														// headerResponse are copied when the request ended,
														// not read when each runnable runs.
														listener.connectionResponse(responseCode);	
													}
												}
												);
									}
								
								if(callbackRegistered)
								{								
									new Handler(Looper.getMainLooper()).post(
											new Runnable() {
												public void run() {
													listener.Header(headerResponse);	
												}
											}
											);
								}
								
								if(callbackRegistered) {
										new Handler(Looper.getMainLooper()).post(
												new Runnable() {
													public void run() {
														listener.PayLoad(is);	
													}
												}
												);
									}
							}
					};
					thgthread.start();
				
	}

	/**
	 * AIDL support method for dopost
	 */
	@Override
	public void doPost(final String url, final AptvHttpEngineListener listener) {
		
			if(listener == null)
				return;
			
			callbackRegistered = true;
			
			Thread thpthread = new Thread() {						
								public void run() {
													
								// Same flow as the GET variant: the status, headers and payload
								// are posted in that order, each gated by callbackRegistered.
								final InputStream is = doRequest(POST, url);
								final int responseCode = AptvHttpEngineImpl.this.responseCode;
								final HashMap<String, String> headerResponse = (AptvHttpEngineImpl.this.headerResponse == null) ? null : new HashMap<String, String>(AptvHttpEngineImpl.this.headerResponse);

								if(callbackRegistered) {
										new Handler(Looper.getMainLooper()).post(
												new Runnable() {
													public void run() {
														listener.connectionResponse(responseCode);	
													}
												}
												);
									}
								
								if(callbackRegistered){								
									new Handler(Looper.getMainLooper()).post(
											new Runnable() {
												public void run() {
													listener.Header(headerResponse);	
												}
											}
											);
								}
								
								if(callbackRegistered) {
										new Handler(Looper.getMainLooper()).post(
												new Runnable() {
													public void run() {
														listener.PayLoad(is);	
													}
												}
												);
									}
						}
					};
					thpthread.start();
	}

	/**
	 * Method to de-register the callbacks 
	 */
	@Override
	public void DeRegisterCallBacks() {
		// Stops later callbacks from being posted. It does not cancel a running request or
		// runnables already queued.
		this.callbackRegistered = false;		
	}

	/**
	 * Method to set the accesspoint name or apn name
	 */
	@Override
	public void setAccessPoint(final String apname, 
			final AptvEngineListener.AccessPointListener listener) {

		// A null context or name returns with no callback, and a null listener likewise returns
		// without doing anything.
		if ((context == null) || (apname == null)) {

			if (sessionData.getInstance().enableDebugLogs)
				;
			return;
		}
		
		if(listener == null)
			return;
			
		callbackRegistered = true;
		
		Thread apnthread = new Thread() {						
							public void run() {
								
										// The flag is checked once when the thread starts. If
										// callbacks were deregistered by then, nothing is changed
										// and no callback fires.
										if(callbackRegistered){
											String selectedAPNid = null;
											Uri updateUri = Uri.parse("content://telephony/carriers/preferapn");
											Uri apnUri = Uri.parse("content://telephony/carriers");
											ContentResolver resolver = null;
											Cursor apncursor = null;

											try {

												resolver=context.getContentResolver();
												// Looks for a carrier row whose apn equals the given
												// name and whose current column is 1. The first
												// match's _id is taken.
												apncursor = resolver.query(apnUri, null, "apn = ? and " + "current = 1", new String[] { apname }, null);

												if (apncursor != null) {
													
													if (apncursor.moveToFirst()) {
														selectedAPNid = apncursor.getString(apncursor.getColumnIndex("_id"));

														if (sessionData.getInstance().enableDebugLogs)
															new StringBuilder("apn name & id  ").append(apname).append(":").append(selectedAPNid);
													}
													apncursor.close();
												}

											} catch (Exception exp) {

												exp.printStackTrace();

												if (sessionData.getInstance().enableDebugLogs)
													new StringBuilder("Exception while reading accesspoint name ").append(exp.getMessage());

												if(callbackRegistered){
													new Handler(Looper.getMainLooper()).post(
															new Runnable() {
																public void run() {
																	listener.Response(-1);	
																}
															}
															);
													return;
												}
												}
											
											if (selectedAPNid != null) {
												ContentResolver contentResolver = context.getContentResolver();
												ContentValues values = new ContentValues();
												// Writing apn_id to the preferapn URI selects that
												// row as the preferred APN.
												values.put("apn_id", selectedAPNid);
												try {

													contentResolver.update(updateUri, values, null, null);
													Cursor c = contentResolver.query(updateUri, new String[]{"name","apn"}, "_id="+selectedAPNid, null, null);
													if(c!=null)
													c.close();

														} catch (Exception exp) {
															exp.printStackTrace();

															if (sessionData.getInstance().enableDebugLogs)
																new StringBuilder("Exception while writing accesspoint name ")
																	.append(exp.getMessage());
															
															if(callbackRegistered) {
																new Handler(Looper.getMainLooper()).post(
																		new Runnable() {
																			public void run() {
																				listener.Response(-1);	
																			}
																		}
																		);
																return;
															}
														}

											} 
											else {

												// No matching row posts -1 and stops.
												if(callbackRegistered) {
													new Handler(Looper.getMainLooper()).post(
															new Runnable() {
																public void run() {
																	listener.Response(-1);	
																}
															}
															);
													return;
													}
											}

											// Elapsed time is measured in whole seconds, so 119999
											// ms counts as 119 and the loop continues. The timeout
											// fires once 120000 ms have passed and posts -1.
											long t1=System.currentTimeMillis();

											// wait up to 120 seconds for the network to come up
											while(true) {
												
												 long delay=((System.currentTimeMillis()-t1)/1000);
												
												if(delay >= 120L) {
													if(callbackRegistered) {
													new Handler(Looper.getMainLooper()).post(
															new Runnable() {
																public void run() {
																	listener.Response(-1);	
																}
															}
															);
														}
													
													return;
												}
																									
												Boolean isConnected = (isNetworkAvailable());
												
												// Posts 1 and stops once a connected network is
												// seen. If callbacks are deregistered, the loop
												// keeps running until the 120-second limit and then
												// returns without a callback.
												if(isConnected && callbackRegistered){
													new Handler(Looper.getMainLooper()).post(
															new Runnable() {
																public void run() {
																	listener.Response(1);	
																}
															}
															);
													return;
													}													
											}																	
											}		
									}
									};
									apnthread.start();
	}
}
