/*
 * Persists request-params history items in two key-value stores named at construction. The params
 * store maps each item key to the serialized params. The data store keeps the same key plus the
 * suffixes TIMESTAMP and ISFAVORITE, and, when relations are kept, REQUEST_URL, REQUEST_TIME and
 * RELATION. Loading reads both stores on the caller's thread, while storeItem, deleteItem and
 * clear hand their work to HistoryStorageThread.storeHistory. getKeys lists the params store only,
 * so that store decides which items exist.
 */
package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.print2web.Relation;
import de.talnolor.data.request.print2web.Request;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;

/**
 * The serialized request params are stored under the key in one store. Timestamp and favorite flag
 * go under the key plus a suffix in the other; with relations, so do the print-to-web request (URL
 * and time) or the relation's data.
 */
class RequestParamsHistoryStore implements HistoryStore<TalnolorRequestParams> {

    private final String paramsStoreName;
    private final String dataStoreName;
    /**
     * When true, loading builds relation items and storing writes the request and relation
     * entries; deleteItem clears those entries either way.
     */
    private final boolean withRelations;

    RequestParamsHistoryStore(String paramsStoreName, String dataStoreName, boolean withRelations) {
        this.paramsStoreName = paramsStoreName;
        this.dataStoreName = dataStoreName;
        this.withRelations = withRelations;
    }

    /**
     * Both stores are opened by name on every call rather than held, so each access goes through
     * StorageFacade.
     */
    private KeyValueStore getParamsStorage() {
        return StorageFacade.openStore(paramsStoreName);
    }

    private KeyValueStore getDataStorage() {
        return StorageFacade.openStore(dataStoreName);
    }

    @Override
    public Iterable<String> getKeys() {
        return getParamsStorage().getKeys();
    }

    @Nullable
    @Override
    public HistoryItem<TalnolorRequestParams> loadItem(@NonNull String key) {
        TalnolorRequestParams params = TalnolorRequestParams.deserialize(getParamsStorage().get(key));
        // A missing entry or one that cannot be parsed yields no item.
        if (params == null) {
            return null;
        }
        KeyValueStore infoStore = getDataStorage();
        MutableHistoryItem<TalnolorRequestParams> item;
        if (withRelations) {
            MutableRelationHistoryItem<TalnolorRequestParams> relationItem = new MutableRelationHistoryItem<>(key, params);
            String url = infoStore.get(key + "REQUEST_URL");
            String time = infoStore.get(key + "REQUEST_TIME");
            // A stored time without a URL is ignored; a URL without a time gives a request with a
            // null calendar.
            if (url != null) {
                MyCalendar calendar = time != null ? new MyCalendar().setTimeInMillis(Long.parseLong(time)) : null;
                relationItem.setRequest(new Request(params, url, calendar));
            }
            // The relation is read apart from the request, so an item can carry either, both or
            // neither.
            byte[] data = infoStore.getBytes(key + "RELATION");
            if (data != null) {
                relationItem.setRelation(new Relation(params, data));
            }
            item = relationItem;
        } else {
            item = new MutableHistoryItem<>(key, params);
        }
        // Only "1" counts as favorite; a missing timestamp becomes 0.
        String timestamp = infoStore.get(key + "TIMESTAMP");
        item.setMruTimestamp(timestamp != null ? Long.parseLong(timestamp) : 0);
        item.setFavorite("1".equals(infoStore.get(key + "ISFAVORITE")));
        return item;
    }

    @Override
    public void storeItem(@NonNull HistoryItem<TalnolorRequestParams> item) {
        // Only the queuing happens here; putItem does the writing when the history storage thread
        // runs the task.
        HistoryStorageThread.storeHistory(() -> putItem(item));
    }

    private void putItem(HistoryItem<TalnolorRequestParams> item) {
        String key = item.getKey();
        KeyValueStore infoStore = getDataStorage();
        getParamsStorage().put(key, item.getData().serialize());
        infoStore.put(key + "TIMESTAMP", String.valueOf(item.getMruTimestamp()));
        infoStore.put(key + "ISFAVORITE", item.isFavorite() ? "1" : "0");
        if (withRelations) {
            // Old request and relation entries are cleared first, so an item that now lacks a
            // request or relation keeps no stale ones from an earlier store.
            removeRelation(infoStore, key);
            if (item instanceof RelationHistoryItem) {
                Request request = ((RelationHistoryItem<TalnolorRequestParams>) item).getRequest();
                Relation relation = ((RelationHistoryItem<TalnolorRequestParams>) item).getRelation();
                if (request != null) {
                    infoStore.put(key + "REQUEST_URL", request.getUrl());
                    // Without a time only the URL is written, which loadItem reads back as a
                    // request with a null calendar.
                    if (request.getTime() != null) {
                        infoStore.put(key + "REQUEST_TIME", String.valueOf(request.getTime().getTimeInMillis()));
                    }
                }
                // A relation with null data writes nothing, so it loads back as no relation.
                if (relation != null && relation.getData() != null) {
                    infoStore.putBytes(key + "RELATION", relation.getData());
                }
            }
        }
    }

    /**
     * Leaves TIMESTAMP and ISFAVORITE in place; deleteItem removes those itself.
     */
    private static void removeRelation(KeyValueStore infoStore, String key) {
        infoStore.remove(key + "REQUEST_URL");
        infoStore.remove(key + "REQUEST_TIME");
        infoStore.remove(key + "RELATION");
    }

    @Override
    public void deleteItem(@NonNull String key) {
        // Deletes and writes run queued on the history thread, like the other history stores.
        HistoryStorageThread.storeHistory(() -> {
            getParamsStorage().remove(key);
            KeyValueStore infoStore = getDataStorage();
            infoStore.remove(key + "TIMESTAMP");
            infoStore.remove(key + "ISFAVORITE");
            removeRelation(infoStore, key);
        });
    }

    @Override
    public void clear() {
        HistoryStorageThread.storeHistory(() -> {
            getParamsStorage().clear();
            getDataStorage().clear();
        });
    }
}
