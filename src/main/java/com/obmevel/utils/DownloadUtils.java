/*
 * Queues media downloads through Android's DownloadManager and reports on them from records kept
 * in serialized files. downloadPendingContent loads the pending-download map and the
 * download-config list from the paths in the application config, takes the first pending entry,
 * empties its folder on external storage, enqueues its main, audio and video URLs, and writes the
 * returned references back into both structures before saving them. The static helpers read the
 * same config file to map a content id to a numeric state, check a config list for an active
 * download, and list file names in the videos or ads directory.
 */
package com.obmevel.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.obmevel.R;
import com.obmevel.data.AppDownLoadedData;
import com.obmevel.data.ApplicationServicesConfig;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DownloadUtils {
    Map<String, ApplicationServicesConfig> appConfigs = null;
    private Context context;
    private DownloadManager downloadManager;
    /**
     * Replaced on each downloadPendingContent call by the list loaded from
     * contentsDownloadVideoPath; the matching entry receives the preference values and the
     * download references.
     */
    private List<DownloadsConfig> downloadConfigs = new ArrayList<DownloadsConfig>();
    /**
     * Pending downloads keyed by content id, loaded from appDownloadedDataPath; as a LinkedHashMap
     * it iterates in insertion order, which decides the entry downloadPendingContent handles.
     */
    private LinkedHashMap<String, AppDownLoadedData> downloadedData = new LinkedHashMap<String, AppDownLoadedData>();

    public DownloadUtils(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Turns a DownloadManager status or failure-reason code into its constant name; the STATUS_
     * and ERROR_ values do not overlap, so one switch serves both.
     */
    public static String getStatusName(int status) {
        String name = null;
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                name = "STATUS_FAILED";
                break;
            case DownloadManager.STATUS_RUNNING:
                name = "STATUS_RUNNING";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                name = "STATUS_SUCCESSFUL";
                break;
            case DownloadManager.ERROR_CANNOT_RESUME:
                name = "ERROR_CANNOT_RESUME";
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                name = "ERROR_DEVICE_NOT_FOUND";
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                name = "ERROR_FILE_ALREADY_EXISTS";
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                name = "ERROR_FILE_ERROR";
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                name = "ERROR_HTTP_DATA_ERROR";
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                name = "ERROR_INSUFFICIENT_SPACE";
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                name = "ERROR_TOO_MANY_REDIRECTS";
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                name = "ERROR_UNHANDLED_HTTP_CODE";
                break;
            case DownloadManager.ERROR_UNKNOWN:
                name = "ERROR_UNKNOWN";
                break;

            default:
                // Codes without a case, such as STATUS_PENDING or the PAUSED_ reasons, come back
                // with the number attached, e.g. 4 gives "ERROR_UNIDENTIFIED :4".
                name = "ERROR_UNIDENTIFIED :" + status;
                break;
        }
        return name;
    }

    /**
     * Returns STATUS_SUCCESSFUL (8) for a finished download, the COLUMN_REASON code for a failed
     * one (e.g. ERROR_INSUFFICIENT_SPACE, 1006), and 0 when the download is pending, running or
     * paused, when no row matches, or when the query throws; so 0 does not separate an unknown id
     * from one still in progress.
     */
    public final int getDownloadFailureReason(long downloadReference) {
        int failureReason = 0;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadReference);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    failureReason = DownloadManager.STATUS_SUCCESSFUL;
                } else {
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        failureReason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failureReason;
    }

    /**
     * Handles one pending entry per call. Order matters: preferences are copied into the matching
     * config and saved before anything is enqueued, the content folder is emptied before new files
     * land in it, and references are stored only after the main request was accepted.
     */
    public final void downloadPendingContent() {

        String partner_network_cond = SharedPrefUtils.getString(context, context.getResources().getString(R.string.partner_network_cond_key));
        String headerTimeStamp = SharedPrefUtils.getString(context, context.getResources().getString(R.string.headerTimeStamp));
        String operatorName = SharedPrefUtils.getString(context, context.getResources().getString(R.string.operatorNameForDownload));
        // Both collections are reread from disk on each call, discarding what the fields held
        // before.
        downloadConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
        downloadedData = (LinkedHashMap<String, AppDownLoadedData>) Common.loadObject(Muftapplication.getApplicationConfig().appDownloadedDataPath);
        AppDownLoadedData appDownLoadedData = null;
        if (downloadedData != null && downloadedData.keySet() != null) {
            // only the first pending entry is handled
            for (String downloadContentId : downloadedData.keySet()) {
                appDownLoadedData = downloadedData.get(downloadContentId);
                break;
            }
        }
        if (appDownLoadedData != null) {

            String downLoadUrl = appDownLoadedData.downLoadUrl;
            String audioUrl = appDownLoadedData.audioUrl;
            String videoUrl = appDownLoadedData.videoUrl;
            String downLoadContentId = appDownLoadedData.downLoadContentId;

            String downLoadContentName = null;
            if (downLoadUrl != null) {
                for (int i = 0; i < downloadConfigs.size(); i++) {
                    // A config matches when its contentId equals the pending id or that id with
                    // its prefix letter stripped; only the first match is updated, and each
                    // preference is copied only when non-null, keeping the older value otherwise.
                    if (downloadConfigs.get(i).contentId.equals(downLoadContentId) || downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(downLoadContentId))) {
                        downLoadContentName = downloadConfigs.get(i).contentName;
                        if (partner_network_cond != null)
                            downloadConfigs.get(i).isPartnerNetwork = partner_network_cond;
                        if (headerTimeStamp != null)
                            downloadConfigs.get(i).contentDownloadheaderTimeStamp = headerTimeStamp;
                        if (operatorName != null)
                            downloadConfigs.get(i).operatorNameForDownload = operatorName;
                        break;
                    }
                }
                // Saved even when nothing matched and before the download-manager check, so the
                // preference values persist even if nothing is enqueued.
                Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                // Without a matching config there is no content name and so no folder to download
                // into, and the entry stays pending.
                if (downLoadContentName != null && Common.isDownloadManagerAvailable(context)) {
                    File file = new File(Environment.getExternalStorageDirectory() + Common.getVideosDirPath());
                    if (!(file.exists())) {
                        file.mkdirs();
                    }
                    File file2 = new File(getDownloadFolder(downLoadContentName));
                    // Files from an earlier attempt for this content are deleted, then the media
                    // scanner is asked to rescan that folder path.
                    Common.deleteRecursively(file2);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(getDownloadFolder(downLoadContentName)))));
                    SharedPrefUtils.putBoolean(context, "ADReq", false);

                    downLoadUrl = downLoadUrl.trim().replace(" ", "%20");

                    Common.buildSignedUrl(context, downLoadUrl, downLoadContentId);

                    // The audio and video references are 0 when their URL is null or the request
                    // could not be enqueued, and that 0 is stored as is. When the main request
                    // cannot be enqueued, the entry is left pending.
                    long downloadId = enqueueDownload(downLoadUrl, downloadManager, downLoadContentName);
                    if (downloadId == 0)
                        return;
                    long audio_ref_id = enqueueDownload(audioUrl, downloadManager, downLoadContentName);
                    long video_ref_id = enqueueDownload(videoUrl, downloadManager, downLoadContentName);
                    String downloadRefId = String.valueOf(downloadId);

                    for (int i = 0; i < downloadConfigs.size(); i++) {
                        // Matches like the lookup above, and the full id is also compared
                        // ignoring case.
                        if (downloadConfigs.get(i).contentId.equalsIgnoreCase(downLoadContentId) || downloadConfigs.get(i).contentId.equals(Utils.stripPrefixLetter(downLoadContentId))) {
                            downloadConfigs.get(i).contentdownloadrefid = downloadRefId;
                            downloadConfigs.get(i).audioReference = audio_ref_id;
                            downloadConfigs.get(i).videoReference = video_ref_id;
                            downloadConfigs.get(i).needtoDownload = false;
                            Common.saveObject(downloadConfigs, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
                            break;
                        }
                    }

                    appDownLoadedData.downLoadRefId = downloadRefId;
                    appDownLoadedData.videoRefId = video_ref_id;
                    appDownLoadedData.audioRefId = audio_ref_id;

                    // The entry is stored back under its content id with the three references
                    // filled in and is not removed; when the map key equals that id, LinkedHashMap
                    // keeps its position, so the same entry comes first on the next call.
                    downloadedData.put(appDownLoadedData.downLoadContentId, appDownLoadedData);
                    Common.saveObject(downloadedData, Muftapplication.getApplicationConfig().appDownloadedDataPath);
                }
            }
        }
    }

    /**
     * Enqueues one request that may use Wi-Fi or mobile data but not roaming, shows no
     * notification and writes into the content's folder; returns the DownloadManager id, or 0 when
     * anything throws, including a null uri, a uri without "/", or a request the manager rejects.
     */
    private static long enqueueDownload(String uri, DownloadManager downloadManager, String downLoadContentName) {
        long downloadReference = 0;
        try {
            Uri Download_Uri = Uri.parse(uri.trim());
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            //Restrict the types of networks over which this download may proceed.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            //Set whether this download may proceed over a roaming connection.
            request.setAllowedOverRoaming(false);
            //Set the title of this download, to be displayed in notifications (if enabled).
            request.setTitle("Obmevel Data Download");
            String dirPath = getDownloadFolder(downLoadContentName);
            File file = new File(dirPath);
            if (!(file.exists())) {
                file.mkdirs();
            }
            String fileName = uri.substring(uri.lastIndexOf("/")).replace("/", "");
            fileName = fileName.replaceAll(" ", "").trim();
            dirPath += fileName;
            File mediaFile = new File(dirPath);
            request.setDestinationUri(Uri.fromFile(mediaFile));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            //Enqueue a new download and save the referenceId
            downloadReference = downloadManager.enqueue(request);
        } catch (Exception e) {
            // the download could not be enqueued, 0 is returned
        }
        return downloadReference;
    }

    /**
     * Builds the per-content folder under the videos directory: spaces become underscores and a
     * dot goes in front, e.g. "My Show" gives <storage><videosDir>.My_Show/, with a trailing
     * separator so a file name can be appended directly; a null name gives null.
     */
    private static String getDownloadFolder(String downLoadContentName) {
        String folderName = null;
        try {
            if (downLoadContentName != null) {
                folderName = Environment.getExternalStorageDirectory() + Common.getVideosDirPath() + "." + downLoadContentName.replaceAll(" ", "_") + File.separator;
            }
        } catch (Exception e) {
            // folder name stays null
        }
        return folderName;
    }

    /**
     * Maps the saved status of a content id to 1 for "Completed" or any other non-empty status, -1
     * for "expired", 2 for "InProgress" or "downloadingStarting", and 0 when the config file is
     * missing, the id is null, nothing matches, or the first match has no status; comparisons
     * ignore case.
     */
    public static int getDownloadState(String contentId) {
        List<DownloadsConfig> downloadsConfigs = null;

        if (Common.fileExists(Muftapplication.getApplicationConfig().contentsDownloadVideoPath))
            downloadsConfigs = (List<DownloadsConfig>) Common.loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

        if (downloadsConfigs == null || contentId == null)
            return 0;

        // Both sides are stripped of their prefix letter, so an id given with or without it finds
        // the same config.
        contentId = Utils.stripPrefixLetter(contentId);

        for (DownloadsConfig downloadsConfig : downloadsConfigs) {
            if (downloadsConfig != null) {
                if (contentId.equalsIgnoreCase(Utils.stripPrefixLetter(downloadsConfig.contentId))) {
                    String contentDownloadStatus = downloadsConfig.contentDownloadStatus;
                    if (contentDownloadStatus != null && contentDownloadStatus.length() > 0) {
                        if (contentDownloadStatus.equalsIgnoreCase("Completed"))
                            return 1;
                        else if (contentDownloadStatus.equalsIgnoreCase("expired")) {
                            return -1;
                        } else if (contentDownloadStatus.equalsIgnoreCase("InProgress") ||
                                contentDownloadStatus.equalsIgnoreCase("downloadingStarting"))
                            return 2;
                        else
                            return 1;
                    }
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * Unlike getDownloadState this compares case-sensitively; a null or empty list gives false.
     */
    public static boolean isDownloadActive(List<DownloadsConfig> downloadsConfigs) {
        if (downloadsConfigs == null)
            return false;
        // only the first entry is checked
        for (DownloadsConfig downloadsConfig : downloadsConfigs) {
            if ("expired".equals(downloadsConfig.contentDownloadStatus))
                return false;
            return "InProgress".equals(downloadsConfig.contentDownloadStatus) ||
                    "downloadingStarting".equals(downloadsConfig.contentDownloadStatus);
        }
        return false;
    }

    /**
     * Lists files directly in the ads directory when readDownloadAds is true, otherwise in the
     * videos directory, creating it if missing; with the tokenizing below, "show.mp4" adds "show"
     * and "a.b.c" adds "a" and "c".
     */
    public static ArrayList<String> listDownloadedNames(boolean readDownloadAds) {
        boolean addDownloadVideos = false;
        ArrayList<String> mediaNames = null;
        if (Common.isExternalStorageMounted()) {
            File dir = Environment.getExternalStorageDirectory();

            if (readDownloadAds) {
                dir = new File(dir, Common.getAdsDirPath());
                mediaNames = new ArrayList<String>();
                addDownloadVideos = false;
            } else {
                dir = new File(dir, Common.getVideosDirPath());
                mediaNames = new ArrayList<String>();
                addDownloadVideos = true;
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Subdirectories, such as the per-content download folders, are skipped.
                    if (files[i].isFile()) {
                        String name = files[i].getName();
                        try {
                            StringTokenizer stringTokenizer = new StringTokenizer(name, ".");

                            // every other dot-separated token is collected
                            while (stringTokenizer.hasMoreElements()) {
                                String element = stringTokenizer.nextElement().toString();
                                if (addDownloadVideos)
                                    mediaNames.add(element);
                                else
                                    mediaNames.add(element);
                                if (stringTokenizer.hasMoreElements()) {
                                    element = stringTokenizer.nextElement().toString();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (addDownloadVideos)
                    return mediaNames;
                else
                    return mediaNames;
            }
        }
        // Null means storage is not mounted or the directory has no entries; a directory holding
        // only subdirectories yields an empty list instead.
        return null;
    }
}
