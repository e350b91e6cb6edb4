package de.talnolor.shortcuts;

/**
 * The kinds of dynamic launcher shortcut that the app offers for what the user often uses: a
 * "take me there" location, a station table or a connection search. Stored by name (Room type
 * converter, shortcut intent extra "de.talnolor.android.dynamicshortcut.type").
 */
public enum ShortcutType {
    TAKE_ME_THERE,
    STATION_TABLE,
    CONNECTION
}
