/*
 * Serves map tiles by passing each request through a chain of loading modules. A request first
 * checks the shared cache, and on a miss the tile is queued once in pendingTiles and handed to the
 * first module. Each module failure moves the tile to the next module in list order; only a
 * failure from the last module, or from an unknown caller, is reported upward. Modules are created
 * per ModuleType on activation and attached together with the provider. attach() renews a token
 * that tiles are marked with and checked against when results arrive, and results for tiles no
 * longer pending are dropped.
 */
package de.talnolor.maps.api.provider;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.maps.api.data.ConfigurableBitmapDrawable;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.cache.CacheHandler;
import de.talnolor.maps.api.provider.modules.TileErrorModule;
import de.talnolor.maps.api.provider.modules.TileModuleFactory;
import de.talnolor.maps.api.provider.modules.TileProviderModule;
import de.talnolor.maps.api.provider.sources.OSMTileSource;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.api.utils.SimpleInvalidationHandler;
import de.talnolor.maps.api.utils.TileApiSettings;
import de.talnolor.maps.data.OfflineSettings;
import de.talnolor.maps.view.MapView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implementation of an adaptive MapTileProvider.
 */
public class MultiModuleTileProvider extends TileProvider {
    /**
     * Tiles already handed to a module and not yet finished, so repeated requests for the same
     * tile start only one load; detach empties it.
     */
    private final ConcurrentLinkedQueue<Tile> pendingTiles = new ConcurrentLinkedQueue<>();
    /**
     * List order is the fallback order, which is the order in which modules were activated.
     */
    private final List<TileProviderModule> modules = new LinkedList<>();
    /**
     * Key presence marks a supported type and a null value marks it inactive, so only the three
     * keys seeded in the constructor can ever be activated.
     */
    private final Map<ModuleType, TileProviderModule> modulesByType = new HashMap<>();
    /**
     * Not part of modules at construction; it is added only when a deactivation leaves the list
     * empty, and removed again by the next successful activation.
     */
    private final TileProviderModule errorModule;
    private boolean attached;
    private Object attachToken;

    /**
     * Constructs a new TileProvider using the given MapView, an OSM tile source and the default
     * SimpleInvalidationHandler.
     *
     * @param mapViewAdapter The MapView corresponding to this TileProvider.
     */
    public MultiModuleTileProvider(@NonNull Context context, final @NonNull MapView mapViewAdapter) {
        this(context, new OSMTileSource(context, 0, 18), mapViewAdapter);
    }

    /**
     * Constructs a new TileProvider using the given MapView and the default SimpleInvalidationHandler.
     *
     * @param tileSource A tile source this tileProvider will handle.
     * @param mapViewAdapter The MapView corresponding to this TileProvider.
     */
    public MultiModuleTileProvider(@NonNull Context context, final TileSource tileSource,
            final @NonNull MapView mapViewAdapter) {
        // Gives this provider its own CacheHandler instead of letting the base class build one.
        this(context, tileSource, mapViewAdapter, new CacheHandler(context));
    }

    /**
     * Constructs a new TileProvider using the given MapView, tileSource and the default SimpleInvalidationHandler.
     *
     * @param tileSource A tile source this tileProvider will handle.
     * @param mapViewAdapter The MapView corresponding to this TileProvider.
     * @param cache A cache implementation used for this tileProvider.
     */
    private MultiModuleTileProvider(@NonNull Context context, final TileSource tileSource,
            final @NonNull MapView mapViewAdapter, CacheHandler cache) {
        super(context, tileSource, mapViewAdapter, new SimpleInvalidationHandler(mapViewAdapter), cache);
        // Seeding the keys with null is what makes these types activatable in activateModule.
        modulesByType.put(ModuleType.FILESYSTEM, null);
        modulesByType.put(ModuleType.DOWNLOAD, null);
        modulesByType.put(ModuleType.ZIPFILE, null);

        errorModule = new TileErrorModule(talnolorContext, tileSource, this);
    }

    @Override public boolean activateModule(final ModuleType module) {
        boolean result = false;

        // Only a supported type that is not active yet is created, so a second activation of the
        // same type returns false and changes nothing.
        if (modulesByType.containsKey(module) && modulesByType.get(module) == null) {
            TileProviderModule tileModule =
                    TileModuleFactory.createModule(talnolorContext, getTileSource(), module, this);
            // If the factory cannot build the module, the map entry stays null and the type can be
            // tried again later.
            if (tileModule == null) {
                return false;
            }

            modulesByType.put(module, tileModule);

            result = modules.add(tileModule);
            // attach() only reaches modules present at that moment, so a module added while
            // attached must be attached here itself.
            if (result && attached) {
                tileModule.attach();
            }
        }

        if (result) {
            // Once a real module exists, the error module must leave the chain so that it is not
            // asked for tiles.
            modules.remove(errorModule);
        }

        return result;
    }

    @Override public void attach() {
        for (TileProviderModule currentModule : modules) {
            currentModule.attach();
        }

        // The flag is set before updateDownloadModule, so a DOWNLOAD module activated there is
        // attached immediately by activateModule.
        attached = true;
        attachToken = new Object();
        updateDownloadModule();
    }

