/*
 * Supplies location data from a fused location client through the app's LocationService contract.
 * getInstance hands out a single process-wide instance bound to the application context. A
 * last-location callback queries the client's cached location once. A search first tries that
 * cached location, and unless the fix is accepted for a one-shot request, it subscribes to
 * repeated updates through a weakly referencing callback until cancelled. Results and errors flow
 * back through the base search's notify methods.
 */
package de.talnolor.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import de.talnolor.positioning.AndroidGeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.FusedLocationClient;
import unnamed.LocationCallback;
import unnamed.LocationServices;
import unnamed.Task;

public class FusedGoogleLocationService extends LocationService {

    /**
     * The static field only ever receives an instance built by getInstance from the application
     * context.
     */
    @SuppressLint("StaticFieldLeak")
    public static FusedGoogleLocationService instance;

    /**
     * Created once per service from the constructor's context and shared by every callback and
     * search of this service.
     */
    public FusedLocationClient locationClient;

    public FusedGoogleLocationService(Context context) {
        super(context);
        locationClient = LocationServices.getLocationClient(context);
    }

    public static FusedGoogleLocationService getInstance(Context context) {
        // Switching to the application context before creating the instance keeps the static
        // singleton from holding on to an activity or other short-lived context.
        Context applicationContext = context.getApplicationContext();
        // The class-level lock makes the check and the creation one step, so concurrent first
        // callers all receive the same instance.
        synchronized (FusedGoogleLocationService.class) {
            if (instance == null) {
                instance = new FusedGoogleLocationService(applicationContext);
            }
            return instance;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public LocationService.CancellableLastLocationCallback createLastLocationCallback(final LocationService.LastLocationCallback callback) {
        return new CancellableLastLocationCallback(callback) {
            @Override
            public void run() {
                // Without a connection or location permission, the callback completes with null at
                // once instead of querying the client.
                if (isConnected() && isLocationPermissionGranted()) {
                    locationClient.getLastLocation().addOnCompleteListener(task -> setLastLocation(task));
                } else {
                    set(null);
                }
            }

            private void setLastLocation(Task<Location> task) {
                // A failed task and a task that has no cached location both complete the callback
                // with null.
                this.set(task.isSuccessful() && task.getResult() != null
                        ? new AndroidGeoPositioning(task.getResult())
                        : null);
            }

        };
    }

    @Override
    public LocationService.LocationServiceSearch search(LocationServiceRequest request) {
        return new FusedGoogleLocationServiceSearch(request);
    }

    @Override
    public boolean isConnected() {
        // Always reports connected, so for last-location queries only the permission check can
        // lead to a null result.
        return true;
    }

    public class FusedGoogleLocationServiceSearch extends LocationService.LocationServiceSearch {

        /**
         * cancel, start and the last-location completion all lock on this object. A cancel that
         * wins the lock first therefore stops the completion from registering updates.
         */
        private final AtomicBoolean isCancelled = new AtomicBoolean(false);
        private LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability availability) {
                super.onLocationAvailability(availability);

                // When availability.c() is false, listeners are told updates are unavailable, with
                // a flag that is set when location services are disabled. Otherwise availability
                // is reported.
                if (!availability.c()) {
                    notifyUnavailable(!isLocationServiceEnabled());
                }
                else {
                    notifyAvailable();
                }
            }

            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);

                // Results whose c() is null are dropped without notifying anyone.
                if (result.c() != null) {
                    notifyFound(new AndroidGeoPositioning(result.c()));
                }
            }
        };
        /**
         * The client is registered with this wrapper, which holds locationCallback only weakly.
         * The search's own field keeps the real callback reachable while the search object is
         * alive.
         */
        private LocationCallback locationCallbackWeak = new WeakLocationCallback(locationCallback);
        private LocationRequest locationRequest = LocationRequest.c();

        public FusedGoogleLocationServiceSearch(LocationServiceRequest request) {
            super(request);
            // high accuracy priority
            locationRequest.m(100);
            // A positive requested interval is passed to both k and i. Otherwise the defaults 3000
            // and 1000 are used.
            if(request.getInterval() > 0) {
                locationRequest.k(request.getInterval());
                locationRequest.i(request.getInterval());
            } else {
                locationRequest.k(3000);
                locationRequest.i(1000);
            }
        }

        @Override
        public void cancel() {
            // The flag is set under the lock, so a pending last-location completion sees it and
            // skips requesting updates. Updates that are already registered are removed.
            synchronized (isCancelled) {
                isCancelled.set(true);
                locationClient.removeLocationUpdates(locationCallbackWeak);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void start() {
            synchronized (isCancelled) {
                // Clearing the flag lets a cancelled search be started again.
                isCancelled.set(false);

                // With location services disabled, start reports an error and makes no client
                // calls.
                if (!isLocationServiceEnabled()) {
                    notifyError(ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE);
                    return;
                }

                Task<Location> t = locationClient.getLastLocation(); // last known location first
                t.addOnCompleteListener(task -> {
                    synchronized (isCancelled) {
                        // Updates are requested unless the search was cancelled, or unless a
                        // cached fix was found, accepted by notifyFound, and the request is
                        // one-shot with interval 0 or less. For example, interval 5000 with an
                        // accepted cached fix still subscribes, while interval 0 with an accepted
                        // fix does not. Short-circuiting means notifyFound runs only when a cached
                        // location exists.
                        if (!isCancelled.get() &&
                                !(
                                        task.isSuccessful() // If the last location request was successful...
                                                && task.getResult() != null // ...and has a location...
                                                && notifyFound(new AndroidGeoPositioning(task.getResult()))
                                                && request.getInterval() <= 0
                                )) {
                            locationClient.requestLocationUpdates(locationRequest, locationCallbackWeak, null);
                        }
                    }
                });
                // If reading the cached location fails, the error type depends on whether location
                // services are enabled at that moment.
                t.addOnFailureListener(e -> {
                    if (!isLocationServiceEnabled()) {
                        notifyError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
                    }
                    else {
                        notifyError(ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE);
                    }
                });
            }
        }
    }

    /**
     * Forwards both callback events to a weakly held delegate and silently drops them once the
     * delegate has been collected. Registering this wrapper with the client therefore does not by
     * itself keep the delegate alive.
     */
    public static class WeakLocationCallback extends LocationCallback
    {
        public final WeakReference<LocationCallback> callbackRef;

        public WeakLocationCallback(LocationCallback callback)
        {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability)
        {
            // The reference is read once into a local, so the delegate cannot be collected between
            // the null check and the call.
            final LocationCallback callback = callbackRef.get();
            if (callback != null)
            {
                callback.onLocationAvailability(locationAvailability);
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            final LocationCallback callback = callbackRef.get();
            if (callback != null)
            {
                callback.onLocationResult(locationResult);
            }
        }
    }
}
