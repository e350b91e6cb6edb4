/*
 * Wraps the connection store named "active_connections" as one lazily created shared instance that
 * tracks an active key. On construction, the first stored key becomes active. Saving deletes the
 * current active entry first. Deletion succeeds only for the active key.
 */
package de.talnolor.data.history;

import de.talnolor.storage.ConnectionStore;

import java.util.List;

class ActiveConnectionStorage extends ConnectionStore {
    public static ActiveConnectionStorage instance;
    public String activeKey;

    public ActiveConnectionStorage(String id) {
        super(id);
        List<String> keys = getConnectionKeys();
        if (keys.size() > 0) {
            activeKey = keys.get(0);
        }
    }

    public static ActiveConnectionStorage getInstance() {
        if (instance == null) {
            instance = new ActiveConnectionStorage("active_connections");
        }
        return instance;
    }

    @Override
    public boolean deleteConnection(String connectionId) {
        // Any key other than the active one is left in the store, and false is returned.
        if (activeKey != null && activeKey.equals(connectionId)) {
            boolean deleted = super.deleteConnection(connectionId);
            if (deleted) {
                activeKey = null;
            }
            return deleted;
        }
        return false;
    }

    @Override
    public void saveConnection(ConnectionEntry connectionData) {
        // Singleton
        if (activeKey != null) {
            // Deleting the previous entry before saving keeps the store to one connection;
            // activeKey then points at the new entry.
            deleteConnection(activeKey);
        }
        super.saveConnection(connectionData);
        activeKey = connectionData.connectionId;
    }

}
