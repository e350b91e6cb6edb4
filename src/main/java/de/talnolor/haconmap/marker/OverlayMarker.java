/*
 * Exposes a marker's overlay and lets callers discard it.
 */
package de.talnolor.haconmap.marker;

import de.talnolor.haconmap.api.overlays.Overlay;

public interface OverlayMarker {

    Overlay getOverlay();

    void markInvalid();
}
