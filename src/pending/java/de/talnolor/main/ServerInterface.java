/*
 * Resolves one or more location requests either online or through the offline kernel, choosing the
 * path on each call from the HCI flag, device connectivity and the offline-mode setting. A
 * canceled session returns null before any search starts. In the offline path, the results for
 * every parameter set are appended to one vector. The online path hands all params to the request
 * class in a single call.
 */
package de.talnolor.main;

import android.content.Context;
import android.support.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.Settings;
import de.talnolor.data.Location;
import de.talnolor.data.kernel.TalnolorKernel;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.net.TalnolorLocationRequest;
import de.talnolor.net.NetworkSession;
import de.talnolor.utils.AppUtils;

import java.util.Vector;

/**
 * Layer to access servers with data. Online searches are delegated to
 * {@link TalnolorLocationRequest}, offline searches use the offline kernel.
 */
@Deprecated
public class ServerInterface {

    /*
     * resolve locations via 'HCI' or, when offline, via the offline kernel
     */
    public static Vector<Location> verifyLocation(@NonNull Context context,
            @NonNull NetworkSession networkSession,
            @NonNull TalnolorLocationRequestParams... params) {
        Vector<Location> locations;

        // Cancellation is checked only here, not again inside the offline loop.
        if (networkSession.isCanceled()) {
            return null;
        }

        boolean isHCIEnabled = TalnolorConfig.getInstance().isHCIEnabled();
        // Any one of these three conditions forces the offline path, so online search needs HCI
        // enabled, a connected device and offline mode off.
        if (!isHCIEnabled || !AppUtils.isDeviceOnline(context) || Settings.getInstance().isInOfflineMode()) {
            if (MainConfig.getInstance().isOfflineSearchAvailable()) {

                locations = new Vector<>();
                for (TalnolorLocationRequestParams param : params) {
                    Location request = param.getLocation();

                    // search type for the offline kernel, depending on the role
                    int type;
                    // The kernel search type depends on the role, and roles other than VIA and
                    // DESTINATION use 1.
                    switch (param.getRole()) {
                        case VIA:
                            type = 7;
                            break;
                        case DESTINATION:
                            type = 2;
                            break;
                        default:
                            type = 1;
                            break;
                    }

                    // With no location but a region, the search is centred on the bounding-box
                    // midpoint. For example, longitudes 11000000 and 12000000 give 11500000, and
                    // sums of E6 degrees stay within int range.
                    if (request == null && param.isUseRegion()) {
                        // No full location available at the current stage!
                        // but at least an region search
                        int midLon = (param.getBoundingBoxLL().getLongitudeE6()
                                + param.getBoundingBoxUR().getLongitudeE6()) / 2;
                        int midLat = (param.getBoundingBoxLL().getLatitudeE6()
                                + param.getBoundingBoxUR().getLatitudeE6()) / 2;

                        request = new Location("centerofboundingbox", midLon, midLat);
                    }

                    // Locating type 0 without a region uses the n-gram search, and every other
                    // combination uses the nearby search.
                    if (param.getLocatingType() == 0
                            && !param.isUseRegion()) {
                        locations.addAll(TalnolorKernel.doNGramSearch(request, type, true));
                    } else {
                        locations.addAll(TalnolorKernel.getLocationsNearby(request));
                    }
                }
            } else {
                // When offline search is unavailable, the result is an empty vector, which differs
                // from the null returned on cancellation.
                locations = new Vector<>();
            }
        } else {
            locations = TalnolorLocationRequest.search(context, networkSession, null, params);
        }

        return locations;
    }

}
