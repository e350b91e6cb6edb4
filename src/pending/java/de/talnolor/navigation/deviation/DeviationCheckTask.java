/*
 * Checks whether the user is near the train: when run, it takes a fresh location fix, loads the
 * journey's current vehicle position, and compares the distance between them with a tolerance
 * derived from the train's average speed. Timing comes from scheduleAt, one minute plus an offset
 * after the planned departure at the chosen stop. A partial wake lock is taken at the start of run
 * and released when a result is delivered or the task is cancelled, keeping the device awake
 * across the asynchronous location and journey requests. Control flows from run through the
 * location callback to onPositionReceived, loadJourney, JourneyCallback, computeTimeWindow and
 * checkDeviation, and the outcome reaches the callback as a DeviationResult. The volatile
 * cancelled flag suppresses most later results.
 */
package de.talnolor.navigation.deviation;

import android.content.Context;
import android.os.PowerManager;

import de.talnolor.data.Connection;
import de.talnolor.data.DataUtils;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.JourneyLoaderCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.net.TalnolorDataLoaderFactory;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.AgeConstraint;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;

/**
 * Class to check a {@link JourneyConSection} for deviations by comparing the user position with the train position.
 */
public class DeviationCheckTask extends DeviationTask implements Cancellable {

    private Context context;
    private Connection connection;
    private JourneyConSection section;
    private Stop stop;
    private int stopIndex;
    private long timeOffset;
    DeviationCallback callback;
    private volatile boolean cancelled = false;
    private PowerManager.WakeLock wakeLock;
    private LocationServiceRequest locationRequest;
    private GeoPoint trainPosition;
    private long toleranceMillis;
    private GeoPositioning position;

    public DeviationCheckTask(Context context, Connection connection, JourneyConSection section, int sectionIndex, long timeOffset, DeviationCallback callback) {
        // Passes 0 because this class overrides scheduleAt and computes its own time.
        super(0);
        this.context = context;
        this.connection = connection;
        this.section = section;
        // The index is of a stop within the section; computeAverageSpeed also uses it to reach the
        // following stop.
        this.stopIndex = sectionIndex;
        this.stop = section.getStop(sectionIndex);
        this.timeOffset = timeOffset;
        this.callback = callback;
    }

    @Override
    public long scheduleAt() {
        MyCalendar date = new MyCalendar(connection.getDepartureDate().getDaysInt(), DataUtils.getStopTime(stop, true));
        // The departure time at the stop on the connection's departure day, plus timeOffset, plus
        // 60,000 ms.
        return date.getTimeInMillisUTC() + timeOffset + 60 * 1000;
    }

    @Override
    public void run() {
        acquireWakeLock();
        LocationService locationService = LocationServiceFactory.getLocationService(this.context);
        if (locationService == null) {
            callback.onDeviationResult(DeviationResult.NO_USER_POSITION);
            releaseWakeLock();
            return;
        }

        // A repeated run cancels any pending request, so only one location listener is active.
        LocationServiceRequest oldRequest = this.locationRequest;
        if (oldRequest != null) {
            locationService.cancelRequest(oldRequest);
        }
        // Waits up to 30 s for a fix that must be current; an error or a timeout falls back to the
        // last known location.
        this.locationRequest = new LocationServiceRequest(new LocationCallback2())
                .setTimeout(30 * 1000)
                .addConstraint(AgeConstraint.NOW);

        locationService.requestLocation(locationRequest);
    }


