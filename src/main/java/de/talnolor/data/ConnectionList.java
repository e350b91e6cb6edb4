/*
 * Describes a connection search result: indexed connections plus their messages, originating
 * request, sort type and sorter, and paging and completeness flags; sortedBy and withConnection
 * each return a ConnectionList.
 */
package de.talnolor.data;

import de.talnolor.data.request.connection.ConnectionRequest;

public interface ConnectionList extends MessageHolder {

    Connection getConnection(int index);

    /**
     * A ConnectionList is already a MessageHolder, so it returns itself.
     */
    default MessageHolder asMessageHolder() {
        return this;
    }

    DateTimeValue getStartTime();

    ConnectionRequest getRequest();

    SotState getSotState();

    TalnolorDataTypes.ConnectionSortType getSortType();

    ConnectionSorter getSorter();

    int getConnectionCount();

    ConnectionList sortedBy(TalnolorDataTypes.ConnectionSortType sortType);

    boolean hasMore();

    boolean isEmpty();

    boolean isComplete();

    boolean isPaged();

    TalnolorDataTypes.SubscriptionState getSubscriptionState();

    String getConnectionChecksum(Connection connection);

    ConnectionList withConnection(Connection connection);
}
