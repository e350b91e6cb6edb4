package de.talnolor.haconmap.api.overlays;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import de.talnolor.haconmap.view.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of overlays drawn over the map. Operations on the list are equivalent to the usual Java List operations. An
 * optional base overlay is drawn first as the tile layer.
 */
@SuppressWarnings("unused")
public class OverlayList extends java.util.AbstractList<Overlay> {

    /**
     * Ascending order, so a lower z-index is drawn first and a higher one ends up on top.
     * Float.compare also gives NaN a fixed place.
     */
    public static int compareZIndex(Overlay first, Overlay second) {
        return Float.compare(first.getZIndex(), second.getZIndex());
    }

    /**
     * A CopyOnWriteArrayList, so other threads can change the list while draw or a dispatcher
     * copies it, without ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<Overlay> overlays;
    /**
     * Not part of the list, so size, get, clear and the dispatchers never touch it. Only draw,
     * attachAll and detachAll use it.
     */
    public TileOverlay base;

    public Comparator<Overlay> zComparator = (first, second) -> compareZIndex(first, second);

    public Overlay selectedOverlay = null;

    public OverlayList(TileOverlay base) {
        super();
        this.base = base;

        overlays = new CopyOnWriteArrayList<Overlay>();
    }

    public TileOverlay getBase() {
        return base;
    }

    public void setBase(TileOverlay base) {
        this.base = base;
    }

