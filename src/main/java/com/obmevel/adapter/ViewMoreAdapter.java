/*
 * Lists ContentData items as search-style rows, each with a title, a view count text shared by
 * every row, a duration, a thumbnail and a play icon that shows whether the item is downloaded.
 * getView recycles rows through a ViewHolder and tags several views and the row root with the
 * position. Row clicks go to the supplied listener, which can read that tag. isDownloaded reads
 * the saved downloads list from app storage for each row it binds.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevel.R;
import com.obmevel.data.ContentData;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Viewmore adapter used to display content data in a list view.
 * 
 */
public class ViewMoreAdapter extends BaseAdapter {

	private Context context;
	public List<ContentData> contents;
	/**
	 * The same text is shown on every row.
	 */
	String viewCount;
	View.OnClickListener clickListener;

	public ViewMoreAdapter(Context mainAcitivity, String count, List<ContentData> data,
			View.OnClickListener cl) {
		this.context = mainAcitivity;
		this.contents = data;
		this.viewCount = count;
		this.clickListener = cl;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return getContent(position);
	}

	public final ContentData getContent(int pos) {
		return contents.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.search_item_layout, parent, false);

			holder = new ViewHolder();
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.mainlayout);
			holder.title = (TextView) convertView.findViewById(R.id.search_title);
			holder.viewCountText = (TextView) convertView.findViewById(R.id.search_viewCnt_txt);
			holder.durationText = (TextView) convertView.findViewById(R.id.search_duration_txt);

			holder.remainingSeconds = (TextView) convertView.findViewById(R.id.search_remainingseconds);
			holder.playImage = (ImageView) convertView.findViewById(R.id.search_playImg);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.search_img);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position tags let click handlers map a tapped view back to its item in contents.
		holder.thumbnail.setTag(position);
		holder.playImage.setTag(position);
		holder.viewCountText.setTag(position);
		holder.title.setTag(position);
		// Progress bar and remaining seconds are hidden on every bind, so a recycled row never
		// shows them.
		holder.progressBar.setVisibility(View.GONE);
		holder.remainingSeconds.setVisibility(View.GONE);
		holder.playImage.setVisibility(View.VISIBLE);
		// An empty or null name clears the title, so a recycled view shows no earlier title.
		if (contents.get(position).contentName != null && contents.get(position).contentName.length() > 0) {
			holder.title.setText(contents.get(position).contentName);
		} else {
			holder.title.setText("");
		}
		holder.viewCountText.setText(viewCount);
		// INVISIBLE rather than GONE keeps the duration's space in the layout when there is no
		// length.
		if (contents.get(position).length != null && contents.get(position).length.length() > 0) {
			holder.durationText.setText(contents.get(position).length);
			holder.durationText.setVisibility(View.VISIBLE);
		} else {
			holder.durationText.setVisibility(View.INVISIBLE);
		}
		// The fallback also loads the loader drawable through Picasso, which replaces any image
		// left by a recycled row.
		if (contents.get(position).imageUrl != null && contents.get(position).imageUrl.length() > 0) {
			Picasso.with(context).load(contents.get(position).imageUrl).placeholder(R.drawable.my_video_download_loader)
					.error(R.drawable.my_video_download_loader).into(holder.thumbnail);
		} else {
			Picasso.with(context).load(R.drawable.my_video_download_loader).placeholder(R.drawable.my_video_download_loader)
					.error(R.drawable.my_video_download_loader).into(holder.thumbnail);
		}
		
		holder.playImage.setVisibility(View.VISIBLE);
		// A downloaded item shows the play icon; otherwise the download icon shows.
		if (isDownloaded(contents.get(position).ContentID)) {
			holder.playImage.setImageResource(R.drawable.download_play_icon);
		} else {
			holder.playImage.setImageResource(R.drawable.download_icon_video_details);
		}
		
		
		// Clicks are handled on the whole row; the listener reads the position from this tag.
		holder.rootLayout.setTag(position);
		holder.rootLayout.setOnClickListener(clickListener);
		
		return convertView;

	}

	private boolean isDownloaded(String cId) {
		boolean flag = false;
		try {
			// The file is deserialized on every call, once per bound row; any failure to read or
			// cast it is caught, and the method returns false.
			List<DownloadsConfig> list = (List<DownloadsConfig>) Common.loadObject(context.getFilesDir() + "/contentsDownloadPath.bin");
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// cId is compared after Utils.stripPrefixLetter, ignoring case; entries whose
					// status is "expired" don't count, and the first match ends the search.
					if (list.get(i).contentId.equalsIgnoreCase(Utils.stripPrefixLetter(cId)) && !list.get(i).contentDownloadStatus.equalsIgnoreCase("expired")) {
						flag = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public class ViewHolder {
		LinearLayout rootLayout;
		ImageView thumbnail;
		ImageView playImage;
		TextView title;
		TextView viewCountText;
		TextView durationText;
		TextView remainingSeconds;
		ProgressBar progressBar;
	}

}
