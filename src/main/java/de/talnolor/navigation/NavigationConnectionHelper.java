/*
 * Manages the single active connection the user navigates with, and keeps push subscriptions and
 * local alerts in step with it. It reads the connection from the active-connection repository,
 * replaces it or clears it. Setting a different connection removes the old one's alerts and
 * re-syncs its abo, then stores the new one. On a background thread it then creates a navigation
 * push abo, if canNavigate allows it and no abo with the same any-day checksum exists, and it may
 * schedule an automatic reminder. Clearing re-syncs the abo first, while the connection can still
 * be read, then deletes the connection and its alerts.
 */
package de.talnolor.navigation;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.List;

import de.talnolor.app.AppConfig;
import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.ConnectionHistoryRepository;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.notification.data.AlertSettings;
import de.talnolor.notification.data.PushAboFactory;
import de.talnolor.notification.manager.ConnectionAlertManager;
import de.talnolor.notification.net.PushSubscribe;
import de.talnolor.notification.net.PushSync;
import de.talnolor.notification.net.RequestListener;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.PushUtils;

public class NavigationConnectionHelper {

    public final Context context;
    public final ActiveConnectionRepository activeConnectionRepository;

    public NavigationConnectionHelper(Context context) {
        this.context = context;
        this.activeConnectionRepository = History.getActiveConnectionRepository();
    }

    @Nullable
    public Connection getActiveConnection() {
        if (activeConnectionRepository.getItem() != null) {
            return activeConnectionRepository.getItem().getData();
        }
        return null;
    }

    @Nullable
    public ConnectionRequest getActiveRequest() {
        HistoryItem<Connection> historyItem = activeConnectionRepository.getItem();
        // Only a ConnectionHistoryItem carries a request; any other item type, or no item at all,
        // yields null.
        if (historyItem instanceof ConnectionHistoryItem) {
            return ((ConnectionHistoryItem) historyItem).getRequest();
        }
        return null;
    }

    public final void removeActiveAlerts() {
        ConnectionAlertManager alertManager = ConnectionAlertManager.getInstance(context);
        List<AlertSettings> allAlerts = alertManager.getAllAlerts();
        // Only alerts of type ACTIVE_CONNECTION_ALERT are removed; other alerts held by the
        // manager stay scheduled.
        for (AlertSettings allAlert : allAlerts) {
            if (allAlert.getAlertType() == AlertSettings.AlertType.ACTIVE_CONNECTION_ALERT) {
                alertManager.removeAlert(allAlert);
            }
        }
    }

    public void clearActiveConnection() {
        // Must run before deleteAll, because refreshAboInBackground reads the active connection on
        // the calling thread and does nothing once it is gone.
        refreshAboInBackground();
        activeConnectionRepository.deleteAll();
        removeActiveAlerts();
    }

    public final void refreshAboInBackground() {
        Connection connection = getActiveConnection();
        if (connection == null) {
            return;
        }
        // The connection is read before the task is queued, so the background sync works on that
        // connection even if the repository changes meanwhile.
        ConcurrencyUtils.runOnBackgroundThread(() -> subscribeNavigationAbo(connection));
    }

    private void subscribeNavigationAbo(Connection connection) {
        @Nullable
        ConnectionPushAbo connectionPushAbo = PushRepository.getInstance().createConnectionAbo(connection);
        // No abo means nothing to sync; only abos flagged as navigation abos are synced, and their
        // result is ignored through EmptyPushCallback.
        if (connectionPushAbo == null) {
            return;
        }

        if (connectionPushAbo.isNavigationAbo()) {
            new PushSync(context).syncAbo(connectionPushAbo.getId(), new EmptyPushCallback(this));
        }
    }

    public void setConnection(Connection connection) {
        setConnectionWithRequest(connection, null);
    }

