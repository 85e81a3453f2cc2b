/*
 * Shows a list of services, each row with a thumbnail looked up by the service's id name, its
 * name, its description and a play button. getView reuses row views through a ViewHolder. For each
 * row it decides whether the play button and description show, using the current time from the
 * engine when the network is up and the local clock otherwise. When the user continues, the share
 * dialog listener either records that lock help was shown or shares the service's downloaded .3gp
 * file, depending on lockHelpPending.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.obmevel.R;
import com.obmevel.data.ApplicationLockServicesConfig;
import com.obmevel.data.ApplicationServicesConfig;
import com.obmevel.data.ApplicationVideoComigsoonConfig;
import com.obmevel.utils.Common;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideosListviewItemAdapter extends BaseAdapter {
	/**
	 * Local declarations and
	 * holderclass
	 */
	Map<String, ApplicationServicesConfig> servicesConfig = null;
	Map<String, ApplicationLockServicesConfig> lockConfig = null;
	private static int defaultId = -1;
	HashMap<String, String> imageUrls;
	Context context;
	List<ServiceFragment> services;
	/**
	 * Holder for the row being bound; every getView call overwrites it, so it stays valid only
	 * during that call.
	 */
	ViewHolder holder;
	public int selectedIndex = -1;
	/**
	 * Index into services of the item that onContinue shares.
	 */
	int selectedPosition;
	public String logTag = "VideosListviewItemAdapter";
	/**
	 * When true, the next onContinue only stores the lock help flag and clears this field;
	 * otherwise it shares.
	 */
	boolean lockHelpPending = false;
	Map<String, ApplicationVideoComigsoonConfig> comingSoonConfig = null;

	/**
	 * Constructor
	 * @param context
	 * @param services
	 * @param imageUrls
	 */
	public VideosListviewItemAdapter(Context context, List<ServiceFragment> services, HashMap<String, String> imageUrls) {
		this.context = context;
		this.services = services;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first element equal to this one, so it equals position unless
		// an equal service appears earlier in the list.
		return services.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		long elapsedTime;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A row is inflated only when there is no view to recycle; the holder saves repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.videos_listview_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.image1);
			holder.title = (TextView) convertView.findViewById(R.id.showname);
			holder.playButton = (ImageView) convertView.findViewById(R.id.playimage);
			holder.duration = (TextView) convertView.findViewById(R.id.videoduration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (Common.isNetworkConnected(context)) {
			elapsedTime = AptvEngineUtils.getElapsedTime();
		} else {
			elapsedTime = Common.getCurrentTimestamp();
		}
		// With no URL for the service, any pending load is cancelled and the default image is
		// shown.
		String url = imageUrls.get(services.get(position).serviceIdName);
		if (url != null) {
			Picasso.with(context).load(url).placeholder(R.drawable.default_image).into(holder.thumbnail);
		} else {
			Picasso.with(context).cancelRequest(holder.thumbnail);
			holder.thumbnail.setImageResource(R.drawable.default_image);
		}
		holder.title.setText(services.get(position).serviceName);
		// The play button carries its position so a click handler can find the service.
		holder.playButton.setTag(position);
		holder.duration.setText(services.get(position).description);
		long validfrom = services.get(position).validfrom;
		long packagedurat = Long.parseLong("3636876201");
		// Play button and description hide only when the current time is before validfrom, past
		// the fixed packagedurat value, and no local <serviceIdName>.3gp exists; otherwise both
		// show, with videoClickListener attached. Every branch sets visibility explicitly, so a
		// recycled row never keeps an earlier state.
		if ((elapsedTime < validfrom)) {
			if ((elapsedTime > packagedurat) && (!Common.videoFileExists(services.get(position).serviceIdName + ".3gp"))) {
				holder.playButton.setVisibility(View.INVISIBLE);
				holder.playButton.setOnClickListener(null);
				holder.duration.setVisibility(View.INVISIBLE);
			} else {
				holder.playButton.setOnClickListener(videoClickListener);
				holder.playButton.setVisibility(View.VISIBLE);
				holder.duration.setVisibility(View.VISIBLE);
			}
		} else {
			holder.playButton.setOnClickListener(videoClickListener);
			holder.playButton.setVisibility(View.VISIBLE);
			holder.duration.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView thumbnail;
		TextView title;
		TextView duration;
		ImageView playButton;
	}

	public View.OnClickListener videoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
	public MobiledatawarningDialog.myOnClickListener shareDialogListener = new MobiledatawarningDialog.myOnClickListener() {
		@Override
		public final void onContinue(View v) {
			if (lockHelpPending) {
				lockHelpPending = false;
				SharedPreferences sharedPreferences = context.getSharedPreferences("LOCKHELPPREF", Context.MODE_PRIVATE);
				SharedPreferences.Editor spe = sharedPreferences.edit();
				spe.putString("LockHelpShown", "1");
				// commit writes synchronously before returning.
				spe.commit();
			} else {
				// The path is the external storage root, then Common.getVideosDirPath(), then
				// <serviceIdName>.3gp for selectedPosition, the same file name getView checks for.
				String videoPath = Environment.getExternalStorageDirectory() + Common.getVideosDirPath() + services.get(selectedPosition).serviceIdName + ".3gp";
				File videoFile = new File(videoPath);
				Intent iv = new Intent(android.content.Intent.ACTION_SEND);
				iv.setType("video/*");
				// Sharing goes through Common.shareMedia with the service name and a video type; a
				// missing file only shows a toast.
				if (videoFile.exists()) {
					Uri uri = Uri.fromFile(new File(videoPath));
					Common.shareMedia(context, uri, services.get(selectedPosition).serviceName, "video/*");
				} else {
					Toast.makeText(context, "Unable to Share", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
