package de.talnolor.haconmap.api.utils;

import de.talnolor.haconmap.api.overlays.Overlay;

/**
 * Listener interface for notifying about a touch event on a registered overlay.
 */
public interface OverlayTouchListener {
    /**
     * Called with the touched overlay. The boolean result is passed back to the caller.
     */
    boolean onOverlayTouch(final Overlay overlay);
}
