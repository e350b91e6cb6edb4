/*
 * Receives a Google Maps camera update, which may be null.
 */
package de.talnolor.maps.events.google;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;

public interface CameraUpdateCallback {
    void onReceive(@Nullable CameraUpdate cameraUpdate);
}
