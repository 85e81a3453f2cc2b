/*
 * Turns a list of section maps into one scrolling RecyclerView. Row 0 is a banner. Each section
 * gets a header row, grid rows of two or three videos and, for some keys, a footer row holding an
 * expandable list; a swipe row comes last. getItemCount lays out the rows and fills headerRows,
 * footerRows, sectionStartRows and sectionRowRanges. getItemViewType returns the position itself,
 * so onCreateViewHolder and onBindViewHolder both look the position up in those tables.
 * onCreateViewHolder stores each grid row's column count in columnsByRow, and getVisibleVideos
 * reads that count to slice the section's list, so a position must be created before it is bound.
 * The "999" row shows a question with three image options whose taps are reported through the
 * callback.
 */
package com.obmevel.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavik.android.engine.data.bo.UserFeedbackFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.AdapterCallback;
import com.obmevel.R;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.SquareImageView;
import com.obmevel.utils.Utils;
import com.obmevel.view.VideosRecyclerFragment;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericModelRecyclerAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held weakly. onBindViewHolder copies it into context on every bind and skips all binding
	 * once it has been cleared.
	 */
	private WeakReference<Context> contextRef;
	Context context;
	private LayoutInflater inflater;
	/**
	 * getItemCount walks every key of every map in list order. getVisibleVideos takes a section's
	 * list from the first map that contains its key.
	 */
	List<Map<String, List<HashMap<String, String>>>> sections = new ArrayList<Map<String, List<HashMap<String, String>>>>();
	/**
	 * Footer rows read a section's full list from here for their inner list, separately from the
	 * sliced grid data taken from sections.
	 */
	Map<String, List<HashMap<String, String>>> videosBySection = new HashMap<>();
	int columnCount = 0;

	/**
	 * Each slice computed by getVisibleVideos is also stored here under its position written as
	 * text.
	 */
	Map<String, Map<String, List<HashMap<String, String>>>> visibleVideosCache = new LinkedHashMap<String, Map<String, List<HashMap<String, String>>>>();
	View.OnClickListener itemClickListener;
	View.OnClickListener moreClickListener;
	Map<String, String> sectionTitles;
	private VideosRecyclerFragment fragment;
	public AdapterCallback callback;
	/**
	 * gridStep is the alternating 2/3 step used by getItemCount's row loop. screenWidth is read
	 * from the display on every footer bind and fixes the item width in adjustListViewHeight.
	 */
	int gridStep, screenWidth;
	/**
	 * Value of the tapped question option. The "997" header text includes it once an option has
	 * been chosen.
	 */
	String selectedAnswer = null;
	static int lastHeaderRow = 0;

	/**
	 * Positions are stored as text, so isHeaderRow and isFooterRow compare against
	 * String.valueOf(position).
	 */
	List<String> headerRows = new ArrayList<String>();
	List<String> footerRows = new ArrayList<String>();
	List<String> sectionOrder = new ArrayList<String>();

	/**
	 * Inclusive "start,end" per section key, where start is the header position and end is start
	 * plus the grid row count. The footer row sits one past end, outside the range.
	 */
	Map<String, String> sectionRowRanges = new LinkedHashMap<String, String>();

	/**
	 * Header position per section key. A grid row's index within its section is position minus
	 * this value minus one.
	 */
	Map<String, Integer> sectionStartRows = new LinkedHashMap<String, Integer>();
	/**
	 * footerPosition is size + 1 from getItemCount, so the swipe row is at footerPosition - 1. The
	 * two expanded fields hold the positions of footers shown open, or -1 when unset.
	 */
	int footerPosition = 0, firstExpandedRow = -1, secondExpandedRow = -1;
	/**
	 * Once true, the question row shows its progress layout instead of the three options on every
	 * later bind.
	 */
	boolean answerSelected = false;

	/**
	 * Column count per position, written when the row's holder is created. onBindViewHolder and
	 * getVisibleVideos read it back, so both see the same width for that row.
	 */
	HashMap<Integer, Integer> columnsByRow = new HashMap<Integer, Integer>();
	UserFeedbackFragment feedbackFragment;


	/**
	 * Height in pixels last assigned by adjustListViewHeight, shared across instances because it
	 * is static.
	 */
	static int measuredListHeight;

	/**
	 * Only stores references. The row tables stay empty until getItemCount runs. The inflater
	 * created here builds grid cells and the question row.
	 */
	public GenericModelRecyclerAdapter(Context context,
			List<Map<String, List<HashMap<String, String>>>> sections,
			Map<String, List<HashMap<String, String>>> videos,
			Map<String, String> sectionTitles,
			View.OnClickListener itemClickListener,
			View.OnClickListener moreClickListener,
			VideosRecyclerFragment fragment, AdapterCallback callback) {
		this.contextRef = new WeakReference<Context>(context);
		this.sections = sections;
		this.videosBySection = videos;
		// columnCount holds the width last chosen in onCreateViewHolder.
		this.columnCount = 0;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemClickListener = itemClickListener;
		this.moreClickListener = moreClickListener;
		this.sectionTitles = sectionTitles;
		this.fragment = fragment;
		this.callback = callback;
	}

	/**
	 * viewType is a row position because getItemViewType returns the position. 0 is the banner and
	 * -1 the swipe row. Header and footer positions come from getItemCount's tables, and every
	 * other position becomes a grid row whose column count is fixed here.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		// create a new view
		RecyclerView.ViewHolder holder = null;
		boolean isBanner = viewType == 0 ? true : false;
		if (isBanner) {

			View banner = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.home_headerview, viewGroup, false);

			holder = new BannerHeaderViewHolder(banner);

		} else if (viewType == -1) {

			View swipe = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.swipelayout, viewGroup, false);
			holder = new SwipeFooterViewHolder(swipe);
		} else if (isHeaderRow(viewType)) {
			View grid = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.grid_header_view, viewGroup, false);
			holder = new HeaderViewHolder(grid);
		} else if (isFooterRow(viewType)) {

			View moreView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.grid_footer_view, viewGroup, false);

			holder = new FooterViewHolder(moreView);
		} else {
			View grid = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.row_item, viewGroup, false);

			VideosViewHolder gridHolder = new VideosViewHolder(grid, inflater);

			// rows alternate between two and three columns
			Integer sectionStart = sectionStartRows.get(findSectionName(viewType));
			// sectionStart is null when findSectionName falls through to "Unknown" for a position
			// outside every range.
			if (sectionStart != null && viewType > 0) {
				// The count follows the row's place in its section. The first grid row after a
				// header gets 2 columns, then 3, 2 and so on. It is stored per position so every
				// later bind of that position uses the same width.
				columnCount = (viewType - sectionStart - 1) % 2 == 0 ? 2 : 3;
				holder = gridHolder;
				columnsByRow.put(viewType, columnCount);
			} else {

				// Reached for positions outside every section, such as the last position, size +
				// 1, which follows the swipe row. Such rows get two columns.
				columnCount = 2;
				holder = gridHolder;
				columnsByRow.put(viewType, columnCount);
			}

		}

		return holder;
	}

	/**
	 * Every position gets its own view type, so RecyclerView only reuses a holder for the same
	 * position. The position footerPosition - 1, which is the item count minus two, maps to -1 for
	 * the swipe row.
	 */
	@Override
	public int getItemViewType(int section) {
		if (section == footerPosition - 1) {
			return -1;
		} else
			return section;
	}

	/**
	 * Dispatches on the header table, then the footer table, then the holder class. Banner and
	 * swipe holders are left as created.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		context = contextRef.get();
		if (context != null
				&& !((viewHolder) instanceof BannerHeaderViewHolder)
				&& !((viewHolder) instanceof SwipeFooterViewHolder)) {
			if (isHeaderRow(position)) {

				final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

				lastHeaderRow = 0;
				// A header's position equals its range start, so its own position finds its
				// section.
				String section = findSectionName(position);
				// The "997" header gets a grey background and a thank-you line. Before any answer
				// the line leaves out the chosen value.
				if (section.equalsIgnoreCase("997")) {
					holder.headerLayout.setBackgroundColor(Color
							.parseColor("#ececec"));
					String headertext = selectedAnswer != null ? "Thank you! Here are your favorite "
							+ selectedAnswer
							: "Thank you! Here are your favorite ";
					headertext += " videos";
					holder.subHeaderText.setText(headertext);
					holder.subHeaderText.setVisibility(View.VISIBLE);
					// The count is reset here, though grid widths follow each row's place in its
					// section.
					columnCount = 0;
				} else {
					holder.headerLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					holder.subHeaderText.setVisibility(View.GONE);
				}
				// Headers of "999" and "998" are hidden. Others show the title from sectionTitles,
				// or the raw key when no title map was given.
				if (!section.equalsIgnoreCase("999")
						&& !section.equalsIgnoreCase("998")) {
					holder.headerLayout.setVisibility(View.VISIBLE);
					holder.headerText.setText(sectionTitles != null ? sectionTitles
							.get(section) : section);
				} else {
					holder.headerText.setText("");
					holder.headerLayout.setVisibility(View.GONE);
				}

			} else if (isFooterRow(position)) {
				final FooterViewHolder holder = (FooterViewHolder) viewHolder;
				// The screen width is measured on each footer bind and later used as the exact
				// item width in adjustListViewHeight.
				DisplayMetrics displaymetrics = new DisplayMetrics();

				((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(displaymetrics);

				screenWidth = displaymetrics.widthPixels;

				// The footer lies one past its section's range, so the row before it is used to
				// find the section name.
				String section = findSectionName(position - 1);

				List<HashMap<String, String>> videos = videosBySection
						.get(section);
				// A new inner adapter is built on every bind from the section's full list in
				// videosBySection.
				MoreVideosModelAdapter more = new MoreVideosModelAdapter(
						context, videos, section, moreClickListener);
				more.pageSize = 0;
				more.itemIndex = -1;

				holder.moreList.setAdapter(more);

				// Must follow setAdapter, because adjustListViewHeight measures whatever adapter
				// the list currently holds.
				adjustListViewHeight(holder.moreList);

				final LinearLayout footerViewLayout = holder.footerViewLayout;
				final RelativeLayout moreFooterLayout = holder.moreFooterLayout;
				final TextView footerText = holder.footerText;

				// Footers of "998" and "999", or of a section with no videos in videosBySection,
				// hide their whole layout.
				if (section.equalsIgnoreCase("998")
						|| section.equalsIgnoreCase("999") || videos == null
						|| videos.size() <= 0) {
					holder.footerLayout.setVisibility(View.GONE);
				}
				// Restores the open state on rebind for positions recorded as expanded.
				if (position == firstExpandedRow
						|| position == secondExpandedRow) {
					footerViewLayout.setVisibility(View.VISIBLE);
					footerText.setText("Less videos");
					footerText.setPadding(0, 15, 0, 0);
					moreFooterLayout.setVisibility(View.GONE);
					moreFooterLayout
							.setBackgroundResource(R.drawable.show_less_bg);
				}

				// The position travels on the clicked view as a tag, so one listener per bind can
				// tell which footer was tapped.
				holder.moreFooterLayout.setTag(R.id.row, position);
				holder.moreFooterLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnimationUtils.loadAnimation(context, R.anim.move);

						final int intValue = (int) v.getTag(R.id.row);

						// The first tap fills firstExpandedRow and later taps overwrite
						// secondExpandedRow. For example, taps on footers 5, 9 and 12 leave first
						// 5 and second 12. Tapping an open footer also lands here, and the
						// collapse branch below then clears whichever field holds it.
						if (firstExpandedRow == -1) {
							firstExpandedRow = intValue;
						} else {
							secondExpandedRow = intValue;
						}

						// toggles between the expanded and collapsed footer
						v.animate().translationY(1)
								.alpha(1.0f)
								.setDuration(500)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationStart(Animator animation) {
										super.onAnimationStart(animation);

										// Closing: the list part is hidden, the label returns to
										// "More videos" and the expanded markers for this position
										// are cleared.
										if (footerViewLayout.getVisibility() == View.VISIBLE) {

											footerViewLayout.animate().alpha(
													1.0f);
											footerViewLayout
													.setVisibility(View.GONE);
											footerText.setText("More videos");
											footerText.setPadding(0, 0, 0, 10);
											moreFooterLayout
													.setBackgroundResource(R.drawable.show_more_bg);
											footerText
													.setVisibility(View.VISIBLE);

											if (intValue == firstExpandedRow) {
												firstExpandedRow = -1;
											}

											if (intValue == secondExpandedRow) {
												secondExpandedRow = -1;
											}
										} else {
											moreFooterLayout
													.setVisibility(View.GONE);
											footerViewLayout
													.setVisibility(View.VISIBLE);
											footerViewLayout.animate().alpha(
													1.0f);

											footerText.setText("Less videos");
											footerText.setPadding(0, 15, 0, 0);
											moreFooterLayout
													.setBackgroundResource(R.drawable.show_less_bg);
											footerText
													.setVisibility(View.VISIBLE);

										}
									}
								});

					}
				});

			} else if ((viewHolder) instanceof ThreeColumnVideosViewHolder) {
				// Reads indexes 0 to 2 of the slice with no size check, so the slice needs at
				// least three videos.
				final ThreeColumnVideosViewHolder rowHolder = (ThreeColumnVideosViewHolder) viewHolder;
				Map<String, List<HashMap<String, String>>> visibleVideos = getVisibleVideos(position);
				if (visibleVideos != null) {
					List<HashMap<String, String>> videos = visibleVideos
							.get(findSectionName(position));

					ImageView image1 = rowHolder.image1;
					ImageView image2 = rowHolder.image2;
					ImageView image3 = rowHolder.image3;

					TextView duration1 = rowHolder.duration1;
					TextView title1 = rowHolder.name1;
					TextView genre1 = rowHolder.genre1;

					TextView duration2 = rowHolder.duration2;
					TextView title2 = rowHolder.name2;
					TextView genre2 = rowHolder.genre2;

					TextView duration3 = rowHolder.duration3;
					TextView title3 = rowHolder.name3;
					TextView genre3 = rowHolder.genre3;

					String imageUrl1 = videos.get(0).get("previewURL");
					String imageUrl2 = videos.get(1).get("previewURL");
					String imageUrl3 = videos.get(2).get("previewURL");

					String newImageUrl1 = Utils.toVariantB(imageUrl1);
					Picasso.with(context).load(newImageUrl1)
							.placeholder(R.drawable.latest_video_box_small)
							.error(R.drawable.latest_video_box_small)
							.into(image1);

					String newImageUrl2 = Utils.toVariantB(imageUrl2);
					Picasso.with(context).load(newImageUrl2)
							.placeholder(R.drawable.latest_video_box_small)
							.error(R.drawable.latest_video_box_small)
							.into(image2);

					String newImageUrl3 = Utils.toVariantB(imageUrl3);
					Picasso.with(context).load(newImageUrl3)
							.placeholder(R.drawable.latest_video_box_small)
							.error(R.drawable.latest_video_box_small)
							.into(image3);

					String durationText1 = videos.get(0).get("contentduration");
					duration1.setText(durationText1);
					String titleText1 = videos.get(0).get("contentname");
					title1.setText(titleText1);
					String genreText1 = videos.get(0).get("contentGenre");
					genre1.setText(genreText1);

					String durationText2 = videos.get(1).get("contentduration");
					duration2.setText(durationText2);
					String titleText2 = videos.get(1).get("contentname");
					title2.setText(titleText2);
					String genreText2 = videos.get(1).get("contentGenre");
					genre2.setText(genreText2);

					String durationText3 = videos.get(2).get("contentduration");
					duration3.setText(durationText3);
					String titleText3 = videos.get(2).get("contentname");
					title3.setText(titleText3);
					String genreText3 = videos.get(2).get("contentGenre");
					genre3.setText(genreText3);

				}

			} else if ((viewHolder) instanceof TwoColumnVideosViewHolder) {
				// Reads indexes 0 and 1 of the slice with no size check, so the slice needs at
				// least two videos.
				final TwoColumnVideosViewHolder rowHolder = (TwoColumnVideosViewHolder) viewHolder;

				Map<String, List<HashMap<String, String>>> visibleVideos = getVisibleVideos(position);
				if (visibleVideos != null) {
					List<HashMap<String, String>> videos = visibleVideos
							.get(findSectionName(position));

					ImageView image1 = rowHolder.image1;
					ImageView image2 = rowHolder.image2;

					TextView duration1 = rowHolder.duration1;
					TextView title1 = rowHolder.name1;
					TextView genre1 = rowHolder.genre1;

					TextView duration2 = rowHolder.duration2;
					TextView title2 = rowHolder.name2;
					TextView genre2 = rowHolder.genre2;

					String imageUrl1 = videos.get(0).get("previewURL");
					String imageUrl2 = videos.get(1).get("previewURL");

					String newImageUrl1 = Utils.toVariantB(imageUrl1);
					Picasso.with(context).load(newImageUrl1)
							.placeholder(R.drawable.latest_video_box)
							.error(R.drawable.latest_video_box).into(image1);

					String newImageUrl2 = Utils.toVariantB(imageUrl2);
					Picasso.with(context).load(newImageUrl2)
							.placeholder(R.drawable.latest_video_box)
							.error(R.drawable.latest_video_box).into(image2);

					String durationText1 = videos.get(0).get("contentduration");
					duration1.setText(durationText1);
					String titleText1 = videos.get(0).get("contentname");
					title1.setText(titleText1);
					String genreText1 = videos.get(0).get("contentGenre");
					genre1.setText(genreText1);

					String durationText2 = videos.get(1).get("contentduration");
					duration2.setText(durationText2);
					String titleText2 = videos.get(1).get("contentname");
					title2.setText(titleText2);
					String genreText2 = videos.get(1).get("contentGenre");
					genre2.setText(genreText2);

				}

			} else {
				// itemView is the row_item LinearLayout. It is emptied and refilled with freshly
				// inflated cells on every bind.
				VideosViewHolder rowHolder = (VideosViewHolder) viewHolder;
				LinearLayout linearLayout = (LinearLayout) rowHolder.itemView;
				linearLayout.removeAllViews();

				String section = findSectionName(position);
				// Rows of "999" and "998", or footer positions, take the question path. The
				// question data comes from the session object holder under "questiondetails".
				if (section.equalsIgnoreCase("999")
						|| section.equalsIgnoreCase("998")
						|| isFooterRow(position)) {
					feedbackFragment = (UserFeedbackFragment) sessionData
							.getInstance().objectHolder
							.get("questiondetails");

					if (section.equalsIgnoreCase("998")) {
						Map<String, List<HashMap<String, String>>> visibleVideos = getVisibleVideos(position);
						if (visibleVideos != null) {
							List<HashMap<String, String>> videos = visibleVideos
									.get(findSectionName(position));

							for (int i = 0; i <= 0; i++) {
								LinearLayout row = null;
								if (videos.size() > i) {
									// no row view is built for this section
								}
								if (row != null)
									linearLayout.addView(row);
							}
						}
					} else {

						// The question row is built from questiongrid_item and needs at least
						// three entries in optionslist.
						LinearLayout rowLayout = (LinearLayout) inflater
								.inflate(R.layout.questiongrid_item,
										linearLayout, false);
						final LinearLayout questionImages = (LinearLayout) rowLayout
								.findViewById(R.id.question_images_layout);
						final RelativeLayout progressBar = (RelativeLayout) rowLayout
								.findViewById(R.id.user_progress_bar_layout);

						// The options are loaded and wired only while no answer has been chosen.
						if (!answerSelected) {
							String imageUrl1 = feedbackFragment.optionslist
									.get(0).imageurl;
							ImageView imageOption1 = (ImageView) rowLayout
									.findViewWithTag("imageoption1");
							if (imageOption1 != null) {
								Picasso.with(context)
										.load(imageUrl1)
										.placeholder(
												R.drawable.latest_video_box_small)
										.error(R.drawable.latest_video_box_small)
										.into(imageOption1);
							}
							imageOption1
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// A tap records the option's value, swaps the options
											// for the progress layout, passes index 0 to the
											// callback and sends two analytics events.
											selectedAnswer = feedbackFragment.optionslist
													.get(0).value;
											answerSelected = true;
											questionImages
													.setVisibility(View.GONE);
											progressBar
													.setVisibility(View.VISIBLE);
											callback.onOptionSelected(0);
											AnalyticsGA
													.getInstance()
													.sendCategoryEvent("Your Choice",
															feedbackFragment.question,
															selectedAnswer, 1L);

											// If put throws, the exception is only printed and
											// trackEvent still runs with whatever fields were
											// added.
											JSONObject json = new JSONObject();

											try {
												json.put("question",
														feedbackFragment.question);
												json.put("answer",
														selectedAnswer);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											AnalyticsGA.getInstance().trackEvent(json,
													"Your Choice", 1);

										}
									});

							String imageUrl2 = feedbackFragment.optionslist
									.get(1).imageurl;
							ImageView imageOption2 = (ImageView) rowLayout
									.findViewWithTag("imageoption2");
							// Unlike option 0, options 1 and 2 set no error drawable, so a failed
							// load leaves the placeholder.
							if (imageOption2 != null) {
								Picasso.with(context)
										.load(imageUrl2)
										.placeholder(
												R.drawable.latest_video_box_small)
										.into(imageOption2);
							}
							imageOption2
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Same steps as option 0, with index 1 passed to the
											// callback.
											selectedAnswer = feedbackFragment.optionslist
													.get(1).value;
											answerSelected = true;
											questionImages
													.setVisibility(View.GONE);
											progressBar
													.setVisibility(View.VISIBLE);
											callback.onOptionSelected(1);
											AnalyticsGA
													.getInstance()
													.sendCategoryEvent("Your Choice",
															feedbackFragment.question,
															selectedAnswer, 1L);

											JSONObject json = new JSONObject();

											try {
												json.put("question",
														feedbackFragment.question);
												json.put("answer",
														selectedAnswer);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											AnalyticsGA.getInstance().trackEvent(json,
													"Your Choice", 1);
										}
									});

							String imageUrl3 = feedbackFragment.optionslist
									.get(2).imageurl;
							ImageView imageOption3 = (ImageView) rowLayout
									.findViewWithTag("imageoption3");
							if (imageOption3 != null) {
								Picasso.with(context)
										.load(imageUrl3)
										.placeholder(
												R.drawable.latest_video_box_small)
										.into(imageOption3);
							}

							imageOption3
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Same steps as option 0, with index 2 passed to the
											// callback.
											selectedAnswer = feedbackFragment.optionslist
													.get(2).value;
											answerSelected = true;
											questionImages
													.setVisibility(View.GONE);
											progressBar
													.setVisibility(View.VISIBLE);
											callback.onOptionSelected(2);
											AnalyticsGA
													.getInstance()
													.sendCategoryEvent("Your Choice",
															feedbackFragment.question,
															selectedAnswer, 1L);

											JSONObject json = new JSONObject();

											try {
												json.put("question",
														feedbackFragment.question);
												json.put("answer",
														selectedAnswer);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											AnalyticsGA.getInstance().trackEvent(json,
													"Your Choice", 1);
										}
									});
						} else {
							// After an answer, rebinding shows the progress layout in place of the
							// options.
							questionImages.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
						}

						TextView questionTitle = (TextView) rowLayout
								.findViewWithTag("questiontitle");
						questionTitle.setText("YOUR CHOICE");

						TextView questionText = (TextView) rowLayout
								.findViewWithTag("question");
						questionText.setText(feedbackFragment.question);

						// A column tag of -2 marks the question row; grid cells carry their column
						// index 0, 1 or 2.
						rowLayout.setTag(R.id.row, position);
						rowLayout.setTag(R.id.col, -2);

						linearLayout.addView(rowLayout);
						if (!answerSelected) {
						}
					}

				} else {

					// Grid rows of "997" share the grey background of their header.
					if (section.equalsIgnoreCase("997")) {
						linearLayout.setBackgroundColor(Color
								.parseColor("#ececec"));
					} else
						linearLayout.setBackgroundColor(Color
								.parseColor("#ffffff"));
					Map<String, List<HashMap<String, String>>> visibleVideos = getVisibleVideos(position);
					if (visibleVideos != null) {
						List<HashMap<String, String>> videos = visibleVideos
								.get(findSectionName(position));
						// Grid rows of "998" always use the large placeholder. Other rows use the
						// small one only when they have more than two columns.
						int viewRowCount = section
								.equalsIgnoreCase("998") ? 2
								: columnsByRow.get(position);
						// One cell is built per column even when the slice is shorter. For
						// example, a section of 4 videos gets rows of 2 and 3. The second row's
						// slice is videos 2 and 3, and its third cell becomes invisible and
						// unclickable, so the row keeps its width.
						for (int i = 0; i < columnsByRow.get(position); i++) {
							LinearLayout row = (LinearLayout) inflater.inflate(
									R.layout.videogrid_item, linearLayout,
									false);
							if (videos.size() > i) {
								if (row != null) {
									SquareImageView rowImage = (SquareImageView) row
											.findViewWithTag("image");
									String imageUrl1 = videos.get(i).get(
											"previewURL");
									if (imageUrl1 != null)
										if (viewRowCount > 2) {
											String newImageUrl1 = Utils
													.toVariantB(imageUrl1);
											Picasso.with(context)
													.load(newImageUrl1)
													.placeholder(
															R.drawable.latest_video_box_small)
													.error(R.drawable.latest_video_box_small)
													.into(rowImage);
										} else {
											String newImageUrl1 = Utils
													.toVariantB(imageUrl1);
											Picasso.with(context)
													.load(newImageUrl1)
													.placeholder(
															R.drawable.latest_video_box)
													.error(R.drawable.latest_video_box)
													.into(rowImage);
										}

									// Clears the cell background on any touch. Returning false
									// lets the click still reach itemClickListener.
									rowImage.setOnTouchListener(new View.OnTouchListener() {
										@Override
										public boolean onTouch(View v,
												MotionEvent event) {
											v.setBackgroundColor(context
													.getResources().getColor(
															R.color.transparent));
											return false;
										}
									});

									TextView headerText = (TextView) row
											.findViewWithTag("itemheader");
									headerText.setVisibility(View.GONE);

									View separator = row
											.findViewById(R.id.separator);

									// Only the first cell of a row has no separator.
									if (i != 0) {
										separator.setVisibility(View.VISIBLE);
									} else {
										separator.setVisibility(View.GONE);

									}

									if (section.equalsIgnoreCase("998")) {
										headerText
												.setText("Thank you! Here are your favorite videos");
										headerText.setVisibility(View.VISIBLE);
									}

									TextView subHeaderText = (TextView) row
											.findViewById(R.id.itemSubHeaderText);
									String subHeaderValue = videos.get(i).get(
											"contentduration");
									// An empty duration hides the sub header. Cells are inflated
									// fresh on each bind, so the hidden state does not carry over
									// to later binds.
									if (subHeaderValue != null
											&& subHeaderValue.length() > 0) {
										subHeaderText.setText(videos.get(i)
												.get("contentduration"));
									} else {
										subHeaderText.setVisibility(View.GONE);
									}

									TextView subTitle = (TextView) row
											.findViewWithTag("subTitle");
									subTitle.setText(videos.get(i).get(
											"contentname"));
									TextView subGenre = (TextView) row
											.findViewWithTag("subGenre");
									subGenre.setText(videos.get(i).get(
											"contentGenre"));
									// The shared click listener receives the cell. Its row tag is
									// the adapter position and its col tag is the index within
									// that row's slice.
									row.setTag(R.id.row, position);
									row.setTag(R.id.col, i);

									row.setOnClickListener(itemClickListener);
								}
							} else {
								if (row != null) {
									row.setVisibility(View.INVISIBLE);
									row.setOnClickListener(null);
								}
							}

							linearLayout.removeView(row);
							linearLayout.addView(row);
						}
					}
				}
			}
		}
	}

	/**
	 * Worked example with one section "51" of 7 videos: the header goes at 1, the range is "1,4",
	 * grid rows are 2 to 4 and the footer is 5. size ends at 6, so footerPosition is 7, the swipe
	 * row is 6 and the count is 8.
	 */
	@Override
	public int getItemCount() {
		// footerRows and headerRows are rebuilt on each count, and the section maps are
		// overwritten per key.
		if (footerRows != null && footerRows.size() > 0) {
			footerRows.clear();
		}
		headerRows.clear();

		String data = " data : " + sections;

		// row 0 is the banner; each section gets a header row, its grid rows
		// and, for some sections, a footer row
		int size = 1;
		for (Map<String, List<HashMap<String, String>>> map : sections) {
			Set<String> keySet = map.keySet();

			String map1 = "Map : " + map;
			for (String key : keySet) {
				List<HashMap<String, String>> sectionSet = map.get(key);
				int rows = 0;
				// Sections with a null list, and "999", get no grid rows here. "999" is handled
				// below.
				if (sectionSet != null && !key.equalsIgnoreCase("999")) {
					int lvSize = sectionSet.size();

					// gridStep starts at 2 for each section, so the 2/3 alternation matches the
					// column widths chosen in onCreateViewHolder. For example, seven videos take
					// 2, 3 and 2 and give 3 rows.
					gridStep = 2;
					// For example, 7 videos take steps of 2, 3 and 2 and reach 0 after 3 rows. An
					// overshoot, such as 4 videos taking 2 and then 3, still counts as a full row.
					while (lvSize > 0) {
						lvSize = lvSize - gridStep;
						gridStep = gridStep % 2 == 0 ? 3 : 2;
						rows++;
					}
					// A section with no videos gets no header, range or footer, so findSectionName
					// never returns its key.
					if (rows > 0) {
						// if list heading element
						headerRows.add(String.valueOf(size));
						sectionStartRows.put(key, size);
						sectionRowRanges.put(key, size + "," + (size + rows));
						size++;
						// The footer goes right after the section's last grid row, because size
						// was already advanced past the header.
						if (key.equalsIgnoreCase("51")
								|| key.equalsIgnoreCase("52")
								|| key.equalsIgnoreCase("54")
								|| key.equalsIgnoreCase("999")
								|| key.equalsIgnoreCase("997")) {
							footerRows.add(String.valueOf(size + rows));
							size++;
						}
					}

				}
				// "999" always gets a header plus exactly one row, whatever its list holds.
				// Setting rows to 1 makes the line below add that row.
				if (key.equalsIgnoreCase("999")) {
					headerRows.add(String.valueOf(size));
					sectionStartRows.put(key, size);
					sectionRowRanges.put(key, size + "," + (size + 1));
					size++;
					rows = 1;
				}
				size += rows;
			}

		}
		// Counts two rows past size: the swipe row at size and one more at size + 1, which falls
		// outside every section.
		String totalRows = " total rows : " + (size + 2);
		footerPosition = size + 1;
		return size + 2;
	}

	/**
	 * Scans the ranges in insertion order and returns the first whose inclusive bounds hold the
	 * position, or "Unknown" when none do. Ranges of different sections do not overlap, because
	 * each starts after the previous one's end and footer.
	 */
	private String findSectionName(int position) {
		for (String section : sectionRowRanges.keySet()) {
			String[] range = sectionRowRanges.get(section).split(",");
			final int start = Integer.valueOf(range[0]);
			final int end = Integer.valueOf(range[1]);

			if (position >= start && position <= end) {

				return section;
			}
		}
		return "Unknown";
	}

	private boolean isHeaderRow(int position) {
		if (headerRows.contains(String.valueOf(position)))
			return true;
		return false;
	}

	private boolean isFooterRow(int position) {
		if (footerRows.contains(String.valueOf(position)))
			return true;
		return false;
	}

	/**
	 * Returns a one-entry map from section key to this row's slice of videos. It gives null for
	 * header and footer rows, and when no map in sections has the key, such as "Unknown". It needs
	 * a columnsByRow entry for the position, which only onCreateViewHolder writes.
	 */
	private Map<String, List<HashMap<String, String>>> getVisibleVideos(
			int position) {
		if (isHeaderRow(position)) {
			return null;
		}

		if (isFooterRow(position)) {
			return null;
		}
		Map<String, List<HashMap<String, String>>> filteredVideos = null;

		String cacheKey = findSectionName(position);

		List<Map<String, List<HashMap<String, String>>>> listOfSection = sections;
		List<HashMap<String, String>> list1 = null;
		for (Map<String, List<HashMap<String, String>>> map : listOfSection) {

			if (map.containsKey(cacheKey)) {

				list1 = map.get(cacheKey);

				break;
			}
		}

		if (list1 == null) {

			return null;
		}

		List<HashMap<String, String>> list = list1;

		// first video shown in this row of the section
		int rowIndex = position - sectionStartRows.get(cacheKey) - 1;
		int startPoint = rowIndex * columnsByRow.get(position);

		// With rows of 2, 3, 2 and 3 columns after a header at row 1, the raw starts are 0, 3, 4
		// and 9. Odd column counts shift the start down by half of one more than the row index
		// and even counts shift it up by half the row index, giving 0, 2, 5 and 7, so the rows
		// show videos 0-1, 2-4, 5-6 and 7-9. A start of 0 is never shifted, so
		// the first grid row of a section always begins at video 0.
		if (position > 1 && startPoint != 0) {
			if (columnsByRow.get(position) % 2 == 0) {
				startPoint += rowIndex / 2;
			} else {
				startPoint -= (rowIndex + 1) / 2;

			}
		}

		// A negative start is raised to 0.
		startPoint = startPoint < 0 ? 0 : startPoint;

		// The end is capped at the list size. For example, with 8 videos the fourth row starts at
		// 7 and ends at 8, so it shows one video.
		int endPoint = columnsByRow.get(position) + startPoint < list.size() ? columnsByRow
				.get(position) + startPoint
				: list.size();

		// subList returns a view backed by the section's list, not a copy.
		List<HashMap<String, String>> visibleVideos = list.subList(startPoint,
				endPoint);
		filteredVideos = new HashMap<>();
		filteredVideos.put(cacheKey, visibleVideos);

		// add to cache
		visibleVideosCache.put(String.valueOf(position), filteredVideos);
		return filteredVideos;
	}

	/**
	 * The pager starts auto scrolling as soon as the holder is created.
	 */
	public static class BannerHeaderViewHolder extends
			RecyclerView.ViewHolder {

		AutoScrollViewPager pager;

		LinearLayout dotsLayout;

		public BannerHeaderViewHolder(View headerView) {
			super(headerView);
			dotsLayout = (LinearLayout) headerView
					.findViewById(R.id.viewPagerCountDots);
			pager = (AutoScrollViewPager) headerView.findViewById(R.id.pager);
			pager.startAutoScroll();
		}
	}

	/**
	 * Its fields are looked up in a videogrid_item that is inflated without being attached.
	 * onBindViewHolder builds the visible cells itself inside itemView.
	 */
	public static class VideosViewHolder extends RecyclerView.ViewHolder {
		LinearLayout itemLayout;

		FrameLayout imageFrame;

		View separatorView;

		TextView subHeaderText, itemHeaderText, subTitleText, subGenreText;
		ImageView imageView;
		LinearLayout questionImagesLayout;
		RelativeLayout progressBarLayout;

		public VideosViewHolder(View itemView, LayoutInflater inflater) {
			super(itemView);
			this.itemLayout = (LinearLayout) inflater.inflate(
					R.layout.videogrid_item, (LinearLayout) itemView, false);

			this.imageFrame = (FrameLayout) itemLayout
					.findViewById(R.id.itemimage);
			this.separatorView = itemLayout
					.findViewById(R.id.separator);
			this.subHeaderText = (TextView) itemLayout
					.findViewById(R.id.itemSubHeaderText);

			questionImagesLayout = (LinearLayout) itemLayout
					.findViewById(R.id.question_images_layout);
			progressBarLayout = (RelativeLayout) itemLayout
					.findViewById(R.id.user_progress_bar_layout);

			this.imageView = (SquareImageView) itemLayout
					.findViewWithTag("image");
			this.itemHeaderText = (TextView) itemLayout
					.findViewWithTag("itemheader");
			this.subTitleText = (TextView) itemLayout
					.findViewWithTag("subTitle");
			this.subGenreText = (TextView) itemLayout
					.findViewWithTag("subGenre");
		}
	}

	/**
	 * Holds the inner video list, the outer layout hidden for empty sections, and the expanded
	 * part and label toggled by taps.
	 */
	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		ListView moreList;
		LinearLayout footerLayout, footerViewLayout;
		RelativeLayout moreFooterLayout;
		TextView footerText;

		public FooterViewHolder(View footerView) {
			super(footerView);
			this.moreList = (ListView) footerView
					.findViewById(R.id.morelistView);
			this.footerLayout = (LinearLayout) footerView
					.findViewById(R.id.footerLayout);
			this.footerViewLayout = (LinearLayout) footerView
					.findViewById(R.id.footerviewLayout);
			this.moreFooterLayout = (RelativeLayout) footerView
					.findViewById(R.id.morefootertext);
			this.footerText = (TextView) footerView
					.findViewById(R.id.footerText);
		}
	}

	/**
	 * Holds the section title and the sub header line shown only for "997".
	 */
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		LinearLayout headerLayout;
		TextView headerText, subHeaderText;

		public HeaderViewHolder(View headerGridView) {
			super(headerGridView);
			this.headerLayout = (LinearLayout) headerGridView
					.findViewById(R.id.headerLayout);
			this.headerText = (TextView) headerGridView
					.findViewById(R.id.headerText);
			this.subHeaderText = (TextView) headerGridView
					.findViewById(R.id.subHeaderText);
		}
	}

	public static class ThreeColumnVideosViewHolder extends
			RecyclerView.ViewHolder {
		ImageView image1, image2, image3;
		TextView duration1, name1, genre1, duration2, name2, genre2, duration3,
				name3, genre3;

		protected ThreeColumnVideosViewHolder() {
			super(null);
		}
	}

	public static class TwoColumnVideosViewHolder extends
			RecyclerView.ViewHolder {
		ImageView image1, image2;
		TextView duration1, name1, genre1, duration2, name2, genre2;

		protected TwoColumnVideosViewHolder() {
			super(null);
		}
	}

	/**
	 * Holds the layout of the final swipe row. onBindViewHolder binds nothing into it.
	 */
	public static class SwipeFooterViewHolder extends RecyclerView.ViewHolder {
		LinearLayout swipeLayout;

		public SwipeFooterViewHolder(View swipeView) {
			super(swipeView);
			this.swipeLayout = (LinearLayout) swipeView
					.findViewById(R.id.swipeLayout);
		}
	}

	// sizes the list to the full height of its items so it does not scroll
	private void adjustListViewHeight(ListView listView) {

		// Each item is reused as the next convertView and measured at exactly screenWidth with
		// unbounded height. Heights are summed and one divider is added per item. For example, 3
		// items of 100 px with 2 px dividers give 306.
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			View item = null;
			int screenMeasuredWidth = View.MeasureSpec.makeMeasureSpec(
					listView.getWidth(), 0);
			int width = screenWidth;
			for (int i = 0; i < adapter.getCount(); i++) {
				item = adapter.getView(i, item, listView);

				if (item != null) {
					if (i == 0) {
						item.setLayoutParams(new ViewGroup.LayoutParams(width,
								LinearLayout.LayoutParams.MATCH_PARENT));
					}

					item.measure(width, 0);
					if (item != null) {
						item.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT));
						final int widthSpec = View.MeasureSpec
								.makeMeasureSpec(
										width,
										View.MeasureSpec.EXACTLY);
						final int heightSpec = View.MeasureSpec.makeMeasureSpec(
								0, View.MeasureSpec.UNSPECIFIED);
						item.measure(widthSpec, heightSpec);
						totalHeight += item.getMeasuredHeight();
					}
					int viewheight = item.getMeasuredHeight();

					String height = "viewheight " + viewheight + " : " + i;
				}
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (adapter.getCount()));
			// The computed height is also kept in the static field measuredListHeight.
			measuredListHeight = params.height;
			listView.setLayoutParams(params);

			// The new height only takes effect after a layout pass, which requestLayout asks for.
			listView.requestLayout();
			String heightof = "height of morevideos;" + params.height;
		}
	}
}
