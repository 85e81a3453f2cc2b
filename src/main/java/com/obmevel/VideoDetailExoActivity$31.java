/*
 * Response handler for the loopj async HTTP client. Both callbacks have empty bodies, so neither a
 * result nor a failure changes anything through this handler.
 */
package com.obmevel;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class VideoDetailExoActivity$31 extends AsyncHttpResponseHandler {
    final VideoDetailExoActivity activity;

    VideoDetailExoActivity$31(VideoDetailExoActivity videoActivity) {
        super();
        activity = videoActivity;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
