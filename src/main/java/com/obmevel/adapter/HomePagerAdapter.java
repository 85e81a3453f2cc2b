/*
 * Supplies the home pager's pages as fragments, one per title: page 0 is a VideosRecyclerFragment
 * and each later page is a ServiceFragment. A later page's title is its key into the service-type
 * map, and a hit becomes that fragment's "sType" argument.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.obmevel.view.ServiceFragment;
import com.obmevel.view.VideosRecyclerFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<String> titles;
	HashMap<String,String> serviceTypes;
	private Context context;

	
	/**
	 * POSITION_NONE marks every existing page as gone, so notifyDataSetChanged rebuilds all
	 * fragments from the current titles.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public HomePagerAdapter(ArrayList<String> pageTitles, Context context, FragmentManager fm, HashMap<String,String> serviceTypes) {
		super(fm);
		this.context = context;
		titles = pageTitles;
		this.serviceTypes = serviceTypes;
	}

	@Override
	public Fragment getItem(int pos) {

		Fragment fragment = null;
		switch (pos) {
		case 0:	
			fragment = Fragment.instantiate(context, VideosRecyclerFragment.class.getName());
			break;

		default:
			fragment = Fragment.instantiate(context, ServiceFragment.class.getName());
			// Example: titles ["Home","Music"] with the map {"Music":"3"} give page 1 the argument
			// sType "3"; a title absent from the map leaves the fragment with no arguments.
			if(serviceTypes.containsKey(titles.get(pos))){
				Bundle bundle = new Bundle();
				bundle.putString("sType", serviceTypes.get(titles.get(pos)));
				fragment.setArguments(bundle);
			}
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
	
	@Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the base finishUpdate is caught and only printed to standard
        // output, so it does not propagate to the pager.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
     }

}
