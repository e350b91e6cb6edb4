package de.talnolor.storage;

import android.graphics.Bitmap;

/**
 * Implementations keep 0 free as the failure id, so a caller can treat any non-zero id from
 * saveBitmap as a stored image and keep it for a later load or delete.
 */
public interface BitmapStore {

    /**
     * Saves a bitmap in the cache and returns an integer id to identify the bitmap.<br>
     * <br><br>
     * It is recommended that methods that call <tt>saveBitmap(image)</tt> save the returned id
     * somewhere.
     * The image can always be deleted with {@link #deleteBitmap(int)}.
     *
     * @param bitmap The bitmap to be saved in the cache.
     * @return the id of the saved image or <tt>0</tt> if the image cannot be saved.
     */
    int saveBitmap(Bitmap bitmap);

    /**
     * Deletes the image from the cache.<br>
     * Passing an image id which does not identify a cached image does nothing.
     *
     * @param imageId The id of the image to delete
     */
    void deleteBitmap(int imageId);

    /**
     * Loads and returns a bitmap identified by <tt>imageId</tt>.<br>
     * If it cannot be loaded, <code>null</code> is returned.
     *
     * @param imageId The id of the image to load.
     * @return The image object or <code>null</code> if there is no image object identified
     * by <tt>imageId</tt> (or there is an error).
     */
    Bitmap loadBitmap(int imageId);

}
