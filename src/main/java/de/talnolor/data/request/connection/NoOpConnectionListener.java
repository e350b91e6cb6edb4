package de.talnolor.data.request.connection;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.request.ErrorInfo;

/**
 * No-op implementation of the {@link ConnectionSearchListener}.
 */
public class NoOpConnectionListener implements ConnectionSearchListener {
    /**
     * Every callback here ignores its arguments, so subclasses can override only the callbacks
     * they need.
     */
    @Override
    public void onRefreshAllRequested(ConnectionSearchAction action) {
        // NO OP
    }

    @Override
    public void onRefreshSingleRequested(ConnectionSearchAction action, ConnectionList currentConnectionList) {
        // NO OP
    }

    @Override
    public void onScrollUpRequested(ConnectionSearchAction action) {
        // NO OP
    }

    @Override
    public void onSearchRequested(Connection currentConnection, ConnectionList connectionList) {
        // NO OP
    }

    /**
     * onResult, onFinish and onCancel come from RequestCallback and also do nothing.
     */
    @Override
    public void onResult(ErrorInfo error) {
        // NO OP
    }

    @Override
    public void onFinish() {
        // NO OP
    }

    @Override
    public void onCancel() {
        // NO OP
    }
}
