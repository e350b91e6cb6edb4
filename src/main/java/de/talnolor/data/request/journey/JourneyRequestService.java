/*
 * Base for journey search services: subclasses implement searchByPattern and searchNearby and
 * report through ForwardingJourneyRequestCallback, which relays each result list to every
 * registered listener.
 */
package de.talnolor.data.request.journey;

import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.RequestService;

import java.util.ArrayList;
import java.util.List;

public abstract class JourneyRequestService extends RequestService<JourneyRequestListener> {

    public JourneyRequestService() {
        super();
    }

    public abstract void searchByPattern();

    public abstract void searchNearby();

    public class ForwardingJourneyRequestCallback extends ForwardingRequestCallback implements JourneyRequestListener {
        protected ForwardingJourneyRequestCallback() {
            super();
        }

        @Override
        public void onResult(List<MatchingJourney> result) {
            // Locks the enclosing service, the same monitor a synchronized method there such as
            // HybridJourneyRequestService.setOfflineMode holds, and iterates a copy so listeners
            // can register or unregister during the loop.
            synchronized (JourneyRequestService.this) {
                if (isActive()) {
                    for (final JourneyRequestListener listener : new ArrayList<>(listeners)) {
                        listener.onResult(result);
                    }
                }
            }
        }
    }
}
