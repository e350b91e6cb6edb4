package de.talnolor.notification;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user on the main thread that a stop alert was snoozed (the text that
 * StopAlertSnoozeService composes).
 */
public class SnoozeNotifyTask implements Runnable {

    private final Context context;

    private final String text;

    public SnoozeNotifyTask(Context context, String text) {
        this.context = context.getApplicationContext();
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
