/*
 * Keeps bitmaps in an in-memory map under random ids from 1 to MAX_VALUE - 1, with a static switch
 * that makes every save return the error id 0 instead.
 */
package de.talnolor.storage;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MockBitmapStorage implements BitmapStorage {

    private Map<Integer, Bitmap> bitmaps = new HashMap<>();
    /**
     * Static, so setSaveBitmapShouldFail affects all instances at once, unlike the per-instance
     * bitmaps map.
     */
    private static boolean saveShouldFail = false;

    public int saveBitmap(Bitmap bitmap) {
        if (saveShouldFail) return 0;
        int id = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        bitmaps.put(id, bitmap);
        return id;
    }

    public Bitmap loadBitmap(int bitmapId) {
        return bitmaps.get(bitmapId);
    }

    public void deleteBitmap(int bitmapId) {
        bitmaps.remove(bitmapId);
    }

    public boolean isBitmapStored(int bitmapId) {
        return bitmaps.containsKey(bitmapId);
    }

    public static void setSaveBitmapShouldFail(boolean saveShouldFail) {
        MockBitmapStorage.saveShouldFail = saveShouldFail;
    }
}
