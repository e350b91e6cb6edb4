/*
 * Keeps the map's overlays in a copy-on-write list, exposed as a java.util.List, plus one
 * separately held tiles overlay that is always drawn first and attached or detached before the
 * list. Drawing sorts a copy of the list by ascending z-index and splits it into tile and non-tile
 * overlays. The drawing order decides which group is painted in which canvas space and which ends
 * on top. Input events go to a reversed copy of the list, so the most recently added overlay is
 * asked first and the first one to return true ends the dispatch. Confirmed single taps are the
 * exception: every enabled overlay is asked, and the one with the highest z-index is handed to the
 * map view.
 */
package de.talnolor.maps.api.overlays;

import android.graphics.Canvas;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import android.view.KeyEvent;
import android.view.MotionEvent;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.api.utils.IInteractionHandler;
import de.talnolor.maps.view.MapView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every {@link de.talnolor.maps.api.overlays.Overlay} and {@link de.talnolor.maps.api.overlays.TilesOverlay} are stored here
 *
 */
public class OverlayManager extends AbstractList<Overlay> implements IInteractionHandler {
    /**
     * Values for drawingOrder. setDrawingOrder accepts only these two, but the two-argument
     * constructor stores any int, and draw treats any other value like DRAW_TILES_FIRST.
     */
    public static final int DRAW_TILES_FIRST = 1;
    public static final int DRAW_TILES_LAST = 2;
    /**
     * Held apart from the list. Both draw paths paint it first in the centred canvas space, and
     * onAttach and onDetach handle it before the listed overlays. clearTiles and clearCache look
     * only at the list, so they leave it alone.
     */
    public TilesOverlay tilesOverlay;
    /**
     * Set by onTouchEvent to the overlay that consumed the latest touch, or null when none did.
     */
    private @Nullable
    Overlay lastTouchedOverlay = null;

    /**
     * All added overlays are stored here
     */
    private final CopyOnWriteArrayList<Overlay> overlays;
    private int drawingOrder;

    public OverlayManager(TilesOverlay tilesProvider, int drawingOrder) {
        this.tilesOverlay = tilesProvider;
        overlays = new CopyOnWriteArrayList<>();
        this.drawingOrder = drawingOrder;
    }

    public OverlayManager(TilesOverlay tilesProvider) {
        this(tilesProvider, DRAW_TILES_FIRST);
    }

    public void setTilesOverlay(TilesOverlay tilesOverlay) {
        this.tilesOverlay = tilesOverlay;
    }

    public TilesOverlay getTilesOverlay() {
        return tilesOverlay;
    }

    /**
     * Sets drawing order to DRAW_TILES_FIRST or to DRAW_TILES_LAST
     *
     * @param order DRAW_TILES_FIRST or DRAW_TILES_LAST
     * @return false if order is invalid
     */
    public boolean setDrawingOrder(int order) {
        if (order != DRAW_TILES_FIRST && order != DRAW_TILES_LAST)
            return false;
        else
            drawingOrder = order;
        return true;
    }

    /**
     * Removes every TilesOverlay from the list and calls finish on it, newest first. Looping over
     * a reversed copy lets removal happen during the loop. The tilesOverlay field is not touched.
     */
    public void clearTiles() {
        for (Overlay o : getReversedOverlays()) {
            if (o instanceof TilesOverlay) {
                overlays.remove(o);
                o.finish();
            }
        }
    }

    /**
     * Only empties the list. Unlike clearTiles, no overlay is finished, and the tilesOverlay field
     * stays set.
     */
    @Override
    public void clear() {
        this.overlays.clear();
    }

    public void clearCache() {
        for (Overlay o : getReversedOverlays()) {
            if (o instanceof TilesOverlay) {
                ((TilesOverlay) o).tileprovider.clearCache();
            }
        }
    }

    /**
     * Adding a TilesOverlay through this method switches back to drawing tiles first. The indexed
     * add below leaves the order unchanged.
     */
    @Override
    public boolean add(Overlay object) {
        if (object instanceof TilesOverlay)
            setDrawingOrder(DRAW_TILES_FIRST);
        return overlays.add(object);
    }

    @Override
    public Overlay get(int i) {
        return overlays.get(i);
    }

    @Override
    public int size() {
        return overlays.size();
    }

    @Override
    public void add(int i, Overlay overlay) {
        overlays.add(i, overlay);
    }

    @Override
    public Overlay remove(int i) {
        return overlays.remove(i);
    }

