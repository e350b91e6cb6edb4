/*
 * Defines intent action strings for notification handling, each made by adding a name to a shared
 * package-qualified prefix so all values sit in one namespace.
 */
package de.talnolor.notification;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NotificationAction {
    final String PREFIX = "de.talnolor.notification.NotificationAction.";
    final String SHOW_SUBSCRIPTION_MESSAGES = PREFIX + "SHOW_SUBSCRIPTION_MESSAGES";
    final String SHOW_RSS_NOTIFICATION = PREFIX + "SHOW_RSS_NOTIFICATION";
    final String SHOW_CONNECTION_DETAILS = PREFIX + "SHOW_CONNECTION_DETAILS";
    final String PAUSE_NOTIFICATION_TODAY = PREFIX + "PAUSE_NOTIFICATION_TODAY";
    final String SHOW_LINE_NOTIFICATION = PREFIX + "SHOW_LINE_NOTIFICATION";
    final String UPDATE_UI = PREFIX + "UPDATE_UI";
    final String UPDATE_DATA = PREFIX + "UPDATE_DATA";

    /**
     * Lint checks that values passed where ActionType is required are among these listed
     * constants; SOURCE retention keeps the annotation out of compiled classes.
     */
    @StringDef({SHOW_SUBSCRIPTION_MESSAGES, SHOW_RSS_NOTIFICATION, SHOW_CONNECTION_DETAILS, PAUSE_NOTIFICATION_TODAY, SHOW_LINE_NOTIFICATION, UPDATE_UI})
    @Retention(RetentionPolicy.SOURCE)
    @interface ActionType {
    }
}
