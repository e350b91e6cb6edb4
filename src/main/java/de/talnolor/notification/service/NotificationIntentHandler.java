/*
 * Common entry point through which each handler reacts to one notification intent.
 */
package de.talnolor.notification.service;

import android.content.Context;
import android.content.Intent;

public interface NotificationIntentHandler {
    void handle(Context context, Intent intent);
}
