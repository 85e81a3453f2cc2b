/*
 * Static helpers for the engine. They build signed or token-bearing streaming URLs from session
 * settings, hash strings, schedule one-shot notification alarms and work out their next trigger
 * times, report notification feedback, pick play orders, write a debug log file and do small
 * conversions. Most methods read shared settings from the sessionData singleton. Several also keep
 * state between calls in its objectHolder map: the last alarm PendingIntent, the network strength
 * level and a first-log marker. A prefetch notification passes from parseNotificationMessage
 * through the engine's database refresh and next-notification lookup into setOneTimeAlarm.
 * Failures are mostly caught and printed, so callers get null, 0 or an unchanged value instead of
 * an exception.
 */
package com.ellavik.android.engine.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.c2dm.AptvNotifiReceiver;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.FeedBackStatus;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains general utility functions for the engine library.
 *
 */
public class AptvEngineUtils {

	public int debugFileMaxSize = 400;
	public String debugFileName = "debugFileName";
	public boolean enableDebugLogsInFile = false;

	/**
	 * Adds the whole seconds since applicationStartTime to headerTimeStamp. Integer division drops
	 * the remainder: a start at 5000 ms and a current time of 12500 ms add 7, not 7.5.
	 */
	public static long getElapsedTime(){		
		return sessionData.getInstance ().headerTimeStamp
				+ (System.currentTimeMillis () - sessionData.getInstance ().applicationStartTime)
				/ 1000;		
	}


