/*
 * Base for a subscription row of node type 2. Subclasses supply the texts, icon and visibility
 * flags that the entry view holder binds. This class holds the expanded and divider state and
 * routes button actions, with the node value, to an optional ActionListener. toggleExpanded flips
 * the state and then tells the ExpandListener, which GroupItem sets to its sibling-collapsing
 * handler. isSameItem here compares only the expanded and divider flags, and subclasses add their
 * own checks on top.
 */
package de.talnolor.ui.notification.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode;
import de.talnolor.ui.adapter.TreeRecyclerAdapter.ValueNode;

public abstract class PushSubscriptionItem<T> extends ValueNode<T> {

    /**
     * Set by GroupItem.setItems; toggleExpanded skips the callback while it is null.
     */
    public ExpandListener expandListener;
    @Nullable
    public ActionListener<T> actionListener;
    public boolean expanded;
    public boolean dividerVisible;

    public PushSubscriptionItem(T value) {
        super(2, value);
    }

    @Nullable
    public abstract Drawable getIcon();
    public abstract String getContentDescription();
    public abstract String getDepartureText();
    public abstract String getTitle();
    public abstract String getDescription3();
    public abstract boolean isAlternativesVisible();
    public abstract int getStyleType();
    public abstract boolean isDeleteVisible();
    public abstract boolean isDetailsVisible();
    public abstract boolean isEditVisible();
    public abstract boolean isBadgeVisible();
    public abstract int getBadgeBackground();

    public boolean isExpanded2() {
        return expanded;
    }

    public abstract int getFlagVisibility();

    @Nullable
    public abstract CharSequence getFlagText();

    public abstract int getOptionsVisibility();

    @Nullable
    public abstract CharSequence getOptionsText();

    /**
     * Each action method passes the node value to the listener and does nothing when no listener
     * is set.
     */
    public void openAlternatives() {
        if (actionListener != null) {
            actionListener.onAlternatives(getValue());
        }
    }

    public abstract boolean isMessagesVisible();

    public void toggleExpanded() {
        // The state changes before the callback, so the listener receives the new value.
        setExpanded3(!expanded);
        if (expandListener != null) {
            expandListener.onExpandChanged(this, expanded);
        }
    }

    public void deleteItem() {
        if (actionListener != null) {
            actionListener.onDelete(getValue());
        }
    }

    public void openDetails() {
        if (actionListener != null) {
            actionListener.onDetails(getValue());
        }
    }

    public void openEdit() {
        if (actionListener != null) {
            actionListener.onEdit(getValue());
        }
    }

    public void openMessages() {
        if (actionListener != null) {
            actionListener.onMessages(getValue());
        }
    }

    /**
     * Changes only the flag and fires no callback. This lets GroupItem collapse or restore items
     * without re-entering ExpandHandler.
     */
    public void setExpanded3(boolean expanded) {
        this.expanded = expanded;
    }

    public void setActionListener(@Nullable ActionListener<T> listener) {
        this.actionListener = listener;
    }

    public void setExpandListener(@Nullable ExpandListener listener) {
        this.expandListener = listener;
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    @Override
    public boolean isSameItem(@NonNull TreeNode node) {
        return node instanceof PushSubscriptionItem<?>
                && this.isExpanded2() == ((PushSubscriptionItem<?>) node).isExpanded2()
                && this.isDividerVisible() == (((PushSubscriptionItem<?>) node).isDividerVisible());
    }

    public interface ActionListener<T> {
        void onAlternatives(T value);
        void onDelete(T value);
        void onDetails(T value);
        void onEdit(T value);
        void onMessages(T value);
    }

    public interface ExpandListener {
        void onExpandChanged(PushSubscriptionItem<?> item, boolean expanded);
    }
}
