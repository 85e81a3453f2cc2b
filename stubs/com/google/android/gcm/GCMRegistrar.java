// Stand-in for the legacy GCM client library (not served). register() hands back a new
// registration id at once, keeps it, and delivers it as GCM does: a REGISTRATION broadcast to the
// app's own package. No Google server is reached.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PREFS = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).apply();
    }

    public static void register(Context context, String... senderIds) {
        String regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
        setRegistrationId(context, regId);
        // Sent as GCM sends it, to the app's receivers holding its C2D_MESSAGE permission. The app's
        // receiver takes it only from a sender holding c2dm.permission.SEND: on a phone the GCM
        // service, here the app's own process, where this stand-in runs and which the phone grants it.
        context.sendBroadcast(new Intent(ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra("registration_id", regId), context.getPackageName() + ".permission.C2D_MESSAGE");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }
}
