/*
 * Immutable pair of a drawable and the id of its stored bitmap; a contact replaces the whole pair
 * whenever either part changes.
 */
package de.talnolor.emergencycontact.storage.room;

import android.graphics.drawable.Drawable;

public final class StorageDrawable {

    // Storage id of a drawable that has not been stored yet
    public static final int UNASSIGNED = -1;

    public final Drawable drawable;
    public final int bitmapStorageId;

    public StorageDrawable(Drawable drawable, int bitmapStorageId) {
        this.drawable = drawable;
        this.bitmapStorageId = bitmapStorageId;
    }

    public final Drawable getDrawable() {
        return drawable;
    }

    public final int getBitmapStorageId() {
        return bitmapStorageId;
    }
}
