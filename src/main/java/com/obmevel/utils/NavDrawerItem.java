/*
 * A plain holder: the constructor sets the three public fields, which any caller can read or
 * reassign later.
 */
package com.obmevel.utils;

/**
 * One row of the navigation drawer. layoutResId holds the layout resource the row is inflated
 * from; a rowType of 5 marks a row that cannot be selected.
 */
public class NavDrawerItem {
    public String title;
    public int rowType;
    public int layoutResId;

    public NavDrawerItem(String title, int rowType, int layoutResId) {
        this.title = title;
        this.rowType = rowType;
        this.layoutResId = layoutResId;
    }
}
