/*
 * Abstract base for reverse-lookup tasks: it stores the listener, coordinate, application context
 * and location type that a subclass's run method reads when it computes and reports an address.
 */
package de.talnolor.positioning.lookup;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

public abstract class ReverseLookupRunnable implements Runnable {

    @NonNull
    protected final ReverseLookupListener callback;
    @NonNull
    protected final GeoPoint point;
    protected final Context context;
    protected final int locationType;

    public ReverseLookupRunnable(@NonNull ReverseLookupListener callback, @NonNull GeoPoint point, Context context, int type) {
        this.callback = callback;
        this.point = point;
        // Only the application context is kept, so a passed Activity is not retained; a null
        // context throws here.
        this.context = context.getApplicationContext();
        this.locationType = type;
    }
}
