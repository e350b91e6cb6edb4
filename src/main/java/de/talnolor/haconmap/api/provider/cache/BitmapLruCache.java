/*
 * In-memory LRU cache of decoded tiles, measured in KB and sized from the app's heap class;
 * removed bitmaps are copied into the BitmapPool so later decodes can reuse their memory.
 */
package de.talnolor.haconmap.api.provider.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import de.talnolor.haconmap.api.data.TileKey;

public class BitmapLruCache extends androidx.collection.LruCache<TileKey, BitmapDrawable> {

    public BitmapPool pool;

    public BitmapLruCache(Context context, BitmapPool pool) {
        super(calculateMaxSize(context));
        this.pool = pool;
    }

    public static int calculateMaxSize(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = am.getMemoryClass();

        // Memory class is in MB, so a 256 MB heap gives 256*1024/7 = 37449 KB, about a seventh of
        // it.
        return (largeHeap ? am.getLargeMemoryClass() : memoryClass) * 1024 / 7;
    }

    @Override
    protected void entryRemoved(boolean evicted, TileKey key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (pool != null && oldValue.getBitmap() != null) {
            // The copy is mutable, which the pool requires before it hands a bitmap out for reuse.
            pool.recycle(oldValue.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    @Override
    protected int sizeOf(TileKey key, BitmapDrawable drawable) {
        // KB units match calculateMaxSize; a 256x256 ARGB_8888 tile typically counts 256.
        return drawable.getBitmap().getAllocationByteCount() / 1024;
    }
}
