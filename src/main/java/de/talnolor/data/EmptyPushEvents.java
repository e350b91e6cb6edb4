/*
 * Implements PushEvents with no subscriptions and no events. Each query returns an empty vector, 0
 * or null, whatever id or index it is given.
 */
package de.talnolor.data;

import java.util.Vector;

public class EmptyPushEvents implements PushEvents {

    @Override
    public Vector<String> getSubscriptionIds() {
        // A new empty vector is built on every call, so changes a caller makes to it never carry
        // over to later calls.
        return new Vector<String>(0);
    }

    @Override
    public int getEventCount(String browserSubscriptionId) {
        return 0;
    }

    @Override
    public String getEventMessage(String browserSubscriptionId, int key) {
        return null;
    }

    @Override
    public MyCalendar getEventReceived(String browserSubscriptionId, int eventId) {
        return null;
    }

    @Override
    public MyCalendar getRelevantDate(String browserSubscriptionId, int eventId) {
        return null;
    }

    @Override
    public String getStatus(String subId) {
        return null;
    }

    @Override
    public int getType(String subId) {
        return 0;
    }

}
