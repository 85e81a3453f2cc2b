/*
 * Async HTTP response handler that holds its VideoDetailActivity. Both the success and failure
 * callbacks return immediately, so nothing on the activity changes whatever the server replies.
 */
package com.obmevel;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class VideoDetailActivity$31 extends AsyncHttpResponseHandler {

    final VideoDetailActivity activity;

    VideoDetailActivity$31(VideoDetailActivity videodetailactivity) {
        super();
        activity = videodetailactivity;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }
}
