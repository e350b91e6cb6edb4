/*
 * Loads tiles through an ordered chain of TileLoader modules. getTile serves tiles from the cache.
 * On a miss it tags the key with the current session token, queues it in pendingTiles and hands it
 * to the first module. A module's failure passes the key to the next module, and only the last
 * failure is reported. Each start creates a new session token, so callbacks carrying an older
 * token are dropped. A placeholder loader fills the chain whenever deactivateModule leaves it
 * empty; activateModule removes it once a real loader is added.
 */
package de.talnolor.haconmap.api.provider;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import de.talnolor.haconmap.api.data.StatefulBitmapDrawable;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.cache.TileCache;
import de.talnolor.haconmap.api.provider.modules.PlaceholderTileLoader;
import de.talnolor.haconmap.api.provider.modules.TileLoader;
import de.talnolor.haconmap.api.provider.modules.TileLoaderFactory;
import de.talnolor.haconmap.api.provider.sources.OsmTileSource;
import de.talnolor.haconmap.api.provider.sources.TileSource;
import de.talnolor.haconmap.api.utils.ResultHandler;
import de.talnolor.haconmap.api.utils.TileSettings;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.data.OfflineSupportManager;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This provider-subclass supports having multiple tileloaders.
 */
public class ModularTileProvider extends BaseTileProvider {

    /**
     * Keys currently requested from a loader. Check-and-add runs under a lock on this queue so
     * that a key is queued only once.
     */
    public final ConcurrentLinkedQueue<TileKey> pendingTiles = new ConcurrentLinkedQueue<>();
    public final List<TileLoader> modules = new LinkedList<>();
    public final Map<StorageType, TileLoader> moduleByType = new HashMap<>();
    public final TileLoader fallbackModule;

    public boolean active;
    public Object sessionToken;

    public ModularTileProvider(Context context, MapView mapView) {
        this(context, new OsmTileSource(context, 0, 18), mapView);
    }

    public ModularTileProvider(Context context, TileSource tileSource, MapView mapView) {
        this(context, tileSource, mapView, new TileCache(context));
    }

    public ModularTileProvider(Context context, TileSource tileSource, MapView mapView, TileCache tileCache) {
        super(context, tileSource, mapView, new ResultHandler(mapView), tileCache);
        // Null slots mark the three types that activateModule may create; its containsKey check
        // rejects any other type.
        moduleByType.put(StorageType.FILESYSTEM, null);
        moduleByType.put(StorageType.DOWNLOAD, null);
        moduleByType.put(StorageType.ZIPFILE, null);
        fallbackModule = new PlaceholderTileLoader(context, tileSource, this);
    }

    @Override
    public void onTileFailed(TileKey tileId, TileLoader loader) {
        // Keys that are not pending, or that carry the token of an earlier session, are ignored. A
        // failed key stays in pendingTiles until stop clears the queue.
        if (!pendingTiles.contains(tileId)) {
            return;
        }

        if (!tileId.matchesTag(sessionToken)) {
            return;
        }

        // hand the tile on to the next module, if there is one
        int idx = modules.indexOf(loader);
        // An index of -1 means the loader is no longer in the chain. In that case, as with the
        // last module, the failure is reported instead of passed on.
        if (idx != modules.size() - 1 && idx != -1) {
            modules.get(idx + 1).loadTileAsync(tileId);
            return;
        }

        super.onTileFailed(tileId, loader);
    }

    @Override
    public void onTileLoaded(TileKey tileId, BitmapDrawable drawable) {
        if (!pendingTiles.contains(tileId)) {
            return;
        }

        // The key is removed before the session check, so a stale key cannot stay queued.
        synchronized (pendingTiles) {
            pendingTiles.remove(tileId);
        }

        if (!tileId.matchesTag(sessionToken)) {
            return;
        }

        super.onTileLoaded(tileId, drawable);
    }

