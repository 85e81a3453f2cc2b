/*
 * Lists similar videos, each row showing a thumbnail, name, genre and duration read from a video
 * map.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevel.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class PlayerSimilarVideosAdapter extends BaseAdapter {

	private Context context;

	private List<HashMap<String,String>> videos;


	private ViewHolder holder = null;

	public PlayerSimilarVideosAdapter(Context context,List<HashMap<String, String>> videos){
		this.context = context;
		this.videos = videos;

	}

	public class ViewHolder  {
        ImageView thumbnail;
		TextView nameView;
		TextView durationView;
		TextView categoryView;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf matches maps by content, so equal maps share the first one's index.
		return videos.indexOf(getItem(position));
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row and holder are built on every call; the passed convertView is replaced,
			// not reused.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against the parent without attaching it keeps the layout's own size
			// parameters.
			convertView = inflater.inflate(R.layout.videos_listview_item, parent, false);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.image1);
			holder.nameView = (TextView)convertView.findViewById(R.id.showname);
			holder.durationView = (TextView)convertView.findViewById(R.id.videoduration);
			holder.categoryView = (TextView)convertView.findViewById(R.id.videocategory);
			// The row's tag holds the video map itself rather than the holder.
			convertView.setTag(videos.get(position));

		String previewURL = videos.get(position).get("previewURL");
		if (previewURL != null) {
			Picasso.with(context)
					.load(previewURL)
					.placeholder(R.drawable.my_video_download_loader)
					.into(holder.thumbnail);
		}

        // Unlike the thumbnail, the texts are set even when the value is null.
        holder.nameView.setText(videos.get(position).get("contentname"));
		holder.categoryView.setText(videos.get(position).get("contentGenre"));
		holder.durationView.setText(videos.get(position).get("contentduration"));

		return convertView;
	}
}
