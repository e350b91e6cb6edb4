/*
 * Keeps tiles on two levels: an in-memory LRU of drawables measured in kilobytes, backed by PNG
 * files per tile source, together with a pool of bitmaps kept for reuse when decoding. The
 * instance lock guards the memory cache, while each tile source's own file lock guards disk
 * access. ensureCapacity grows the memory cache to hold the visible tiles when the heap allows it,
 * and sets the flag that decides whether getTile falls back to disk.
 */
package de.talnolor.maps.api.provider.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.TileProvider;
import de.talnolor.maps.api.provider.sources.TileSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CacheHandler {
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final LruCache<Tile, BitmapDrawable> memoryCache;
    private final FilesystemCache fileCache;
    private final ReusableBitmapCache bitmapPool;
    /**
     * Set only by ensureCapacity; while it is false, getTile never reads from disk.
     */
    private boolean fitsInMemory = false;

    public CacheHandler(final Context context) {
        bitmapPool = new ReusableBitmapCache();
        memoryCache = new HaConLruCache(context, bitmapPool);
        fileCache = new FileWriterCache(context);
    }

    public Drawable getTile(final TileSource tileSource, final Tile nextTile) {
        lock.readLock().lock();

        Drawable returnValue;
        try {
            returnValue = memoryCache.get(nextTile);

            if (fitsInMemory && returnValue == null) {
                tileSource.getFileLock().readLock().lock();
                try {
                    returnValue = fileCache.get(tileSource, nextTile);
                } finally {
                    tileSource.getFileLock().readLock().unlock();
                }

                // A disk hit is copied into memory so the next lookup skips the file. The
                // instanceof test also rejects null.
                if (returnValue != null && returnValue instanceof BitmapDrawable) {
                    memoryCache.put(nextTile, (BitmapDrawable) returnValue);
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return returnValue;
    }

    public void putTile(final TileSource tileSource, final Tile tile, final BitmapDrawable tileDrawable,
            final boolean fitsInMemory) {
        if (tileDrawable != null) {
            // The parameter, not the field, decides this; TileProvider passes true only for tiles
            // that are currently visible.
            if (fitsInMemory) {
                lock.writeLock().lock();

                memoryCache.put(tile, tileDrawable);

                lock.writeLock().unlock();
            }

            // Every non-null tile is written to disk as PNG, whether or not it was kept in memory;
            // PNG is lossless, so the quality value 100 has no effect.
            ByteArrayOutputStream bAos = new ByteArrayOutputStream();
            tileDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bAos);

            byte[] byteArray = bAos.toByteArray();

            tileSource.getFileLock().writeLock().lock();
            try {
                fileCache.saveFile(tileSource, tile, new ByteArrayInputStream(byteArray));
            } finally {
                tileSource.getFileLock().writeLock().unlock();
            }
        }
    }

    public void removeTile(final Tile tile) {
        lock.writeLock().lock();

        final BitmapDrawable drawable = memoryCache.get(tile);
        if (drawable != null) {
            // The bitmap goes back to the pool before the entry is removed, so a later decode can
            // reuse its memory.
            bitmapPool.add(drawable.getBitmap());
            memoryCache.remove(tile);
        }

        lock.writeLock().unlock();
    }

    public boolean containsTile(final Tile tile) {
        lock.readLock().lock();
        try {
            return memoryCache.get(tile) != null;
        } finally {
            lock.readLock().unlock();
        }
    }

    public void ensureCapacity(@NonNull final TileProvider tileProvider, final int requiredCapacity) {
        final float moreThanModifier = 1.05f;
        // Estimated kilobytes for the view plus 5%: with 256-pixel tiles, 256*256*4/1024 = 256 KB
        // per tile, so 20 tiles give 20*1.05*256 = 5376 KB.
        int badAssumption = (int) (requiredCapacity * moreThanModifier *
                (tileProvider.getTileSource().getTileSizePixels() * tileProvider.getTileSource().getTileSizePixels() *
                        4 / 1024));

        if (memoryCache.maxSize() < badAssumption) {
            // Heap that can still be claimed, in kilobytes: the maximum heap minus what is in use
            // (total minus free).
            int remaining = (int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() +
                    Runtime.getRuntime().freeMemory()) / 1024);

            // The cache only grows if the missing amount fits in the remaining heap; otherwise the
            // size is left unchanged and disk fallback is turned on.
            if (badAssumption - memoryCache.maxSize() < remaining) {
                memoryCache.resize(badAssumption);
                fitsInMemory = false;
            } else {
                fitsInMemory = true;
            }
        }
    }

    public void clear() {
        lock.writeLock().lock();

        // Empties only the memory level; files on disk stay.
        memoryCache.evictAll();

        lock.writeLock().unlock();
    }

    public void clear(final int limit) {
        clear();
    }

    public void addInBitmapOptions(final BitmapFactory.Options options) {
        // A bitmap used as inBitmap must be mutable, so decoding is set up for a mutable result
        // before a pooled bitmap is taken; with no match, options.inBitmap is left unchanged.
        options.inMutable = true;

        final Bitmap inBitmap = bitmapPool.getReusableBitmap(options);
        if (inBitmap != null) {
            options.inBitmap = inBitmap;
        }
    }
}
