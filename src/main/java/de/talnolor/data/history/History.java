/*
 * Serves as a static entry point to the history repositories. It routes add, delete and favorite
 * calls for connection requests, locations, station table requests and connections to the matching
 * repository. Each repository is created lazily in a static field by its getter. Past, future and
 * location views wrap the base repositories and so share their stored data. resetRepositories
 * drops every instance so that the next getter call rebuilds it.
 */
package de.talnolor.data.history;

import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;

public class History {

    public static HistoryRepository<ConnectionRequest> connectionRequestHistory;
    public static LocationHistoryRepository locationRepository;
    public static ConnectionHistoryRepository connectionRepository;
    public static HistoryRepository<SmartLocation> locationHistory;
    public static HistoryRepository<SmartLocation> stationHistory;
    public static HistoryRepository<SmartLocation> quickAccessLocationHistory;
    public static HistoryRepository<SmartLocation> regularAccessLocationHistory;
    public static RoleAwareConnectionHistoryRepository connectionHistory;
    public static HistoryRepository<Connection> futureConnectionHistory;
    public static HistoryRepository<Connection> pastConnectionHistory;

    public static ActiveConnectionRepository activeConnectionRepository;

    public static void add(ConnectionRequest request) {
        // Requests lacking a start or target, or carrying a VnParameter, are not recorded.
        if (request.getStartLocation() == null || request.getTargetLocation() == null) {
            return;
        }

        if (request.getVnParameter() != null) {
            return;
        }

        // Locations are added only when put reports the request as stored, so rejected requests
        // leave the location history untouched.
        if (getConnectionRequestHistory().put(request)) {
            // add locations when the request can be added
            for (Location l : request.getLocations().values()) {
                History.add(l);
            }
        }
    }

    public static boolean markAsFavorite(ConnectionRequest request, boolean favorite) {
        return getConnectionRequestHistory().markAsFavorite(request, favorite);
    }

    public static void delete(ConnectionRequest request) {
        getConnectionRequestHistory().delete(request);
    }

    public static boolean isFavorite(ConnectionRequest request) {
        HistoryItem<ConnectionRequest> item = getConnectionRequestHistory().getItem(request);
        // An unknown request counts as not a favorite.
        return item != null && item.isFavorite();
    }

    public static void add(Location location) {
        // The location is converted to its smart form before storing, so the repository decides
        // how it is matched.
        SmartLocation smartLocation = getLocationHistoryRepository().makeSmartLocation(location);
        getLocationHistoryRepository().put(smartLocation);
    }

    public static void delete(Location location) {
        if (location == null) {
            return;
        }
        getLocationHistoryRepository().delete(new SmartLocation(location));
    }

    public static SmartLocation getSmartLocation(Location l) {
        // Lookup goes through the main mast. Without a match, a new SmartLocation is returned but
        // not stored.
        HistoryItem<SmartLocation> item = getLocationHistoryRepository().matchLocation(l.getMainMastOrThis());
        return item != null ? item.getData() : new SmartLocation(l);
    }

    public static boolean markAsFavorite(Location location, boolean favorite) {
        if (location == null) {
            return false;
        }
        SmartLocation smartLocation = getLocationHistoryRepository().makeSmartLocation(location);
        return getLocationHistoryRepository().markAsFavorite(smartLocation, favorite);
    }

    public static boolean isFavorite(Location location) {
        if (location == null) {
            return false;
        }
        // The favorite state is looked up on the main mast, so every stop of one station gives the
        // same answer.
        HistoryItem<SmartLocation> item = getLocationHistoryRepository().matchLocation(location.getMainMastOrThis());
        return item != null && item.isFavorite();
    }

    /**
     * The favorite state of a stop is kept on its main mast; isFavorite already looks there.
     */
    public static boolean calculateFavoriteWithMainMast(Location location) {
        return isFavorite(location);
    }

    public static boolean markAsFavoriteWithMainMast(Location location, boolean favorite) {
        // A null location returns false without touching the repository.
        return location != null && markAsFavorite(location.getMainMastOrThis(), favorite);
    }

    public static boolean isFavorite(SmartLocation location) {
        // Goes through the underlying location so the main mast rule applies here too.
        return location != null && isFavorite(location.getLocation());
    }

    public static void add(StationTableRequest request) {
        for (Location l : request.getLocations().values()) {
            add(l);
        }
    }

    public static void markAsFavorite(StationTableRequest request, boolean favorite) {
        // Only the start location is marked.
        markAsFavorite(request.getStartLocation(), favorite);
    }

    /**
     * A station board search is kept in the history as its locations, so deleting it removes its
     * station, as markAsFavorite marks it.
     */
    public static void delete(StationTableRequest request) {
        delete(request.getStartLocation());
    }

    public static void delete(Connection connection, boolean finallyRemoveDeletedItem) {
        // The connection is always deleted. finallyRemoveDeletedItem runs in addition only when
        // the flag is set.
        getConnectionHistory().delete(connection);
        if (finallyRemoveDeletedItem) {
            getConnectionHistory().finallyRemoveDeletedItem();
        }
    }

    public static boolean isStored(Connection connection) {
        HistoryItem<Connection> item = getConnectionHistory().getItem(connection);
        // True when the saved-trip history holds an item for the connection.
        return item != null;
    }

