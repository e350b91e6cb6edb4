/*
 * Draws raster map tiles from a BaseTileProvider onto the map canvas. In draw, the MapTransform
 * supplies the visible tile keys and the half world size, then transforms the canvas. Each tile is
 * drawn at its grid position minus that offset. A tile that is not available yet is replaced by
 * the matching piece of a cached tile one to three zoom levels up. Failing that, a scaled piece of
 * the zoom-0 tile is used. Attaching the overlay starts the provider; detaching or removing it
 * stops the provider and disables the overlay.
 */
package de.talnolor.haconmap.api.overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.BaseTileProvider;
import de.talnolor.haconmap.api.provider.sources.ProviderTileSource;
import de.talnolor.haconmap.api.utils.MapTransform;
import de.talnolor.haconmap.view.MapView;

import java.util.List;

/**
 * Renders all the tiles needed for the current bounding box.
 */
public class TileOverlay extends Overlay {

    public final BaseTileProvider tileSource;
    public final MapTransform gridRenderer;
    public final Rect destRect = new Rect();
    public final Paint bitmapPaint = new Paint();
    /**
     * Half the world size in pixels, refreshed in every draw call before the draw helpers subtract
     * it from each destination rectangle.
     */
    public int offset;

    public TileOverlay(BaseTileProvider tileSource, MapTransform renderer) {
        this.tileSource = tileSource;
        try {
            // The source alpha, a fraction, is scaled to 0..255; for example, 0.5 becomes 127. If
            // this throws IllegalArgumentException, tiles are drawn fully opaque.
            bitmapPaint.setAlpha((int) (tileSource.getSource().getAlpha() * 255f));
        } catch (IllegalArgumentException e) {
            bitmapPaint.setAlpha(255);
        }
        gridRenderer = renderer;
    }

    @Override
    public void onRemoved() {
        tileSource.stop(true);
        setEnabled(false);
    }

    @Override
    public float getZIndex() {
        // Only a ProviderTileSource carries its own z-index; other sources use the base value.
        if (tileSource.getSource() instanceof ProviderTileSource) {
            return ((ProviderTileSource) tileSource.getSource()).getZIndex();
        }
        return super.getZIndex();
    }

    @Override
    public void onAttach(MapView mapView) {
        tileSource.start();
        setEnabled(true);
    }

    @Override
    public void onDetach(MapView mapView) {
        tileSource.stop(true);
        setEnabled(false);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) return;

        List<TileKey> tiles = gridRenderer.computeTiles(tileSource.getSource().getProviderId());
        offset = gridRenderer.getHalfWorldSize();

        // Saving and then restoring to the saved count undoes the grid transform, so later drawing
        // on this canvas is not affected by it.
        int count = canvas.save();
        gridRenderer.applyTransform(canvas);

        drawTiles(canvas, mapView.getZoomLevel2(), mapView.getProjection().getTileSize(), tiles);

