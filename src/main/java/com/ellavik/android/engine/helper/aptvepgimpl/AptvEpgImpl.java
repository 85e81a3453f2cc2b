/*
 * Sends programme guide, record, delete and recorded-clip list requests through new HTTP engine
 * instances, and passes each response stream to a new parser that reports to the caller's
 * listener. URLs, the msisdn, the debug flag and the now-playing status all come from the shared
 * sessionData singleton. Each request sets the shared callbackRegistered flag, and
 * DeRegisterCallBacks or an HTTP error clears it. Response callbacks check the flag first, so once
 * it is cleared the pending results are dropped. Now-playing data is fetched on background threads
 * and stored back into sessionData, and the start/stop methods control it only through the status
 * string "1" or "0".
 */
package com.ellavik.android.engine.helper.aptvepgimpl;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.aidl.AptvEpg;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one callbackRegistered flag for every request made through this object, so starting a new
 * request sets it to true again for any request still in flight, and an error in one request
 * silences the others.
 */
public class AptvEpgImpl implements AptvEpg{

	/**
	 * List to store HTTP manager instances.
	 * List is used to keep all the instances for clean up in DeRegisterCallBacks.
	 */
	private List<AptvHttpEngineImpl> httplist = new ArrayList<AptvHttpEngineImpl>();
	
	/**
	 * List to store parser instances.
	 * List is used to keep all the instances for clean up in DeRegisterCallBacks.
	 */
	private List<AptvParserImpl> parserlist = new ArrayList<AptvParserImpl>();
	
	/**
	 * Tells whether callbacks are still registered.
	 * Cleared by DeRegisterCallBacks and on an error response, so that no further results are delivered.
	 */
	boolean callbackRegistered = false;
	
	/**
	 * Application context.
	 */
	private Context context = null;
	
	
	/**
	 * Constructor.
	 * @param context Application context.
	 */
	public AptvEpgImpl(Context context){
		// The context is passed to every HTTP engine and parser this class creates; fetchEPG and
		// recordRequest return without doing anything when it is null.
		this.context = context;
	}

