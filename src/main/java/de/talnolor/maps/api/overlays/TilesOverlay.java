/*
 * Draws map tiles from a TileProvider as an overlay: onDraw asks the MapHelper for the visible
 * tiles and the current tile offset, prepares the canvas and paints each tile the provider
 * returns. When the provider has no image for a tile, a cached parent tile up to three zoom levels
 * coarser is scaled in. Failing that, a slice of the cached zoom-0 tile is used. Attaching,
 * detaching and finishing tie the provider's attach and detach calls to the overlay's enabled
 * state.
 */
package de.talnolor.maps.api.overlays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.TileProvider;
import de.talnolor.maps.api.provider.sources.TileProviderTileSource;
import de.talnolor.maps.api.utils.MapHelper;
import de.talnolor.maps.view.MapView;

import java.util.List;

/**
 * Simple overlay class that draws tiles from a {@link TileProvider}.
 *
 */
public class TilesOverlay extends Overlay {	

	protected final TileProvider tileprovider;
	protected final MapHelper helper;
    private int tileOffset;
    private final Rect tileRect = new Rect();
	
	public TilesOverlay(@NonNull TileProvider tileProvider, @NonNull MapHelper helper) {
		tileprovider = tileProvider;
		this.helper = helper;
	}
	
	/**
	 * A TileProviderTileSource supplies its own z-index, which OverlayManager's sorting then uses;
	 * other sources fall back to the overlay default.
	 */
	@Override
	public int getZIndex() {
        if (tileprovider.getTileSource() instanceof TileProviderTileSource)
        	return ((TileProviderTileSource)tileprovider.getTileSource()).getZIndex();
		else
			return super.getZIndex();
	}
	
	@Override
	public void onAttach(MapView mapView) {
		
		tileprovider.attach();
		setEnabled(true);
	}
	
	/**
	 * Shares detach(true) with finish, so detaching from the map view and finishing release the
	 * provider the same way, and both leave the overlay disabled.
	 */
	@Override
	public void onDetach(MapView mapView) {
		tileprovider.detach(true);
		setEnabled(false);
	}
	
	@Override
	public void finish() {
		tileprovider.detach(true);
		setEnabled(false);
	}
	
	public int getMinimumZoomLevel() {
		return tileprovider.getMinimumZoomLevel();
	}
	
	public int getMaximumZoomLevel() {
		return tileprovider.getMaximumZoomLevel();
	}

	@Override
	protected void onDraw(final Canvas c, final MapView mapView, final boolean shadow) {
		if (shadow)
			return;
        List<Tile> tiles;
        tiles = helper.calculateVisibleTiles(tileprovider.getTileSource().getName());
        // Kept in a field because onTileReadyToDraw and both fallback painters shift their target
        // rectangle by it.
        tileOffset = helper.getMapTileOffset();
		// The canvas changes from prepareDrawingCanvas are undone after the tiles, so overlays
		// drawn later see the canvas as it was.
		int counter = c.save();
		helper.prepareDrawingCanvas(c);
		drawTiles(c, mapView.getZoomLevel(), mapView.getProjection().getTileSize(), tiles);
		c.restoreToCount(counter);

	}

    protected void onTileReadyToDraw(final Canvas c, final Drawable currentMapTile, final Rect tileRect) {
        // overwrite this method if you want to do your own drawing on top of the tile

        if(!(currentMapTile instanceof BitmapDrawable)) return;
        // tileRect holds world pixel coordinates, and the shared offset moves it into canvas
        // space. Example: tile (3, 5) at 256 px with offset 1000 goes from (768, 1280, 1024, 1536)
        // to (-232, 280, 24, 536).
        tileRect.offset(-tileOffset, -tileOffset);
        currentMapTile.setBounds(tileRect);
        c.drawBitmap(((BitmapDrawable)currentMapTile).getBitmap(), null, tileRect, null);
    }


	private void drawTiles(final Canvas c, int zoomLevel, final int tilePixelSize, final List<Tile> tiles) {
		// draw each tile and retrieve fallbacks
		final int maxNumberOfTiles = 1 << zoomLevel;
		tileprovider.ensureCapacity(tiles.size());

		// draw all tiles
		for (Tile t : tiles) {
			// There are 2^zoom tiles per axis, for example 8 at zoom 3, so only x and y in 0..7
			// are drawn there and other tiles are skipped.
			if (t.getX() < 0 || t.getX() >= maxNumberOfTiles || t.getY() < 0 || t.getY() >= maxNumberOfTiles)
				continue;
			final Drawable currentMapTile = tileprovider.getImageFromTile(t);
			
			// The shared tileRect is rewritten for every tile before use, because each drawing
			// path offsets it in place.
			tileRect.set(t.getX() * tilePixelSize, t.getY() * tilePixelSize, t.getX() * tilePixelSize + tilePixelSize, t.getY() * tilePixelSize + tilePixelSize);
			if (currentMapTile != null) {
				onTileReadyToDraw(c, currentMapTile, tileRect);
			} else {
				// draw images from a parent zoom level, else from the zoom level 0 tile
				if (!drawParentTile(c, tileRect, zoomLevel, t.getX(), t.getY()))
					drawFallbackTile(c, tileRect, zoomLevel, t.getX(), t.getY());
			}
		}
	}

