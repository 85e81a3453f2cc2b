/*
 * Static helpers covering content-id matching against cached video names, a persisted list of ad
 * records, JSON request bodies and modal dialogs. Ad responses become AdsContentData lists through
 * parseAdsContent or saveAdsResponse. reconcileAds and mergeMissingAds compare each list with the
 * names from getCachedFileNames and save it to contentAdsPath, contentDownloadAdsPath or
 * missingAdsPath through Common.saveObject. removeExpiredAds reloads one of those files, drops
 * expired records and hands records still marked "need to download" to downloadAd, which queues
 * them with DownloadManager and writes the new status back to the same file. Shared state is those
 * files, the static downloadId and the sessionData singleton. Every dialog helper first passes its
 * Context through isActivityAlive, which casts it to Activity.
 */
package com.obmevel.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.obmevel.CustomDialog;
import com.obmevel.R;
import com.obmevel.RegistrationActivity;
import com.obmevel.data.AccesData;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.Muftapplication;
import com.obmevel.net.DataLoader;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility functions
 */
public class Utils{

    public static boolean enabled=true;

    private static final String tag = Utils.class.getSimpleName();

    /**
     * Removes at most one leading "R", "L" or "B", so prefixed and bare ids compare equal. For
     * example "R1234" becomes "1234" and "RR5" becomes "R5". Any other first character, such as in
     * "X12", leaves the id as it is, and null is returned unchanged.
     */
    public static String stripPrefixLetter(String id) {
        if (id == null) return null;
        if (id.startsWith("R") || id.startsWith("L") || id.startsWith("B")) {
            id = id.substring(1);
        }

        return id;
    }

