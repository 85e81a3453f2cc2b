/*
 * Handles DownloadManager completion broadcasts for the app's ad and video downloads. onReceive
 * uses getDownloadType to find the finished id in the saved video config list and ad list, then
 * branches on the kind and on the status. A completed ad is appended to the downloaded-ads file
 * and acknowledged to the server through the DataLoader service, whose reply ResponseHandler uses
 * to flag acknowledged ads. A completed video updates the progress counters and the free-download
 * count, starts the next queued download, then either posts a notification or messages the handler
 * of the screen on top, and finally sends analytics events. Failed ads are marked failed and their
 * file is deleted, while failed videos still advance the counters and the queue; the instance
 * fields carry per-broadcast state that onReceive sets first and the helpers read.
 */
package com.obmevel.downloads;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.MainActivityNav;
import com.obmevel.R;
import com.obmevel.VideoDetailActivity;
import com.obmevel.VideoDetailExoActivity;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.AdsDownloadReqFail;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.net.DataLoader;
import com.obmevel.receivers.CancelReceiver;
import com.obmevel.security.SecureSharedPrefUtil;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.DownloadUtils;
import com.obmevel.utils.SharedPrefUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Class to handle download complete notification and save the details of the offline file.
public class DownloadReceiver extends BroadcastReceiver {

	private static final String logTag = DownloadReceiver.class.getSimpleName();
	/**
	 * Holds the value from getDownloadFailureReason; onReceive compares it only with
	 * DownloadManager.STATUS_SUCCESSFUL, so any other value takes the failure branch.
	 */
	private int downloadStatus = 0;
	private Context context;
	/**
	 * Ad list loaded from contentAdsPath; it keeps its previous value, null on a fresh instance,
	 * when that file does not exist.
	 */
	ArrayList<AdsContentData> adsContent = null;
	/**
	 * Static, so it survives across receiver instances within the process. It rotates over the ad
	 * list: with three ads it goes 1, 2, then 3, which equals the size and resets it to 0.
	 */
	private static int adDownloadIndex = 0;
	/**
	 * Starts empty and is replaced by the saved video config list. The Runnable posted at the end
	 * of onReceive reads it after onReceive has returned.
	 */
	private List<DownloadsConfig> videoConfigs= new ArrayList<DownloadsConfig>();
	private boolean adRequested;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * True for each new receiver instance; cleared when the top activity is one of
	 * playerActivities, which sends the update to that screen's handler instead of posting a
	 * notification.
	 */
	private boolean shouldNotify=true;
	/**
	 * Wrapped in a Messenger for DataLoader. A no-argument Handler binds to the Looper of the
	 * thread that constructs the receiver, so replies are handled there.
	 */
	private ResponseHandler responseHandler = new ResponseHandler();

