package de.talnolor.ui.events.pojo;

import de.talnolor.proguard.KeepFields;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own event configuration, read from the raw haf_events JSON: the event groups in the
 * order they are shown.
 */
@KeepFields
public class EventConfiguration {

    private List<EventGroup> eventGroups = new ArrayList<>();

    /**
     * The configured groups; empty if the configuration names none.
     */
    public List<EventGroup> getEventGroups() {
        return eventGroups != null ? eventGroups : new ArrayList<EventGroup>();
    }
}
