package de.talnolor.app;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Receives the intents of one action that reach the activity while it runs (see {@link IntentReceiver}).
 */
public interface NewIntentListener {

    void onNewIntent(@NonNull Intent intent);
}
