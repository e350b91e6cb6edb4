/*
 * Keeps a list of connections and a list of messages, together with the state of one connection
 * search: request parameters, error, scroll flags, first and last connection, update time, offline
 * flag and SotState. One constructor copies all of this from another ConnectionHolder by reading
 * its indexed getters. Another builds an empty holder that carries only parameters and an error.
 * Connections are reordered in place with a comparator chosen by sort mode and search direction,
 * and replaced one at a time by checksum, which also keeps the separate first and last references
 * in step.
 */
package de.talnolor.data.generic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.DataUtils;
import de.talnolor.data.DefaultConnectionComparator;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Message2;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.SotState;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GenericConnectionHolder implements ConnectionHolder
{

    /**
     * Both lists start empty but are protected, so subclasses may reassign them; the count getters
     * treat a null list as empty, while the indexed getters do not.
     */
    protected List<Connection> connections = new ArrayList<>();
    protected List<Message2> messages = new ArrayList<>();
    protected TalnolorConnectionRequestParams requestParams;
    protected RequestError requestError;
    protected boolean scrollUpPossible;
    protected boolean scrollDownPossible;
    /**
     * These are held apart from the list, so they can refer to connections that are not in it;
     * replaceConnection updates them by checksum.
     */
    protected Connection firstConnection;
    protected Connection lastConnection;
    protected MyCalendar updateTime;
    protected boolean offline;
    protected SotState sotState;

    /**
     * A non-null request goes through the TalnolorConnectionRequestParams constructor instead of
     * being stored as passed. With null, requestParams stays null.
     */
    protected GenericConnectionHolder(@Nullable TalnolorConnectionRequestParams requestParams)
    {
        if (requestParams != null)
        {
            this.requestParams = new TalnolorConnectionRequestParams(requestParams);
        }
    }

    public GenericConnectionHolder(ConnectionHolder ch)
    {
        this(ch.getRequestParams());

        // Copies element references one index at a time up to the source's counts, so this holder
        // gets its own lists but shares the Connection and Message objects.
        for (int i = 0; i < ch.getConnectionCount(); i++)
        {
            connections.add(ch.getConnection(i));
        }

        for (int i = 0; i < ch.getMessageCount(); i++)
        {
            messages.add(ch.getMessage(i));
        }

        requestError = ch.getRequestError();
        scrollUpPossible = ch.isScrollUpPossible();
        scrollDownPossible = ch.isScrollDownPossible();
        firstConnection = ch.getFirst();
        lastConnection = ch.getLast();
        updateTime = ch.getUpdateTime();
        offline = ch.isOffline();
        sotState = ch.getSotState();
    }

    public GenericConnectionHolder(TalnolorConnectionRequestParams requestParams, RequestError requestError)
    {
        this(requestParams);
        this.requestError = requestError;
    }

    @Override
    public int getConnectionCount()
    {
        return connections == null ? 0 : connections.size();
    }

    @Override
    public Connection getConnection(int index)
    {
        // Unlike getConnectionCount, this has no null guard; an index outside 0..count-1 throws
        // IndexOutOfBoundsException from the list.
        return connections.get(index);
    }

    @Override
    public Message2 getMessage(int index)
    {
        return messages.get(index);
    }

    @Override
    public int getMessageCount()
    {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void sortConnections(TalnolorDataTypes.ConnectionSortMode sortMode)
    {
        // Sorts the list in place; firstConnection and lastConnection are left as they are.
        Collections.sort(connections, getConnectionComparator(sortMode));
    }

    @NonNull
    public Comparator<Connection> getConnectionComparator(TalnolorDataTypes.ConnectionSortMode sortMode)
    {
        // A holder without request parameters sorts as a departure search.
        boolean isDepart = requestParams == null || requestParams.isDepart();
        return new DefaultConnectionComparator(sortMode, isDepart);
    }

    @Override
    public TalnolorConnectionRequestParams getRequestParams()
    {
        return requestParams;
    }

    @Override
    public boolean isScrollUpPossible()
    {
        return scrollUpPossible;
    }

    @Override
    public boolean isScrollDownPossible()
    {
        return scrollDownPossible;
    }

    @Override
    public Connection getFirst()
    {
        return firstConnection;
    }

    @Override
    public Connection getLast()
    {
        return lastConnection;
    }

    @Override
    public MyCalendar getUpdateTime()
    {
        return updateTime;
    }

    @Override
    public boolean isOffline()
    {
        return offline;
    }

    @Override
    public SotState getSotState()
    {
        return sotState;
    }

    @Override
    public RequestError getRequestError()
    {
        return requestError;
    }

    /**
     * Replaces the connection with the same checksum by the given one
     *
     * @param connection The connection to set
     * @return true if connection was found and replaced
     */
    @Override
    public boolean replaceConnection(@NonNull Connection connection)
    {
        // A negative index means no connection in the list has this checksum.
        int idx = DataUtils.indexOfByChecksum(connections, connection);

        // Replace this connection when it's found
        boolean replaced = false;
        if (idx >= 0)
        {
            connections.set(idx, connection);
            replaced = true;
        }

        // If the first connection is this connection replace it as well
        if (firstConnection != null && firstConnection.getChecksum().equals(connection.getChecksum()))
        {
            firstConnection = connection;
            replaced = true;
        }

        // If the last connection is this connection replace it as well
        if (lastConnection != null && lastConnection.getChecksum().equals(connection.getChecksum()))
        {
            lastConnection = connection;
            replaced = true;
        }

        // The result is true if any of the three places matched, so a connection found only as
        // first or last counts as replaced even though the list is unchanged.
        return replaced;
    }

    /**
     * Return the request id for the given connection
     *
     * @param connection The connection to know the request id
     * @return the request id, null by default
     */
    @Override
    @Nullable
    public String getRequestIdForConnection(@NonNull Connection connection)
    {
        return null;
    }

    @Override
    public boolean isScrollable(@Nullable String scrollDirection)
    {
        // The direction argument is ignored, and the result is true when either scroll flag is
        // set; for example, up false and down true gives true.
        return isScrollDownPossible() || isScrollUpPossible();
    }
}
