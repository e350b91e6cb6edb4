/*
 * Contract for a map marker that exposes its overlay and can be invalidated.
 */
package de.talnolor.maps.marker.hacon;

import de.talnolor.maps.api.overlays.Overlay;

public interface HaconMapMarker {
    Overlay getOverlay();

    void markInvalid();
}
