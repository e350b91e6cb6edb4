/*
 * Persists one avatar as a name plus a bitmap. The icon is drawn into a bitmap kept in bitmap
 * storage, and that bitmap's id and the avatar's name are kept in the "AvatarStore" map. save
 * writes the new bitmap first, and only after it gets a positive id does it delete the previous
 * bitmap and update both keys, so a failed write leaves the old avatar in place. load rebuilds a
 * KidsAppAvatar from the stored name and bitmap, or returns null.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.storage.BitmapStorage;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.ImageUtils;

public class AvatarStore {
    private final MapStorage storage = StorageFactory.getMap("AvatarStore");
    private final BitmapStorage bitmapStorage = StorageFactory.getBitmapStorage();
    @NonNull
    private final KidsAppAvatarResourceProvider resourceProvider;

    public AvatarStore(@NonNull KidsAppAvatarResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public boolean save(@NonNull KidsAppAvatar kidsAppAvatar) {
        Bitmap avatarBitmap = ImageUtils.drawableToBitmap(kidsAppAvatar.getIcon());
        int bitmapId = bitmapStorage.saveBitmap(avatarBitmap);
        // An id of 0 or below counts as a failed write; the method returns false and removes
        // nothing.
        if (bitmapId > 0) {
            if (storage.containsKey("KEY_AVATAR_IMAGE_ID")) {
                // The map stores the id as a string, so it is parsed back before the old bitmap is
                // deleted.
                bitmapStorage.deleteBitmap(Integer.valueOf(storage.get("KEY_AVATAR_IMAGE_ID")));
            }
            storage.put("KEY_AVATAR_IMAGE_ID", String.valueOf(bitmapId));
            // The name is stored as-is, so a generated name survives reloading and keeps the same
            // identity.
            storage.put("KEY_AVATAR_NAME", kidsAppAvatar.getName());
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    public KidsAppAvatar load() {
        // Whether an avatar exists is decided by the name key alone.
        if (!hasSavedAvatar()) {
            return null;
        }
        String name = storage.get("KEY_AVATAR_NAME");
        Bitmap image = bitmapStorage.loadBitmap(Integer.valueOf(storage.get("KEY_AVATAR_IMAGE_ID")));
        // If either the name or the bitmap is missing, the method returns null instead of an
        // incomplete avatar.
        if (name != null && image != null) {
            return new KidsAppAvatar(name, resourceProvider.getIcon(image));
        } else {
            return null;
        }
    }

    public boolean hasSavedAvatar() {
        return storage.containsKey("KEY_AVATAR_NAME");
    }
}
