/*
 * Adds Google Maps access to a map marker: the native marker, and detaching it.
 */
package de.talnolor.googlemap.marker;

import com.google.android.gms.maps.model.Marker;

import de.talnolor.maps.marker.MapMarker;

public interface GoogleMapMarker extends MapMarker {
    Marker getGoogleMarker();

    void markInvalid();
}
