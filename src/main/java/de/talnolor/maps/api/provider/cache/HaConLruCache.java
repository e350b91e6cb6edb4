/*
 * LRU of tile drawables counted in kilobytes, limited to one seventh of the app's memory class, or
 * of the large memory class when the app requests a large heap. Each removed or replaced bitmap
 * goes into the shared reuse pool as a mutable copy.
 */
package de.talnolor.maps.api.provider.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.collection.LruCache;

import de.talnolor.maps.api.data.Tile;

public class HaConLruCache extends LruCache<Tile, BitmapDrawable> {
    private ReusableBitmapCache bitmapPool;

    public HaConLruCache(Context appContext, ReusableBitmapCache bitmapPool) {
        super(computeMaxSize(appContext));
        this.bitmapPool = bitmapPool;
    }

    @Override protected int sizeOf(Tile tile, BitmapDrawable bitmap) {
        // Kilobytes, the same unit as the limit from computeMaxSize; integer division drops any
        // remainder below 1 KB.
        return bitmap.getBitmap().getAllocationByteCount() / 1024;
    }

    @Override protected void entryRemoved(final boolean evicted, final Tile tile, final BitmapDrawable oldValue,
                                          final BitmapDrawable newValue)
    {
        super.entryRemoved(evicted, tile, oldValue, newValue);

        if (bitmapPool != null && oldValue.getBitmap() != null) {
            // The pool receives a mutable ARGB_8888 copy, a bitmap separate from the one held by
            // the removed drawable.
            bitmapPool.add(oldValue.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    private static int computeMaxSize(Context appContext) {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        boolean largeHeap = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = activityManager.getMemoryClass();
        if (largeHeap) {
            memoryClass = activityManager.getLargeMemoryClass();
        }

        // The memory class is in megabytes, so 1024 times it is kilobytes: a class of 256 gives
        // 262144 / 7 = 37449 KB.
        return 1024 * memoryClass / 7;
    }
}
