/*
 * Common base that holds an entry's tag, sort priority and background drawable id, and defines how
 * entries are compared for identity and order.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import de.talnolor.style.R;

/**
 * Root class of navigation menu entries.
 */
public abstract class NavigationMenuEntry implements Comparable<NavigationMenuEntry> {

    public final String tag;
    public final int priority;
    public final int backgroundResId;

    public NavigationMenuEntry(String tag, int priority, @DrawableRes int backgroundResId) {
        this.tag = tag;
        this.priority = priority;
        this.backgroundResId = backgroundResId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NavigationMenuEntry that = (NavigationMenuEntry) o;
        // Identity rests only on the runtime class and the tag. Two entries of the same class with
        // the same tag are equal even if their priority or other values differ. The tag must not
        // be null here or in hashCode.
        return tag.equals(that.tag);
    }

    public Drawable getBackground(Context context) {
        // A zero id selects R.drawable.haf_draweritem_background.
        return ContextCompat.getDrawable(context, backgroundResId == 0 ? R.drawable.haf_draweritem_background : backgroundResId);
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public int compareTo(NavigationMenuEntry other) {
        // A lower priority sorts first. For example, priorities 10 and 20 give -10, so this entry
        // comes before the other. On equal priority, tags are compared ignoring case, so "about"
        // precedes "Home".
        int order = priority - other.getPriority();
        return order == 0 ? tag.compareToIgnoreCase(other.getTag()) : order;
    }

}
