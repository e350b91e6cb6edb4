/*
 * Base for location search services: subclasses implement search, and
 * ForwardingLocationRequestCallback forwards results to every registered listener.
 */
package de.talnolor.data.request.location;

import de.talnolor.data.Location;
import de.talnolor.data.request.RequestService;

import java.util.List;

public abstract class LocationRequestService extends RequestService<LocationRequestListener> {

    public abstract void search();

    public class ForwardingLocationRequestCallback extends RequestService<LocationRequestListener>.ForwardingRequestCallback implements LocationRequestListener {

        protected ForwardingLocationRequestCallback() {
            super();
        }

        @Override
        public void onResult(List<Location> locations) {
            // Holds the service's monitor while looping over listeners, and drops results entirely
            // while isActive() is false.
            synchronized (LocationRequestService.this) {
                if (isActive()) {
                    for (LocationRequestListener listener : LocationRequestService.this.listeners) {
                        listener.onResult(locations);
                    }
                }
            }
        }
    }
}
