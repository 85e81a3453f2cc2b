/*
 * Keeps one static receiver registered on the application context. startListening registers it
 * once, setListener chooses who receives codes, and stopListening clears the listener and
 * unregisters. Every instance works on the same static fields, so a stop from any instance stops
 * them all.
 */
package com.obmevel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.obmevel.OTPListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the one-time code from incoming SMS and hands it to the listener. Receiver and listener are
 * shared by all instances: the registration screen starts listening, and the OTP or wallet screen
 * sets itself as the listener.
 */
public class OtpReader {

    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /** The first run of 4 to 8 digits in a message is taken as its code. */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private static OTPListener listener;
    private static Context registeredContext;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !SMS_RECEIVED.equals(intent.getAction()))
                return;
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages == null)
                return;
            StringBuilder body = new StringBuilder();
            // A long SMS can arrive in several parts, so the bodies are joined before searching,
            // which keeps a code split across parts whole.
            for (SmsMessage message : messages) {
                if (message != null && message.getMessageBody() != null)
                    body.append(message.getMessageBody());
            }
            String otp = readCode(body.toString());
            // Copied to a local so that a listener cleared between the check and the call cannot
            // lead to a call on null.
            OTPListener current = listener;
            if (otp != null && current != null)
                current.onOtpReceived(otp);
        }
    };

    /** The code in an SMS text, or null. */
    public static String readCode(String text) {
        if (text == null)
            return null;
        Matcher m = CODE.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    public void startListening(Context context) {
        synchronized (OtpReader.class) {
            Context app = context.getApplicationContext();
            // Repeated calls from any context of the same app return here, so the receiver is
            // never registered twice.
            if (registeredContext == app)
                return;
            unregister();
            registeredContext = app;
            registeredContext.registerReceiver(receiver, new IntentFilter(SMS_RECEIVED));
        }
    }

    /** Stops reading SMS and forgets the listener; does nothing when not listening. */
    public void stopListening() {
        synchronized (OtpReader.class) {
            listener = null;
            unregister();
        }
    }

    private static void unregister() {
        if (registeredContext == null)
            return;
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // catching it makes a second stop harmless.
        try {
            registeredContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        registeredContext = null;
    }

    public void setListener(OTPListener otpListener) {
        listener = otpListener;
    }
}