        canvas.restoreToCount(count);
    }

    public final void drawTiles(Canvas canvas, int zoomLevel, int tileSize, List<TileKey> tilePoints) {
        // A zoom level z has 2^z tiles per axis; for example, zoom 3 gives indices 0..7. Keys
        // outside that range are skipped rather than wrapped.
        int tilesPerAxis = 1 << zoomLevel;

        // Tells the cache how many tiles this frame needs.
        tileSource.trimCache(tilePoints.size());

        for (TileKey tilePoint : tilePoints) {
            if (tilePoint.getY() >= 0 && tilePoint.getY() < tilesPerAxis && tilePoint.getZ() >= 0 && tilePoint.getZ() < tilesPerAxis) {
                Drawable tile = tileSource.getTile(tilePoint);
                // getY is used as the column and getZ as the row. At tile size 256, key column 3,
                // row 5 maps to (768,1280)-(1024,1536).
                destRect.set(tilePoint.getY() * tileSize, tilePoint.getZ() * tileSize,
                        tilePoint.getY() * tileSize + tileSize, tilePoint.getZ() * tileSize + tileSize);
                if (tile != null) {
                    drawBitmapDrawable(canvas, tile, destRect);
                } else if (!drawParentTile(canvas, destRect, zoomLevel, tilePoint.getY(), tilePoint.getZ())) {
                    drawFallbackTile(canvas, destRect, zoomLevel, tilePoint.getY(), tilePoint.getZ());
                }
            }
        }
    }

    /**
     * Draws the matching part of a cached tile from up to three zoom levels above instead.
     */
    public final boolean drawParentTile(Canvas canvas, Rect destRect, int zoomLevel, int x, int y) {
        final Rect sourceRect = new Rect();
        int tilesPerAxis;

        int zoomPreview = zoomLevel - 1;
        int maxLoop = 3;
        // Tries zoom levels z-1, z-2 and z-3. It reads only the cache, so no parent tile is
        // requested here.
        for (; zoomPreview >= zoomLevel - maxLoop; zoomPreview--) {
            int delta = Math.abs(zoomLevel - zoomPreview);

            TileKey tilePoint = new TileKey(tileSource.getSource().getProviderId(), zoomPreview, x >> delta, y >> delta);
            Drawable tile = tileSource.getTileCache().getTile(tileSource.getSource(), tilePoint);

            if (tile instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) tile).getBitmap();
                // The child covers a 1/2^delta share of the parent bitmap on each axis. For
                // example, at zoom 5 the tile (13,6) with delta 1 uses parent (6,3). With a 256 px
                // bitmap the sub-square is 128 px, and the source rectangle is (128,0)-(256,128).
                int tileSize = bitmap.getWidth() >> delta;
                tilesPerAxis = 1 << delta;
                int offsetX = x % tilesPerAxis * tileSize;
                int offsetY = y % tilesPerAxis * tileSize;

                sourceRect.set(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);

                destRect.offset(-offset, -offset);
                canvas.drawBitmap(bitmap, sourceRect, destRect, bitmapPaint);

                // Stops at the nearest cached ancestor, which has the sharpest image.
                return true;
            }
        }
        return false;
    }

    public final void drawFallbackTile(Canvas canvas, Rect destRect, int zoomLevel, int x, int y) {
        final Rect sourceRect = new Rect();
        TileKey tilePoint = new TileKey(tileSource.getSource().getProviderId(), 0, 0, 0);
        Drawable tile = tileSource.getTileCache().getTile(tileSource.getSource(), tilePoint);

        if (tile instanceof BitmapDrawable) {
            // The tile size comes from the source, not the bitmap. For example, 256 at zoom 3
            // gives a 32 px piece, positioned at x%8*32, y%8*32.
            int tileSize = tileSource.getSource().getTileSize() >> zoomLevel;

            Bitmap bitmap = ((BitmapDrawable) tile).getBitmap();
            int tilesPerAxis = 1 << zoomLevel;
            int offsetX = x % tilesPerAxis * tileSize;
            int offsetY = y % tilesPerAxis * tileSize;
            sourceRect.set(offsetX, offsetY, offsetX + tileSize, offsetY + tileSize);
            destRect.offset(-offset, -offset);

            Paint paint = new Paint();
            // Filtering smooths the heavily enlarged piece.
            paint.setFilterBitmap(true);

            canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
        }
    }

    public int getMinZoom() {
        return tileSource.getMinZoom();
    }

    public int getMaxZoom() {
        return tileSource.getMaxZoom();
    }

    public void drawBitmapDrawable(Canvas c, Drawable drawable, Rect rect) {
        // Drawables that are not bitmaps are silently skipped.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        rect.offset(-offset, -offset);

        drawable.setBounds(rect);
        // A null source rectangle scales the whole bitmap into rect.
        c.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, rect, bitmapPaint);
    }
}
