/*
 * Describes a menu entry whose title, text color and icon are given as resource ids and resolved
 * only when a Context is passed in, plus an optional PendingIntent and a clickable flag. All
 * values are final and set once in the constructor, so each getter either returns a stored value
 * or resolves a stored id against the caller's Context.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import de.talnolor.style.R;

public class DefaultEntry extends NonExpandableEntry implements IconizedMenuEntry, TextualMenuEntry, ClickableMenuEntry {

    /**
     * String resource id that getTitle resolves on every call with Context.getText, which keeps
     * any styling in the resource text.
     */
    public final int titleResId;
    public final int textColorResId;

    public final int iconResId;
    public final PendingIntent clickIntent;
    public final boolean clickable;

    public DefaultEntry(String tag, int priority, @DrawableRes int backgroundResId, @StringRes int titleResId, @ColorRes int textColorResId, @DrawableRes int iconResId, PendingIntent clickIntent, boolean clickable) {
        super(tag, priority, backgroundResId);
        this.titleResId = titleResId;
        this.textColorResId = textColorResId;
        this.iconResId = iconResId;
        this.clickIntent = clickIntent;
        this.clickable = clickable;
    }

    @Override
    public Drawable getIcon(Context context) {
        // Zero means no icon, so the method returns null instead of looking up a drawable.
        return iconResId == 0 ? null : ContextCompat.getDrawable(context, iconResId);
    }

    @Override
    public PendingIntent getOnClickIntent() {
        return clickIntent;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getText(titleResId);
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        // A zero color id falls back to R.color.haf_drawer_text, so callers can pass 0 to get that
        // default.
        return ContextCompat.getColorStateList(context, textColorResId == 0 ? R.color.haf_drawer_text : textColorResId);
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }
}
