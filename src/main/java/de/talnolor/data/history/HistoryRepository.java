package de.talnolor.data.history;

import androidx.lifecycle.LiveData;

import de.talnolor.data.Location;
import de.talnolor.utils.Revitalizer;

import java.util.List;
import java.util.Map;

/**
 * A history of data items (locations, connections, requests, ...), each kept as a
 * {@link HistoryItem} with its favorite flag and last use.
 */
public interface HistoryRepository<T> {

    /**
     * @return all items, updated whenever the history changes
     */
    LiveData<List<HistoryItem<T>>> getLiveItems();

    /**
     * @return all items at the time of the call
     */
    List<HistoryItem<T>> getItems();

    /**
     * @return the item holding the given data, or null if it is not in the history
     */
    HistoryItem<T> getItem(T data);

    /**
     * @return the item holding the given data, updated whenever it changes; null while it is not in the history
     */
    LiveData<HistoryItem<T>> createLiveItem(T data);

    /**
     * Adds the data to the history or refreshes its item.
     *
     * @return true if the history changed
     */
    boolean put(T data);

    void addItems(List<? extends T> items);

    /**
     * @return true if the item's favorite flag changed
     */
    boolean markAsFavorite(T data, boolean isFavorite);

    /**
     * Removes the item of the given data; it can be brought back with {@link #restoreDeletedItem()}
     * until {@link #finallyRemoveDeletedItem()} is called.
     */
    void delete(T data);

    void deleteAll();

    /**
     * @return the item deleted last, or null
     */
    LiveData<HistoryItem<T>> getDeletedItem();

    void restoreDeletedItem();

    void finallyRemoveDeletedItem();

    /**
     * @return the locations of all items, by the revitalizer's key
     */
    Map<String, Location> extractLocations(Revitalizer<T> revitalizer);

    /**
     * Puts the given refreshed locations into the items that hold them.
     */
    void applyRevitalizedLocations(Revitalizer<T> revitalizer, Map<String, Location> locations, boolean onlyGpsLocations);

    /**
     * Reads the history again from its store.
     */
    void reload();
}
