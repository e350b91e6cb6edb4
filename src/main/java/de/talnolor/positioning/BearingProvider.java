/*
 * Combines accelerometer and magnetic field readings with the last known location to report
 * bearings to registered listeners. A shared instance owns one sensor listener. Registering a
 * bearing listener requests a location fix and starts the sensors; removing the last one stops
 * them. Each sensor update that moves the azimuth by more than half a degree goes to every
 * registration, along with the bearing to that registration's point relative to the device
 * heading. Each registration's interval throttles its updates. Magnetic field accuracy changes are
 * relayed to accuracy listeners.
 */
package de.talnolor.positioning;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.request.MaxAgeFilter;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class BearingProvider implements LocationListener2 {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static BearingProvider instance;

    public final LocationService locationService;
    public final CompassSensorListener sensorListener;
    public final ArrayList<CompassAccuracyListener> accuracyListeners = new ArrayList<>();
    /**
     * Keyed by identity: registering the same listener object again replaces its registration,
     * while distinct but equal listeners coexist.
     */
    public final IdentityHashMap<BearingChangeListener, ListenerRegistration> bearingListeners = new IdentityHashMap<>();

    public GeoPoint lastLocation;
    /**
     * Latest magnetic field accuracy from sensor events; it is 0 until the first magnetic event
     * arrives.
     */
    public int accuracy;

    public BearingProvider(Context context) {
        locationService = LocationServiceFactory.getLocationService(context);
        sensorListener = new CompassSensorListener(context);
    }

    public static BearingProvider getInstance(Context mContext) {
        if (instance == null) {
            // The application context is kept instead of the caller's, since the instance outlives
            // any single screen.
            instance = new BearingProvider(mContext.getApplicationContext());
        }
        return instance;
    }

    public void addAccuracyListener(CompassAccuracyListener listener) {
        accuracyListeners.add(listener);
        // New listeners get the current accuracy at once rather than waiting for the next change.
        listener.onCompassAccuracyChanged(accuracy);
    }

    public void removeAccuracyListener(CompassAccuracyListener listener) {
        accuracyListeners.remove(listener);
    }

    /**
     * @return true if sensors available, does not guarantee updates though
     */
    public boolean registerListener(BearingChangeListener listener, GeoPoint point, long intervalMs) {
        // The fix arrives later through onLocationFound; until then lastLocation may be null and
        // location bearings are NaN.
        requestLocation();
        bearingListeners.put(listener, new ListenerRegistration(listener, point, intervalMs));

        // Returns false when either sensor is missing or registration fails; if the sensors are
        // already running, no new registration happens.
        return sensorListener.startSensors();
    }

    public void deregisterListener(BearingChangeListener listener) {
        bearingListeners.remove(listener);
        // The sensors keep running while any registration remains.
        if (bearingListeners.size() == 0) {
            sensorListener.stopSensors();
        }
    }

    public final void requestLocation() {
        PositioningRequest request = new PositioningRequest(this);
        request.addFilter(MaxAgeFilter.DEFAULT);
        locationService.requestLocation(request);
    }

    @Override
    public void onTimeout() {
        // do nothing
    }

    @Override
    public void onLocationFound(GeoPositioning location) {
        // A null result keeps the previous location.
        if (location != null) {
            lastLocation = location.getPoint();
        }
    }

    @Override
    public void onError(LocationError error) {
        // do nothing
    }


    public final void notifyBearingListeners(float deviceBearing) {
        long currentTime = System.currentTimeMillis();

        for (Map.Entry<BearingChangeListener, ListenerRegistration> entry : bearingListeners.entrySet()) {
            ListenerRegistration registration = entry.getValue();

            float locationBearing = Float.NaN;
            if (lastLocation != null && pointOf(registration) != null) {
                // Not wrapped: a target bearing of 90 with device bearing 30 gives 60, but with
                // device bearing 300 it gives -210.
                locationBearing = (float) GeoUtils.bearing(lastLocation, pointOf(registration)) - deviceBearing;
            }

            // Interval 0 delivers every update. A positive interval delivers only after more than
            // that many milliseconds since the last delivery; example: interval 1000 with the last
            // delivery at 5000 fires again only after 6000. lastFiredTime starts at 0, so the
            // first update always fires.
            if (intervalOf(registration) > 0 && currentTime > lastFiredTimeOf(registration) + intervalOf(registration)) {
                updateLastFiredTime(registration, currentTime);
                listenerOf(registration).onBearingChanged(deviceBearing, locationBearing);
            } else if (intervalOf(registration) == 0) {
                listenerOf(registration).onBearingChanged(deviceBearing, locationBearing);
            }
        }
    }


    private static long lastFiredTimeOf(ListenerRegistration registration) {
        return registration.getLastFiredTime();
    }

    private static BearingChangeListener listenerOf(ListenerRegistration registration) {
        return registration.getListener();
    }

    private static GeoPoint pointOf(ListenerRegistration registration) {
        return registration.getPoint();
    }

    private static long intervalOf(ListenerRegistration registration) {
        return registration.getInterval();
    }

    private static void updateLastFiredTime(ListenerRegistration registration, long time) {
        registration.setLastFiredTime(time);
    }


    public interface CompassAccuracyListener {
        /**
         * @param accuracy the accuracy status reported for the magnetic field sensor
         */
        void onCompassAccuracyChanged(int accuracy);
    }

    public interface BearingChangeListener {
        /**
         * @param deviceBearing   Bearing measured from the device to point North (360° = 0°)
         * @param locationBearing Bearing measured from the device to the target (may be NaN if undefined)
         */
        void onBearingChanged(float deviceBearing, float locationBearing);
    }


    // Holds the information which bearing should be provided to which listener
    public static class ListenerRegistration {
        public final BearingChangeListener listener;
        public final GeoPoint point;
        public long intervalMillis;
        public long lastFiredTime;

        /**
         * Intervals of zero or below are stored as 0, meaning every update is delivered.
         */
        public ListenerRegistration(BearingChangeListener bcl, GeoPoint gp, long interval) {
            intervalMillis = 0;
            listener = bcl;
            point = gp;

            if (interval > 0) {
                intervalMillis = interval;
            }
        }

        public final long getLastFiredTime() {
            return lastFiredTime;
        }

        public final BearingChangeListener getListener() {
            return listener;
        }

        public final GeoPoint getPoint() {
            return point;
        }

        public final long getInterval() {
            return intervalMillis;
        }

        public final void setLastFiredTime(long l) {
            lastFiredTime = l;
        }
    }


    public class CompassSensorListener implements SensorEventListener {
        public final SensorManager sensorManager;
        public final Sensor accelerometer, magneticField;

        public float[] gravity, geomagnetic;
        public float lastBearing;
        public boolean registered = false;

        public CompassSensorListener(Context context) {
            sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
            accelerometer = (sensorManager != null) ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
            magneticField = (sensorManager != null) ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
        }

        public final boolean startSensors() {
            if (!registered) {
                // Both sensors must exist and both registrations must succeed; the && chain stops
                // at the first failure.
                registered = (accelerometer != null && magneticField != null) && sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI) && sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_UI);
                if (!registered) {
                    // After a partial success, such as the accelerometer registered but not the
                    // magnetic field, this removes whatever was registered.
                    sensorManager.unregisterListener(this);
                }
            }
            return registered;
        }

        public final void stopSensors() {
            if (registered) {
                sensorManager.unregisterListener(this);
                registered = false;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Only magnetic field accuracy is relayed; accelerometer accuracy is ignored.
            if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                for (CompassAccuracyListener accuracyListener : accuracyListeners) {
                    accuracyListener.onCompassAccuracyChanged(accuracy);
                }
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Readings are kept until both sensor types have reported; after that every event
                // recomputes from the latest of each.
                gravity = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values;
                BearingProvider.this.accuracy = event.accuracy;
            }
            if (gravity != null && geomagnetic != null) {
                float[] R = new float[9];
                float[] I = new float[9];

                // getRotationMatrix returns false when the readings give no usable matrix, for
                // example in free fall, and the update is dropped.
                if (SensorManager.getRotationMatrix(R, I, gravity, geomagnetic)) {

                    // orientation contains azimuth, pitch and roll
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(R, orientation);

                    // orientation[0] is the azimuth in radians, roughly -180 to 180 degrees after
                    // conversion.
                    float azimuth = (float) Math.toDegrees(orientation[0]);

                    // Shifts into (0, 360], so north reads 360 rather than 0; -90 becomes 270.
                    while (azimuth <= 0) {
                        azimuth += 360;
                    }

                    // Changes of 0.5 degrees or less are dropped. lastBearing starts at 0, so any
                    // first azimuth above 0.5 is delivered.
                    if (Math.abs(lastBearing - azimuth) > 0.5) {
                        notifyBearingListeners(azimuth);
                        lastBearing = azimuth;
                    }
                }
            }
        }
    }
}
