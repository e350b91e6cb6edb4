package de.talnolor.data.request.events;

import de.talnolor.proguard.KeepFields;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the configuration for event groups.
 */
@KeepFields
public class EventGroupConfiguration {

    /**
     * The configured event groups.
     *
     */
    private List<EventGroup> eventGroups = new ArrayList<>();

    /**
     * Gets eventGroups. If not set the list contains no groups.
     *
     * @return List of event groups
     */
    public List<EventGroup> getEventGroups() {
        // Returns the held list itself, so changes by the caller alter this configuration.
        return eventGroups;
    }

    /**
     * Sets the event groups. A null value is ignored.
     *
     * @param eventGroups
     *            List of event groups
     */
    public void setEventGroups(List<EventGroup> eventGroups) {
        if (eventGroups != null) {
            // Keeps the given list reference, so later changes to it are seen here.
            this.eventGroups = eventGroups;
        }
    }

}
