/*
 * Navigates a connection one section at a time. findNextSectionIndex picks the first section that
 * is neither finished nor scheduled in the past, getSectionHandler picks a handler by section
 * type, and startCurrentSection starts it and sets an exact alarm one second after the next
 * section's time; that alarm's broadcast makes NextSectionReceiver call moveToNextSection.
 * Handlers report back through setProgress and onEvent, where DESTINATION_REACHED also advances,
 * and when no section can start, reachDestination stops navigation. While navigating, a trip-start
 * alarm and a repeating push-update broadcast also run, each kept as a receiver and PendingIntent
 * pair that its unregister or cancel method nulls out.
 */
package de.talnolor.navigation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Connection;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.PushAbo;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.navigation.api.BaseNavigationManager;
import de.talnolor.navigation.api.NavigationController;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.api.SectionHandler;
import de.talnolor.navigation.realtime.NavigationPushReceiver;
import de.talnolor.storage.KeyValueStore;
import de.talnolor.storage.StorageFacade;
import de.talnolor.utils.AndroidCompat;
import de.talnolor.utils.CalendarUtils;

public class SimpleNavigationManager extends BaseNavigationManager implements NavigationController {
    /**
     * Index into the connection's sections; findNextSectionIndex scans from here, so the position
     * only moves forward until refreshConnection or onStopNavigation set it back to 0.
     */
    public int sectionIndex = 0;
    /**
     * Progress within the current section as last reported by its handler; moveToNextSection sets
     * it back to 0 for each new section.
     */
    public int progress = 0;
    /**
     * Until createSectionHandlers runs, every handler field holds a NullSectionHandler, so pause,
     * resume and stop can be called on them without null checks, while startSection on one returns
     * false.
     */
    public SectionHandler walkSectionHandler = new NullSectionHandler();
    public SectionHandler transitSectionHandler = new NullSectionHandler();
    public SectionHandler defaultSectionHandler = new NullSectionHandler();
    public SectionHandler alternateTransitSectionHandler = new NullSectionHandler();
    public SectionHandler idleSectionHandler = new NullSectionHandler();
    public SectionHandler currentSectionHandler = new NullSectionHandler();
    public final AlarmManager alarmManager;
    public BroadcastReceiver nextSectionReceiver;
    public PendingIntent nextSectionIntent;
    /**
     * Index of the last section whose handler reported DESTINATION_REACHED; NextSectionReceiver
     * ignores alarms carrying an index at or below it, and -1 lets every non-negative index
     * through.
     */
    public int destinationSectionIndex = -1;
    /**
     * Holds the push subscription id written by schedulePushUpdates.
     */
    public final KeyValueStore pushStorage = StorageFacade.openStore("simplenavigationmanager");
    public NavigationPushReceiver pushReceiver;
    public PendingIntent pushUpdateIntent;
    public PendingIntent tripStartIntent;
    public TripStartReceiver tripStartReceiver;

    /**
     * sectionIndex is still 0 here, so the search covers every section; with a null connection no
     * handlers are built and sectionIndex stays 0.
     */
    public SimpleNavigationManager(Context context, Connection connection, ConnectionRequest connectionRequest) {
        super(context, connection, connectionRequest);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // create handlers and find next section
        if (connection != null) {
            createSectionHandlers();
            sectionIndex = findNextSectionIndex();
        }
    }

    //region NavigationManager

