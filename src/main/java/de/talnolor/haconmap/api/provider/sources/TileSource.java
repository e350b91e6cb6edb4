/*
 * Base for all tile sources: it holds an upper-cased provider ID, the zoom range, tile size and
 * extension, builds cache paths from tile keys, and decodes tile images. Subclasses must supply
 * getTileUrl and may override ID, size, path, alpha and offline URL. Decoding uses the
 * BaseTileProvider attached by setProvider for the map's tile size and its tile cache. Without one
 * it assumes 256 px and skips the cache. cacheLock is only handed out here, never acquired.
 */
package de.talnolor.haconmap.api.provider.sources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import de.talnolor.haconmap.api.data.StatefulBitmapDrawable;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.BaseTileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class TileSource {

    public final String providerId;

    public final Context context;

    public final int maxZoom;
    public final int minZoom;
    public final int tileSize;

    public final String extension;

    /**
     * One lock per source, shared by whoever calls getCacheLock.
     */
    public final ReadWriteLock cacheLock = new ReentrantReadWriteLock();

    /**
     * Null until setProvider is called; both decode methods check for this.
     */
    public BaseTileProvider provider;

    public TileSource(Context context, String providerId, int minZoom, int maxZoom, int tileSize, String extension) {
        // A fixed locale keeps the upper-casing the same on every device, e.g. "osm" becomes
        // "OSM".
        this.providerId = providerId.toUpperCase(Locale.GERMAN);
        this.context = context;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
        this.extension = extension;
    }

    public float getAlpha() {
        return 1.0f;
    }

    /**
     * Decodes in two passes, first the bounds only and then the pixels, on the same buffered
     * stream; returns null if the decode yields nothing or any exception is thrown.
     */
    public BitmapDrawable getDrawableFromStream(InputStream inputStream) {
        try {
            BufferedInputStream stream = new BufferedInputStream(inputStream, 8192);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 32 Bit per Pixel

            // Auf Empfängerauflösung anpassen für bessere Performance und geringeren Speicherverbrauch
            int ownTileSize = provider != null ? provider.getMapView().getProjection().getTileSize() : 256;
            // The > 0 test guards the divisions below; without a provider the target is 256 px.
            if (ownTileSize > 0) {
                BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
                tmpOptions.inJustDecodeBounds = true;
                // The read limit equals the buffer size; if the header pass reads past it, reset
                // throws and the catch returns null.
                stream.mark(8192);
                BitmapFactory.decodeStream(stream, null, tmpOptions);
                stream.reset();

                int width = tmpOptions.outWidth;
                int height = tmpOptions.outHeight;
                // Downsamples to the map's tile size, e.g. a 512x512 image with 256 px tiles gives
                // 2, so it decodes at 256x256. A failed bounds pass gives -1 / 256 = 0, clamped to
                // 1.
                options.inSampleSize = Math.max(1, Math.min(width / ownTileSize, height / ownTileSize));
            }

            if (provider != null) {
                // Runs after inSampleSize is set, so the cache sees the final options.
                provider.getTileCache().setReusableBitmap(options);
            }

            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);

            if (bitmap != null) {
                return new StatefulBitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            // Any exception leads to a GC request and a null result.
            System.gc();
        }

        return null;
    }

    /**
     * Creates a sized bitmap drawable from a file or delete the failing file.
     *
     * @param absolutePath path where the image is located
     * @return Bitmap if successful, null otherwise.
     */
    public BitmapDrawable getDrawableFromFile(String absolutePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 32 Bit per Pixel

            // Auf Empfängerauflösung anpassen für bessere Performance und geringeren Speicherverbrauch
            int ownTileSize = provider != null ? provider.getMapView().getProjection().getTileSize() : 256;
            if (ownTileSize > 0) {
                BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
                tmpOptions.inJustDecodeBounds = true;
                // The bounds pass reads the file a first time; the full decode below reads it
                // again.
                BitmapFactory.decodeFile(absolutePath, tmpOptions);

                int width = tmpOptions.outWidth;
                int height = tmpOptions.outHeight;
                options.inSampleSize = Math.max(1, Math.min(width / ownTileSize, height / ownTileSize));
            }

            if (provider != null) {
                provider.getTileCache().setReusableBitmap(options);
            }

            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath, options);
            if (bitmap != null) {
                return new StatefulBitmapDrawable(context.getResources(), bitmap);
            }

            // A file that decodes to null is deleted so it is not tried again; the result of
            // delete is not checked.
            new File(absolutePath).delete();
        } catch (OutOfMemoryError e) {
            // On out-of-memory the file is kept and null is returned.
            System.gc();
        } catch (Throwable t) {
            // Other failures also end in null without deleting the file.
            new StringBuilder().append("@getDrawable(String): Error deleting invalid file at ").append(absolutePath);
        }

        return null;
    }

    public String getOfflineUrl() {
        // No offline location by default; ZipTileSource returns its zip path here.
        return null;
    }

    public ReadWriteLock getCacheLock() {
        return cacheLock;
    }

    public String getExtension() {
        return extension;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public String getProviderId() {
        return providerId;
    }

    /**
     * Computes the complete file path, as well for internal cache as for local files.
     *
     * @return local file path. Format is providerId + (separator + tileX + separator + tileY + separator + tileZ) in a case where the key scheme is z/x/y.
     */
    public String getTilePath(TileKey marker) {
        // For ID "OSM" and a key with X=5, Y=3, Z=10 this builds "OSM/5/3/10.png" when the
        // separator is "/"; the ID comes from getProviderId, so subclass overrides change the
        // prefix.
        StringBuilder b = new StringBuilder();
        b.append(getProviderId()).append(File.separator);
        b.append(marker.getX()).append(File.separator);
        b.append(marker.getY()).append(File.separator);
        b.append(marker.getZ()).append(getExtension());

        return b.toString();
    }

    /**
     * computes the URL to download the tile
     */
    public abstract String getTileUrl(TileKey locationMarker);

    public int getTileSize() {
        // OsmTileSource and TemplateTileSource override this with a density-based size.
        return tileSize;
    }

    public void setProvider(BaseTileProvider provider) {
        // Until this is called, decoding ignores the map's tile size and the cache.
        this.provider = provider;
    }

}
