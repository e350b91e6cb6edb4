package de.talnolor.data.history;

/**
 * An entry of a history (locations, connections, requests): the data under its key, whether the
 * user marked it as favorite, and when it was last used.
 *
 * @param <T> the type of the data
 */
public interface HistoryItem<T> {

    String getKey();

    T getData();

    boolean isFavorite();

    /** When the item was last used, in milliseconds since the epoch (the most-recently-used order). */
    long getMruTimestamp();
}
