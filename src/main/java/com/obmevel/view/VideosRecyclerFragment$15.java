/*
 * Runnable that applies loaded section data to the fragment. On a first load it builds two
 * adapters from the same fragment fields and sets only modelAdapter on the RecyclerView. It also
 * gives modelAdapter a listener that moves the activity's tab pager to the tab named by a section
 * header. In both branches it rebuilds the tabs on the MainActivityNav host, if attached, and then
 * calls onDataLoaded.
 */
package com.obmevel.view;

import android.app.Activity;

import com.obmevel.MainActivityNav;
import com.obmevel.adapter.GenericModelRecyclerAdapter;
import com.obmevel.adapter.NewGenericModelRecyclerAdapter;

class VideosRecyclerFragment$15 implements Runnable {
    final VideosRecyclerFragment fragment;
    final boolean refresh;

    VideosRecyclerFragment$15(VideosRecyclerFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        // A refresh keeps the existing adapters
        if (!refresh) {
            // The fragment is passed for both listener parameters; genericAdapter is stored, but
            // only modelAdapter is attached below.
            fragment.genericAdapter = new GenericModelRecyclerAdapter(fragment.context, fragment.sections, fragment.videosBySection, fragment.sectionHeaderTitles, fragment.columnCount, fragment.gridStep, fragment, fragment);
            fragment.modelAdapter = new NewGenericModelRecyclerAdapter(fragment.context, fragment.sections, fragment.videosBySection, fragment.sectionHeaderTitles, fragment.columnCount, fragment.gridStep, fragment, fragment);
            fragment.modelAdapter.tabChangeListener = new NewGenericModelRecyclerAdapter.OnTabChangeListener() {
                @Override
                public final void onTabChanged(String headerTitle) {
                    Activity f = fragment.getActivity();
                    if (f == null) {
                        return;
                    }
                    // The host must be a MainActivityNav; any other activity makes this cast
                    // throw.
                    MainActivityNav activity = (MainActivityNav) f;
                    if (activity.tabViewPager == null || headerTitle == null) {
                        return;
                    }
                    // Select the tab whose name matches the header, or the first tab
                    int index = 0;
                    // With tabNames ["Home", "Movies"], header "Movies" stops at index 1; header
                    // "Kids" runs past size 2 and resets to 0.
                    while (true) {
                        if (index >= activity.tabNames.size()) {
                            index = 0;
                            break;
                        } else if (headerTitle.equals(activity.tabNames.get(index))) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    // The true argument scrolls the pager smoothly to the tab.
                    activity.tabViewPager.setCurrentItem(index, true);
                }
            };

            new StringBuilder("sectionHeaderTitles ").append(fragment.sectionHeaderTitles);
            fragment.recyclerView.setAdapter(fragment.modelAdapter);
            fragment.layoutManager.setSmoothScrollbarEnabled(true);
            // getActivity returns null once the fragment is detached, so tab setup is skipped
            // then.
            if (fragment.getActivity() != null) {
                ((MainActivityNav) fragment.getActivity()).setupTabs();
            }
            fragment.onDataLoaded();
        } else {
            if (fragment.getActivity() != null) {
                ((MainActivityNav) fragment.getActivity()).setupTabs();
            }
            fragment.onDataLoaded();
        }
    }
}
