package com.obmevel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.data.AccesData;
import com.obmevel.data.CommentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.net.DataLoader;
import com.obmevel.net.FetchContentDetail;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailExoActivity	extends BaseActivity
		implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener,
		RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
		ObservableScrollViewCallbacks,ExoPlayer.EventListener,
		SimpleExoPlayer.VideoListener, AdapterCallback ,DownloadsAdapter.onDeleteClicked{

	private static int defaultCapCount = 30;
	DisplayMetrics displayMetrics;
	public ImageView thumbnailView;
	private CustomScrollView scrollView;
	private RelativeLayout loadingLayout;
	String contentName;
	private String savedRating;
	private String viewCountText;
	String contentRating;
	private ArrayList<CommentData> commentList;
	private videoMetaData metaData;
	public ImageView playButton;
	private TextView titleView;
	private SharedPreferences.Editor prefsEditor;
	Context appContext;
	RatingBar ratingBar;
	public String validFrom;
	private TextView relatedTitleView;
	private RelativeLayout relatedItemsLayout;
	public  String validTo;
	SharedPreferences prefs;
	DownloadsAdapter downloadsAdapter;
	RelativeLayout popupLayout;
	String basePath = "";
	private String partnerNetwork = null;
	private String operatorName = null;
	private String headerTimeStamp = null;
	private List<ViewsServerReqFail> failedViewRequests = null;
	private Set<ViewsServerReqFail> failedViewSet = null;
	private boolean isEnded = false;
	private boolean hasMorePages = true;
	boolean isFullScreen_new = false;
	List<HashMap<String, String>> allSimileritems = new ArrayList<>();
	int counter = 0;

	/**
	 * Holds up to four metadata strings, filled in order from the "fields" array. Slots past the
	 * array's length stay null.
	 */
	public class videoMetaData {
		public String firstField;
		public String secondField;
		public String thirdField;
		public String fourthField;
	}

	// Handles similar videos, content details, views and partner responses.
	static void handleDataResponse(VideoDetailExoActivity activity, Message message) {
		int hasMetaData = 0;
		// With no connection the message is dropped, so the loading layout stays as it was.
		if (Utils.isConnected(activity.appContext)) {
			Bundle data = message.getData();
			// Only replies with result -1 and a non-null payload are handled. All others are
			// ignored without feedback.
			if (data.getInt("result") == -1 && data.getString("data") != null) {
				String string = data.getString("data");
				// The "type" extra is read as a DataType ordinal, so the sender and this lookup
				// depend on the enum's declaration order. A value outside the range throws
				// ArrayIndexOutOfBoundsException, and a missing extra reads as 0, which is the
				// first constant.
				DataLoader.DataType type = DataLoader.DataType.values()[data.getInt("type")];
				switch (type) {
					case similarVideos:
						activity.loadingLayout.setVisibility(View.GONE);
						if (string != null && string.length() > 0) {
							ArrayList<DownloadsConfig> list = new ArrayList<>();
							try {
								JSONObject object = JSONObjectInstrumentation.init(string);
								// A missing pageNo or totalPages counts as 0, so a reply with
								// neither is treated as the last page. For example, pageNo 2 of
								// totalPages 5 keeps paging, while 5 of 5 ends it. isEnded and
								// hasMorePages are always set to opposite values.
								if ((object.has("pageNo") ? object.getInt("pageNo") : 0)
										!= (object.has("totalPages") ? object.getInt("totalPages") : 0)) {
									activity.isEnded = false;
									activity.hasMorePages = true;
								} else {
									activity.isEnded = true;
									activity.hasMorePages = false;
								}
								// A break inside the try still exits the whole case, so
								// showSimilarVideos is not reached.
								if (object.optJSONArray("results") == null) {
									activity.hideSimilarVideos();
									break;
								}
								JSONArray jsonArray = object.getJSONArray("results");
								if (jsonArray == null || jsonArray.length() <= 0) {
									activity.hideSimilarVideos();
									break;
								}
								activity.relatedItemsLayout.setVisibility(View.VISIBLE);
								activity.relatedTitleView.setVisibility(View.VISIBLE);
								for (int index = 0; index < jsonArray.length(); index++) {
									DownloadsConfig config = new DownloadsConfig();
									JSONObject item = jsonArray.getJSONObject(index);
									JSONObject service = item.getJSONObject("ServiceFrag")
											.getJSONObject("Service");
									JSONObject serviceType = service.getJSONObject("ServiceType");
									config.contentServiceIdTypeName = serviceType.getString("serviceTypeName");
									config.contentServiceIdType = serviceType.getString("content");
									config.contentServiceIdName = service.getString("id");
									config.contentPreviewUrl = item.getJSONObject("PreviewFrag")
											.getJSONObject("PreviewData").getJSONObject("Picture")
											.getString("PictureURI");
									JSONObject content = item.getJSONObject("ContentFrag")
											.getJSONObject("Content");
									config.contentId = Utils.formatContentId(content.getString("id"));
									config.contentName = content.getString("Name");
									config.contentDescription = content.getString("Description");
									config.contentDuration = content.getString("Length");
									config.validFrom = content.getString("validFrom");
									config.validTo = content.getString("validTo");
									config.contentLength = content.getJSONObject("PrivateExt")
											.getString("Contentlength");
									JSONObject genreList = content.getJSONObject("GenreList");
									// "Genre" may be a single object or an array. For an array,
									// only the first entry's content is used.
									config.contentGenre = genreList.get("Genre") instanceof JSONArray
											? genreList.getJSONArray("Genre").getJSONObject(0).getString("content")
											: genreList.getJSONObject("Genre").getString("content");
									JSONArray accessFrags = item.getJSONArray("AccessFrag");
									ArrayList<AccesData> accessList = new ArrayList<>();
									for (int accessIndex = 0; accessIndex < accessFrags.length(); accessIndex++) {
										JSONObject accessFrag = accessFrags.getJSONObject(accessIndex);
										AccesData accesData = new AccesData();
										JSONObject access = accessFrag.getJSONObject("Access");
										JSONObject accessType = access.getJSONObject("AccessType");
										JSONObject privateExt = access.getJSONObject("PrivateExt");
										JSONObject delivery = accessType.getJSONObject("UnicastServiceDelivery");
										int deliveryType = delivery.getInt("type");
										accesData.setAcessUrl(delivery.getString("AccessServerURL"));
										String contentSize = null;
										if (privateExt.has("Content")) {
											contentSize = ((JSONObject) privateExt.get("Content")).getString("length");
										}
										accesData.setContentSize(contentSize);
										accesData.setBandwidthParameter(access.getString("BandwidthRequirement"));
										// Keep only the stream type that fits the device's API level
										if (Build.VERSION.SDK_INT >= 19 && deliveryType == 413) {
											accessList.add(accesData);
										} else if (Build.VERSION.SDK_INT < 19 && deliveryType == 128) {
											accessList.add(accesData);
										}
									}
									// Each recognised bandwidth fills its own link, but
									// contentAccessUrl is overwritten every time, so it ends up as
									// the last matching entry in list order. For entries "1000"
									// then "200", it holds the "200" URL. Any other bandwidth
									// value is ignored, and with no match contentAccessUrl is left
									// unset.
									for (int accessIndex = 0; accessIndex < accessList.size(); accessIndex++) {
										AccesData accesData = accessList.get(accessIndex);
										if (accesData.getBandwidthParameter().equals("200")) {
											config.contentAccessUrl = accesData.getAcessUrl();
											config.lowLink = accesData.getAcessUrl();
											config.lowlinkContentSize = accesData.getContentSize();
										} else if (accesData.getBandwidthParameter().equals("600")) {
											config.contentAccessUrl = accesData.getAcessUrl();
											config.mediumLink = accesData.getAcessUrl();
											config.mediumlinkContentSize = accesData.getContentSize();
										} else if (accesData.getBandwidthParameter().equals("1000")) {
											config.contentAccessUrl = accesData.getAcessUrl();
											config.highLink = accesData.getAcessUrl();
											config.highlinkContentSize = accesData.getContentSize();
										}
									}
									list.add(config);
								}
							} catch (JSONException e) {
								new StringBuilder("initSimilarVideos: ").append(e);
								e.printStackTrace();
							}
							// An empty list neither shows nor hides the similar section, so it
							// keeps whatever state it had before.
							if (list.size() != 0) {
								activity.showSimilarVideos(list);
							}
							break;
						}
						activity.hideSimilarVideos();
						break;
					case contentDetails:
						if (string != null && string.length() > 0) {
							try {
								JSONObject object = JSONObjectInstrumentation.init(string);
								FetchContentDetail.class.getSimpleName();
								new StringBuilder("aid ")
										.append(!(object instanceof JSONObject) ? object.toString()
										: JSONObjectInstrumentation.toString((JSONObject) object));
								if (object.has("contentName")) {
									activity.titleView.setText(object.getString("contentName"));
									activity.contentName = object.getString("contentName");
								}
								if (object.has("views")) {
									activity.viewCountText = object.getString("views") + " views";
								}
								if (object.has("rating")) {
									// The value goes through Float and back to text, so "4" is
									// stored as "4.0". savedRating starts out equal to it.
									activity.contentRating = "" + Float.valueOf(object.getString("rating"));
									activity.savedRating = activity.contentRating;
								}
								activity.scrollView.setVisibility(View.VISIBLE);
								activity.metaData = activity.new videoMetaData();
								// getJSONArray throws if "fields" is missing, which skips the
								// comment handling and jumps to the catch. Only 1 to 4 entries are
								// copied. A longer array leaves hasMetaData at 0, so no metadata
								// is shown.
								JSONArray jsonArray = object.getJSONArray("fields");
								if (jsonArray != null && jsonArray.length() != 0) {
									if (jsonArray.length() == 1) {
										hasMetaData = 1;
										activity.metaData.firstField = (String) jsonArray.get(0);
										hasMetaData = 1;
									} else if (jsonArray.length() == 2) {
										activity.metaData.firstField = (String) jsonArray.get(0);
										activity.metaData.secondField = (String) jsonArray.get(1);
										hasMetaData = 1;
									} else if (jsonArray.length() == 3) {
										activity.metaData.firstField = (String) jsonArray.get(0);
										activity.metaData.secondField = (String) jsonArray.get(1);
										activity.metaData.thirdField = (String) jsonArray.get(2);
										hasMetaData = 1;
									} else if (jsonArray.length() == 4) {
										activity.metaData.firstField = (String) jsonArray.get(0);
										activity.metaData.secondField = (String) jsonArray.get(1);
										activity.metaData.thirdField = (String) jsonArray.get(2);
										activity.metaData.fourthField = (String) jsonArray.get(3);
										hasMetaData = 1;
									}
								}
								if (hasMetaData != 0) {
									activity.showMetaData();
								}
								// This break leaves the switch, so the loading-layout hides
								// further down are skipped on this path. If only one of the two
								// keys is present, getString on the missing one throws
								// JSONException and control moves to the catch.
								if (!object.has("userName") && !object.has("comment")
										|| object.getString("userName") == null && object.getString("comment") == null) {
									break;
								}
								// org.json's getString turns a JSON null into the text "null", so
								// a literal comparison is needed to tell an absent comment from a
								// real one.
								if (!object.getString("userName").equals("null")
										&& !object.getString("comment").equals("null")) {
									// The list is recreated on every response, so it never holds
									// more than the one comment from this reply.
									activity.commentList = new ArrayList<>();
									CommentData commentData = new CommentData();
									if (object.getString("userName") != null
											&& object.getString("userName").length() > 0) {
										commentData.setUsrName(object.getString("userName"));
									}
									if (object.getString("comment") != null && object.getString("comment").length() > 0) {
										commentData.setCommentTxt(object.getString("comment"));
									}
									activity.commentList.add(commentData);
									if (activity.commentList.size() > 0) {
										activity.showComments(activity.commentList);
									}
								}
								activity.loadingLayout.setVisibility(View.GONE);
							} catch (JSONException e) {
								e.printStackTrace();
								// hasMetaData is non-zero here only when the fields were read
								// before a later key failed.
								if (hasMetaData != 0) {
									activity.showMetaData();
									activity.loadingLayout.setVisibility(View.GONE);
								}
							}
							if (activity.loadingLayout != null) {
								activity.loadingLayout.setVisibility(View.GONE);
							}
							break;
						}
						activity.loadingLayout.setVisibility(View.GONE);
						break;
					case views:
						if (string != null && string.length() > 0) {
							try {
								JSONObject object = JSONObjectInstrumentation.init(string);
								if (object.has("SUCCESS")) {
									object.getString("SUCCESS");
									// The stored retry list is emptied and rewritten only after
									// the server confirms success, so failed view requests survive
									// until then.
									activity.failedViewRequests.clear();
									Common.writeToFile(activity.failedViewRequests, Muftapplication.getApplicationConfig().viewsfailListPath);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case partnerReq:
						// Three outcomes are handled here. A 200 with a body copies whichever keys
						// are present and leaves the others at their previous values. A 200
						// without a body falls back to "no" and "" with a fresh elapsed-time
						// stamp. Any other code uses the same fallback but reuses the stored
						// stamp.
						if (data.getInt("code") == 200) {
							if (string != null && string.length() > 0) {
								try {
									JSONObject object = JSONObjectInstrumentation.init(string);
									if (object.has("pnw")) {
										activity.partnerNetwork = object.getString("pnw");
										SharedPrefUtils.putString(activity.getApplicationContext(),
												activity.getResources()
												.getString(com.obmevel.R.string.partner_network_cond_key),
												object.getString("pnw"));
									}
									if (object.has("operator")) {
										sessionData.getInstance().operatorNameForDownload = object.getString("operator");
										activity.operatorName = object.getString("operator");
										SharedPrefUtils.putString(activity.getApplicationContext(),
												activity.getString(com.obmevel.R.string.operatorNameForDownload),
												sessionData.getInstance().operatorNameForDownload);
									}
									if (object.has("timestamp")) {
										activity.headerTimeStamp = object.getString("timestamp");
										SharedPrefUtils.putString(activity.getApplicationContext(),
												activity.getApplicationContext().getResources()
												.getString(com.obmevel.R.string.headerTimeStamp), activity.headerTimeStamp);
									}
									if (object.has("message")) {
										object.getString("message");
									}
									activity.prefs.getBoolean(activity.getResources()
											.getString(com.obmevel.R.string.partner_cond_key), false);
									break;
								} catch (JSONException e) {
									e.printStackTrace();
									break;
								}
							}
							activity.partnerNetwork = "no";
							activity.operatorName = "";
							activity.headerTimeStamp = "" + AptvEngineUtils.getElapsedTime();
							SharedPrefUtils.putString(activity.appContext,
									activity.getResources().getString(com.obmevel.R.string.headerTimeStamp), activity.headerTimeStamp);
							SharedPrefUtils.putString(activity.appContext,
									activity.getResources().getString(com.obmevel.R.string.partner_network_cond_key),
									activity.partnerNetwork);
							SharedPrefUtils.putString(activity.appContext,
									activity.getResources().getString(com.obmevel.R.string.operatorNameForDownload),
									activity.operatorName);
							break;
						}
						activity.partnerNetwork = "no";
						activity.operatorName = "";
						// This is null when no stamp was stored before, and that null is written
						// back.
						activity.headerTimeStamp = activity.prefs.getString(activity.getApplicationContext().getResources()
								.getString(com.obmevel.R.string.headerTimeStamp), null);
						SharedPrefUtils.putString(activity.appContext,
								activity.getResources().getString(com.obmevel.R.string.headerTimeStamp), activity.headerTimeStamp);
						SharedPrefUtils.putString(activity.appContext,
								activity.getResources().getString(com.obmevel.R.string.partner_network_cond_key),
								activity.partnerNetwork);
						SharedPrefUtils.putString(activity.appContext,
								activity.getResources().getString(com.obmevel.R.string.operatorNameForDownload),
								activity.operatorName);
						break;
					default:
						break;
				}
			}
		}
	}

	// Handles views, rating and wallet update responses.
	static void handleViewsResponse(VideoDetailExoActivity activity, Message message, Context context) {
		// Unlike handleDataResponse, this handler does not check connectivity before acting.
		Bundle data = message.getData();
		if (data.getInt("result") == -1 && data.getString("data") != null) {
			String string = data.getString("data");
			DataLoader.DataType type = DataLoader.DataType.values()[data.getInt("type")];
			new StringBuilder("handleMessage-  type- ").append(type).append(" data: ").append(string);
			switch (type) {
				case views:
					if (string != null && string.length() > 0) {
						try {
							JSONObject object = JSONObjectInstrumentation.init(string);
							if (object.has("SUCCESS")) {
								object.getString("SUCCESS");
								activity.failedViewRequests.clear();
								Common.writeToFile(activity.failedViewRequests, Muftapplication.getApplicationConfig().viewsfailListPath);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case rating:
					// Code 0 leaves the bar untouched, 200 keeps the user's current rating, and
					// any other code resets it to 0.
					if (data.getInt("code") != 0) {
						if (data.getInt("code") == 200) {
							float rating = activity.ratingBar.getRating();
							activity.ratingBar.setRating(rating);
							break;
						}
						activity.ratingBar.setRating(0.0F);
					}
					break;
				case views1:
					if (string != null && string.length() > 0) {
						try {
							JSONObject object = JSONObjectInstrumentation.init(string);
							if (object.has("status") && "SUCCESS".equalsIgnoreCase(object.getString("status"))) {
								if (object.has("wallet")) {
									JSONObject wallet = object.getJSONObject("wallet");
									if (wallet.has("total_views")) {
										Integer.parseInt(wallet.getString("total_views"));
									}
									if (wallet.has("balance")) {
										// The value is parsed as an int before being stored as
										// text, so "0120" is saved as "120".
										int balance = Integer.parseInt(wallet.getString("balance"));
										activity.prefsEditor.putString(Common.BALANCE_KEY, String.valueOf(balance));
										activity.prefsEditor.commit();
									}
									if (wallet.has("obmevelBalance")) {
										// The parse only checks that the text is numeric. The
										// original text is what gets stored, so "12.50" stays
										// "12.50".
										Double.valueOf(wallet.getString("obmevelBalance"));
										activity.prefsEditor.putString(Common.OBMEVEL_BALANCE_KEY, wallet.getString("obmevelBalance"));
										activity.prefsEditor.commit();
									}
									if (wallet.has("views")) {
										// Each views update is stored first, then reported to
										// analytics as one event plus the new total, and then the
										// on-screen count is refreshed.
										int viewsDone = Integer.parseInt(wallet.getString("views"));
										activity.prefsEditor.putInt(activity.getString(com.obmevel.R.string.views_done), viewsDone);
										activity.prefsEditor.commit();
										AnalyticsGA.sendViewEvent();
										AnalyticsGA.setViewCount(viewsDone);
										activity.updateViewsDisplay();
									}
								}
								// The view-count retry set is cleared on any SUCCESS status, even
								// when the reply carries no wallet.
								activity.failedViewSet.clear();
								Common.writeToFile(activity.failedViewSet, Muftapplication.getApplicationConfig().viewsCountListPath);
								if (object.has("messages") && object.getJSONArray("messages") != null) {
									JSONArray jsonArray = object.getJSONArray("messages");
									for (int index = 0; index < jsonArray.length(); index++) {
										JSONObject messageObject = (JSONObject) jsonArray.get(index);
										// context must be an Activity, or this cast throws.
										// Messages are skipped once that activity is finishing.
										if (messageObject.has("message") && !((Activity) context).isFinishing()) {
											Utils.showMessage(context, messageObject.getString("message"), false);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
			}
		}
	}

}
