/*
 * Reads saved locations from three key-value stores opened by name. The station list holds each
 * serialized location, the time store holds its last-used timestamp as text, and the map store
 * marks favorites by the presence of a key. loadItem joins the three by key, while getKeys and
 * isEmpty look only at the station list. Storing and deleting single items do nothing, but clear
 * empties all three stores.
 */
package de.talnolor.data.history;

import de.talnolor.data.Location;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

/**
 * Implementation of HistoryStore for simple Locations that loads the old
 * history items from key value stores.
 */
class LegacyLocationHistoryStore implements HistoryStore<Location> {

    public final KeyValueStore mapStore;
    public final KeyValueStore stationListStore;
    public final KeyValueStore stationTimeStore;

    /**
     * Initializes a new LegacyLocationHistoryStore.
     */
    public LegacyLocationHistoryStore() {
        mapStore = StorageFacade.openStore("mapStorage");
        stationListStore = StorageFacade.openStore("bhflist");
        stationTimeStore = StorageFacade.openStore("bhftime");
    }

    @Override
    public void storeItem(HistoryItem<Location> historyItem) {
        //not supported
    }

    @Override
    public void clear() {
        stationListStore.clear();
        stationTimeStore.clear();
        mapStore.clear();
    }

    @Override
    public Iterable<String> getKeys() {
        return stationListStore.getKeys();
    }

    public boolean isEmpty() {
        return stationListStore.isEmpty();
    }

    @Override
    public HistoryItem<Location> loadItem(String key) {
        // A key with no station-list entry yields null instead of an item.
        String property = stationListStore.get(key);
        if (property == null) {
            return null;
        }
        Location location = Location.legacyDeserialize(property);
        long mruTimestamp = 0;
        // A missing or unparsable timestamp leaves the item at 0.
        if (stationTimeStore.contains(key)) {
            try {
                mruTimestamp = Long.parseLong(stationTimeStore.get(key));
            } catch (NumberFormatException ignored) {
                // leave mruTimestamp at 0 if key can not be parsed
            }
        }
        // Only the presence of the key is checked; the stored value is never read.
        boolean isFavorite = mapStore.contains(key);
        return new MutableHistoryItem<>(key, location)
                .setMruTimestamp(mruTimestamp)
                .setFavorite(isFavorite);
    }

    @Override
    public void deleteItem(String key) {
        //not supported
    }
}
