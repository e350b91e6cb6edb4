package de.talnolor.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

/**
 * Holds connections together with the request params and the request error that produced them.
 */
public interface ConnectionHolder extends MessageHolder
{
    int getConnectionCount();

    Connection getConnection(int index);

    Connection getFirst();

    Connection getLast();

    /**
     * Fixed-direction shortcuts; isScrollable takes the direction as a string instead.
     */
    boolean isScrollDownPossible();

    boolean isScrollUpPossible();

    /**
     * Checks if scrolling into the given direction is possible.
     *
     * @param direction the direction to scroll
     * @return true if scrolling is possible
     */
    boolean isScrollable(@Nullable String direction);

    void sortConnections(TalnolorDataTypes.ConnectionSortMode sortMode);

    RequestError getRequestError();

    boolean isOffline();

    MyCalendar getUpdateTime();

    TalnolorConnectionRequestParams getRequestParams();

    /**
     * Can return null, so callers must handle a missing request id.
     */
    @Nullable
    String getRequestIdForConnection(@NonNull Connection connection);

    SotState getSotState();

    /**
     * Replaces a connection of this connection holder data set
     *
     * @param connection the replacing connection
     * @return true if the connection was replaced
     */
    boolean replaceConnection(@NonNull Connection connection);
}
