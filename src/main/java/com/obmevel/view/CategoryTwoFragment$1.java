/*
 * Handles one page returned by an on-demand fetch for its fragment. A null list ends the page
 * request, stops paging and resets paging. An empty list does the same except for the reset. A
 * non-empty list is added to the rows stored under the fragment's section key in the first section
 * map. The adapter then gets the rebuilt sections and metadata, its cached section tables are
 * cleared, and it is told to refresh.
 */
package com.obmevel.view;

import com.ellavik.android.engine.aidl.AptvDMListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.obmevel.adapter.SecondGenerModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CategoryTwoFragment$1
  implements AptvDMListener.OnDemandFetchListener
{
  /**
   * The owning fragment, whose section list, adapter, metadata and view state this callback reads
   * and replaces.
   */
  final CategoryTwoFragment fragment;

  CategoryTwoFragment$1(CategoryTwoFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Only list decides which branch runs; status and code are not read.
   */
  public void fragments(List<BaseFragment> list, boolean status, int code)
  {
    if (list != null)
    {
      // An empty page ends the current request and marks paging as finished, but unlike a null
      // list it does not call resetPaging.
      if (list.size() == 0)
      {
        CategoryTwoFragment.endPageRequest(fragment);
        CategoryTwoFragment.noMorePages(fragment);
      }
      else if ((list != null) && (list.size() > 0))
      {
        new ArrayList();
        // The fetched page, as rows to append.
        List newItems = fragment.getNewItems(list);
        new HashMap();
        // Rows are merged only into the first section map, and only if it already holds
        // sectionKey; otherwise the fetched page is dropped and the adapter is left as it was.
        if ((fragment.sectionList != null) && (fragment.sectionList.size() > 0))
        {
          Map<String, List<HashMap<String, String>>> sectionMap = fragment.sectionList.get(0);
          if ((sectionMap != null) && (sectionMap.containsKey(fragment.sectionKey)))
          {
            fragment.itemList = sectionMap.get(fragment.sectionKey);
            fragment.itemList.addAll(newItems);
            sectionMap.put(fragment.sectionKey, fragment.itemList);
            // The section list is rebuilt to hold just the updated first map, so any later
            // sections are removed.
            fragment.sectionList.clear();
            fragment.sectionList.add(sectionMap);
            new StringBuilder("update adapter with size : ").append(fragment.itemList.size());
            SecondGenerModelAdapter adapter = fragment.adapter;
            List<Map<String, List<HashMap<String, String>>>> sections = fragment.sectionList;
            Map<String, String> metadata = fragment.metadata;
            adapter.sections = sections;
            adapter.metadata = metadata;
            // Section start, position and range entries built from the old item counts are dropped
            // before the adapter is refreshed with the longer list.
            adapter.sectionStarts.clear();
            adapter.sectionPositions.clear();
            adapter.sectionRanges.clear();
            adapter.notifyDataSetChanged();
            fragment.adapter.notifyDataSetChanged();
            fragment.updateView(fragment.viewState);
          }
        }
      }
    }
    else
    {
      CategoryTwoFragment.endPageRequest(fragment);
      CategoryTwoFragment.noMorePages(fragment);
      CategoryTwoFragment.resetPaging(fragment);
    }
  }
}
