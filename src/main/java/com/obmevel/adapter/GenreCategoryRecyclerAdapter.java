/*
 * Builds one RecyclerView row per genre, each showing up to three content items under a genre
 * header with a "more" footer. The constructor first runs filterGenres, which rewrites the
 * caller's genre map in place: items already shown near the top of an earlier genre are dropped
 * from later genres, and genres left empty are removed. Positions map to genres by the map's
 * insertion order through getGenreName and getContentList, which both re-read the map on every
 * call. Column and footer views carry tags, row and column or the genre name, that the two click
 * listeners receive.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.R;
import com.obmevel.data.ContentData;
import com.obmevel.utils.Utils;
import com.obmevel.view.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GenreCategoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    /**
     * Genre name to content list, in display order; after construction this is the caller's own
     * map, already filtered.
     */
    LinkedHashMap<String, List<ContentData>> sections = new LinkedHashMap<>();
    View.OnClickListener itemClickListener;
    View.OnClickListener moreClickListener;
    Transformation transformation;
    /**
     * Genre of the row bound most recently, written at the start of each bind and shown in the
     * header and genre labels.
     */
    String currentGenre;

    public GenreCategoryRecyclerAdapter(Context context, LinkedHashMap<String, List<ContentData>> sections, View.OnClickListener clickListener,View.OnClickListener morelickListener) {
        this.context = context;
        this.sections = sections;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = clickListener;
        this.context = context;
        this.moreClickListener = morelickListener;
        transformation = new RoundedCornersTransformation();
        filterGenres();
    }

    // Drops contents already shown in an earlier genre and removes genres left empty
    private void filterGenres(){
        // IDs counted as already shown. A long genre adds only its first three kept items here, so
        // its later items may appear again in a later genre.
        List<String> motherList = new ArrayList<>();
        LinkedHashMap<String, List<ContentData>> newSections = new LinkedHashMap<>();
        try {
            for (int i = 0; i < sections.size(); i++) {
                String genre = getGenreName(i);
                List<ContentData> contentDatas = getContentList(i);
                List<ContentData> contents = new ArrayList<>();
                // A genre with three or fewer items keeps all of them without checking motherList,
                // and all their IDs count as shown. For example, after genre A with IDs 1 to 5,
                // which keeps all five and marks 1, 2 and 3, genre B with IDs 1, 4, 6 and 7 drops
                // 1, keeps 4, 6 and 7 and marks them, while genre C with IDs 1 and 2 keeps both
                // because it has only two.
                if (contentDatas != null && contentDatas.size() <= 3) {
                    contents.addAll(contentDatas);
                    for (int j = 0; j < contentDatas.size(); j++) {
                        motherList.add(contentDatas.get(j).ContentID);
                    }

                } else {
                    for (int j = 0; j < contentDatas.size(); j++) {
                        ContentData contentData = contentDatas.get(j);
                        if (!motherList.contains(contentData.ContentID)) {
                            contents.add(contentData);
                            if (contents.size() <= 3) {
                                motherList.add(contentData.ContentID);
                            }
                        }
                    }
                }
                if (contents.size()>0){
                    newSections.put(genre,contents);
                }

            }
            // The filtered map replaces the contents only after every genre is processed; if
            // anything throws, the catch skips this step and the map stays unfiltered.
            sections.clear();
            sections.putAll(newSections);
        }catch (Exception e){
            new StringBuilder("removeUnwantedGenre: ").append(e);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_column_category_video_grid_item, parent, false);
        viewHolder = new ThreeColumnVideosViewHolder(v);
        return viewHolder;
    }

    /**
     * Each row gets its own view type, so RecyclerView creates a separate holder per position
     * instead of reusing one from another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Shows as many columns as the genre has items, up to three; unused columns are INVISIBLE, so
     * they keep their space and the others stay in place.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        currentGenre = getGenreName(pos);
        try {
            ThreeColumnVideosViewHolder firstColumnHolder = (ThreeColumnVideosViewHolder) holder;
            List<ContentData> list = getContentList(pos);
            LinearLayout first = firstColumnHolder.firstColumn;
            LinearLayout second = firstColumnHolder.secondColumn;
            LinearLayout third = firstColumnHolder.thirdColumn;

            String imagePath1 = "";
            String imagePath2 = "";
            String imagePath3 = "";

            // A list with more than three items falls to the last branch and shows only its first
            // three.
            if (list.size() == 1) {
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.INVISIBLE);
                third.setVisibility(View.INVISIBLE);

                imagePath1 = list.get(0).imageUrl;

            } else if (list.size() == 2) {
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.VISIBLE);
                third.setVisibility(View.INVISIBLE);

                imagePath1 = list.get(0).imageUrl;
                imagePath2 = list.get(1).imageUrl;
            } else {
                first.setVisibility(View.VISIBLE);
                second.setVisibility(View.VISIBLE);
                third.setVisibility(View.VISIBLE);

                imagePath1 = list.get(0).imageUrl;
                imagePath2 = list.get(1).imageUrl;
                imagePath3 = list.get(2).imageUrl;
            }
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

            // Each column is filled and made clickable only when its image path is non-empty, and
            // its row and column tags identify the item as getContentList(row).get(col).
            if (imagePath1 != null && imagePath1.length() > 0) {
                String thumbUrl1 = Utils.toVariantA(imagePath1);
                Picasso.with(context).load(thumbUrl1).placeholder(R.drawable.latest_video_box_small).error(R.drawable.latest_video_box_small).into(image1);
                duration1.setText(list.get(0).length);
                title1.setText(list.get(0).contentName);
                genre1.setText(currentGenre);
                first.setTag(R.id.row, pos);
                first.setTag(R.id.col, 0);
                first.setOnClickListener(itemClickListener);
            }

            if (imagePath2 != null && imagePath2.length() > 0) {

                String thumbUrl2 = Utils.toVariantA(imagePath2);
                Picasso.with(context).load(thumbUrl2).placeholder(R.drawable.latest_video_box_small).error(R.drawable.latest_video_box_small).into(image2);
                duration2.setText(list.get(1).length);
                title2.setText(list.get(1).contentName);
                genre2.setText(currentGenre);

                second.setTag(R.id.row, pos);
                second.setTag(R.id.col, 1);
                second.setOnClickListener(itemClickListener);

            }

            if (imagePath3 != null && imagePath3.length() > 0) {

                String thumbUrl3 = Utils.toVariantA(imagePath3);
                Picasso.with(context).load(thumbUrl3).placeholder(R.drawable.latest_video_box_small).error(R.drawable.latest_video_box_small).into(image3);
                duration3.setText(list.get(2).length);
                title3.setText(list.get(2).contentName);
                genre3.setText(currentGenre);

                third.setTag(R.id.row, pos);
                third.setTag(R.id.col, 2);
                third.setOnClickListener(itemClickListener);

            }
            firstColumnHolder.headerText.setText(currentGenre);
            // The footer carries the genre name as its tag for moreClickListener, and it is shown
            // only when the genre has four or more items, more than the row can display.
            firstColumnHolder.moreFooter.setTag(currentGenre);
            firstColumnHolder.moreFooter.setOnClickListener(moreClickListener);

            if (list.size() < 4) {
                firstColumnHolder.moreFooter.setVisibility(View.GONE);
            } else {
                firstColumnHolder.moreFooter.setVisibility(View.VISIBLE);
            }

            GenerModelRecyclerAdapter.class.getSimpleName();
            new StringBuilder("3 column ").append(getContentList(pos));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Copies the map's values into a new list on each call and indexes it, so pos follows
     * insertion order; a pos at or beyond the genre count throws IndexOutOfBoundsException.
     */
    public final List<ContentData> getContentList(int pos) {
        List<List<ContentData>> values = new ArrayList<>(sections.values());
        List<ContentData> contentList = values.get(pos);
        return contentList;
    }

    /**
     * Indexes the key array the same way, so getGenreName(pos) and getContentList(pos) refer to
     * the same genre as long as the map is unchanged.
     */
    public final String getGenreName(int pos) {
        return sections.keySet().toArray()[pos].toString();
    }

    /**
     * Same views as the other adapter's three-column holder, plus the genre header text and the
     * "more" footer, all found once at construction.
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
        TextView headerText;
        RelativeLayout moreFooter;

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

            headerText = (TextView) itemView.findViewById(R.id.headerText);
            moreFooter = (RelativeLayout) itemView.findViewById(R.id.morefootertext);
        }
    }

}