    @Override
    public boolean remove(Object o) {
        return overlays.remove(o);
    }

    @Override
    public Overlay set(int i, Overlay overlay) {
        return overlays.set(i, overlay);
    }

    /**
     * @return reversed list of overlays, last added overlay first
     */
    private Iterable<Overlay> getReversedOverlays() {
        // Looping over a fresh copy means overlays added or removed by a handler during dispatch
        // do not change the current loop.
        ArrayList<Overlay> reversedOverlays = new ArrayList<>(overlays);
        Collections.reverse(reversedOverlays);
        return reversedOverlays;
    }

    /**
     * Draws all overlays. Depending on DrawingOrder this tiles and/or other overlays are drawn last
     */
    public void draw(final Canvas canvas, final MapView mapView) {
        switch (drawingOrder) {
            case DRAW_TILES_FIRST:
                drawTilesFirst(canvas, mapView);
                break;
            case DRAW_TILES_LAST:
                drawTilesLast(canvas, mapView);
                break;
            default:
                drawTilesFirst(canvas, mapView);
        }
    }

    private void drawTilesFirst(final Canvas canvas, final MapView mapView) {
        // Both tile groups are drawn with the origin moved to the view centre. The whole transform
        // is undone by restoreToCount at the end.
        int counter = canvas.save();
        canvas.translate(mapView.getWidth() / 2, mapView.getHeight() / 2);
        if (tilesOverlay != null && tilesOverlay.isEnabled())
            tilesOverlay.onDraw(canvas, mapView, false);
        // Sorting a copy by ascending z-index leaves the stored insertion order alone. The sort is
        // stable, so overlays with equal z-index keep the order they were added in, and higher
        // z-index overlays paint later, on top.
        List<Overlay> tmpList = new ArrayList<>(overlays);
        Collections.sort(tmpList, overlayComparator);
        for (Overlay overlay : tmpList) {
            if (overlay.isEnabled() && overlay instanceof TilesOverlay) {
                overlay.onDraw(canvas, mapView, false);
            }
        }

        // After the tiles, the helper prepares the canvas, the centring is undone and the scroll
        // offset is applied. The inverse of the resulting matrix is then written into the helper's
        // inverse matrix, so it matches the space the non-tile overlays below are drawn in.
        mapView.getHelper().prepareDrawingCanvas(canvas);
        canvas.translate(-mapView.getWidth() / 2, -mapView.getHeight() / 2);
        canvas.translate(mapView.getScrollX(), mapView.getScrollY());
        canvas.getMatrix().invert(mapView.getHelper().getInverseMatrix());


        for (Overlay overlay : tmpList) {
            if (overlay.isEnabled() && !(overlay instanceof TilesOverlay)) {
                overlay.onDraw(canvas, mapView, false);
            }
        }

        canvas.restoreToCount(counter);
    }

    /**
     * Uses the same sorting as drawTilesFirst, but non-tile overlays are drawn first, on a canvas
     * shifted only by the scroll offset. The listed tile overlays follow on top, after re-centring
     * on that shifted canvas. The tilesOverlay field is still painted first, and neither
     * prepareDrawingCanvas nor the inverse-matrix update happens here.
     */
    private void drawTilesLast(Canvas canvas, MapView mapView) {
        int counter = canvas.save();
        canvas.translate(mapView.getWidth() / 2, mapView.getHeight() / 2);
        if (tilesOverlay != null && tilesOverlay.isEnabled())
            tilesOverlay.onDraw(canvas, mapView, false);
        canvas.translate(-mapView.getWidth() / 2, -mapView.getHeight() / 2);
        final List<Overlay> tmpList = new ArrayList<>(overlays);
        Collections.sort(tmpList, overlayComparator);
        canvas.translate(mapView.getScrollX(), mapView.getScrollY());
        for (Overlay overlay : tmpList) {
            if (overlay.isEnabled() && !(overlay instanceof TilesOverlay)) {
                overlay.onDraw(canvas, mapView, false);
            }
        }
        canvas.translate(mapView.getWidth() / 2, mapView.getHeight() / 2);

        for (Overlay overlay : tmpList) {
            if (overlay.isEnabled() && overlay instanceof TilesOverlay) {
                overlay.onDraw(canvas, mapView, false);
            }
        }
        canvas.restoreToCount(counter);
    }

    public void onAttach(MapView mapView) {
        if (tilesOverlay != null)
            tilesOverlay.onAttach(mapView);
        for (Overlay overlay : getReversedOverlays()) {
            overlay.onAttach(mapView);
        }
    }

