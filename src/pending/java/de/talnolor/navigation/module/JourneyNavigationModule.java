/*
 * Follows a JourneyConSection stop by stop using the timetable. A java.util.Timer fires at each
 * stop's scheduled time and advances stopIndex, while location fixes, requested with an interval
 * of 10000, only produce distance and duration events. A JourneyConSectionDeviationWatcher runs
 * alongside and turns a detected deviation into JOURNEY_LOST. Start has to succeed before the
 * other calls, since they use the section, listener and watcher it sets. The stop timer and
 * stopIndex are guarded by this object's lock, which startNavigation, pauseNavigation and the
 * timer task share.
 */
package de.talnolor.navigation.module;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.Log;

import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.navigation.NavigationUtils;
import de.talnolor.navigation.api.DefaultNavigationEvent;
import de.talnolor.navigation.api.NavigationEvent;
import de.talnolor.navigation.api.NavigationModule;
import de.talnolor.navigation.api.NavigationModuleListener;
import de.talnolor.navigation.api.NavigationStatus;
import de.talnolor.navigation.deviation.JourneyConSectionDeviationWatcher;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.GeoUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class JourneyNavigationModule implements NavigationModule, JourneyConSectionDeviationWatcher.DeviationFoundListener{

    private Context context;
    private Connection connection;
    private JourneyConSection currentSection;
    private GeoPoint destination;
    private LocationServiceRequest locationRequest;
    /**
     * Called from the caller's thread, the timer thread, and the location and deviation callbacks.
     */
    NavigationModuleListener listener;
    private int stopIndex = 0;
    private JourneyConSectionDeviationWatcher deviationWatcher;

    private Timer stopTimer;
    private MyCalendar latestArrivalTime;

    public JourneyNavigationModule(Context context, Connection connection) {
        this.context = context;
        this.connection = connection;
        locationRequest = new LocationServiceRequest(new JourneyLocationListener()).setInterval(10000);
    }

    @Override
    public boolean startSectionNavigation(ConSection section, NavigationModuleListener listener, @Nullable MyCalendar latestArrivalTime) {

        // Other section types are logged and refused, and no field is changed.
        if (!(section instanceof JourneyConSection)) {
            Log.e("JourneyNavigationModule", "Expected JourneyConSection. Got " + section.getClass().getSimpleName());
            return false;
        }

        currentSection = (JourneyConSection) section;
        this.listener = listener;
        stopIndex = 0;
        this.latestArrivalTime = latestArrivalTime;

        // A watcher left over from an earlier section is stopped before it is replaced. The new
        // watcher starts only if navigation actually started.
        if(deviationWatcher != null) deviationWatcher.stopWatching();
        deviationWatcher = new JourneyConSectionDeviationWatcher(context, connection, currentSection, this);

        destination = new GeoPoint(section.getArrivalStop().getLocation());
        boolean started = startNavigation();
        if (started) deviationWatcher.startWatching();
        return started;
    }

    @Override
    public ConSection getCurrentSection() {
        return currentSection;
    }

    @Override
    public void updateLatestArrivalTime(MyCalendar latestArrivalTime) {
        this.latestArrivalTime = latestArrivalTime;
    }

    @Override
    public boolean pauseSectionNavigation() {
        return pauseNavigation();
    }

    @Override
    public boolean resumeSectionNavigation() {
        return startNavigation();
    }

    @Override
    public void stopSectionNavigation() {
        pauseNavigation();
        // Unlike pause, stop also ends the deviation watcher. Resume restarts only the timer and
        // the location updates.
        deviationWatcher.stopWatching();
    }

    /**
     * @return true if navigation could be started.
     */
    private synchronized boolean startNavigation() {
        // Passes the current stopIndex along with the current time, so a resume works from the
        // index reached before the pause. A result of -1 means the section lies in the past.
        stopIndex = NavigationUtils.findCurrentStopIndex(connection, currentSection, stopIndex, new MyCalendar());
        if(stopIndex == -1) {
            Log.e("JourneyNavigationModule", "Section is in past.");
            return false;
        }

        // The timer is set before the listener hears the index, and the last known location is
        // requested before live fixes.
        scheduleNextStop();
        listener.onIndexInSectionUpdate(stopIndex);
        requestLastLocation();
        LocationService locationService = LocationServiceFactory.getLocationService(context);
        locationService.requestLocation(locationRequest);

        return true;
    }

    private void scheduleNextStop() {
        // The old timer is cancelled, and stopTimer is assigned before the task is created, so the
        // task captures this new timer as its own.
        if(stopTimer != null) stopTimer.cancel();
        stopTimer = new Timer();
        stopTimer.schedule(new StopAdvanceTask(), computeStopDate());
    }

    private Date computeStopDate() {
        // Combines the connection's departure day with the time of the stop at stopIndex, and the
        // timer fires at that moment.
        MyCalendar dept = new MyCalendar(connection.getDepartureDate().getDaysInt(), DataUtils.getStopTime(currentSection.getStop(stopIndex), true));

        return new Date(
                dept.getTimeInMillisUTC() + 0);
    }

    /**
     * Always returns true, even when nothing was running.
     */
    private synchronized boolean pauseNavigation() {

        if(stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }

        LocationService locationService = LocationServiceFactory.getLocationService(context);
        if(locationService != null) {
            locationService.cancelRequest(locationRequest);
        }
        return true;
    }

    private void requestLastLocation() {
        LocationService locationService = LocationServiceFactory.getLocationService(context);

        locationService.getLastLocation((gp) -> {
            listener.onNavigationUpdate(createNavigationEvent(gp));
        });
    }

    /**
     * The distance is always set. The duration is set only when secondsToArrival is not negative,
     * so a missing or passed latest arrival leaves the DefaultNavigationEvent value in place.
     */
    final NavigationEvent createNavigationEvent(GeoPositioning gp) {
        NavigationEvent navEvent = new DefaultNavigationEvent()
                        .setPosition(gp)
                        .setDistanceToDestination(GeoUtils.distance(gp.getPoint(), destination));

        int secRemaining = secondsToArrival();
        if (secRemaining >= 0) {
            navEvent.setDurationToDestination(secRemaining);
        }

        return navEvent;
    }

    private int secondsToArrival() {
        // Returns -1 when no latest arrival is set, and a passed arrival also gives a negative
        // value.
        if(latestArrivalTime == null) return -1;

        return (int)(latestArrivalTime.getTimeInMillis() -
                (new MyCalendar().getTimeInMillis())) / 1000;
    }

    @Override
    public void onDeviationFound() {
        listener.onNavigationStatusUpdate(NavigationStatus.JOURNEY_LOST);
    }

    class JourneyLocationListener implements ILocationServiceListener {

        @Override
        public void onError(ErrorType errorType) {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            listener.onNavigationUpdate(createNavigationEvent(geoPositioning));
        }
    }

    class StopAdvanceTask extends TimerTask {

        /**
         * The timer that was current when this task was created, since scheduleNextStop assigns
         * stopTimer just before creating the task.
         */
        private final Timer timer = stopTimer;

        @Override
        public void run() {
            int index;
            boolean reached;
            synchronized (JourneyNavigationModule.this) {
                // A task whose timer has been replaced, or cleared by pause, returns without
                // touching the index.
                if (timer != stopTimer) return;
                index = ++stopIndex;
                // With four stops and a start at index 0, the timer advances to 1, 2 and 3. The
                // step to 4 reports DESTINATION_REACHED instead of an index.
                reached = index >= currentSection.getStopCount();
                if (!reached) scheduleNextStop();
            }

            // The listener is called only after the lock is released, so other threads are not
            // held out of start and pause while it runs.
            if (reached) {
                listener.onNavigationStatusUpdate(NavigationStatus.DESTINATION_REACHED);
            }
            else {
                listener.onIndexInSectionUpdate(index);
            }
        }
    }
}
