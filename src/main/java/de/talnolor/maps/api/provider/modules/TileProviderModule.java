/*
 * Base for tile loading modules: each request is put into an insertion-ordered set and submits a
 * fresh loader runnable to a fixed thread pool. Every loader loops, claiming a queued tile no
 * other loader has marked active, loading it through the subclass and reporting success, an
 * expired image or failure to the shared callback, until no unclaimed tile remains. A tile stays
 * in both collections until its result is reported, so two loaders do not load it at once. detach
 * shuts the pool down, and attach or the next request builds a new one.
 */
package de.talnolor.maps.api.provider.modules;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.maps.api.data.ConfigurableBitmapDrawable;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.TileProviderCallback;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.api.utils.PriorityThreadFactory;
import de.talnolor.maps.api.utils.TileApiSettings;

import java.net.UnknownHostException;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * abstract class representing a tile provider implementation
 */
public abstract class TileProviderModule {
    /**
     * Millisecond timeouts, 10 seconds each, for modules that open network connections.
     */
    protected final static int READ_TIMEOUT = 10000;
    protected final static int CONNECTION_TIMEOUT = 10000;

    protected final TileProviderCallback callback;

    /**
     * Guarded by its own monitor on every access; a tile equal to one already queued is not added
     * again.
     */
    private final LinkedHashSet<Tile> queuedTiles;

    /**
     * Tiles a loader has claimed but not yet reported, checked by takeNextTile so other loaders
     * skip them.
     */
    private final ConcurrentLinkedQueue<Tile> activeTiles;
    private final int threadCount;
    protected Context context;
    private ExecutorService executor;
    private TileSource tileSource;

    public TileProviderModule(Context context, int threadCount, @NonNull TileProviderCallback callback, @NonNull TileSource tileSource) {
        this.executor = Executors.newFixedThreadPool(threadCount, new PriorityThreadFactory(5));
        this.activeTiles = new ConcurrentLinkedQueue<>();
        this.context = context;
        this.threadCount = threadCount;
        this.callback = callback;
        this.tileSource = tileSource;
        this.queuedTiles = new LinkedHashSet<>();
    }

    protected abstract Runnable getTileLoader();

    protected TileSource getTileSource() {
        return tileSource;
    }

    /** @return the smallest zoom level the provider can deliver content for */
    public int getMinimumZoomLevel() {
        return tileSource != null ? tileSource.getMinimumZoomLevel() : TileApiSettings.getMinimumZoomlevel();
    }

    /** @return the greatest zoom level the provider can deliver content for */
    public int getMaximumZoomLevel() {
        return tileSource != null ? tileSource.getMaximumZoomLevel() : TileApiSettings.getMaximumZoomlevel();
    }

    /**
     * changes the tile source
     * @param tileSource the new source, cannot be <code>null</code>
     */
    public void setTileSource(TileSource tileSource) {
        if (tileSource != null) {
            this.tileSource = tileSource;
        } else
            throw new IllegalArgumentException("the tilesource can not be null");
    }

    /**
     * asynchronously loads the defined tile
     * <p>
     * no-op if <code>null</code>
     * @param mapTile the requested tile
     */
    public void loadTileAsync(Tile mapTile) {
        if (mapTile == null)
            return;

        synchronized (queuedTiles) {
            queuedTiles.add(mapTile);
        }

        try {
            if (executor == null)
                executor = Executors.newFixedThreadPool(threadCount, new PriorityThreadFactory(5));

            // A pool that rejects the task is only logged; the tile then waits in the queue for
            // any loader still running.
            if (!executor.isTerminated())
                executor.execute(getTileLoader());
        } catch (Exception exc) {
            Log.d(TileProviderModule.class.getSimpleName(), exc.getClass() + "@loadMapTileAsync: " + exc.getMessage());
        }
    }

    private void clearQueues() {
        synchronized (queuedTiles) {
            queuedTiles.clear();
        }
        activeTiles.clear();
    }

    public void clearJobs(int zoomLevel) {
        // Drops queued tiles of every other zoom level, leaving tiles already being loaded alone;
        // removals are collected first so the set is not changed while iterated.
        List<Tile> toRemove = new LinkedList<>();
        synchronized (queuedTiles) {
            for (Tile tile : queuedTiles)
                if (tile.getZoomLevel() != zoomLevel)
                    toRemove.add(tile);

            queuedTiles.removeAll(toRemove);
        }
    }

