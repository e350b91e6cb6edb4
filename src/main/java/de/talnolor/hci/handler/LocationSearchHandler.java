package de.talnolor.hci.handler;

import android.content.Context;

import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestLocSearch;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.LocationFilter;
import de.talnolor.hci.model.HCILocationFilterType;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;

/**
 * An HCI request handler to execute location search requests.
 */
public class LocationSearchHandler extends LocationRequestHandler {

    /**
     * Creates a new location search handler.
     *
     * @param endpoint Endpoint with version information
     * @param language The language for this request
     * @param auth Authentication data
     * @param configuration Interface configuration
     * @param client Information about the client
     * @param context Android context
     * @param storageDir Storage directory
     */
    public LocationSearchHandler(String endpoint, String language, HciInterfaceAuthentication auth, HciInterfaceConfiguration configuration, HciInterfaceClient client, final Context context, final String storageDir) {
        // Context and storage directory go to LocationRequestHandler.
        super(endpoint, language, auth, configuration, client, context, storageDir);
    }

    /**
     * Searches POIs only, not stops, using the X-mode object query. The X-mode query type is sent
     * in its string form as a single META location filter.
     */
    public HCIRequest queryLocations(TalnolorLocationRequestParams req) {
        HCIServiceRequestLocSearch locSearch = new HCIServiceRequestLocSearch();
        locSearch.setPois(true);
        locSearch.setStops(false);
        locSearch.setQuery(req.getXModeObjectQuery());

        LocationFilter locFilter = new LocationFilter(HCILocationFilterType.META);
        locFilter.setValue(req.getXModeQueryType().toString());
        locSearch.setLocFltrL(Collections.singletonList(locFilter));

        return buildSingleRequest(locSearch, HCIServiceMethod.LOC_SEARCH);
    }

}
