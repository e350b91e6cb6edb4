/*
 * Reads push events grouped by subscription: ids come from getSubscriptionIds, each id has a
 * status, type and event count, and each event index has a message, received time and relevant
 * date; the reads may throw JSONException.
 */
package de.talnolor.data;

import de.talnolor.app.PushException;

import java.util.Vector;

import org.json.JSONException;

public interface PushEvents {

    public int getEventCount(String subscriptionId) throws JSONException;

    public String getStatus(String subscriptionId) throws JSONException;

    public String getEventMessage(String subscriptionId, int idx) throws JSONException;

    public MyCalendar getEventReceived(String subscriptionId, int idx)
            throws JSONException;

    public MyCalendar getRelevantDate(String subscriptionId, int idx)
            throws JSONException;

    public int getType(String subscriptionId) throws JSONException;

    public Vector<String> getSubscriptionIds() throws PushException,
            JSONException;

}
