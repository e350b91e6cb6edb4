/*
 * Callbacks for connection search events, on top of RequestCallback's result, finish and cancel;
 * ConnectionRequestBase's dispatchers relay each one to every registered listener.
 */
package de.talnolor.data.request.connection;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.request.RequestCallback;

public interface ConnectionSearchListener extends RequestCallback {

    void onRefreshAllRequested(ConnectionSearchAction action);

    void onRefreshSingleRequested(ConnectionSearchAction action, ConnectionList currentConnectionList);

    void onScrollUpRequested(ConnectionSearchAction action);

    void onSearchRequested(Connection currentConnection, ConnectionList connectionList);

    /**
     * Action types sent with refresh and scroll-up events; ActionCallback defaults to SEARCH.
     */
    enum ConnectionSearchAction {
        SEARCH,
        REFRESH_ALL,
        REFRESH_SINGLE,
        SCROLL_UP,
        SCROLL_DOWN,
        PARTIAL_SEARCH,
        NOP
    }
}
