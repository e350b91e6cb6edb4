/*
 * Wraps one history item for a list and picks its view type at construction from the kind of data
 * and item. getItemId and areContentsTheSame let a list diff tell items apart and notice when the
 * favorite flag changes.
 */
package de.talnolor.data.history.viewmodels;

import de.talnolor.data.Connection;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.NearbyFavoriteItem;
import de.talnolor.data.history.RelationHistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

public class HistoryItemHistoryViewModel<T> extends HistoryViewModel {
    public final HistoryItem<T> historyItem;

    public HistoryItemHistoryViewModel(HistoryItem<T> historyItem) {
        super(getViewType(historyItem));
        this.historyItem = historyItem;
    }

    @Override
    public long getItemId() {
        // SmartLocation data is identified by its own hash and all other data by the hash of the
        // item key, widened from int to long.
        if (historyItem.getData() instanceof SmartLocation) {
            return historyItem.getData().hashCode();
        }
        return historyItem.getKey().hashCode();
    }

    @Override
    public boolean areContentsTheSame(HistoryViewModel otherItem) {
        // Adds the favorite flag to the inherited comparison, so toggling a favorite counts as a
        // content change.
        return super.areContentsTheSame(otherItem)
                && ((HistoryItemHistoryViewModel<?>) otherItem).historyItem.isFavorite() == historyItem.isFavorite();
    }

    public HistoryItem<T> getHistoryItem() {
        return historyItem;
    }

    /**
     * 0 is a SmartLocation, 1 a Connection, and 2 a ConnectionRequest. A ConnectionRequest inside
     * a NearbyFavoriteItem gets 6 instead. A stored relation is 7 for a connection and 8 for a
     * station table. Any other data throws.
     */
    public static int getViewType(HistoryItem<?> historyItem) {
        // The checks run in this order, so the data type wins over the item type. For example, a
        // RelationHistoryItem whose data is a ConnectionRequest gets 2 or 6, never 7 or 8.
        if (historyItem.getData() instanceof SmartLocation) {
            return 0;
        } else if (historyItem.getData() instanceof Connection) {
            return 1;
        } else if (historyItem.getData() instanceof ConnectionRequest) {
            return (historyItem instanceof NearbyFavoriteItem) ? 6 : 2;
        } else if (historyItem instanceof RelationHistoryItem) {
            return (historyItem.getData() instanceof TalnolorConnectionRequestParams) ? 7 : 8;
        }
        // The message names the item's class, not the data's class.
        throw new IllegalArgumentException("No HistoryViewModel found for the given type: " + historyItem.getClass().getName());
    }
}
