/*
 * Extends the base request callback with a main-thread hook that receives the list of locations
 * found by a search.
 */
package de.talnolor.data.request.location;

import androidx.annotation.MainThread;

import de.talnolor.data.Location;
import de.talnolor.data.request.TalnolorRequestCallback;

import java.util.List;

public interface LocationRequestListener extends TalnolorRequestCallback {
    @MainThread
    void onResult(List<Location> locations);
}
