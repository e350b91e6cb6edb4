package de.talnolor.maps.api.utils;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import android.widget.Scroller;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.view.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the gesture scale and rotation applied to the map canvas, and computes which tiles cover
 * the view when the map is rotated.
 */
public class MapHelper {


    private MapView mapView;
    private Scroller scroller;

    /**
     * Scale is only read by prepareDrawingCanvas and never marks the tile cache dirty.
     */
    private float scaleValue = 1.0f;
    private float scalePivotX = 0;
    private float scalePivotY = 0;

    private float rotation = 0;
    private Point rotationCenter;
    private Matrix inverseMatrix;

    private boolean tilesDirty = true;
    private List<Tile> visibleTiles;


    public MapHelper(@NonNull MapView mapView, @NonNull Scroller scroller) {
        this.mapView = mapView;
        this.scroller = scroller;
        this.inverseMatrix = new Matrix();
    }


    /**
     * Sets scale values.
     *
     * @param scaleValue  Average of scale x- and y-values
     * @param scalePivotX x-pivot coordinate
     * @param scalePivotY y-pivot coordinate
     */
    public void setScaleValues(float scaleValue, float scalePivotX, float scalePivotY) {
        this.scaleValue = scaleValue;
        this.scalePivotX = scalePivotX;
        this.scalePivotY = scalePivotY;
    }

    /**
     * Resets scale values.
     *
     * @see #setScaleValues(float, float, float)
     */
    public void resetScaleValues() {
        scaleValue = 1;
        scalePivotX = 0;
        scalePivotY = 0;
    }

    /**
     * Sets rotation values.
     *
     * @param rotation       Rotation
     * @param resetWithEvent If set to true the rotation is applied relative to the current rotation
     */
    public void setRotationValues(float rotation, boolean resetWithEvent) {
        if (resetWithEvent) {
            // apply the delta of the rotate gesture to the current canvas rotation
            this.rotation = this.rotation - rotation;
        } else {
            this.rotation = rotation;
        }

        // Visible tiles depend on the rotation, so the cached list must be rebuilt.
        markVisibleTilesDirty();
    }

    /**
     * Resets rotation values to 0 which means no rotation.
     *
     * @see #setRotationValues(float, boolean)
     */
    public void resetRotationValues() {
        rotation = 0;
        markVisibleTilesDirty();
    }

    /**
     * Gets the currently set rotation.
     *
     * @return the currently set rotation
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * Gets the rotation center
     *
     * @return the rotation center
     */
    public Point getRotationCenter() {
        // Null until calculateVisibleTiles has run once; until then prepareDrawingCanvas skips the
        // rotation.
        return rotationCenter;
    }

    /**
     * Gets the scroller.
     * @return The associated scroller.
     */
    public Scroller getScroller() {
        return scroller;
    }

    /**
     * Gets the inverse matrix.
     *
     * @return an inverse matrix
     */
    public Matrix getInverseMatrix() {
        return inverseMatrix;
    }


    //Properties ----------------------

    /**
     * MapView map tile offset
     *
     * @return the MapView map tile offset
     */
    public int getMapTileOffset() {
        // Half the map size at the current zoom, e.g. 512 for a 1024 pixel map.
        Projection projection = mapView.getProjection();
        return projection.getMapSize(projection.getZoomLevel()) >> 1;
    }

    /**
     * Calculates the latitude span of the visible area in microdegrees.
     *
     * @return Latitude span
     */
    public int getLatitudeSpan() {
        // Measured at the view's current zoom level in microdegrees, matching the E6 values of
        // GeoPoint.
        Projection projection = mapView.getProjection();

        Rect screenRect = mapView.getScreenRect(null);

        int leftSpan = (screenRect.right - screenRect.left);
        double scale = 1f;
        int topSpan = 0;
        if (leftSpan > projection.getMapSize(mapView.getZoomLevel())) {
            // The current span crosses the background border,
            // limit it to the number of visible pixel
            leftSpan = ((projection.getMapSize(mapView.getZoomLevel()) / 2)
                    - screenRect.left);
        }
        if ((screenRect.bottom - screenRect.top) > projection
                .getMapSize(mapView.getZoomLevel())) {
            // The top position is negative
            topSpan = (-screenRect.left)
                    - (projection.getMapSize(mapView.getZoomLevel()) / 2);
            scale = (double) (screenRect.bottom - screenRect.top)
                    / projection.getMapSize(mapView.getZoomLevel());
        }


        GeoPoint geopointA = projection.fromPixels(leftSpan, 0,
                mapView.getZoomLevel());
        GeoPoint geopointB = projection.fromPixels(topSpan, screenRect.bottom
                - screenRect.top, mapView.getZoomLevel());

        // Top sample minus bottom sample, so the result is positive when the top point lies north
        // of the bottom one; the cast truncates toward zero.
        return (int) ((geopointA.getLatitudeE6() - geopointB.getLatitudeE6()) * scale);

    }

