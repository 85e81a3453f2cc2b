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
    static final String SEND_PERMISSION = "com.google.android.c2dm.permission.SEND";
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
        // Sent under the permission the app's GCM receiver demands of its sender, so that it
        // reaches a receiver declared with android:permission="...c2dm.permission.SEND".
        context.sendBroadcast(new Intent(ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra("registration_id", regId), SEND_PERMISSION);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).apply();
    }
}
