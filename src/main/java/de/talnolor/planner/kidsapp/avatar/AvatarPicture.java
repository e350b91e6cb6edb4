/*
 * Pairs a drawable with a string id. Equality and hash use only the id, so two pictures with the
 * same id are equal even if their drawables differ. When no id is given, one is built from the
 * current time and a random int.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.graphics.drawable.Drawable;

import java.util.Random;

public class AvatarPicture {

    public final String pictureId;
    public final Drawable drawable;

    public AvatarPicture(Drawable drawable) {
        this(null, drawable);
    }

    public AvatarPicture(String pictureId, Drawable drawable) {
        this.pictureId = pictureId == null ? createPictureId() : pictureId;
        this.drawable = drawable;
        // The drawable must not be null. Its bounds are set to its intrinsic size so it has a size
        // wherever it is drawn.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getPictureId() {
        return pictureId;
    }

    public final String createPictureId() {
        return "avatarPicture" + System.currentTimeMillis() + ":" + new Random().nextInt();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AvatarPicture && ((AvatarPicture) obj).getPictureId().equals(this.getPictureId());
    }

    @Override
    public int hashCode() {
        return pictureId.hashCode();
    }
}
