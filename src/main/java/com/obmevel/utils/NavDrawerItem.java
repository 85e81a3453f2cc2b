package com.obmevel.utils;

/**
 * One row of the navigation drawer. count holds the layout resource the row is inflated from;
 * an iconResId of 5 marks a row that cannot be selected.
 */
public class NavDrawerItem {
    public String title;
    public int iconResId;
    public int count;

    public NavDrawerItem(String title, int iconResId, int count) {
        this.title = title;
        this.iconResId = iconResId;
        this.count = count;
    }
}
