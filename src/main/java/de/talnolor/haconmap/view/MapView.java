package de.talnolor.haconmap.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Scroller;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.overlays.GeometryOverlay;
import de.talnolor.haconmap.api.overlays.Overlay;
import de.talnolor.haconmap.api.overlays.OverlayList;
import de.talnolor.haconmap.api.overlays.TileOverlay;
import de.talnolor.haconmap.api.provider.BaseTileProvider;
import de.talnolor.haconmap.api.provider.ModularTileProvider;
import de.talnolor.haconmap.api.provider.cache.ZoomAnimation;
import de.talnolor.haconmap.api.provider.sources.OsmTileSource;
import de.talnolor.haconmap.api.provider.sources.TileSource;
import de.talnolor.haconmap.api.utils.GestureTracker;
import de.talnolor.haconmap.api.utils.LocationClickListener;
import de.talnolor.haconmap.api.utils.LocationLongClickListener;
import de.talnolor.haconmap.api.utils.LongPressDetector;
import de.talnolor.haconmap.api.utils.MapChangeListener;
import de.talnolor.haconmap.api.utils.MapGestureListener;
import de.talnolor.haconmap.api.utils.MapScaleListener;
import de.talnolor.haconmap.api.utils.MapTransform;
import de.talnolor.haconmap.api.utils.OverlayListener;
import de.talnolor.haconmap.api.utils.OverlayTouchListener;
import de.talnolor.haconmap.api.utils.RotateGestureListener;
import de.talnolor.haconmap.api.utils.TileSettings;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.utils.AbstractMapProjection;
import de.talnolor.maps.utils.MapProjection;
import de.talnolor.utils.AppUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main element for showing a map.
 * <br/>
 * It holds an image and can draw geometries on top
 */
public class MapView extends ViewGroup {

    public BaseTileProvider tileProvider;

    public int backgroundColor = Color.WHITE;

    public GeoPoint center;
    public MapAnimationCallback animationCallback;


    /**
     * Zoom level for current camera position
     */
    public int zoom = 0;

    /**
     * Last x scroll offset.
     */
    public int scrollOffsetX = 0;
    /**
     * Last y scroll offset.
     */
    public int scrollOffsetY = 0;

    /**
     * Z Level the map is animating towards
     */
    public final AtomicInteger pendingZoom = new AtomicInteger();

    /**
     * Whether a zoom animation is running
     */
    public final AtomicBoolean zoomAnimating = new AtomicBoolean(false);
    public boolean touching;
    public boolean multiTouching = false;
    public int pointerCount = 0;
    /**
     * Set by every scrollTo and cleared only once the camera listener has been notified after the
     * map settles.
     */
    public boolean pendingCameraUpdate;

    public boolean redrawPending;

    public ScaleAnimation zoomAnimation;

    public TileOverlay tileOverlay;

    public OverlayList overlayManager;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public com.almeros.android.multitouch.RotateGestureDetector rotateDetector;
    public GestureTracker gestureStateMachine;

    public LocationLongClickListener mapClickListener;//callback for clicking on map
    public LocationClickListener longClickListener;//callback for long clicking on map
    public OverlayListener geometryClickListener;//callback for clicking on geometry
    public OverlayTouchListener markerClickListener;//callback for clicking on marker

    public MapProjection projection;

    public MapTransform mapController;

    /**
     * Null until the first ACTION_DOWN; offsetEvent and untranslateEvent need it set.
     */
    public Point touchOrigin;

    public Scroller scroller;

    public boolean rotationEnabled = false;

    public RotateGestureListener rotationHandler;

    public LongPressDetector longPressHandler;

    /**
     * Null until the first getVisibleRect or scrollTo; replaced on every scrollTo.
     */
    public Rect visibleBounds;

    /**
     * Release time of the last gesture; notifications within 300 ms of it are flagged as animated.
     */
    public long lastTouchTime = 0;


    public int lastHeight;
    public int lastWidth;
    public GestureTracker.GestureState gestureState = GestureTracker.GestureState.STATE_UNDEF;

    public GeoPoint lastCenter;
    public int lastZoom;
    /**
     * Holds the last reported rotation, not a scale.
     */
    public float lastScale;