	/**
	 * Draws a part of the zoom level 0 tile as substitute
	 * 
	 * @param canvas
	 *            the canvas to draw onto
	 * @param pixRect
	 *            the area to draw in
	 * @param forZoomLevel
	 *            the zoom level we are drawing for
	 * @param forTileX
	 *            the tileX of the tile we are drawing for
	 * @param forTileY
	 *            the tileY of the tile we are drawing for
	 */
	private void drawFallbackTile(final Canvas canvas, final Rect pixRect, final int forZoomLevel, final int forTileX, final int forTileY) {
		final Rect tileRect = new Rect();
		Tile tile = new Tile(tileprovider.getTileSource().getName(),0,0,0);
        Drawable currentMapTile = tileprovider.getCache().getTile(tileprovider.getTileSource(), tile); // z=0
        // Only the cache is consulted, so nothing is drawn here until the zoom-0 tile is cached.
        if(currentMapTile == null || !(currentMapTile instanceof BitmapDrawable)) return;
        // The zoom-0 tile covers the whole map, so each tile at this zoom takes a 1/2^zoom slice
        // of it. Example: a 256 px source at zoom 3 gives 32 px squares, and tile (5, 2) reads
        // (160, 64, 192, 96). The x and y range check in drawTiles means the modulo changes
        // nothing.
        int tilePixelSize = tileprovider.getTileSource().getTileSizePixels() >> forZoomLevel;
        Bitmap bitmap = ((BitmapDrawable)currentMapTile).getBitmap();
        int maxNumberOfTiles = 1 << forZoomLevel;
        int startX = forTileX % maxNumberOfTiles * tilePixelSize;
        int startY = forTileY % maxNumberOfTiles * tilePixelSize;
        tileRect.set(startX, startY, startX + tilePixelSize, startY + tilePixelSize);
        pixRect.offset(-tileOffset, -tileOffset);
        // Bitmap filtering smooths the strong upscaling of the small source slice.
        Paint p = new Paint();
        p.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, tileRect, pixRect, p);
	}

	private boolean drawParentTile(final Canvas canvas, final Rect pixRect, final int forZoomLevel, final int forTileX, final int forTileY) {
		// try to get a lower level tile up to 3 levels down
        int tilePixelSize;
        Tile tile;
        Drawable drawable;
        Bitmap bitmap;
        int bitmapOffset;
        final Rect tileRect = new Rect();
		// Tries the next three coarser zoom levels in the cache and stops at the first bitmap
		// found. Example: tile (13, 6) at zoom 5 with 256 px bitmaps first looks for (6, 3) at
		// zoom 4 and reads the square (128, 0, 256, 128). Failing that, it looks for (3, 1) at
		// zoom 3 and reads (64, 128, 128, 192).
		for (int zoom = forZoomLevel - 1; zoom >= forZoomLevel - 3; zoom--) {
			int deltaZoom = Math.abs(forZoomLevel - zoom);
			tile = new Tile(tileprovider.getTileSource().getName(), zoom, forTileX >> deltaZoom, forTileY >> deltaZoom);
            drawable = tileprovider.getCache().getTile(tileprovider.getTileSource(), tile);
            if(drawable == null || !(drawable instanceof BitmapDrawable)) continue;
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            tilePixelSize = bitmap.getWidth() >> deltaZoom;
            int maxNumberOfTiles = 1 << deltaZoom;
            bitmapOffset = forTileX % maxNumberOfTiles * tilePixelSize;
            int bitmapOffsetY = forTileY % maxNumberOfTiles * tilePixelSize;
            tileRect.set(bitmapOffset, bitmapOffsetY, bitmapOffset + tilePixelSize, bitmapOffsetY + tilePixelSize);
            // pixRect is offset only right before drawing, and the method then returns, so the
            // caller's rectangle is shifted once even when several levels are tried.
            pixRect.offset(-tileOffset, -tileOffset);
            canvas.drawBitmap(bitmap, tileRect, pixRect, null);
            return true;
		}
		return false;
	}

}
