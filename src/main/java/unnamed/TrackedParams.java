/*
 * A builder gathers key-value pairs in an insertion-ordered set, and build passes that set to
 * TrackedParams, whose getParams returns it as it is.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Analytics parameters that travel with a journey-information request and are sent with the
 * search-result event.
 */
public final class TrackedParams {

    private final Set<KeyValue> params;

    TrackedParams(Set<KeyValue> params) {
        this.params = params;
    }

    public Set<KeyValue> getParams() {
        return params;
    }

    public static final class TrackedParamsBuilder {
        private final Set<KeyValue> params = new LinkedHashSet<>();

        public TrackedParamsBuilder setRouteDescription(String routeDescription) {
            // Each call adds one pair under route_description, and the set keeps the order in
            // which the calls were made.
            params.add(new KeyValue<>("route_description", routeDescription));
            return this;
        }

        public TrackedParams build() {
            return new TrackedParams(params);
        }
    }
}
