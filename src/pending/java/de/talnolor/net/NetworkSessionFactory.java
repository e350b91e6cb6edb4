package de.talnolor.net;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Creates the session through which the requests of the app reach the servers: on a watch the
 * requests go through the paired phone (WearNetworkSession), elsewhere straight over HTTP.
 */
public final class NetworkSessionFactory {

    private NetworkSessionFactory() {
    }

    public static NetworkSession createNetworkSession(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            return new WearNetworkSession(context);
        }
        return new HttpNetworkSession(context);
    }
}