    /**
     * shutdown lets submitted loaders finish; with immediately set the queues are emptied too, so
     * each running loader stops after its current tile.
     */
    public void detach(boolean immediately) {
        if (executor != null)
            executor.shutdown();
        executor = null;

        if (immediately)
            clearQueues();
    }

    public void attach() {
        if (executor == null || executor.isTerminated())
            executor = Executors.newFixedThreadPool(threadCount, new PriorityThreadFactory(5));
    }

    protected void removeTileFromQueues(Tile mapTile) {
        synchronized (queuedTiles) {
            queuedTiles.remove(mapTile);
        }
        activeTiles.remove(mapTile);
    }

    @Override
    public int hashCode() {
        // Combines the concrete class with the tile source, so modules of one class over an equal
        // source hash alike.
        return this.getClass().hashCode() + getTileSource().hashCode() * 17;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TileProviderModule)
            return this.getClass().getSimpleName().equals(o.getClass().getSimpleName()) && getTileSource().equals(((TileProviderModule) o).getTileSource());

        return false;
    }

    public abstract class TileLoader implements Runnable {
        protected Context context;

        public TileLoader(Context context) {
            this.context = context;
        }

        abstract protected BitmapDrawable loadTile(Tile mapTile) throws UnknownHostException;

        /**
         * Returns the last unclaimed tile in insertion order, the most recent request: with A, B,
         * C queued and C active, B is chosen. On a ConcurrentModificationException the scan
         * restarts unless a tile was already found.
         */
        private Tile takeNextTile() {
            synchronized (queuedTiles) {
                Tile result = null;

                Iterator<Tile> iterator = queuedTiles.iterator();
                while (iterator.hasNext()) {
                    try {
                        Tile tmp = iterator.next();

                        if (!activeTiles.contains(tmp))
                            result = tmp;
                    } catch (ConcurrentModificationException exc) {
                        if (result != null)
                            break;
                        iterator = queuedTiles.iterator();
                    }
                }

                // mark the chosen tile as being loaded
                if (result != null)
                    activeTiles.add(result);

                return result;
            }
        }

        /**
         * Success removes the tile from both collections before calling back, so a later request
         * for it can be queued and loaded again.
         */
        protected void tileLoaded(Tile mapTile, BitmapDrawable drawable) {
            removeTileFromQueues(mapTile);

            callback.requestCompleted(mapTile, drawable);
        }

        /**
         * The stale image is shown first, then failure is reported with this module. The tile
         * is removed from both queues, so a later request can load it again.
         */
        private void reportExpiredTile(Tile mapTile, BitmapDrawable drawable) {
            removeTileFromQueues(mapTile);

            callback.requestCompleted(mapTile, drawable);
            callback.requestFailed(mapTile, TileProviderModule.this);
        }

        private void reportFailedTile(Tile mapTile) {
            removeTileFromQueues(mapTile);

            callback.requestFailed(mapTile, TileProviderModule.this);
        }

        @Override
        final public void run() {
            Tile mapTile;
            // Claims tiles until none is left; extra runnables from repeated requests find nothing
            // and end at once.
            while ((mapTile = takeNextTile()) != null) {
                BitmapDrawable drawable = null;
                try {
                    drawable = loadTile(mapTile);
                } catch (UnknownHostException unknownHostException) {
                    Log.e(TileProviderModule.class.getSimpleName(), "Tile loader can't continue: " + unknownHostException.getMessage());
                    // Emptying both queues ends this and every other loader after their current
                    // tile; this tile falls through and is reported as failed.
                    TileProviderModule.this.clearQueues();
                } catch (Throwable throwable) {
                    Log.d(TileProviderModule.class.getSimpleName(), "Error downloading tile: " + mapTile);
                }

                if (drawable == null)
                    reportFailedTile(mapTile);
                else {
                    // Expired images are delivered and also reported as failed; all others
                    // complete normally.
                    if (ConfigurableBitmapDrawable.isDrawableExpired(drawable))
                        reportExpiredTile(mapTile, drawable);
                    else
                        tileLoaded(mapTile, drawable);
                }
            }
        }
    }
}
