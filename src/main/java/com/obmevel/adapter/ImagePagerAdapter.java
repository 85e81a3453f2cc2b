/*
 * Binds banner images to pager pages and turns a tap on a banner into navigation. The
 * constructor's arrays are read at one shared index per banner, so each must be at least as long
 * as imageUrls. getPageView fills a recycled view from those arrays and attaches touch and click
 * listeners. A click copies the tapped banner's values into adapter fields, logs analytics and
 * picks a destination from the banner's service type. A wallpaper banner not yet on disk is
 * fetched through Picasso into loadTarget, which reads those same fields when it saves the file
 * and opens the wallpaper screen.
 */
package com.obmevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.BannerImageInternalWebviewActivity;
import com.obmevel.R;
import com.obmevel.VideoDetailActivity;
import com.obmevel.VideoDetailExoActivity;
import com.obmevel.WallpaperFullImageActivity;
import com.obmevel.data.Muftapplication;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private int itemCount;
	/**
	 * Parallel arrays indexed by the value from getRealPosition; entry i of each array describes
	 * the same banner.
	 */
	String [] imageUrls,durations,contentIds,contentNames,serviceIds,bannerAccessUrls;
	String [] lowLinks,mediumLinks,highLinks;
	String[] lowLinkSizes,mediumLinkSizes,highLinkSizes;
	private RelativeLayout.LayoutParams layoutParams;
	LayoutInflater inflater;
	public boolean looping;
	String [] descriptions,validFromDates,validToDates,genres;
	private HashMap<String,String> serviceTypeMap;
	/**
	 * Filled by the most recent click and read later by loadTarget's background thread; each click
	 * overwrites them.
	 */
	private String contentId,contentName,serviceIdName,bannerAccessUrl,lowLink,mediumLink,highLink,duration,previewUrl,description,validFrom,validTo;
	private String serviceTypeId,bannerUrl,lowLinkSize,mediumLinkSize,highLinkSize,genre;
	private int pageIndex;

	/**
	 * The arrays are stored by reference. itemCount is fixed here from imageUrls, so
	 * getRealPosition keeps wrapping by this length. The context is later cast to Activity to
	 * start screens for a result, so it must be an Activity.
	 */
	public ImagePagerAdapter(Context context, String[] imageUrls,String [] contentIds,
			String[] contentNames,String[] durations,String[] serviceIds,String[]bannerAccessUrls,
			String[] lowLinks,String[] mediumLinks,String[] highLinks,String[] lowLinkSizes,String[] mediumLinkSizes,String[] highLinkSizes,
			HashMap<String, String> serviceTypeMap, String[] descriptions, String[] validFromDates, String[] validToDates,String[] genres,
			String serviceTypeId,RelativeLayout.LayoutParams layoutParams) {

		this.context = context;
		this.imageUrls = imageUrls;
		this.itemCount = imageUrls.length;
		this.looping = false;
		this.durations = durations;
		this.contentIds = contentIds;
		this.contentNames = contentNames;
		this.serviceIds = serviceIds;
		this.bannerAccessUrls=bannerAccessUrls;
		this.lowLinks = lowLinks;
		this.mediumLinks = mediumLinks;
		this.highLinks = highLinks;
		this.lowLinkSizes = lowLinkSizes;
		this.mediumLinkSizes = mediumLinkSizes;
		this.highLinkSizes = highLinkSizes;
		this.serviceTypeMap = serviceTypeMap;
		this.descriptions = descriptions;
		this.serviceTypeId = serviceTypeId;
		this.validFromDates = validFromDates;
		this.validToDates = validToDates;
		this.genres = genres;
		this.layoutParams = layoutParams;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	@Override
	public int getItemPosition(Object object) {		
		return super.getItemPosition(object);
	}
	
	@Override
	public final int getViewType(int position) {		
		return super.getViewType(position);
	}

	/**
	 * With looping on, Integer.MAX_VALUE pages give a practically endless pager, and
	 * getRealPosition folds each position back into the arrays.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return looping ? Integer.MAX_VALUE : imageUrls.length;
	}

	/**
	 * Maps a pager position to an index in the data arrays.
	 */
	private int getRealPosition(int position) {
		// Example: with 5 banners and looping on, position 12 maps to 12 % 5 = 2; with looping off
		// the position is used unchanged.
		return looping ? position % itemCount : position;
	}

	@Override
	public final View getPageView(final int position, View convertView) {

		ViewHolder holder;

		// A new page inflates bannerviewlayout once and caches its child views in a ViewHolder
		// stored as the view's tag, so a recycled view skips the lookups.
		if (convertView == null) {

			holder = new ViewHolder();
			holder.image = new ImageView(context);
			convertView = inflater.inflate(R.layout.bannerviewlayout, null);
			holder.root = convertView;
			holder.image = (ImageView) holder.root.findViewById(R.id.bannerimage);
			holder.contentNameView = (TextView) holder.root.findViewById(R.id.bannerContentName);
			holder.genreView = (TextView) holder.root.findViewById(R.id.bannerContentGenreName);
			holder.durationView = (TextView) holder.root.findViewById(R.id.bannerduration);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);


		// Both listeners are set again on every bind, replacing the previous ones, because the
		// click handler captures this call's position.
		holder.image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				ImageView view = (ImageView) v;
				// Tints the image while it is pressed and clears the tint on release or cancel.
				// Returning true consumes the whole gesture, so ACTION_UP calls performClick
				// itself to fire the click listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.setColorFilter(Color.parseColor("#80000000"));
					break;
				case MotionEvent.ACTION_UP:
					view.setColorFilter(0);
					view.performClick();
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setColorFilter(0);
					break;
	

				}
				return true;
			}
		});


		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every value is read at the same real position, so all the fields describe the
				// tapped banner. The id passed through Utils.stripPrefixLetter is also the key for
				// serviceTypeMap below.
				contentId = Utils.stripPrefixLetter(contentIds[getRealPosition(position)]);
				contentName = contentNames[getRealPosition(position)];

				// Every click first sends a browsed event with the content name, before any branch
				// is chosen.
				AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.bannerLabel,AnalyticsGA.browsed,contentName,1);

				duration = durations[getRealPosition(position)];
				serviceIdName = serviceIds[getRealPosition(position)];
				bannerAccessUrl = bannerAccessUrls[getRealPosition(position)];
				lowLink = lowLinks[getRealPosition(position)];
				mediumLink = mediumLinks[getRealPosition(position)];
				highLink = highLinks[getRealPosition(position)];
				lowLinkSize = lowLinkSizes[getRealPosition(position)];
				mediumLinkSize = mediumLinkSizes[getRealPosition(position)];
				highLinkSize = highLinkSizes[getRealPosition(position)];
				previewUrl = imageUrls[getRealPosition(position)];
				description = descriptions[getRealPosition(position)];
				genre = genres[getRealPosition(position)];
				String sType = serviceTypeMap.get(contentId);
				validFrom =validFromDates[getRealPosition(position)];
				validTo=validToDates[getRealPosition(position)];
				// Service type "1" opens bannerAccessUrl with an ACTION_VIEW intent; if that URL
				// is null the tap does nothing further.
				if (sType!=null && sType.equalsIgnoreCase("1")) {
					if (bannerAccessUrl!=null){
						AnalyticsGA.getInstance().sendBannerEvent("Click on External Browser", bannerAccessUrl);

						// The click is reported as a banner event and again as a JSON object under
						// the banner category.
						JSONObject jsonObject=new JSONObject();
						try {
							jsonObject.put("Click on External Browser",bannerAccessUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AnalyticsGA.getInstance().trackEvent(jsonObject,AnalyticsGA.bannerCategory,1);


					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(bannerAccessUrl));
				context.startActivity(browserIntent);
			}


				} else if (sType!=null && sType.equalsIgnoreCase("2")) {
					// Type "2" opens the banner URL in BannerImageInternalWebviewActivity together
					// with the three quality links, again only when the URL is non-null.
					if (bannerAccessUrl!=null){
						AnalyticsGA.getInstance().sendBannerEvent("Click on External Browser", bannerAccessUrl);

						JSONObject jsonObject=new JSONObject();
						try {
							jsonObject.put("Click on External Browser",bannerAccessUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AnalyticsGA.getInstance().trackEvent(jsonObject,AnalyticsGA.bannerCategory,1);

					Intent intent1=new Intent(context,BannerImageInternalWebviewActivity.class);
					Bundle extrasBundle = new Bundle();
					extrasBundle.putString("banneraccessUrl", bannerAccessUrl);
					extrasBundle.putString("lowlink", lowLink);
					extrasBundle.putString("mediumlink", mediumLink);
					extrasBundle.putString("highlink", highLink);
					intent1.putExtras(extrasBundle);
					context.startActivity(intent1);

					}


				} else if (sType!=null && sType.equalsIgnoreCase("156")) {
					// for wallpapers

					String contentname =null;
					File path=null;
					// Type "156" is a wallpaper. First the wallpapers directory on external
					// storage is scanned for a file whose name before the dot equals the content
					// id, ignoring case.
					File  sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard,Common.getWallpapersDirPath());
					File[] files = dir.listFiles();
					// The directory does not exist before the first wallpaper download
					if (files != null) {
						for (File actualFile : files) {
							if (actualFile.isFile()) {
								final String mpath = actualFile.getName();
								try {
									// For "1234.jpg" the tokenizer yields "1234" and then "jpg";
									// each pass keeps the first token of a pair and discards the
									// second, so contentname becomes "1234".
									StringTokenizer st = new StringTokenizer(mpath,".");
									while (st.hasMoreElements()) {
										contentname =  st.nextElement().toString();
										st.nextElement().toString();
									}
								}catch(Exception e) {
									e.printStackTrace();
								}
								// Stops at the first match, so contentname still holds the
								// matching name for the check below.
								if (contentname != null && contentname.equalsIgnoreCase(contentId)) {
									break;
								}
							}
						}
					}
					// On a match, WallpaperFullImageActivity opens only if contentId + ".jpg"
					// exists. It receives the path, the content id and the wallpaper-set id from
					// the app config.
					if(contentname != null && contentname.equalsIgnoreCase(contentId)) {
						File mypath = new File(Environment.getExternalStorageDirectory().getPath() + Common.getWallpapersDirPath() + contentId + ".jpg");
						String filepath =  mypath.getAbsolutePath();
						File file = new File(filepath);
						if (file.exists())
						{

							AnalyticsGA.getInstance().sendCategoryEvent(AnalyticsGA.bannerLabel, AnalyticsGA.browsed, contentId, 1);

							JSONObject jsonObject1 = new JSONObject();
							try {
								jsonObject1.put("Banner", contentId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							AnalyticsGA.getInstance().trackEvent(jsonObject1, AnalyticsGA.bannerCategory, 1);

							Intent intent = new Intent(context, WallpaperFullImageActivity.class);
							Bundle intentBundle = new Bundle();
							intentBundle.putString("imagepath", filepath);
							intentBundle.putString("contentid", Utils.stripPrefixLetter(contentId));
							intentBundle.putString("contentname", contentName);
							intentBundle.putString("iswallpaperset", Muftapplication.getApplicationConfig().isWallpaperSetContentId);
							intentBundle.putString("banneraccessUrl", bannerAccessUrl);
							intent.putExtras(intentBundle);
							((Activity) context).startActivityForResult(intent, 0);
						}
					}


					else {
						// With no match, any leftover file of that name is deleted and the preview
						// URL gets a "Banner" path segment through Common.insertPathSegment. The
						// image is then downloaded into loadTarget; without mounted external
						// storage only a toast is shown.
						try{
							path = new File(Environment.getExternalStorageDirectory()+Common.getWallpapersDirPath(),contentId+".jpg");
							path.delete();
						}catch (Exception e) {
						}
						bannerUrl=previewUrl;
						bannerUrl = Common.insertPathSegment(bannerUrl, "Banner");

						if(Common.isExternalStorageMounted()) {
							Picasso.with(context).load(bannerUrl).into(loadTarget);
						}else {
							Toast.makeText(context, "Inner space Not Available", Toast.LENGTH_SHORT).show();
						}
					}

				}

				else {


					// Any other service type, or a missing one, opens a video detail screen:
					// VideoDetailExoActivity from KitKat on, VideoDetailActivity below it.
					Intent intent;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						intent = new Intent(context,VideoDetailExoActivity.class);
					}else {
						intent = new Intent(context,VideoDetailActivity.class);
					}

					AnalyticsGA.getInstance().sendBannerEvent("Click on Video Detail", contentId+" + "+contentName);

					JSONObject jsonObject=new JSONObject();
					try {
						jsonObject.put("Click on Video Detail",contentId+" + "+contentName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AnalyticsGA.getInstance().trackEvent(jsonObject,AnalyticsGA.bannerCategory,1);


					
					// The extras carry the fields copied above plus fixed values: frombanner true,
					// isPlayable false and EventFrom "Banner". Genre is sent under both
					// contentGenre and serviceName.
					Bundle extrasBundle = new Bundle();
					extrasBundle.putString("contentid", contentId);
					extrasBundle.putString("contentname", contentName);
					extrasBundle.putString("contentduration", duration);
					extrasBundle.putString("contentGenre", genre);
					extrasBundle.putString("previewURL", previewUrl);
					extrasBundle.putString("contentdescription", description);
					extrasBundle.putString("serviceidName", serviceIdName);
					extrasBundle.putString("serviceName", genre);
					extrasBundle.putString("servicetypeId", serviceTypeId);
					extrasBundle.putString("accessURLtoDownload", bannerAccessUrl);
					extrasBundle.putString("lowlink", lowLink);
					extrasBundle.putString("mediumlink", mediumLink);
					extrasBundle.putString("highlink", highLink);
					extrasBundle.putString("lowlinkContentSize", lowLinkSize);
					extrasBundle.putString("mediumlinkContentSize", mediumLinkSize);
					extrasBundle.putString("highlinkContentSize", highLinkSize);
					extrasBundle.putBoolean("frombanner", true);
					extrasBundle.putBoolean("isPlayable", false);
					extrasBundle.putString("validFrom", validFrom);
					extrasBundle.putString("validTo", validTo);
					extrasBundle.putString("EventFrom", "Banner");

					intent.putExtras(extrasBundle);
					((Activity) context).startActivityForResult(intent, 0);
				}

			}
		});
		// The texts are set on every bind, so a recycled page shows this banner's name, duration
		// and genre. A null image URL skips the Picasso load.
		String imageUrl = imageUrls[getRealPosition(position)];
		holder.contentNameView.setText(contentNames[getRealPosition(position)]);
		holder.durationView.setText(durations[getRealPosition(position)]);
		holder.genreView.setText(genres[getRealPosition(position)]);
		pageIndex=getRealPosition(position)/imageUrls.length;
		if (imageUrl != null) {
			Picasso.with(context).load(imageUrl).placeholder(R.drawable.banner_loader).into(holder.image);
		}

		return convertView;
	}

	/**
	 * Holds the child views of one inflated banner page and is stored as that page's tag.
	 */
	private class ViewHolder {
		View root;
		ImageView image;
		TextView contentNameView;
		TextView genreView;
		TextView durationView;

	}



	/**
	 * Picasso holds targets only through weak references, so keeping this one in a field keeps it
	 * reachable until the bitmap arrives. Picasso calls back on the main thread, so the file write
	 * runs on a new thread.
	 */
	private Target loadTarget = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

			Thread mythread =new Thread(new Runnable() {

				@Override
				public void run() { 
					try {
						File mypath=null;
						// Creates the wallpapers directory on first use. The bitmap is then
						// written as a JPEG at quality 100 to contentId + ".jpg", the name the
						// click handler looks for on a later tap.
						File myDir = new File(Environment.getExternalStorageDirectory()+Common.getWallpapersDirPath());
						if (!myDir.exists()) {
							myDir.mkdirs();
						}
						mypath=new File(Environment.getExternalStorageDirectory().getPath() + Common.getWallpapersDirPath() + contentId + ".jpg");
						try {
							mypath.createNewFile();
							FileOutputStream out = new FileOutputStream(mypath);
							bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
							out.close();
						}catch (Exception e) {
							e.printStackTrace();
						}

						String filepath = mypath.getAbsolutePath();
						File file = new File(filepath);
						// Unlike the click path, this launch also passes the three quality links.
						// It happens only if the file exists after the write.
						if (file.exists())
						{

							Intent intent = new Intent(context, WallpaperFullImageActivity.class);
							Bundle intentBundle = new Bundle();
							intentBundle.putString("imagepath", filepath);
							intentBundle.putString("contentid", contentId);
							intentBundle.putString("contentname", contentName);
							intentBundle.putString("iswallpaperset",Muftapplication.getApplicationConfig().isWallpaperSetContentId);
							intentBundle.putString("banneraccessUrl", bannerAccessUrl);
							intentBundle.putString("lowlink", lowLink);
							intentBundle.putString("mediumlink", mediumLink);
							intentBundle.putString("highlink", highLink);
							intent.putExtras(intentBundle);
							((Activity)context).startActivityForResult(intent,0);

						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			mythread.start(); 
		}

		// Failures and load preparation are ignored, so a failed download gives the tap no visible
		// result.
		@Override
		public void onBitmapFailed(Drawable arg0) {
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {
		}
	}; 
}
