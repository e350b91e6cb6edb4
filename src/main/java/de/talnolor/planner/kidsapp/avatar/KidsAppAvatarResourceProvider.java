/*
 * Maps the names in the kidsapp_avatars string array to drawable resources. The constructor builds
 * the preset list once, one KidsAppAvatar per array entry, each named by its entry and using the
 * drawable of that name. A name with no matching drawable falls back to the first entry's
 * drawable, and the first preset is the default avatar.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

public class KidsAppAvatarResourceProvider {

    private final Context context;

    private List<KidsAppAvatar> avatarPresets;

    public KidsAppAvatarResourceProvider(@NonNull Context context) {
        this.context = context;
        loadPresets();
    }

    private void loadPresets() {
        String[] iconNames = context.getResources().getStringArray(R.array.kidsapp_avatars);
        avatarPresets = new ArrayList<>();
        for (String iconName : iconNames) {
            // Each preset's name is the array entry itself, so a preset's identity follows the
            // resource array.
            avatarPresets.add(new KidsAppAvatar(iconName, getIcon(iconName)));
        }
    }

    public Drawable getIcon(@NonNull String name) {
        return ContextCompat.getDrawable(context, getIconResource(name));
    }

    public Drawable getIcon(@NonNull Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public List<KidsAppAvatar> getAvatarPresets() {
        // Returns a copy so that callers cannot change the stored preset list.
        return new ArrayList<>(avatarPresets);
    }

    @NonNull
    public KidsAppAvatar getDefaultAvatar() {
        // Requires a non-empty array; with no entries, get(0) throws.
        return avatarPresets.get(0);
    }

    @DrawableRes
    public int getIconResource(@NonNull String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has this name in this package, which selects
        // the fallback branch.
        int iconId = resources.getIdentifier(name, "drawable", context.getPackageName());
        if (iconId != 0) {
            return iconId;
        } else {
            // The fallback reads the array again and uses its first entry; if that entry also has
            // no drawable, the result is 0.
            return resources.getIdentifier(resources.getStringArray(R.array.kidsapp_avatars)[0], "drawable", context.getPackageName());
        }
    }
}
