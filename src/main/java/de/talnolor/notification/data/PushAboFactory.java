/*
 * Builds three kinds of push subscriptions: connection, interval and journey. Each is set ACTIVE,
 * subscribed to the user's stored push channel, and given lead time, initial delay and monitor
 * flags from resources. The connection and interval builders need a ConnectionRequest; when the
 * caller passes none and the connection came from history, findConnectionRequest looks it up first
 * in the connection history and then in the active connection repository. These two builders
 * return null when no request is found.
 */
package de.talnolor.notification.data;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.Connection;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Journey2;
import de.talnolor.data.PushAbo;
import de.talnolor.data.Alert;
import de.talnolor.data.Stop2;
import de.talnolor.data.StopSequence;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.notification.storage.ChannelDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * factory for creating push abos based on certain parameters, data and settings.
 */
public class PushAboFactory {

    /**
     * Returns null when request is null and either fromHistory is false or no stored request
     * exists; otherwise the abo carries a single-departure request with period 0.
     */
    public static ConnectionPushAbo createConnectionAbo(Context context, Connection connection, ConnectionRequest request, boolean fromHistory) {
        if (request == null && fromHistory) {
            request = findConnectionRequest(connection);
        }
        if (request == null) {
            return null;
        }
        // Date and period are set on the new ConnectionRequest built from the argument, not on the
        // object the caller passed in.
        request = new ConnectionRequest(request);
        // The push request starts at the connection's departure (the destination has only an
        // arrival time).
        request.setDate(connection.getDepartureDate().withTime(connection.getOrigin().getDepartureTime()));
        request.setPeriod(0);

        // The reconstruction key is passed only for reconstructed connections; otherwise the abo
        // receives null.
        String reconstructionKey = connection.isReconstructed() ? connection.getReconstructionKey() : null;
        ConnectionPushAbo abo = new ConnectionPushAbo(connection, request, reconstructionKey);
        abo.setStatus(PushAbo.PushAboStatus.ACTIVE);
        abo.setSubscribedChannelIds(getSubscribedChannelIds(context));

        // Lead time and initial delay are the values of integer resources shared by all three
        // builders.
        abo.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));

        abo.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_connection_default));

        return abo;
    }

    /**
     * Works like createConnectionAbo, but the request is marked INTERVAL_PUSH and its period is
     * the app-wide default interval from AppConfig.
     */
    public static IntervalPushAbo createIntervalAbo(Context context, Connection connection, ConnectionRequest request,
                                                    boolean fromHistory, String monitorFlags) {
        if (request == null && fromHistory) {
            request = findConnectionRequest(connection);
        }
        if (request == null) {
            return null;
        }
        request = new ConnectionRequest(request);
        // The push request is marked by its mode (IntervalPushAbo.setRequestParams sets the same).
        request.setMode(ConnectionRequest.RequestMode.INTERVAL_PUSH);
        request.setDate(connection.getDepartureDate().withTime(connection.getOrigin().getDepartureTime()));
        request.setPeriod(AppConfig.getInstance2().getPushDefaultIntervalMinutes());

        String reconstructionKey = connection.isReconstructed() ? connection.getReconstructionKey() : null;
        IntervalPushAbo abo = new IntervalPushAbo(request, reconstructionKey);
        // The given monitor flags are added to the abo, whose flags the push request sends.
        if (monitorFlags != null) {
            abo.addMonitorFlags(monitorFlags);
        }
        abo.setStatus(PushAbo.PushAboStatus.ACTIVE);
        abo.setSubscribedChannelIds(getSubscribedChannelIds(context));

        abo.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));

        // Seven day slots, with the first five selected and the last two not.
        abo.setSelectedWeekdays(new boolean[]{true, true, true, true, true, false, false});

        abo.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_interval_default));

        return abo;
    }

    /**
     * Both indices must be valid positions in the journey's stop sequence; the departure and
     * arrival stops are read by index with no check on their order.
     */
    public static JourneyPushAbo createJourneyAbo(Context context, Journey2 journey, int stopIndexDeparture, int stopIndexArrival) {
        StopSequence stopSequence = journey.getStops();
        Stop2 departureStop = stopSequence.get(stopIndexDeparture);
        Stop2 arrivalStop = stopSequence.get(stopIndexArrival);

        DateTimeValue departureDate = stopSequence.getDepDate().withTime(departureStop.getDepartureTime());

        JourneyPushAbo abo = new JourneyPushAbo(journey);
        abo.setJourneyDepartureLocation(departureStop.getLocation());
        abo.setJourneyDepartureTime(departureDate);
        // A negative arrival time counts as absent, so the arrival falls back to that stop's
        // departure time; either time is placed on the sequence's departure date.
        if (arrivalStop.getArrivalTime() >= 0) {
            abo.setJourneyArrivalTime(stopSequence.getDepDate().withTime(arrivalStop.getArrivalTime()));
        } else {
            abo.setJourneyArrivalTime(stopSequence.getDepDate().withTime(arrivalStop.getDepartureTime()));
        }
        abo.setJourneyArrivalLocation(arrivalStop.getLocation());

        abo.setStatus(PushAbo.PushAboStatus.ACTIVE);
        abo.setSubscribedChannelIds(getSubscribedChannelIds(context));

        abo.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));

        abo.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_journey_default));

        return abo;
    }

    /**
     * Returns a new list holding the id of the push channel stored for the current user, or an
     * empty list when none is stored; it is never null.
     */
    public static List<String> getSubscribedChannelIds(Context context) {
        List<String> channelIds = new ArrayList<>();
        Alert registrationResult = ChannelDatabase.loadPushChannel(PushRegistrationHandler.getInstance().getUserId(context));
        if (registrationResult != null) {
            channelIds.add(registrationResult.getId());
        }
        return channelIds;
    }

    /**
     * Checks the connection history first and the active connection repository only on a miss. A
     * found item that is not a ConnectionHistoryItem, or no item at all, gives null.
     */
    public static ConnectionRequest findConnectionRequest(Connection connection) {
        HistoryItem<Connection> historyItem = History.getConnectionHistory().getItem(connection);
        if (historyItem == null) {
            historyItem = History.getActiveConnectionRepository().getItem(connection);
        }

        if (historyItem instanceof ConnectionHistoryItem) {
            return ((ConnectionHistoryItem) historyItem).getRequest();
        }
        return null;
    }


}
