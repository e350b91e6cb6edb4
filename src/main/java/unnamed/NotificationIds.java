package unnamed;

import de.talnolor.notification.service.NotificationHelper;

/**
 * Notification ids that stay the same while the app runs, so a later notification replaces an earlier one.
 */
public final class NotificationIds {

    private static final int NETWORK_MAP = NotificationHelper.nextNotificationId();

    private NotificationIds() {
    }

    /** The one notification that shows the network map downloads, their progress and their errors. */
    public static int getNetworkMapNotificationId() {
        return NETWORK_MAP;
    }
}
