/*
 * Models one group of push subscriptions as a header node of type 1, whose children are built from
 * plain values. setItems turns each value into an item through the factory, wires the group's
 * expand handler and the listener into it, and posts the new child list to the UI thread. When an
 * item expands, ExpandHandler collapses the group's other expanded items and reports each changed
 * item to the listener. The items list holds only the subscription items, not the add button or
 * the spacer.
 */
package de.talnolor.ui.notification.adapter;

import android.view.View;

import de.talnolor.app.AppConfig;
import de.talnolor.ui.adapter.TreeRecyclerAdapter.TreeNode;
import de.talnolor.ui.adapter.TreeRecyclerAdapter.ValueNode;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GroupItem<T> extends ValueNode<String> {

    public final int groupIndex;
    public final List<PushSubscriptionItem<T>> items;
    public final GroupItem.GroupListener<T> listener;
    public final SubscriptionItemFactory<T> factory;
    public final String title;

    public GroupItem(String id,
                     String title,
                     SubscriptionItemFactory<T> factory,
                     GroupListener<T> listener,
                     int groupIndex) {
        super(1, id);
        this.title = title;
        this.factory = factory;
        this.listener = listener;
        this.groupIndex = groupIndex;
        this.items = new ArrayList<>();
        // Called with an empty list, so the group starts with only the optional add button and the
        // spacer as children. items must be assigned before this call because setItems reads it.
        setItems(Collections.emptyList(), null);
    }

    private void onAddClick(final View v) {
        listener.onAddClicked();
    }

    private void postItems(List<TreeNode> adapterList) {
        setChildren(adapterList);
    }

    public final PushSubscriptionItem<T> findExpandedItem() {
        for (PushSubscriptionItem<T> item : items) {
            if (item.isExpanded2()) {
                return item;
            }
        }
        return null;
    }

    public int getIndex() {
        return groupIndex;
    }

    public String getTitle() {
        // Returns the node value, which is the id passed to the constructor. The title field only
        // serves as the add-button label.
        return getValue();
    }

    public final boolean isAddButtonVisible() {
        // Read from config on every setItems call, with true as the default.
        return AppConfig.getInstance().getBoolean("PUSH_GROUPS_SHOW_ADD_BUTTON", true);
    }

    public void setItems(List<T> values, PushSubscriptionItem<T> selected) {
        // Captured before items is cleared so expansion survives a rebuild. A new item is expanded
        // when notifyNodeChanged matches it to the old expanded item or to the given selection.
        final PushSubscriptionItem<T> currentSelection = findExpandedItem();
        items.clear();
        for (int i = 0; i < values.size(); i++) {
            T value = values.get(i);
            PushSubscriptionItem<T> item = factory.createItem(value);
            item.setExpandListener(new ExpandHandler());
            item.setActionListener(listener);
            // Every item but the last shows a divider. With three values, indices 0 and 1 get one
            // and index 2 does not.
            item.setDividerVisible(i != values.size() - 1);
            if (item.notifyNodeChanged(currentSelection)
                    || item.notifyNodeChanged(selected)) {
                item.setExpanded3(true);
            }
            items.add(item);
        }
        // This is a copy holding the items, the optional button (type 3) and the spacer (type 4),
        // in that order. A later setItems that clears items does not change it.
        List<TreeNode> adapterList = new ArrayList<>(items);
        if (isAddButtonVisible()) {
            adapterList.add(new ButtonItem(3, this.title, this::onAddClick));
        }
        adapterList.add(new ValueNode<>(4, "spacer"));
        // items changes at once on the calling thread, but the children change only when the
        // posted task runs.
        AppUtils.runOnUiThread(() -> postItems(adapterList));
    }

    public void collapseAll() {
        List<PushSubscriptionItem> changedItems = new ArrayList<>();
        for (TreeNode item : items) {
            if (!(item instanceof PushSubscriptionItem)) {
                continue;
            }
            final PushSubscriptionItem<?> subscriptionItem = (PushSubscriptionItem<?>) item;
            if (subscriptionItem.isExpanded2()) {
                subscriptionItem.setExpanded3(false);
                changedItems.add(subscriptionItem);
            }
        }
        // Called even when nothing was expanded, in which case the list is empty. The listener
        // gets no group-collapsed callback here.
        listener.onSelectionChanged(changedItems);
    }

    /**
     * Installed on every item of this group. For example, with A expanded and B tapped, B is now
     * expanded and A gets collapsed. The listener then gets onGroupExpanded, followed by
     * onSelectionChanged with [B, A].
     */
    public class ExpandHandler implements PushSubscriptionItem.ExpandListener {
        @Override
        public void onExpandChanged(PushSubscriptionItem<?> item, boolean expanded) {
            List<PushSubscriptionItem> changedItems = new ArrayList<>();
            changedItems.add(item);
            if (expanded) {
                for (TreeNode node : items) {
                    if (node == item || !(node instanceof PushSubscriptionItem)) {
                        continue;
                    }
                    final PushSubscriptionItem<?> subscriptionItem = (PushSubscriptionItem<?>) node;
                    if (subscriptionItem.isExpanded2()) {
                        subscriptionItem.setExpanded3(false);
                        changedItems.add(subscriptionItem);
                    }
                }
                listener.onGroupExpanded(GroupItem.this);
            } else {
                // Collapsing an item touches no other items, so only the toggled item is reported.
                listener.onGroupCollapsed(GroupItem.this);
            }
            listener.onSelectionChanged(changedItems);
        }
    }

    public interface GroupListener<T> extends PushSubscriptionItem.ActionListener<T> {
        void onSelectionChanged(List<PushSubscriptionItem> changedItems);

        void onGroupCollapsed(GroupItem<?> group);

        void onAddClicked();

        void onGroupExpanded(GroupItem<?> group);
    }
}
