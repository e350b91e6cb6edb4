package de.talnolor.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.utils.Bindable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A recycler view adapter for structuring nodes in a deep tree.
 */
public abstract class TreeRecyclerAdapter<VH extends TreeRecyclerAdapter.NodeViewHolder> extends RecyclerView.Adapter<VH> {

    public boolean showRoot = true;
    public TreeNode rootNode;
    /**
     * The visible nodes in depth-first pre-order: each node is followed directly by its visible
     * descendants. Indexed access on a LinkedList is linear.
     */
    public final List<TreeNode> flatNodes = new LinkedList<>();

    public TreeNode.TreeNodeListener treeListener = new TreeNode.TreeNodeListener() {
        @Override
        public void onNodeChanged(TreeNode node) {
            // A snapshot is taken before the list is rebuilt, so the diff can compare the old
            // entries with the new ones at the same offset.
            List<TreeNode> oldNodes = new ArrayList<>(flatNodes);
            int pos = getPosition(node);
            // This removes the node's current descendants from the list and returns how many there
            // were. The next line re-inserts the current children, and only that window is diffed.
            int oldSize = countSubtreeItems(node, pos);
            int newSize = countChildItems(node, pos);
            dispatchDiff(oldNodes, pos, oldSize, newSize);
        }

        /**
         * Updates the view after the children of a node became visible.
         *
         * @param node
         */
        @Override
        public void onNodeInserted(TreeNode node) {
            int pos = getPosition(node);
            int itemCount = countChildItems(node, pos);
            // This inserts the newly visible children into flatNodes before the range is reported.
            notifyItemRangeInserted(pos, itemCount);
        }


        /**
         * Updates the view after the children of a node were hidden.
         *
         * @param node
         */
        @Override
        public void onNodeRemoved(TreeNode node) {
            int pos = getPosition(node);
            int itemCount = countSubtreeItems(node, pos);
            notifyItemRangeRemoved(pos, itemCount);
        }


        public final int getPosition(TreeNode node) {
            if (node == rootNode) {
                // A shown root sits at index 0, so its children start at 1. A hidden root takes no
                // slot, so its children start at 0. For every other node, the slot right after the
                // node is used.
                return showRoot ? 1 : 0;
            }
            return flatNodes.indexOf(node) + 1;
        }
    };

    /**
     * Removes all descendants of a node starting at a list position.
     *
     * @return the number of items that were removed.
     */
    public final int countSubtreeItems(TreeNode node, int pos) {
        int itemCount = 0;
        // This relies on descendants directly following the node. Each removal shifts the next
        // child to pos, and the loop stops at the first entry with a different parent or at the
        // end of the list.
        while (isNodeAt(node, pos)) {
            itemCount += removeNodeAt(pos);
        }
        return itemCount;
    }

    /**
     * Removes one node and its subtree from the flat list.
     *
     * @param pos
     * @return the number of items that were removed. This is at least 1 but may be more if the node has a subtree.
     */
    public final int removeNodeAt(int pos) {
        TreeNode node = flatNodes.get(pos);
        // The subtree after the node is removed first, so the node is still at pos when it is
        // removed. For example, a node with two children, one of which has a child of its own,
        // yields 3 + 1 = 4.
        int size = countSubtreeItems(node, pos + 1) + 1;

        // Hidden nodes are unregistered so they stop notifying this adapter.
        TreeNode.unregisterListener(node, treeListener);
        flatNodes.remove(pos);
        if (node == rootNode) {
            rootNode = null;
        }
        return size;
    }

    /**
     * This inserts the visible descendants of a node starting at pos and returns how many were
     * added. A collapsed node adds nothing, and its children are not registered.
     */
    public final int countChildItems(TreeNode node, int pos) {
        int size = 0;
        if (node.isExpanded()) {
            for (TreeNode child : node.getChildren2()) {
                // Each child goes after the whole subtree of the previous child, so pre-order is
                // kept.
                size += insertNode(child, pos + size);
            }
        }
        return size;
    }

