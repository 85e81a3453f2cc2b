/*
 * Paged list of on-demand content for one genre. onCreate reads the Genre, ServiceName,
 * ServiceType and GenreID extras, sets up the toolbar, creates the data manager and requests the
 * first page. Each loadNextPage call requests the next page number. Its callback parses the
 * returned fragments into two caches under serviceName plus keySuffix. The first non-empty page
 * creates the adapter and an infinite-scroll listener, which triggers the following pages; later
 * pages are appended. Tapping a row opens a detail activity with the item's fields as extras.
 */
package com.obmevel.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ellavik.android.engine.aidl.AptvDMListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.obmevel.BaseActivity;
import com.obmevel.MainActivityNav;
import com.obmevel.R;
import com.obmevel.VideoDetailActivity;
import com.obmevel.VideoDetailExoActivity;
import com.obmevel.adapter.ViewMoreAdapter;
import com.obmevel.data.ContentData;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.InfiniteScrollListener;
import com.obmevel.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ViewMoreScreen extends BaseActivity {
    /**
     * Created in onCreate before the first loadNextPage, which depends on it being set.
     */
    private AptvDMImpl dataManager = null;
    Toolbar toolbar;
    ListView listView;
    String genre, serviceName, serviceType, genreId;
    ProgressBar progressBar;

    ViewMoreAdapter adapter;
    /**
     * Both are set to false when a page comes back empty or null; nothing in this class sets them
     * to true.
     */
    boolean isLoading, hasMorePages;
    /**
     * Pre-incremented before each request, so the first request asks for page 1; a null result
     * resets it to 0.
     */
    int pageNumber = 0;
    /**
     * Filled by Common.parseFragments; the list stored under serviceName + keySuffix is what the
     * adapter receives.
     */
    private HashMap<String, List<ContentData>> contentListCache = new HashMap<>();
    private HashMap<String, ContentData> contentDataCache = new HashMap<>();

    /**
     * Appended to serviceName to form the cache key, so serviceName "Movies" reads the list under
     * "Movies_IS".
     */
    public static String keySuffix = "_IS";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_more_screen);

        // Window.setStatusBarColor exists only from API 21 onward.
        if(Build.VERSION.SDK_INT >= 21){
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.selector_arrow_left);
        // The toolbar's back arrow behaves like the system Back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);

        genre = getIntent().getStringExtra("Genre");
        serviceName = getIntent().getStringExtra("ServiceName");
        serviceType = getIntent().getStringExtra("ServiceType");
        genreId = getIntent().getStringExtra("GenreID");

        listView = (ListView) findViewById(R.id.contentlist);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        dataManager = new AptvDMImpl(this);
        toolbar.setTitle(genre);
        loadNextPage();
    }

    @Override
    public final String getScreenName() {
        String name = "View More Screen";
        return name;
    }

     /**
      * Shared by every row; the row view's tag must hold an Integer position, otherwise the
      * unboxing cast throws before the try block is reached.
      */
     View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter != null) {
                int clickedPosition = (int) v.getTag();

                ContentData currentContent = adapter.getContent(clickedPosition);
                if (currentContent != null) {
                    try {
                        Intent i;
                        // API 19 and above open VideoDetailExoActivity; older devices get
                        // VideoDetailActivity.
                        if(Build.VERSION.SDK_INT >= 19){
                            i = new Intent(ViewMoreScreen.this, VideoDetailExoActivity.class);
                        }else {
                            i = new Intent(ViewMoreScreen.this, VideoDetailActivity.class);
                        }

                        Bundle extras = new Bundle();
                        extras.putString("contentid", Utils.stripPrefixLetter(currentContent.ContentID));
                        extras.putString("contentname", currentContent.contentName);
                        extras.putString("contentduration", currentContent.length);
                        extras.putString("previewURL", currentContent.imageUrl);
                        extras.putString("contentdescription", currentContent.ContentDesc);
                        extras.putString("serviceidName", currentContent.serviceID);
                        extras.putString("servicetypeId", serviceType);
                        // The screen's genre is reused as serviceName, contentGenre and EventFrom
                        // for every item.
                        extras.putString("serviceName", genre);
                        extras.putString("contentGenre", genre);
                        extras.putString("contentLength", currentContent.contentlength);
                        extras.putString("contentRating", currentContent.rating);
                        extras.putString("sub_category_type", (AnalyticsGA.subVideo));
                        // Items opened from this list are sent as not directly playable and tagged
                        // as coming from "Home".
                        extras.putBoolean("isPlayable", false);
                        extras.putString("isFrom", "Home");
                        extras.putString("EventFrom", genre);

                        // String.valueOf turns the validity values into strings, including a null
                        // object into "null".
                        extras.putString("validFrom", String.valueOf(currentContent.validFrom));
                        extras.putString("validTo", String.valueOf(currentContent.validTo));

                        if (currentContent != null) {
                            extras.putString("lowlink", currentContent.lowlink);
                            extras.putString("mediumlink",
                                    currentContent.mediumlink);
                            extras.putString("highlink", currentContent.highlink);
                            extras.putString(
                                    "lowlinkContentSize",
                                    currentContent.lowlinkContentSize);
                            extras.putString(
                                    "mediumlinkContentSize",
                                    currentContent.mediumlinkContentSize);
                            extras.putString(
                                    "highlinkContentSize",
                                    currentContent.highlinkContentSize);
                        }

                        i.putExtras(extras);
                        startActivity(i);

                        // Runs after startActivity, and only when no exception was thrown while
                        // building the extras.
                        MainActivityNav.resetSessionState();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Called from onCreate and from onLoadMore; each call advances pageNumber as soon as it is
     * made, before the response arrives.
     */
    public final void loadNextPage() {

        dataManager.fetchVOD(serviceName, genreId, ++pageNumber, serviceType, new AptvDMListener.OnDemandFetchListener() {

            @Override
            public void fragments(List<BaseFragment> fragmentList, boolean isOfflineMode, int offset) {
                List<ContentData> contents;
                // Hidden on every response, whether the list is null, empty or full.
                progressBar.setVisibility(View.GONE);
                if (fragmentList != null) {
                    // An empty page ends paging but keeps pageNumber; only a null list (below)
                    // also resets it to 0.
                    if (fragmentList.size() == 0) {
                        isLoading = false;
                        hasMorePages = false;
                    } else {

                        contents = null;
                        if (fragmentList != null && fragmentList.size() > 0) {
                            // Parses into both caches under the key serviceName + keySuffix, which
                            // is then read back; if that key is absent, contents is null.
                            Common.parseFragments(fragmentList, contentDataCache, contentListCache,
                                    serviceType, false, true,
                                    serviceName+keySuffix);
                            contents = contentListCache.get(serviceName+keySuffix);
                        }
                        // Only the first non-empty page creates the adapter and attaches the
                        // scroll listener; later pages add to adapter.contents and refresh the
                        // list.
                        if(adapter == null) {
                            adapter = new ViewMoreAdapter(ViewMoreScreen.this, genre, contents, itemClickListener);
                            listView.setAdapter(adapter);
                            // When the list nears its end, onLoadMore requests the next page
                            // through loadNextPage.
                            listView.setOnScrollListener(new InfiniteScrollListener() {
                                @Override
                                public final void onLoadMore() {
                                    loadNextPage();
                                }
                            });
                        }else{
                            adapter.contents.addAll(contents);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    isLoading = false;
                    hasMorePages = false;
                    pageNumber = 0;
                }
            }
        });
    }
}
