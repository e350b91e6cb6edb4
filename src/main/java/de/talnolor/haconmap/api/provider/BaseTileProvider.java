/*
 * Holds what every tile provider shares: the map view, a tile cache, the current tile source and a
 * ResultHandler for status reports. Loaders report back through the TileProviderListener
 * callbacks. The base callbacks put each loaded tile into the cache and report success, not-needed
 * or failure. Subclasses supply the loading lifecycle (start, stop, getTile, activateModule) and
 * the zoom limits.
 */
package de.talnolor.haconmap.api.provider;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.talnolor.haconmap.api.data.ResultCode;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.cache.TileCache;
import de.talnolor.haconmap.api.provider.modules.TileLoader;
import de.talnolor.haconmap.api.provider.sources.TileSource;
import de.talnolor.haconmap.api.utils.ResultHandler;
import de.talnolor.haconmap.view.MapView;

public abstract class BaseTileProvider implements TileProviderListener {

    public final MapView mapView;
    public final TileCache tileCache;
    public Context context;
    public ResultHandler statusReporter;
    public TileSource tileSource;

    public BaseTileProvider(Context context, TileSource tileSource, MapView mapView, ResultHandler statusReporter, TileCache tileCache) {
        // With no cache given, each provider gets its own new cache.
        if (tileCache == null) {
            this.tileCache = new TileCache(context);
        } else {
            this.tileCache = tileCache;
        }

        this.mapView = mapView;
        this.statusReporter = statusReporter;
        this.tileSource = tileSource;

        // The source is told which provider owns it; setTileSource repeats this for every new
        // source.
        tileSource.setProvider(this);
        this.context = context;
    }

    @Override
    public void onTileFailed(TileKey tileId, TileLoader loader) {
        statusReporter.sendResult(ResultCode.FAIL);
    }

    @Override
    public void onTileLoaded(TileKey tileId, final BitmapDrawable drawable) {
        // Arguments are passed in the order Y, Z, X. A tile the map no longer shows is still
        // cached, with false as the last putTile argument rather than true.
        if (!mapView.hasDataAt(tileId.getY(), tileId.getZ(), tileId.getX())) {
            statusReporter.sendResult(ResultCode.NOT_NEEDED);
            tileCache.putTile(tileSource, tileId, drawable, false);
        } else {
            statusReporter.sendResult(ResultCode.SUCCESS);
            tileCache.putTile(tileSource, tileId, drawable, true);
        }
    }

    public abstract boolean activateModule(StorageType type);

    public abstract void start();

    public abstract void stop(boolean prepareDeletion);

    public abstract Drawable getTile(TileKey tileId);

    public abstract int getMinZoom();

    public abstract int getMaxZoom();

    public void clearCache() {
        tileCache.clear();
    }

    public void trimCache(int neededElements) {
        tileCache.trimMemoryFor(this, neededElements);
    }

    public TileCache getTileCache() {
        return tileCache;
    }

    public MapView getMapView() {
        return mapView;
    }

    public TileSource getSource() {
        return tileSource;
    }

    public void setTileSource(TileSource tileSource) {
        this.tileSource = tileSource;
        tileSource.setProvider(this);
        // Cached tiles belong to the old source, so they are all dropped.
        clearCache();
    }

    public enum StorageType {
        /**
         * Load tiles from the local filesystem
         */
        FILESYSTEM,
        /**
         * Download tiles
         */
        DOWNLOAD,
        /**
         * Load tiles from a zip file
         */
        ZIPFILE
    }

}
