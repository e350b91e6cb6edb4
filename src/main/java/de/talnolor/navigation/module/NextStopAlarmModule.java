/*
 * Drives a navigation section with wall-clock alarms. A journey section gets an alarm for its next
 * stop, and any other section type gets one alarm at the destination time. startSection records
 * the section and controller, registers a private receiver and sets the first alarm. Each fired
 * alarm comes back as a broadcast to that receiver, which reports progress or DESTINATION_REACHED
 * to the controller and, for journeys, arms the alarm for the following stop. pause and stop only
 * unregister the receiver, and resume re-arms through the same scheduling methods, which register
 * it again.
 */
package de.talnolor.navigation.module;

import static de.talnolor.navigation.module.ModuleConstants.ACTION_ARRIVE;
import static de.talnolor.navigation.module.ModuleConstants.ACTION_NEXT_STOP;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.NavigationController;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.api.SectionHandler;
import de.talnolor.utils.AndroidCompat;

@SuppressWarnings({"WeakerAccess", "unused"})
public class NextStopAlarmModule implements SectionHandler {

    private final Context context;
    private final AlarmManager alarmManager;
    private final Connection profile;

    // Null whenever no receiver is registered. The helpers check it so the receiver is never
    // registered twice and never unregistered when absent, which Context.unregisterReceiver would
    // reject with an exception.
    private NextStopReceiver receiver;
    // The section currently handled, read by resume and by the receiver, so resume must not run
    // before startSection has set it.
    private ConSection connection;
    private NavigationController listener;

    public NextStopAlarmModule(Context context, Connection profile) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.profile = profile;
    }

    @Override
    public void stop() {
        unregisterNextStopReceiver();
    }

    @Override
    public boolean startSection(ConSection section, NavigationController listener) {
        unregisterNextStopReceiver();
        ensureReceiverRegistered();

        connection = section;
        this.listener = listener;

        if (section.getType() == TalnolorDataTypes.ConSectionType.JOURNEY) {
            // Cancels a walk-end alarm left from an earlier section. The action and request code 1
            // match those used in scheduleWalkEnd, so this PendingIntent refers to that same
            // alarm.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 1, new Intent(ACTION_ARRIVE), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return advanceToNextStop();
        } else {
            return scheduleWalkEnd();
        }
    }

    @Override
    public boolean resume() {
        // The scheduling results are ignored here, and resume reports true even when no stop
        // remains.
        if (connection.getType() == TalnolorDataTypes.ConSectionType.JOURNEY) {
            advanceToNextStop();
        } else {
            scheduleWalkEnd();
        }

        return true;
    }

    @Override
    public boolean pause() {
        unregisterNextStopReceiver();
        return true;
    }

    // Request code 0 with the same action yields the same PendingIntent on every call, so a new
    // alarm replaces the previous next-stop alarm instead of adding one. RTC_WAKEUP means the
    // trigger is in epoch milliseconds and wakes the device.
    private void scheduleNextStop(int index) {
        int stopTime = ConnectionUtils.pickTime(connection.getStops().get(index), true);
        DateTimeValue plannedAlarmTime = profile.getDepartureDate().withTime(stopTime);

        Intent alarmIntent = new Intent(ACTION_NEXT_STOP);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AndroidCompat.trySetExactAndAllowWhileIdle(
                alarmManager,
                AlarmManager.RTC_WAKEUP,
                plannedAlarmTime.toEpochMillis(),
                pendingIntent
        );
    }

    private void ensureReceiverRegistered() {
        if (receiver == null) {
            receiver = new NextStopReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_NEXT_STOP);
            filter.addAction(ACTION_ARRIVE);
            // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app, which is where
            // the alarms' PendingIntents are sent from.
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private boolean scheduleWalkEnd() {
        ensureReceiverRegistered();

        int stopTime = ConnectionUtils.pickTime(connection.getDestination(), false);
        DateTimeValue plannedAlarmTime = profile.getDepartureDate().withTime(stopTime);

        Intent alarmIntent = new Intent(ACTION_ARRIVE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AndroidCompat.trySetExactAndAllowWhileIdle(
                alarmManager,
                AlarmManager.RTC_WAKEUP,
                plannedAlarmTime.toEpochMillis(),
                pendingIntent
        );

        return true;
    }

    private boolean advanceToNextStop() {
        ensureReceiverRegistered();

        // The index is recomputed from the start argument 0 on each call rather than stepped from
        // a stored value.
        int nextStopIndex = NavigationUtils.findFirstIndexAfter(profile, connection, 0);
        // -1 means the destination has been reached
        if (nextStopIndex == -1) {
            return false;
        }

        if (listener != null) {
            listener.setProgress(nextStopIndex);
        }

        scheduleNextStop(nextStopIndex);

        return true;
    }

    private void unregisterNextStopReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    // An inner class, so it reads the module's current connection, listener and profile at the
    // moment a broadcast arrives.
    private class NextStopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }

            String message = "Received Action " + intent.getAction();
            switch (intent.getAction()) {
                case ACTION_NEXT_STOP:
                    // A next-stop alarm triggers a fresh lookup of the stop index. A result of -1
                    // ends the section with DESTINATION_REACHED instead of setting another alarm.
                    int nextStopIndex = NavigationUtils.findFirstIndexAfter(profile, connection, 0);
                    if (nextStopIndex == -1) {
                        if (listener != null) {
                            listener.onEvent(NavigationEvent.DESTINATION_REACHED);
                        }
                    } else {
                        if (listener != null) {
                            listener.setProgress(nextStopIndex);
                        }

                        if (connection.getType() == TalnolorDataTypes.ConSectionType.JOURNEY) {
                            scheduleNextStop(nextStopIndex);
                        }
                    }
                    break;
                case ACTION_ARRIVE:
                    if (listener != null) {
                        listener.onEvent(NavigationEvent.DESTINATION_REACHED);
                    }
                    break;
            }
        }
    }

}
