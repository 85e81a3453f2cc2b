/*
 * Holds the views for one grid cell: a root layout, an icon and three text fields.
 */
package com.obmevel.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridItemView
{
  public LinearLayout rootLayout;
  public ImageView iconView;
  public TextView titleView;
  public TextView subtitleView;
  public TextView detailView;
}
