/*
 * Turns a list of keyed sections of string-map records into RecyclerView rows of three records
 * each, with a progress row at the end while more data is expected. getItemCount walks every
 * section to give each key a contiguous range of positions, and it must run before any type or
 * bind lookup, since getItemViewType reads itemCount and binding reads those ranges.
 * onCreateViewHolder stores the column count under the view type, which for content rows is the
 * position itself. getSectionMap then turns a position into its key, its offset within the section
 * and a three-record slice. Binding fills images through Picasso, texts from fixed map keys, and
 * row and column tags for the shared click listener, and binding the last position while hasMore
 * is set asks the callback for more.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.util.TreeMap;

public class GenerModelRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public AdapterCallback callback;
    /**
     * Section maps in display order; each key maps to its full record list, and one map may hold
     * several keys, which are laid out in that map's own iteration order.
     */
    List<Map<String, List<LinkedHashMap<String, String>>>> sections;
    /**
     * Position of each section's first row, keyed by section key, rebuilt by getItemCount and used
     * by getSectionMap to find a row's offset inside its section.
     */
    Map<String, Integer> sectionStarts;
    /**
     * Holds "start,end" position strings per section key, filled by getItemCount(). The start is
     * treated as inclusive and the end as exclusive by getSectionKey().
     */
    Map<String, String> sectionRanges;
    /**
     * Total positions from the latest getItemCount call, including the progress row when hasMore
     * is set; getItemViewType and onBindViewHolder compare positions against it.
     */
    int itemCount;
    /**
     * When set, one extra trailing position shows a progress bar, and binding that position calls
     * callback.onLoadMore().
     */
    boolean hasMore;
    /**
     * Last slice built for each position, keyed by the position as a string, written by
     * getSectionMap.
     */
    Map<String, Map<String, List<LinkedHashMap<String, String>>>> sectionCache;
    /**
     * Column count per view type. Content rows use their position as view type, so getSectionMap
     * reads this map by position, and an entry must exist before that position is bound, or
     * unboxing the missing value throws.
     */
    HashMap<Integer,Integer> positionColumns;
    /**
     * For each bound position, holds the exclusive end index into its section's list.
     */
    HashMap<Integer,Integer> positionEnds;
    Context context;
    LayoutInflater inflater;
    View.OnClickListener clickListener;
    int columns;
    static int counter = 0;
    /**
     * Records consumed per pass in getItemCount; it is reset to 3 for each list and stays 3.
     */
    int chunkSize;
    /**
     * Start positions, as strings, of sections keyed "999", appended on every getItemCount call.
     */
    List<String> specialPositions;

    /**
     * The caller's list is kept by reference, not copied. callback must be assigned before the
     * last position is bound, because binding it calls callback.onLoadMore() when hasMore is set.
     */
    public GenerModelRecyclerAdapter(Context context,List<Map<String, List<LinkedHashMap<String, String>>>> sections, View.OnClickListener clickListener, boolean hasMore) {
        positionColumns = new HashMap<>();
        positionEnds = new HashMap<>();
        specialPositions = new ArrayList<>();
        // TreeMaps iterate keys in sorted string order rather than display order, so getSectionKey
        // has to match a position by its range, not by iteration order.
        sectionStarts = new TreeMap<>();
        sectionRanges = new TreeMap<>();
        sectionCache = new TreeMap<>();
        this.context = context;
        this.sections = sections;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = clickListener;
        this.hasMore = hasMore;
    }

    /**
     * Creates either the progress row or a three-column grid row; the view type passed in is
     * either 999 or a content position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Only the extra last position counted while hasMore is set gets view type 999 (see
        // getItemViewType), so it alone gets the progress row.
        if (viewType == 999) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        } else {
            // Every content row gets three columns, stored under its view type. Because
            // getItemViewType returns the position for content rows, this key is the same position
            // that getSectionMap later looks up.
            columns = 3;
            positionColumns.put(viewType, columns);
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_column_category_video_grid_item, parent, false);
            viewHolder = new ThreeColumnVideosViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Content rows get a view type equal to their position, so no two content positions share a
     * type, and a holder is created for each position the first time it appears. For example, with
     * hasMore set and itemCount 5, positions 0 to 3 return 0 to 3 and position 4 returns 999.
     */
    @Override
    public int getItemViewType(int position) {
        new StringBuilder("totalItems ").append(itemCount).append(" position ").append(position);
        return hasMore && itemCount == position + 1 ? 999 : position;
    }

    private RecyclerView.ViewHolder currentHolder;

    /**
     * Binds a row by kind: progress rows only start their spinner, while grid rows fetch the
     * position's slice of three records and fill each column from it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        currentHolder = holder;
        // The check uses itemCount from the latest getItemCount call, so the request fires on the
        // trailing progress row, and it fires again each time that row is rebound.
        if (pos == itemCount - 1 && hasMore) {
            callback.onLoadMore();
        }
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof ThreeColumnVideosViewHolder) {

            // Any exception thrown while filling this row is printed by the catch below, and views
            // not yet set keep what they showed before.
            try {
                ThreeColumnVideosViewHolder firstColumnHolder = (ThreeColumnVideosViewHolder) holder;
                // getSectionMap returns null when the position lies in no recorded range, and then
                // nothing in the row is changed.
                Map<String, List<LinkedHashMap<String, String>>> sectionMap = getSectionMap(pos);
                if (sectionMap != null) {
                    List<LinkedHashMap<String, String>> list = sectionMap.get(getSectionKey(pos));
                    LinearLayout first = firstColumnHolder.firstColumn;
                    LinearLayout second = firstColumnHolder.secondColumn;
                    LinearLayout third = firstColumnHolder.thirdColumn;
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);

                    ImageView image1 = firstColumnHolder.image1;
                    ImageView image2 = firstColumnHolder.image2;
                    ImageView image3 = firstColumnHolder.image3;

                    TextView duration1 = firstColumnHolder.duration1;
                    TextView title1 = firstColumnHolder.title1;
                    TextView genre1 = firstColumnHolder.genre1;

                    TextView duration2 = firstColumnHolder.duration2;
                    TextView title2 = firstColumnHolder.title2;
                    TextView genre2 = firstColumnHolder.genre2;

                    TextView duration3 = firstColumnHolder.duration3;
                    TextView title3 = firstColumnHolder.title3;
                    TextView genre3 = firstColumnHolder.genre3;

                    // Records are read by index 0 to 2 of the slice, so the row's columns follow
                    // the order of the section list.
                    String imagePath1 = list.get(0).get("previewURL");
                    String imagePath2 = list.get(1).get("previewURL");
                    String imagePath3 = list.get(2).get("previewURL");

                    String thumbUrl1 = Utils.toVariantA(imagePath1);
                    // Picasso shows the small box drawable while loading and again if the load
                    // fails, so a failed load still leaves a picture in the column.
                    Picasso.with(context).load(thumbUrl1).placeholder(R.drawable.latest_video_box_small).error(R.drawable.latest_video_box_small).into(image1);

                    String thumbUrl2 = Utils.toVariantA(imagePath2);
                    Picasso.with(context).load(thumbUrl2).placeholder(R.drawable.latest_video_box_small).error(R.drawable.latest_video_box_small).into(image2);

                    String thumbUrl3 = Utils.toVariantA(imagePath3);
                    Picasso.with(context).load(thumbUrl3).placeholder(R.drawable.latest_video_box_small).error(R.drawable.latest_video_box_small).into(image3);

                    duration1.setText(list.get(0).get("contentduration"));
                    title1.setText(list.get(0).get("contentname"));
                    genre1.setText(list.get(0).get("contentGenre"));

                    duration2.setText(list.get(1).get("contentduration"));
                    title2.setText(list.get(1).get("contentname"));
                    genre2.setText(list.get(1).get("contentGenre"));

                    duration3.setText(list.get(2).get("contentduration"));
                    title3.setText(list.get(2).get("contentname"));
                    genre3.setText(list.get(2).get("contentGenre"));

                    // The row tag is the adapter position and the col tag is the index within the
                    // slice, which together locate the record: for row 3 of a section starting at
                    // position 2, column 1 is record (3 - 2) * 3 + 1 = 4 of that section's list.
                    first.setTag(R.id.row, pos);
                    first.setTag(R.id.col, 0);
                    first.setOnClickListener(clickListener);
                    second.setTag(R.id.row, pos);
                    second.setTag(R.id.col, 1);
                    second.setOnClickListener(clickListener);
                    third.setTag(R.id.row, pos);
                    third.setTag(R.id.col, 2);
                    third.setOnClickListener(clickListener);
                    GenerModelRecyclerAdapter.class.getSimpleName();
                    new StringBuilder("3 column ").append(getSectionMap(pos));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof TwoColumnVideosViewHolder) {
            try {
                TwoColumnVideosViewHolder firstColumnHolder = (TwoColumnVideosViewHolder) holder;

                Map<String, List<LinkedHashMap<String, String>>> sectionMap = getSectionMap(pos);
                if (sectionMap != null) {
                    List<LinkedHashMap<String, String>> list = sectionMap.get(getSectionKey(pos));
                    LinearLayout first = firstColumnHolder.firstColumn;
                    LinearLayout second = firstColumnHolder.secondColumn;
                    first.setVisibility(View.VISIBLE);
                    second.setVisibility(View.VISIBLE);

                    ImageView image1 = firstColumnHolder.image1;
                    ImageView image2 = firstColumnHolder.image2;

                    TextView duration1 = firstColumnHolder.duration1;
                    TextView title1 = firstColumnHolder.title1;
                    TextView genre1 = firstColumnHolder.genre1;

                    TextView duration2 = firstColumnHolder.duration2;
                    TextView title2 = firstColumnHolder.title2;
                    TextView genre2 = firstColumnHolder.genre2;


                    String imagePath1 = list.get(0).get("previewURL");
                    String imagePath2 = list.get(1).get("previewURL");

                    String thumbUrl1 = Utils.toVariantA(imagePath1);
                    Picasso.with(context).load(thumbUrl1).placeholder(R.drawable.latest_video_box).error(R.drawable.latest_video_box).into(image1);

                    String thumbUrl2 = Utils.toVariantA(imagePath2);
                    Picasso.with(context).load(thumbUrl2).placeholder(R.drawable.latest_video_box).error(R.drawable.latest_video_box).into(image2);


                    duration1.setText(list.get(0).get("contentduration"));
                    title1.setText(list.get(0).get("contentname"));
                    genre1.setText(list.get(0).get("contentGenre"));

                    duration2.setText(list.get(1).get("contentduration"));
                    title2.setText(list.get(1).get("contentname"));
                    genre2.setText(list.get(1).get("contentGenre"));

                    first.setTag(R.id.row, pos);
                    first.setTag(R.id.col, 0);
                    first.setOnClickListener(clickListener);
                    second.setTag(R.id.row, pos);
                    second.setTag(R.id.col, 1);
                    second.setOnClickListener(clickListener);
                    GenerModelRecyclerAdapter.class.getSimpleName();
                    new StringBuilder("2 column ").append(getSectionMap(pos));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            VideosViewHolder gVHolder = (VideosViewHolder) holder;
            LinearLayout parent = (LinearLayout) gVHolder.itemView;
            parent.removeAllViews();

            if (!getSectionKey(pos).equalsIgnoreCase("999")) {

                Map<String, List<LinkedHashMap<String, String>>> sectionMap = getSectionMap(pos);
                if (sectionMap != null) {
                    List<LinkedHashMap<String, String>> list = sectionMap.get(getSectionKey(pos));
                    new StringBuilder("positionColsMap ").append(positionColumns.get(pos)).append(" list ").append(list);
                    for (int col = 0; col < positionColumns.get(pos); col++) {
                        LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.videogrid_item, parent, false);
                        if (col < list.size()) {
                            if (rl != null) {
                                ImageView image = (ImageView) rl.findViewWithTag("image");
                                String imagePath = list.get(col).get("previewURL");
                                if (imagePath != null) {
                                    if (positionColumns.get(pos) > 2){
                                        String thumbUrl = Utils.toVariantA(imagePath);
                                        Picasso.with(context).load(thumbUrl).placeholder(R.drawable.latest_video_box_small).error(R.drawable.latest_video_box_small).into(image);
                                    }else{
                                        String thumbUrl = Utils.toVariantA(imagePath);
                                        Picasso.with(context).load(thumbUrl).placeholder(R.drawable.latest_video_box).error(R.drawable.latest_video_box).into(image);
                                    }

                                }

                                View separatorView = rl.findViewById(R.id.separator);
                                if (col != 0) {
                                    separatorView.setVisibility(View.VISIBLE);
                                } else {
                                    separatorView.setVisibility(View.GONE);
                                }
                                TextView duration = (TextView) rl.findViewWithTag("duration");
                                duration.setText(list.get(col).get("contentduration"));
                                TextView title = (TextView) rl.findViewWithTag("subTitle");
                                title.setText(list.get(col).get("contentname"));
                                TextView genre = (TextView) rl.findViewWithTag("subGenre");
                                genre.setText(list.get(col).get("contentGenre"));

                                rl.setTag(R.id.row, pos);
                                rl.setTag(R.id.col, col);
                                rl.setOnClickListener(clickListener);
                            }

                        } else {
                            if (rl != null) {
                                rl.setVisibility(View.INVISIBLE);
                                rl.setOnClickListener(null);
                            }
                        }
                        parent.addView(rl);
                    }

                }
            } else {
                LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.questiongrid_item, parent, false);

                ImageView image = (ImageView) rl.findViewWithTag("imageoption1");
                if (image != null) {
                    Picasso.with(context).load("http://content.video.example/Images/mdpi/MSKKT_YJD_S1.png").placeholder(R.drawable.default_image).into(image);
                }
                image = (ImageView) rl.findViewWithTag("imageoption2");
                if (image != null) {
                    Picasso.with(context).load("http://content.video.example/Images/mdpi/ETKKT_INT1.png").placeholder(R.drawable.default_image).into(image);
                }
                image = (ImageView) rl.findViewWithTag("imageoption3");
                if (image != null) {
                    Picasso.with(context).load("http://content.video.example/Images/mdpi/ETKKT_BE2.png").placeholder(R.drawable.default_image).into(image);
                }

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOptionSelected(2);
                    }
                });

                TextView duration = (TextView) rl.findViewWithTag("questiontitle");
                duration.setText("Your choice");

                TextView title = (TextView) rl.findViewWithTag("question");
                title.setText("your favorite icon");

                rl.setTag(R.id.row, pos);
                rl.setTag(R.id.col, -2);
                parent.addView(rl);
            }
        }
    }

    // Counts the rows of every section and records the position range each section covers
    @Override
    public int getItemCount() {
        // For sections [{A: 4 records}, {B: 2 records}], A gets 2 rows recorded as "0,2" with
        // start 0, B gets 1 row as "2,3" with start 2, items ends at 3, and with hasMore set the
        // count is 4.
        int items = 0;
        // Positions are assigned in list order, and within one map in whatever order its keySet
        // iterates.
        for (int i = 0; i < sections.size(); i++) {
            Map<String, List<LinkedHashMap<String, String>>> sectionMap = sections.get(i);
            for (String key : sectionMap.keySet()) {
                int rows = 0;
                List<LinkedHashMap<String, String>> list = sectionMap.get(key);
                int leftitems = 0;
                if (list != null) {
                    if (list.size() > 0) {
                        leftitems = list.size();
                        chunkSize = 3;
                        rows = 0;
                        // Three items are consumed per pass, and every pass counts a row, so a
                        // partial last chunk still gets a row. For example, 9 items give 3 rows;
                        // 10 items give 4 rows; 1 to 3 items give 1 row.
                        while (leftitems > 0) {
                            leftitems = leftitems - chunkSize;
                            rows++;
                            if (leftitems > 0) {
                                // chunkSize % 3 is 0 while chunkSize is 3, so this keeps it at 3.
                                chunkSize = (chunkSize % 3 == 0) ? 3 : 2;
                                new StringBuilder(" leftitems: ").append(leftitems).append("rows :").append(rows);
                            }else {
                                break;
                            }
                        }
                    } else {
                        rows = 0;
                    }
                    // A null or empty list gets no rows and no recorded range, so it takes no
                    // positions in this count.
                    if (rows > 0) {
                        sectionStarts.put(key, items);
                        sectionRanges.put(key, items + "," + (items + rows));
                    }
                }
                // A section keyed "999" takes exactly one row whatever its list holds, even
                // replacing a row count computed above, and its start is appended to
                // specialPositions.
                if (key.equalsIgnoreCase("999")) {
                    rows = 1;
                    specialPositions.add(String.valueOf(items));
                    sectionStarts.put(key, items);
                    sectionRanges.put(key, items + "," + (items + rows));
                }
                // items is the first position of the next section.
                items += rows;

            }
        }
        // While hasMore is set, one more position is counted for the progress row.
        itemCount = hasMore ? items + 1 : items;
        return itemCount;
    }

    // Returns the key of the section whose position range contains pos
    private String getSectionKey(int pos) {
        // "Unknown" is returned when pos falls in no range, for example the trailing progress
        // position, which getItemCount does not record.
        String key = "Unknown";
        for (String label : sectionRanges.keySet()) {
            // Each range string is split back into numbers on every call, so the lookup is linear
            // in the number of recorded keys.
            String[] range = sectionRanges.get(label).split(",");
            int start = Integer.valueOf(range[0]);
            int end = Integer.valueOf(range[1]);
            // Ends are exclusive, so a boundary position such as 2 in "0,2" and "2,3" matches only
            // the second range.
            if (pos >= start && pos < end) {
                key = label;
                break;
            }
        }

        return key;
    }

    /**
     * Builds the slice of records shown at pos. It finds the key by range, takes that key's list
     * from the first map in sections that holds it, and cuts out positionColumns.get(pos) records
     * starting at the row's offset; it returns null when no map holds the key.
     */
    private Map<String, List<LinkedHashMap<String, String>>> getSectionMap(final int pos) {
        String key = getSectionKey(pos);

        List<LinkedHashMap<String, String>> sectionValue = null;
        for (Map<String, List<LinkedHashMap<String, String>>> sectionMap : sections) {
            if (sectionMap.containsKey(key)) {
                sectionValue = sectionMap.get(key);
                break;
            }
        }

        Map<String, List<LinkedHashMap<String, String>>> map = null;
        if (sectionValue != null) {
            int start;
            // The slice starts at the row's offset within its section, so it does not depend on
            // which positions were bound before. With no recorded section start, it starts at 0.
            if (sectionStarts.containsKey(key)) {
                start = (pos - sectionStarts.get(key)) * positionColumns.get(pos);
            } else {
                start = 0;
            }
            int end;
            // The end is clamped to the list size, so a section's last row can hold fewer records.
            // For a 4-record section starting at position 2, pos 3 gives start 3 and end 4, a
            // one-record slice.
            if (start + positionColumns.get(pos) < sectionValue.size())
                end = start + positionColumns.get(pos);
            else end = sectionValue.size();

            // This is written on every call, including repeated binds of the same position. A
            // rebind gives the same slice.
            positionEnds.put(pos,end);
            // subList gives a view backed by the section list rather than a copy.
            List<LinkedHashMap<String, String>> list = sectionValue.subList(start, end);

            // The returned map holds only this section's key, which the caller reads back with
            // getSectionKey(pos).
            map = new HashMap<>();
            map.put(key, list);
            sectionCache.put(String.valueOf(pos),map);
        }
        return map;
    }

    public static class VideosViewHolder extends RecyclerView.ViewHolder {

        protected VideosViewHolder() {
            super(null);
        }
    }

    /**
     * Looks up the views of the three-column row once at construction, so binding sets them
     * directly instead of searching the layout.
     */
    public class ThreeColumnVideosViewHolder extends RecyclerView.ViewHolder {

        LinearLayout firstColumn;
        LinearLayout secondColumn;
        LinearLayout thirdColumn;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView duration1;
        TextView title1;
        TextView genre1;
        TextView duration2;
        TextView title2;
        TextView genre2;
        TextView duration3;
        TextView title3;
        TextView genre3;

        public ThreeColumnVideosViewHolder(View itemView) {
            super(itemView);
            firstColumn = (LinearLayout) itemView.findViewById(R.id.first);
            secondColumn = (LinearLayout) itemView.findViewById(R.id.second);
            thirdColumn = (LinearLayout) itemView.findViewById(R.id.third);


            image1 = (ImageView) itemView.findViewById(R.id.image1);
            image2 = (ImageView) itemView.findViewById(R.id.image2);
            image3 = (ImageView) itemView.findViewById(R.id.image3);

            duration1 = (TextView) itemView.findViewById(R.id.duration_text1);
            title1 = (TextView) itemView.findViewById(R.id.title_text1);
            genre1 = (TextView) itemView.findViewById(R.id.genre_text1);

            duration2 = (TextView) itemView.findViewById(R.id.duration_text2);
            title2 = (TextView) itemView.findViewById(R.id.title_text2);
            genre2 = (TextView) itemView.findViewById(R.id.genre_text2);

            duration3 = (TextView) itemView.findViewById(R.id.duration_text3);
            title3 = (TextView) itemView.findViewById(R.id.title_text3);
            genre3 = (TextView) itemView.findViewById(R.id.genre_text3);
        }
    }

    public class TwoColumnVideosViewHolder extends RecyclerView.ViewHolder {

        LinearLayout firstColumn;
        LinearLayout secondColumn;
        ImageView image1;
        ImageView image2;
        TextView duration1;
        TextView title1;
        TextView genre1;
        TextView duration2;
        TextView title2;
        TextView genre2;

        protected TwoColumnVideosViewHolder() {
            super(null);
        }
    }

    /**
     * Holder for the trailing progress row; onBindViewHolder only makes its bar indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

}
