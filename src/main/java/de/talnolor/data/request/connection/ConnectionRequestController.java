/*
 * Controls a connection result list: adding requests, paging, sorting, selecting and resetting.
 * Results and group events come out as Kotlin flows, and details are loaded by a suspending call.
 */
package de.talnolor.data.request.connection;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.RecommendationFilter;

import kotlinx.coroutines.flow.Flow;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface ConnectionRequestController {

    void addConnection(ConnectionRequest connectionRequest);

    void clear();

    Object loadConnectionDetails(Connection connection, Continuation<? super Result<Connection>> cont);

    void loadMore();

    void reset();

    void scrollToTop();

    void select(Connection connection);

    void setSortType(TalnolorDataTypes.ConnectionSortType sortType);

    Flow<ConnectionRequest> getConnections();

    /**
     * The default returns null, so callers must cope with implementations that have no
     * recommendation filter.
     */
    default RecommendationFilter<ConnectionRequest> getConnectionList() {
        return null;
    }

    Flow<ConnectionGroupState> getEvents();
}
