/*
 * Base class for map tile sources: it holds a source's name, zoom range, tile size and file
 * ending, defines the URL template placeholders, and decodes tile images from files or streams.
 * Subclasses supply getBaseUrl and getTileURLString, and may override naming, extras, encryption
 * and offline download. Decoding subsamples large images to fit the map's tile size. When a tile
 * provider is attached, it supplies that size and adjusts the bitmap options.
 */
package de.talnolor.maps.api.provider.sources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.maps.api.data.ConfigurableBitmapDrawable;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.TileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class TileSource {

    /**
     * Stored upper-cased; subclasses may return a different value from getName.
     */
    private final String name;

    private final String imageFilenameEnding;

    private final int minZoomLevel;

    private final int maxZoomLevel;

    private final int tileSizePixels;

    protected final Context context;

    // placeholders for URL templates:
    protected static final String X_TILE_PLACEHOLDER = "${x}";
    protected static final String Y_TILE_PLACEHOLDER = "${y}";
    protected static final String Z_TILE_PLACEHOLDER = "${z}";
    protected static final String CACHE_PLACEHOLDER = "${cache}";
    protected static final String RETINA_PLACEHOLDER = "${scale}";

    /**
     * Optional; when null, decoding assumes a 256-pixel tile size and skips the cache step.
     */
    private TileProvider tileProvider;

    /**
     * Handed out through getFileLock for callers that coordinate access to tile files; this class
     * does not use it itself.
     */
    private final ReadWriteLock fileLock = new ReentrantReadWriteLock();

    public TileSource(Context context, String name, int minZoomLevel, int maxZoomLevel, int tileSizePixels, String imageFilenameEnding) {
        // Locale.GERMAN keeps the upper-casing from varying with the device locale, so "osm"
        // becomes "OSM".
        this.name = name.toUpperCase(Locale.GERMAN);
        this.context = context;
        this.minZoomLevel = minZoomLevel;
        this.maxZoomLevel = maxZoomLevel;
        this.tileSizePixels = tileSizePixels;
        this.imageFilenameEnding = imageFilenameEnding;
    }

    public abstract String getBaseUrl();

    /**
     * Create URL string for custom tile request implementation.
     *
     * @param tile Current tile to be loaded.
     * @return URL string, otherwise null if there is an error or nothing should be loaded.
     */
    public abstract String getTileURLString(Tile tile);


    /**
     * Source-specific extra string, null by default; the zip tile module treats it as an archive
     * path.
     */
    public String getExtras() {
        return null;
    }

    public boolean isEncrypted() {
        return false;
    }

    public void setTileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    public String getName() {
        return name;
    }

    public int getMinimumZoomLevel() {
        return minZoomLevel;
    }

    public int getMaximumZoomLevel() {
        return maxZoomLevel;
    }

    public int getTileSizePixels() {
        return tileSizePixels;
    }

    public BitmapDrawable getDrawable(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            int maxSize = 256;
            if (this.tileProvider != null) {
                // The map projection's tile size becomes the limit for subsampling.
                maxSize = this.tileProvider.getMapView().getProjection().getTileSize();
            }

            if (maxSize > 0) {
                BitmapFactory.Options optionsSize = new BitmapFactory.Options();
                // The first pass reads only the image bounds, without allocating pixels.
                optionsSize.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, optionsSize);
                int imageWidth = optionsSize.outWidth;
                int imageHeight = optionsSize.outHeight;

                // The sample size is the smaller of the two integer ratios, and at least 1. A
                // 1024x768 image with limit 256 gives min(4, 3) = 3. A failed bounds read leaves
                // the dimensions at -1, the ratios at 0, and the size at 1.
                int widthScaleFactor = imageWidth / maxSize;
                int heightScaleFactor = imageHeight / maxSize;
                int scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);
                options.inSampleSize = Math.max(1, scaleFactor);
            }

            if (this.tileProvider != null) {
                // Lets the provider's cache adjust the decode options before the real decode.
                this.tileProvider.getCache().addInBitmapOptions(options);
            }

            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap != null) {
                return new ConfigurableBitmapDrawable(context.getResources(), bitmap);
            } else {
                // A file that does not decode is deleted, so an unreadable tile file does not stay
                // on disk.
                new File(filePath).delete();
            }
        } catch (OutOfMemoryError e) {
            Log.d("TileSource", "@getDrawable(String): " + e.getMessage());
            // When memory runs out, the tile is dropped and a garbage collection is requested.
            System.gc();
        } catch (Throwable ignored) {
            Log.d("TileSource", "@getDrawable(String): Error deleting invalid file at " + filePath);
        }
        return null;
    }

    /**
     * Decodes a tile drawable from a stream, e.g. a file from a local archive.
     *
     * @param inputStream Input stream to read bitmap data from
     * @return Drawable tile, or null if it could not be decoded.
     */
    public BitmapDrawable getDrawable(InputStream inputStream) {
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8192);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            int maxSize = 256;
            if (this.tileProvider != null) {
                maxSize = this.tileProvider.getMapView().getProjection().getTileSize();
            }

            if (maxSize > 0) {
                BitmapFactory.Options optionsSize = new BitmapFactory.Options();
                optionsSize.inJustDecodeBounds = true;
                // Marks the stream so it can be rewound after the bounds pass. If that pass reads
                // more than 8192 bytes, reset throws and the method returns null.
                bufferedInputStream.mark(8192);
                BitmapFactory.decodeStream(bufferedInputStream, null, optionsSize);
                bufferedInputStream.reset();
                int imageWidth = optionsSize.outWidth;
                int imageHeight = optionsSize.outHeight;

                int widthScaleFactor = imageWidth / maxSize;
                int heightScaleFactor = imageHeight / maxSize;
                int scaleFactor = Math.min(widthScaleFactor, heightScaleFactor);
                options.inSampleSize = Math.max(1, scaleFactor);
            }

            if (this.tileProvider != null) {
                this.tileProvider.getCache().addInBitmapOptions(options);
            }

            // The second pass decodes pixels from the rewound stream with the computed sample
            // size.
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream, null, options);
            if (bitmap != null) {
                return new ConfigurableBitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            // Only Exceptions are caught here, so unlike the file variant an OutOfMemoryError
            // reaches the caller.
            Log.d("TileSource", "@getDrawable(InputStream): " + e.getMessage());
            System.gc();
        }
        return null;
    }

    /**
     * Gets the relative filename of a tile.
     *
     * @param tile Tile object
     * @return Relative filename
     */
    public String getTileRelativeFilename(Tile tile) {
        // Example: name "OSM", zoom 5, x 17, y 12 gives "OSM/5/17/12.png".
        return this.getName() + File.separator + tile.getZoomLevel() + File.separator + tile.getX() + File.separator + tile.getY() + getImageFilenameEnding();

    }

    public String getImageFilenameEnding() {
        return imageFilenameEnding;
    }

    public ReadWriteLock getFileLock() {
        return this.fileLock;
    }

    /**
     * Provides tiles for offline use. Does nothing by default.
     *
     * @param fromZoomLevel
     * @param toZoomLevel
     * @param loadDataCallback Inform client about download state.
     */
    public void provideTilesOffline(int fromZoomLevel, int toZoomLevel, LoadDataCallback loadDataCallback) {
    }

    public void detach(){
        // nothing to do - but may be overwritten by subclasses
    }

}
