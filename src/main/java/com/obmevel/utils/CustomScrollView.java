/*
 * Scroll view from the observable-scroll library whose touch handling can be switched off. While
 * it is disabled it neither intercepts nor consumes touches, so they go on to its children or
 * parents.
 */
package com.obmevel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class CustomScrollView extends ObservableScrollView {
  /**
   * True by default, so the view scrolls until setEnableScrolling(false) is called.
   */
  private boolean scrollingEnabled = true;

  public CustomScrollView(Context context) {
    super(context);
  }

  public CustomScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setEnableScrolling(boolean isScrollingEnable) {
    scrollingEnabled = isScrollingEnable;
  }

  /**
   * Returning false while disabled lets children keep receiving the touch stream.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {

    if (scrollingEnabled) {
      return super.onInterceptTouchEvent(ev);
    } else {
      return false;
    }
  }

  /**
   * Returning false leaves the event unconsumed, so this view does not scroll.
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (scrollingEnabled) {
      return super.onTouchEvent(ev);
    } else {
      return false;
    }
  }
}
