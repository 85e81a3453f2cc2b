/*
 * Turns a flat list of video maps into grid rows of two cells each for a list view. getCount caps
 * the list at two rows. getView builds each row by slicing the next two videos from the list,
 * starting where the previous row's slice ended, and records that end in rowEndIndexes and the
 * slice in map. Rows whose section (looked up by row position in sectionRanges) is one of two
 * special codes, or whose position is in hiddenRows, come back as an empty row. The running
 * itemIndex counts bound cells across rows, so rows must be built in order from position 0.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevel.AdapterCallback;
import com.obmevel.R;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoreVideosModelAdapter extends ArrayAdapter {

	LayoutInflater inflater;
	View.OnClickListener clickListener;

	List<HashMap<String, String>> videoList = new ArrayList<>();
	/**
	 * Maps a row position, as a string, to a one-entry map of that row's section key and its slice
	 * of videoList.
	 */
	Map<String, Map<String, List<HashMap<String, String>>>> map = new LinkedHashMap<String, Map<String, List<HashMap<String, String>>>>();
	int columnCount = 0;
	String category;
	String headerName = null;
	List<String> headerKeys = new ArrayList<String>();
	List<String> sectionKeys = new ArrayList<String>();
	int itemCount = 0;
	static int instanceCount = 0;
	/**
	 * Index of the last bound cell. It is reset to -1 when row 0 is built, then raised once per
	 * filled cell and stored on that cell's tag.
	 */
	int itemIndex = -1;
	int pageOffset = 0;
	int pageSize;
	/**
	 * Maps a row position to the exclusive end index of its slice; the next row starts its slice
	 * there.
	 */
	HashMap<Integer, Integer> rowEndIndexes = new HashMap<>();

	private WeakReference<Context> contextRef;
	public AdapterCallback callback;
	/**
	 * Maps a section key to an inclusive range of row positions written as "start,end". Insertion
	 * order decides which section wins when ranges overlap.
	 */
	Map<String, String> sectionRanges = new LinkedHashMap<String, String>();
	Map<String, Integer> sectionSizes = new LinkedHashMap<String, Integer>();
	/**
	 * Row positions, as strings, that are rendered as an empty row.
	 */
	List<String> hiddenRows = new ArrayList<>();

	@Override
	public Object getItem(int arg0) {
		// Returns the video map at the same index as the row position, not the first video in that
		// row's slice.
		return getVideoAt(arg0);
	}

	public MoreVideosModelAdapter(Context context, List<HashMap<String, String>> list,
			String category, View.OnClickListener clickListener) {
		super(context, R.layout.list_item, list);
		videoList = list;
		this.columnCount = 0;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.clickListener = clickListener;
		contextRef = new WeakReference<Context>(context);
		callback = null;
		this.category = category;

		if (category.equalsIgnoreCase("997")) {
				columnCount = 0;
		}

		pageOffset = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Context context = contextRef.get();
		// The context is held weakly; once it has been collected, no row is built and null is
		// returned.
		if (context == null) {
			return null;
		}

		if (position == 0)
			itemIndex = -1;

		String cat = getSectionAt(position);
		LinearLayout parentRow = (LinearLayout) inflater.inflate(
				R.layout.row_item, null);
		// Special section codes and hidden rows get the bare row layout with no cells.
		if (cat.equalsIgnoreCase("999") || cat.equalsIgnoreCase("998") || hiddenRows.contains(String.valueOf(position))) {
			return parentRow;
		}
		columnCount = 2;

		HashMap<String, String> videoItem = getVideoAt(position);
		if (videoItem == null) {
			// A null entry at this index returns the passed-in recycled view unchanged, which may
			// itself be null.
			return convertView;
		}
		String sectionCat = getSectionAt(position);
		List<HashMap<String, String>> videoList = null;
		if (this.videoList != null) {
			int start = 0;
			// Example with five videos: row 0 has no previous entry, slices 0 to 2 and stores 2;
			// row 1 starts at 2, slices 2 to 4 and stores 4.
			if (rowEndIndexes.containsKey(position - 1))
				start = rowEndIndexes.get(position - 1);

			if (position == 0 && category.equalsIgnoreCase("997")) {
				columnCount = 2;
				start = 0;

			}
			// The end is clamped to the list size, so the last row may hold a single video.
			int end = (start + columnCount < this.videoList.size()) ? ((start + columnCount)) : this.videoList.size();
			rowEndIndexes.put(position, end);
			// The slice is a view of videoList, not a copy.
			videoList = this.videoList.subList(start, end);
			Map<String, List<HashMap<String, String>>> _map = new HashMap<String, List<HashMap<String, String>>>();
			_map.put(sectionCat, videoList);
			this.map.put(String.valueOf(position), _map);
		}

		if (videoItem != null) {

			boolean singleChannel = cat.equalsIgnoreCase("998");

			// Every row gets columnCount cells. Cells past the slice end are still added, but are
			// invisible and not clickable, so the grid stays aligned.
			for (int col = 0; col < columnCount; col++) {
				LinearLayout listItem = (LinearLayout) inflater.inflate(
						R.layout.videogrid_item, parentRow, false);
				if (col < videoList.size()) {
					itemIndex++;
					if (listItem != null) {

						ImageView thumbnail = (ImageView) listItem
								.findViewWithTag("image");
						String thumbnailImage = videoList.get(col).get(
								"previewURL");

						if (thumbnailImage != null) {

							// Rows of more than two columns use the smaller placeholder and error
							// image.
							if (columnCount > 2) {
								Picasso.with(context)
										.load(thumbnailImage)
										.placeholder(
												R.drawable.latest_video_box_small)
										.error(R.drawable.latest_video_box_small)
										.into(thumbnail);

							} else {

								Picasso.with(context)
										.load(thumbnailImage)
										.placeholder(
												R.drawable.latest_video_box)
										.error(R.drawable.latest_video_box)
										.into(thumbnail);

							}
						}

						TextView videoItemHeader = (TextView) listItem
								.findViewWithTag("itemheader");
						videoItemHeader.setVisibility(View.GONE);
						if (cat.equalsIgnoreCase("998")) {
							videoItemHeader.setText("Thank you! Here are your favorite videos");
							videoItemHeader.setVisibility(View.VISIBLE);
						}


						TextView videoDuration = (TextView) listItem
								.findViewWithTag("duration");
						String durationText = videoList.get(col).get(
								"contentduration");
						videoDuration.setText(durationText);

						TextView videoSubTitleText = (TextView) listItem
								.findViewWithTag("subTitle");
						String subTitleText = videoList.get(col).get(
								"contentname");
						videoSubTitleText.setText(subTitleText);

						TextView videoSubGenre = (TextView) listItem
								.findViewWithTag("subGenre");
						String subGenre = videoList.get(col).get(
								"contentGenre");
						videoSubGenre.setText(subGenre);

						// The shared click listener reads these tags to find the clicked row,
						// column, overall index and the adapter's category.
						listItem.setTag(R.id.row, position);
						listItem.setTag(R.id.col, col);
						listItem.setTag(R.id.index, itemIndex);
						listItem.setTag(R.id.section, category);
						listItem.setOnClickListener(clickListener);

					}

				} else {
					if (listItem != null) {
						listItem.setVisibility(View.INVISIBLE);
						listItem.setOnClickListener(null);
					}

				}
				parentRow.addView(listItem);

			}
		}
		return parentRow;
	}



	@Override
	public int getCount() {

		List<HashMap<String, String>> c = this.videoList;
		if (category.equalsIgnoreCase("997"))
			pageSize = 2;
		int page = 0;
		if (c != null) {
			int items = c.size();

			// pageSize starts at 0, so the first step uses 2 unless it was set otherwise.
			pageSize = pageSize == 0 ? 2 : pageSize;
			// Example: five videos give page 1 with three left, then page 2, and the loop stops.
			// One or two videos give one row, and an empty list gives zero.
			for (; items > 0; items -= pageSize, pageSize=2) {
				page++;
				if (page == 2) {
					break;
				}
			}
		}

		page = 0 + page;
		if (this.videoList != null)
			this.videoList.size();

		itemCount = page;
		return page;
	}

	private HashMap<String, String> getVideoAt(int pos) {
		HashMap<String, String> item = null;

		item = videoList.get(pos);

		return item;

	}

	private String getSectionAt(int pos) {
		// Returns the first section whose inclusive range contains pos, or "Unknown" when none
		// does. A malformed range string throws on parse or index.
		Iterator<String> iterator = this.sectionRanges.keySet().iterator();
		String sectionKey;
		while (iterator.hasNext()) {
			sectionKey = iterator.next();
			String s = this.sectionRanges.get(sectionKey);
			String[] ranges = s.split(",");
			int startIdx = Integer.valueOf(ranges[0]);
			int endIdx = Integer.valueOf(ranges[1]);
			if (pos >= startIdx && pos <= endIdx) {
				return sectionKey;
			}
		}
		return "Unknown";
	}

}
