/*
 * Lays out sections of video items as rows for a list. Rows within a section alternate between two
 * and three cells, and the section keyed "999" gets a single fixed question row instead. getCount
 * must run before the other methods: it walks every section, counts its rows and records each
 * section's start and half-open position range, which sectionAt then uses to map a list position
 * back to its section key. getView works out a row's column count and item offset from its
 * position, and buildRow slices those items from the section's list through the shared offset and
 * columns fields. Cell clicks go to the supplied click listener, identified by row and column
 * tags, and question options go to the callback.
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
import com.obmevel.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SecondGenerModelAdapter extends ArrayAdapter {
	/**
	 * Local variables
	 */

	public List<Map<String, List<HashMap<String, String>>>> sections = new ArrayList<Map<String, List<HashMap<String, String>>>>();
	/**
	 * Rows built by buildRow, keyed by the row index as a string; building the same index again
	 * replaces the entry.
	 */
	public Map<String, Map<String, List<HashMap<String, String>>>> rowCache = new LinkedHashMap<String, Map<String, List<HashMap<String, String>>>>();
	public AdapterCallback callback;
	/**
	 * Cell count of the row being built, 2 or 3; getView sets it before calling buildRow, which
	 * reads it.
	 */
	int columns = 0;
	/**
	 * Scratch value for getCount's 2/3 alternation, reset to 2 for every section.
	 */
	int rowSpan;
	public List<String> sectionStarts = new ArrayList<String>();
	List<String> pendingKeys = new ArrayList<String>();
	/**
	 * Section key to a "begin,end" string of adapter positions, end exclusive, kept in the order
	 * getCount met the keys; sectionAt splits and parses it.
	 */
	public Map<String, String> sectionRanges = new LinkedHashMap<String, String>();
	/**
	 * Index in the section's item list where the next row starts; buildRow moves it past the row
	 * and sets it back to 0 once the list is used up.
	 */
	int offset = 0;
	static int counter = 0;
	public Map<String, Integer> sectionPositions = new LinkedHashMap<String, Integer>();// to
	Context context;																	// map
																						// sub
																						// section
																						// with
																						// adapter
																						// position
	public Map<String, String> metadata;
	LayoutInflater inflater;
	View.OnClickListener clickListener;

	@Override
	public Object getItem(int position) {
		// Builds from whatever columns and offset the last getView or buildRow call left, not from
		// values worked out for this position.
		return buildRow(position);
	}

	public SecondGenerModelAdapter(Context context, List<Map<String, List<HashMap<String, String>>>> sections,
			Map<String, String> metadata, View.OnClickListener clickListener, AdapterCallback callback) {
		// The section list also backs the ArrayAdapter, but getCount and getItem are overridden so
		// that rows, not sections, are counted and returned.
		super(context, R.layout.list_item, sections);
		this.sections = sections;
		this.columns = 0;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.clickListener = clickListener;
		this.metadata = metadata;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String key = sectionAt(position);
		// A new row layout is inflated on every call and convertView is not reused; convertView is
		// only returned as passed when no section list holds the key.
		LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.row_item, null); // root element
		if (!key.equalsIgnoreCase("999")) {
			// The column count alternates 2 and 3 by the row's place in its section, and the
			// offset is the number of items taken by the section's earlier rows.
			Integer sectionStart = sectionPositions.get(key);
			// A key with no recorded start, such as "Unknown", counts rows from position 0.
			int sectionRow = sectionStart == null ? position : position - sectionStart;
			this.columns = sectionRow % 2 == 0 ? 2 : 3;
			// Each pair of rows uses 5 items; for example sectionRow 3 gives 3 columns and offset
			// 1*5 + 1*2 = 7, so after rows of 2, 3 and 2 items this row takes items 7 to 9.
			this.offset = (sectionRow / 2) * 5 + (sectionRow % 2) * 2;
			Map<String, List<HashMap<String, String>>> rowData = buildRow(position);
			if (rowData != null) {
				List<HashMap<String, String>> rowCells = rowData.get(sectionAt(position));
				// load the columns
				for (int i = 0; i < this.columns; i++) {
					LinearLayout colCell = (LinearLayout) inflater.inflate(R.layout.videogrid_item, rowLayout,
							false);
					// Cells past the end of a section's last, shorter row fall to the padding
					// branch.
					if (i < rowCells.size()) {
						if (colCell != null) {
							ImageView imageView = (ImageView) colCell.findViewWithTag("image");
							String imgurl = rowCells.get(i).get("previewURL");
							if (imgurl != null) {
								// Three-column cells take the URL from Utils.toVariantA and the
								// small placeholder; two-column cells take toVariantB and the
								// larger one.
								if (columns > 2) {
									String url = Utils.toVariantA(imgurl);

									Picasso.with(context).load(url).placeholder(R.drawable.latest_video_box_small)
											.error(R.drawable.latest_video_box_small).into(imageView);
								} else {
									String url = Utils.toVariantB(imgurl);

									Picasso.with(context).load(url).placeholder(R.drawable.latest_video_box)
											.error(R.drawable.latest_video_box).into(imageView);
								}
							}
							TextView duration = (TextView) colCell.findViewWithTag("duration");
							duration.setText(rowCells.get(i).get("contentduration"));

							TextView subTitle = (TextView) colCell.findViewWithTag("subTitle");
							subTitle.setText(rowCells.get(i).get("contentname"));

							TextView subGenre = (TextView) colCell.findViewWithTag("subGenre");
							subGenre.setText(rowCells.get(i).get("contentGenre"));

							// These tags let the shared click listener tell which item was tapped,
							// for example row 4, col 1.
							colCell.setTag(R.id.row, position);
							colCell.setTag(R.id.col, i);

							colCell.setOnClickListener(clickListener);
						}

					} else {
						// pad the views with empty view cells to keep the grid order intact
						if (colCell != null) {
							colCell.setVisibility(View.INVISIBLE);
							colCell.setOnClickListener(null);
						}
					}
					rowLayout.addView(colCell);
				}//end column cell
				if (rowLayout != null)
					convertView = rowLayout;
			}
		}
		//end if
		else {
			// Fixed question row. Each option reports its index to the callback, from 0 to 2.
			LinearLayout grid = (LinearLayout) inflater.inflate(R.layout.questiongrid_item, rowLayout, false);
			ImageView imageView1 = (ImageView) grid.findViewWithTag("imageoption1");
			if (imageView1 != null) {
				String url1 = "http://content.video.media.example/Images/mdpi/MSKKT_YJD_S1.png";
				Picasso.with(context).load(url1).placeholder(R.drawable.default_image).into(imageView1);
				imageView1.setOnClickListener(optionListener(0));
			}
			final ImageView imageView2 = (ImageView) grid.findViewWithTag("imageoption2");
			if (imageView2 != null) {
				String url2 = "http://content.video.media.example/Images/mdpi/ETKKT_INT1.png";
				Picasso.with(context).load(url2).placeholder(R.drawable.default_image).into(imageView2);
				imageView2.setOnClickListener(optionListener(1));
			}
			final ImageView imageView3 = (ImageView) grid.findViewWithTag("imageoption3");
			if (imageView3 != null) {
				String url3 = "http://content.video.media.example/Images/mdpi/ETKKT_BE2.png";
				Picasso.with(context).load(url3).placeholder(R.drawable.default_image).into(imageView3);
				imageView3.setOnClickListener(optionListener(2));
			}

			TextView questiontitle = (TextView) grid.findViewWithTag("questiontitle");
			questiontitle.setText("Your choice");

			TextView question = (TextView) grid.findViewWithTag("question");
			question.setText("your favorite icon");
			grid.setTag(R.id.row, position);
			// Column -2 sets the question grid apart from real cell columns 0 to 2.
			grid.setTag(R.id.col, -2);

			rowLayout.addView(grid);
			convertView = rowLayout;
		}
		return convertView;
	}

	/**
	 * Each listener keeps its own option index, so all three options can share one callback
	 * method.
	 */
	private View.OnClickListener optionListener(final int option) {
		return new View.OnClickListener() {
			@Override public void onClick(View view) {
				callback.onOptionSelected(option);
			}
		};
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Map<String, List<HashMap<String, String>>> section : sections) {
			for (String key : section.keySet()) {
				List<HashMap<String, String>> items = section.get(key);
				int itemCount = 0;
				if (items != null) {
					int itemsCounter = items.size();
					// Each section starts its 2/3 alternation at 2.
					rowSpan = 2;
					// For example 7 items give 7-2=5, 5-3=2, 2-2=0, so 3 rows of 2, 3 and 2; 1
					// item still gives one row because the counter goes below zero.
					while (itemsCounter > 0) {
						itemsCounter = itemsCounter - rowSpan;
						rowSpan = rowSpan % 2 == 0 ? 3 : 2;
						itemCount++;
					}
					// An empty or null list adds no range, so sectionAt never maps a position to
					// that key.
					if (itemCount > 0) {
						sectionStarts.add(String.valueOf(count));
						sectionPositions.put(key, count);
						this.sectionRanges.put(key, count + "," + (count + itemCount));
					}
				}
				// The "999" key gets exactly one row, for the question grid, which replaces any
				// count from its items; its start and range are recorded again.
				if (key.equalsIgnoreCase("999")) {
					itemCount = 1;
					sectionStarts.add(String.valueOf(count));
					sectionPositions.put(key, count);
					this.sectionRanges.put(key, count + "," + (count + itemCount));
				}

				count += itemCount;

			}
		}
		return count;
	}

	/**
	 * Builds the row at the given index from the next {@code columns} items of its section.
	 */
	private Map<String, List<HashMap<String, String>>> buildRow(int rowIndex) {

		String key = sectionAt(rowIndex);

		List<HashMap<String, String>> list = null;
		// If several section maps share the key, the first one wins.
		for (Map<String, List<HashMap<String, String>>> map : sections) {
			if (map.containsKey(key)) {
				list = map.get(key);
				break;
			}
		}
		Map<String, List<HashMap<String, String>>> row = null;
		if (list != null) {

			// For example 7 items, offset 5, columns 3: start 5, end held to 7, offset back to 0,
			// so the row gets items 5 and 6.
			int start = this.offset < 0 ? 0 : this.offset;

			int currentPos = start + this.columns < list.size() ? start + this.columns : list.size();

			this.offset = currentPos < list.size() ? currentPos : 0;

			// subList is a view backed by the section's list, so later changes to that list show
			// through the cached row.
			List<HashMap<String, String>> rowCells = list.subList(start, currentPos);
			row = new HashMap<String, List<HashMap<String, String>>>();
			row.put(key, rowCells);
			this.rowCache.put(String.valueOf(rowIndex), row);
		}
		return row;
	}

	/**
	 * Returns "Unknown" when no range matches. The begin bound is inclusive and the end bound
	 * exclusive, and the first match in insertion order wins.
	 */
	public final String sectionAt(int position) {
		String subsection = "Unknown";
		for (String subSection : this.sectionRanges.keySet()) {
			// Each lookup scans the ranges in order, splitting and parsing every one it passes.
			String range[] = this.sectionRanges.get(subSection).split(",");
			int beginPos = Integer.valueOf(range[0]);
			int endPos = Integer.valueOf(range[1]);
			if (position >= beginPos && position < endPos) {
				subsection = subSection;
				break;
			}
		}
		return subsection;
	}

}
