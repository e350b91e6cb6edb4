package de.talnolor.utils;

import android.content.Context;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.NoOpPositioningRequest;

/**
 * This class can be used to get a cached geo location from the location service, triggering a new location request
 * at most every 90 seconds.
 */
public class SimpleCurrentPositionResolver {

    /**
     * Static, so the throttle is shared by all instances. It starts at 0, so the first call always
     * requests a location.
     */
    public static long lastRequestMillis;

    public LocationService locationService;

    public SimpleCurrentPositionResolver(Context context) {
        locationService = LocationServiceFactory.getLocationService(context);
    }

    /**
     * Get the last cached location and trigger a new location request if the last one is older than 90 seconds
     *
     * @param lastLocationCallback callback receiving the last location
     */
    public CancelableTask getLastPosition(LocationService.LastLocationCallback lastLocationCallback) {
        // trigger a location request of our own at most once every 90 seconds
        long now = System.currentTimeMillis();
        // 90000 ms is 90 seconds. The request's result is ignored; it only refreshes the cache
        // that getLastLocation reads, which is answered on every call.
        if (lastRequestMillis + 90000 < now) {
            locationService.requestLocation(NoOpPositioningRequest.getInstance());
            lastRequestMillis = now;
        }
        return locationService.getLastLocation(lastLocationCallback);
    }
}
