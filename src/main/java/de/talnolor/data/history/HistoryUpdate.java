/*
 * Applies revitalized locations to the location history, the connection request history, and the
 * currently held connection and station table requests. toLocationMap turns RevitalisedLocation
 * lists into key-to-location maps. Broken entries map to null, and updated ones, or all of them
 * when the force flag is set, map to their new location. Each apply method runs revitalizeHistory
 * before handling its own request. Locations can also be gathered from every source for
 * revitalization, and a single history location can be revitalized on demand.
 */
package de.talnolor.data.history;

import android.content.Context;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.data.request.location.LocationDetailsProviderKt;
import de.talnolor.data.request.stationtable.DepartureRequestStore;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.utils.ConnectionRequestParamsRevitalizer;
import de.talnolor.utils.StationTableRequestParamsRevitalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryUpdate {
    public static boolean forceLocationUpdate;

    /**
     * Applies revitalized locations to the location history, the connection request history
     * and the current request params.
     *
     * @param filter map of location key to revitalized location, null for broken locations
     * @param forceUpdate whether the locations are updated regardless of changes
     */
    public static void revitalizeHistory(Map<String, Location> filter, boolean forceUpdate) {
        // Location history is updated first, then the request history, then the requests currently
        // held.
        SmartLocationRevitalizer visitorForSmartLocation = new SmartLocationRevitalizer();
        History.getLocationHistoryRepository().applyRevitalizedLocations(visitorForSmartLocation, filter, forceUpdate);
        History.getConnectionRequestHistory().applyRevitalizedLocations(ConnectionRequestParamsRevitalizer.INSTANCE, filter, forceUpdate);
        revitalizeSavedParams(filter, forceUpdate);
    }

    public static ConnectionRequest applyRevitalizedConnectionRequestParams(List<RevitalisedLocation> updates,
            ConnectionRequest request, Context context) {
        Map<String, Location> updateMap = toLocationMap(updates);
        // The shared histories are updated even when the given request cannot be.
        revitalizeHistory(updateMap, false);

        // Revitalize given request
        ConnectionRequest updatedRequest = ConnectionRequestParamsRevitalizer.INSTANCE.applyRevitalizedLocations(request, updateMap, false);
        // When the request cannot be revitalized, its own locations are fetched and the update
        // retried. The retry passes a null context, so at most one retry happens.
        if (updatedRequest == null && context != null) {
            // Retry after revitalizing the locations of the request
            return revitalizeConnectionRequest(request, context);
        }
        return updatedRequest;
    }

    public static void applyRevitalizedLocations(List<RevitalisedLocation> journeys, boolean forceUpdate) {
        Map<String, Location> updateMap = toLocationMap(journeys);
        revitalizeHistory(updateMap, forceUpdate);
    }

    public static StationTableRequest applyRevitalizedStationTableRequestParams(List<RevitalisedLocation> updates,
            StationTableRequest request) {
        Map<String, Location> updateMap = toLocationMap(updates);
        revitalizeHistory(updateMap, false);

        // Revitalize given request
        return StationTableRequestParamsRevitalizer.INSTANCE.applyRevitalizedLocations(
                request, updateMap, false);
    }

    public static void revitalizeSavedParams(Map<String, Location> updates, boolean forceUpdate) {
        // A null result resets the held request to an empty one. A new instance replaces it, and
        // the same instance is left as it is.
        ConnectionRequest request = ConnectionRequestHolder.getRequest();
        ConnectionRequest updatedRequest = ConnectionRequestParamsRevitalizer.INSTANCE
                .applyRevitalizedLocations(request, updates, forceUpdate);
        if (updatedRequest == null) {
            ConnectionRequestHolder.setRequest(new ConnectionRequest(null, null, null));
        } else if (request != updatedRequest) {
            ConnectionRequestHolder.setRequest(updatedRequest);
        }

        StationTableRequest stRequest = DepartureRequestStore.getCurrentRequest();
        StationTableRequest updatedSTRequest = StationTableRequestParamsRevitalizer.INSTANCE
                .applyRevitalizedLocations(stRequest, updates, forceUpdate);
        // The station table request follows the same rule: null resets it, and a changed instance
        // replaces it.
        if (updatedSTRequest == null) {
            DepartureRequestStore.setCurrentRequest(new StationTableRequest());
        } else if (stRequest != updatedSTRequest) {
            DepartureRequestStore.setCurrentRequest(updatedSTRequest);
        }
    }

    public static ConnectionRequest revitalizeConnectionRequest(ConnectionRequest request,
            Context context) {
        Map<String, Location> meta = new HashMap<>();
        // Collects the request's own locations so that only they are sent for revitalization.
        ConnectionRequestParamsRevitalizer.INSTANCE.extractLocations(request, meta);
        List<RevitalisedLocation> journeys = LocationDetailsProviderKt
                .revitaliseDeprecatedInKotlin(context, meta);
        return applyRevitalizedConnectionRequestParams(journeys, request, null);
    }

    public static Map<String, Location> toLocationMap(List<RevitalisedLocation> journeys) {
        Map<String, Location> updateMap = new HashMap<>();
        for (RevitalisedLocation journey : journeys) {
            // A BROKEN key "k" becomes k → null. An UPDATE, or any state while the force flag is
            // set, becomes k → new location. Other states are left out.
            if (journey.getState() == TalnolorDataTypes.RevitalisationState.BROKEN) {
                updateMap.put(journey.getEteID(), null);
            } else if (journey.getState() == TalnolorDataTypes.RevitalisationState.UPDATE || isForceLocationUpdate()) {
                updateMap.put(journey.getEteID(), journey.getLocation());
            }
        }
        return updateMap;
    }

    public static Map<String, Location> getAllLocationForRevitalization(){
        Map<String, Location> allLocations = new HashMap<>();

        // read all locations from location history
        SmartLocationRevitalizer visitorForSmartLocation = new SmartLocationRevitalizer();
        Map<String, Location> historyLocations = History.getLocationHistoryRepository()
                .extractLocations(visitorForSmartLocation);
        // putAll overwrites equal keys, so request history locations win over location history
        // ones.
        allLocations.putAll(historyLocations);
        Map<String, Location> moreLocations = History.getConnectionRequestHistory()
                .extractLocations(ConnectionRequestParamsRevitalizer.INSTANCE);
        allLocations.putAll(moreLocations);

        // current request
        ConnectionRequest request = ConnectionRequestHolder.getRequest();
        ConnectionRequestParamsRevitalizer.INSTANCE.extractLocations(request, allLocations);

        // station table
        StationTableRequest stRequest = DepartureRequestStore.getCurrentRequest();
        StationTableRequestParamsRevitalizer.INSTANCE.extractLocations(stRequest, allLocations);

        return allLocations;
    }

    /**
     * Revitalizes a location stored in the location history and returns its stored version.
     */
    public static Location revitalizeLocation(Location location, Context context,
            boolean forceShowSmartfactsView) {
        HistoryRepository<SmartLocation> historyRepository = History.getLocationHistory();
        // Only locations already in the location history are revitalized; any other location is
        // returned unchanged.
        HistoryItem smartLocation = historyRepository.getItem(new SmartLocation(location));
        if (smartLocation == null) {
            return location;
        }

        Map<String, Location> meta = new HashMap<>();
        // A single-entry map keyed by the location's own key.
        meta.put(location.createKey(), location);
        List<RevitalisedLocation> updateList = LocationDetailsProviderKt
                .revitaliseDeprecatedInKotlin(context, meta);
        // When nothing comes back, the original location is returned.
        if (updateList.size() == 0) {
            return location;
        }
        // update and persist
        applyRevitalizedLocations(updateList, false);
        // With forceShowSmartfactsView, the original location is looked up again instead of the
        // updated one.
        Location revitalizedLocation =
                forceShowSmartfactsView ? location : updateList.get(0).getLocation();

        // get new SmartLocation
        HistoryItem<SmartLocation> match =
                historyRepository.getItem(new SmartLocation(revitalizedLocation));
        // Returns the stored version, or null when the history holds no match after the update.
        return match != null ? match.getData().getLocation() : null;
    }

    /**
     * Reads and writes of the flag both take the class lock, so toLocationMap sees the latest
     * value on any thread.
     */
    public synchronized static boolean isForceLocationUpdate() {
        return forceLocationUpdate;
    }

    public synchronized static void setForceLocationUpdate(boolean forceUpdate) {
        HistoryUpdate.forceLocationUpdate = forceUpdate;
    }
}
