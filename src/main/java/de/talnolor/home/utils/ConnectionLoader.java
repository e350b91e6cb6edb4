package de.talnolor.home.utils;

import android.content.Context;

import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestFactory;
import de.talnolor.data.request.connection.ConnectionSearchListener;
import de.talnolor.data.request.connection.WrappingConnectionRequestService;

/**
 * Loads the connections of the home screen's favorite connection pages. One loader is shared by
 * all pages of the module: while it is disabled (the module is locked on screen) the page list is
 * kept and only the searches of the pages run again.
 */
public class ConnectionLoader {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Whether the page list may be built anew.
     */
    public boolean shouldReload() {
        return enabled;
    }

    /**
     * Starts the search of the request with the configured data source. The callback gets the
     * result list (onRefreshSingleRequested), an error (onResult) or the cancellation (onCancel),
     * on the main thread. The first load of a page and every later one search alike.
     */
    public void load(ConnectionRequest request, ConnectionSearchListener callback, Context context, boolean firstLoad) {
        WrappingConnectionRequestService search = new WrappingConnectionRequestService(ConnectionRequestFactory.create(context), request);
        search.addCallback(callback);
        search.search();
    }
}
