/*
 * Fills a dialog with a pager over the PAGES pictures and wires its two buttons. PageListener
 * records the selected page in currentPage, the state the fragment shares with its button
 * handlers. The continue handler is also given the root view and the pager, while the close
 * handler gets only the fragment. HelpPagesAdapter creates a fresh ImageView for each page the
 * pager asks for and removes it when the pager drops that page.
 */
package com.obmevel.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmevel.R;

/**
 * A dialog of four help pages over a pager: "continue" moves to the next page and closes the
 * dialog on the last ($2); the close icon closes it ($1).
 */
public class DialogFragmentWindow extends DialogFragment {

    /** Help pictures, one per page. */
    static final int[] PAGES = {R.drawable.watching_videos, R.drawable.save_for_later,
            R.drawable.share_help_imgs, R.drawable.set_as_wallpaper_help_img};

    /** The page shown; -1 before the pager has reported one. */
    int currentPage = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_window, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.dialog_pager);
        pager.setAdapter(new HelpPagesAdapter());
        pager.addOnPageChangeListener(new PageListener());
        // The handler is built with the fragment so it can act on the dialog after creation.
        rootView.findViewById(R.id.dialog_close).setOnClickListener(new DialogFragmentWindow$1(this));
        // This handler also receives the root view and the pager, so it can move between pages as
        // well as close the dialog.
        rootView.findViewById(R.id.mobiledatawarning_continue)
                .setOnClickListener(new DialogFragmentWindow$2(this, rootView, pager));
        return rootView;
    }

    /** Keeps currentPage up to date. */
    class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Called only when a page becomes selected, not for the page shown at start, so
            // currentPage can stay -1 until the first change.
            currentPage = position;
        }
    }

    /** One picture per page. */
    static class HelpPagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows the array, so adding a picture to PAGES adds a page.
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, because instantiateItem returns the image it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // position stays within PAGES because getCount returns its length.
            image.setImageResource(PAGES[position]);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
