package de.talnolor.net;

import android.content.Context;

/**
 * Creates the session through which the requests of the app reach the servers: straight over HTTP.
 * (On a watch they would go through the paired phone, see WearNetworkSession, which waits for the
 * Wear data layer.)
 */
public final class NetworkSessionFactory {

    private NetworkSessionFactory() {
    }

    public static NetworkSession createNetworkSession(Context context) {
        return new HttpNetworkSession(context);
    }
}
