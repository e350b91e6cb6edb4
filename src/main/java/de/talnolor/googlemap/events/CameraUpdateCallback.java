package de.talnolor.googlemap.events;

import com.google.android.gms.maps.CameraUpdate;

/**
 * Implemented by the map side to apply camera updates an animation computed.
 */
public interface CameraUpdateCallback {

    /**
     * Receives a CameraUpdate to be done by the Google Map when the
     * calculation is done
     */
    void onCameraUpdate(CameraUpdate update);
}
