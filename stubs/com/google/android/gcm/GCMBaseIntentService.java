// Stand-in for the legacy GCM client's intent service (not served): hands a REGISTRATION intent
// to onRegistered and any other intent to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            if (regId != null)
                onRegistered(this, regId);
            else
                onError(this, intent.getStringExtra("error"));
        } else {
            onMessage(this, intent);
        }
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String regId);

    protected abstract void onUnregistered(Context context, String regId);

    /** A recoverable error: true lets the library retry, as GCM's default does. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
