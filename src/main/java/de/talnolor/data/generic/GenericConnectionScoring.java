/*
 * Collects scored connections under one sort mode, keyed by the checksum of each scored
 * connection's connection.
 */
package de.talnolor.data.generic;

import de.talnolor.data.ConnectionScoring;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.ScoredConnection;

import java.util.HashMap;
import java.util.Map;

public class GenericConnectionScoring implements ConnectionScoring
{
    private final TalnolorDataTypes.ConnectionSortMode sortMode;

    /**
     * Adding a second entry with an equal checksum replaces the first, so getConnectionCount
     * counts distinct checksums. getConnections returns a live view in HashMap order, which is
     * unspecified.
     */
    private Map<String, ScoredConnection> connections = new HashMap<>();

    public GenericConnectionScoring(TalnolorDataTypes.ConnectionSortMode sortMode)
    {
        this.sortMode = sortMode;
    }

    @Override
    public TalnolorDataTypes.ConnectionSortMode getSortMode()
    {
        return this.sortMode;
    }

    @Override
    public Iterable<ScoredConnection> getConnections()
    {
        return this.connections.values();
    }

    public void addConnection(ScoredConnection connection)
    {
        this.connections.put(connection.getConnection().getChecksum(), connection);
    }

    public int getConnectionCount()
    {
        return this.connections.size();
    }
}
