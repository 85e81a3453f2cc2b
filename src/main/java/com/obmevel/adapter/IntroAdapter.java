/*
 * Supplies three intro pages in a fixed order: download, watch, earn. getCount returns 3 to match
 * the switch cases, so the pager asks only for positions that build a fragment.
 */
package com.obmevel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obmevel.view.fragment.DownloadIntro;
import com.obmevel.view.fragment.EarnIntro;
import com.obmevel.view.fragment.WatchIntro;

public class  IntroAdapter extends FragmentPagerAdapter {

    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        // FragmentPagerAdapter calls this only when its fragment manager has no fragment for the
        // position yet.
        Fragment fragment = null;
        switch (pos) {
            case 0:
                fragment = new DownloadIntro();
                break;
            case 1:
                fragment = new WatchIntro();
                break;
            case 2:
                fragment = new EarnIntro();
                break;
            }
        return fragment;
    }


    @Override
    public int getCount() {
        return 3;
    }


}
