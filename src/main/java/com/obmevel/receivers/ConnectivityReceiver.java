/*
 * Keeps the latest connection type in a static field that other code can read without querying the
 * system itself.
 */
package com.obmevel.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmevel.utils.NetworkUtil;

public class ConnectivityReceiver extends BroadcastReceiver {

    public static boolean enabled = true;
    /**
     * The value stays TYPE_NONE until the first broadcast arrives. If NetworkUtil throws, the
     * catch leaves the previous value in place.
     */
    public static NetworkUtil.Connectivity connectivityType = NetworkUtil.Connectivity.TYPE_NONE;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NetworkUtil.isNetworkAvailable(context);
            connectivityType = NetworkUtil.getConnectivity(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
