/*
 * Wraps one already-restored connection and its request parameters in the ConnectionHolder
 * interface, so code that expects a result list can take a single connection. Only getConnection
 * and getRequestParams return stored data. The other methods report a fixed, empty state: no
 * scrolling, no messages, no error, not offline, and null for the update time, first, last and
 * state.
 */
package de.talnolor.notification.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Message2;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.SotState;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

/**
 * Represents a restored connection
 */
public class RestoredConnectionHolder implements ConnectionHolder {

    /**
     * Set once in the constructor and returned for every position.
     */
    private final Connection connection;
    private final TalnolorConnectionRequestParams requestParams;

    public RestoredConnectionHolder(Connection connection,
                                    TalnolorConnectionRequestParams requestParams) {
        this.connection = connection;
        this.requestParams = requestParams;
    }

    /**
     * Ignores pos: any index, including one outside the range, yields the same connection, which
     * fits the fixed count of one below.
     */
    @Override
    public Connection getConnection(int pos) {
        return this.connection;
    }

    @Override
    public TalnolorConnectionRequestParams getRequestParams() {
        return this.requestParams;
    }

    @Override
    public int getConnectionCount() {
        return 1;
    }

    @Override
    public boolean isScrollUpPossible() {
        return false;
    }

    @Override
    public boolean isScrollDownPossible() {
        return false;
    }

    @Override
    public MyCalendar getUpdateTime() {
        return null;
    }

    @Override
    public Connection getFirst() {
        return null;
    }

    @Override
    public Connection getLast() {
        return null;
    }

    @Override
    public SotState getSotState() {
        return null;
    }

    /**
     * Does nothing, since there is only one connection to order.
     */
    @Override
    public void sortConnections(TalnolorDataTypes.ConnectionSortMode sortMode) {

    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public Message2 getMessage(int i) {
        return null;
    }

    @Override
    public RequestError getRequestError() {
        return null;
    }

    /**
     * Always reports that no replacement happened, because the stored connection is final and
     * never changes.
     */
    @Override
    public boolean replaceConnection(@NonNull Connection connection) {
        return false;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Nullable
    @Override
    public String getRequestIdForConnection(@NonNull Connection connection) {
        return null;
    }

    @Override
    public boolean isScrollable(@Nullable String scrollDirection) {
        return false;
    }
}
