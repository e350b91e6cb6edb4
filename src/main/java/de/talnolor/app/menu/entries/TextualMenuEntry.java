package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * A menu entry that shows a title.
 */
public interface TextualMenuEntry {
    CharSequence getTitle(Context context);

    /** The title's color, or null for the default. */
    ColorStateList getTitleTextColor(Context context);
}
