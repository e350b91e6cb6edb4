/*
 * Google Maps marker contract exposing the underlying Marker and an invalidation hook.
 */
package de.talnolor.maps.marker.google;

import com.google.android.gms.maps.model.Marker;

import de.talnolor.maps.marker.MapMarker;

public interface GoogleMapMarker extends MapMarker {

    void markInvalid();

    Marker getMarker();

}