    public final int insertNode(TreeNode node, int pos) {
        int size = 0;
        // A hidden root takes no slot, but it is still registered and its children are inserted at
        // the same pos.
        if (node != rootNode || showRoot) {
            flatNodes.add(pos, node);
            ++size;
        }

        // Every visited node is registered, including a hidden root, so expanding or changing any
        // node reaches this adapter. addListener skips duplicates.
        TreeNode.registerListener(node, treeListener);
        size += countChildItems(node, pos + size);

        return size;
    }

    /**
     * Sets a new root node and rebuilds the flat list of visible nodes.
     *
     * @param newRoot The new tree root node.
     * @param showRoot Whether the root node itself is shown as an item.
     */
    public void setRootNode(TreeNode newRoot, boolean showRoot) {
        // The nodes of the previous tree stop notifying this adapter.
        if (this.rootNode != null) {
            TreeNode.unregisterListener(this.rootNode, treeListener);
        }
        for (TreeNode node : flatNodes) {
            TreeNode.unregisterListener(node, treeListener);
        }
        this.rootNode = newRoot;
        this.showRoot = showRoot;
        flatNodes.clear();
        insertNode(newRoot, 0);
        // The whole list was rebuilt, so no finer-grained notification applies.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return flatNodes.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return flatNodes.get(position).getType();
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // The holder gets the live list rather than a copy, so getNodeAtPosition always reads the
        // current contents.
        holder.nodes = flatNodes;
        holder.bind(flatNodes.get(position));
    }

    /**
     * Compares two list items whether they represent the same node based on the tree structure.
     *
     * This method by default delegates to the TreeNode implementation, which returns false.
     * Override this method in order to compare two items, depending on your model of the list items.
     *
     * @param oldItem An item from the current data set.
     * @param newItem An item from the set that is applied when indicating that the data set has changed.
     * @return True if the two items represent the same object (as opposed to two objects with same values).
     */
    public boolean areItemsTheSame(TreeNode oldItem, TreeNode newItem) {
        return oldItem.isSameItem(newItem);
    }

    /**
     * Compares two items of the list whether their contents are equal.
     *
     * This method by default only checks if both items are the same instance (unless the TreeNode implementation is overridden).
     * Override this method in order to compare two items by their actual contents, depending on your model of the list items.
     *
     * @param oldItem An item from the current data set.
     * @param newItem An item from the set that is applied when indicating that the data set has changed.
     * @return True if the two items have the same contents (as opposed to two objects with the same data).
     */
    public boolean areContentsTheSame(TreeNode oldItem, TreeNode newItem) {
        return oldItem.notifyNodeChanged(newItem);
    }

    public final boolean isNodeAt(TreeNode node, int pos) {
        // A position belongs to the node while the entry there is a direct child of it.
        return pos < flatNodes.size() && TreeNode.parentOf(flatNodes.get(pos)) == node;
    }

    public final void dispatchDiff(List<TreeNode> oldNodes, int pos, int oldSize, int newSize) {
        // The diff covers only the window of the node's descendants. Callback positions are
        // relative to that window, so both lists are read and all updates are reported shifted by
        // pos.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldSize;
            }

