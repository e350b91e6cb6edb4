package de.talnolor.positioning.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Holds the referent weakly, so a pending lookup thread does not keep it alive. If the referent
 * has been collected, the result is dropped.
 */
public abstract class LeakFreeReverseLookupListener<T> implements ReverseLookupListener {

    @NonNull
    final WeakReference<T> reference;

    public LeakFreeReverseLookupListener(@NonNull T referent) {
        reference = new WeakReference<>(referent);
    }

    @Override
    public void onAddressFound(@NonNull Location location) {
        dispatchLocation(location);
    }

    /**
     * Delivers the given location to the {@link LeakFreeReverseLookupListener#onLocationChanged(Object, Location)}
     * method on the UI-Thread.
     *
     * @param location The location to pass to the client.
     */
    private void dispatchLocation(@NonNull Location location) {
        // The check runs on the calling thread, so the referent can still be cleared before the
        // posted task runs.
        if (reference.get() != null) {
            AppUtils.runOnUiThread(new LocationDispatchTask(this, location));
        }
    }

    /**
     * Called on the UI thread with the found location.
     *
     * @param referent The referenced object
     * @param location The determined {@link Location}
     */
    @UiThread
    protected abstract void onLocationChanged(@NonNull T referent, @NonNull Location location);

    /**
     * Runs on the UI thread: hands the location to the referent if it is still alive.
     */
    private static class LocationDispatchTask implements Runnable {
        private final LeakFreeReverseLookupListener<?> listener;
        private final Location location;

        LocationDispatchTask(LeakFreeReverseLookupListener<?> listener, Location location) {
            this.listener = listener;
            this.location = location;
        }

        @Override
        public void run() {
            dispatch(listener);
        }

        private <R> void dispatch(LeakFreeReverseLookupListener<R> target) {
            R referent = target.reference.get();
            if (referent != null) {
                target.onLocationChanged(referent, location);
            }
        }
    }
}
