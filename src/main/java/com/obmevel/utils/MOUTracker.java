/*
 * Measures how many seconds a VideoView plays by polling isPlaying every three seconds, adding the
 * elapsed time to the total when playback stops and restarting the clock when it resumes. The loop
 * sits in the public monitorRunnable; this class starts no thread for it, and it runs until
 * stopped is set. startMonitoring only resets the counters and restarts the clock, and the loop
 * calls it on the first poll that sees playback.
 */
package com.obmevel.utils;

import android.content.Context;

import com.obmevel.media.VideoView;

import java.util.concurrent.TimeUnit;

public class MOUTracker{
    private static final String TAG = MOUTracker.class.getSimpleName();
    public final VideoView player;
    private final Context context;
    private static String streamType = "stream";
    public boolean isTracking = false;

    public int sessionCount;

    private boolean started = false;
    /**
     * Setting it ends the loop at the next poll without calling pauseTracking, so a stretch still
     * being timed is not added to the total.
     */
    public boolean stopped = false;

    long resumedAt = 0;
    private long pausedAt = 0;
    private long playedSeconds = 0;
    private long totalPlayedSeconds = 0;

    public MOUTracker(VideoView p, Context context)
    {
        this.player = p;
        this.context=context;
    }

    public Thread monitorThread = null;
    // Polls the player every 3 seconds and accumulates the played time.
    public Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (!stopped) {
                    boolean isPlaying = player.isPlaying();
                    if(!started && isPlaying) {
                        startMonitoring();
                        started = true;
                        isTracking = true;
                    }
                    if(isTracking && !isPlaying) {
                        pauseTracking();
                        isTracking = false;
                    }
                    if(!isTracking && isPlaying) {
                        resumedAt = System.currentTimeMillis();
                        isTracking = true;
                        isTracking = true;
                    }

                    Thread.currentThread().sleep(3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public final void startMonitoring() {
        totalPlayedSeconds = 0;
        playedSeconds = 0;
        pausedAt = 0;

        resumedAt = System.currentTimeMillis();
        isTracking = true;
    }

    public final void pauseTracking() {

            pausedAt = System.currentTimeMillis();
            // Whole seconds are subtracted, so a stretch from 10,900 ms to 12,100 ms counts as 2
            // seconds.
            playedSeconds = TimeUnit.MILLISECONDS.toSeconds(pausedAt)-TimeUnit.MILLISECONDS.toSeconds(resumedAt);
            isTracking = false;

            totalPlayedSeconds= totalPlayedSeconds+playedSeconds;
        playedSeconds = 0;
        isTracking = false;
    }

    public final long getTotalPlayedSecondsPlusOne() {
        return (totalPlayedSeconds+ 1);
    }

    public final long getTotalPlayedMinutes() {
        return (TimeUnit.SECONDS.toMinutes(totalPlayedSeconds));
    }

    public final long getTotalPlayedSeconds() {
        return (totalPlayedSeconds);
    }

}
