/*
 * Holds an avatar as a name plus a drawable icon, and the name alone is its identity: equals and
 * hashCode use only the name, so two avatars with different icons but the same name are equal. The
 * constructor sizes the icon's bounds to its intrinsic size. Without a given name, one is built
 * from the current time and a random int, so each unnamed avatar gets its own name.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public class KidsAppAvatar {
    @NonNull
    private final String name;
    @NonNull
    private final Drawable icon;

    public KidsAppAvatar(@NonNull Drawable icon) {
        this(null, icon);
    }

    public KidsAppAvatar(@Nullable String name, @NonNull Drawable icon) {
        this.name = name != null ? name : generateName();
        this.icon = icon;
        // This changes the bounds of the drawable the caller passed in, which stays shared with
        // the caller.
        this.icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
    }

    @NonNull
    private String generateName() {
        return "avatarPicture" + System.currentTimeMillis() + ":" + new Random().nextInt();
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (obj instanceof KidsAppAvatar) {
            KidsAppAvatar other = (KidsAppAvatar) obj;
            return other.getName().equals(getName());
        }
        return false;
    }
}
