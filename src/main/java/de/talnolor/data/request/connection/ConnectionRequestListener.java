package de.talnolor.data.request.connection;

import androidx.annotation.MainThread;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.request.TalnolorRequestCallback;

/**
 * Defines a callback object for connection requests.
 */
public interface ConnectionRequestListener extends TalnolorRequestCallback {

    /**
     * Actions that the ConnectionRequestService may perform.
     */
    enum ConnectionRequestAction {
        /**
         * SEARCH, SCROLL_UP, SCROLL_DOWN, SEARCH_FIRST, SEARCH_LAST and REFRESH_SINGLE are the
         * actions reported by the callback classes of ConnectionRequestService. Those classes
         * never report REFRESH_ALL or NOP, so anything that sends them must notify listeners
         * itself.
         */
        SEARCH, REFRESH_ALL, REFRESH_SINGLE, SCROLL_UP, SCROLL_DOWN, SEARCH_FIRST, SEARCH_LAST, NOP
    }

    /**
     * This method will be called once the current request has received the data
     * implied by the specific action. If the data shall be persistently
     * reflected in the ConnectionRequest's result, the method
     * onConnectionsChanged is called first.
     *
     * @param action the action that was executed
     */
    @MainThread
    void onActionComplete(ConnectionRequestAction action);

    /**
     * This method will be called once a request action was started.
     *
     * @param action the action that is executed
     */
    @MainThread
    void onActionStart(ConnectionRequestAction action);

    /**
     * Called for any ConnectionRequestAction which would alter the result. The
     * listener is expected to get the new data from the
     * newContents-ConnectionHolder and place them in its own result.
     *
     * @param action      the action that was executed
     * @param newContents a ConnectionHolder containing the results for the
     *                    action
     */
    @MainThread
    void onConnectionsChanged(ConnectionRequestAction action, ConnectionHolder newContents);

    /**
     * Called by the REFRESH_SINGLE action.
     *
     * @param conn                   The connection being refreshed
     * @param refreshedConnectionHolder A ConnectionHolder containing more information
     *                               about conn
     */
    @MainThread
    void onConnectionRefreshed(Connection conn, ConnectionHolder refreshedConnectionHolder);
}
