/*
 * Keeps a history of connection requests that is persisted through
 * ConnectionRequestParamsHistoryStore. Each request is copied with the current store flags before
 * being stored. It is keyed by start, target and a flag-based hash. Only requests for which
 * isAllFavorable holds are accepted.
 */
package de.talnolor.data.history;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.data.request.connection.ConnectionRequest;

public class ConnectionRequestParamsHistoryRepository extends PersistedHistoryRepository<ConnectionRequest> {

    public ConnectionRequestParamsHistoryRepository() {
        super(new ConnectionRequestParamsHistoryStore());
    }

    @Override
    public de.talnolor.data.history.MutableHistoryItem<ConnectionRequest> createItem(ConnectionRequest data, de.talnolor.data.history.HistoryItem<ConnectionRequest> currentItem) {
        // Stores a copy built with the store flags rather than the given request itself.
        return super.createItem(new ConnectionRequest(data, getStoreFlags()), currentItem);
    }

    public final int getStoreFlags() {
        // The fixed flag set 0x38cf gains 512 only when HISTORY_STORE_REQUEST_OPTIONS is false; it
        // defaults to true.
        return (ConfigAccessor.getInstance().getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true) ? 0 : 512)
                | 0x38cf;
    }

    @Override
    public String getKey(ConnectionRequest data) {
        if (data.getStartLocation() != null && data.getTargetLocation() != null) {
            // The key joins the start key, the target key and a hash over the store flags plus
            // 0x100, separated by newlines. Requests lacking start or target all get the empty
            // key.
            return data.getStartLocation().getHistoryKey() + "\n" + data.getTargetLocation().getHistoryKey() + "\n" + data.hashCodeFor(getStoreFlags() | 0x100);
        }
        return "";
    }

    @Override
    public boolean isAccepted(ConnectionRequest item) {
        return item.isAllFavorable();
    }
}