    public boolean activateModule(StorageType storageType) {
        boolean wasNew = false;

        // A loader is created only when the slot exists and is still empty, so repeated calls
        // return false. A null from the factory leaves the slot empty.
        if (moduleByType.containsKey(storageType) && moduleByType.get(storageType) == null) {
            TileLoader loader = TileLoaderFactory.createLoader(context, getSource(), storageType, this);
            if (loader == null) return false;

            moduleByType.put(storageType, loader);
            wasNew = modules.add(loader);

            // start has already run, so a loader added afterwards needs its executor created here.
            if (wasNew && active) {
                loader.recreateExecutor();
            }
        }

        // remove fallback module when an actual module is added
        if (wasNew) {
            modules.remove(fallbackModule);
        }

        return wasNew;
    }

    @Override
    public void start() {
        for (TileLoader loader : modules) {
            loader.recreateExecutor();
        }

        // The new token is set before chooseInitialModule so that requests made from now on carry
        // it.
        active = true;
        sessionToken = new Object();
        chooseInitialModule();
    }

    @Override
    public void stop(boolean prepareDeletion) {
        for (TileLoader loader : modules) {
            loader.shutdown(prepareDeletion);
        }

        active = false;
        // Taking the lock here keeps getTile's check-and-add from interleaving with the clearing.
        synchronized (pendingTiles) {
            clearCache();
            pendingTiles.clear();
        }
    }

    @Override
    public Drawable getTile(TileKey tileId) {
        Drawable result = tileCache.getTile(getSource(), tileId);
        // A cached drawable for which containsMinusOneState is true is not returned; it is
        // requested again.
        if (result != null && !StatefulBitmapDrawable.containsMinusOneState(result)) {
            return result;
        }
        if (active) {
            tileId.setTag(sessionToken);
            boolean contains;
            // A first check, then a second one inside the lock. Two threads asking for the same
            // key therefore queue it only once; the later one returns null.
            synchronized (pendingTiles) {
                contains = pendingTiles.contains(tileId);
            }
            if (!contains) {
                synchronized (pendingTiles) {
                    if (pendingTiles.contains(tileId)) {
                        return null;
                    }
                    pendingTiles.add(tileId);
                }
                if (!modules.isEmpty()) {
                    modules.get(0).loadTileAsync(tileId);
                }
            }
        }
        // Returns null while a tile is loading, and always when the provider is inactive.
        return null;
    }

    @Override
    public int getMinZoom() {
        // Starts from the configured maximum and keeps the smallest getTileHeight value among the
        // modules. With no modules, the maximum itself is returned.
        int zoom = TileSettings.getMaxZoomLevel();
        for (TileLoader loader : modules) {
            if (loader.getTileHeight() < zoom) {
                zoom = loader.getTileHeight();
            }
        }
        return zoom;
    }

    @Override
    public int getMaxZoom() {
        // Starts from the configured minimum and keeps the largest getTileWidth value among the
        // modules.
        int zoom = TileSettings.getMinZoomLevel();
        for (TileLoader loader : modules) {
            if (loader.getTileWidth() > zoom) {
                zoom = loader.getTileWidth();
            }
        }
        return zoom;
    }

    @Override
    public void setTileSource(TileSource tileSource) {
        for (TileLoader loader : modules) {
            loader.setTileSource(tileSource);
        }
        // The fallback module may not be in the list at the moment, so it is updated separately.
        fallbackModule.setTileSource(tileSource);
        super.setTileSource(tileSource);
    }

    public final void chooseInitialModule() {
        // The provider id is treated as a path, and its last segment is the key for the offline
        // lookup; for example, "a/b/c" gives "c".
        File file = new File(getSource().getProviderId());
        String filename = file.getName();
        boolean onlyOffline = OfflineSupportManager.getInstance().isOnlyOffline(filename);

        // The download module is dropped only when the source is offline-only and has a non-empty
        // offline URL.
        if (onlyOffline && !TextUtils.isEmpty(getSource().getOfflineUrl())) {
            deactivateModule(StorageType.DOWNLOAD);
        } else {
            activateModule(StorageType.DOWNLOAD);
        }
    }

    public boolean deactivateModule(StorageType storageType) {
        TileLoader module = moduleByType.get(storageType);
        boolean removed = false;

        if (module != null) {
            module.shutdown(true);

            removed = modules.remove(module);
            // Resetting the slot to null allows activateModule to create this type again later.
            moduleByType.put(storageType, null);
        }

        // keep the fallback module when no other module is left
        if (modules.size() == 0) {
            modules.add(fallbackModule);
        }

        return removed;
    }

}