    public MapChangeListener cameraListener;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public final MotionEvent transformEvent(MotionEvent event) {
        // Always returns a new obtained copy, even without rotation; the matrix is applied only
        // when rotated.
        if (mapController.getRotation() == 0) return MotionEvent.obtain(event);
        MotionEvent ret = MotionEvent.obtain(event);
        ret.transform(mapController.getMatrix());
        return ret;
    }

    /**
     * Convenience method that combines scrollTo(int x, int y) and setZoomLevel
     *
     * @param geoPoint to position at the center of the view
     * @param zoomLevel target zoom level, clamped to the available zoom range
     * @return false if the view has no size yet, true otherwise
     */
    public boolean setCenterAndZoom(GeoPoint geoPoint, int zoomLevel) {
        // Without a size nothing changes, not even the zoom.
        boolean ret = getWidth() > 0 && getHeight() > 0;
        if (!ret) return ret;
        setZoomLevel(zoomLevel, false);
        // Uses getZoomLevel2(), which is the pending target while a zoom animation runs.
        final Point point = getProjection().toPixelsAtZoom(geoPoint, null, getZoomLevel2());
        scrollTo(point.x, point.y);
        return ret;
    }

    public int zoomTo(final int newZoomLevel) {
        return setZoomLevel(newZoomLevel, true);
    }

    @SuppressWarnings("UnusedReturnValue")
    public int setZoomLevel(final int newZoomLevel, boolean scrollToPivot) {
        // Clamp to [getMinZoom(), getMaxZoom()].
        final int correctZoom = Math.max(getMinZoom(), Math.min(getMaxZoom(), newZoomLevel));
        int oldZoom = zoom;
        zoom = correctZoom;
        if (!scrollToPivot) {
            return zoom;
        }
        if (correctZoom > oldZoom) {
            // Zooming in keeps the geo point under the view middle: read it at the old zoom, then
            // project it at the new one. A null result falls back to (0,0).
            GeoPoint mapCenter = getProjection().fromPixelsAtZoom(getWidth() / 2, getHeight() / 2, oldZoom);
            if (mapCenter == null) mapCenter = new GeoPoint(0, 0);
            final Point point = getProjection().toPixelsAtZoom(mapCenter, null, correctZoom);

            scrollTo(point.x, point.y);
        } else if (correctZoom < oldZoom) {
            // Each zoom level out halves pixel coordinates, e.g. scrollX 1024 from zoom 5 to 3
            // gives 1024 >> 2 = 256. The shift rounds negatives downward: -5 >> 1 = -3.
            scrollTo(getScrollX() >> (oldZoom - correctZoom), getScrollY() >> (oldZoom - correctZoom));
        }
        return zoom;
    }

    /**
     * Animated version of {@link #setZoomLevel(int, boolean)}
     *
     * @param geoPoint geo point in form of {@link GeoPoint}
     * @param zoomLevel target zoom level
     * @param animationCallback callback that is called after animation completed.
     */
    public boolean animateTo(final GeoPoint geoPoint, final int zoomLevel, MapAnimationCallback animationCallback) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        // Target is projected at the current or pending zoom, before any new zoom is applied. The
        // scroll runs even when animateZoom returns false.
        final Point point = getProjection().toPixelsAtZoom(geoPoint, null, this.getZoomLevel2());

