/*
 * Binds a list of video maps into rows showing a thumbnail, title, genre and duration, reusing
 * recycled rows through a view holder kept in each row's tag. Tapping a row's play icon passes the
 * row position stored in the icon's tag to the OnClickListener given at construction.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevel.R;
import com.obmevel.data.DownloadReqFail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoDownloadsAdapter extends BaseAdapter{
    private static final String TAG = NoDownloadsAdapter.class.getSimpleName();

    private Context context;

    private List<HashMap<String,String>> items;

    private List<DownloadReqFail> downloadRequests = new ArrayList<>();

    /**
     * A shared field that points to the holder of the row most recently bound.
     */
    ViewHolder holder = null;

    public NoDownloadsAdapter(Context context,List<HashMap<String,String>> items,OnClickListener listener){
        this.context = context;
        this.items = items;

        this.listener = listener;
    }

    public class ViewHolder  {
        TextView titleView;
        TextView viewCountView;
        TextView durationView;
        ImageView thumbnail;
        ImageView playIcon;
        LinearLayout downloadLayout;
    }

    /**
     * Callback that receives the list position of the row whose play icon was tapped.
     */
    public interface OnClickListener {
        public abstract void onItemClick(int position);
    }
    private OnClickListener listener;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag set on the play icon during binding; a view without that tag
            // would fail here.
            int position = (int) view.getTag();
            listener.onItemClick(position);
        }
    };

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
        // Reports one view type per item, or 1 for an empty list, because a list view needs at
        // least one type.
        return getCount() != 0 ? getCount() : 1;
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares maps by content, so two equal maps both report the first one's index.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.no_downloads_item_layout, null);
            holder = new ViewHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.nodownloads_title);
            holder.viewCountView = (TextView)convertView.findViewById(R.id.nodownloads_viewCnt_txt);
            holder.durationView = (TextView)convertView.findViewById(R.id.nodownloads_duration_txt);
            holder.playIcon = (ImageView)convertView.findViewById(R.id.nodownloads_playImg);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.nodownloads_img);
            holder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.nodownloads_download_LL);
            // The thumbnail's position tag is set only when a view is created, so a recycled view
            // keeps the position it was first built for. The play icon's tag is set below on every
            // call.
            holder.thumbnail.setTag(position);
            // One listener instance is shared by all rows; the position comes from the tag, not
            // from a captured variable.
            holder.playIcon.setOnClickListener(itemClickListener);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row reports its current position.
        holder.playIcon.setTag(position);


        String previewURL = items.get(position).get("previewURL");
        // With no preview URL the thumbnail is left as it is, which on a recycled row is the
        // previous item's image.
        if (previewURL != null) {

            Picasso.with(context)
                    .load(previewURL)
                    .placeholder(R.drawable.latest_video_box)
                    .into(holder.thumbnail);
        }

        // Each text is set only when present, so a recycled row keeps the previous item's text for
        // any missing field.
        if(items.get(position).get("contentname") != null)
            holder.titleView.setText(items.get(position).get("contentname"));

        if(items.get(position).get("contentGenre") != null)
            holder.viewCountView.setText(items.get(position).get("contentGenre"));

        if(items.get(position).get("contentduration") != null)
            holder.durationView.setText(items.get(position).get("contentduration"));

        return convertView;
    }
}