    @Override public void clearJobs(final int ensuredTiles) {
        for (TileProviderModule currentModule : modules) {
            currentModule.clearJobs(ensuredTiles);
        }
    }

    @Override public boolean deactivateModule(final ModuleType module) {
        boolean result = false;

        if (modulesByType.containsKey(module) && modulesByType.get(module) != null) {
            // The module is stopped with detach(true) before it is dropped from the chain, and its
            // slot is reset to null so it can be activated again.
            modulesByType.get(module).detach(true);
            result = modules.remove(modulesByType.get(module));

            modulesByType.put(module, null);
        }

        // This also runs when nothing was deactivated, so the chain never stays empty after this
        // call.
        if (modules.size() == 0) {
            modules.add(errorModule);
        }

        return result;
    }

    @Override public void detach(boolean ensureFinish) {
        for (TileProviderModule currentModule : modules) {
            currentModule.detach(ensureFinish);
        }

        attached = false;
        // Clearing the cache and the queue under the same lock keeps getImageFromTile from queuing
        // a tile between the two steps.
        synchronized (pendingTiles) {
            clearCache();

            pendingTiles.clear();
        }
    }

    @Override public Drawable getImageFromTile(Tile nextTile) {
        Drawable cacheResult = getCache().getTile(getTileSource(), nextTile);
        // A cached but expired drawable does not end the lookup: a reload is started and null is
        // returned.
        if (cacheResult != null && !ConfigurableBitmapDrawable.isDrawableExpired(cacheResult)) {
            return cacheResult;
        }

        // While detached, only cache hits are served and no load is started.
        if (attached) {
            nextTile.mark(attachToken);

            boolean inQueue;
            synchronized (pendingTiles) {
                // Cheap first check; the check is repeated inside the second lock, because another
                // thread may queue the same tile between the two blocks.
                inQueue = pendingTiles.contains(nextTile);
            }
            if (!inQueue) {
                synchronized (pendingTiles) {
                    if (pendingTiles.contains(nextTile)) {
                        return null;
                    }
                    pendingTiles.add(nextTile);
                }

                if (!modules.isEmpty()) {
                    modules.get(0).loadTileAsync(nextTile);
                }
            }
        }

        // A started load also returns null; the image arrives later through requestCompleted and
        // the cache.
        return null;
    }

    @Override public int getMaximumZoomLevel() {
        // Result is the smallest maximum: a global 18 with modules reporting 19 and 16 gives 16.
        int globalMaximum = TileApiSettings.getMaximumZoomlevel();
        for (TileProviderModule module : modules) {
            if (module.getMaximumZoomLevel() < globalMaximum) {
                globalMaximum = module.getMaximumZoomLevel();
            }
        }

        return globalMaximum;
    }

    @Override public int getMinimumZoomLevel() {
        // Result is the largest minimum, so every active module can serve the returned level.
        int globalMinimum = TileApiSettings.getMinimumZoomlevel();
        for (TileProviderModule module : modules) {
            if (module.getMinimumZoomLevel() > globalMinimum) {
                globalMinimum = module.getMinimumZoomLevel();
            }
        }

        return globalMinimum;
    }

    @Override public void requestCompleted(Tile tile, BitmapDrawable tileDrawable) {
        // Ignores results for tiles no longer pending, for example after detach cleared the queue.
        if (!pendingTiles.contains(tile)) {
            return;
        }

        synchronized (pendingTiles) {
            pendingTiles.remove(tile);
        }

        // The pending entry is removed either way, but the result is cached and announced only if
        // the mark matches the current token.
        if (tile.checkMark(attachToken)) {
            super.requestCompleted(tile, tileDrawable);
        }
    }

    @Override public void requestFailed(Tile tile, TileProviderModule caller) {
        if (!pendingTiles.contains(tile)) {
            return;
        }

        if (!tile.checkMark(attachToken)) {
            return;
        }

        // With modules [FILESYSTEM, DOWNLOAD], a filesystem failure (index 0) hands the tile to
        // DOWNLOAD and it stays pending; a DOWNLOAD failure (index 1 = size - 1) removes it and
        // reports the failure.
        int index = modules.indexOf(caller);
        if (index == modules.size() - 1 || index == -1) {
            synchronized (pendingTiles) {
                pendingTiles.remove(tile);
            }
            super.requestFailed(tile, caller);
        } else {
            modules.get(index + 1).loadTileAsync(tile);
        }
    }

    @Override public void setTileSource(@NonNull TileSource tileSource) {
        for (TileProviderModule module : modules) {
            module.setTileSource(tileSource);
        }
        // The error module gets the source as well, since it can re-enter the chain later; super
        // then clears the cache.
        errorModule.setTileSource(tileSource);
        super.setTileSource(tileSource);
    }

    private void updateDownloadModule() {
        // DOWNLOAD is dropped only when the offline settings mark this source name as offline-only
        // and the source has non-empty extras; in any other case it is activated.
        if (OfflineSettings.getInstance().hasOnlyOfflineTiles(getTileSource().getName()) &&
                !TextUtils.isEmpty(getTileSource().getExtras())) {
            deactivateModule(ModuleType.DOWNLOAD);
        } else {
            activateModule(ModuleType.DOWNLOAD);
        }
    }
}
