/*
 * Builds the station-table service for the configured search method: online only, offline only, or
 * a hybrid that wraps both. Each backend is built only when the method uses it. The one left
 * unused is null.
 */
package de.talnolor.data.request.stationtable;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;

public class StationTableRequestServiceFactory {

    public static StationTableRequestService createService(Context context, TalnolorStationTableRequestParams requestParams) {
        // Null for OFFLINE, and also null for ONLINE and HYBRID when createOnlineService finds HCI
        // disabled.
        StationTableRequestService onlineService = (MainConfig.getInstance().getSearchMethod()
                != MainConfig.SearchMethod.OFFLINE ? createOnlineService(context, requestParams) : null);
        StationTableRequestService offlineService = (MainConfig.getInstance().getSearchMethod()
                != MainConfig.SearchMethod.ONLINE ? createOfflineService(requestParams) : null);

        switch (MainConfig.getInstance().getSearchMethod()) {
            case HYBRID:
                return new HybridStationTableRequestService(onlineService, offlineService);
            case ONLINE:
                return onlineService;
            case OFFLINE:
                return offlineService;
        }

        // Reached only when the search method matches none of the three cases.
        return null;
    }

    public static StationTableRequestService createOfflineService(TalnolorStationTableRequestParams requestParams) {
        // Offline station tables come from the kernel's station table repository; without a ready
        // kernel the service's state reports that the search is not possible.
        return new OfflineStationTableRequestService(requestParams);
    }

    public static StationTableRequestService createOnlineService(Context context, TalnolorStationTableRequestParams requestParams) {
        // With HCI disabled there is no online service and callers get null.
        if(TalnolorConfig.getInstance().isHCIEnabled()) {
            return new HciStationTableRequestService(context, requestParams);
        } else {
            return null;
        }
    }
}
