/*
 * Feeds a Google map's my-location layer from a custom location source that adds the device's
 * compass bearing, so the marker can rotate even when a fix carries no bearing. connect installs
 * the source only if the map's my-location layer is on and the MAP_MYLOCATION_CUSTOM_ROTATION
 * setting allows it. It also registers for lifecycle events: resume sets the source on the map and
 * pause clears it. When the map activates the source, it requests locations every 15 seconds and
 * bearings every second. If the bearing service cannot start, the helper releases itself, and
 * later resumes no longer install the source.
 */
package de.talnolor.maps.component.google;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.location.Location;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.positioning.CurrentBearingService;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationDirectionSensor;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;

import java.util.concurrent.TimeUnit;

public class GoogleMapMyLocationMarkerRotationHelper implements LifecycleObserver {
    private GoogleMap map;
    private RotatingLocationSource locationSource;
    /**
     * Set once bearing updates fail to start; it is volatile so that start() sees the value
     * written by release().
     */
    private volatile boolean released;

    private static final long locationInterval = TimeUnit.SECONDS.toMillis(15);
    private static final long bearingInterval = TimeUnit.SECONDS.toMillis(1);

    @UiThread
    public void connect(@NonNull Context context, @NonNull GoogleMap map, @NonNull LifecycleOwner lifecycleOwner) {
        this.map = map;

        // If either condition fails, no source is created and locationSource stays null, so
        // start() does nothing.
        if (map.isMyLocationEnabled() && TalnolorConfig.getInstance().getBool("MAP_MYLOCATION_CUSTOM_ROTATION", true)) {
            this.locationSource = new RotatingLocationSource(context);
            lifecycleOwner.getLifecycle().addObserver(this);
            // Sets the source on the map right away; start is called again on each ON_RESUME.
            start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        GoogleMap map = this.map;
        if (map != null) {
            // Clearing the source makes the map deactivate this one, stopping both services, and
            // the layer falls back to the map's own provider.
            map.setLocationSource(null);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        // Does nothing when connect never created a source or after release has run.
        if (locationSource != null && map != null && !released) {
            map.setLocationSource(locationSource);
        }
    }

    /**
     * Called when the bearing service cannot start; the released flag keeps later resumes from
     * reinstalling the source.
     */
    private void release() {
        this.released = true;
        this.stop();
    }

    class RotatingLocationSource implements LocationSource, ILocationServiceListener, LocationDirectionSensor.BearingChangeListener {
        private final Context appContext;
        private LocationService locationService;
        private LocationServiceRequest locationRequest;
        private CurrentBearingService bearingService;

        private OnLocationChangedListener changeListener;

        private Location lastLocation;
        private float bearing;

        public RotatingLocationSource(@NonNull Context appContext) {
            // Keeps only the application context, so the services hold no reference to an
            // activity.
            this.appContext = appContext.getApplicationContext();
        }

        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            this.changeListener = onLocationChangedListener;

            this.locationService = LocationServiceFactory.getLocationService(appContext);
            this.locationRequest = new LocationServiceRequest(this)
                    .setInterval((int) GoogleMapMyLocationMarkerRotationHelper.locationInterval);
            this.locationService.requestLocation(locationRequest);

            this.bearingService = new CurrentBearingService(appContext, this, GoogleMapMyLocationMarkerRotationHelper.bearingInterval);
            // If bearing updates cannot start, release clears the map's source, which in turn
            // deactivates this one.
            if (!bearingService.start()) {
                GoogleMapMyLocationMarkerRotationHelper.this.release();
            }
        }

        @Override
        public void deactivate() {
            // Reads each field into a local variable so that the null check and the call use the
            // same reference.
            CurrentBearingService bearingService = this.bearingService;
            if (bearingService != null) {
                bearingService.stop();
            }
            LocationService locationService = this.locationService;
            if (locationService != null) {
                locationService.cancelRequest(locationRequest);
            }

            this.locationService = null;
            this.locationRequest = null;
            this.changeListener = null;
        }

        @Override
        public void onError(ErrorType errorType) {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            // Ignores empty results and keeps the previous fix.
            if (geoPositioning != null && geoPositioning.getLocation() != null) {
                lastLocation = geoPositioning.getLocation();
                notifyLocationChanged();
            }
        }

        @Override
        public void onBearingChanged(float bearing, float accuracy) {
            this.bearing = bearing;
            // Each bearing change re-sends the last fix with the new bearing, so the marker turns
            // without waiting up to 15 seconds for a new location.
            notifyLocationChanged();
        }

        private void notifyLocationChanged() {
            Location location = lastLocation;
            if (location == null) {
                return;
            }

            // Copies the fix so the stored location keeps its own bearing. A bearing of zero is
            // replaced by the compass bearing, while a nonzero bearing from the fix is kept.
            Location rotatedLocation = new Location(location);
            if (lastLocation.getBearing() == 0) {
                rotatedLocation.setBearing(bearing);
            }

            OnLocationChangedListener changeListener = this.changeListener;
            // changeListener is null after deactivate, so late callbacks are dropped.
            if (changeListener != null) {
                changeListener.onLocationChanged(rotatedLocation);
            }
        }
    }
}