    /**
     * Mirrors onAttach, except that a MyLocationOverlay additionally gets disableMyLocation
     * called.
     */
    public void onDetach(MapView mapView) {
        if (tilesOverlay != null)
            tilesOverlay.onDetach(mapView);
        for (Overlay overlay : getReversedOverlays()) {
            overlay.onDetach(mapView);
            if (overlay instanceof MyLocationOverlay) {
                ((MyLocationOverlay) overlay).disableMyLocation();
            }
        }
    }

    /**
     * The key, trackball and gesture handlers below share one rule: overlays are asked newest
     * first, and the first to return true consumes the event. Disabled overlays are asked too,
     * because only onSingleTapConfirmed checks isEnabled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent, MapView mapView) {
        for (Overlay overlay : getReversedOverlays())
            if (overlay.onKeyDown(keyCode, keyEvent, mapView))
                return true;
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent, MapView mapView) {
        for (Overlay overlay : getReversedOverlays())
            if (overlay.onKeyUp(keyCode, keyEvent, mapView))
                return true;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent, MapView mapView) {
        // Cleared first, so an unconsumed touch leaves no overlay from an earlier event behind.
        lastTouchedOverlay = null;
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onTouchEvent(motionEvent, mapView)) {
                lastTouchedOverlay = overlay;
                return true;
            }
        }
        return false;
    }

    public @Nullable
    Overlay getLastTouchedOverlay() {
        return lastTouchedOverlay;
    }

    /**
     * The work is posted to the map view's message queue, so it runs on the UI thread that
     * hideOldOverlays is marked for. Without a map view it runs at once on the calling thread.
     */
    public void showInfoWindow(final MapView mapView, final Overlay layer) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                hideOldOverlays(mapView);
                // All info windows are switched off first, so after this call only the given
                // layer's is enabled; a null layer, as a map click gives, leaves all closed.
                if (layer != null)
                    layer.setInfoWindowEnabled(true);
                if (mapView != null)
                    mapView.postInvalidate();
            }
        };
        if (mapView != null)
            mapView.post(task);
        else
            task.run();
    }

    @UiThread
    public void hideOldOverlays(final MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            overlay.setInfoWindowEnabled(false);
        }
        if (mapView != null)
            mapView.postInvalidate();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent e, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onTrackballEvent(e, mapView))
                return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onDoubleTap(e, mapView))
                return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onDoubleTapEvent(e, mapView))
                return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onDown(e, mapView))
                return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onFling(e1, e2, velocityX, velocityY, mapView))
                return true;
        }
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent motionEvent, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onLongPress(motionEvent, mapView))
                return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onScroll(e1, e2, distanceX, distanceY, mapView))
                return true;
        }
        return false;
    }

    /**
     * Only a notification: every overlay receives the show-press, and none can consume it.
     */
    @Override
    public void onShowPress(MotionEvent e, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            overlay.onShowPress(e, mapView);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent, MapView mapView) {
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.onSingleTapUp(motionEvent, mapView))
                return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        // Every enabled overlay is offered the tap, even after one accepts. Example: if overlays
        // with z-indices 2 and 5 both accept, the 5 one is chosen. Of two accepting at 5, the
        // newer one wins, since it is met first and a later match needs a strictly greater value.
        int maxZIndex = Integer.MIN_VALUE;
        Overlay overlayToFocus = null;
        for (Overlay overlay : getReversedOverlays()) {
            if (overlay.isEnabled() && overlay.onSingleTapConfirmed(e, mapView)) {
                if (overlay.getZIndex() > maxZIndex) {
                    maxZIndex = overlay.getZIndex();
                    overlayToFocus = overlay;
                }
            }
        }
        if (overlayToFocus != null) {
            mapView.handleOverlayClickEvent(overlayToFocus);
            return true;
        }
        return false;
    }

    /**
     * Always returns false, so no overlay handles taps through this path here.
     */
    @Override
    public boolean onTap(GeoPoint tappedLocation, MapView mapView) {
        return false;
    }

    /**
     * Orders by ascending z-index. Integer.compare avoids the overflow a plain subtraction could
     * hit with extreme values.
     */
    private Comparator<Overlay> overlayComparator = new Comparator<Overlay>() {

        @Override
        public int compare(Overlay lhs, Overlay rhs) {

            return Integer.compare(lhs.getZIndex(), rhs.getZIndex());
        }
    };
}
