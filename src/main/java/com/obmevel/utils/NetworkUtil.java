/*
 * Maps the active network to one Connectivity value; isNetworkAvailable and getConnectivityStatus
 * both just call getConnectivity.
 */
package com.obmevel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on.
 */
public class NetworkUtil {

    /** In the order of AnalyticsGA.networkTypes, no network last. */
    public enum Connectivity {
        TYPE_WIFI, TYPE_4G, TYPE_3G, TYPE_2G, TYPE_NONE
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectivity(context) != Connectivity.TYPE_NONE;
    }

    public static Connectivity getConnectivityStatus(Context context) {
        return getConnectivity(context);
    }

    public static Connectivity getConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or a network that is not yet connected all
        // count as TYPE_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return Connectivity.TYPE_NONE;
        // Every non-mobile type, such as ethernet and not only Wi-Fi, is reported as TYPE_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE)
            return Connectivity.TYPE_WIFI;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Connectivity.TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return Connectivity.TYPE_2G;
            // Any subtype not listed above is reported as 3G, including UMTS, HSPA and types newer
            // than LTE; only LTE gives 4G.
            default:
                return Connectivity.TYPE_3G;
        }
    }
}
