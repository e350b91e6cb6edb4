package de.talnolor.haconmap.api.overlays;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import de.talnolor.haconmap.view.MapView;

/**
 * Base class for an overlay, i.e. a set of graphics on top of a {@link de.talnolor.haconmap.view.MapView}. There is one
 * abstract method that needs to be implemented - {@link #draw(Canvas, MapView, boolean)}. All other event methods are
 * already implemented and do nothing.
 * <p>
 * Users can resign that overlays handle certain touch events by calling the corresponding super method in their
 * implementation.
 */
public abstract class Overlay {

    /**
     * User method, will be called when a new MapView is attaching
     * Override this to overlay specific broadcast receiver or other initialisations
     *
     * @param mapView the mapView is attaching
     */
    public void onAttach(MapView mapView) {}

    /**
     * User method, will be called when the MapView is detaching.
     * Override this to clean up overlay specific objects, detach receivers and so on.
     *
     * @param mapView the mapView is currently detaching
     */
    public void onDetach(MapView mapView) {}

    /**
     * Callback method to be invoked when an overlay is touched.
     *
     * @param e the motion event causing the callback
     * @param v the map view
     * @return true if the event was handled by the overlay, false otherwise
     */
    public boolean onTouch(MotionEvent e, MapView v) {
        // Returning false lets OverlayList pass the touch on to the next overlay.
        return false;
    }

    /**
     * Callback method to be invoked when an overlay is long pressed.
     *
     * @param e the motion event causing the callback
     * @param v the map view
     * @return true if the event was handled by the overlay, false otherwise
     */
    public boolean onLongPress(MotionEvent e, MapView v) {
        // Returning false lets the long press reach the next overlay.
        return false;
    }

    /**
     * Draws the overlay.
     *
     * @param canvas  the canvas to draw on
     * @param mapView the map view
     * @param shadow  true for the shadow pass
     */
    public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);

    /**
     * Draw an info window for currently selected overlays. This way the info will also show up above all overlays.
     *
     * @param canvas  the canvas to draw on
     * @param mapView the map view
     * @param shadow  true for the shadow pass
     */
    public void drawInfo(Canvas canvas, MapView mapView, boolean shadow) {}

    /**
     * Callback method to be invoked when an overlay is "flung."
     *
     * @param e1        the first motion event corresponding to the physical start of the "fling"
     * @param e2        the second motion event corresponding to the physical end of the "fling"
     * @param velocityX the horizontal speed of the "fling" in pixels per second
     * @param velocityY the vertical speed of the "fling" in pixels per second
     * @param v         the map view
     * @return true if the event was handled by the overlay, false otherwise
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, MapView v) {
        // Returning false lets the fling reach the next overlay.
        return false;
    }

    /**
     * Callback method to be invoked when a key down event has occurred.
     *
     * @param keyCode the key pressed
     * @param e       the key event
     * @param v       the map view
     * @return true if the event was handled by the overlay, false otherwise
     */
    public boolean onKeyDown(int keyCode, KeyEvent e, MapView v) {
        // Returning false lets the key down event reach the next overlay.
        return false;
    }

    /**
     * Callback method to be invoked when a key up event has occurred.
     *
     * @param keyCode the key pressed
     * @param e       the key event
     * @param v       the map view
     * @return true if the event was handled by the overlay, false otherwise
     */
    public boolean onKeyUp(int keyCode, KeyEvent e, MapView v) {
        // Returning false lets the key up event reach the next overlay.
        return false;
    }

    /**
     * Callback method to be invoked when an overlay is tapped.
     *
     * @param e the motion event causing the callback
     * @param v the map view
     * @return true if the event was handled by the overlay, false otherwise
     */
    public boolean onSingleTap(MotionEvent e, MapView v) {
        // Returning false lets the single tap reach the next overlay.
        return false;
    }

    /**
     * Callback method to be invoked when an overlay is moved by dragging it along the screen.
     *
     * @param e1          the first motion event corresponding to the start of the drag
     * @param e2          the second motion event corresponding to the end of the drag
     * @param distanceX   the scrolled distance on the x axis
     * @param distanceY   the scrolled distance on the y axis
     * @param mapView the map view
     * @return true if the event was handled by the overlay, false otherwise
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, MapView mapView) {
        // Returning false lets the scroll reach the next overlay.
        return false;
    }

    /**
     * Callback method to be invoked when an overlay is touched and released.
     *
     * @param event    the motion event causing the callback
     * @param mapView  the map view
     */
    public void onTouchUp(MotionEvent event, MapView mapView) {    }

    /**
     * Callback method executed by an overlay to find whether it was hit by a certain motion event.
     *
     * @param e   the motion event causing the hit test
     * @param mapView the map view
     * @return true if the overlay was hit by the motion event, false otherwise
     */
    public boolean hitTest(MotionEvent e, MapView mapView) {
        // Returning false keeps this overlay out of tap selection in OverlayList.dispatchTap.
        // LabeledMarkerOverlay overrides it to become tappable.
        return false;
    }

    /**
     * Callback method to be invoked when an overlay is double tapped.
     *
     * @param e the motion event causing the callback
     * @param v the map view
     * @return true if the event was handled by the overlay, false otherwise
     */
    public boolean onDoubleTap(MotionEvent e, MapView v) {
        // Returning false lets the double tap reach the next overlay.
        return false;
    }

    /**
     * @return true if the overlay is enabled, false otherwise
     */
    public boolean isEnabled() {
        // OverlayList checks this only when drawing and in dispatchTap. The other dispatchers call
        // the handlers of disabled overlays too.
        return enabled;
    }

    /**
     * Set to false if the overlay should not be drawn and/or should not respond to user input.
     * <p>
     * By default overlays are enabled.
     *
     * @param enabled true to enable the overlay
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Select that overlay to show its info window. Do not use - for internal use only
     */
    public void setSelected(boolean selected) {}

    /**
     * @return the zIndex
     */
    public float getZIndex() {
        // OverlayList sorts by this in ascending order when drawing, and also uses it to pick the
        // tapped overlay.
        return zIndex;
    }

    /**
     * Sets the overlays z-index. Overlays with a higher Z-Index will be drawn on top. Defaults to {@link
     * Float#MAX_VALUE}.
     *
     * @param zIndex the zIndex
     */
    public void setZIndex(float zIndex) {
        // Takes effect at the next draw, since the list is sorted again on every draw.
        this.zIndex = zIndex;
    }

    /**
     * Callback method that is executed when the overlay is removed from the overlay list.
     * <p>
     * Whenever overlays are added to/removed from the list NOTE that there are no guarantees that this method will be
     * called for every single overlay removed from the list. Furthermore it is worth taking into consideration that
     * when the overlay is being removed from the list, this method will be called after the overlay itself has been
     * removed.
     */
    public void onRemoved() {
    }

    /**
     * The default MAX_VALUE puts overlays without an explicit z-index on top. Overlays with equal
     * z-index keep insertion order, because Collections.sort is stable.
     */
    public float zIndex = Float.MAX_VALUE;

    /**
     * Overlays start enabled.
     */
    public boolean enabled = true;


}
