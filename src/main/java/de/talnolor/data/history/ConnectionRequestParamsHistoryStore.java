/*
 * Persists connection request history in two key-value stores. One holds each serialized request
 * under its key. The other holds per-key entries with the suffixes "TIMESTAMP", "USAGELEVEL" and
 * "ISFAVORITE". Writes, deletes and clears are posted to HistoryStorageThread, while getKeys and
 * loadItem read on the caller's thread. Loading parses the request, replaces its locations with
 * matching location history entries, and adds the favorite flag and the last-use timestamp.
 */
package de.talnolor.data.history;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.tracking.Webbug;

class ConnectionRequestParamsHistoryStore implements de.talnolor.data.history.HistoryStore<ConnectionRequest> {

    public ConnectionRequestParamsHistoryStore() {}

    public KeyValueStore getRequestParamsStorage() {
        return StorageFacade.openStore("favoritenlist_reqp");
    }

    public KeyValueStore getDataStorage() {
        return StorageFacade.openStore("favoritenlist_data");
    }

    @Override
    public void clear() {
        // Both stores are cleared in one task queued behind earlier writes, so a pending store
        // cannot land after the clear.
        HistoryStorageThread.storeHistory(() -> {
            getRequestParamsStorage().clear();
            getDataStorage().clear();
        });
    }

    @Override
    public void deleteItem(String key) {
        HistoryStorageThread.storeHistory(() -> removeItem(key));
    }

    private void removeItem(String key) {
        KeyValueStore requestStore = getRequestParamsStorage();
        KeyValueStore infoStore = getDataStorage();

        requestStore.remove(key);
        // Each item's info entries share its key plus a suffix, so all three are removed along
        // with the request.
        infoStore.remove(key + "TIMESTAMP");
        infoStore.remove(key + "USAGELEVEL");
        infoStore.remove(key + "ISFAVORITE");
    }

    public final Location resolveLocation(Location location) {
        if (location == null) {
            return null;
        }
        // Swaps in the location held by the location history when one matches; otherwise the given
        // location is kept.
        de.talnolor.data.history.HistoryItem<SmartLocation> mastItem = History.getLocationHistoryRepository().matchLocation(location);
        return (mastItem != null) ? mastItem.getData().getLocation() : location;
    }

    @Override
    public Iterable<String> getKeys() {
        return getRequestParamsStorage().getKeys();
    }

    private void putItem(de.talnolor.data.history.HistoryItem cItem) {
        KeyValueStore requestStore = getRequestParamsStorage();
        KeyValueStore infoStore = getDataStorage();

        // The request store's keys are what getKeys reports, so this entry is what makes the item
        // listable.
        requestStore.put(cItem.getKey(), ((ConnectionRequest) cItem.getData()).serialize2());
        infoStore.put(cItem.getKey() + "TIMESTAMP", String.valueOf(cItem.getMruTimestamp()));

        // The previous flag is read before it is overwritten, so events fire only on a change. A
        // null or "0" turning favorite is tracked as marked; a value other than "0" turning
        // non-favorite is tracked as unmarked.
        String stFavorite = infoStore.get(cItem.getKey() + "ISFAVORITE");

        if (cItem.isFavorite()) {
            if (stFavorite == null || stFavorite.equals("0")) {
                Webbug.trackEvent("favorite-connection-marked");
            }
            infoStore.put(cItem.getKey() + "ISFAVORITE", "1");
        } else {
            if (stFavorite != null && !stFavorite.equals("0")) {
                Webbug.trackEvent("favorite-connection-unmarked");
            }
            infoStore.put(cItem.getKey() + "ISFAVORITE", "0");
        }
    }

    public final void resolveStartLocation(ConnectionRequest req) {
        // Without a start location, the target and via locations are left unresolved as well.
        if (req.getStartLocation() == null) {
            return;
        }

        req.setStartLocation(resolveLocation(req.getStartLocation()));
        resolveTargetAndVias(req);
    }

    public final void resolveTargetAndVias(ConnectionRequest req) {
        req.setTargetLocation(resolveLocation(req.getTargetLocation()));
        // The number of via slots resolved is taken from MainConfig's getDefaultLevel.
        int viaCount = MainConfig.getInstance().getDefaultLevel();

        for (int via = 0; via < viaCount; via++) {
            req.setViaLocation(via, resolveLocation(req.getViaLocation(via)));
        }
    }

    @Override
    public de.talnolor.data.history.HistoryItem<ConnectionRequest> loadItem(String key) {
        ConnectionRequest req = BaseRequest.parseTyped(ConnectionRequest.class, getRequestParamsStorage()
                .get(key));

        // Null covers both a missing key and a request that fails to parse.
        if (req == null) {
            return null;
        }

        resolveStartLocation(req);

        KeyValueStore infoStore = getDataStorage();
        // Any value other than "1", including a missing one, means not a favorite.
        boolean isFavorite = "1".equals(infoStore.get(key + "ISFAVORITE"));
        // A missing timestamp gives 0; a stored value that is not numeric makes Long.parseLong
        // throw.
        long mruTime = infoStore.contains(key + "TIMESTAMP") ? Long.parseLong(infoStore.get(key + "TIMESTAMP")) : 0;

        return new de.talnolor.data.history.MutableHistoryItem<>(key, req).setMruTimestamp(mruTime).setFavorite(isFavorite);
    }

    @Override
    public void storeItem(de.talnolor.data.history.HistoryItem<ConnectionRequest> item) {
        HistoryStorageThread.storeHistory(() -> putItem(item));
    }
}
