/*
 * Produces a Google Maps camera update for a given view size through a callback, along with an
 * animation flag and a completion callback.
 */
package de.talnolor.maps.events.google;

import android.content.Context;

import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.data.MapConfiguration;

public interface GoogleCameraUpdateEvent {
    void getCameraUpdate(Context ctx, MapConfiguration config, int widthInPixels, int heightInPixels, CameraUpdateCallback callback);

    boolean isAnimated();

    MapAnimationCallback getMapAnimationCallback();
}
