package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationListener2;

/**
 * Positioning request for an {@link ILocationServiceListener}. Constraints are checked like the
 * filters of {@link PositioningRequest}, so a location service runs it as any other request.
 */
public class LocationServiceRequest extends PositioningRequest {

    /** Decides whether a position fix satisfies the request. */
    public interface Constraint {
        boolean matches(GeoPositioning location);
    }

    private final ILocationServiceListener listener;

    public LocationServiceRequest(final ILocationServiceListener listener) {
        super(new ListenerAdapter(listener));
        this.listener = listener;
    }

    public ILocationServiceListener getListener() {
        return listener;
    }

    public LocationServiceRequest addConstraint(final Constraint constraint) {
        addFilter(new PositioningFilter() {
            @Override
            public boolean accept(GeoPositioning pos) {
                return constraint.matches(pos);
            }
        });
        return this;
    }

    @Override
    public LocationServiceRequest setInterval(int interval) {
        super.setInterval(interval);
        return this;
    }

    @Override
    public LocationServiceRequest setTimeout(long timeout) {
        super.setTimeout(timeout);
        return this;
    }

    /** Hands the service's callbacks on to the listener, mapping each error to its ErrorType. */
    static class ListenerAdapter implements LocationListener2 {
        private final ILocationServiceListener listener;

        ListenerAdapter(ILocationServiceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationFound(GeoPositioning pos) {
            listener.onLocationFound(pos);
        }

        @Override
        public void onTimeout() {
            listener.onTimeout();
        }

        @Override
        public void onError(LocationError err) {
            listener.onError(ILocationServiceListener.ErrorType.valueOf(err.name()));
        }
    }
}
