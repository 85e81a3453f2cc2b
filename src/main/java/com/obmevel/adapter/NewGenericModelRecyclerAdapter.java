/*
 * Lays out a RecyclerView home feed from grouped category data: a banner carousel at position 0,
 * then per-category headers, two- or three-column video rows, expandable footer lists, separator
 * lines, a question card that turns into an answer card, and a swipe row at the end. The
 * constructor calls computeItemCount once, which assigns every position to a row kind by filling
 * string-keyed position lists, row slices and category ranges. getItemViewType reads those lists
 * to pick a layout, onCreateViewHolder inflates it, and onBindViewHolder fills it from the row
 * maps, using getSectionName to find the category of a position. Taps on the question card's
 * options set answerSelected and favoriteCategory, which later view-type choices and the thank-you
 * texts read. The banner holder fills arrays held on the VideosRecyclerFragment passed in.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.bo.UserFeedbackFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.AdapterCallback;
import com.obmevel.R;
import com.obmevel.data.AccessInfoData;
import com.obmevel.data.ContentData;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Utils;
import com.obmevel.view.GridItemView;
import com.obmevel.view.MyPageIndicator;
import com.obmevel.view.RoundedCornersTransformation;
import com.obmevel.view.VideosRecyclerFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View types used here: 0 banner carousel, 1 header, 2 two-column row, 3 three-column row, 4
 * footer list, 5 swipe row, 6 question, 7 post-answer, 10 separator line, 100 empty;
 * onCreateViewHolder also maps 8 to a category footer layout and 9 to a category header layout.
 */
