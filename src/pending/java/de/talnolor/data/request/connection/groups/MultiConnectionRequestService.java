/*
 * Runs one component request per configured request and watches them as a whole, so listeners
 * learn when the first starts and when none is left running. The constructor builds a request
 * service per request configuration, hooks a tracker listener onto it and notes the auto-send
 * ones. It then builds a group service per group configuration and hands it the map of request
 * services. search starts only the auto-send requests and announces each group, while refresh goes
 * through the group services.
 */
package de.talnolor.data.request.connection.groups;

import android.content.Context;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.app.InternetException;
import de.talnolor.data.request.TalnolorRequestCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestService;
import de.talnolor.data.request.connection.ConnectionRequestListener;
import de.talnolor.data.request.connection.ConnectionRequestService;
import de.talnolor.data.request.connection.DefaultConnectionRequestListener;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MultiConnectionRequestService extends RequestService<MultiConnectionRequestService.MultiConnectionRequestListener> {

    /**
     * Services to perform the components requests
     */
    private final Map<String, ConfigurationRequestService> requestServices = new HashMap<>();
    /**
     * A map of groups requests (by groupId) to a connection request services
     */
    private final Map<String, ConnectionGroupRequestService> groupServices = new HashMap<>();
    /**
     * Ids of request configurations marked autosend; only these are started by search, in the
     * unspecified order of a HashSet.
     */
    private final Set<String> autoSendIds = new HashSet<>();
    private final ActiveRequestTracker activeTracker = new ActiveRequestTracker();
    private final ConnectionGroupConfigurations groupConfigurations;

    public MultiConnectionRequestService(Context ctx, TalnolorConnectionRequestParams params, ConnectionGroupConfigurations groupConfigurations) {
        super();
        this.groupConfigurations = groupConfigurations;

        for (RequestConfiguration requestConfiguration : groupConfigurations.getRequests()) {
            ConfigurationRequestService requestService = new ConfigurationRequestService(ctx, params, requestConfiguration);
            requestServices.put(requestConfiguration.getId(), requestService);
            // Done in the constructor, before any search, so every start and end of this request
            // reaches the tracker.
            activeTracker.trackRequest(requestConfiguration.getId(), requestService);
            if (requestConfiguration.isAutosend()) {
                autoSendIds.add(requestConfiguration.getId());
            }
        }

        for (ConnectionGroupConfiguration configuration : this.groupConfigurations.getGroups()) {
            groupServices.put(configuration.getId(), new ConnectionGroupRequestService(configuration));
            // Each group service is handed the full map of request services, keyed by request
            // configuration id.
            groupServices.get(configuration.getId()).attachRequests(requestServices);
        }
    }

    @Override
    public RequestError getState() {
        return null;
    }

    public void search() {
        // Forget ids still marked active from an earlier run, so the next start counts as the
        // first and fires onFirstActionStart.
        activeTracker.clear();

        for (String autoSendId : autoSendIds) {
            Log.d("Cluster", "start auto search " + autoSendId);
            requestServices.get(autoSendId).search();
        }

        // Groups are announced after the auto-send requests were started, one onGroupAdded per
        // group configuration, sent or not.
        for (ConnectionGroupConfiguration groupConfiguration : groupConfigurations.getGroups()) {
             notifyGroupAdded(groupConfiguration);
        }
    }

    public void refresh() {
        activeTracker.clear();
        for (ConnectionGroupRequestService groupRequestService : groupServices.values()) {
            groupRequestService.refreshAll();
        }
    }

    /**
     * The id is a group configuration id, not a request id; an unknown id gives null.
     */
    public ConnectionRequestService getConnectionRequestService(@NonNull String id) {
        return groupServices.get(id);
    }

    @Override
    public void cancel() {
        // Cancels each per-request-configuration service directly; group services are not called
        // here.
        for (ConnectionRequestService service : requestServices.values()) {
            service.cancel();
        }
    }

    private void notifyGroupAdded(ConnectionGroupConfiguration configuration) {
        for (MultiConnectionRequestListener listener : listeners) {
            listener.onGroupAdded(configuration);
        }
    }



    /**
     * This interface serves as indicator that all requests that were triggered have finished
     */
    public interface MultiConnectionRequestListener extends TalnolorRequestCallback {

        /* called if any request starts and no other request is running */
        @MainThread
        void onFirstActionStart();

        /* called if any request ended then and no other request is running */
        @MainThread
        void onLastActionComplete();

        void onGroupAdded(ConnectionGroupConfiguration configuration);
    }


    /**
     * Manages a set of active request ids and issues events if the set is (now) empty
     *
     * It is used to determine the overall progress of the multi-search request
     */
    class ActiveRequestTracker {

        /**
         * Request ids between an action start and its completion, error, internet exception or
         * cancel; two starts of one id count once.
         */
        private final Set<String> activeIds = new HashSet<>();

        private ActiveRequestTracker() {}

        void trackRequest(String id, ConnectionRequestService service) {
            // One listener per request service, carrying the request id that all its callbacks
            // report.
            service.addRequestListener(new RequestTrackerListener(id));
        }

        class RequestTrackerListener extends DefaultConnectionRequestListener {

            final String requestId;

            private RequestTrackerListener(String requestId) {
                this.requestId = requestId;
            }

            @Override
            public void onActionStart(ConnectionRequestListener.ConnectionRequestAction action) {
                markActive(requestId);
            }

            @Override
            public void onActionComplete(ConnectionRequestListener.ConnectionRequestAction action) {
                markInactive(requestId);
            }

            @Override
            public void onError(RequestError error) {
                markInactive(requestId);
            }

            @Override
            public void onInternetException(InternetException ie) {
                markInactive(requestId);
            }

            @Override
            public void onCancel() {
                markInactive(requestId);
            }
        }

        /**
         * Empties without notifying anyone, so no onLastActionComplete is sent for requests
         * dropped this way.
         */
        synchronized void clear() {
            activeIds.clear();
        }

        /**
         * The emptiness check comes before the add: with an empty set the start of A fires
         * onFirstActionStart, a later start of B with A active does not. Listeners are called
         * while the tracker lock is held.
         */
        private synchronized void markActive(String id){
            // notify if set was empty before
            if (activeIds.isEmpty()) {
                for (MultiConnectionRequestListener listener : listeners) {
                    listener.onFirstActionStart();
                }
            }
            activeIds.add(id);
        }

        /**
         * Fires whenever the set is empty after removal, even if the id was not in it, so a second
         * completion of one id, or an error after clear, fires onLastActionComplete again.
         */
        private synchronized void markInactive(String id) {
            // remove id from set
            activeIds.remove(id);

            // check if all are inactive now
            if (activeIds.isEmpty()) {
                // notify listeners
                for (MultiConnectionRequestListener listener : listeners) {
                    listener.onLastActionComplete();
                }
            }
        }
    }
}
