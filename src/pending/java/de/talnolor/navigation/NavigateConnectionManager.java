/*
 * Keeps a single active navigation connection in the shared ActiveConnectionRepository, along with
 * the alerts and push subscription that go with it. Setting a different connection first cancels
 * the active-connection alerts and the old navigation subscription, then stores the new one, then
 * may start a push subscription and an automatic reminder. Removal deletes the subscription before
 * clearing the repository, because that lookup reads the stored connection. All state lives in the
 * repository singleton, so separate instances see the same connection.
 */
package de.talnolor.navigation;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.SimpleConfig;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.PushAbo;
import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.ConnectionHistoryRepository;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.notification.data.ConnectionAlert;
import de.talnolor.notification.data.PushFactory;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.notification.net.PushSubscribe;
import de.talnolor.notification.net.PushSyncFactory;
import de.talnolor.notification.storage.PushStorage;
import de.talnolor.utils.PushUtils;

public class NavigateConnectionManager {

    private final Context context;
    private final ActiveConnectionRepository activeConnectionRepository;

    public NavigateConnectionManager(Context context) {
        this.context = context;
        activeConnectionRepository = ActiveConnectionRepository.getInstance();
    }

    public void setNavigateConnection(@NonNull Connection connection) {
        setNavigateConnection(connection, null);
    }

    public void setNavigateConnection(@NonNull Connection connection, @Nullable TalnolorConnectionRequestParams requestParams) {
        // @NonNull is not checked at runtime, so a null argument is rejected here.
        if (connection == null) {
            throw new IllegalArgumentException("provided connection must not be null!");
        }

        Connection oldConnection = getConnection();
        // When nothing is stored yet, oldConnection is null and equals returns false, so the
        // connection counts as different. No teardown runs, but push and reminder are started.
        // Setting an equal connection again only updates the stored data.
        boolean hasDifferentConnectionSet = !connection.equals(oldConnection);
        // delete old active alerts and push subscription
        if (oldConnection != null && hasDifferentConnectionSet) {
            // This must run before the put below, because deleteNavigationSubscription looks up
            // the subscription through getConnection(), which still returns the old connection at
            // this point.
            cancelActiveConnectionAlerts();
            deleteNavigationSubscription();
        }

        ConnectionHistoryRepository.ConnectionData connectionData = new ConnectionHistoryRepository.ConnectionData(requestParams, connection, null);
        activeConnectionRepository.put(connectionData);

        if (hasDifferentConnectionSet) {
            startNavigationPush(connection, requestParams);
            scheduleAutoReminder(connection, requestParams);
        }
    }

    private void scheduleAutoReminder(Connection connection, TalnolorConnectionRequestParams requestParams) {
        if (!shouldScheduleAutoReminder(connection)) {
            return;
        }

        ConnectionAlert alert = ConnectionAlert.createNavigationAlert(context, connection, requestParams);
        // Each call schedules one navigation alert built from the connection and its request
        // params.
        ConnectionAlertManager.getInstance(context).scheduleAlert(alert, true, true, false);
    }

    private boolean shouldScheduleAutoReminder(Connection connection) {
        // Auto reminders are off unless the config key is present and true.
        boolean autoReminderEnabled = SimpleConfig.getInstance().getBool("NAVIGATION_WITH_AUTO_REMINDERS", false);
        if (!autoReminderEnabled) {
            return false;
        }

        ConnectionAlertManager connectionAlertManager = ConnectionAlertManager.getInstance(context);
        // If an alert for this connection already exists, no second one is scheduled.
        boolean hasAlert = connectionAlertManager.getAlert(connection) != null;
        if (hasAlert) {
            return false;
        }

        // A connection made of exactly one IVConSection gets no reminder. A connection with zero
        // sections or several sections does.
        boolean hasIvSectionOnly = connection.getSectionCount() == 1 && connection.getSection(0) instanceof IVConSection;
        return !hasIvSectionOnly;
    }

    @Nullable
    public Connection getConnection() {
        return activeConnectionRepository.getItem() != null ? activeConnectionRepository.getItem().getData() : null;

    }