public class NewGenericModelRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = NewGenericModelRecyclerAdapter.class
			.getName();
	/**
	 * itemClickListener is set on every grid cell, which carries its row and column as view tags;
	 * moreClickListener is handed to each MoreVideosModelAdapter built for footer and post-answer
	 * lists.
	 */
	private View.OnClickListener itemClickListener, moreClickListener;
	/**
	 * itemCount caches computeItemCount's result so getItemCount does no work; thankYouState is
	 * reset to 0 whenever a "997" section header is bound.
	 */
	private int thankYouState = 0,itemCount=0;
	/**
	 * Static, so the inflater assigned by the latest constructor is shared by every instance; view
	 * creation itself uses LayoutInflater.from.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Question read from the session objectHolder under "questiondetails" on each question bind;
	 * the option click handlers read this field later, so they see the question from the most
	 * recent bind.
	 */
	UserFeedbackFragment questionDetails;
	/**
	 * Value of the option last tapped; stays null until a tap, and the thank-you texts then fall
	 * back to wording without a category name.
	 */
	private String favoriteCategory = null;
	/**
	 * Set to true by any option tap and never set back to false in this class; once true, question
	 * positions get view type 7 instead of 6.
	 */
	boolean answerSelected = false;
	/**
	 * Ordered groups, each mapping category keys to their items; this is the caller's list object,
	 * and computeItemCount reorders it in place.
	 */
	public List<Map<String, List<HashMap<String, String>>>> categoryGroups;
	public Map<String, String> displayNames;
	/**
	 * Items per category key, looked up directly for footer lists and, under "997", for the
	 * post-answer list.
	 */
	public Map<String, List<HashMap<String, String>>> categoryItems;
	/**
	 * Position to column count (2 or 3), filled only by getItemViewType; buildPageItems unboxes
	 * the entry for its position, so getItemViewType must have run for that position first.
	 */
	HashMap<Integer,Integer> columnsPerItem;
	/**
	 * Row slices built by buildPageItems, keyed by the position as a decimal string.
	 */
	public Map<String,Map<String, List<HashMap<String, String>>>> pageItemsByKey;
	/**
	 * Each position list holds adapter positions as decimal strings, so every lookup goes through
	 * String.valueOf(position); computeItemCount fills them once.
	 */
	List<String> bannerPositions;
	List<String> footerPositions;
	List<String> questionPositions;
	List<String> headerPositions;
	List<String> extraPositions;
	List<String> twoColumnPositions;
	/**
	 * Position string to the slice of up to two items shown in that two-column row.
	 */
	Map<String,List<HashMap<String, String>>> twoColumnRows;
	List<String> threeColumnPositions;
	/**
	 * Position string to the slice of up to three items shown in that three-column row.
	 */
	Map<String,List<HashMap<String, String>>> threeColumnRows;
	/**
	 * Footer position string to the category's full item list from categoryItems, shown when the
	 * footer expands.
	 */
	Map<String,List<HashMap<String, String>>> footerRows;
	/**
	 * Footer position string to the category key, passed on to MoreVideosModelAdapter.
	 */
	Map<String,String> footerCategories;
	/**
	 * Category key to an inclusive "start,end" position range; insertion order decides which
	 * category getSectionName returns when two ranges share a position.
	 */
	Map<String,String> rangeByCategory;
	/**
	 * Category key to the position of its first header or row, which buildPageItems subtracts to
	 * get a row offset.
	 */
	Map<String,Integer> startPositionByCategory;
	/**
	 * Holder for type 100, used for positions that no position list claims.
	 */
	public class EmptyViewHolder extends RecyclerView.ViewHolder{
		public EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Holder for type 10, the line_view layout used at banner positions.
	 */
	public class LineViewHolder extends RecyclerView.ViewHolder{
		View lineView;
		public LineViewHolder(View itemView) {
			super(itemView);
			lineView=itemView.findViewById(R.id.line);
		}

	}

	/**
	 * Holder for type 5, the layout at the final position.
	 */
	public class SwipeFooterViewHolder extends RecyclerView.ViewHolder{
		LinearLayout swipeLayout;
		public SwipeFooterViewHolder(View itemView) {
			super(itemView);
			swipeLayout=(LinearLayout)itemView.findViewById(R.id.swipeLayout);
		}
	}
	/**
	 * Holder for type 7, shown at question positions once an option is tapped; it lists the "997"
	 * items.
	 */
	public class PostAnwerViewHolder extends RecyclerView.ViewHolder{
		/**
		 * Starts true, which makes the bind measure the whole list and hide the more footer; the
		 * footer's click also sets it to true.
		 */
		boolean expanded=true;
		ListView moreListView;
		TextView titleText;
		TextView questionText;
		RelativeLayout moreFooter;
		ProgressBar progressBar;
		TextView answerSubmittedText;
		public PostAnwerViewHolder(View itemView) {
			super(itemView);
			moreListView =  (ListView) itemView.findViewById(R.id.morelistView);
			titleText =  (TextView)itemView.findViewById(R.id.questiontitle);
			titleText.setText("FAN ZONE");
			questionText=(TextView)itemView.findViewById(R.id.question);
			moreFooter=(RelativeLayout)itemView.findViewById(R.id.morefootertext);
			progressBar=(ProgressBar)itemView.findViewById(R.id.userprogress1);
			answerSubmittedText=(TextView)itemView.findViewById(R.id.answersubmittedText);
		}
	}
	/**
	 * Holder for type 6; option views are found by tag rather than id, and findViewWithTag gives
	 * null for a missing tag, so the bind null-checks the option images before loading them.
	 */
	public class QuestionViewHolder extends RecyclerView.ViewHolder{
		LinearLayout imagesLayout;
		RelativeLayout progressLayout;
		ImageView optionImage1;
		ImageView optionImage2;
		ImageView optionImage3;
		ImageView optionImage4;
		TextView optionText1;
		TextView optionText2;
		TextView optionText3;
		TextView optionText4;
		TextView titleText;
		TextView questionText;
		public QuestionViewHolder(View itemView) {
			super(itemView);
			imagesLayout=(LinearLayout)itemView.findViewById(R.id.question_images_layout);
			progressLayout=(RelativeLayout)itemView.findViewById(R.id.user_progress_bar_layout);
			optionImage1=(ImageView)itemView.findViewWithTag("imageoption1");
			optionImage2=(ImageView)itemView.findViewWithTag("imageoption2");
			optionImage3=(ImageView)itemView.findViewWithTag("imageoption3");
			optionImage4=(ImageView)itemView.findViewWithTag("imageoption4");
			optionText1=(TextView)itemView.findViewWithTag("textoption1");
			optionText2=(TextView)itemView.findViewWithTag("textoption2");
			optionText3=(TextView)itemView.findViewWithTag("textoption3");
			optionText4=(TextView)itemView.findViewWithTag("textoption4");
			titleText=(TextView)itemView.findViewWithTag("questiontitle");
			questionText=(TextView)itemView.findViewWithTag("question");
		}
	}
	/**
	 * Holder for type 8; same views as FooterViewHolder but inflated from grid_footer_view_more.
	 */
	public class FooterCategoryViewHolder extends RecyclerView.ViewHolder{
		ListView moreListView;
		LinearLayout footerLayout;
		LinearLayout footerViewLayout;
		RelativeLayout moreFooter;
		TextView footerText;
		public FooterCategoryViewHolder(View itemView) {
			super(itemView);
			moreListView =  (ListView) itemView.findViewById(R.id.morelistView);
			footerLayout=(LinearLayout)itemView.findViewById(R.id.footerLayout);
			footerViewLayout=(LinearLayout)itemView.findViewById(R.id.footerviewLayout);
			moreFooter=(RelativeLayout)itemView.findViewById(R.id.morefootertext);
			footerText=(TextView)itemView.findViewById(R.id.footerText);
		}
	}
	/**
	 * Holder for type 4; its list stays empty until the more footer is tapped.
	 */
	public class FooterViewHolder extends RecyclerView.ViewHolder {
		ListView moreListView;
		LinearLayout footerLayout;
		LinearLayout footerViewLayout;
		RelativeLayout moreFooter;
		TextView footerText;
		public FooterViewHolder(View itemView) {
			super(itemView);
			moreListView =  (ListView) itemView.findViewById(R.id.morelistView);
			footerLayout=(LinearLayout)itemView.findViewById(R.id.footerLayout);
			footerViewLayout=(LinearLayout)itemView.findViewById(R.id.footerviewLayout);
			moreFooter=(RelativeLayout)itemView.findViewById(R.id.morefootertext);
			footerText=(TextView)itemView.findViewById(R.id.footerText);
		}
	}
	/**
	 * Holder for type 3; the cell views go into index-aligned lists so the bind can fill cell i
	 * from item i, and the row also carries its own header and more footer.
	 */
	public class ThreeColumnVideosViewHolder extends RecyclerView.ViewHolder{
		List<LinearLayout> itemLayouts=new ArrayList<>();
		List<ImageView> itemImages=new ArrayList<>();
		List<TextView> durationTexts=new ArrayList<>();
		List<TextView> titleTexts=new ArrayList<>();
		List<TextView> genreTexts=new ArrayList<>();
		LinearLayout firstLayout,secondLayout,thirdLayout;
		ImageView image1,image2,image3;
		TextView durationText1;
		TextView titleText1;
		TextView genreText1;
		TextView durationText2;
		TextView titleText2;
		TextView genreText2;
		TextView durationText3;
		TextView titleText3;
		TextView genreText3;
		LinearLayout footerLayout,footerViewLayout;
		RelativeLayout moreFooter;
		TextView footerText;
		LinearLayout headerLayout;
		TextView headerText;
		TextView subHeaderText;
		public ThreeColumnVideosViewHolder(View view) {
			super(view);

			firstLayout=(LinearLayout) view.findViewById(R.id.first);
			secondLayout=(LinearLayout) view.findViewById(R.id.second);
			thirdLayout=(LinearLayout) view.findViewById(R.id.third);
			itemLayouts.add(firstLayout);itemLayouts.add(secondLayout);itemLayouts.add(thirdLayout);
			image1 = (ImageView) view.findViewById(R.id.image1);
			image2 = (ImageView) view.findViewById(R.id.image2);
			image3 = (ImageView) view.findViewById(R.id.image3);
			itemImages.add(image1);itemImages.add(image2);itemImages.add(image3);
			durationText1 = (TextView) view.findViewById(R.id.duration_text1);
			titleText1 = (TextView) view.findViewById(R.id.title_text1);
			genreText1 = (TextView) view.findViewById(R.id.genre_text1);
			durationText2 = (TextView) view.findViewById(R.id.duration_text2);
			titleText2 = (TextView) view.findViewById(R.id.title_text2);
			genreText2 = (TextView) view.findViewById(R.id.genre_text2);
			durationText3 = (TextView) view.findViewById(R.id.duration_text3);
			titleText3 = (TextView) view.findViewById(R.id.title_text3);
			genreText3 = (TextView) view.findViewById(R.id.genre_text3);
			durationTexts.add(durationText1);durationTexts.add(durationText2);durationTexts.add(durationText3);
			titleTexts.add(titleText1);titleTexts.add(titleText2);titleTexts.add(titleText3);
			genreTexts.add(genreText1);genreTexts.add(genreText2);genreTexts.add(genreText3);
			footerLayout=(LinearLayout)view.findViewById(R.id.footerLayout);
			footerViewLayout=(LinearLayout)view.findViewById(R.id.footerviewLayout);
			moreFooter=(RelativeLayout)view.findViewById(R.id.morefootertext);
			footerText=(TextView)view.findViewById(R.id.footerText);
			headerLayout=(LinearLayout)view.findViewById(R.id.headerLayout);
			headerText=(TextView)view.findViewById(R.id.headerText);
			subHeaderText=(TextView)view.findViewById(R.id.subHeaderText);
		}
	}
	/**
	 * Holder for type 2; cells are kept in index-aligned lists of two, filled the same way as the
	 * three-column row.
	 */
	public class TwoColumnVideosViewHolder extends RecyclerView.ViewHolder{
		List<LinearLayout> itemLayouts=new ArrayList<>();
		List<ImageView> itemImages=new ArrayList<>();
		List<TextView> durationTexts=new ArrayList<>();
		List<TextView> titleTexts=new ArrayList<>();
		List<TextView> genreTexts=new ArrayList<>();
		LinearLayout firstLayout,secondLayout;
		ImageView image1,image2;
		TextView durationText1;
		TextView titleText1;
		TextView genreText1;
		TextView durationText2;
		TextView titleText2;
		TextView genreText2;

		public TwoColumnVideosViewHolder(View view) {
			super(view);

			firstLayout=(LinearLayout) view.findViewById(R.id.first);
			secondLayout=(LinearLayout) view.findViewById(R.id.second);
			itemLayouts.add(firstLayout);itemLayouts.add(secondLayout);
			image1 = (ImageView) view.findViewById(R.id.image1);
			image2 = (ImageView) view.findViewById(R.id.image2);
			itemImages.add(image1);itemImages.add(image2);
			durationText1 = (TextView) view.findViewById(R.id.duration_text1);
			titleText1 = (TextView) view.findViewById(R.id.title_text1);
			genreText1 = (TextView) view.findViewById(R.id.genre_text1);
			durationText2 = (TextView) view.findViewById(R.id.duration_text2);
			titleText2 = (TextView) view.findViewById(R.id.title_text2);
			genreText2 = (TextView) view.findViewById(R.id.genre_text2);
			durationTexts.add(durationText1);durationTexts.add(durationText2);
			titleTexts.add(titleText1);titleTexts.add(titleText2);
			genreTexts.add(genreText1);genreTexts.add(genreText2);
		}
	}
	/**
	 * Holder for types 1 and 9; the bind hides or retitles it according to the section at its
	 * position.
	 */
	public class HeaderViewHolder extends RecyclerView.ViewHolder{
		LinearLayout headerLayout;
		TextView headerText;
		TextView subHeaderText;
		public HeaderViewHolder(View view) {
			super(view);
			headerLayout=(LinearLayout) view.findViewById(R.id.headerLayout);
			headerText=(TextView) view.findViewById(R.id.headerText);
			subHeaderText=(TextView)view.findViewById(R.id.subHeaderText);
		}
	}
	/**
	 * Holder for type 0; the whole banner, including gathering its data and setting up the pager,
	 * is built in this constructor rather than in onBindViewHolder.
	 */
	public class BannerHeaderViewHolder extends RecyclerView.ViewHolder{
		LinearLayout dotsLayout;
		AutoScrollViewPager viewPager;
		LinearLayout pagesContainer;
		MyPageIndicator pageIndicator;
		public BannerHeaderViewHolder(View view) {
			super(view);
			dotsLayout = (LinearLayout) view
					.findViewById(R.id.viewPagerCountDots);
			viewPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
			pagesContainer=(LinearLayout) view
					.findViewById(R.id.pagesContainer);

			// Reads the fragment set by the outer constructor. For each service the fragment's
			// current service fields are set before the getServiceContents call whose results are
			// appended, so bannerContents grows by one batch per service and is not cleared here.
			VideosRecyclerFragment fragment = videosFragment;
			if (fragment.serviceList != null && fragment.serviceList.size() > 0) {
				for (int i = 0; i < fragment.serviceList.size(); i++) {
					fragment.serviceIdName = fragment.serviceList.get(i).serviceIdName;
					fragment.serviceTypeName = fragment.serviceList.get(i).serviceTypeName;
					fragment.serviceTypeId = fragment.serviceList.get(i).serviceTypeId;
					fragment.bannerContents.addAll(fragment.getServiceContents());
				}
				if (fragment.bannerContents != null && fragment.bannerContents.size() > 0) {
					// Sixteen parallel arrays sized to bannerContents; index i in each describes
					// the same banner item, and they are passed together to ImagePagerAdapter.
					fragment.previewUrls = new String[fragment.bannerContents.size()];
					fragment.contentNames = new String[fragment.bannerContents.size()];
					fragment.contentIds = new String[fragment.bannerContents.size()];
					fragment.contentDurations = new String[fragment.bannerContents.size()];
					fragment.serviceIdNames = new String[fragment.bannerContents.size()];
					fragment.contentUrls = new String[fragment.bannerContents.size()];
					fragment.lowLinkUrls = new String[fragment.bannerContents.size()];
					fragment.mediumLinkUrls = new String[fragment.bannerContents.size()];
					fragment.highLinkUrls = new String[fragment.bannerContents.size()];
					fragment.lowLinkSizes = new String[fragment.bannerContents.size()];
					fragment.mediumLinkSizes = new String[fragment.bannerContents.size()];
					fragment.highLinkSizes = new String[fragment.bannerContents.size()];
					fragment.contentDescriptions = new String[fragment.bannerContents.size()];
					fragment.validFromDates = new String[fragment.bannerContents.size()];
					fragment.validToDates = new String[fragment.bannerContents.size()];
					fragment.contentGenres = new String[fragment.bannerContents.size()];
					for (int i = 0; i < fragment.bannerContents.size(); i++) {
						String previewUrl = fragment.bannerContents.get(i).get("previewURL");
						if (previewUrl != null) {
							fragment.previewUrls[i] = previewUrl;
						}
						fragment.contentNames[i] = fragment.bannerContents.get(i).get("contentname");
						fragment.contentIds[i] = fragment.bannerContents.get(i).get("contentid");
						fragment.contentDurations[i] = fragment.bannerContents.get(i).get("contentduration");
						fragment.serviceIdNames[i] = fragment.bannerContents.get(i).get("serviceidName");
						fragment.contentDescriptions[i] = fragment.bannerContents.get(i).get("contentdescription");
						fragment.validToDates[i] = fragment.bannerContents.get(i).get("validTo");
						fragment.validFromDates[i] = fragment.bannerContents.get(i).get("validFrom");
						fragment.contentGenres[i] = fragment.bannerContents.get(i).get("contentGenre");
						// Playback links come from contentDataMap by content id; when the id is
						// absent a toast is shown and the link arrays keep null at index i.
						ContentData contentData = fragment.contentDataMap.get(fragment.bannerContents.get(i).get("contentid"));
						if (contentData == null) {
							Toast.makeText(fragment.getActivity(), " Content Not Found :", Toast.LENGTH_SHORT).show();
						} else {
							// Up to three access entries in tier order low, medium, high, each
							// tagged with a bandwidth label of "200", "600" or "1000"; a null link
							// skips its tier.
							List<AccessInfoData> accessInfoList = new ArrayList<>();
							if (contentData.lowlink != null) {
								AccessInfoData accessInfo = new AccessInfoData();
								accessInfo.serviceId = contentData.serviceID;
								accessInfo.contentId = contentData.ContentID;
								accessInfo.serviceTypeId = "SERVICE_TYPE_ID";
								accessInfo.accessType = contentData.accessType;
								accessInfo.accessUrl = contentData.lowlink;
								accessInfo.lowlinkContentSize = contentData.lowlinkContentSize;
								accessInfo.lowlink = contentData.lowlink;
								accessInfo.accessBandwidth = "200";
								// accessTypes is keyed by content id, so the put repeated for each
								// tier stores the same value under the same key.
								fragment.accessTypes.put(contentData.ContentID, contentData.accessType);
								accessInfoList.add(accessInfo);
							}
							if (contentData.mediumlink != null) {
								AccessInfoData accessInfo = new AccessInfoData();
								accessInfo.serviceId = contentData.serviceID;
								accessInfo.contentId = contentData.ContentID;
								accessInfo.serviceTypeId = "SERVICE_TYPE_ID";
								accessInfo.accessType = contentData.accessType;
								accessInfo.accessUrl = contentData.mediumlink;
								accessInfo.mediumlink = contentData.mediumlink;
								accessInfo.mediumlinkContentSize = contentData.mediumlinkContentSize;
								accessInfo.accessBandwidth = "600";
								fragment.accessTypes.put(contentData.ContentID, contentData.accessType);
								accessInfoList.add(accessInfo);
							}
							if (contentData.highlink != null) {
								AccessInfoData accessInfo = new AccessInfoData();
								accessInfo.serviceId = contentData.serviceID;
								accessInfo.contentId = contentData.ContentID;
								accessInfo.serviceTypeId = "SERVICE_TYPE_ID";
								accessInfo.accessType = contentData.accessType;
								accessInfo.accessUrl = contentData.highlink;
								accessInfo.highlink = contentData.highlink;
								accessInfo.highlinkContentSize = contentData.highlinkContentSize;
								accessInfo.accessBandwidth = "1000";
								fragment.accessTypes.put(contentData.ContentID, contentData.accessType);
								accessInfoList.add(accessInfo);
							}
							// Link slots are filled by position in accessInfoList, not by tier:
							// with only medium and high links, the medium entry goes to
							// lowLinkUrls[i] and the high entry to mediumLinkUrls[i].
							if (accessInfoList.size() > 0) {
								fragment.lowLinkUrls[i] = accessInfoList.get(0).accessUrl;
								fragment.lowLinkSizes[i] = accessInfoList.get(0).lowlinkContentSize;
							}
							if (accessInfoList.size() > 1) {
								fragment.mediumLinkUrls[i] = accessInfoList.get(1).accessUrl;
								fragment.mediumLinkSizes[i] = accessInfoList.get(1).mediumlinkContentSize;
							}
							if (accessInfoList.size() > 2) {
								fragment.highLinkUrls[i] = accessInfoList.get(2).accessUrl;
								fragment.highLinkSizes[i] = accessInfoList.get(2).highlinkContentSize;
							}
						}
					}
					DisplayMetrics displayMetrics = new DisplayMetrics();
					fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					int heightPixels = displayMetrics.heightPixels;
					int widthPixels = displayMetrics.widthPixels;
					// 16:9 banner height
					int bannerHeight = widthPixels * 9 / 16;
					// Full screen width with 16:9 height in integer pixels: a 1080-pixel-wide
					// display gives 1080 * 9 / 16 = 607.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels, bannerHeight);
					viewPager.setLayoutParams(params);
					ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(fragment.getActivity(), fragment.previewUrls,
							fragment.contentIds, fragment.contentNames, fragment.contentDurations, fragment.serviceIdNames,
							fragment.contentUrls, fragment.lowLinkUrls, fragment.mediumLinkUrls, fragment.highLinkUrls,
							fragment.lowLinkSizes, fragment.mediumLinkSizes, fragment.highLinkSizes, fragment.accessTypes,
							fragment.contentDescriptions, fragment.validFromDates, fragment.validToDates,
							fragment.contentGenres, fragment.serviceTypeId, params);
					// Looping is switched on before the adapter is attached, and once auto scroll
					// starts the pager advances every 5000 ms.
					pagerAdapter.looping = true;
					viewPager.setAdapter(pagerAdapter);
					viewPager.setOnPageChangeListener(fragment.new MyOnPageChangeListener());
					viewPager.setInterval(5000L);
				}
			}

			// The indicator is built only when the pager holds an ImagePagerAdapter with image
			// URLs, as set up above; it gets one dot per URL, selects the current one, and then
			// auto scroll starts.
			ImagePagerAdapter adpter = (ImagePagerAdapter) viewPager.getAdapter();
			if (adpter != null && adpter.imageUrls != null) {
				pageIndicator = new MyPageIndicator(context, pagesContainer, viewPager);
				int total = adpter.imageUrls.length;
				pageIndicator.pageCount = total;
				pageIndicator.createIndicators();
				pageIndicator.selectIndicator(pageIndicator.currentPosition);
				viewPager.startAutoScroll();
			}
		}
	}
	private Context context;
	/**
	 * lastMeasuredHeight is static, so it holds the last height written by either measure method
	 * across all instances; screenWidth is refreshed on binds and read as the row width when
	 * measuring.
	 */
	static int lastMeasuredHeight;int screenWidth;
	/**
	 * Public and set from outside; every use null-checks it.
	 */
	public OnTabChangeListener tabChangeListener;
	/**
	 * Receives the index of a tapped question option.
	 */
	private AdapterCallback adapterCallback;
	/**
	 * Source and target of the banner data: the banner holder reads its service list and fills its
	 * arrays.
	 */
	private VideosRecyclerFragment videosFragment;
	/**
	 * Zero until computeItemCount sets it to 2.
	 */
	int columnCount;
	/**
	 * Stores the inputs and computes the row layout once; categoryGroups and categoryItems refer
	 * to the caller's objects, so the reordering done by computeItemCount shows in the caller's
	 * list.
	 */
	public NewGenericModelRecyclerAdapter(Context context,
			List<Map<String, List<HashMap<String, String>>>> optionsGroups,
			Map<String, List<HashMap<String, String>>> optionItems,
			Map<String, String> displayNames,
			View.OnClickListener itemClickListener,
			View.OnClickListener moreClickListener,
								final VideosRecyclerFragment videosFragment,
								 final AdapterCallback adapterCallback ) {

		// The position lists and row maps must exist before computeItemCount runs; the first two
		// assignments are replaced by the arguments just below.
		categoryGroups=new ArrayList<>();
		categoryItems=new HashMap<>();
		columnsPerItem=new HashMap<>();
		pageItemsByKey=new LinkedHashMap<>();
		bannerPositions=new ArrayList<>();
		footerPositions=new ArrayList<>();
		questionPositions=new ArrayList<>();
		headerPositions=new ArrayList<>();
		extraPositions=new ArrayList<>();
		twoColumnPositions=new ArrayList<>();
		twoColumnRows=new HashMap<>();
		threeColumnPositions=new ArrayList<>();
		threeColumnRows=new HashMap<>();
		footerRows=new HashMap<>();
		footerCategories=new HashMap<>();
		rangeByCategory=new LinkedHashMap<>();
		startPositionByCategory=new LinkedHashMap<>();

		this.context = context;
		this.categoryGroups = optionsGroups;
		this.categoryItems = optionItems;
		thankYouState = 0;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemClickListener = itemClickListener;
		this.moreClickListener = moreClickListener;
		this.displayNames = displayNames;
		this.context = context;
		this.videosFragment=videosFragment;
		this.adapterCallback=adapterCallback;
		// Runs last because it reads categoryGroups and categoryItems; the stored count stays
		// fixed for this adapter, since nothing else assigns it.
		itemCount=computeItemCount();

	}
	@Override
	public int getItemCount() {
		return itemCount;
	}

	/**
	 * Checks run in a fixed order and the first match wins, so a position in two lists gets the
	 * earlier kind. Position 0 is always the banner carousel. Two-column rows keep the default 2
	 * and three-column rows get 3, and both record their column count in columnsPerItem as a side
	 * effect that buildPageItems depends on.
	 */
	@Override
	public int getItemViewType(int position) {

		int key_2_type = 2;

		if(position==0) key_2_type=0;
		else if(headerPositions.contains(String.valueOf(position)))key_2_type = 1;
		else if(bannerPositions.contains(String.valueOf(position)))key_2_type = 10;
		else if(twoColumnPositions.contains(String.valueOf(position))) {
			columnsPerItem.put(position, 2);
		}
		else if(threeColumnPositions.contains(String.valueOf(position))){
			columnsPerItem.put(position, 3);
			key_2_type=3;
		}else if(footerPositions.contains(String.valueOf(position))){
			key_2_type = 4;
		}else if(questionPositions.contains(String.valueOf(position))
				&& (UserFeedbackFragment) sessionData.getInstance().objectHolder
					.get("questiondetails") != null){
			// Reached only for a question position while the session holds a question under
			// "questiondetails"; answerSelected picks the answered layout 7 over the options
			// layout 6. Without a session question the position falls through to the later checks.
			if (answerSelected)
				key_2_type = 7;
			else
				key_2_type = 6;
		}else if(position==getItemCount()-1){
			// Checked after every list, so the final position becomes the swipe row only when no
			// list claims it; with itemCount 10 that is position 9.
			key_2_type = 5;
		}else {
			// Reserved positions that no list claims get the empty layout; for one category "51"
			// with four items, positions 4 and 5 land here.
			key_2_type=100;
		}
		return key_2_type;
	}

	/**
	 * Maps each view type to one layout and holder; an unknown type leaves viewHolder null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View v;
		switch (viewType) {
			case 0: {
				 // The banner holder's constructor does all banner setup, so creating this holder
				 // reads and fills the fragment's banner arrays.
				 v = LayoutInflater.from(context).inflate(
						R.layout.home_headerview, parent, false);
				viewHolder = new BannerHeaderViewHolder(v);

			}

			break;
			case 1: {
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_header_view, parent, false);
				viewHolder=new HeaderViewHolder(v);

			}

			break;
			case 2:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.two_column_video_grid_item, parent, false);
				viewHolder=new TwoColumnVideosViewHolder(v);

			}

			break;
			case 3:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.three_column_video_grid_item, parent, false);
				viewHolder=new ThreeColumnVideosViewHolder(v);

			}

			break;
			case 4:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_footer_view, parent, false);
				viewHolder=new FooterViewHolder(v);

			}

			break;
			case 5:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.swipelayout, parent, false);
				viewHolder=new SwipeFooterViewHolder(v);

			}

			break;
			case 6:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.questiongrid_item, parent, false);
				viewHolder=new QuestionViewHolder(v);

			}

			break;
			case 7:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.post_answer_grid_view, parent, false);
				viewHolder=new PostAnwerViewHolder(v);

			}

			break;
			case 8:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_footer_view_more, parent, false);
				viewHolder=new FooterCategoryViewHolder(v);

			}

			break;
			case 9:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_category_header_view, parent, false);
				viewHolder=new HeaderViewHolder(v);

			}

			break;
			case 10:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.line_view, parent, false);
				viewHolder=new LineViewHolder(v);

			}

			break;
			case 100:{
				v= LayoutInflater.from(parent.getContext()).inflate(
						R.layout.empty_view, parent, false);
				viewHolder=new EmptyViewHolder(v);

			}

			break;

			default:
				break;

		}
		return viewHolder;
	}
	/**
	 * Each holder class has its own block; the holder classes are unrelated subclasses of
	 * RecyclerView.ViewHolder, so a holder matches at most one of these instanceof checks.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		String header = null,subheader=null;

		if (holder instanceof HeaderViewHolder) {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			// The section comes from the category ranges, so a position outside all ranges gives
			// "Unknown".
			String sectionName = getSectionName(position);
			// For section "997" the header turns grey and shows a thank-you line: with
			// favoriteCategory X it reads "Thank you! Here are your favorite X videos", and with
			// null the category is simply missing from the sentence.
			if (sectionName.equalsIgnoreCase("997")) {
				headerViewHolder.headerLayout.setBackgroundColor(Color
						.parseColor("#ececec"));
				if (favoriteCategory != null)
					subheader = "Thank you! Here are your favorite "
							+ favoriteCategory;
				else
					subheader = "Thank you! Here are your favorite ";
				subheader = subheader + " videos";
				headerViewHolder.subHeaderText.setText(subheader);
				headerViewHolder.subHeaderText.setVisibility(View.VISIBLE);
				thankYouState = 0;
			}else{
				headerViewHolder.subHeaderText.setVisibility(View.GONE);
			}
			// Sections "999" and "998" clear the title and hide the whole header layout; every
			// other section shows its display name.
			if(sectionName.equalsIgnoreCase("999")||sectionName.equalsIgnoreCase("998")) {
				header = "";
				headerViewHolder.headerText.setText(header);
				headerViewHolder.headerLayout.setVisibility(View.GONE);
			}else{
				headerViewHolder.headerLayout.setVisibility(View.VISIBLE);
				header = getDisplayName(sectionName);
				headerViewHolder.headerText.setText(header);
			}

		}
		if (holder instanceof ThreeColumnVideosViewHolder) {
			ThreeColumnVideosViewHolder threeColumnVideosViewHolder = (ThreeColumnVideosViewHolder) holder;
			// Caches this row's slice in pageItemsByKey, relying on the column count
			// getItemViewType stored when it returned 3; the cells below are filled from
			// threeColumnRows, which computeItemCount filled for the same position.
			buildPageItems(position);

			List<HashMap<String, String>> categoryList=threeColumnRows.get(String.valueOf(position));
			// One rounded-corner transformation instance is shared by this row's image requests.
			final RoundedCornersTransformation transformation =
					new RoundedCornersTransformation();
			for(int i=0;i<categoryList.size();i++){
				// Within each cell the duration goes to titleView, the content name to
				// subtitleView and the genre to detailView.
				GridItemView viewCache = new GridItemView();
				viewCache.rootLayout = threeColumnVideosViewHolder.itemLayouts.get(i);
				viewCache.iconView = threeColumnVideosViewHolder.itemImages.get(i);
				viewCache.titleView = threeColumnVideosViewHolder.durationTexts.get(i);
				viewCache.subtitleView = threeColumnVideosViewHolder.titleTexts.get(i);
				viewCache.detailView = threeColumnVideosViewHolder.genreTexts.get(i);
				viewCache.rootLayout.setVisibility(View.VISIBLE);

				// Three-column cells load the URL through Utils.toVariantA with the rounded
				// transformation; placeholder and error both use the same drawable.
				String imageUrl =  Utils
						.toVariantA(categoryList.get(i).get("previewURL"));
				Picasso.with(context).load(imageUrl)
						.transform(transformation)
						.placeholder(R.drawable.latest_video_box_small)
						.error(R.drawable.latest_video_box_small)
						.into(viewCache.iconView);
				viewCache.titleView.setText(categoryList.get(i).get(
						"contentduration"));
				viewCache.subtitleView.setText(categoryList.get(i).get(
						"contentname"));
				viewCache.detailView.setText(
						categoryList.get(i).get("contentGenre"));
				// Row and column tags let the shared itemClickListener find the item: the adapter
				// position and index i within this row's slice.
				viewCache.rootLayout.setTag(R.id.row, position);
				viewCache.rootLayout.setTag(R.id.col, i);
				viewCache.rootLayout.setOnClickListener(itemClickListener);
			}
			// Cells past the slice are made INVISIBLE, not GONE, so they keep their space and the
			// filled cells stay in their columns; a row with one item shows cell 0 and blanks
			// cells 1 and 2.
			for(int i=categoryList.size();i<threeColumnVideosViewHolder.itemLayouts.size();i++){
				threeColumnVideosViewHolder.itemLayouts.get(i).setVisibility(View.INVISIBLE);
			}
			// The row's own header follows the same "997", "999" and "998" rules as the
			// HeaderViewHolder block.
			String sectionName = getSectionName(position);
			if (sectionName.equalsIgnoreCase("997")) {
				threeColumnVideosViewHolder.headerLayout.setBackgroundColor(Color
						.parseColor("#ececec"));
				if (favoriteCategory != null)
					subheader = "Thank you! Here are your favorite "
							+ favoriteCategory;
				else
					subheader = "Thank you! Here are your favorite ";
				subheader = subheader + " videos";
				threeColumnVideosViewHolder.subHeaderText.setText(subheader);
				threeColumnVideosViewHolder.subHeaderText.setVisibility(View.VISIBLE);
				thankYouState = 0;
			}else{
				threeColumnVideosViewHolder.subHeaderText.setVisibility(View.GONE);
			}
			if(sectionName.equalsIgnoreCase("999")||sectionName.equalsIgnoreCase("998")) {
				header = "";
				threeColumnVideosViewHolder.headerText.setText(header);
				threeColumnVideosViewHolder.headerLayout.setVisibility(View.GONE);
			}else{
				threeColumnVideosViewHolder.headerLayout.setVisibility(View.VISIBLE);
				header = getDisplayName(sectionName);
				threeColumnVideosViewHolder.headerText.setText(header);
			}
			// Refreshes screenWidth from the current display; the measure methods use it as the
			// row width.
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			// The tag stores the display name, not the category key, and that name is what the
			// click passes to tabChangeListener; a footer reading "View More X Videos" sends X.
			String section=getDisplayName(getSectionName(position));
			threeColumnVideosViewHolder.footerText.setText("View More "+section+" Videos");
			threeColumnVideosViewHolder.moreFooter.setTag(section);
			threeColumnVideosViewHolder.moreFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String selectedSection=view.getTag().toString();
					if (tabChangeListener != null)
						tabChangeListener.onTabChanged(selectedSection);
				}
			});

		}
		if (holder instanceof TwoColumnVideosViewHolder) {
			TwoColumnVideosViewHolder twoColumnVideosViewHolder = (TwoColumnVideosViewHolder) holder;
			// Relies on the column count of 2 that getItemViewType stored when this position
			// matched twoColumnPositions.
			buildPageItems(position);

			List<HashMap<String, String>> categoryList=twoColumnRows.get(String.valueOf(position));
			for(int i=0;i<categoryList.size();i++){
					GridItemView viewCache = new GridItemView();
					viewCache.rootLayout = twoColumnVideosViewHolder.itemLayouts.get(i);
					viewCache.iconView = twoColumnVideosViewHolder.itemImages.get(i);
					viewCache.titleView = twoColumnVideosViewHolder.durationTexts.get(i);
					viewCache.subtitleView = twoColumnVideosViewHolder.titleTexts.get(i);
					viewCache.detailView = twoColumnVideosViewHolder.genreTexts.get(i);

					viewCache.rootLayout.setVisibility(View.VISIBLE);
					// Two-column cells use Utils.toVariantB and apply no rounded transformation.
					String imageUrl = Utils
							.toVariantB(categoryList.get(i).get("previewURL"));
					Picasso.with(context).load(imageUrl)
							.placeholder(R.drawable.latest_video_box_small)
							.error(R.drawable.latest_video_box_small)
							.into(viewCache.iconView);
					viewCache.titleView.setText(categoryList.get(i).get(
							"contentduration"));
					viewCache.subtitleView.setText(categoryList.get(i).get(
							"contentname"));
					viewCache.detailView.setText(
							categoryList.get(i).get("contentGenre"));
					viewCache.rootLayout.setTag(R.id.row, position);
					viewCache.rootLayout.setTag(R.id.col, i);
					viewCache.rootLayout.setOnClickListener(itemClickListener);
				}
			// A category with one item leaves the second cell invisible.
			for(int i=categoryList.size();i<twoColumnVideosViewHolder.itemLayouts.size();i++){
				twoColumnVideosViewHolder.itemLayouts.get(i).setVisibility(View.INVISIBLE);
			}
		}
		if (holder instanceof QuestionViewHolder) {
			final QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;

			// Read again on every bind; getItemViewType returned 6 only while this value was
			// non-null, and the code below reads four options, indexes 0 to 3.
			questionDetails=(UserFeedbackFragment) sessionData
					.getInstance().objectHolder
					.get("questiondetails");
			// Before an answer the four options are filled and each gets its own handler; after
			// one, the holder only swaps to the progress layout.
			if (!answerSelected) {
				String imageUrl = questionDetails.optionslist.get(0).imageurl;
					// Option images come from findViewWithTag and may be null, so they are checked
					// before loading; the text views are used directly.
					if (questionViewHolder.optionImage1 != null) {
						Picasso.with(context).load(imageUrl)
								.placeholder(R.drawable.latest_video_box_small)
								.error(R.drawable.latest_video_box_small)
								.into(questionViewHolder.optionImage1);
					}
					questionViewHolder.optionText1.setText(questionDetails.optionslist.get(0).value);

				questionViewHolder.optionImage1
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each handler records its option's value and sets answerSelected
								// before calling onOptionSelected with its index 0 to 3, so
								// view-type lookups made from the callback onward already return
								// 7.
								favoriteCategory = questionDetails.optionslist.get(0).value;
								answerSelected = true;
								questionViewHolder.imagesLayout.setVisibility(View.GONE);
								questionViewHolder.progressLayout.setVisibility(View.VISIBLE);
								adapterCallback.onOptionSelected(0);

								// Two analytics calls follow: a category event with value 1, and
								// an event carrying a JSON object with the question and the chosen
								// answer.
								AnalyticsGA.getInstance().sendCategoryEvent("Your Choice", questionDetails.question, favoriteCategory, 1L);
								JSONObject dimension = new JSONObject();
								// JSONObject.put declares the checked JSONException; it is
								// printed, and trackEvent still runs with whatever fields were
								// added.
								try {
									dimension.put("question", questionDetails.question);
									dimension.put("answer", favoriteCategory);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								AnalyticsGA.getInstance().trackEvent(dimension, "Your Choice", 1);
							}
						});

				// Options 2 to 4 set only a placeholder, with no error drawable, unlike option 1.
				String imageUrl1 = questionDetails.optionslist.get(1).imageurl;
					if (questionViewHolder.optionImage2 != null)
						Picasso.with(context).load(imageUrl1)
								.placeholder(R.drawable.latest_video_box_small)
								.into(questionViewHolder.optionImage2);

				questionViewHolder.optionText2.setText(questionDetails.optionslist.get(1).value);

				questionViewHolder.optionImage2
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								favoriteCategory = questionDetails.optionslist.get(1).value;
								answerSelected = true;
								questionViewHolder.imagesLayout.setVisibility(View.GONE);
								questionViewHolder.progressLayout.setVisibility(View.VISIBLE);
								adapterCallback.onOptionSelected(1);

								AnalyticsGA.getInstance().sendCategoryEvent("Your Choice", questionDetails.question, favoriteCategory, 1L);
								JSONObject dimension = new JSONObject();
								try {
									dimension.put("question", questionDetails.question);
									dimension.put("answer", favoriteCategory);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								AnalyticsGA.getInstance().trackEvent(dimension, "Your Choice", 1);
							}
						});

				String imageUrl2 = questionDetails.optionslist.get(2).imageurl;
					if (questionViewHolder.optionImage3 != null)
						Picasso.with(context).load(imageUrl2)
								.placeholder(R.drawable.latest_video_box_small)
								.into(questionViewHolder.optionImage3);
				questionViewHolder.optionText3.setText(questionDetails.optionslist.get(2).value);

				questionViewHolder.optionImage3
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								favoriteCategory = questionDetails.optionslist.get(2).value;
								answerSelected = true;
								questionViewHolder.imagesLayout.setVisibility(View.GONE);
								questionViewHolder.progressLayout.setVisibility(View.VISIBLE);
								adapterCallback.onOptionSelected(2);

								AnalyticsGA.getInstance().sendCategoryEvent("Your Choice", questionDetails.question, favoriteCategory, 1L);
								JSONObject dimension = new JSONObject();
								try {
									dimension.put("question", questionDetails.question);
									dimension.put("answer", favoriteCategory);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								AnalyticsGA.getInstance().trackEvent(dimension, "Your Choice", 1);
							}
						});

				String imageUrl3 = questionDetails.optionslist.get(3).imageurl;
					if (questionViewHolder.optionImage4 != null)
						Picasso.with(context).load(imageUrl3)
								.placeholder(R.drawable.latest_video_box_small)
								.into(questionViewHolder.optionImage4);

				questionViewHolder.optionText4.setText(questionDetails.optionslist.get(3).value);

				questionViewHolder.optionImage4
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								favoriteCategory = questionDetails.optionslist.get(3).value;
								answerSelected = true;
								questionViewHolder.imagesLayout.setVisibility(View.GONE);
								questionViewHolder.progressLayout.setVisibility(View.VISIBLE);
								adapterCallback.onOptionSelected(3);

								AnalyticsGA.getInstance().sendCategoryEvent("Your Choice", questionDetails.question, favoriteCategory, 1L);
								JSONObject dimension = new JSONObject();
								try {
									dimension.put("question", questionDetails.question);
									dimension.put("answer", favoriteCategory);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								AnalyticsGA.getInstance().trackEvent(dimension, "Your Choice", 1);
							}
						});
				// The title is fixed text and the question text comes from the session question.
				questionViewHolder.titleText.setText("FAN ZONE");
				questionViewHolder.questionText.setText(questionDetails.question);
			} else {
				// A holder bound as a question again after an answer keeps the options hidden and
				// the progress visible.
				questionViewHolder.imagesLayout.setVisibility(View.GONE);
				questionViewHolder.progressLayout.setVisibility(View.VISIBLE);
			}
		}
		if(holder instanceof PostAnwerViewHolder){
			final PostAnwerViewHolder postAnwerViewHolder = (PostAnwerViewHolder) holder;
				// The answered list is always the "997" entry of categoryItems; when it exists the
				// progress bar and submitted text are hidden, and when it is null they stay as
				// inflated.
				List<HashMap<String, String>> listRefs=categoryItems.get("997");
				if(listRefs!=null) {
					new StringBuilder("listPostAnwerViewHolder : ").append(listRefs.size());
					postAnwerViewHolder.progressBar.setVisibility(View.GONE);
					postAnwerViewHolder.answerSubmittedText.setVisibility(View.GONE);
				}
				// screenWidth is refreshed before either measure call below, since both use it as
				// the row width.
				DisplayMetrics displayMetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(displayMetrics);
				screenWidth = displayMetrics.widthPixels;
                // A new MoreVideosModelAdapter is built on every bind with the "997" list and key.
                MoreVideosModelAdapter moreAdapter = new MoreVideosModelAdapter(context, listRefs, "997", moreClickListener);
				postAnwerViewHolder.moreListView.setAdapter(moreAdapter);
				// With more than one item and a collapsed card, only the first row's height is
				// measured and the more footer shows; otherwise the full list is measured and the
				// footer hidden.
				if ((postAnwerViewHolder.moreListView.getAdapter().getCount())> 1 && !postAnwerViewHolder.expanded)
				{measureFirstItemHeight(postAnwerViewHolder.moreListView);
					postAnwerViewHolder.moreFooter.setVisibility(View.VISIBLE);
				}
				else
				{
					postAnwerViewHolder.moreFooter.setVisibility(View.GONE);
					measureListHeight(postAnwerViewHolder.moreListView);
				}
				// Tapping the footer expands the card: it hides the footer, marks the card
				// expanded and resizes the list to all its rows.
				postAnwerViewHolder.moreFooter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						postAnwerViewHolder.moreFooter.setVisibility(View.GONE);
						postAnwerViewHolder.expanded = true;
						measureListHeight(postAnwerViewHolder.moreListView);
					}
				});
				// With favoriteCategory X the text reads "Here are your favorite X videos"; with
				// null it keeps a double space where the name would go.
				if (favoriteCategory != null) {
					postAnwerViewHolder.questionText.setText("Here are your favorite " + favoriteCategory + " videos");
				} else {
					postAnwerViewHolder.questionText.setText("Here are your favorite  videos");
				}

		}
		if (holder instanceof FooterViewHolder) {
			final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
			// The full category list stored for this footer position by computeItemCount.
			List<HashMap<String, String>> trays=footerRows.get(String.valueOf(position));
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			getSectionName(position);
			// The list adapter is created now but set on the ListView only when the more footer is
			// tapped, so an untapped footer shows no list.
			final MoreVideosModelAdapter moreAdapter = new MoreVideosModelAdapter(context, trays, footerCategories.get(String.valueOf(position)), moreClickListener);
			footerViewHolder.moreFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// On tap: attach the adapter, size the ListView to all its rows, reveal the
					// list container and hide the footer.
					footerViewHolder.moreListView.setAdapter(moreAdapter);
					measureListHeight(footerViewHolder.moreListView);
					footerViewHolder.footerViewLayout.setVisibility(View.VISIBLE);
					footerViewHolder.moreFooter.setVisibility(View.GONE);
				}
			});
		}
		if (holder instanceof FooterCategoryViewHolder) {
			FooterCategoryViewHolder footerViewHolder = (FooterCategoryViewHolder) holder;
			footerRows.get(String.valueOf(position));
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			// The section is taken from three positions earlier, and both the label and the tag
			// use its display name.
			String section=getDisplayName(getSectionName(position-3));
			footerViewHolder.footerText.setText("View More "+section+" Videos");
			footerViewHolder.moreFooter.setTag(section);
			footerViewHolder.moreFooter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String selectedSection=view.getTag().toString();
					if (tabChangeListener != null)
						tabChangeListener.onTabChanged(selectedSection);
				}
			});
		}

	}
	private int computeItemCount(){
		// Only footerPositions is cleared; the other lists are still empty when this runs, since
		// the constructor is the only caller.
		if(footerPositions!=null&&footerPositions.size()>0)footerPositions.clear();
		Map<String, List<HashMap<String, String>>> lastGroup=null;
		// Every group is scanned, so when several groups hold category "72" the last one found is
		// chosen; the break only leaves the key loop.
		for(Map<String, List<HashMap<String, String>>> group:categoryGroups){
			for (String category:group.keySet()){
				if(category.equalsIgnoreCase("72")){lastGroup=group;
					break;}
			}
		}

		// the group holding category "72" is moved to the end
		if(lastGroup!=null){
			categoryGroups.remove(lastGroup);
			categoryGroups.add(lastGroup);
		}
		int itemCount=1;
		for(Map<String, List<HashMap<String, String>>> group:categoryGroups) {
			for (String labelText : group.keySet()) {
				List<HashMap<String, String>> items=group.get(labelText);
				int categoryItemsCount=0;
				if(items!=null) {
					// Rows are counted two items at a time whatever the layout, so
					// categoryItemsCount is ceil(n / 2): five items give 5, 3, 1, -1, three rows.
					int totalRows = items.size();
					if(columnCount==0)columnCount=2;
					while(totalRows>0){
						totalRows=totalRows-columnCount;
						categoryItemsCount++;
						columnCount=2;
					}
					if (categoryItemsCount > 0) {
						// Categories "51" and "52" get a header row and then one or two two-column
						// rows: more than two items gives rows of items 0..1 and 2..3, so items
						// past the fourth get no row; otherwise one row of up to two.
						if(labelText.equalsIgnoreCase("51")||labelText.equalsIgnoreCase("52")){
							headerPositions.add(String.valueOf(itemCount));
							startPositionByCategory.put(labelText,itemCount);
							// The range runs from the header to itemCount + categoryItemsCount and
							// is inclusive in getSectionName; a header at 1 with two counted rows
							// gives "1,3".
							rangeByCategory.put(labelText, itemCount + "," + (itemCount + categoryItemsCount));
							itemCount++;
							if(items.size()>2){
								twoColumnPositions.add(String.valueOf(itemCount));
								twoColumnRows.put(String.valueOf(itemCount),items.subList(0,Math.min( 2,items.size())));
								itemCount++;
								twoColumnPositions.add(String.valueOf(itemCount));
								// Only reached when there are more than 2 items, so the start
								// index is below the list size.
								twoColumnRows.put(String.valueOf(itemCount),items.subList(2,Math.min( 4,items.size())));
								itemCount++;
							}else{
								twoColumnPositions.add(String.valueOf(itemCount));
								twoColumnRows.put(String.valueOf(itemCount),items.subList(0,Math.min( 2,items.size())));
								itemCount++;
							}

						}else {
							// Every other category gets a single three-column row of its first
							// three items, and its range starts at that row.
							startPositionByCategory.put(labelText,itemCount);
							rangeByCategory.put(labelText, itemCount + "," + (itemCount + categoryItemsCount));
							threeColumnPositions.add(String.valueOf(itemCount));
							threeColumnRows.put(String.valueOf(itemCount),items.subList(0,Math.min( 3,items.size())));
							itemCount++;
						}
					}
					// These five keys get a footer placed categoryItemsCount past the next free
					// position, holding the category's full list from categoryItems, and itemCount
					// grows by one for it; in the "51" example the next free position is 4, so the
					// footer sits at 6.
					if(labelText.equalsIgnoreCase("51")||labelText.equalsIgnoreCase("52")||
							labelText.equalsIgnoreCase("54")||labelText.equalsIgnoreCase("999")||labelText.equalsIgnoreCase("997")){
						footerPositions.add(String.valueOf(itemCount+categoryItemsCount));
						footerRows.put(String.valueOf(itemCount+categoryItemsCount),categoryItems.get(labelText));
						footerCategories.put(String.valueOf(itemCount+categoryItemsCount),labelText);
						itemCount++;
					}else if(labelText.equalsIgnoreCase("70")||labelText.equalsIgnoreCase("71")
							||labelText.equalsIgnoreCase("72")||labelText.equalsIgnoreCase("73")){
						// Keys "70" to "73" record footer data at the same computed position
						// without adding a footer position or advancing itemCount.
						footerRows.put(String.valueOf(itemCount+categoryItemsCount),categoryItems.get(labelText));
						footerCategories.put(String.valueOf(itemCount+categoryItemsCount),labelText);
					}
				}

				// "999" always gets a header row and a two-position range, even with no items; its
				// categoryItemsCount becomes 1, so one more slot is reserved after the header.
				if(labelText.equalsIgnoreCase("999")){
					headerPositions.add(String.valueOf(itemCount));
					startPositionByCategory.put(labelText,itemCount);
					rangeByCategory.put(labelText, itemCount + "," + (itemCount + 1));
					categoryItemsCount=1;
					itemCount++;
				}
				// Reserves categoryItemsCount slots after the rows already placed; slots that no
				// list claims bind as empty views.
				itemCount=itemCount+categoryItemsCount;
				// "51" appends two banner-line positions, one from each of these two checks; in
				// the example they are 7 and 8.
				if(labelText.equalsIgnoreCase("51")){
					bannerPositions.add(String.valueOf(itemCount));
					itemCount++;
				}
				if(labelText.equalsIgnoreCase("51")){
					bannerPositions.add(String.valueOf(itemCount));
					itemCount++;
				} if(labelText.equalsIgnoreCase("60")){
					questionPositions.add(String.valueOf(itemCount));
					itemCount++;
				}


			}
		}
		// The extra slot is the final position, which getItemViewType turns into the swipe row.
		return itemCount+1;
	}
	/**
	 * Falls back to the key itself only when displayNames is null; a key missing from a present
	 * map gives null.
	 */
	private String getDisplayName(String key) {
		String name = displayNames != null ? displayNames.get(key) : key;
		return name;
	}
	/**
	 * Slices one row's items out of its category and caches the slice in pageItemsByKey under the
	 * position string. Returns null for header and footer positions and when no group holds the
	 * position's category, including "Unknown".
	 */
	private Map<String, List<HashMap<String, String>>> buildPageItems(int position){

		Map<String, List<HashMap<String, String>>> pageItems=null;

		if(headerPositions.contains(String.valueOf(position))||footerPositions.contains(String.valueOf(position)))return pageItems;
		String category=getSectionName(position);
		List<HashMap<String, String>> items=null;
		// The first group containing the category supplies the items.
		for (Map<String, List<HashMap<String, String>>> group : categoryGroups) {
			if(group.containsKey(category)) {
				items=group.get(category);
				break;
			}
		}

		if(items!=null){
			// Row offset from the category start, times the row's column count. For a category
			// starting at 1 with two columns: position 2 gives (2-1-1)*2 = 0, and position 3 gives
			// (3-1-1)*2 = 2. That yields items 0..1 and 2..3, matching the subLists that
			// computeItemCount stores in twoColumnRows.
			int startIndex = (position - 1 - (startPositionByCategory.get(category)) )* columnsPerItem.get(position);

			// Odd column counts move a non-zero start back by one. For a three-column row at its
			// category start p, (p-1-p)*3 = -3 becomes -4, which the clamp below sets to 0, giving
			// items 0..3.
			if(position>1&&startIndex!=0) {
				if(columnsPerItem.get(position)%2!=0)
					startIndex -= 1;
			}
			if(startIndex<0)startIndex=0;
			// The end is the start plus the column count, cut to the list size: with three items
			// and a start of 2 in a two-column row, 4 is cut to 3, a slice of one item.
			int endIndex = columnsPerItem.get(position) +
					startIndex;
			endIndex = endIndex < items.size() ? endIndex : items.size();
			List<HashMap<String, String>> chunk = items.subList(startIndex,endIndex);
			pageItems = new HashMap<>();
			pageItems.put(category, chunk);
			pageItemsByKey.put(String.valueOf(position),pageItems);

		}else{
			pageItems=null;
		}
		return pageItems;
	}
	/**
	 * Scans the ranges in insertion order and returns the first category whose inclusive range
	 * holds the position, or "Unknown" when none does; with "51" at "1,3", positions 1, 2 and 3
	 * all map to "51".
	 */
	public final String getSectionName(int position) {
		String category="Unknown";
		for (String labelText : rangeByCategory.keySet()){
			String ranges[]=rangeByCategory.get(labelText).split(",");
			int start=Integer.valueOf(ranges[0]);
			int end=Integer.valueOf(ranges[1]);
			if (position >= start && position <= end)
				return labelText;
		}

		return category;
	}

	/**
	 * Sizes a ListView to the total height of all its rows so it shows every row inside the
	 * RecyclerView. Each row is measured at exactly screenWidth with unconstrained height, and one
	 * divider height per row is added: three rows of 120 px with a 2 px divider give 360 + 3 * 2 =
	 * 366. The result is also kept in the static lastMeasuredHeight, and nothing happens without
	 * an adapter.
	 */
	public final void measureListHeight(ListView mlistView) {

		ListAdapter listAdapter = mlistView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(
				mlistView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		// The width spec computed above is replaced by screenWidth, so screenWidth must be set
		// before this call; each caller in this class refreshes it first.
		desiredWidth = screenWidth;

		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as the convert view, so the adapter may reuse
			// one view for every row; each height is read right after that row's measure.
			view = listAdapter.getView(i, view, mlistView);
			if (view != null) {
				// Only the first row gets layout params with the fixed width before the first
				// measure.
				if (i == 0)
					view.setLayoutParams(new ViewGroup.LayoutParams(
                            desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
				view.measure(desiredWidth, 0);

				if (view != null) {
					// Params are then replaced with MATCH_PARENT and the row is measured again
					// with an exact width and unspecified height, which gives its natural height.
					view.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					view.measure(View.MeasureSpec.makeMeasureSpec(
							desiredWidth, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED));
					totalHeight += view.getMeasuredHeight();
				}
				int viewheight = view.getMeasuredHeight();

			}
		}
		ViewGroup.LayoutParams params = mlistView.getLayoutParams();
		// The divider height is counted once per row, including after the last.
		params.height = totalHeight+ (mlistView.getDividerHeight() * (listAdapter.getCount() ));
		lastMeasuredHeight = params.height;
		mlistView.setLayoutParams(params);
		mlistView.requestLayout();

	}

	/**
	 * Sizes the ListView to its first row only, for the collapsed answer card. Row 0 is inflated
	 * with no convert view and measured the same way as in measureListHeight, while the divider
	 * term still multiplies by the full row count: a 120 px row, a 2 px divider and four rows give
	 * 120 + 8 = 128.
	 */
	private void measureFirstItemHeight(ListView mlistView) {

		ListAdapter listAdapter = mlistView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(
				mlistView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		desiredWidth = screenWidth;

		int totalHeight = 0;
		View view = null;
		for (int i = 0; i <= 0; i++) {
			view = listAdapter.getView(0, null, mlistView);
			if (view != null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
				view.measure(desiredWidth, 0);

				if (view != null) {
					view.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					view.measure(View.MeasureSpec.makeMeasureSpec(
							desiredWidth, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED));
					totalHeight += view.getMeasuredHeight();
				}
				int viewheight = view.getMeasuredHeight();

			}
		}
		ViewGroup.LayoutParams params = mlistView.getLayoutParams();
		params.height = totalHeight+ (mlistView.getDividerHeight() * (listAdapter.getCount() ));
		lastMeasuredHeight = params.height;
		mlistView.setLayoutParams(params);
		mlistView.requestLayout();

	}

	/**
	 * Receives the display name stored in a more footer's tag when that footer is tapped; the
	 * adapter calls it only when tabChangeListener is set.
	 */
	public interface OnTabChangeListener {
		public void onTabChanged(String category);
	}
}
