/*
 * Picks and builds the connection request service for the search method held by the shared
 * MainConfig. createService builds an online service unless the method is OFFLINE and an offline
 * service unless it is ONLINE. It then returns one of them or, for HYBRID, a
 * HybridConnectionRequestService that wraps both.
 */
package de.talnolor.data.request.connection;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;

public class ConnectionRequestServiceFactory
{
    /**
     * Returns null if the search method is none of ONLINE, OFFLINE and HYBRID. requestParams may
     * be null and is passed as given to each service built.
     */
    @Nullable
    public static ConnectionRequestService createService(Context context, @Nullable TalnolorConnectionRequestParams requestParams)
    {
        ConnectionRequestService onlineService = null;
        if (MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.OFFLINE)
        {
            onlineService = createOnlineService(context, requestParams);
        }

        ConnectionRequestService offlineService = null;
        if (MainConfig.getInstance().getSearchMethod() != MainConfig.SearchMethod.ONLINE)
        {
            offlineService = createOfflineService(context, requestParams);
        }

        ConnectionRequestService result = null;

        switch (MainConfig.getInstance().getSearchMethod())
        {
            case ONLINE:
                result = onlineService;
                break;
            case OFFLINE:
                result = offlineService;
                break;
            case HYBRID:
                // For HYBRID both checks above passed, so both services were built before this
                // point.
                result = new HybridConnectionRequestService(onlineService, offlineService);
                break;
        }

        return result;
    }

    /**
     * Without a ready offline kernel the offline service reports a failing state, so the hybrid
     * service stays online.
     */
    @NonNull
    public static ConnectionRequestService createOfflineService(Context context, @Nullable TalnolorConnectionRequestParams params)
    {
        return new OfflineConnectionRequestService(context, params);
    }

    @NonNull
    public static ConnectionRequestService createOnlineService(Context context, @Nullable TalnolorConnectionRequestParams requestParams)
    {
        return new OnlineConnectionRequestService(context, requestParams);
    }
}
