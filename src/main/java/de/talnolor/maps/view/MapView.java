/*
 * Draws a tiled map through an overlay manager and turns touch, key and trackball input into pans,
 * zooms and listener callbacks. The scroll position is the map center in pixels at the current
 * zoom, so the visible area runs half the view size either side of it. initialize wires a
 * projection, a Scroller-backed helper and controller, a tile provider with filesystem, zip and
 * download modules, and the gesture detectors. zoomIn and zoomOut record a target level and start
 * a scale animation, and onAnimationEnd commits that level through setZoomLevel, which rescrolls
 * to keep the center. Every scrollTo clamps to the map bounds and requests a camera event, which
 * is delivered only once no finger is down and the scroller has finished.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Scroller;

import com.almeros.android.multitouch.RotateGestureDetector;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.overlays.Overlay;
import de.talnolor.maps.api.overlays.OverlayManager;
import de.talnolor.maps.api.overlays.TilesOverlay;
import de.talnolor.maps.api.provider.MultiModuleTileProvider;
import de.talnolor.maps.api.provider.TileProvider;
import de.talnolor.maps.api.provider.cache.TileOverlayScaleAnimation;
import de.talnolor.maps.api.provider.sources.OSMTileSource;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.api.utils.LongClickDetector;
import de.talnolor.maps.api.utils.MapController;
import de.talnolor.maps.api.utils.MapHelper;
import de.talnolor.maps.api.utils.MapViewListener;
import de.talnolor.maps.api.utils.OnCameraChangeListener;
import de.talnolor.maps.api.utils.OnInfoWindowClickListener;
import de.talnolor.maps.api.utils.OnMapClickListener;
import de.talnolor.maps.api.utils.OnMapLongClickListener;
import de.talnolor.maps.api.utils.OnMarkerClickListener;
import de.talnolor.maps.api.utils.Projection;
import de.talnolor.maps.api.utils.RotateListener;
import de.talnolor.maps.api.utils.ScaleListener;
import de.talnolor.maps.api.utils.TileApiSettings;
import de.talnolor.maps.api.utils.WGS84Projection;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MapView extends ViewGroup {

    /**
     * True from ACTION_DOWN until a single-pointer ACTION_UP or an ACTION_CANCEL; while set,
     * pending camera events are held back.
     */
    private boolean touching;
    /**
     * One-shot: called and cleared by the first scrollTo that runs after the scroller has
     * finished.
     */
    private MapAnimationCallback animationCallback;
    /**
     * Set by each scroll request and cleared once handleCameraEvent has been called for it.
     */
    private boolean cameraEventPending;

    private int backgroundColor = Color.WHITE;
    /**
     * The committed level; scrollTo sizes its bounds from this value, not from the animation
     * target.
     */
    private int zoomLevel = 0;
    /**
     * Last clamped position passed to super.scrollTo, used to detect a scroll to the same place.
     */
    private int scrollPositionX = 0;
    private int scrollPositionY = 0;

    /**
     * Level a running zoom animation will commit; getZoomLevel() returns it instead of zoomLevel
     * while animating is set.
     */
    private final AtomicInteger targetZoomLevel = new AtomicInteger();
    private final AtomicBoolean animating = new AtomicBoolean(false);

    private Projection projection;

    private OverlayManager overlayManager;
    private TilesOverlay tilesOverlay;
    private MapController controller;
    private MapHelper helper;

    private TileProvider tileProvider;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private LongClickDetector longClickDetector;
    private Scroller scroller;

    private ScaleAnimation zoomInAnimation;
    private ScaleAnimation zoomOutAnimation;

    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLongClickListener longClickListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    /**
     * Both are maintained by trackPointers; multiTouch makes the final ACTION_UP of a multi-finger
     * gesture count as handled.
     */
    private boolean multiTouch = false;
    private int pointerCount = 0;

    private boolean rotationEnabled = false;

    public MapView(Context context) {
        super(context);
        initialize(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Construction order matters: the helper needs the scroller, the controller needs the helper,
     * the tiles overlay needs the provider and helper, and the overlay manager needs the tiles
     * overlay.
     */
    private void initialize(Context context) {
        projection = new WGS84Projection(this);

        scroller = new Scroller(context);
        helper = new MapHelper(this, scroller);
        controller = new MapController(this, helper);
        tileProvider = new MultiModuleTileProvider(context, new OSMTileSource(context, 0, 18), this);

        tileProvider.activateModule(TileProvider.ModuleType.FILESYSTEM);
        tileProvider.activateModule(TileProvider.ModuleType.ZIPFILE);
        tileProvider.activateModule(TileProvider.ModuleType.DOWNLOAD);

        tilesOverlay = new TilesOverlay(tileProvider, helper);
        overlayManager = new OverlayManager(tilesOverlay);

        MapViewListener gestureListener = new MapViewListener(this, helper);
        gestureDetector = new GestureDetector(context, gestureListener);

        ScaleListener scaleListener = new ScaleListener(this, helper);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);

        RotateListener rotateListener = new RotateListener(this, helper);
        rotateDetector = new RotateGestureDetector(context, rotateListener);

        longClickDetector = new LongClickDetector(this);

        zoomInAnimation = new TileOverlayScaleAnimation(1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomOutAnimation = new TileOverlayScaleAnimation(1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        zoomInAnimation.setDuration(TileApiSettings.getAnimationDuration());
        zoomOutAnimation.setDuration(TileApiSettings.getAnimationDuration());

        // ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the background
        // and overlays.
        setWillNotDraw(false);
    }

    /**
     * The new TilesOverlay replaces the old one in the manager, so the minimum and maximum zoom
     * levels come from it from now on.
     */
    public void setTileProvider(@NonNull TileProvider tileProvider) {
        this.tileProvider = tileProvider;

        this.tilesOverlay = new TilesOverlay(this.tileProvider, helper);

        getOverlayManager().setTilesOverlay(this.tilesOverlay);
    }

    /**
     * Overlays are detached, the source is swapped, a fresh projection is built and the cached
     * tiles are cleared.
     */
    public void setTileSource(TileSource tileSource) {
        overlayManager.onDetach(this);
        tileProvider.setTileSource(tileSource);
        projection = new WGS84Projection(this);
        getOverlayManager().clearTiles();
    }

    public void setRotationEnabled(boolean isEnabled) {
        this.rotationEnabled = isEnabled;
    }

    public boolean setOverlayDrawingOrder(int orderId) {
        return overlayManager.setDrawingOrder(orderId);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    @Nullable
    public GeoPoint getMapCenter() {
        // Uses the committed level rather than the animation target, so during a zoom animation
        // this is still the center at the old level; may be null.
        return getProjection().fromPixels(getWidth() / 2, getHeight() / 2, getZoomLevel(false));
    }

    public Projection getProjection() {
        return projection;
    }

    public MapController getController() {
        return controller;
    }

    public MapHelper getHelper() {
        return helper;
    }

    /**
     * The requested level is clamped to the overlays' range first. Zooming in converts the view
     * center to a geo point at the old level and reprojects it at the new one; a null center falls
     * back to (0, 0). Zooming out shifts the scroll coordinates right by the level difference,
     * which halves them per level because they are measured from the map center: scrollX 800 going
     * from level 5 to 3 becomes 800 >> 2 = 200. An unchanged level does not scroll.
     */
    public int setZoomLevel(int zoomLevel) {
        zoomLevel = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), zoomLevel));

        int oldZoomLevel = this.zoomLevel;

        // Assigned before scrolling because scrollTo computes its bounds from this.zoomLevel; the
        // old value would clamp to the wrong map size.
        this.zoomLevel = zoomLevel;

        if (zoomLevel > oldZoomLevel) {

            GeoPoint currentCenter = getProjection().fromPixels(getWidth() / 2, getHeight() / 2, oldZoomLevel);

            if (currentCenter == null) {
                currentCenter = new GeoPoint(0, 0);
            }

            Point newCenterPixels = getProjection().toPixels(currentCenter, null, zoomLevel);

            scrollTo(newCenterPixels.x, newCenterPixels.y);

        } else if (zoomLevel < oldZoomLevel) {
            int currentX = getScrollX();
            int currentY = getScrollY();

            int diff = oldZoomLevel - zoomLevel;

            scrollTo(currentX >> diff, currentY >> diff);
        }

        return this.zoomLevel;
    }

    public int getZoomLevel() {
        return getZoomLevel(true);
    }

    public int getZoomLevel(boolean considerAnimation) {

        // While a zoom animation runs, callers asking with considerAnimation see the level it will
        // end on.
        if (considerAnimation && animating.get()) {
            return targetZoomLevel.get();
        } else {
            return zoomLevel;
        }
    }

    /**
     * Starts from the main tiles overlay; only when that overlay is disabled does it raise the
     * minimum to the largest minimum among the TilesOverlay entries in the manager. Example: main
     * range 0 to 18, disabled, another overlay 3 to 16 gives a minimum of 3, and getMaxZoomLevel
     * likewise gives 16.
     */
    public int getMinZoomLevel() {
        int minLevel = tilesOverlay.getMinimumZoomLevel();

        if (!tilesOverlay.isEnabled()) {

            for (Overlay overlay : getOverlayManager()) {
                if (overlay instanceof TilesOverlay) {
                    TilesOverlay tilesOverlay = (TilesOverlay) overlay;

                    if (tilesOverlay.getMinimumZoomLevel() > minLevel) {
                        minLevel = tilesOverlay.getMinimumZoomLevel();
                    }
                }
            }
        }
        return minLevel;
    }

    public int getMaxZoomLevel() {
        int maxLevel = tilesOverlay.getMaximumZoomLevel();

        if (!tilesOverlay.isEnabled()) {

            for (Overlay overlay : getOverlayManager()) {
                if (overlay instanceof TilesOverlay) {
                    TilesOverlay tilesOverlay = (TilesOverlay) overlay;

                    if (tilesOverlay.getMaximumZoomLevel() < maxLevel) {
                        maxLevel = tilesOverlay.getMaximumZoomLevel();
                    }
                }
            }

        }

        return maxLevel;
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    /**
     * Returns false at the maximum level or while an animation is already running. Otherwise the
     * level is not changed here: the target is set one above the committed level and
     * onAnimationEnd commits it.
     */
    public boolean zoomIn() {

        if (canZoomIn()) {
            if (!animating.get()) {
                targetZoomLevel.set(zoomLevel + 1);
                animating.set(true);
                startAnimation(zoomInAnimation);

                return true;
            }
        }

        return false;
    }

    public boolean zoomOut() {

        if (canZoomOut()) {
            if (!animating.get()) {
                targetZoomLevel.set(zoomLevel - 1);
                animating.set(true);
                startAnimation(zoomOutAnimation);

                return true;
            }
        }

        return false;
    }

    /**
     * The visible area in scroll coordinates, written into reuse when given to avoid an
     * allocation. Integer halving drops a pixel on odd sizes: a width of 1081 gives 540 on each
     * side.
     */
    public Rect getScreenRect(Rect reuse) {

        if (reuse == null) {
            reuse = new Rect();
        }

        reuse.set(getScrollX() - getWidth() / 2,
                getScrollY() - getHeight() / 2,
                getScrollX() + getWidth() / 2,
                getScrollY() + getHeight() / 2);
        return reuse;
    }

    /**
     * False at the maximum; otherwise true when no animation runs or the target is still below the
     * maximum. The non-short-circuit | evaluates both sides.
     */
    private boolean canZoomIn() {
        final int maxZoomLevel = getMaxZoomLevel();
        if (zoomLevel >= maxZoomLevel) {
            return false;
        }

        return (!animating.get() | targetZoomLevel.get() < maxZoomLevel);
    }

    private boolean canZoomOut() {
        final int minZoomLevel = getMinZoomLevel();
        if (zoomLevel <= minZoomLevel) {
            return false;
        }

        return (!animating.get() | targetZoomLevel.get() > minZoomLevel);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean enabled, int left, int top, int right, int bottom) {
        // The map has no child views to lay out.
    }

    /**
     * Takes the offered sizes whatever the measure mode, so the view fills whatever size the
     * parent passes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Overlays get the key first; the default handling runs only when none of them consumes
        // it.
        return getOverlayManager().onKeyDown(keyCode, event, this) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return getOverlayManager().onKeyUp(keyCode, event, this) ||
                super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (getOverlayManager().onTrackballEvent(event, this))
            return true;
        // Unconsumed trackball motion pans the map 25 pixels per unit of relative movement.
        scrollBy((int) (event.getX() * 25), (int) (event.getY() * 25));
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }

        // The rotate detector gets the raw event, and only when rotation is enabled.
        if (rotationEnabled) {
            rotateDetector.onTouchEvent(event);
        }

        // A rotation-corrected copy owned by this method; the finally block recycles it on every
        // path.
        MotionEvent transformedEvent = transformEvent(event);
        try {
            longClickDetector.onTouchEvent(transformedEvent, longClickListener);

            // The scale detector is fed only multi-pointer events; while a scale is in progress
            // the gesture detector is skipped and multiTouch is reset.
            if (event.getPointerCount() != 1) {
                scaleDetector.onTouchEvent(event);
            }

            boolean handled;
            if (scaleDetector.isInProgress()) {
                multiTouch = false;
                handled = true;
            } else {
                handled = gestureDetector.onTouchEvent(event);
            }
            // The non-short-circuit | makes super.onTouchEvent and trackPointers run even when the
            // event is already handled.
            handled |= super.onTouchEvent(transformedEvent) | trackPointers(event);


            // Clearing touching here lets a camera event queued during the gesture be delivered
            // now, if the scroller has also finished.
            if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1 ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                touching = false;
                dispatchCameraEventIfIdle();
            }

            return handled;
        } catch (Exception ex) {
            // Any exception thrown while handling the touch reports it as not handled.
            return false;
        } finally {
            transformedEvent.recycle();
        }
    }

    //transform the coordinates
    private MotionEvent transformEvent(MotionEvent motionEvent) {
        // Always returns a new obtained copy that the caller must recycle; with a rotation set,
        // its coordinates are transformed by the helper's inverse matrix.
        if (helper.getRotation() == 0) {
            return MotionEvent.obtain(motionEvent);
        } else {
            MotionEvent transformedEvent = MotionEvent.obtain(motionEvent);
            transformedEvent.transform(helper.getInverseMatrix());
            return transformedEvent;
        }
    }

    /**
     * Each loop pass sees the same action, so a change is applied once per pointer in the event: a
     * second finger arriving (two pointers) raises pointerCount from 0 to 2 and sets multiTouch.
     */
    private boolean trackPointers(MotionEvent motionEvent) {
        int count = motionEvent.getPointerCount();

        for (int i = 0; i < count; i++) {
            switch (motionEvent.getActionMasked()) {

                case MotionEvent.ACTION_DOWN: {
                    pointerCount = 0;
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    pointerCount++;
                    multiTouch = pointerCount > 1;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    pointerCount--;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    break;
                }

                case MotionEvent.ACTION_UP: {

                    // A multi-finger gesture ending with no zoom animation running reports the
                    // final lift as handled; both branches reset the counters.
                    if (!animating.get() && multiTouch) {
                        multiTouch = false;
                        pointerCount = 0;
                        return true;
                    } else {
                        multiTouch = false;
                        pointerCount = 0;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; each step moves to the scroller's current
        // position through the clamping scrollTo.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
    }

    /**
     * Marks a camera event as pending and delivers it at once if idle; otherwise the end of the
     * touch or a later scroll delivers it.
     */
    @UiThread
    public void requestCameraEventOnInteractionEnd() {
        cameraEventPending = true;
        dispatchCameraEventIfIdle();
    }

    private void dispatchCameraEventIfIdle() {
        if (cameraEventPending && !touching && scroller.isFinished()) {
            handleCameraEvent(getMapCenter());
            cameraEventPending = false;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Bounds are half the difference between view and map size, taken as an absolute value.
        // Example: a 1080 wide view on a 2048 pixel map allows x from -484 to 484.
        int mapBoundX = Math.abs(getWidth() - getProjection().getMapSize(zoomLevel)) / 2;
        int mapBoundY = Math.abs(getHeight() - getProjection().getMapSize(zoomLevel)) / 2;
        x = x < -mapBoundX ? -mapBoundX : x;
        x = x > mapBoundX ? mapBoundX : x;
        y = y < -mapBoundY ? -mapBoundY : y;
        y = y > mapBoundY ? mapBoundY : y;

        if (animationCallback != null) {
            // map is centered in its new position - notify the callback!
            if (scroller.isFinished()) {
                animationCallback.animationFinished();
                animationCallback = null;
            }
        }
        // View.scrollTo does nothing for an unchanged position, so x is nudged by one to force
        // onScrollChanged and mark the visible tiles dirty. The nudge comes after clamping.
        if (x == scrollPositionX && y == scrollPositionY) {
            x++;
        }
        scrollPositionX = x;
        scrollPositionY = y;
        super.scrollTo(x, y);
        // Every scroll, including each scroller step, queues a camera event.
        requestCameraEventOnInteractionEnd();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Mark the tiles as changed.
        helper.markVisibleTilesDirty();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super; the color is painted only by onDraw's drawColor.
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save and restore keep canvas state changed by overlays from leaking into later drawing.
        canvas.save();
        canvas.drawColor(backgroundColor);

        // Only draw the overlays once the view has a size.
        if (getWidth() > 0 && getHeight() > 0)
            getOverlayManager().draw(canvas, this);

        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        // Overlays are attached before the framework attach runs.
        getOverlayManager().onAttach(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        getOverlayManager().onDetach(this);

        // The garbage collection request runs on its own thread, off the UI thread.
        new Thread(System::gc).start();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onAnimationStart() {
        animating.set(true);
        super.onAnimationStart();
    }

    @Override
    protected void onAnimationEnd() {
        // Clears the flag, resets the helper's scale values and removes the animation before
        // committing the target level, so the rescroll in setZoomLevel runs with the final
        // committed state.
        animating.set(false);
        helper.resetScaleValues();
        clearAnimation();
        setZoomLevel(targetZoomLevel.get());
        super.onAnimationEnd();
    }

    /**
     * Returns whether a listener took the click.
     */
    public boolean handleOverlayClickEvent(Overlay marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the point's E6 coordinates, the committed zoom level and the helper's rotation; no
     * listener or a null point returns false.
     */
    public boolean handleCameraEvent(GeoPoint geoPoint) {
        if (cameraChangeListener != null && geoPoint != null) {
            cameraChangeListener.onCameraChange(
                    geoPoint.getLatitudeE6(),
                    geoPoint.getLongitudeE6(),
                    getZoomLevel(false),
                    helper.getRotation()
            );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only when a listener is set: it receives a Location built from the point, and showInfoWindow
     * is then called with a null overlay.
     */
    public boolean handleClickEvent(GeoPoint geoPoint) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new Location.Builder("").withGeoPoint(geoPoint).build());
            overlayManager.showInfoWindow(this, null);
            return true;
        } else {
            return false;
        }
    }

    public boolean handleInfoWindowClickEvent(Overlay overlay) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(overlay);
            return true;
        } else {
            return false;
        }
    }

    //allow an external call to check if a tile with the given params is visible right now
    public boolean isTileVisible(int x, int y, int zoom) {

        //is this even for the right zoom level?
        if (zoom != getZoomLevel()) {
            // While animating, getZoomLevel() is the target, so tiles are checked against the
            // level being zoomed to.
            return false;
        }

        // Uses the last computed list, computing it once if none exists yet.
        List<Tile> visibleTiles = helper.getLastVisibleTiles();
        if (visibleTiles == null) {
            helper.calculateVisibleTiles("");
            visibleTiles = helper.getLastVisibleTiles();
        }

        for (int i = 0; i < visibleTiles.size(); i++) {
            Tile tile = visibleTiles.get(i);
            // Only x and y are compared because the zoom was already checked above.
            if (tile.getX() == x && tile.getY() == y) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces any callback still waiting for a finished scroll.
     */
    public void setMapAnimationCallback(MapAnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

}
