/*
 * Keeps bitmaps under soft references so the garbage collector may reclaim them, and hands one
 * back when it is mutable and matches the decode size asked for through BitmapFactory.Options. A
 * bitmap handed out is removed from the set, and entries that were cleared or are immutable are
 * dropped during the search.
 */
package de.talnolor.maps.api.provider.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ReusableBitmapCache {
    private final Set<SoftReference<Bitmap>> bitmaps;

    public ReusableBitmapCache() {
        // The synchronized wrapper guards single calls; iteration still needs the explicit lock
        // taken in getReusableBitmap.
        bitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
    }

    public void add(Bitmap bitmap) {
        if (bitmap != null) bitmaps.add(new SoftReference<Bitmap>(bitmap));
    }

    public boolean isEmpty() {
        return bitmaps.isEmpty();
    }

    public Bitmap getReusableBitmap(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        if (!isEmpty()) {
            try {
                synchronized (bitmaps) {
                    Iterator<SoftReference<Bitmap>> iterator = bitmaps.iterator();
                    while(iterator.hasNext()) {
                        Bitmap item = iterator.next().get();

                        if (null != item && item.isMutable()) {
                            if (isReusable(item, options)) {
                                bitmap = item;
                                iterator.remove();
                                break;
                            }
                        } else
                            iterator.remove();
                    }
                }
            } catch (Exception exc) {
                // no op
            }
        }

        return bitmap;
    }

    /**
     * Requires exact size and no subsampling: a 256x256 candidate matches outWidth 256 and
     * outHeight 256 with inSampleSize 1, but not with inSampleSize 2.
     */
    private boolean isReusable(Bitmap candidate, BitmapFactory.Options targetOptions) {
        return candidate.getWidth() == targetOptions.outWidth &&
                candidate.getHeight() == targetOptions.outHeight &&
                targetOptions.inSampleSize == 1;
    }
}
