/*
 * Routes each fired alert broadcast to the handler for the alert type named in its ALERT_TYPE
 * extra.
 */
package de.talnolor.notification.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.talnolor.notification.data.AlertSettings;

/**
 * BroadcastReceiver to receive and display connection alerts.
 */
public class ConnectionAlertNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Get type of alert
        String type = intent.getStringExtra("de.talnolor.android.notification.extra.ALERT_TYPE");
        AlertSettings.AlertType alertType;

        // A missing name, or one that matches no enum constant exactly (for example a lower-case
        // connection_reminder), falls back to DEFAULT, because valueOf throws
        // IllegalArgumentException for unknown names.
        if (type == null) {
            alertType = AlertSettings.AlertType.DEFAULT;
        } else {
            try {
                alertType = AlertSettings.AlertType.valueOf(type);
            } catch (IllegalArgumentException e) {
                alertType = AlertSettings.AlertType.DEFAULT;
            }
        }

        AlertHandler alertHandler = AlertHandlerFactory.forType(alertType);
        alertHandler.handle(context, intent);
    }
}
