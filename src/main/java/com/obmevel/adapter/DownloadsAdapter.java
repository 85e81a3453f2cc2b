/*
 * refreshStates runs at construction, on setItems, after a delete and every second while something
 * downloads; it asks the DownloadManager through stateOf and idsOf and writes finished or failed
 * states back through storeStatus. getView only renders the status each entry was left with,
 * asking progressOf for a running row's percentage. storeStatus, play and delete each load the
 * whole stored list from the file, and storeStatus and delete write it back whole.
 */
package com.obmevel.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmevel.R;
import com.obmevel.VideoPlayer;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.event.EventFromDownloadsAdapter;
import com.obmevel.utils.Common;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The "MY VIDEO DOWNLOADS" list. Each row shows a download and its state, read from the system
 * DownloadManager by the reference ids the download was queued with: in progress (with its
 * share), completed, failed or waiting. A download seen to finish is marked "Completed" in the
 * stored downloads file and announced with an EventFromDownloadsAdapter. A completed row plays in
 * VideoPlayer; the delete icon removes the download after a confirmation and then asks the
 * screen to reload its downloads (onDeleteClicked).
 * downloadStatus is "InProgress" while one of the listed downloads is running.
 */
public class DownloadsAdapter extends BaseAdapter {

    /**
     * Lives beyond any adapter; it turns from "InProgress" to "Completed" only when a refresh
     * finds nothing running, and is cleared to an empty string when a running download is deleted.
     */
    public static String downloadStatus = "";

    private static final long PROGRESS_INTERVAL_MS = 1000L;

    /**
     * The owner's listener; both methods are optional. onMenuItemClick is told of a row tap;
     * callback is left to the owner (this adapter does not call it).
     */
    public interface OnClickListener {
        /**
         * A null listener is also accepted; a row tap then only plays completed downloads.
         */
        default void onMenuItemClick(View clickedView, int position) {
        }

        default void callback(boolean isCallback) {
        }
    }

    /**
     * Told after a download has been deleted, to reload the downloads.
     */
    public interface onDeleteClicked {
        void loadDownloadedVideos();
    }

