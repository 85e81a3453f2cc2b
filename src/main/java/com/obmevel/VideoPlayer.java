/*
 * Plays a downloaded video full screen, sometimes preceded by a locally stored preroll ad of the
 * same genre, and after the video ends offers replay, like, rating, a list of related videos and
 * an automatic move to the next download. onCreate reads the content fields from the intent extras
 * and builds per-genre ad counters if none are saved yet. It then calls pickPrerollAd: a non-null
 * result plays the ad through playPreRollAd, otherwise playStreamingVideo starts. onCompletion
 * chains ad to video, and after the video it advances downloadedPlayPos and posts
 * nextVideoRunnable, which makes the same ad-or-video choice again. Ad rotation state lives in two
 * serialized lists on disk that selectAdContent reads and rewrites on every pick.
 */
package com.obmevel;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.adapter.PlayerSimilarVideosAdapter;
import com.obmevel.data.AdsContentData;
import com.obmevel.data.AdsGenre;
import com.obmevel.data.DownloadsConfig;
import com.obmevel.data.Muftapplication;
import com.obmevel.data.ViewsServerReqFail;
import com.obmevel.media.VideoViewExtn;
import com.obmevel.net.DataLoader;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.Utilities;
import com.obmevel.utils.Utils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own completion, error, click, touch, list-item, rating and seek-bar
 * listener, so videoView reports the end of both ads and videos back to onCompletion here.
 */
