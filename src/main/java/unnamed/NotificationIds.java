package unnamed;

import de.talnolor.notification.service.NotificationHelper;

/**
 * Notification ids that stay the same while the app runs, so a later notification replaces an earlier one.
 */
public final class NotificationIds {

    private static final int NETWORK_MAP = NotificationHelper.nextNotificationId();
    private static final int NETWORK_MAP_ERROR = NotificationHelper.nextNotificationId();

    private NotificationIds() {
    }

    /** The one notification that shows the network map downloads and their progress. */
    public static int getNetworkMapNotificationId() {
        return NETWORK_MAP;
    }

    /** The notification that shows a failed network map download; the downloads' own notification leaves it be. */
    public static int getNetworkMapErrorNotificationId() {
        return NETWORK_MAP_ERROR;
    }
}
