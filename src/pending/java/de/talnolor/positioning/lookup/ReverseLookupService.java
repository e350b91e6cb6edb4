package de.talnolor.positioning.lookup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.PendingLocation;

public class ReverseLookupService {

    /**
     * getReverseLookupNameBlocked returns this field after its lookup runs. blockingListener is
     * shared, so blocking calls on one service run one at a time.
     */
    Location lastLocation;
    private Context appContext;
    private ReverseLookupListener blockingListener = new ReverseLookupCallbackAdapter(this);

    /**
     * Creates a new ReverseLookupService for addresses.
     *
     * @param context The context
     */
    public ReverseLookupService(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Starts a non-blocking reverse lookup lookup for one coordinate
     *
     * @param coordinate The coordinate to find an address for
     * @param type       The type of location (98 for the current position).
     * @param listener   Listener interface to notify when the address was found.
     */
    public void getReverseLookupNameAsync(@NonNull GeoPoint coordinate, int type, @NonNull ReverseLookupListener listener) {
        startLookup(appContext, coordinate, type, listener, false);
    }

    /**
     * Starts a non-blocking reverse lookup lookup for one coordinate.
     *
     * @param coordinate The coordinate to find an address for
     * @return A LiveData instance which will contain the found location and be notified if new information is available.
     */
    @NonNull
    public LiveData<PendingLocation> getReverseLookupNameAsync(@NonNull GeoPoint coordinate) {
        final MutableLiveData<PendingLocation> liveData = new MutableLiveData<>();
        // Posts the locating state before the lookup starts, so observers see it before any
        // result.
        liveData.postValue(PendingLocation.locating());

        // Always treated as a current-position lookup (type 98).
        getReverseLookupNameAsync(coordinate, 98, new PendingLocationListener(this, liveData));
        return liveData;
    }

    /**
     * Starts a blocking reverse lookup lookup for the given type.
     *
     * @param coordinate The coordinate to find an address for
     * @param type       The type of location (98 for the current position)
     * @return A temporary Location which contains the best address to describe the position.
     */
    @NonNull
    public synchronized Location getReverseLookupNameBlocked(@NonNull GeoPoint coordinate, int type) {
        // Runs on the caller's thread. Call it off the UI thread, because both backends block on
        // I/O.
        startLookup(appContext, coordinate, type, blockingListener, true);
        return lastLocation;
    }

    /**
     * Starts an address lookup for the given type, using a new thread unless blocking.
     *
     * @param context  The context
     * @param point    The coordinate to match an address to
     * @param type     The type of location (98 for the current position)
     * @param listener The listener to notify in case a location was discovered.
     * @param blocking True will start the location lookup using the current thread.
     */
    private void startLookup(Context context, @NonNull GeoPoint point, int type, @NonNull ReverseLookupListener listener, boolean blocking) {
        ReverseLookupRunnable call;
        // The backend is chosen anew from MainConfig on every call.
        if (MainConfig.getInstance().isLocationReverseLookupUseHci()) {
            call = new HciReverseLookupRunnable(listener, point, context, type);
        } else {
            call = new GoogleReverseLookupRunnable(listener, point, context, type);
        }
        if (!blocking) {
            // Each async lookup gets its own unpooled thread, and the listener is called on that
            // thread.
            new Thread(call).start();
        } else {
            call.run();
        }
    }
}
