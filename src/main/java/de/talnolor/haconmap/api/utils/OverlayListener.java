/*
 * Single-method callback that receives a tapped GeometryOverlay.
 */
package de.talnolor.haconmap.api.utils;

import de.talnolor.haconmap.api.overlays.GeometryOverlay;

public interface OverlayListener {
    void onOverlayTapped(GeometryOverlay overlay);
}
