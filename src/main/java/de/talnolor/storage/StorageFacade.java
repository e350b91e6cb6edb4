package de.talnolor.storage;

import android.content.Context;

/**
 * This is a simple access point to the storage abstraction layer.<br>
 * There should be an {@link #init(Context)} call as early as possible to provide
 * default implementations for different calls.
 */
public class StorageFacade {

    /**
     * Null until init or setProvider runs. Every accessor below dereferences it without a check.
     */
    public static StorageProvider provider = null;

    public static BitmapStore getBitmapStore() {
        return provider.getBitmapStore();
    }

    public static KeyValueStore openCachedStore(String name) {
        return provider.openCachedStore(name);
    }

    /**
     * The same store as {@link #openStore(String)}, under the name that the map-style callers use.
     */
    public static KeyValueStore getMap(String name) {
        return openStore(name);
    }

    public static KeyValueStore openStore(String storeName) {
        return provider.openStore(storeName);
    }

    /**
     * Creates the default storage provider if there is no provider set up by
     * {@link #setProvider(StorageProvider)} already.
     */
    public static void init(Context context) {
        // A provider set earlier through setProvider is kept. init never replaces it.
        if (provider == null) {
            setProvider(new EncryptedStorageProvider(context));
        }
    }

    /**
     * Overrides the default behaviour of this class without the need to notify all calling classes.
     *
     * @param provider The custom implementation of the StorageProvider.
     */
    public static void setProvider(StorageProvider provider) {
        StorageFacade.provider = provider;
    }

    public static void clearCaches() {
        provider.clearCaches();
    }
}
