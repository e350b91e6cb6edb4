package de.talnolor.home.utils;

import androidx.annotation.Nullable;

import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.ConnectionHistoryRepository;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;

import java.util.List;

public class ActiveConnectionUtils {

    /**
     * Find an active connection.
     *
     * @return The current active connection or null.
     */
    @Nullable
    public static Connection findActiveConnection(){
        // The stored active connection always wins. History is only consulted when none is stored.
        ActiveConnectionRepository activeConnectionRepo = History.getActiveConnectionRepository();
        HistoryItem<Connection> activeBookmark = activeConnectionRepo.getItem();
        if (activeBookmark != null) {
            return activeBookmark.getData();
        }

        // History is scanned in list order, and the first item that passes isStillValid is
        // returned. The result is null when the list is empty or no item passes.
        List<HistoryItem<Connection>> items = History.getConnectionHistory().getItems();

        for (int i = 0; i < items.size(); i++) {
            // This assumes every history item is a ConnectionHistoryItem; any other type throws
            // ClassCastException.
            ConnectionHistoryItem item = (ConnectionHistoryItem) items.get(i);
            if (isStillValid(item)) {
                return item.getData();
            }
        }

        return null;
    }

    /**
     * Check if the history item is valid to be the current home screen connection.
     */
    public static boolean isStillValid(ConnectionHistoryItem item) {
        if (!item.isExpired()) {
            Connection c = item.getData();
            // Combines the departure date with the time picked from the destination.
            DateTimeValue dt = c.getDepartureDate().withTime(ConnectionUtils.pickTime(c.getDestination(), true));
            // The item is valid when that time is at most 240 minutes from now. At 10:00, a time
            // of 13:30 passes and 14:30 fails. Past times also pass; only isExpired excludes them.
            return new DateTimeValue().plusMinutes2(240).isAtOrAfter(dt);
        }
        return false;
    }

    /**
     * Save the given connection as active connection and remove / add it from bookmarks, if necessary.
     * @param connection The connection to set as active.
     */
    public static void saveActiveConnection(Connection connection) {
        ActiveConnectionRepository activeConnectionRepo = History.getActiveConnectionRepository();
        // An existing active item is overwritten with a fresh timestamp, keeping the request of
        // the stored active item.
        if (activeConnectionRepo.getItem(connection) instanceof ConnectionHistoryItem) {
            // The connection replaces the existing one and should have the same request.
            ConnectionHistoryItem activeBookmark = (ConnectionHistoryItem) activeConnectionRepo.getItem();
            activeConnectionRepo.put(new ConnectionHistoryRepository.ConnectionData(
                    activeBookmark.getRequest(), connection, new DateTimeValue()));
        } else {
            // Only connections already in history are touched. Deleting before adding leaves one
            // entry with the new timestamp, and unknown connections are not added.
            if (History.isStored(connection)) {
                History.delete(connection, true);
                History.add(connection, new DateTimeValue());
            }
        }
    }
}