    /**
     * Select the given overlay.
     *
     * @param overlay the closest overlay. Currently only one overlay can be selected (to show info windows) at a time.
     */
    public void selectAsync(final MapView mapView, final Overlay overlay) {
        // Runs on the UI thread, where drawing reads the selection, so two selections never
        // interleave.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // deselect all previously selected overlays
                deselectAll(mapView);

                // select the new overlay
                if (overlay != null) {
                    overlay.setSelected(true);
                }
            }
        };
        if (mapView != null)
            mapView.post(task);
        else
            task.run();
    }

    /**
     * Removes all overlays. The base overlay is kept.
     */
    @Override
    public void clear() {
        overlays.clear();
    }

    /**
     * Inserts the specified element at the specified position in this list (optional operation). Shifts the element
     * currently at that position (if any) and any subsequent elements to the right (adds one to their indices).
     *
     * @param index   index at which the specified element is to be inserted
     * @param element element to be inserted
     */
    @Override
    public void add(int index, Overlay element) {
        overlays.add(index, element);
    }

    /**
     * add new Overlay
     *
     * @param element Overlay to display
     * @return returns true, element is added
     */
    @Override
    public boolean add(Overlay element) {
        return overlays.add(element);
    }

    /**
     * Removes every TileOverlay from the list and calls onRemoved after each removal. The base
     * overlay is kept.
     */
    public void removeBaseOverlays() {
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay instanceof TileOverlay) {
                overlays.remove(overlay);
                overlay.onRemoved();
            }
        }
    }

    public void draw(Canvas canvas, MapView mapView) {
        int saveCount = canvas.save();
        // The base and tile overlays draw with the origin at the view centre. The canvas is moved
        // back before the other overlays.
        canvas.translate(mapView.getWidth() / 2, mapView.getHeight() / 2);
        if (base != null && base.isEnabled()) {
            base.draw(canvas, mapView, false);
        }

        // Sorts a copy on every draw, so changes to the list or to z-indexes during a frame cannot
        // disturb it.
        List<Overlay> sortedOverlays = new ArrayList<>(overlays);
        Collections.sort(sortedOverlays, zComparator);

        // Draw base tiles first
        for (Overlay overlay : sortedOverlays) {
            if (overlay.isEnabled()) {
                if (overlay instanceof TileOverlay) {
                    overlay.draw(canvas, mapView, false);
                }
            }
        }
        // Called after the tiles, while the origin is still at the view centre.
        mapView.getMapController().applyTransform(canvas);
        canvas.translate(-mapView.getWidth() / 2, -mapView.getHeight() / 2);
        // All other overlays draw in scrolled view coordinates.
        canvas.translate(mapView.getScrollX(), mapView.getScrollY());

        // Stores the inverse of the current canvas matrix, taken after the centre and scroll
        // translations, so screen points can be mapped back into overlay coordinates.
        canvas.getMatrix().invert(mapView.getMapController().getMatrix());
        for (Overlay overlay : sortedOverlays) {
            if (overlay.isEnabled()) {
                if (!(overlay instanceof TileOverlay)) {
                    overlay.draw(canvas, mapView, false);
                }
            }
        }
        // Info windows are drawn in a second pass after all overlays, so a bubble lies above every
        // overlay and not only those beneath its own.
        for (Overlay overlay : sortedOverlays) {
            if (overlay.isEnabled()) {
                if (!(overlay instanceof TileOverlay)) {
                    overlay.drawInfo(canvas, mapView, false);
                }
            }
        }
        // Undoes every translation made above, so the caller gets the canvas back unchanged.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public Overlay get(int index) {
        return overlays.get(index);
    }

    @Override
    public int size() {
        return overlays.size();
    }

    /**
     * Unselect all Overlays.
     */
    public void deselectAll(MapView mapView) {
        // Deselects only the overlays in the list, not the base.
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            overlay.setSelected(false);
        }
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }

    /**
     * The base is attached first, then the list in reverse order. detachAll uses the same order.
     */
    public void attachAll(MapView mapView) {
        if (base != null) {
            base.onAttach(mapView);
        }
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            overlay.onAttach(mapView);
        }
    }

    public void detachAll(MapView mapView) {
        if (base != null) {
            base.onDetach(mapView);
        }
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            overlay.onDetach(mapView);
        }
    }

    // event dispatchers

    public boolean dispatchTouch(MotionEvent e, MapView mapView) {
        // The dispatchers visit overlays from last added to first and stop at the first that
        // returns true. Disabled overlays are asked too.
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.onTouch(e, mapView)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchLongPress(MotionEvent e, MapView mapView) {
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.onLongPress(e, mapView)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, MapView mapView) {
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.onFling(e1, e2, velocityX, velocityY, mapView)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event, MapView mapView) {
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.onKeyDown(keyCode, event, mapView)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.onKeyUp(keyCode, event, mapView)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchSingleTap(MotionEvent e, MapView mapView) {
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.onSingleTap(e, mapView)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, MapView mapView) {
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.onScroll(e1, e2, distanceX, distanceY, mapView)) {
                return true;
            }
        }
        return false;
    }

    public void dispatchTouchUp(MotionEvent e, MapView mapView) {
        // Every overlay gets the touch-up, since there is no result to stop on.
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            overlay.onTouchUp(e, mapView);
        }
    }

    public boolean dispatchTap(MotionEvent e, MapView mapView) {
        Overlay tapped = null;
        // Starts below every real z-index. An overlay whose z-index is exactly -Float.MAX_VALUE or
        // NaN can never win.
        float tappedZIndex = -Float.MAX_VALUE;

        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.isEnabled() && overlay.hitTest(e, mapView)) {
                // highest z index wins
                if (overlay.getZIndex() > tappedZIndex) {
                    tapped = overlay;
                    tappedZIndex = overlay.getZIndex();
                }
            }
        }

        if (tapped != null) {
            mapView.dispatchOverlayClick(tapped);
            return true;
        }
        return false;
    }

    public boolean dispatchDoubleTap(MotionEvent e, MapView mapView) {
        Iterable<Overlay> mapTileOverlays = reversedSnapshot();
        for (Overlay overlay : mapTileOverlays) {
            if (overlay.onDoubleTap(e, mapView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an {@link Iterable} providing a snapshot of the list reversed (used for event handling).
     *
     * @return the {@link Iterable}
     */
    public final Iterable<Overlay> reversedSnapshot() {
        //to be thread-safe we need to iterate over a clone (snapshot)
        final ArrayList<Overlay> clone = new ArrayList<Overlay>(overlays);
        // Reversed, so the most recently added overlay is asked first.
        Collections.reverse(clone); //to reverse the order of the clone
        return clone;
    }

    @Override
    public Overlay remove(int index) {
        // Unlike removeBaseOverlays, this does not call onRemoved.
        return overlays.remove(index);
    }

    @Override
    public boolean remove(Object object) {
        return overlays.remove(object);
    }

    @Override
    public Overlay set(int index, Overlay object) {
        return overlays.set(index, object);
    }
}
