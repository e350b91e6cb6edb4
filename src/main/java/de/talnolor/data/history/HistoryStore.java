package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Where the items of one history are kept, by key.
 *
 * @param <T> the type of the items' data
 */
public interface HistoryStore<T> {

    Iterable<String> getKeys();

    /** The item stored under the key, or null. */
    @Nullable
    HistoryItem<T> loadItem(@NonNull String key);

    /** Stores the item under its key, replacing an item stored there. */
    void storeItem(@NonNull HistoryItem<T> item);

    void deleteItem(@NonNull String key);

    void clear();
}
