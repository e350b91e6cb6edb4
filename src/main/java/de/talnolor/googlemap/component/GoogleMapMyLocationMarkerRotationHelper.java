/*
 * Feeds a Google Map's my-location layer from a custom LocationSource that merges positions from
 * the app's location service with compass bearings from BearingProvider. attachToMap stores the
 * map and context, builds a listener if none exists, installs it, and registers the helper as a
 * lifecycle observer so ON_RESUME and ON_PAUSE call start and stop. When the map activates the
 * source, the inner listener requests positions and bearings. Both kinds of callback funnel into
 * notifyLocationChanged, which emits a copy of the last position. The outer bearingListening flag
 * is shared with whichever listener is current.
 */
package de.talnolor.googlemap.component;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.proguard.Keep;

import java.util.concurrent.TimeUnit;

public class GoogleMapMyLocationMarkerRotationHelper implements LifecycleObserver {

    /**
     * One second, cast to int when the positioning request is built in activate.
     */
    public final static long locationIntervalMillis = TimeUnit.SECONDS.toMillis(1);
    public final static long bearingIntervalMillis = TimeUnit.SECONDS.toMillis(1);

    /**
     * Null until attachToMap runs; start and stop do nothing while it is null.
     */
    public GoogleMap googleMap;
    public Context context;

    /**
     * Null before the first attachToMap; setBearingUpdateMode replaces it with a fresh instance.
     */
    public BearingLocationListener locationListener;
    /**
     * Written only by activate, from BearingProvider's registration result. It is read by
     * updateBearingInterval and notifyLocationChanged of any listener, including one created
     * later.
     */
    public boolean bearingListening;

    /**
     * An existing listener is reused, so reattaching keeps its bearing settings. start runs before
     * the observer is added, so the source is installed at once instead of waiting for ON_RESUME.
     */
    public void attachToMap(Context context, GoogleMap googleMap, LifecycleOwner lifecycleOwner) {
        this.googleMap = googleMap;
        this.context = context;
        if (locationListener == null) {
            createLocationListener();
        }
        start();
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * stop clears the location source on the map stored by attachToMap; the map and listener
     * fields stay set.
     */
    public void detachFromMap(GoogleMap googleMap, LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().removeObserver(this);
        stop();
    }

    /**
     * Needs the context field from attachToMap, since the listener calls getApplicationContext on
     * it. If bearingListening is already true, updateBearingInterval registers the new listener
     * with BearingProvider before the map activates it.
     */
    public final void createLocationListener() {
        locationListener = new BearingLocationListener(context);
        locationListener.updateBearingInterval(bearingIntervalMillis);
    }

    /**
     * REGULAR detaches the current source and installs a new one-second listener through start, so
     * the config flag applies. ACTIVE_COMPASS passes -1 as the interval, forces the compass
     * bearing, and installs the listener directly without stop or the config check. Any other mode
     * changes nothing.
     */
    public void setBearingUpdateMode(BearingUpdateMode updateMode) {
        switch (updateMode) {
            case REGULAR:
                locationListener = null;
                stop();
                createLocationListener();
                start();
                break;
            case ACTIVE_COMPASS:
                locationListener = new BearingLocationListener(context);
                locationListener.updateBearingInterval(-1);
                locationListener.setForceBearing(true);
                if (googleMap != null) {
                    googleMap.setLocationSource(locationListener);
                }
        }
    }

    /**
     * Reads the MAP_MYLOCATION_CUSTOM_ROTATION flag on every call, defaulting to true. When the
     * flag is off, the map keeps whatever source it had.
     */
    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        if (MainConfig.getInstance()
                .getBoolean("MAP_MYLOCATION_CUSTOM_ROTATION", true)) {
            if (locationListener != null) {
                if (googleMap != null) {
                    googleMap.setLocationSource(locationListener);
                }
            }
        }
    }

    /**
     * Setting a null source hands location back to the map's default provider.
     */
    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        if (googleMap != null) {
            googleMap.setLocationSource(null);
        }
    }

    /**
     * An inner class, so it reads and writes the helper's bearingListening.
     */
    public class BearingLocationListener
            implements LocationSource, LocationListener2,
            BearingProvider.BearingChangeListener {

        /**
         * Holds the application context derived from the one passed in, not that context itself.
         */
        public final Context appContext;
        public LocationSource.OnLocationChangedListener listener;
        public LocationService locationService;
        public Location lastLocation;
        public PositioningRequest locationRequest;
        public long bearingInterval = bearingIntervalMillis;
        /**
         * Latest compass bearing in degrees; 0 until the first onBearingChanged.
         */
        public float bearing;
        public boolean forceBearing;

        public BearingLocationListener(Context context) {
            appContext = context
                    .getApplicationContext();
        }

        /**
         * Each activation creates a new service handle and request with a 1000 ms interval.
         * Bearings are registered with the last interval set through updateBearingInterval.
         */
        @Override
        public void activate(LocationSource.OnLocationChangedListener listener) {
            this.listener = listener;
            locationService = LocationServiceFactory.getLocationService(appContext);
            locationRequest = new PositioningRequest(this).setInterval((int) locationIntervalMillis);

            locationService.requestLocation(locationRequest);

            boolean registered = BearingProvider.getInstance(appContext)
                    .registerListener(this, null, bearingInterval);
            bearingListening = registered;
        }

        /**
         * Re-registers only while bearings are being received. Otherwise the value is stored and
         * used at the next activate.
         */
        public void updateBearingInterval(long bearingInterval) {
            this.bearingInterval = bearingInterval;
            if (bearingListening) {
                BearingProvider.getInstance(appContext).registerListener(this, null, bearingInterval);
            }
        }

        public void setForceBearing(boolean forceBearing) {
            this.forceBearing = forceBearing;
        }

        /**
         * Positionings that are null or lack a location are dropped, and the previous location
         * stays in use.
         */
        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            if (geoPositioning == null || geoPositioning.getLocation() == null) {
                return;
            }
            lastLocation = geoPositioning.getLocation();
            notifyLocationChanged();
        }

        /**
         * Accuracy is ignored; every bearing update re-emits the last position.
         */
        @Override
        public void onBearingChanged(float bearing, float accuracy) {
            this.bearing = bearing;
            notifyLocationChanged();
        }

        @Override
        public void onTimeout() {
            // ignore
        }

        @Override
        public void onError(LocationListener2.LocationError locationError) {
            // ignore
        }

        /**
         * Nothing is emitted before the first position. The copy keeps lastLocation unchanged.
         * Location reports a bearing of 0 when it has none, so a GPS fix with bearing 0 and a
         * compass reading of 90 emits 90. A fix with bearing 45 keeps 45 unless forceBearing is
         * set.
         */
        public final void notifyLocationChanged() {
            if (lastLocation == null) {
                return;
            }
            Location location = new Location(lastLocation);
            if (bearingListening && (forceBearing || lastLocation.getBearing() == 0)) {
                location.setBearing(bearing);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

        /**
         * Cancels the request only if activate ran; the request and listener are then cleared so
         * later callbacks emit nothing.
         */
        @Override
        public void deactivate() {
            BearingProvider.getInstance(appContext).deregisterListener(this);
            if (locationService != null) {
                locationService.cancelRequest(locationRequest);
            }
            locationService = null;
            locationRequest = null;
            listener = null;
        }
    }
}
