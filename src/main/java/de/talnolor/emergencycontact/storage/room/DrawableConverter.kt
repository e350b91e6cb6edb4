/*
 * Converts between a StorageDrawable and an integer bitmap tag in the shared BitmapStore.
 * fromDrawable saves the image and returns its tag, and toDrawable loads a bitmap by tag and falls
 * back to a placeholder drawable when none loads.
 */
package de.talnolor.emergencycontact.storage.room

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.storage.BitmapStore
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.toBitmap
import de.talnolor.utils.toDrawable

class DrawableConverter(val context: Context) {

    /**
     * Resolved lazily on first use. It throws IllegalStateException if the resource cannot be
     * loaded.
     */
    private val placeholder by lazy {
        ContextCompat.getDrawable(context, R.drawable.haf_help_placeholder)
            ?: throw IllegalStateException("haf_help_placeholder is not found!")
    }

    private val bitmapStorage: BitmapStore = StorageFacade.getBitmapStore()

    val placeholderDrawable: Drawable get() = placeholder

    fun fromDrawable(storageDrawable: StorageDrawable): Int {
        val drawable = storageDrawable.drawable
        if (drawable != null) {
            val bitmap = drawable.toBitmap()
            if (bitmap != null) {
                return bitmapStorage.saveBitmap(bitmap)
            }
        }
        // Returns 0 when there is no drawable or it gives no bitmap; in that case nothing is
        // saved.
        return 0
    }

    fun toDrawable(bitmapTag: Int): StorageDrawable {
        var drawable: Drawable? = null
        val bitmap = StorageFacade.getBitmapStore().loadBitmap(bitmapTag)
        if (bitmap != null) {
            drawable = bitmap.toDrawable(context)
        }
        // The placeholder stands in when no bitmap loads for the tag. The returned StorageDrawable
        // still carries the tag it was asked for.
        drawable = drawable ?: placeholderDrawable
        return StorageDrawable(drawable, bitmapTag)
    }
}
