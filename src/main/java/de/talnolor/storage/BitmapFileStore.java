package de.talnolor.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.talnolor.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * This class saves bitmaps as files in the app's private "bitmaps" directory and retrieves them
 * from it again.<br>
 * To work properly, you need an open {@link Context}.
 */
public class BitmapFileStore implements BitmapStore {

    public final Context context;

    public BitmapFileStore(Context context) {
        this.context = context;
    }

    /**
     * Saves a bitmap in the cache and returns an integer id to identify the bitmap.<br>
     */
    @Override
    public int saveBitmap(Bitmap bitmap) {

        Random rand = new Random();
        // nextInt(MAX_VALUE - 1) + 1 yields 1 to MAX_VALUE - 1, so 0 stays free as the failure id.
        int bitmapId = rand.nextInt(Integer.MAX_VALUE - 1) + 1;
        File file = getBitmapFile(bitmapId);

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // Always PNG, which ignores the quality argument.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return 0;
            }
        } catch (Exception e) {
            return 0; // invalid id will not be returned in normal cases
        } finally {
            try {
                // A failure while closing also reports 0, even though compress already ran.
                StreamUtils.closeStream(out);
            } catch (Exception e) {
                return 0;
            }
        }

        return bitmapId;
    }

    /**
     * Deletes the image from the cache.<br>
     * Passing an image id which does not identify a cached image does nothing.
     */
    @Override
    public void deleteBitmap(int bitmapId) {
        File file = getBitmapFile(bitmapId);
        file.delete();
    }

    /**
     * Loads and returns a bitmap identified by <tt>imageId</tt>.<br>
     * If it cannot be loaded, <code>null</code> is returned.
     */
    @Override
    public Bitmap loadBitmap(int bitmapId) {
        Bitmap bmp;
        FileInputStream in = null;
        File file = getBitmapFile(bitmapId);

        try {
            in = new FileInputStream(file);
            // decodeStream gives null for data it cannot decode, which matches the interface
            // contract.
            bmp = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            try {
                StreamUtils.closeStream(in);
            } catch (Exception e) {
                // the bitmap is already decoded, so a close failure does not matter
            }
        }

        return bmp;
    }

    public final File getBitmapFile(int id) {
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the private directory if it does not exist yet.
        File directory = cw.getDir("bitmaps", Context.MODE_PRIVATE);
        // The id in hex, e.g. id 255 maps to "ff.jpg".
        String filename = Integer.toHexString(id) + ".jpg";

        return new File(directory, filename);
    }

}
