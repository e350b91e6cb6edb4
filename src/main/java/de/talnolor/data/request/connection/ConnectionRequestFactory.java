/*
 * Builds connection data sources, choosing KernelConnectionDataSource when the configured search
 * method is OFFLINE and HciConnectionDataSource otherwise, and wraps one in a request service.
 */
package de.talnolor.data.request.connection;

import android.content.Context;

import de.talnolor.app.MainConfig;

public class ConnectionRequestFactory {

    public static ConnectionRefresher create(Context context) {
        // The search method is read on every call, and any value other than OFFLINE gets the
        // online source.
        if (MainConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            return createOffline(context);
        }
        return createOnline(context);
    }

    public static ConnectionRefresher createOffline(Context context) {
        return new KernelConnectionDataSource(context);
    }

    public static ConnectionRefresher createOnline(Context context) {
        return new HciConnectionDataSource(context);
    }

    /**
     * The online data source alone, whatever search method is configured.
     */
    public static ConnectionRefresher createOnlineDataSource(Context context) {
        return createOnline(context);
    }

    /**
     * The wrapped source goes through the same OFFLINE check as create.
     */
    public static ConnectionRequestBase createRequest(Context context, ConnectionRequest initialRequest) {
        return new WrappingConnectionRequestService(create(context), initialRequest);
    }

}
