package de.talnolor.app.menu.entries;

import android.content.res.ColorStateList;

/**
 * A line between the groups of the navigation menu. It has no title and can't be clicked.
 */
public class DividerLineEntry extends NonExpandableEntry {

    private final ColorStateList color;

    public DividerLineEntry(String tag, int priority, ColorStateList color) {
        super(tag, priority, 0);
        this.color = color;
    }

    /**
     * @return the colour of the line
     */
    public ColorStateList getColor() {
        return color;
    }
}
