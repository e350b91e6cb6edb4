/*
 * Extends DefaultEntry with a badge state and a highlight flag. Both are final, so
 * activateHighlighting and setBadgeState return a new MarkerEntry with one value replaced and
 * every other constructor value copied. Because the tag is kept, the copy equals the original.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker menu entries contain additional status information.
 * Additionally they can be highlighted to represent this.
 */
public class MarkerEntry extends DefaultEntry {

    @IntDef({BADGE_UNREAD, BADGE_READ, BADGE_OFF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeState {}

    public static final int BADGE_UNREAD = 1, BADGE_READ = 2, BADGE_OFF = 3;

    public final int badgeState;
    public final boolean highlighted;

    public MarkerEntry(String tag, int priority, @DrawableRes int backgroundResId, @StringRes int titleResId, @ColorRes int textColorResId, @DrawableRes int iconResId,
                       PendingIntent clickIntent, boolean clickable, @BadgeState int badgeState, boolean highlighted) {
        super(tag, priority, backgroundResId, titleResId, textColorResId, iconResId, clickIntent, clickable);
        this.badgeState = badgeState;
        this.highlighted = highlighted;
    }

    public MarkerEntry activateHighlighting(boolean highlight) {
        return new MarkerEntry(tag, priority, backgroundResId, titleResId, textColorResId, iconResId, clickIntent, clickable, badgeState, highlight);
    }

    @BadgeState
    public int getBadgeState() {
        return badgeState;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Despite the setter name, this object stays unchanged, so callers must use the returned copy.
     */
    public MarkerEntry setBadgeState(@BadgeState int badgeState) {
        return new MarkerEntry(tag, priority, backgroundResId, titleResId, textColorResId, iconResId, clickIntent, clickable, badgeState, highlighted);
    }
}
