package de.talnolor.maps.events;

/**
 * A {@link MapEvent} carrying a lifecycle-related {@link SystemEventType}.
 */

public class SystemEvent extends MapEvent {

    /**
     * Lifecycle stages a system event can report; the type is fixed when the event is created.
     */
    public enum SystemEventType {
        PAUSE, RESUME, START, STOP, ONDESTROY, DETACH
    }

    private SystemEventType type;

    public SystemEvent(SystemEventType type) {
        this.type = type;
    }

    public SystemEventType getType() {
        return type;
    }
}
