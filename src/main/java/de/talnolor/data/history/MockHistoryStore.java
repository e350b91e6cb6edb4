/*
 * Keeps history items in one in-memory HashMap keyed by each item's own key, so nothing outlives
 * the instance. Every method reads or changes that map directly.
 */
package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

@VisibleForTesting
public class MockHistoryStore<T> implements HistoryStore<T> {

    private final Map<String, HistoryItem<T>> items = new HashMap<>();

    @Override
    public Iterable<String> getKeys() {
        // The key set is a live view of the map, so later stores and deletes show through it.
        return items.keySet();
    }

    @Nullable
    @Override
    public HistoryItem<T> loadItem(@NonNull String key) {
        return items.get(key);
    }

    @Override
    public void storeItem(@NonNull HistoryItem<T> item) {
        // Storing an item whose key is already present replaces the earlier item, so there is at
        // most one item per key.
        items.put(item.getKey(), item);
    }

    @Override
    public void deleteItem(@NonNull String key) {
        items.remove(key);
    }

    @Override
    public void clear() {
        items.clear();
    }
}
