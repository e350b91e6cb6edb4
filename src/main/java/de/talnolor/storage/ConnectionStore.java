package de.talnolor.storage;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.json.TalnolorJson;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps connection data in one store keyed by connection id. Per-connection timestamps and request
 * parameters go in a separate "<name>.meta" store under suffixed keys.
 */
public class ConnectionStore {

    public final String storageName;

    /**
     * The meta store holds a connection's timestamp under id + ".timestamp". The presence of
     * metaVersionKey marks that store as already migrated.
     */
    public final String timestampSuffix = ".timestamp", metaVersionKey = "metaStorageVersion";

    /**
     * Creates a new ConnectionStore that keeps its data in the store with the given name
     * (see {@link StorageFacade#openStore(String)}).
     *
     * @param storageName The name of the store to open and use for storage.
     */
    public ConnectionStore(String storageName) {
        this.storageName = storageName;
    }

    /**
     * Returns the {@link KeyValueStore} which is used for storing connections.
     */
    public final KeyValueStore getDataStore() {
        return StorageFacade.openStore(storageName);
    }

    /**
     * Runs the timestamp migration whenever the version key is absent, so readers always get epoch
     * milliseconds. After clear() the key is gone, and the next call only writes it again.
     */
    public KeyValueStore getMetaStore() {
        KeyValueStore store = StorageFacade.openStore(storageName + ".meta");
        if (!store.contains(metaVersionKey)) {
            migrateMetaStore(store);
        }
        return store;
    }

    public void clear() {
        getDataStore().clear();
        getMetaStore().clear();
    }

    public final String requestParamsKey(String connectionId) {
        return connectionId + ".requestParams";
    }


    /**
     * Deletes a connection from the data store.
     * @param connectionId The identifying String of the connection to delete.
     * @return <tt>true</tt>, if the connection has been deleted successfully.<br>
     * The connection was present as the method was called, but now not anymore.
     * <tt>false</tt> if there was no previously saved connection.
     */
    public boolean deleteConnection(String connectionId) {
        KeyValueStore dataStore = getDataStore();
        boolean success = false;
        if (dataStore.contains(connectionId)) {
            dataStore.remove(connectionId);
            // Also drops the timestamp and request parameters, so the meta store keeps none for a
            // connection that is no longer stored.
            writeTimestamp(connectionId, null);
            writeRequestParams(connectionId, null);
            // Checks again instead of assuming remove worked, so the result tells whether the key
            // is really gone.
            success = !dataStore.contains(connectionId);
        }

        return success;
    }

    public final String timestampKey(String connectionId) {
        return connectionId + timestampSuffix;
    }

    /**
     * Converts stored timestamps from minutes to epoch milliseconds and marks the meta store as version 2.
     */
    public final void migrateMetaStore(KeyValueStore metaStore) {
        DateTimeValue serverTime = new DateTimeValue();
        for (String key : metaStore.getKeys()) {
            // Matches any key that contains the suffix anywhere, not only at its end.
            if (key.contains(timestampSuffix)) {
                String timestamp = metaStore.get(key);
                if (timestamp != null) {
                    // Old values are whole minutes, e.g. "28000000" gives 1,680,000,000,000 ms.
                    // The long literal keeps the product from overflowing int. A non-numeric value
                    // throws here, before the version key is written.
                    long timestampMillis = Integer.parseInt(timestamp) * 60000L;
                    metaStore.put(key, String.valueOf(timestampMillis - serverTime.getOffsetMillisAt(timestampMillis)));
                }
            }
        }

        // Written only after every timestamp is converted.
        metaStore.put(metaVersionKey, String.valueOf(2));
    }


    public final void writeRequestParams(String connectionId, ConnectionRequest requestParams) {
        if (requestParams != null) {
            getMetaStore().put(requestParamsKey(connectionId), requestParams.serialize2());
        } else {
            getMetaStore().remove(requestParamsKey(connectionId));
        }
    }

    public List<String> getConnectionKeys() {
        // Builds a fresh list and skips null keys, so callers may modify the result.
        Iterable<String> it = getDataStore().getKeys();
        List<String> result = new ArrayList<>();
        for (String key : it) {
            if (key != null) {
                result.add(key);
            }
        }

        return result;
    }

    public DateTimeValue getConnectionTimestamp(String connectionId) {
        String timePref = getMetaStore().get(timestampKey(connectionId));
        if (timePref != null) {
            // Expects epoch milliseconds as written by writeTimestamp. A non-numeric value throws
            // NumberFormatException.
            return new DateTimeValue().setTimeMillis(Long.parseLong(timePref));
        }
        else {
            return null;
        }
    }

    public final void writeTimestamp(String connectionId, DateTimeValue value) {
        if (value != null) {
            getMetaStore().put(timestampKey(connectionId), String.valueOf(value.toEpochMillis()));
        } else {
            getMetaStore().remove(timestampKey(connectionId));
        }
    }

    public ConnectionEntry loadConnectionData(String connectionId) {

        KeyValueStore store = getDataStore();

        if (!store.contains(connectionId)) {
            return null;
        }

        // Read before parsing. The corrupt-data branch below removes only the data entry, never
        // the meta entries.
        ConnectionRequest requestParams = readRequestParams(connectionId);

        try {
            return new ConnectionEntry(connectionId, TalnolorJson.parseE(store.get(connectionId)),
                    getConnectionTimestamp(connectionId), requestParams);
        } catch (Exception e) {
            // Any parse failure drops the stored entry, so later loads return null at the contains
            // check.
            e.printStackTrace();
            // remove corrupt data
            store.remove(connectionId);
            return null;
        }
    }

    public final ConnectionRequest readRequestParams(String connectionId) {
        String savedRequestParams = getMetaStore().get(requestParamsKey(connectionId));
        if (savedRequestParams != null) {
            return BaseRequest.parseTyped(ConnectionRequest.class, savedRequestParams);
        }
        return null;
    }

    public void saveConnection(ConnectionEntry connectionEntry) {
        // A null request or timestamp in the entry removes any older meta value for this id.
        getDataStore().put(connectionEntry.connectionId, TalnolorJson.toJsonE(connectionEntry.connectionData));
        writeRequestParams(connectionEntry.connectionId, connectionEntry.requestParams);
        writeTimestamp(connectionEntry.connectionId, connectionEntry.timestamp);
    }

    public static final class ConnectionEntry {
        public final String connectionId;
        public final Connection connectionData;
        public final DateTimeValue timestamp;
        public final ConnectionRequest requestParams;

        public ConnectionEntry(String connectionId, Connection connectionData, DateTimeValue timestamp,
                        ConnectionRequest requestParams) {
            this.connectionId = connectionId;
            this.connectionData = connectionData;
            this.timestamp = timestamp;
            this.requestParams = requestParams;
        }
    }
}
