/*
 * Thin static wrappers over the default SharedPreferences. Getters return null, false or 0 for a
 * missing key. Every setter uses apply, which changes the in-memory value at once and writes to
 * disk in the background.
 */
package com.obmevel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, by key.
 */
public class SharedPrefUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Null when the key is not set. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        // Putting a null string through the editor removes the key, so getString then returns
        // null.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void increment(Context context, String key) {
        // A missing key reads as 0, so the first call stores 1.
        putInt(context, key, getInt(context, key) + 1);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