    public static LocationHistoryRepository getLocationHistoryRepository() {
        if (locationRepository == null) {
            locationRepository = new LocationHistoryRepository();
        }
        return locationRepository;
    }

    public static HistoryRepository<ConnectionRequest> getConnectionRequestHistory() {
        if (connectionRequestHistory == null) {
            connectionRequestHistory = new FilteredHistoryRepository<>(new ConnectionRequestParamsHistoryRepository(), null);
        }
        return connectionRequestHistory;
    }

    public static ConnectionHistoryRepository getConnectionRepository() {
        if (connectionRepository == null) {
            connectionRepository = new ConnectionHistoryRepository();
        }
        return connectionRepository;
    }

    /**
     * Reloads only the location, request and connection repositories. The saved-trip and active
     * repositories are not reloaded here.
     */
    public static void reloadAll() {
        getLocationHistoryRepository().reload();
        getConnectionRequestHistory().reload();
        getConnectionRepository().reload();
    }

    public static void resetRepositories() {
        // Views are nulled together with their base repositories, so none keeps wrapping a dropped
        // instance.
        connectionRequestHistory = null;
        locationRepository = null;
        connectionRepository = null;
        locationHistory = null;
        stationHistory = null;
        quickAccessLocationHistory = null;
        regularAccessLocationHistory = null;
        connectionHistory = null;
        futureConnectionHistory = null;
        pastConnectionHistory = null;
        activeConnectionRepository = null;
    }

    /**
     * The cast holds for the instance getConnectionHistory creates; it reaches the put overload
     * that takes ConnectionData.
     */
    public static void add(Connection connection, DateTimeValue timestamp) {
        ((RoleAwareConnectionHistoryRepository) getConnectionHistory())
                .put(new ConnectionHistoryRepository.ConnectionData(null, connection, timestamp));
    }

    public static HistoryRepository<Connection> getConnectionHistory() {
        if (connectionHistory == null) {
            // Saved trips are the connections tagged with the saved-trip role.
            connectionHistory = new RoleAwareConnectionHistoryRepository(ConnectionHistoryItem.ROLE_SAVED_TRIP);
        }
        return connectionHistory;
    }

    public static boolean isFutureItem(HistoryItem item) {
        // Items that are not connection history items belong to neither the past nor the future
        // view.
        return item instanceof ConnectionHistoryItem && !((ConnectionHistoryItem) item).isExpired();
    }

    public static boolean isPastItem(HistoryItem item) {
        return item instanceof ConnectionHistoryItem && ((ConnectionHistoryItem) item).isExpired();
    }

    public static HistoryRepository<Connection> getPastConnectionHistory() {
        if (pastConnectionHistory == null) {
            // Wraps the saved-trip history, so past and future views read and change the same
            // data.
            pastConnectionHistory = new FilteredHistoryRepository<>(getConnectionHistory(),
                    History::isPastItem, null);
        }
        return pastConnectionHistory;
    }

    public static HistoryRepository<Connection> getFutureConnectionHistory() {
        if (futureConnectionHistory == null) {
            futureConnectionHistory = new FilteredHistoryRepository<>(getConnectionHistory(),
                    History::isFutureItem, null);
        }
        return futureConnectionHistory;
    }

    public static HistoryRepository<SmartLocation> getLocationHistory() {
        if (locationHistory == null) {
            // Each location view is built once from a sortedAndFiltered variant with the boolean
            // arguments shown. It is rebuilt only after resetRepositories.
            locationHistory = History.getLocationHistoryRepository().sortedAndFiltered();
        }
        return locationHistory;
    }

    public static HistoryRepository<SmartLocation> getStationHistory() {
        if (stationHistory == null) {
            stationHistory = History.getLocationHistoryRepository().sortedAndFiltered(true);
        }
        return stationHistory;
    }

    public static HistoryRepository<SmartLocation> getQuickAccessLocationHistory() {
        if (quickAccessLocationHistory == null) {
            quickAccessLocationHistory = History.getLocationHistoryRepository().sortedAndFiltered(false, true, false);
        }
        return quickAccessLocationHistory;
    }

    public static HistoryRepository<SmartLocation> getRegularAccessLocationHistory() {
        if (regularAccessLocationHistory == null) {
            regularAccessLocationHistory = History.getLocationHistoryRepository().sortedAndFiltered(false, false, true);
        }
        return regularAccessLocationHistory;
    }

    public static DateTimeValue getConnectionRequestTimestamp(Connection connection) {
        HistoryItem<Connection> item = getConnectionHistory().getItem(connection);
        // Null when the connection is not stored or its item is not a connection history item.
        if (item instanceof ConnectionHistoryItem) {
            ConnectionHistoryItem connectionItem = (ConnectionHistoryItem) item;
            return connectionItem.getRequestTimestamp();
        }
        return null;
    }

    public static ActiveConnectionRepository getActiveConnectionRepository(){
        if(activeConnectionRepository==null){
            // Kept apart from the saved-trip history; it has its own role and instance.
            activeConnectionRepository = new ActiveConnectionRepository();
        }
        return activeConnectionRepository;
    }
}