	/**
	 * Used to fetch the 1/7 days EPG data from the server.
	 * @param serviceId : service id of the channel for which EPG details is required.
	 * @param days : Number of days for which EPG data needs to be fetched(starting current date)
	 * @param typeOfEpgRequest : Type of request to be made(1 - day, 2 - week)
	 * @param listener : Callback implementation.(invoked on completion of fetching EPG)
	 */
	@Override
	public void fetchEPG(String serviceId, int days, int typeOfEpgRequest, final AptvParserListener.GzListener listener) {

		boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
		if(IsDebugLogsEnabled)
		{
		}
		
		// Returning early here means the listener is never called, so a caller that passes a null
		// serviceId gets no error callback.
		if(context == null || listener == null || serviceId == null)
		{
			if(IsDebugLogsEnabled)
			{
			}
			return;
		}
		
		// Set before the request branch below, because each branch checks the flag before sending.
		callbackRegistered = true;
		// Drops engine instances whose task is no longer active before the new one is added, so
		// httplist does not grow with every call.
		for(int index =0; index < httplist.size(); index++)
		{
			if(!httplist.get(index).isTaskActive)
			{
				if(IsDebugLogsEnabled)
				{
				}
				httplist.remove(index);
			}
		}
		final AptvHttpEngineImpl httpmgr = new AptvHttpEngineImpl(context);
		httplist.add(httpmgr);
		
		// The path is empty, so the query string starts with "?" and is appended directly to the
		// configured request URL.
		String path = new String();
		
		HashMap<String, String> header = new HashMap<String, String>();
		
		// Example: serviceId "12 A" and days 7 give
		// "?platformversion=ANDROID&serviceId=12%20A&days=7&type=T" once the spaces are replaced
		// below.
		String QueryStrPost = path + "?platformversion=ANDROID";
		
		QueryStrPost += "&serviceId="+serviceId;
		QueryStrPost += "&days="+days;
		QueryStrPost += "&type=T";
		
		QueryStrPost = QueryStrPost.replace(" ", "%20");
		
		// The msisdn header is added only when the tag name is longer than one character;
		// otherwise an empty header map is set.
		if((sessionData.getInstance().msisdnTag != null) && (sessionData.getInstance().msisdnTag.length() > 1))
		{
			header.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
		}
		
		httpmgr.setHeader(header);
		// Type 1 posts to epgRequestUrl and type 2 uses a GET on WeekEpgRequestUrl with the same
		// query. Any other value sends nothing and never calls the listener, though the new engine
		// stays in httplist.
		if(typeOfEpgRequest == 1){
			//do post request
			if(callbackRegistered)
			{
				boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
				if(IsDebugLogsEnabled1)
				{
				}
				
				httpmgr.doPost(sessionData.getInstance().epgRequestUrl + QueryStrPost, new AptvHttpEngineListener() {
					
					@Override
					public void connectionResponse(final int HttpResCode) {
						// Any status other than 200 is reported once through parsingError on the
						// main looper; clearing the flag afterwards makes a later PayLoad call for
						// this request do nothing.
						if(HttpResCode != 200)
						{
							if(callbackRegistered)
							{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.parsingError(HttpResCode);
									}
								});
								callbackRegistered = false;
							}
						
						}
						
					}

					@Override
					public void Header(HashMap<String, String> headers) {
						
						
					}

					@Override
					public void PayLoad(InputStream payload) {
						// A non-null stream is handed to a new parser that reports to the same
						// listener; a null stream is reported as parsingDone(null) on the main
						// thread.
						if(callbackRegistered)
						{
							if(payload != null)
							{
								// Drops parsers whose task is no longer active before adding the
								// new one, which keeps parserlist bounded the same way as
								// httplist.
								for(int index =0; index < parserlist.size(); index++)
								{
									if(!parserlist.get(index).isTaskActive)
									{
										parserlist.remove(index);
									}
								}
								boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
								if(IsDebugLogsEnabled)
								{
								}
								final AptvParserImpl parser = new AptvParserImpl(context);
								
								parserlist.add(parser);
								
								
								// The parser delivers the outcome to the listener itself, so this
								// method never calls parsingDone with data.
								parser.StartGZParsing(payload, listener);
									boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
									if(IsDebugLogsEnabled1)
									{
									}
								
							}
							else
							{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.parsingDone(null);
									}
								});
							}
						}
						
					}
				});
			}
		}else if(typeOfEpgRequest == 2){
			//do get request
			if(callbackRegistered)
			{
				httpmgr.doGet(sessionData.getInstance().WeekEpgRequestUrl+QueryStrPost, new AptvHttpEngineListener() {
					
					@Override
					public void connectionResponse(final int HttpResCode) {
						// Same error rule as the day request: a status other than 200 posts
						// parsingError on the main thread and then stops further delivery.
						if(HttpResCode != 200)
						{
							if(callbackRegistered)
							{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.parsingError(HttpResCode);
									}
								});
								callbackRegistered = false;
							}
							
						}
						
					}

					@Override
					public void Header(HashMap<String, String> headers) {
						
						
					}

					@Override
					public void PayLoad(InputStream payload) {
						if(callbackRegistered)
						{
							if(payload != null)
							{
								// Drop parser instances that have finished.
								for(int index =0; index < parserlist.size(); index++)
								{
									if(!parserlist.get(index).isTaskActive)
									{
										parserlist.remove(index);
									}
								}
								
								boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
								if(IsDebugLogsEnabled)
								{
								}
								
								final AptvParserImpl parser = new AptvParserImpl(context);
								
								parserlist.add(parser);
								
								// Like the day request, the week response is decoded by
								// StartGZParsing and reported straight to the caller's listener.
								parser.StartGZParsing(payload, listener);
								boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
								if(IsDebugLogsEnabled1)
								{
								}
							}else
							{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.parsingDone(null);
									}
								});
							}
						}
						
					}
				});
			}
		}
		
	}

	/**
	 * Used to send a program record request to the server.
	 * @param channelName : Name of the channel
	 * @param programName : Name of the program
	 * @param startTime : Start time of the program
	 * @param stopTime : End time of the program
	 * @param typeOfEpgRequest : Type of the request (1 - record, 2 - delete, 3 - list recorded clips)
	 * @param listener : Callback implementation
	 */
	@Override
	public void recordRequest(String channelName, String programName, String startTime,String stopTime, int typeOfEpgRequest, final AptvParserListener.EpgRecordListener listener) {
		boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
		if(IsDebugLogsEnabled)
		{
		}
		
		// Unlike fetchEPG, there is no null check on the name or time arguments here; the type 1
		// branch calls replaceAll on all four, so none of them may be null there.
		if(context == null || listener == null)
		{
			if(IsDebugLogsEnabled)
			{
			}
			return;
		}
		
		// Re-arms the shared flag, which also re-enables delivery for any earlier request still
		// running on this object.
		callbackRegistered = true;
		for(int index =0; index < httplist.size(); index++)
		{
			if(!httplist.get(index).isTaskActive)
			{
				if(IsDebugLogsEnabled)
				{
				}
				httplist.remove(index);
			}
		}
		final AptvHttpEngineImpl httpmgr = new AptvHttpEngineImpl(context);
		httplist.add(httpmgr);
		
		String path = new String();
		
		HashMap<String, String> header = new HashMap<String, String>();
		
		
		String QueryStr = path + "?userId=" + sessionData.getInstance().msisdn;
		 
		if(typeOfEpgRequest == 2)
		{
			QueryStr += "&channelName=" + channelName;
			QueryStr += "&programName=" + programName;
			QueryStr += "&startTime=" + startTime;
		}
		
		if(typeOfEpgRequest == 3)
		{
			QueryStr += "&User-Agent=SimpleClient 1.0";
			QueryStr += "&mode=APP";
		}
		
		QueryStr = QueryStr.replace(" ", "%20");

		httpmgr.setHeader(header);
		
		// Type 1 records a program, type 2 deletes one and type 3 lists recorded clips. Each type
		// builds its own full URL from a session URL field, and any other value sends nothing.
		if(typeOfEpgRequest == 1){
			
			if(callbackRegistered)
			{
				String str =  new String();
				boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
				if(IsDebugLogsEnabled1)
				{
					
				}
				
				// Example: programName "Morning News" becomes "Morning%20News". Every value gets
				// the same space encoding, and the URL always ends with mode=APP.
				str=sessionData.getInstance().programRecordRequestUrl+"?userId="+sessionData.getInstance().msisdn+"&channelName="
				+channelName.replaceAll(" ","%20")+"&programName="+programName.replaceAll(" ","%20")+"&startTime="+startTime.replaceAll(" ","%20")+"&endTime="+stopTime.replaceAll(" ","%20")
				+"&mode=APP";
				httpmgr.doGet(str, new AptvHttpEngineListener() {
					
					@Override
					public void connectionResponse(final int HttpResCode) {
						// Here the registration check comes before the status check; the effect
						// matches fetchEPG, with one parsingError and then delivery stops.
						if(callbackRegistered)
						{
							if(HttpResCode != 200)
							{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.parsingError(HttpResCode);
									}
								});
								callbackRegistered = false;
							}
						}
						
					}

					@Override
					public void Header(HashMap<String, String> headers) {
						
						
					}

					@Override
					public void PayLoad(InputStream payload) {
						if(callbackRegistered)
						{
							if(payload != null)
							{
								for(int index =0; index < parserlist.size(); index++)
								{
									if(!parserlist.get(index).isTaskActive)
									{
										parserlist.remove(index);
									}
								}
								boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
								if(IsDebugLogsEnabled)
								{
								}
								final AptvParserImpl parser = new AptvParserImpl(context);
								
								parserlist.add(parser);
								
								
								// Record, delete and list responses all use EpgRecordParsing, so
								// one listener type serves all three request types.
								parser.EpgRecordParsing(payload, listener);
								
								boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
								if(IsDebugLogsEnabled1)
								{
								}
							}
							else{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.parsingDone(null);
									}
								});
							}
						}
						
					}
				});
			}
		}else if(typeOfEpgRequest == 2){
			//do get request
			
			if(callbackRegistered)
			{
				boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
				if(IsDebugLogsEnabled1)
				{
				}
				String GetQryStr = new String();
				// Only when all three values are null is the request skipped, and the listener
				// gets parsingDone(null) without any network call. If just one of channelName or
				// programName is null, the replaceAll below is called on null.
				if((channelName == null) && ( programName == null) && (startTime == null))
				{
					if(IsDebugLogsEnabled)
					{
					}
					if(callbackRegistered)
					{
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								listener.parsingDone(null);
							}
						});
					}
				}
				else
				{
					// The delete URL puts mode=APP before the channel and program names and has no
					// endTime, unlike the record URL.
					GetQryStr = sessionData.getInstance().programDeleteRequestUrl+"?userId="+sessionData.getInstance().msisdn+"&mode=APP&channelName="+channelName.replaceAll(" ","%20")+"&programName="+programName.replaceAll(" ","%20");
					if(startTime != null)
					{
						// In the start time, spaces become underscores instead of %20, so "10 30"
						// is sent as "10_30".
						GetQryStr += "&startTime="+startTime.replaceAll(" ","_");
					}
					
					httpmgr.doGet(GetQryStr, new AptvHttpEngineListener() {
							
							@Override
							public void connectionResponse(final int HttpResCode) {
								
								// Same error rule: only the first status other than 200 is
								// reported while the flag is set, and later callbacks are ignored.
								if(callbackRegistered)
								{
									if(HttpResCode != 200)
									{
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												listener.parsingError(HttpResCode);
											}
										});
										callbackRegistered = false;
									}
								}
								
							}

							@Override
							public void Header(HashMap<String, String> headers) {
								
								
							}

							@Override
							public void PayLoad(InputStream payload) {
								if(callbackRegistered)
								{
									if(payload != null)
									{
										for(int index =0; index < parserlist.size(); index++)
										{
											if(!parserlist.get(index).isTaskActive)
											{
												parserlist.remove(index);
											}
										}
										
										boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
										if(IsDebugLogsEnabled)
										{
										}
										
										final AptvParserImpl parser = new AptvParserImpl(context);
										
										parserlist.add(parser);
										
										// The delete response goes through the same record parser
										// and listener as the record request.
										parser.EpgRecordParsing(payload, listener);
										
										boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
										if(IsDebugLogsEnabled1)
										{
										}
									}
									else{
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												listener.parsingDone(null);
											}
										});
									}
								}
								
							}
						});
				}
			}
		}else if(typeOfEpgRequest == 3){
			if(callbackRegistered)
			{
				boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
				if(IsDebugLogsEnabled1)
				{
				}
				
				// The accessType parameter comes from the release string alone: a version starting
				// with "4" gives "128" and any other gives "4". If reading the version throws, the
				// value stays null and is appended as the text "null".
				String device_platform = null;
				try {
					String version = Build.VERSION.RELEASE;
					if(version.startsWith("4")){
						device_platform = "128";
					}else {
						device_platform = "4";
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				String str =  new String();
				str=sessionData.getInstance().listOfRecordedClipsRequestUrl+"?userId="+sessionData.getInstance().msisdn+"&accessType="+device_platform
				+"&mode=APP";
				// The clip list request sends only the user id, accessType and mode; the channel,
				// program and time arguments are not used for this type.
				httpmgr.doGet(str, new AptvHttpEngineListener() {
					
					@Override
					public void connectionResponse(final int HttpResCode) {
						if(callbackRegistered)
						{
							if(HttpResCode != 200)
							{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.parsingError(HttpResCode);
									}
								});
								callbackRegistered = false;
							}
						}
						
					}

					@Override
					public void Header(HashMap<String, String> headers) {
						
						
					}

					@Override
					public void PayLoad(InputStream payload) {
						if(callbackRegistered)
						{
							if(payload != null)
							{
								for(int index =0; index < parserlist.size(); index++)
								{
									if(!parserlist.get(index).isTaskActive)
									{
										parserlist.remove(index);
									}
								}
								
								boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
								if(IsDebugLogsEnabled)
								{
								}
								final AptvParserImpl parser = new AptvParserImpl(context);
								
								parserlist.add(parser);
								
								// The parser reports the recorded-clip list to the same record
								// listener.
								parser.EpgRecordParsing(payload, listener);
								
								boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
								if(IsDebugLogsEnabled1)
								{
								}
							}
							else{
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										listener.parsingDone(null);
									}
								});
							}
						}
						
					}
				});
			}
		}
		
	}

	/**
	 * De-Register callbacks
	 */
	@Override
	public void DeRegisterCallBacks()
	{
		boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
		if(IsDebugLogsEnabled)
		{
		}
		// Clearing the flag first means response callbacks that arrive during or after this method
		// deliver nothing, even for engines that are no longer active.
		callbackRegistered = false;
		
		// Only instances that are still active are told to deregister. The lists are not emptied
		// here; finished entries are dropped when the next request is made.
		for(int index =0; index < httplist.size(); index++)
		{
			if(httplist.get(index).isTaskActive)
			{
				httplist.get(index).DeRegisterCallBacks();
			}
		}
		for(int index =0; index < parserlist.size(); index++)
		{
			if(parserlist.get(index).isTaskActive)
			{
				parserlist.get(index).DeRegisterCallBacks();
			}
		}
		
		
		boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
		if(IsDebugLogsEnabled1)
		{
		}
	}

	@Override
	public void startNowPlayingRequest() {
		
		// The status string is the only link between this thread and the stop methods; both stop
		// methods set it to "0", so either one ends this loop.
		sessionData.getInstance().setNowPlayingStatus("1");
		
		// Polls the now playing data every 15 minutes until stopped.
		new Thread() {
			public void run() {
				while (true) {
					boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
					if (IsDebugLogsEnabled)
					{
					}
					// A missing now-playing URL ends the thread at once, before any request is
					// made and before any sleep.
					if ((sessionData.getInstance().nowPlayingRequestUrl == null)) 
					{
						boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled1)
						{
						}
						return;
					}

					else if(sessionData.getInstance().getNowPlayingStatus() != null && sessionData.getInstance().getNowPlayingStatus().equalsIgnoreCase("0"))
					{
						boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled1)
						{
						}
						break;
					}
					try {
						GregorianCalendar ed = new GregorianCalendar();
						// The elapsed-time value, taken in seconds, is shifted by the constant and
						// multiplied by 1000 to give the milliseconds GregorianCalendar expects.
						ed.setTimeInMillis((AptvEngineUtils.getElapsedTime() - 2208988800l) * 1000);
						String reqTime = "";
						// Fields are not zero-padded, and the month is shifted from Calendar's
						// zero-based value: month index 2, day 5, 9:07:02 gives "year-3-5 9:7:2".
						reqTime += ed.get(Calendar.YEAR);
						reqTime += "-"
								+ (ed.get(Calendar.MONTH) + 1);
						reqTime += "-" + ed.get(Calendar.DAY_OF_MONTH);
						reqTime += " " + ed.get(Calendar.HOUR_OF_DAY);
						reqTime += ":" + ed.get(Calendar.MINUTE);
						reqTime += ":" + ed.get(Calendar.SECOND);
						HashMap<String, String> body = new HashMap<String, String>();
						body.put("select", "false");
						body.put("datetime",reqTime);
						
						boolean IsDebugLogsEnabled2 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled2)
						{
						}
						AptvHttpEngineImpl mgr = new AptvHttpEngineImpl(context);
						mgr.setBody(body);
						
						// This doPost overload returns the stream directly and runs on this
						// background thread, so the parse below is synchronous.
						InputStream payload = mgr.doPost(sessionData.getInstance().nowPlayingRequestUrl);
						AptvParserImpl mParser = new AptvParserImpl(context);
						List<BaseFragment> playingList = mParser.StartGZParsing(payload);
						HashMap<String, ContentFragment> map = new HashMap<String, ContentFragment>();
						if(playingList != null)
						{
							for(int i=0; i<playingList.size() ;i++)
							{
								// Only CONTENT fragments that have a serviceIdRef go into the map,
								// and a later fragment with the same id replaces the earlier one.
								if(playingList.get(i).fragmentType.equalsIgnoreCase("CONTENT"))
								{
									ContentFragment content = (ContentFragment) playingList.get(i);
									if(content.serviceIdRef != null)
										map.put(content.serviceIdRef, content);
								}
							}

						}
						
						boolean IsDebugLogsEnabled4 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled4)
						{
						}
						// The map in sessionData is replaced on every pass, including with an
						// empty map when parsing returns null.
						sessionData.getInstance().setNowPlaying(map);

						
					} catch (Exception e1) {
						boolean IsDebugLogsEnabled5 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled5)
						{
						}
						e1.printStackTrace();
					}
					try {
						// The sleep is 15*60*1000 = 900000 ms. An interrupt only cuts this wait
						// short, and the loop goes on.
						sleep((long) 15*60*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
				if (IsDebugLogsEnabled1)
				{
				}
			}
		}.start();
		
	}
	
	
	@Override
	public void stopNowPlayingRequest() {
		
		sessionData.getInstance().setNowPlayingStatus("0");
	}
	
	@Override
	public void startNewNowPlayingRequest(final AptvEngineListener.ResultListener listener)
	{
		// Setting the flag lets ResultSet be delivered. A DeRegisterCallBacks call before the
		// fetch finishes will suppress it.
		callbackRegistered = true;
		
		sessionData.getInstance().setNowPlayingStatus("1");
		
		// Unlike startNowPlayingRequest, this thread makes a single fetch and then ends; it does
		// not loop or sleep.
		new Thread() {
			public void run() {
				
					
					boolean IsDebugLogsEnabled = sessionData.getInstance().enableDebugLogs;
					if (IsDebugLogsEnabled)
					{
					}
					if ((sessionData.getInstance().nowPlayingRequestUrl == null)) 
					{
						boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled1)
						{
						}
						return;
					}

					else if(sessionData.getInstance().getNowPlayingStatus() != null && sessionData.getInstance().getNowPlayingStatus().equalsIgnoreCase("0"))
					{
						boolean IsDebugLogsEnabled1 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled1)
						{
						}
						// A status of "0" already set when the thread runs cancels the fetch, so a
						// stop call made right after start can prevent it.
						return;
					}
					try {
						GregorianCalendar ed = new GregorianCalendar();
						ed.setTimeInMillis((AptvEngineUtils.getElapsedTime() - 2208988800l) * 1000);
						String reqTime = "";
						String GetQryStr = new String();
						reqTime += ed.get(Calendar.YEAR);
						reqTime += "-"
								+ (ed.get(Calendar.MONTH) + 1);
						reqTime += "-" + ed.get(Calendar.DAY_OF_MONTH);
						reqTime += " " + ed.get(Calendar.HOUR_OF_DAY);
						reqTime += ":" + ed.get(Calendar.MINUTE);
						reqTime += ":" + ed.get(Calendar.SECOND);
						
						// The parameters are sent in the GET query string and also set as the body
						// map, both carrying progCount 4.
						GetQryStr += "?select=false";
						GetQryStr += "&datetime="+reqTime;
						GetQryStr += "&progCount="+4;
						
						
						HashMap<String, String> body = new HashMap<String, String>();
						body.put("select", "false");
						body.put("datetime",reqTime);
						body.put("progCount",""+4);
						boolean IsDebugLogsEnabled2 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled2)
						{
						}
						AptvHttpEngineImpl mgr = new AptvHttpEngineImpl(context);
						mgr.setBody(body);
						
						// The GET goes to epgNewRequestUrl, not nowPlayingRequestUrl; the null
						// check above applies only to the latter.
						InputStream payload = mgr.doGet(sessionData.getInstance().epgNewRequestUrl+GetQryStr);
						AptvParserImpl mParser = new AptvParserImpl(context);
						List<BaseFragment> playingList = mParser.StartGZParsing(payload);
						HashMap<String, List<ContentFragment>> map = new HashMap<String, List<ContentFragment>>();
						if(playingList != null)
						{
							// Group consecutive content fragments by their service id.
							List<ContentFragment> contentList = new ArrayList<ContentFragment>();
							ContentFragment content;
							String serviceRef = new String();
							// Example: CONTENT fragments with ids A, A, B give {A:[a1,a2],
							// B:[b1]}. When the id changes, the list so far is stored under the
							// previous id, and each later run for the same id replaces the earlier
							// list.
							for(int i=0; i<playingList.size() ;i++)
							{
								
								if(playingList.get(i).fragmentType.equalsIgnoreCase("CONTENT"))
								{
									content = (ContentFragment) playingList.get(i);
									// The starting id is taken only when the very first fragment
									// is CONTENT.
									if(i == 0)
									{
										serviceRef = content.serviceIdRef;
									}
									if(!serviceRef.equalsIgnoreCase(content.serviceIdRef) )
									{
										map.put(serviceRef, contentList);
										contentList = new ArrayList<ContentFragment>();
										serviceRef = content.serviceIdRef;
									}	
									contentList.add(content);
									
									if(i== (playingList.size()-1))
									{
										map.put(serviceRef, contentList);
									}
								}
							}
							// Stores the last run, which the check on the final index misses when
							// the last fragment is not CONTENT.
							if(!contentList.isEmpty())
							{
								map.put(serviceRef, contentList);
							}

						}
						
						boolean IsDebugLogsEnabled4 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled4)
						{
						}
						// The grouped map is stored before the listener is told. ResultSet carries
						// null, so the listener reads the data from sessionData.
						sessionData.getInstance().setNewNowPlaying(map);
						if(listener != null && callbackRegistered){
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									listener.ResultSet(null);
								}
							});
						}

					} catch (Exception e1) {
						boolean IsDebugLogsEnabled5 = sessionData.getInstance().enableDebugLogs;
						if (IsDebugLogsEnabled5)
						{
						}
						e1.printStackTrace();
					}

			}
		}.start();
	}
	
	
	@Override
	public void stopNewNowPlayingRequest() {
		
		// Shares the status string with stopNowPlayingRequest, so this also ends any polling loop
		// started by startNowPlayingRequest.
		sessionData.getInstance().setNowPlayingStatus("0");
	}

}
