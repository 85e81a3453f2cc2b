/*
 * Builds the genre rows of one service-type tab from data already held in the session's object
 * holder, and routes taps on those rows. onCreateView looks up the genre list for the type. It
 * maps each genre to its services and each service to its contents, then concatenates those
 * contents into an ordered genre-to-videos map that the adapter renders. The two click listeners
 * read tags off the tapped view and ask the adapter for the matching list, so they rely on the
 * adapter that onCreateView builds before any tap.
 */
package com.obmevel.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.R;
import com.obmevel.adapter.GenreCategoryRecyclerAdapter;
import com.obmevel.data.ContentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * First page of a service-type tab (arguments genre, servicetype): a row per genre of the type
 * with its first videos. A video opens its detail screen; a genre's "more" opens ViewMoreScreen,
 * which pages all of the genre from the server.
 */
public class CategoryOneRecyclerFragment extends Fragment {

    /**
     * serviceType comes from the "servicetype" argument; serviceTypeName is its display name, or
     * the id itself when no name is found. Both are passed on to the detail and more screens.
     */
    String serviceType, serviceTypeName;
    /**
     * A LinkedHashMap, so genres keep the order of the type's genre list when the adapter walks
     * them; the adapter is given this very map.
     */
    LinkedHashMap<String, List<ContentData>> contentsByGenre = new LinkedHashMap<>();
    GenreCategoryRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_one, container, false);
        // Without arguments serviceType stays null, every lookup below then finds nothing, and the
        // list stays empty.
        serviceType = getArguments() != null ? getArguments().getString("servicetype") : null;
        serviceTypeName = serviceTypeName(serviceType);

        // Cleared because the map outlives the view, so genres from an earlier onCreateView do not
        // linger in a recreated one.
        contentsByGenre.clear();
        // The casts below are unchecked. The expected shapes are: type id to a list of genre
        // records; type id to genre to a list of service records; and service id name to contents.
        HashMap<String, Object> holder = sessionData.getInstance().objectHolder;
        HashMap<String, List<HashMap<String, String>>> genresByType =
                (HashMap<String, List<HashMap<String, String>>>) holder.get("genreservicetypeData");
        HashMap<String, HashMap<String, List<HashMap<String, String>>>> genreWise =
                (HashMap<String, HashMap<String, List<HashMap<String, String>>>>) holder.get("genrewiseData");
        HashMap<String, List<ContentData>> serviceContents = (HashMap<String, List<ContentData>>) holder.get("serviceContentMap");
        List<HashMap<String, String>> genres = genresByType != null ? genresByType.get(serviceType) : null;
        HashMap<String, List<HashMap<String, String>>> servicesByGenre = genreWise != null ? genreWise.get(serviceType) : null;
        // The loop runs only if all three lookups succeeded; if any one is missing, the map stays
        // empty and no rows are shown.
        for (int i = 0; genres != null && servicesByGenre != null && serviceContents != null && i < genres.size(); i++) {
            String genre = genres.get(i).get("GENRE");
            List<HashMap<String, String>> services = servicesByGenre.get(genre);
            List<ContentData> contents = new ArrayList<>();
            // The contents of each of the genre's services are appended in service order. For
            // example, services A (3 videos) and B (2 videos) give a row of 5, with A's first. A
            // service with no entry in serviceContents adds nothing.
            for (int j = 0; services != null && j < services.size(); j++) {
                List<ContentData> serviceList = serviceContents.get(services.get(j).get("SERVICE_ID_NAME"));
                if (serviceList != null) {
                    contents.addAll(serviceList);
                }
            }
            // A genre record without GENRE, or one whose services had no content, gets no row. A
            // genre listed twice keeps its first position, but its later contents replace the
            // earlier ones.
            if (genre != null && !contents.isEmpty()) {
                contentsByGenre.put(genre, contents);
            }
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listeners are inner classes, so they read adapter, serviceType and serviceTypeName
        // at click time.
        adapter = new GenreCategoryRecyclerAdapter(getActivity(), contentsByGenre, new VideoClick(), new MoreClick());
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** The name of a service type, from the splash's distinctServiceTypes. */
    static String serviceTypeName(String serviceType) {
        List<HashMap<String, String>> types =
                (List<HashMap<String, String>>) sessionData.getInstance().objectHolder.get("distinctServiceTypes");
        // Linear scan where the first matching SERVICE_TYPE_ID wins. A missing list or no match
        // returns the id unchanged, so a null id gives null.
        for (int i = 0; types != null && i < types.size(); i++) {
            if (types.get(i).get("SERVICE_TYPE_ID") != null && types.get(i).get("SERVICE_TYPE_ID").equals(serviceType)) {
                return types.get(i).get("SERVICE_TYPE_NAME");
            }
        }
        return serviceType;
    }

    /** A video cell (tags R.id.row = genre row, R.id.col = column). */
    class VideoClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Object row = view.getTag(R.id.row);
            Object col = view.getTag(R.id.col);
            // Views without both integer tags, and clicks arriving after the fragment has left its
            // activity, are ignored.
            if (!(row instanceof Integer) || !(col instanceof Integer) || getActivity() == null) {
                return;
            }
            List<ContentData> contents = adapter.getContentList((Integer) row);
            // A column at or past the end of the row's list opens nothing.
            if ((Integer) col < contents.size()) {
                // The content is turned into the row map the detail screen reads, and the row's
                // genre name is sent with it.
                startActivity(VideosRecyclerFragment.detailIntent(getActivity(),
                        VideosRecyclerFragment.toRow(contents.get((Integer) col), serviceType, serviceTypeName),
                        adapter.getGenreName((Integer) row)));
            }
        }
    }

    /** A genre's "more" footer (tag = genre): all of the genre in ViewMoreScreen. */
    class MoreClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null || getActivity() == null) {
                return;
            }
            // The tag's string is sent as both the Genre and the GenreID extra.
            String genre = view.getTag().toString();
            Intent intent = new Intent(getActivity(), ViewMoreScreen.class);
            intent.putExtra("Genre", genre);
            intent.putExtra("ServiceName", serviceTypeName);
            intent.putExtra("ServiceType", serviceType);
            intent.putExtra("GenreID", genre);
            startActivity(intent);
        }
    }
}
