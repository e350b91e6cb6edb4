/*
 * Stand-in for com.google.android.c2dm.C2DMBaseReceiver (Google's Cloud to Device Messaging client,
 * shut down and not served by any registry). It hands the C2DM broadcasts on to the four callbacks
 * that a receiver implements; no C2DM service sends them any more.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Service base for a C2DM receiver: a RECEIVE intent is a message, a REGISTRATION intent carries
 * the registration id, an error or the note that the device is unregistered.
 */
public abstract class C2DMBaseReceiver extends IntentService {
    public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    public C2DMBaseReceiver() {
        super("C2DMBaseReceiver");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onRegistered(Context context, String registrationId) {
    }

    protected void onUnregistered(Context context) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if (error != null) {
                onError(context, error);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context);
            } else {
                String registrationId = intent.getStringExtra("registration_id");
                if (registrationId != null) {
                    onRegistered(context, registrationId);
                }
            }
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
