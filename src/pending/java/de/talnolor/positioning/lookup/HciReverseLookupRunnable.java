package de.talnolor.positioning.lookup;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.request.BlockingJobProcessor;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.HciLocationRequestService;

public class HciReverseLookupRunnable extends ReverseLookupRunnable {
    public HciReverseLookupRunnable(@NonNull ReverseLookupListener callback, @NonNull GeoPoint point, Context context, int type) {
        super(callback, point, context, type);
    }

    /**
     * Performs the blocking location search
     */
    @Override
    public void run() {
        // Sends a Location with the coordinates as the query. BlockingJobProcessor runs the search
        // on the calling thread, and results go to HciLookupListener.
        TalnolorLocationRequestParams params = new TalnolorLocationRequestParams();
        Location location = new Location(describePoint(point, locationType), point.getLongitudeE6(), point.getLatitudeE6());
        location.setType(2);
        params.setLocation(location);
        HciLocationRequestService service = new HciLocationRequestService(context, params);
        service.addRequestListener(new HciLookupListener(this));
        service.search(new BlockingJobProcessor());
    }

    /**
     * Tries to create a human readable location-string from the given position
     *
     * @param point The current position
     * @param type  The type of the location
     * @return A human readable description of the given position
     */
    private String describePoint(@NonNull GeoPoint point, int type) {
        // 98 is the current position. Any other type gets the raw decimal degrees, e.g. "52.5,
        // 13.4".
        if (type == 98) {
            return context.getString(R.string.haf_current_position);
        }
        return point.getLatitude() + ", " + point.getLongitude();
    }

    /**
     * Creates a plain address object at the given point.
     *
     * @param point The given point
     * @return A new TALNOLOR Location object at that point.
     */
    @NonNull
    final Location createLocation(@NonNull GeoPoint point) {
        // Fallback location at the point, named by the formatted coordinates. Unlike the Geocoder
        // path, it is always temporary, whatever the type.
        String default_address = context.getString(R.string.haf_locating_default, point.getLatitude(), point.getLongitude());
        Location l = new Location(default_address, point.getLongitudeE6(), point.getLatitudeE6());
        l.setType(2);
        l.setFilterAttribute(l.getFilterAttribute(), -1, -1);
        if (locationType == 98) {
            l.setWasCurrentPosition(true);
        }
        l.setTemporary(true);
        return l;
    }
}
