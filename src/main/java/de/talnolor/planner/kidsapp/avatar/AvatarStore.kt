package de.talnolor.planner.kidsapp.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.storage.BitmapStore
import de.talnolor.storage.KeyValueStore
import de.talnolor.storage.StorageFacade
import de.talnolor.utils.GraphicUtils

/**
 * Retrieves and stores avatars. It provides a list of available avatars, as well as the currently
 * user-selected avatar.
 */
class AvatarStore private constructor(context: Context) {
    private val store: KeyValueStore = StorageFacade.getMap("AvatarStore")

    private val bitmapCache: BitmapStore = StorageFacade.getBitmapStore()

    private val avatarNames: Array<String> = context.resources.getStringArray(R.array.kidsapp_avatars)

    /**
     * The first configured name must resolve to a drawable, otherwise construction fails. It is
     * the fallback for every other avatar and for the selected one.
     */
    private val defaultIcon = GraphicUtils.getDrawableByName(context, avatarNames.first())
        ?: throw IllegalStateException("At least one avatar needs to be configured correctly")

    /**
     * Property initializers run in declaration order. createSelectedAvatar reads store,
     * bitmapCache and defaultIcon, so this must stay below them.
     */
    private val mutableSelectedAvatar: MutableLiveData<AvatarPicture> =
        MutableLiveData(createSelectedAvatar(context))

    val selectedAvatar: LiveData<AvatarPicture> = mutableSelectedAvatar
    /**
     * Available avatars, one for each configured name.
     */
    private val avatars: List<AvatarPicture> = avatarNames.map { name ->
        // fallback to defaultIcon, in case the asset name is not available
        AvatarPicture(name, GraphicUtils.getDrawableByName(context, name) ?: defaultIcon)
    }

    fun getAvatars(): List<AvatarPicture> = avatars

    /**
     * Returns null when nothing was saved yet. Returns -1 when the saved name matches none of the
     * configured avatars.
     */
    fun indexOfSelectedAvatar(): Int? {
        val selectedAvatarName = store["KEY_AVATAR_NAME"] ?: return null

        return avatars.indexOfFirst {
            it.pictureId == selectedAvatarName
        }
    }

    /**
     * Creates the currently selected avatar, or the default avatar if none was stored.
     *
     * @return the current avatar
     */
    fun createSelectedAvatar(context: Context): AvatarPicture {
        val avatarName: String? = store.get("KEY_AVATAR_NAME")
        val bitmapId: String? = store.get("KEY_AVATAR_IMAGE_ID")

        // The stored id is parsed with toInt(), so a non-numeric value throws
        // NumberFormatException.
        val bitmap = bitmapId?.let { bitmapCache.loadBitmap(it.toInt()) }

        // Both the name and a loadable bitmap are required. Otherwise the default avatar is used.
        if (avatarName != null && bitmap != null) {
            val drawable = BitmapDrawable(context.resources, bitmap)
            return AvatarPicture(avatarName, drawable)
        }

        return AvatarPicture(defaultIcon)
    }

    /**
     * Saves the current avatar for future retrieval.
     *
     * @param avatar the avatar to save
     * @return true, if the bitmap could be successfully saved in the bitmap cache, false otherwise
     */
    fun saveAvatar(avatar: AvatarPicture): Boolean {
        val bitmap: Bitmap = GraphicUtils.toBitmap(avatar.drawable)
        val bitmapId = bitmapCache.saveBitmap(bitmap)

        // An id of 0 or below counts as a failed save. The previous avatar and its bitmap are then
        // left untouched.
        if (bitmapId <= 0) {
            return false
        }

        // The old bitmap is deleted only after the new one was stored.
        val oldKey: String? = store["KEY_AVATAR_IMAGE_ID"]
        if (oldKey != null) {
            bitmapCache.deleteBitmap(oldKey.toInt())
        }

        store.put("KEY_AVATAR_IMAGE_ID", bitmapId.toString())
        store.put("KEY_AVATAR_NAME", avatar.pictureId)

        // postValue allows calls off the main thread. Observers get the new value asynchronously.
        mutableSelectedAvatar.postValue(avatar)
        return true
    }

    companion object {
        private var INSTANCE: AvatarStore? = null

        /**
         * Obtain the AvatarStore singleton, creating it on first use.
         *
         * @return the singleton instance
         */
        @JvmStatic
        fun obtain(context: Context): AvatarStore {
            // Synchronized so that concurrent first calls create a single instance. Only the first
            // caller's context is used.
            return synchronized(this) {
                INSTANCE ?: AvatarStore(context).also { INSTANCE = it }
            }
        }
    }
}
