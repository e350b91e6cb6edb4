/*
 * Describes an entry whose title and icon are given as ready objects rather than resource ids.
 * getTitle and getIcon therefore ignore the Context and return the stored values as they are, null
 * included.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import de.talnolor.style.R;

public class SimpleEntry extends NonExpandableEntry implements TextualMenuEntry, IconizedMenuEntry {

    public final CharSequence title;
    public final int textColorResId;
    public final Drawable icon;

    public SimpleEntry(String tag, int priority, @DrawableRes int backgroundResId, CharSequence title, @ColorRes int textColorResId, Drawable icon) {
        super(tag, priority, backgroundResId);
        this.title = title;
        this.textColorResId = textColorResId;
        this.icon = icon;
    }

    @Override
    public Drawable getIcon(Context context) {
        return icon;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return title;
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        // Only the text color is still a resource id, and zero selects R.color.haf_tab_text.
        return ContextCompat.getColorStateList(context, textColorResId == 0 ? R.color.haf_tab_text : textColorResId);
    }
}
