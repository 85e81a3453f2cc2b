/*
 * Click handler that moves a dialog's pager one step forward: pages -1 and 0 go to 1, 1 goes to 2,
 * 2 goes to 3, and any other value reselects the current page.
 */
package com.obmevel.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obmevel.R;

class DialogFragmentWindow$2
  implements View.OnClickListener
{
  final DialogFragmentWindow fragment;
  final View rootView;
  final ViewPager pager;

  DialogFragmentWindow$2(DialogFragmentWindow window, View view, ViewPager viewPager)
  {
    fragment = window;
    rootView = view;
    pager = viewPager;
  }
  
  public void onClick(View view)
  {
    rootView.findViewById(R.id.mobiledatawarning_continue);
    // Page 3 is the last step, so the dialog is dismissed, and the switch then reselects page 3
    // through its default case.
    if (fragment.currentPage == 3) {
      fragment.getDialog().dismiss();
    }
    switch (fragment.currentPage)
    {
    default: 
      pager.setCurrentItem(fragment.currentPage, true);
      return;
    case -1: 
    case 0: 
      pager.setCurrentItem(1, true);
      return;
    case 1: 
      pager.setCurrentItem(2, true);
      return;
    case 2: 
      pager.setCurrentItem(3, true);
      return;
    }
  }
}
