package de.talnolor.location;

import android.os.Bundle;

import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.app.AppConfig;
import de.talnolor.data.Location;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.trm.TrmScreen;

/**
 * Builds LocationOverviewFragment instances with their arguments. Tab selection may be replaced
 * depending on location type and config.
 */
public class LocationScreenFactory {

    /**
     * Creates a new LocationOverviewFragment based on the given location and tab selection.
     * This method calls create().
     * @param params the tabs selection
     * @param location the input location
     * @param now the station table reference time, may be null
     * @return a new Screen as result
     */
    public static LocationOverviewFragment createForLocation(@Nullable LocationScreenTabsParams params, Location location, @Nullable DateTimeValue now) {
        // Without a time, the request stays in now mode unless REQUEST_NOW_SETS_NOW_MODE is false.
        // In that case it is pinned to the current time.
        if (now == null && !AppConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            now = new DateTimeValue();
        }
        // Uses the location details TRM screen and the default data source.
        return create(params, new StationTableRequest(location, now, true), true, null);
    }

    /**
     * Creates a new LocationOverviewFragment for the given request.
     * The data source is not set, so the default setting is used.
     *
     * @param params  the tabs selection
     * @param request the input request
     * @return a new Screen as result
     */
    public static LocationOverviewFragment createForRequest(@Nullable LocationScreenTabsParams params, StationTableRequest request) {
        return createOffline(params, request, null);
    }

    /**
     * Creates a new LocationOverviewFragment for the given request.
     * @param params the tabs selection
     * @param request the input request
     * @param offlineOnly used to select the data source; if null, the default setting will be used
     * @return a new Screen as result
     */
    public static LocationOverviewFragment createOffline(@Nullable LocationScreenTabsParams params, StationTableRequest request, @Nullable Boolean offlineOnly) {
        return create(params, request, false, offlineOnly);
    }

    /**
     * created a new LocationOverviewFragment with the data necessary as arguments
     * @param params the tabs selection
     * @param request the input request
     * @param offlineOnly used to select the data source
     * @param details true to use the location details TRM screen, else the departure results one
     * @return a new Screen as result
     */
    public static LocationOverviewFragment create(
            @Nullable LocationScreenTabsParams params,
            StationTableRequest request,
            boolean details,
            @Nullable Boolean offlineOnly
    ) {
        LocationOverviewFragment fragment = new LocationOverviewFragment();
        // locations without a station table get the info tab only
        if ((request.getStartLocation().getType() == 1 ||
                request.getStartLocation().getType() == 99 ||
                MainConfig.getInstance().isMultiStationTableEnabled()) && !MainConfig.getInstance().isPreventStationTableCall()) {
            if (params == null) {
                // The default selection follows the request direction, and the tabs come from
                // config.
                params = new LocationScreenTabsParams(request.isDeparture() ? LocationTab.DEPARTURE : LocationTab.ARRIVAL);
            }
        } else {
            // INFO must be in STATION_TABLE_TABS, or no tab survives and the params constructor
            // throws.
            params = new LocationScreenTabsParams(new LocationTab[]{LocationTab.INFO}, LocationTab.INFO);
        }

        Bundle args = new Bundle();
        args.putString("ARGS_TRM_NAME", (details ? TrmScreen.LOCATION_DETAILS : TrmScreen.DEPARTURE_RESULTS).name());
        args.putParcelable("ARG_TABS", params);
        args.putString("ARG_REQUEST_PARAMS", request.serialize2());
        // When the value is null the key is omitted, so the fragment falls back to the default
        // data source.
        if (offlineOnly != null) {
            args.putBoolean("ARG_OFFLINE_ONLY_REQUEST", offlineOnly);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
