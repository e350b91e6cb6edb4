package de.talnolor.positioning;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class CurrentBearingService {

    /**
     * In milliseconds. The listener is notified only when strictly more than this has passed since
     * its last notification. Example: with 100 and a notification at 1000, an event at 1100 is
     * dropped and one at 1101 is forwarded.
     */
    private final long minInterval;
    private LocationDirectionSensor sensor;
    /**
     * Volatile so that getBearing sees the latest value written from the sensor callback.
     */
    private volatile float bearing;
    private long lastNotifyTime;
    private final WeakReference<LocationDirectionSensor.BearingChangeListener> listenerRef;

    /**
     * Helper class that receives the events of the {@link LocationDirectionSensor}, stores the
     * current bearing and forwards the events to the weakly referenced listener, throttled by the
     * minimal interval. Stops the service once the listener is gone.
     */
    class BearingForwarder implements LocationDirectionSensor.BearingChangeListener {
        private BearingForwarder() {
        }

        @Override
        public void onBearingChanged(float bearing, float bearingToReferenceDif) {
            // Stored before throttling, so getBearing stays current even when the listener is
            // skipped.
            CurrentBearingService.this.bearing = bearing;
            long time = System.currentTimeMillis();

            // Without a listener, events only update the stored bearing and the service never
            // stops itself.
            if (listenerRef != null) {
                LocationDirectionSensor.BearingChangeListener listener = listenerRef.get();
                if (listener != null && time > (lastNotifyTime + minInterval)) {
                    lastNotifyTime = time;
                    listener.onBearingChanged(bearing, bearingToReferenceDif);
                } else if (listener == null) {
                    CurrentBearingService.this.stop();
                }
            }
        }
    }

    /**
     * Constructor - Creates this service.
     *
     * @param context           Context for this service. Only the application {@link android.content.Context}
     *                          is used.
     * @param listener          The listener for bearing change event. This object is referenced
     *                          using a {@link WeakReference}.
     * @param minEventIntervall Delta in milliseconds for enforcing a minimal intervall between
     *                          notifications of the listener.
     */
    public CurrentBearingService(@NonNull Context context,
                                 @Nullable LocationDirectionSensor.BearingChangeListener listener,
                                 long minEventIntervall) {
        this.sensor = new LocationDirectionSensor(context.getApplicationContext(), new BearingForwarder());
        this.listenerRef = (listener != null) ? new WeakReference<>(listener) : null;
        this.minInterval = minEventIntervall;
    }

    /**
     * Returns false when either sensor is missing or its registration fails.
     */
    public boolean start() {
        return sensor.startUpdates();
    }

    public void stop() {
        sensor.stopUpdates();
    }

    /**
     * Returns the last recognized current bearing.
     *
     * @return Current bearing in degree.
     */
    public float getBearing() {
        return bearing;
    }
}
