/*
 * Picks a fresh handler for an alert type. Active-connection alerts and connection reminders get
 * their own handlers, and any other type gets the default one.
 */
package de.talnolor.notification.service;

import de.talnolor.notification.data.AlertSettings;

public class AlertHandlerFactory {

    public static AlertHandler forType(AlertSettings.AlertType type) {
        switch (type) {
            case ACTIVE_CONNECTION_ALERT:
                return new ActiveConnectionAlertHandler();
            case CONNECTION_REMINDER:
                return new ConnectionReminderHandler();
        }

        return new DefaultAlertHandler();
    }
}
