/*
 * Wraps an online and an offline journey service behind one interface and sends each search to
 * whichever is active, starting with online. setOfflineMode swaps the active service after
 * checking the target's state and cancelling the current one. Both wrapped services report to a
 * ServiceCallback, which forwards results to this service's own listeners only while its source is
 * the active one, so late answers from a service that was switched away from are dropped.
 */
package de.talnolor.data.request.journey;

import de.talnolor.data.request.RequestError;

public class HybridJourneyRequestService extends JourneyRequestService {

    private final JourneyRequestService onlineService;
    private final JourneyRequestService offlineService;
    private JourneyRequestService activeService;

    public HybridJourneyRequestService(JourneyRequestService onlineService,
                                       JourneyRequestService offlineService) {
        this.onlineService = onlineService;
        this.offlineService = offlineService;
        // Initially online
        activeService = onlineService;
        onlineService.addRequestListener(new ServiceCallback(onlineService));
        offlineService.addRequestListener(new ServiceCallback(offlineService));
    }

    public boolean isOfflineAvailable() {
        return offlineService.getState().isSuccess();
    }

    public boolean isOnlineAvailable() {
        return onlineService.getState().isSuccess();
    }

    public boolean isOfflineMode() {
        return activeService == offlineService;
    }

    public synchronized RequestError setOfflineMode(boolean set) {
        JourneyRequestService service = (set) ? offlineService : onlineService;
        RequestError state = service.getState();
        // No switch happens when the target reports a failure or is already active; the caller
        // still gets the target's state so it can see why.
        if (state.isFailure() || set == isOfflineMode()) {
            return state;
        }

        // Cancelling before the swap stops the old service's running request.
        activeService.cancel();
        activeService = (set) ? offlineService : onlineService;
        return state;
    }

    @Override
    public void searchByPattern() {
        activeService.searchByPattern();
    }

    @Override
    public void searchNearby() {
        activeService.searchNearby();
    }

    @Override
    public RequestError getState() {
        return activeService.getState();
    }

    class ServiceCallback extends ForwardingJourneyRequestCallback {

        private final JourneyRequestService source;

        ServiceCallback(JourneyRequestService source) {
            this.source = source;
        }

        @Override
        public boolean isActive() {
            // Ignore callbacks from the inactive service
            return source == activeService;
        }
    }
}
