/*
 * Runs from execute with the manifest URL first and the licence URL second. doInBackground does
 * all network and parsing work on a worker thread and returns an MDP or null, and onPostExecute
 * turns that into exactly one listener call on the main thread. The listener field has to be set
 * before the task finishes, or the result is dropped.
 */
package com.obmevel.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.obmevel.data.MDP;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Prepares the download of a DASH video. Executed with the manifest URL and the licence URL, it
 * fetches the manifest, takes the audio and video file names from it (MDPHandler) and gets the
 * offline Widevine licence for it from the licence server; the licence's key set id is kept in
 * MDP.keySet, which offline playback needs. The listener hears the result on the main thread:
 * onSuccess with the MDP, or onFailure when the manifest cannot be fetched or read, names no
 * Widevine protection, or the licence is refused.
 */
public class MDPParser extends AsyncTask<String, Void, MDP> {

    public interface MDPParserListerner {
        void onSuccess(MDP mdp);

        void onFailure();
    }

    public MDPParserListerner listener;
    private final Context context;

    public MDPParser(Context context) {
        this.context = context;
    }

    @Override
    protected MDP doInBackground(String... urls) {
        // Both URLs are read before the try, so the task has to be executed with two arguments.
        String manifestUrl = urls[0];
        String licenseUrl = urls[1];
        OfflineLicenseHelper licenseHelper = null;
        try {
            // One factory with a fixed user agent serves the manifest download, the load of the
            // DRM init data and the licence request.
            HttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(context, "ExoPlayer"));
            DataSourceInputStream in = new DataSourceInputStream(httpFactory.createDataSource(),
                    new DataSpec(Uri.parse(manifestUrl)));
            // The manifest is read into memory once because it is parsed twice from the same
            // bytes: by MDPHandler for the file names and by DashManifestParser for the DRM data.
            byte[] manifest;
            try {
                manifest = Util.toByteArray(in);
            } finally {
                // Closed in finally, so the stream is released even when reading fails.
                in.close();
            }

            MDP mdp = new MDP();
            mdp.setContentURL(manifestUrl);
            SAXParserFactory.newInstance().newSAXParser()
                    .parse(new ByteArrayInputStream(manifest), new MDPHandler(mdp));

            // The protection data of the first video (or audio) representation is what the
            // licence is asked for.
            DashManifest dashManifest = new DashManifestParser()
                    .parse(Uri.parse(manifestUrl), new ByteArrayInputStream(manifest));
            Format format = DashUtil.loadFormatWithDrmInitData(httpFactory.createDataSource(),
                    dashManifest.getPeriod(0));
            // Without a format or its DRM init data there is nothing to request a licence for, so
            // null is returned and the listener gets onFailure.
            if (format == null || format.drmInitData == null) {
                return null;
            }
            licenseHelper = OfflineLicenseHelper.newWidevineInstance(licenseUrl, httpFactory,
                    new DrmSessionEventListener.EventDispatcher());
            // Blocks until the licence server answers; a refusal throws and ends in the catch
            // below, which returns null.
            mdp.keySet = licenseHelper.downloadLicense(format);
            return mdp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Released on every path, success or failure, once it has been created.
            if (licenseHelper != null) {
                licenseHelper.release();
            }
        }
    }

    @Override
    protected void onPostExecute(MDP mdp) {
        if (listener == null) {
            return;
        }
        if (mdp != null) {
            listener.onSuccess(mdp);
        } else {
            listener.onFailure();
        }
    }
}
