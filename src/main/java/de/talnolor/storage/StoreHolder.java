/*
 * Opens the named store once through StorageFacade when constructed and keeps it in a public field
 * for direct use.
 */
package de.talnolor.storage;

/**
 * Provides an easy access to a store.
 */
public class StoreHolder {

    public KeyValueStore store;

    public StoreHolder(String name) {
        store = StorageFacade.openStore(name);
    }

    public void addListener(String key, SharedPreferencesStore listener) {
    }

    public void removeListener(String key, SharedPreferencesStore listener) {
    }
}
