/*
 * Picks a handler by alert type: active-connection alerts get reconstruction, reminders get the
 * reminder handler, and every other type gets the default handler.
 */
package de.talnolor.notification.service;

import de.talnolor.notification.data.ConnectionAlert;

public class IntentHandlerFactory {

    public static NotificationIntentHandler createHandler(ConnectionAlert.AlertType alertType) {
        switch(alertType) {
            case ACTIVE_CONNECTION_ALERT:
                return new ReconstructIntentHandler();
            case CONNECTION_REMINDER:
                return new ReminderIntentHandler();
            default:
                break;
        }
        return new DefaultIntentHandler();
    }

}
