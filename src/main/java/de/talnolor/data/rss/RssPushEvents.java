/*
 * Presents a status string and a list of RSS events as PushEvents. Every subscription id argument
 * is ignored, so all queries read the same list. With a null list the count is zero and the
 * per-event queries return null.
 */
package de.talnolor.data.rss;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.PushEvents;

import java.util.Vector;

public class RssPushEvents implements PushEvents
{
    private String status;
    private Vector<RssEvent> events;

    public RssPushEvents (String status, Vector<RssEvent> events)
    {
        this.status = status;
        this.events = events;
    }

    public int getEventCount(String subscriptionId)
    {
        return (events != null ? events.size() : 0);
    }

    public String getEventMessage(String subscriptionId, int index)
    {
        // The index goes straight to Vector.get, so it must lie between 0 and the count minus one.
        return (events != null ? events.get(index).getMessage() : null);
    }

    public MyCalendar getEventReceived(String subscriptionId, int index)
    {
        // Converts the event's received date through epoch milliseconds into a MyCalendar;
        // getRelevantDate does the same for the relevant date.
        return (events != null ? new MyCalendar(new java.util.Date(events.get(index).getReceivedDate().toEpochMillis())) : null);

    }

    public MyCalendar getRelevantDate(String subscriptionId, int index)
    {
        return (events != null ? new MyCalendar(new java.util.Date(events.get(index).getRelevantDate().toEpochMillis())) : null);
    }

    public String getStatus(String subscriptionId)
    {
        return status;
    }

    public Vector<String> getSubscriptionIds()
    {
        // Returns no subscription ids, and getType returns 0 for any id.
        return null;
    }

    public int getType(String subscriptionId)
    {
        return 0;
    }
}
