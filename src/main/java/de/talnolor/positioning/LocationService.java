package de.talnolor.positioning;

import android.content.Context;
import android.provider.Settings;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StringUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LocationService {
    
    protected Context context;
    
    public final LocationPermissionChecker permissionChecker;
    
    public final ScheduledExecutorService scheduler;
    
    public final String tag = "LocationService";
    
    /**
     * Changed only inside synchronized methods of this service.
     */
    public final Set<Integer> boundIds = new HashSet<>();
    
    public final Map<PositioningRequest, ActiveRequest> activeRequests = new ConcurrentHashMap<>();
    
    public static final long TIME_FAST = 10000;
    
    public static final long TIME_COARSE = 20000;
    
    /**
     * Static, so binding handles and request ids are unique across every LocationService instance
     * in the process.
     */
    public static final AtomicInteger nextRequestId = new AtomicInteger();
    
    public int lastLongitude = 0;
    
    public int lastLatitude = 0;
    
    public boolean tracing = false;
    
    public final Vector<String> trace = new Vector<>();
    
    public DateTimeValue traceStartTime;
    
    /**
     * Constructs a new LocationService for the provided {@link Context}.
     *
     * @param context context to construct service for
     */
    public LocationService(Context context) {
        // Only the application context is kept, so the service can outlive the caller's activity.
        // The permission checker still receives the context as passed in.
        this.context = context.getApplicationContext();
        // A single worker thread runs all delayed tasks, such as request timeouts, one at a time.
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.permissionChecker = new LocationPermissionChecker(context);
    }
    
    /**
     * schedules a runnable to run on the scheduler
     */
    public static void scheduleDelayed(LocationService service, long delay, Runnable runnable) {
        service.postDelayed(delay, runnable);
    }
    
    /**
     * Attempts to create a LocationCallback
     */
    public abstract LastLocationTask createLastLocationCallback(LastLocationCallback callback);
    
    /**
     * Returns whether this service is currently connected.
     *
     * @return true if connected
     */
    public abstract boolean isConnected();
    
    /**
     * Cancels all active requests and reports them as disconnected.
     */
    public final synchronized void disconnectAll() {
        // reportError on a single-fix request removes it from the map during this loop, which the
        // concurrent map tolerates. Periodic requests stay in the map until the clear below.
        for (ActiveRequest request : activeRequests.values()) {
            request.cancel();
            request.reportError(LocationListener2.LocationError.SERVICE_DISCONNECTED);
        }
        activeRequests.clear();
    }
    
    /**
     * Binds a client to the LocationService.
     *
     * @return a handle.
     */
    public synchronized int bind() {
        int id = nextRequestId();
        boundIds.add(id);
        return id;
    }
    
    /**
     * Builds the year followed by the month and day, each padded to two digits. For example, month
     * 5 and day 9 give "0509" after the year.
     */
    public final String formatDate(DateTimeValue date) {
        StringBuilder retval = new StringBuilder();
        
        retval.append(date.getField(Calendar.YEAR));
        if (date.getField(Calendar.MONTH) < 10) {
            retval.append("0");
        }
        retval.append(date.getField(Calendar.MONTH));
        if (date.getField(Calendar.DAY_OF_MONTH) < 10) {
            retval.append("0");
        }
        retval.append(date.getField(Calendar.DAY_OF_MONTH));
        
        return retval.toString();
    }
    
    public synchronized void cancelRequest(PositioningRequest req) {
        ActiveRequest activeRequest = activeRequests.get(req);
        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequests.remove(req);
        }
    }
    
    /**
     * Gets the next request id
     *
     * @return an int
     */
    public final synchronized int nextRequestId() {
        // getAndIncrement returns the previous value, so the first handle or id issued is 0.
        return nextRequestId.getAndIncrement();
    }
    
    /**
     * Check, if the provided binding id is still bound.
     *
     * @param id the binding id to check
     * @return true if the binding id is still bound.
     */
    public final boolean isBound(int id) {
        return boundIds.contains(id);
    }
    
    /**
     * Check, if there are any remaining bindings.
     *
     * @return true, if there are any remaining bindings, otherwise false.
     */
    public final boolean hasBindings() {
        return !boundIds.isEmpty();
    }
    
    /**
     * Schedules a runnable to run after delayMillis has passed. After delayMillis has passed, the runnable will
     * be run once and then discarded.
     *
     * @param delayMillis runnable will be executed with this delay
     * @param runnable    the runnable to run
     */
    public final void postDelayed(final long delayMillis, final Runnable runnable) {
        // A negative delay drops the runnable without running it. A zero delay runs it as soon as
        // the worker is free.
        if (delayMillis < 0) {
            return;
        }
        
        scheduler.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Retrieves the last remembered location from the device. The result is passed to the provided
     * LastLocationCallback.
     *
     * @param callback the LastLocationCallback to receive the result
     * @return CancelableTask to cancel the operation
     */
    public CancelableTask getLastLocation(final LastLocationCallback callback) {
        LastLocationTask task = createLastLocationCallback(callback);
        // The lookup runs on the caller's thread before the task is returned. Cancelling the
        // returned task only suppresses results delivered after that.
        task.run();
        return task;
    }
    
    /**
     * Returns the trace
     *
     * @return trace
     */
    public Vector<String> getTrace() {
        // This is the live vector, so later trace entries and removals show up in it.
        return trace;
    }
    
    /**
     * Quick check, if this app has permission to retrieve location data
     *
     * @return boolean
     */
    public boolean isLocationPermissionGranted() {
        // Either coarse or fine permission is enough.
        return permissionChecker.isCoarseLocationGranted() || permissionChecker.isFineLocationGranted();
    }
    
    public synchronized boolean isLocationServiceEnabled() {
        try {
            // If the location mode setting is missing, location counts as disabled.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            AppUtils.isDebug();
            return false;
        }
    }
    
    /**
     * Starts to store the trace coordinates
     */
    public void recordTrace() {
        // Only the start time is reset. Earlier trace entries and the last coordinates are kept.
        traceStartTime = new DateTimeValue();
        tracing = true;
    }
    
    /**
     * Releases the LocationService for the caller. If all bindings have been released, all active requests
     * will be canceled.
     *
     * @param id The binding handle
     */
    public synchronized void release(int id) {
        // An unknown or already released handle is ignored, so releasing twice has no effect.
        if (!isBound(id)) {
            return;
        }
        boundIds.remove(id);
        if (!hasBindings()) {
            // Releasing the last binding cancels every active request and reports
            // SERVICE_DISCONNECTED for each.
            disconnectAll();
        }
    }
    
    /**
     * Requests a location update with the provided Request
     *
     * @param request the location update request
     */
    public synchronized void requestLocation(PositioningRequest request) {
        // An equal request that is already active does not start a second search.
        if (!activeRequests.containsKey(request)) {
            ActiveRequest activeRequest = search(request);
            activeRequests.put(request, activeRequest);
            // The entry is stored before start, so a result delivered during start can still find
            // and remove it.
            activeRequest.start();
        }
    }
    
    public abstract ActiveRequest search(PositioningRequest req);
    
    /**
     * Stops recording the trace
     */
    public void stopTrace() {
        tracing = false;
    }
    
    /**
     * Tries to store the trace coordinate
     *
     * @param pos geopositioning
     */
    public void storeTraceCoordinate(GeoPositioning pos) {
        if (tracing && pos != null) {
            int longitude = pos.getLongitude();
            int latitude = pos.getLatitude();
            DateTimeValue currentTime = new DateTimeValue();
            
            // A position of 0,0 counts as "no earlier position", so the first fix becomes its own
            // reference.
            if (lastLongitude == 0 && lastLatitude == 0) {
                lastLongitude = longitude;
                lastLatitude = latitude;
            }
            
            // Each entry holds longitude#latitude#accuracy#start time#start date#current
            // time#current date.
            String value = longitude + "#" + latitude
                + "#" + pos.getAccuracy()
                + "#" + StringUtils.getNiceTime(context, traceStartTime)
                + "#" + formatDate(traceStartTime)
                + "#" + StringUtils.getNiceTime(context, currentTime)
                + "#" + formatDate(currentTime);
            
            // The trace is capped at 50 entries, and the oldest are dropped first.
            while (trace.size() >= 50) {
                trace.removeElementAt(0);
            }
            trace.addElement(value);
            
            // Coordinates are compared directly against accuracy. For example, with accuracy 20, a
            // move of 15 and 5 stays in place and replaces the previous entry. A move of 25 on
            // either axis starts a new segment.
            if ((Math.abs(longitude - lastLongitude) > pos.getAccuracy()
                || Math.abs(latitude - lastLatitude) > pos.getAccuracy())
                || trace.size() <= 1) {
                traceStartTime = currentTime;
            } else {
                trace.removeElementAt(trace.size() - 2);
            }
            
            lastLongitude = longitude;
            lastLatitude = latitude;
        }
    }
    
    
    /**
     * Tracks one running request. finished ensures a single-fix request delivers at most one
     * result, error or timeout.
     */
    public abstract class ActiveRequest {
        
        public PositioningRequest request;
        
        public boolean finished;
        
        public GeoPositioning lastPositioning;
        
        public ActiveRequest(PositioningRequest req) {
            this.request = req;
            // Only single-fix requests with a positive timeout get a timeout. Periodic requests
            // never time out here.
            if (req.getInterval() <= 0 && req.getTimeout() > 0) {
                scheduleDelayed(LocationService.this, req.getTimeout(), new TimeoutTask());
            }
        }
        
        /**
         * Repeats the last fix only for periodic requests that already have one.
         */
        public void deliverLastLocation() {
            if (request.getInterval() > 0 && lastPositioning != null) {
                request.getCallback().onLocationFound(lastPositioning);
            }
        }
        
        public abstract void start();
        
        public abstract void cancel();
        
        /** Cancels the running search and starts it again, e.g. once a location provider is back. */
        public void restartSearch() {
            cancel();
            start();
        }
        
        public boolean reportError(LocationListener2.LocationError error) {
            // The service lock is taken before the request lock, in the same order as disconnectAll.
            synchronized (LocationService.this) {
                synchronized (this) {
                    if (!finished) {
                        // A single-fix request ends on its first error. A periodic request keeps running
                        // and can report further errors.
                        if (request.getInterval() <= 0) {
                            cancelRequest(request);
                            finished = true;
                        }
                        request.getCallback().onError(error);
                        return true;
                    }
                    return false;
                }
            }
        }
        
        public boolean offer(GeoPositioning pos) {
            // The service lock is taken before the request lock, in the same order as disconnectAll.
            synchronized (LocationService.this) {
                synchronized (this) {
                    boolean accepted = false;
                    // The trace records every offered position, even one that does not match or arrives
                    // after the request finished.
                    storeTraceCoordinate(pos);
                    if (!finished) {
                        if (request.matches(pos)) {
                            // a single-fix request ends with the first matching position
                            if (request.getInterval() <= 0) {
                                cancelRequest(request);
                                finished = true;
                            }
                            
                            lastPositioning = pos;
                            request.getCallback().onLocationFound(pos);
                            return true;
                        }
                    } else {
                        request.getInterval();
                    }
                    return accepted;
                }
            }
        }
        
        public void reportFailure(boolean noService) {
            // noService selects ERR_NO_PROVIDER; otherwise ERR_NOT_AVAILABLE is reported.
            reportError(noService ? LocationListener2.LocationError.ERR_NO_PROVIDER : LocationListener2.LocationError.ERR_NOT_AVAILABLE);
        }
        
        
        public class TimeoutTask implements Runnable {
            
            @Override
            public void run() {
                // This shares the request's lock with offer and reportError, so a fix and a
                // timeout cannot both be delivered.
                synchronized (LocationService.this) {
                    synchronized (ActiveRequest.this) {
                        if (!finished) {
                            cancelRequest(request);
                            request.getCallback().onTimeout();
                        }
                        finished = true;
                    }
                }
            }
        }
    }
    
    
    public interface LastLocationCallback {
        
        void set(GeoPositioning pos);
        
    }
    
    
    public static abstract class LastLocationTask extends CancelableTask implements LastLocationCallback {
        
        public final LastLocationCallback callback;
        
        public LastLocationTask(LastLocationCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public synchronized void set(GeoPositioning pos) {
            // Holding the task's lock keeps a delivery from overlapping another call to set on the
            // same task.
            if (!isCanceled()) {
                callback.set(pos);
            }
        }
    }
}