    /**
     * Calculates the longitude span of the visible area in microdegrees.
     *
     * @return Longitude span
     */
    public int getLongitudeSpan() {
        Projection projection = mapView.getProjection();
        Rect screenRect = mapView.getScreenRect(null);

        int leftSpan = (screenRect.right - screenRect.left);
        double scale = 1;
        int topSpan = 0;
        if (leftSpan > projection.getMapSize(mapView.getZoomLevel())) {
            // The current span crosses the background border,
            // limit it to the number of visible pixel
            leftSpan = ((projection.getMapSize(mapView.getZoomLevel()) / 2)
                    - screenRect.left);
            scale = (double) (screenRect.right - screenRect.left)
                    / projection.getMapSize(mapView.getZoomLevel());
        }
        if ((screenRect.bottom - screenRect.top) > projection
                .getMapSize(mapView.getZoomLevel())) {
            // The top position is negative
            topSpan = (-screenRect.left)
                    - projection.getMapSize(mapView.getZoomLevel()) / 2;
        }

        GeoPoint geopointA = projection.fromPixels(leftSpan, 0,
                mapView.getZoomLevel());
        GeoPoint geopointB = projection.fromPixels(topSpan, screenRect.bottom
                - screenRect.top, mapView.getZoomLevel());

        // The sign follows the order of the two sample points, and the cast truncates toward zero.
        return (int) ((geopointA.getLongitudeE6() - geopointB
                .getLongitudeE6()) * scale);

    }


    //Tile calculations (for rotated map)


    /**
     * Prepares the drawing canvas for scaling and rotation.
     *
     * @param canvas Canvas that will be drawn on.
     */
    public void prepareDrawingCanvas(@NonNull Canvas canvas) {
        // Canvas operations concatenate, so drawn content is rotated first and then scaled around
        // the pivot.
        canvas.scale(scaleValue, scaleValue, scalePivotX, scalePivotY);
        if (rotationCenter != null) {
            canvas.rotate(rotation, rotationCenter.x, rotationCenter.y);
        }
    }

    /**
     * Marks the visible tiles as dirty.
     *
     * @see #calculateVisibleTiles(String)
     */
    public void markVisibleTilesDirty() {
        tilesDirty = true;
    }

