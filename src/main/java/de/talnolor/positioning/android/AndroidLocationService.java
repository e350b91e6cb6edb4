/*
 * Supplies a LocationService backed by the platform LocationManager. getInstance keeps one shared
 * instance per application context, and search wraps a PositioningRequest in an AndroidSearch. On
 * the main thread, start offers the GPS and then the network last-known fix, then registers with
 * each enabled provider when none was accepted or the request is periodic. Provider callbacks
 * reach the search only through a WeakLocationListener, which cancel also unregisters.
 */
package de.talnolor.positioning.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import de.talnolor.positioning.LocationListener2.LocationError;
import de.talnolor.positioning.LocationPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.request.PositioningRequest;

import java.lang.ref.WeakReference;

public class AndroidLocationService extends LocationService {

    @SuppressLint("StaticFieldLeak")
    public static AndroidLocationService instance;

    public LocationManager locationManager;

    public class AndroidSearch extends ActiveRequest implements LocationListener {

        /**
         * The LocationManager holds only this weak wrapper, so cancel must pass this same object
         * to removeUpdates, and once nothing else references the search its callbacks are dropped.
         */
        public LocationListener listener = new WeakLocationListener(this);

        public AndroidSearch(PositioningRequest request) {
            super(request);
        }

        @Override
        public void cancel() {
            if (!isLocationPermissionGranted()) {
                return;
            }
            locationManager.removeUpdates(listener);
        }

        @Override
        public void start() {
            // A missing LocationManager and missing permission are both reported as
            // PERMISSION_DENIED, and nothing is posted.
            if (!isConnected() || !isLocationPermissionGranted()) {
                reportError(LocationError.PERMISSION_DENIED);
                return;
            }

            // Running on the main looper matters because the requestLocationUpdates overload below
            // delivers callbacks on the calling thread's looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Both flags mean "still needs a location". gps starts true and turns false only
                // when a GPS last-known fix is delivered and offer returns true.
                boolean gps = true, network;

                Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) {
                    gps = !offer(new LocationPositioning(last));
                    // Cleared so the check below sees only a network fix. Example: an accepted GPS
                    // fix leaves gps false, the network is not queried, last stays null and
                    // network becomes false.
                    last = null;
                }

                if (gps) {
                    last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (last != null) {
                    network = !offer(new LocationPositioning(last));
                } else {
                    // With no network fix the need for updates carries over from gps: true when
                    // neither fix exists or the GPS fix was rejected.
                    network = gps;
                }

                // request updates if no last known location was accepted, or always for periodic requests
                if (network || request.getInterval() > 0) {
                    boolean gpsStarted = false;
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // The interval becomes the minimum time in milliseconds with no minimum
                        // distance; 0 asks for every fix the provider delivers.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener);
                        gpsStarted = true;
                    }

                    boolean networkStarted = false;
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0f, listener);
                        networkStarted = true;
                    }

                    // An error is reported only when neither provider is enabled; one enabled
                    // provider is enough.
                    if (!gpsStarted && !networkStarted) {
                        reportError(LocationError.ERR_NO_PROVIDER);
                    }
                }
            });
        }

        @Override
        public void onLocationChanged(Location location) {
            offer(new LocationPositioning(location));
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Fires for either provider, so disabling one reports a failure even while the other
            // may still be registered.
            reportFailure(true);
        }

        @Override
        public void onProviderEnabled(String provider) {
            restartSearch();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Do nothing
        }
    }

    @Override
    public LastLocationTask createLastLocationCallback(LastLocationCallback callback) {
        // GPS is tried first, network only without a GPS fix. Without a manager or permission set
        // gets null; with a GPS fix, location still holds it, so set gets that fix.
        return new LastLocationTask(callback) {
            @Override
            public void run() {
                Location location = null;
                LocationPositioning result = null;

                if (isConnected() && isLocationPermissionGranted()) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    result = location != null ? new LocationPositioning(location) : null;
                    if (result == null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }

                set(location != null ? new LocationPositioning(location) : result);
            }
        };
    }


    /**
     * Forwards all callbacks to a weakly referenced listener.
     */
    public static class WeakLocationListener implements LocationListener {

        /**
         * Once the referent is collected, every callback below does nothing.
         */
        public final WeakReference<LocationListener> listenerRef;

        public WeakLocationListener(LocationListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onLocationChanged(Location location) {
            LocationListener listener = listenerRef.get();
            if (listener != null) listener.onLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            LocationListener listener = listenerRef.get();
            if (listener != null) listener.onProviderDisabled(provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            LocationListener listener = listenerRef.get();
            if (listener != null) listener.onProviderEnabled(provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LocationListener listener = listenerRef.get();
            if (listener != null) listener.onStatusChanged(provider, status, extras);
        }
    }

    public AndroidLocationService(Context ctx) {
        super(ctx);
        // getSystemService can return null, in which case isConnected reports false and searches
        // report PERMISSION_DENIED.
        locationManager = (LocationManager) ctx.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean isConnected() {
        return locationManager != null;
    }

    public static AndroidLocationService getInstance(Context ctx) {
        Context ctx2 = ctx.getApplicationContext();
        synchronized (AndroidLocationService.class) {
            // A new instance replaces the cached one when the caller's application context differs
            // from the one it was built with; the check and creation share the class lock.
            if (instance == null || ctx2 != instance.context) {
                instance = new AndroidLocationService(ctx2);
            }
            return instance;
        }
    }

    @Override
    public ActiveRequest search(PositioningRequest request) {
        return new AndroidSearch(request);
    }
}
