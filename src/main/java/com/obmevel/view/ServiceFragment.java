/*
 * Builds a service-type tab: a tab strip over a pager of genres for the type named in the fragment
 * arguments. The genre list starts with the localised "all genres" label, followed by each
 * distinct non-empty GENRE value found for the type in the session's genreservicetypeData map. The
 * list, type id and activity go to CategoryPagerAdapter, whose pages use the child fragment
 * manager because they are nested in this fragment.
 */
package com.obmevel.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.R;
import com.obmevel.adapter.CategoryPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A service-type tab of the home (argument sType = service type id): its genres over a pager. The
 * first page shows every genre (CategoryOneRecyclerFragment), then one page per genre
 * (CategoryTwoFragment). The genres are those the splash found for the type (genreservicetypeData).
 */
public class ServiceFragment extends Fragment {

    /**
     * Stays null when the fragment has no arguments; the genre lookup then simply finds nothing.
     */
    String serviceType;
    /**
     * Page order of the pager: index 0 is the all-genres page, the rest follow the order of the
     * session rows.
     */
    ArrayList<String> genres = new ArrayList<>();
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        serviceType = getArguments() != null ? getArguments().getString("sType") : null;

        // The field outlives the view, so it is emptied before each rebuild to avoid duplicated
        // pages.
        genres.clear();
        genres.add(getString(R.string.all_genres));
        HashMap<String, List<HashMap<String, String>>> genresByType = (HashMap<String, List<HashMap<String, String>>>)
                sessionData.getInstance().objectHolder.get("genreservicetypeData");
        // With no session map or no rows for the type, the pager shows only the all-genres page.
        List<HashMap<String, String>> rows = genresByType != null ? genresByType.get(serviceType) : null;
        for (int i = 0; rows != null && i < rows.size(); i++) {
            String genre = rows.get(i).get("GENRE");
            // Drops empty and repeated genres, e.g. rows Drama, Comedy, Drama give pages All,
            // Drama, Comedy.
            if (genre != null && genre.length() > 0 && !genres.contains(genre)) {
                genres.add(genre);
            }
        }

        pager = (ViewPager) view.findViewById(R.id.genre_pager);
        // Child fragment manager because the pages are fragments nested inside this one.
        pager.setAdapter(new CategoryPagerAdapter(genres, serviceType, getActivity(), getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.genre_tabs)).setupWithViewPager(pager);
        return view;
    }
}