    @Override
    public int getSectionIndex() {
        return sectionIndex;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    /**
     * Rebuilds the handlers for a newly loaded connection and continues at the next open section.
     * The search result is lowered by one because moveToNextSection increments before it checks: a
     * result of 2 becomes 1 and then 2 again; a result of -1 becomes -2, then -1, which fails the
     * range check, so this returns false.
     */
    @Override
    public boolean refreshConnection() {
        // stop currentSectionHandler
        currentSectionHandler.stop();

        // reset index
        sectionIndex = 0;
        // create new section handlers
        createSectionHandlers();
        // find the next needed section index
        sectionIndex = findNextSectionIndex() - 1;
        // move to next section
        return moveToNextSection();
    }

    /**
     * Cancels the next-section and trip-start alarms and pauses the handler; the push updates keep
     * running, only onStopNavigation cancels them. super must be called, since pauseNavigation
     * checks the flag it sets.
     */
    @Override
    public boolean onPauseNavigation() {
        // unregister nextSectionAlarm
        unregisterNextSectionReceiver();
        // (maybe) update trackingModule
        currentSectionHandler.pause();

        unregisterTripStartReceiver();

        return super.onPauseNavigation();
    }

    /**
     * Searches on from the index held before the pause, so sections that ended meanwhile are
     * skipped, and starts the handler for the found section, which also sets a fresh next-section
     * alarm.
     */
    @Override
    public boolean onResumeNavigation() {
        // (maybe) update trackingModule
        currentSectionHandler.resume();
        // start next section
        int oldSectionIndex = findNextSectionIndex();
        // -1 means no open section is left. Posting defers stopNavigation, which needs this
        // object's lock, until resumeNavigation has finished.
        if (oldSectionIndex != -1) {
            sectionIndex = oldSectionIndex;
            startCurrentSection();
            // onPauseNavigation cancelled the trip-start alarm, so it is set again while section 0
            // has not started today.
            if (!isTripStarted()) {
                scheduleTripStart();
            }
        } else {
            // end of journey. finish navigation.
            new Handler(Looper.getMainLooper()).post(() ->
                    SimpleNavigationManager.this.stopNavigation(true));
        }

        return super.onResumeNavigation();
    }

    /**
     * Succeeds only with a connection, an open section, and a handler that accepts it.
     * super.onStartNavigation is called only once a section was found; when none is found success
     * stays false, so startNavigation does not check the super flag.
     */
    @Override
    public boolean onStartNavigation() {
        boolean success = false;
        if (getConnection() == null || NavigationUtils.isDestinationReached(getConnection())) {
            // we do not even want to start if we do not have a connection or already reached the destination
        } else {
            // find index of next section
            sectionIndex = findNextSectionIndex();
            // Starting navigation. index should not be smaller than 0
            if (sectionIndex >= 0) {
                // finally, everything is here. Allow user to start the processes
                if (!super.onStartNavigation()) {
                    return false;
                }
                // start current section
                if (startCurrentSection()) {
                    success = true;
                }
            }
            if (success) {
                // Only trips whose section 0 has not yet started today get a TRIP_START alarm;
                // push updates run for every successful start.
                if (!isTripStarted()) {
                    // schedule trip start as soon as the trip starts.
                    // only need to do this for new trips that did not start yet.
                    scheduleTripStart();
                }
                // schedule periodic push updates while navigating
                schedulePushUpdates();
            }
        }
        return success;
    }

    @Override
    public void onStopNavigation() {
        // super comes first and sets the flag stopNavigation checks; resetting sectionIndex to 0
        // at the end makes a later start search all sections again.
        super.onStopNavigation();
        // unregister nextSectionAlarm
        unregisterNextSectionReceiver();
        // (maybe) stop trackingModule
        if (currentSectionHandler != null)
            currentSectionHandler.stop();
        // stop updates
        cancelPushUpdates();
        // stop trip start
        unregisterTripStartReceiver();
        // reset index
        sectionIndex = 0;
    }

    /**
     * Also clears the section position, so the next search starts at section 0 and
     * NextSectionReceiver again accepts any non-negative alarm index.
     */
    @Override
    public void resetState() {
        super.resetState();
        sectionIndex = 0;
        progress = 0;
        destinationSectionIndex = -1;
    }

    //endregion

    //region MainController

    @Override
    public void setProgress(int progress) {
        // Listeners hear only real changes; reporting the same value twice sends nothing.
        if (progress != this.progress) {
            // update progress
            this.progress = progress;
            // notify all listeners
            notifyProgressChanged();
        }
    }

    @Override
    public void onEvent(NavigationEvent event) {
        // DESTINATION_REACHED ends only the current section and reaches listeners only through
        // reachDestination once no further section starts; ABORTED notifies listeners and stops
        // without clearing the stored connection; every other event is forwarded as is.
        switch (event) {
            case DESTINATION_REACHED:
                // Recorded before advancing; NextSectionReceiver ignores alarms whose index is at
                // or below it: after section 2 reports arrival, an alarm carrying 2 is ignored and
                // one carrying 3 still advances.
                destinationSectionIndex = sectionIndex;
                // false means no later unfinished section exists or its handler did not start.
                if (!moveToNextSection()) {
                    // last section finished! Stop and notify listeners.
                    reachDestination(true);
                }
                break;
            case ABORTED:
                abort();
                break;
            default:
                // first priority is to notify all listeners
                dispatchEvent(event);
                break;
        }
    }

    @Override
    public boolean isTripStarted() {
        return super.isTripStarted();
    }

    //endregion

    @Override
    public void setConnection(Connection connection, ConnectionRequest connectionRequest) {
        // Runs while the background load started by super is still going; when that load finishes
        // with a connection, refreshConnection searches again from section 0.
        super.setConnection(connection, connectionRequest);
        // find next section to navigate to
        sectionIndex = findNextSectionIndex();
    }

    /**
     * Stops the current handler, then steps forward past finished sections and starts the first
     * other one, without checking its time. Example with 4 sections, at index 2 and section 3
     * finished: index 3 is skipped, index 4 is out of range, so it returns false with sectionIndex
     * left at 4. Synchronized on this object, the same lock as the base class's lifecycle methods.
     */
    public final synchronized boolean moveToNextSection() {
        // stop current section navigation
        currentSectionHandler.stop();

        if (getConnection() == null)
            return false;

        // Cleared without notifying; startCurrentSection sends the new index and progress to
        // listeners.
        progress = 0;
        do {
            sectionIndex++;
            if (sectionIndex < 0 || sectionIndex >= getConnection().getSectionCount())
                return false;
        } while (isSectionFinished(getConnection().getSection(sectionIndex)));

        return startCurrentSection();
    }

    /**
     * Schedules an alarm that moves to the next section when it starts
     */
    public void scheduleNextSectionAlarm() {
        // Cancels any previous alarm first, so at most one next-section receiver and alarm exist.
        // Needs a non-null connection.
        unregisterNextSectionReceiver();

        // The last section has no successor to move to, so it gets no alarm.
        if (sectionIndex >= getConnection().getSectionCount() - 1)
            return;

        nextSectionReceiver = new NextSectionReceiver();

        ContextCompat.registerReceiver(appContext, nextSectionReceiver,
                new IntentFilter("de.talnolor.android.actions.START_NEXT_SECTION"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // The fire time comes from the following section, but the extra carries the current index,
        // which NextSectionReceiver compares with destinationSectionIndex.
        DateTimeValue time = CalendarUtils.getSectionCalendar(getConnection(),
                getConnection().getSection(sectionIndex + 1), true);
        Intent intent = new Intent("de.talnolor.android.actions.START_NEXT_SECTION").
                putExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", sectionIndex);
        // PendingIntents match on action and request code, not on extras, so FLAG_UPDATE_CURRENT
        // replaces the index in an existing one; the three alarms stay apart through their
        // different actions despite sharing request code 0.
        nextSectionIntent = PendingIntent.getBroadcast(appContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP,
                // add few milliseconds to make the intent (try to) fire inside the moved section
                time.toEpochMillis() + 1000, nextSectionIntent);
    }

    /**
     * Sets an exact alarm at section 0's time whose broadcast makes TripStartReceiver dispatch
     * TRIP_START, replacing any earlier trip-start receiver and alarm; callers check isTripStarted
     * first.
     */
    public final void scheduleTripStart() {
        unregisterTripStartReceiver();

        tripStartReceiver = new TripStartReceiver();
        ContextCompat.registerReceiver(appContext, tripStartReceiver,
                new IntentFilter("de.talnolor.android.actions.TRIP_START"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent intent = new Intent("de.talnolor.android.actions.TRIP_START");
        tripStartIntent = PendingIntent.getBroadcast(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP,
                CalendarUtils.getSectionCalendar(getConnection(), getConnection().getSection(0), true).
                        toEpochMillis(), tripStartIntent);
    }

    /**
     * Registers the push receiver under the subscription id navigate_update_push, stores that id,
     * and sets a repeating alarm that broadcasts UPDATE_DATA with the same id. The receiver is
     * created only when none exists; cancelPushUpdates nulls it, so the next start builds a new
     * one.
     */
    public final void schedulePushUpdates() {
        pushStorage.put("udpatepushsid", "navigate_update_push");
        if (pushReceiver == null) {
            pushReceiver = new NavigationPushReceiver(appContext, this, "navigate_update_push");
        }
        pushReceiver.register();

        Intent intent = new Intent("de.talnolor.notification.NotificationAction.UPDATE_DATA", null).
                putExtra(PushAbo.INTENT_EXTRA_SID, "navigate_update_push");
        pushUpdateIntent = PendingIntent.getBroadcast(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // every 3 minutes
        long intervalMillis = 1000 * 60 * 3;
        // Elapsed-realtime timing ignores wall-clock changes; the first broadcast comes one
        // interval, 180000 ms, after scheduling.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pushUpdateIntent);
    }

    /**
     * Each half is checked and cleared on its own, so calling this again, or before anything was
     * scheduled, does nothing.
     */
    public final void unregisterTripStartReceiver() {
        if (tripStartReceiver != null) {
            appContext.unregisterReceiver(tripStartReceiver);
        }
        tripStartReceiver = null;
        if (tripStartIntent != null) {
            alarmManager.cancel(tripStartIntent);
        }
        tripStartIntent = null;
    }

    /**
     * Undoes schedulePushUpdates in the same null-checked way.
     */
    public final void cancelPushUpdates() {
        if (pushReceiver != null) {
            pushReceiver.unregister();
        }
        pushReceiver = null;
        if (pushUpdateIntent != null) {
            alarmManager.cancel(pushUpdateIntent);
        }
        pushUpdateIntent = null;
    }

    /**
     * unregister current alarmReceiver used for moving to next section
     */
    public final void unregisterNextSectionReceiver() {
        // Receiver and intent are set together in scheduleNextSectionAlarm, so the intent is
        // cancelled only while a receiver exists.
        if (nextSectionReceiver != null) {
            appContext.unregisterReceiver(nextSectionReceiver);
            alarmManager.cancel(nextSectionIntent);
            nextSectionReceiver = null;
            nextSectionIntent = null;
        }
    }

    /**
     * Creates the section handlers
     */
    public void createSectionHandlers() {
        // Replaces the handlers built for the previous connection; currentSectionHandler keeps
        // pointing at the old one until startCurrentSection swaps it.
        walkSectionHandler = NavigationModuleFactory.newNavigationModule(appContext, getConnection());
        transitSectionHandler = NavigationModuleFactory.buildNavigationModule(appContext, getConnection());
        defaultSectionHandler = NavigationModuleFactory.getNavigationModule(appContext, getConnection());
        alternateTransitSectionHandler = NavigationModuleFactory.getModule(appContext, getConnection());
    }

    /**
     * Searches the index of the next section from where the navigation process should continue
     *
     * @return next section index, or -1 if there is none
     */
    public final int findNextSectionIndex() {
        // Starts at sectionIndex clamped to 0, so it never goes back. Example: section 0 finished,
        // section 1 scheduled in the past, section 2 in the future gives 2. Needs a non-null
        // connection.
        int sectionCount = getConnection().getSectionCount();
        for (int i = Math.max(0, sectionIndex); i < sectionCount; i++) {
            ConSection section = getConnection().getSection(i);
            if (isSectionFinished(section)) {
                continue;
            }
            DateTimeValue time = CalendarUtils.getSectionCalendar(getConnection(), section, false);
            if (time.isAfterNow()) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isSectionFinished(ConSection section) {
        // Both findNextSectionIndex and moveToNextSection skip a section whose origin departure
        // time and destination arrival time compare equal with ==.
        return section.getOrigin().getDepartureTime() == section.getDestination().getArrivalTime();
    }

    /**
     * Returns the right module for the section with the given index
     *
     * @param index of the needed process
     * @return TrackingModule|LineDetailProcess
     */
    public SectionHandler getSectionHandler(int index) {
        // Throws when there is no connection or getSection returns null for the index.
        if (getConnection() == null || getConnection().getSection(index) == null) {
            throw new IllegalStateException("Undefined connection section");
        }
        ConSection section = getConnection().getSection(index);

        // The type check comes first: a WALK section gets walkSectionHandler even if it is a
        // JourneyConSection; the transit handler takes other journey sections and the default
        // handler all the rest.
        if (section.getType() == TalnolorDataTypes.ConSectionType.WALK) {
            return walkSectionHandler;
        } else if (section instanceof JourneyConSection) {
            return transitSectionHandler;
        } else {
            return defaultSectionHandler;
        }
    }

    public final boolean startCurrentSection() {
        // Swaps in the handler for sectionIndex and tells listeners the new index before starting
        // it.
        currentSectionHandler = getSectionHandler(sectionIndex);
        // notify that the progress has changed
        notifyProgressChanged();
        // start current section
        boolean success = currentSectionHandler.startSection(getConnection().getSection(sectionIndex), this);
        // Only a section whose handler started gets a next-section alarm.
        if (success) {
            scheduleNextSectionAlarm();
        }
        return success;
    }


    /**
     * Placeholder handler: startSection returns false, so navigation cannot start while handlers
     * are unset.
     */
    public static class NullSectionHandler implements SectionHandler {
        @Override
        public boolean startSection(ConSection section, NavigationController controller) {
            return false;
        }

        @Override
        public boolean resume() {
            return false;
        }

        @Override
        public boolean pause() {
            return false;
        }

        @Override
        public void stop() {
        }
    }

    /**
     * Inner class so onReceive can advance the enclosing manager; registered only while a
     * next-section alarm is pending.
     */
    public class NextSectionReceiver extends BroadcastReceiver {
        public NextSectionReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which is never greater than destinationSectionIndex, so
            // such broadcasts are ignored.
            int index = intent.getIntExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", -1);
            if (index > destinationSectionIndex) {
                moveToNextSection();
            }
        }
    }

    /**
     * Registered only while the trip-start alarm is pending; turns its broadcast into a TRIP_START
     * event for listeners.
     */
    public class TripStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyTripStart();
        }
    }
}
