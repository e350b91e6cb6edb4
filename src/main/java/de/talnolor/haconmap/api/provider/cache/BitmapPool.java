/*
 * Holds soft references to spare bitmaps and hands one out when a decode's target size matches, so
 * the decoder can write into it instead of allocating; references the collector has cleared are
 * dropped during that search.
 */
package de.talnolor.haconmap.api.provider.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BitmapPool {

    public final Set<SoftReference<Bitmap>> bitmaps =  Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

    public void recycle(Bitmap bitmap) {
        if (bitmap != null) {
            bitmaps.add(new SoftReference<>(bitmap));
        }
    }

    public final boolean isReusable(Bitmap candidate, BitmapFactory.Options targetOptions) {
        // Needs exact width and height with no subsampling; options must already carry the target
        // outWidth and outHeight.
        return candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
    }

    public Bitmap getReusableBitmap(BitmapFactory.Options options) {
        Bitmap reusable = null;
        try {
            if (!isEmpty()) {
                // Iterating a synchronized set still needs its monitor, or a concurrent recycle
                // could break the iteration.
                synchronized (bitmaps) {
                    Iterator<SoftReference<Bitmap>> iterator = bitmaps.iterator();
                    while (iterator.hasNext()) {
                        Bitmap item = iterator.next().get();

                        // Immutable bitmaps cannot serve as inBitmap, so they are dropped just
                        // like cleared references.
                        if (null != item && item.isMutable()) {
                            // Check to see it the item can be used for inBitmap.
                            if (isReusable(item, options)) {
                                reusable = item;

                                // Remove from reusable set so it can't be used again.
                                iterator.remove();
                                break;
                            }
                        } else {
                            // Remove from the set if the reference has been cleared.
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // no reusable bitmap available
        }
        // Null when the pool is empty, nothing matches, or the search throws.
        return reusable;
    }

    public boolean isEmpty() {
        return bitmaps.isEmpty();
    }
}
