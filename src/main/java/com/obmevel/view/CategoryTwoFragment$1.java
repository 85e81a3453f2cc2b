package com.obmevel.view;

import com.ellavik.android.engine.aidl.AptvDMListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.obmevel.adapter.SecondGenerModelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges newly fetched items into the first section of the fragment's list, then rebinds the
 * adapter.
 */
class CategoryTwoFragment$1
  implements AptvDMListener.OnDemandFetchListener
{
  final CategoryTwoFragment this$0;

  CategoryTwoFragment$1(CategoryTwoFragment fragment)
  {
    this$0 = fragment;
  }
  
  public void fragments(List<BaseFragment> list, boolean status, int code)
  {
    // A null list and an empty list take different paths: an empty list runs two fragment
    // callbacks, and a null list runs those two plus a third.
    if (list != null)
    {
      if (list.size() == 0)
      {
        CategoryTwoFragment.access$2800(this$0);
        CategoryTwoFragment.access$2900(this$0);
      }
      else if ((list != null) && (list.size() > 0))
      {
        new ArrayList();
        // The fetched page, as rows to append.
        List newItems = this$0.getNewItems(list);
        new HashMap();
        if ((this$0.sectionList != null) && (this$0.sectionList.size() > 0))
        {
          Map<String, List<HashMap<String, String>>> sectionMap = this$0.sectionList.get(0);
          // If the first section has no entry for sectionKey, nothing is merged and the view is
          // left as it was.
          if ((sectionMap != null) && (sectionMap.containsKey(this$0.sectionKey)))
          {
            this$0.itemList = sectionMap.get(this$0.sectionKey);
            this$0.itemList.addAll(newItems);
            sectionMap.put(this$0.sectionKey, this$0.itemList);
            // After this, sectionList holds exactly one map, the updated first section.
            this$0.sectionList.clear();
            this$0.sectionList.add(sectionMap);
            new StringBuilder("update adapter with size : ").append(this$0.itemList.size());
            SecondGenerModelAdapter adapter = this$0.adapter;
            List<Map<String, List<HashMap<String, String>>>> sections = this$0.sectionList;
            Map<String, String> metadata = this$0.metadata;
            adapter.sections = sections;
            adapter.metadata = metadata;
            // These cached tables describe the previous sections, so they are cleared before the
            // redraw.
            adapter.sectionStarts.clear();
            adapter.sectionPositions.clear();
            adapter.sectionRanges.clear();
            adapter.notifyDataSetChanged();
            this$0.adapter.notifyDataSetChanged();
            this$0.updateView(this$0.viewState);
          }
        }
      }
    }
    else
    {
      CategoryTwoFragment.access$2800(this$0);
      CategoryTwoFragment.access$2900(this$0);
      CategoryTwoFragment.access$3100(this$0);
    }
  }
}
