/*
 * Gives a view of the shared connection repository limited to one role. Reads go through the
 * inherited filtered repository, which keeps only ConnectionHistoryItems carrying the role and
 * orders them with ConnectionHistoryComparator. Every write and delete goes straight to
 * History.getConnectionRepository() with the role attached.
 */
package de.talnolor.data.history;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;

class RoleAwareConnectionHistoryRepository extends FilteredHistoryRepository<Connection> {

    public final int role;

    public RoleAwareConnectionHistoryRepository(int role) {
        super(History.getConnectionRepository(), new ConnectionHistorySourceFilter(role), new ConnectionHistoryComparator());
        this.role = role;
    }

    @Override
    public void deleteAll() {
        // Deletes one item at a time, so only items this filter accepts are touched.
        for (HistoryItem<Connection> historyItem : getItems()) {
            History.getConnectionRepository().delete(historyItem.getData(), role);
        }
    }

    @Override
    public void delete(Connection data) {
        History.getConnectionRepository().delete(data, role);
    }

    @Override
    public boolean put(Connection data) {
        if (data == null) {
            return false;
        }
        // Null input returns false without reaching the repository; otherwise the connection is
        // wrapped with a null first field and a new DateTimeValue.
        ConnectionHistoryRepository.ConnectionData connectionData = new ConnectionHistoryRepository.ConnectionData(null, data, new DateTimeValue());
        return put(connectionData);
    }

    public boolean put(ConnectionHistoryRepository.ConnectionData dataToStore) {
        return History.getConnectionRepository().put(dataToStore, role);
    }

    private static class ConnectionHistorySourceFilter implements Filter<Connection> {

        private final int role;

        public ConnectionHistorySourceFilter(int role) {
            super();
            this.role = role;
        }

        @Override
        public boolean isAccepted(HistoryItem<Connection> item) {
            // Any other HistoryItem type is rejected, even if its data is a Connection.
            return item instanceof ConnectionHistoryItem
                    && ((ConnectionHistoryItem) item).hasRoles(role);
        }

    }
}
