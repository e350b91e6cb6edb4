/*
 * Static helpers that gather locations from the location, request-params and relation histories
 * and push revitalised results back into all three. Results become a key-to-location map in which
 * BROKEN maps to null and UPDATE to the new location. That map goes to each repository. The
 * connection and station-table variants also apply it to one params object. Given a context, the
 * connection variant falls back to a fresh network request when that gives null.
 */
package de.talnolor.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.RevitalisedLocation;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.data.history.LocationHistoryRepository;
import de.talnolor.data.history.RelationHistoryRepository;
import de.talnolor.data.history.RequestParamsHistoryRepository;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.net.TalnolorLocationRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.NetworkSessionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HistoryUpdate {

    @NonNull
    public static Map<String, Location> getAllLocationForRevitalization() {
        LocationRevitalizer locOnly = new LocationRevitalizer();
        RequestParamsRevitalizer extractor = new RequestParamsRevitalizer();

        Map<String, Location> locationToRevitalize = LocationHistoryRepository.getInstance().extractLocations(locOnly);
        // Copied so the putAll calls below do not write into the returned map. For a key found in
        // several histories, the relation history's location wins because it is added last.
        locationToRevitalize = new HashMap<>(locationToRevitalize);

        // extract sub-locations from history
        locationToRevitalize.putAll(RequestParamsHistoryRepository.getInstance().extractLocations(extractor));

        // extract sub-locations from schedule and other relations
        locationToRevitalize.putAll(RelationHistoryRepository.getInstance().extractLocations(extractor));
        return locationToRevitalize;
    }

    /**
     * levelUp goes unchanged to all three repositories; FullHistoryUpdater passes true, the
     * single-item paths here pass false.
     */
    public static void applyRevitalizedLocations(List<RevitalisedLocation> resultList, boolean levelUp) {
        Map<String, Location> locations = collectRevitalizedLocations(resultList);
        pushRevitalizedLocations(locations, levelUp);
    }

    private static void pushRevitalizedLocations(Map<String, Location> locations, boolean levelUp) {
        LocationRevitalizer locOnly = new LocationRevitalizer();
        RequestParamsRevitalizer reqParams = new RequestParamsRevitalizer();

        LocationHistoryRepository.getInstance().applyRevitalizedLocations(locOnly, locations, levelUp);
        RequestParamsHistoryRepository.getInstance().applyRevitalizedLocations(reqParams, locations, levelUp);
        RelationHistoryRepository.getInstance().applyRevitalizedLocations(reqParams, locations, levelUp);
    }

    @NonNull
    private static Map<String, Location> collectRevitalizedLocations(List<RevitalisedLocation> resultList) {
        Map<String, Location> locations = new HashMap<>();
        // A BROKEN key is present with a null value, while results in any other state are left out
        // entirely.
        for (RevitalisedLocation rl : resultList) {
            if (rl.getState() == TalnolorDataTypes.RevitalisationState.BROKEN) {
                locations.put(rl.getEteID(), null);
            } else if (rl.getState() == TalnolorDataTypes.RevitalisationState.UPDATE) {
                locations.put(rl.getEteID(), rl.getLocation());
            }
        }
        return locations;
    }

    @Nullable
    public static TalnolorConnectionRequestParams applyRevitalizedConnectionRequestParams(List<RevitalisedLocation> resultList, TalnolorConnectionRequestParams params, @Nullable Context context) {
        RequestParamsRevitalizer requestParamsRevitalizer = new RequestParamsRevitalizer();
        Map<String, Location> locations = collectRevitalizedLocations(resultList);
        pushRevitalizedLocations(locations, false);
        TalnolorConnectionRequestParams revitalizedParams = (TalnolorConnectionRequestParams) requestParamsRevitalizer.applyRevitalizedLocations(params, locations, false);

        // revitalizeRequestParams calls back here with a null context, so the fallback recurses at
        // most one level.
        if (revitalizedParams == null && context != null) {
            return revitalizeRequestParams(params, context);
        }

        return revitalizedParams;
    }

    @Nullable
    private static TalnolorConnectionRequestParams revitalizeRequestParams(TalnolorConnectionRequestParams params, @NonNull Context context) {
        HashMap<String, Location> locations = new HashMap<>();
        new RequestParamsRevitalizer().extractLocations(params, locations);

        // start the location request
        NetworkSession session = NetworkSessionFactory.createNetworkSession(context);
        // Null callback, so errors are not reported; the session is killed once the result has
        // returned.
        Vector<RevitalisedLocation> revitalizedLocations = TalnolorLocationRequest.revitalise(context, locations, session, null);
        session.kill();

        return applyRevitalizedConnectionRequestParams(revitalizedLocations, params, null);
    }

    @Nullable
    public static TalnolorStationTableRequestParams applyRevitalizedStationTableRequestParams(List<RevitalisedLocation> results, TalnolorStationTableRequestParams params) {
        RequestParamsRevitalizer requestParamsRevitalizer = new RequestParamsRevitalizer();
        Map<String, Location> locations = collectRevitalizedLocations(results);
        pushRevitalizedLocations(locations, false);
        return (TalnolorStationTableRequestParams) requestParamsRevitalizer.applyRevitalizedLocations(params, locations, false);
    }

    /**
     * Only locations already in history are sent; others come back unchanged, and so does the
     * input when no result arrives.
     */
    public static Location revitalizeLocation(Location location, Context context, boolean fromHistory) {
        HistoryRepository<Location> history = History.getLocationHistory();
        if(history.getItem(location)==null) {
            return location;
        }

        HashMap<String, Location> locations = new HashMap<>();
        NetworkSession session = NetworkSessionFactory.createNetworkSession(context);
        locations.put(location.createKey(), location);

        Vector<RevitalisedLocation> locationsRevitalized = TalnolorLocationRequest.revitalise(context, locations, session, null);
        session.kill();
        // nothing has been revitalized
        if(locationsRevitalized.size()==0) {
            return location;
        }

        HistoryUpdate.applyRevitalizedLocations(locationsRevitalized, false);

        // if we should be doing a history-read, get the history item and read it
        HistoryItem<Location> item;
        // Either lookup may find nothing, and then null is returned.
        if (fromHistory) {
            item = history.getItem(location);
        }
        // if not, use the raw location we received from the request
        else {
            item = history.getItem(locationsRevitalized.get(0).getLocation());
        }

        return item != null ? item.getData() : null;
    }
}
