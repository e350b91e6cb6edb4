/*
 * Gets a current copy of a connection saved for a push alert or push subscription from a
 * connection request service built from the saved request parameters. restoreConnection starts the
 * work. If a reconstruction key is available, the connection is refreshed directly; otherwise a
 * search is run and its results are matched against the saved checksum. A failed refresh falls
 * back to a search, while a network exception or any search failure ends the attempt. The outcome
 * goes to the RestoreListener, which is kept in a field along with the service across these
 * asynchronous callbacks.
 */
package de.talnolor.notification.net;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.app.InternetException;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionHolder;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.ConnectionRequestListener;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.ConnectionRequestServiceFactory;
import de.talnolor.data.request.connection.DefaultConnectionRequestListener;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.notification.data.ConnectionAlert;

/**
 * Loads a connection to get a fresh "receipt" for push
 */
public class PushConnectionReloader {

    private Context context;
    private Connection connection;
    private String checksum;
    private TalnolorConnectionRequestParams requestParams;
    private RefreshListener refreshListener;
    private SearchListener searchListener;
    private ConnectionRequestService requestService;
    private RestoreListener restoreListener;
    private boolean hasReconstructionKey;
    private boolean anyDay;
    /**
     * Set only for a subscription with a repetition and null otherwise, so refreshConnection then
     * passes null as the start.
     */
    private MyCalendar nearestStart;

    public PushConnectionReloader(Context context, ConnectionAlert data) {
        this.context = context;
        this.anyDay = false;
        this.connection = data.getConnection();
        this.requestParams = data.getRequestParams();
        // The exact checksum is used here, while the subscription constructor uses the any-day
        // checksum; SearchListener compares against the matching kind through anyDay.
        this.checksum = this.connection != null ? this.connection.getChecksum() : null;
        hasReconstructionKey = this.connection != null &&
                ! TextUtils.isEmpty(this.connection.getReconstructionKey());
    }

    public PushConnectionReloader(Context context, PushAbo data) {
        this.context = context;
        this.anyDay = true;
        this.connection = data.getConnection();
        this.checksum = data.getChecksumAnyDay();
        this.requestParams = data.getReqParams();

        // A repeating subscription is treated as refreshable even when its connection has no
        // reconstruction key, and the refresh targets the next start computed from the current
        // time.
        if (data.isRepetitionSet()) {
            // with a repetition, refresh for the nearest connection start
            hasReconstructionKey = true;
            nearestStart = data.getNearestConnectionStart(new MyCalendar());
        } else {
            hasReconstructionKey = this.connection != null && !TextUtils.isEmpty(this.connection.getReconstructionKey());
        }
    }

    /**
     * The listener is stored before anything else so that every later success or failure report
     * reaches it. Without request parameters no service can be built, so the attempt fails at
     * once.
     */
    public void restoreConnection(RestoreListener listener) {
        this.restoreListener = listener;
        if (this.requestParams != null) {
            startRestore();
        } else {
            reportRestoreFailed();
        }
    }

    private void startRestore() {
        // A new service is created on each restore and kept in the field so that cancelRequest and
        // both listeners act on the same instance.
        requestService = ConnectionRequestServiceFactory.createService(context, requestParams);

        if (requestService != null) {
            if (!hasReconstructionKey) {
                // no key: talnolor build-in reloading not possible, do a normal search instead
                searchConnection();
            } else {
                // refresh connection
                refreshConnection();
            }
        } else {
            // no request service available - no reloading possible
            reportRestoreFailed();
        }
    }

    private void refreshConnection() {
        refreshListener = new RefreshListener();
        // The listener is registered before the request starts so that callbacks from this request
        // reach it.
        requestService.addRequestListener(refreshListener);
        requestService.refreshConnection(connection, nearestStart);
    }

    private void searchConnection() {
        // Without a checksum no search result could be matched, so the search is not started at
        // all.
        if (!TextUtils.isEmpty(checksum)) {
            searchListener = new SearchListener();
            requestService.addRequestListener(searchListener);
            requestService.search();
        } else {
            // checksum not available - cannot find correct connection
            reportRestoreFailed();
        }
    }

    /**
     * Does nothing before restoreConnection has built a service.
     */
    public void cancelRequest() {
        if (requestService != null) {
            requestService.cancel();
        }
    }

    private void reportRestoreFailed() {
        if (restoreListener != null) {
            restoreListener.notifyRestoreFailed();
        }
    }

    // listens to refresh actions
    class RefreshListener extends DefaultConnectionRequestListener {

        private RefreshListener() {
        }

        @Override
        public void onConnectionRefreshed(Connection newCon, ConnectionHolder connHolder) {
            // Without a restore listener the result is dropped and the refresh listener stays
            // registered.
            if (restoreListener != null) {
                requestService.removeRequestListener(refreshListener);
                restoreListener.notifyRestoreComplete(newCon, new RestoredConnectionHolder(newCon, requestParams), requestService);
            }
        }

        @Override
        public void onError(RequestError error) {
            // refresh failed: try search instead
            requestService.removeRequestListener(refreshListener);
            searchConnection(); // hint: on failure, do not report an error immediately, try search first
        }

        @Override
        public void onInternetException(InternetException ex) {
            // fail immediately on connection failure
            reportRestoreFailed();
        }
    }

    // listens to search actions
    class SearchListener extends DefaultConnectionRequestListener {

        private SearchListener() {
        }

        @Override
        public void onConnectionsChanged(ConnectionRequestListener.ConnectionRequestAction action, ConnectionHolder conHolder) {
            if (action == ConnectionRequestListener.ConnectionRequestAction.SEARCH) {
                // Matching needs both a result list and a checksum; if either is missing, the
                // attempt ends.
                if (conHolder != null && !TextUtils.isEmpty(checksum)) {
                    for (int i = 0; i < conHolder.getConnectionCount(); i++) {
                        Connection con = conHolder.getConnection(i);
                        // match on checksum anyDay so that only the correct part of a daily push is returned
                        String curChkSum = anyDay ? con.getChecksumAnyDay() : con.getChecksum();
                        // The first connection whose checksum equals the saved one wins. The
                        // listener is removed before reporting so that later search callbacks
                        // cannot trigger a second report. If no restore listener is set, the loop
                        // continues and ends in reportRestoreFailed, which then does nothing.
                        if (checksum.equals(curChkSum)) {
                            if (restoreListener != null) {
                                requestService.removeRequestListener(searchListener);
                                restoreListener.notifyRestoreComplete(con, new RestoredConnectionHolder(con, requestParams), requestService);
                                return;
                            }
                        }
                    }
                    // Reached when no result matched.
                    reportRestoreFailed();
                } else {
                    reportRestoreFailed();
                }
            } else {
                // Any change other than a finished search counts as a failed restore.
                reportRestoreFailed();
            }
        }

        @Override
        public void onError(RequestError error) {
            // Unlike a refresh error, a search error has no further fallback.
            reportRestoreFailed();
        }

        @Override
        public void onInternetException(InternetException ex) {
            reportRestoreFailed();
        }
    }

    // listener to reconstruction status
    public interface RestoreListener {
        /**
         * Called when the restore was successful
         *
         * @param newCon     The restored connection part
         * @param conHolder  A ConnectionHolder with newCon for interface compatibility
         * @param reqService The service used for building newCon
         */
        public void notifyRestoreComplete(Connection newCon, ConnectionHolder conHolder, ConnectionRequestService reqService);

        /**
         * Called when the restore failed
         */
        public void notifyRestoreFailed();
    }
}
