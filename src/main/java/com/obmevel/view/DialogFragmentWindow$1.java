package com.obmevel.view;

import android.view.View;

class DialogFragmentWindow$1
  implements View.OnClickListener
{
  final DialogFragmentWindow this$0;

  DialogFragmentWindow$1(DialogFragmentWindow window)
  {
    this$0 = window;
  }
  
  /**
   * Close button: dismisses the hosting dialog without changing page.
   */
  public void onClick(View view)
  {
    this$0.getDialog().dismiss();
  }
}
