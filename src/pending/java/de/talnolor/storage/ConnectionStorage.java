/*
 * Persists serialized connections in the map named by keyPrefix, with each connection's timestamp
 * and request parameters kept in a sibling map named keyPrefix plus ".meta". Meta keys are the
 * storage key plus a suffix, so for the key "abc" they are "abc.timestamp" and
 * "abc.requestParams". Saving, deleting and failed loads update both maps, so a connection's meta
 * entries are written or removed alongside it.
 */
package de.talnolor.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.json.TalnolorSerializer;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

import java.util.ArrayList;
import java.util.List;

public class ConnectionStorage {

    public static final class ConnectionStorageData {
        @NonNull
        public final String storageKey;
        @NonNull
        public final Connection connection;
        @Nullable
        public final MyCalendar timestamp;
        @Nullable
        public final TalnolorConnectionRequestParams requestParams;

        public ConnectionStorageData(@Nullable String storageKey, @NonNull Connection connection, @Nullable MyCalendar timestamp, @Nullable TalnolorConnectionRequestParams requestParams) {
            // A null key falls back to the connection's reconstruction key, which keeps storageKey
            // non-null.
            this.storageKey = storageKey != null ? storageKey : connection.getReconstructionKey();
            this.connection = connection;
            this.timestamp = timestamp;
            this.requestParams = requestParams;
        }
    }

    private final String keyPrefix;

    public ConnectionStorage(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    private MapStorage getStorage() {
        return StorageFactory.getMap(keyPrefix);
    }

    protected MapStorage getMetaMap() {
        return StorageFactory.getMap(keyPrefix + ".meta");
    }

    public void saveConnection(ConnectionStorageData data) {
        getStorage().put(data.storageKey, TalnolorSerializer.serializeConnection(data.connection));
        // Passing null meta values removes the old meta entries, so resaving without a timestamp
        // or params leaves none behind.
        setRequestParams(data.storageKey, data.requestParams);
        setTimestamp(data.storageKey, data.timestamp);
    }

    public boolean deleteConnection(String key) {
        MapStorage connectionStorage = getStorage();
        if (connectionStorage.containsKey(key)) {
            connectionStorage.remove(key);
            setTimestamp(key, null);
            setRequestParams(key, null);
            // Returns true only when the key is gone after removal; an absent key gives false.
            return !connectionStorage.containsKey(key);
        } else {
            return false;
        }
    }

    public void clear() {
        getStorage().clear();
        // With shared-preference maps, clear keeps their version entry, so neither map is treated
        // as new afterwards.
        getMetaMap().clear();
    }

    /**
     * Returns null when the key is absent. If the stored text cannot be deserialized, the entry and
     * its meta entries are removed and null is returned, so later calls find no key.
     */
    public ConnectionStorageData loadConnectionData(String storageKey) {
        MapStorage connectionStorage = getStorage();
        if (!connectionStorage.containsKey(storageKey)) {
            return null;
        } else {
            // Read outside the try, so a failure while deserializing the request parameters
            // reaches the caller instead of triggering the cleanup below.
            TalnolorConnectionRequestParams requestParameters = getRequestParams(storageKey);
            try {
                String connectionData = connectionStorage.get(storageKey);
                Connection connection = TalnolorSerializer.deserializeConnection(connectionData);
                // The timestamp is read inside the try, so a malformed timestamp also leads to the
                // cleanup.
                return new ConnectionStorageData(storageKey, connection, getConnectionTimestamp(storageKey), requestParameters);
            } catch (Exception e) {
                e.printStackTrace();
                connectionStorage.remove(storageKey);
                setTimestamp(storageKey, null);
                setRequestParams(storageKey, null);
                return null;
            }
        }
    }

    private void setTimestamp(String storageKey, MyCalendar timestamp) {
        if (timestamp != null) {
            // Stored as a decimal string of minutes; for example 1440 is saved as "1440" and read
            // back by getConnectionTimestamp as new MyCalendar(1440).
            String timestampMinutes = String.valueOf(timestamp.getTimeInMinutes());
            getMetaMap().put(timestampKey(storageKey), timestampMinutes);
        } else {
            getMetaMap().remove(timestampKey(storageKey));
        }
    }

    private String timestampKey(String storageKey) {
        return storageKey + ".timestamp";
    }

    public MyCalendar getConnectionTimestamp(String storageKey) {
        String timestampString = getMetaMap().get(timestampKey(storageKey));
        if (timestampString != null) {
            // parseInt throws NumberFormatException on a non-numeric string.
            int timeInMinutes = Integer.parseInt(timestampString);
            return new MyCalendar(timeInMinutes);
        } else {
            return null;
        }
    }

    private void setRequestParams(String storageKey, TalnolorConnectionRequestParams requestParams) {
        if (requestParams != null) {
            getMetaMap().put(requestParamsKey(storageKey), requestParams.serialize());
        } else {
            getMetaMap().remove(requestParamsKey(storageKey));
        }
    }

    private String requestParamsKey(String storageKey) {
        return storageKey + ".requestParams";
    }

    private TalnolorConnectionRequestParams getRequestParams(String storageKey) {
        String requestParamsString = getMetaMap().get(requestParamsKey(storageKey));
        if (requestParamsString != null)
            return TalnolorRequestParams.deserialize(TalnolorConnectionRequestParams.class, requestParamsString);
        else
            return null;
    }

    public List<String> getConnectionKeys() {
        ArrayList<String> keys = new ArrayList<>();
        for (String reconstructionKey : getStorage().getKeys()) {
            // Copies the keys into a new list, so callers may change the list without touching the
            // storage.
            keys.add(reconstructionKey);
        }

        return keys;
    }
}
