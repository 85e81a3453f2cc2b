/*
 * Click listener that closes the owning dialog fragment's dialog whenever the attached view is
 * tapped.
 */
package com.obmevel.view;

import android.view.View;

class DialogFragmentWindow$1
  implements View.OnClickListener
{
  final DialogFragmentWindow fragment;

  DialogFragmentWindow$1(DialogFragmentWindow window)
  {
    fragment = window;
  }
  
  public void onClick(View view)
  {
    fragment.getDialog().dismiss();
  }
}
