package de.talnolor.maps.api.provider;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.data.TileLoadingState;
import de.talnolor.maps.api.provider.cache.CacheHandler;
import de.talnolor.maps.api.provider.modules.TileProviderModule;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.api.utils.SimpleInvalidationHandler;
import de.talnolor.maps.view.MapView;

/**
 * Base implementation of a TileProvider.
 *
 * Implementations of this class manage TileProviderModules or handle requests for tiles by themselves.
 */
public abstract class TileProvider implements TileProviderCallback {
    /**
     * Shared by all modules of this provider; reads go through getImageFromTile.
     */
    protected final CacheHandler cache;
    protected Context talnolorContext;
    protected SimpleInvalidationHandler requestHandler;

    /**
     * Type of Module which can be activated.
     */
    public enum ModuleType {
        /**
         * An unpacked tile data store saved in the apps data directory.
         */
        FILESYSTEM,

        /**
         * Tile data may be downloaded when it isn't found in the filesystem.
         */
        DOWNLOAD,

        /**
         * Use a .zip containing tiles.
         */
        ZIPFILE
    }

    private MapView mapView;
    private TileSource tileSource;

    /**
     * Constructs a new TileProvider using the given MapView.
     *
     * @param mapViewAdapter The MapView corresponding to this TileProvider.
     */
    public TileProvider(@NonNull Context context, TileSource tileSource, final @NonNull MapView mapViewAdapter) {
        this(context, tileSource, mapViewAdapter, new SimpleInvalidationHandler(mapViewAdapter));
    }

    /**
     * Constructs a new TileProvider using the given MapView and SimpleInvalidationHandler.
     *
     * @param mapViewAdapter The MapView corresponding to this TileProvider.
     * @param requestHandler The SimpleInvalidationHandler used by the tileProvider for communication with it's
     * TileProviderModules
     */
    public TileProvider(@NonNull Context context, TileSource tileSource, final @NonNull MapView mapViewAdapter,
            final @NonNull SimpleInvalidationHandler requestHandler) {
        this(context, tileSource, mapViewAdapter, requestHandler, new CacheHandler(context));
    }

    /**
     * Constructs a new TileProvider using the given MapView, SimpleInvalidationHandler and tileCache.
     *
     * @param mapViewAdapter The MapView corresponding to this TileProvider.
     * @param requestHandler The SimpleInvalidationHandler used by the tileProvider for communication with it's
     * TileProviderModules
     * @param tileCache A cache implementation used for this tileProvider.
     */
    public TileProvider(@NonNull Context context, TileSource tileSource, final @NonNull MapView mapViewAdapter,
            final @NonNull SimpleInvalidationHandler requestHandler, CacheHandler tileCache) {
        // A null cache gets a fresh CacheHandler, so cache is never null.
        if (tileCache == null) {
            cache = new CacheHandler(context);
        } else {
            cache = tileCache;
        }
        mapView = mapViewAdapter;
        this.requestHandler = requestHandler;
        this.tileSource = tileSource;
        // tileSource must be non-null here; the source is bound back to this provider.
        this.tileSource.setTileProvider(this);
        this.talnolorContext = context;
    }

    /**
     * Attaches the tileProvider to the current MapView and initiates all modules needed for loading tiles.
     */
    public abstract void attach();

    /**
     * Tries to reserve more space in the cache for tiles being used in the current map view. Will reserve about 5%
     * more space.
     *
     * @param requiredCapacity The required capacity to fit all tiles of the current view in the cache.
     */
    public void ensureCapacity(final int requiredCapacity) {
        // The 5% margin is applied inside CacheHandler.ensureCapacity.
        cache.ensureCapacity(this, requiredCapacity);
    }

    /**
     * Clears the tileProvider's cache. Usually best to do this when switching between tileSources.
     */
    public void clearCache() {
        cache.clear();
    }

    /**
     * Clears the tileProvider's cache. The modifier is ignored.
     *
     * @param generationToleranceModifier A general usage counter increment modifier.
     */
    public void clearCache(final int generationToleranceModifier) {
        // Clears everything; the modifier has no effect.
        cache.clear();
    }

    /**
     * Detaches the tileProvider from the current mapView and stops its modules.
     */
    public abstract void detach(final boolean fast);

    /**
     * Tries to find a image matching the the given tile. Will create a load request when no matching image has been
     * found.
     *
     * @param nextTile The tile to load.
     * @return An image, if it already exists in cache or was loaded by another tileProvidermodule. Will return null when
     * no image could be found.
     */
    public abstract Drawable getImageFromTile(Tile nextTile);

    /**
     * Returns the maximum zoom level the current tile provider is able to serve tiles for.
     *
     * @return the maximum zoom level.
     */
    public abstract int getMaximumZoomLevel();

    /**
     * Returns the minimum zoom level the current tile provider is able to serve tiles for.
     *
     * @return the minimum zoom level.
     */
    public abstract int getMinimumZoomLevel();

    /**
     * CompletionHandler for tileLoader tasks.
     *
     * @param tile The tile result.
     */
    @Override public void requestCompleted(final Tile tile, final BitmapDrawable tileDrawable) {
        // Tiles no longer visible are written to the file cache only; visible tiles also go to
        // memory.
        if (!mapView.isTileVisible(tile.getX(), tile.getY(), tile.getZoomLevel())) {
            requestHandler.sendEmptyMessage(TileLoadingState.NOT_NEEDED);
            cache.putTile(tileSource, tile, tileDrawable, false);
        } else {
            requestHandler.sendEmptyMessage(TileLoadingState.SUCCESS);
            cache.putTile(tileSource, tile, tileDrawable, true);
        }
    }

    /**
     * Fail handler for tileLoader tasks.
     *
     * @param tile The tile result.
     */
    @Override public void requestFailed(final Tile tile, final TileProviderModule sender) {
        // The sender is ignored here; subclasses use it to pick the next module.
        requestHandler.sendEmptyMessage(TileLoadingState.FAIL);
    }

    /**
     * Default for providers without modules: nothing can be activated.
     */
    public boolean activateModule(final ModuleType module) {
        return false;
    }

    /**
     * Default for providers without modules: deactivation always reports success.
     */
    public boolean deactivateModule(final ModuleType module) {
        return true;
    }

    /**
     * Clears all running jobs on the tile provider (or in it's modules).
     *
     * @param ensuredTiles Amount of tiles for which the current jobs should be ensured.
     */
    public abstract void clearJobs(final int ensuredTiles);

    public MapView getMapView() {
        return mapView;
    }

    public CacheHandler getCache() {
        return cache;
    }

    public TileSource getTileSource() {
        return tileSource;
    }

    public void setTileSource(@NonNull TileSource tileSource) {
        this.tileSource = tileSource;
        this.tileSource.setTileProvider(this);
        // Tiles in memory belong to the old source, so the memory cache is emptied.
        clearCache();
    }
}
