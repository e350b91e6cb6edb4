package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A menu entry that shows an icon.
 */
public interface IconizedMenuEntry {
    /** The icon, or null for none. */
    Drawable getIcon(Context context);
}
