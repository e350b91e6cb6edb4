/*
 * Persists connection history items in two stores chosen by role: a "favorite_connections" store
 * for saved trips, and the shared active-connection storage. storeItem writes the entry to, or
 * removes it from, each store according to the item's roles. loadItem rebuilds the roles from
 * which stores hold the key. getKeys unites the keys of both stores, and clear and deleteItem act
 * on both.
 */
package de.talnolor.data.history;

import de.talnolor.data.Connection;
import de.talnolor.storage.ConnectionStore;

import java.util.HashSet;
import java.util.Set;

class ConnectionHistoryStore implements de.talnolor.data.history.HistoryStore<Connection> {

    public final ConnectionStore favoriteStorage;
    public final ActiveConnectionStorage activeStorage;

    public ConnectionHistoryStore() {
        favoriteStorage = createFavoriteStorage();
        // The active storage is the shared singleton, so every instance of this store sees the
        // same active entry.
        activeStorage = ActiveConnectionStorage.getInstance();
    }

    public final ConnectionStore createFavoriteStorage() {
        return new ConnectionStore("favorite_connections");
    }

    @Override
    public void clear() {
        favoriteStorage.clear();
        activeStorage.clear();
    }

    @Override
    public void deleteItem(String key) {
        favoriteStorage.deleteConnection(key);
        // The active storage removes the key only when it is the current active key.
        activeStorage.deleteConnection(key);
    }

    @Override
    public Iterable<String> getKeys() {
        // The set lists a key found in both stores only once.
        Set<String> keys = new HashSet<>(favoriteStorage.getConnectionKeys());
        keys.addAll(activeStorage.getConnectionKeys());
        return keys;
    }

    @Override
    public void storeItem(de.talnolor.data.history.HistoryItem<Connection> storeItem) {
        if (!(storeItem instanceof ConnectionHistoryItem)) {
            // Items that are not connection history items are ignored without storing anything.
            return;
        }
        ConnectionHistoryItem connectionItem = (ConnectionHistoryItem) storeItem;
        ConnectionStore.ConnectionEntry entry = new ConnectionStore.ConnectionEntry(connectionItem.getKey(),
                connectionItem.getData(), connectionItem.getRequestTimestamp(), null);
        // Each role is handled on its own. A missing role deletes the key from that store, so
        // taking away a role also removes the persisted copy.
        if (connectionItem.hasRoles(ConnectionHistoryItem.ROLE_SAVED_TRIP)) {
            favoriteStorage.saveConnection(entry);
        } else {
            favoriteStorage.deleteConnection(storeItem.getKey());
        }
        if (connectionItem.hasRoles(ConnectionHistoryItem.ROLE_ACTIVE)) {
            // Saving to the active storage replaces whatever connection was active before.
            activeStorage.saveConnection(entry);
        } else {
            activeStorage.deleteConnection(storeItem.getKey());
        }
    }

    @Override
    public ConnectionHistoryItem loadItem(String key) {
        ConnectionStore.ConnectionEntry favorite = favoriteStorage.loadConnectionData(key);
        ConnectionStore.ConnectionEntry active = activeStorage.loadConnectionData(key);
        if (favorite != null || active != null) {
            int roles = 0;
            if (favorite != null) {
                roles |= ConnectionHistoryItem.ROLE_SAVED_TRIP;
            }
            if (active != null) {
                roles |= ConnectionHistoryItem.ROLE_ACTIVE;
            }
            // Both stores hold the key: roles become 0x2 | 0x1 = 0x3, and data and timestamp are
            // taken from the favorite entry.
            ConnectionStore.ConnectionEntry entry = favorite != null ? favorite : active;
            MutableConnectionHistoryItem connectionItem = new MutableConnectionHistoryItem(key, entry.connectionData);
            connectionItem.setRequestTimestamp(entry.timestamp).addRoles(roles);
            return connectionItem;
        }
        // Null when neither store holds the key.
        return null;
    }
}
