/*
 * Measures how many seconds an ExoPlayer plays by polling it on a background thread.
 * startMonitoring acts only while monitorThread is null: it resets the counters and starts the
 * thread, which every three seconds compares getPlayWhenReady with isTracking, adding the elapsed
 * time to the total on a pause and restarting the clock on a resume. stopTracking sets stopped and
 * folds in any open stretch; the getters then report the total in seconds, minutes or seconds plus
 * one.
 */
package com.obmevel.utils;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.concurrent.TimeUnit;

public class MOUExoTracker {
    private static final String TAG = MOUExoTracker.class.getSimpleName();
    private static String streamType = "stream";
    public final SimpleExoPlayer player;
    private final Context context;
    public boolean isTracking = false;
    public int sessionCount;
    public boolean stopped = false;
    long resumedAt = 0;
    private boolean started = false;
    private long pausedAt = 0;
    private long playedSeconds = 0;
    private long totalPlayedSeconds = 0;
    private Thread monitorThread = null;
    // Polls the player every 3 seconds and accumulates the played time.
    private Runnable monitorRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (!stopped) {
                    boolean isPlaying = player.getPlayWhenReady();
                    // The first poll that sees playback requested runs startTimer again, clearing
                    // anything counted before it; each start or stop is noticed only at a poll, up
                    // to about 3 seconds late.
                    if (!started && isPlaying) {
                        startTimer();
                        started = true;
                        isTracking = true;
                    }
                    if (isTracking && !isPlaying) {
                        pauseTracking();
                        isTracking = false;
                    }
                    if (!isTracking && isPlaying) {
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

    public MOUExoTracker(SimpleExoPlayer player, Context context) {
        this.player = player;
        this.context = context;
    }

    public final void startMonitoring() {
        if (monitorThread == null) {
            sessionCount = 0;
            monitorThread = new Thread(monitorRunnable);
            startTimer();
            monitorThread.start();
        }
    }

    public final void startTimer() {
        totalPlayedSeconds = 0;
        playedSeconds = 0;
        pausedAt = 0;

        resumedAt = System.currentTimeMillis();
        isTracking = true;
    }

    public final void pauseTracking() {

        pausedAt = System.currentTimeMillis();
        // Each timestamp is truncated to whole seconds before subtracting, e.g. resumed at 10,900
        // ms and paused at 12,100 ms counts 12 - 10 = 2 seconds though 1.2 seconds passed.
        playedSeconds = TimeUnit.MILLISECONDS.toSeconds(pausedAt) - TimeUnit.MILLISECONDS.toSeconds(resumedAt);
        isTracking = false;

        totalPlayedSeconds = totalPlayedSeconds + playedSeconds;
        playedSeconds = 0;
        isTracking = false;
    }

    /**
     * Ends the monitoring for good: the polling thread ends at its next poll. Time already counted
     * is kept.
     */
    public final void stopTracking() {
        stopped = true;
        if (isTracking) {
            pauseTracking();
        }
        isTracking = false;
    }

    public final long getTotalPlayedSecondsPlusOne() {
        return totalPlayedSeconds + 1;
    }

    public final long getTotalPlayedMinutes() {
        // Truncates, e.g. 119 seconds gives 1 minute.
        return TimeUnit.SECONDS.toMinutes(totalPlayedSeconds);
    }

    public final long getTotalPlayedSeconds() {
        return totalPlayedSeconds;
    }

}