            @Override
            public int getNewListSize() {
                return newSize;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return TreeRecyclerAdapter.this.areItemsTheSame(
                        oldNodes.get(pos + oldItemPosition),
                        flatNodes.get(pos + newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return TreeRecyclerAdapter.this.areContentsTheSame(
                        oldNodes.get(pos + oldItemPosition),
                        flatNodes.get(pos + newItemPosition));
            }
        }).dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(
                        fromPosition + pos,
                        toPosition + pos);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position + pos, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position + pos, count);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(position + pos, count, payload);
            }
        });
    }

    /**
     * Notify the adapter and observing views that the content of an item is changed.
     *
     * @param node The node at this position should be re-bound to the view.
     */
    public final void notifyNodeChanged(TreeNode node) {
        // A hidden root or an invisible node is not in the list, so nothing is notified for it.
        int pos = flatNodes.indexOf(node);
        if (pos >= 0) {
            notifyItemChanged(pos);
        }
    }

    /**
     * A view holder that caches all nodes that have been bound to
     * to allow easy access to their parents etc.
     */
    public static class NodeViewHolder extends RecyclerView.ViewHolder implements Bindable<TreeNode> {

        /**
         * A list of the nodes that have been bound to the view holder
         * since notifyDataSetChanged was last called.
         */
        public List<TreeNode> nodes;

        public NodeViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * @return The TreeNode this view currently displays.
         */
        public final TreeNode getNodeAtPosition() {
            int pos = getAdapterPosition();
            // The adapter position can be NO_POSITION, or past the end of the shared list while an
            // update is pending. In both cases null is returned.
            if (pos != RecyclerView.NO_POSITION && nodes != null && pos < nodes.size()) {
                return nodes.get(pos);
            }
            return null;
        }

        @Override
        public void bind(TreeNode item) {
        }
    }

    /**
     * A tree node that stores objects of a specific type.
     *
     * Recommended to use together with {@link NodeViewHolder} so that view types
     * in a specific holder match the type in the corresponding tree node.
     *
     * @param <T> The type of value the node is able to carry.
     */
    public static class ValueNode<T> extends TreeNode {

        public final T value;

        public ValueNode(int type, T value) {
            super(type);
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    /**
     * A base implementation for tree nodes.
     */
    public static class TreeNode {

        public final int type;
        public TreeNode parent;
        public List<TreeNode> children;
        public boolean expanded = true;
        /**
         * Listeners are held weakly, so a node does not keep an adapter alive. Cleared references
         * are pruned while notifying.
         */
        public final List<WeakReference<TreeNodeListener>> listeners = new LinkedList<>();

        public TreeNode() {
            this(0);
        }

        public TreeNode(int type) {
            this.type = type;
        }

        /**
         * Appends a node to the list of child nodes.
         */
        public final void addChild(TreeNode child) {
            addChildAt(child, getChildren2().size());
        }

        /**
         * Inserts a node to the list of child nodes at a specific position.
         */
        public final void addChildAt(TreeNode child, int position) {
            insertChild(child, position, null);
        }

        /**
         * Inserts a node to the list of child nodes while ensuring the order.
         */
        public final synchronized void insertSortedChild(TreeNode child, Comparator<TreeNode> comparator) {
            // The child is added at 0 and then the whole list is sorted, so its final place comes
            // from the comparator only. The sort is stable, so equal elements keep their order.
            insertChild(child, 0, comparator);
        }

        public final void insertChild(TreeNode child, int position, Comparator<TreeNode> comparator) {
            if (this.children == null) {
                this.children = new ArrayList<>();
            }

            // Re-inserting a current child moves it. Inserting it at its present index returns
            // without notifying anyone.
            if (child.parent == this) {
                int oldPos = children.indexOf(child);
                if (oldPos == position) {
                    return;
                }
                if (oldPos >= 0) {
                    children.remove(oldPos);
                    // When the target was the old end, it is pulled back to the new end. For
                    // example, with 3 children, adding the child at index 0 through addChild
                    // passes position 3; after the removal the size is 2, so the position becomes
                    // 2 and the child is appended.
                    if (position == children.size() + 1) {
                        position--;
                    }
                }
            }
            // This throws before the list changes if the child already belongs to another node.
            setParent(child);
            this.children.add(position, child);

            // sort list if comparator is given
            if (comparator != null) {
                Collections.sort(this.children, comparator);
            }
            notifyListeners();
        }

        public final void addListener(TreeNodeListener listener) {
            for (WeakReference<TreeNodeListener> ref : listeners) {
                if (listener == ref.get()) {
                    // already present, so don't add again
                    return;
                }
            }
            listeners.add(new WeakReference<>(listener));
        }

        /**
         * Sets the parent of a child node.
         *
         * This method can only assign the parent node once for each node object,
         * or if its parent has not yet been set.
         */
        public final void setParent(TreeNode child) {
            // A parent is fixed once per node. removeChild does not clear it, so a removed child
            // cannot be added to a different node.
            TreeNode parent = child.parent;
            if (parent == null || parent == this) {
                child.parent = this;
            }
            else {
                throw new IllegalStateException("Parent must be assigned only once.");
            }
        }

        public final void setChildren(List<TreeNode> children) {
            // If one child has another parent, the exception leaves earlier children already
            // re-parented and the old list in place. Otherwise the given list is stored directly,
            // not copied.
            for (int i = 0; i < children.size(); i++) {
                setParent(children.get(i));
            }
            this.children = children;
            notifyListeners();
        }

        /**
         * @return The list of child nodes or an empty list if this node has none.
         */
        public final List<TreeNode> getChildren2() {
            // This returns a read-only view. Edits must go through the add and remove methods so
            // that listeners are notified.
            return children == null
                            ? Collections.emptyList()
                            : Collections.unmodifiableList(children);
        }

        public final TreeNode getParent() {
            return this.parent;
        }

        /**
         * @return The view type of the tree node (which matches item view type in adapter).
         */
        public int getType() {
            return this.type;
        }

        /**
         * @return The expansion state of this node (by default true).
         */
        public final boolean isExpanded() {
            return expanded;
        }

        /**
         * Sets the expansion state of this node.
         *
         * This doesn't notify if the node state would not change.
         */
        public final void setExpanded(boolean expanded) {
            if (this.expanded == expanded) {
                return;
            }
            this.expanded = expanded;

            // Expanding reports insertion and collapsing reports removal, which the adapter turns
            // into range updates. Dead references are removed on the way.
            ListIterator<WeakReference<TreeNodeListener>> it = listeners.listIterator();
            while (it.hasNext()) {
                TreeNodeListener listener = it.next().get();
                if (listener != null) {
                    if (expanded) {
                        listener.onNodeInserted(this);
                    }
                    else {
                        listener.onNodeRemoved(this);
                    }
                }
                else {
                    it.remove();
                }
            }
        }

        /**
         * Removes a child from the list.
         *
         * @param child The node to remove from the children list.
         */
        public final void removeChild(TreeNode child) {
            if (this.children == null) {
                return;
            }
            if (this.children.remove(child)) {
                notifyListeners();
            }
        }

        /**
         * Notifies all listeners that this node changed structurally,
         * e.g. when a child node got added or removed.
         */
        public final void notifyListeners() {
            ListIterator<WeakReference<TreeNodeListener>> it = listeners.listIterator();
            while (it.hasNext()) {
                TreeNodeListener listener = it.next().get();
                if (listener != null) {
                    listener.onNodeChanged(this);
                }
                else {
                    it.remove();
                }
            }
        }

        public final void removeListener(TreeNodeListener listener) {
            ListIterator<WeakReference<TreeNodeListener>> it = listeners.listIterator();
            while (it.hasNext()) {
                // Only the first match is removed; addListener keeps at most one reference per
                // listener.
                if (it.next().get() == listener) {
                    it.remove();
                    break;
                }
            }
        }

        public interface TreeNodeListener {

            void onNodeChanged(TreeNode node);

            void onNodeInserted(TreeNode node);

            void onNodeRemoved(TreeNode node);
        }

        public static TreeNode parentOf(TreeNode node) {
            return node.parent;
        }

        public static void registerListener(TreeNode node, TreeNode.TreeNodeListener listener) {
            node.addListener(listener);
        }

        public static void unregisterListener(TreeNode node, TreeNode.TreeNodeListener listener) {
            node.removeListener(listener);
        }

        /**
         * Checks whether this node represents the same item as another one.
         * By default, this method returns false.
         *
         * @param other The node to compare with.
         * @return True if both nodes represent the same item.
         */
        public boolean isSameItem(TreeNode other) {
            // Returning false makes DiffUtil treat every old and new pair as different items, so
            // any change is reported as removals plus insertions.
            return false;
        }


        /**
         * Compares this node with another one by their contents.
         * By default, this method is the same as comparing two nodes by their object instance.
         *
         * @param newItem The node that contains the updated contents.
         * @return True if the observable contents are equal.
         */
        public boolean notifyNodeChanged(TreeNode newItem) {
            // This is used by areContentsTheSame, so by default contents count as equal only for
            // the same instance.
            return this == newItem;
        }
    }
}