	@Override
	public void onReceive(Context context, Intent intent) {
		// These fields must be set before anything else, because sendAdDownloadAck and
		// deleteDownloadedFile read this.context.
		this.context=context;
		adRequested = SharedPrefUtils.getBoolean(this.context, "ADReq");
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		editor = prefs.edit();

		try{

			// Broadcasts with any other action are ignored. A null action throws a
			// NullPointerException, which the catch at the end of the method prints.
			if(intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				// Falls back to -1 when the broadcast carries no download id.
				long downId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
				downloadStatus =new DownloadUtils(context).getDownloadFailureReason(downId);
				String downloadType;
				if(DownloadManager.STATUS_SUCCESSFUL==downloadStatus){
					// Video configs are searched before ads, so an id present in both lists is
					// treated as a video.
					downloadType = getDownloadType(downId);

					if(!TextUtils.isEmpty(downloadType)&& downloadType.equals("ad")){
						AdsContentData data;
						if(Common.fileExists(Muftapplication.getApplicationConfig().contentAdsPath)){
							adsContent = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentAdsPath); 
						}
						// The index is advanced once per completed ad, whether or not the id below
						// is found.
						adDownloadIndex++;
						if(adsContent.size()==adDownloadIndex){
							adDownloadIndex=0;
						}
						ArrayList<AdsContentData> adsContent2 = adsContent;
						// DownloadManager ids are longs but ads store their reference id as text,
						// so the comparison is done on strings.
						String followCntIdToCompare =  String.valueOf(downId);
						for(int j=0; j<adsContent2.size();j++){
							data = adsContent2.get(j);
							// Only the first matching ad is handled. Its status changes on the
							// in-memory object, and that object is appended to the downloaded-ads
							// file; the contentAdsPath file itself is not rewritten here.
							if(followCntIdToCompare.equals(data.getDownLoadRefId())){
								data.setDownloadStatus("Completed");
								// Appends to the existing downloaded-ads list, or creates a list
								// holding just this ad when no file exists yet.
								if(Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)){
									ArrayList<AdsContentData> content = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
									content.add(data);
									Common.saveObject(content, Muftapplication.getApplicationConfig().contentDownloadAdsPath);
								}else{
									ArrayList<AdsContentData> content = new ArrayList<AdsContentData>();
									content.add(data);
									Common.saveObject(content, Muftapplication.getApplicationConfig().contentDownloadAdsPath);
								}
								// Must run after the save, because sendAdDownloadAck reloads the
								// downloaded-ads file to find this ad.
								sendAdDownloadAck(downId);
								break;
							}
						}
					}else if(!TextUtils.isEmpty(downloadType)&& downloadType.equals("video")){
						// The completed counter is pre-incremented and saved. When it reaches the
						// total, both counters reset to zero: with a total of 3, a completed count
						// of 2 becomes 3 and both are cleared.
						int totalVideos = SharedPrefUtils.getInt(this.context,this.context.getString(R.string.totalVideosKey));
						int completedVideos = SharedPrefUtils.getInt(this.context, this.context.getResources().getString(R.string.completedVideosKey));
						SharedPrefUtils.putInt(this.context, this.context.getResources().getString(R.string.completedVideosKey), ++completedVideos);
						if(completedVideos == totalVideos){
							SharedPrefUtils.putInt(this.context,this.context.getString(R.string.completedVideosKey),0);
							SharedPrefUtils.putInt(this.context,this.context.getString(R.string.totalVideosKey),0);
						}

						// Feeds findNotificationInfo and the analytics Runnable. If the file is
						// missing, the list stays as it was.
						if(Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)){
							videoConfigs = (ArrayList<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
						}
						// The free-download count drops only when the partner-network flag is
						// exactly "yes" and the count is non-zero, so it never goes below zero; 2
						// becomes 1, and 0 stays 0.
						if("yes".equals(prefs.getString(this.context.getResources().getString(R.string.partner_network_cond_key),null))){
							int numberOfFreeDownloads = prefs.getInt(this.context.getResources().getString(R.string.free_downloads_cnt_key), 0);
							if(numberOfFreeDownloads!=0){
								editor.putInt(this.context.getResources().getString(R.string.free_downloads_cnt_key), --numberOfFreeDownloads);
								editor.apply();
							}
						}
						// Removes this id from the saved queue and starts the next queued
						// download, if any remain.
						startPendingDownload(downId);
						// A final copy of the id that the anonymous Picasso target and the posted
						// Runnable can capture.
						final long downId2=downId;
						ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
						// Looks only at the top task. An empty result gives an empty class name,
						// which matches no player activity.
						List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
						String currentActivity = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
						for(int y=0; y<playerActivities.length; y++){
							if(currentActivity.equals(playerActivities[y])){
								shouldNotify=false;
								break;
							}
						}
						if(shouldNotify){
							// The result has the form "name,previewUrl,index". For example,
							// "Title,previewUrl,2" gives cntName "Title", cntContext "previewUrl"
							// and playPos "2", the config's position in videoConfigs.
							String cntNameContext = findNotificationInfo(videoConfigs, downId);
							String[] notificationInfo = cntNameContext.split(",");
							final String cntName = notificationInfo[0];
							String cntContext = notificationInfo[1];
							final String playPos = notificationInfo[2];
							// API 19 and up opens VideoDetailExoActivity, older versions open
							// VideoDetailActivity. The same choice is repeated in both Picasso
							// callbacks.
							Intent notificationIntent = android.os.Build.VERSION.SDK_INT>=19
									? new Intent(this.context,VideoDetailExoActivity.class)
									: new Intent(this.context,VideoDetailActivity.class);
							notificationIntent.putExtra("isFrom", "Notifications");
							notificationIntent.putExtra("dwnRefId",String.valueOf(downId));
							notificationIntent.putExtra("downloadedPlayPos",Integer.parseInt(playPos));
							notificationIntent.putExtra("isPlayable",true);
							// Using the current time as the request code keeps each tap intent
							// distinct from earlier ones.
							PendingIntent contentPendingIntent = PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(),
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							// Below API 11, a plain notification is posted straight away and no
							// preview image is loaded.
							if(android.os.Build.VERSION.SDK_INT<11){
								if(cntNameContext!=null && cntNameContext.length() > 0){
									Context mContext = this.context;
									String titleText = cntName;
									NotificationManager notificationManager =(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
									Notification notification = new android.support.v4.app.NotificationCompat.Builder(mContext).
											setContentIntent(contentPendingIntent).setSmallIcon(R.drawable.ic_launcher).setTicker(titleText)
											.setWhen(System.currentTimeMillis()).setAutoCancel(true)
											.setContentTitle(titleText).setContentText("Ready to watch (it's downloaded), click watch!").build();
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									// Every notification from this receiver uses id 0, so a newer
									// completion replaces the one already shown.
									notificationManager.notify(0, notification);
								}
							}else{
								// The preview URL is loaded asynchronously, and whichever callback
								// fires builds and posts the notification. If the load fails, the
								// notification is still posted, only without the image.
								Picasso.with(DownloadReceiver.this.context).load(cntContext).into(new Target() {
									@Override
									public void onPrepareLoad(Drawable arg0) {


									}

									@Override
									public void onBitmapLoaded(Bitmap pic, Picasso.LoadedFrom from) {
										Intent intent2;
										if(android.os.Build.VERSION.SDK_INT>=19){
											intent2 = new Intent(DownloadReceiver.this.context,VideoDetailExoActivity.class).putExtra("isFrom", "Notifications").putExtra("dwnRefId",String.valueOf(String.valueOf(downId2))).putExtra("downloadedPlayPos",Integer.parseInt(playPos)).putExtra("isPlayable",true);
										}else{
											intent2 = new Intent(DownloadReceiver.this.context,VideoDetailActivity.class).putExtra("isFrom", "Notifications").putExtra("dwnRefId",String.valueOf(String.valueOf(downId2))).putExtra("downloadedPlayPos",Integer.parseInt(playPos)).putExtra("isPlayable",true);
										}
										android.app.PendingIntent pendingIntent = PendingIntent.getActivity(DownloadReceiver.this.context, (int) System.currentTimeMillis(), intent2, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
										NotificationManager notificationManager=(NotificationManager)DownloadReceiver.this.context.getSystemService(Context.NOTIFICATION_SERVICE);
										NotificationCompat.Builder builder=new NotificationCompat.Builder(DownloadReceiver.this.context);
										builder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(DownloadReceiver.this.context.getResources(), R.drawable.ic_launcher));
										builder.setSmallIcon(R.drawable.notification_icon).setColor(DownloadReceiver.this.context.getResources().getColor(R.color.actionbar_background));
										builder.setContentIntent(pendingIntent);
										builder.setContentText("Ready to watch (it's downloaded), click watch!");
										builder.setContentTitle(cntName);
										builder.setTicker("Ready to watch (it's downloaded), click watch!");
										builder.setAutoCancel(true);
										Notification noti;
										// Below API 16, the notification is built with
										// getNotification and has no actions or big-picture style.
										if (Build.VERSION.SDK_INT < 16) {
											noti = builder.getNotification();
										} else {
											// The cancel broadcast carries id 0, the same id the
											// notification is posted under, so CancelReceiver can
											// refer to it.
											int notificationId = 0;
											Intent cancelIntent = new Intent(DownloadReceiver.this.context, CancelReceiver.class);
											cancelIntent.putExtra("notificationId",notificationId);
											PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(DownloadReceiver.this.context, 0, cancelIntent, 0);

											// The big-picture style is added only when Picasso
											// actually handed over a bitmap.
											if(pic != null) {
												NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
												bigPictureStyle.bigPicture(pic).setBigContentTitle(cntName).setSummaryText("Ready to watch (it's downloaded), click watch!");
												builder.setStyle(bigPictureStyle);
											}
											Intent nIntent;
											if(android.os.Build.VERSION.SDK_INT>=19){
												nIntent = new Intent(DownloadReceiver.this.context, VideoDetailExoActivity.class).putExtra("isFrom", "Notifications").putExtra("dwnRefId",String.valueOf(String.valueOf(downId2))).putExtra("downloadedPlayPos",Integer.parseInt(playPos)).putExtra("isPlayable",true);
											}else{
												nIntent = new Intent(DownloadReceiver.this.context, VideoDetailActivity.class).putExtra("isFrom", "Notifications").putExtra("dwnRefId",String.valueOf(String.valueOf(downId2))).putExtra("downloadedPlayPos",Integer.parseInt(playPos)).putExtra("isPlayable",true);
											}
											// Request code 0 with FLAG_UPDATE_CURRENT reuses one
											// PendingIntent per activity class. Each new
											// notification therefore overwrites the extras of the
											// "watch now" action.
											PendingIntent ps = PendingIntent.getActivity(DownloadReceiver.this.context.getApplicationContext(), 0, nIntent,PendingIntent.FLAG_UPDATE_CURRENT);
											builder.addAction(android.R.drawable.ic_media_play, "watch now", ps);
											builder.addAction(R.drawable.notificationclose, "Cancel", pendingCancelIntent);
											builder.setAutoCancel(true);
											noti = builder.build();
											if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
												noti.priority = Notification.PRIORITY_MAX;
											}
										}
										try {
											// From API 21, the framework's "right_icon" view id is
											// found by name. getIdentifier returns 0 when no such
											// id exists, which skips the hiding.
											if (Build.VERSION.SDK_INT >= 21) {
												String pkg = android.R.class.getPackage().getName();
												int id = DownloadReceiver.this.context.getResources().getIdentifier("right_icon", "id", pkg);

												// Hide just the small right icon; it still takes up a
												// layout box, but won't display graphics.
												if (id != 0) {
													if (noti.contentIntent != null) {
														noti.contentView.setViewVisibility(id, View.INVISIBLE);
													}
													if (noti.headsUpContentView != null) {
														noti.headsUpContentView.setViewVisibility(id, View.INVISIBLE);
													}
													if (noti.bigContentView != null) {
														noti.bigContentView.setViewVisibility(id, View.INVISIBLE);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										noti.flags |= Notification.FLAG_AUTO_CANCEL;
										notificationManager.notify(0,noti);

									}

									@Override
									public void onBitmapFailed(Drawable arg0) {
										Intent intent2;
										if(android.os.Build.VERSION.SDK_INT>=19){
											intent2 = new Intent(DownloadReceiver.this.context,VideoDetailExoActivity.class).putExtra("isFrom", "Notifications").putExtra("dwnRefId",String.valueOf(String.valueOf(downId2))).putExtra("downloadedPlayPos",Integer.parseInt(playPos)).putExtra("isPlayable",true);
										}else{
											intent2 = new Intent(DownloadReceiver.this.context,VideoDetailActivity.class).putExtra("isFrom", "Notifications").putExtra("dwnRefId",String.valueOf(String.valueOf(downId2))).putExtra("downloadedPlayPos",Integer.parseInt(playPos)).putExtra("isPlayable",true);
										}
										android.app.PendingIntent pendingIntent = PendingIntent.getActivity(DownloadReceiver.this.context, (int) System.currentTimeMillis(), intent2, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
										NotificationManager notificationManager=(NotificationManager)DownloadReceiver.this.context.getSystemService(Context.NOTIFICATION_SERVICE);
										NotificationCompat.Builder builder=new NotificationCompat.Builder(DownloadReceiver.this.context);
										builder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(DownloadReceiver.this.context.getResources(), R.drawable.ic_launcher));
										builder.setSmallIcon(R.drawable.notification_icon).setColor(DownloadReceiver.this.context.getResources().getColor(R.color.actionbar_background));
										builder.setContentIntent(pendingIntent);
										builder.setContentText("Download completed");
										builder.setContentTitle(cntName);
										builder.setTicker("Download completed");
										builder.setAutoCancel(true);

										Notification noti;
										if (Build.VERSION.SDK_INT < 16) {
											noti = builder.getNotification();
										} else {
											int notificationId = 0;
											Intent cancelIntent = new Intent(DownloadReceiver.this.context, CancelReceiver.class);
											cancelIntent.putExtra("notificationId",notificationId);
											PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(DownloadReceiver.this.context, 0, cancelIntent, 0);

											Intent nIntent;
											if(android.os.Build.VERSION.SDK_INT>=19){
												nIntent = new Intent(DownloadReceiver.this.context, VideoDetailExoActivity.class).putExtra("isFrom", "Notifications").putExtra("dwnRefId",String.valueOf(String.valueOf(downId2))).putExtra("downloadedPlayPos",Integer.parseInt(playPos)).putExtra("isPlayable",true);
											}else{
												nIntent = new Intent(DownloadReceiver.this.context, VideoDetailActivity.class).putExtra("isFrom", "Notifications").putExtra("dwnRefId",String.valueOf(String.valueOf(downId2))).putExtra("downloadedPlayPos",Integer.parseInt(playPos)).putExtra("isPlayable",true);
											}
											PendingIntent ps = PendingIntent.getActivity(DownloadReceiver.this.context.getApplicationContext(), 0, nIntent,PendingIntent.FLAG_UPDATE_CURRENT);
											builder.addAction(android.R.drawable.ic_media_play, "watch now", ps);
											builder.addAction(R.drawable.notificationclose, "Cancel", pendingCancelIntent);
											builder.setAutoCancel(true);
											noti = builder.build();
											if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
												noti.priority = Notification.PRIORITY_MAX;
											}
										}
										try {
											if (Build.VERSION.SDK_INT >= 21) {
												String pkg = android.R.class.getPackage().getName();
												int id = DownloadReceiver.this.context.getResources().getIdentifier("right_icon", "id", pkg);

												// Hide just the small right icon; it still takes up a
												// layout box, but won't display graphics.
												if (id != 0) {
													if (noti.contentIntent != null) {
														noti.contentView.setViewVisibility(id, View.INVISIBLE);
													}
													if (noti.headsUpContentView != null) {
														noti.headsUpContentView.setViewVisibility(id, View.INVISIBLE);
													}
													if (noti.bigContentView != null) {
														noti.bigContentView.setViewVisibility(id, View.INVISIBLE);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										noti.flags |= Notification.FLAG_AUTO_CANCEL;
										notificationManager.notify(0,noti);
									}
								});
							}
						}else{
							// The top activity suppressed the notification. MainActivityNav and
							// the two detail screens get a message carrying the id;
							// SearchFilterActivity and MoreActivity get nothing.
							if(currentActivity.contains("MainActivityNav")){
								Message msg =MainActivityNav.downloadHandler.obtainMessage();
								setMessageDownloadId(msg, downId);
								MainActivityNav.downloadHandler.sendMessage(msg);
							}else{
								if(currentActivity.contains("VideoDetailExoActivity") || currentActivity.contains("VideoDetailActivity")){
									// The handler is chosen by the same API 19 split that picks
									// the detail activity.
									if(android.os.Build.VERSION.SDK_INT>=19){
										Message msg = VideoDetailExoActivity.downloadHandler.obtainMessage();
										setMessageDownloadId(msg, downId);
										VideoDetailExoActivity.downloadHandler.sendMessage(msg);
									}else{
										Message msg = VideoDetailActivity.downloadHandler.obtainMessage();
										setMessageDownloadId(msg, downId);
										VideoDetailActivity.downloadHandler.sendMessage(msg);
									}
								}
							}
						}
						
						// Posting to the current thread's Looper runs the analytics after
						// onReceive has returned.
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {
								try{
									// Only the first matching config is reported. It gets Google
									// Analytics category events, a Facebook app event, Mixpanel
									// profile properties and a total-downloads increment; the
									// labelled break then ends the loop.
									loop: for(DownloadsConfig downloadsConfig : videoConfigs){
										// The match key depends on the API level. Below 19,
										// contentdownloadrefid is parsed as a long, and a parse
										// failure lands in the NumberFormatException catch below;
										// from 19, videoReference is compared directly.
										if(downId2 == (android.os.Build.VERSION.SDK_INT < 19 ? Long.parseLong(downloadsConfig.contentdownloadrefid):downloadsConfig.videoReference)){
											if(!TextUtils.isEmpty(downloadsConfig.eventCategory)){

												AnalyticsGA.getInstance().sendCategoryEvent(downloadsConfig.eventCategory, AnalyticsGA.downloadCompleted, downloadsConfig.contentName, 1L);
												// Search and similar-video categories also get a
												// "downloaded" event, compared without regard to
												// case.
												if(downloadsConfig.eventCategory.equalsIgnoreCase(AnalyticsGA.searchAction)){
													AnalyticsGA.getInstance().sendCategoryEvent(downloadsConfig.eventCategory, AnalyticsGA.downloaded, downloadsConfig.contentName, 1L);
												}else if(downloadsConfig.eventCategory.equalsIgnoreCase(AnalyticsGA.similarVideo)){
													AnalyticsGA.getInstance().sendCategoryEvent(downloadsConfig.eventCategory, AnalyticsGA.downloaded, downloadsConfig.contentName, 1L);
												}
												// The banner category is also reported under the
												// downloads action.
												if(AnalyticsGA.bannerAction.equalsIgnoreCase(downloadsConfig.eventCategory)){
													AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.downloadsAction, AnalyticsGA.bannerAction, downloadsConfig.contentName, 1L);
												}
											}
											AnalyticsGA analytics = AnalyticsGA.getInstance();
											// Facebook app event for the completed download
											if(analytics.facebookEnabled && analytics.facebookLogger != null && analytics.context != null){
												Bundle fbParams = new Bundle();
												fbParams.putString("fb_content_id", downloadsConfig.contentName);
												fbParams.putString("fb_content_type", downloadsConfig.contentGenre);
												fbParams.putString(AnalyticsGA.genderKey, analytics.getUserGender());
												fbParams.putString(AnalyticsGA.ageKey, analytics.getUserAge());
												fbParams.putString(AnalyticsGA.locationKey, analytics.getUserLocation());
												analytics.facebookLogger.logEvent("fb_mobile_add_to_cart", fbParams);
											}
											if(analytics.mixpanelEnabled && analytics.mixpanel !=null && analytics.mixpanel.getPeople()!=null){
                                                analytics.mixpanel.getPeople().set("last downloaded name", downloadsConfig.contentName);
                                                analytics.mixpanel.getPeople().set("last downloaded id", downloadsConfig.contentId);
                                            }
											MixpanelAPI.People people = AnalyticsGA.getInstance().getPeople();
											if(people != null){
												people.increment(AnalyticsGA.totalDownloads, 1.0);
											}
											break loop;
										}
									}
								}catch(NullPointerException e){
									e.printStackTrace();
								}catch(NumberFormatException e){
									e.printStackTrace();
								}
								// Sends the completion event with the JSON built by
								// buildAnalyticsParams, for the first matching config.
								for(int i=0; i<videoConfigs.size(); i++)
									if(downId2 == (android.os.Build.VERSION.SDK_INT < 19 ? Long.parseLong(videoConfigs.get(i).contentdownloadrefid):videoConfigs.get(i).videoReference)){
										AnalyticsGA.getInstance().trackEvent(buildAnalyticsParams(videoConfigs.get(i)), AnalyticsGA.downloadCompletedAction, 3);
										break;
									}

								// GA Event
								for(int j=0; j<videoConfigs.size(); j++)
									if(downId2 == (android.os.Build.VERSION.SDK_INT < 19 ? Long.parseLong(videoConfigs.get(j).contentdownloadrefid):videoConfigs.get(j).videoReference)){
										Bundle infoGa = new Bundle();
										infoGa.putString("Video Genre",videoConfigs.get(j).contentGenre);
										AnalyticsGA.getInstance().sendGaEvent("video detail", "download completed", videoConfigs.get(j).contentName, infoGa);
										break;
									}
							}
						});
					}
				}else{
					int error=downloadStatus;
					DownloadUtils.getStatusName(error);
					// The failure branch looks up the download type again, because the earlier
					// lookup only ran on success.
					downloadType = getDownloadType(downId);
					if(downloadType!=null && downloadType.equals("ad")){

						if(Common.fileExists(Muftapplication.getApplicationConfig().contentAdsPath)){
							adsContent = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentAdsPath);   
						}
						// Marks the ad failed in the list and deletes its partial file.
						markAdFailed(downId, adsContent);

					}else if(downloadType!=null && downloadType.equals("video")){
						// A failed video advances the counters exactly as a success does, so the
						// completed count can still reach the total and reset. No notification or
						// analytics are sent.
						if(Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)){
							videoConfigs = (ArrayList<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
						}
						int totalVideos = SharedPrefUtils.getInt(this.context,this.context.getString(R.string.totalVideosKey));
						int completedVideos = SharedPrefUtils.getInt(this.context, this.context.getResources().getString(R.string.completedVideosKey));
						SharedPrefUtils.putInt(this.context, this.context.getResources().getString(R.string.completedVideosKey), ++completedVideos);
						if(completedVideos == totalVideos){
							SharedPrefUtils.putInt(this.context,this.context.getString(R.string.completedVideosKey),0);
							SharedPrefUtils.putInt(this.context,this.context.getString(R.string.totalVideosKey),0);
						}
						startPendingDownload(downId);
					}

				}
			}
		} 
		catch(NullPointerException e){
			e.printStackTrace();
		}

	}
	/**
	 * Collects five config fields into JSON for trackEvent. A JSONException is printed, and
	 * whatever was filled in so far is returned.
	 */
	private static JSONObject buildAnalyticsParams(DownloadsConfig dConfig){
		JSONObject item = new JSONObject();
		try{
			item.put("Name Of the actual content", dConfig.contentName);
			item.put("Video Id", dConfig.contentId);
			item.put("Video Genre", dConfig.contentGenre);
			item.put("Quality of the video", dConfig.contentProfile);
			item.put("Category name", dConfig.contentServiceIdTypeName);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Returns "name,previewUrl,index" for the first config whose id matches, using
	 * contentdownloadrefid as text below API 19 and videoReference from 19. Returns null when
	 * nothing matches.
	 */
	private static String findNotificationInfo(List<DownloadsConfig> videoConfigs, long enqueue) {
		if(android.os.Build.VERSION.SDK_INT<19){
			String enqueue2 = String.valueOf(enqueue);
			for (int i = 0; i < videoConfigs.size(); i++) {
				if (enqueue2.equals(videoConfigs.get(i).contentdownloadrefid)) {
					return videoConfigs.get(i).contentName+","+videoConfigs.get(i).contentPreviewUrl+","+String.valueOf(i);
				}
			}
		}else{
			for (int i = 0; i < videoConfigs.size(); i++) {
				if ((enqueue) == (videoConfigs.get(i).videoReference)) {
					return videoConfigs.get(i).contentName+","+videoConfigs.get(i).contentPreviewUrl+","+String.valueOf(i);
				}
			}
		}
			return null; 
	}

	/**
	 * The handlers get what 0 and the download id boxed as a Long in obj.
	 */
	private static void setMessageDownloadId(Message msg, long enqueue){
		msg.what = 0;
		msg.obj = enqueue;
	}

	/**
	 * Finds the downloaded ad by its reference id and posts an acknowledgement for its content id
	 * to DataLoader. Only the first match is handled, and the method returns right after starting
	 * the service.
	 */
	private void sendAdDownloadAck(long downloadEnqueueId){
		ArrayList<AdsContentData>contentDownloads= (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);

		String downloadId = String.valueOf(downloadEnqueueId);

		String cid = null;
		for(int j=0; j<contentDownloads.size();j++){
			AdsContentData data = contentDownloads.get(j);
			if(downloadId.equals(data.getDownLoadRefId())){
				cid = data.getContentADId();
				Intent intent = new Intent(context, DataLoader.class);

				// The Messenger routes DataLoader's reply to ResponseHandler, which flags
				// acknowledged ads.
				intent.putExtra("MESSENGER", new Messenger(responseHandler));

				JSONObject pnwjsonObj = new JSONObject();
				JSONArray array = new JSONArray();
				AdsDownloadReqFail reqFail = null;
				ArrayList<AdsDownloadReqFail> contentAdDownloadList=new ArrayList<AdsDownloadReqFail>();

				// Only the first ad not yet acknowledged by the server is queued.
				for(int i=0; i<contentDownloads.size();i++){
					reqFail = new AdsDownloadReqFail();
					if(!contentDownloads.get(i).isSerReq()){
						reqFail.setContentId(cid);
						reqFail.setSerId("50");
						contentAdDownloadList.add(reqFail);
						break;
					}
				}
				try {
					if(contentAdDownloadList.size()>0){
						for(int i=0; i<contentAdDownloadList.size();i++){
							JSONObject cAckJsonObj = new JSONObject();
							pnwjsonObj.put("pnw", contentAdDownloadList.get(i).getPartnerOrnot());
							pnwjsonObj.put("operator", SharedPrefUtils.getString(context, context.getString(R.string.operatorNameForDownload)));
							pnwjsonObj.put("dateTime", String.valueOf(contentAdDownloadList.get(i).getDateTime()));
							cAckJsonObj.put("sType", contentAdDownloadList.get(i).getSerId());
							cAckJsonObj.put("cid",contentAdDownloadList.get(i).getContentId());
							array.put(cAckJsonObj);
						}
					}

					// buildAckJson returns null if the JSON fails, and that null is passed on as
					// the request body.
					String postJson = buildAckJson(array);
					// DataLoader receives the request kind as the ordinal of
					// DataType.adDownloadAck and its parameters as a name/value pair.
					intent.putExtra("type", DataLoader.DataType.adDownloadAck.ordinal());
					intent.putExtra("params", new String[]{"postJson", postJson});
					context.startService(intent);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * A user video has ended: its entry leaves the saved download queue and the first entry still
	 * queued, if any, is started (a download asked for while another ran waits there).
	 */
	private void startPendingDownload(long downId){
		// An entry is removed if either its numeric videoRefId or its text downLoadRefId matches,
		// so entries saved under either kind of id are cleared. The map keeps insertion order for
		// downloadPendingContent.
		LinkedHashMap<String, AppDownLoadedData> queued = (LinkedHashMap<String, AppDownLoadedData>) Common.loadObject(Muftapplication.getApplicationConfig().appDownloadedDataPath);
		if(queued == null)
			return;
		for(Iterator<AppDownLoadedData> it = queued.values().iterator(); it.hasNext();){
			AppDownLoadedData entry = it.next();
			if(entry.videoRefId == downId || String.valueOf(downId).equals(entry.downLoadRefId))
				it.remove();
		}
		// The map is saved even when nothing was removed. The next download starts only while
		// entries remain.
		Common.saveObject(queued, Muftapplication.getApplicationConfig().appDownloadedDataPath);
		if(!queued.isEmpty())
			new DownloadUtils(context).downloadPendingContent();
	}

	/**
	 * Builds the body {"conList": array, "aid": imei from sessionData}. It returns null on a
	 * JSONException, and the New Relic wrapper turns the result into text.
	 */
	private static String buildAckJson(JSONArray array){
		JSONObject result = new JSONObject();
		try{
			result.put("conList", array);
			result.put("aid", sessionData.getInstance().imei);
		}catch(JSONException je){
			je.printStackTrace();
			return null;
		}
		return JSONObjectInstrumentation.toString(result);
	}

	/**
	 * Only the first ad whose reference id matches the download id is marked "failed". The whole
	 * list is then saved back to contentAdsPath, and the file named by the ad id is deleted from
	 * the ads directory; both ad types delete the same name.
	 */
	private void markAdFailed(long downId, ArrayList<AdsContentData> adsContent){
		AdsContentData data;
		String followCntIdToCompare =  String.valueOf(downId);
		for(int j=0; j<adsContent.size();j++){
			data = adsContent.get(j);
			if(followCntIdToCompare.equals(data.getDownLoadRefId())){
				data.setDownloadStatus("failed");
				Common.saveObject(adsContent, Muftapplication.getApplicationConfig().contentAdsPath);
				String fileUrl = "";
				String fileType = "";
				if(data.getContentAdType().equals("Preroll ad")){
					fileUrl = data.getContentADAccessUrl();
					fileType = fileUrl.substring(fileUrl.lastIndexOf('.')+1);
					deleteDownloadedFile(data.getContentADId(), "");
				}else{
					fileUrl = data.getContentPreviewImgUrl();
					fileType = fileUrl.substring(fileUrl.lastIndexOf('.')+1);
					deleteDownloadedFile(data.getContentADId(), "");
				}
				break;
			}
		}
	}

	/**
	 * The file lives under external storage plus the ads directory, named path followed by
	 * fileName. The method returns the result of delete, or false when the file is absent, and
	 * sends the media-scanner broadcast only when the file existed.
	 */
	private boolean deleteDownloadedFile(String path, String fileName){
		String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()+Common.getAdsDirPath();
		File file = new File(fullPath, path+fileName); 
		boolean isSuccess=false;
		if(file.exists()){
			isSuccess= file.delete(); 
			// Notify the media scanner of the removed file
			this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));		
		}
		return isSuccess;
	}

	// Check whether the downloaded file is video content or Ad. Of a title's requests only the one
	// the notification and the screens' handlers look up (contentdownloadrefid below API 19, the
	// video part from 19) counts as the video, so a title is counted once.
	private static String getDownloadType(long enquiryId){
		// Returns "video", "ad" or null. With null, onReceive takes no action for either status.
		String downId = String.valueOf(enquiryId);
		if(Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath)){
			ArrayList<DownloadsConfig> configs = (ArrayList<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
			if(configs!= null && configs.size()>0){
				for(int j=0; j<configs.size();j++){
					if(android.os.Build.VERSION.SDK_INT < 19 ? downId.equals(configs.get(j).contentdownloadrefid) : (enquiryId == configs.get(j).videoReference)){
						return "video";
					} 
				}
			}
		}
		if(Common.fileExists(Muftapplication.getApplicationConfig().contentAdsPath)){
			ArrayList<AdsContentData> adsContent = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentAdsPath);
			if(adsContent!= null && adsContent.size()>0){
				AdsContentData data;
				for(int j=0; j<adsContent.size();j++){
					data = adsContent.get(j);
					if(downId.equals(data.getDownLoadRefId())){
						return "ad";
					}
				}
			}
		}
		return null;
	}
	/**
	 * Full class names compared for equality with the top activity. A match suppresses the
	 * notification for that completion.
	 */
	String[] playerActivities = { "com.obmevel.VideoDetailExoActivity","com.obmevel.VideoDetailActivity","com.obmevel.MainActivityNav","com.obmevel.view.SearchFilterActivity","com.obmevel.MoreActivity" };



	Target emptyTarget = new Target() {

		@Override
		public void onPrepareLoad(Drawable arg0) {

		}

		@Override
		public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {

		}

	};
	/**
	 * Static, so it keeps no reference to the receiver. On a result of -1 with non-empty data, it
	 * parses the reply and reads "SUCCESS" as a comma-separated list of ad ids; for example
	 * "a1,a2" flags the downloaded ads with ids a1 and a2.
	 */
	static class ResponseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if(data.getInt("result") == -1 && data.getString("data")!=null){
				String result = data.getString("data");
				if(result!=null && result.length()>0){
					try{
						JSONObject jsonObject = JSONObjectInstrumentation.init(result);
						if (jsonObject.has("SUCCESS")) {
							String[]cidsArray=jsonObject.getString("SUCCESS").split(",");
							ArrayList<AdsContentData> adContent = (ArrayList<AdsContentData>)Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
							// Flagged ads count as acknowledged, so the loop in sendAdDownloadAck
							// skips them on later acks. The updated list is saved back to the same
							// file.
							for(int x=0; x<adContent.size();x++){

								AdsContentData adContentObj= adContent.get(x);

								for(int y=0; y<cidsArray.length;y++){
									if(cidsArray[y].equals(adContentObj.getContentADId())){
										adContentObj.setIsSerReq(true);
										break;
									}
								}
							}
							Common.saveObject(adContent, Muftapplication.getApplicationConfig().contentDownloadAdsPath);
						}

					}catch(JSONException je){
						je.printStackTrace();
					}
				}
			}
		}
	}
}
