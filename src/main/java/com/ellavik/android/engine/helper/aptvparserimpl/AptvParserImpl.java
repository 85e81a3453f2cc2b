/*
 * Turns XML responses, and a gzipped bundle of typed XML fragments, into the engine's data
 * objects, or stores the results in fields of sessionData.getInstance(). StartGZParsing unpacks
 * the bundle to a dump file in the app files directory. It reads a binary index of fragment
 * offsets and type bytes, then hands each fragment's bytes to the parse method for its type. Most
 * Start and Parser methods come in two forms: a synchronous one that returns its result, and a
 * listener one that runs the synchronous form on a new thread. Every listener form sets
 * callbackRegistered, and DeRegisterCallBacks clears it; the flag decides whether results are
 * delivered and lets the bundle loop stop between fragments. The fragments and generes fields are
 * reused by every call, so a new parse empties lists that were handed out earlier.
 */
package com.ellavik.android.engine.helper.aptvparserimpl;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvParser;
import com.ellavik.android.engine.aidl.AptvParserListener;
import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.AptvMovieGenreOrderData;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ConfigFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.DevCapbilities;
import com.ellavik.android.engine.data.bo.GenreInfo;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.bo.ScheduleFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.bo.UserFeedbackFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvAppConfigData;
import com.ellavik.android.engine.data.result.AptvBalanceEnquiryResult;
import com.ellavik.android.engine.data.result.AptvEpgRecordResult;
import com.ellavik.android.engine.data.result.AptvMovieGenreData;
import com.ellavik.android.engine.data.result.AptvProvisioningData;
import com.ellavik.android.engine.data.result.AptvRecommendationData;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * No method here takes a lock. The shared fields below are written by whichever thread runs a
 * parse, and each listener form starts a new thread per call.
 */
public class AptvParserImpl implements AptvParser {

	/**
	 * getFilesDir() on this context locates the bundle dump file and the cached preview images.
	 * The listener forms of the bundle, provisioning, app-config, movie-genre and notification
	 * parsers return without work when it is null.
	 */
	Context context = null;
	/*	boolean to check if the parser task is either in progress or to be stopped.*/
	public boolean isTaskActive = false;
	/**
	 * Set true whenever a parse starts and set false only by DeRegisterCallBacks. Listener forms
	 * read it after parsing to decide whether to call the listener. The bundle loop reads it
	 * before each fragment and returns null when it has been cleared.
	 */
	boolean callbackRegistered = false;
	/**
	 * Output list of the bundle parser. It is cleared at the start of each bundle parse and
	 * returned as is, so every caller holds this same list and a later parse empties it.
	 */
	List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Filled by GenreOrderParser and passed to sessionData.setGenres. It is cleared at the start
	 * of each genre-order parse.
	 */
	List<GenreInfo> generes = new ArrayList<GenreInfo>();
	/**
	 * Starts true and is written only by checkVersion, which sets it false. Nothing in this class
	 * sets it back to true.
	 */
	boolean mIsVersionBelow4 = true;

	int mRTSPAccessType = 4;
	int mHTTPAccessType = 128;

	int mABRAccessType = 144;
	int mHTTPWAPAccessType = 1;

	/**
	 * Stores the context for later file access. Nothing is parsed until one of the Start or Parser
	 * methods is called.
	 */
	public AptvParserImpl(Context pcontext) {
		context = pcontext;
	}

	/**
	 * method to check if Android os is greater than 4
	 */
	private void checkVersion() {

		// Only a leading "4" in the release string matters. "4.4" clears mIsVersionBelow4, while a
		// release such as "5.0" leaves the flag at its previous value. Any exception, such as a
		// null release string, is printed and the flag is left unchanged.
		try {
			String version = android.os.Build.VERSION.RELEASE;
			if (version.startsWith("4")) {
				mIsVersionBelow4 = false;
			}
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			e.printStackTrace();
		}
	}

