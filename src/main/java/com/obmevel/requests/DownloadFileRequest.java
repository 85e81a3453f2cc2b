/*
 * The caller sets onResultListener and executes the task with one stream; only the first stream is
 * used.
 */
package com.obmevel.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a downloaded image stream into a bitmap off the main thread and hands it to
 * onResultListener; the listener gets null when nothing could be decoded.
 */
public class DownloadFileRequest extends AsyncTask<InputStream, Void, Bitmap> {

    public interface OnResultListener {
        void onResult(Bitmap result);
    }

    public OnResultListener onResultListener;

    @Override
    protected Bitmap doInBackground(InputStream... streams) {
        // No stream, or a null first stream, returns null at once without decoding or closing
        // anything.
        if (streams == null || streams.length == 0 || streams[0] == null)
            return null;
        try {
            return BitmapFactory.decodeStream(streams[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed whether decoding succeeded or failed, so the caller must not
            // read it afterwards.
            try {
                streams[0].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (onResultListener != null)
            onResultListener.onResult(result);
    }
}
