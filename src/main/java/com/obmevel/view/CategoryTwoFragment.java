/*
 * Pages one genre's videos into a single-section list. onCreateView builds one section keyed by
 * the genre, hands it to the adapter and starts the first fetch. loadNextPage refuses overlapping
 * or exhausted requests, advances the page number and calls the data manager. getNewItems,
 * updateView and the static helpers are the hooks for a reply: they turn a page into row maps,
 * clear isLoading, set the indicator, and stop or restart paging. The scroll listener calls
 * loadNextPage near the list's end.
 */
package com.obmevel.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.obmevel.R;
import com.obmevel.adapter.SecondGenerModelAdapter;
import com.obmevel.data.ContentData;
import com.obmevel.utils.Common;
import com.obmevel.utils.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A genre page of a service-type tab (arguments genre, servicetype): the genre's videos in rows of
 * two and three, fetched from the server a page at a time (engine fetchVOD) as the list scrolls,
 * until a page comes back empty.
 */
public class CategoryTwoFragment extends Fragment {

    String genre, serviceType, serviceTypeName;
    /** One section: sectionKey (the genre) -> the videos loaded so far. */
    List<Map<String, List<HashMap<String, String>>>> sectionList = new ArrayList<>();
    /**
     * The genre doubles as the section's key in sectionList and in metadata. Combined with
     * ViewMoreScreen.keySuffix, it also forms the key that parsed page content is filed under.
     */
    String sectionKey;
    /**
     * This is the very list stored in the section, so rows added to it appear in the adapter
     * without rebuilding sectionList.
     */
    List<HashMap<String, String>> itemList = new ArrayList<>();
    /**
     * Maps the section key to its title, which here is the genre itself.
     */
    Map<String, String> metadata = new HashMap<>();
    SecondGenerModelAdapter adapter;
    /** Visibility of the loading indicator once a page is in. */
    int viewState = View.GONE;
    ProgressBar progressBar;
    AptvDMImpl dataManager;
    /**
     * isLoading is true from a fetch until a reply hook clears it. Once hasMorePages is false, no
     * further fetch happens until onCreateView resets it.
     */
    boolean isLoading, hasMorePages = true;
    /** Incremented before every fetch, so the first request asks for page 1. */
    int pageNumber = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_two, container, false);
        genre = getArguments() != null ? getArguments().getString("genre") : null;
        serviceType = getArguments() != null ? getArguments().getString("servicetype") : null;
        serviceTypeName = CategoryOneRecyclerFragment.serviceTypeName(serviceType);

        // All paging state is rebuilt here because onCreateView can run again on the same
        // instance; a fresh itemList and section mean a recreated view starts from page 1 instead
        // of appending to old rows.
        sectionKey = genre;
        itemList = new ArrayList<>();
        HashMap<String, List<HashMap<String, String>>> section = new HashMap<>();
        section.put(sectionKey, itemList);
        sectionList = new ArrayList<>();
        sectionList.add(section);
        metadata.put(sectionKey, genre);
        pageNumber = 0;
        hasMorePages = true;

        progressBar = (ProgressBar) view.findViewById(R.id.category_progress);
        ListView listView = (ListView) view.findViewById(R.id.category_list);
        adapter = new SecondGenerModelAdapter(getActivity(), sectionList, metadata, new VideoClick(), null);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PageScrollListener());

        dataManager = new AptvDMImpl(getActivity());
        // The first page is requested as soon as the view is built; progressBar must already be
        // assigned because loadNextPage shows it.
        loadNextPage();
        return view;
    }

    /** Fetches the next page; the reply goes to CategoryTwoFragment$1. */
    void loadNextPage() {
        // Skips while a request is in flight or after the last page, so repeated onLoadMore calls
        // during one fetch produce only one request.
        if (isLoading || !hasMorePages) {
            return;
        }
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        // Pre-increment: the first call sends page 1 and the second sends page 2. After
        // resetPaging sets 0, the next call sends 1 again.
        dataManager.fetchVOD(serviceTypeName, genre, ++pageNumber, serviceType, new CategoryTwoFragment$1(this));
    }

    /** The rows of a fetched page. */
    List<HashMap<String, String>> getNewItems(List<BaseFragment> page) {
        // Common.parseFragments fills both maps, but only the list filed under allKey is read. An
        // empty page, or one that yields nothing under that key, gives an empty list.
        HashMap<String, ContentData> contents = new HashMap<>();
        HashMap<String, List<ContentData>> byService = new HashMap<>();
        String allKey = sectionKey + ViewMoreScreen.keySuffix;
        Common.parseFragments(page, contents, byService, serviceType, false, true, allKey);
        List<HashMap<String, String>> rows = new ArrayList<>();
        List<ContentData> pageContents = byService.get(allKey);
        for (int i = 0; pageContents != null && i < pageContents.size(); i++) {
            // Each content becomes the same row map the detail screen receives, stamped with the
            // service type and its name.
            rows.add(VideosRecyclerFragment.toRow(pageContents.get(i), serviceType, serviceTypeName));
        }
        return rows;
    }

    /** After a page was merged: the loading indicator takes the given visibility. */
    void updateView(int visibility) {
        // isLoading is cleared first, so the scroll listener can request the next page; the caller
        // decides whether the indicator stays visible.
        isLoading = false;
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    /** The page request is over (an empty or failed page). */
    static void endPageRequest(CategoryTwoFragment fragment) {
        // Unlike updateView, this always hides the indicator; it leaves hasMorePages and
        // pageNumber to the other two helpers.
        fragment.isLoading = false;
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }

    /** No more pages to ask for. */
    static void noMorePages(CategoryTwoFragment fragment) {
        fragment.hasMorePages = false;
    }

    /** A failed page: the next request starts again from page 1. */
    static void resetPaging(CategoryTwoFragment fragment) {
        // With 0 here, the pre-increment in loadNextPage asks for page 1 on the next call.
        fragment.pageNumber = 0;
    }

    /** A video cell (tags R.id.row = list row, R.id.col = column). */
    class VideoClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Object row = view.getTag(R.id.row);
            Object col = view.getTag(R.id.col);
            if (!(row instanceof Integer) || !(col instanceof Integer) || getActivity() == null) {
                return;
            }
            // rowCache maps a list row, as a string, to that row's cells by section; sectionAt
            // gives the section key of the row.
            Map<String, List<HashMap<String, String>>> cells = adapter.rowCache.get(String.valueOf(row));
            List<HashMap<String, String>> videos = cells != null ? cells.get(adapter.sectionAt((Integer) row)) : null;
            // Both ends of the column are checked, so a missing cache entry or an out-of-range
            // column opens nothing.
            if (videos != null && (Integer) col >= 0 && (Integer) col < videos.size()) {
                startActivity(VideosRecyclerFragment.detailIntent(getActivity(), videos.get((Integer) col), genre));
            }
        }
    }

    /** Asks for the next page as the list nears its end. */
    class PageScrollListener extends InfiniteScrollListener {
        @Override
        public void onLoadMore() {
            // Relies on the guard in loadNextPage to turn a burst of calls into one request.
            loadNextPage();
        }
    }
}
