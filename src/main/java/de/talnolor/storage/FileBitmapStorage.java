/*
 * Stores bitmaps as PNG-compressed files in the app's private "bitmaps" directory, one file per
 * random integer id. Every method turns an id into its file through bitmapFile, so the file name
 * is the only link between a saved bitmap and its id.
 */
package de.talnolor.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class FileBitmapStorage implements BitmapStorage {

    private final Context context;

    public FileBitmapStorage(Context context) {
        this.context = context;
    }

    public int saveBitmap(Bitmap bitmap) {
        // nextInt(Integer.MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, so adding 1 gives ids from 1
        // to MAX_VALUE - 1, and 0 stays free as the error result.
        int id = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        int result = 0;
        FileOutputStream out = null;
        File file = bitmapFile(id);
        boolean written = false;

        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            written = true;
        } catch (Exception e) {
            // swallowed
        } finally {
            try {
                // If opening the stream or compressing threw, written stays false and the method
                // returns 0; a close that throws also leaves the result at 0.
                out.close();
                // the id is only valid if the bitmap was written and the file closed
                if (written) {
                    result = id;
                }
            } catch (Exception e) {
                // swallowed
            }
        }

        return result;
    }

    public Bitmap loadBitmap(int bitmapId) {
        try {
            FileInputStream fin = new FileInputStream(bitmapFile(bitmapId));
            try {
                // decodeStream returns null when the file holds no decodable image, so callers get
                // null both for a missing file and for an unreadable one.
                return BitmapFactory.decodeStream(fin);
            } finally {
                try {
                    fin.close();
                } catch (IOException e) {
                    // swallowed
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void deleteBitmap(int bitmapId) {
        // The result of delete is ignored, so deleting an unknown id has no effect.
        bitmapFile(bitmapId).delete();
    }

    public boolean isBitmapStored(int bitmapId) {
        return bitmapFile(bitmapId).exists();
    }

    @NonNull
    private File bitmapFile(int id) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("bitmaps", Context.MODE_PRIVATE);
        // The id is written in hex, for example 255 becomes "ff.jpg".
        return new File(directory, Integer.toHexString(id) + ".jpg");
    }
}
