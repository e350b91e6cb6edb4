package de.talnolor.data.request.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.data.Connection;
import de.talnolor.data.DataView;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;

/**
 * ConnectionRequestService that requests Connections from another ConnectionRequestService in online mode and one in
 * offline mode. Note that {@link #refreshAll()} switches back to the online service when in offline mode.
 */
public class HybridConnectionRequestService extends ConnectionRequestService {

    /**
     * Delegate for handling (sending) online-requests /connections.
     */
    private final ConnectionRequestService onlineService;
    /**
     * Delegate for handling (sending) offline-requests /connections.
     */
    private final ConnectionRequestService offlineService;

    /**
     * Set to {@link #onlineService} or {@link #offlineService} depending on which one is active
     */
    private ConnectionRequestService currentService;

    /**
     * @param onlineService  delegate for handling (sending) online-requests /connections
     * @param offlineService delegate for handling (sending) offline-requests/connections
     */
    public HybridConnectionRequestService(@NonNull ConnectionRequestService onlineService,
                                          @NonNull ConnectionRequestService offlineService) {
        this.onlineService = onlineService;
        this.offlineService = offlineService;

        this.currentService = onlineService;

        // Both delegates get a callback at construction, and each callback forwards only while its
        // own service is current. Switching modes therefore needs no re-registration, and results
        // from the inactive delegate are dropped.
        onlineService.addRequestListener(new ServiceRequestCallback(onlineService));
        offlineService.addRequestListener(new ServiceRequestCallback(offlineService));
    }

    /**
     * @return true if the offline-service is not in an error-state
     */
    public boolean isOfflineAvailable() {
        return offlineService.getState().isSuccess();
    }

    /**
     * @return true if the online-service is not in an error-state
     */
    public boolean isOnlineAvailable() {
        return onlineService.getState().isSuccess();
    }

    /**
     * @return true if the offline service is active.
     */
    public boolean isOfflineMode() {
        return currentService == offlineService;
    }

    /**
     * Enables or disables the offline mode (using the delegate-ConnectionRequestService injected when this service was
     * constructed). The mode is only switched if the target service is not in a failure state.
     *
     * @param isOfflineMode defines the offline state to be set
     * @return the state of the service for the requested mode
     */
    public synchronized RequestError setOfflineMode(boolean isOfflineMode) {
        ConnectionRequestService service = isOfflineMode ? offlineService : onlineService;
        RequestError state = service.getState();

        // If the target delegate is failing, its state is returned and the mode is left unchanged.
        if (state.isFailure()) {
            return state;
        }

        // The requested mode is already active, so there is nothing to cancel or switch.
        if (isOfflineMode == isOfflineMode()) {
            return state;
        }

        // Cancel the outgoing delegate before reassigning. After the assignment, currentService no
        // longer refers to it.
        currentService.cancel();

        currentService = service;

        return state;
    }

    @Override
    public void search() {
        currentService.search();
    }

    @Override
    public void refreshConnection(Connection con) {
        currentService.refreshConnection(con);
    }

    @Override
    public void refreshConnection(Connection con, MyCalendar date) {
        currentService.refreshConnection(con, date);
    }

    @Override
    public void refreshConnection(@NonNull Connection con, @Nullable MyCalendar date, @Nullable DataView dataView) {
        // warn in log if refreshConnection cannot be called
        Log.e("NotYetImplemented", "refreshConnection(Connection, MyCalendar, DataView)" +
                " not yet implemented for this ConnectionRequestService-implementation!" +
                " Instead executing refreshConnection(Connection, MyCalendar).");
        // The DataView is dropped, and the call goes through the two-argument overload to the
        // current delegate.
        refreshConnection(con, date);
    }

    @Override
    public void refreshAll() {
        // Refreshing always runs online. If the online delegate is failing, the error is posted to
        // the UI thread and offline mode stays active.
        if (isOfflineMode()) {
            RequestError error = setOfflineMode(false);

            if (error.isFailure()) {
                AppUtils.runOnUiThread(new RefreshErrorRunnable(this, error));
                return;
            }
        }

        currentService.refreshAll();
    }

    @Override
    public void scrollUp() {
        currentService.scrollUp();
    }

    @Override
    public void scrollDown() {
        currentService.scrollDown();
    }

    @Override
    public void searchFirst() {
        currentService.searchFirst();
    }

    @Override
    public void searchLast() {
        currentService.searchLast();
    }

    @Override
    public RequestError getState() {
        // Reports only the active delegate's state, not both.
        return currentService.getState();
    }

    /**
     * {@link ConnectionRequestCallback} that only forwards requests
     * for its service when it is set as the {@link #currentService}.
     */
    class ServiceRequestCallback
            extends ForwardingConnectionRequestCallback {

        /**
         * Constructor
         *
         * @param service the service requests are forwarded for, only if set to {@link #currentService}.
         */
        ServiceRequestCallback(ConnectionRequestService service) {
            this.service = service;
        }

        private final ConnectionRequestService service;

        @Override
        public boolean isActive() {
            // Compared by identity on every callback, so a mode switch applies at once, even to
            // requests already in flight.
            return service == currentService;
        }
    }

    /**
     * Reports the error of a failed switch back to online mode to every listener of the service.
     */
    static class RefreshErrorRunnable implements Runnable {

        private final HybridConnectionRequestService service;
        private final RequestError error;

        RefreshErrorRunnable(HybridConnectionRequestService service, RequestError error) {
            this.service = service;
            this.error = error;
        }

        @Override
        public void run() {
            synchronized (service) {
                for (ConnectionRequestListener listener : new ArrayList<>(service.listeners)) {
                    listener.onError(error);
                }
            }
        }
    }
}