    @Nullable
    public TalnolorConnectionRequestParams getRequestParams() {
        HistoryItem<Connection> item = activeConnectionRepository.getItem();
        // Only ConnectionHistoryItem carries request params, so any other item type, or no item at
        // all, gives null.
        if (item instanceof ConnectionHistoryItem) {
            return ((ConnectionHistoryItem) item).getRequest();
        }
        return null;
    }

    public void removeNavigateConnection() {
        // This runs before deleteAll, because it needs getConnection() to find the subscription
        // id.
        deleteNavigationSubscription();
        activeConnectionRepository.deleteAll();
        cancelActiveConnectionAlerts();
    }

    private void cancelActiveConnectionAlerts() {
        ConnectionAlertManager connectionAlertManager = ConnectionAlertManager.getInstance(context);
        // Every alert of type ACTIVE_CONNECTION_ALERT is cancelled, whichever connection it
        // belongs to.
        for (ConnectionAlert alert : connectionAlertManager.listAllAlerts()) {
            if (alert.getAlertType() == ConnectionAlert.AlertType.ACTIVE_CONNECTION_ALERT) {
                connectionAlertManager.cancelAlert(alert);
            }
        }
    }

    private void startNavigationPush(@NonNull Connection connection, @Nullable TalnolorConnectionRequestParams requestParams) {
        if (!shouldStartPush(connection, requestParams)) {
            return;
        }

        String checksum = DataUtils.getConnectionChecksum(connection, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
        // A subscription is already stored under this checksum, so no duplicate is created.
        if (PushStorage.containsAbo(context, checksum)) {
            return;
        }

        PushAbo pushAbo = PushFactory.createPushConAbo(context, connection, requestParams, true);
        if (pushAbo == null) {
            // A null result means data is missing; the user is shown a message and nothing is
            // subscribed.
            PushUtils.showMissingDataMessage(context, true);
            return;
        }

        // The navigation flag is what lets deleteNavigationSubscription remove this subscription
        // later, while leaving subscriptions without the flag alone.
        pushAbo.setNavigationAbo(true);

        PushSubscribe pushSubscribe = new PushSubscribe(context, NetworkSessionFactory.createNetworkSession(context));
        pushSubscribe.subscribeAbo(pushAbo, new SubscribeAboCallback(this));
    }

    /**
     * Returns true only when push is enabled, request params exist, no subscription is stored for
     * the connection, and at least one section is not an IVConSection.
     */
    public boolean shouldStartPush(@NonNull Connection connection, @Nullable TalnolorConnectionRequestParams requestParams) {
        if (!TalnolorConfig.getInstance().isPushEnabled(1)) {
            return false;
        }

        if (requestParams == null) {
            return false;
        }

        String aboForConnection = PushStorage.getAboIdForConnection(context, connection);
        if (aboForConnection != null) {
            return false;
        }

        boolean isConnectionWithOnlyDistanceSection = false;
        // The flag becomes true at the first section that is not an IVConSection, and the loop
        // stops there. For [IV, other] the result is true; for [IV] or no sections it is false.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            if (!isConnectionWithOnlyDistanceSection && connection.getSection(i) instanceof IVConSection) {
                isConnectionWithOnlyDistanceSection = false;
            } else {
                isConnectionWithOnlyDistanceSection = true;
                break;
            }
        }
        return isConnectionWithOnlyDistanceSection;
    }

    private void deleteNavigationSubscription() {
        // With no active connection there is nothing to unsubscribe.
        Connection connection = getConnection();
        if (connection == null) {
            return;
        }

        String aboIdForConnection = PushStorage.getAboIdForConnection(context, connection);
        if (aboIdForConnection == null) {
            return;
        }
        PushAbo pushAbo = PushStorage.getPushAbo(context, aboIdForConnection);
        if (pushAbo == null) {
            return;
        }

        // Only subscriptions marked as navigation subscriptions are deleted on the server. Others
        // stay in place.
        if (pushAbo.isNavigationAbo()) {
            PushSyncFactory.create(context, NetworkSessionFactory.createNetworkSession(context))
                    .deleteSubscription(aboIdForConnection, new DeleteSubscriptionCallback(this));
        }
    }
}
