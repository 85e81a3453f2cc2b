/*
 * Lays out grouped video entries as list rows of up to two thumbnail cells, plus a single question
 * row for the section keyed "999". getCount must run before rows are shown: it walks every section
 * map, counts rows, and records each section's first row and inclusive row range. getSectionName
 * searches those ranges to map a list position back to its section. loadPage slices that section's
 * items for the row and caches the slice by position. getView builds cells from the slice and asks
 * the callback for more data when the final row is drawn while hasMore is set.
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

public class GenerModelAdapter extends ArrayAdapter {

    /**
     * Each element maps section keys to item lists; when a key appears in several maps, loadPage
     * uses the first map that holds it.
     */
    public List<Map<String, List<HashMap<String, String>>>> sections = new ArrayList<Map<String, List<HashMap<String, String>>>>();
    /**
     * Slices built by loadPage, keyed by position as a string; a reload replaces the entry, and no
     * entry is ever removed.
     */
    Map<String, Map<String, List<HashMap<String, String>>>> pageCache = new LinkedHashMap<String, Map<String, List<HashMap<String, String>>>>();
    /**
     * Items per row for getCount's row counting, reset to 2 on every pass.
     */
    int pairSize;
    LayoutInflater inflater;
    View.OnClickListener itemClickListener;
    /**
     * Items per row used by loadPage; getView sets it to 2 before every slice, whatever the
     * constructor received.
     */
    int columns = 0;
    /**
     * Index just past the most recent slice, or 0 when that slice reached the end of its section.
     */
    int offset = 0;
    public List<String> startPositions = new ArrayList<String>();
    List<String> keys = new ArrayList<String>();
    /**
     * Inclusive row range per section as "start,end", in the order getCount met the keys;
     * getSectionName depends on that order.
     */
    public Map<String, String> sectionRanges = new LinkedHashMap<String, String>();
    public Map<String, Integer> sectionOffsets = new LinkedHashMap<String, Integer>();
    public Map<String, String> settings;
    Context context;
    /**
     * Row count from the latest getCount call, which getView uses to spot the final row.
     */
    int totalCount = 0;
    /**
     * When true, drawing the last row asks the callback to load more.
     */
    public boolean hasMore = false;
    static int instanceCount = 0;
    public AdapterCallback callback;

    @Override
    public Object getItem(int position) {
        // Returns a freshly sliced page rather than the list element.
        return loadPage(position);
    }


    public GenerModelAdapter(Context context,
                             List<Map<String, List<HashMap<String, String>>>> videos,
                             Map<String, String> settings,
                             int columns,
                             View.OnClickListener listener,
                             AdapterCallback callback) {
        // The same list object becomes both the ArrayAdapter's data and sections, so later changes
        // to it are picked up by getCount.
        super(context, R.layout.list_item, videos);
        this.sections = videos;
        this.columns = columns;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = listener;
        this.settings = settings;
        this.context=context;
        this.callback=callback;

    }

    /**
     * Builds a fresh row on every call instead of reusing convertView; when no page exists for the
     * position, the convertView passed in is returned unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, List<HashMap<String, String>>> page = null;
        StringBuilder sb = null;
        // totalCount comes from the latest getCount, so this fires when the last row is drawn
        // while more data is expected.
        if (position == totalCount - 1 && hasMore) {
            callback.onLoadMore();
        }
        String section = getSectionName(position);
        // The row is inflated without a parent; cells are later inflated against it only to get
        // fitting layout params.
        LinearLayout vg = (LinearLayout) inflater.inflate(R.layout.row_item,
                null);
        // section "999" is shown as a question row instead of video items
        if(!section.equalsIgnoreCase("999")) {
            columns = 2;
            page = loadPage(position);
            if (page != null) {
                List<HashMap<String, String>> pageItems = page.get(getSectionName(position));
                sb = new StringBuilder(" ").append(columns)
                        .append(" position ").append(position);
                // Always creates columns cells; slots past the row's items become blank
                // placeholders, so a short last row keeps its alignment.
                for (int col = 0; col < columns; col++) {
                    LinearLayout item = (LinearLayout) inflater.inflate(R.layout.videogrid_item, vg, false);
                    if (col < pageItems.size()) {
                        if (item != null) {
                            ImageView thumb= (ImageView) item.findViewWithTag("image");
                            String path= pageItems.get(col).get("previewURL");
                            // Items without a previewURL keep whatever the layout shows in place
                            // of a thumbnail.
                            if(path!= null) {
                                if (columns > 2) {
                                    String safeUrl = Utils.toVariantA(path);
                                    Picasso.with(context).load(safeUrl).placeholder(R.drawable.latest_video_box_small)
                                            .error(R.drawable.latest_video_box_small).into(thumb);
                                } else {
                                    String safeUrl = Utils.toVariantB(path);
                                    Picasso.with(context).load(safeUrl).placeholder(R.drawable.latest_video_box)
                                            .error(R.drawable.latest_video_box).into(thumb);
                                }
                            }
                            ImageView mc = (ImageView) item.findViewWithTag("image");
                            View sep = item.findViewById(R.id.separator);
                            //duration
                            TextView durTxt= (TextView) item.findViewWithTag("duration");
                            durTxt.setText(pageItems.get(col).get("contentduration"));
                            //subtitle
                            TextView subTitleTxt= (TextView) item.findViewWithTag("subTitle");
                            subTitleTxt.setText(pageItems.get(col).get("contentname"));
                            //genre
                            TextView subGenre= (TextView) item.findViewWithTag("subGenre");
                            subGenre.setText(pageItems.get(col).get("contentGenre"));
                            // Row and column tags let the shared click listener tell which cell
                            // was clicked.
                            item.setTag(R.id.row, position);
                            item.setTag(R.id.col, col);
                            item.setOnClickListener(itemClickListener);
                        }
                    } else {
                        if (item != null) {
                            // INVISIBLE rather than GONE keeps the empty cell's space, and
                            // clearing the listener stops taps on it.
                            item.setVisibility(View.INVISIBLE);
                            item.setOnClickListener(null);
                        }
                    }
                    if (item.getParent() != null) {
                        ((ViewGroup) item.getParent()).addView(item);
                    } else {
                        vg.addView(item);
                    }
                }

                if (vg != null) {
                    convertView = vg;
                }
            }
        } else{
            // The question cell has fixed images and text and reports taps through
            // callback.onOptionSelected rather than the item listener.
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.questiongrid_item, vg, false);
            ImageView img= (ImageView) item.findViewWithTag("imageoption1");
            if(img!=null) {
                img.setOnClickListener(optionListener(0));
                Picasso.with(context).load("http://content.video.example/Images/mdpi/MSKKT_YJD_S1.png").
                        placeholder(R.drawable.default_image).into(img);
            }
            img= (ImageView) item.findViewWithTag("imageoption2");
            if(img!=null) {
                img.setOnClickListener(optionListener(1));
                Picasso.with(context).load("http://content.video.example/Images/mdpi/ETKKT_INT1.png").
                        placeholder(R.drawable.default_image).into(img);
            }
            img= (ImageView) item.findViewWithTag("imageoption3");
            if(img!=null) {
                Picasso.with(context).load("http://content.video.example/Images/mdpi/ETKKT_BE2.png").
                        placeholder(R.drawable.default_image).into(img);
            }
            // Each option image that is present reports its index, from 0 for the first to 2 for the third.
            if (img != null) img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onOptionSelected(2);
                }
            });
            TextView txt = (TextView) item.findViewWithTag("questiontitle");
            txt.setText("Your choice");
            txt = (TextView) item.findViewWithTag("question");
            txt.setText("your favorite icon");
            item.setTag(R.id.row, position);
            // Column -2 sets the question cell apart from video cells, whose columns start at 0.
            item.setTag(R.id.col, -2);
            vg.addView(item);
            convertView = vg;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Rebuilds offsets and ranges on each call by walking sections in order, with count as the
        // next free row. For example, A with 5 items followed by "999" gives A "0,2" and "999"
        // "3,3", a total of 4.
        int count = 0;
        List<HashMap<String, String>> value = null;
        int j = 0;
        for (Map<String, List<HashMap<String, String>>> map : sections) {
                for (String key_itr : map.keySet()) {
                    value = map.get(key_itr);
                    j = 0;
                    if (value != null) {
                        int cursize = value.size();
                        pairSize = 2;
                        j = 0;
                        // Counts rows of up to two items. For example, 5 items give 5→3→1→-1, so j=3 rows.
                        while (cursize > 0) {
                            cursize -= pairSize;
                            pairSize = 2;
                            j++;
                        }
                        // Sections with no items get no range and add no rows, so getSectionName
                        // never returns them.
                        if (j > 0) {
                            startPositions.add("" + count);
                            sectionOffsets.put(key_itr, count);
                            // The range is stored as "start,start+rows-1" and getSectionName treats
                            // both ends as inclusive. With A of 5 items and then B of 4, A is
                            // "0,2" and B is "3,4".
                            sectionRanges.put(key_itr, count + "," + (count + j - 1));

                        }
                    }
                    // The "999" key always takes exactly one row, even when its list is null or
                    // empty, replacing any range counted from its items.
                    if(key_itr.equalsIgnoreCase("999")){
                        j=1;
                        startPositions.add("" + count);
                        sectionOffsets.put(key_itr, count);
                        sectionRanges.put(key_itr, count + "," + (count + j - 1));
                    }
                    count = count + j;
                }
        }
        totalCount = count;
        return count;
    }

    /**
     * Returns null when no range covers the position, which makes the name "Unknown", or when no
     * map holds that section key.
     */
    private Map<String, List<HashMap<String, String>>> loadPage(int position) {

        List<HashMap<String, String>> resultList = null;
        int startIndex = 0;
        String section = getSectionName(position);
        for (Map<String, List<HashMap<String, String>>> listmap : sections) {
            if(listmap.containsKey(section)){
                resultList = listmap.get(section);
                break;
            }
        }
        Map<String, List<HashMap<String, String>>> map = null;
        if (resultList != null) {
            // The page follows the position's row within its section. With 5 items and 2 columns,
            // rows return [0,2), [2,4) and [4,5).
            Integer sectionStart = sectionOffsets.get(section);
            startIndex = Math.min((position - (sectionStart == null ? 0 : sectionStart)) * columns,
                    resultList.size());
            int endIndex = (startIndex + columns) < resultList.size() ? (startIndex + columns)
                    : resultList.size();
            // With 5 items, rows 0 and 1 leave offset at 2 and 4; row 2 reaches the end and leaves
            // 0.
            offset = endIndex < resultList.size() ? endIndex : 0;
            // subList returns a view backed by the section's list rather than a copy.
            resultList = resultList.subList(startIndex,
                    endIndex);
            map = new HashMap<String, List<HashMap<String, String>>>();
            map.put(section, resultList);
            pageCache.put(String.valueOf(position), map);
        }

        return map;
    }

    /**
     * Returns the slice loadPage last built for this position, through getView or getItem, or null
     * if none has been built yet.
     */
    public final Map<String, List<HashMap<String, String>>> getCachedPage(int position) {
        return (pageCache.containsKey(String.valueOf(position)) ?  pageCache.get(String.valueOf(position)): null);
    }

    /**
     * Each listener captures its own option index and passes it to the callback.
     */
    private View.OnClickListener optionListener(final int option) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onOptionSelected(option);
            }
        };
    }

    /**
     * Scans the ranges in getCount order and returns the first one that contains the position:
     * with A "0,2" and B "3,4", position 3 gives B. Positions outside every range, and any call
     * made before getCount, yield "Unknown".
     */
    public final String getSectionName(int position) {
        int start = 0;
        int end = 0;
        String section = null;
        for (String key : sectionRanges.keySet()) {
            String value = sectionRanges.get(key);
            String ranges[] = value.split(",");
            start = Integer.valueOf(ranges[0]);
            end = Integer.valueOf(ranges[1]);
            if (position >= start && position <= end) {
                section = key;
                break;
            }
        }
        return (section != null ? section : "Unknown");
    }

}
