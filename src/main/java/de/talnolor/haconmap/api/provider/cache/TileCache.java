/*
 * Two-level tile cache: decoded bitmaps sit in an LRU memory cache whose evictions feed a bitmap
 * pool, and every tile passed to putTile is also written as PNG to the file cache. Its own
 * read-write lock guards the memory cache, while each tile source's lock guards file access.
 * getTile reads from disk only on a memory miss while lowMemory is set.
 */
package de.talnolor.haconmap.api.provider.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.BaseTileProvider;
import de.talnolor.haconmap.api.provider.sources.TileSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TileCache {

    public final ReadWriteLock lock;
    public final androidx.collection.LruCache<TileKey, BitmapDrawable> memoryCache;
    public final BaseTileCache fileCache;
    public boolean lowMemory;

    public final BitmapPool pool = new BitmapPool();

    public TileCache(Context context) {
        lock = new ReentrantReadWriteLock();
        lowMemory = false;

        memoryCache = new BitmapLruCache(context, pool);
        fileCache = new FileTileCache(context);
    }

    public void setReusableBitmap(BitmapFactory.Options options) {
        // Android only decodes into inBitmap when inMutable is true; inBitmap stays unset when no
        // pooled bitmap matches.
        options.inMutable = true;
        final Bitmap bitmap = pool.getReusableBitmap(options);
        if (bitmap != null) {
            options.inBitmap = bitmap;
        }
    }

    public void clear() {
        lock.writeLock().lock();
        memoryCache.evictAll();
        fileCache.clear();
        lock.writeLock().unlock();
    }

    public void trimMemoryFor(BaseTileProvider tileProvider, int displayedTiles) {
        // calculate maximum required memory cache size
        int bitmap_size = tileProvider.getSource().getTileSize() * tileProvider.getSource().getTileSize() * 4;
        // E.g. 256-pixel tiles at 4 bytes per pixel are 262144 bytes, or 256 KB; 20 displayed
        // tiles need 20*1.05*256 = 5376 KB.
        int new_cache = (int) (displayedTiles * 1.05f * (bitmap_size / 1024));

        if (memoryCache.maxSize() < new_cache) {
            // check current jvm heap usage
            long free = (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) + Runtime.getRuntime().freeMemory();
            free /= 1024;

            // The cache only ever grows here, and only if the extra KB fit in free heap; otherwise
            // lowMemory turns on the disk fallback in getTile.
            if (new_cache - memoryCache.maxSize() < free) {
                memoryCache.resize(new_cache);
                lowMemory = false;
            } else {
                lowMemory = true;
            }
        }
    }

    public Drawable getTile(TileSource tileSource, TileKey key) {
        lock.readLock().lock();

        Drawable drawable;
        try {
            // try memory cache
            drawable = memoryCache.get(key);

            // if low memory, load from file cache
            if (lowMemory && drawable == null) {
                tileSource.getCacheLock().readLock().lock();
                try {
                    drawable = fileCache.loadTile(tileSource, key);
                } finally {
                    tileSource.getCacheLock().readLock().unlock();
                }

                // Only BitmapDrawable results can be promoted into the memory cache.
                if (drawable instanceof BitmapDrawable) {
                    memoryCache.put(key, (BitmapDrawable) drawable);
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return drawable;
    }

    public void putTile(TileSource tileSource, TileKey tileKey, BitmapDrawable drawable, boolean putInMemory) {
        if (drawable == null) return;

        if (putInMemory) {
            lock.writeLock().lock();
            memoryCache.put(tileKey, drawable);
            lock.writeLock().unlock();
        }

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding happens outside all locks; only the file write holds the source's write lock.
        drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] bitmapBytes = baos.toByteArray();

        tileSource.getCacheLock().writeLock().lock();

        try {
            fileCache.saveTile(tileSource, tileKey, new ByteArrayInputStream(bitmapBytes));
        } finally {
            tileSource.getCacheLock().writeLock().unlock();
        }
    }
}
