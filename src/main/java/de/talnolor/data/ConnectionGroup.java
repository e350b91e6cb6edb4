package de.talnolor.data;

/**
 * A connection group combines multiple available scorings on a set of connections.
 */
public interface ConnectionGroup
{
    String getId();

    String getName();

    String getIconName();

    /**
     * Iterable only; callers cannot index or count scorings directly.
     */
    Iterable<ConnectionScoring> getConnectionScorings();
}
