package de.talnolor.data.request.location;

import de.talnolor.data.Location;
import de.talnolor.data.request.RequestCallback;

import java.util.List;

/**
 * Receives the results of location requests.
 */
public interface LocationResultListener extends RequestCallback {

    /**
     * Called with the locations found for the request.
     */
    void onLocations(List<Location> locations);

}
