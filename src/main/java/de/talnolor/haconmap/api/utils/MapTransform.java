package de.talnolor.haconmap.api.utils;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.utils.MapProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tile layer's scale and rotation. Computes the tiles covering the rotated view, cached
 * until invalidate.
 */
public class MapTransform {

    public List<TileKey> tiles;

    public Point anchorPoint;

    public MapView mapView;

    public Scroller scroller;

    public float scale = 1;

    public float pivotX = 0;

    public float pivotY = 0;

    public float rotation = 0;

    /**
     * Only rotate, resetRotation and invalidate set this. Scale changes leave the tile set alone.
     */
    public boolean dirty = true;

    public Matrix matrix = new Matrix();

    public MapTransform(MapView mapView, Scroller scroller) {
        this.mapView = mapView;
        this.scroller = scroller;
    }

    /**
     * Computes the tiles covered by the visible area of the rotated tile layer.
     *
     * @param cacheId cache id for the returned tiles, empty for none
     * @return set of tiles
     */
    public List<TileKey> computeTiles(String cacheId) {
        if (dirty) {
            MapProjection mapProjection = mapView.getProjection();
            int currentZoom = mapProjection.getZoomLevel();

            // saves the world size in pixels at current zoom level
            int mapSizeHalf = mapProjection.getMapSize(currentZoom) >> 1;

            //1. Anchor Point berechnen
            GeoPoint anchor = mapView.getCenter();
            Rect rect = mapView.getVisibleRect(null);

            Point anchorPixels = mapProjection.toPixels(anchor, null);
            anchorPixels.offset(rect.left, rect.top);
            // Also the rotation centre used by applyTransform.
            anchorPoint = anchorPixels;

            // 2. move to background position - scroller position are not needed anymore !!!
            Matrix shift = new Matrix();
            shift.setTranslate(mapSizeHalf + rect.left, mapSizeHalf + rect.top);

            // 3. calculates diagonal rect boundary
            Point pNW = mapProjection.toPixels(mapProjection.fromPixels(0, 0), null);
            Point pSW = mapProjection.toPixels(mapProjection.fromPixels(0, mapView.getHeight()), null);
            Point pNE = mapProjection.toPixels(mapProjection.fromPixels(mapView.getWidth(), 0), null);
            Point pSE = mapProjection.toPixels(mapProjection.fromPixels(mapView.getWidth(), mapView.getHeight()), null);

            float tileSize = mapProjection.getTileSize();
            float halfTile = .5f * tileSize;

            // Corners are pushed out by half a tile (128 px for 256 tiles) so partly visible tiles
            // survive rotation.
            float[] mapRect = {pNW.x - halfTile, pNW.y - halfTile, pNE.x + halfTile, pNE.y - halfTile, pSE.x + halfTile, pSE.y + halfTile, pSW.x - halfTile, pSW.y + halfTile};
            float[] pivot = {(pNE.x + pNW.x) / 2.0f, (pSW.y + pNW.y) / 2.0f};

            shift.mapPoints(mapRect);
            shift.mapPoints(pivot);

            // 4. apply rotation - here the pivot point is important for a correct rotation
            Matrix rotation = new Matrix();
            // The negated angle maps the rotated screen corners back into unrotated tile space.
            rotation.setRotate(this.rotation * -1, pivot[0], pivot[1]);

            rotation.mapPoints(mapRect);

            // The cast truncates toward zero; clamping below handles out-of-world indices.
            Point northWest = new Point((int) (mapRect[0] / tileSize), (int) (mapRect[1] / tileSize));
            Point northEast = new Point((int) (mapRect[2] / tileSize), (int) (mapRect[3] / tileSize));
            Point southEast = new Point((int) (mapRect[4] / tileSize), (int) (mapRect[5] / tileSize));
            Point southWest = new Point((int) (mapRect[6] / tileSize), (int) (mapRect[7] / tileSize));

            // compute bounding box of the tile subdivision - remember edge cases for clamping correctly !!!
            int xMin = Math.max(Math.min(Math.min(Math.min(northWest.x, northEast.x), southWest.x), southEast.x), 0);
            // Clamped to the world's tile range. Example: a 1024 px world with 256 px tiles gives
            // indices 0..3.
            int xMax = Math.min(Math.max(Math.max(Math.max(northWest.x, northEast.x), southWest.x), southEast.x), mapProjection.getMapSize(currentZoom) / mapProjection.getTileSize() - 1);
            int yMin = Math.max(Math.min(Math.min(Math.min(northWest.y, northEast.y), southWest.y), southEast.y), 0);
            int yMax = Math.min(Math.max(Math.max(Math.max(northWest.y, northEast.y), southWest.y), southEast.y), mapProjection.getMapSize(currentZoom) / mapProjection.getTileSize() - 1);

            // Indices are relative to xMin/yMin. Cells outside the array are dropped by markTile.
            boolean[][] maskedTiles = new boolean[xMax - xMin + 2][yMax - yMin + 2];

            markTile(maskedTiles, northWest.x, northWest.y, xMin, yMin);
            markTile(maskedTiles, southWest.x, southWest.y, xMin, yMin);
            markTile(maskedTiles, northEast.x, northEast.y, xMin, yMin);
            markTile(maskedTiles, southEast.x, southEast.y, xMin, yMin);

            // draw edges via Bresenham approximation
            drawLine(northEast.x, northEast.y, northWest.x, northWest.y, maskedTiles, xMin, yMin);
            drawLine(northWest.x, northWest.y, southWest.x, southWest.y, maskedTiles, xMin, yMin);
            drawLine(southWest.x, southWest.y, southEast.x, southEast.y, maskedTiles, xMin, yMin);
            drawLine(southEast.x, southEast.y, northEast.x, northEast.y, maskedTiles, xMin, yMin);

            fillSpans(maskedTiles);

            // mark them as wanted if border also inside !
            List<TileKey> toDraw = new ArrayList<>();

            // Only xMin..xMax and yMin..yMax are read, so the extra array slots are never emitted.
            for (int x = xMin; x <= xMax; x++) {
                for (int y = yMin; y <= yMax; y++) {
                    // should be drawn ?
                    if (maskedTiles[x - xMin][y - yMin]) {
                        // Keys are built as (cache, zoom, column, row), which is why getX reads
                        // back the zoom.
                        toDraw.add(new TileKey("", currentZoom, x, y));
                    }
                }
            }

            tiles = toDraw;
            dirty = false;
        }

        // A non-empty id yields fresh keys. An empty id returns the cached list itself, so callers
        // share it.
        if (!cacheId.isEmpty()) {
            List<TileKey> tiles = new ArrayList<>();
            for (int i = 0; i < this.tiles.size(); i++) {
                TileKey t = this.tiles.get(i);
                tiles.add(new TileKey(cacheId, t.getX(), t.getY(), t.getZ()));
            }

            return tiles;
        }

        return tiles;
    }

