/*
 * Models a menu entry that holds a list of child entries and switches between an expanded and a
 * collapsed look. It is immutable: toggleExpand and updateChildren leave this object unchanged and
 * build a new one with every other field copied, so callers must keep the returned instance. The
 * title, color, icon and indicator ids are resource ids resolved against the Context handed to
 * each getter, and the click intent may be null.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import de.talnolor.style.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableEntry extends NavigationMenuEntry implements IconizedMenuEntry, TextualMenuEntry, ClickableMenuEntry {

    public final int titleResId;
    public final int textColorResId;
    public final boolean expanded;

    public final int iconResId;
    public final int collapsedIndicatorResId;
    public final int expandedIndicatorResId;

    /**
     * Stores the list reference passed to the constructor, and toggleExpand passes that same
     * reference on, so the old and new entry share one list.
     */
    public final List<NonExpandableEntry> children;

    public final PendingIntent clickIntent;
    public final boolean clickable;

    public ExpandableEntry(String tag, int priority, @DrawableRes int backgroundResId, @StringRes int titleResId, @ColorRes int textColorResId,
                           boolean expanded, @DrawableRes int iconResId, @DrawableRes int collapsedIndicatorResId, @DrawableRes int expandedIndicatorResId,
                           List<NonExpandableEntry> children, @Nullable PendingIntent clickIntent, boolean clickable) {
        super(tag, priority, backgroundResId);
        this.titleResId = titleResId;
        this.textColorResId = textColorResId;
        this.expanded = expanded;
        this.iconResId = iconResId;
        this.collapsedIndicatorResId = collapsedIndicatorResId;
        this.expandedIndicatorResId = expandedIndicatorResId;
        this.children = children;
        this.clickIntent = clickIntent;
        this.clickable = clickable;
    }

    public List<NonExpandableEntry> getChildren() {
        // Returns a fresh ArrayList, so adding items to or removing items from the result leaves
        // this entry's list as it was.
        return new ArrayList<>(children);
    }

    public Drawable getExpandIndicator(Context context) {
        // Uses expandedIndicatorResId while expanded is true and collapsedIndicatorResId
        // otherwise, so the indicator follows the state stored in this instance.
        return ContextCompat.getDrawable(context, expanded ? expandedIndicatorResId : collapsedIndicatorResId);
    }

    @Override
    public Drawable getIcon(Context context) {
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
        // A zero color id falls back to R.color.haf_drawer_text.
        return ContextCompat.getColorStateList(context, textColorResId == 0 ? R.color.haf_drawer_text : textColorResId);
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public ExpandableEntry toggleExpand() {
        // Keeps the same class and tag, so the result equals this entry under
        // NavigationMenuEntry.equals and can replace it in a list or set lookup.
        return new ExpandableEntry(tag, priority, backgroundResId, titleResId, textColorResId, !expanded, iconResId, collapsedIndicatorResId, expandedIndicatorResId, children, clickIntent, clickable);
    }

    public ExpandableEntry updateChildren(List<NonExpandableEntry> children) {
        return new ExpandableEntry(tag, priority, backgroundResId, titleResId, textColorResId, expanded, iconResId, collapsedIndicatorResId, expandedIndicatorResId, children, clickIntent, clickable);
    }
}
