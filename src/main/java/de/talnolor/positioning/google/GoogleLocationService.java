/*
 * Supplies a LocationService backed by the Play services fused location client. getInstance
 * creates one instance on the first call and returns it afterwards whatever context is passed. A
 * GoogleSearch first asks the client for its last location; onLastLocation offers it and, when it
 * is missing or rejected or the request is periodic, registers locationCallback for continuous
 * updates on the main looper. The stopped flag, read and written while holding its own lock, keeps
 * a last location that completes after cancel from registering updates.
 */
package de.talnolor.positioning.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import de.talnolor.positioning.LocationListener2.LocationError;
import de.talnolor.positioning.LocationPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.PositioningRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleLocationService extends LocationService {

    @SuppressLint("StaticFieldLeak")
    public static GoogleLocationService instance;

    public final FusedLocationProviderClient client;

    public class GoogleSearch extends ActiveRequest {

        public final AtomicBoolean stopped = new AtomicBoolean(false);

        public final LocationRequest locationRequest;
        public final LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);
                if (result.getLastLocation() != null) {
                    offer(new LocationPositioning(result.getLastLocation()));
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability availability) {
                super.onLocationAvailability(availability);
                // Losing availability reports a failure, passing true when the location service is
                // off; regaining it restarts the search.
                if (!availability.isLocationAvailable()) {
                    reportFailure(!isLocationServiceEnabled());
                } else {
                    restartSearch();
                }
            }
        };

        public GoogleSearch(PositioningRequest request) {
            super(request);
            // Non-periodic requests (interval 0 or less) use 3000 ms with a 1000 ms fastest rate;
            // a periodic one uses its interval for both, so an interval of 5000 gives 5000 and
            // 5000.
            long interval = 3000, fastestInterval = 1000;
            if (request.getInterval() > 0) {
                interval = request.getInterval();
                fastestInterval = request.getInterval();
            }

            locationRequest = new LocationRequest.Builder(100, interval)
                    .setMinUpdateIntervalMillis(fastestInterval).build();
        }

        @Override
        public void cancel() {
            synchronized (stopped) {
                // The flag is set before removing updates and under the same lock as
                // onLastLocation, so a pending last-location completion cannot register updates
                // after this.
                stopped.set(true);
                client.removeLocationUpdates(locationCallback);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void start() {
            synchronized (stopped) {
                stopped.set(false);
    
                if (!isLocationServiceEnabled()) {
                    // Execution continues after this error, so the last location is still
                    // requested.
                    reportError(LocationError.ERR_NOT_AVAILABLE);
                }
    
                Task<Location> task = client.getLastLocation();
                // A Task's completion listener also fires on failure with isSuccessful false, so a
                // failed lookup both registers updates through onLastLocation, unless stopped, and
                // reports an error through the failure listener.
                task.addOnCompleteListener(this::onLastLocation);
                task.addOnFailureListener(this::onLastLocationFailure);
            }
        }

        private void onLastLocation(Task<Location> task) {
            synchronized (stopped) {
                // Updates are registered only if not stopped and one of these holds: isSuccessful() is false,
                // the result is null, offer rejects it, or the request is periodic. A one-shot
                // search ends once a last location is accepted.
                if (!stopped.get() && (!task.isSuccessful() || task.getResult() == null || !offer(new LocationPositioning(task.getResult())) || request.getInterval() > 0)) {
                    client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
                }
            }
        }

        /**
         * Called when getting the last location fails.
         */
        private void onLastLocationFailure(Exception e) {
            // ERR_NO_PROVIDER when the location service is off, otherwise ERR_NOT_AVAILABLE; this
            // runs outside the stopped lock, so it can report even after cancel.
            if (!isLocationServiceEnabled()) {
                reportError(LocationError.ERR_NO_PROVIDER);
            } else {
                reportError(LocationError.ERR_NOT_AVAILABLE);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public LastLocationTask createLastLocationCallback(LastLocationCallback callback) {
        return new LastLocationTask(callback) {
            // Any failure or a null last location reports null.
            private void onLocation(Task<Location> task) {

                set(task.isSuccessful() && task.getResult() != null ? new LocationPositioning(task.getResult()) : null);
            }

            @Override
            public void run() {
                // isConnected is always true here, so permission alone decides between querying
                // the client and reporting null at once.
                if (isConnected() && isLocationPermissionGranted()) {
                    client.getLastLocation().addOnCompleteListener(this::onLocation);
                } else {
                    set(null);
                }
            }
        };
    }

    public GoogleLocationService(Context ctx) {
        super(ctx);
        client = LocationServices.getFusedLocationProviderClient(ctx);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    public static GoogleLocationService getInstance(Context ctx) {
        Context ctx2 = ctx.getApplicationContext();
        synchronized (GoogleLocationService.class) {
            if (instance == null) {
                instance = new GoogleLocationService(ctx2);
            }
            return instance;
        }
    }

    @Override
    public ActiveRequest search(PositioningRequest request) {
        return new GoogleSearch(request);
    }
}
