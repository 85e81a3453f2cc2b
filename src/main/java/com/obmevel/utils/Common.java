/*
 * Static helpers for the app's media layer. They cover storage and network checks, signed request
 * URLs, the folder layout on external storage, Java-serialized state files, sharing, and turning
 * engine fragments into ContentData maps. Video and ringtone downloads go through the platform
 * DownloadManager. startVideoDownload enqueues one missing video per call, remembers its position
 * and reference id, and once the list is done it schedules the notify alarm and hands over to
 * startRingtoneDownload. Most state is held in public static fields and in sessionData, so call
 * order matters. initAppPaths must run before anything that reads the configured .bin paths, and
 * loadDownloadDetails restores the download position and device identity after a restart.
 */
package com.obmevel.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ContentFragment;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.ScheduleFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.ellavik.android.engine.utils.TimeStamp;
import com.obmevel.CustomDialog;
import com.obmevel.R;
import com.obmevel.data.ContentData;
import com.obmevel.data.DownloadList;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.receivers.NotifyAlaramReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Common {
	/**
	 * Private preference file MyDwnldMIMEPrefs; both download starters write the media kind of
	 * their latest enqueue into it under Downloaded_Mime.
	 */
	static SharedPreferences mimePrefs;
	/**
	 * Default preferences, reassigned on every buildSignedUrl call before the partner network
	 * value is read from them.
	 */
	private static SharedPreferences defaultPrefs;
	private static SharedPreferences.Editor defaultPrefsEditor;
	public static boolean configLoaded;
	/**
	 * Assigned by both download starters, so it holds the last DownloadManager obtained rather
	 * than one made once at startup.
	 */
	public static DownloadManager downloadManager = null;
	/**
	 * Reference of the video enqueued last: -1 before an attempt, 0 when enqueueing threw. The
	 * same value is stored on the list entry and in the DownloadReference preference.
	 */
	public static long videoDownloadId;
	/**
	 * Reference of the ringtone enqueued last; when several ringtones are queued in one call, only
	 * the final id stays here.
	 */
	public static long ringtoneDownloadId;
	/**
	 * Broadcast to NotifyAlaramReceiver, kept so the alarm scheduled in scheduleNotifyAlarm can be
	 * referred to later.
	 */
	public static PendingIntent notifyAlarmIntent;
	/**
	 * Stored and returned as given by the setters; nothing here derives it from the display.
	 */
	public static int displayWidth;
	public static int displayHeight;
	public static String gcmDeviceIdKey = "GCM_DEVICE_ID";

	public static String packagesLabel = "Packages";
	public static String myAccountLabel = "MyAccount";
	public static String settingsLabel = "Settings";
	public static String languageLabel = "Language";
	public static String videoQualityLabel = "Video Quality";
	public static String notificationsLabel = "Notifications";

	public static String helpLabel = "Help";
	public static String contactUsLabel = "Contact Us";
	public static String aboutUsLabel = "About Us";
	public static String indicatorsLabel = "Indicators";
	public static String apnSettingsLabel = "APN Settings";
	public static String faqsLabel = "FAQs";
	public static String contactDetailsLabel = "Contact Details";
	public static String feedbackLabel = "Feedback";
	public static String promocodeLabel = "Promocode";

	public static String networkStrengthKey = "NetworkStrength";
	public static String networkStrengthLevelKey = "NetworkStrengthLevel";
	public static String downloadSpeedKey = "DownloadSpeed";
	public static String batteryStrengthKey = "BatteryStrength";
	public static String ipAddressKey = "IPAddress";
	public static String defaultAccessPointKey = "DefaultAccessPoint";
	public static String jpgExtension = "jpg";

	public static String allLanguagesLabel = "All Languages";
	/**
	 * Screen density consulted by getDensityFolder; the starting value 160 maps to the mdpi folder
	 * until a caller overwrites it.
	 */
	public static int densityDpi = 160;
	public static Boolean debugFlag = false;
	public static String cachedString = null;
	/**
	 * Index into downloadUrlList of the video enqueued last. -1 means none yet, because
	 * startVideoDownload adds one before it picks the next entry.
	 */
	public static int downloadPosition = -1;
	public static String balanceKey = "balance";
	public static String obmevelBalanceKey = "obmevel_balance";
	public static String encryptionKeyName = "encryption_key";
	// preference key: the user has submitted a rating from the player
	public static String isRated = "isRated";
	public static String keyA = "uckek";
	public static String keyB = "umnek";
	public static String keyC = "unek";
	public static String keyD = "udek";
	public static String cipherKeyA = "YOUR_KEY";
	public static String cipherKeyB = "REPLACE_WITH_KEY";
	public static String exitPromptText = "Want to exit the app?";
	public static String deleteVideoPrompt = "Are you sure that you want to delete video?";
	public static String cancelDownloadPrompt = "Are you sure you want to cancel Downloading?";
	public static String closeAppNetworkPrompt = "Please close the app and open with Network";
	public static String networkRequiredPrompt = "Need Active Network Connection";

	public static boolean isPaused = false;
	public static boolean isSyncing = false;
	public static boolean isCanceled = false;
	public static boolean isRunning = false;
	public static boolean isStopped = false;
	public static boolean autoResumeEnabled = true;
	public static boolean isDownloadActive = false;
	public static String pendingFilePath = null;
	public static String pendingUrl = null;
	public static String pendingName = null;
	public static int retryCount = 0;
	public static int attemptCount = 0;
	public static int selectedIndex = -1;
	public static boolean isLoadingDetails = false;
	public static long lastUpdateTime = 0;
	public static long lastSyncTime = 0;
	/**
	 * Video queue, persisted at downloadurlsListPath and reloaded from there when it is null or
	 * empty.
	 */
	public static List<DownloadList> downloadUrlList = null;
	/**
	 * Replaced with a fresh empty map on every non-cached parseFragments call.
	 */
	public static HashMap<String, List<String>> serviceUrlMap = null;
	public static List<DownloadList> ringtoneDownloadList = null;
	/**
	 * Filled from downloadListPath whenever setDownloadUrlList installs a non-empty queue.
	 */
	public static List<DownloadList> downloadedList = null;
	public static HashMap<String, Integer> downloadIndexMap = null;
	private static List<String> videoNameCache = null;
	private static List<String> ringtoneNameCache = null;
	private static List<String> adNameCache = null;
	private static List<String> completedVideoList = null;
	public static String logTag = "Common";
	/**
	 * Guard that lets scheduleNotifyAlarm set the alarm only once per process, since it is never
	 * reset to false in this class.
	 */
	public static boolean alarmScheduled = false;
	public static String mdnEndpointUrl = "http://app.video.example/Mobile/MDN";

	public static HashMap<String, List<HashMap<String, String>>> contentCacheMap = new HashMap<String, List<HashMap<String, String>>>();
	public static List<String> downloadNamesList = new ArrayList<String>();

	/**
	 * Free space on external storage in whole megabytes, computed as free blocks times block size
	 * and then integer-divided by 1024*1024, so anything under 1 MB reads as 0.
	 */
	public static long getAvailableStorageMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long availableBlocks = stat.getAvailableBlocks();
		long bytesAvailable = stat.getBlockSize() * availableBlocks;
		long megAvailable = bytesAvailable / (1024 * 1024);
		return megAvailable;
	}

	/**
	 * Total size of external storage in whole megabytes, with the same block arithmetic and
	 * rounding down as getAvailableStorageMb.
	 */
	public static long getTotalStorageMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockCount = stat.getBlockCount();
		long bytesTotal = stat.getBlockSize() * blockCount;
		long megTotal = bytesTotal / (1024 * 1024);
		return megTotal;
	}

	public static String insertPathSegment(String originalUrl,
			String segmentToInsert) {
		try {
			String urlSuffix = Uri.parse(originalUrl).getLastPathSegment();
			if (sessionData.getInstance().enableDebugLogs) {
				new StringBuilder("UrlSuffix:").append(urlSuffix).toString();
			}
			originalUrl = originalUrl.replace(urlSuffix, segmentToInsert + "/"
					+ urlSuffix);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return originalUrl;
	}

	/**
	 * Shows a Confirm dialog built from the closingdialog layout. YES dismisses it, calls
	 * AptvEngineUtils.closeApp and finishes the activity, so context must be an Activity. NO and
	 * the close icon only dismiss. Nothing is shown when the dialog has no window.
	 */
	public static void showExitDialog(final Context context) {

		final String dialogText = exitPromptText;
		final CustomDialog dialog = new CustomDialog(context);

		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.setContentView(R.layout.closingdialog);

			TextView yesTextView = (TextView) dialog
					.findViewById(R.id.okButton);
			TextView noTextView = (TextView) dialog
					.findViewById(R.id.cancelButton);

			yesTextView.setText("YES");
			noTextView.setText("NO");

			ImageView closeImage = (ImageView) dialog
					.findViewById(R.id.imageclose);
			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			TextView titleText = (TextView) dialog
					.findViewById(R.id.titletext);
			titleText.setText("Confirm");
			titleText.setVisibility(View.VISIBLE);

			TextView errMsgText = (TextView) dialog
					.findViewById(R.id.tipText);
			errMsgText.setText(dialogText);

			yesTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						// Dismissing before closeApp and finish keeps the dialog from outliving
						// its activity; the cast to Activity throws when context is not one, and
						// the catch swallows that.
						AptvEngineUtils.closeApp();
						((Activity) context).finish();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			noTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			dialog.show();
		}
	}

	public static int getDisplayWidth() {
		return displayWidth;
	}

	public static void setDisplayWidth(int width) {
		displayWidth = width;
	}

	public static void setDisplayHeight(int height) {
		displayHeight = height;
	}

	/**
	 * Maps densityDpi to a drawable folder name. Low gives ldpi, medium or default gives mdpi,
	 * high through xxxhigh give hdpi, and any other value gives xhdpi. With the starting value 160
	 * the result is mdpi.
	 */
	public static String getDensityFolder() {
		String strDensityFolder = new String();
		try {
			if (DisplayMetrics.DENSITY_LOW == densityDpi) {
				strDensityFolder += "ldpi";
			} else if (DisplayMetrics.DENSITY_MEDIUM == densityDpi
					|| DisplayMetrics.DENSITY_DEFAULT == densityDpi) {
				strDensityFolder += "mdpi";
			} else if (DisplayMetrics.DENSITY_HIGH == densityDpi
					|| DisplayMetrics.DENSITY_XHIGH == densityDpi
					|| DisplayMetrics.DENSITY_XXHIGH == densityDpi
					|| DisplayMetrics.DENSITY_XXXHIGH == densityDpi) {
				strDensityFolder += "hdpi";
			} else {
				strDensityFolder += "xhdpi";
			}
		} catch (Exception e) {
			strDensityFolder += "mdpi";
			strDensityFolder = null;
		}
		return strDensityFolder;
	}

	/**
	 * Reads only the currently active network. Any failure, including a missing connectivity
	 * service, falls through to the catch and returns 0.
	 */
	public static int getConnectionType(Context context) {
		int result = 0; // Connection type. 0: none; 1: mobile data; 2: wifi or wimax
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
						|| activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
					result = 2;
				} else {
					result = 1;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Deletes everything below dir depth-first, then dir itself. Subfolders are emptied before
	 * their own delete because File.delete does not remove a non-empty directory. A non-directory
	 * argument is left alone.
	 */
	public static void clearDirectory(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File ch = new File(dir, children[i]);
				if (ch.isDirectory()) {
					clearDirectory(ch);
					ch.delete();
				} else {
					ch.delete();
					if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder("Banner deleted:").append(ch.getName())
								.toString();

				}
			}
			dir.delete();
		}
	}

	/**
	 * Rates bandwidth for the bw request parameter. The telephony type gives 1 for the listed
	 * 3G-class radios and 0 otherwise, then an active Wi-Fi or WiMAX connection raises it to 2. If
	 * reading the telephony type throws, the method returns at once without checking Wi-Fi.
	 */
	private static int getBandwidthClass(Context appContext) {
		int result = 0; // 0: none or slow mobile data; 1: 3G or faster mobile data; 2: wifi or wimax
		try {

			TelephonyManager tm = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			int networkType = tm.getNetworkType();
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				result = 1;
				break;
			default:
				break;
		}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
						|| activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
					result = 2;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Builds the signed request URL. The query carries cid, stamp, msisdn, model (10 chars), app
	 * version (5), bandwidth class, OS (5), operator (12), aid, did and the stored partner network
	 * value. The MD5 of that query plus &key= goes in &sign. Missing session values are
	 * concatenated as the text null. The key is never appended itself, so the server has to
	 * rebuild the signature from the same fields in the same order.
	 */
	public static String buildSignedUrl(Context context, String serviceUrl,
			String serviceId) {
		String reqEndPoint = new String();
		reqEndPoint = serviceUrl + "?cid=" + serviceId;
		reqEndPoint += "&stamp=" + AptvEngineUtils.getElapsedTime();
		reqEndPoint += "&msd="
				+ sessionData.getInstance().msisdn;
		reqEndPoint += "&m="
				+ truncateString(
						sessionData.getInstance().phoneModel, 10);
		reqEndPoint += "&v="
				+ truncateString(
						sessionData.getInstance().headerAppVersion, 5);
		reqEndPoint += "&bw=" + getBandwidthClass(context);
		reqEndPoint += "&os="
				+ truncateString(
						sessionData.getInstance().osName, 5);
		reqEndPoint += "&op="
				+ truncateString(
						sessionData.getInstance().operatorNameForDownload,
						12);
		reqEndPoint += "&aid="
				+ sessionData.getInstance().imei;
		reqEndPoint += "&did="
				+ sessionData.getInstance().deviceID;
		// The partner network value is read from default preferences under the
		// partner_network_cond_key resource string and may be null, which ends up as pnw=null.
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		defaultPrefsEditor = defaultPrefs.edit();
		String pnwValue = defaultPrefs.getString(context.getResources()
				.getString(R.string.partner_network_cond_key), null);
		reqEndPoint += "&pnw=" + pnwValue;
		// the key only enters the signature, it is not part of the returned url
		String keyParam = "&key="
				+ sessionData.getInstance().headerPrkey;

		// Spaces are removed before hashing, so the signature covers exactly the characters that
		// are returned ahead of &sign.
		reqEndPoint = reqEndPoint.replaceAll(" ", "");

		String signValue = null;

		if (sessionData.getInstance().enableDebugLogs)
			new StringBuilder("generating value for = ").append(reqEndPoint)
					.append(keyParam).toString();
		// If MD5Encryption returns null, the URL is returned unsigned rather than with an empty
		// sign parameter.
		signValue = AptvEngineUtils.MD5Encryption(reqEndPoint + keyParam);

		if (signValue != null) {
			reqEndPoint += "&sign=" + signValue;
		}

		return reqEndPoint;
	}

	/**
	 * Points every persisted list of the application config at a .bin file under the app's
	 * internal files directory and picks a session id. It then creates the video, ringtone,
	 * wallpaper and ads folders on external storage. Any exception is swallowed, so a partial
	 * setup goes unnoticed.
	 */
	public static void initAppPaths(Context activity) {

		try {

			Muftapplication.getApplicationConfig().contentsDownloadVideoPath = activity
					.getFilesDir() + "/contentsDownloadPath.bin";
			Muftapplication.getApplicationConfig().downloadVideosPath = activity
					.getFilesDir() + "/downloadvideos.bin";
			Muftapplication.getApplicationConfig().contentDownloadAdsPath = activity
					.getFilesDir() + "/contentDownloadADS.bin";
			Muftapplication.getApplicationConfig().downloadListPath = activity
					.getFilesDir() + "/downloadlist.bin";
			Muftapplication.getApplicationConfig().userviewsListPath = activity
					.getFilesDir() + "/userviewlist.bin";
			Muftapplication.getApplicationConfig().downloadlistfailedpath = activity
					.getFilesDir() + "/downloadlistfailed.bin";
			Muftapplication.getApplicationConfig().likeandsaveVideosPath = activity
					.getFilesDir() + "/likeandsaveVideo.bin";
			Muftapplication.getApplicationConfig().comingsoonselectPath = activity
					.getFilesDir() + "/comingsoonselectPath.bin";
			Muftapplication.getApplicationConfig().surveyResultsPath = activity
					.getFilesDir() + "/surveyResultsPath.bin";
			Muftapplication.getApplicationConfig().videoplayerLikeDislikePath = activity
					.getFilesDir() + "/videoplayerLikeDislikePath.bin";
			Muftapplication.getApplicationConfig().analyticslistpath = activity
					.getFilesDir() + "/analyticslistpath.bin";
			Muftapplication.getApplicationConfig().lockservicesPath = activity
					.getFilesDir() + "/lockservicesPath.bin";

			Muftapplication.getApplicationConfig().contentAdsPath = activity
					.getFilesDir() + "/contentAdsPath.bin";
			Muftapplication.getApplicationConfig().missingAdsPath = activity
					.getFilesDir() + "/missingAdsPath.bin";
			Muftapplication.getApplicationConfig().adsGenredata = activity
					.getFilesDir() + "/adsGenredata.bin";
			Muftapplication.getApplicationConfig().endSlateGenreData = activity
					.getFilesDir() + "/endSlateGenreData.bin";

			Muftapplication.getApplicationConfig().appDownloadedDataPath = activity
					.getFilesDir() + "/appDownloadedDataPath.bin";
			Muftapplication.getApplicationConfig().viewsfailListPath = activity
					.getFilesDir() + "/viewsfailListPath.bin";
			Muftapplication.getApplicationConfig().contentsDownloadFailPath = activity
					.getFilesDir() + "/contentsDownloadFailPath.bin";

			Muftapplication.getApplicationConfig().userviewsfailListPath = activity
					.getFilesDir() + "/userViewsFailPath.bin";
			Muftapplication.getApplicationConfig().viewsCountListPath = activity
					.getFilesDir() + "/viewsCountListPath.bin";
			Muftapplication.getApplicationConfig().adsViewsCountListPath = activity
					.getFilesDir() + "/adsViewsCountListPath.bin";
			// configLoaded is cleared here, while sessionid comes from the server header timestamp
			// when online and from the local getCurrentTimestamp value when offline.
			configLoaded = false;
			if (Common.isNetworkConnected(activity)) {
				Muftapplication.getApplicationConfig().sessionid = sessionData
						.getInstance().headerTimeStamp;
			} else {
				Muftapplication.getApplicationConfig().sessionid = Common
						.getCurrentTimestamp();
			}
			// mkdirs creates the full path, so each media folder gets a .nomedia entry created as
			// a directory inside it.
			File localFile = new File(Environment
					.getExternalStorageDirectory() + "/OBMEVEL/.Videos2/.nomedia");
			if (!localFile.exists()) {
				localFile.mkdirs();
			}
			File localFile1 = new File(Environment
					.getExternalStorageDirectory()
					+ "/OBMEVEL/Ringtones/.nomedia");
			if (!localFile1.exists()) {
				localFile1.mkdirs();
			}
			File localFile2 = new File(Environment
					.getExternalStorageDirectory()
					+ "/OBMEVEL/Wallpapers/.nomedia");
			if (!localFile2.exists()) {
				localFile2.mkdirs();
			}
			File localFile3 = new File(Environment
					.getExternalStorageDirectory() + "/OBMEVEL/.ADS/.nomedia");
			if (!localFile3.exists()) {
				localFile3.mkdirs();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Lists the videos folder, creating it if missing. Each file name is split on dots, keeping
	 * the first, third, fifth token and so on, so 42.3gp gives 42. Returns null when storage is
	 * not mounted or the folder has no entries.
	 */
	public static ArrayList<String> listVideoFileNames() {
		ArrayList<String> videoList = null;

		if (Common.isExternalStorageMounted()) {
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root,
					Common.getVideosDirPath());

			if (!file.exists()) {
				file.mkdirs();
			}

			if (file.listFiles() != null && file.listFiles().length > 0) {
				videoList = new ArrayList<String>();
				File[] list = file.listFiles();

				for (int i = 0; i < list.length; i++) {
					if (list[i].isFile()) {
						String path = list[i].getName();
						try {
							StringTokenizer stringtoken = new StringTokenizer(
									path, ".");
							while (stringtoken.hasMoreElements()) {
								videoList
										.add(stringtoken.nextElement().toString());
								if(stringtoken.hasMoreElements())
								stringtoken.nextElement().toString();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return videoList;
	}

	/**
	 * Checks for a file of the given name directly inside the videos folder on external storage.
	 */
	public static boolean videoFileExists(String videoFileName) {
		File videoFile = new File(
				Environment.getExternalStorageDirectory()
						+ Common.getVideosDirPath(), videoFileName);
		return videoFile.exists();
	}

	/**
	 * A null path counts as not existing, so callers can pass config paths that initAppPaths never
	 * set.
	 */
	public static boolean fileExists(String path) {

		if (path == null)
			return false;

		File videoFile = new File(path);
		return videoFile.exists();
	}

	/**
	 * Enqueues the next video of downloadUrlList that is not yet on storage and has a URL, then
	 * persists the list, the position and the reference id. Each call enqueues at most one video,
	 * so the queue advances one item per invocation. After the last entry it schedules the notify
	 * alarm and starts ringtone downloads. Without the downloads UI it only shows a toast.
	 */
	public static void startVideoDownload(Context context) {
		if (Common.isDownloadManagerAvailable(context)) {
			File downloadDirectory = new File(
					Environment.getExternalStorageDirectory()
							+ Common.getVideosDirPath());
			if (!downloadDirectory.exists())
				downloadDirectory.mkdirs();
			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			videoDownloadId = -1;

			// After a restart the queue and the last position are restored from disk and
			// preferences, so the walk continues after the item enqueued last instead of starting
			// over.
			if (downloadUrlList == null || downloadUrlList.size() <= 0) {
				if (fileExists(Muftapplication.getApplicationConfig().downloadurlsListPath)) {
					downloadUrlList = (List<DownloadList>) loadObject(Muftapplication
							.getApplicationConfig().downloadurlsListPath);
					Common.downloadPosition = SharedPrefUtils.getInt(context,
							"DownloadingPosition");
				}
			}

			if (downloadUrlList != null && downloadUrlList.size() > 0) {
				Common.loadObject(Muftapplication.getApplicationConfig().downloadListPath);
				// Moves past the entry enqueued last. With -1 stored this starts at index 0.
				Common.downloadPosition = Common.downloadPosition + 1;
				// Walks forward past entries whose <serviceId>.3gp exists or whose URL is null.
				// For example, with three entries where 0.3gp exists and entry 1 is missing with a
				// URL, the position goes 0 to 1, the loop breaks, and entry 1 is enqueued.
				if (Common.downloadPosition < downloadUrlList.size()) {
					// skip entries whose file is already on the storage or that have no url
					for (int i = 0; i < downloadUrlList.size()
							&& Common.downloadPosition < downloadUrlList.size(); i++) {
						if (Common.videoFileExists(downloadUrlList.get(Common.downloadPosition).mServiceId
								+ ".3gp") == false) {
							if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder("file Not exist: ").append(downloadUrlList.get(Common.downloadPosition).mServiceId+ ".3gp").toString();
							if (Common.downloadPosition >= downloadUrlList
									.size()
									|| downloadUrlList
											.get(Common.downloadPosition).mAccessurl == null) {
								Common.downloadPosition += 1;
								continue;
							}
							break;
						} else {
							if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder("file  exist: ").append(downloadUrlList.get(Common.downloadPosition).mServiceId+ ".3gp").toString();
							Common.downloadPosition += 1;
						}
					}
				}
				// Spaces in the access URL are encoded as %20 after trimming, since Uri.parse does
				// not encode them itself.
				if (Common.downloadPosition < downloadUrlList.size()) {
					Uri uri = Uri.parse(downloadUrlList
							.get(Common.downloadPosition).mAccessurl.trim()
							.replace(" ", "%20"));
					// Downloaded_Mime is set to video before the enqueue, and commit writes it
					// synchronously, so the value is already stored when the request is handed to
					// DownloadManager.
					mimePrefs = context.getSharedPreferences("MyDwnldMIMEPrefs",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = mimePrefs.edit();
					prefsEditor.putString("Downloaded_Mime", "video");
					prefsEditor.commit();
					mimePrefs.getString("Downloaded_Mime", null);
					DownloadManager.Request request = null;
					// The file lands in /OBMEVEL/.Videos2/ as <serviceId>.3gp, the same name the
					// skip check above and videoFileExists look for.
					try {
						request = new DownloadManager.Request(uri);
						request.setTitle(downloadUrlList
								.get(Common.downloadPosition).mServiceId
								+ ".3gp");
						request.setDescription("KKT Video ");
						request.setDestinationInExternalPublicDir(
								"/OBMEVEL/.Videos2/", downloadUrlList
										.get(Common.downloadPosition).mServiceId
										+ ".3gp");

						request.setNotificationVisibility(2);

						videoDownloadId = downloadManager
								.enqueue(request);
						if (Build.VERSION.SDK_INT < 11)
							request.setShowRunningNotification(false);
						else
							request.setNotificationVisibility(2);
						if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder("downloadref id: ").append(videoDownloadId).toString();
					} catch (Throwable th) {
						// On any failure the reference becomes 0. It is still saved on the entry
						// and in preferences, and the position still advances, so the next call
						// moves on to the following item.
						videoDownloadId = 0;
						th.printStackTrace();
					}
					new StringBuilder("downloading url : ").append(uri).append("Position : ").append(Common.downloadPosition).append("Id :").append(videoDownloadId).toString();
					downloadUrlList.get(Common.downloadPosition).mdownloadId = videoDownloadId;
					// The list is rewritten with the new mdownloadId, and the position and
					// reference go to preferences, so a later loadDownloadDetails resumes from
					// this point.
					saveObject(
							downloadUrlList,
							Muftapplication.getApplicationConfig().downloadurlsListPath);
					SharedPrefUtils.putInt(context, "DownloadingPosition",
							Common.downloadPosition);
					SharedPrefUtils.putLong(context,
							"DownloadReference", videoDownloadId);
				} else {
					if (downloadUrlList != null && downloadUrlList != null
							&& downloadUrlList.size() > 0) {
						// When every entry is handled, the position is clamped to the last index
						// so that a later call, after adding one, finds nothing left and takes
						// this branch again.
						Common.downloadPosition = downloadUrlList.size() - 1;
					}
					// The end of the video queue is what triggers the notify alarm and the start
					// of the ringtone queue.
					scheduleNotifyAlarm(context);
					if (completedVideoList != null)
						completedVideoList.clear();
					Common.startRingtoneDownload(context);
				}
			}
		} else {
			Toast.makeText(context, "Some problem Occured while fetching Vfile",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Enqueues every ringtone of ringtoneDownloadList whose /OBMEVEL/Ringtones/<serviceId>.mp3 is
	 * missing and whose URL is set. Unlike the video queue, all pending items go out in one call,
	 * Wi-Fi or mobile only and not while roaming. The list is rewritten after each enqueue so
	 * every entry keeps its own mdownloadId.
	 */
	public static void startRingtoneDownload(Context context) {

		if (sessionData.getInstance().enableDebugLogs)
		new StringBuilder("startRingtoneDownload:").toString();
		if (Common.isDownloadManagerAvailable(context)) {
			File downloadDirectory = new File(
					Environment.getExternalStorageDirectory()
							+ "/OBMEVEL/Ringtones/");
			if (!downloadDirectory.exists())
				downloadDirectory.mkdirs();
			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			ringtoneDownloadId = -1;

			// The ringtone queue is restored from its persisted file when it is empty, but no
			// position is kept because each call scans the whole list.
			if (ringtoneDownloadList == null || ringtoneDownloadList.size() <= 0) {
				if (fileExists(Muftapplication.getApplicationConfig().ringtonedownloadurlsListPath)) {
					ringtoneDownloadList = (List<DownloadList>) loadObject(Muftapplication
							.getApplicationConfig().ringtonedownloadurlsListPath);
				}
			}

			if (ringtoneDownloadList != null && ringtoneDownloadList.size() > 0) {
				// enqueue every ringtone that is not on the storage yet
				for (int i = 0; i < ringtoneDownloadList.size(); i++) {
					// The inner loop only moves i forward past existing files and null URLs, then
					// breaks on the first missing file. For example, with two entries where only
					// entry 1 is on storage, i stays 0 and entry 0 is enqueued, and on the next
					// outer pass i moves to 2 and the else branch ends the scan.
					for (int j = 0; j < ringtoneDownloadList.size()
							&& i < ringtoneDownloadList.size(); j++) {
						if (Common.fileExists(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/OBMEVEL/Ringtones/"
								+ ringtoneDownloadList.get(i).mServiceId + ".mp3") == true) {
							if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder("file  exist: ").append(ringtoneDownloadList.get(i).mServiceId+ ".mp3").toString();
							i += 1;
						} else {
							if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder("file Not exist: ").append(ringtoneDownloadList.get(i).mServiceId+".mp3").toString();
							if (i >= ringtoneDownloadList.size()
									|| ringtoneDownloadList.get(i).mAccessurl == null) {
								i += 1;
								continue;
							}
							break;
						}
					}
					// Reaching here with i inside the list means entry i needs downloading;
					// otherwise every remaining entry was skipped.
					if (i < ringtoneDownloadList.size()) {
						Uri uri = Uri.parse(ringtoneDownloadList.get(i).mAccessurl
								.trim().replace(" ", "%20"));
						// Downloaded_Mime becomes audio, overwriting the video value written by
						// startVideoDownload.
						mimePrefs = context.getSharedPreferences(
								"MyDwnldMIMEPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = mimePrefs.edit();
						prefsEditor.putString("Downloaded_Mime", "audio");
						prefsEditor.commit();
						mimePrefs.getString("Downloaded_Mime", null);
						DownloadManager.Request request = null;
						try {
							request = new DownloadManager.Request(uri);
							request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
									| DownloadManager.Request.NETWORK_MOBILE);
							request.setAllowedOverRoaming(false);
							request.setTitle(ringtoneDownloadList.get(i).mServiceId
									+ ".mp3");
							request.setDescription("KKT Video ");
							request.setDestinationInExternalPublicDir(
									"/OBMEVEL/Ringtones/",
									ringtoneDownloadList.get(i).mServiceId
											+ ".mp3");
							if (Build.VERSION.SDK_INT < 11)
								request.setShowRunningNotification(false);
							else
								request.setNotificationVisibility(2);

							ringtoneDownloadId = downloadManager
									.enqueue(request);
							if (Build.VERSION.SDK_INT < 11)
								request.setShowRunningNotification(false);
							else
								request.setNotificationVisibility(2);
							if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder("downloadref id: ").append(ringtoneDownloadId).toString();

						} catch (Throwable th) {
							// A failed enqueue stores 0 as the entry's reference and the scan
							// still continues with the next ringtone.
							ringtoneDownloadId = 0;
							th.printStackTrace();
						}
						new StringBuilder("ringtone downloading url : ").append(uri).append("Position : ").append(i).append("Id :").append(ringtoneDownloadId).toString();
						ringtoneDownloadList.get(i).mdownloadId = ringtoneDownloadId;
						saveObject(
								ringtoneDownloadList,
								Muftapplication.getApplicationConfig().ringtonedownloadurlsListPath);

					} else {
						// i is forced to the list size before the break, so the outer loop also
						// stops.
						if (ringtoneDownloadList != null
								&& ringtoneDownloadList.size() > 0) {
							i = ringtoneDownloadList.size();
						}
						if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder("size of download possition").append(i).toString();
						break;
					}
				}

			} else {
				if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("ringtone Url list is empty,").toString();
			}
		} else {
			Toast.makeText(context, "Some problem Occured while fetching  Rfile",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets a one-shot RTC_WAKEUP alarm for NotifyAlaramReceiver at most once per process. Only
	 * when both the server date and time strings are present is their exact moment used. Otherwise
	 * the alarm goes off today at the parsed time, or at a random default time. That default is
	 * hour 12 or 13 and minute 0, 10, 20, 30 or 40.
	 */
	private static void scheduleNotifyAlarm(Context context) {
		if (alarmScheduled == false) {
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault(),
					Locale.getDefault());
			Calendar todayCal = (Calendar) calendar.clone();

			Random rnd = new Random();

			int calDate = calendar.get(Calendar.DATE);
			int calMonth = calendar.get(Calendar.MONTH);
			int calYear = calendar.get(Calendar.YEAR);

			// nextInt(2) yields 0 or 1 and nextInt(5)*10 yields 0 to 40 in steps of ten, which
			// together give a default time between 12:00 and 13:40.
			int calHour = 12 + rnd.nextInt(2);
			int calMinute = rnd.nextInt(5) * 10;

			String notifyuseralarmdate = sessionData.getInstance().notifyuseralarmdate;
			String notifyuseralarmtime = sessionData.getInstance().notifyuseralarmtime;

			// notify date is day-month-year, notify time is hour:minute
			if (notifyuseralarmdate != null
					&& notifyuseralarmdate.equals("") == false) {
				// Tokens are taken as day, month, year in that order. A non-numeric token stops
				// parsing, but fields already read keep their new values.
				try {
					StringTokenizer st = new StringTokenizer(
							notifyuseralarmdate, "-");
					int index = 0;
					while (st.hasMoreElements()) {
						int value = Integer.parseInt(st.nextToken());
						if (index == 0) {
							calDate = value;
						} else if (index == 1) {
							calMonth = value;
						} else if (index == 2) {
							calYear = value;
						}
						index++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (notifyuseralarmtime != null
					&& notifyuseralarmtime.equals("") == false) {
				// A time such as 18:30 gives hour 18 and minute 30, and extra tokens are ignored.
				try {
					StringTokenizer st = new StringTokenizer(
							notifyuseralarmtime, ":");
					int index = 0;
					while (st.hasMoreElements()) {
						int value = Integer.parseInt(st.nextToken());
						if (index == 0) {
							calHour = value;
						} else if (index == 1) {
							calMinute = value;
						}
						index++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Intent notifyAlaramIntent = new Intent(context,
					NotifyAlaramReceiver.class);
			// A fixed request code with the same receiver intent gives back the same
			// PendingIntent, so a new set replaces any earlier alarm of this kind.
			notifyAlarmIntent = PendingIntent.getBroadcast(context, 6997,
					notifyAlaramIntent, 0);
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// set alaram scheduler time
			calendar.clear();
			// The month token is one-based, so a token of 3 becomes Calendar month index 2. This
			// calendar is only used when both strings are present.
			calendar.set(calYear, calMonth - 1, calDate, calHour, calMinute);

			if (notifyuseralarmdate != null && notifyuseralarmtime != null
					&& notifyuseralarmdate.equals("") == false
					&& notifyuseralarmtime.equals("") == false) {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), notifyAlarmIntent);
				alarmScheduled = true;
			} else {
				// Without both strings, today's date is taken from the clone made before parsing,
				// so a date-only string is ignored while a time-only string still applies to
				// today.
				calDate = todayCal.get(Calendar.DATE);
				calMonth = todayCal.get(Calendar.MONTH);
				calYear = todayCal.get(Calendar.YEAR);
				todayCal.clear();
				todayCal.set(calYear, calMonth, calDate, calHour, calMinute);
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						todayCal.getTimeInMillis(), notifyAlarmIntent);
				alarmScheduled = true;
			}
		}
	}

	/**
	 * save Object to file
	 * 
	 * @param object
	 *            : Object to be saved
	 * @param path
	 *            : Destination file path
	 */

	public static void saveObject(Object object, String path) {
		// Writes the object with Java serialization, replacing any existing file. Errors are only
		// printed, so callers cannot tell that a save failed.
		try {
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(new File(path)));
			oos.writeObject(object);
			oos.flush();
			oos.close();
		} catch (Exception ex) {
			new StringBuilder("save object failed ").append(ex.getMessage())
					.toString();
			ex.printStackTrace();

		}
	}

	/**
	 * load Object from path
	 * 
	 * @param path
	 * @return Object
	 */

	public static Object loadObject(String path) {
		// Reads one serialized object back. It returns null when the path is missing, unreadable
		// or holds a class that no longer matches, so every caller has to null-check before
		// casting.
		Object object = null;
		try {
			File file = new File(path);
			ObjectInputStream inputStream = new ObjectInputStream(
					new FileInputStream(file));
			object = inputStream.readObject();
			inputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return object;

	}

	/**
	 * Counts DownloadManager as usable when the system downloads UI activity resolves. From API 22
	 * any non-null result list is accepted, even an empty one. Below that at least one match is
	 * needed, and before API 9 the answer is always false.
	 */
	public static boolean isDownloadManagerAvailable(Context context) {
		boolean flag_available = false;
		try {
			if (Build.VERSION.SDK_INT >= 9) {
				Intent verifyIntent = new Intent(Intent.ACTION_MAIN);
				verifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				verifyIntent
						.setClassName("com.android.providers.downloads.ui",
								"com.android.providers.downloads.ui.DownloadList");
				List<ResolveInfo> list = context.getPackageManager()
						.queryIntentActivities(verifyIntent,
								PackageManager.MATCH_DEFAULT_ONLY);
				if (Build.VERSION.SDK_INT >= 22) {
					if (list != null) {
						flag_available = true;
					}
				} else {
					if (list.size() > 0) {
						flag_available = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return flag_available;
	}

	/**
	 * Installs a new video queue. A non-empty current list is cleared in place first. A non-empty
	 * new list then replaces it, is persisted for restarts, and refreshes downloadedList from
	 * disk. An empty new list leaves the field pointing at the cleared old list.
	 */
	public static void setDownloadUrlList(List<DownloadList> downloadUrlList) {
		if (Common.downloadUrlList != null && Common.downloadUrlList.size() > 0) {
			Common.downloadUrlList.clear();
		}
		// Only a non-empty list is saved, so the file at downloadurlsListPath keeps the last
		// non-empty queue.
		if (downloadUrlList.size() > 0) {
			Common.downloadUrlList = downloadUrlList;
			saveObject(downloadUrlList,
					Muftapplication.getApplicationConfig().downloadurlsListPath);
			if (fileExists(Muftapplication.getApplicationConfig().downloadListPath)) {
				downloadedList = (List<DownloadList>) loadObject(Muftapplication
						.getApplicationConfig().downloadListPath);
			}
		}
	}

	/**
	 * Same replace-and-persist logic as setDownloadUrlList for the ringtone queue, without
	 * reloading any downloaded list.
	 */
	public static void setRingtoneDownloadList(
			List<DownloadList> ringtoneDownloadUrlList) {
		if (Common.ringtoneDownloadList != null
				&& Common.ringtoneDownloadList.size() > 0) {
			Common.ringtoneDownloadList.clear();
		}
		if (ringtoneDownloadUrlList.size() > 0) {
			Common.ringtoneDownloadList = ringtoneDownloadUrlList;
			saveObject(
					ringtoneDownloadUrlList,
					Muftapplication.getApplicationConfig().ringtonedownloadurlsListPath);
		}
	}

	/**
	 * Returns what TimeStamp.getSeconds gives for the current calendar time, or 0 when that
	 * throws. The formatted date string is not part of the result.
	 */
	public static long getCurrentTimestamp() {
		Calendar calendar = Calendar.getInstance();
		long time = 0;
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String formatted = format1.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TimeStamp ts = new TimeStamp(calendar.getTime());
			time = ts.getSeconds();
			if (sessionData.getInstance().enableDebugLogs) {
				new StringBuilder("get Time :").append(
						calendar.getTime().toString()).toString();
				new StringBuilder("System current time : ").append(
						System.currentTimeMillis()).toString();
			}
		} catch (Exception eMainException) {
			eMainException.printStackTrace();
		}

		return time;
	}

	/**
	 * Unlike getConnectionType, this has no try block, so a null context or missing service throws
	 * to the caller.
	 */
	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentNetwork = cm.getActiveNetworkInfo();

		if (currentNetwork != null && currentNetwork.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * Paths begin and end with a slash and are appended to the external storage root by callers,
	 * giving for example <root>/OBMEVEL/.Videos2/.
	 */
	public static String getVideosDirPath() {
		return "/OBMEVEL/.Videos2/";
	}

	public static String getAdsDirPath() {
		return "/OBMEVEL/.ADS/";
	}

	public static String getWallpapersDirPath() {
		return "/OBMEVEL/Wallpapers/";
	}

	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount returns false.
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Restores download and identity state after a restart. This covers the video queue from disk,
	 * the last position, the MSISDN from the engine's config table, and a device id with a
	 * fallback to ANDROID_ID. It also fills the header timestamp, notify date and time, and
	 * videominsize from preferences. Every step is skipped when its value is already set, and any
	 * exception silently ends the whole block.
	 */
	public static void loadDownloadDetails(Context context) {
		try {
			if (Common.downloadUrlList == null) {
				if (fileExists(Muftapplication.getApplicationConfig().downloadurlsListPath)) {
					Common.downloadUrlList = (List<DownloadList>) Common
							.loadObject(Muftapplication.getApplicationConfig().downloadurlsListPath);
				}
			}
			// The position is reloaded on every call, even if the queue was already in memory, so
			// the stored value overrides whatever downloadPosition held.
			Common.downloadPosition = SharedPrefUtils.getInt(context,
					"DownloadingPosition");
			// The device id lookup sits inside this branch, so imei is only refreshed when the
			// MSISDN is not yet known.
			if (sessionData.getInstance().msisdn == null) {
				AptvEngineImpl aptvEngineImpl = new AptvEngineImpl(context);
				List<String> fields = new ArrayList<String>();

				fields.add("MSISDN");
				ApplicationSettings appSettings = (ApplicationSettings) aptvEngineImpl
						.GetDetail("APPLICATIONCONFIGTABLE",
								null, null, fields);

				if (appSettings != null) {
					// An msisdn of 0 in the config table is treated as absent and leaves the
					// session value null.
					if (appSettings.msisdn != 0)
						sessionData.getInstance().msisdn = ""
								+ appSettings.msisdn;
				}
				TelephonyManager tManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String uid = null;
				try {
					try {
						uid = tManager.getDeviceId();
					} catch (SecurityException se) {
						se.printStackTrace();
					}
					// When the telephony id is denied by a SecurityException or comes back empty,
					// the secure ANDROID_ID setting is used instead.
					if (uid == null || uid.length() == 0) {
						uid = Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}
					sessionData.getInstance().imei = uid;
				} catch (Exception ex) {
					ex.printStackTrace();
					if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder("No IMEI.").toString();
				}
			}
			if (sessionData.getInstance().headerTimeStamp == 0) {
				sessionData.getInstance().headerTimeStamp = SharedPrefUtils
						.getLong(context, "TimeStamp");
			}
			// Date and time are restored together, keyed only on the date being null.
			if (sessionData.getInstance().notifyuseralarmdate == null) {
				sessionData.getInstance().notifyuseralarmdate = SharedPrefUtils
						.getString(context,
								"NotifyDate");

				sessionData.getInstance().notifyuseralarmtime = SharedPrefUtils
						.getString(context,
								"NotifyTime");
			}

			if (sessionData.getInstance().videominsize == null) {
				sessionData.getInstance().videominsize = SharedPrefUtils
						.getString(context,
								"videominsize");
			}
		} catch (Exception e) {
		}
		if (sessionData.getInstance().enableDebugLogs)
		new StringBuilder("CheckDonwloaddetails Downloadpostion").append(downloadPosition).toString();
	}

	/**
	 * Opens a chooser for an ACTION_SEND of uri. Installed senders whose package names match the
	 * listed apps are added as extra labelled targets carrying the same stream and subject. The
	 * chooser title depends on whether the type is video, image or audio with a wildcard subtype.
	 */
	public static void shareMedia(Context context, Uri uri, String subject,
			String mimeType) {
		Resources res = context.getResources();
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.setType(mimeType);
		PackageManager pm = context.getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType(mimeType);
		String chooserTitleString = "share !";

		if (mimeType.equalsIgnoreCase("video/*")) {
			chooserTitleString = "share video !";
		} else if (mimeType.equalsIgnoreCase("image/*")) {
			chooserTitleString = "share image !";
		} else if (mimeType.equalsIgnoreCase("audio/*")) {
			chooserTitleString = "share audio !";
		}
		Intent openInChooser = Intent.createChooser(shareIntent,
				chooserTitleString);

		// A separate bare SEND intent of the same type is used for the query, so the lookup finds
		// every app that accepts this MIME type.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			// Repackage matching share targets as LabeledIntents
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			// Matching is by substring of the package name, so any package containing
			// android.email is treated as the mail client and its package is set on the base share
			// intent.
			if (packageName.contains("android.email")) {
				shareIntent.setPackage(packageName);
			} else if (packageName.contains("twitter")
					|| packageName.contains("facebook")
					|| packageName.contains("mms")
					|| packageName.contains("android.gm")
					|| packageName.contains("whatsapp")
					|| packageName.contains("android.bluetooth")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName,
						ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType(mimeType);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);

				intentList.add(new LabeledIntent(intent, packageName, ri
						.loadLabel(pm), ri.icon));

			}
		}

		LabeledIntent[] extraIntents = intentList
				.toArray(new LabeledIntent[intentList.size()]);
		// The labelled intents are placed before the chooser's own list, so the preferred apps
		// appear among the initial targets.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		context.startActivity(openInChooser);
	}

	/**
	 * Turns engine fragments into ContentData. CONTENT fragments are sorted by service id. Each
	 * one takes its image from the matching PREVIEW_DATA fragment. Its low, medium and high URLs
	 * come from ACCESS fragments that are tied to it through a SCHEDULE fragment and allowed in
	 * the current region. Results go into contentList by content id and into serviceContentMap by
	 * service id, plus an optional allKey entry. With fromCache, both maps are copied from
	 * sessionData.objectHolder instead.
	 */
	public static void parseFragments(
			final List<BaseFragment> resultList,
			HashMap<String, ContentData> contentList,
			HashMap<String, List<ContentData>> serviceContentMap,
			String serviceType, boolean fromCache, boolean insertAllEntry,
			String allKey) {
		List<ContentFragment> contentFragList = null;
		List<PreviewFragment> previewFragList = null;
		List<ScheduleFragment> scheduleFragList = null;
		List<AccessFragment> accessFragList = null;

		if (resultList != null) {
			sessionData.getInstance().serviceType = serviceType;
			// The cached maps are merged into the caller's maps. Both parameters are already
			// dereferenced by putAll, so reaching the check means they are non-null and the method
			// returns there.
			if (fromCache == true) {
				serviceContentMap.putAll((HashMap<String, List<ContentData>>) sessionData
						.getInstance().objectHolder.get("serviceContentMap"));

				contentList.putAll((HashMap<String, ContentData>) sessionData
						.getInstance().objectHolder.get("contentMap"));

				if (serviceContentMap != null && contentList != null) {
					return;
				}
			}
			// Fragments of any type other than the four named ones are dropped.
			contentFragList = new ArrayList<ContentFragment>();
			previewFragList = new ArrayList<PreviewFragment>();
			scheduleFragList = new ArrayList<ScheduleFragment>();
			accessFragList = new ArrayList<AccessFragment>();
			for (BaseFragment baseFragment : resultList) {
				if (baseFragment.fragmentType.equals("CONTENT")) {
					contentFragList.add((ContentFragment) baseFragment);
				} else if (baseFragment.fragmentType.equals("SCHEDULE")) {
					scheduleFragList.add((ScheduleFragment) baseFragment);
				} else if (baseFragment.fragmentType.equals("ACCESS")) {
					accessFragList.add((AccessFragment) baseFragment);
				} else if (baseFragment.fragmentType.equals("PREVIEW_DATA")) {
					previewFragList.add((PreviewFragment) baseFragment);
				}
			}
			// Sorting by serviceIdRef puts all contents of one service next to each other, which
			// the grouping at the end of the loop depends on.
			Collections.sort(contentFragList, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					ContentFragment contentfrag1 = (ContentFragment) o1;
					ContentFragment contentfrag2 = (ContentFragment) o2;
					return contentfrag1.serviceIdRef
							.compareTo(contentfrag2.serviceIdRef);
				}
			});
			List<ContentData> serviceContentList = new ArrayList<ContentData>();
			List<ContentData> allContentList = new ArrayList<ContentData>();
			String serviceId = new String();
			serviceUrlMap = new HashMap<String, List<String>>();
			List<String> links = null;
			// Each pass builds one ContentData. A preview fragment matches on previewIdName equal
			// to preIdRef, ignoring case, and only the first match is used.
			for (int i = 0; i < contentFragList.size(); i++) {
				ContentData content = new ContentData();
				content.serviceID = contentFragList.get(i).serviceIdRef;
				content.ContentID = contentFragList.get(i).contentIdName;
				content.contentName = contentFragList.get(i).contentName;
				content.ContentDesc = contentFragList.get(i).description;
				content.langauge = contentFragList.get(i).audioLanguage;
				content.length = contentFragList.get(i).length;
				if (contentFragList.get(i).genreList != null
						&& contentFragList.get(i).genreList.size() > 0) {
					content.genre = contentFragList.get(i).genreList.get(0);
				}
				content.genreList = contentFragList.get(i).genreList;
				content.contentlength = contentFragList.get(i).contentlength;
				content.rating = contentFragList.get(i).rating;
				content.validFrom = contentFragList.get(i).validFrom;
				content.validTo = contentFragList.get(i).validTo;

				for (PreviewFragment previewFrag : previewFragList) {
					if (previewFrag.previewIdName
							.equalsIgnoreCase(contentFragList.get(i).preIdRef)) {
						content.imageUrl = previewFrag.pictureUrl;
						break;
					}
				}
				if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("accessfrag size:").append(accessFragList.size()).append("*").toString();
				HashMap<Integer, HashMap<Integer, String>> bandWidthMap = new HashMap<Integer, HashMap<Integer, String>>();
				List<AccessFragInner> accessInnerList = new ArrayList<AccessFragInner>();
				// An access fragment counts for this content when its schedule's contentIdRef is
				// this content id and its comma-wrapped circleId list holds the session region or
				// 0. For example, ,3,7, matches region 7.
				for (AccessFragment accessFrag : accessFragList) {
					for (ScheduleFragment scheduleFrag : scheduleFragList) {

						if (scheduleFrag.scheduleIdName
								.equalsIgnoreCase(accessFrag.scheduleRefId)
								&& scheduleFrag.contentIdRef
								.equalsIgnoreCase(contentFragList.get(i).contentIdName)

								&& (accessFrag.circleId.indexOf("," + sessionData.getInstance().headerRegion + ",") != -1 || accessFrag.circleId.indexOf(",0,") != -1
								// circle id 0 applies to every region
								)) {
							if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder().append(accessFrag.bandwidth)
									.toString();

							AccessFragInner inner = new AccessFragInner();
							inner.bandwidth = accessFrag.bandwidth;
							inner.accessTypeId = accessFrag.accessTypeId;
							inner.accessServiceUrl = accessFrag.accessServiceUrl;
							inner.contentSize = accessFrag.contentSize;
							accessInnerList.add(inner);
						}
					}
				}

				// group urls by bandwidth; key 0 holds the content size
				for (AccessFragInner innerA : accessInnerList) {

					// Each bandwidth is grouped once, mapping accessTypeId to URL. The content
					// size goes under key 0 and the last fragment of that bandwidth wins it. For
					// example, types 4 and 9 at bandwidth 600 give {4: url, 9: url, 0: size}.
					if (bandWidthMap.get(innerA.bandwidth) == null) {
						HashMap<Integer, String> urlContentSizeMap = new HashMap<Integer, String>();
						for (AccessFragInner innerB : accessInnerList) {
							if (innerA.bandwidth == innerB.bandwidth) {

								urlContentSizeMap.put(innerB.accessTypeId, innerB.accessServiceUrl);

								urlContentSizeMap.put(0, innerB.contentSize);
							}
						}

						bandWidthMap.put(innerA.bandwidth, urlContentSizeMap);
					}
				}

				// Bandwidths are visited in HashMap order. Each one is handled on its own, so the
				// order only decides which access type ends up in content.accessType.
				Iterator<Integer> itr = bandWidthMap.keySet().iterator();
				int bandWidth = 0;
				links = new ArrayList<String>();
				while (itr.hasNext()) {
					bandWidth = itr.next();

					if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder("fetching urls of serviceType:").append(sessionData.getInstance().serviceType).append("*").toString();

					// Device capability is requested for vod when the content has an id and for
					// live when it has none, and it is then read under the same key.
					HashMap<String, String> deviceCapabilityMap = AptvEngineUtils.getDeviceCapability(
									sessionData.getInstance().serviceType,
									((content.ContentID != null && content.ContentID.length() > 0) ? "vod"
											: "live"));

					boolean isContentIdEmpty = (content.ContentID == null || content.ContentID
							.length() <= 0) ? true : false;
					boolean isDeviceCapabilityCheckAllowed = isContentIdEmpty ? (deviceCapabilityMap != null
							&& deviceCapabilityMap.get("live") != null)
							: (deviceCapabilityMap != null && deviceCapabilityMap
									.get("vod") != null);

					if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder().append(isContentIdEmpty).append("*").append(content.ContentID!=null?content.ContentID.length():content.ContentID).append("*").toString();

					String accessCapabilityString = new String();
					if (isDeviceCapabilityCheckAllowed) {
						accessCapabilityString = isContentIdEmpty ? deviceCapabilityMap
								.get("live")
								: deviceCapabilityMap.get("vod");

						// The capability string is a comma list of access type ids in preference
						// order. The first id that has a URL at this bandwidth is taken, and empty
						// items are skipped.
						String[] arr = accessCapabilityString.split(",");
						for (int i2 = 0; i2 < arr.length; i2++) {

							if (arr[i2].length() > 0
									&& bandWidthMap.get(bandWidth).get(
											Integer.parseInt(arr[i2])) != null) {


								// Only bandwidths 1000, 600 and 200 fill the high, medium and low
								// link and size. A match at any other bandwidth still sets
								// accessType but stores no URL. Stored URLs are passed through
								// doDecrypt first.
								if (bandWidth == 1000) {

									content.highlink = AptvEngineUtils.doDecrypt(bandWidthMap
											.get(bandWidth).get(Integer.parseInt(arr[i2])));
									content.highlinkContentSize = bandWidthMap
											.get(bandWidth).get(0);
								} else if (bandWidth == 200) {

									content.lowlink = AptvEngineUtils.doDecrypt(bandWidthMap.get(
											bandWidth).get(Integer.parseInt(arr[i2])));
									content.lowlinkContentSize = bandWidthMap.get(
											bandWidth).get(0);

								} else if (bandWidth == 600) {
									content.mediumlink = AptvEngineUtils.doDecrypt(bandWidthMap
											.get(bandWidth).get(Integer.parseInt(arr[i2])));
									content.mediumlinkContentSize = bandWidthMap.get(
											bandWidth).get(0);
								}
								if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"Sort ordered Bandwidth:").append(bandWidth).append(" accesstype:").append(arr[i2]).append("  url:").append(AptvEngineUtils.doDecrypt(bandWidthMap.get(
												bandWidth).get(
												Integer.valueOf(Integer.parseInt(arr[i2]))))).toString();
								content.accessType = arr[i2];
								break;
							}

						}

					}


				}
				// The first content opens the first group. Whenever the service id changes, the
				// finished list is stored and a new one started. For example, sorted services A,
				// A, B give A mapped to two items and B to one.
				if (i == 0)
					serviceId = content.serviceID;
				if (!(serviceId.equalsIgnoreCase(content.serviceID))) {
					serviceContentMap.put(serviceId, serviceContentList);
					serviceContentList = new ArrayList<ContentData>();
					serviceId = content.serviceID;
				}
				allContentList.add(content);
				serviceContentList.add(content);
				// Contents sharing a ContentID overwrite each other here, while both stay in the
				// service lists.
				contentList.put(content.ContentID, content);
			}
			// The last group is stored after the loop. With no content fragments this puts an
			// empty list under an empty service id.
			serviceContentMap.put(serviceId, serviceContentList);
			// When requested, allKey maps to every content in sorted order across all services.
			if (insertAllEntry)
				serviceContentMap.put(allKey, allContentList);
		}
	}

	/**
	 * Shortens to at most maxLength characters, for example abcdefghijkl at 10 gives abcdefghij. A
	 * null input throws inside the try and is returned as null.
	 */
	private static String truncateString(String originalString, int maxLength) {
		String truncatedString = originalString;
		try {
			if (originalString.length() > maxLength) {
				originalString = originalString.substring(0, maxLength);
				truncatedString = originalString;
			} else {
				truncatedString = originalString;
			}
		} catch (Exception e) {
		}
		return truncatedString;
	}

	// deletes the first video entry whose name starts or ends with the file key of the given id
	public static void deleteVideoFile(Context context, String contentId) {
		if (context != null && contentId != null && contentId.length() > 0) {
			// A file matches when the part of its name before the first dot starts or ends with
			// this key. For example, key 123 matches abc123.3gp.
			String fileKey = Utils.stripPrefixLetter(contentId);
			File[] videoFiles = new File(Environment.getExternalStorageDirectory(),
					Common.getVideosDirPath()).listFiles();
			// The listing is null when the folder is missing or unreadable, and then nothing is
			// deleted.
			if (Common.isExternalStorageMounted() && videoFiles != null) {
				for (int i = 0; i < videoFiles.length; i++) {
					String name = videoFiles[i].getName();
					String baseName = name.indexOf('.') > 0 ? name.substring(0,
							name.indexOf('.')) : name;
					if (videoFiles[i].isFile() && (baseName.endsWith(fileKey)
							|| baseName.startsWith(fileKey))) {
						deleteVideoEntry(context, name);
						return;
					}
				}
			}
		}
	}

	/**
	 * Derives the same folder name isDownloadComplete checks on API 19 and later, a dot plus the
	 * name with spaces turned into underscores, so My Clip becomes .My_Clip.
	 */
	public static void deleteVideoFolder(Context context, String contentName) {
		if (context != null && contentName != null && contentName.length() > 0) {
			deleteVideoEntry(context, "." + contentName.replaceAll(" ", "_"));
		}
	}

	/**
	 * Removes a file or folder inside the videos folder and then asks the media scanner to rescan
	 * that path. Nothing happens when storage is unmounted or the name resolves outside the
	 * folder, and the returned flag reports only whether the top entry was deleted.
	 */
	private static boolean deleteVideoEntry(Context context, String name) {
		boolean deleted = false;
		if (context != null && name != null && Common.isExternalStorageMounted()) {
			String root = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/OBMEVEL/.Videos2/";
			File file = new File(root, name);
			if (file.exists() && isInsideDirectory(new File(root), file)) {
				deleted = deleteRecursively(file);
				// let the media scanner drop the removed entry
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(new File(root, name))));
			}
		}
		return deleted;
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved before checking.
	 * The separator is appended so the folder itself and siblings like .Videos2x do not count as
	 * inside. A resolution error counts as outside.
	 */
	private static boolean isInsideDirectory(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes children before their parent because a directory must be empty for File.delete to
	 * succeed. Failures of child deletions are ignored, and the result is only the outcome for
	 * file itself.
	 */
	public static boolean deleteRecursively(File file) {
		boolean deleted = false;
		if (file != null && file.exists()) {
			if (file.listFiles() != null) {
				File[] children = file.listFiles();
				for (int i = 0; i < children.length; i++) {
					deleteRecursively(children[i]);
				}
			}
			deleted = file.delete();
		}
		return deleted;
	}

	// large and xlarge screens count as tablets
	public static boolean isTablet(Context context) {
		// The mask keeps only the screen size bits, so other layout flags do not affect the
		// comparison against large.
		return (context.getResources().getConfiguration().screenLayout
				& android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * On API 19 and later a download counts as complete when the videos folder holds a folder
	 * named with a dot plus the content name, spaces as underscores, containing exactly three
	 * entries. Earlier versions only need an entry named with the content id to exist. A null
	 * download, an empty name on 19+, or unmounted storage gives false.
	 */
	public static boolean isDownloadComplete(DownloadsConfig download) {
		boolean result = false;
		if (download != null && Common.isExternalStorageMounted()) {
			String dirName = null;
			if (Build.VERSION.SDK_INT >= 19) {
				String contentName = download.contentName;
				if (contentName != null && contentName.length() > 0) {
					contentName = contentName.replaceAll(" ", "_");
					contentName = "." + contentName;
					dirName = contentName;
				} else {
					return result;
				}
			} else {
				dirName = download.contentId;
			}

			if (dirName != null && dirName.length() > 0) {
				String root = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + Common.getVideosDirPath();

				File file = new File(root, dirName);
				if (file.exists()) {
					if (Build.VERSION.SDK_INT >= 19) {
						// Exactly three entries are required, so a folder with two files or with
						// extra files is reported as incomplete.
						if ((file.listFiles() != null)
								&& (file.listFiles().length == 3)) {
							result = true;
						}
					} else {
						result = true;
					}

				}
			}
		}
		return result;
	}

	/**
	 * Checks the videos folder, not the Ringtones folder, using the same naming and three-entry
	 * rule as isDownloadComplete on API 19 and later. Below 19 the bare name only has to exist. A
	 * null name or unmounted storage returns false.
	 */
	public static boolean isRingtoneDownloaded(String ringtoneName) {
		// The result starts as true and is only turned false by a missing entry or, on 19+, by a
		// wrong entry count.
		boolean result = true;
		if (ringtoneName != null && Common.isExternalStorageMounted()) {
			if (Build.VERSION.SDK_INT >= 19) {

				ringtoneName = ringtoneName.replaceAll(" ", "_");
				ringtoneName = "." + ringtoneName;
			}

			String root = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + Common.getVideosDirPath();

			File file = new File(root, ringtoneName);
			if (file.exists()) {
				if (Build.VERSION.SDK_INT >= 19) {
					if ((file.listFiles() == null)
							|| (file.listFiles().length != 3)) {
						result = false;
					}
				}

			} else {
				result = false;
			}
		} else {
			return false;
		}
		return result;
	}
}