	/**
	 * Runs the synchronous bundle parse on a new thread and posts its list to the main looper.
	 * This listener is therefore called on the main thread, whereas the other listener forms in
	 * this class call back on their worker thread.
	 */
	@Override
	public void StartGZParsing(final InputStream is,
			final AptvParserListener.GzListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		// A missing context, listener or stream returns silently, and no callback is made at all
		// in that case.
		if ((context == null) || (listener == null) || (is == null)) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return;
		}
		// Marks the task active before the worker starts. The worker's synchronous parse sets it
		// again, and clears it only on abort or on an I/O failure.
		isTaskActive = true;
		Thread thread = new Thread() {
			public void run() {
				checkVersion();
				fragments.clear();
				// StartGZParsing(is) sets this flag again on entry. A DeRegisterCallBacks call
				// made before that point is therefore overridden; only a call made once the parse
				// is under way stops the loop or suppresses delivery.
				callbackRegistered = true;
				// The return value is null after an abort or an I/O failure. A null list can
				// therefore reach the listener when callbackRegistered is still true.
				final List<BaseFragment> result = StartGZParsing(is);
				if (callbackRegistered) {
					// A Handler bound to the main looper moves the listener call off the worker
					// thread. The callbackRegistered check above is still made on the worker.
					Handler notificationFeedHandler = new Handler(
							Looper.getMainLooper());
					notificationFeedHandler.post(new Runnable() {

						@Override
						public void run() {
							// Delivers the list returned by this run's parse.
							listener.parsingDone(result);

						}
					});
				}
			};
		};
		thread.start();
	}

	/**
	 * Reads the older capabilities layout into a map from servicetype id to its live and vod
	 * strings. As a side effect it copies the snapshot settings into sessionData. Only elements
	 * nested in a capabilities element are read; the outer loop skips everything else.
	 */
	public static HashMap<String, HashMap<String, String>> parseDeviceCapabilites(
			InputStream is) throws XmlPullParserException, IOException,
	Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		// Each next() returns one event: a start tag, an end tag or text. The outer loop runs
		// until END_DOCUMENT.
		int evtType = pullParser.next();

		String strServiceID, strLiveStream, strVODStream;

		HashMap<String, String> accessType = null;
		HashMap<String, HashMap<String, String>> devCapability = new HashMap<String, HashMap<String, String>>();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) {
			case XmlPullParser.START_TAG:
				if ("capabilities".equalsIgnoreCase(pullParser.getName())) {

					// The inner loop consumes events up to the capabilities end tag, so the outer
					// loop resumes after that element.
					while (true) {

						evtType = pullParser.next();

						if ((evtType == XmlPullParser.START_TAG && "servicetype"
								.equalsIgnoreCase(pullParser.getName()))) {
							accessType = new HashMap<String, String>();
							// Read the additional attributed
							strServiceID = parseStringAttribute_new(
									pullParser, "id");
							strLiveStream = parseStringAttribute_new(
									pullParser, "live");
							strVODStream = parseStringAttribute_new(pullParser,
									"vod");
							if (strLiveStream != null)
								accessType.put("live", strLiveStream);
							if (strVODStream != null)
								accessType.put("vod", strVODStream);
							// A servicetype with neither live nor vod is not stored. For example,
							// <servicetype id="s1" live="a"/> adds "s1" -> {live="a"}. A repeated
							// id replaces the earlier entry, and a missing id is stored under a
							// null key, which HashMap allows.
							if (accessType.size() > 0)
								devCapability.put(strServiceID, accessType);

						} else if ((evtType == XmlPullParser.START_TAG && "snapshot"
								.equalsIgnoreCase(pullParser.getName()))) {

							// isEnabled counts as true only for a case-insensitive "true". The
							// low, high and wifi strings become null when those attributes are
							// absent.
							sessionData.getInstance().snapshotEnabled = parseBooleanAttribute_new(
									pullParser, "isEnabled");
							sessionData.getInstance().snapshot2g = parseStringAttribute_new(
									pullParser, "low");
							sessionData.getInstance().snapshot3g = parseStringAttribute_new(
									pullParser, "high");
							sessionData.getInstance().snapshotwifi = parseStringAttribute_new(
									pullParser, "wifi");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strSnapshot = new StringBuilder(
										"snapshot isenabled:");
								strSnapshot.append(sessionData
										.getInstance().snapshotEnabled);
								StringBuilder strSnapshot2G = new StringBuilder(
										"snapshot low:");
								strSnapshot2G.append(sessionData
										.getInstance().snapshot2g);
								StringBuilder strSnapshot3G = new StringBuilder(
										"snapshot high:");
								strSnapshot3G.append(sessionData
										.getInstance().snapshot3g);
								StringBuilder strSnapshotWifi = new StringBuilder(
										"snapshot wifi:");
								strSnapshotWifi
								.append(sessionData
										.getInstance().snapshotwifi);

							}
						}
						if (evtType == XmlPullParser.END_TAG
								&& "capabilities".equalsIgnoreCase(pullParser
										.getName())) {
							break;
						}
					}
				}

				break;
			case XmlPullParser.END_TAG:
				break;
			}
			evtType = pullParser.next();

		}

		if (sessionData.getInstance().enableDebugLogs)
			;
		return devCapability;
	}

	/**
	 * Reads the current capabilities layout. Flat settings such as bannerad, Stype, npnip, share,
	 * alarm, mobileradio and video go into sessionData. Per-service-type play orders, snaps, ads
	 * and akmai entries, plus the HULUser ad configuration, are added to the DevCapbilities
	 * object. The bundle parser, for type 25, then copies that object's collections into
	 * sessionData.
	 */
	public static DevCapbilities parseDeviceCapabilites_latest(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		int evtType = pullParser.next();

		// Entries are added to the object returned by getInstance(), not to a freshly built one.
		DevCapbilities devCapability = DevCapbilities.getInstance();

		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) {
			case XmlPullParser.START_TAG:
				if ("capabilities".equalsIgnoreCase(pullParser.getName())) {

					while (true) {

						evtType = pullParser.next();

						if ((evtType == XmlPullParser.START_TAG && "bannerad"
								.equalsIgnoreCase(pullParser.getName()))) {

							sessionData.getInstance().banneradEnabled = parseBooleanAttribute_new(
									pullParser, "isenabled");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strSnapshot = new StringBuilder(
										"bannerad isenabled:");
								strSnapshot.append(sessionData
										.getInstance().banneradEnabled);
							}
						} else if ((evtType == XmlPullParser.START_TAG && "Stype"
								.equalsIgnoreCase(pullParser.getName()))) {

							sessionData.getInstance().stypeOrder = parseStringAttribute_new(
									pullParser, "order");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strSnapshot = new StringBuilder(
										"Stype order:");
								strSnapshot.append(sessionData
										.getInstance().stypeOrder);
							}
						} else if ((evtType == XmlPullParser.START_TAG && "npnip"
								.equalsIgnoreCase(pullParser.getName()))) {
							// nextText() returns the element's text and leaves the parser on the
							// element's end tag, which the inner loop then passes over on its next
							// call.
							sessionData.getInstance().nonopartnernip = pullParser
									.nextText();
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strSnapshot = new StringBuilder(
										"npnip:");
								strSnapshot
								.append(sessionData
										.getInstance().nonopartnernip);
							}
						} else if ((evtType == XmlPullParser.START_TAG && "share"
								.equalsIgnoreCase(pullParser.getName()))) {

							sessionData.getInstance().sharemode = parseStringAttribute_new(
									pullParser, "mode");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strShareMode = new StringBuilder(
										"share mode");
								strShareMode.append(sessionData
										.getInstance().sharemode);
							}
							sessionData.getInstance().shareurl = parseStringAttribute_new(
									pullParser, "url");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strShareURL = new StringBuilder(
										"share url");
								strShareURL.append(sessionData
										.getInstance().shareurl);
							}
							sessionData.getInstance().sharetext = parseStringAttribute_new(
									pullParser, "text");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strShareText = new StringBuilder(
										"share text");
								strShareText.append(sessionData
										.getInstance().sharetext);
							}
						} else if ((evtType == XmlPullParser.START_TAG && "HULUser"
								.equalsIgnoreCase(pullParser.getName()))) {

							// The AdConfig, PlayOrder, Snap, Ad, Akamai and AdDetails classes are
							// inner classes, which need an enclosing instance. A temporary
							// DevCapbilities is therefore created just to construct each one. The
							// HULUser attributes are kept as strings and handed to addadConfig.
							DevCapbilities.AdConfig AdData = new DevCapbilities().new AdConfig();

							// Read the additional attributed
							AdData.userType = parseStringAttribute_new(pullParser,
									"userType");
							AdData.currentViews = parseStringAttribute_new(
									pullParser, "currentViews");
							AdData.maxViews = parseStringAttribute_new(pullParser,
									"maxViews");
							AdData.nextUserType = parseStringAttribute_new(
									pullParser, "nextUserType");
							AdData.endDate = parseStringAttribute_new(pullParser,
									"endDate");

							devCapability.addadConfig(AdData);

						}

						else if ((evtType == XmlPullParser.START_TAG && "alarm"
								.equalsIgnoreCase(pullParser.getName()))) {

							sessionData.getInstance().alarmdate = parseStringAttribute_new(
									pullParser, "date");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strALARMDATE = new StringBuilder(
										"alarm date");
								strALARMDATE.append(sessionData
										.getInstance().alarmdate);
							}
							sessionData.getInstance().alarmtime = parseStringAttribute_new(
									pullParser, "time");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strALARMTIME = new StringBuilder(
										"alarm time");
								strALARMTIME.append(sessionData
										.getInstance().alarmtime);
							}
							sessionData.getInstance().notifyuseralarmdate = parseStringAttribute_new(
									pullParser, "ndate");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strnotifyuserdate = new StringBuilder(
										"notifyuseralarmdate ");
								strnotifyuserdate
								.append(sessionData
										.getInstance().notifyuseralarmdate);
							}
							sessionData.getInstance().notifyuseralarmtime = parseStringAttribute_new(
									pullParser, "ntime");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strnotifyuseralarmtime = new StringBuilder(
										"notifyuseralarmtime :");
								strnotifyuseralarmtime
								.append(sessionData
										.getInstance().notifyuseralarmtime);
							}
						} else if ((evtType == XmlPullParser.START_TAG && "mobileradio"
								.equalsIgnoreCase(pullParser.getName()))) {
							sessionData.getInstance().audiocall = parseStringAttribute_new(
									pullParser, "phno");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder straudiocall = new StringBuilder(
										"audiocall :");
								straudiocall.append(sessionData
										.getInstance().audiocall);
							}

						} else if ((evtType == XmlPullParser.START_TAG && "video"
								.equalsIgnoreCase(pullParser.getName()))) {

							sessionData.getInstance().videominsize = parseStringAttribute_new(
									pullParser, "minsize");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strvideoMinsize = new StringBuilder(
										"videominsize :");
								strvideoMinsize
								.append(sessionData
										.getInstance().videominsize);
							}
							sessionData.getInstance().comingsoonvideoscount = parseStringAttribute_new(
									pullParser, "cscount");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strComingsoonvideoscount = new StringBuilder(
										"cscount :");
								strComingsoonvideoscount
								.append(sessionData
										.getInstance().comingsoonvideoscount);
							}
							sessionData.getInstance().vcount = parseStringAttribute_new(
									pullParser, "vcount");
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strVcount = new StringBuilder(
										"vcount :");
								strVcount.append(sessionData.getInstance().vcount);
							}

						}

						// This is a separate if after the chain above. Because sertypes matches
						// none of the chain's names, both never apply to the same event. The
						// nested loops read each sertype, then its children, until the matching
						// end tags.
						if ((evtType == XmlPullParser.START_TAG && "sertypes"
								.equalsIgnoreCase(pullParser.getName()))) {
							while (true) {

								evtType = pullParser.next();

								if ((evtType == XmlPullParser.START_TAG && "sertype"
										.equalsIgnoreCase(pullParser.getName()))) {

									// stype keys every order, snap, ad and akmai entry found
									// before </sertype>. A sertype without id passes null as that
									// key.
									String stype = parseStringAttribute_new(
											pullParser, "id");

									while (true) {

										evtType = pullParser.next();

										if ((evtType == XmlPullParser.START_TAG && "order"
												.equalsIgnoreCase(pullParser
														.getName()))) {
											DevCapbilities.PlayOrder PlayData = new DevCapbilities().new PlayOrder();

											// Read the additional attributed
											PlayData.live = parseStringAttribute_new(
													pullParser, "live");
											PlayData.vod = parseStringAttribute_new(
													pullParser, "vod");

											// Each order element adds one PlayOrder under the
											// current stype, holding its live and vod strings.
											devCapability.addPlayOrder(stype, PlayData);

										} else if ((evtType == XmlPullParser.START_TAG && "snap"
												.equalsIgnoreCase(pullParser
														.getName()))) {
											DevCapbilities.Snap snapData = new DevCapbilities().new Snap();
											// Read the additional attributed
											snapData.isenabled = parseStringAttribute_new(
													pullParser, "isenabled");
											snapData.low = parseStringAttribute_new(
													pullParser, "low");
											snapData.high = parseStringAttribute_new(
													pullParser, "high");
											snapData.wifi = parseStringAttribute_new(
													pullParser, "wifi");

											// Snap values stay strings here, unlike the boolean
											// snapshot flag read in the older layout.
											devCapability.addSnapshot(stype, snapData);

										} else if ((evtType == XmlPullParser.START_TAG && "ad"
												.equalsIgnoreCase(pullParser
														.getName()))) {
											DevCapbilities.Ad adObj = new DevCapbilities().new Ad();

											adObj.isenabled = parseStringAttribute_new(
													pullParser, "isenabled");
											// padDuration becomes -1 when the attribute is missing
											// or not an integer.
											adObj.padDuration = parseIntAttribute_new(
													pullParser, "padDuration");
											// parseIntAttribute_new returns -1 for a missing or
											// non-numeric value, so the >= 0 test leaves that slot
											// of networkPadDuration unchanged. Slot 0 is low, slot
											// 1 is high and slot 2 is wifi. For example, low="3"
											// high="x" sets slot 0 to 3 and leaves slot 1 as it
											// was. Each attribute is parsed twice, once for the
											// test and once for the value.
											if (parseIntAttribute_new(pullParser,
													"low") >= 0) {
												adObj.networkPadDuration[0] = parseIntAttribute_new(
														pullParser, "low");
												if (sessionData
														.getInstance().enableDebugLogs) {
													StringBuilder strLow = new StringBuilder(
															"adObj.networkPadDuration[0] :");
													strLow.append(adObj.networkPadDuration[0]);
												}

											}
											if (parseIntAttribute_new(pullParser,
													"high") >= 0) {
												adObj.networkPadDuration[1] = parseIntAttribute_new(
														pullParser, "high");
												if (sessionData
														.getInstance().enableDebugLogs) {
													StringBuilder strHigh = new StringBuilder(
															"adObj.networkPadDuration[1] :");
													strHigh.append(adObj.networkPadDuration[1]);
												}
											}
											if (parseIntAttribute_new(pullParser,
													"wifi") >= 0) {
												adObj.networkPadDuration[2] = parseIntAttribute_new(
														pullParser, "wifi");
												if (sessionData
														.getInstance().enableDebugLogs) {
													StringBuilder strWifi = new StringBuilder(
															"adObj.networkPadDuration[2] :");
													strWifi.append(adObj.networkPadDuration[2]);
												}

											}
											devCapability.addAd(stype, adObj);

										} else if ((evtType == XmlPullParser.START_TAG && "akmai"
												.equalsIgnoreCase(pullParser
														.getName()))) {
											DevCapbilities.Akamai akamaiObj = new DevCapbilities().new Akamai();
											// Read the additional attributed
											akamaiObj.key = parseStringAttribute_new(
													pullParser, "key");
											akamaiObj.acl = parseStringAttribute_new(
													pullParser, "acl");
											akamaiObj.param = parseStringAttribute_new(
													pullParser, "param");
											akamaiObj.window = parseStringAttribute_new(
													pullParser, "window");
											akamaiObj.delim = parseStringAttribute_new(
													pullParser, "delim");

											devCapability.addAkamai(stype, akamaiObj);

										}

										if (evtType == XmlPullParser.END_TAG
												&& "sertype"
												.equalsIgnoreCase(pullParser
														.getName())) {
											break;
										}

									}

								}
								if (evtType == XmlPullParser.END_TAG
										&& "sertypes".equalsIgnoreCase(pullParser
												.getName())) {
									break;
								}
							}

						} else if ((evtType == XmlPullParser.START_TAG && "adConfig"
								.equalsIgnoreCase(pullParser.getName()))) {
							// Reads ad children until the adConfig end tag. The ad tags handled
							// here are separate from the ad tags read inside sertype.
							while (true) {

								evtType = pullParser.next();
								if ((evtType == XmlPullParser.START_TAG && "ad"
										.equalsIgnoreCase(pullParser.getName()))) {
									DevCapbilities.AdDetails details = new DevCapbilities().new AdDetails();
									details.targetUser = parseStringAttribute_new(
											pullParser, "targetUser");
									details.adType = parseStringAttribute_new(pullParser,
											"adType");
									details.interval = parseStringAttribute_new(pullParser,
											"interval");
									details.gapvalue = parseStringAttribute_new(pullParser,
											"value");
									// Each ad is wrapped in a one-entry map keyed by targetUser
									// and appended to adDetails of the AdConfig from
									// getadConfig(). When that call returns null, the ad is
									// dropped.
									DevCapbilities.AdConfig adConfig = devCapability.getadConfig();

									if (adConfig != null) {

										HashMap<String, DevCapbilities.AdDetails> AdUserconfig = new HashMap<String, DevCapbilities.AdDetails>();
										AdUserconfig.put(details.targetUser, details);
										adConfig.adDetails.add(AdUserconfig);

									}


								}
								if (evtType == XmlPullParser.END_TAG
										&& "adConfig".equalsIgnoreCase(pullParser
												.getName())) {
									break;
								}
							}
						}

						if (evtType == XmlPullParser.END_TAG
								&& "capabilities".equalsIgnoreCase(pullParser
										.getName())) {
							break;
						}
					}
				}

				break;
			case XmlPullParser.END_TAG:
				break;
			}
			evtType = pullParser.next();

		}

		if (sessionData.getInstance().enableDebugLogs)
			;
		return devCapability;
	}

	/**
	 * Service Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return Service Fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	ServiceFragment parseServiceFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;

		// Uses SAX instead of the pull parser. The handler below writes into the final data object
		// as events arrive. Parse errors are printed, and the partly filled fragment is still
		// returned.
		SAXParserFactory saxParserFactory = null;
		saxParserFactory = SAXParserFactory.newInstance();
		// Declared final so that the anonymous handler can write to it.
		final ServiceFragment data = new ServiceFragment();
		data.fragmentType = "SERVICES";
		// Defaults, overwritten when a proprietaryelements tag is present
		data.recordable = "0";
		data.epgEnabled = "0";
		data.flag1 = "0";
		data.flag2 = "0";
		data.nowPlaying = "0";
		data.newArrivals = "0";
		SAXParser saxParser;
		try {
			saxParser = saxParserFactory.newSAXParser();
			XMLReader xmlReader;

			xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(new DefaultHandler() {

				// Private member variables
				String tagName = null;
				// isMoviedescription decides what a Description element means. Outside
				// MovieDescription, its text goes to description and its attributes are ignored.
				// Inside, its attributes fill the movie fields and its text goes to
				// movieDescription.
				boolean isMoviedescription;
				// These flags tell characters() which genre field receives Genre text. They are
				// set from the type attribute of the most recent Genre tag.
				boolean maingenre, secondarygenre;

				@Override
				public void startDocument() throws SAXException {
					// Resets the flags at the start of each document, because one handler instance
					// serves the whole parse.
					isMoviedescription = false;
					maingenre = false;
					secondarygenre = false;
					super.startDocument();
				}

				@Override
				public void startElement(String uri, String name,
						String localName, Attributes attributes)
								throws SAXException {
					// usage stays -1 when the usage attribute is missing or not an integer, which
					// routes the reference to previewId2.
					int usage = -1;
					String value = null;
					super.startElement(uri, name, localName, attributes);

					// tagName keeps the most recent start tag until its end tag or the next start
					// tag. characters() uses it to decide which field receives the text.
					tagName = name;
					if ("Service".equalsIgnoreCase(name)) {

						// Read the additional attributed
						data.globalServiceId = attributes
								.getValue("globalServiceID");
						data.serviceIdName = attributes.getValue("id");
						// serviceId is the hash of the id string, made non-negative: a hash of -42
						// becomes 42. Integer.MIN_VALUE stays negative, because negating it
						// overflows. A Service tag without an id throws a NullPointerException,
						// which these catch blocks do not handle, so it leaves this method.
						data.serviceId = (attributes.getValue("id")).hashCode();
						if (data.serviceId < 0) {
							data.serviceId *= -1;
						}
						data.version = attributes.getValue("version");
						try {
							// Only a case-insensitive "no" clears saveData; any other value keeps
							// the fragment's default.
							value = attributes.getValue("isCachable");
							if (value != null
									&& value.equalsIgnoreCase("no")) {
								data.saveData = false;
							}
						} catch (Exception ex) {
							// Just continue

						}

						// validFrom, validTo and weight each fall back to -1 when the attribute is
						// absent or is not a number.
						if (attributes.getValue("validFrom") != null) {
							try {
								data.validfrom = Long.parseLong(attributes
										.getValue("validFrom"));
							} catch (Exception e) {
								data.validfrom = -1;
								e.printStackTrace();
							}
						} else {
							data.validfrom = -1;
						}
						if (attributes.getValue("validTo") != null) {
							try {
								data.validto = Long.parseLong(attributes
										.getValue("validTo"));
							} catch (Exception e) {
								data.validto = -1;
								e.printStackTrace();
							}
						} else {
							data.validto = -1;
						}

						if (attributes.getValue("weight") != null) {
							try {
								data.weight = Integer.parseInt(attributes
										.getValue("weight"));
							} catch (Exception e) {
								data.weight = -1;
								e.printStackTrace();
							}
						} else {
							data.weight = -1;
						}

						data.emergency = attributes.getValue("emergency");
						// displayName is reset to null on every Service tag.
						data.displayName = null;

					} else if ("ServiceType".equalsIgnoreCase(name)) {
						data.serviceTypeName = attributes
								.getValue("serviceTypeName");
						data.serviceTypeImage = attributes
								.getValue("serviceTypeImage");

					} else if ("ParentalRating".equalsIgnoreCase(name)) {
						data.parentalRating = attributes
								.getValue("ratingValueName");
					} else if ("Description".equalsIgnoreCase(name)) {

						// Description attributes are read only while inside a MovieDescription
						// element.
						if (isMoviedescription) {
							data.movieArtist = attributes.getValue("artists");
							data.movieDirector = attributes
									.getValue("director");
							data.movieCategory = attributes.getValue("category");
							data.movieLanguage = attributes.getValue("language");

						}
					}else if ("Genre".equalsIgnoreCase(name)) {
						value = attributes.getValue("type");
						// A type other than main or secondary, or no type at all, leaves both
						// flags unchanged. The text then goes to the field chosen by the previous
						// Genre, or to neither field before the first one.
						if (value != null && value.equalsIgnoreCase("main")) {
							data.genre_type = value;
							maingenre = true;
							secondarygenre = false;
						} else if (value != null && value.equalsIgnoreCase("secondary")) {
							data.sec_genre_type = value;
							secondarygenre = true;
							maingenre = false;
						}
					}
					else if ("PreviewDataReference".equalsIgnoreCase(name)) {
						if (attributes.getValue("usage") != null) {
							try {
								usage = Integer.parseInt(attributes
										.getValue("usage"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Read the additional attributed
						if (usage == 2) {
							data.previewId1 = attributes.getValue("idRef");
							data.Usage = 2;
						} else {
							data.previewId2 = attributes.getValue("idRef");
						}
					} else if ("proprietaryelements"
							.equalsIgnoreCase(name)) {
						// Read the additional attributed
						data.recordable = attributes.getValue("recordable");
						data.flag1 = attributes.getValue("flag1");
						data.flag2 = attributes.getValue("flag2");
						data.epgEnabled = attributes.getValue("epgEnabled");

					} else if ("PriceCategory".equalsIgnoreCase(name)) {
						// Read the additional attributed
						data.priceCategoryId = attributes.getValue("id");
						data.priceCategoryValue = attributes.getValue("value");

					} else if ("NowPlaying".equalsIgnoreCase(name)) {
						// Read the additional attributed
						data.nowPlaying = attributes.getValue("value");

					} else if ("NewArrivals".equalsIgnoreCase(name)) {
						// Read the additional attributed
						data.newArrivals = attributes.getValue("value");
					} else if ("MovieDescription".equalsIgnoreCase(name)) {
						isMoviedescription = true;
						data.movieLength = attributes.getValue("length");

					} else if ("PopularityRating".equalsIgnoreCase(name)) {
						// Read the additional attributed
						data.movieRatingValue = attributes
								.getValue("ratingSystem");
						data.movieRatingName = attributes
								.getValue("ratingValueName");

					}

				}

				@Override
				public void endElement(String uri, String name, String qName)
						throws SAXException {
					super.endElement(uri, name, qName);
					// Clearing tagName keeps text that follows an end tag, such as whitespace
					// between elements, from being written into a field.
					tagName = "";
					// Of the flags, only the movie-description flag is reset here; the genre flags
					// carry over to the next Genre tag.
					if ("MovieDescription".equalsIgnoreCase(name)) {
						isMoviedescription = false;
					}


				}

				// Routes text by the current element name, matched exactly and case-sensitively,
				// and by the flags set in startElement.
				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);

					if (tagName.equals("ServiceType")) {
						StringBuffer s = new StringBuffer().append(ch, start,
								length);
						data.serviceTypeId = s.toString();
					} else if (tagName.equals("Name")) {
						StringBuffer s = new StringBuffer().append(ch, start,
								length);
						data.serviceName = s.toString();
					} else if (tagName.equals("Description")
							&& !isMoviedescription) {
						StringBuffer s = new StringBuffer().append(ch, start,
								length);
						data.description = s.toString();
					} else if (tagName.equals("Genre")
							&& (maingenre && !secondarygenre)) {
						StringBuffer s = new StringBuffer().append(ch, start,
								length);
						data.genre = s.toString();
					} else if (tagName.equals("Genre")
							&& (!maingenre && secondarygenre)) {
						StringBuffer s = new StringBuffer().append(ch, start,
								length);
						data.sec_genre = s.toString();
					} 
					else if (tagName.equals("Description")
							&& isMoviedescription) {
						StringBuffer s = new StringBuffer().append(ch, start,
								length);
						data.movieDescription = s.toString();
					}
					else if (tagName.equals("AudioLanguage")) {
						StringBuffer s = new StringBuffer().append(ch, start,
								length);
						data.audioLanguage = s.toString();
					}
				}

			});
			// parse calls the handler methods synchronously and returns only after the document
			// end or an error.
			xmlReader.parse(new InputSource(is));
		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"parseServiceFragment ended ParserConfigurationException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"parseServiceFragment ended SAXException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strIOExp = new StringBuilder(
						"parseServiceFragment ended IOException ");
				strIOExp.append(e.getMessage());
			}
			e.printStackTrace();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * Content Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return Content Fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	ContentFragment parseContentFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		// Pull-parser loop over one content fragment. It stops at the first Content end tag or at
		// the end of the document.
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		int evtType = pullParser.next();

		ContentFragment data = new ContentFragment();
		data.fragmentType = "CONTENT";

		while (evtType != XmlPullParser.END_DOCUMENT) {

			switch (evtType) {
			case XmlPullParser.START_TAG:
				if ("Content".equalsIgnoreCase(pullParser.getName())) {
					// Read the additional attributes
					String contid = parseStringAttribute(pullParser, "id");
					if (contid != null) {
						data.contentId = contid.hashCode();
						if (data.contentId < 0)
							data.contentId *= -1;
					}
					data.contentIdName = parseStringAttribute(pullParser, "id");

					// version, validFrom and validTo are -1 when the attribute is missing or
					// invalid.
					data.version = parseIntAttribute(pullParser, "version");
					data.validFrom = parseLongAttribute(pullParser, "validFrom");
					data.validTo = parseLongAttribute(pullParser, "validTo");
					data.emergency = parseStringAttribute(pullParser,
							"emergency");
					data.globalContentId = parseStringAttribute(pullParser,
							"globalContentID");
					
					try{
						String value = parseStringAttribute(pullParser,"isCachable");
						if (value != null && value.equalsIgnoreCase("no")) {
							data.saveData = false;
						}
					}
					catch(Exception ex)
					{
						//Just continue
					}
				} else if ("ServiceReference".equalsIgnoreCase(pullParser.getName())) {

					// Read the additional attributes
					data.serviceIdRef = parseStringAttribute(pullParser,
							"idRef");
					data.serviceRefWeight = parseIntAttribute(pullParser,
							"weight");

				} else if ("Name".equalsIgnoreCase(pullParser.getName())) {
					// nextText() moves the parser onto the Name end tag, which the loop's next()
					// then passes.
					data.contentName = pullParser.nextText();
				} 
				else if ("AudioLanguage".equalsIgnoreCase(pullParser.getName())) {
					data.audioLanguage = pullParser.nextText();
				}
				else if ("StartTime".equalsIgnoreCase(pullParser.getName())) {
					data.startTime = pullParser.nextText();
				} else if ("EndTime".equalsIgnoreCase(pullParser.getName())) {
					data.endTime = pullParser.nextText();
				} else if ("Length".equalsIgnoreCase(pullParser.getName())) {
					data.length = pullParser.nextText();
				} else if ("Description".equalsIgnoreCase(pullParser.getName())) {
					data.description = pullParser.nextText();
				} else if ("ParentalRating".equalsIgnoreCase(pullParser
						.getName())) {
					data.partentalRating = parseStringAttribute(pullParser,
							"ratingValueName");
				} else if ("Recordable".equalsIgnoreCase(pullParser.getName())) {
					data.recordable = parseStringAttribute(pullParser, "flag");
				} else if ("Genre".equalsIgnoreCase(pullParser.getName())) {
					// Genre text is kept only after a GenreList start has created the list, so
					// earlier Genre tags are skipped. A second GenreList start replaces the list
					// with a new empty one.
					if(data.genreList!=null) {
						data.genreList.add(pullParser.nextText()); 
					}
					StringBuilder strData = new StringBuilder(
							"parseContentFragment: Genre ");
					strData.append(data.genre);

				} else if ("GenreList".equalsIgnoreCase(pullParser.getName())) {
					data.genreList = new ArrayList<String>();
					StringBuilder strData = new StringBuilder(
							"parseContentFragment: Genre ");
					strData.append(data.genre);

				} else if ("PreviewDataReference".equalsIgnoreCase(pullParser
						.getName())) {
					data.preIdRef = parseStringAttribute(pullParser,
							"idRef");
					data.preUsage = parseIntAttribute(pullParser,
							"usage");
				} else if ("PrivateExt".equalsIgnoreCase(pullParser.getName())) {
					// Reads PrivateExt children until its end tag. nextText() leaves the parser on
					// each child's end tag. Text events have a null name, so they match neither
					// branch.
					while (true) {
						evtType = pullParser.next();
						if (evtType == XmlPullParser.END_TAG
								&& "PrivateExt".equalsIgnoreCase(pullParser
										.getName())) {
							break;
						}
						if ("Contentlength".equalsIgnoreCase(pullParser.getName())) {
							data.contentlength = pullParser.nextText();
						} else if ("Rating".equalsIgnoreCase(pullParser
								.getName())) {
							data.rating = pullParser.nextText();
						}
					}
				}


				break;
			case XmlPullParser.END_TAG:
				break;
			}

			// Ending at the Content end tag means nothing after it in the stream is read.
			if (evtType == XmlPullParser.END_TAG
					&& "Content".equalsIgnoreCase(pullParser.getName())) {
				break;
			}
			evtType = pullParser.next();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * Schedule Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return Schedule Fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	ScheduleFragment parseScheduleFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		int evtType = pullParser.next();

		ScheduleFragment data = new ScheduleFragment();
		data.fragmentType = "SCHEDULE";

		while (evtType != XmlPullParser.END_DOCUMENT) {

			switch (evtType) {
			case XmlPullParser.START_TAG:
				if ("Schedule".equalsIgnoreCase(pullParser.getName())) {
					// Unlike the content parser, a missing id makes hashCode() throw here. The
					// exception leaves the method and ends the parse of this fragment.
					data.scheduleId = parseStringAttribute(pullParser, "id")
							.hashCode();
					if (data.scheduleId < 0)
						data.scheduleId *= -1;
					data.scheduleIdName = parseStringAttribute(pullParser,
							"id");
					data.version = parseIntAttribute(pullParser, "version");
					// defaultSchedule and onDemand are kept as the raw attribute strings, or null
					// when absent.
					data.defaultSchedule = parseStringAttribute(pullParser,
							"defaultSchedule");
					data.onDemand = parseStringAttribute(pullParser, "onDemand");
					data.validFrom = parseLongAttribute(pullParser, "validFrom");
					data.validTo = parseLongAttribute(pullParser, "validTo");
					try{
						String value = parseStringAttribute(pullParser,"isCachable");
						if (value != null && value.equalsIgnoreCase("no")) {
							data.saveData = false;
						}
					}
					catch(Exception ex)
					{
						//Just continue
					}
				} else if ("ServiceReference".equalsIgnoreCase(pullParser.getName())) {

					// Read the additional attributes
					data.serviceIdRef = parseStringAttribute(pullParser,
							"idRef");
					
				} else if ("ContentReference".equalsIgnoreCase(pullParser
						.getName())) {

					// Read the additional attributes
					data.contentIdRef = parseStringAttribute(pullParser,
							"idRef");
					data.repeatPlayback = parseStringAttribute(pullParser,
							"repeatPlayback");
				}

				break;
			case XmlPullParser.END_TAG:
				// This break leaves only the switch. The test below is what ends the loop at the
				// Schedule end tag.
				if ("Schedule".equalsIgnoreCase(pullParser.getName())) {
					break;
				}

				break;
			}

			if (evtType == XmlPullParser.END_TAG && "Schedule".equalsIgnoreCase(pullParser.getName())) {
				break;
			}
			evtType = pullParser.next();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * Config Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return Config Fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	ConfigFragment parseConfigFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		int evtType = pullParser.next();

		ConfigFragment data = new ConfigFragment();
		// The fragment carries its access types in AccList rather than in fields of its own.
		data.fragmentType = "ACCESSTYPES";

		while (evtType != XmlPullParser.END_DOCUMENT) {

			switch (evtType) {
			case XmlPullParser.START_TAG:
				// Acc itself has nothing to read. Its Live and vod children are handled by the
				// branches below.
				if ("Acc".equalsIgnoreCase(pullParser.getName())) {
				}  else if ("Live".equalsIgnoreCase(pullParser.getName())) {
					// Both branches share one list, so live and vod entries sit together, tagged
					// by serviceType, in document order.
					if(data.AccList==null) {
						data.AccList = new ArrayList<ConfigFragment.Acc>();
					}
					while (true) {

						evtType = pullParser.next();

						if ((evtType == XmlPullParser.START_TAG && "Access"
								.equalsIgnoreCase(pullParser.getName()))) {
							ConfigFragment.Acc LiveAcc = new ConfigFragment().new Acc();
							LiveAcc.serviceType = "live";
							LiveAcc.accessType = parseStringAttribute(pullParser,
									"type");
							// Each Access child becomes one entry. For example, <Live><Access
							// type="t1"/><Access type="t2"/></Live> adds live/t1 and then live/t2.
							data.AccList.add(LiveAcc);
						}
						if (evtType == XmlPullParser.END_TAG
								&& "Live".equalsIgnoreCase(pullParser.getName())) {
							break;
						}
					}
				}  else if ("vod".equalsIgnoreCase(pullParser.getName())) {
					if(data.AccList==null) {
						data.AccList = new ArrayList<ConfigFragment.Acc>();
					}
					while (true) {

						evtType = pullParser.next();
						if ((evtType == XmlPullParser.START_TAG && "Access"
								.equalsIgnoreCase(pullParser.getName()))) {
							ConfigFragment.Acc vodAcc = new ConfigFragment().new Acc();
							vodAcc.serviceType = "vod";
							vodAcc.accessType = parseStringAttribute(pullParser,
									"type");
							data.AccList.add(vodAcc);
						}
						if (evtType == XmlPullParser.END_TAG
								&& "vod".equalsIgnoreCase(pullParser.getName())) {
							break;
						}
					}
				}

				break;
			case XmlPullParser.END_TAG:
				break;
			}

			evtType = pullParser.next();

		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * Access fragment Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return AccessFragment obj
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	AccessFragment parseAccessFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		int evtType = pullParser.next();

		AccessFragment data = new AccessFragment();
		// Holds the delivery entry being built between a UnicastServiceDelivery tag and its
		// AccessServerURL. The entry is appended to the list only when the URL is read.
		AccessFragment.UnicastServiceDelivery unicastData = null;

		data.fragmentType = "ACCESS";
		// These collect the circle ids and the content length from PrivateExt children. They are
		// copied into data at the PrivateExt end tag.
		String strCircleIDs = null;
		String strContentSize = null;

		while (evtType != XmlPullParser.END_DOCUMENT) {

			switch (evtType) {
			case XmlPullParser.START_TAG:
				if ("Access".equalsIgnoreCase(pullParser.getName())) {
					// The id is required here: without it, hashCode() is called on null and the
					// fragment fails.
					data.accessId = parseStringAttribute(pullParser, "id")
							.hashCode();
					if (data.accessId < 0)
						data.accessId *= -1;
					data.accessIdName = parseStringAttribute(pullParser, "id");
					data.version = parseIntAttribute(pullParser, "version");
					data.validFrom = parseLongAttribute(pullParser, "validFrom");
					data.validTo = parseLongAttribute(pullParser, "validTo");
					try{
						String value = parseStringAttribute(pullParser,"isCachable");
						if (value != null && value.equalsIgnoreCase("no")) {
							data.saveData = false;
						}
					}
					catch(Exception ex)
					{
						//Just continue
					}
				} else if ("AccessType".equalsIgnoreCase(pullParser.getName())) {
					if(data.UnicastServiceDeliveryList==null) {
						data.UnicastServiceDeliveryList = new ArrayList<AccessFragment.UnicastServiceDelivery>();
					}
					while (true) {

						evtType = pullParser.next();

						if ((evtType == XmlPullParser.START_TAG && "UnicastServiceDelivery"
								.equalsIgnoreCase(pullParser.getName()))) {
							unicastData = new AccessFragment().new UnicastServiceDelivery();
							// Any UnicastServiceDelivery sets accessType to "unicast". Its type
							// attribute becomes accessTypeId, or -1 when missing.
							data.accessType    = "unicast" ;
							// Read the additional attributes

							unicastData.accessTypeId = parseIntAttribute(pullParser,"type");
						} else if ((evtType == XmlPullParser.START_TAG && "AccessServerURL"
								.equalsIgnoreCase(pullParser.getName()))) {
							// Read the additional attributes
							String encrypted = pullParser.nextText();
							// The URL text passes through AptvEngineUtils.doEncrypt before it is
							// stored. An AccessServerURL with no UnicastServiceDelivery before it
							// finds unicastData null and throws.
							unicastData.accessServiceUrl= AptvEngineUtils.doEncrypt(encrypted);

							// Advances past the URL end tag before the AccessType end-tag test
							// below.
							evtType = pullParser.next();
							data.UnicastServiceDeliveryList.add(unicastData);
						}
						if (evtType == XmlPullParser.END_TAG
								&& "AccessType".equalsIgnoreCase(pullParser
										.getName())) {
							break;
						}
					}


				} else if ("ServiceReference".equalsIgnoreCase(pullParser
						.getName())) {
					// Read the additional attributes
					data.serviceRefId = parseStringAttribute(pullParser,
							"idRef");

				} else if ("ScheduleReference".equalsIgnoreCase(pullParser
						.getName())) {
					data.scheduleRefId = parseStringAttribute(pullParser,
							"idRef");

				} else if ("BandwidthRequirement".equalsIgnoreCase(pullParser
						.getName())) {
					// nextText() returns an empty string, not null, for an empty element. parseInt
					// then throws, and the bundle loop drops this fragment.
					String bWidth = pullParser.nextText();
					if (bWidth != null)
						data.bandwidth = Integer.parseInt(bWidth);

				}else if ("Circle".equalsIgnoreCase(pullParser.getName())) {
					if(strCircleIDs==null){
						// Ids are kept in the form ",a,b,", with a comma on both sides; ids 5 then
						// 7 give ",5,7,". A Circle without an id adds the text "null", because
						// string concatenation turns null into that word.
						strCircleIDs = ","+parseStringAttribute(pullParser, "id")+",";
					}else{
						strCircleIDs = strCircleIDs.concat(parseStringAttribute(pullParser, "id")+",");
					}

					// Advances one extra event past the Circle start tag before the loop's own
					// next().
					pullParser.next();
				}else if ("Content".equalsIgnoreCase(pullParser.getName())) {
					strContentSize = parseStringAttribute(pullParser, "length");
					pullParser.next();
				}
				break;
			case XmlPullParser.END_TAG:
				// circleId and contentSize are set only at a PrivateExt end tag. The circleName
				// written here is replaced with "ALL" after the loop.
				if ("PrivateExt".equalsIgnoreCase(pullParser.getName())) {
					data.circleId= strCircleIDs;
					data.circleName= null;
					data.contentSize = strContentSize;
				}
				break;
			}
			if (evtType == XmlPullParser.END_TAG
					&& "Access".equalsIgnoreCase(pullParser.getName())) {
				break;
			}

			evtType = pullParser.next();
		}
		// With no Circle at all, circleId becomes "0". If circles were seen but no PrivateExt end
		// tag came, circleId keeps its default.
		if(strCircleIDs==null||(strCircleIDs!=null&&strCircleIDs.length()==0)){
			data.circleId="0";
		}
		// Every access fragment leaves this method with circleName "ALL".
		data.circleName="ALL";

		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * User Feedback Question Fragment Parser implementation; the result is
	 * stored in the session object holder under "questiondetails".
	 * @param is
	 *            input stream of the fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void ParseUserFeedback(InputStream is) throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		// -1 is not a pull-parser event type; next() replaces it before the loop reads it.
		int evtType=-1;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
		pullParser.setInput(is, null);
		evtType = pullParser.next();
		UserFeedbackFragment data = new UserFeedbackFragment();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) 
			{
			case XmlPullParser.START_TAG:
				if("UserFeedback".equalsIgnoreCase(pullParser.getName())){

					data.id = parseStringAttribute(pullParser, "id");
					data.question = parseStringAttribute(pullParser, "question");

					while(true)
					{
						evtType = pullParser.next();

						// Each Option becomes an entry. With several UserFeedback elements, id and
						// question take the last element's values, while the options of all of
						// them collect in one list.
						if( evtType==XmlPullParser.START_TAG && "Option".equalsIgnoreCase(pullParser.getName()))
						{
							UserFeedbackFragment.Options option=new UserFeedbackFragment().new Options();
							option.value=parseStringAttribute(pullParser, "value");
							option.imageurl=parseStringAttribute(pullParser, "imageurl");
							if(data.optionslist==null)
							{
								data.optionslist=new ArrayList<UserFeedbackFragment.Options>();
							}
							data.optionslist.add(option);
						}

						if (evtType == XmlPullParser.END_TAG
								&& "UserFeedback".equalsIgnoreCase(pullParser.getName())) 
						{

							break;
						}
					}
					// The closing tag of this element does not end the parsing
					evtType = pullParser.next();
					continue;
				}
				break;

			case XmlPullParser.END_TAG:
				if ("UserFeedback".equalsIgnoreCase(pullParser.getName())) 
				{

					break;
				}


				break;

			}
			if (evtType == XmlPullParser.END_TAG&& "UserFeedback".equalsIgnoreCase(pullParser.getName()) )
			{

				break;
			}
			evtType = pullParser.next();

		}
		// The result is not returned. It replaces whatever the shared object holder had under
		// "questiondetails", even when no UserFeedback element was found, in which case an empty
		// fragment is stored.
		sessionData.getInstance().objectHolder.put("questiondetails", data);

	}
	/**
	 * Preview Data Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return Preview Data Fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	PreviewFragment parsePreviewDataFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		int evtType = pullParser.next();

		PreviewFragment data = new PreviewFragment();
		data.fragmentType = "PREVIEW_DATA";

		while (evtType != XmlPullParser.END_DOCUMENT) {

			switch (evtType) {
			case XmlPullParser.START_TAG:
				// The id is required. previewId is its hash, made non-negative in the same way as
				// the other fragment ids.
				if ("PreviewData".equalsIgnoreCase(pullParser.getName())) {
					data.previewId = parseStringAttribute(pullParser, "id")
							.hashCode();
					if (data.previewId < 0)
						data.previewId *= -1;
					data.previewIdName = parseStringAttribute(pullParser,
							"id");
					// version is stored as a string here, while the content and schedule parsers
					// store it as an int.
					data.version = parseStringAttribute(pullParser, "version");
					data.validFrom = parseLongAttribute(pullParser, "validFrom");
					data.validTo = parseLongAttribute(pullParser, "validTo");
					try{
						String value = parseStringAttribute(pullParser,"isCachable");
						if (value != null && value.equalsIgnoreCase("no")) {
							data.saveData = false;
						}
					}
					catch(Exception ex)
					{
						//Just continue
					}

				} else if ("Picture".equalsIgnoreCase(pullParser.getName())) {

					// Reads Picture children until the Picture end tag. PictureData is matched but
					// its content is skipped.
					while (true) {
						evtType = pullParser.next();
						if (evtType == XmlPullParser.END_TAG
								&& "Picture".equalsIgnoreCase(pullParser
										.getName())) {
							break;
						}
						if ("PictureURI".equalsIgnoreCase(pullParser.getName())) {
							data.pictureUrl = pullParser.nextText();

							if(data.pictureUrl != null) {
								// The cached image file is named by the URL's hash, made
								// non-negative, inside the app files directory; a hash of -123
								// maps to a file named 123. An existing file of that name is
								// deleted.
								int hashCode  =	data.pictureUrl.hashCode();
								if(hashCode < 0){
									hashCode *= -1;									
								}

								// Remove the cached image of this url
								File imageFile=new File(context.getFilesDir()+ "/" +hashCode);

								if(imageFile.exists()) {
									imageFile.delete();
								}
							}
						} else if ("PictureData".equalsIgnoreCase(pullParser
								.getName())) {
							// Picture data is not read
						} else if ("MIMEType".equalsIgnoreCase(pullParser
								.getName())) {
							data.mimeType = pullParser.nextText();
						} 
					}
				}

				break;
			case XmlPullParser.END_TAG:
				if ("PictureData".equalsIgnoreCase(pullParser.getName())) {
					break;
				}

				break;
			}

			// The outer loop stops at a PictureData end tag that it sees itself. A PictureData
			// inside Picture is consumed by the inner loop, and parsing then runs to the end of
			// the document.
			if ((evtType == XmlPullParser.END_TAG && "PictureData"
					.equalsIgnoreCase(pullParser.getName()))) {
				break;
			}
			evtType = pullParser.next();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * Purchase item Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return Purchase item Fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	PurchaseItemFragment parsePurchaseItemFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		int evtType = pullParser.next();

		PurchaseItemFragment data = new PurchaseItemFragment();
		data.fragmentType = "PURCHASE_ITEM";
		// Comma-joined lists of the type and name attributes of ServiceType tags. They are built
		// while those tags are read and copied into data at the ServiceTypes end tag.
		String mServiceTypeId = new String();
		String mServiceTypeValue = new String();

		while (evtType != XmlPullParser.END_DOCUMENT) {

			switch (evtType) {
			case XmlPullParser.START_TAG:
				if ("PurchaseItem".equalsIgnoreCase(pullParser.getName())) {
					// Read the additional attributes
					data.purchaseItemId = parseStringAttribute(pullParser, "id")
							.hashCode();
					if (data.purchaseItemId < 0)
						data.purchaseItemId *= -1;

					data.purchaseItemIdName = parseStringAttribute(pullParser,
							"id");
					data.version = parseStringAttribute(pullParser, "version");
					data.globalPurchaseItemId = parseStringAttribute(
							pullParser, "globalPurchaseItemID");
					data.validFrom = parseLongAttribute(pullParser, "validFrom");
					data.validto = parseLongAttribute(pullParser, "validTo");
					data.weight=parseIntAttribute(pullParser, "weight");
					data.combopack = parseStringAttribute(pullParser, "isCombo");
					data.imageurl=parseStringAttribute(pullParser, "previewURL");
					try{
						String value = parseStringAttribute(pullParser,"isCachable");
						if (value != null && value.equalsIgnoreCase("no")) {
							data.saveData = false;
						}
					}
					catch(Exception ex)
					{
						//Just continue
					}

					// A missing closed attribute is stored as the string "false".
					String tmpClosed = parseStringAttribute(pullParser,"closed");
					if(tmpClosed==null)
						tmpClosed = "false";
					data.purchaseItemClosed = tmpClosed;
				} else if ("ServiceReference".equalsIgnoreCase(pullParser
						.getName())) {
					// Each pass adds one idRef and advances one event. The loop continues only
					// while the new event is again a ServiceReference start tag, so the list keeps
					// document order. A missing idRef adds null.
					while (evtType == XmlPullParser.START_TAG
							&& "ServiceReference".equalsIgnoreCase(pullParser
									.getName())) {
						// Read the additional attributes

						if(data.serviceRefList==null)
						{
							data.serviceRefList=new ArrayList<String>();

						}
						data.serviceRefList.add(
								parseStringAttribute(pullParser, "idRef"));
						evtType = pullParser.next();
					}



				} else if ("ServiceType".equalsIgnoreCase(pullParser.getName())) {
					while (evtType == XmlPullParser.START_TAG
							&& "ServiceType".equalsIgnoreCase(pullParser
									.getName())) {

						// A separator is added only before the second and later items. Types "1"
						// then "3" give "1,3", and the names are joined in the same order.
						if(mServiceTypeId!=null&&mServiceTypeId.length()>0)
						{
							mServiceTypeId=mServiceTypeId+",";
						}


						mServiceTypeId=mServiceTypeId+parseStringAttribute(pullParser, "type");

						if(mServiceTypeValue!=null&&mServiceTypeValue.length()>0)
						{
							mServiceTypeValue=mServiceTypeValue+",";
						}
						mServiceTypeValue=mServiceTypeValue+parseStringAttribute(pullParser, "name");

						evtType = pullParser.next();
					}
				} else if ("Name".equalsIgnoreCase(pullParser.getName())) {
					data.purchaseItemName = pullParser.nextText();
				} else if ("Description".equalsIgnoreCase(pullParser.getName())) {
					data.description = pullParser.nextText();

				}else if ("Network".equalsIgnoreCase(pullParser.getName())) {
					// Network text must be an integer. Anything else throws a
					// NumberFormatException, and the bundle loop drops the whole fragment.
					data.network = Integer.parseInt(pullParser.nextText());
				}


				break;
			case XmlPullParser.END_TAG:
				// Types and names reach data only here. Without a ServiceTypes end tag, both
				// fields keep their defaults.
				if ("ServiceTypes".equalsIgnoreCase(pullParser.getName())) {
					data.serviceTypeId=mServiceTypeId;
					data.serviceTypeValue=mServiceTypeValue;
				}
				break;
			}

			if (evtType == XmlPullParser.END_TAG
					&& "PurchaseItem".equalsIgnoreCase(pullParser.getName())) {
				break;
			}
			evtType = pullParser.next();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * Recommendation Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return Recommendation Fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	AptvRecommendationData parseRecommendationFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;

		SAXParserFactory saxParserFactory = null;
		saxParserFactory = SAXParserFactory.newInstance();

		final AptvRecommendationData data = new AptvRecommendationData();
		data.fragmentType = "Recommendation";
		// Recommendation data is always marked as not to be saved, whatever the XML says.
		data.saveData = false;

		SAXParser saxParser;
		try {
			saxParser = saxParserFactory.newSAXParser();
			XMLReader xmlReader;

			xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(new DefaultHandler() {

				// One section object is filled per Section element. Channel tags add to its list,
				// and a new section replaces it only at the Section end tag. A Channel before any
				// Section finds sectionList null and throws.
				AptvRecommendationData.section currentsection = new AptvRecommendationData().new section();

				@Override
				public void startDocument() throws SAXException {
					super.startDocument();
				}

				@Override
				public void startElement(String uri, String name,
						String localName, Attributes attributes)
								throws SAXException {
					super.startElement(uri, name, localName, attributes);

					if ("Recommendation".equalsIgnoreCase(name)) {
						// Read the additional attributed
						data.recommandationid = attributes.getValue("id");

					} else if ("TabItem".equalsIgnoreCase(name)) {
						if(data.tabItemList==null)
							data.tabItemList = new ArrayList<AptvRecommendationData.tabItem>();

						AptvRecommendationData.tabItem currenttabitem = new AptvRecommendationData().new tabItem();
						currenttabitem.type = AptvEngineUtils.convertStringtoInt(attributes.getValue("type"));
						currenttabitem.highlightedTab = attributes.getValue("highlight");
						currenttabitem.imageUrl = attributes.getValue("image");
						currenttabitem.label = attributes.getValue("name");
						data.tabItemList.add(currenttabitem);
					}
					else if("Section".equalsIgnoreCase(name)) {
						if(data.sectionList==null)
							data.sectionList = new ArrayList<AptvRecommendationData.section>();

						// The section is added to sectionList at its start tag, so channels added
						// afterwards appear in the stored section.
						currentsection.name = attributes.getValue("Name");

						currentsection.type = AptvEngineUtils.convertStringtoInt(attributes.getValue("Type"));
						currentsection.sectionId = attributes.getValue("SectionID");
						currentsection.sectionList = new ArrayList<AptvRecommendationData.channel>();
						data.sectionList.add(currentsection);
					}
					else if("Channel".equalsIgnoreCase(name)) {
						AptvRecommendationData.channel currentchannel = new AptvRecommendationData().new channel();

						currentchannel.order = AptvEngineUtils.convertStringtoInt(attributes.getValue("Order"));
						currentchannel.name = attributes.getValue("Name");
						currentchannel.serviceId = attributes.getValue("SerID");
						currentchannel.imageUrl = attributes.getValue("Image");
						currentchannel.description = attributes.getValue("Description");
						currentchannel.packItemId = attributes.getValue("PackItem");
						currentchannel.packDataId = attributes.getValue("PackData");
						currentchannel.packDesc = attributes.getValue("PackDesc");
						currentchannel.channelImage = attributes.getValue("ChannelImage");
						currentchannel.channellanguage = attributes.getValue("Language");
						// isAdEnabled is set to "1" only when AdFlag converts to 1, and isLive is
						// set true only when the content attribute converts to 0. Other values
						// leave both at their defaults.
						if((AptvEngineUtils.convertStringtoInt(attributes.getValue("AdFlag")))==1){
							currentchannel.isAdEnabled = "1";
						}
						if((AptvEngineUtils.convertStringtoInt(attributes.getValue("content")))==0){
							currentchannel.isLive = true;
						}
						currentchannel.contentId = attributes.getValue("contendID");
						currentchannel.positionId = attributes.getValue("PositionID");
						currentsection.sectionList.add(currentchannel);
					}
					else if ("TextMessage".equalsIgnoreCase(name)) {
						// Read the additional attributed
						data.textMessage = attributes.getValue("msg");
						data.textType = attributes.getValue("type");

					}


				}

				@Override
				public void endElement(String uri, String name, String qName)
						throws SAXException {
					super.endElement(uri, name, qName);
					// Starting a new section object here keeps channels of the next Section out of
					// the one just closed.
					if("Section".equalsIgnoreCase(name)) {
						currentsection = new AptvRecommendationData().new section();
					}


				}

				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);


				}

			});
			xmlReader.parse(new InputSource(is));
		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"parseRecommendationFragment ended ParserConfigurationException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"parseRecommendationFragment ended SAXException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strIOExp = new StringBuilder(
						"parseRecommendationFragment ended IOException ");
				strIOExp.append(e.getMessage());
			}
			e.printStackTrace();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * Purchase Data Parser implementation
	 * @param is
	 *            input stream of the fragment
	 * @return Purchase Data Fragment
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	PurchaseDataFragment parsePurchaseDataFragment(InputStream is)
			throws XmlPullParserException, IOException, Exception {
		if (sessionData.getInstance().enableDebugLogs)
			;
		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(is, null);
		int evtType = pullParser.next();

		PurchaseDataFragment data = new PurchaseDataFragment();
		data.fragmentType = "PURCHASE_DATA";

		while (evtType != XmlPullParser.END_DOCUMENT) {

			switch (evtType) {
			case XmlPullParser.START_TAG:
				if ("PurchaseData".equalsIgnoreCase(pullParser.getName())) {
					// Read the additional attributes
					data.purchaseDataId = parseStringAttribute(pullParser, "id")
							.hashCode();
					if (data.purchaseDataId < 0)
						data.purchaseDataId *= -1;

					data.purchaseIdName = parseStringAttribute(pullParser,
							"id");
					data.version = parseStringAttribute(pullParser, "version");
					data.validfrom = parseLongAttribute(pullParser, "validFrom");
					data.validto = parseLongAttribute(pullParser, "validTo");

				} else if ("Description".equalsIgnoreCase(pullParser.getName())) {

					data.description = pullParser.nextText();

				} else if ("PriceInfo".equalsIgnoreCase(pullParser.getName())) {
					// Read the additional attributes
					data.subscriptionType = parseIntAttribute(pullParser,
							"subscriptionType");
					// Reads MonetaryPrice and SubscriptionPeriod inside PriceInfo until its end
					// tag. subscriptionType is -1 when missing or invalid.
					while (true) {
						evtType = pullParser.next();
						if ((evtType == XmlPullParser.START_TAG && "MonetaryPrice"
								.equalsIgnoreCase(pullParser.getName()))) {
							data.currency = parseStringAttribute(pullParser,
									"currency");
							// Price text that is not a float throws, and the bundle loop then
							// drops this fragment.
							data.monetaryprice = Float.parseFloat(pullParser
									.nextText());
						} else if ((evtType == XmlPullParser.START_TAG && "SubscriptionPeriod"
								.equalsIgnoreCase(pullParser.getName()))) {
							data.subscriptionPeriod = pullParser.nextText();
						}
						if (evtType == XmlPullParser.END_TAG
								&& "PriceInfo".equalsIgnoreCase(pullParser
										.getName())) {
							break;
						}
					}
				} else if ("PurchaseItemReference".equalsIgnoreCase(pullParser
						.getName())) {
					data.purchaseItemRedId = parseStringAttribute(pullParser,
							"idRef");

				} else if ("TermsOfUse".equalsIgnoreCase(pullParser.getName())) {
					// Read the additional attributes
					data.toctype = parseIntAttribute(pullParser, "type");
					data.tocId = parseIntAttribute(pullParser, "id");
					data.tocUserconsent = parseStringAttribute(pullParser,
							"userConsentRequired");

				} else if ("Country".equalsIgnoreCase(pullParser.getName())) {
					// Country text must be an integer, for the same reason as the price.
					data.tocCountry = Integer.parseInt(pullParser.nextText());
				} else if ("Language".equalsIgnoreCase(pullParser.getName())) {
					data.tocLanguage = pullParser.nextText();
				} else if ("TermsOfUseText".equalsIgnoreCase(pullParser
						.getName())) {
					data.tocText = pullParser.nextText();
				}

				break;
			case XmlPullParser.END_TAG:
				break;
			}

			if (evtType == XmlPullParser.END_TAG
					&& "PurchaseData"
					.equalsIgnoreCase(pullParser.getName())) {
				break;
			}
			evtType = pullParser.next();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}


	/*******************************************************************************************
	 * Helper Functions
	 *******************************************************************************************/
	/*
	 * Helper function to read the string attribute
	 * @return returns the String value of the given parameter
	 */
	String parseStringAttribute(XmlPullParser parser, String attName) {
		// Attributes are looked up with no namespace. The value is trimmed, so " abc " becomes
		// "abc", and a missing attribute stays null.
		String value = parser.getAttributeValue(null, attName);
		return (value != null) ? value.trim() : null;
	}

	/*
	 * Helper function to read the string attribute
	 * @return returns the String value of the given parameter
	 */
	static String parseStringAttribute_new(XmlPullParser parser, String attName) {
		// Static twin of parseStringAttribute, used by the static capability parsers.
		String value = parser.getAttributeValue(null, attName);
		return (value != null) ? value.trim() : null;
	}

	/**
	 * Static twin of parseIntAttribute. It returns -1 for a missing or unparsable value, which
	 * cannot be told apart from a literal -1 in the XML.
	 */
	static int parseIntAttribute_new(XmlPullParser parser, String attName) {
		String attrVal;
		int returnVal = -1;
		attrVal = parser.getAttributeValue(null, attName);
		if (attrVal != null) {
			try {
				returnVal = Integer.parseInt(attrVal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnVal;
	}

	/*
	 * Helper function to read the integer attribute
	 * @return returns the int value of the given parameter, -1 if missing or invalid
	 */
	int parseIntAttribute(XmlPullParser parser, String attName) {

		String value = parser.getAttributeValue(null, attName);
		int returnVal = -1;
		if (value != null) {
			try {
				returnVal = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnVal;
	}

	/*
	 * Helper function to read the long attribute
	 * @return returns the long value of the given parameter, -1 if missing or invalid
	 */
	long parseLongAttribute(XmlPullParser parser, String attName) {
		String value = parser.getAttributeValue(null, attName);
		long returnVal = -1;
		if (value != null) {
			try {
				returnVal = Long.parseLong(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnVal;
	}

	/**
	 * Function to read a big-endian integer from the input stream
	 * 
	 * @param size
	 *            bytes to read.
	 * @param input
	 *            the stream to read from.
	 * @return the integer value of the bytes read
	 */
	int getInt(int size, InputStream input) throws IOException {
		// Builds the value most significant byte first: with size 3, the bytes 0x00 0x01 0x02 give
		// 258. At end of stream, each read() contributes -1. A size-4 value whose first byte is
		// 0x80 or more comes out negative.
		int result = 0;
		for (int i = 0; i < size; i++) {
			result <<= 8;
			result += input.read();
		}

		return result;
	}

	@Override
	public void DeRegisterCallBacks() {
		if (sessionData.getInstance().enableDebugLogs)
			;
		// Only clears the flag; running threads are not interrupted. Results are no longer
		// delivered, and the bundle loop returns null before its next fragment.
		callbackRegistered = false;
		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	/**
	 * API allows to parse the provisioning data on a background thread.
	 * 
	 * @param is The InputStream object of the provisioning data.
	 * @param listener The listener that receives the parsed data.
	 */
	@Override
	public void StartProvisioningParsing(final InputStream is,
			final AptvParserListener.ProvisioningListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		if ((context == null) || (listener == null) || (is == null)) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return;
		}
		// Unlike the bundle parser, this form does not set isTaskActive.
		callbackRegistered = true;
		Thread thread = new Thread() {
			public void run() {
				// The listener is called on this worker thread, not on the main thread.
				final AptvProvisioningData dataItem = StartProvisioningParsing(is);
				if (callbackRegistered) {
					listener.parsingDone(dataItem);
				}
			};
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	/**
	 * API allows to parse the application configuration data.
	 * 
	 * @param is
	 *            The InputStream object of the configuration data.
	 * @param listener
	 *            The listener to inform the caller about the specific event.
	 * @return void
	 * @see AptvParserListener
	 */
	@Override
	public void StartAppConfigParsing(final InputStream is,
			final AptvParserListener.AppConfigListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		if ((context == null) || (listener == null) || (is == null)) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return;
		}
		callbackRegistered = true;
		Thread thread = new Thread() {
			public void run() {
				// The listener receives the result on this worker thread. It is null only when the
				// stream is null, which the check above already excludes.
				final AptvAppConfigData data = StartAppConfigParsing(is);
				if (callbackRegistered) {
					listener.parsingDone(data);

				}
			};
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	/**
	 * API allows to parse the Movie Genre data.
	 * 
	 * @param is
	 *            The InputStream object of the genre data.
	 * @param listener
	 *            The listener to inform the caller about the specific event.
	 * @return void
	 * @see AptvParserListener
	 */
	@Override
	public void StartMovieGenreParsing(final InputStream is,
			final AptvParserListener.MovieGenreListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		if ((context == null) || (listener == null) || (is == null)) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return;
		}
		callbackRegistered = true;
		Thread thread = new Thread() {
			public void run() {
				// The list passed to the listener is never null here, because the stream was
				// checked above.
				final List<AptvMovieGenreData> list = StartMovieGenreParsing(is);
				if (callbackRegistered) {
					listener.parsingDone(list);

				}
			};
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	/**
	 * API allows to parse the gzipped fragment data.
	 * @param is The InputStream object of the data.
	 * @return the parsed fragments, or null on failure
	 */
	public List<BaseFragment> StartGZParsing(InputStream is,AptvAccountEnquiryResult accountresult) {
		// Synchronous bundle parse, identical to the one-argument form except that it also handles
		// types 23 and 30. The accountresult argument is not read. It returns the shared fragments
		// list, or null on abort or on a file or index failure.
		List<BaseFragment> mListFragment = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		// Needs both the context, to locate the dump file, and the stream; otherwise it returns
		// null.
		if ((context != null) && (is != null)) {

			isTaskActive = true;
			// Clears the shared fragments list, so a list returned by an earlier call is emptied
			// here.
			fragments.clear();
			callbackRegistered = true;
			checkVersion();
			try {
				// The gzip stream is fully unpacked to a file before any fragment is read. The
				// index can then be read first, and the last fragment's size taken from the file
				// length.
				byte[] b = new byte[20480];
				int count = -1;
				boolean done = false;

				// The dump file has a fixed name in the files directory. Any previous dump is
				// deleted and overwritten.
				File tmpPath = new File(context.getFilesDir() + "/dump");
				if (tmpPath.exists()) {
					tmpPath.delete();
				}
				FileOutputStream fos = new FileOutputStream(tmpPath);

				GZIPInputStream gzipInputStream = new GZIPInputStream(is, 20 * 1024);
				while (!done) {
					int offset = 0;
					// The inner loop fills the 20480-byte buffer until it is full or the stream
					// ends. count is -1 only at the end, which stops the outer loop after the last
					// partial chunk is written. For 50000 unpacked bytes, the writes are 20480,
					// 20480 and 9040 bytes.
					while ((count = gzipInputStream.read(b, offset, 20480 - offset)) != -1) {
						offset += count;
						if (offset >= 20480)
							break;
					}
					if (count == -1)
						done = true;
					fos.write(b, 0, offset);
				}
				gzipInputStream.close();
				fos.close();
				if (sessionData.getInstance().enableDebugLogs)
					;

				File tmpPath1 = new File(context.getFilesDir() + "/dump");
				FileInputStream dis = new FileInputStream(tmpPath1);

				// The header is 9 bytes: 4 and then 2 ignored bytes, followed by a 3-byte
				// big-endian fragment count.
				getInt(4, dis); // skipped header bytes
				getInt(2, dis); // skipped header bytes
				int fragmentCount = getInt(3, dis); // Number of fragments in the file
				if (sessionData.getInstance().enableDebugLogs)
					;

				/* Read the overall length of the dump file from the File object */
				long totalSize = tmpPath1.length();
				/* Each fragment needs 12 bytes in the index after the 9 header bytes */
				if (fragmentCount < 0 || fragmentCount > (totalSize - 9) / 12) {
					dis.close();
					throw new IOException("Invalid fragment count: " + fragmentCount);
				}
				// For example, a 45-byte dump allows at most (45 - 9) / 12 = 3 fragments, so a
				// count of 4 is rejected before the arrays are sized.
				long endOffset[] = new long[fragmentCount];
				int priority[] = new int[fragmentCount];
				int i = 0;

				/* Read the offsets of all the fragments in the file */
				for (i = 0; i < fragmentCount; i++) {
					// Each 12-byte index entry holds 8 ignored bytes and a 4-byte offset. The
					// offsets are only used to compute sizes; the records are read one after
					// another without seeking.
					getInt(4, dis); // skipped
					getInt(4, dis); // skipped
					endOffset[i] = getInt(4, dis);
				}

				for (i = 0; i < fragmentCount; i++) {
					// Checked before each fragment, so a deregistration stops the parse between
					// fragments rather than during one.
					if (!callbackRegistered) {
						/* Stop the parsing and exit the process immediately */
						fragments.clear();
						dis.close();
						isTaskActive = false;
						return null;
					}
					// Each record starts with one ignored byte and one type byte. That is why 2 is
					// subtracted from the offset difference below.
					getInt(1, dis); // skipped
					priority[i] = getInt(1, dis); // Fragment type

					/*
					 * Read the length of the fragment based on the offset
					 * values in the file
					 */
					long frgLength = 0;
					// Offsets of 100 and 250 give a 148-byte body. The last record runs to the end
					// of the file, so a 1000-byte file with a last offset of 900 gives 98 bytes.
					if (i != fragmentCount - 1)
						frgLength = endOffset[i + 1] - endOffset[i] - 2;
					else
						frgLength = totalSize - endOffset[i] - 2;
					// A bad size ends the whole bundle through the IOException caught below, not
					// just this fragment.
					if (frgLength < 0 || frgLength > totalSize) {
						dis.close();
						throw new IOException("Invalid fragment size: " + frgLength);
					}
					int frgSize = (int) frgLength;

					// The body is parsed from memory, so each parser gets a stream that ends
					// exactly at the end of its fragment.
					byte[] frgDump = new byte[frgSize];
					dis.read(frgDump);

					InputStream fragmentInputStream = new ByteArrayInputStream(frgDump);
					try {
						if (sessionData.getInstance().enableDebugLogs)
							;
						// The type byte selects the parser. A type with no case here, such as 7,
						// is read and ignored.
						switch (priority[i]) {
						case 1:
							fragments.add(parseServiceFragment(fragmentInputStream));
							break;
						case 2:
							fragments.add(parseContentFragment(fragmentInputStream));
							break;
						case 3:
							fragments.add(parseScheduleFragment(fragmentInputStream));
							break;
						case 4:
							// Every delivery's type and URL go into access_type_details.
							// accessTypeId and accessServiceUrl end up holding the last delivery's
							// values, and a fragment with no delivery list is not added.
							AccessFragment mAccess = parseAccessFragment(fragmentInputStream);
							if(mAccess.UnicastServiceDeliveryList!=null) {
								for(int j=0;j<mAccess.UnicastServiceDeliveryList.size();j++)
								{
									mAccess.accessTypeId = mAccess.UnicastServiceDeliveryList.get(j).accessTypeId;
									mAccess.accessServiceUrl=mAccess.UnicastServiceDeliveryList.get(j).accessServiceUrl;
									mAccess.access_type_details.put(mAccess.UnicastServiceDeliveryList.get(j).accessTypeId, mAccess.UnicastServiceDeliveryList.get(j).accessServiceUrl);
								}
								// The fragment is kept only when the last delivery's type is 413
								// on API level 19 and above, or 128 below it. With types [128,
								// 413], API 21 keeps it because the last type is 413, while API 16
								// drops it even though 128 is present.
								if( (Build.VERSION.SDK_INT >= 19)&& mAccess.accessTypeId==413) {
									fragments.add(mAccess);
								}
								else if(Build.VERSION.SDK_INT < 19 && mAccess.accessTypeId==128) {
									fragments.add(mAccess);
								}
							}
							break;
						case 5:
							fragments.add(parsePurchaseItemFragment(fragmentInputStream));
							break;
						case 6:
							fragments.add(parsePurchaseDataFragment(fragmentInputStream));
							break;
						case 8:
							fragments.add(parsePreviewDataFragment(fragmentInputStream));
							break;
						case 20:
							fragments.add(parseRecommendationFragment(fragmentInputStream));
							break;
						case 21:
							// Genre-order results go to sessionData rather than to the fragments
							// list.
							GenreOrderParser(fragmentInputStream);
							break;
						case 22:
							// Wraps the movie genre list in a fragment marked as not to be saved.
							// The list is non-null for a non-null stream, so the size() call below
							// is reached with a list.
							AptvMovieGenreOrderData data = new AptvMovieGenreOrderData();
							data.fragmentType = "MovieGenreData";
							data.data = StartMovieGenreParsing(fragmentInputStream);
							data.saveData = false;
							fragments.add(data);
							if (sessionData.getInstance().enableDebugLogs) {
								StringBuilder strGenre = new StringBuilder(
										"AptvMovieGenreOrderData ");
								strGenre.append(data.data.size());
							}
							break;
						case 23:
							// Only this overload handles types 23 and 30. The one-argument form
							// lets them fall to the default case.
							fragments.add(AccountEnquiryParser(fragmentInputStream));
							break;
						case 24:
							ParseContentCount(fragmentInputStream);
							break;
						case 25:
							// Capabilities are not added to fragments. The collections built by
							// the capability parser are copied into sessionData.
							DevCapbilities devCapability = AptvParserImpl.parseDeviceCapabilites_latest(fragmentInputStream);
							sessionData.getInstance().capPlayOrder = devCapability.getPlayOrder();

							sessionData.getInstance().capSnapshot = devCapability.getSnapshot();

							sessionData.getInstance().capAd = devCapability.getAd();

							sessionData.getInstance().capAkamai = devCapability.getAkamai();

							sessionData.getInstance().capAdConfig = devCapability.getadConfig();

							break;
						case 26:
							// For each serviceType not yet in sessionData's access_type_details,
							// the access types of all entries of that type are collected in
							// document order. A type that is already present is left untouched, so
							// the first stored list wins over later bundles.
							ConfigFragment confighashmap = parseConfigFragment(fragmentInputStream);
							if(confighashmap.AccList!=null) {
								for(ConfigFragment.Acc m : confighashmap.AccList )
								{

									if(sessionData.getInstance().access_type_details.get(m.serviceType)==null)

									{
										List<String> list = new ArrayList<String>();
										for(ConfigFragment.Acc n : confighashmap.AccList)
										{
											// serviceType values come only from the literals
											// "live" and "vod" in parseConfigFragment. Java
											// interns string literals, so == matches equal values
											// here.
											if(m.serviceType==n.serviceType)
											{
												list.add(n.accessType);

											}

										}
										sessionData.getInstance().access_type_details.put(m.serviceType, list);

									}

								}
							}

							break;
						case 30:
							ParseUserFeedback(fragmentInputStream);
							break;
						default:
							break;
						}

					} catch (XmlPullParserException e) {
						if (sessionData.getInstance().enableDebugLogs) {
							StringBuilder strXParseExp = new StringBuilder(
									"StartGZParsing with out listener parsing XmlPullParserException exception ");
							strXParseExp.append(e.getMessage());
						}
						e.printStackTrace();
					} catch (IOException e) {
						if (sessionData.getInstance().enableDebugLogs) {
							StringBuilder strXParseExp = new StringBuilder(
									"StartGZParsing with out listener parsing IOException exception ");
							strXParseExp.append(e.getMessage());
						}
						e.printStackTrace();

					} catch (Exception e) {
						if (sessionData.getInstance().enableDebugLogs) {
							StringBuilder strException = new StringBuilder(
									"StartGZParsing with out listener Exception exception ");
							strException.append(e.getMessage());
						}
						e.printStackTrace();

					}
					fragmentInputStream.close();
				}
				dis.close();
				// On success the shared field itself is returned, and isTaskActive stays true on
				// this path.
				mListFragment = fragments;

			} catch (FileNotFoundException e) {
				// File and I/O failures, including a rejected count or size, leave mListFragment
				// null, so the caller gets null.
				isTaskActive = false;
				if (sessionData.getInstance().enableDebugLogs) {
					StringBuilder strFNFExp = new StringBuilder(
							"StartGZParsing with out listener  FileNotFoundException exception ");
					strFNFExp.append(e.getMessage());
				}
				e.printStackTrace();
			} catch (IOException e1) {
				isTaskActive = false;
				if (sessionData.getInstance().enableDebugLogs) {
					StringBuilder strFNFExp = new StringBuilder(
							"StartGZParsing with out listener IOException exception ");
					strFNFExp.append(e1.getMessage());
				}
				e1.printStackTrace();
			}
		} else {
			if (sessionData.getInstance().enableDebugLogs)
				;
		}
		return mListFragment;

	}

	/**
	 * API allows to parse the gzipped fragment data.
	 * @param is The InputStream object of the data.
	 * @return the parsed fragments, or null on failure
	 */
	@Override
	public List<BaseFragment> StartGZParsing(InputStream is) {
		// Parses the bundle in the same way as the two-argument overload. Types 23 and 30 have no
		// case here and are ignored, and the debug branch also builds strings from each fragment's
		// bytes.
		List<BaseFragment> mListFragment = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if ((context != null) && (is != null)) {

			isTaskActive = true;
			fragments.clear();
			callbackRegistered = true;
			checkVersion();
			try {
				byte[] b = new byte[20480];
				int count = -1;
				boolean done = false;

				File tmpPath = new File(context.getFilesDir() + "/dump");
				if (tmpPath.exists()) {
					tmpPath.delete();
				}
				FileOutputStream fos = new FileOutputStream(tmpPath);

				// If the stream is not gzip data, the reader throws an IOException. That leads to
				// the catch below and a null return.
				GZIPInputStream gzipInputStream = new GZIPInputStream(is, 20 * 1024);
				while (!done) {
					int offset = 0;
					while ((count = gzipInputStream.read(b, offset, 20480 - offset)) != -1) {
						offset += count;
						if (offset >= 20480)
							break;
					}
					if (count == -1)
						done = true;
					fos.write(b, 0, offset);
				}
				gzipInputStream.close();
				fos.close();
				if (sessionData.getInstance().enableDebugLogs)
					;

				File tmpPath1 = new File(context.getFilesDir() + "/dump");
				FileInputStream dis = new FileInputStream(tmpPath1);

				getInt(4, dis); // skipped header bytes
				getInt(2, dis); // skipped header bytes
				// The count field is 3 bytes wide, so it can hold at most 16777215 before the size
				// check below.
				int fragmentCount = getInt(3, dis); // Number of fragments in the file
				if (sessionData.getInstance().enableDebugLogs)
					;

				/* Read the overall length of the dump file from the File object */
				long totalSize = tmpPath1.length();
				/* Each fragment needs 12 bytes in the index after the 9 header bytes */
				if (fragmentCount < 0 || fragmentCount > (totalSize - 9) / 12) {
					dis.close();
					throw new IOException("Invalid fragment count: " + fragmentCount);
				}
				long endOffset[] = new long[fragmentCount];
				int priority[] = new int[fragmentCount];
				int i = 0;

				/* Read the offsets of all the fragments in the file */
				for (i = 0; i < fragmentCount; i++) {
					getInt(4, dis); // skipped
					getInt(4, dis); // skipped
					endOffset[i] = getInt(4, dis);
				}

				for (i = 0; i < fragmentCount; i++) {
					// Clearing fragments on abort also empties any list a caller still holds from
					// this parse.
					if (!callbackRegistered) {
						/* Stop the parsing and exit the process immediately */
						fragments.clear();
						dis.close();
						isTaskActive = false;
						return null;
					}
					getInt(1, dis); // skipped
					priority[i] = getInt(1, dis); // Fragment type

					/*
					 * Read the length of the fragment based on the offset
					 * values in the file
					 */
					long frgLength = 0;
					// Same sizing as the other overload: consecutive offsets minus the 2 header
					// bytes of each record, and the file end for the last record.
					if (i != fragmentCount - 1)
						frgLength = endOffset[i + 1] - endOffset[i] - 2;
					else
						frgLength = totalSize - endOffset[i] - 2;
					if (frgLength < 0 || frgLength > totalSize) {
						dis.close();
						throw new IOException("Invalid fragment size: " + frgLength);
					}
					int frgSize = (int) frgLength;
					if (sessionData.getInstance().enableDebugLogs) {
						StringBuilder strPrority = new StringBuilder(
								"StartGZParsing with out listener fragmentType =");
						strPrority.append(priority[i])
						.append("fragment no:").append(i)
						.append("   value= ").append(frgSize);
					}
					byte[] frgDump = new byte[frgSize];

					dis.read(frgDump);

					InputStream fragmentInputStream = new ByteArrayInputStream(frgDump);
					try {
						if (sessionData.getInstance().enableDebugLogs) {
							StringBuilder strPrority = new StringBuilder(
									"StartGZParsing with out listener fragmentType =");
							strPrority.append(priority[i])
							.append("fragment= ").append(new String(frgDump));
						}
						// Each case either appends to fragments or writes its result into
						// sessionData, as in the other overload.
						switch (priority[i]) {
						case 1:
							fragments.add(parseServiceFragment(fragmentInputStream));
							break;
						case 2:
							fragments.add(parseContentFragment(fragmentInputStream));
							break;
						case 3:
							fragments.add(parseScheduleFragment(fragmentInputStream));
							break;
						case 4:
							AccessFragment mAccess = parseAccessFragment(fragmentInputStream);
							if(mAccess.UnicastServiceDeliveryList!=null) {
								for(int j=0;j<mAccess.UnicastServiceDeliveryList.size();j++)
								{
									mAccess.accessTypeId = mAccess.UnicastServiceDeliveryList.get(j).accessTypeId;
									mAccess.accessServiceUrl=mAccess.UnicastServiceDeliveryList.get(j).accessServiceUrl;
									mAccess.access_type_details.put(mAccess.UnicastServiceDeliveryList.get(j).accessTypeId, mAccess.UnicastServiceDeliveryList.get(j).accessServiceUrl);
								}
								// The same rule as in the other overload: only the last delivery's
								// type decides whether the fragment is kept.
								if( (Build.VERSION.SDK_INT >= 19)&& mAccess.accessTypeId==413) {
									fragments.add(mAccess);
								}
								else if(Build.VERSION.SDK_INT < 19 && mAccess.accessTypeId==128) {
									fragments.add(mAccess);
								}
							}
							break;
						case 5:
							fragments
							.add(parsePurchaseItemFragment(fragmentInputStream));
							break;
						case 6:
							fragments
							.add(parsePurchaseDataFragment(fragmentInputStream));
							break;
						case 8:
							fragments
							.add(parsePreviewDataFragment(fragmentInputStream));
							break;
						case 20:
							fragments
							.add(parseRecommendationFragment(fragmentInputStream));
							break;
						case 21:
							GenreOrderParser(fragmentInputStream);
							break;
						case 22:
							AptvMovieGenreOrderData data = new AptvMovieGenreOrderData();
							data.fragmentType = "MovieGenreData";
							data.data = StartMovieGenreParsing(fragmentInputStream);
							data.saveData = false;
							fragments.add(data);
							break;
						// Content counts go to the object holder, not to fragments.
						case 24:
							ParseContentCount(fragmentInputStream);
							break;
						case 25:
							DevCapbilities devCapability = AptvParserImpl.parseDeviceCapabilites_latest(fragmentInputStream);
							sessionData.getInstance().capPlayOrder = devCapability.getPlayOrder();

							sessionData.getInstance().capSnapshot = devCapability.getSnapshot();

							sessionData.getInstance().capAd = devCapability.getAd();

							sessionData.getInstance().capAkamai = devCapability.getAkamai();

							sessionData.getInstance().capAdConfig = devCapability.getadConfig();
							break;

						case 26:
							// The first list stored for a serviceType is kept; later bundles
							// cannot replace it through this path.
							ConfigFragment confighashmap = parseConfigFragment(fragmentInputStream);
							if(confighashmap.AccList!=null) {
								for(ConfigFragment.Acc m : confighashmap.AccList )
								{

									if(sessionData.getInstance().access_type_details.get(m.serviceType)==null)

									{
										List<String> list = new ArrayList<String>();
										for(ConfigFragment.Acc n : confighashmap.AccList)
										{
											if(m.serviceType==n.serviceType)
											{
												list.add(n.accessType);

											}

										}
										sessionData.getInstance().access_type_details.put(m.serviceType, list);

									}

								}
							}

							break;

						default:
							break;
						}

					} catch (XmlPullParserException e) {
						// As in the other overload, an error is confined to the current fragment.
						if (sessionData.getInstance().enableDebugLogs) {
							StringBuilder strXParseExp = new StringBuilder(
									"StartGZParsing with out listener parsing XmlPullParserException exception ");
							strXParseExp.append(e.getMessage());
						}
						e.printStackTrace();
					} catch (IOException e) {
						if (sessionData.getInstance().enableDebugLogs) {
							StringBuilder strXParseExp = new StringBuilder(
									"StartGZParsing with out listener parsing IOException exception ");
							strXParseExp.append(e.getMessage());
						}
						e.printStackTrace();

					} catch (Exception e) {
						if (sessionData.getInstance().enableDebugLogs) {
							StringBuilder strException = new StringBuilder(
									"StartGZParsing with out listener Exception exception ");
							strException.append(e.getMessage());
						}
						e.printStackTrace();

					}
					fragmentInputStream.close();
				}
				dis.close();
				// Returns the shared fragments field, the same object the next call clears.
				mListFragment = fragments;

			} catch (FileNotFoundException e) {
				isTaskActive = false;
				if (sessionData.getInstance().enableDebugLogs) {
					StringBuilder strFNFExp = new StringBuilder(
							"StartGZParsing with out listener  FileNotFoundException exception ");
					strFNFExp.append(e.getMessage());
				}
				e.printStackTrace();
			} catch (IOException e1) {
				isTaskActive = false;
				if (sessionData.getInstance().enableDebugLogs) {
					StringBuilder strFNFExp = new StringBuilder(
							"StartGZParsing with out listener IOException exception ");
					strFNFExp.append(e1.getMessage());
				}
				e1.printStackTrace();
			}
		} else {
			if (sessionData.getInstance().enableDebugLogs)
				;
		}
		return mListFragment;

	}


	/**
	 * Maps each Service element's serviceId to its conCount, and stores the map in the object
	 * holder under "contentcount" when the document ends. A parse error before the end stores
	 * nothing.
	 */
	public void ParseContentCount(InputStream is) {

		SAXParserFactory saxParserFactory =SAXParserFactory.newInstance();

		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();
			XMLReader xMLReader = saxParser.getXMLReader();
			final HashMap<String,String> contentCount = new HashMap<String,String>();
			xMLReader.setContentHandler(new DefaultHandler() {
				@Override
				public void startDocument() throws SAXException {
					super.startDocument();
				}

				@Override
				public void startElement(String uri, String name,
						String localName, Attributes attributes)
								throws SAXException {

					super.startElement(uri, name, localName, attributes);
					if("Service".equalsIgnoreCase(name)){
						// A repeated serviceId keeps the later count. A missing serviceId is
						// stored under a null key, which HashMap allows.
						contentCount.put(attributes.getValue("serviceId"), attributes.getValue("conCount"));

					}

				}

				@Override
				public void endDocument() throws SAXException {
					sessionData.getInstance().objectHolder.put("contentcount",contentCount);

					super.endDocument();
				}

				@Override
				public void endElement(String uri, String name, String qName)
						throws SAXException {
					super.endElement(uri, name, qName);


				}

				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);

				}

			});	
			xMLReader.parse(new InputSource(is));
		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"ParseContentCount ended ParserConfigurationException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"ParseContentCount ended SAXException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strIOExp = new StringBuilder(
						"ParseContentCount ended IOException ");
				strIOExp.append(e.getMessage());
			}
			e.printStackTrace();
		}
	}

	/**
	 * API allows to parse the provisioning data.
	 * @param is The InputStream object of the provisioning data.
	 * @return AptvProvisioningData object
	 */
	@Override
	public AptvProvisioningData StartProvisioningParsing(InputStream is) {
		AptvProvisioningData provisiningInfo = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return provisiningInfo;
		}

		// The result object exists even when parsing fails; fields read before the error stay set.
		provisiningInfo = new AptvProvisioningData();
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = parserFactory.newPullParser();
			pullParser.setInput(is, null);
			int event = pullParser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				if (event == XmlPullParser.START_TAG
						&& "Urls".equalsIgnoreCase(tagName)) {
					provisiningInfo.sgid = parseStringAttribute(pullParser,"sgId");
					provisiningInfo.operatorName = parseStringAttribute(pullParser,"operatorName");
					event = pullParser.next();
					tagName = pullParser.getName();
					// Reads Url children until the Urls end tag. sgId and operatorName come from
					// the Urls tag itself.
					while (!(event == XmlPullParser.END_TAG && "Urls"
							.equalsIgnoreCase(pullParser.getName()))) {
						tagName = pullParser.getName();
						if (event == XmlPullParser.START_TAG
								&& "Url".equalsIgnoreCase(tagName)) {
							String type = parseStringAttribute(pullParser,"type");
							// Every Url needs a type attribute; a missing one throws, the catch
							// below ends the parse, and the partly filled result is returned.
							// Types are matched case-insensitively. Unknown types, MovSerIcon and
							// MovSerUrls are skipped.
							if (type.equalsIgnoreCase("Subscriptions")) {
								provisiningInfo.subscriptionRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("AccountEnquiry")) {
								provisiningInfo.accountEnquiryRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("SGDUpdate")) {
								provisiningInfo.updateRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("UnSubscriptions")) {
								provisiningInfo.unSubscriptionRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("MsisdnURL")) {
								provisiningInfo.msisdnurl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("FreshArrivalURL")) {
								provisiningInfo.fresharrivalsUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("Contents")) {
								provisiningInfo.contentRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("EPG")) {
								provisiningInfo.epgRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("NowPlaying")) {
								provisiningInfo.nowPlayingRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("MovSerIcon")) {

							}else if (type.equalsIgnoreCase("MovNewArrivals")) {
								provisiningInfo.movieFreshArrivalRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("Movies")) {
								provisiningInfo.movieSearchRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("MovGenres")) {
								provisiningInfo.movieGenreRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("MovPitemData")) {
								provisiningInfo.moviePItemRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("MovSerUrls")) {

							}else if (type.equalsIgnoreCase("MostPopular")) {
								provisiningInfo.mostpopularUrl = parseStringAttribute(
										pullParser, "urlref");

							}
							else if (type.equalsIgnoreCase("WEEKLYEPG")) {
								provisiningInfo.WeekEpgRequestUrl = parseStringAttribute(
										pullParser, "urlref");
							} else if (type.equalsIgnoreCase("NotificationReg")) {
								provisiningInfo.NotificationRegIP = parseStringAttribute(
										pullParser, "urlref");
							}
						}

						event = pullParser.next();
					}
				} else if ((event == XmlPullParser.START_TAG && "theme"
						.equalsIgnoreCase(tagName))
						|| (event == XmlPullParser.START_TAG && "upgrade"
						.equalsIgnoreCase(tagName))) {
					// No need to parse any thing now

				} else if ((event == XmlPullParser.START_TAG && "Account"
						.equalsIgnoreCase(tagName))) {
					// The helpers below read only attributes of the current tag and do not move
					// the parser.
					parseAccountTag(pullParser, provisiningInfo);

				} else if ((event == XmlPullParser.START_TAG && "android"
						.equalsIgnoreCase(tagName))) {
					parseAndroidTag(pullParser, provisiningInfo);

				} else if ((event == XmlPullParser.START_TAG && "Error"
						.equalsIgnoreCase(tagName))) {
					parseErrorTag(pullParser, provisiningInfo);
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strException = new StringBuilder(
						"StartProvisioningParsing exception ");
				strException.append(e.getMessage());
			}
			e.printStackTrace();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return provisiningInfo;
	}

	private void parseAccountTag(XmlPullParser parser,
			AptvProvisioningData provisiningInfo) {
		// accountId is read only when status is "true", in any letter case.
		String value = parseStringAttribute(parser, "status");
		if (value != null && value.equalsIgnoreCase("true")) {
			provisiningInfo.accountId = parseStringAttribute(parser, "accountId");
		}
	}

	public boolean parseBooleanAttribute(XmlPullParser parser, String attName) {
		String value = parser.getAttributeValue(null, attName);
		// Any value other than a case-insensitive "true", including a missing attribute, gives
		// false.
		return (value != null && value.equalsIgnoreCase("true")) ? true : false;
	}

	public static boolean parseBooleanAttribute_new(XmlPullParser parser, String attName) {
		String value = parser.getAttributeValue(null, attName);
		return (value != null && value.equalsIgnoreCase("true")) ? true : false;
	}

	private void parseAndroidTag(XmlPullParser parser,
			AptvProvisioningData provisiningInfo) {
		// Each id is read only when its enable flag is "true" ignoring case. Otherwise the field
		// keeps its previous value.
		boolean c2dmVisible = parseBooleanAttribute(parser, "c2dm_enable");
		boolean flurryVisible = parseBooleanAttribute(parser, "flurry_enable");
		if (c2dmVisible) {
			provisiningInfo.c2dm_account_id = parseStringAttribute(parser,"c2dm_account_id");
		}
		if (flurryVisible) {
			provisiningInfo.flurryAppId = parseStringAttribute(parser,"flurry_appid");
		}

		boolean bugsenseVisible = parseBooleanAttribute(parser, "bugsense_enable");
		if (bugsenseVisible) {
			provisiningInfo.bugsense_appid = parseStringAttribute(parser,
					"bugsense_appid");
		}

	}

	private void parseErrorTag(XmlPullParser parser,
			AptvProvisioningData provisiningInfo) {
		// errorstatus is false unless status is "true".
		if(parser!=null && provisiningInfo!=null) {
			provisiningInfo.errorstatus = parseBooleanAttribute(parser, "status");
			provisiningInfo.errorcode = parseStringAttribute(parser, "code");
			provisiningInfo.errordesc = parseStringAttribute(parser, "description");
		}
	}

	/**
	 * API allows to parse application configuration data.
	 * 
	 * @param is
	 *            The InputStream object of the configuration data.
	 * @return configuration data 
	 */
	@Override
	public AptvAppConfigData StartAppConfigParsing(InputStream is) {
		AptvAppConfigData data = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return data;
		}
		// The result object is returned even if parsing fails part way, holding whatever was read
		// before the error.
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		data = new AptvAppConfigData();
		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();
			XMLReader xMLReader = saxParser.getXMLReader();

			final AptvAppConfigData appConfigData = data;
			xMLReader.setContentHandler(new DefaultHandler() {
				String tagName = null;

				public void startDocument() throws SAXException {
					super.startDocument();
				}

				public void startElement(String uri, String name,
						String localName, Attributes attributes)
								throws SAXException {
					super.startElement(uri, name, localName, attributes);
					// Element names in this handler are compared exactly and case-sensitively,
					// unlike in the fragment parsers.
					tagName = name;
					if (name.equals("appsettings")) {
						appConfigData.startUpScreen = attributes
								.getValue("startupscreen");
						appConfigData.bandwidth = attributes
								.getValue("bandwidth");
						appConfigData.accessPoint = attributes
								.getValue("accesspoint");
						appConfigData.regionalPreference = attributes
								.getValue("regionalpreference");
					} else if (name.equals("favorite")) {
						// The entry is added to the list before its fields are set. It is the same
						// object, so the stored entry carries the values.
						AptvAppConfigData.favouriteData favData = new AptvAppConfigData().new favouriteData();
						if (appConfigData.favouriteDataList == null) {
							appConfigData.favouriteDataList = new ArrayList<AptvAppConfigData.favouriteData>();
						}
						appConfigData.favouriteDataList.add(favData);
						favData.channelName = attributes.getValue("channelname");
						favData.channelId = attributes.getValue("channelid");
						favData.alarm = attributes.getValue("alarm");
					} else if (name.equals("advertisement")) {
						// The visibility settings are read from its child elements below.
					} else if (name.equals("startup")) {
						appConfigData.startupVisible = attributes.getValue("visible");
					} else if (name.equals("notfication")) {
						appConfigData.notificationVisibile = attributes.getValue("visible");
					} else if (name.equals("preroll")) {
						appConfigData.preRollVisible = attributes.getValue("visible");
					}
				}

				public void endElement(String uri, String name, String qName)
						throws SAXException {
					super.endElement(uri, name, qName);
					tagName = "";
				}

				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);
					// Only the text of ad-preference is kept. tagName is cleared at end tags.
					if (tagName.equals("ad-preference")) {
						StringBuffer s = new StringBuffer().append(ch, start,
								length);
						appConfigData.adPrefernce = s.toString();
					}
				}
			});
			xMLReader.parse(new InputSource(is));
		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"StartAppConfigParsing ended ParserConfigurationException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"StartAppConfigParsing ended SAXException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strIOExp = new StringBuilder(
						"StartAppConfigParsing ended IOException ");
				strIOExp.append(e.getMessage());
			}
			e.printStackTrace();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * API allows to parse movie genre data.
	 * 
	 * @param is
	 *            The InputStream object of the genre data.
	 * @return the main genres with their sub genres
	 */
	@Override
	public List<AptvMovieGenreData> StartMovieGenreParsing(InputStream is) {
		List<AptvMovieGenreData> genreList = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return genreList;
		}
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		genreList = new ArrayList<AptvMovieGenreData>();
		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();
			XMLReader xMLReader = saxParser.getXMLReader();

			final List<AptvMovieGenreData> tempGenreList = genreList;

			xMLReader.setContentHandler(new DefaultHandler() {
				// isMainGenre and refname come from the enclosing Genres element and decide how
				// each Genre inside it is stored.
				private boolean isMainGenre;
				private String refname;
				private AptvMovieGenreData genreObj;

				public void startDocument() throws SAXException {
					super.startDocument();
				}

				public void startElement(String uri, String name,
						String localName, Attributes attributes)
								throws SAXException {
					super.startElement(uri, name, localName, attributes);


					if (name.equals("Genres")) {
						// Genres needs a type attribute. Without one, equals() is called on null,
						// and the exception is not among those caught below, so it leaves this
						// method.
						isMainGenre = attributes.getValue("type").equals("main");
						refname = attributes.getValue("ref-name");
					} else if (name.equals("Genre")) {
						// Genres of type main add top-level entries. Any other type attaches
						// sub-genres to the main genre named by ref-name, so the main genres must
						// come earlier in the document.
						if (isMainGenre) {
							genreObj = new AptvMovieGenreData();
							tempGenreList.add(genreObj);
						} else {
							genreObj = null;
							// Every main genre whose name equals refname, ignoring case, gets a
							// new sub-genre. genreObj ends up as the last one created, and only
							// that one is filled below. With no match, genreObj stays null and the
							// Genre is skipped.
							for (int i = 0; i < tempGenreList.size(); i++) {
								AptvMovieGenreData genreItem = tempGenreList
										.get(i);
								if (genreItem.name != null
										&& genreItem.name
										.equalsIgnoreCase(refname)) {
									if (genreItem.subGenres == null) {
										genreItem.subGenres = new Vector<AptvMovieGenreData>();
									}
									genreObj = new AptvMovieGenreData();
									genreItem.subGenres.addElement(genreObj);
								}
							}
						}
						if (genreObj == null) {
							return;
						}
						genreObj.name = attributes.getValue("name");
						genreObj.description = attributes.getValue("description");
						// A missing or non-numeric weight leaves weight at its default.
						// parseInt(null) also throws NumberFormatException, so both cases land in
						// this catch.
						try {
							genreObj.weight = Integer.parseInt(attributes
									.getValue("weight"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			});
			xMLReader.parse(new InputSource(is));

		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"StartMovieGenreParsing ended ParserConfigurationException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"StartMovieGenreParsing ended SAXException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strIOExp = new StringBuilder(
						"StartMovieGenreParsing ended IOException ");
				strIOExp.append(e.getMessage());
			}
			e.printStackTrace();
		}

		if (sessionData.getInstance().enableDebugLogs)
			;
		return genreList;
	}

	@Override
	public List<AptvEpgRecordResult> EpgRecordParsing(InputStream is) {
		List<AptvEpgRecordResult> responseList = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return responseList;
		}
		// This is the only synchronous parser that sets isTaskActive, and it clears the flag again
		// at the end.
		isTaskActive = true;
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		responseList = new ArrayList<AptvEpgRecordResult>();
		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();
			XMLReader xMLReader = saxParser.getXMLReader();

			final List<AptvEpgRecordResult> epgRecordData = responseList;

			xMLReader.setContentHandler(new DefaultHandler() {
				// Channel attributes carry over to every PROGRAM_DETAILS that follows, until the
				// next CHANNEL_INFO.
				private String channelname = null;
				private String channelimage = null;
				private String channelflag = null;
				private AptvEpgRecordResult resultData = null;

				public void startDocument() throws SAXException {
					super.startDocument();

				}

				public void startElement(String uri, String name,
						String localName, Attributes attributes)
								throws SAXException {
					super.startElement(uri, name, localName, attributes);


					if (name.equals("CHANNEL_INFO")) {
						channelname = attributes.getValue("name");
						channelimage = attributes.getValue("image");
						channelflag = attributes.getValue("flags");
					} else if (name.equals("PROGRAM_DETAILS")) {
						// Each PROGRAM_DETAILS adds one result and becomes the target of the url
						// and status tags that follow.
						resultData = new AptvEpgRecordResult();
						epgRecordData.add(resultData);
						resultData.channelName = channelname;
						resultData.image = channelimage;
						resultData.flags = channelflag;
						resultData.programName = attributes.getValue("name");
						resultData.startTime = attributes.getValue("startTime");
						resultData.endTime = attributes.getValue("endTime");
						resultData.status = attributes.getValue("status");
					} else if (name.equals("links")) {

					} else if (name.equals("url")) {
						// A new list is made for every url element, so a program keeps only its
						// last url entry. A url before any PROGRAM_DETAILS finds resultData null
						// and throws.
						resultData.urls = new ArrayList<AptvEpgRecordResult.RecordedUrl>();
						AptvEpgRecordResult.RecordedUrl urldata = new AptvEpgRecordResult().new RecordedUrl();
						urldata.lowLink = attributes.getValue("lowLink");
						urldata.mediumLink = attributes.getValue("mediumLink");
						urldata.highLink = attributes.getValue("highLink");
						resultData.urls.add(urldata);
					} else if (name.equals("EPGREC_STATUS")) {
						// A status with no program before it gets a result of its own. Otherwise
						// the status is written into the most recent program's result.
						if (resultData == null) {
							resultData = new AptvEpgRecordResult();
							epgRecordData.add(resultData);
						}
						resultData.responseData = attributes.getValue("message");
						resultData.responseStatus = attributes.getValue("status");
					}

				}

			});
			xMLReader.parse(new InputSource(is));

		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"EpgRecordParsing ended ParserConfigurationException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"EpgRecordParsing ended SAXException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strIOExp = new StringBuilder(
						"EpgRecordParsing ended IOException ");
				strIOExp.append(e.getMessage());
			}
			e.printStackTrace();
		}
		// Reset whether or not the parse failed.
		isTaskActive = false;
		if (sessionData.getInstance().enableDebugLogs)
			;
		return responseList;
	}

	@Override
	public void EpgRecordParsing(final InputStream is,
			final AptvParserListener.EpgRecordListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		// Neither the stream nor the listener is checked here. A null stream gives a null result
		// passed to the listener, and a null listener throws on the worker thread.
		callbackRegistered = true;
		Thread thread = new Thread() {
			@Override
			public void run() {

				List<AptvEpgRecordResult> responseList = EpgRecordParsing(is);
				if (callbackRegistered)
					listener.parsingDone(responseList);
			}
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	/**
	 * @param is
	 *            input stream of the subscription response
	 * @return SubscriptionEnquiryResult
	 */
	@Override
	public AptvSubscriptionEnquiryResult SubscriptionParser(InputStream is) {
		AptvSubscriptionEnquiryResult data = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return data;
		}

		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = parserFactory.newPullParser();
			pullParser.setInput(is, null);
			// data is created only after the parser is set up, so a setup failure returns null,
			// while later failures return the partial result.
			data = new AptvSubscriptionEnquiryResult();
			int event = pullParser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				if (event == XmlPullParser.START_TAG
						&& "ServiceResponse".equalsIgnoreCase(tagName)) {
					data.responseCode = parseIntAttribute(pullParser,
							"globalStatusCode");

				} else if (event == XmlPullParser.START_TAG
						&& "PurchaseItem".equalsIgnoreCase(tagName)) {
					data.purchaseItem = parseStringAttribute(pullParser,
							"globalIDRef");
				} else if (event == XmlPullParser.START_TAG
						&& "PurchaseData".equalsIgnoreCase(tagName)) {
					data.purchasedata = parseStringAttribute(pullParser,
							"id");
				} else if (event == XmlPullParser.START_TAG
						&& "SubscriptionWindow".equalsIgnoreCase(tagName)) {
					data.startTime = parseLongAttribute(pullParser, "startTime");
					data.endTime = parseLongAttribute(pullParser, "endTime");
				} else if (event == XmlPullParser.END_TAG
						&& "ServiceResponse".equalsIgnoreCase(tagName)) {
					break;
				}

				event = pullParser.next();
			}
		} catch (Exception e) {
			// Exceptions here are swallowed without a stack trace; the caller sees only missing
			// fields.
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strException = new StringBuilder(
						"SubscriptionParser Exception ");
				strException.append(e.getMessage());
			}
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * 
	 * @param is
	 * @param listener
	 */

	@Override
	public void SubscriptionParser(final InputStream is,
			final AptvParserListener.SubscriptionListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		// Same pattern as the other listener forms: the flag is set, the parse runs on a new
		// thread, and the listener is called on that thread.
		callbackRegistered = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				AptvSubscriptionEnquiryResult response = SubscriptionParser(is);
				if (callbackRegistered)
					listener.parsingDone(response);
			}
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	/**
	 * 
	 * @param is
	 * @return
	 */
	@Override
	public AptvUnsubscriptionEnquiryResult UnSubscriptionParser(InputStream is) {
		AptvUnsubscriptionEnquiryResult data = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return data;
		}

		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = parserFactory.newPullParser();
			pullParser.setInput(is, null);
			// As in SubscriptionParser, a setup failure returns null and a later failure returns
			// the partial result.
			data = new AptvUnsubscriptionEnquiryResult();
			int event = pullParser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				if (event == XmlPullParser.START_TAG
						&& "UnsubscribeResponse".equalsIgnoreCase(tagName)) {
					data.responseCode = parseIntAttribute(pullParser,
							"globalStatusCode");
				} else if (event == XmlPullParser.START_TAG
						&& "PurchaseItem".equalsIgnoreCase(tagName)) {
					data.purchaseItem = parseStringAttribute(pullParser,
							"globalIDRef");
				} else if (event == XmlPullParser.END_TAG
						&& "UnsubscribeResponse".equalsIgnoreCase(tagName)) {
					break;
				}

				event = pullParser.next();

			}
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strException = new StringBuilder(
						"UnSubscriptionParser Exception ");
				strException.append(e.getMessage());
			}

		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * 
	 * @param is
	 * @param listener
	 */
	@Override
	public void UnSubscriptionParser(final InputStream is,
			final AptvParserListener.UnsubscriptionListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		callbackRegistered = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				AptvUnsubscriptionEnquiryResult response = UnSubscriptionParser(is);
				if (callbackRegistered)
					listener.parsingDone(response);
			}
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	/**
	 * @param is
	 *            input stream of the account response
	 * @return accountenquiry responce
	 */
	@Override
	public AptvAccountEnquiryResult AccountEnquiryParser(InputStream is) {
		AptvAccountEnquiryResult data = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return data;
		}
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = parserFactory.newPullParser();
			pullParser.setInput(is, null);
			data = new AptvAccountEnquiryResult();
			data.fragmentType = "SUBSCRIPTION_DETAILS";
			int event = pullParser.next();
			// The label lets the PurchaseItem loop continue this outer loop directly. That skips
			// the next() at the bottom, because the inner loop has already advanced.
			main_loop: while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				if (event == XmlPullParser.START_TAG
						&& "AccountResponse".equalsIgnoreCase(tagName)) {
					data.globalStatusCode = parseIntAttribute(pullParser,
							"globalStatusCode");
				} else if (event == XmlPullParser.START_TAG
						&& "UserID".equalsIgnoreCase(tagName)) {
					data.msisdn = pullParser.nextText();
				} else if (event == XmlPullParser.START_TAG
						&& "PurchaseItem".equalsIgnoreCase(tagName)) {
					String purchaseItem = parseStringAttribute(pullParser,
							"globalIDRef");
					AptvAccountEnquiryResult.AccountResponseItem response = new AptvAccountEnquiryResult().new AccountResponseItem();
					// Reads events until the PurchaseItem end tag. The entry is then added and the
					// outer loop resumes with the event after that tag.
					while (true) {
						event = pullParser.next();
						if (event == XmlPullParser.END_TAG
								&& "PurchaseItem".equalsIgnoreCase(pullParser
										.getName())) {
							if (data.responseItem == null) {
								data.responseItem = new ArrayList<AptvAccountEnquiryResult.AccountResponseItem>();
							}
							data.responseItem.add(response);
							event = pullParser.next();
							continue main_loop;
						}
						// Assigned on each event before the end tag, so an element whose very next
						// event is its end tag leaves globalIDRef unset.
						response.globalIDRef = purchaseItem;
						if (event == XmlPullParser.START_TAG
								&& "SubscriptionWindow"
								.equalsIgnoreCase(pullParser.getName())) {
							response.startTime = parseLongAttribute(pullParser,
									"startTime");
							response.endTime = parseLongAttribute(pullParser,
									"endTime");
						} else if (event == XmlPullParser.START_TAG
								&& "PurchaseData".equalsIgnoreCase(pullParser
										.getName())) {
							response.purchaseDataidRef = parseStringAttribute(
									pullParser, "idRef");
						}
					}
				} else if (event == XmlPullParser.START_TAG
						&& "is3GUser".equalsIgnoreCase(tagName)) {
					// is3GUser text must be an integer. Anything else throws, the catch below ends
					// the parse, and the partial result is returned.
					data.is3GUser = Integer.parseInt(pullParser.nextText());
				} else if (event == XmlPullParser.END_TAG
						&& "AccountResponse".equalsIgnoreCase(tagName)) {
					break;
				}
				event = pullParser.next();

			}
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strException = new StringBuilder(
						"AccountEnquiryParser Exception ");
				strException.append(e.getMessage());
			}
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	/**
	 * 
	 * @param is
	 * @param listener
	 */
	@Override
	public void AccountEnquiryParser(final InputStream is,
			final AptvParserListener.AccountEnquiryListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		// No null checks are made before the thread starts; the synchronous parser returns null
		// for a null stream.
		callbackRegistered = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				AptvAccountEnquiryResult response = AccountEnquiryParser(is);
				if (callbackRegistered)
					listener.parsingDone(response);
			}
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;
	}

	@Override
	public AptvBalanceEnquiryResult BalanceEnquiryParser(InputStream is) {
		AptvBalanceEnquiryResult data = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return data;
		}
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = parserFactory.newPullParser();
			pullParser.setInput(is, null);
			data = new AptvBalanceEnquiryResult();
			int event = pullParser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				if (event == XmlPullParser.START_TAG
						&& "AccountResponse".equalsIgnoreCase(tagName)) {
					data.globalStatusCode = parseIntAttribute(pullParser,
							"globalStatusCode");
				} else if (event == XmlPullParser.START_TAG
						&& "UserID".equalsIgnoreCase(tagName)) {
					data.msisdn = pullParser.nextText();
				} else if (event == XmlPullParser.START_TAG
						&& "purchaseDataID".equalsIgnoreCase(tagName)) {
					if(data.purchaseDataIdNames==null)
						data.purchaseDataIdNames = new ArrayList<String>();
					// One id is added per purchaseDataID element, in document order. A missing id
					// adds null.
					data.purchaseDataIdNames.add(parseStringAttribute(pullParser,
							"id"));
				} else if (event == XmlPullParser.END_TAG
						&& "AccountResponse".equalsIgnoreCase(tagName)) {
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strException = new StringBuilder(
						"BalanceEnquiryParser Exception ");
				strException.append(e.getMessage());
			}
			e.printStackTrace();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}

	@Override
	public void BalanceEnquiryParser(final InputStream is,
			final AptvParserListener.BalanceEnquiryListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		callbackRegistered = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				AptvBalanceEnquiryResult response = BalanceEnquiryParser(is);
				if (callbackRegistered)
					listener.parsingDone(response);
			}
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;

	}
	@Override
	public void startNotificationParsing(final InputStream is,
			final AptvParserListener.NotificationListener listener) {
		if (sessionData.getInstance().enableDebugLogs)
			;
		if ((context == null) || (listener == null) || (is == null)) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return;
		}
		// The stream, listener and context are checked above, so the worker only sees a non-null
		// stream.
		callbackRegistered = true;
		Thread thread = new Thread() {
			public void run() {
				final AptvNotifications data = StartNotificationParsing(is);
				if (callbackRegistered) {
					listener.parsingDone(data);

				}
			};
		};
		thread.start();
		if (sessionData.getInstance().enableDebugLogs)
			;

	}

	public AptvNotifications StartNotificationParsing(InputStream is) {
		AptvNotifications data = null;
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return data;
		}
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// One notification object is returned per stream, whatever the number of n elements.
		data = new AptvNotifications();
		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();
			XMLReader xMLReader = saxParser.getXMLReader();
			final AptvNotifications notificationData = data;

			xMLReader.setContentHandler(new DefaultHandler() {

				public void startDocument() throws SAXException {
					super.startDocument();
				}

				public void startElement(String uri, String name,
						String localName, Attributes attributes)
								throws SAXException {

					super.startElement(uri, name, localName, attributes);
					// Every n element writes into the same object, so the last one wins.
					// Attributes read unconditionally, such as d, pi and c, are overwritten even
					// with null. Those read only when present, such as iu, au and cid, keep an
					// earlier element's value.
					if (name.equals("n")) {

						notificationData.mNotificationId = attributes.getValue("i");

						if(notificationData.mNotificationId!=null) {
							// The hash is made non-negative, like the fragment ids; a hash of -77
							// becomes 77.
							int notificationHashCode = notificationData.mNotificationId.hashCode();
							if(notificationHashCode < 0)
								notificationHashCode *=-1;
							notificationData.mNotificationHashCode = notificationHashCode;

						}

						notificationData.fragmentType =  "NOTIFICATION_MAINTABLE";
						notificationData.mPrimaryDescription = attributes.getValue("d");
						notificationData.mSecondaryDescription = attributes.getValue("sd");
						notificationData.mPitemId = attributes.getValue("pi");
						notificationData.mPdataId = attributes.getValue("pd");

						// start date: day-month-year
						String startT = attributes.getValue("s");
						// Split on "-": the first three numbers go to day, month and year in that
						// order. A fourth token is parsed but not stored. A non-number token stops
						// the split, keeping the parts already set.
						if(startT!=null && !startT.equals("")) {
							try {
								StringTokenizer tokenizer = new StringTokenizer(startT, "-");
								int cnt = 0;
								while(tokenizer.hasMoreElements()) {

									int tempInt = Integer.parseInt(tokenizer.nextToken());

									if(cnt == 0) {
										notificationData.mStartDateInt = tempInt;
									}
									else if(cnt ==1) {
										notificationData.mStartMonthInt = tempInt;
									}
									else if(cnt ==2) {
										notificationData.mStartYearInt = tempInt;
									}
									cnt++;

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// end date: day-month-year
						String endT = attributes.getValue("e");
						// Same splitting as the start value, into the end day, month and year
						// fields.
						if(endT!=null && !endT.equals("")) {
							try {
								StringTokenizer tokenizer = new StringTokenizer(endT, "-");
								int cnt1 = 0;
								while(tokenizer.hasMoreElements()) {

									int tempInt = Integer.parseInt(tokenizer.nextToken());

									if(cnt1 == 0) {
										notificationData.mEndDateInt = tempInt;
									}
									else if(cnt1 ==1) {
										notificationData.mEndMonthInt = tempInt;
									}
									else if(cnt1 ==2) {
										notificationData.mEndYearInt = tempInt;
									}
									cnt1++;

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						// alarm time: hours:minutes
						String alarmT = attributes.getValue("a");
						if(alarmT!=null && !alarmT.equals("")) {
							try {
								// Split on ":"; "9:30" gives hours 9 and minutes 30. A third part
								// is parsed but not stored.
								StringTokenizer tokenizer = new StringTokenizer(alarmT, ":");
								int cnt2 = 0;
								while(tokenizer.hasMoreElements()) {

									int tempInt = Integer.parseInt(tokenizer.nextToken());

									if(cnt2 == 0) {
										notificationData.mAlarmTime_Hrs = tempInt;
									}
									else if(cnt2 ==1) {
										//Minutes
										notificationData.mAlarmTime_Mins = tempInt;
									}
									cnt2++;

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						notificationData.mProgramKey = attributes.getValue("p");
						notificationData.mRepeatDaysString = attributes.getValue("rd");

						String repeatT = attributes.getValue("rt");
						if(repeatT!=null && !repeatT.equals("")) {
							try {
								// Same day-month-year splitting, filling the repeat date fields.
								StringTokenizer tokenizer = new StringTokenizer(repeatT, "-");
								int cnt1 = 0;
								while(tokenizer.hasMoreElements()) {

									int tempInt = Integer.parseInt(tokenizer.nextToken());

									if(cnt1 == 0) {
										notificationData.mRepeatDateDayInt = tempInt;
									}
									else if(cnt1 ==1) {
										notificationData.mRepeatDateMonthInt = tempInt;
									}
									else if(cnt1 ==2) {
										notificationData.mRepeatDateYearInt = tempInt;
									}
									cnt1++;

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						notificationData.mActionType = attributes.getValue("at");
						notificationData.mServiceId = attributes.getValue("c");
						// t must be an integer. A missing or invalid value leaves
						// mPrefetchNotification unchanged and only prints the exception.
						String ptval = attributes.getValue("t");
						try {
							notificationData.mPrefetchNotification = Integer.parseInt(ptval);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						// From here on, each attribute is copied only when present, so absent ones
						// keep any value set earlier in the same stream.
						if(attributes.getValue("iu")!=null)
						{
							notificationData.mImageLink=attributes.getValue("iu");

						}


						if(attributes.getValue("au")!=null)
						{
							notificationData.mAudioLink=attributes.getValue("au");

						}
						if(attributes.getValue("dt")!=null)
						{
							String displaytype = attributes.getValue("dt");
							try
							{
								notificationData.mDisplayType = Integer.parseInt(displaytype);
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}

						if(attributes.getValue("nd")!=null)
						{
							notificationData.mUniDescription = attributes.getValue("nd");

						}
						if(attributes.getValue("ns")!=null)
						{
							notificationData.mUniSecDescription = attributes.getValue("ns");

						}
						if(attributes.getValue("l")!=null)
						{
							String language = attributes.getValue("l");
							try {
								notificationData.mLanguage = Integer.parseInt(language);
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}

						}
						if(attributes.getValue("two")!=null)
						{
							notificationData.lowlinkurlfornotification=attributes.getValue("two");

						}
						if(attributes.getValue("three")!=null)
						{
							notificationData.highlinkurlfornotification=attributes.getValue("three");

						}
						if(attributes.getValue("wifi")!=null)
						{
							notificationData.wifilinkurlfornotification=attributes.getValue("wifi");

						}
						if(attributes.getValue("cid")!=null)
						{
							notificationData.notificationvodcontentid=attributes.getValue("cid");

						}
						if(attributes.getValue("cn")!=null)
						{
							notificationData.notificationvodcontentname=attributes.getValue("cn");

						}

						if (sessionData.getInstance().enableDebugLogs)
						{

							StringBuilder pitemname = new StringBuilder(
									"data.lowlinkurlfornotification:");
							pitemname.append(
									notificationData.lowlinkurlfornotification)
									.append("*");
							pitemname = new StringBuilder(
									"data.highlinkurlfornotification:");
							pitemname.append(
									notificationData.highlinkurlfornotification)
									.append("*");
							pitemname = new StringBuilder(
									"data.wifilinkurlfornotification");
							pitemname.append(
									notificationData.wifilinkurlfornotification)
									.append("*");
							pitemname = new StringBuilder(
									"data.notificationvodcontentid");
							pitemname.append(
									notificationData.notificationvodcontentid)
									.append("*");
							pitemname = new StringBuilder(
									"data.notificationvodcontentname");
							pitemname.append(
									notificationData.notificationvodcontentname)
									.append("*");
							StringBuilder strimagelink = new StringBuilder(
									"data.mImagelink:");
							strimagelink.append(notificationData.mImageLink);

							StringBuilder strlanguage = new StringBuilder(
									"data.language:");
							strlanguage.append(notificationData.mLanguage);

							StringBuilder maindescription = new StringBuilder(
									"data.mPrimarydescription:");
							maindescription
							.append(notificationData.mPrimaryDescription);
							StringBuilder newdescription = new StringBuilder(
									"data.mnewdescription:");
							newdescription.append(notificationData.mUniDescription);
						}
						// A missing or non-numeric x leaves mRecall unchanged.
						String recallT = attributes.getValue("x");
						try {
							notificationData.mRecall = Integer.parseInt(recallT);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				public void endElement(String uri, String name, String qName)
						throws SAXException {
					super.endElement(uri, name, qName);

				}

				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);

				}
			});
			xMLReader.parse(new InputSource(is));
		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"StartNotificationParsing ended ParserConfigurationException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"StartNotificationParsing ended SAXException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strIOExp = new StringBuilder(
						"StartNotificationParsing ended IOException ");
				strIOExp.append(e.getMessage());
			}
			e.printStackTrace();
		}
		if (sessionData.getInstance().enableDebugLogs)
			;
		return data;
	}
	public void GenreOrderParser(InputStream is) {

		// Every Genre's id and name are added to the generes field, which is handed to sessionData
		// at endDocument. The live and vod lists passed with it are new and hold the genre names in
		// document order, the order GetOrderedServicesAsync follows.
		if (sessionData.getInstance().enableDebugLogs)
			;
		if (is == null) {
			if (sessionData.getInstance().enableDebugLogs)
				;
			return;
		}

		// New lists are made for each call. Only the generes field is reused.
		final List livegenereList = new ArrayList();
		final List vodgenereList = new ArrayList();
		// generes is assigned only at its declaration, so it is non-null here and is always
		// cleared.
		if (generes != null) {
			generes.clear();
		}
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();
			XMLReader xMLReader = saxParser.getXMLReader();
			xMLReader.setContentHandler(new DefaultHandler() {

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attributes)
								throws SAXException {
					super.startElement(uri, localName, name, attributes);
					// A GenreInfo is created for every element, but kept only for Genre elements.
					GenreInfo genere = new GenreInfo();
					if (localName.equals("Genre")) {
						genere.id = attributes.getValue("id");
						genere.name = attributes.getValue("name");
						generes.add(genere);
						livegenereList.add(genere.name);
						vodgenereList.add(genere.name);
					}
				}

				@Override
				public void endDocument() throws SAXException {
					super.endDocument();
					// Runs only when parse reaches the end of the document. An error before that
					// leaves sessionData's genres unchanged, although generes has already been
					// cleared and partly refilled.
					sessionData.getInstance().setGenres(generes);
					sessionData.getInstance().setliveGenre(livegenereList);
					sessionData.getInstance().setvodGenre(vodgenereList);

				}
			});

			xMLReader.parse(new InputSource(is));

		} catch (ParserConfigurationException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"GenreOrderParser ended ParserConfigurationException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (SAXException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strPCExp = new StringBuilder(
						"GenreOrderParser ended SAXException ");
				strPCExp.append(e.getMessage());
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (sessionData.getInstance().enableDebugLogs) {
				StringBuilder strIOExp = new StringBuilder(
						"GenreOrderParser ended IOException ");
				strIOExp.append(e.getMessage());
			}
			e.printStackTrace();
		}

		if (sessionData.getInstance().enableDebugLogs)
			;
	}

}
