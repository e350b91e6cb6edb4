/*
 * Shows the device's own position on the map. start asks the location service for updates and may
 * register for bearing changes. The inner listener stores each fix and bearing and then redraws
 * the map, and draw hands the stored fix to the subclass's drawLocation. A pending action can be
 * set to run once on the next fix. start, stop and draw share the object's lock, and stop cancels
 * both subscriptions and forgets the last fix.
 */
package de.talnolor.haconmap.api.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.PositioningRequest;

@SuppressWarnings("unused")
public abstract class MyLocationOverlay extends Overlay {
    public final MapView mapView;
    public final LocationService locationService;
    public final MyLocationListener listener;
    public final BearingProvider bearingProvider;
    public final PositioningRequest locationRequest;
    public boolean active;
    /**
     * Latest value passed to onBearingChanged.
     */
    public float bearing;

    // Action run once the next location has been found
    public Runnable pendingAction = null;

    // the last known location, retrieved from the LocationService
    public Location lastLocation = null;

    public MyLocationOverlay(Context context, MapView mapView) {
        // A null map view is rejected up front because the listener invalidates it on every
        // update.
        if (mapView == null) {
            throw new IllegalArgumentException("mapView can not be null");
        }

        this.mapView = mapView;

        locationService = LocationServiceFactory.getLocationService(context);
        listener = new MyLocationListener();
        // One request object is built here and reused, so stop cancels exactly the request that
        // start made.
        locationRequest = new PositioningRequest(listener).setInterval(1000);
        bearingProvider = BearingProvider.getInstance(context);
    }

    public static Runnable getPendingAction(MyLocationOverlay myLocationOverlay) {
        return myLocationOverlay.pendingAction;
    }

    public static void setLastLocation(MyLocationOverlay myLocationOverlay, Location location) {
        myLocationOverlay.lastLocation = location;
    }

    public static void setPendingAction(MyLocationOverlay myLocationOverlay, Runnable pendingAction) {
        myLocationOverlay.pendingAction = pendingAction;
    }

    public GeoPoint getLastGeoPoint() {
        if (lastLocation == null) {
            return null;
        }

        return new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
    }

    public boolean isActive() {
        return active;
    }

    public class MyLocationListener implements LocationListener2, BearingProvider.BearingChangeListener {

        public MyLocationListener() {
        }

        @Override
        public void onLocationFound(GeoPositioning location) {
            // The location is stored before the pending action runs, so the action can already
            // read it through getLastGeoPoint.
            setLastLocation(MyLocationOverlay.this, location.getLocation());

            if (getPendingAction(MyLocationOverlay.this) != null) {
                // The action is cleared right after it runs, so a later fix does not repeat it.
                getPendingAction(MyLocationOverlay.this).run();
                setPendingAction(MyLocationOverlay.this, null);
            }

            // Redraws so that draw picks up the new location.
            mapView.invalidate();
        }

        @Override
        public void onError(LocationListener2.LocationError error) {
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onBearingChanged(float bearing, float accuracy) {
            MyLocationOverlay.this.bearing = bearing;
            mapView.invalidate();
        }
    }

    public abstract void drawLocation(Canvas canvas, MapView mapView, Location lastLocation, GeoPoint geoPoint);

    public synchronized void stop() {
        // Does nothing when already stopped. Clearing lastLocation means a restart draws nothing
        // until a new fix arrives.
        if (!active) {
            return;
        }

        locationService.cancelRequest(locationRequest);
        bearingProvider.deregisterListener(listener);
        active = false;
        lastLocation = null;
    }

    public synchronized void start() {
        if (active) {
            return;
        }
        // active is set first, so a second start returns early. The bearing listener is added only
        // when the config flag allows it.
        active = true;
        locationService.requestLocation(locationRequest);
        startBearingListener();
    }

    public final void startBearingListener() {
        boolean orientationInMapEnabled = MainConfig.getInstance().getBoolean("MAP_MYLOCATION_CUSTOM_ROTATION", true);
        if (orientationInMapEnabled) {
            // Registers with 50L only while MAP_MYLOCATION_CUSTOM_ROTATION is on.
            bearingProvider.registerListener(listener, null, 50L);
        }
    }

    public void onBearingModeChanged(BearingUpdateMode bearingUpdateMode) {
        switch (bearingUpdateMode) {
            // Re-registers through startBearingListener, so REGULAR mode follows the config flag
            // again; nothing happens while the overlay is inactive.
            case REGULAR:
                if (active) {
                    bearingProvider.deregisterListener(listener);
                    startBearingListener();
                }
                break;
            // Registers with -1L without deregistering first. Any other mode leaves the listener
            // as it is.
            case ACTIVE_COMPASS:
                if (active)
                    bearingProvider.registerListener(listener, null, -1L);
                break;
        }
    }

    @Override
    public synchronized void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Only the non-shadow pass draws, and only while active with a stored fix. Both values are
        // checked because lastLocation is read twice and the listener updates it outside this
        // lock.
        if (!shadow) {
            GeoPoint geoPoint = getLastGeoPoint();
            if (isActive()) {
                Location location = lastLocation;
                if (location != null && geoPoint != null) {
                    drawLocation(canvas, mapView, location, geoPoint);
                }
            }
        }
    }
}
