/*
 * Wraps the Google Play services fused location client as a process-wide singleton
 * LocationService. search creates a FusedLocationSearch, which builds a high-accuracy
 * LocationRequest. start asks the client for the last known location and hands that task to the
 * start listeners, while cancel marks the search cancelled and removes its location updates.
 * Updates reach the search through WeakLocationCallback, which holds the search's
 * FusedSearchCallback weakly, while the search keeps the strong reference. The cancelled flag also
 * serves as the lock that orders start and cancel.
 */
package de.talnolor.positioning.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class FusedGoogleLocationService extends LocationService {
    /**
     * The instance is built from the application context in getInstance, so the static field holds
     * no Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static FusedGoogleLocationService instance;
    /**
     * central point for managing location requests.
     */
    @NonNull
    FusedLocationProviderClient locationClient;

    private FusedGoogleLocationService(@NonNull Context context) {
        super(context);
        this.locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Returns null for a null context; otherwise it creates the singleton once under the class
     * lock and returns it, so contexts passed on later calls are ignored.
     */
    public static FusedGoogleLocationService getInstance(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        synchronized (FusedGoogleLocationService.class) {
            if (instance == null) {
                instance = new FusedGoogleLocationService(context);
            }
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    @NonNull
    @Override
    public CancellableLastLocationCallback createLastLocationCallback(@NonNull LastLocationCallback callback) {
        return new FusedLastLocationCallback(this, callback);
    }

    @Override
    public LocationServiceSearch search(LocationServiceRequest request) {
        return new FusedLocationSearch(request);
    }

    /**
     * Reports connected unconditionally; the constructor only obtains the client and makes no
     * connection step.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    /**
     * Forwards results and availability only while the wrapped callback is still reachable, so the
     * client's registration alone does not keep the search alive.
     */
    static class WeakLocationCallback extends LocationCallback {
        private final WeakReference<LocationCallback> callbackRef;

        public WeakLocationCallback(LocationCallback callback) {
            this.callbackRef = new WeakReference<LocationCallback>(callback);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            LocationCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onLocationResult(locationResult);
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            LocationCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onLocationAvailability(locationAvailability);
            }
        }
    }

    class FusedLocationSearch extends LocationServiceSearch {
        final AtomicBoolean cancelled;
        /**
         * This strong reference keeps the FusedSearchCallback alive for as long as the search
         * exists, because locationCallback holds it only weakly.
         */
        private LocationCallback internalCallback;
        LocationCallback locationCallback;
        LocationRequest locationRequest;

        FusedLocationSearch(LocationServiceRequest request) {
            super(request);
            this.cancelled = new AtomicBoolean(false);
            this.internalCallback = new FusedSearchCallback(this);
            this.locationCallback = new WeakLocationCallback(this.internalCallback);
            this.locationRequest = LocationRequest.create();
            this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A positive request interval is used for both the normal and the fastest interval;
            // otherwise updates come every 3 s and no more often than every 1 s.
            if (request.getInterval() > 0) {
                this.locationRequest.setInterval((long) request.getInterval());
                this.locationRequest.setFastestInterval((long) request.getInterval());
            } else {
                this.locationRequest.setInterval(3000);
                this.locationRequest.setFastestInterval(1000);
            }
        }

        @Override
        @SuppressLint("MissingPermission")
        public void start() {
            synchronized (this.cancelled) {
                // Resetting the flag lets a cancelled search be started again; both listeners
                // receive this search to act on the last-location result.
                this.cancelled.set(false);
                Task<Location> lastLocationTask = FusedGoogleLocationService.this.locationClient.getLastLocation();
                lastLocationTask.addOnCompleteListener(new FusedStartSuccessListener(this));
                lastLocationTask.addOnFailureListener(new FusedStartFailureListener(this));
            }
        }

        @Override
        public void cancel() {
            synchronized (this.cancelled) {
                // Holding the same lock as start keeps cancel from interleaving with start's reset
                // of the flag.
                this.cancelled.set(true);
                FusedGoogleLocationService.this.locationClient.removeLocationUpdates(this.locationCallback);
            }
        }
    }
}
