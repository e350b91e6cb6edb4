/*
 * Lets a filtered history keep only the items of connection requests.
 */
package de.talnolor.data.history;

import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

/**
 * Accepts the history items of connection requests.
 */
public class ConnectionHistoryFilter implements FilteredHistoryRepository.Filter<TalnolorRequestParams> {
    @Override
    public boolean isAccepted(HistoryItem<TalnolorRequestParams> item) {
        // Subclasses pass too; an item with null data is rejected.
        return item.getData() instanceof TalnolorConnectionRequestParams;
    }
}
