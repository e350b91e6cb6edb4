package de.talnolor.positioning;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.request.SilentLocationRequest;
import de.talnolor.utils.Clock;
import de.talnolor.utils.GeoUtils;

public class LocationDirectionSensor implements SensorEventListener {

    /**
     * A callback interface for updates about the current and target bearing.
     */
    public interface BearingChangeListener {
        /**
         * Notifies the listener about updates about the current and target bearing.
         *
         * @param bearing             the current bearing in degree
         * @param differenceToDestination the bearing to the reference point minus the current bearing, in degree
         */
        void onBearingChanged(float bearing, float differenceToDestination);
    }

    /**
     * Static, so the 10 s throttle for silent requests is shared by all instances.
     * lastLocationTime is per instance.
     */
    private static long lastRequestTime = 0;

    private BearingChangeListener listener;

    private GeoPoint currentPosition;
    private long lastLocationTime;

    private GeoPoint referencePoint;

    private float lastBearing;
    /**
     * Stays NaN until both points are known, so the difference passed to the listener is NaN until
     * then.
     */
    private float bearingToReference = Float.NaN;

    private final LocationService locationService;

    private final SensorManager sensorManager;
    /**
     * Null when there is no sensor manager or the device lacks the sensor. startUpdates then
     * returns false.
     */
    private final @Nullable Sensor accelerometer;
    private final @Nullable Sensor magnetometer;

    private float[] accelerometerValues;
    private float[] magneticValues;

    private boolean listening = false;

    public LocationDirectionSensor(Context context, @NonNull BearingChangeListener listener) {

        this.listener = listener;

        locationService = LocationServiceFactory.getLocationService(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        accelerometer = (sensorManager != null) ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        magnetometer = (sensorManager != null) ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
    }

    /**
     * Keeps the previous value unless both points are set. setCurrentPosition and
     * setReferencePoint both call this.
     */
    private void updateBearing() {
        if (currentPosition != null && referencePoint != null) {
            bearingToReference = (float) GeoUtils.bearing(currentPosition, referencePoint);
        }
    }

    public synchronized void setCurrentPosition(GeoPoint currentPosition) {
        this.currentPosition = currentPosition;
        updateBearing();
    }

    /**
     * Sets the geo point we would like to know the bearing of.
     *
     * @param referencePoint Bearing calculation is performed to this location.
     */
    public void setReferencePoint(@NonNull GeoPoint referencePoint) {
        this.referencePoint = referencePoint;
        updateBearing();
    }

    /**
     * Request an updated location. Requests are made at most once every 10s.
     */
    public void updateCurrentPosition() {
        long currentTime = Clock.getInstance().currentTimeMillis();
        // Strictly more than 10000 ms. With the initial 0, the first call fires unless the clock
        // reads 10000 or less.
        if (currentTime - lastRequestTime > 10000) {
            locationService.requestLocation(SilentLocationRequest.getSilentRequest());
            lastRequestTime = currentTime;
        }
        if (currentTime - lastLocationTime > 10000) {
            locationService.getLastLocation(new PositionUpdateCallback(this));
            lastLocationTime = currentTime;
        }
    }

    public void unsetReferencePoint() {
        referencePoint = null;
        bearingToReference = Float.NaN;
    }

    /**
     * Start listen for updates of the current device heading and information about the position
     * to a given reference point.
     *
     * @return {@code true} if listening was started, {@code false} otherwise.
     */
    public boolean startUpdates() {
        if (!listening) {
            // The && chain registers the magnetometer only after the accelerometer registration
            // succeeded. If either fails, every registration of this listener is removed.
            listening = accelerometer != null && magnetometer != null &&
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI) &&
                    sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            if (!listening && sensorManager != null) {
                // Something went wrong, so cleanup all sensor bindings.
                sensorManager.unregisterListener(this);
            }
        }
        return listening;
    }

    public void stopUpdates() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values;
        }
        // A rotation matrix needs both an accelerometer and a magnetic reading.
        if (accelerometerValues != null && magneticValues != null) {
            float[] R = new float[9];
            float[] I = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, accelerometerValues, magneticValues);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                float deg;
                // Shifts the azimuth into (0, 360]. Example: -90 becomes 270 and 0 becomes 360.
                for (deg = (float) Math.toDegrees(orientation[0]); deg <= 0; deg += 360) {
                }
                // Only act on change > 0.5 degree
                if (Math.abs(lastBearing - deg) > 0.5) {
                    // The difference is not normalized. Example: reference 10 and bearing 350 give
                    // -340.
                    listener.onBearingChanged(deg, bearingToReference -  deg);
                    lastBearing = deg;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Takes the last known position as the current one; a missing position changes nothing.
     */
    static class PositionUpdateCallback implements LocationService.LastLocationCallback {
        private final LocationDirectionSensor sensor;

        PositionUpdateCallback(LocationDirectionSensor sensor) {
            this.sensor = sensor;
        }

        @Override
        public void set(GeoPositioning pos) {
            if (pos != null) {
                sensor.setCurrentPosition(pos.getPoint());
            }
        }
    }
}
