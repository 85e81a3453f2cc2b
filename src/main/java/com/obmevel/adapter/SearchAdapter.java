/*
 * Shows search results in a list, taking rows either from SearchData objects or from string maps
 * keyed by field names such as contentid and contentname. The fromMap flag picks the source for
 * getCount, getView and the detail and play listeners. getView fills a cached ViewHolder, sets
 * each row's icon by looking the content id up in the saved downloads list, and stores the row
 * position as the tag of the clickable views. The click listeners read that tag back, copy the
 * matching record into a Bundle and open one of two detail activities chosen by API level. The
 * play listener also checks Utils.hasCachedEntry to decide what the detail screen is told about
 * playback.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevel.R;
import com.obmevel.VideoDetailActivity;
import com.obmevel.VideoDetailExoActivity;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.SearchData;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    /**
     * Source of rows when fromMap is false. Its order defines row positions, and the positions
     * stored in view tags index straight into it, so replacing or reordering it should be followed
     * by notifyDataSetChanged before rows are clicked again.
     */
    public ArrayList<SearchData> searchData;
    private Context context;
    /**
     * Public and mutable: changing it after construction switches getCount, getView and the detail
     * and play listeners to the other list at once, so the list it selects must not be null.
     */
    public boolean fromMap;
    /**
     * Each map holds one item's fields as strings, under the same keys the detail Bundle uses,
     * such as contentid, contentname, previewURL, lowlink, mediumlink and highlink.
     */
    private List<HashMap<String, String>> mapData;
    /**
     * Filled once in the constructor from Common.listVideoFileNames and never refreshed by this
     * class; the icons in getView are chosen through isDownloaded instead.
     */
    public ArrayList<String> downloadedPaths;
    
    public SearchAdapter(Context ctx, ArrayList<SearchData> searchDatas,List<HashMap<String, String>> searchDataFile,boolean isMap) {
        context = ctx;
        searchData = searchDatas;
        fromMap = isMap;
        mapData = searchDataFile;
        downloadedPaths = Common.listVideoFileNames();
    }

    @Override
    public int getCount() {
        // Counts only the list chosen by fromMap, so the other list may be null as long as fromMap
        // never switches to it.
        if(fromMap)
        	return mapData.size();
        else
        	return searchData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a record, so a caller that needs the item must index
        // searchData or mapData itself, depending on fromMap.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and the findViewById lookups happen only for a new row; a recycled convertView
		// already carries its ViewHolder as its tag.
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false lets the row use the parent's
			// layout params without being added to it, which the list does itself.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_item_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.search_title);
            holder.viewCount = (TextView) convertView.findViewById(R.id.search_viewCnt_txt);
            holder.duration = (TextView) convertView.findViewById(R.id.search_duration_txt);
            holder.remainingSeconds = (TextView) convertView.findViewById(R.id.search_remainingseconds);
            holder.playImage = (ImageView) convertView.findViewById(R.id.search_playImg);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.search_img);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All rows share the same two listener instances and differ only in their position tag.
		// The tag must be set on every bind, because a recycled view may last have shown another
		// position.
		holder.thumbnail.setOnClickListener(playClickListener);
      holder.thumbnail.setTag(position);
		holder.playImage.setOnClickListener(playClickListener);
        holder.playImage.setTag(position);
      holder.title.setOnClickListener(detailClickListener);
      holder.viewCount.setOnClickListener(detailClickListener);
      holder.viewCount.setTag(position);
      holder.title.setTag(position);
		// A recycled row may have been left with the progress bar or the remaining-seconds text
		// showing, so both are hidden and the play icon is shown before any data is bound.
		holder.progressBar.setVisibility(View.GONE);
		holder.remainingSeconds.setVisibility(View.GONE);
		holder.playImage.setVisibility(View.VISIBLE);

		if(!fromMap)
		{
			// A null or empty title becomes empty text instead of leaving the old text, so a
			// recycled row never keeps the previous item's title.
			if (searchData.get(position).getTitle() != null && searchData.get(position).getTitle().length() > 0)
				holder.title.setText(searchData.get(position).getTitle());
			else
				holder.title.setText("");

			// The second line is shown only when the description is non-empty, but the text it
			// shows is the genre. INVISIBLE rather than GONE keeps the space the line takes in the
			// layout.
			if (searchData.get(position).getDescription() != null && searchData.get(position).getDescription().length() > 0) {
				holder.viewCount.setVisibility(View.VISIBLE);
				holder.viewCount.setText(searchData.get(position).getGenre());
			} else
				holder.viewCount.setVisibility(View.INVISIBLE);

			if (searchData.get(position).getDuration() != null && searchData.get(position).getDuration().length() > 0) {
				holder.duration.setVisibility(View.VISIBLE);
				holder.duration.setText(searchData.get(position).getDuration());
			} else
				holder.duration.setVisibility(View.INVISIBLE);

			// Without a URL the loader drawable itself is loaded into the thumbnail. This replaces
			// any bitmap left by a recycled row, and Picasso cancels an earlier request still
			// pending for the same ImageView.
			if (searchData.get(position).getImageUrl() != null && searchData.get(position).getImageUrl().length() > 0) {
				Picasso.with(context).load(searchData.get(position).getImageUrl()).placeholder(R.drawable.my_video_download_loader).error(R.drawable.my_video_download_loader).into(holder.thumbnail);
			} else {
				Picasso.with(context).load(R.drawable.my_video_download_loader).placeholder(R.drawable.my_video_download_loader).error(R.drawable.my_video_download_loader).into(holder.thumbnail);
			}
			holder.playImage.setVisibility(View.VISIBLE);
			// isDownloaded reads and deserialises the downloads file on every call, so each bind
			// does file I/O. A match shows the play icon, otherwise the download icon.
			if(isDownloaded(searchData.get(position).getContentId()))
			{
				holder.playImage.setImageResource(R.drawable.download_play_icon);
			}
			else
			{
				holder.playImage.setImageResource(R.drawable.download_icon_video_details);
			}
		}else
		{
			// In the map branch a field counts as present only when its key exists and its value
			// is non-empty; the same test is used for every key below.
			if (mapData.get(position).containsKey("contentname") && mapData.get(position).get("contentname").length() > 0)
				holder.title.setText(mapData.get(position).get("contentname"));
			else
				holder.title.setText("");

			if (mapData.get(position).containsKey("contentGenre") && mapData.get(position).get("contentGenre").length() > 0) {
				holder.viewCount.setVisibility(View.VISIBLE);
				holder.viewCount.setText(mapData.get(position).get("contentGenre"));
			} else
				holder.viewCount.setVisibility(View.INVISIBLE);

			if (mapData.get(position).containsKey("contentduration") && mapData.get(position).get("contentduration").length() > 0) {
				holder.duration.setVisibility(View.VISIBLE);
				holder.duration.setText(mapData.get(position).get("contentduration"));
			} else
				holder.duration.setVisibility(View.INVISIBLE);

			if (mapData.get(position).containsKey("previewURL") && mapData.get(position).get("previewURL").length() > 0) {
				Picasso.with(context).load(mapData.get(position).get("previewURL")).placeholder(R.drawable.my_video_download_loader).error(R.drawable.my_video_download_loader).into(holder.thumbnail);
			}else
			{
				Picasso.with(context).load(R.drawable.my_video_download_loader).placeholder(R.drawable.my_video_download_loader).error(R.drawable.my_video_download_loader).into(holder.thumbnail);
			}

			holder.playImage.setVisibility(View.VISIBLE);

			// If contentid is missing or empty the icon is not set here, so a recycled row keeps
			// whichever icon its last bind gave it.
			if(mapData.get(position).containsKey("contentid") && mapData.get(position).get("contentid").length() > 0)
			{
				if(isDownloaded(mapData.get(position).get("contentid")))
				{
					holder.playImage.setImageResource(R.drawable.download_play_icon);
				}else
				{
					holder.playImage.setImageResource(R.drawable.download_icon_video_details);
				}
			}


		}

		return convertView;
	}

	/**
	 * Opens the detail screen from the title or genre line without asking for playback: after
	 * either branch the Bundle always gets isFrom play and isPlayable false.
	 */
	private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag that getView set; a view without that tag would fail here.
            int position = (int) v.getTag();
            Intent intent = null;
            // API 19 (KITKAT) and above open VideoDetailExoActivity, older releases
            // VideoDetailActivity; each listener in this class makes the same choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(SearchAdapter.this.context, VideoDetailExoActivity.class);
            } else {
                intent = new Intent(SearchAdapter.this.context, VideoDetailActivity.class);
            }
            Bundle content = null;
            if (!fromMap) {
                content = new Bundle();
                // The id goes out through Utils.stripPrefixLetter. isDownloaded strips the id it
                // is given before comparing, so both work on the stripped form.
                content.putString("contentid", Utils.stripPrefixLetter(searchData.get(position).getContentId()));
                content.putString("contentname", searchData.get(position).getTitle());
                content.putString("contentduration", searchData.get(position).getDuration());
                content.putString("previewURL", searchData.get(position).getImageUrl());
                content.putString("contentdescription", searchData.get(position).getDescription());
                content.putString("serviceidName", searchData.get(position).getContentServiceIdName());
                content.putString("servicetypeId", searchData.get(position).getContentServiceIdType());
                content.putString("serviceName", searchData.get(position).getContentServiceIdTypeName());
                // A SearchData record supplies its own access URL, while the map branch below
                // picks one of its three quality links.
                content.putString("accessURLtoDownload", searchData.get(position).getAccesUrl());
                content.putString("lowlink", searchData.get(position).getLowUrl());
                content.putString("mediumlink", searchData.get(position).getMediumUrl());
                content.putString("highlink", searchData.get(position).getHighUrl());
                content.putString("lowlinkContentSize", searchData.get(position).getContentSizeLowUrl());
                content.putString("mediumlinkContentSize", searchData.get(position).getContentSizeMediumUrl());
                content.putString("highlinkContentSize", searchData.get(position).getContentHighighUrl());
                content.putString("contentRating", searchData.get(position).getRating());
                content.putString("contentGenre", searchData.get(position).getGenre());
                content.putString("contentLength", searchData.get(position).getDuration());
                content.putString("validFrom", searchData.get(position).getValidFrom());
                content.putString("validTo", searchData.get(position).getValidTo());
                content.putString("EventFrom", "Search");
                content.putInt("downloadedPlayPos", position);
            }else
            {
                content = new Bundle();
                content.putString("contentid", Utils.stripPrefixLetter(mapData.get(position).get("contentid")));
                content.putString("contentname", mapData.get(position).get("contentname"));
                content.putString("contentduration", mapData.get(position).get("contentduration"));
                content.putString("previewURL", mapData.get(position).get("previewURL"));
                content.putString("contentdescription", mapData.get(position).get("contentdescription"));
                content.putString("serviceidName", mapData.get(position).get("serviceidName"));
                content.putString("servicetypeId", mapData.get(position).get("servicetypeId"));
                content.putString("serviceName", mapData.get(position).get("serviceName"));
                String accessURLtoDownload = null;
                if (mapData != null) {
                    // Only ldpi picks lowlink and only hdpi picks highlink, both compared ignoring
                    // case. mdpi, a null folder and every other value fall to mediumlink: for
                    // example xhdpi gives mediumlink and HDPI gives highlink.
                    String density = Common.getDensityFolder();
                    if (density != null && density.equalsIgnoreCase("ldpi")) {
                        accessURLtoDownload = mapData.get(position).get("lowlink");
                    } else if ((density != null && density.equalsIgnoreCase("mdpi")) || (density == null) || (density != null && !density.equalsIgnoreCase("hdpi"))) {
                        accessURLtoDownload = mapData.get(position).get("mediumlink");
                    } else {
                        accessURLtoDownload = mapData.get(position).get("highlink");
                    }
                }
                // The chosen link is sent as accessURLtoDownload, and all three links with their
                // sizes are copied alongside it.
                content.putString("accessURLtoDownload", accessURLtoDownload);
                if (mapData != null) {
                    content.putString("lowlink", mapData.get(position).get("lowlink"));
                    content.putString("mediumlink", mapData.get(position).get("mediumlink"));
                    content.putString("highlink", mapData.get(position).get("highlink"));
                    content.putString("lowlinkContentSize", mapData.get(position).get("lowlinkContentSize"));
                    content.putString("mediumlinkContentSize", mapData.get(position).get("mediumlinkContentSize"));
                    content.putString("highlinkContentSize", mapData.get(position).get("highlinkContentSize"));
                }
                content.putString("contentRating", mapData.get(position).get("contentRating"));
                content.putString("contentGenre", mapData.get(position).get("contentGenre"));
                content.putString("contentLength", mapData.get(position).get("contentLength"));
                content.putString("validFrom", mapData.get(position).get("validFrom"));
                content.putString("validTo", mapData.get(position).get("validTo"));
                content.putString("EventFrom", "Search");
                content.putInt("downloadedPlayPos",position);
            }
				// These flags are added after either branch, so both sources end with the same
				// isFrom and isPlayable values.
				content.putString("isFrom", "play");
				content.putBoolean("isPlayable", false);
				intent.putExtras(content);
				v.getContext().startActivity(intent);
			
		}
	};

	/**
	 * Chooses between playing and downloading. An id with a cached entry opens the detail screen
	 * with isPlayable true and isFrom play; any other id opens it with isPlayable false and isFrom
	 * SearchDownload. Apart from these flags, both branches build the same Bundle.
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (int) view.getTag();
			String serviceId = null;
			if (fromMap) {//mapData is the list of String maps
				// The cache check uses the raw contentid, while the Bundles below carry the
				// stripped form.
				serviceId = mapData.get(position).get("contentid");
			} else {//searchData is the Arraylist of type SearchData
				serviceId = searchData.get(position).getContentId();
			}
			// A null or empty id ends the click with no screen opened, because TextUtils.isEmpty
			// is true for both.
			if (serviceId != null && !TextUtils.isEmpty(serviceId)) {
				if (Utils.hasCachedEntry(serviceId)) {
                    Intent intent = null;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(SearchAdapter.this.context, VideoDetailExoActivity.class);
                    }else
                    {
                        intent = new Intent(SearchAdapter.this.context, VideoDetailActivity.class);
                    }
					Bundle content = null;
                    if (fromMap) {
                        content = new Bundle();
                        content.putString("contentid", Utils.stripPrefixLetter(mapData.get(position).get("contentid")));
                        content.putString("contentname", mapData.get(position).get("contentname"));
                        content.putString("contentduration", mapData.get(position).get("contentduration"));
                        content.putString("previewURL", mapData.get(position).get("previewURL"));
                        content.putString("contentdescription", mapData.get(position).get("contentdescription"));
                        content.putString("serviceidName", mapData.get(position).get("serviceidName"));
                        content.putString("servicetypeId", mapData.get(position).get("servicetypeId"));
                        content.putString("serviceName", mapData.get(position).get("serviceName"));
                        String accessURLtoDownload = null;
                        if (mapData != null) {
                            String density = Common.getDensityFolder();
                            if (density != null && density.equalsIgnoreCase("ldpi")) {
                                accessURLtoDownload = mapData.get(position).get("lowlink");
                            } else if ((density != null && density.equalsIgnoreCase("mdpi")) || (density == null) || (density != null && !density.equalsIgnoreCase("hdpi"))) {
                                accessURLtoDownload = mapData.get(position).get("mediumlink");
                            } else {
                                accessURLtoDownload = mapData.get(position).get("highlink");
                            }
                        }
                        content.putString("accessURLtoDownload", accessURLtoDownload);
                        if (mapData != null) {
                            content.putString("lowlink", mapData.get(position).get("lowlink"));
                            content.putString("mediumlink", mapData.get(position).get("mediumlink"));
                            content.putString("highlink", mapData.get(position).get("highlink"));
                            content.putString("lowlinkContentSize", mapData.get(position).get("lowlinkContentSize"));
                            content.putString("mediumlinkContentSize", mapData.get(position).get("mediumlinkContentSize"));
                            content.putString("highlinkContentSize", mapData.get(position).get("highlinkContentSize"));
                        }
                        content.putString("contentRating", mapData.get(position).get("contentRating"));
                        content.putString("contentGenre", mapData.get(position).get("contentGenre"));
                        content.putString("contentLength", mapData.get(position).get("contentLength"));
                        content.putString("validFrom", mapData.get(position).get("validFrom"));
                        content.putString("validTo", mapData.get(position).get("validTo"));
                        content.putString("EventFrom", "Search");
                        content.putInt("downloadedPlayPos",position);

                    }else
                    {
                        content = new Bundle();
                        content.putString("contentid", Utils.stripPrefixLetter(searchData.get(position).getContentId()));
                        content.putString("contentname", searchData.get(position).getTitle());
                        content.putString("contentduration", searchData.get(position).getDuration());
                        content.putString("previewURL", searchData.get(position).getImageUrl());
                        content.putString("contentdescription", searchData.get(position).getDescription());
                        content.putString("serviceidName", searchData.get(position).getContentServiceIdName());
                        content.putString("servicetypeId", searchData.get(position).getContentServiceIdType());
                        content.putString("serviceName", searchData.get(position).getContentServiceIdTypeName());
                        content.putString("accessURLtoDownload", searchData.get(position).getAccesUrl());
                        content.putString("lowlink", searchData.get(position).getLowUrl());
                        content.putString("mediumlink", searchData.get(position).getMediumUrl());
                        content.putString("highlink", searchData.get(position).getHighUrl());
                        content.putString("lowlinkContentSize", searchData.get(position).getContentSizeLowUrl());
                        content.putString("mediumlinkContentSize", searchData.get(position).getContentSizeMediumUrl());
                        content.putString("highlinkContentSize", searchData.get(position).getContentHighighUrl());
                        content.putString("contentRating", searchData.get(position).getRating());
                        content.putString("contentGenre", searchData.get(position).getGenre());
                        content.putString("contentLength", searchData.get(position).getDuration());
                        content.putString("validFrom", searchData.get(position).getValidFrom());
                        content.putString("validTo", searchData.get(position).getValidTo());
                        content.putString("EventFrom", "Search");
                        content.putInt("downloadedPlayPos",position);
                    }
					content.putBoolean("isPlayable", true);
					content.putString("isFrom", "play");
					intent.putExtras(content);
					// Starts the activity from the adapter's context, whereas the detail listener
					// uses the clicked view's context.
					context.startActivity(intent);

				} else {
                    Intent intent = null;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(SearchAdapter.this.context, VideoDetailExoActivity.class);
                    }else
                    {
                        intent = new Intent(SearchAdapter.this.context, VideoDetailActivity.class);
                    }
					Bundle content = null;
                    if (fromMap) {
                        content = new Bundle();
                        content.putString("contentid", Utils.stripPrefixLetter(mapData.get(position).get("contentid")));
                        content.putString("contentname", mapData.get(position).get("contentname"));
                        content.putString("contentduration", mapData.get(position).get("contentduration"));
                        content.putString("previewURL", mapData.get(position).get("previewURL"));
                        content.putString("contentdescription", mapData.get(position).get("contentdescription"));
                        content.putString("serviceidName", mapData.get(position).get("serviceidName"));
                        content.putString("servicetypeId", mapData.get(position).get("servicetypeId"));
                        content.putString("serviceName", mapData.get(position).get("serviceName"));
                        String accessURLtoDownload = null;
                        if (mapData != null) {
                            String density = Common.getDensityFolder();
                            if (density != null && density.equalsIgnoreCase("ldpi")) {
                                accessURLtoDownload = mapData.get(position).get("lowlink");
                            } else if ((density != null && density.equalsIgnoreCase("mdpi")) || (density == null) || (density != null && !density.equalsIgnoreCase("hdpi"))) {
                                accessURLtoDownload = mapData.get(position).get("mediumlink");
                            } else {
                                accessURLtoDownload = mapData.get(position).get("highlink");
                            }
                        }
                        content.putString("accessURLtoDownload", accessURLtoDownload);
                        if (mapData != null) {
                            content.putString("lowlink", mapData.get(position).get("lowlink"));
                            content.putString("mediumlink", mapData.get(position).get("mediumlink"));
                            content.putString("highlink", mapData.get(position).get("highlink"));
                            content.putString("lowlinkContentSize", mapData.get(position).get("lowlinkContentSize"));
                            content.putString("mediumlinkContentSize", mapData.get(position).get("mediumlinkContentSize"));
                            content.putString("highlinkContentSize", mapData.get(position).get("highlinkContentSize"));
                        }
                        content.putString("contentRating", mapData.get(position).get("contentRating"));
                        content.putString("contentGenre", mapData.get(position).get("contentGenre"));
                        content.putString("contentLength", mapData.get(position).get("contentLength"));
                        content.putString("validFrom", mapData.get(position).get("validFrom"));
                        content.putString("validTo", mapData.get(position).get("validTo"));
                        content.putString("EventFrom", "Search");
                        content.putInt("downloadedPlayPos",position);
                    }else
                    {
                        content = new Bundle();
                        content.putString("contentid", Utils.stripPrefixLetter(searchData.get(position).getContentId()));
                        content.putString("contentname", searchData.get(position).getTitle());
                        content.putString("contentduration", searchData.get(position).getDuration());
                        content.putString("previewURL", searchData.get(position).getImageUrl());
                        content.putString("contentdescription", searchData.get(position).getDescription());
                        content.putString("serviceidName", searchData.get(position).getContentServiceIdName());
                        content.putString("servicetypeId", searchData.get(position).getContentServiceIdType());
                        content.putString("serviceName", searchData.get(position).getContentServiceIdTypeName());
                        content.putString("accessURLtoDownload", searchData.get(position).getAccesUrl());
                        content.putString("lowlink", searchData.get(position).getLowUrl());
                        content.putString("mediumlink", searchData.get(position).getMediumUrl());
                        content.putString("highlink", searchData.get(position).getHighUrl());
                        content.putString("lowlinkContentSize", searchData.get(position).getContentSizeLowUrl());
                        content.putString("mediumlinkContentSize", searchData.get(position).getContentSizeMediumUrl());
                        content.putString("highlinkContentSize", searchData.get(position).getContentHighighUrl());
                        content.putString("contentRating", searchData.get(position).getRating());
                        content.putString("contentGenre", searchData.get(position).getGenre());
                        content.putString("contentLength", searchData.get(position).getDuration());
                        content.putString("validFrom", searchData.get(position).getValidFrom());
                        content.putString("validTo", searchData.get(position).getValidTo());
                        content.putString("EventFrom", "Search");
                        content.putInt("downloadedPlayPos",position);
                    }
					// Only this flag and isPlayable differ from the cached branch above.
					content.putString("isFrom", "SearchDownload");
					content.putBoolean("isPlayable", false);
					intent.putExtras(content);
					context.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Reads only searchData, whatever fromMap says. It differs from the other listeners: contentid
	 * goes out without stripPrefixLetter, and isPlayable comes from the cache check.
	 */
	private View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = (int) view.getTag();
			Intent intent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				intent = new Intent(SearchAdapter.this.context,VideoDetailExoActivity.class);
			}else {
                intent = new Intent(SearchAdapter.this.context, VideoDetailActivity.class);
            }
			// Unlike the other listeners, this Bundle carries no servicetypeId, serviceName, size
			// fields or EventFrom.
			Bundle content = new Bundle();
            content.putString("contentid", searchData.get(position).getContentId());
            content.putString("contentname", searchData.get(position).getTitle());
            content.putString("contentduration", searchData.get(position).getDuration());
            content.putString("previewURL", searchData.get(position).getImageUrl());
            content.putString("contentdescription", searchData.get(position).getDescription());
            content.putString("serviceidName", searchData.get(position).getContentServiceIdName());
            content.putString("lowlink", searchData.get(position).getLowUrl());
            content.putString("mediumlink", searchData.get(position).getMediumUrl());
            content.putString("highlink", searchData.get(position).getHighUrl());
            content.putString("accessURLtoDownload", searchData.get(position).getAccesUrl());
            content.putBoolean("isPlayable", Utils.hasCachedEntry(searchData.get(position).getContentId()));
            content.putString("contentRating", searchData.get(position).getRating());
            content.putString("contentGenre", searchData.get(position).getGenre());
            content.putString("contentLength", searchData.get(position).getDuration());
            content.putString("validFrom", searchData.get(position).getValidFrom());
            content.putString("validTo", searchData.get(position).getValidTo());
            content.putString("isFrom","SearchDownload");
            content.putInt("downloadedPlayPos",position);
            // putParcelableArrayList needs SearchData to be Parcelable. The whole result list
            // travels with the Bundle, and downloadedPlayPos is the index of the tapped row in it.
            content.putParcelableArrayList("searchData",searchData);
            intent.putExtras(content);
			view.getContext().startActivity(intent);
		}
	};

	/**
	 * Finds out whether a content id has a download that is not expired, reading the saved
	 * download list fresh on each call.
	 */
	private boolean isDownloaded(String contentId)
	{
		boolean isDownloaded = false;
		try {
			// The list is deserialised from contentsDownloadPath.bin in the app's files directory;
			// a null result leaves the answer false.
			List<DownloadsConfig> downloadedEntries = (List<DownloadsConfig>) Common.loadObject(context.getFilesDir() + "/contentsDownloadPath.bin");
			if (downloadedEntries != null) {
				for (int i = 0; i < downloadedEntries.size(); i++) {
					// Compares each entry's id with the stripped argument and stops at the first
					// match whose status is not expired, ignoring case both times. Example: an
					// entry 42 with status expired is skipped, and a later entry 42 with any other
					// status gives true.
					if (downloadedEntries.get(i).contentId.equalsIgnoreCase(Utils.stripPrefixLetter(contentId)) && !downloadedEntries.get(i).contentDownloadStatus.equalsIgnoreCase("expired")) {
						isDownloaded = true;
						break;
					}
				}
			}
		}catch(Exception ex)
		{
			// Any exception, such as a failed cast of an entry or a null id or status field, is
			// printed and the result stays false, so the row shows the download icon.
			ex.printStackTrace();
		}
		return isDownloaded;
	}

	/**
	 * Holds the child views found once per inflated row. It is stored as the row's tag so getView
	 * can skip findViewById when the row is reused.
	 */
	public class ViewHolder {
		ImageView thumbnail;
		TextView title, viewCount, duration, remainingSeconds;
		ImageView playImage;
		ProgressBar progressBar;
	}
}
