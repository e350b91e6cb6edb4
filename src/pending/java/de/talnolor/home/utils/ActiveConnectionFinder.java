package de.talnolor.home.utils;

import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.ConnectionHistoryRepository;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;

import java.util.List;

/**
 * Helper Class for finding the active Connection.
 */
public class ActiveConnectionFinder {

    /**
     * Find the active connection.
     *
     * @return The active connection. NULL if no active connection exist;
     */
    public static Connection getActiveConnection() {
        // A stored active connection always wins; the history is scanned only when the repository
        // holds none.
        HistoryItem<Connection> activeConnectionItem = ActiveConnectionRepository.getInstance().getItem();
        if (activeConnectionItem != null) {
            return activeConnectionItem.getData();
        }

        List<HistoryItem<Connection>> connectionHistoryItemList =  History.getConnectionHistory().getItems();

        // The first in-range item in list order is returned, so the history's ordering decides
        // which connection counts as active. An empty history gives null.
        for (int i = 0; i < connectionHistoryItemList.size(); i++) {
            // Assumes every item in the connection history is a ConnectionHistoryItem; any other
            // type throws ClassCastException here.
            ConnectionHistoryItem connectionHistoryItem = (ConnectionHistoryItem) connectionHistoryItemList.get(i);
            if (isInActivityRange(connectionHistoryItem)) {
                return connectionHistoryItem.getData();
            }
        }
        return null;
    }

    /**
     * Check if the item is not expired and the current time is at most 4 hours before the departure time of the connection.
     *
     * @param connectionHistoryItem the history item to check
     * @return true if the current time is in the actual range, otherwise return false
     */
    public static boolean isInActivityRange(ConnectionHistoryItem connectionHistoryItem) {
        if (!connectionHistoryItem.isExpired()) {
            MyCalendar now = new MyCalendar();
            int currentTimeInMin = now.getTimeInMinutes();
            Connection connection = connectionHistoryItem.getData();
            MyCalendar departure = new MyCalendar(connection.getDepartureDate().getDaysInt(), DataUtils.getStopTime(connection.getDepartureStop(), true));
            int departureTimeInMinutes = departure.getTimeInMinutes();

            // True once departure is at most 240 minutes away, and still true after departure
            // until the item expires. Example: now 600, departure 800: 600 + 240 = 840 >= 800, so
            // it is active.
            return currentTimeInMin + 4 * 60 >= departureTimeInMinutes;
        }
        return false;
    }

    /**
     * Update the active connection if the given connection is the active connection, or re-store it in the history
     * if it is part of the History.
     *
     * @param activeConnection the changed connection
     */
    public static void updateActiveConnection(Connection activeConnection) {
        ActiveConnectionRepository activeConnectionRepository = ActiveConnectionRepository.getInstance();
        HistoryItem<Connection> historyItem = activeConnectionRepository.getItem(activeConnection);

        // Only a connection the active repository knows is re-stored there, keeping the request of
        // the current active item and taking a fresh timestamp.
        if (historyItem instanceof ConnectionHistoryItem) {
            ConnectionHistoryItem oldConnectionItem = (ConnectionHistoryItem) activeConnectionRepository.getItem();
            ConnectionHistoryRepository.ConnectionData connectionData = new ConnectionHistoryRepository.ConnectionData(oldConnectionItem.getRequest(), activeConnection, new MyCalendar());
            activeConnectionRepository.put(connectionData);
        } else if (History.isStored(activeConnection)) {
            // Delete before add, so the history ends up with this connection under the current
            // time instead of its old entry.
            History.delete(activeConnection, true);
            History.add(activeConnection, new MyCalendar());
        }
    }

}
