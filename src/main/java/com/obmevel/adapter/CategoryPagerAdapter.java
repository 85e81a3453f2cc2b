/*
 * Supplies one fragment per genre to a pager that keeps only the saved state of pages it destroys.
 * Each page gets its genre and the shared service type as arguments, and the genre string also
 * serves as the page title.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obmevel.view.CategoryOneRecyclerFragment;
import com.obmevel.view.CategoryTwoFragment;

import java.util.ArrayList;

public class CategoryPagerAdapter extends
        FragmentStatePagerAdapter {
    private Context context;
    private ArrayList<String> genres;
    private String serviceType;

    public CategoryPagerAdapter(ArrayList<String> genres,String serviceType,Context context, FragmentManager fm) {
        super(fm);
        this.context=context;
        this.genres=genres;
        this.serviceType=serviceType;

    }

    @Override
    public Fragment getItem(int position) {

        Fragment f= null;
        Bundle b=null;
        // Position 0 gets the first-page fragment; every other genre gets a CategoryTwoFragment.
        switch (position) {
            case 0:
                // Fragment.instantiate builds the fragment by class name through its no-argument
                // constructor, so the page's data reaches it only through the arguments bundle.
                f = Fragment.instantiate(context,
                        CategoryOneRecyclerFragment.class.getName());
                b = new Bundle();
                b.putString("genre",genres.get(position));
                b.putString("servicetype",serviceType);
                f.setArguments(b);
                break;
            default:
                f = Fragment.instantiate(context,
                        CategoryTwoFragment.class.getName());
                b = new Bundle();
                b.putString("genre",genres.get(position));
                b.putString("servicetype",serviceType);
                f.setArguments(b);
               break;
        }
        return f;
    }

    @Override
    public int getCount() {
        // An empty genre list yields no pages.
        return genres.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so edits to
        // the genre list show up after that call.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return genres.get(position);
    }

}
