/*
 * Lists content items, each a map of string fields, as rows of search_item_layout. Each row has a
 * Picasso-loaded thumbnail and title, description and duration text. Rows are recycled through a
 * ViewHolder kept as the row's tag.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevel.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class MoreAdapter extends BaseAdapter {

	private Context context;
	public List<HashMap<String, String>> items;
	 /**
	  * Shared between getView calls and overwritten by each one; it refers to the current row only
	  * during that call.
	  */
	 ViewHolder holder = null;

	public MoreAdapter(Context context,
			List<HashMap<String, String>> items) {

		this.context = context;
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs at least one view type, so an empty list reports 1 instead of 0.
		return (getCount() != 0) ? getCount() : 1;
	}

	@Override
	public long getItemId(int position) {
		// indexOf finds the first equal map, so items with identical contents share an id: if
		// items 0 and 3 are equal, position 3 returns id 0.
		return items.indexOf(getItem(position));
	}




	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.search_item_layout, null);

			holder  = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.search_title);
			holder.viewCountView = (TextView) convertView.findViewById(R.id.search_viewCnt_txt);
			holder.durationView = (TextView) convertView.findViewById(R.id.search_duration_txt);
			holder.playImageView = (ImageView) convertView.findViewById(R.id.search_playImg);
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.search_img);
			holder.thumbnailView.setTag(Integer.valueOf(position));
			holder.playImageView.setTag(Integer.valueOf(position));
			holder.progressBar  = (ProgressBar)convertView.findViewById(R.id.progress_bar);
			// New rows start with the progress bar and the play icon hidden, and nothing in this
			// adapter shows them.
			holder.progressBar.setVisibility(View.GONE);
			holder.playImageView.setVisibility(View.GONE);
			convertView.setTag(holder);

		} else {
			holder  = (ViewHolder) convertView.getTag();	
		}

	String url = items.get(position).get("previewURL");

		// For a null URL, any pending Picasso load into this reused ImageView is cancelled so it
		// cannot land in the row later, and the default image is shown.
		if (url!=null) {
			Picasso.with(context).load(url).placeholder(R.drawable.default_image).into(holder.thumbnailView);
		} else {
			Picasso.with(context).cancelRequest(holder.thumbnailView);
			holder.thumbnailView.setImageResource(R.drawable.default_image);
		}

		// A null name clears the title. Null description and duration are skipped, so a recycled
		// row keeps the previous row's text for them.
		if (items.get(position).get("contentname")!=null) {
			holder.titleView.setText(items.get(position).get("contentname"));
		} else {
			holder.titleView.setText("");
		}

		if (items.get(position).get("contentdescription")!=null) {
			holder.viewCountView.setText(items.get(position).get("contentdescription"));
		}

		if (items.get(position).get("contentduration")!=null) {
			holder.durationView.setText(items.get(position).get("contentduration"));
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView titleView;
		TextView viewCountView,durationView;
		ImageView playImageView;
		ImageView thumbnailView;
		ProgressBar progressBar;
	}

}
