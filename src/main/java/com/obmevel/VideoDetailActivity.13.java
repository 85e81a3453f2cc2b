package com.obmevel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.obmevel.adapter.DownloadsAdapter;
import com.obmevel.adapter.NoDownloadsAdapter;
import com.obmevel.data.ContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.Common;
import com.obmevel.utils.SharedPrefUtils;
import com.obmevel.utils.Utils;

import fr.maxcom.http.CipherFactory;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VideoDetailActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener,
		ObservableScrollViewCallbacks, AdapterCallback, DownloadsAdapter.onDeleteClicked {
	/**
	 * Created when the class loads, so it posts to the looper of the thread that first loads this
	 * class and is shared by every instance.
	 */
	private static Handler callbackHandler = new Handler();
	Context context;
	public ImageView posterImage;
	public ImageView actionButton;
	public String validFrom;
	String statusText="";
	
	private ListView downloadsListView;
	SharedPreferences preferences;

		/**
		 * Decrypts with AES in CTR mode through the BC provider. CTR needs no padding, and the
		 * cipher can be restarted at any block by passing a new IV to rebaseCipher.
		 */
		private class MyCipherFactory implements CipherFactory {
        @Override
        public Cipher getCipher() throws GeneralSecurityException {
            // Sixteen bytes is the AES block size, so this all-zero array is the counter block for
            // decrypting from the start of the stream.
            final byte[] iv = new byte[16];
            return rebaseCipher(iv);
        }

        @Override
        public Cipher rebaseCipher(final byte[] iv)
                throws GeneralSecurityException {
 
        	Cipher cipher = null;
        	
			try {
				String assetKey = readDecryptedKey();
				cipher = Cipher.getInstance("AES/CTR/NoPadding","BC");
				if(assetKey!= null && assetKey.getBytes()!=null ) {
		    	cipher.init(
               Cipher.DECRYPT_MODE,
               new SecretKeySpec(assetKey.getBytes(),"AES"),
               new IvParameterSpec(iv));
				} else {
					cipher = null;
				}
				
			} catch (Exception e) {
				cipher = null;
			}
			
			return cipher;
        }

      
    }
	

	private HashMap<String, List<ContentData>> contentsByService = new HashMap<String, List<ContentData>>();
	private HashMap<String, ContentData> contentById = new HashMap<String, ContentData>();

	private String adImageId = null;
	private List<BaseFragment> allFragmentsData = null;
	private List<ServiceFragment> serviceFragments = new ArrayList<ServiceFragment>();
	private List<ServiceFragment> activeServiceFragments = new ArrayList<ServiceFragment>();
	private String currentServiceName = new String();
	private String currentServiceTypeId = new String();
	private String currentServiceTypeName = new String();
	// Downloads
	List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
	DownloadsAdapter downloadsAdapter;
	List<HashMap<String, String>> allContents = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> contentRows = null;
	private NoDownloadsAdapter noDownloadsAdapter;
	int rowIndex = 0;

	// Builds the VOD rows of all services of type "51" and shows them in the downloads list.
	static void loadVodContents(VideoDetailActivity activity) {
		int i = 0;
		// Entries are appended to what activeServiceFragments already holds, so each call adds the
		// matching fragments again.
		for (int j = 0; j < activity.serviceFragments.size(); j++) {
			if (activity.serviceFragments.get(j).serviceTypeId.equalsIgnoreCase("51")) {
				activity.activeServiceFragments.add(activity.serviceFragments.get(j));
			}
		}
		List<ServiceFragment> services = activity.activeServiceFragments;
		// A new row list is made only when fragment data exists. Otherwise rows keeps the previous
		// contentRows, which may be null.
		if (activity.allFragmentsData != null && activity.allFragmentsData.size() > 0) {
			activity.contentRows = new ArrayList<HashMap<String, String>>();
		}
		List<String> seenIds = new ArrayList<String>();
		List<ContentData> contents = new ArrayList<ContentData>();
		List<HashMap<String, String>> rows = activity.contentRows;
		if (activity.allFragmentsData != null && activity.allFragmentsData.size() > 0) {
			// Runs before the loop below, so it gets the service type id and name left by the
			// previous call.
			Common.groupContentsByService(activity.allFragmentsData, activity.contentById, activity.contentsByService,
					activity.currentServiceTypeId, true, false, activity.currentServiceName);
		}
		for (; i < services.size(); i++) {
			activity.currentServiceName = services.get(i).serviceIdName;
			activity.currentServiceTypeName = services.get(i).serviceTypeName;
			activity.currentServiceTypeId = services.get(i).serviceTypeId;
			if (contents != null && contents.size() > 0) {
				// The first non-empty list is taken by reference, so later addAll calls also grow
				// the list stored in contentsByService for that service.
				if (activity.contentsByService.get(activity.currentServiceName) != null) {
					contents.addAll(activity.contentsByService.get(activity.currentServiceName));
				}
			} else {
				contents = activity.contentsByService.get(activity.currentServiceName) != null
						? activity.contentsByService.get(activity.currentServiceName) : contents;
			}
		}
		if (contents != null && contents.size() > 0) {
			if (rows == null) {
				rows = new ArrayList<HashMap<String, String>>();
			}
			for (ContentData data : contents) {
				// skip contents that were already added
				if (!seenIds.contains(data.ContentID)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Every row gets the type name and type id of the last service in the loop.
					// For example, with services A then B, all rows show B's type.
					map.put("serviceName", activity.currentServiceTypeName);
					map.put("contentname", data.contentName);
					map.put("contentduration", data.length);
					map.put("contentdescription", data.ContentDesc);
					map.put("servicetypeId", activity.currentServiceTypeId);
					map.put("serviceidName", data.serviceID);
					map.put("contentid", data.ContentID);
					map.put("contentGenre", data.genre);
					map.put("contentLength", data.contentlength);
					map.put("contentRating", data.rating);
					map.put("lowlink", data.lowlink);
					map.put("mediumlink", data.mediumlink);
					map.put("highlink", data.highlink);
					map.put("lowlinkContentSize", data.lowlinkContentSize);
					map.put("mediumlinkContentSize", data.mediumlinkContentSize);
					map.put("highlinkContentSize", data.highlinkContentSize);
					map.put("previewURL", data.imageUrl);
					map.put("contenttype", "vod");
					map.put("validFrom", String.valueOf(data.validFrom));
					map.put("validTo", String.valueOf(data.validTo));
					rows.add(map);
					seenIds.add(data.ContentID);
				}
			}
		}
		// Set even when rows is null or empty. In that case the list view keeps whatever adapter
		// it had.
		activity.allContents = rows;
		if (activity.allContents != null && activity.allContents.size() > 0) {
			activity.noDownloadsAdapter = new NoDownloadsAdapter(activity.context, activity.allContents,
					new NoDownloadsClickListener(activity));
			if (activity.downloadsListView != null && activity.allContents != null) {
				activity.downloadsListView.setAdapter(activity.noDownloadsAdapter);
			}
		}
	}

	static void removePendingCallbacks(VideoDetailActivity activity) {
		if (callbackHandler != null && activity.pendingRunnable != null) {
			callbackHandler.removeCallbacks(activity.pendingRunnable);
		}
	}
  
	public class videoMetaData {
		public String name;
		public String description;
		public String duration;
		public String contentId;
	}
   
    /**
     * Static, with a weak reference, so queued messages do not keep the activity alive. Messages
     * that arrive after it is collected are dropped.
     */
    static class ProcessResponseHandler extends Handler {
    	private WeakReference<Activity> activityRef;

        ProcessResponseHandler(Activity activity) {
        	activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        	Activity activity = activityRef.get();
            if (activity != null) {
                // The cast assumes the handler was built with a VideoDetailActivity.
                VideoDetailActivity.handleProcessResponse((VideoDetailActivity) activity, msg);
            }
        }   
    }
  
    static class ResponseHandler extends Handler {
    	
    	WeakReference<Context> contextRef = null;
    	
    	ResponseHandler(Context context) {
    		contextRef = new WeakReference<Context>(context);
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		Context context = contextRef.get();
    		
    		if(context != null) {
    			VideoDetailActivity.handleResponse((VideoDetailActivity) context, msg, context);
    		}
    	}
    }
	
	/**
	 * Only messages with what == 0 are handled, and their obj must be a Long download id or the
	 * cast throws.
	 */
	public static class DownloadHandler extends Handler {
		
		private WeakReference<Activity> activityRef;
		
		DownloadHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
	    }
		@Override
		public void handleMessage(Message msg) {
			
			Activity activity = activityRef.get();
            if(activity!= null) 
            {
			   VideoDetailActivity videoActivity = (VideoDetailActivity) activity;
			   
			   if (Utils.isActivityAlive(videoActivity.context) && msg.what == 0) {
			   	
				   long downId = (Long) msg.obj;
	
				    // Reloads the download list from storage on every message instead of using the
				    // copy already in memory.
				    videoActivity.downloadConfigs= (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
	
					   if (videoActivity.downloadConfigs != null
								&& videoActivity.downloadConfigs.size() > 0) {
	
								for (int i = 0; i < videoActivity.downloadConfigs.size(); i++) {
									String downContentId = String.valueOf(downId);
	
									// Matches the stored reference id against the decimal string
									// of the download id. Only the first match is handled, then
									// the method returns.
									if (videoActivity.downloadConfigs.get(i).contentdownloadrefid != null
											&& videoActivity.downloadConfigs.get(i).contentdownloadrefid
													.equals(downContentId)) {
												
										videoActivity.preferences.getInt(videoActivity.getResources()
												.getString(
														R.string.free_downloads_cnt_key), 0);
										
										// download completed
										 DownloadsAdapter.downloadStatus = "Completed";
	
										videoActivity.getCloseAppIntent();
										
										SharedPrefUtils.getInt(
												videoActivity.getApplicationContext(),
												videoActivity.getResources().getString(R.string.completedVideosKey)) ;
									    
										SharedPrefUtils.getInt(
												videoActivity.getApplicationContext(),
												videoActivity.getResources().getString(R.string.totalVideosKey));
			                            
			                            if( videoActivity.downloadsAdapter != null) 
			                            videoActivity.downloadsAdapter.setDownloads(videoActivity.downloadConfigs);
	                            return;
									
	                         }
	
	        	      }
	                  return;
	               }
	       }
	}
}
}

	private class ViewHolder {

		ImageView thumbnail;

	}

}