    /**
     * fill spans with missing pixels
     *
     * @param maskedTiles the pixels to be filled
     */
    public final void fillSpans(boolean[][] maskedTiles) {
        // The first index is the column. In each column, cells between the first and last marked
        // cell are set.
        for (int i = 0; i < maskedTiles.length; i++) {
            int m = 0;
            int n = maskedTiles[i].length - 1;

            // find first inside pixel
            for (int j = 0; j <= n; j++) {
                if (maskedTiles[i][j]) {
                    m = j;
                    break;
                }
            }

            // find last inside pixel
            for (int j = n; j >= m; j--) {
                if (maskedTiles[i][j]) {
                    n = j;
                    break;
                }
            }

            // compute spans inside
            for (int j = m; j <= n; j++) {
                maskedTiles[i][j] = true;
            }
        }
    }

    /**
     * Gets the matrix of the layer.
     *
     * @return matrix of the layer
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public List<TileKey> getTiles() {
        return tiles;
    }

    public int getHalfWorldSize() {
        MapProjection mapProjection = mapView.getProjection();
        return mapProjection.getMapSize(mapProjection.getZoomLevel()) >> 1;
    }

    public float getRotation() {
        return rotation;
    }

    public Scroller getScroller() {
        return scroller;
    }

    /**
     * Bresenham approximation using integer arithmetics. The original version tracks rounding errors and adjusts where they sum up to 1 (or -1).
     * So instead of calculating floats, this is simulated using integer operations instead.
     */
    public final void drawLine(int xFrom, int yFrom, int xTo, int yTo, boolean[][] maskedTiles, int xOffset, int yOffset) {
        // Integer Bresenham that works in every octant. Both endpoints and every step in between
        // are marked.
        int dx = Math.abs(xTo - xFrom);
        int sx = xFrom < xTo ? 1 : -1;
        int dy = -Math.abs(yTo - yFrom);
        int sy = yFrom < yTo ? 1 : -1;
        int err = dx + dy;  // error value e_xy

        while (true) {   // loop
            markTile(maskedTiles, xFrom, yFrom, xOffset, yOffset);
            if (xFrom == xTo && yFrom == yTo) break;
            int e2 = 2 * err;
            if (e2 > dy) {
                err += dy; // e_xy+e_x > 0
                xFrom += sx;
            }
            if (e2 < dx) {
                err += dx; // e_xy+e_y < 0
                yFrom += sy;
            }
        }
    }

    public final void markTile(boolean[][] maskedTiles, int x, int y, int xOffset, int yOffset) {
        // Converts absolute tile indices to array indices. Out-of-range cells are ignored.
        x -= xOffset;
        y -= yOffset;

        // ensure x and y are inside array bounds
        if ((x >= 0) && (y >= 0) && (x < maskedTiles.length) && (y < maskedTiles[x].length)) {
            maskedTiles[x][y] = true;
        }
    }

    // API

    public void invalidate() {
        dirty = true;
    }

    public void applyTransform(Canvas canvas) {
        // Scales about the pivot, then rotates about the anchor. Before the first computeTiles
        // there is no anchor, so only scaling applies.
        canvas.scale(scale, scale, pivotX, pivotY);
        Point anchorPoint = this.anchorPoint;
        if (anchorPoint != null) {
            canvas.rotate(rotation, anchorPoint.x, anchorPoint.y);
        }
    }

    public void resetRotation() {
        rotation = 0;
        invalidate();
    }

    public void resetScale() {
        scale = 1;
        pivotX = 0;
        pivotY = 0;
    }

    /**
     * Sets the rotation angle. If relative is true, the angle is subtracted from an existing rotation.
     *
     * @param value    angle as given by the gesture
     * @param relative true - for subtracting the angle from an existing rotation due to the gesture or false for simply setting it.
     */
    public void rotate(float value, boolean relative) {
        if (relative) {
            // A relative value is subtracted, matching the negated angle used in computeTiles.
            rotation -= value;
        } else {
            rotation = value;
        }
        invalidate();
    }

    public void setZoomPivot(float scaleFactor, float pivotFocusX, float pivotFocusY) {
        // Does not invalidate; the tile set stays until something else marks it dirty.
        scale = scaleFactor;
        pivotX = pivotFocusX;
        pivotY = pivotFocusY;
    }
}
