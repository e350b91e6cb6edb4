package de.talnolor.ui.history.fragment

import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryRepository
import de.talnolor.data.history.Relations

/**
 * The kinds of history a history list shows, each with the repository it reads. Handed to a
 * history list as a fragment argument.
 */
enum class HistoryDataSource {
    CONNECTION_REQUEST,
    LOCATION,
    REGULAR_ACCESS,
    STATION,
    CONNECTION,
    FUTURE_CONNECTION,
    PAST_CONNECTION,
    CONNECTION_RELATION,
    STATIONTABLE_RELATION;

    val repository: HistoryRepository<*>
        get() = when (this) {
            CONNECTION_REQUEST -> History.getConnectionRequestHistory()
            LOCATION -> History.getLocationHistory()
            REGULAR_ACCESS -> History.getRegularAccessLocationHistory()
            STATION -> History.getStationHistory()
            CONNECTION -> History.getConnectionHistory()
            FUTURE_CONNECTION -> History.getFutureConnectionHistory()
            PAST_CONNECTION -> History.getPastConnectionHistory()
            CONNECTION_RELATION -> Relations.getConnections()
            STATIONTABLE_RELATION -> Relations.getStationTables()
        }
}
