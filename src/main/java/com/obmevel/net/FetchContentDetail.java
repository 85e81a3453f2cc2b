/*
 * Fetches one content item's detail on a background worker and hands the raw response text to
 * listeners in the same process. onHandleIntent reads the content id from the intent and adds the
 * stored mobile number and the device's ANDROID_ID. It posts them as a JSON string to the
 * ContentDetails endpoint with a blocking OkHttp call, then broadcasts a "content-detail-fetched"
 * intent locally.
 */
package com.obmevel.net;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.obmevel.R;
import com.obmevel.security.SecureSharedPrefUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

/**
 * A worker service to fetch the full content detail to be shown in the
 * detail screen
 */
public class FetchContentDetail extends IntentService {

    /**
     * The name passed to the superclass labels the IntentService worker thread. Queued intents are
     * handled on that thread one at a time, so the blocking network call below never runs on the
     * main thread.
     */
    public FetchContentDetail() {
        super(FetchContentDetail.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String contentId = intent.getExtras().getString("CONTENT_ID");
        String msisdn = SecureSharedPrefUtil.getUserMobileNo(this);
        String aid = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        FetchContentDetail.class.getSimpleName();
        FetchContentDetail.class.getSimpleName();
        FetchContentDetail.class.getSimpleName();

        // Values go between the quotes exactly as they are, so contentId "42" gives a body
        // starting {"contentId":"42","msisdn":...}, and a null mobile number becomes the text null
        // inside quotes.
        String postBody = "{\"contentId\":\"" + contentId + "\",\"msisdn\":\"" + msisdn + "\",\"aid\":\"" + aid + "\"}";

        // The endpoint is the protocol resource, then the server resource, then a fixed path, so
        // changing either resource changes where every detail request is sent.
        String url = getResources().getString(R.string.protocol) + getResources().getString(R.string.sgduip) + "/ContentInfo/ContentDetails";

        OkHttpClient client = new OkHttpClient();

        // The JSON text is sent under an octet-stream media type, and because that type names no
        // charset, RequestBody.create encodes the string as UTF-8.
        MediaType contentType = MediaType.parse("application/octet-stream");
        RequestBody body = RequestBody.create(contentType, postBody);
        Request.Builder builder = new Request.Builder();
        if (url == null) {
            throw new NullPointerException("url == null");
        }
        // WebSocket schemes are mapped to their HTTP equivalents
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        Request.Builder requestBuilder = builder.url(httpUrl).method("POST", body);
        requestBuilder.addHeader("cache-control", "no-cache");
        Request request = requestBuilder.build();
        try {
            // The body is read and broadcast whatever the status code is. On IOException the
            // broadcast carries no CONTENT_DETAIL.
            Response response = client.newCall(request).execute();

            // Success and failure both use this action name, so the catch block must be changed
            // along with it.
            Intent fullContentDetailIntent = new Intent("content-detail-fetched");
            ResponseBody responseBody = response.body();
            // bytes() reads the whole body into memory and closes it, so the body cannot be read a
            // second time after this line.
            byte[] bytes = responseBody.bytes();
            MediaType type = responseBody.contentType();
            // Decode with the charset of the response, falling back to the library default
            Charset charset;
            if (type != null) {
                charset = Util.UTF_8;
                if (type.charset() != null) {
                    charset = type.charset();
                }
            } else {
                charset = Util.UTF_8;
            }
            fullContentDetailIntent.putExtra("CONTENT_DETAIL", new String(bytes, charset.name()));
            // LocalBroadcastManager delivers only to receivers registered inside this app process.
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(fullContentDetailIntent);
        } catch (IOException e) {
            e.printStackTrace();
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("content-detail-fetched"));
        }
    }
}