    /**
     * Calculates visible tiles.
     *
     * @param overlayId An id that overlays can use to identify them.
     * @return A list (tileid, zoom) containing the tiles that are visible on
     * the canvas.
     */
    public List<Tile> calculateVisibleTiles(String overlayId) {
        // The list is cached until markVisibleTilesDirty is called. In this class only rotation
        // changes do that, so pans and zooms need an explicit call.
        if (tilesDirty) {
            int[] arraySize = new int[2]; // dimensions of the tile matrix in x and y direction

            Projection projection = mapView.getProjection();
            int zoomLevel = projection.getZoomLevel();
            int maxSizeHalf = projection.getMapSize(zoomLevel) >> 1;

            // set values and keys for easier access
            GeoPoint currentCenter = mapView.getMapCenter();
            Rect screenRect = mapView.getScreenRect(null);
            // This screen-space map center becomes the pivot that prepareDrawingCanvas rotates
            // around.
            Point rawRotationCenter = projection.toPixels(currentCenter, null);
            rawRotationCenter.offset(screenRect.left, screenRect.top);

            this.rotationCenter = rawRotationCenter;


            // translate rotation origin to world origin because Matrix's rotate method rotates the canvas around (0, 0)
            Matrix translateMatrix = new Matrix();
            // Shifts the view-corner pixels by the screen offset plus half the map size before
            // they are rotated and divided into tile indices.
            translateMatrix.setTranslate(screenRect.left + maxSizeHalf, screenRect.top + maxSizeHalf);

            // get the geo points as pixels, relative to the map origin, of the visible area and its subsequent tiles´ coordinates
            Point currentTileCoordinates = projection.toPixels(projection.fromPixels(0, 0), null);
            Point nextTileCoordinates = projection.toPixels(projection.fromPixels(0, mapView.getHeight()), null);
            Point intersectedTileCoordinates = projection.toPixels(projection.fromPixels(mapView.getWidth(), 0), null);
            Point diagonalTileCoordinates = projection.toPixels(projection.fromPixels(mapView.getWidth(), mapView.getHeight()), null);

            // With 256 pixel tiles each corner is pushed 128 pixels outward. areaBounds lists the
            // corners as top-left, top-right, bottom-right, bottom-left, so neighbouring pairs
            // form the polygon edges.
            int tileSize = projection.getTileSize();

            // scale visible tiles area slightly so all relevant tiles will be loaded (and prevent overflow)
            float tileOffset = (float) (tileSize * 0.5);

            // set the bound points into an array so they can be processed in batches by the matrix
            float areaBounds[] = {currentTileCoordinates.x - tileOffset,
                    currentTileCoordinates.y - tileOffset,
                    intersectedTileCoordinates.x + tileOffset,
                    intersectedTileCoordinates.y - tileOffset,
                    diagonalTileCoordinates.x + tileOffset,
                    diagonalTileCoordinates.y + tileOffset,
                    nextTileCoordinates.x - tileOffset,
                    nextTileCoordinates.y + tileOffset};

            // This local array shadows the rotationCenter field, which already holds the pivot
            // used for drawing.
            float rotationCenter[] = {(float) ((intersectedTileCoordinates.x - currentTileCoordinates.x) / 2.0),
                    (float) ((nextTileCoordinates.y - currentTileCoordinates.y) / 2.0)};


            // translate the bounds to world coordinates and rotate them around the rotation center

            translateMatrix.mapPoints(areaBounds);
            translateMatrix.mapPoints(rotationCenter);


            Matrix rotateMatrix = new Matrix();
            // The bounds are rotated opposite to the canvas rotation.
            rotateMatrix.setRotate((float) (rotation * -1.0), rotationCenter[0], rotationCenter[1]);

            rotateMatrix.mapPoints(areaBounds);


            // get processed tiles bounds
            Point currentTile = new Point((int) (areaBounds[0] / tileSize), (int) (areaBounds[1] / tileSize));
            // The cast truncates toward zero: 700 / 256 gives tile 2, and -100 / 256 gives 0
            // rather than -1.
            Point intersectTile = new Point((int) (areaBounds[2] / tileSize), (int) (areaBounds[3] / tileSize));
            Point diagonalTile = new Point((int) (areaBounds[4] / tileSize), (int) (areaBounds[5] / tileSize));
            Point nextTile = new Point((int) (areaBounds[6] / tileSize), (int) (areaBounds[7] / tileSize));

            // calculate visible tiles span
            int minTileX = Math.max(Math.min(Math.min(Math.min(currentTile.x, intersectTile.x), nextTile.x), diagonalTile.x), 0);
            // Clamped to the tile grid, e.g. a 1024 pixel map with 256 pixel tiles allows indices
            // 0 to 3.
            int maxTileX = Math.min(Math.max(Math.max(Math.max(currentTile.x, intersectTile.x), nextTile.x), diagonalTile.x), (projection.getMapSize(zoomLevel) / projection.getTileSize()) - 1);
            int minTileY = Math.max(Math.min(Math.min(Math.min(currentTile.y, intersectTile.y), nextTile.y), diagonalTile.y), 0);
            int maxTileY = Math.min(Math.max(Math.max(Math.max(currentTile.y, intersectTile.y), nextTile.y), diagonalTile.y), (projection.getMapSize(zoomLevel) / projection.getTileSize()) - 1);

            // one spare row and column in the tile matrix (prevents overflow)
            arraySize[0] = maxTileX - minTileX + 2;
            // The extra column and row are never read by the copy loop below.
            arraySize[1] = maxTileY - minTileY + 2;

            // save relevant tiles in boolean matrix
            boolean[][] relevantTiles = new boolean[arraySize[0]][arraySize[1]];

            // Corners that fall outside the clamped span are dropped by the bounds check in
            // markTile.
            markTile(relevantTiles, currentTile.x, currentTile.y, minTileX, minTileY);
            markTile(relevantTiles, nextTile.x, nextTile.y, minTileX, minTileY);
            markTile(relevantTiles, intersectTile.x, intersectTile.y, minTileX, minTileY);
            markTile(relevantTiles, diagonalTile.x, diagonalTile.y, minTileX, minTileY);

            // Tracing the four edges in order closes the outline of the rotated view.
            markLine(intersectTile.x, intersectTile.y, currentTile.x, currentTile.y, relevantTiles, minTileX, minTileY);
            markLine(currentTile.x, currentTile.y, nextTile.x, nextTile.y, relevantTiles, minTileX, minTileY);
            markLine(nextTile.x, nextTile.y, diagonalTile.x, diagonalTile.y, relevantTiles, minTileX, minTileY);
            markLine(diagonalTile.x, diagonalTile.y, intersectTile.x, intersectTile.y, relevantTiles, minTileX, minTileY);

            // Fills each column between its first and last marked cell, turning the outline into a
            // solid area.
            fillRowGaps(relevantTiles);

            // get relevant tiles as a list
            List<Tile> tileList = new ArrayList<>();
            // Tiles are listed column by column, and every tile carries an empty overlay id.
            for (int x = minTileX; x <= maxTileX; x++) {
                for (int y = minTileY; y <= maxTileY; y++) {
                    if (relevantTiles[x - minTileX][y - minTileY]) {
                        tileList.add(new Tile("", zoomLevel, x, y));
                    }
                }
            }
            this.visibleTiles = tileList;
            tilesDirty = false;

        }

        // A null overlayId throws here. A non-empty id yields fresh copies; an empty id returns
        // the cached list itself, the same one getLastVisibleTiles returns.
        if (!overlayId.isEmpty()) {
            // set the overlayId for each tile
            List<Tile> tileListWithOverlayId = new ArrayList<>();

            for (int i = 0; i < visibleTiles.size(); i++) {
                Tile tile = visibleTiles.get(i);
                tileListWithOverlayId.add(new Tile(overlayId, tile.getZoomLevel(), tile.getX(), tile.getY()));
            }

            return tileListWithOverlayId;
        } else {
            return visibleTiles;
        }
    }


