/*
 * Inflates the watch slide's layout without attaching it to the container and returns it; like the
 * download slide, it holds no listeners or state.
 */
package com.obmevel.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmevel.R;

/**
 * Walkthrough slide 1: watching videos.
 */
public class WatchIntro extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_intro, container, false);
    }
}
