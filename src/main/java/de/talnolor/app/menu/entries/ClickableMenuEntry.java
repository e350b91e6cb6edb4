package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

/**
 * A menu entry that can be chosen: a click sends its intent, if it has one, or is handed to the
 * menu's provider.
 */
public interface ClickableMenuEntry {
    /** The intent sent on a click, or null. */
    PendingIntent getOnClickIntent();

    boolean isClickable();
}
