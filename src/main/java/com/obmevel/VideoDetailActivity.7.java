package com.obmevel;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.PlayerSimilarVideosAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.CustomScrollView;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class VideoDetailActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, RatingBar.OnRatingBarChangeListener,
		SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
		AdapterCallback, DownloadsAdapter.onDeleteClicked {

	private static ResponseHandler responseHandler;
	static final String TAG = VideoDetailActivity.class
			.getSimpleName();
	private static Handler hideHandler = new Handler();
	private static Handler countdownHandler = new Handler();
	private static Handler autoHideHandler = new Handler();

	Context context9;
	AsyncHttpClient httpClient;
	public LinearLayout adContainer;
	public TextView adDurationText;
	int videoHeight;
	private AudioManager audioManager;
	public ImageView playerThumbView;
	private CustomScrollView scrollView;
	String serviceTypeId;
	private ImageView actionButton;
	String contentName;
	String contentDuration;
	String previewUrl;
	private String contentType;
	String serviceIdName;
	String serviceName;
	String contentGenre;
	String contentLength;
	String contentDescription;
	String contentCast;
	public ImageView posterImage;
	private TextView contentNameView;
	TextView genreView;
	private LinearLayout similarVideosContainer;
	String accessUrl;
	private String downloadRefId2;
	String contentId;
	int currentIndex2;
	private TextView durationView;
	private LinearLayout controlsLayout3;
	private RelativeLayout endCardLayout;
	private TextView adLabel;
	private String playerUrl;
	private RelativeLayout playerLayout2;
	VideoViewExtn videoView;
	private RelativeLayout controlBar;
	private RelativeLayout bottomBar;
	RelativeLayout bottomLayout2;
	private ImageView forwardButton;
	private ImageView closeView;
	private CountDownTimer countdownTimer;
	private ListView playerListView;
	PlayerSimilarVideosAdapter adapter;
	public String validFrom;
	private TextView dismissView;
	boolean isPreparing;
	private ProgressBar progressBar;
	private LinearLayout brightnessLayout;
	private LinearLayout volumeLayout;
	private TextView gestureText;
	private ImageView fullscreenButton;
	private ImageView castButton;
	private Configuration configuration;
	String lowLink;
	String mediumLink;
	String highLink;
	Dialog dialog;
	private ImageView closeRatingImage;
	public String validTo;
	private GestureDetectorCompat gestureDetector;
	DownloadsAdapter downloadsAdapter;
	SharedPreferences preferences2;
	public RelativeLayout bottomLayout;
	private boolean isCompleted=false;
	boolean isFullscreen=false;
	boolean contentLoaded=false;
	public boolean forceLandscape=false;
	private String adImageId=null;
	private boolean isAutoPlay2=false;
	boolean isDownloading=false;
	List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
	List<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();
	private int completedCount = 0;
	private List<HashMap<String, String>> relatedList = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> cachedSimilarContents = new ArrayList<HashMap<String, String>>();
	private String adId=null;
	private String adName=null;
	private String adDescription=null;
	private boolean isAd=false;
	boolean isCompleted2=false;
	boolean endSlateShown=false;
	private boolean adCompleted=false;
	String currentSource = null;
	private boolean isLiked2=false;
	private String eventCategory=null;
	public int currentPosition=0;
	private List<ViewsServerReqFail> failedViews = null;
	boolean isPlayerActive=true;
	boolean controlsHidden=false;
	private String lowLinkSize = "";
	private String mediumLinkSize = "";
	private String highLinkSize = "";
	private boolean canSeek = true;
	List<HashMap<String, String>> relatedItems = new ArrayList<HashMap<String, String>>();
	private float minFlingX = 40;
	private float brightnessThreshold = 40;
	float downX = 0;
	float brightnessScale=0f;
	int gestureDelta=0;
	float brightnessStep=0.1F;
	private boolean gestureLocked=false;
	private boolean gestureActive2=false;

	/**
	 * Runs startCountdown when its delayed post fires on autoHideHandler.
	 */
	private Runnable autoHideRunnable = new Runnable() {
		@Override
		public void run() {
			startCountdown();
		}
	};

	private class ViewHolder {
		ImageView thumbnail;

		private ViewHolder() {
		}
	}

	/**
	 * Hides only the forward button and ad label. Cast and fullscreen stay visible in both this
	 * and showAdControls.
	 */
	private void hideAdControls() {
		forwardButton.setVisibility(View.GONE);
		adLabel.setVisibility(View.GONE);
		castButton.setVisibility(View.VISIBLE);
		fullscreenButton.setVisibility(View.VISIBLE);
	}

	private void showAdControls() {
		forwardButton.setVisibility(View.VISIBLE);
		adLabel.setVisibility(View.VISIBLE);
		castButton.setVisibility(View.VISIBLE);
		fullscreenButton.setVisibility(View.VISIBLE);
	}

	private void toggleFullscreenFlag() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// XOR flips the flag, so two calls restore the original window state.
		lp.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
	}

	final void populateSimilarPreviews() {
        // Clears the container first so repeated calls do not stack galleries.
        similarVideosContainer.removeAllViews();
		
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.promosection, null);
		HorizontalScrollView gallery = (HorizontalScrollView) rl
				.findViewById(R.id.gallery);

		LinearLayout customGallery = new LinearLayout(getApplicationContext());
		customGallery.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		customGallery.setOrientation(LinearLayout.HORIZONTAL);
		gallery.addView(customGallery);

		contentType = previewUrl;

		// Thumbnails are numbered 1 to 10, and each number replaces the character before the
		// extension.
		for (int i = 1; i <= 10; i++) {
			// An exception from one thumbnail is swallowed so the rest of the ten are still added.
			try {
				customGallery.addView(createPreviewThumbnail(i));
			} catch (Exception e) {
			}
		}
		TextView promoHeader = (TextView) rl
				.findViewById(R.id.sectionHeader);
		promoHeader.setVisibility(View.GONE);

		TextView promoMore = (TextView) rl
				.findViewById(R.id.moreimageview);
		promoMore.setVisibility(View.GONE);

		similarVideosContainer.addView(rl);

	
	}
	
	private View createPreviewThumbnail(int i) {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = new ViewHolder();
		View customGalleryView = null;
		customGalleryView = inflater
				.inflate(R.layout.videos_preview_thumbnail_image, null);

		holder.thumbnail = (ImageView) customGalleryView
				.findViewById(R.id.image1);

		customGalleryView.setTag(holder);

		holder.thumbnail.invalidate();

		int index = previewUrl.lastIndexOf(".");
		// A null return makes addView throw in populateSimilarPreviews, where the catch skips that
		// slot.
		if (index == -1)
			return null;

		String extension = previewUrl.substring(index);
		String previewImageUrl = "";

		// the character before the extension is replaced by the thumbnail number
		previewImageUrl = previewUrl.substring(0, index - 1) + i + extension;

		if (previewUrl != null) {
			Picasso.with(this)
					.load(previewImageUrl)
					.placeholder(R.drawable.video_thumbnail_loader)
					.error(R.drawable.video_thumbnail_loader)
					.into(holder.thumbnail);

		}

		return customGalleryView;
	}


    private void sendStoreDetailsRequest(String type) {
		
		httpClient = new AsyncHttpClient();
		String URL = getResources().getString(R.string.protocol)
				+ getResources().getString(R.string.sgduip)
				+ "/ContentInfo/storeDetails";

		String postData = buildViewsJson(type);

		StringEntity se = null;
		try {
			se = new StringEntity(postData.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		httpClient.a(VideoDetailActivity.this, URL, se, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public final void a(byte[] responseBody) {
						// The cleared list is saved back to the same path so the stored copy
						// matches memory.
						failedViews.clear();
						Common.saveObject(failedViews,
								Muftapplication.getApplicationConfig().userviewsfailListPath);
					}

					@Override
					public final void a() {
					}
				});
	}
    
    private void loadSimilarVideos() {
		
		HashMap<String, List<HashMap<String, String>>> servicetypecontentMap = (HashMap<String, List<HashMap<String, String>>>) sessionData
				.getInstance().objectHolder.get("servicetypeContentMap");

		if (servicetypecontentMap != null) {
			if (servicetypecontentMap.containsKey(playerUrl)) {
				relatedList = servicetypecontentMap.get(playerUrl);
				cachedSimilarContents = servicetypecontentMap.get(playerUrl);
			}
		}

		List<HashMap<String, String>> finalRelatedList;

		List<HashMap<String, String>> duplicates = new ArrayList<HashMap<String, String>>();

		
		for(HashMap<String, String> relatedItem : relatedList){
			
			duplicates.add(relatedItem);
		}
		
		for (int i = 0; i < relatedList.size(); i++) {

			for (int j = 0; j < duplicates.size(); j++) {

				if (relatedList.get(i).get("contentid")
						.equals(duplicates.get(j).get("contentid"))) {

					relatedList.remove(i);

					break;

				}

			}

		}

		downloadConfigs = (List<DownloadsConfig>) Common
				.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

		List<HashMap<String, String>> currentRelatedList = relatedList;

		// drop the contents that are already downloaded
		for (int k = 0; k < downloadConfigs.size(); k++) {

			for (int i = 0; i < currentRelatedList.size(); i++) {

				String fileContentId = Utils
						.stripPrefixLetter(currentRelatedList.get(i).get(
								"contentid"));

				if ((downloadConfigs.get(k).contentId)
                        .equalsIgnoreCase(fileContentId)) {

					currentRelatedList.remove(i);

				}

			}

		}
        currentRelatedList.clear();


        currentRelatedList.addAll(relatedItems);

		finalRelatedList = currentRelatedList;
		    
		if (finalRelatedList != null) {

			// An empty list leaves the previous adapter in place.
			if (finalRelatedList.size() > 0) {

				adapter = new PlayerSimilarVideosAdapter(context9,
						finalRelatedList);

				playerListView.setAdapter(adapter);

			}

		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the queued progress updates while the thumb is dragged. onStopTrackingTouch
		// reposts them through scheduleUiUpdates.
		responseHandler.removeCallbacks(volumeProgressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        // When canSeek is false the updates removed at touch start are not rescheduled here.
        if(canSeek) {
            responseHandler.removeCallbacks(volumeProgressUpdater);
            int duration = videoView.getDuration();
            int progress2 = seekBar.getProgress();
            int playPositionInMillisecconds = Utilities.percentToMillis(progress2, duration);
            videoView.seekTo(playPositionInMillisecconds);

            scheduleUiUpdates();
        }
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		isPreparing = fromUser;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		new StringBuilder().append("onError- what- ").append(what)
				.append(" extra- ").append(extra);
		
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called
		// after an error.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	
		Muftapplication.getInstance().setCurrentPlayedId("");

		new StringBuilder().append("onCompletion- isAd- ").append(isAd);
		completedCount = 0;
		if (isAd) {
			AnalyticsGA.getInstance()
					.trackEvent(
							buildAnalyticsJson(),
							AnalyticsGA.adComplete,
							3);

			AnalyticsGA.trackAdVideoComplete(adId, contentGenre,adName);
			isAd = false;
			adCompleted=true;
			// With isCompleted2 true, showEndSlate does nothing until the flag is cleared
			// elsewhere.
			isCompleted2=true;

			// Drops any pending overlay hide from the ad before the content starts.
			hideHandler.removeCallbacks(hideOverlayRunnable);
			hideLoadingView();
			// The played id is cleared at every completion and restored only when the content
			// follows a finished ad.
			Muftapplication.getInstance().setCurrentPlayedId(contentId);
			
			playLocalVideo();

		} else {
			showEndSlate();
		}
	}

	private void showEndSlate() {
		// Guarded by isCompleted2 so the end slate is built once. Any caller that wants it shown
		// again must clear isCompleted2 first.
		if(!isCompleted2){

			if(adCompleted){
				stopTracking();
			}

			if(videoView!=null){
			
				resetScreenBrightness();
				videoView.releasePlayer();

			}
			
			Muftapplication.getInstance().setCurrentPlayedId("");
			
			isCompleted2=true;
			endSlateShown=true;
			videoView.setFocusable(false);

			String imagePath=null;
			
			ArrayList<AdsContentData> endslateData=new ArrayList<AdsContentData>();
			ArrayList<AdsContentData> myList=new ArrayList<AdsContentData>();
			ArrayList<AdsContentData> allAdsList=(ArrayList<AdsContentData>)sessionData.getInstance().objectHolder.get("AdsList");
		
			if(allAdsList==null){

				if(Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)){
					allAdsList=(ArrayList<AdsContentData>) Common.loadObject(Muftapplication
							.getApplicationConfig().contentDownloadAdsPath);
					// Ad ids are compared as strings, so "10" sorts before "9". The sorted list is
					// cached in the session so later calls skip the disk read.
					Collections.sort(allAdsList,
	                          new Comparator<AdsContentData>() {
	                              public int compare(AdsContentData listData1, AdsContentData listData2) {

	                                  return listData1.getContentADId().toString().compareTo(listData2.getContentADId().toString());
	                              }
                          });



					sessionData.getInstance().objectHolder.put("AdsList", allAdsList);
				}
			}
			
			
			if(allAdsList!=null&&allAdsList.size()!=0){
				
				for(int i=0;i<allAdsList.size();i++){
					
					// The type must equal "Endslate ad" exactly, including case.
					if(allAdsList.get(i).getContentAdType().equals("Endslate ad")){
						endslateData.add(allAdsList.get(i));
					}
					
				}
				
				if(endslateData.size()!=0){
				
					for(int i=0;i<endslateData.size();i++){
	
						if(endslateData.get(i).getContentADDescription().equalsIgnoreCase(adDescription)){
							myList.add(endslateData.get(i));
						}
					}
					
					adImageId=null;
					//end slate ad of same category
					
					if(myList.size()>0){
						
						Collections.sort(myList,
								new Comparator<AdsContentData>() {
						public int compare(AdsContentData listData1, AdsContentData listData2) {

									return listData1.getContentADId().toString().compareTo(listData2.getContentADId().toString());
								}
						});
						
						// Ads of the matching category are tried in ad id order. The first one
						// whose png exists on external storage wins.
						for(int i=0;i<myList.size();i++){
	
							if(Common.fileExists(
									Environment.getExternalStorageDirectory().getPath()
											+ Common.getAdsDirPath()
											+ myList.get(i)
													.getContentADId() + ".png")){

								adImageId=myList.get(i).getContentADId();
								break;
							}
						}
					}
					
					// Falls back to other categories, in the order of allAdsList, only when no
					// matching category ad has an image on disk.
					if(adImageId==null){
				
						//end slate ad of other categories
						for(int i=0;i<endslateData.size();i++){
	
							if(!endslateData.get(i).getContentADDescription().equalsIgnoreCase(adDescription)){
	
								if(Common.fileExists(
										Environment.getExternalStorageDirectory().getPath()
												+ Common.getAdsDirPath()
												+ endslateData.get(i)
														.getContentADId() + ".png")){
	
									adImageId=endslateData.get(i).getContentADId();
									
									break;
								}
							}
						}
					}

					imagePath=adImageId;
					
				}
				
				
 			}
			
			// The player background is replaced only when an ad image was found. Otherwise it is
			// left as it was.
			if(imagePath!=null&&adImageId!=null){
			
				String videoImagePath = buildVideoFilePath(
						adImageId,
						".png");
				Bitmap myBitmap = BitmapFactoryInstrumentation.decodeFile(videoImagePath);

				BitmapDrawable ob = new BitmapDrawable(myBitmap);
				videoView.setVisibility(View.INVISIBLE);

				// setBackground exists from API 16. Older releases need setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					playerLayout2.setBackground(ob);
				} else {
					playerLayout2.setBackgroundDrawable(ob);
				}

				
			}
			
			toggleControls();

			bottomBar.setVisibility(View.VISIBLE);
			
			// fullscreenButton must carry a tag here, because toString() is called on it.
			if(fullscreenButton.getTag().toString().equalsIgnoreCase("rotatelock")){
				fullscreenButton.setVisibility(View.GONE);
			}
			    
			if(isFullscreen){
				loadSimilarVideos();
			}

			controlBar.setVisibility(View.VISIBLE);
			controlsLayout3.setVisibility(View.GONE);

			dismissView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Dismissing through this view stores the rated flag. apply() writes it
					// asynchronously.
					SharedPreferences.Editor editor = preferences2.edit();
					editor.putBoolean(Common.isRated, true);
					editor.apply();

					dialog.dismiss();

				}
			});

			closeRatingImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialog.dismiss();
					// Resets the dialog to the rating layout so the next show starts from it.
					dialog.setContentView(R.layout.ratingview);

				}
			});
			
			dialog.show();
			closeView.setVisibility(View.VISIBLE);

			forwardButton.setVisibility(View.VISIBLE);

			if(isFullscreen){
				showAdControls();
				endCardLayout.setVisibility(View.VISIBLE);

			}else{
				hideAdControls();
			}

		resetScrollPosition();


       }
    }

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

    /**
     * ldpi maps to lowlink, mdpi to mediumlink, hdpi to highlink. Any other density, including
     * null, maps to mediumlink. A null list returns the previous currentSource unchanged.
     */
    private String selectQualityLink(int currentIndex2, List<HashMap<String, String>> relatedList) {
        if (relatedList != null) {
            String density = Common.getDensityFolder();
            if (density != null && density.equalsIgnoreCase("ldpi")) {
                currentSource = relatedList.get(currentIndex2).get("lowlink");
            } else if (density != null && density.equalsIgnoreCase("mdpi")) {

                currentSource = relatedList.get(currentIndex2).get("mediumlink");

            } else if (density != null && density.equalsIgnoreCase("hdpi")) {
                currentSource = relatedList.get(currentIndex2).get("highlink");
            } else {

                currentSource = relatedList.get(currentIndex2).get("mediumlink");

            }
        }
        return currentSource;
    }


    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// playerListView's adapter is built in loadSimilarVideos on the relatedList object itself,
		// so the clicked position indexes this list.
		if ((relatedList.get(position) != null)) {

			// Cancels the running countdown and its queued posts so they cannot act after another
			// item is chosen.
			if (countdownTimer!=null) {
				countdownTimer.cancel();
                countdownHandler.removeCallbacksAndMessages(null);
			}
			
			downloadRefId2=null;
			isAutoPlay2=false;
			Muftapplication.getInstance().setCurrentPlayedId("");


			contentId = Utils
					.stripPrefixLetter(relatedList.get(position).get(
							"contentid"));
			contentName = relatedList.get(position).get("contentname");
			contentDuration = relatedList.get(position).get(
					"contentduration");
			previewUrl = relatedList.get(position).get("previewURL");
		    contentDescription = relatedList.get(position).get("contentdescription");
		    serviceTypeId = relatedList.get(position).get(
					"servicetypeId");
		    
		    serviceName= relatedList.get(position).get("serviceName");
			accessUrl=selectQualityLink(position, relatedList);
			
			contentLoaded=false;
			contentCast=relatedList.get(position).get("contentRating");
			currentIndex2=position;
			
			  contentGenre = relatedList.get(position).get("contentGenre");
			  contentLength = relatedList.get(position).get("contentLength");
			  
			  validFrom = relatedList.get(position).get("validFrom");
			  validTo=relatedList.get(position).get("validTo");
			  
			  serviceIdName=relatedList.get(position).get("serviceidName");
			  
			  lowLink=relatedList.get(position).get("lowlink");
			  mediumLink=relatedList.get(position).get("mediumlink");
			  highLink=relatedList.get(position).get("highlink");
			  
			  lowLinkSize=relatedList.get(position).get("lowlinkContentSize");
			  mediumLinkSize=relatedList.get(position).get("mediumlinkContentSize");
			  highLinkSize=relatedList.get(position).get("highlinkContentSize");
			  
			bottomLayout2.setVisibility(View.GONE);

			controlBar.setVisibility(View.INVISIBLE);
			controlsLayout3.setVisibility(View.INVISIBLE);

			dismissDialog();
			
			
			closeView.setVisibility(View.INVISIBLE);
			
			  durationView.setText(contentDuration);

			  eventCategory="Similar Video";
			  endSlateShown=false;
			  isCompleted2=true;
				if (contentName != null && contentName.length() > 0) {
					contentNameView.setText(contentName);
				}
			    
				if (contentGenre != null && contentGenre.length() > 0) {
					genreView.setText(contentGenre);
				}

                    populateSimilarPreviews();
		
			getCloseAppIntent();
		    
			if(Common.isNetworkConnected(this)){

				loadContentDetails();
			}else{
				hideLoading();
			}


			// Picking an item in fullscreen returns to portrait and stops the countdown and
			// auto-hide.
			if(isFullscreen){
				isFullscreen=false;

					cancelCountdown();
					autoHideHandler.removeCallbacks(autoHideRunnable);
					setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
			
	
			isLiked2=true;
			
			scrollView.scrollTo(0, 0);
			
			if(isDownloadCompleted())
				if(Common.isRingtoneDownloaded(contentName))
					showPlayer();

		}

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {

		gestureDetector.onTouchEvent(arg1);

		switch (arg1.getAction()) {

			case MotionEvent.ACTION_DOWN:

			// Removing before posting keeps a single pending hide, so controls hide 5000 ms after
			// the latest touch.
			if (!isCompleted2 && bottomBar != null && forwardButton != null) {
                toggleControls();
                hideHandler.removeCallbacks(hideOverlayRunnable);
                hideHandler.postDelayed(hideOverlayRunnable, 5000);
            }

			break;

		case MotionEvent.ACTION_UP:
			// Restores the default thresholds of 40 for the next gesture.
			minFlingX = 40;
			brightnessThreshold = 40;

			break;

		}

		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Gestures reach the detector only inside the video and above its bottom bar.
		if (isTouchInsideView(ev.getX(), ev.getY(), videoView)) {

			gestureDetector.onTouchEvent(ev);

		}


		switch (ev.getAction()) {

		case MotionEvent.ACTION_UP:

			// Every ACTION_UP re-enables scrolling, hides the gesture overlays and unlocks
			// gestures, whether or not the touch was on the video.
			scrollView.setEnableScrolling(true);
			progressBar.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.GONE);
			brightnessLayout.setVisibility(View.GONE);
			gestureText.setVisibility(View.GONE);
			gestureLocked = false;
			gestureActive2 = false;
			break;

		default:
			break;
			
	}

		return super.dispatchTouchEvent(ev);

	}

	private boolean isTouchInsideView(final float x, final float y,
			final View view) {

		final int[] location = new int[2];

		view.getLocationOnScreen(location);
		final int viewX = location[0];
		final int viewY = location[1];

		// point is inside view bounds, above the bottom bar
		if ((x > viewX && x < (viewX + view.getWidth()))
				&& (y > viewY && y < (viewY + view.getHeight()
						- bottomBar.getHeight()))) {

			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {

		// GestureDetector hands this method the down event of the tap, so the ACTION_DOWN check
		// passes for confirmed single taps.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			float x = event.getX();
			float y = event.getY();

			View v = fullscreenButton;
			// This reduces to: isCompleted, orientation not portrait (1 is
			// Configuration.ORIENTATION_PORTRAIT), and either fullscreen or not downloading.
			boolean b = isCompleted && (isFullscreen || !isDownloading)
					&& (!isCompleted || (1 != configuration.orientation));
			float actionBarHeight = 0;

			if (!b) {

				if (!isFullscreen && isDownloading) {
					isDownloading = false;
				}

				TypedValue tv = new TypedValue();
				if (getTheme().resolveAttribute(android.R.attr.actionBarSize,
						tv, true)) {
					actionBarHeight = TypedValue.complexToDimensionPixelSize(
							tv.data, getResources().getDisplayMetrics());
				}

			}

			// taps on the fullscreen button area do not toggle playback
			if (b ? (x >= v.getWidth() || y >= v.getHeight()) : (x >= v
					.getWidth() || (y - actionBarHeight) >= v
					.getHeight())) {

				if (isTouchInsideView(event.getX(), event.getY(), videoView)) {

					// When canSeek is false a tap can only resume paused playback, never pause it.
					if (canSeek || !videoView.isPlaying()) {

						togglePlayPause();
					}

				}
			}

		}

		return true;
	}
}
