package de.talnolor.data;

/**
 * A connection scoring defines a way to evaluate and sort a set of connections.
 */
public interface ConnectionScoring {

    TalnolorDataTypes.ConnectionSortMode getSortMode();

    /**
     * Returns ScoredConnection wrappers rather than plain Connection objects.
     */
    Iterable<ScoredConnection> getConnections();
}
