package de.talnolor.storage;

/**
 * This interface provides unified access to the cache and storage mechanisms of the app.<br>
 * A custom implementation can be set by {@link StorageFacade#setProvider(StorageProvider)}.
 */
public interface StorageProvider {

    /**
     * StorageFacade forwards every call here, with no null checks of its own.
     */
    BitmapStore getBitmapStore();

    KeyValueStore openCachedStore(String storeName);

    KeyValueStore openStore(String storeName);

    void clearCaches();
}