    public void setConnectionWithRequest(Connection connection, ConnectionRequest request) {
        if (connection == null) {
            throw new IllegalArgumentException("provided connection must not be null!");
        }
        final Connection old = getActiveConnection();

        // Also true when old is null, so the first connection ever set counts as a change.
        boolean changed = !connection.equals(old);

        // The previous connection's alerts and abo are handled before put overwrites it;
        // refreshAboInBackground reads the active connection synchronously here, so it still sees
        // old.
        if (old != null && changed) {
            removeActiveAlerts();
            refreshAboInBackground();
        }

        // The stored item is replaced even when the connection is unchanged, which stores the
        // newly passed request with it.
        activeConnectionRepository.put(new ConnectionHistoryRepository.ConnectionData(request, connection, null));

        if (changed) {
            // Abo creation runs on a background thread, while the reminder below is scheduled on
            // the calling thread.
            ConcurrencyUtils.runOnBackgroundThread(() -> queueConnectionAbo(connection, request));

            showReminderIfNeeded(connection, request);
        }
    }

    private void queueConnectionAbo(Connection connection, @Nullable ConnectionRequest request) {
        createNavigationAbo(connection, request);
    }

    public final void createNavigationAbo(Connection connection, @Nullable ConnectionRequest request) {
        if (!canNavigate(connection, request)) {
            return;
        }
        // skip if an abo with this checksum already exists
        if (PushRepository.getInstance().hasAbo(ConnectionUtils.computeChecksum(connection, TalnolorDataTypes.ConnectionChecksumType.ANYDAY))) {
            return;
        }

        // A null abo is treated as missing data, and the message is posted to the UI thread
        // because this path runs on the background thread started in setConnectionWithRequest.
        ConnectionPushAbo connectionPushAbo = PushAboFactory.createConnectionAbo(context, connection, request, true);
        if (connectionPushAbo == null) {
            AppUtils.runOnUiThread(this::showMissingDataMessage);
            return;
        }

        connectionPushAbo.setNavigationAbo(true);

        // The subscription outcome is not acted on; all three listener callbacks are empty.
        new PushSubscribe(context).subscribeAbo(connectionPushAbo, new RequestListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess2() {
            }

            @Override
            public void onError(CharSequence errorMsg) {
            }
        });
    }

    public final void showReminderIfNeeded(Connection connection, ConnectionRequest request) {
        if (!shouldShowAutoReminder(connection)) {
            return;
        }
        AlertSettings alert = AlertSettings.createActiveConnectionAlert(context, connection, request);
        ConnectionAlertManager
                .getInstance(context)
                .scheduleAlert(alert, true, true, false);
    }

    /**
     * True only below API 34 (UPSIDE_DOWN_CAKE), when NAVIGATION_WITH_AUTO_REMINDERS is set
     * (default false), and when no alert exists for the connection. A connection made of a single
     * non-subscribable section also returns false, while two non-subscribable sections still pass
     * that last check.
     */
    public final boolean shouldShowAutoReminder(Connection connection) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && ConfigAccessor.getInstance().getBoolean("NAVIGATION_WITH_AUTO_REMINDERS", false)
                && ConnectionAlertManager
                .getInstance(context)
                .getAlertForConnection(connection) == null
                && !(connection.getSectionCount() == 1 && !connection.getSection(0).isSubscribable());
    }

    /**
     * Requires push flag 1 in AppConfig, a subscription state other than NO, a non-null request,
     * no existing subscription, and at least one subscribable section. A connection without
     * sections therefore returns false.
     */
    public boolean canNavigate(Connection connection, @Nullable ConnectionRequest request) {
        if (!AppConfig.getInstance().isPushFlagSet(1)) {
            return false;
        }
        if (connection.getConnectionSubscriptionState() == TalnolorDataTypes.SubscriptionState.NO) {
            return false;
        }
        if (request == null) {
            return false;
        }
        if (PushRepository.getInstance().isSubscribed(connection)) {
            return false;
        }
        boolean containsLocalAbleSections = false;
        for (ConSection section : connection.getSections()) {
            if (section.isSubscribable()) {
                containsLocalAbleSections = true;
            }
        }
        return containsLocalAbleSections;
    }


    private void showMissingDataMessage() {
        PushUtils.showMissingDataMessage(context, true);
    }
}
