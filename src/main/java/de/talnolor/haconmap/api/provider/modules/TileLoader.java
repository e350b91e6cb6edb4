/*
 * Shared machinery for tile loaders: each loader owns a fixed thread pool, a set of requested keys
 * and a queue of keys already claimed by a running task. loadTileAsync adds a key and submits a
 * task from createTask. Each task then repeatedly claims the newest unclaimed key with nextTile,
 * calls the subclass's loadTile and reports the outcome to the listener, until no unclaimed key is
 * left. Delivered or skipped keys are removed from both collections. clearTiles, shutdown(true) or
 * an unknown host empty both collections, so running tasks stop after their current tile.
 */
package de.talnolor.haconmap.api.provider.modules;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import de.talnolor.haconmap.api.data.StatefulBitmapDrawable;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.TileProviderListener;
import de.talnolor.haconmap.api.provider.sources.TileSource;
import de.talnolor.haconmap.api.utils.PriorityThreadFactory;
import de.talnolor.haconmap.api.utils.TileSettings;

import java.net.UnknownHostException;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TileLoader {

    public final TileProviderListener listener;
    public final int threadCount;
    /**
     * Despite the name, this holds keys that a task has claimed and is loading, not keys waiting
     * to start; nextTile skips any key found here.
     */
    public final ConcurrentLinkedQueue<TileKey> tileQueue;
    /**
     * Insertion-ordered set of requested keys; every access synchronizes on the set itself.
     */
    public final LinkedHashSet<TileKey> activeTiles;
    public Context context;
    public ExecutorService executor;
    public TileSource tileSource;


    public TileLoader(Context context, int numberOfThreads, TileProviderListener provider, TileSource tileSource) {
        this.executor = Executors.newFixedThreadPool(numberOfThreads, new PriorityThreadFactory(5));
        this.context = context;
        threadCount = numberOfThreads;
        this.listener = provider;
        this.tileQueue = new ConcurrentLinkedQueue<TileKey>();
        this.tileSource = tileSource;
        this.activeTiles = new LinkedHashSet<TileKey>();
    }

    //create a new thread pool if there is none or the current one has terminated;
    public void recreateExecutor() {
        if (executor == null || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(threadCount, new PriorityThreadFactory(5));
        }
    }

    //clear all active and queued tiles;
    public final void clearTiles() {
        synchronized (activeTiles) {
            activeTiles.clear();
        }
        tileQueue.clear();
    }

    /**
     * Two loaders are equal when their classes have the same simple name and their tile sources
     * are equal; hashCode below combines the same two parts.
     */
    public boolean equals(Object tileLoader) {
        if (!(tileLoader instanceof TileLoader)) return false;

        boolean isFromSameType = this.getClass().getSimpleName().equals(tileLoader.getClass().getSimpleName());
        boolean isFromSameProvider = isFromSameType && this.getTileSource().equals(((TileLoader) tileLoader).getTileSource());

        return (isFromSameType && isFromSameProvider);
    }

    /**
     * Already submitted tasks may finish, but no new ones are accepted. The next loadTileAsync
     * builds a fresh pool because executor is null. With reset false, the active keys survive.
     */
    public void shutdown(boolean reset) {
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;

        if (reset) {
            clearTiles();
        }
    }

    public int getTileWidth() {
        return tileSource != null ? tileSource.getMaxZoom() : TileSettings.getMaxZoomLevel();
    }

    public int getTileHeight() {
        return tileSource != null ? tileSource.getMinZoom() : TileSettings.getMinZoomLevel();
    }

    public int hashCode() {
        return this.getClass().hashCode() + this.getTileSource().hashCode() * 17;
    }

    public TileSource getTileSource() {
        return tileSource;
    }

    //mark a tile as active and start a loading task for it;
    public void loadTileAsync(TileKey pTileKey) {
        if (pTileKey == null) {
            return;
        }

        synchronized (activeTiles) {
            //add the tile to the active ones
            activeTiles.add(pTileKey);
        }

        // One task is submitted per call, but that task may claim a different key than the one
        // just added, and it keeps running until nothing unclaimed remains; extra tasks that find
        // nothing return at once.
        try {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(threadCount, new PriorityThreadFactory(5));
            }

            // Do not start a task if the executor has terminated
            if (!executor.isTerminated()) {
                executor.execute(createTask());
            }

        } catch (Exception e) {
            // the task could not be started
        }
    }

    //remove a tile from the active and the queued ones
    public void removeTile(TileKey pTileKey) {
        synchronized (activeTiles) {
            activeTiles.remove(pTileKey);
        }
        tileQueue.remove(pTileKey);
    }

    public void setTileSource(TileSource tileSource) {
        if (tileSource == null) {
            throw new IllegalArgumentException("the tilesource can not be null");
        }
        this.tileSource = tileSource;
    }

    //get the tiles that are still active
    private LinkedHashSet<TileKey> getActiveTiles() {
        return activeTiles;
    }

    //get the tiles that are still queued
    private ConcurrentLinkedQueue<TileKey> getTileQueue() {
        return tileQueue;
    }

    public abstract Runnable createTask();

    // Inner class to load tiles
    public abstract class TileLoadTask implements Runnable {

        public Context context;

        public TileLoadTask(Context pContext) {
            context = pContext;
        }

        public abstract BitmapDrawable loadTile(TileKey pTileKey) throws UnknownHostException;

        /**
         * Runs under the active-set lock, scans the whole set and keeps the last key not yet in
         * tileQueue, then adds that key to the queue to claim it. Example: with A, B, C active in
         * that order and only C claimed, it returns B; with all three claimed it returns null.
         */
        public final TileKey nextTile() {
            synchronized (getActiveTiles()) {

                Iterator<TileKey> it = getActiveTiles().iterator();
                TileKey result = null;
                // take the last active tile that is not queued yet
                while (it.hasNext()) {
                    try {
                        TileKey tileKey = it.next();
                        if (!getTileQueue().contains(tileKey)) {
                            result = tileKey;
                        }
                    } catch (ConcurrentModificationException e) {
                        if (result != null) {
                            break;
                        }
                        // nothing found yet, start the iteration again
                        it = getActiveTiles().iterator();
                    }
                }

                if (result != null) {
                    getTileQueue().add(result);
                }
                return result;
            }
        }

        public void deliverTile(TileKey tileKey, BitmapDrawable drawable) {
            TileLoader.this.removeTile(tileKey);
            listener.onTileLoaded(tileKey, drawable);
        }

        /**
         * Used when the tile carries the -1 state: the listener receives the tile and also a
         * failure report, and the key stays in both collections.
         */
        public final void notifyTileReady(TileKey tileKey, BitmapDrawable result) {
            listener.onTileLoaded(tileKey, result);
            listener.onTileFailed(tileKey, TileLoader.this);
        }

        public final void skipTile(TileKey tileKey) {
            TileLoader.this.removeTile(tileKey);
            listener.onTileFailed(tileKey, TileLoader.this);
        }

        @Override
        public final void run() {
            while (true) {
                TileKey currentKey = nextTile();
                if (currentKey == null) {
                    return;
                }

                BitmapDrawable tile = null;

                try {
                    tile = loadTile(currentKey);
                } catch (UnknownHostException e) {
                    // An unknown host drops every active and claimed key. After this tile is
                    // skipped, nextTile finds nothing and the task ends; other tasks end after
                    // their current tile.
                    TileLoader.this.clearTiles();
                } catch (Throwable e) {
                    // the tile is skipped below
                }

                // A null result or any other throwable ends in onTileFailed.
                if (tile == null) {
                    skipTile(currentKey);
                    continue;
                }

                if (StatefulBitmapDrawable.containsMinusOneState(tile)) {
                    notifyTileReady(currentKey, tile);
                    continue;
                }

                deliverTile(currentKey, tile);
            }
        }
    }
}
