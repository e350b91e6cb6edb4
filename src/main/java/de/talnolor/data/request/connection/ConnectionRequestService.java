package de.talnolor.data.request.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.DataView;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.RequestService;

import java.util.ArrayList;

/**
 * This class is an abstraction from the actual methods used to search for
 * connections.
 * <p>
 * Subclasses implement searching for and refreshing connections; the inner
 * callback classes report the results to the registered
 * {@link ConnectionRequestListener}s.
 */
public abstract class ConnectionRequestService extends
        RequestService<ConnectionRequestListener> {

    /**
     * Forwards every listener callback to all listeners of the enclosing
     * service while this callback is active.
     */
    public class ForwardingConnectionRequestCallback extends
            ForwardingRequestCallback implements ConnectionRequestListener {

        protected ForwardingConnectionRequestCallback() {
            super();
        }

        @Override
        public void onActionStart(final ConnectionRequestAction action) {
            // Locks the enclosing service, so the listeners are walked under the same monitor as
            // its other synchronized code. Once the callback is no longer active, events are
            // dropped instead of forwarded. The other three forwarders follow the same rule.
            synchronized (ConnectionRequestService.this) {
                if (isActive()) {
                    for (ConnectionRequestListener listener : new ArrayList<>(listeners)) {
                        listener.onActionStart(action);
                    }
                }
            }
        }

        @Override
        public void onConnectionsChanged(final ConnectionRequestAction action,
                                         final ConnectionHolder newConnections) {
            synchronized (ConnectionRequestService.this) {
                if (isActive()) {
                    for (ConnectionRequestListener listener : new ArrayList<>(listeners)) {
                        listener.onConnectionsChanged(action, newConnections);
                    }
                }
            }
        }

        @Override
        public void onActionComplete(final ConnectionRequestAction action) {
            synchronized (ConnectionRequestService.this) {
                if (isActive()) {
                    for (ConnectionRequestListener listener : new ArrayList<>(listeners)) {
                        listener.onActionComplete(action);
                    }
                }
            }
        }

        @Override
        public void onConnectionRefreshed(final Connection connection,
                                          final ConnectionHolder refreshedConnectionHolder) {
            synchronized (ConnectionRequestService.this) {
                if (isActive()) {
                    for (ConnectionRequestListener listener : new ArrayList<>(listeners)) {
                        listener.onConnectionRefreshed(connection,
                                refreshedConnectionHolder);
                    }
                }
            }
        }

    }

    /**
     * Callback for search actions. On completion it reports the changed
     * connections and the completed action to all listeners before completing
     * the request.
     */
    public class ConnectionSearchCallback extends
            ForwardingConnectionRequestCallback {

        /**
         * Fixed at construction. Every start, change and completion event sent by this callback
         * reports this one action.
         */
        private final ConnectionRequestAction action;

        /**
         * This callback always reports a SEARCH
         */
        public ConnectionSearchCallback() {
            this(ConnectionRequestAction.SEARCH);
        }

        protected ConnectionSearchCallback(final ConnectionRequestAction action) {
            super();
            this.action = action;
        }

        @Override
        public void onRequestComplete() {
            // The order matters. The listener contract promises onConnectionsChanged before
            // onActionComplete, and the base completion runs last, after both. The service's
            // current result is passed as it stands, so it must already hold this request's data.
            onConnectionsChanged(action, result);

            onActionComplete(action);

            super.onRequestComplete();
        }

        /**
         * Notifies all listeners that the corresponding action will be
         * performed using this callback subtype.
         */
        public void notifyActionStart() {
            onActionStart(action);
        }
    }

    /**
     * Disambiguates the callback object if nothing besides the scrolling
     * direction is known.
     *
     */
    public class ConnectionScrollCallback extends ConnectionSearchCallback {

        public ConnectionScrollCallback(final boolean down) {
            super((down) ? ConnectionRequestAction.SCROLL_DOWN
                    : ConnectionRequestAction.SCROLL_UP);
        }

    }

    /**
     * Callback reporting either SEARCH_FIRST or SEARCH_LAST.
     */
    public class ConnectionSearchFirstLastCallback extends
            ConnectionSearchCallback {

        public ConnectionSearchFirstLastCallback(final boolean first) {
            super((first) ? ConnectionRequestAction.SEARCH_FIRST
                    : ConnectionRequestAction.SEARCH_LAST);
        }
    }

    /**
     * Used to distinguish callbacks in a refreshing context. Contains the
     * index of the refreshed connection.
     */
    public class ConnectionRefreshCallback extends
            ForwardingConnectionRequestCallback {
        /**
         * Will store information on the connection's index in the original
         * result.
         */
        int connectionIndex;

        /**
         * @param i The index of the connection (in the result) that is being
         *          refreshed with the corresponding callback.
         */
        public ConnectionRefreshCallback(final int i) {
            super();
            this.connectionIndex = i;
        }

        /**
         * Creates a callback with the connection index -1.
         */
        public ConnectionRefreshCallback() {
            this(-1);
        }

        @Override
        public void onRequestComplete() {
            // With an empty result no refresh events are sent, and only the base completion runs.
            // An index past the end is clamped: with 3 connections and index 5, connection 2 is
            // reported.
            if (result.getConnectionCount() > 0) {
                // an index beyond the result falls back to the last connection
                notifyRefreshComplete(result
                        .getConnection((result.getConnectionCount() <= connectionIndex) ? result
                                .getConnectionCount() - 1 : connectionIndex),
                        result);
            } else
                super.onRequestComplete();
        }

        /**
         * Notifies all listeners about the refreshed connection and the
         * completion of ConnectionRequestAction.REFRESH_SINGLE, then completes
         * the request.
         *
         * @param refreshedConnection  The connection that was refreshed.
         * @param refreshedConnections The result that holds more
         *                             information on it
         */
        public void notifyRefreshComplete(final Connection refreshedConnection,
                                          final ConnectionHolder refreshedConnections) {
            // The refreshed connection is reported first, then REFRESH_SINGLE as complete, then
            // the request itself. Listeners get no onConnectionsChanged for a single refresh.
            onConnectionRefreshed(refreshedConnection, refreshedConnections);
            onActionComplete(ConnectionRequestListener.ConnectionRequestAction.REFRESH_SINGLE);
            super.onRequestComplete();
        }
    }

    /**
     * Will house the most recent result returned to us by our specific
     * implementation.
     */
    public ConnectionHolder result;

    /**
     * Starts a new connection search.
     */
    public abstract void search();

    public abstract void refreshConnection(Connection connection);

    public abstract void refreshConnection(Connection connection,
                                           MyCalendar calendar);

    public abstract void refreshConnection(@NonNull Connection connection, @Nullable MyCalendar calendar, @Nullable DataView dataView);

    public abstract void refreshAll();

    public abstract void scrollDown();

    public abstract void scrollUp();

    public abstract void searchFirst();

    public abstract void searchLast();

}
