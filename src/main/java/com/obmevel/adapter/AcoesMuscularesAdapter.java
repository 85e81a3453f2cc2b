/*
 * Serves a caller-supplied list of fragments to a pager: each position maps straight to the same
 * list index, and the page count is the list's size, held by reference.
 */
package com.obmevel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AcoesMuscularesAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public AcoesMuscularesAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment= fragments.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