    private void acquireWakeLock() {
        // Releases any lock still held, so repeated runs do not stack acquisitions.
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppUtils.getApplicationId() + ":DeviationCheckTaskWakeLock");
        this.wakeLock.acquire();
    }

    final void onPositionReceived(GeoPositioning position) {
        this.position = position;

        // Only a metre accuracy can be added to the distance in checkDeviation; any other accuracy
        // type ends the check with POSITION_INVALID.
        if (position.getAccuracyType() != GeoPositioning.AccuracyType.METERS) {
            callback.onDeviationResult(DeviationResult.POSITION_INVALID);
            releaseWakeLock();
            return;
        }

        loadJourney();
    }

    private void loadJourney() {
        TalnolorDataLoaderFactory.getInstance(context)
                .getJourneyLoaderTask(this.section.getHandle(), new JourneyCallback())
                .execute();
    }

    private void checkDeviation() {
        long distanceToTrain = GeoUtils.distance(this.position.getPoint(), this.trainPosition);
        DeviationResult result;

        // A match means the distance is within the fix's accuracy plus the tolerance; e.g.
        // accuracy 50 and tolerance 3000 → any distance up to 3050 is a match.
        if (distanceToTrain <= position.getAccuracy() + this.toleranceMillis) {
            result = DeviationResult.POSITION_MATCH;
        } else {
            result = DeviationResult.DEVIATION;
        }
        if (!cancelled) {
            callback.onDeviationResult(result);
        }
        releaseWakeLock();
    }

    private void computeTimeWindow() {
        int avgSpeed = computeAverageSpeed();
        // Half of the average speed times timeOffset; e.g. speed 20 and timeOffset 300 → 20 × 300
        // / 2 = 3000.
        this.toleranceMillis = avgSpeed * this.timeOffset / 2;
    }

    private int computeAverageSpeed() {
        // Needs a stop after stopIndex; the watcher creates tasks only for indices below
        // getStopCount() − 1.
        Stop nextStop = this.section.getStop(this.stopIndex + 1);
        long distance = GeoUtils.distance(stop.getLocation().getPoint(), nextStop.getLocation().getPoint());
        // Distance divided by travel seconds, truncated to an int.
        return (int) (distance / travelTimeSeconds(this.stop, nextStop));
    }

    private long travelTimeSeconds(Stop fromStop, Stop toStop) {
        MyCalendar fromTime = new MyCalendar(connection.getDepartureDate().getDaysInt(), DataUtils.getStopTime(fromStop, true));
        MyCalendar toTime = new MyCalendar(connection.getDepartureDate().getDaysInt(), DataUtils.getStopTime(toStop, false));
        // Both times fall on the connection's departure day; e.g. departure 10:00 and arrival
        // 10:06 → 6 × 60 = 360 s.
        return (toTime.getTimeInMinutes() - fromTime.getTimeInMinutes()) * 60;
    }

    @Override
    public void cancel() {
        // The volatile flag is read by the location and journey callbacks, which may run on other
        // threads.
        this.cancelled = true;

        LocationService locationService = LocationServiceFactory.getLocationService(this.context);
        if (this.locationRequest != null) {
            locationService.cancelRequest(this.locationRequest);
        }
        releaseWakeLock();
    }

    final void releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }

    private void requestLastKnownLocation() {
        // get last known location
        LocationService locationService = LocationServiceFactory.getLocationService(this.context);
        locationService.getLastLocation(new LastLocationCallback(this));
    }

    enum DeviationResult {
        POSITION_MATCH,
        NO_USER_POSITION,
        NO_TRAIN_POSITION,
        POSITION_INVALID,
        DEVIATION
    }

    class LocationCallback2 implements ILocationServiceListener {

        private LocationCallback2() {
        }

        @Override
        public void onError(ErrorType type) {
            requestLastKnownLocation();
        }

        @Override
        public void onTimeout() {
            requestLastKnownLocation();
        }

        @Override
        public void onLocationFound(GeoPositioning position) {
            // Ignores a fix that arrives after cancel.
            if (!cancelled) {
                onPositionReceived(position);
            }
        }
    }

    class JourneyCallback implements JourneyLoaderCallback {

        private JourneyCallback() {
        }

        @Override
        public void onLoadingError(RequestError error) {
            callback.onDeviationResult(DeviationResult.NO_TRAIN_POSITION);
            releaseWakeLock();
        }

        @Override
        public void onLoadingComplete(Journey journey) {
            // Without a vehicle position there is nothing to compare, so the result is
            // NO_TRAIN_POSITION unless the task was cancelled.
            if (!cancelled && journey.getPosition() != null) {
                trainPosition = journey.getPosition();
                computeTimeWindow();
                checkDeviation();
            } else {
                if (!cancelled) {
                    callback.onDeviationResult(DeviationResult.NO_TRAIN_POSITION);
                }
                releaseWakeLock();
            }
        }
    }

    interface DeviationCallback {

        void onDeviationResult(DeviationResult deviationResult);
    }

}
