/*
 * Async HTTP callback for a search request made by the fragment it holds. On success it decodes
 * the body, parses it with VideosRecyclerFragment.parseSearchResults and hands the list to
 * populateResults; parse or display exceptions are only printed, and HTTP failures do nothing.
 */
package com.obmevel.view;

import com.obmevel.data.SearchData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

class VideosRecyclerFragment$1 extends AsyncHttpResponseHandler {
    final VideosRecyclerFragment fragment;

    VideosRecyclerFragment$1(VideosRecyclerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        try {
            // Decodes with the platform default charset.
            String response = new String(responseBytes);
            List<SearchData> searchResults = VideosRecyclerFragment.parseSearchResults(response);
            VideosRecyclerFragment.populateResults(this.fragment, searchResults);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
    }
}
