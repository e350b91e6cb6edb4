/*
 * Drives navigation through one connection section by the clock alone: instead of tracking
 * position, it sets exact wake-up alarms at scheduled stop times and reacts when their broadcasts
 * arrive. startSectionNavigation stores the section and listener, registers a runtime receiver for
 * the NEXT_STOP and WALK_END actions, and schedules the first alarm. For a journey section, each
 * NEXT_STOP broadcast recomputes the current stop index from the current time, reports it and
 * schedules the alarm for that stop, so alarms are chained one at a time. A walk section gets a
 * single WALK_END alarm at its arrival time. Pause drops the receiver, resume re-registers it and
 * reschedules, and stop also cancels both alarms.
 */
package de.talnolor.navigation.module;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.Nullable;
import androidx.core.app.AlarmManagerCompat;
import android.util.Log;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.NavigationModule;
import de.talnolor.navigation.api.NavigationModuleListener;
import de.talnolor.navigation.api.NavigationStatus;

public class TimebasedNavigationModule implements NavigationModule {

    private final Context context;

    private final AlarmManager alarmManager;

    private NavigationModuleListener listener;

    /**
     * Supplies the departure day that every alarm time is built on, and is passed to the
     * stop-index lookup.
     */
    private Connection connection;

    private ConSection section;

    /**
     * Non-null exactly while a receiver is registered with context; register and unregister rely
     * on this to do nothing when called twice.
     */
    private ActionReceiver actionReceiver;

    public TimebasedNavigationModule(Context context, Connection connection) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.connection = connection;
    }

    @Override
    public void updateLatestArrivalTime(MyCalendar calendar) {
        // nothing to do here. This module won't recalculate its timed events anyways.
    }

    @Override
    public boolean startSectionNavigation(ConSection section, NavigationModuleListener listener, @Nullable MyCalendar latestArrivalTime) {
        // Unregistering and then registering gives one fresh receiver for the new section, so a
        // restart never leaves two receivers handling each broadcast.
        unregisterActionReceiver();
        registerActionReceiver();
        this.section = section;
        this.listener = listener;
        return (section instanceof JourneyConSection)
                ? startJourneySectionNavigation()
                : scheduleWalkEnd();
    }

    private void registerActionReceiver() {
        if (actionReceiver == null) {
            actionReceiver = new ActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("de.talnolor.android.action.NEXT_STOP");
            intentFilter.addAction("de.talnolor.android.action.WALK_END");
            context.registerReceiver(actionReceiver, intentFilter);
        }
    }

    private void unregisterActionReceiver() {
        if (actionReceiver != null) {
            // Clearing the field after unregistering keeps a second call from unregistering again,
            // which the platform rejects for a receiver that is not registered.
            context.unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    private boolean startJourneySectionNavigation() {
        registerActionReceiver();
        int indexInSection = getCurrentStopIndex();
        // No current stop was found, so no alarm is set and the caller is told navigation did not
        // start.
        if (indexInSection == -1) {
            return false;
        }
        if (listener != null) {
            listener.onIndexInSectionUpdate(indexInSection);
        }
        scheduleNextJourneyStop(indexInSection);
        return true;
    }

    private void scheduleNextJourneyStop(int index) {
        JourneyConSection jcs = (JourneyConSection) section;
        // The alarm time combines the connection's departure day with the stop time of the stop at
        // index; for example, index 2 fires at the listed time of the third stop in the section.
        MyCalendar mc = new MyCalendar(connection.getDepartureDate().getDaysInt(), DataUtils.getStopTime(jcs.getStop(index), true));
        Intent intent = new Intent("de.talnolor.android.action.NEXT_STOP");
        // Request code 0 with the same action yields the same PendingIntent each time, so a new
        // alarm replaces the pending one and stopSectionNavigation can cancel it. RTC_WAKEUP with
        // allow-while-idle fires on wall-clock time even while the device sleeps or idles.
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, mc.getTimeInMillisUTC(), PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Log.d("Navigate", "scheduleNextJourneyStopTimer: ");
    }

    private boolean scheduleWalkEnd() {
        registerActionReceiver();

        // The walk alarm uses request code 1, so it never replaces a pending NEXT_STOP alarm; it
        // fires at the arrival stop's time on the departure day.
        MyCalendar mc = new MyCalendar(connection.getDepartureDate().getDaysInt(), DataUtils.getStopTime(section.getArrivalStop(), false));
        Intent intent = new Intent("de.talnolor.android.action.WALK_END");
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, mc.getTimeInMillisUTC(), PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Log.d("Navigate", "startIVSection: ");
        return true;
    }

    @Override
    public ConSection getCurrentSection() {
        return section;
    }

    @Override
    public boolean pauseSectionNavigation() {
        // Only the receiver is removed; scheduled alarms stay set, and any that fire while paused
        // reach no receiver of this module.
        unregisterActionReceiver();

        return true;
    }

    @Override
    public boolean resumeSectionNavigation() {
        // Re-registers and reschedules from the current time, so a journey stop passed while
        // paused is found by the index lookup; both branches report true.
        if (section instanceof JourneyConSection) {
            startJourneySectionNavigation();
        } else {
            scheduleWalkEnd();
        }

        return true;
    }

    @Override
    public void stopSectionNavigation() {
        unregisterActionReceiver();
        // Cancelling needs a PendingIntent matching the scheduled one, with the same request code
        // and the same action, so these mirror the ones built in the scheduling methods.
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent("de.talnolor.android.action.NEXT_STOP"), PendingIntent.FLAG_UPDATE_CURRENT));
        alarmManager.cancel(PendingIntent.getBroadcast(context, 1, new Intent("de.talnolor.android.action.WALK_END"), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private int getCurrentStopIndex() {
        if (!(section instanceof JourneyConSection)) {
            // Non-journey sections have no stops to step through and always count as index 0.
            return 0;
        }
        // Searches from stop 0 against the current time; callers treat -1 as the end of the
        // section.
        return NavigationUtils.findCurrentStopIndex(connection, (JourneyConSection) section, 0, new MyCalendar());
    }

    /**
     * Not static, so it reads and reschedules with the enclosing module's section and listener.
     */
    class ActionReceiver extends BroadcastReceiver {
        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action cannot match a case and is dropped.
            if (intent.getAction() == null) {
                return;
            }
            Log.d("NavigateModule", "Received Action " + intent.getAction());
            switch (intent.getAction()) {
                case "de.talnolor.android.action.NEXT_STOP":
                    int nextIndexInSection = getCurrentStopIndex();
                    if (nextIndexInSection == -1) {
                        // we are already at the last stop.
                        // If we leave now, all stops are already be in the past and we are
                        // either at the final destination if the end of connection
                        // was correct or we are on the way there because it was not.
                        listener.onNavigationStatusUpdate(NavigationStatus.DESTINATION_REACHED);
                    } else {
                        listener.onIndexInSectionUpdate(nextIndexInSection);
                        // Scheduling the alarm for the newly found stop continues the chain, so
                        // only the next wake-up is ever pending.
                        if (section instanceof JourneyConSection) {
                            scheduleNextJourneyStop(nextIndexInSection);
                        }
                    }
                    break;

                case "de.talnolor.android.action.WALK_END":
                    if (listener != null) {
                        listener.onNavigationStatusUpdate(NavigationStatus.DESTINATION_REACHED);
                    }
                    break;
            }
        }
    }
}
