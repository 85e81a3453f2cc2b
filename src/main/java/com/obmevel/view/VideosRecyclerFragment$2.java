/*
 * Engine result callback that passes the list of string maps to VideosRecyclerFragment.showResults
 * for the first fragment; the second fragment is held but not passed on.
 */
package com.obmevel.view;

import com.ellavik.android.engine.aidl.AptvEngineListener;

import java.util.HashMap;
import java.util.List;

class VideosRecyclerFragment$2 implements AptvEngineListener.ResultListener {
    final VideosRecyclerFragment fragment;
    final VideosRecyclerFragment secondFragment;

    VideosRecyclerFragment$2(VideosRecyclerFragment fragment, VideosRecyclerFragment secondFragment) {
        this.fragment = fragment;
        this.secondFragment = secondFragment;
    }

    @Override
    public void ResultSet(List<HashMap<String, String>> resultList) {
        VideosRecyclerFragment.showResults(this.fragment, resultList);
    }
}