	  /**
	   * Runs the public no-argument method called functionName on t, later and on the main thread.
	   * The caller returns before the call happens, and any reflection or invocation failure is
	   * only printed.
	   */
	  public static void gotoMethod(final String functionName,final Object t) {      
		  // Posting to the main looper lets a background thread reach a method that must run on
		  // the UI thread.
		  Handler handler = new Handler(Looper.getMainLooper());
		  handler.post(new Runnable() {
			   @Override
		      public void run() {
				   Method method;
					try {
						// getMethod finds only public methods, including inherited ones, with an
						// empty parameter list. A private or parameterised method ends in
						// NoSuchMethodException.
						method = t.getClass().getMethod(functionName);
						method.invoke(t);
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					catch (SecurityException e) {
						e.printStackTrace();
					}
					catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
		      }
		  });      
	  }


	/**
	 * Returns 0 by default, 1 when the radio reports one of the listed 3G or 3.5G network types,
	 * and 2 when the active connection is Wi-Fi or WiMAX. The connectivity check runs second, so 2
	 * wins over 1 on a device that has both.
	 */
	public static int networkMode(Context contx) {
		int network_Mode = 0;		
		try {
			int network_type = -1;
			TelephonyManager mngr = (TelephonyManager) contx.getSystemService (Context.TELEPHONY_SERVICE);
			network_type = mngr.getNetworkType ();
			// Any network type not listed, such as LTE or GPRS, leaves the mode at 0.
			switch (network_type) {		

			case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS : /*** 3G Technology ***/	                                            
			case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0 :
			case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A :
			case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA : /*** 3.5G Technology ***/
			case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA :
			case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA :						
			case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B :
			case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD :
			case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP :

				network_Mode =1;
				break;	

			}
		}  catch (Exception e) 
		{	
			e.printStackTrace();
			// If the telephony lookup throws, the method returns 0 at once and the Wi-Fi check
			// never runs.
			return network_Mode;
		}  

		try {
			// A failure in this block is swallowed and leaves the value from the telephony step.
			ConnectivityManager conn_mngr = (ConnectivityManager) contx
					.getSystemService (Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFi = conn_mngr.getActiveNetworkInfo ();
			// Check connectivity
			if ((mWiFi != null && mWiFi.isConnected ())) {								
				// Check if wifi network is available
				if (mWiFi.getType () == ConnectivityManager.TYPE_WIFI) {					

					network_Mode=2;
				}

				// Check if wimax network is available
				else if (mWiFi.getType () == ConnectivityManager.TYPE_WIMAX) {

					network_Mode=2;
				}

			}
		} catch (Exception e) {
		}

		return network_Mode;
	}


	/**
	 * Generates the query string for the video download/play request.
	 *
	 * @param serviceName          Name of the service.
	 * @param serviceType          Type of the service.
	 * @param programId            Id of the program.
	 * @param programDuration      Duration of the program.
	 * @param contentType 	   Content type ("150" selects the Akamai CAP token)
	 * @return String Complete query string
	 * @throws SignatureException (If signature generation throws error with the
	 *                            queryString generated.)
	 */
	public static String getStreamingParams( Context contx, String baseUrl,
			String serviceName, String serviceType,
			String programId, String programDuration, String contentName, String maxminutes, String contentType) throws SignatureException
	{
		String streamingParams = null;

		// serviceName, serviceType and baseUrl must be non-null or the result is null. contentType
		// is dereferenced further down, so it must not be null either.
		if (serviceName == null)
			return null;

		if (serviceType == null)
			return null;

		if (baseUrl == null)
			return null;

		String servType=serviceType;

		// generate code for CAP token type akamai
		if(contentType.equalsIgnoreCase ( "150" )) {
			// On the content type "150" path, a service type without its own capAkamai entry falls
			// back to the "default" entry if one exists. Otherwise servType stays as given and the
			// token step below is skipped.
			if (!sessionData.getInstance ().capAkamai.containsKey ( serviceType )) {
				if (sessionData.getInstance ().capAkamai.containsKey ( "default" )) {
					servType = "default";
				}
			}
		}

		String queryString = new String();


		//########################################
		if(contentType.equalsIgnoreCase("150")){ // Akamai CAP Token type

			// The token path replaces baseUrl with baseUrl?param=token. All later parameters are
			// then joined with '&', and no MD5 sign is added at the end.
			if( sessionData.getInstance ().capAkamai.containsKey ( servType )) {

				AkamaiTokenConfig config = new AkamaiTokenConfig ();
				// If one setter throws, for example because window is not numeric or delim is
				// empty, the remaining setters are skipped. The error is printed, and token
				// generation still runs with whatever was set.
				try {
					config.setKey ( sessionData.getInstance ().capAkamai.get ( servType ).key );
					config.setAcl ( sessionData.getInstance ().capAkamai.get ( servType ).acl );
					config.setWindow ( Long.parseLong ( sessionData.getInstance ().capAkamai.get ( servType ).window ) );
					config.setFieldDelimiter ( sessionData.getInstance ().capAkamai.get ( servType ).delim
							.charAt ( 0 ) );

				} catch (Exception e) {
					e.printStackTrace ();
				}

				String tokenValue = AkamaiTokenGenerator.generateTokenCustom ( config );
				tokenValue=baseUrl+"?"+sessionData.getInstance ().capAkamai.get ( servType ).param+"="+tokenValue;
				// Spaces are removed from the whole URL, including any spaces in the token
				// parameter name.
				tokenValue = tokenValue.replaceAll ( " ", "" );
				baseUrl = tokenValue;
			}}
		//########################################

		String slicedSName = Trim(serviceName, 15);
		String slicedCName = Trim(contentName, 15);
		String timeStamp = new String();

		// Chooses '?' or '&' by whether the URL already has a query. A '?' at index 0 is not
		// counted, so it would still get '?'.
		if (baseUrl.indexOf("?") > 0)
			baseUrl += "&msd=" + sessionData.getInstance().msisdn;
		else
			baseUrl += "?msd=" + sessionData.getInstance().msisdn;

		// Trim caps each field. A model of "ABCDEFGHIJKL" at limit 10 is sent as "ABCDEFGHIJ", and
		// a null value is sent as the text "null".
		baseUrl += "&m=" + Trim(sessionData.getInstance().phoneModel, 10);
		baseUrl += "&v="
				+ Trim(sessionData.getInstance().headerAppVersion, 5);

		// bw carries the networkMode result: 0, 1 or 2.
		baseUrl += "&bw=" + networkMode(contx);


		baseUrl += "&os=" + Trim(sessionData.getInstance().osName, 5);
		baseUrl += "&op=" + Trim(sessionData.getInstance().operator, 12);
		baseUrl += "&mcc=" + Trim(sessionData.getInstance().mcc, 4);
		baseUrl += "&mnc=" + Trim(sessionData.getInstance().mnc, 4);
		baseUrl += "&sid=" + sessionData.getInstance().headerTimeStamp;
		baseUrl += "&osv=" +  sessionData.getInstance().osVersion;
		baseUrl += "&q=" + sessionData.getInstance().playquality;
		// An empty or null service or content name still produces the key with an empty value, so
		// the parameter list keeps the same shape.
		if (slicedSName != null && slicedSName.length() > 0)
			baseUrl += "&sn=" + slicedSName;
		else
			baseUrl += "&sn=";

		if (slicedCName != null && slicedCName.length() > 0)
			baseUrl += "&cn=" + slicedCName;
		else
			baseUrl += "&cn=";


		// max_minutes is the only optional key here. It is left out entirely when null, while pi
		// and pd are sent empty.
		if (maxminutes != null)
			baseUrl += "&max_minutes=" + Trim(maxminutes, 5);



		if (programId != null)
			baseUrl += "&pi=" + Trim(programId, 9);
		else
			baseUrl += "&pi=";


		if (programDuration != null)
			baseUrl += "&pd=" + Trim(programDuration, 9);
		else
			baseUrl += "&pd=";

		if(sessionData.getInstance().enableDebugLogs)
			LogHelper.DeBugLog(AptvEngineUtils.class, "NetworkStrengthLevel" + sessionData.getInstance().objectHolder.get("NetworkStrengthLevel"));

		// The value is whatever object another component stored under "NetworkStrengthLevel". A
		// missing entry is concatenated as "null".
		baseUrl += "&ns=" +  sessionData.getInstance().objectHolder.get ( "NetworkStrengthLevel" );

		baseUrl += "&st=" + Trim(serviceType, 3);

		// stamp is the seconds-based elapsed time from getElapsedTime, so two calls a second or
		// more apart give different stamps.
		baseUrl += "&stamp=" + getElapsedTime ();

		// This must test the same condition as the token step above. Otherwise a token URL would
		// also be signed, or a plain URL would go unsigned.
		if(contentType.equalsIgnoreCase ( "150" ) &&  sessionData.getInstance ().capAkamai.containsKey ( servType )){
			baseUrl=baseUrl.replaceAll ( " ", "" );
		}
		else{

			// The private key takes part in the hash but is never put into the returned URL. Only
			// the resulting sign is.
			String tek="&key="+ sessionData.getInstance().headerPrkey;
			queryString=baseUrl;
			// Spaces are removed before hashing, so the signed text matches the URL exactly as it
			// is returned.
			queryString= queryString.replaceAll ( " ", "" );

			if(sessionData.getInstance().enableDebugLogs)
				LogHelper.DeBugLog( AptvEngineUtils.class, "generating value for = "+queryString );

			// sign the query string together with the private key
			String value=MD5Encryption (queryString+tek);

			// If hashing fails, the URL is returned without a sign parameter rather than with an
			// error.
			if(value!=null)
			{
				queryString+="&sign="+value;
			}
			baseUrl = queryString;

		}
		streamingParams =  baseUrl;


		return streamingParams;
	}

	/**
	 * Computes the MD5 encryption for the supplied string parameter
	 *
	 * @return String The md5 encrypted string
	 */
	public static String MD5Encryption(String queryString)
	{
		String md5value = null;

		// The input is encoded in the platform default charset, so non-ASCII text can hash
		// differently on differently configured devices. A null input throws before the try block.
		byte[] queryBytes = queryString.getBytes ();
		try {

			MessageDigest digest = MessageDigest.getInstance ( "MD5" );
			digest.reset ();
			digest.update ( queryBytes );
			byte[] messageDigest = digest.digest ();
			StringBuffer hexString = new StringBuffer ();

			// Each byte becomes two lowercase hex digits. toHexString of 0x0A gives "a", which is
			// padded to "0a", so a 16-byte digest always gives 32 characters.
			for (int i = 0; i < messageDigest.length; i++) {

				String output = Integer
						.toHexString ( 0xFF & messageDigest[i] );
				if (output.length () == 1) {
					hexString.append ( '0' );
				}
				hexString.append ( output );
			}

			md5value = hexString.toString ();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace ();
		}catch (Exception e) {
			e.printStackTrace ();
		}
		return md5value;
	}




	/**
	 * Builds a hex token from two MD5 rounds. The first hashes the 4-byte expiry, the URL, the
	 * optional delimiter and the salt. The second hashes the salt followed by the first digest. It
	 * throws IllegalArgumentException for an empty url or salt, a negative window, or no MD5
	 * support.
	 */
	public static String URLToken(String url,long window,String salt,String delim,long epochtime) {

		final StringBuffer out = new StringBuffer();

		int intSize = 4;

		if (url == null || url.length() == 0) {
			throw new java.lang.IllegalArgumentException("You must provide a URL");
		}
		if (salt == null || salt.length() == 0) {
			throw new java.lang.IllegalArgumentException("You must provide a salt");
		}

		if (window < 0) {
			throw new java.lang.IllegalArgumentException("Expiration Window must not be negative");
		}

		// make copies so we don't clobber the original
		url = new String(url);
		// An empty delimiter is normalised to null so that the hash adds no delimiter bytes for
		// it.
		salt = new String(salt);
		if (delim != null && delim.length() != 0) {
			delim = new String(delim);
		}
		else { delim = null; }

		long now;
		// A zero or negative epochtime means "use the current time in seconds". A positive value
		// lets a caller reproduce a token for a fixed moment.
		if (0 >= epochtime) {
			now = System.currentTimeMillis() / 1000;
		}
		else {
			now = epochtime;
		}
		final byte[] expirationBytes = new byte[intSize];
		// The expiry is in seconds. For example, now 1000 plus window 300 gives 1300.
		final long expiration = now + window;
		MessageDigest digester;
		try {
			digester = MessageDigest.getInstance("MD5");
		}
		catch (final NoSuchAlgorithmException e) {
			throw new java.lang.IllegalArgumentException("Can't get MD5 instance " + e);
		}

		// Only the low 32 bits are hashed, least significant byte first. 1300, which is 0x514,
		// becomes the bytes 0x14, 0x05, 0x00, 0x00.
		expirationBytes[0] = (byte) (expiration & 0xFFl);

		expirationBytes[1] = (byte) (expiration >> 8 & 0xFFl);

		expirationBytes[2] = (byte) (expiration >> 16 & 0xFFl);

		expirationBytes[3] = (byte) (expiration >> 24 & 0xFFl);

		// The order of these updates sets the digest, so a verifier must feed the same bytes in
		// the same order.
		digester.update(expirationBytes); //step 1

		String tmp = url;

		digester.update(tmp.getBytes()); //step 2

		if (delim != null && delim.length() > 0) {
			digester.update(delim.getBytes()); //step 3
		}

		digester.update(salt.getBytes()); //step 4

		final byte[] digest = digester.digest(); //step 5

		// Keeps the first digest in its own array before the digester is reused for the second
		// round.
		final byte[] buffer1 = new byte[digest.length];

		for(int i = 0; i < 	digest.length; i++){
			buffer1[i] = digest[i];
		}

		// Clears the state so that the second round starts fresh with the salt and does not carry
		// over earlier input.
		digester.reset(); //null the buffer per step 6 prep

		digester.update(salt.getBytes()); //iterated hash step 1
		digester.update(buffer1); //iterated hash step 2

		final byte[] digest2 = digester.digest(); //second round of iterated hash

		// The hex output is padded the same way as MD5Encryption, giving 32 lowercase characters.
		for (int i = 0; i < digest2.length; i++) {

			String output = Integer.toHexString(0xFF & digest2[i]);

			if (output.length () == 1) {
				out.append ("0");
			}
			out.append(output);
		}

		return out.toString();
	}


	/**
	 * Cuts the value down to at most maxLength characters; null stays null.
	 */
	public static String Trim(String value, int maxLength)
	{
		String trimmed = new String();
		try
		{
			// A null value throws here and the catch returns it as null. Short values come back
			// unchanged: "abc" at 15 stays "abc", and "abcdef" at 3 becomes "abc".
			if (value.length() > maxLength)
			{
				value = value.substring(0, maxLength);
			}
		}
		catch (Exception e)
		{
		}
		return value;
	}


	/**
	 * Compares the dates
	 *
	 * @return boolean true if first date is less than or equal to second date
	 */
	public static boolean compareDates(int stDate,int stMnth,int stYr,int enDate,int enMnth,int enYr)
	{
		// Months come in as 1 to 12, and Calendar months start at 0. GregorianCalendar is lenient,
		// so a day of 32 in January rolls over to 1 February instead of failing.
		GregorianCalendar gcStDate = new GregorianCalendar(stYr, stMnth - 1, stDate);
		GregorianCalendar gcEndDate = new GregorianCalendar(enYr, enMnth - 1, enDate);
		int compareRes = gcStDate.compareTo(gcEndDate);

		// Equal dates count as in order. Start 5/3/2020 against end 5/3/2020 gives true.
		if (compareRes <= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Sets one time alarm on the mobile device based on the supplied time.
	 *
	 * @param timeValInMillis (Longint time in millisecs)
	 * @param NotificationId
	 * @param c (Android Context)
	 */
	public static void setOneTimeAlarm(long timeValInMillis,String NotificationId,Context c)
	{
		// A zero trigger time means no schedule, so nothing is cancelled or set in that case.
		if(c == null || timeValInMillis == 0 )
		{
			return;
		}
		try
		{
			AlarmManager alarm = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
			try {
				// Only one alarm is kept at a time. The PendingIntent stored by the previous call
				// is cancelled before the new one is made.
				PendingIntent pendingIntent = (PendingIntent)sessionData.getInstance().objectHolder.get ( "setOneTimeAlarm" );
				if(pendingIntent != null){
					alarm.cancel ( pendingIntent );
					pendingIntent = null;
				}
			}
			catch (Exception e) {
				e.printStackTrace ();
			}
			Intent intent = new Intent(c, AptvNotifiReceiver.class);
			// The notification id travels as the intent's data URI, so the receiver can read which
			// notification fired.
			intent.setData(Uri.parse(NotificationId));
			// Request code 0 with this receiver makes PendingIntents for different ids match only
			// when their data also matches. FLAG_ONE_SHOT lets the intent be sent once.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_ONE_SHOT);
			// The intent is saved in objectHolder so the next call can cancel it.
			sessionData.getInstance().objectHolder.put ( "setOneTimeAlarm", pendingIntent );
			
			// RTC_WAKEUP reads the time as wall-clock milliseconds since the epoch and wakes the
			// device when it fires.
			alarm.set( AlarmManager.RTC_WAKEUP, timeValInMillis, pendingIntent);		
			if(sessionData.getInstance().enableDebugLogs)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(timeValInMillis);

				String sDate = calendar.getTime().toString();
				LogHelper.DeBugLog(AptvEngineUtils.class, "AptvEngineUtils Scheduled Alarm for "+NotificationId+" at "+sDate);
			}


		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/* Should be called from calling activity to update the feedback.
	 *
	 */
	public static void sendFeedbackResponse(final Context context)
	{
		// Reads the stored feedback rows, sends them as XML through the DM request and, on HTTP
		// 200, writes them back to the feedback table marked as sent. Nothing happens when there
		// are no rows or when the response is not 200.
		if(context == null)
			return;
		try
		{
			if(sessionData.getInstance().enableDebugLogs)
				LogHelper.DeBugLog(AptvEngineUtils.class, "sendFeedbackResponse");
			// dmObj is declared final so that the anonymous result listener below can use it.
			final AptvDMImpl dmObj = new AptvDMImpl(context);
			AptvEngineImpl engineObj = new AptvEngineImpl(context);
			engineObj.getFeedbackDetails(new AptvEngineListener.ResultListener() {
				@Override
				public void ResultSet(final List<HashMap<String, String>> resultRows) {

					if(resultRows != null && resultRows.size() > 0)
					{
						final String piVariable = "";
						final String versionVariable = "";
						String pvXML = new String();
						String versionXML = new String();
						String nIdXML = new String();
						String notificationsXML = new String();

						for(int i=0;i<resultRows.size();i++)
						{  
							// Each row becomes one element carrying the notification id, an empty
							// u attribute, the ignored flag and the dont-remind flag, all taken
							// from the row map.
							nIdXML =  "<n i=\""+resultRows.get(i).get("N_ID")+"\" u=\""+""+"\" ig=\"" + resultRows.get(i).get("IGNORED") + "\" do=\"" + resultRows.get(i).get("DONT_REMIND_STATUS")+"\"/>";
							notificationsXML = notificationsXML + nIdXML;
						}


						// With two rows the body is <notifications><n .../><n
						// .../></notifications>, placed after the XML declaration.
						notificationsXML = "<notifications>" +  "" + notificationsXML +  "" + "</notifications>";

						String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+ notificationsXML;

						dmObj.feedBackRequest(XML,new AptvHttpEngineListener()
						{

							@Override
							public void connectionResponse(int error)
							{
								// Only 200 is treated as success. Other codes leave the rows
								// unmarked, so they can be picked up again on a later call.
								if(error == 200)
								{
									if(sessionData.getInstance().enableDebugLogs)
										LogHelper.DeBugLog(AptvEngineUtils.class,"Feedback Status is Sent");
									List<BaseFragment> dataList = new ArrayList<BaseFragment>();
									for(int i=0;i<resultRows.size();i++)
									{  


										// Every row read earlier is marked with status "200" and
										// keeps its own id, ignored and dont-remind values, so the
										// saved rows match what was sent.
										FeedBackStatus feedbackData = new FeedBackStatus();

										feedbackData.mFeedbacksentStatus = "200";
										feedbackData.mDontRemindStatus = resultRows.get(i).get("DONT_REMIND_STATUS");
										feedbackData.mNotificationId = resultRows.get(i).get("N_ID");
										feedbackData.mIgnored = resultRows.get(i).get("IGNORED");
										feedbackData.fragmentType = "FEEDBACKTABLE";
										dataList.add(feedbackData);

									}

									AptvEngineImpl engineObj = new AptvEngineImpl(context);
									// Saving runs through a new engine instance. The Saved
									// callback only logs, and no result is returned to the caller.
									engineObj.SaveData(dataList, new AptvEngineListener.StoreListener() {

										@Override
										public void Saved() {
											if(sessionData.getInstance().enableDebugLogs)
												LogHelper.DeBugLog(AptvEngineUtils.class, "Feedback table updated");

										}
									});


								}
							}

							@Override
							public void Header(HashMap<String, String> feedId) {

							}

							@Override
							public void PayLoad(InputStream istr) {

							}
						});

					}
				}
			});
			if(sessionData.getInstance().enableDebugLogs)
				LogHelper.DeBugLog(AptvEngineUtils.class, "Execution continues");

		}
		catch(Exception e)
		{
			if(sessionData.getInstance().enableDebugLogs)
				LogHelper.DeBugLog(AptvEngineUtils.class, "AptvEngineUtils Exception sendFeedbackResponse ::"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns a map of play orders keyed by "live", "vod" and contentType. It tries the entry for
	 * servType first, then the "default" entry, and finally a fixed list that does not depend on
	 * contentType.
	 */
	public static HashMap<String, String> getDeviceCapability(String servType,String contentType) {
		HashMap<String, String> capabilitySet = new HashMap<String, String>();

		String defKey="";
		boolean isCapAvailable=false;
		// These strings are used for "live" and "vod" only when a stored play order was found for
		// the requested content type.
		String liveContentPlayOrder="128,2,1,156,413";
		String vodContentPlayOrder="128,2,1,156,413";

		// Both a capPlayOrder entry for the service and a play order for this content type are
		// needed before the service-specific branch is used.
		if(sessionData.getInstance().capPlayOrder.get(servType)!=null ) {
			isCapAvailable =true;
		}
		if(isCapAvailable && sessionData.getInstance ().getPlayOrder ( servType, contentType) != null ) {
			defKey = servType;
			capabilitySet.put ( "live", liveContentPlayOrder );
			capabilitySet.put ( "vod", vodContentPlayOrder );
			// The stored order is written under contentType after the two fixed entries. If
			// contentType is "live" or "vod", it replaces the fixed value for that key.
			capabilitySet.put ( contentType, String.valueOf ( sessionData.getInstance ().getPlayOrder ( servType, contentType) ) );
		}
		else if(sessionData.getInstance ().capPlayOrder.get( "default" ) != null && sessionData.getInstance().getPlayOrder ( "default", contentType) != null) {
			// Same as the service branch, but it reads the "default" entry.
			defKey = "default";
			capabilitySet.put ( "live", liveContentPlayOrder );
			capabilitySet.put ( "vod", vodContentPlayOrder );
			capabilitySet.put ( contentType, String.valueOf ( sessionData.getInstance ().getPlayOrder ( "default", contentType) ) );
		}
		else {
			//vod Content Play order
			if(Build.VERSION.RELEASE.startsWith("4.4")) {
				// In this fallback, every version branch puts the same lists. Only the defKey
				// label, which appears in the log, changes, and no entry is keyed by contentType.
				defKey = "No defalut. Version 4.4";
				capabilitySet.put("live", "2,128,156,144,4,1,413");
				capabilitySet.put("vod", "2,128,156,144,4,1,413");
			} else if(Build.VERSION.RELEASE.startsWith("4")) {
				defKey = "No defalut. Version 4";
				capabilitySet.put("live", "2,128,156,144,4,1,413");
				capabilitySet.put("vod", "2,128,156,144,4,1,413");
			} else if (Build.VERSION.SDK_INT > 19){
				defKey = "No defalut. Version 4.4";
				capabilitySet.put("live", "2,128,156,144,4,1,413");
				capabilitySet.put("vod", "2,128,156,144,4,1,413");
			} else {
				defKey = "No defalut. Version below 4";
				capabilitySet.put("live", "2,128,156,144,4,1,413");
				capabilitySet.put("vod", "2,128,156,144,4,1,413");
			}
		}

		// The log reads capabilitySet.get(contentType). In the fallback branches this is null,
		// because only "live" and "vod" are filled.
		if (sessionData.getInstance().enableDebugLogs) {
			LogHelper.DeBugLog(AptvEngineImpl.class, ">>>>>>>serviceType: " + defKey + "*  contentType:" + contentType + "*  sortOrder:" + capabilitySet.get(contentType) + "*");
		}

		return capabilitySet;
	}



	/**
	 * Returns true when external storage is mounted read-write. It also returns true for a
	 * read-only mount when the caller does not need to write.
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}

		return false;
	}

	// Appends a timestamped debug line to the log file when file logging is enabled.
	public static void prepareLog(int eventType, String LogMessage) {
		// The switch is read from sessionData, not from the instance fields of this class.
		if (!sessionData.getInstance().enableDebugLogsInFile)
			return;
		
		try {


			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
			Date resultDate = new Date(System.currentTimeMillis());
			String infoType = "DEBUG";
			// Event types 1, 2 and 3 give DEBUG, INFO and WARNING. Any other value keeps the DEBUG
			// label.
			if (eventType == 1) {
				infoType = "DEBUG";
			} else if (eventType == 2) {
				infoType = "INFO";
			} else if (eventType == 3) {
				infoType = "WARNING";
			} 

			String msg = "" + infoType + " " + sdf.format(resultDate) + " " +LogMessage + "\n";
			String LOG_FILE_PATH = "";
			// Writes to external storage when it is writable, and otherwise to the download cache
			// directory.
			boolean isSdPresent = hasStorage(true);
			if (isSdPresent) {
				LOG_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			else {
				LOG_FILE_PATH = Environment.getDownloadCacheDirectory().getAbsolutePath();
			}

			// The file name is sessionData.debugFileName plus ".txt", placed directly in the
			// chosen directory.
			LOG_FILE_PATH += File.separator + sessionData.getInstance().debugFileName + ".txt";

			File fileObj = new File(LOG_FILE_PATH);
			// The limit is in kilobytes. A debugFileMaxSize of 400 deletes the file once it grows
			// beyond 409600 bytes, and the next write starts a new file.
			if ((fileObj.length()) > (sessionData.getInstance().debugFileMaxSize) * 1024) {
				fileObj.delete();
			}

			// start a fresh log file on the first write after launch
			String intialLaunch = (String) sessionData.getInstance().objectHolder.get("intialLaunch");
			// Until the marker is set in objectHolder, the file is deleted. So the first log call
			// in each process starts a new file, and later calls append to it.
			if(intialLaunch == null || (intialLaunch != null && !intialLaunch.equalsIgnoreCase("intialLaunch"))){
				fileObj.delete();
				sessionData.getInstance().objectHolder.put("intialLaunch", "intialLaunch");
			}
			File file = new File(LOG_FILE_PATH);

			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fOut = null;
			OutputStreamWriter myOutWriter = null;
			// The stream is opened in append mode so that earlier lines are kept. It is closed
			// after every message.
			fOut = new FileOutputStream(file,true);

			myOutWriter = new OutputStreamWriter(fOut);


			myOutWriter.append( msg);
			myOutWriter.close();
			fOut.close();


		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	
	/*Get the day of the week for the given date*/
	private static int getWeekOfDay(int stYr, int stMoth, int startDt)
	{
		 // Returns Calendar's DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday. The
		 // date comes from the arguments, with the month given as 1 to 12.
		 Calendar gc1 = Calendar.getInstance();	 
		 gc1.set(stYr, stMoth-1, startDt);		
		 return gc1.get(Calendar.DAY_OF_WEEK);
		
	}
	/*Get Days TO ADD for next day occurance*/
	private static int getDaysToAdd(int weekOfDay,String repeatDays)
	{
		// repeatDays is one character per weekday, starting with Sunday at index 0. Scanning from
		// index weekOfDay starts at the day after the given one. The result is how many days ahead
		// the next '1' lies, and it is never 0. From Wednesday (4) with "0100000", the count
		// reaches 3 by Saturday, then index 0 makes it 4 and index 1 makes it 5, which is the
		// following Monday.
		int daysToAdd = 0;		
		for(int i=weekOfDay;i<repeatDays.length();i++)
		{
			daysToAdd++;
			String charAt = ""+repeatDays.charAt(i);
			if(charAt.equals("1"))
			{
				return daysToAdd;
			}
		}
		// Wraps around to the start of the week for days that fall after the end of the string.
		for(int i=0;i<repeatDays.length();i++)
		{
			daysToAdd++;
			String charAt = ""+repeatDays.charAt(i);
			if(charAt.equals("1"))
			{
				return daysToAdd;
			}
		}
		
		// If no character is '1', the count goes past both scans without a match. For a
		// 7-character string and a weekOfDay of 1, it returns 13.
		return daysToAdd;
	}

	/*Calculate next repeat date based on repeat days pattren and in future*/
	public static void validNextDate(String startDays,int stYr,int stMoth,int startDt,int alarmHour,int alarmMin,HashMap<String, Integer> hm)
	{
		try
		{
			// Moves from the start date to the next repeat weekday and keeps stepping until the
			// moment is not in the past. It writes the year, the 1-based month and the day into
			// hm. On an exception, hm keeps the values the caller put in.
			Calendar stCal = Calendar.getInstance();
			int days=0;
			boolean repeatNextDate = true;

			// The first step always moves at least one day, so the start date itself is never the
			// result.
			days = getWeekOfDay(stYr, stMoth, startDt);
			days = getDaysToAdd(days,startDays);

			// Only the date, hour and minute are set. Seconds and milliseconds keep their values
			// from the current time.
			stCal.set(stYr, stMoth-1, startDt,alarmHour,alarmMin);
			stCal.add(Calendar.DATE, days);
			// Every branch that ends the loop breaks out. A moment still in the past moves forward
			// to the next repeat day and is checked again.
			while(repeatNextDate)
			{
				int year = stCal.get(Calendar.YEAR);
				int mnth = stCal.get(Calendar.MONTH)+1;
				int dat = stCal.get(Calendar.DATE);
				long curSchTime =  stCal.getTimeInMillis() - System.currentTimeMillis();
				if(sessionData.getInstance().enableDebugLogs)
			            LogHelper.DeBugLog(AptvEngineUtils.class, "AptvEngineUtils calculate next repeat date at "+stCal.getTime().toString());

				// The difference is checked against the current time on each pass, so a schedule
				// that started weeks ago reaches the future in a few steps.
				if(curSchTime < 0)
				{
					repeatNextDate = true;


					days = getWeekOfDay(year, mnth, dat);
					days = getDaysToAdd(days,startDays);

					stCal.add(Calendar.DATE, days);

				}
				else if(curSchTime == 0 )
				{
					repeatNextDate = true;
					break;
				}
				else if(curSchTime > 0 )
				{
					repeatNextDate = true;
					break;
				}	 

			}
			// The month is stored as 1 to 12, to match what compareDates and the callers expect.
			hm.put("year", stCal.get(Calendar.YEAR));
			hm.put("month",stCal.get(Calendar.MONTH)+1);
			hm.put("day",stCal.get(Calendar.DATE));
		}
		catch(Exception e)
		{
			e.printStackTrace ();
		}
		return;
	}
	
	
    /** Sets the Trigger time for the next alarm. An Alarm will be scheduled on
     * the mobile device using this trigger time.
     * @param notiObj
     */
	public static void prepareNextTriggerTime(AptvNotifications notiObj)
	{
		// Sets mNextTriggerTime to the next moment at which the notification should fire. It is
		// left at 0 when the start date is after the end date or when no future date inside the
		// end date can be found.
		if(notiObj == null)
			return;
		try
		{	
			if(sessionData.getInstance().enableDebugLogs)
			       LogHelper.DeBugLog(AptvEngineUtils.class, "AptvEngineUtils prepareNextTriggerTime for "+notiObj.mNotificationId);
		// The value is reset first, so a stale time from an earlier run can never stay in place
		// when no schedule is valid.
		notiObj.mNextTriggerTime = 0;
		boolean boolValid = true;
		/*Check Start Date is Less than or equal to End Date*/
		boolValid = compareDates(notiObj.mStartDateInt,notiObj.mStartMonthInt,notiObj.mStartYearInt,notiObj.mEndDateInt,notiObj.mEndMonthInt,notiObj.mEndYearInt);
		// If the start date is after the end date, the time stays 0 and the method returns.
		if(boolValid)
		{
			/*Check Time greater than now*/
			Calendar startCal = Calendar.getInstance();
			// The alarm time is combined with the start date, with seconds set to 0, and compared
			// with the current time.
			startCal.set(notiObj.mStartYearInt, notiObj.mStartMonthInt-1, notiObj.mStartDateInt
					, notiObj.mAlarmTime_Hrs, notiObj.mAlarmTime_Mins);
			startCal.set(Calendar.SECOND, 0);
			long stMilli = startCal.getTimeInMillis();
			long currMilli = System.currentTimeMillis();
			
			// A start moment still in the future is used as it is, and no repeat rules are
			// checked.
			if(currMilli < stMilli)
			{
				if(sessionData.getInstance().enableDebugLogs)
				         LogHelper.DeBugLog(AptvEngineUtils.class, "continue");
				notiObj.mNextTriggerTime = stMilli;
			}
			else
			{
				//Compare Repeat Date here and check its in the future
				/*Immediate Next Repeat date found*/
				if(notiObj.mRepeatDateDayInt != 0)
				{
					// A non-zero repeat day marks a single fixed repeat date. It counts only if it
					// is not after the end date and not already past.
					boolValid = compareDates(notiObj.mRepeatDateDayInt, notiObj.mRepeatDateMonthInt, notiObj.mRepeatDateYearInt, notiObj.mEndDateInt, notiObj.mEndMonthInt, notiObj.mEndYearInt);
					if(boolValid)
					{
						/*Repeat Date is valid*/
						Calendar startCalTemp = Calendar.getInstance();
						startCalTemp.set(notiObj.mRepeatDateYearInt, notiObj.mRepeatDateMonthInt-1, notiObj.mRepeatDateDayInt, notiObj.mAlarmTime_Hrs, notiObj.mAlarmTime_Mins);
						startCalTemp.set(Calendar.SECOND, 0);
						
						long stMilliTemp = startCalTemp.getTimeInMillis();
						// A repeat date in the past leaves the trigger time at 0, and the
						// repeat-days pattern is not tried in this case.
						if(stMilliTemp < currMilli)
						{
							boolValid = false;
						}
						else 
						{
							if(sessionData.getInstance().enableDebugLogs)
							         LogHelper.DeBugLog(AptvEngineUtils.class,"continue calculation of valid date");
							notiObj.mNextTriggerTime = stMilliTemp;
						}
					}
				}
				else if(notiObj.mRepeatDaysString != null && notiObj.mRepeatDaysString.length() > 0)
				{
					/*Logic to find out Nearest future day*/
					HashMap<String, Integer> hm = new HashMap<String, Integer>(); 
					// hm is filled with zeros so that a year of 0 after the call shows that
					// validNextDate failed before it wrote a result.
					hm.put("year", 0);
					hm.put("month", 0);
					hm.put("day", 0);
					
					validNextDate(notiObj.mRepeatDaysString, notiObj.mStartYearInt, notiObj.mStartMonthInt
							, notiObj.mStartDateInt, notiObj.mAlarmTime_Hrs, notiObj.mAlarmTime_Mins,hm);
					
					// The computed date still has to fall on or before the end date before it is
					// used.
					if((hm.get("year")) != 0)
					{
						boolValid = compareDates(hm.get("day"), hm.get("month"), hm.get("year"), notiObj.mEndDateInt, notiObj.mEndMonthInt, notiObj.mEndYearInt);
						if(boolValid)
						{
							/*Repeat Date is valid*/
							Calendar startCalTemp = Calendar.getInstance();
							// hm holds a 1-based month, so it is turned back into Calendar's
							// 0-based month here.
							startCalTemp.set(hm.get("year"), hm.get("month")-1, hm.get("day"), notiObj.mAlarmTime_Hrs, notiObj.mAlarmTime_Mins);
							startCalTemp.set(Calendar.SECOND, 0);
							if(sessionData.getInstance().enableDebugLogs)
							        LogHelper.DeBugLog(AptvEngineUtils.class, "continue calculation of valid date");
							notiObj.mNextTriggerTime = startCalTemp.getTimeInMillis();					
							
						}
					}
				

				}
			}
		}
		else
		{
			//No future schedule available
			return;
		}
		} 	
		catch (Exception e) 
		{ 
			if(sessionData.getInstance().enableDebugLogs)
			          LogHelper.DeBugLog(AptvEngineUtils.class,"AptvEngineUtils Error in preparing Next trigger time for"+notiObj.mNotificationId);
			e.printStackTrace ();
		}
		
		return;
	}
	
	   
		/**
		 * API to get the notification data from DB
		 * @param context Context of calling activity
		 * @param notificationID Unique ID of the notification to be fetched
		 * @return AptvNotifications object reference with the requested columns, or null
		 */
		public static AptvNotifications getNotificationData(Context context,String notificationID)
		{
			AptvNotifications notiObj = null;
			

			// These are the columns requested from the notification table for one row.
			List<String> requiredColumns = new ArrayList<String>();
			requiredColumns.add("ACTION_TYPE");
			requiredColumns.add("ALARM_TIME_HRS");
			requiredColumns.add("ALARM_TIME_MINS");
			requiredColumns.add("PRIMARY_DESC");
			requiredColumns.add("SECONDARY_DESC");
			requiredColumns.add("SERVICE_ID");
			requiredColumns.add("NEXTTRIGGER_TIME");
			requiredColumns.add("NOTIFICATION_ID");
			requiredColumns.add("PREFETCH");
			requiredColumns.add("PROGRAM_KEY");
			requiredColumns.add("RT_DAYS");
			requiredColumns.add("ST_DATE");
			requiredColumns.add("ST_MONTH");
			requiredColumns.add("ST_YEAR");
			requiredColumns.add("ED_DATE");
			requiredColumns.add("ED_MONTH");
			requiredColumns.add("ED_YEAR");		
			requiredColumns.add("RT_DT_MONTH");
			requiredColumns.add("RT_DT_YEAR");
			requiredColumns.add("RT_DT_DATE");
			requiredColumns.add("HASHCODE");
			requiredColumns.add("IMG_LINK");
			requiredColumns.add("AUDIO_LINK");
			requiredColumns.add("DISP_TYPE");
			requiredColumns.add("UNI_DESC");
			requiredColumns.add("UNI_SEC_DESC");
			requiredColumns.add("LANGUAGE");
		
			
			AptvEngineImpl engine = new AptvEngineImpl(context);
			// Looks up NOTIFICATION_MAINTABLE rows whose NOTIFICATION_ID equals the given id. Both
			// a null result and an empty list give null.
			List<BaseFragment> validDataSet = engine.GetDetails("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", notificationID, requiredColumns);
			if(validDataSet == null)
				return notiObj;
			else
			{
				if(validDataSet.size() > 0)
				{
					// Only the first matching row is used. The cast assumes the engine returns
					// AptvNotifications for this table.
					notiObj = (AptvNotifications)validDataSet.get(0);
				}
			}
			return notiObj;
		}

		/**
		 * API to check whether a task of this application is running
		 * 
		 */
	
		public static boolean isServiceRunning(Context context) {
			boolean isServiceRunning = false;
			try
			{
				if (context != null) {
					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					// Asks for every running task and returns true as soon as one task's base
					// activity belongs to this application's package.
					List<ActivityManager.RunningTaskInfo> procInfos = activityManager
							.getRunningTasks(Integer.MAX_VALUE);
					for (int i = 0; i < procInfos.size(); i++) {

						// The package names are compared without regard to case.
						if (procInfos
								.get(i)
								.baseActivity
								.getPackageName()
								.equalsIgnoreCase(
										context.getApplicationContext()
												.getPackageName())) {
							if(sessionData.getInstance().enableDebugLogs)
								LogHelper.DeBugLog ( AptvEngineUtils.class, "ApplicationRunning" );
							return true;
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				if(sessionData.getInstance().enableDebugLogs)
					LogHelper.DeBugLog(AptvEngineUtils.class, "AptvEngineUtils Exception while finding whether the application is already launched:"+e.getMessage());	
			}
			return false;
		}



		/**
		 * Base64-encodes the value's bytes in the platform charset. Flag 0 is Base64.DEFAULT,
		 * which breaks lines and ends with a newline. Null input, or any failure, returns the
		 * input unchanged.
		 */
		public static String doEncrypt(String value){
			String stEncrption=value;
			try
			{
				if(value!=null){
					stEncrption=Base64.encodeToString(value.getBytes(), 0);
				}
			}catch (Exception ex) {
			}
			return stEncrption;
		}

		/**
		 * Reverses doEncrypt. Input that is not valid Base64 makes the decoder throw, and the
		 * input is then returned as it was.
		 */
		public static String doDecrypt( String value){
			String sDecryption=value;
			try
			{
				if(value!=null){
					sDecryption=new String(Base64.decode(value, 0));
				}
			}catch (Exception ex) {
			}
			return sDecryption;
		}

		/**
		 *  Close the application
		 */
		public static void closeApp()
		{
			try
			{
				// Kills the process that is running this code, so no later code in the app runs.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}		
		}


		
		/*Convert string to int*/
		public static int convertStringtoInt(String value)
		{
			int iRet_Value=0;
			
			try
			{
				// Null, empty or non-numeric text, such as "12a", gives 0. So 0 cannot be told
				// apart from a parsed "0".
				iRet_Value=Integer.parseInt(value);
			}
			catch(Exception e)
			{
				iRet_Value=0;
				e.printStackTrace();
			}
			return iRet_Value;
		}
		
		/*Convert string to long*/
		 public static long convertStringtoLong(String value)
		{
			long iRet_Value=0;
			try
			{
				// Any parse failure gives 0, as in convertStringtoInt.
				iRet_Value=Long.parseLong(value);
			}
			catch(Exception e)
			{
				iRet_Value=0;
				e.printStackTrace();
			}
			return iRet_Value;
		}
		
		 /*Convert string to float*/
		 public static Float convertStringtoFloat(String value)
		{
			 float iRet_Value=0;
			try
			{
				// The result is boxed as a Float. A failed parse gives 0.0 rather than null.
				iRet_Value=Float.parseFloat(value);
			}
			catch(Exception e)
			{
				iRet_Value=0;
				e.printStackTrace();
			}
			return iRet_Value;
			
		}
		 
		 /*get the application version*/
		public static Float applicationVersion(Context context)
		{
			Float appversion=(float)0;
			try 
			{
				// The versionName is parsed as a float. "2.5" gives 2.5, while "2.5.1" cannot be
				// parsed and gives 0.
				String thisApp=context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
				appversion = convertStringtoFloat(thisApp);
			}
			catch (Exception e)
			{		
				e.printStackTrace();
				
			}	
			return appversion;
		}
		
		
		 /* Parses a notification message; prefetch notifications are stored and
		 * scheduled, others are shown right away.
		 */
		public static void parseNotificationMessage(final Context context, String responseString)
		{
			// An XML declaration is added in front before parsing, so responseString should be a
			// bare element with no declaration of its own.
			responseString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+responseString;
			InputStream inStr = new ByteArrayInputStream(responseString.getBytes());
			final AptvParserImpl parser = new AptvParserImpl(context);        
			final AptvEngineImpl mEngine=new AptvEngineImpl(context);
			parser.startNotificationParsing(inStr,new AptvParserListener.NotificationListener() {
				
				@Override
				public void parsingDone(AptvNotifications data) {
					if(sessionData.getInstance().enableDebugLogs)
						LogHelper.DeBugLog(AptvEngineUtils.class, "notification parsingDone");
					if(data != null)
					{

						 // When mRecall is 1, the engine first refreshes the notification, and
						 // then the notification is handled as a prefetch.
						 if(data.mRecall == 1)
						{	
							AptvEngineImpl engImp = new AptvEngineImpl(context);
							engImp.doNotificationRefresh(data);

							data.mPrefetchNotification = 1;

						}
						if(data.mPrefetchNotification == 1)
						{
							// A prefetch is stored first. Once the save completes, the next valid
							// notification is read and an alarm is set for its NEXTTRIGGER_TIME.
							mEngine.RefreshNotificationDb(data,context,false, new AptvEngineListener.StoreListener() {	

								@Override
								public void Saved() { 
									mEngine.GetValidNextNotification(new AptvEngineListener.NotificationDetailListener() {

										@Override
										public void NotificationDetails(HashMap<String, String> notificationData) {
											if(notificationData != null)
											{
												//set alarm
												String nextTrigger =	null;    
												long nextTriggerInLong = 0;
												try 
												{
													nextTrigger =notificationData.get( "NEXTTRIGGER_TIME");
													String notifId = notificationData.get( "NOTIFICATION_ID");
													// A missing or non-numeric trigger time throws
													// NumberFormatException, which is caught, so no
													// alarm is set. A parsed 0 is ignored by
													// setOneTimeAlarm.
													nextTriggerInLong=Long.parseLong(nextTrigger);
													setOneTimeAlarm(nextTriggerInLong, notifId,context);
												}
												catch (NumberFormatException e) {
													e.printStackTrace();
												}
											}									
										}
									});						
								}
							});
							 
						}
						else
						{
							try 
							{	
								//Check application is already launched
								boolean pkgType=isServiceRunning(context);
								// A notification that is not a prefetch opens the popup activity
								// at once, with its fields copied into the extras.
								Intent notifyIntent = new Intent("com.obmevel.c2dm.AptvC2DMPopup.ACTIVITY");	
								// FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from
								// a non-activity context. FLAG_ACTIVITY_CLEAR_TASK clears the
								// existing task.
								notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
								Bundle bundle = new Bundle();    	    		
								bundle.putString("ACTION_TYPE", data.mActionType);    	    		
								bundle.putString("PRIMARY_DESC", data.mPrimaryDescription);
								bundle.putString("SERVICE_ID", data.mServiceId);    	    		
								bundle.putString("NOTIFICATION_ID", data.mNotificationId);
								bundle.putString("PROGRAM_KEY", data.mProgramKey);
								bundle.putString("SECONDARY_DESC", data.mSecondaryDescription);
								bundle.putInt("PREFETCH", data.mPrefetchNotification);
								bundle.putInt("HASHCODE", data.mNotificationHashCode);				
								bundle.putString("TWO_GLINK",data.lowlinkurlfornotification);
								bundle.putString("THREE_GLINK",data.highlinkurlfornotification);
								bundle.putString("WF_LINK",data .wifilinkurlfornotification);
								bundle.putString("NOTIF_VOD_CONTENT_ID",data.notificationvodcontentid);
								bundle.putString("NOTIF_VOD_CONTENT_NAME",data.notificationvodcontentname);
								bundle.putString("IMG_LINK", data.mImageLink);
								bundle.putString("AUDIO_LINK", data.mAudioLink);
								bundle.putString("UNI_DESC", data.mUniDescription);
								bundle.putString("UNI_SEC_DESC", data.mUniSecDescription);
								bundle.putInt("DISP_TYPE", data.mDisplayType);
								bundle.putInt("LANGUAGE", data.mLanguage);
								// PACKAGETYPE holds the isServiceRunning result, so the popup can
								// tell whether a task of this application was already running.
								bundle.putBoolean("PACKAGETYPE", pkgType);

								if(sessionData.getInstance().enableDebugLogs == true){
								    LogHelper.DeBugLog( AptvEngineUtils.class, "bundle data.mImagelink:"+ data.mImageLink );
								    LogHelper.DeBugLog( AptvEngineUtils.class, "bundle data.language:"+ data.mLanguage );
								    LogHelper.DeBugLog( AptvEngineUtils.class, "bundle data.mPrimarydescription:"+ data.mPrimaryDescription );
								    LogHelper.DeBugLog( AptvEngineUtils.class, "bundle data.mnewdescription:"+ data.mUniDescription );
								}

								notifyIntent.putExtras(bundle);					
								context.startActivity(notifyIntent);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}); 

		}

}
/* EOF */
