/*
 * Holds the connection with the active role and lets only one connection in through put. Storing a
 * different connection clears the old one first. Adding a list does nothing, and favorites and
 * restore are disabled. Deleting a stored connection removes everything for good.
 */
package de.talnolor.data.history;

import de.talnolor.data.Connection;

import java.util.List;

public class ActiveConnectionRepository extends RoleAwareConnectionHistoryRepository {

    public ActiveConnectionRepository() {
        super(ConnectionHistoryItem.ROLE_ACTIVE);
    }

    @Override
    public void addItems(List<? extends Connection> items) {
        // Do nothing, can only add single item
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
        // Drops deleted items for good right away, since restoreDeletedItem does nothing here.
        finallyRemoveDeletedItem();
    }

    /**
     * Returns the first stored item, or null when the repository is empty.
     */
    public HistoryItem<Connection> getItem() {
        List<HistoryItem<Connection>> items = getItems();
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    @Override
    public void restoreDeletedItem() {

    }

    @Override
    public boolean markAsFavorite(Connection item, boolean isMarked) {
        return false;
    }

    @Override
    public void delete(Connection item) {
        // A match clears the whole repository, not just that item. An unknown connection leaves it
        // unchanged.
        HistoryItem<Connection> stored = getItem(item);
        if (stored != null) {
            deleteAll();
        }
    }

    @Override
    public boolean put(ConnectionHistoryRepository.ConnectionData storeItem) {
        // Only a connection with another key triggers the clear. Storing the same connection again
        // is just an update through super.put.
        if (getItems().size() > 0) {
            HistoryItem<Connection> stored = getItem(storeItem.getConnection());
            if (stored == null) {
                deleteAll();
            }
        }
        return super.put(storeItem);
    }
}
