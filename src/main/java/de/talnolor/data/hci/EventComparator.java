package de.talnolor.data.hci;

import de.talnolor.data.Event;
import de.talnolor.data.EventList;

import java.util.Comparator;

/**
 * Orders the events of an event list by their date and time, earliest first.
 */
public class EventComparator implements Comparator<Event> {

    /**
     * The list whose events are sorted; the order depends on the events alone.
     */
    public EventComparator(EventList events) {
    }

    @Override
    public int compare(Event first, Event second) {
        return Long.compare(first.getDateTime().getTimeInMillis(), second.getDateTime().getTimeInMillis());
    }
}
