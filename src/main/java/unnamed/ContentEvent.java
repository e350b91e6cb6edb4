package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An analytics event: the key-value pairs that its builder collected.
 */
public abstract class ContentEvent {

    private final Set<KeyValue> eventParams;

    protected ContentEvent(Set<KeyValue> eventParams) {
        this.eventParams = eventParams;
    }

    public Set<KeyValue> getEventParams() {
        return eventParams;
    }

    public Set<KeyValue> getParams() {
        return eventParams;
    }

    public abstract static class Builder {
        protected final Set<KeyValue> eventParams = new LinkedHashSet<>();
        /** The same set as eventParams. */
        protected final Set<KeyValue> attributes = eventParams;
        /** The same set as eventParams. */
        protected final Set<KeyValue> params = eventParams;
    }
}
