/*
 * Main-thread callbacks for station-table requests, one per outcome: a new search, a scroll down
 * or a scroll up, each delivering the resulting StationTable.
 */
package de.talnolor.data.request.stationtable;

import androidx.annotation.MainThread;

import de.talnolor.data.StationTable;
import de.talnolor.data.request.TalnolorRequestCallback;

public interface StationTableRequestListener extends TalnolorRequestCallback {
    @MainThread
    void onSearchComplete(StationTable stationTable);

    @MainThread
    void onScrollDownComplete(StationTable stationTable);

    @MainThread
    void onScrollUpComplete(StationTable stationTable);
}