    /**
     * Returns true when any entry ends with the stripped id. Because this is a suffix test,
     * "clip_1234", "991234" and "1234" all match both "L1234" and "1234". A null list or id gives
     * false without scanning.
     */
    public static boolean hasMatchingEntry(String cid, ArrayList<String> arrayList) {
        if (arrayList == null || cid == null) return false;

        cid = stripPrefixLetter(cid);

        if (arrayList == null || arrayList.size() == 0) return false;

        for (int x = 0; x < arrayList.size(); x++) {
            if (arrayList.get(x).endsWith(cid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same suffix test as hasMatchingEntry, but against the names that Common.listVideoFileNames
     * returns. Unlike hasMatchingEntry there is no null guard on cid, so a null id reaches
     * endsWith whenever the list is non-empty, and endsWith throws on null.
     */
    public static boolean hasCachedEntry(String cid) {
        cid = stripPrefixLetter(cid);
        ArrayList<String> arrayList = Common.listVideoFileNames();
        if (arrayList == null || arrayList.size() == 0) return false;

        for (int x = 0; x < arrayList.size(); x++) {
            if (arrayList.get(x).endsWith(cid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Find cached path of a video file from the downloads directory
     * @param cid content id
     * @return Path of cached file. null if not found
     */
    public static String findCachedFile(String cid) {
        // Only the first name that ends with the stripped id is considered; the path is resolved
        // under the external storage root plus the videos directory.
        cid = stripPrefixLetter(cid);
        ArrayList<String> arrayList = Common.listVideoFileNames();
        if (arrayList == null || arrayList.size() == 0) return null;

        for (int x = 0; x < arrayList.size(); x++) {
            if (arrayList.get(x).endsWith(cid)) {
                String filePath = arrayList.get(x);
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Common.getVideosDirPath(), filePath);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
                // When that first matching name has no file on disk, the method returns null at
                // once and does not look at later names that might also match.
                return null;
            }
        }
        return null;
    }

    /**
     * Reuses the shared closingdialog layout as a one-button notice whose body is
     * Common.networkRequiredPrompt. OK and the close image only dismiss the dialog.
     */
    public static void showNetworkError(final Context context){
        //To display error when there is no internet
        String message = Common.networkRequiredPrompt;
        // Nothing is shown when the activity is null, finishing or destroyed, because showing a
        // dialog on such a window would fail.
        if (Utils.isActivityAlive(context)) {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.closingdialog);
            TextView ok = (TextView) dialog.findViewById(R.id.okButton);
            TextView cancel = (TextView) dialog.findViewById(R.id.cancelButton);
            ok.setText("OK");
            // With Cancel gone, the visible controls are OK and the close image, and both of them
            // just dismiss.
            cancel.setVisibility(View.GONE);

            ImageView imageclose = (ImageView) dialog.findViewById(R.id.imageclose);
            imageclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView title = (TextView) dialog.findViewById(R.id.titletext);
            title.setText("Network Unavailable");
            TextView message_txt = (TextView) dialog.findViewById(R.id.tipText);
            message_txt.setText(message);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Back presses and touches outside are ignored, so the dialog leaves the screen only
            // through OK or the close image.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Open the Play Store app if its installed else open the Play Store from browser
     */
    public static void openPlayStore(Context context) {
        // The market: scheme is handled by an installed store app. If no activity resolves it,
        // startActivity throws ActivityNotFoundException, and the catch opens the web store page
        // for the same package name instead.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NEW_TASK is needed because the caller may pass a non-Activity Context, and NO_HISTORY
        // keeps the store screen out of this app's back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Share the app with other users
     *
     * @param forVideo true if the share is invoked during video playback
     */
    public static void shareApp(Context context, boolean forVideo)
    {
        // Builds a plain-text share. The body is used only when sessionData holds both sharetext
        // and shareurl: it is the text, a newline and the URL, followed by one of two encoded
        // suffixes chosen by forVideo. If either value is missing, a fixed store link is sent
        // instead.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // NEW_TASK lets the chooser start from a non-Activity Context.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String shareBodyText = null;
        if (sessionData.getInstance().sharetext != null && sessionData.getInstance().shareurl != null) {
            if (forVideo) {
                shareBodyText = sessionData.getInstance().sharetext + "\n" + sessionData.getInstance().shareurl + "%26utm_medium%3Dvideo";
            } else {
                shareBodyText = sessionData.getInstance().sharetext + "\n" + sessionData.getInstance().shareurl + "%26utm_medium%3Dmenu";
            }
        }

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "App Link");
        if (shareBodyText != null) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        } else {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obmevel");
        }

        // forVideo also picks the chooser title, so video and menu shares show different headings.
        if (forVideo) {
            context.startActivity(Intent.createChooser(sharingIntent, "Share!"));
        } else {
            context.startActivity(Intent.createChooser(sharingIntent, "Share Invite!"));
        }
    }

    /**
     * Animates translationY from 0 to height over 500 ms with deceleration, and the view stays at
     * the offset afterwards. translationY grows downward, so a positive height moves the view down
     * and a negative one moves it up. A null view is ignored.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void slideViewUp(float height, View view) {
        if (view == null) return;
        AnimatorSet animatorSet = new AnimatorSet();
        Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{0.0F, height});
        animatorSet.play(animator);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Runs one pass over the saved ad list. isDownloaded chooses contentDownloadAdsPath or
     * contentAdsPath, and the same file is both read and rewritten. Expired records are deleted,
     * and downloads are queued for the rest that are still pending. Every exception, including a
     * bad validTo or a missing URL, is caught by the outer try, printed, and ends the pass.
     */
    public static void removeExpiredAds(Context context, boolean isDownloaded) {
        try {
            ArrayList<AdsContentData> adsContentDataArrayList;
            if (isDownloaded) {
                adsContentDataArrayList = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);
            } else {
                adsContentDataArrayList = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentAdsPath);
            }

            // A missing or unreadable list file makes the pass do nothing.
            if (adsContentDataArrayList == null) {
                return;
            }

            for (int i = 0; i < adsContentDataArrayList.size(); i++) {
                // validTo is parsed as a long and compared with sessionData.headerTimeStamp. With
                // validTo "1500" and a timestamp of 2000 the record expires, while "0" never
                // expires. A null or non-numeric validTo throws and stops the whole pass.
                long end = Long.valueOf(adsContentDataArrayList.get(i).getValidTo());
                if (end != 0 && end < sessionData.getInstance().headerTimeStamp) {
                    String fileName = adsContentDataArrayList.get(i).getContentADId();
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Common.getAdsDirPath(), fileName);
                    if (file.exists()) {
                        boolean deleted = file.delete();

                        //Additionally tell the media scanner that the file has been removed
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Common.getAdsDirPath(), fileName))));
                    }
                    // remove(i--) keeps the loop on the element that slides into slot i. For
                    // [A,B,C] with A expired, i goes from 0 to -1 and then back to 0, so B is
                    // checked next.
                    adsContentDataArrayList.remove(i--);
                    // The list is saved after each removal, so the file already reflects the
                    // deletions even if a later record throws.
                    if (isDownloaded) {
                        Common.saveObject(adsContentDataArrayList, Muftapplication.getApplicationConfig().contentDownloadAdsPath);
                    } else {
                        Common.saveObject(adsContentDataArrayList, Muftapplication.getApplicationConfig().contentAdsPath);
                    }
                }
            }
            ArrayList<String> adsUrl = new ArrayList<>();
            for (int i = 0; i < adsContentDataArrayList.size(); i++) {
                AdsContentData adsContentData = adsContentDataArrayList.get(i);
                // The type string compared here is set by parseAdsContent from the service name,
                // or by saveAdsResponse from the access entry's ad type.
                if (adsContentData.getContentAdType().equals("Preroll ad")) {
                    adsUrl.add(adsContentData.getContentADAccessUrl());
                    // The extension is everything after the last dot of the URL; a URL with no dot
                    // yields the whole URL. Preroll records are downloaded under the bare id with
                    // no extension.
                    String mFileExtn = adsContentData.getContentADAccessUrl().substring(adsContentData.getContentADAccessUrl().lastIndexOf('.') + 1);
                    if (adsContentData.getDownloadStatus().equals("need to download")) {
                        downloadAd(context, adsContentData.getContentADAccessUrl(), adsContentData.getContentADId(), "", adsContentDataArrayList, isDownloaded);
                    }

                } else {
                    adsUrl.add(adsContentData.getContentPreviewImgUrl());
                    String mFileExtn = adsContentData.getContentPreviewImgUrl().substring(adsContentData.getContentPreviewImgUrl().lastIndexOf('.') + 1);
                    // Other records download their preview image as id plus extension, so
                    // "…/banner.png" for id "77" becomes "77.png", the name findCachedImage looks
                    // for. downloadAd moves the status to "Downloading", so a later pass does not
                    // queue the same record again.
                    if (adsContentData.getDownloadStatus().equals("need to download")) {
                        downloadAd(context, adsContentData.getContentPreviewImgUrl(), adsContentData.getContentADId(), "." + mFileExtn, adsContentDataArrayList, isDownloaded);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only for "<cid>.png" in the ads directory. The id is used as is, not prefix-stripped,
     * and an image saved under any other extension is not found.
     */
    public static String findCachedImage(String cid) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Common.getAdsDirPath(), cid + ".png");

        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * The id of the most recent enqueue, overwritten on every call; the per-record copy lives in
     * DownLoadRefId.
     */
    private static long downloadId;

    /**
     * Does nothing when Common.isDownloadManagerAvailable is false. In that case the record keeps
     * "need to download" and the next removeExpiredAds pass tries again. Otherwise it enqueues the
     * URL into the ads directory and marks the first record whose id equals fileName.
     */
    private static void downloadAd(Context context, String adUrl, String fileName, String extension, ArrayList<AdsContentData> adsContentDataArrayList, boolean isDownloadAds) {
        if (Common.isDownloadManagerAvailable(context)) {
            File filedownloads = new File(Environment.getExternalStorageDirectory() + Common.getAdsDirPath());
            if (!(filedownloads.exists())) {
                filedownloads.mkdirs();
            }
            // Only spaces are percent-encoded; every other character of the trimmed URL is passed
            // to Uri.parse unchanged.
            Uri Download_Uri = Uri.parse(adUrl.trim().replace(" ", "%20"));
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

            //Set the title of this download, to be displayed in notifications (if enabled).
            request.setTitle(fileName + extension);
            //Set a description of this download, to be displayed in notifications (if enabled)
            request.setDescription("KKT Ads ");
            //Set the local destination for the downloaded file to a path within the public external storage directory
            request.setDestinationInExternalPublicDir(Common.getAdsDirPath(), fileName + extension);

            // Below API 11 setNotificationVisibility does not exist, so the older
            // setShowRunningNotification call is used to hide progress instead.
            if (Build.VERSION.SDK_INT >= 11) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            } else {
                request.setShowRunningNotification(false);
            }

            downloadId = downloadManager.enqueue(request);

            if (Build.VERSION.SDK_INT >= 11) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            } else {
                request.setShowRunningNotification(false);
            }
            // Only the first record with a matching id is updated. The list is then saved to the
            // file chosen by isDownloadAds, and if no record matches, nothing is saved.
            for (int i = 0; i < adsContentDataArrayList.size(); i++) {
                AdsContentData adsContentData = adsContentDataArrayList.get(i);
                if (fileName.equals(adsContentData.getContentADId())) {
                    adsContentDataArrayList.get(i).setDownloadStatus("Downloading");
                    adsContentDataArrayList.get(i).setDownLoadRefId(String.valueOf(downloadId));
                    adsContentDataArrayList.get(i).setIsSerReq(false);
                    if (isDownloadAds) {
                        Common.saveObject(adsContentDataArrayList, Muftapplication.getApplicationConfig().contentDownloadAdsPath);
                    } else {
                        Common.saveObject(adsContentDataArrayList, Muftapplication.getApplicationConfig().contentAdsPath);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Expects results[], each holding serviceFrag.Service.Name and a contentList[], and builds one
     * record per contentList item. It returns null when results is absent, not an array or empty,
     * and on any JSONException. An empty contentList gives an empty list rather than null.
     */
    public static ArrayList<AdsContentData> parseAdsContent(String response) {
        ArrayList<AdsContentData> adsContentDataArrayList = null;
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(response);
            if (jsonObject.has("results")) {
                // optJSONArray returns null both for a missing key and for a value that is not an
                // array, so either case yields null.
                if (jsonObject.optJSONArray("results") == null) {
                    return null;
                }
                JSONArray results = jsonObject.getJSONArray("results");
                if (results == null || results.length() == 0) {
                    return null;
                }

                adsContentDataArrayList = new ArrayList<>();
                for (int i = 0; i < results.length(); i++) {
                    // Keys read with getJSONObject or getJSONArray are required. If any one is
                    // missing, the catch nulls the whole result, not just that item.
                    JSONObject resultsOBJ = results.getJSONObject(i);
                    JSONObject serviceFragobj = resultsOBJ.getJSONObject("serviceFrag");
                    JSONArray contentList = resultsOBJ.getJSONArray("contentList");
                    JSONObject Serviceobj = serviceFragobj.getJSONObject("Service");
                    String servicename = Serviceobj.getString("Name");
                    for (int j = 0; j < contentList.length(); j++) {
                        AdsContentData adsContentData = new AdsContentData();
                        JSONObject contentListOBJ = contentList.getJSONObject(j);
                        JSONArray accessFrag = contentListOBJ.getJSONArray("AccessFrag");
                        JSONObject contentFrag = contentListOBJ.getJSONObject("ContentFrag");
                        JSONObject previewFrag = contentListOBJ.getJSONObject("PreviewFrag");
                        JSONObject previeData = previewFrag.getJSONObject("PreviewData");
                        JSONObject pictureOBJ = previeData.getJSONObject("Picture");
                        // Name, validFrom, validTo, id, Description and PictureURI are optional,
                        // and an absent key leaves that field unset.
                        if (pictureOBJ.has("PictureURI")) {
                            adsContentData.setContentPreviewImgUrl(pictureOBJ.getString("PictureURI"));
                        }

                        JSONObject contentOBJ = contentFrag.getJSONObject("Content");
                        if (contentOBJ.has("Name")) {
                            adsContentData.setContentADName(contentOBJ.getString("Name"));
                        }
                        if (contentOBJ.has("validFrom")) {
                            adsContentData.setValidFrom(contentOBJ.getString("validFrom"));
                        }
                        if (contentOBJ.has("validTo")) {
                            adsContentData.setValidTo(contentOBJ.getString("validTo"));
                        }
                        if (contentOBJ.has("id")) {
                            adsContentData.setContentADId(contentOBJ.getString("id"));
                        }
                        if (contentOBJ.has("Description")) {
                            adsContentData.setContentADDescription(contentOBJ.getString("Description"));
                        }
                        JSONObject genreList = contentOBJ.getJSONObject("GenreList");
                        // Genre may be an array or a single object. From an array only the first
                        // element's content is kept.
                        if (genreList.get("Genre") instanceof JSONArray) {
                            JSONArray genre = genreList.getJSONArray("Genre");
                            adsContentData.setContentADGenre(genre.getJSONObject(0).getString("content"));
                        } else {
                            JSONObject genre = genreList.getJSONObject("Genre");
                            adsContentData.setContentADGenre(genre.getString("content"));
                        }
                        JSONObject privateExt = contentOBJ.getJSONObject("PrivateExt");

                        // New records start as pending downloads with a zero play count and
                        // today's date, the state that removeExpiredAds looks for.
                        adsContentData.setDownloadStatus("need to download");
                        adsContentData.setContentAdPlayedDate(todayDate());
                        if (privateExt.has("AdFrequency")) {
                            adsContentData.setAdFreq(privateExt.getInt("AdFrequency"));
                        } else {
                            adsContentData.setAdFreq(3);//default ad frequency
                        }

                        JSONObject serviceRef = contentOBJ.getJSONObject("ServiceReference");
                        if (serviceRef.has("weight")) {
                            adsContentData.setContentAdWeight(serviceRef.getInt("weight"));
                        }
                        if (serviceRef.has("idRef")) {
                            adsContentData.setContentADSerId(serviceRef.getString("idRef"));
                        }

                        ArrayList<AccesData> accesDataArrayList = new ArrayList<>();
                        for (int k = 0; k < accessFrag.length(); k++) {
                            JSONObject accessFragOBJ = accessFrag.getJSONObject(k);
                            AccesData accesData = new AccesData();
                            JSONObject accessOBJ = accessFragOBJ.getJSONObject("Access");
                            JSONObject AccessTypeOBJ = accessOBJ.getJSONObject("AccessType");
                            JSONObject UnicastServiceDelivery = AccessTypeOBJ.getJSONObject("UnicastServiceDelivery");
                            accesData.setAcessUrl(UnicastServiceDelivery.getString("AccessServerURL"));
                            accesData.setBandwidthParameter(accessOBJ.getString("BandwidthRequirement"));

                            accesDataArrayList.add(accesData);
                        }
                        // Scans access entries in array order and stops at the first
                        // BandwidthRequirement equal to "50", "200", "500", "600" or "1000". That
                        // entry sets the main access URL plus the low ("50", "200"), medium
                        // ("500", "600") or high ("1000") URL. For [("1000",u1),("200",u2)], u1
                        // becomes both access and high URL and the low URL stays unset.
                        for (int k = 0; k < accesDataArrayList.size(); k++) {

                            if (accesDataArrayList.get(k).getBandwidthParameter().equals("50")) {
                                adsContentData.setContentADAccessUrl(accesDataArrayList.get(k).getAcessUrl());
                                adsContentData.setContentADAccessLowUrl(accesDataArrayList.get(k).getAcessUrl());
                                break;
                            } else if (accesDataArrayList.get(k).getBandwidthParameter().equals("200")) {
                                adsContentData.setContentADAccessUrl(accesDataArrayList.get(k).getAcessUrl());
                                adsContentData.setContentADAccessLowUrl(accesDataArrayList.get(k).getAcessUrl());
                                break;
                            } else if (accesDataArrayList.get(k).getBandwidthParameter().equals("500")) {
                                adsContentData.setContentADAccessUrl(accesDataArrayList.get(k).getAcessUrl());
                                adsContentData.setContentADAccessMediumUrl(accesDataArrayList.get(k).getAcessUrl());
                                break;
                            } else if (accesDataArrayList.get(k).getBandwidthParameter().equals("600")) {
                                adsContentData.setContentADAccessUrl(accesDataArrayList.get(k).getAcessUrl());
                                adsContentData.setContentADAccessMediumUrl(accesDataArrayList.get(k).getAcessUrl());
                                break;
                            } else if (accesDataArrayList.get(k).getBandwidthParameter().equals("1000")) {
                                adsContentData.setContentADAccessUrl(accesDataArrayList.get(k).getAcessUrl());
                                adsContentData.setContentADAccessHighUrl(accesDataArrayList.get(k).getAcessUrl());
                                break;
                            }
                        }
                        // The service name becomes the ad type that removeExpiredAds compares with
                        // "Preroll ad".
                        adsContentData.setContentAdType(Serviceobj.getString("Name"));
                        adsContentData.setContentAdPlayedCnt(0);
                        adsContentData.setIsLimitReached(false);
                        adsContentDataArrayList.add(adsContentData);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            adsContentDataArrayList = null;
        }
        return adsContentDataArrayList;
    }

    /**
     * Formats the current date as zero-padded day/month/four-digit year in the default time zone.
     */
    private static String todayDate() {
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = sdf.format(today);
        return strDate;
    }

    /**
     * Add the ads saved in missingAdsPath that are not in the fresh list, then save the list
     */
    private static void mergeMissingAds(ArrayList<AdsContentData> freshdownloadlist, Context context) {
        // Nothing happens unless a missing-ads file exists, and a null load returns without saving
        // anything.
        if (Common.fileExists(Muftapplication.getApplicationConfig().missingAdsPath)) {
            ArrayList<AdsContentData> missingfilecontentlist = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().missingAdsPath);
            if (missingfilecontentlist == null) return;
            // Removes from the missing list each record whose id appears in the fresh list. For
            // fresh [A,B] and missing [B,C], only C remains. Records with a null id in the fresh
            // list would make equals throw.
            for (int i = 0; i < freshdownloadlist.size(); i++) {
                for (int j = 0; j < missingfilecontentlist.size(); j++) {
                    if (freshdownloadlist.get(i).getContentADId().equals(missingfilecontentlist.get(j).getContentADId())) {
                        missingfilecontentlist.remove(j--);
                    }
                }
            }

            // If missing records remain, they are appended and the combined list is saved to
            // contentAdsPath. removeExpiredAds then queues their downloads. If none remain, only
            // the fresh list is saved, and it goes to contentDownloadAdsPath instead.
            if (missingfilecontentlist != null && missingfilecontentlist.size() > 0) {
                for (int i = 0; i < missingfilecontentlist.size(); i++) {
                    freshdownloadlist.add(missingfilecontentlist.get(i));
                }

                Common.saveObject(freshdownloadlist, Muftapplication.getApplicationConfig().contentAdsPath);
                Utils.removeExpiredAds(context, false);
            } else {
                Common.saveObject(freshdownloadlist, Muftapplication.getApplicationConfig().contentDownloadAdsPath);
            }
        }
    }


    /**
     * Decides which persisted file receives the incoming list, based on which ad files are on
     * disk. The list passed in is mutated. Only the branch with cached files, no download-list
     * file and no content-ads file returns a value: the cached names, after the list has been
     * saved as missing ads. Every other path returns null.
     */
    public static ArrayList<String> reconcileAds(ArrayList<AdsContentData> adsContentDataArrayList, Context context) {

        ArrayList<String> filename = getCachedFileNames();
        // With no cached ad files, the whole list is saved as content ads (the else branch) and
        // removeExpiredAds queues every pending download.
        if (filename != null && filename.size() != 0) {				//DOL = DOWNLOADED SIZE NOT ZERO
            if (Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath) && filename.size() > 0) {
                //DOL = DOWNLOAD FILE EXISTS AND DOWNLOADEDLIST ALSO"
                ArrayList<AdsContentData> downloadlist = (ArrayList<AdsContentData>) Common.loadObject(Muftapplication.getApplicationConfig().contentDownloadAdsPath);//GET DOWNLOAD FILE CONTENT

                if (downloadlist != null && downloadlist.size() > 0) {			//DOL = DOWNLOAD LIST NOT EMPTY
                    //filename-CACHED FILE NAMES, downloadlist-DOWNLOAD FILE CONTENTS, adsContentDataArrayList-ADSCONTENT LIST
                    for (int i = 0; i < filename.size(); i++) {
                        for (int j = 0; j < adsContentDataArrayList.size(); j++) {
                            if (filename.get(i).equals(adsContentDataArrayList.get(j).getContentADId())) {
                                adsContentDataArrayList.remove(j--);
                            }
                        }
                    }


                    // Only the records not yet on disk are appended to the saved download list,
                    // and that combined list is written to contentAdsPath before downloads are
                    // queued.
                    if (adsContentDataArrayList != null && adsContentDataArrayList.size() > 0) {
                        downloadlist.addAll(adsContentDataArrayList);
                        Common.saveObject(downloadlist, Muftapplication.getApplicationConfig().contentAdsPath);
                        Utils.removeExpiredAds(context, false);
                    }

                } else {
                    // The download-list file exists but is empty or unreadable, so the incoming
                    // list is saved as missing ads and nothing is queued.
                    Common.saveObject(adsContentDataArrayList, Muftapplication.getApplicationConfig().missingAdsPath);

                }
            } else if (!Common.fileExists(Muftapplication.getApplicationConfig().contentAdsPath) && filename.size() > 0) {
                // When there is neither a download list nor a content-ads file, the list is parked
                // as missing ads and the cached names go back to the caller. Only this branch
                // returns them.
                Common.saveObject(adsContentDataArrayList, Muftapplication.getApplicationConfig().missingAdsPath);
                return filename;
            }

        } else {
            Common.saveObject(adsContentDataArrayList, Muftapplication.getApplicationConfig().contentAdsPath);
            Utils.removeExpiredAds(context, false);
        }
        return null;
    }

    /**
     * Turns the id list into one comma-separated string and asks the DataLoader service for those
     * ads. The Messenger lets the service reply to the given handler.
     */
    public static void fetchMissingAds(ArrayList<String> partnerContentIdsNotDownloaded, Context context, Handler handler) {
        String ids = partnerContentIdsNotDownloaded.toString();
        // ArrayList.toString gives "[12, 34]". The text between the brackets has all whitespace
        // removed, giving "12,34". An empty list gives "".
        String cids = ids.substring(ids.indexOf("[") + 1, ids.indexOf("]")).replaceAll("\\s", "");
        Intent intent = new Intent(context, DataLoader.class);
        intent.putExtra("MESSENGER", new Messenger(handler));
        // The enum is sent as its ordinal, so reordering DataLoader.DataType changes which type
        // the service sees.
        intent.putExtra("type", DataLoader.DataType.adsmissingContent.ordinal());
        intent.putExtra("params", new String[]{"postJson", buildCidsJson(cids)});
        context.startService(intent);
    }

    /**
     * Wraps the ids in {"cids": ...}. jsonObject is declared as a non-null JSONObject, so the
     * instanceof test always chooses the instrumentation toString. Null is returned only if put
     * throws.
     */
    private static String buildCidsJson(String cids) {
        String reqjson = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cids", cids);
            reqjson = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject);
            return reqjson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqjson;
    }

    /**
     * Handles a flatter shape in which each results item carries AccessFrag, PreviewFrag and
     * ContentFrag directly, and builds records already marked "Completed". It returns false for
     * missing or empty results, for any item lacking one of those three keys, and on any
     * JSONException. Nothing is saved in any false case, because merging runs only after the loop.
     */
    public static boolean saveAdsResponse(String response, Context context) {

        ArrayList<AdsContentData> adsContentDataArrayList = new ArrayList<>();

        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(response);
            if (jsonObject.optJSONArray("results") == null) {
                return false;
            }
            if (jsonObject.optJSONArray("results").length() == 0) {
                return false;
            }
            JSONArray results = jsonObject.getJSONArray("results");

            if (results == null || results.length() == 0) {
                return false;
            }
            for (int i = 0; i < results.length(); i++) {
                AdsContentData adsContentData = new AdsContentData();
                JSONObject resultsObj = results.getJSONObject(i);
                // One incomplete item rejects the whole response, even when earlier items were
                // well formed.
                if (!resultsObj.has("AccessFrag")) {
                    return false;
                }
                if (!resultsObj.has("PreviewFrag")) {
                    return false;
                }
                if (!resultsObj.has("ContentFrag")) {
                    return false;
                }

                JSONObject previewFragOBJ = resultsObj.getJSONObject("PreviewFrag");
                JSONObject previewDataOBJ = previewFragOBJ.getJSONObject("PreviewData");
                JSONObject pictureOBJ = previewDataOBJ.getJSONObject("Picture");
                // Unlike parseAdsContent, PictureURI is required here; a missing key throws and
                // the method returns false.
                adsContentData.setContentPreviewImgUrl(pictureOBJ.getString("PictureURI"));
                adsContentData.setDownloadStatus("Completed");
                adsContentData.setContentAdPlayedCnt(0);
                adsContentData.setIsLimitReached(false);

                JSONObject contentFragOBJ = resultsObj.getJSONObject("ContentFrag");
                JSONObject contentOBJ = contentFragOBJ.getJSONObject("Content");
                if (contentOBJ.has("Name")) {
                    adsContentData.setContentADName(contentOBJ.getString("Name"));
                }
                if (contentOBJ.has("validFrom")) {
                    adsContentData.setValidFrom(contentOBJ.getString("validFrom"));
                }
                if (contentOBJ.has("validTo")) {
                    adsContentData.setValidTo(contentOBJ.getString("validTo"));
                }

                if (contentOBJ.has("id")) {
                    adsContentData.setContentADId(contentOBJ.getString("id"));
                }
                if (contentOBJ.has("Description")) {
                    adsContentData.setContentADDescription(contentOBJ.getString("Description"));
                }
                // Genre is read only as a single object here; an array value throws and gives
                // false.
                JSONObject genreOBJ = contentOBJ.getJSONObject("Genre");
                if (genreOBJ.has("content")) {
                    adsContentData.setContentADGenre(genreOBJ.getString("content"));
                }

                JSONObject privateExtOBJ = contentOBJ.getJSONObject("PrivateExt");

                adsContentData.setContentAdPlayedDate(todayDate());
                if (privateExtOBJ.has("AdFrequency")) {
                    adsContentData.setAdFreq(privateExtOBJ.getInt("AdFrequency"));
                } else {
                    adsContentData.setAdFreq(3);//default ad frequency
                }
                adsContentData.setDownloadStatus("Completed");
                JSONObject serviceRef = contentOBJ.getJSONObject("ServiceReference");
                if (serviceRef.has("weight")) {
                    adsContentData.setContentAdWeight(serviceRef.getInt("weight"));
                }

                if (serviceRef.has("idRef")) {
                    adsContentData.setContentADSerId(serviceRef.getString("idRef"));
                }

                JSONArray accessFragOBJ = resultsObj.getJSONArray("AccessFrag");
                ArrayList<AccesData> accesDataArrayList = new ArrayList<>();
                for (int j = 0; j < accessFragOBJ.length(); j++) {
                    JSONObject accessFrag = accessFragOBJ.getJSONObject(j);
                    AccesData accesData = new AccesData();
                    JSONObject accessOBJ = accessFrag.getJSONObject("Access");

                    JSONObject PrivateExtOBJ = accessOBJ.getJSONObject("PrivateExt");
                    JSONObject AdOBJ = PrivateExtOBJ.getJSONObject("Ad");
                    accesData.setAdType(AdOBJ.getString("type"));

                    JSONObject AccessTypeOBJ = accessOBJ.getJSONObject("AccessType");
                    JSONObject UnicastServiceDelivery = AccessTypeOBJ.getJSONObject("UnicastServiceDelivery");
                    UnicastServiceDelivery.getString("type");
                    accesData.setAcessUrl(UnicastServiceDelivery.getString("AccessServerURL"));
                    accesData.setBandwidthParameter(accessOBJ.getString("BandwidthRequirement"));
                    accesDataArrayList.add(accesData);

                }
                // Only "200", "600" and "1000" are accepted, in array order. The chosen entry
                // supplies both the access URL and the ad type read from its PrivateExt.Ad.type.
                // If no entry matches, both stay unset.
                for (int j = 0; j < accesDataArrayList.size(); j++) {
                    if (accesDataArrayList.get(j).getBandwidthParameter().equals("200")) {
                        adsContentData.setContentADAccessUrl(accesDataArrayList.get(j).getAcessUrl());
                        adsContentData.setContentAdType(accesDataArrayList.get(j).getAdType());
                        break;
                    } else if (accesDataArrayList.get(j).getBandwidthParameter().equals("600")) {
                        adsContentData.setContentADAccessUrl(accesDataArrayList.get(j).getAcessUrl());
                        adsContentData.setContentAdType(accesDataArrayList.get(j).getAdType());
                        break;
                    } else if (accesDataArrayList.get(j).getBandwidthParameter().equals("1000")) {
                        adsContentData.setContentADAccessUrl(accesDataArrayList.get(j).getAcessUrl());
                        adsContentData.setContentAdType(accesDataArrayList.get(j).getAdType());
                        break;

                    }
                }
                adsContentDataArrayList.add(adsContentData);
            }

            // Every item is added to the list, so this runs whenever results was non-empty. true
            // is still returned when mergeMissingAds saves nothing because no missing-ads file
            // exists.
            if (adsContentDataArrayList.size() > 0) {
                mergeMissingAds(adsContentDataArrayList, context);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Lists ad base names from the ads directory, creating the directory if it is absent. It
     * returns null when external storage is not mounted, the directory is empty or unreadable, or
     * no names result.
     */
    private static ArrayList<String> getCachedFileNames() {
        ArrayList<String> fileNames = new ArrayList<>();
        if (!Common.isExternalStorageMounted()) {
            return null;
        }
        File rootDir = Environment.getExternalStorageDirectory();
        File filedownloads = new File(rootDir, Common.getAdsDirPath());
        if (!(filedownloads.exists())) {
            filedownloads.mkdirs();
        }
        File[] list = filedownloads.listFiles();
        if (list == null || list.length <= 0) {
            return null;
        } else {
            for (int i = 0; i < list.length; i++) {
                if (list[i].isFile()) {
                    String name = list[i].getName();

                    try {
                        // Splitting at dots and keeping every other token yields base names.
                        // "123.png" and "123" both give "123", and "a.b.c" gives "a" and "c".
                        StringTokenizer st = new StringTokenizer(name, ".");
                        while (st.hasMoreElements()) {
                            fileNames.add(st.nextElement().toString());
                            if (st.hasMoreElements()) {
                                st.nextElement().toString();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return fileNames.size() > 0 ? fileNames : null;
        }
    }

    /**
     * Builds {"conList": [...], "aid": <ANDROID_ID>} for a request body. It returns null if put
     * throws.
     */
    public static String buildConListJson(JSONArray conList, Context context) {
        JSONObject jsonObject = new JSONObject();
        String reqjson = null;
        try {
            jsonObject.put("conList", conList);
            jsonObject.put("aid", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            reqjson = !(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqjson;
    }

    /**
     * @return always true
     */

    public static boolean alwaysTrue() {
        return "true".equalsIgnoreCase("true") || !("true".equalsIgnoreCase("false"));
    }



    /*
    In this method created custom dialog for different action and
    showClosingAlert(context,message,finishApp);
     finishApp-if the value is true exit application
               if the value is false not exit the application.
      
    */

    public static void showClosingAlert(final Context context,
                                        final String message, final boolean finishApp) {
        // If message equals, ignoring case, one of the two login string resources, OK is
        // relabelled as register and Cancel is shown. Pressing OK while the is_logged_in
        // preference is false then opens RegistrationActivity and finishes this activity. Any
        // other message gives a single OK button.
        if (Utils.isActivityAlive(context)) {
            final CustomDialog dialog = new CustomDialog(context);

            dialog.setContentView(R.layout.closingdialog);

            TextView Ok = (TextView) dialog.findViewById(R.id.okButton);
            TextView Cancel = (TextView) dialog.findViewById(R.id.cancelButton);
            Ok.setText("OK");
            Cancel.setText("NO");

            ImageView imageclose = (ImageView) dialog
                    .findViewById(R.id.imageclose);

            imageclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            View.OnClickListener cancelListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            // Cancel starts hidden and is shown only for the two login messages, so an ordinary
            // alert has just OK and the close image.
            Cancel.setVisibility(View.GONE);

            if (context.getResources()
                    .getString(R.string.login_to_refer_friend)
                    .equalsIgnoreCase(message)) {
                Ok.setText(context.getResources().getString(
                        R.string.text_register));
                Cancel.setText(context.getResources()
                        .getString(R.string.text_cancel));
                Cancel.setOnClickListener(cancelListner);
                Cancel.setVisibility(View.VISIBLE);
            }

            if (context.getResources()
                    .getString(R.string.login_to_open_wallet)
                    .equalsIgnoreCase(message)) {
                Ok.setText(context.getResources().getString(
                        R.string.text_register));
                Cancel.setText(context.getResources()
                        .getString(R.string.text_cancel));
                Cancel.setOnClickListener(cancelListner);
                Cancel.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) dialog.findViewById(R.id.titletext);
            title.setText("Info");
            TextView message_txt = (TextView) dialog
                    .findViewById(R.id.tipText);
            // unescapeJava turns escape sequences in the text into the characters they stand for,
            // so a backslash followed by n becomes a line break.
            message_txt.setText(StringEscapeUtils.unescapeJava(message));

            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If anything in this handler throws, dismiss is skipped and the dialog stays
                    // on screen.
                    try {

                        // closeApp runs first when finishApp is set, before the login checks and
                        // the dismiss.
                        if (finishApp)
                            AptvEngineUtils.closeApp();

                        if (context
                                .getResources()
                                .getString(R.string.login_to_refer_friend)
                                .equalsIgnoreCase(message)
                                && !SharedPrefUtils
                                .getBoolean(
                                        context,
                                        context.getString(R.string.is_logged_in)))
                        {
                            if (context != null) {
                                context.startActivity(new Intent(context,
                                        RegistrationActivity.class));
                            }
                            ((Activity) context).finish();
                        }

                        if (context
                                .getResources()
                                .getString(R.string.login_to_open_wallet)
                                .equalsIgnoreCase(message)
                                && !SharedPrefUtils
                                .getBoolean(
                                        context,
                                        context.getString(R.string.is_logged_in)))
                        {
                            if (context != null) {
                                context.startActivity(new Intent(context,
                                        RegistrationActivity.class));
                            }
                            ((Activity) context).finish();
                        }

                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (Exception e) {
                // the dialog could not be shown
            }
        }
    }


    /**
     * Same as showClosingAlert except that the title keeps whatever the layout provides, and OK
     * never closes the app.
     */
    public static void showLoginPrompt(final Context context, final String message) {
        if (Utils.isActivityAlive(context)) {

            final CustomDialog dialog = new CustomDialog(context);

            dialog.setContentView(R.layout.closingdialog);

            TextView Ok = (TextView) dialog.findViewById(R.id.okButton);
            TextView Cancel = (TextView) dialog.findViewById(R.id.cancelButton);
            Ok.setText("OK");
            Cancel.setText("NO");

            ImageView imageclose = (ImageView) dialog.findViewById(R.id.imageclose);
            imageclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            View.OnClickListener cancelListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            Cancel.setVisibility(View.GONE);

            if (context.getResources()
                    .getString(R.string.login_to_refer_friend)
                    .equalsIgnoreCase(message)) {
                Ok.setText(context.getResources().getString(
                        R.string.text_register));
                Cancel.setText(context.getResources()
                        .getString(R.string.text_cancel));
                Cancel.setOnClickListener(cancelListner);
                Cancel.setVisibility(View.VISIBLE);
            }

            if (context.getResources()
                    .getString(R.string.login_to_open_wallet)
                    .equalsIgnoreCase(message)) {
                Ok.setText(context.getResources().getString(
                        R.string.text_register));
                Cancel.setText(context.getResources()
                        .getString(R.string.text_cancel));
                Cancel.setOnClickListener(cancelListner);
                Cancel.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) dialog.findViewById(R.id.titletext);
            TextView message_txt = (TextView) dialog
                    .findViewById(R.id.tipText);
            message_txt.setText(StringEscapeUtils.unescapeJava(message));

            Ok.setOnClickListener(new View.OnClickListener() {

                // Constant false, so the closeApp branch below never runs for this dialog.
                private final boolean closeOnClick = false;

                @Override
                public void onClick(View v) {
                    try {

                        if (closeOnClick)
                            AptvEngineUtils.closeApp();

                        if (context.getResources().getString(R.string.login_to_refer_friend).equalsIgnoreCase(message)
                                && !SharedPrefUtils.getBoolean(context,
                                context.getString(R.string.is_logged_in))) {
                            if (context != null) {
                                context.startActivity(new Intent(context,
                                        RegistrationActivity.class));
                            }
                            ((Activity) context).finish();
                        }

                        if (context.getResources().getString(R.string.login_to_open_wallet).equalsIgnoreCase(message)
                                && !SharedPrefUtils.getBoolean(context,
                                context.getString(R.string.is_logged_in))) {
                            if (context != null) {
                                context.startActivity(new Intent(context,
                                        RegistrationActivity.class));
                            }
                            ((Activity) context).finish();
                        }

                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (Exception e) {
                // the dialog could not be shown
            }
        }
    }

    /**
     * Same as showLoginPrompt, except that the title view is hidden entirely.
     */
    public static void showInfoPrompt(final Context context, final String message) {
        if (Utils.isActivityAlive(context)) {

            final CustomDialog dialog = new CustomDialog(context);

            dialog.setContentView(R.layout.closingdialog);

            TextView Ok = (TextView) dialog.findViewById(R.id.okButton);
            TextView Cancel = (TextView) dialog.findViewById(R.id.cancelButton);
            Ok.setText("OK");
            Cancel.setText("NO");

            ImageView imageclose = (ImageView) dialog.findViewById(R.id.imageclose);
            imageclose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            View.OnClickListener cancelListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            Cancel.setVisibility(View.GONE);

            if (context.getResources()
                    .getString(R.string.login_to_refer_friend)
                    .equalsIgnoreCase(message)) {
                Ok.setText(context.getResources().getString(
                        R.string.text_register));
                Cancel.setText(context.getResources()
                        .getString(R.string.text_cancel));
                Cancel.setOnClickListener(cancelListner);
                Cancel.setVisibility(View.VISIBLE);
            }

            if (context.getResources()
                    .getString(R.string.login_to_open_wallet)
                    .equalsIgnoreCase(message)) {
                Ok.setText(context.getResources().getString(
                        R.string.text_register));
                Cancel.setText(context.getResources()
                        .getString(R.string.text_cancel));
                Cancel.setOnClickListener(cancelListner);
                Cancel.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) dialog.findViewById(R.id.titletext);
            title.setText("Info");
            title.setVisibility(View.GONE);
            TextView message_txt = (TextView) dialog
                    .findViewById(R.id.tipText);
            message_txt.setText(StringEscapeUtils.unescapeJava(message));

            Ok.setOnClickListener(new View.OnClickListener() {

                private final boolean closeOnClick = false;

                @Override
                public void onClick(View v) {
                    try {

                        if (closeOnClick)
                            AptvEngineUtils.closeApp();

                        if (context.getResources().getString(R.string.login_to_refer_friend).equalsIgnoreCase(message)
                                && !SharedPrefUtils.getBoolean(context,
                                context.getString(R.string.is_logged_in))) {
                            if (context != null) {
                                context.startActivity(new Intent(context,
                                        RegistrationActivity.class));
                            }
                            ((Activity) context).finish();
                        }

                        if (context.getResources().getString(R.string.login_to_open_wallet).equalsIgnoreCase(message)
                                && !SharedPrefUtils.getBoolean(context,
                                context.getString(R.string.is_logged_in))) {
                            if (context != null) {
                                context.startActivity(new Intent(context,
                                        RegistrationActivity.class));
                            }
                            ((Activity) context).finish();
                        }

                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (Exception e) {
                // the dialog could not be shown
            }
        }
    }

    /**
     * Uses the oxigen_dialog layout, which must contain the same view ids as closingdialog. The
     * title comes from the caller and is hidden when it equals "info" ignoring case. title must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    public static void showOxigenDialog(final Context context, final String title, final String message, final boolean finishApp)
    {
        if (Utils.isActivityAlive(context)) {
            final CustomDialog dialog = new CustomDialog(context);

            dialog.setContentView(R.layout.oxigen_dialog);

            TextView Ok = (TextView) dialog.findViewById(R.id.okButton);
            TextView Cancel = (TextView) dialog.findViewById(R.id.cancelButton);
            Ok.setText("OK");
            Cancel.setText("No");
            ImageView imageclose = (ImageView) dialog.findViewById(R.id.imageclose);
            View.OnClickListener cancelListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };

            // The close image and Cancel share one listener that only dismisses.
            imageclose.setOnClickListener(cancelListner);

            Cancel.setVisibility(View.GONE);

            if (context.getResources()
                    .getString(R.string.login_to_refer_friend)
                    .equalsIgnoreCase(message)) {
                Ok.setText(context.getResources().getString(
                        R.string.text_register));
                Cancel.setText(context.getResources()
                        .getString(R.string.text_cancel));
                Cancel.setOnClickListener(cancelListner);
                Cancel.setVisibility(View.VISIBLE);
            }

            if (context.getResources()
                    .getString(R.string.login_to_open_wallet)
                    .equalsIgnoreCase(message)) {
                Ok.setText(context.getResources().getString(
                        R.string.text_register));
                Cancel.setText(context.getResources()
                        .getString(R.string.text_cancel));
                Cancel.setOnClickListener(cancelListner);
                Cancel.setVisibility(View.VISIBLE);
            }

            TextView title_ = (TextView) dialog.findViewById(R.id.titletext);
            title_.setText(title);

            if (title.equalsIgnoreCase("info")) {
                title_.setVisibility(View.GONE);
            }

            TextView message_txt = (TextView) dialog
                    .findViewById(R.id.tipText);
            message_txt.setText(StringEscapeUtils.unescapeJava(message));

            Ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // With finishApp set, the app is closed before the login checks and the
                        // dismiss run.
                        if (finishApp)
                            AptvEngineUtils.closeApp();

                        if (context.getResources().getString(R.string.login_to_refer_friend).equalsIgnoreCase(message)
                                && !SharedPrefUtils.getBoolean(context,
                                context.getString(R.string.is_logged_in))) {
                            if (context != null) {
                                context.startActivity(new Intent(context,
                                        RegistrationActivity.class));
                            }
                            ((Activity) context).finish();
                        }

                        if (context.getResources().getString(R.string.login_to_open_wallet).equalsIgnoreCase(message)
                                && !SharedPrefUtils.getBoolean(context,
                                context.getString(R.string.is_logged_in))) {
                            if (context != null) {
                                context.startActivity(new Intent(context,
                                        RegistrationActivity.class));
                            }
                            ((Activity) context).finish();
                        }

                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (Exception e) {
                // the dialog could not be shown
            }
        }
    }

    /*
     * Returns the string stored under key, or null if it is missing, null or empty.
     */
    public static String getNonEmptyString(JSONObject jsonObject, String key) throws JSONException {
        // isNull is true both for an absent key and for JSON null, so getString is reached only
        // when a value is present. An empty string is also turned into null.
        if (jsonObject.isNull(key) || TextUtils.isEmpty(jsonObject.getString(key)))
            return null;
        return jsonObject.getString(key);
    }


    /**
     * OK is relabelled as a retry. When the context is a RegistrationActivity, OK first calls
     * RegistrationActivity.placeholder and then dismisses. If finish is true it also restarts
     * RegistrationActivity and finishes the current one.
     */
    public static void showInvalidOtpDialog(final Context context, String message, final boolean finish) {

        if (Utils.isActivityAlive(context)) {

            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.closingdialog);
            TextView Ok = (TextView) dialog.findViewById(R.id.okButton);
            TextView Cancel = (TextView) dialog.findViewById(R.id.cancelButton);
            Ok.setText("TRY AGAIN");
            Cancel.setText("CANCEL");

            ImageView imageclose = (ImageView) dialog.findViewById(R.id.imageclose);
            imageclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The close image is hidden, so TRY AGAIN and CANCEL are the only ways out. Cancel
            // stays visible here, unlike the other closingdialog helpers.
            imageclose.setVisibility(View.GONE);

            TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
            titletext.setText("Invalid OTP");
            TextView message_txt = (TextView) dialog
                    .findViewById(R.id.tipText);
            message_txt.setText(StringEscapeUtils.unescapeJava(message));

            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (context instanceof RegistrationActivity) {
                            RegistrationActivity.placeholder();
                        }

                        dialog.dismiss();

                        if (finish) {
                            context.startActivity(new Intent(context,
                                    RegistrationActivity.class));
                            ((Activity) context).finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });

            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public static void showWelcomeDialog(final Context context, final String message) {

        if (Utils.isActivityAlive(context)) {
            // Builds a support-library AlertDialog with the AlertDialogCustom style instead of the
            // shared custom layout.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);

            alertDialogBuilder.setTitle("Welcome to Obmevel!");

            alertDialogBuilder.setMessage(message);

            alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        // After dismissing, control passes to AptvEngineUtils.gotoMethod with the
                        // fixed name and the context.
                        AptvEngineUtils.gotoMethod("alias_launchHomeScreen", context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });

            // Not cancelable, so Continue is the only way to close the dialog and trigger the
            // navigation.
            alertDialogBuilder.setCancelable(false);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }


    public static void showInfoDialog(final Context context, final String message) {

        if (Utils.isActivityAlive(context)) {
            final CustomDialog dialog = new CustomDialog(context);

            dialog.setContentView(R.layout.closingdialog);

            TextView Ok = (TextView) dialog.findViewById(R.id.okButton);
            TextView Cancel = (TextView) dialog.findViewById(R.id.cancelButton);
            Ok.setText("OK");
            Cancel.setText("REGISTER");

            ImageView imageclose = (ImageView) dialog.findViewById(R.id.imageclose);
            imageclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Cancel and the close image are both hidden, so OK is the only control, and it only
            // dismisses.
            Cancel.setVisibility(View.GONE);
            imageclose.setVisibility(View.GONE);

            TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
            titletext.setText("Info");
            TextView message_txt = (TextView) dialog
                    .findViewById(R.id.tipText);
            message_txt.setText(StringEscapeUtils.unescapeJava(message));

            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public static void updateWalletMenuIcon(MenuItem walletMenu, Context context) {
        // The balance is read as a string from default shared preferences under Common.balanceKey.
        String balance = PreferenceManager.getDefaultSharedPreferences(context).getString(Common.balanceKey, null);
        // A missing or empty balance, or exactly "0", shows the closed icon. Any other text shows
        // the open icon, including "0.00", because the comparison is textual.
        if (!TextUtils.isEmpty(balance)) {
            if (balance.equalsIgnoreCase("0")) {
                walletMenu.setIcon(R.drawable.selector_menu_wallet);
            } else {
                walletMenu.setIcon(R.drawable.selector_menu_wallet_open);
            }
        } else {
            walletMenu.setIcon(R.drawable.selector_menu_wallet);
        }
    }

    public static String todayDateDashed() {
        Date today = new Date();
        // MMM is a month abbreviation in the default locale, so parseDate can read this output
        // only under the same locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String strDate = sdf.format(today);
        return strDate;
    }

    /**
     * Uses the same pattern as todayDateDashed, and returns null when the text cannot be parsed.
     */
    public static Date parseDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Replaces the part of the stem from the last "_c" onward with "_a" and keeps the extension.
     * For example "img_c1.jpg" becomes "img_a.jpg", dropping the "1". A URL with no dot or no
     * "_c", or a null URL, throws inside the try and comes back unchanged.
     */
    public static String toVariantA(String url) {
        try {
            String suffix = url.substring(url.lastIndexOf("."));
            String url_ = url.substring(0, url.lastIndexOf("."));
            url_ = url_.substring(0, url_.lastIndexOf("_c")) + "_a" + suffix;
            return url_;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Same rewrite as toVariantA with "_b", so "img_c1.jpg" becomes "img_b.jpg". Failing inputs
     * are returned unchanged.
     */
    public static String toVariantB(String url) {
        try {
            String suffix = url.substring(url.lastIndexOf("."));
            String url_ = url.substring(0, url.lastIndexOf("."));
            url_ = url_.substring(0, url_.lastIndexOf("_c")) + "_b" + suffix;
            return url_;
        } catch (Exception e) {
            return url;
        }
    }


    /**
     * Acts only when the response has "code" 200. A JSONException from the outer parse is printed,
     * and any exception while reading capping is swallowed by the inner catch.
     */
    public static void handleCappingResponse(Context context, SharedPreferences sharedPreferences, String response) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(response);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                try {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("capping");

                    String weekStartTime = jsonObject1.getString("weekStartTime");
                    // Boolean.valueOf gives true only for "true" ignoring case, so "1" or "yes"
                    // mean false.
                    boolean deleteVideos = Boolean.valueOf(jsonObject1.getString("deleteVideos"));
                    String oldWeekStartTime = sharedPreferences.getString("week_start_time", "");

                    if (deleteVideos && oldWeekStartTime.isEmpty() || (oldWeekStartTime != null) ){
                        sharedPreferences.edit().putString("week_start_time", weekStartTime).commit();
                    }

                    // oldWeekStartTime was read before any write, so this still compares against
                    // the stored value from before this call. With old "" and new "W2" and
                    // deleteVideos true, the deletion task runs once, and a repeat of "W2" does
                    // not run it again.
                    if (deleteVideos && !oldWeekStartTime.equalsIgnoreCase(weekStartTime) ) {
                        sharedPreferences.edit().putString("week_start_time", weekStartTime).commit();
                        ExpireAndDeleteDownloadedVideos expireAndDeleteDownloadedVideos = new ExpireAndDeleteDownloadedVideos(context);
                        String[] paths = {Muftapplication.getApplicationConfig().contentsDownloadVideoPath};
                        // Both branches run the task on the single contentsDownloadVideoPath
                        // entry; the second one goes through the instrumentation wrapper.
                        if (!(expireAndDeleteDownloadedVideos instanceof AsyncTask)) {
                            expireAndDeleteDownloadedVideos.execute(paths);
                        } else {
                            AsyncTaskInstrumentation.execute((AsyncTask) expireAndDeleteDownloadedVideos, paths);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    * Returns true if there is a chance that the screen the context is attached to may be in a
    * state where it can be manipulated or updated.
    ***/
    public static boolean isActivityAlive(Context context) {
        // context must be an Activity or null. Any other Context makes the cast throw
        // ClassCastException, which the dialog helpers do not catch.
        if (context == null)
            return false;
        final Activity activity = (Activity) context;
        final boolean isFinishing;
        final boolean isDestroyed;
        isFinishing = activity.isFinishing();
        // isDestroyed exists only from API 17, so older devices count as alive unless the activity
        // is finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = activity.isDestroyed();
        } else {
            isDestroyed = false;
        }
        return !isFinishing && !isDestroyed;
    }

    /**
     * A short toast.
     */
    public static void showToast(Context context, String message) {
        // Toast.makeText needs a Looper on the calling thread, so this is normally called from the
        // main thread.
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
