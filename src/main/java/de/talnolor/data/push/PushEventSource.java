package de.talnolor.data.push;

import de.talnolor.data.PushAbo;
import de.talnolor.data.PushEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class PushEventSource {
    public final int getEventCount() {
        return getEvents().size();
    }

    /**
     * Counts the events whose isNew() is true. An empty collection returns 0 without creating an
     * iterator.
     */
    public final int getNewEventCount() {
        Iterable<PushEvent> events = getEvents();
        int count = 0;
        if ((events instanceof Collection) && ((Collection) events).isEmpty()) {
            return count;
        }
        Iterator<PushEvent> it = events.iterator();
        while (it.hasNext()) {
            // the count overflowed past Integer.MAX_VALUE
            if (it.next().isNew() && ++count < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        return count;
    }

    public abstract PushAbo getAbo();

    public abstract List<PushEvent> getEvents();
}
