/*
 * Stateless static arithmetic on millisecond times with no Android dependency; the seek bar
 * helpers treat progress as a 0 to 100 scale.
 */
package com.obmevel.utils;

/**
 * Time and progress helpers of the players. One name each: milliSecondsToTimer (time text),
 * getProgressPercentage (played share), percentToMillis (seek bar position to time) and
 * getSecondsOfMinute (whole seconds).
 */
public class Utilities {

    /**
     * Milliseconds as "h:mm:ss", or "m:ss" under an hour.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // Minutes and seconds come from the remainder after whole hours, so 3725000 ms gives 1
        // hour, 2 minutes and 5 seconds, shown as "1:02:05", while 65000 ms shows as "1:05".
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        if (hours > 0) {
            String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
            return hours + ":" + minutesString + ":" + secondsString;
        }
        return minutes + ":" + secondsString;
    }

    /**
     * The share of totalDuration that currentDuration is, in whole percent (0 when the total is
     * not known yet).
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplies before dividing so integer division keeps the precision: 30000 of 120000 ms
        // gives 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The time in milliseconds that a seek bar progress (0-100) stands for.
     */
    public static int percentToMillis(int progress, long totalDuration) {
        // Progress 25 of a 120000 ms total gives 30000 ms.
        return (int) (totalDuration * progress / 100);
    }

    /**
     * Milliseconds as whole seconds.
     */
    public static long getSecondsOfMinute(long milliseconds) {
        return milliseconds / 1000;
    }
}