    /**
     * Gets the last visible tiles.
     * @return a list of tiles.
     */
    public List<Tile> getLastVisibleTiles() {
        // Null until calculateVisibleTiles has run once.
        return visibleTiles;
    }


    /**
     * Converts absolute tile indices to array indices and silently ignores cells outside the
     * array.
     */
    private void markTile(boolean[][] rangeArray, int tileX, int tileY, int inputSpanMinX, int inputSpanMinY) {

        int rangeX = tileX - inputSpanMinX;
        int rangeY = tileY - inputSpanMinY;

        if (rangeX >= 0 && rangeY >= 0 && rangeX < rangeArray.length && rangeY < rangeArray[rangeX].length) {
            rangeArray[rangeX][rangeY] = true;
        }
    }

    // marks all tiles on the line between two tiles (Bresenham)
    private void markLine(int x1, int y1, int x2, int y2, boolean[][] rangeArray, int inputSpanMinX, int inputSpanMinY) {
        // Visits every cell from (x1, y1) to (x2, y2), both included, stepping in x, y or both so
        // the line has no gaps. The loop ends once the end cell is marked.
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        int e2;

        while (true) {
            markTile(rangeArray, x1, y1, inputSpanMinX, inputSpanMinY);
            if (x1 == x2 && y1 == y2) break;
            e2 = err * 2;
            if (e2 > -dy) {
                err = err - dy;
                x1 = x1 + sx;
            }
            if (e2 < dx) {
                err = err + dx;
                y1 = y1 + sy;
            }
        }
    }

    /**
     * Relies on the outline being convex, so the covered cells of each column are contiguous.
     */
    private void fillRowGaps(boolean[][] rangeArray) {
        for (int x = 0; x < rangeArray.length; x++) {
            int startRangeIndex = 0;
            int endRangeIndex = rangeArray[x].length - 1;

            // find start of range
            for (int y = 0; y < rangeArray[x].length; y++) {
                if (rangeArray[x][y]) {
                    startRangeIndex = y;
                    break;
                }
            }

            // find end of range
            for (int y = rangeArray[x].length - 1; y >= startRangeIndex; y--) {
                if (rangeArray[x][y]) {
                    endRangeIndex = y;
                    break;
                }
            }

            // mark values in the range with true
            for (int y = startRangeIndex; y <= endRangeIndex; y++) {
                rangeArray[x][y] = true;
            }
        }
    }


}
