package de.talnolor.storage;

import android.graphics.Bitmap;

/**
 * A bitmap storage does store bitmaps persistent by integer ids.
 *
 * @see de.talnolor.storage.MapStorage
 */
public interface BitmapStorage {

    /**
     * Saves a bitmap.
     * @param bitmap The bitmap to save
     * @return an id to retrieve the bitmap again.
     *         0 indicates an error while saving the bitmap.
     */
    int saveBitmap(Bitmap bitmap);

    /**
     * Restores a previously saved bitmap.
     * @param bitmapId an id returned by
     *        {@link #saveBitmap(android.graphics.Bitmap)}
     * @return the bitmap to load, or null
     */
    Bitmap loadBitmap(int bitmapId);

    /**
     * Deletes a previously saved bitmap.
     * @param bitmapId an id returned by
     *        {@link #saveBitmap(android.graphics.Bitmap)}
     */
    void deleteBitmap(int bitmapId);

    /**
     * Tests the existence of a previously stored bitmap.
     * @param bitmapId an id returned by
     *        {@link #saveBitmap(android.graphics.Bitmap)}
     * @return true if the bitmap with the given id was stored here
     */
    boolean isBitmapStored(int bitmapId);
}