public class VideoPlayer extends BaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        RatingBar.OnRatingBarChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Shared by the ad and the main video; its completion, error and touch listeners are set again
     * on every play.
     */
    VideoViewExtn videoView = null;
    public String tag = "VideoPlayer";
    /**
     * Playback position in milliseconds, captured in onPause and restored in onResume; it starts
     * at 0, so the first onResume after onCreate seeks to the start.
     */
    private int savedPosition = 0;
    private List<String> itemList = new ArrayList<>();
    /**
     * Created on the activity's thread, so every posted runnable runs there. controlsHandler runs
     * hideControlsRunnable, seekHandler runs the two progress updaters, and nextVideoHandler runs
     * the delayed switch to the next download.
     */
    private Handler controlsHandler = new Handler(), seekHandler = new Handler(),
            nextVideoHandler = new Handler();
    private RelativeLayout mediaControlsLayout, nextVideoLayout,
            similarVideosLayout;
    private ImageView playPauseButton, backButton, replayButton,
            likeImage;
    private TextView dismissView, expiredTimeView, totalTimeView,
            nextVideoCountdownView, similarVideosLabel;
    /**
     * addProgressBar shows ad progress and mediaControllerProgress shows and seeks the video;
     * playPreRollAd and playStreamingVideo each make one of them visible and hide the other.
     */
    private SeekBar addProgressBar, mediaControllerProgress;
    private PowerManager powerManager = null;
    /**
     * Created reference counted in onCreate and released in onPause when it is held.
     */
    private PowerManager.WakeLock wakeLock = null;
    private String wakeLockTag = "VideoPlayerTag";
    /**
     * The content fields describe the video about to play; once onCompletion has run they already
     * hold the next download. The last* fields keep the video that playStreamingVideo last
     * started, and replay, like and rating use them.
     */
    private String contentId, contentName, contentDuration, previewUrl,
            contentGenre, contentLength, contentRating, accessUrlToDownload,
            contentDescription, serviceIdName, servicetypeId, serviceName,
            validFrom, validTo, lastContentId, lastContentName, lastServiceTypeId;
    private List<DownloadsConfig> downloads = null;
    private RatingBar ratingBar;
    /**
     * Filled from the session object holder under the key servicetypeContentMap, keyed by service
     * type id.
     */
    private HashMap<String, List<HashMap<String, String>>> contentsByServiceType = new HashMap<>();
    /**
     * Rows of the related-videos list; onItemClick indexes it with the clicked position, so it
     * must match what the adapter shows.
     */
    private List<HashMap<String, String>> similarVideos = new ArrayList<>();
    private PlayerSimilarVideosAdapter similarVideosAdapter;
    private ListView similarVideosList;
    private Context appContext;
    /**
     * replaying is set when replay is pressed while a countdown exists and cleared at the start of
     * every playStreamingVideo; onCompletion schedules the next download only while it is false.
     * isRated and isLiked decide whether the rating and like panels appear at the end.
     */
    private boolean replaying = false, isRated, isLiked;
    private LinearLayout ratingBarLayout, likeLayout, playBackLayout;
    /**
     * Drives the 6-second countdown text shown after a video ends; replay and a related-video
     * click cancel it.
     */
    private CountDownTimer nextVideoTimer;
    /**
     * Index into the downloads list of the current video. onCompletion advances it and wraps it to
     * 0. lastPlayPos keeps the index of the video that last started, for replay.
     */
    private int downloadedPlayPos, lastPlayPos;
    Formatter formatter;
    StringBuilder formatBuilder;
    private Utilities utilities;
    /**
     * Id of the ad to play, used by playPreRollAd as the file name. selectAdContent sets it
     * through this.adContentId.
     */
    private String adContentId = null;
    /**
     * playingAd tells onCompletion whether an ad or the main video ended; videoFinished stops
     * onTouch from toggling the controls while the end panels are shown.
     */
    private boolean playingAd = false, videoFinished = false, showingVideo = false;
    /**
     * Step in milliseconds for the forward and rewind taps handled in onClick.
     */
    private int forwardMs = 5000;
    private int rewindMs = 5000;
    /**
     * Download link of the clicked related video, chosen by screen density in onItemClick.
     */
    String accessUrl = null;
    /**
     * Pending like reports persisted at viewsfailListPath; the like handler appends to it, saves
     * it and sends every entry.
     */
    private List<ViewsServerReqFail> failedViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, otherwise each lookup returns
        // null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_exo);

        findViewById(R.id.player_rl);
        videoView = (VideoViewExtn) findViewById(R.id.videoPlayer);

        mediaControlsLayout = (RelativeLayout) findViewById(R.id.mediacontrols_ll);

        playPauseButton = (ImageView) findViewById(R.id.playpause);

        expiredTimeView = (TextView) findViewById(R.id.playerexpiredtime);
        totalTimeView = (TextView) findViewById(R.id.playertotaltime);

        mediaControllerProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        addProgressBar = (SeekBar) findViewById(R.id.add_progress);

        backButton = (ImageView) findViewById(R.id.playerback);
        playBackLayout = (LinearLayout) findViewById(R.id.play_back_layout);
        replayButton = (ImageView) findViewById(R.id.player_replay);

        nextVideoCountdownView = (TextView) findViewById(R.id.nextvideotimer);
        nextVideoLayout = (RelativeLayout) findViewById(R.id.nextvideo_RL);
        similarVideosLayout = (RelativeLayout) findViewById(R.id.player_similar_videos);

        ratingBar = (RatingBar) findViewById(R.id.player_ratebar);
        // The listener is registered before the rating is reset to 0, and onRatingChanged works on
        // the downloads list.
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setRating(0f);

        likeImage = (ImageView) findViewById(R.id.player_likevideo);
        ratingBarLayout = (LinearLayout) findViewById(R.id.player_ratebar_LL);
        likeLayout = (LinearLayout) findViewById(R.id.player_likevideo_LL);

        similarVideosList = (ListView) findViewById(R.id.player_listview);
        similarVideosList.setOnItemClickListener(this);

        dismissView = (TextView) findViewById(R.id.nextvideo_dismiss);
        similarVideosLabel = (TextView) findViewById(R.id.similar_videos_label);

        utilities = new Utilities();
        // Only the video progress bar gets the seek listener, so dragging addProgressBar during an
        // ad moves nothing.
        mediaControllerProgress.setOnSeekBarChangeListener(this);

        // Dismiss hides the countdown and removes the pending nextVideoRunnable, so the player
        // stays on the end screen instead of switching after 25 seconds.
        dismissView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (nextVideoHandler != null)
                    nextVideoHandler.removeCallbacksAndMessages(null);

                similarVideosLabel.setVisibility(View.INVISIBLE);
                nextVideoCountdownView.setVisibility(View.INVISIBLE);
                dismissView.setVisibility(View.INVISIBLE);
            }
        });

        Intent intent = getIntent();
        appContext = this;
        // Without extras every content field stays null; with extras, a missing int or boolean key
        // reads as 0 or false, so downloadedPlayPos defaults to the first download.
        Bundle bends = intent.getExtras();

        if (null != bends) {
            contentId = bends.getString("contentid");
            contentName = bends.getString("contentname");
            contentDuration = bends.getString("contentduration");
            previewUrl = bends.getString("previewURL");
            accessUrlToDownload = bends.getString("accessURLtoDownload");
            serviceIdName = bends.getString("serviceidName");
            servicetypeId = bends.getString("servicetypeId");
            serviceName = bends.getString("serviceName");
            contentGenre = bends.getString("contentGenre");
            contentLength = bends.getString("contentLength");
            contentRating = bends.getString("contentRating");
            contentDescription = bends.getString("contentdescription");
            downloadedPlayPos = bends.getInt("downloadedPlayPos");
            validFrom = bends.getString("validFrom");
            validTo = bends.getString("validTo");
            isRated = bends.getBoolean("isRated");
            isLiked = bends.getBoolean("isLiked");
        }

        // Build the per-genre preroll ad counters if they are not saved yet
        if ((!Common.fileExists(Muftapplication.getApplicationConfig().adsGenredata)) &&
                Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)) {
            // Collects the distinct genres of every stored ad, of any type; the map keys drop
            // duplicates, so each genre appears once.
            ArrayList<AdsContentData> sampleAdsDetailsList = (ArrayList<AdsContentData>) Common.loadObject(
                    Muftapplication.getApplicationConfig().contentDownloadAdsPath);

            ArrayList<String> uniqueGenreNames = new ArrayList<>();
            HashMap<String, String> genreNames = new HashMap<>();
            for (int i = 0; i < sampleAdsDetailsList.size(); i++) {
                genreNames.put(sampleAdsDetailsList.get(i).getContentADGenre(),
                        sampleAdsDetailsList.get(i).getContentADGenre());
            }

            for (String s : genreNames.values()) {
                uniqueGenreNames.add(s);
            }

            // Each genre starts at position 0 with count and fixedCnt equal to its number of
            // "Preroll ad" entries. Example: two drama prerolls and one comedy banner give drama
            // count 2 and fixedCnt 2, and comedy count 0.
            ArrayList<AdsGenre> adsGenreList = new ArrayList<>();
            // With no genres nothing is written, so the build is tried again on the next launch.
            if (uniqueGenreNames.size() != 0) {
                for (int i = 0; i < uniqueGenreNames.size(); i++) {
                    AdsGenre adsGenre = new AdsGenre();
                    adsGenre.setGenre(uniqueGenreNames.get(i));
                    adsGenre.setCurrentPos(0);
                    adsGenre.setCount(0);
                    adsGenre.setFixedCnt(0);
                    for (int j = 0; j < sampleAdsDetailsList.size(); j++) {
                        if (sampleAdsDetailsList.get(j).getContentAdType().equals("Preroll ad") &&
                                sampleAdsDetailsList.get(j).getContentADGenre().equals(uniqueGenreNames.get(i))) {
                            int count = adsGenre.getCount();
                            int fixedCnt = adsGenre.getFixedCnt();
                            adsGenre.setCount(count + 1);
                            adsGenre.setFixedCnt(fixedCnt + 1);
                        }
                    }
                    adsGenreList.add(adsGenre);
                }

                // Written only while the counters file is missing, so later launches keep the
                // saved positions and counts instead of resetting them.
                Common.saveObject(adsGenreList, Muftapplication.getApplicationConfig().adsGenredata);
            }
        }

        // pickPrerollAd is not a pure query: it records a play, advances the genre's position and
        // sets the adContentId field that playPreRollAd reads, so it must run before
        // playPreRollAd.
        if (pickPrerollAd(contentGenre) != null) {
            playPreRollAd(); // To play the PreRoll Ad
            playingAd = true;
            showingVideo = false;
        } else {
            playingAd = false;
            showingVideo = true;
            playStreamingVideo();
        }

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the lock is held.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, wakeLockTag);
        wakeLock.setReferenceCounted(true);

        // Toggles playback first and then reads isPlaying again, so the icon reflects the state
        // after the toggle.
        playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }

                if (videoView.isPlaying()) {
                    if (playPauseButton != null) {
                        playPauseButton.setImageResource(R.drawable.player_icon_pause);
                    }
                } else {
                    if (playPauseButton != null) {
                        playPauseButton.setImageResource(R.drawable.player_icon_play);
                    }
                }
            }

        });

        // A tap on this time label jumps forward through the playerexpiredtime case of onClick.
        expiredTimeView.setOnClickListener(VideoPlayer.this);

        // Replaying the current video
        replayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // onCompletion has already moved the index and the content fields on to the next
                // download. Replay restores the values playStreamingVideo recorded for the video
                // that just finished.
                downloadedPlayPos = lastPlayPos;
                contentId = lastContentId;
                contentName = lastContentName;
                servicetypeId = lastServiceTypeId;

                // Cancelling both the countdown and the handler keeps the replayed video from
                // being replaced by nextVideoRunnable 25 seconds later.
                if (nextVideoTimer != null) {
                    replaying = true;
                    nextVideoTimer.cancel();
                    nextVideoHandler.removeCallbacksAndMessages(null);
                }

                // Hides the end-of-video panels and brings back the playing layout before the
                // video restarts.
                mediaControlsLayout.setVisibility(View.VISIBLE);
                similarVideosLayout.setVisibility(View.INVISIBLE);
                nextVideoLayout.setVisibility(View.INVISIBLE);
                likeLayout.setVisibility(View.INVISIBLE);
                ratingBarLayout.setVisibility(View.INVISIBLE);
                replayButton.setVisibility(View.INVISIBLE);

                playStreamingVideo();
            }
        });

        // Liking the current video and adding to Locally saved Liked videos as well.
        likeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reloads the downloads from disk and marks every entry whose id equals
                // lastContentId, the video that just finished, since contentId may already point
                // at the next download.
                downloads = (List<DownloadsConfig>) Common.loadObject(Muftapplication
                        .getApplicationConfig().contentsDownloadVideoPath);

                for (int i = 0; i < downloads.size(); i++) {
                    if (downloads.get(i).contentId.equals(lastContentId)) {
                        downloads.get(i).isLiked = true;
                    }
                }

                Common.saveObject(downloads, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

                Intent mIntent = new Intent(VideoPlayer.this, DataLoader.class);
                JSONObject json = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                // queue this report together with the earlier failed ones and send them all
                if (Common.fileExists(
                        Muftapplication.getApplicationConfig().viewsfailListPath)) {
                    // The new report is added to the earlier unsent ones, each with the session
                    // header timestamp.
                    failedViews = (List<ViewsServerReqFail>) Common.loadObject(
                            Muftapplication.getApplicationConfig().viewsfailListPath);

                    ViewsServerReqFail viewsServerReqFail = new ViewsServerReqFail();
                    viewsServerReqFail.contentId = lastContentId;
                    viewsServerReqFail.contentName = lastContentName;
                    viewsServerReqFail.timestamp = sessionData.getInstance().headerTimeStamp;
                    failedViews.add(viewsServerReqFail);
                } else {
                    failedViews = new ArrayList<ViewsServerReqFail>();
                    ViewsServerReqFail viewsServerReqFail = new ViewsServerReqFail();
                    viewsServerReqFail.contentId = lastContentId;
                    viewsServerReqFail.contentName = lastContentName;
                    viewsServerReqFail.timestamp = sessionData.getInstance().headerTimeStamp;
                    failedViews.add(viewsServerReqFail);
                }

                // Saved before the send is attempted, so the report stays on disk whatever happens
                // to the request; this handler never removes entries from the list.
                Common.saveObject(failedViews, Muftapplication.getApplicationConfig().viewsfailListPath);

                try {
                    if (failedViews.size() > 0) {
                        for (int i = 0; i < failedViews.size(); i++) {
                            // Every pending report becomes one object with value "1", type
                            // "Likes", an empty userName and the timestamp turned into a string.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("contentId", failedViews.get(i).contentId);
                            jsonObject.put("timestamp", String.valueOf(failedViews.get(i).timestamp));
                            jsonObject.put("contentName", failedViews.get(i).contentName);
                            jsonObject.put("value", "1");
                            jsonObject.put("type", "Likes");
                            jsonObject.put("userName", "");

                            jsonArray.put(jsonObject);
                        }
                    } else {
                        json.put("contentId", lastContentId);
                        json.put("timestamp", String.valueOf(sessionData.getInstance().headerTimeStamp));
                        json.put("contentName", lastContentName);
                        json.put("value", "1");
                        json.put("type", "Likes");
                        json.put("userName", "");

                        jsonArray.put(json);
                    }

                    // Wraps the array with the device id; buildPayloadJson returns null if
                    // building fails.
                    String postjson = buildPayloadJson(jsonArray);

                    // DataLoader gets the request type as an enum ordinal and the body as a
                    // key/value pair in a string array, plus a Messenger on a new main-thread
                    // handler for its reply.
                    mIntent.putExtra("type", DataLoader.DataType.like.ordinal());
                    mIntent.putExtra("params", new String[]{"postJson", postjson});
                    mIntent.putExtra("MESSENGER", new Messenger(new Handler()));
                    startService(mIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sends two analytics events: a "Click Like" video event and a video-player
                // category event keyed "Click replay" with id and name joined by a plus sign.
                AnalyticsGA.getInstance().sendVideoDetailsEvent("Click Like",
                        lastContentId + "/" + lastContentName);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Click replay", lastContentId + "+" + lastContentName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsGA.getInstance().trackEvent(jsonObject, AnalyticsGA.videoPlayerCategory,
                        1);

                // Only the icon changes here; isLiked stays as it is until onCompletion loads the
                // next download's flags.
                likeImage.setImageResource(R.drawable.like_icon_highlighted);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, when savedPosition is still 0; any exception from the
        // view is swallowed so resuming never stops the activity.
        try {

            if (videoView != null) {
                videoView.seekTo(savedPosition);
                videoView.start();
                playPauseButton.setImageResource(R.drawable.player_icon_pause);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (null != videoView) {
                // The position is read before pausing so that onResume continues from the same
                // point.
                savedPosition = videoView.getCurrentPosition();
                videoView.pause();
            }
        } catch (Exception ignored) {
        }

        // isHeld guards the release, so pausing without a held lock does nothing.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress updaters and the pending switch to the next download.
        seekHandler.removeCallbacksAndMessages(null);
        nextVideoHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final String getScreenName() {
        return "Video specific screen";
    }

    /**
     * Method to check the difference in months.
     *
     * @param date - Date in String form
     * @return - true if the month is different else false.
     */
    private static boolean isDifferentMonth(String date) {
        // Parses the stored dd/MM/yyyy date and compares only its month with today's month,
        // ignoring the year: a date of 15/03 in any year gives false during March. An unparseable
        // date leaves the result false.
        boolean monthChanged = false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date d1 = new Date();
        Date d2;
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        try {
            d2 = sdf.parse(date);
            cal1.setTime(d1);
            cal2.setTime(d2);
            if ((cal1.get(Calendar.MONTH) + 1) != (cal2.get(Calendar.MONTH) + 1)) {
                monthChanged = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return monthChanged;
    }

    /**
     * Method to pick an ad from list of prerollAds based on the genre's current ad position
     *
     * @return - Ad content id
     */
    private String pickPrerollAd(String genre) {
        // Filters the stored ads down to "Preroll ad" entries of this genre, in file order; the
        // genre's currentPos is an index into this filtered list.
        String adContentId = null;
        ArrayList<AdsContentData> prerollAds = new ArrayList<>();

        if (Common.fileExists(Muftapplication.getApplicationConfig().contentDownloadAdsPath)) {
            ArrayList<AdsContentData> sampleAdsDetailsList = (ArrayList<AdsContentData>) Common.loadObject(
                    Muftapplication.getApplicationConfig().contentDownloadAdsPath);

            if (sampleAdsDetailsList != null && sampleAdsDetailsList.size() != 0) {
                for (int i = 0; i < sampleAdsDetailsList.size(); i++) {
                    AdsContentData adsDetails = sampleAdsDetailsList.get(i);

                    // get list of PreRoll ads from the list of sampleAds downloaded
                    // matching with genre as well.
                    if (adsDetails.getContentAdType().equals("Preroll ad")
                            && adsDetails.getContentADGenre().equals(genre)) {
                        prerollAds.add(sampleAdsDetailsList.get(i));
                    }
                }

                // Returns null when the ads file is missing or empty, when no preroll matches the
                // genre, or when no counter record exists for it.
                if (prerollAds.size() == 0) {
                    // return null as there is no preroll ad with the same genre as the video
                    adContentId = null;
                } else {
                    // load the saved per-genre ad counters
                    if (Common.fileExists(Muftapplication.getApplicationConfig().adsGenredata)) {
                        ArrayList<AdsGenre> adsGenreList = (ArrayList<AdsGenre>) Common.loadObject(
                                Muftapplication.getApplicationConfig().adsGenredata);

                        AdsGenre adsGenre = null;
                        // If several counter records share the genre, the last one in the list is
                        // used.
                        for (int i = 0; i < adsGenreList.size(); i++) {
                            if ((adsGenreList.get(i).getGenre() != null) &&
                                    (genre.equals(adsGenreList.get(i).getGenre()))) {
                                adsGenre = adsGenreList.get(i);
                            }
                        }

                        if (adsGenre != null) {
                            adContentId = selectAdContent(prerollAds, adsGenre.getCurrentPos(),
                                    sampleAdsDetailsList, genre);
                        }
                    }
                }
            }
        }

        return adContentId;
    }

    /**
     * Method to select the Ad at the current position, record its play count and date,
     * and move the genre to its next Ad position.
     *
     * @param prerollAds             - Ads list with Preroll Ads
     * @param currentAdPos           - Current Ad position
     * @param sampleAdsDetailsList   - All the Ads, irrespective of the types
     * @param currentAdMediaGenre    - Current Ad Genre
     */
    private String selectAdContent(ArrayList<AdsContentData> prerollAds, int currentAdPos,
                                   ArrayList<AdsContentData> sampleAdsDetailsList,
                                   String currentAdMediaGenre) {

        // Takes one of three paths: a new month resets the ad's play count, an ad with plays left
        // is played and counted, and an exhausted ad shrinks the genre's count and retries at the
        // next position.
        String adContentId = null;

        // A position of -1 turns ads off for the genre.
        if (currentAdPos == -1) {
            // Don't play Ads. Returns null
            return adContentId;
        }

        // Check if month got changed
        if (isDifferentMonth(prerollAds.get(currentAdPos).getContentAdPlayedDate())) {
            // The ad is looked up by id in the full list because only that list is saved back to
            // the ads file.
            for (int i = 0; i < sampleAdsDetailsList.size(); i++) {
                if (prerollAds.get(currentAdPos).getContentADId()
                        .equals(sampleAdsDetailsList.get(i).getContentADId())) {

                    // New month: restart the play count from today
                    sampleAdsDetailsList.get(i)
                            .setContentAdPlayedDate(todayDate());
                    // A new month sets the date to today, the play count to 0 and the limit flag
                    // to true, then plays this ad.
                    sampleAdsDetailsList.get(i).setContentAdPlayedCnt(0);
                    sampleAdsDetailsList.get(i).setIsLimitReached(true);
                    Common.saveObject(sampleAdsDetailsList,
                            Muftapplication.getApplicationConfig().contentDownloadAdsPath);

                    // Stored in the field because playPreRollAd builds the file name from it.
                    this.adContentId = prerollAds.get(currentAdPos).getContentADId();
                    // reset the count and move the current position
                    ArrayList<AdsGenre> adsGenreList = (ArrayList<AdsGenre>) Common.loadObject(
                            Muftapplication.getApplicationConfig().adsGenredata);

                    for (int k = 0; k < adsGenreList.size(); k++) {
                        if (currentAdMediaGenre.equals(adsGenreList.get(k).getGenre())) {
                            // count goes back to fixedCnt, the genre's full number of prerolls,
                            // undoing earlier shrinking.
                            adsGenreList.get(k).setCount(adsGenreList.get(k).getFixedCnt());

                            // With two or more ads the position walks forward until count - 1,
                            // then steps back one. Example with count 3: 0 becomes 1, 1 becomes 2,
                            // and 2 becomes 1.
                            if (adsGenreList.get(k).getCount() >= 2) {
                                if (adsGenreList.get(k).getCurrentPos() <
                                        adsGenreList.get(k).getCount() - 1) {
                                    adsGenreList.get(k).setCurrentPos(++currentAdPos);
                                } else {
                                    adsGenreList.get(k).setCurrentPos(--currentAdPos);
                                }
                            } else {
                                // With fewer than two ads left, the position toggles between 0 and
                                // 1. A genre with a single ad stays at 0.
                                if (adsGenreList.get(k).getCurrentPos() == 0 && prerollAds.size() > 1) {
                                    adsGenreList.get(k).setCurrentPos(1);
                                } else if (adsGenreList.get(k).getCurrentPos() == 1) {
                                    adsGenreList.get(k).setCurrentPos(0);
                                }
                            }
                            Common.saveObject(adsGenreList, Muftapplication
                                    .getApplicationConfig().adsGenredata);
                        }
                    }
                    return sampleAdsDetailsList.get(i).getContentADId();
                }
            }
            // No stored ad has this id, so nothing is saved and null is returned.
            return adContentId;
        }

        // Check if Ads count is not equals to Ads played count within the month.
        if (prerollAds.get(currentAdPos).getAdFreq() != prerollAds.get(currentAdPos)
                .getContentAdPlayedCnt()) {
            for (int i = 0; i < sampleAdsDetailsList.size(); i++) {
                if (prerollAds.get(currentAdPos).getContentADId().equals
                        (sampleAdsDetailsList.get(i).getContentADId())) {

                    // Record the date of the first play
                    if (sampleAdsDetailsList.get(i).getContentAdPlayedCnt() == 0) {
                        sampleAdsDetailsList.get(i).setContentAdPlayedDate(todayDate());
                    }

                    // Record the Ad played count and increment it.
                    int contentPlayedCnt = sampleAdsDetailsList.get(i).getContentAdPlayedCnt();
                    sampleAdsDetailsList.get(i).setContentAdPlayedCnt(contentPlayedCnt + 1);
                    Common.saveObject(sampleAdsDetailsList,
                            Muftapplication.getApplicationConfig().contentDownloadAdsPath);
                    this.adContentId = prerollAds.get(currentAdPos).getContentADId();

                    // Move the genre to its next Ad position
                    ArrayList<AdsGenre> adsGenreList = (ArrayList<AdsGenre>) Common.loadObject(
                            Muftapplication.getApplicationConfig().adsGenredata);

                    for (int k = 0; k < adsGenreList.size(); k++) {
                        if (currentAdMediaGenre.equals(adsGenreList.get(k).getGenre())) {
                            // Moves forward below count - 1; at the end it steps back only while
                            // above 0. Example with count 1: position 0 stays 0, so a single ad
                            // keeps being chosen.
                            if (adsGenreList.get(k).getCount() > 0) {
                                if (adsGenreList.get(k).getCurrentPos() <
                                        adsGenreList.get(k).getCount() - 1) {
                                    adsGenreList.get(k).setCurrentPos(++currentAdPos);
                                } else if (currentAdPos > 0) {
                                    adsGenreList.get(k).setCurrentPos(--currentAdPos);
                                }
                            }
                            Common.saveObject(adsGenreList, Muftapplication
                                    .getApplicationConfig().adsGenredata);
                        }
                    }
                    return this.adContentId;
                }
            }
            return adContentId;
        }

        // Ads count is equals to Ads played count
        // Select the next Ad of the genre and play
        ArrayList<AdsGenre> adsGenreList = (ArrayList<AdsGenre>) Common.loadObject(
                Muftapplication.getApplicationConfig().adsGenredata);
        for (int k = 0; k < adsGenreList.size(); k++) {
            if (currentAdMediaGenre.equals(adsGenreList.get(k).getGenre())) {
                if (adsGenreList.get(k).getCount() > 0) {
                    // An exhausted ad lowers the genre's count by one, shrinking the range of
                    // positions. Example: count 3 at position 2 becomes count 2, and since 2 is
                    // not below 1 the position becomes 1.
                    adsGenreList.get(k).setCount(adsGenreList.get(k).getCount() - 1);
                }

                if (adsGenreList.get(k).getCount() >= 2) {
                    if (adsGenreList.get(k).getCurrentPos() <
                            adsGenreList.get(k).getCount() - 1) {
                        adsGenreList.get(k).setCurrentPos(++currentAdPos);
                    } else {
                        adsGenreList.get(k).setCurrentPos(--currentAdPos);
                    }
                } else {
                    if (adsGenreList.get(k).getCurrentPos() == 0 && prerollAds.size() > 1) {
                        adsGenreList.get(k).setCurrentPos(1);
                    } else if (adsGenreList.get(k).getCurrentPos() == 1) {
                        adsGenreList.get(k).setCurrentPos(0);
                    }
                }
                Common.saveObject(adsGenreList, Muftapplication
                        .getApplicationConfig().adsGenredata);
            }
        }

        AdsGenre adsGenre = null;
        // Reloaded from disk so the retry uses the count and position just saved.
        ArrayList<AdsGenre> tempList = (ArrayList<AdsGenre>) Common.loadObject(
                Muftapplication.getApplicationConfig().adsGenredata);
        for (int i = 0; i < tempList.size(); i++) {
            if (currentAdMediaGenre.equals(tempList.get(i).getGenre())) {
                adsGenre = tempList.get(i);
            }
        }

        // Each pass through the exhausted path lowers the saved count while it is above zero, so
        // the recursion ends once count reaches 0 or an ad with plays left, or one from an earlier
        // month, is found.
        if (adsGenre != null && adsGenre.getCount() != 0) {
            // Recursively call this method to play next Ad
            adContentId = selectAdContent(prerollAds, adsGenre.getCurrentPos(),
                    sampleAdsDetailsList, currentAdMediaGenre);
        } else {
            // All the Ads are played, no Ad to show
            this.adContentId = null;
        }

        return adContentId;
    }

    /**
     * Returns the date on which an Ad is played
     *
     * @return - current date in the String format in dd/MM/yyyy
     */
    private static String todayDate() {
        // Same dd/MM/yyyy pattern that isDifferentMonth parses, so stored dates read back
        // correctly.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(new Date());
    }

    // Plays the selected preroll Ad from local storage
    private void playPreRollAd() {

        // The like and rating panels belong to the video, so they are hidden during an ad.
        ratingBarLayout.setVisibility(View.INVISIBLE);
        likeLayout.setVisibility(View.INVISIBLE);

        // The controls hide themselves five seconds after the ad starts unless a touch reschedules
        // this.
        controlsHandler.postDelayed(hideControlsRunnable, 5000);
        playingAd = true;
        showingVideo = false;
        videoFinished = false;

        // The file name is the ad id set by selectAdContent, looked up in the ads directory under
        // external storage.
        String adFileName = adContentId;

        String fileUri = Environment.getExternalStorageDirectory().getAbsolutePath() +
                Common.getAdsDirPath();
        android.net.Uri fileUrl = android.net.Uri.parse(new File(fileUri, "" + adFileName)
                .getAbsolutePath());

        videoView.setVideoURI(fileUrl);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();

        // Completion goes to onCompletion, which sees playingAd and starts the main video.
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnTouchListener(this);

        // During an ad only the non-seekable ad bar is shown, reset to 0 out of 100.
        mediaControllerProgress.setVisibility(View.GONE);
        addProgressBar.setVisibility(View.VISIBLE);
        addProgressBar.setProgress(0);
        addProgressBar.setMax(100);

        mediaControlsLayout.setVisibility(View.VISIBLE);

        // The ad progress refresh starts after 100 ms and then reposts itself.
        seekHandler.postDelayed(addProgressUpdater, 100);
    }

    private void playStreamingVideo() {

        try {
            // Cleared so that touches toggle the controls again while this video plays.
            videoFinished = false;
            controlsHandler.postDelayed(hideControlsRunnable, 5000);
            addProgressBar.setVisibility(View.GONE);
            mediaControllerProgress.setProgress(0);
            mediaControllerProgress.setThumbOffset(0);
            mediaControllerProgress.setVisibility(View.VISIBLE);

            // Snapshot of the video now starting; replay restores these values after onCompletion
            // has moved the current fields on to the next download.
            lastContentId = contentId;
            lastContentName = contentName;
            lastServiceTypeId = servicetypeId;
            lastPlayPos = downloadedPlayPos;

            // Reset on every start, so a replay's flag lasts only until this call.
            replaying = false;

            // The video is played from the cached file found for contentId, not streamed from
            // previewUrl.
            Uri uri = Uri.parse(Utils.findCachedFile(contentId));
            new MediaController(this);

            videoView.setVideoURI(uri);
            videoView.start();
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnTouchListener(this);
            // The video progress refresh polls every 100 ms until a seek touch or onDestroy
            // removes it.
            startSeekUpdates();
        } catch (Exception e) {
            // Any failure is only printed, leaving the view as it was.
            e.getMessage();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells the media player that this listener did not handle the error.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // End of an ad: the queued hide of the ad controls is removed, and playStreamingVideo
        // queues a new one for the video.
        if (playingAd) {
            playingAd = false;
            showingVideo = true;
            videoFinished = true;

            controlsHandler.removeCallbacks(hideControlsRunnable);
            playStreamingVideo();
            return;
        }

        // Blocks onTouch from toggling the controls while the end panels are shown.
        videoFinished = true;

        videoView.setFocusable(false);
        mediaControlsLayout.setVisibility(View.INVISIBLE);
        contentsByServiceType = ((HashMap<String, List<HashMap<String, String>>>) sessionData.getInstance()
                .objectHolder.get("servicetypeContentMap"));

        // Related videos come from the session map for the finished video's service type; without
        // a match the previous list is kept.
        if (contentsByServiceType != null && contentsByServiceType.containsKey(lastServiceTypeId)) {
            similarVideos = contentsByServiceType.get(lastServiceTypeId);
        }

        downloads = (List<DownloadsConfig>) Common.loadObject(Muftapplication
                .getApplicationConfig().contentsDownloadVideoPath);

        // Drops related videos whose id equals, ignoring case, any downloaded content id.
        // HashMap.get returns the stored list, so these removals change the list held in the
        // session map too.
        for (int i = 0; i < downloads.size(); i++) {
            for (int j = 0; j < similarVideos.size(); j++) {
                if (downloads.get(i).contentId.equalsIgnoreCase(similarVideos.get(j).get("contentid"))) {
                    similarVideos.remove(j);
                }
            }
        }

        // With an empty list no adapter is set and the list view keeps whatever it showed before.
        if (similarVideos != null && similarVideos.size() > 0) {
            similarVideosAdapter = new PlayerSimilarVideosAdapter(appContext,
                    similarVideos);
            similarVideosList.setAdapter(similarVideosAdapter);
        }

        nextVideoLayout.setVisibility(View.VISIBLE);

        // isLiked and isRated still describe the finished video here; they change below only when
        // a next download is chosen.
        if (isLiked) {
            likeLayout.setVisibility(View.INVISIBLE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
        }

        if (isRated) {
            ratingBarLayout.setVisibility(View.INVISIBLE);
        } else {
            ratingBarLayout.setVisibility(View.VISIBLE);
        }

        replayButton.setVisibility(View.VISIBLE);

        backButton.setVisibility(View.VISIBLE);
        playBackLayout.setVisibility(View.VISIBLE);
        dismissView.setVisibility(View.VISIBLE);

        downloads = (List<DownloadsConfig>) Common
                .loadObject(Muftapplication.getApplicationConfig().contentsDownloadVideoPath);

        // The related-videos panel and its label appear only when at least two downloads exist.
        if (downloads.size() >= 2) {
            similarVideosLabel.setVisibility(View.VISIBLE);
            similarVideosLayout.setVisibility(View.VISIBLE);
        } else {
            similarVideosLabel.setVisibility(View.INVISIBLE);
            similarVideosLayout.setVisibility(View.INVISIBLE);
        }

        // Fetching the next video from downloaded content. When there are more than
        // one videos available in the downloads section
        if (downloads.size() > 1 && !replaying) {

            // The visible countdown runs 6 seconds, ticking once a second with the remaining whole
            // seconds; the actual switch is posted 25 seconds later below.
            nextVideoTimer = new CountDownTimer(6000, 1000) {
                public void onTick(long millisUntilFinished) {
                    nextVideoCountdownView.setText(millisUntilFinished / 1000 + "");
                }

                public void onFinish() {
                    nextVideoCountdownView.setText("done!");
                }
            }.start();

            // Advances and wraps the index. Example with 3 downloads: position 2 becomes 3, which
            // wraps to 0.
            downloadedPlayPos++;

            if (downloadedPlayPos == downloads.size()) {
                downloadedPlayPos = 0;
            }

            // If that entry's status is not "Completed", the index moves on one more step, with
            // the same wrap.
            if (!downloads.get(downloadedPlayPos).contentDownloadStatus.equalsIgnoreCase("Completed")) {
                downloadedPlayPos++;
                if (downloadedPlayPos == downloads.size()) {
                    downloadedPlayPos = 0;
                }
            }

            // The next download's fields are copied into the current fields now; the last* fields
            // still hold the finished video until playStreamingVideo runs.
            contentId = downloads.get(downloadedPlayPos).contentId;
            contentName = downloads.get(downloadedPlayPos).contentName;
            contentDuration = downloads.get(downloadedPlayPos).contentDuration;
            contentDescription = downloads.get(downloadedPlayPos).contentDescription;
            serviceIdName = downloads.get(downloadedPlayPos).contentServiceIdName;
            servicetypeId = downloads.get(downloadedPlayPos).contentServiceIdType;
            contentGenre = downloads.get(downloadedPlayPos).contentGenre;
            contentLength = downloads.get(downloadedPlayPos).contentLength;
            serviceName = downloads.get(downloadedPlayPos).contentServiceIdTypeName;
            isLiked = downloads.get(downloadedPlayPos).isLiked;
            isRated = downloads.get(downloadedPlayPos).isRated;

            // After 25 seconds nextVideoRunnable hides the end panels and plays the next download.
            nextVideoHandler.postDelayed(nextVideoRunnable, 25000);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
                // listener; other actions return false.
                ret = true;

                if (!videoFinished && mediaControlsLayout != null && backButton != null) {
                    if (mediaControlsLayout.isShown()) {
                        mediaControlsLayout.setVisibility(View.INVISIBLE);
                        backButton.setVisibility(View.INVISIBLE);
                        playBackLayout.setVisibility(View.INVISIBLE);
                    } else {
                        mediaControlsLayout.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        playBackLayout.setVisibility(View.VISIBLE);
                    }

                    if (videoFinished) {
                        backButton.setVisibility(View.VISIBLE);
                        playBackLayout.setVisibility(View.VISIBLE);
                    }

                    // Each touch restarts the hide timer with a 25-second delay, longer than the 5
                    // seconds used when playback starts.
                    controlsHandler.removeCallbacks(hideControlsRunnable);
                    controlsHandler.postDelayed(hideControlsRunnable, 25000);
                }
                break;
        }
        return ret;
    }

    private void startSeekUpdates() {
        // The updater reposts itself every 100 ms after this first run.
        seekHandler.postDelayed(mediaProgressUpdater, 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        seekHandler.removeCallbacks(mediaProgressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stops refreshing, maps the bar progress to milliseconds of the current duration through
        // Utilities.percentToMillis, seeks there and then restarts the refresh.
        seekHandler.removeCallbacks(mediaProgressUpdater);
        int totalDuration = videoView.getDuration();
        int currentPosition = Utilities.percentToMillis(seekBar.getProgress(),
                totalDuration);

        // forward or backward to certain seconds
        videoView.seekTo(currentPosition);

        // update timer progress again
        startSeekUpdates();
    }

    /**
     * Marks the finished video rated in the downloads list and saves the list.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {
        // Only the rated flag is stored, not the rating value; the loop relies on downloads having
        // been loaded by onCompletion or by the like handler.
        for (int i = 0; i < downloads.size(); i++) {
            if (lastContentId != null && lastContentId.equals(downloads.get(i).contentId)) {
                downloads.get(i).isRated = true;
            }
        }
        Common.saveObject(downloads, Muftapplication.getApplicationConfig().contentsDownloadVideoPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playerexpiredtime:
                // Jumps forward five seconds but not past the end. Example: at 58000 ms of 60000
                // it seeks to 60000.
                int currentPosition = videoView.getCurrentPosition();
                // check if seekForward time is lesser than total time
                if (currentPosition + forwardMs <= videoView.getDuration()) {
                    // forward video
                    videoView.seekTo(currentPosition + forwardMs);
                } else {
                    // forward to end position
                    videoView.seekTo(videoView.getDuration());
                }
                break;
            case R.id.playertotaltime:
                // Jumps back five seconds but not before the start. Example: at 3000 ms it seeks
                // to 0.
                currentPosition = videoView.getCurrentPosition();
                // check if seekBackward time is greater than 0
                if (currentPosition - rewindMs >= 0) {
                    // rewind video
                    videoView.seekTo(currentPosition - rewindMs);
                } else {
                    // backward to start position
                    videoView.seekTo(0);
                }
                break;
        }
    }

    /**
     * Method to perform click action on similar videos from player
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Stops the countdown and the pending switch, closes this player and opens the detail
        // screen for the clicked related video.
        if (similarVideos.get(position) != null) {
            if (nextVideoTimer != null) {
                nextVideoTimer.cancel();
                nextVideoHandler.removeCallbacksAndMessages(null);
            }

            finish();

            Intent intent;

            // On KITKAT (API 19) and above the Exo-based detail screen opens; on older devices the
            // other one does.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                intent = new Intent(appContext, VideoDetailExoActivity.class);
            } else {
                intent = new Intent(appContext, VideoDetailActivity.class);
            }

            Bundle bundle = new Bundle();
            bundle.putString("contentid", similarVideos.get(position).get("contentid"));
            bundle.putString("contentname", similarVideos.get(position).get("contentname"));
            bundle.putString("contentduration", similarVideos.get(position).get("contentduration"));
            bundle.putString("previewURL", similarVideos.get(position).get("previewURL"));
            bundle.putString("contentdescription", similarVideos.get(position).get("contentdescription"));
            bundle.putString("serviceidName", similarVideos.get(position).get("serviceidName"));
            bundle.putString("servicetypeId", similarVideos.get(position).get("servicetypeId"));
            bundle.putString("serviceName", similarVideos.get(position).get("serviceName"));

            if(similarVideos != null) {
                // ldpi takes the low link, mdpi and every other or null density take the medium
                // link, and hdpi takes the high link.
                String density = Common.getDensityFolder();
                if(density != null && density.equalsIgnoreCase("ldpi")) {
                    accessUrl = similarVideos.get(position).get("lowlink");
                } else if(density != null && density.equalsIgnoreCase("mdpi")) {
                    accessUrl = similarVideos.get(position).get("mediumlink");
                } else if(density != null && density.equalsIgnoreCase("hdpi")) {
                    accessUrl = similarVideos.get(position).get("highlink");
                } else {
                    accessUrl = similarVideos.get(position).get("mediumlink");
                }
            }

            bundle.putString("accessURLtoDownload", accessUrl);
            // isPlayable is true when a cached entry already exists for the video's id.
            bundle.putBoolean("isPlayable", Utils.hasCachedEntry(similarVideos.get(position).get("contentid")));
            bundle.putString("contentRating", similarVideos.get(position).get("contentRating"));
            // The related list position is passed as downloadedPlayPos, although it indexes
            // similarVideos rather than the downloads list.
            bundle.putInt("downloadedPlayPos", position);
            bundle.putString("isFrom", "Downloads");
            bundle.putString("contentGenre", similarVideos.get(position).get("contentGenre"));
            bundle.putString("contentLength", similarVideos.get(position).get("contentLength"));
            // String.valueOf turns a missing value into the text "null".
            bundle.putString("validFrom", String.valueOf(similarVideos.get(position).get("validFrom")));
            bundle.putString("validTo", String.valueOf(similarVideos.get(position).get("validTo")));
            intent.putExtras(bundle);
            appContext.startActivity(intent);
        }
    }

    /**
     * Method to build a json with the list of pending like reports
     *
     * @param jsonArray - array of the pending reports
     * @return - returns the built json.
     */
    private static String buildPayloadJson(JSONArray jsonArray) {

        // The body holds the report array under conList and the session's device id under aid; a
        // JSON failure returns null.
        JSONObject j = new JSONObject();
        try {
            j.put("conList", jsonArray);
            j.put("aid", sessionData.getInstance().imei);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // j is always a JSONObject here, so the instrumentation's toString is the branch taken.
        return j instanceof JSONObject ? JSONObjectInstrumentation.toString(j) : j.toString();
    }

    /**
     * Refreshes the ad's time labels and progress percentage every 100 ms; it is removed only by
     * onDestroy, which clears every callback on seekHandler.
     */
    private Runnable addProgressUpdater = new Runnable() {

        @Override
        public void run() {
            long totalDuration = videoView.getDuration();
            long currentDuration = videoView.getCurrentPosition();

            // Displaying Total Duration time
            expiredTimeView.setText("" + Utilities.milliSecondsToTimer(totalDuration));

            // Displaying time completed playing
            totalTimeView.setText("" + Utilities.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
            addProgressBar.setProgress(progress);
            // Running this thread after 100 milliseconds
            seekHandler.postDelayed(this, 100);
        }
    };

    /**
     * Hides the controls, back button and its layout; playback starts queue it after 5 seconds and
     * touches after 25.
     */
    private Runnable hideControlsRunnable = new Runnable() {

        @Override
        public void run() {
            mediaControlsLayout.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            playBackLayout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Same refresh for the main video; onStartTrackingTouch, onStopTrackingTouch and onDestroy
     * remove it.
     */
    private Runnable mediaProgressUpdater = new Runnable() {

        @Override
        public void run() {
            long totalDuration = videoView.getDuration();
            long currentDuration = videoView.getCurrentPosition();

            // Displaying Total Duration time
            expiredTimeView.setText("" + Utilities.milliSecondsToTimer(totalDuration));

            // Displaying time completed playing
            totalTimeView.setText("" + Utilities.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
            mediaControllerProgress.setProgress(progress);

            // Running this thread after 100 milliseconds
            seekHandler.postDelayed(this, 100);
        }
    };

    /**
     * Runs 25 seconds after a video ends: hides the end panels, brings back the controls and makes
     * the ad-or-video choice again using the next download's genre, which onCompletion has already
     * copied into contentGenre.
     */
    private Runnable nextVideoRunnable = new Runnable() {

        @Override
        public void run() {
            nextVideoLayout.setVisibility(View.INVISIBLE);
            similarVideosLayout.setVisibility(View.INVISIBLE);
            likeLayout.setVisibility(View.INVISIBLE);
            ratingBarLayout.setVisibility(View.INVISIBLE);
            replayButton.setVisibility(View.INVISIBLE);
            mediaControlsLayout.setVisibility(View.VISIBLE);
            if (pickPrerollAd(contentGenre) != null) {
                playPreRollAd(); // To play the PreRoll Ad
                playingAd = true;
                showingVideo = false;
            } else {
                playingAd = false;
                showingVideo = true;
                playStreamingVideo();
            }
        }
    };
}