        setMapAnimationCallback(animationCallback);
        mapController.getScroller().startScroll(scrollX, scrollY, point.x - scrollX, point.y - scrollY);
        postInvalidate();
        return animateZoom(zoomLevel);
    }

    /**
     * Animated version of {@link #zoomTo(int)}
     *
     * @param requestedZoom zoom level, capped at the current max zoom
     */
    public boolean animateZoom(final int requestedZoom) {
        // Compared with the pending target during an animation, so repeating the same target is a
        // no-op.
        if (requestedZoom == getZoomLevel2()) {
            return false;
        }

        if (needsZoomAnimation()) {
            // A request made while animating is dropped, not queued.
            if (zoomAnimating.get()) return false;

            // Only capped from above; the zoomTo in onAnimationEnd applies the full clamp.
            pendingZoom.set(Math.min(getMaxZoom(), requestedZoom));
            zoomAnimating.set(true);

            startAnimation(zoomAnimation);
            return true;
        }
        return false;
    }

    public final boolean needsZoomAnimation() {
        int workingZoom = getMaxZoom();
        // True only below max zoom and not already animating toward max or beyond. The
        // non-short-circuit & gives the same result as && here.
        return zoom < workingZoom && !(zoomAnimating.get() & pendingZoom.get() >= workingZoom);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Runs on each draw while the scroller is active; scrollTo clamps every step.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());

        }
    }

    public MotionEvent offsetEvent(MotionEvent event) {
        //if we have been moved e.g. by an ancestor
        if (touchOrigin.y == getTop() && touchOrigin.x == getLeft()) {
            return event;
        }

        return translateEvent(event, getLeft() - touchOrigin.x, getTop() - touchOrigin.y);
    }

    public final void notifyIfSettled() {
        // Notification waits until the finger is up and any fling or animated scroll has finished;
        // the flag stays set until it is sent.
        if (pendingCameraUpdate && !touching) {
            boolean shouldAnimate = System.currentTimeMillis() - lastTouchTime < 300;

            if (scroller.isFinished()) {
                notifyCameraChanged(this.getCenter(), shouldAnimate);
                pendingCameraUpdate = false;
            }
        }
    }

    public MapTransform getMapController() {
        return mapController;
    }

    /**
     * Returns current camera center of the view. Defaults to null, e.g. if not initialized.
     */
    public GeoPoint getCenter() {
        // Returns a new point on each call, so changes to it do not reach the view.
        return this.center == null ? null : new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public MapProjection getProjection() {
        return projection;
    }

    /**
     * Current max Zoom
     *
     * @return max Zoom as int
     */
    public int getMaxZoom() {
        int workingZoom = tileOverlay.getMaxZoom();
        // Other tile overlays are consulted only while the base tile overlay is disabled.
        if (!tileOverlay.isEnabled()) {
            for (Overlay overlay : getOverlayManager()) {
                if (overlay instanceof TileOverlay) {
                    TileOverlay tileOverlay = (TileOverlay) overlay;
                    if (tileOverlay.getMaxZoom() < workingZoom) {
                        workingZoom = (tileOverlay).getMaxZoom();
                    }
                }
            }
        }
        return workingZoom;
    }

    /**
     * Current min Zoom
     *
     * @return min Zoom as int
     */
    public int getMinZoom() {
        int workingZoom = tileOverlay.getMinZoom();
        // Other tile overlays are consulted only while the base tile overlay is disabled.
        if (!tileOverlay.isEnabled()) {
            for (Overlay overlay : getOverlayManager()) {
                if (overlay instanceof TileOverlay) {
                    TileOverlay tileOverlay = (TileOverlay) overlay;
                    if (tileOverlay.getMinZoom() > workingZoom) {
                        workingZoom = (tileOverlay).getMinZoom();
                    }
                }
            }
        }
        return workingZoom;
    }

    /**
     * Convenience method to get easier access to the overlays
     *
     * @return OverlayManager
     */
    public OverlayList getOverlayManager() {
        return overlayManager;
    }

    /**
     * Returns {@link Rect} in pixel space relative to the origin of the entire projection space.
     * It represents the geometric bounds of the current viewport in pixels.
     *
     * @param cached one that we do no longer hold as reference. or null
     * @return Cached rect given back with correct data set
     */
    public Rect getVisibleRect(Rect cached) {
        // Fills the given rect, so callers can reuse one. Before the first scrollTo the bounds are
        // the view size at origin and stay so until a scroll replaces them.
        if (cached == null) cached = new Rect();
        if (visibleBounds == null) {
            visibleBounds = new Rect(0, 0, getWidth(), getHeight());
        }
        cached.set(visibleBounds);
        return cached;
    }

    /**
     * Retrieve current zoom level
     * Convenience method that takes pending animations into account
     * For dual number mode see {@link #getZoom(boolean)}
     *
     * @return current or target zoom level, depending on animation state
     */
    public int getZoomLevel2() {
        return getZoom(true);
    }

    /**
     * Retrieves current zoom level if no animation is running.
     * Return the animation target otherwise if preferTarget is set, the old one otherwise.
     * Does not consider any changes that only result in graphic representation, e.g. rotation.
     *
     * @param preferTarget true to retrieve pending target if animation is running, false for last stable zoom level
     * @return current or target zoom level, depending on animation state and preference
     */
    public int getZoom(boolean preferTarget) {
        //return the pending zoom even if the actual value didn't change
        if (preferTarget && zoomAnimating.get()) {
            return pendingZoom.get();
        }

        return zoom;
    }

    /**
     * If a listener was registered via {@link #setOnCameraChangeListener(MapChangeListener)},
     * it is notified if any change in the state of the camera (position, zoom or rotation) occurred since the last call.
     *
     * @param center current camera center
     */
    public boolean notifyCameraChanged(GeoPoint center, boolean animated) {
        // Returns true whenever a listener and center exist, even if nothing changed. The listener
        // is called only on a change, but the last values are stored every time.
        if (cameraListener == null || center == null) return false;

        int newZoom = getZoom(false);
        float newRotation = mapController.getRotation();

        if (lastCenter == null || !lastCenter.equals(center) || lastZoom != newZoom || lastScale != newRotation) {
            cameraListener.onMapPositionChanged(center.getLatitudeE6(), center.getLongitudeE6(), newZoom, newRotation, animated);
        }

        lastCenter = center;
        lastZoom = newZoom;
        lastScale = newRotation;
        return true;
    }

    @Override
    public void onAnimationEnd() {
        // Order matters: the flag is cleared and the visual scale undone before the real zoom is
        // applied. Then getZoom and animateZoom see a settled state, and zoomTo re-centers on the
        // pivot.
        zoomAnimating.set(false);
        getMapController().resetScale();
        clearAnimation();
        this.zoomTo(pendingZoom.get());
        super.onAnimationEnd();
    }

    @Override
    public void onAnimationStart() {
        // Also set in animateZoom; this covers animations started by other calls.
        zoomAnimating.set(true);
        super.onAnimationStart();
    }

    @Override
    public void onAttachedToWindow() {
        getOverlayManager().attachAll(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        getOverlayManager().detachAll(this);
        // System.gc is only a request; it is issued from a separate thread, not the UI thread.
        new Thread(System::gc).start();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawColor(backgroundColor);
        // The background is always filled; overlays draw only once the view has a size.
        if (getWidth() > 0 && getHeight() > 0) {
            getOverlayManager().draw(canvas, this);
        }
        canvas.restore();

        // Lets the next requestRedraw post an invalidate again.
        redrawPending = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Overlays get keys first; the default handling runs only when none consumed the key.
        if (!getOverlayManager().dispatchKeyDown(keyCode, event, this)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getOverlayManager().dispatchKeyUp(keyCode, event, this)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            //noinspection SuspiciousNameCombination
            final int width = getWidth();
            final int height = getHeight();
            // Scroll is shifted by half the size change on both axes, so the top left corner stays:
            // width 400 to 600 gives x +100, height 600 to 800 gives y +100.
            final int centerX = (width - lastWidth) / 2;
            final int centerY = (height - lastHeight) / 2;

            if (center != null && (width != lastWidth || height != lastHeight)) {
                scrollBy(centerX, centerY);
            }
        }

        // Stored on every layout, changed or not, as the base for the next size delta.
        lastHeight = getHeight();
        lastWidth = getWidth();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode; an UNSPECIFIED spec passes its size through
        // unchanged.
        final int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        //clip to size
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Any scroll change invalidates the map transform.
        mapController.invalidate();
    }

    /**
     * Custom touch handling behaviour for map dragging, scale gestures, tap & double tap.
     *
     * @param event base event
     *
     * @return true if the event was handled, false otherwise
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded on every down so later events can be corrected if the view moves during the
            // gesture.
            touchOrigin = new Point(getLeft(), getTop());
            touching = true;
        }

        event = offsetEvent(event);
        gestureStateMachine.onMotionEvent(event);

        final GestureTracker.GestureState newState = gestureStateMachine.getState();

        // Latches the first defined gesture state; it holds until the gesture ends and is reset
        // below.
        if (!newState.equals(GestureTracker.GestureState.STATE_UNDEF) && gestureState.equals(GestureTracker.GestureState.STATE_UNDEF)) {
            gestureState = newState;
        }

        if (rotationEnabled) {
            // Rotation is handled only while the latched gesture is a rotation.
            rotationHandler.setEnabled(gestureState.equals(GestureTracker.GestureState.STATE_ROTATE));
            rotateDetector.onTouchEvent(event);
        }

        final MotionEvent transformedEvent = transformEvent(event);
        try {

            longPressHandler.onTouch(transformedEvent, longClickListener);

            // The scale detector is fed only multi-pointer events.
            if (event.getPointerCount() != 1) {
                scaleDetector.onTouchEvent(event);
            }

            // While a scale is in progress the gesture detector gets no events and multi-touch
            // tracking is cleared.
            boolean handled = scaleDetector.isInProgress();
            if (!handled) {
                handled = gestureDetector.onTouchEvent(event);
            } else {
                multiTouching = false;
            }

            handled |= super.onTouchEvent(transformedEvent);

            handled |= trackPointers(event);

            // Compares the unmasked action, so only a one-pointer up or a cancel ends the gesture.
            if ((event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1)
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touching = false;
                lastTouchTime = System.currentTimeMillis();
                notifyIfSettled();
                gestureStateMachine.reset();
                gestureState = GestureTracker.GestureState.STATE_UNDEF;
            }
            return handled;
        } catch (Exception iae) {
            return false;
        } finally {
            transformedEvent.recycle();
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // the basic idea will be: "continue" scrolling the map in the direction of the movement of the trackball.
        if (getOverlayManager().dispatchDoubleTap(event, this)) {
            return true;
        }
        // Each trackball unit scrolls 25 px; the int cast truncates toward zero, e.g. 0.4 gives 10
        // and 0.03 gives 0.
        scrollBy((int) (event.getX() * 25), (int) (event.getY() * 25));

        return super.onTrackballEvent(event);
    }

    public boolean dispatchMapClick(GeoPoint p) {
        if (mapClickListener != null) {
            // The location carries only the tapped point. Without a listener nothing happens and
            // false is returned.
            mapClickListener.onLocationLongClick(new Location.Builder().withGeoPoint(p).build());
            overlayManager.selectAsync(this, null);
            return true;
        }
        return false;
    }

    public boolean dispatchOverlayClick(Overlay overlay) {
        // Geometry overlays go only to the geometry listener and all others to the marker
        // listener. There is no fallback when the matching one is unset.
        if (overlay instanceof GeometryOverlay) {
            if (geometryClickListener != null) {
                geometryClickListener.onOverlayTapped((GeometryOverlay) overlay);
                return true;
            }
        } else {
            if (markerClickListener != null) {
                markerClickListener.onOverlayTouch(overlay);
                return true;
            }
        }
        return false;
    }

    public final boolean trackPointers(MotionEvent event) {
        boolean override = false;
        // The switch depends only on the action, so it applies once per pointer. A second finger
        // down with 2 pointers adds 2; a pointer up with 3 pointers subtracts 3.
        for (int i = 0; i < event.getPointerCount(); i++) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    pointerCount = 0;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    pointerCount--;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    pointerCount++;
                    multiTouching = pointerCount > 1;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // The final up after a multi-touch gesture counts as handled unless a zoom
                    // animation runs.
                    if (!zoomAnimating.get() && multiTouching) {
                        multiTouching = false;
                        pointerCount = 0;
                        override = true;
                    } else {
                        multiTouching = false;
                        pointerCount = 0;
                    }
                    break;
                }
                default: {
                }
            }
        }
        return override;
    }

    public final void init(Context context) {
        // Order matters: MapTransform needs the scroller, the tile overlay needs the transform,
        // and the overlay list is built around that base overlay.
        projection = new ViewProjection(getContext());
        scroller = new Scroller(context);

        mapController = new MapTransform(this, scroller);

        tileProvider = new ModularTileProvider(context, new OsmTileSource(context, 0, 18), this);
        tileProvider.activateModule(BaseTileProvider.StorageType.FILESYSTEM);
        tileProvider.activateModule(BaseTileProvider.StorageType.ZIPFILE);
        tileProvider.activateModule(BaseTileProvider.StorageType.DOWNLOAD);

        tileOverlay = new TileOverlay(tileProvider, mapController);
        overlayManager = new OverlayList(tileOverlay); // we have a base layer out of the box

        gestureDetector = new GestureDetector(context, new MapGestureListener(this, mapController));
        scaleDetector = new ScaleGestureDetector(context, new MapScaleListener(this, mapController));

        rotationHandler = new RotateGestureListener(this, mapController);
        rotateDetector = new com.almeros.android.multitouch.RotateGestureDetector(context, rotationHandler);
        longPressHandler = new LongPressDetector(this);

        gestureStateMachine = new GestureTracker();

        zoomAnimation = new ZoomAnimation(1f, 2f, 1, 0.5f);
        zoomAnimation.setDuration(TileSettings.getAnimationDuration());

        // A ViewGroup skips onDraw by default; this enables it.
        setWillNotDraw(false);
    }

    /**
     * Scrolls to the specified absolute pixel coordinate.
     *
     * @param x the x pixel coordinate to scroll to
     * @param y the y pixel coordinate to scroll to
     */
    @Override
    public void scrollTo(int x, int y) {
        // Scroll is limited to half the difference between view size and map size at the stable
        // zoom, e.g. map 1024 and width 400 gives x in [-312, 312].
        final int worldX = Math.abs(getWidth() - getProjection().getMapSize(zoom)) / 2;
        final int worldY = Math.abs(getHeight() - getProjection().getMapSize(zoom)) / 2;

        if (x < -worldX) x = -worldX;
        if (x > worldX) x = worldX;
        if (y < -worldY) y = -worldY;
        if (y > worldY) y = worldY;

        // View.scrollTo redraws only on change, so an unchanged position is invalidated here.
        if (x == scrollOffsetX && y == scrollOffsetY) {
            invalidate();
        }

        scrollOffsetX = x;
        scrollOffsetY = y;

        super.scrollTo(x, y);

        final int halfWidth = getWidth() / 2;
        final int halfHeight = getHeight() / 2;

        // Bounds centered on the scroll offset. The right edge uses width minus half, so odd sizes
        // keep the full width: x 100 and width 401 give -100 to 301.
        visibleBounds = new Rect(x - halfWidth,
            y - halfHeight,
            x + getWidth() - halfWidth,
            y + getHeight() - halfHeight);

        // Center is read at the stable zoom, not the pending target.
        center = getProjection().fromPixelsAtZoom(getWidth() / 2f, (getHeight() / 2f), this.getZoom(false));

        // Fires on the first scroll after the scroller finishes, then cleared, so at most once per
        // callback.
        if (animationCallback != null && scroller.isFinished()) {
            animationCallback.animationFinished();
            animationCallback = null;
        }

        // Every scroll marks the camera dirty; the listener is notified only once settled.
        requestCameraUpdate();
    }


    /**
     * The following methods are a collection of setters that modify the map behaviour.
     */

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.invalidate();
    }

    public void setMapAnimationCallback(MapAnimationCallback callback) {
        this.animationCallback = callback;
    }

    public void setOnCameraChangeListener(MapChangeListener onCameraChangeListener) {
        this.cameraListener = onCameraChangeListener;
    }

    /**
     * Set callback for a tap on vector geometry. Note that only
     * geometry are considered, not markers.
     *
     * @param geometryClickListener listener for taps on geometry
     */
    public void setOnGeometryClickListener(OverlayListener geometryClickListener) {
        this.geometryClickListener = geometryClickListener;
    }

    /**
     * Set callback for a tap on the background map.
     *
     * @param mapClickListener listener for taps on the map
     */
    public void setOnMapClickListener(LocationLongClickListener mapClickListener) {
        this.mapClickListener = mapClickListener;
    }

    /**
     * Set callback for a long tap on the background map.
     *
     * @param longClickListener listener for long taps on the map
     */
    public void setOnMapLongClickListener(LocationClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Set callback for a tap on a marker
     *
     * @param listener listener for taps on markers
     */
    public void setOnMarkerClickListener(OverlayTouchListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Turns on rotation via a two finger gesture.
     *
     * @param enabled if true rotation may be possible via a two finger gesture, if false it's never possible
     */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setTileProvider(BaseTileProvider tilesProvider) {
        this.tileProvider = tilesProvider;
        this.tileOverlay = new TileOverlay(tileProvider, mapController);
        // The new base overlay replaces the current base in the overlay list.
        getOverlayManager().setBase(tileOverlay);
    }

    public void setTileSource(TileSource tileSource) {
        //clean up
        overlayManager.detachAll(this);
        tileProvider.setTileSource(tileSource);
        projection = new ViewProjection(getContext());
        getOverlayManager().removeBaseOverlays();
    }

    /**
     * Indicates whether a zoom animation is running.
     * Does not consider touch translations
     *
     * @return true if an animation is currently running, false otherwise
     */
    public boolean isAnimating() {
        return zoomAnimating.get();
    }

    /**
     * Indicates whether or not the map is currently touched
     *
     * @return true if touched, false otherwise
     */
    public boolean isTouching() {
        return touching;
    }

    /**
     * Current check on whether we have already loaded a data bundle for the viewport location
     *
     * @param y column
     * @param z row
     * @param zoom zoom level to check, must equal the current zoom
     */
    public boolean hasDataAt(int y, int z, int zoom) {
        // Only the current zoom can match; during an animation that is the pending target.
        if (zoom != getZoomLevel2()) {
            return false;
        }

        List<TileKey> tileKeys = mapController.getTiles();

        // Tiles are computed on demand when none are held yet.
        if (tileKeys == null) {
            mapController.computeTiles("");
            tileKeys = mapController.getTiles();
        }

        for (int i = 0; i < tileKeys.size(); i++) {
            TileKey key = tileKeys.get(i);
            // Matches keys by getY and getZ only.
            if (key.getY() == y && key.getZ() == z) return true;
        }
        return false;
    }

    /**
     * Schedules a redraw unless one is already pending
     */
    public void requestRedraw() {
        // Coalesces requests; onDraw clears the flag. postInvalidate can be called off the UI
        // thread.
        if (redrawPending) return;
        redrawPending = true;
        this.postInvalidate();
    }


    public void requestCameraUpdate() {
        this.pendingCameraUpdate = true;
        notifyIfSettled();
    }

    /**
     * Move the event back to the position it had before the view was translated.
     *
     * @param event event to move
     * @return the moved event, or the given one if the view was not moved
     */
    public MotionEvent untranslateEvent(MotionEvent event) {
        //if we have been moved e.g. by an ancestor
        if (touchOrigin.y == getTop() && touchOrigin.x == getLeft()) {
            return event;
        }

        // Inverse of offsetEvent: shifts back by the view's movement since ACTION_DOWN.
        return translateEvent(event, touchOrigin.x - getLeft(), touchOrigin.y - getTop());
    }

    /**
     * Builds a new event with every pointer shifted by dx, dy and all other fields copied. Batched
     * history samples are not carried over, and the source event is left as is.
     */
    public final MotionEvent translateEvent(MotionEvent event, int dx, int dy) {
        final MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[event.getPointerCount()];
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[event.getPointerCount()];
        for (int i = 0; i < event.getPointerCount(); i++) {
            final MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            event.getPointerCoords(i, coords);
            coords.x += dx;
            coords.y += dy;
            pointerCoords[i] = coords;
            properties[i] = new MotionEvent.PointerProperties();
            event.getPointerProperties(i, properties[i]);
        }

        return MotionEvent.obtain(event.getDownTime(),
            event.getEventTime(),
            event.getAction(),
            event.getPointerCount(),
            properties,
            pointerCoords,
            event.getMetaState(),
            event.getButtonState(),
            event.getXPrecision(),
            event.getYPrecision(),
            event.getDeviceId(),
            event.getEdgeFlags(),
            event.getSource(),
            event.getFlags());
    }

    public class ViewProjection extends AbstractMapProjection {
        public ViewProjection(Context context) {
            super(AppUtils.dpToPx(context, 256));
        }

        @Override
        public int getZoomLevel() {
            // Projection follows the stable zoom, not the animation target.
            return MapView.this.getZoom(false);
        }

        @Override
        public Rect updateBounds(Rect cached) {
            return getVisibleRect(cached);
        }
    }
}
