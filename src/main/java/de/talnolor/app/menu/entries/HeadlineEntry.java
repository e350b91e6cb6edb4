/*
 * Describes a text-only menu entry with no icon or click intent. It holds a title string resource
 * and an optional text color resource and resolves both against the Context passed to each getter.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import de.talnolor.style.R;

public class HeadlineEntry extends NonExpandableEntry implements TextualMenuEntry {

    public final int titleResId;
    public final int textColorResId;

    public HeadlineEntry(String tag, int priority, @DrawableRes int backgroundResId, @StringRes int titleResId, @ColorRes int textColorResId) {
        super(tag, priority, backgroundResId);
        this.titleResId = titleResId;
        this.textColorResId = textColorResId;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getText(titleResId);
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        // Zero selects R.color.haf_draweritem_title, which is a different default from the one
        // DefaultEntry uses.
        return ContextCompat.getColorStateList(context, textColorResId == 0 ? R.color.haf_draweritem_title : textColorResId);
    }

}
