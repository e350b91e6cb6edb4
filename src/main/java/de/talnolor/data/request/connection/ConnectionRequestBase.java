/*
 * Abstract base for connection searches and refreshes that keeps its ConnectionSearchListener
 * callbacks in a CallbackRegistry. Nested dispatchers relay each search event to every registered
 * callback, holding the outer instance's lock and only while isEnabled() is true. ActionCallback
 * chains a search or single-refresh event with a refresh-all and a finish, always under its fixed
 * action type. currentRequest supplies the list reported with single refreshes.
 */
package de.talnolor.data.request.connection;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.DataView;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.CallbackRegistry;

/**
 * This class handles the search of connections or connection refresh requests.
 */
@Deprecated
public abstract class ConnectionRequestBase extends CallbackRegistry<ConnectionSearchListener> {

    /**
     * The current connection list
     */
    public ConnectionList currentRequest;

    /**
     * Starts a search for the given connection.
     */
    public abstract void searchConnection(Connection searchParams);

    /**
     * Refreshes the given connection.
     */
    public abstract void refreshConnection(Connection connList, DateTimeValue current);

    /**
     * Refreshes one single connection.
     */
    public abstract void refreshSingleConnection(Connection conn, DateTimeValue current, DataView refreshFlags);

    /**
     * Resets the instance.
     */
    public abstract void reset();

    /**
     * Being a ConnectionSearchListener itself, a dispatcher can be passed wherever one listener is
     * expected and relays each call to every entry in callbacks.
     */
    public class ListenerDispatcher extends CallbackRegistry<ConnectionSearchListener>.Dispatcher implements ConnectionSearchListener {

        @Override
        public void onRefreshAllRequested(ConnectionSearchAction action) {
            // The lock is the outer request, not the dispatcher, so all dispatchers of one request
            // share it; when isEnabled() is false the event is dropped, not queued.
            synchronized (ConnectionRequestBase.this) {
                if (isEnabled()) {
                    for (ConnectionSearchListener listener : ConnectionRequestBase.this.callbacks) {
                        listener.onRefreshAllRequested(action);
                    }
                }
            }
        }

        @Override
        public void onRefreshSingleRequested(ConnectionSearchAction action, ConnectionList currentConnectionList) {
            synchronized (ConnectionRequestBase.this) {
                if (isEnabled()) {
                    for (ConnectionSearchListener listener : ConnectionRequestBase.this.callbacks) {
                        listener.onRefreshSingleRequested(action, currentConnectionList);
                    }
                }
            }
        }

        @Override
        public void onScrollUpRequested(ConnectionSearchAction action) {
            synchronized (ConnectionRequestBase.this) {
                if (isEnabled()) {
                    for (ConnectionSearchListener listener : ConnectionRequestBase.this.callbacks) {
                        listener.onScrollUpRequested(action);
                    }
                }
            }
        }

        @Override
        public void onSearchRequested(Connection currentConnection, ConnectionList connectionList) {
            synchronized (ConnectionRequestBase.this) {
                if (isEnabled()) {
                    for (ConnectionSearchListener listener : ConnectionRequestBase.this.callbacks) {
                        listener.onSearchRequested(currentConnection, connectionList);
                    }
                }
            }
        }
    }

    /**
     * Fixes the action type sent with each event; the no-argument constructor uses SEARCH.
     */
    public class ActionCallback extends ListenerDispatcher {

        public final ConnectionSearchAction actionType;

        public ActionCallback() {
            this(ConnectionSearchAction.SEARCH);
        }

        public ActionCallback(ConnectionSearchAction actionType) {
            this.actionType = actionType;
        }

        /**
         * Listeners see the new results first, then a refresh-all with this callback's action
         * type, then the finish.
         */
        public void onSearch(Connection conn, ConnectionList searchResults) {
            onSearchRequested(conn, searchResults);
            onRefreshAllRequested(actionType);
            onFinish();
        }

        /**
         * Unlike the other two, this sends no refresh-all and no finish.
         */
        public void onScrollUp() {
            onScrollUpRequested(actionType);
        }

        public void onRefreshSingle() {
            // Reads the outer currentRequest at call time, so listeners get null if the field was
            // never assigned.
            onRefreshSingleRequested(actionType, currentRequest);
            onRefreshAllRequested(actionType);
            onFinish();
        }
    }

    /**
     * An ActionCallback preset to REFRESH_SINGLE, so both onSearch and onRefreshSingle report that
     * action type.
     */
    public class RefreshSingleListener extends ActionCallback {
        public RefreshSingleListener() {
            super(ConnectionSearchAction.REFRESH_SINGLE);
        }
    }
}
