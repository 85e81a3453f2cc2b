/*
 * Executed with one path, it loads the saved list on a background thread, changes the matching
 * entries in place and writes the whole list back to the same path. Only the application context
 * is kept, so a screen that has closed is not held while files are deleted.
 */
package com.obmevel.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.obmevel.data.DownloadsConfig;

import java.util.List;

/**
 * Expires the downloaded videos when the weekly capping says so (Utils.handleCappingResponse):
 * every completed download in the list saved at the given path gets the status "expired" and
 * its files are deleted. The entries stay in the list, where the screens read "expired".
 */
public class ExpireAndDeleteDownloadedVideos extends AsyncTask<String, Void, Void> {

    private Context context;

    public ExpireAndDeleteDownloadedVideos(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... paths) {
        String path = paths[0];
        // A missing file, or a list that loads as null, ends the task without writing anything.
        if (!Common.fileExists(path)) {
            return null;
        }
        List<DownloadsConfig> downloadsConfigs = (List<DownloadsConfig>) Common.loadObject(path);
        if (downloadsConfigs == null) {
            return null;
        }
        for (DownloadsConfig downloadsConfig : downloadsConfigs) {
            // Null entries and every other status are left alone, including entries already marked
            // expired, so a second run deletes nothing more.
            if (downloadsConfig != null && "Completed".equalsIgnoreCase(downloadsConfig.contentDownloadStatus)) {
                // From API 19 a download is a ".<name>" folder, before it a file named after the
                // id, as in Common.isDownloadComplete.
                if (Build.VERSION.SDK_INT >= 19) {
                    Common.deleteVideoFolder(context, downloadsConfig.contentName);
                } else {
                    Common.deleteVideoFile(context, downloadsConfig.contentId);
                }
                downloadsConfig.contentDownloadStatus = "expired";
            }
        }
        // Written back even when no entry changed.
        Common.saveObject(downloadsConfigs, path);
        return null;
    }
}
