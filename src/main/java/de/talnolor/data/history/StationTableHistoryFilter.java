/*
 * Lets a filtered history keep only the items of station table requests.
 */
package de.talnolor.data.history;

import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;

/**
 * Accepts the history items of station table requests.
 */
public class StationTableHistoryFilter implements FilteredHistoryRepository.Filter<TalnolorRequestParams> {
    @Override
    public boolean isAccepted(HistoryItem<TalnolorRequestParams> item) {
        // Subclasses pass too; an item with null data is rejected.
        return item.getData() instanceof TalnolorStationTableRequestParams;
    }
}
