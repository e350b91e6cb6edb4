package de.talnolor.app.menu.entries;

import androidx.annotation.DrawableRes;

/**
 * A menu entry without children: it can stand on its own or as a child of an
 * {@link ExpandableEntry}.
 */
public abstract class NonExpandableEntry extends NavigationMenuEntry {

    public NonExpandableEntry(String tag, int priority, @DrawableRes int backgroundResId) {
        super(tag, priority, backgroundResId);
    }
}