    private final Activity activity;
    private final Context context;
    private List<DownloadsConfig> items;
    private final OnClickListener listener;
    private final onDeleteClicked deleteListener;
    private final DownloadManager downloadManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps progressRunnable posted at most once: setItems and delete also call refreshStates
     * while a tick is pending, and without this flag each call would start another one-second
     * chain.
     */
    private boolean progressScheduled = false;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first so the refreshStates below can post the next tick; when nothing runs
            // any more no tick is posted and polling stops.
            progressScheduled = false;
            refreshStates();
            notifyDataSetChanged();
        }
    };

    public DownloadsAdapter(Activity activity, Context context, List<DownloadsConfig> items,
                            OnClickListener listener, onDeleteClicked deleteListener) {
        this.activity = activity;
        this.context = context;
        // A null list becomes an empty one, so getCount and refreshStates never meet null.
        this.items = items != null ? items : new ArrayList<DownloadsConfig>();
        this.listener = listener;
        this.deleteListener = deleteListener;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        refreshStates();
    }

    /**
     * The rows to show for the stored downloads: every download but the expired ones, in the
     * stored order (a new download is stored first).
     */
    public static List<DownloadsConfig> prepareItems(List<DownloadsConfig> downloads) {
        List<DownloadsConfig> shown = new ArrayList<DownloadsConfig>();
        if (downloads != null) {
            for (DownloadsConfig download : downloads) {
                // Null entries and any status spelled "expired" in any case are dropped: [A
                // completed, B expired, C waiting] gives [A, C].
                if (download != null && !"expired".equalsIgnoreCase(download.contentDownloadStatus)) {
                    shown.add(download);
                }
            }
        }
        return shown;
    }

    /**
     * Shows a new list (the stored downloads, as prepareItems gives them).
     */
    public void setItems(List<DownloadsConfig> items) {
        // The list is kept as given, not copied, and refreshStates changes statuses on its entries
        // in place, so the caller's list sees those changes.
        this.items = items != null ? items : new ArrayList<DownloadsConfig>();
        refreshStates();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView thumbnail;
        ImageView playIcon;
        TextView titleView;
        TextView durationView;
        TextView statusView;
        ProgressBar progressBar;
        ImageView deleteIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.downloads_item_layout, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.downloads_img);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.downloads_playImg);
            holder.titleView = (TextView) convertView.findViewById(R.id.downloads_title);
            holder.durationView = (TextView) convertView.findViewById(R.id.downloads_duration_txt);
            holder.statusView = (TextView) convertView.findViewById(R.id.downloads_status_txt);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloads_progress);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.downloads_delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DownloadsConfig download = items.get(position);

        holder.titleView.setText(download.contentName != null ? download.contentName : "");
        // Genre and duration are joined with " | " only when both are non-empty: "Drama" and
        // "12:30" give "Drama | 12:30", and either one alone shows by itself.
        StringBuilder details = new StringBuilder();
        if (download.contentGenre != null && download.contentGenre.length() > 0) {
            details.append(download.contentGenre);
        }
        if (download.contentDuration != null && download.contentDuration.length() > 0) {
            if (details.length() > 0) {
                details.append(" | ");
            }
            details.append(download.contentDuration);
        }
        holder.durationView.setText(details.toString());
        // Placeholder and error image are the same box, so a slow or failed load looks like a
        // download with no preview.
        if (download.contentPreviewUrl != null && download.contentPreviewUrl.length() > 0) {
            Picasso.with(context).load(download.contentPreviewUrl)
                    .placeholder(R.drawable.latest_video_box)
                    .error(R.drawable.latest_video_box)
                    .into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.latest_video_box);
        }

        boolean completed = "Completed".equalsIgnoreCase(download.contentDownloadStatus);
        holder.playIcon.setVisibility(completed ? View.VISIBLE : View.GONE);
        // Hidden by default and shown only in the running branch, so a recycled row never keeps
        // another download's bar.
        holder.progressBar.setVisibility(View.GONE);
        if (completed) {
            holder.statusView.setText("Downloaded");
        } else if ("InProgress".equalsIgnoreCase(download.contentDownloadStatus)) {
            int percent = progressOf(download);
            holder.statusView.setText("Downloading " + percent + "%");
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(percent);
        } else if ("failed".equalsIgnoreCase(download.contentDownloadStatus)) {
            holder.statusView.setText("Download failed");
        } else {
            // Any other status, empty or null included, reads as waiting; refreshStates leaves
            // such an entry as it is while the DownloadManager knows none of its ids.
            holder.statusView.setText("Waiting to download");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMenuItemClick(view, position);
                }
                // The status is read at tap time from the shared entry, so a row that completed
                // after it was bound plays too.
                if ("Completed".equalsIgnoreCase(download.contentDownloadStatus)) {
                    play(download);
                }
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(download);
            }
        });
        return convertView;
    }

    /**
     * Reads the state of every listed download from the DownloadManager. A download seen to have
     * finished is stored as "Completed" and announced; while one runs, the rows are refreshed
     * every second.
     */
    private void refreshStates() {
        boolean running = false;
        for (DownloadsConfig download : items) {
            // Completed and expired entries are final and are never queried again.
            if (download == null || "Completed".equalsIgnoreCase(download.contentDownloadStatus)
                    || "expired".equalsIgnoreCase(download.contentDownloadStatus)) {
                continue;
            }
            int state = stateOf(download);
            // For a download with ids 10 and 11, where 10 is done and 11 still runs, stateOf gives
            // STATUS_RUNNING and the row becomes InProgress; once 11 is done it gives
            // STATUS_SUCCESSFUL.
            if (state == DownloadManager.STATUS_SUCCESSFUL) {
                download.contentDownloadStatus = "Completed";
                // Written to the file so the state survives a restart; only this transition posts
                // the event.
                storeStatus(download);
                EventBus.getDefault().post(new EventFromDownloadsAdapter(download.contentId));
            } else if (state == DownloadManager.STATUS_FAILED) {
                download.contentDownloadStatus = "failed";
                storeStatus(download);
            } else if (state != 0) {
                // Not stored: InProgress lives only in memory and is worked out again on every
                // refresh.
                download.contentDownloadStatus = "InProgress";
                running = true;
            }
        }
        if (running) {
            downloadStatus = "InProgress";
            if (!progressScheduled) {
                progressScheduled = true;
                handler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
            }
        } else if ("InProgress".equals(downloadStatus)) {
            downloadStatus = "Completed";
        }
    }

    /**
     * The DownloadManager ids a download was queued under: the reference id, and from API 19 the
     * audio and video parts too.
     */
    private static List<Long> idsOf(DownloadsConfig download) {
        List<Long> ids = new ArrayList<Long>();
        if (download.contentdownloadrefid != null) {
            try {
                // Surrounding spaces are trimmed, and text that is not a number adds no id instead
                // of failing the row.
                ids.add(Long.parseLong(download.contentdownloadrefid.trim()));
            } catch (NumberFormatException e) {
                // not queued under a number
            }
        }
        // Zero or negative references add nothing; the contains checks keep a shared id from being
        // listed twice, which matters because stateOf compares successes with the list size. With
        // reference 5 and audio 5 the list stays [5].
        if (download.audioReference > 0 && !ids.contains(download.audioReference)) {
            ids.add(download.audioReference);
        }
        if (download.videoReference > 0 && !ids.contains(download.videoReference)) {
            ids.add(download.videoReference);
        }
        return ids;
    }

    /**
     * STATUS_SUCCESSFUL when every part has arrived, STATUS_FAILED when one part failed,
     * STATUS_RUNNING while parts are on their way, 0 when the DownloadManager knows none of them.
     */
    private int stateOf(DownloadsConfig download) {
        List<Long> ids = idsOf(download);
        if (ids.isEmpty() || downloadManager == null) {
            return 0;
        }
        int known = 0;
        int successful = 0;
        for (long id : ids) {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor == null) {
                continue;
            }
            try {
                if (cursor.moveToFirst()) {
                    known++;
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_FAILED) {
                        // One failed part fails the whole download at once, even if other parts
                        // finished; finally still closes this cursor.
                        return DownloadManager.STATUS_FAILED;
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        successful++;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // When the DownloadManager has none of the ids, 0 makes refreshStates leave the entry
        // alone.
        if (known == 0) {
            return 0;
        }
        // An id the DownloadManager no longer knows counts as unfinished: with ids [7, 8], 7 done
        // and 8 gone, the result is STATUS_RUNNING, not success.
        return successful == ids.size() ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_RUNNING;
    }

    /**
     * The share of the download's bytes that has arrived, in percent.
     */
    private int progressOf(DownloadsConfig download) {
        long done = 0;
        long total = 0;
        if (downloadManager != null) {
            for (long id : idsOf(download)) {
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                if (cursor == null) {
                    continue;
                }
                try {
                    if (cursor.moveToFirst()) {
                        // Parts whose total size is not yet positive are left out of both sums, so
                        // the percentage covers only sized parts.
                        long size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        if (size > 0) {
                            total += size;
                            done += cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Bytes are summed across parts before dividing: 30 MB of a 40 MB video plus 10 MB of a 10
        // MB audio give 40 * 100 / 50 = 80; long math keeps done * 100 from overflowing, and the
        // cast truncates.
        return total > 0 ? (int) (done * 100 / total) : 0;
    }

    /**
     * Writes the download's state into the stored downloads file.
     */
    private static void storeStatus(DownloadsConfig download) {
        String path = Muftapplication.getApplicationConfig().contentsDownloadVideoPath;
        if (!Common.fileExists(path)) {
            return;
        }
        List<DownloadsConfig> stored = (List<DownloadsConfig>) Common.loadObject(path);
        if (stored == null) {
            return;
        }
        // Only the first entry with the same contentId changes; nothing is written when the file
        // is missing, unreadable or has no match.
        for (DownloadsConfig entry : stored) {
            if (entry != null && entry.contentId != null && entry.contentId.equals(download.contentId)) {
                entry.contentDownloadStatus = download.contentDownloadStatus;
                Common.saveObject(stored, path);
                return;
            }
        }
    }

    /**
     * Plays a completed download in VideoPlayer.
     */
    private void play(DownloadsConfig download) {
        // Index of this download in the stored list, sent as downloadedPlayPos; it stays 0 when
        // the file or the entry is missing.
        int storedPosition = 0;
        String path = Muftapplication.getApplicationConfig().contentsDownloadVideoPath;
        if (Common.fileExists(path)) {
            List<DownloadsConfig> stored = (List<DownloadsConfig>) Common.loadObject(path);
            if (stored != null) {
                for (int i = 0; i < stored.size(); i++) {
                    if (stored.get(i) != null && stored.get(i).contentId != null
                            && stored.get(i).contentId.equals(download.contentId)) {
                        storedPosition = i;
                        break;
                    }
                }
            }
        }
        Intent intent = new Intent(activity, VideoPlayer.class);
        intent.putExtra("contentid", download.contentId);
        intent.putExtra("contentname", download.contentName);
        intent.putExtra("contentduration", download.contentDuration);
        intent.putExtra("previewURL", download.contentPreviewUrl);
        intent.putExtra("accessURLtoDownload", download.contentAccessUrl);
        intent.putExtra("serviceidName", download.contentServiceIdName);
        intent.putExtra("servicetypeId", download.contentServiceIdType);
        intent.putExtra("serviceName", download.contentServiceIdTypeName);
        intent.putExtra("contentGenre", download.contentGenre);
        intent.putExtra("contentLength", download.contentLength);
        intent.putExtra("contentRating", download.contentrating);
        intent.putExtra("contentdescription", download.contentDescription);
        intent.putExtra("downloadedPlayPos", storedPosition);
        intent.putExtra("validFrom", download.validFrom);
        intent.putExtra("validTo", download.validTo);
        intent.putExtra("isRated", download.isRated);
        intent.putExtra("isLiked", download.isLiked);
        activity.startActivity(intent);
    }

    private void confirmDelete(final DownloadsConfig download) {
        // Read once as the dialog opens, choosing the cancel prompt for a running download and the
        // delete prompt otherwise.
        final boolean running = "InProgress".equalsIgnoreCase(download.contentDownloadStatus);
        new AlertDialog.Builder(activity)
                .setMessage(running ? Common.cancelDownloadPrompt : Common.deleteVideoPrompt)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(download);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Stops the download if it still runs, removes its files and its stored entry.
     */
    private void delete(DownloadsConfig download) {
        // Every part id is removed, not only the reference id.
        if (downloadManager != null) {
            for (long id : idsOf(download)) {
                downloadManager.remove(id);
            }
        }
        if (Build.VERSION.SDK_INT >= 19) {
            Common.deleteVideoFolder(context, download.contentName);
        } else {
            Common.deleteVideoFile(context, download.contentId);
        }
        String path = Muftapplication.getApplicationConfig().contentsDownloadVideoPath;
        if (Common.fileExists(path)) {
            List<DownloadsConfig> stored = (List<DownloadsConfig>) Common.loadObject(path);
            if (stored != null) {
                for (int i = 0; i < stored.size(); i++) {
                    if (stored.get(i) != null && stored.get(i).contentId != null
                            && stored.get(i).contentId.equals(download.contentId)) {
                        // Only the first matching entry is dropped; the file is rewritten even
                        // when nothing matched.
                        stored.remove(i);
                        break;
                    }
                }
                Common.saveObject(stored, path);
            }
        }
        // Removes the same object the row was bound to, so the row disappears before the owner
        // reloads.
        items.remove(download);
        // Cleared here because refreshStates no longer sees this download: "InProgress" becomes
        // "", and with nothing else running it stays "" rather than turning to "Completed".
        if ("InProgress".equalsIgnoreCase(download.contentDownloadStatus)) {
            downloadStatus = "";
        }
        // If another listed download still runs, this sets downloadStatus back to "InProgress".
        refreshStates();
        notifyDataSetChanged();
        if (deleteListener != null) {
            // Called last, after the file is saved, so the reload finds the list without the
            // deleted entry.
            deleteListener.loadDownloadedVideos();
        }
    }
}
