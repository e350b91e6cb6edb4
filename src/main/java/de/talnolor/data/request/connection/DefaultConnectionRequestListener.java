/*
 * Gives every ConnectionRequestListener callback, including those inherited from
 * TalnolorRequestCallback, an empty body. A subclass can then override only the callbacks it needs
 * and ignore the rest.
 */
package de.talnolor.data.request.connection;

import de.talnolor.app.InternetException;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.request.RequestError;

/**
 * Listener with empty implementations of all callbacks.
 */
public class DefaultConnectionRequestListener implements
        ConnectionRequestListener {

    /**
     * A subclass that keeps its own list of connections must override this, since the default
     * drops newContents.
     */
    @Override
    public void onConnectionsChanged(final ConnectionRequestAction action,
                                     final ConnectionHolder newContents) {

    }

    @Override
    public void onActionStart(final ConnectionRequestAction action) {

    }

    @Override
    public void onActionComplete(final ConnectionRequestAction action) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(final RequestError error) {

    }


    @Override
    public void onRequestComplete() {

    }

    @Override
    public void onInternetException(InternetException e) {

    }

    /**
     * The raw response bytes are discarded.
     */
    @Override
    public void onRawData(final byte[] res) {

    }

    @Override
    public void onConnectionRefreshed(Connection conn, ConnectionHolder refreshedConnectionHolder) {
    }

}
