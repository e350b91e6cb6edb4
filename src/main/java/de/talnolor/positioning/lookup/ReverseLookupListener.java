package de.talnolor.positioning.lookup;

import androidx.annotation.NonNull;

import de.talnolor.data.Location;

/**
 * Public interface for listening on address-discovery results.
 *
 * @see ReverseLookupService
 */
public interface ReverseLookupListener {
    /**
     * May be called on a background lookup thread, not the UI thread.
     */
    public void onAddressFound(@NonNull Location location);
}
