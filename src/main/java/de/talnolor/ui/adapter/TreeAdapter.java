/*
 * Shows a tree of Node objects as a flat RecyclerView list. The list is built depth-first, with
 * each node followed by its visible descendants; the root is left out when showRoot is false, and
 * children of collapsed nodes are left out. Every node that gets inserted, plus a hidden root, is
 * given one shared observer, and Node reports child changes and expand or collapse events to its
 * observers. dispatchDiff runs DiffUtil over an old snapshot and a moved range, and sends the
 * updates through a callback offset by a position. Subclasses bind rows by Node and may override
 * the two comparison hooks.
 */
package de.talnolor.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the visible nodes of a tree (the root optionally, and the children of expanded nodes)
 * as a flat list.
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public abstract class TreeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // Set to null when removeNodeAt removes the root row.
    Node root;
    boolean showRoot = true;
    // Kept in depth-first order, so each node's visible subtree is one unbroken run directly after
    // it; removeChildren depends on this.
    final List<Node> visibleNodes = new LinkedList<>();

    // One instance shared by every node, so removeObserver with this same reference detaches it
    // anywhere.
    private Node.NodeObserver observer = new TreeAdapterObserver(this);

    public void setTree(Node root) {
        setTree(root, true);
    }
    // Detaches the observer from every visible row and from the old root, which may be hidden and
    // so not in the list, then rebuilds. For example, if root R has a collapsed child A (with
    // child C) and a child B, and showRoot is false, the list becomes [A, B] and R, A and B are
    // observed.
    public void setTree(Node root, boolean showRoot) {
        for (Node node : this.visibleNodes) {
            node.removeObserver(this.observer);
        }
        if (this.root != null) {
            this.root.removeObserver(this.observer);
        }
        this.root = root;
        this.showRoot = showRoot;
        this.visibleNodes.clear();
        insertNode(root, 0);
        notifyDataSetChanged();
    }

    // DiffUtil compares the old snapshot against visibleNodes through TreeDiffCallback, and the
    // resulting updates are dispatched with the given position as offset.
    final void dispatchDiff(List<Node> old, int position, int moveFrompos, int moveToPos) {
        TreeDiffCallback cb = new TreeDiffCallback(this, moveFrompos, moveToPos, old, position);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(cb);
        result.dispatchUpdatesTo(new TreeListUpdateCallback(this, position));
    }

    // Returns the number of rows added. A hidden root adds no row but is still observed, and its
    // children start at the same position.
    private int insertNode(Node node, int position) {
        int count = 0;
        if (!(node == root && !showRoot)) {
            this.visibleNodes.add(position, node);
            count = 1;
        }
        node.addObserver(this.observer);
        return count + insertChildren(node, position + count);
    }

    // Adding the running count to position places each child's subtree right after its previous
    // sibling's. Returns the total number of rows added, which is 0 when the node is collapsed.
    final int insertChildren(Node node, int position) {
        int count = 0;
        if (node.isExpanded()) {
            for (Node child : node.getChildren()) {
                count += insertNode(child, position + count);
            }
        }
        return count;
    }

    // Descendants are removed before the node itself, so the node stays at this position until its
    // own removal. Returns the node plus all its removed descendants.
    private int removeNodeAt(int position) {
        Node node = this.visibleNodes.get(position);
        int nodesCount = removeChildren(node, position + 1) + 1;
        node.removeObserver(this.observer);
        this.visibleNodes.remove(position);
        if (node == this.root) {
            this.root = null;
        }
        return nodesCount;
    }

    // Removes the run of rows just after the parent whose parent field is that node. Each
    // removeNodeAt drops a whole child subtree, so the next child slides into the same position.
    // For [P, A, a1, B, Q], with children A and B under P, calling this at index 1 removes 4 rows
    // and stops at Q.
    final int removeChildren(Node node, int position) {
        int count = 0;
        while (hasNodeAt(node, position)) {
            count += removeNodeAt(position);

        }
        return count;
    }

    // The bounds check comes first, so reading past the end stops the loop and does not throw.
    private boolean hasNodeAt(Node parent, int position) {
        return  (position < this.visibleNodes.size()) &&
                (this.visibleNodes.get(position).parent == parent);
    }

    // Maps the adapter position to its Node and delegates to the Node-based bind.
    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, this.visibleNodes.get(position));
    }

    public abstract void onBindViewHolder(@NonNull VH holder, Node node);

    // Each node's own view type becomes the row type.
    @Override
    public final int getItemViewType(int position) {
        return this.visibleNodes.get(position).getViewType();
    }

    @Override
    public final int getItemCount() {
        return this.visibleNodes.size();
    }

    // Treats items as the same only when they are the same instance.
    @SuppressWarnings({"SameReturnValue", "WeakerAccess"})
    protected boolean areItemsTheSame(@NonNull Node oldNode, @NonNull Node newNode) {
        return oldNode == newNode;
    }

    // Always returning false makes DiffUtil report every matched item as changed, so each one is
    // rebound.
    @SuppressWarnings({"SameReturnValue", "WeakerAccess"})
    protected boolean areContentsTheSame(@NonNull Node oldNode,
                                         @NonNull Node newNode) {
        return false;
    }

    @SuppressWarnings("WeakerAccess,unused")
    public static class Node {

        /**
         * The payload is returned as given and is never read by the adapter.
         */
        private final Object data;
        private final int viewType;

        /**
         * New nodes start out expanded, so their children show as soon as they are inserted.
         */
        private boolean expanded = true;
        private Node parent;
        /**
         * Stays null until the first setChildren or addChild; getChildren reports an empty list in
         * that case.
         */
        private List<Node> children;
        private final List<NodeObserver> observers = new ArrayList<>();

        public Node(Object data) {
            this(0, data);
        }

        public Node(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public final Node getParent() {
            return this.parent;
        }

        public int getViewType() {
            return this.viewType;
        }

        /**
         * The adapter's observer gets these callbacks; each one carries the node that changed.
         */
        interface NodeObserver {
            void onChildrenChanged(Node parent);
            void onNodeExpanded(Node node);
            void onNodeCollapsed(Node node);
        }

        private void addObserver(NodeObserver observer) {
            this.observers.add(observer);
        }

        private void removeObserver(NodeObserver observer) {
            this.observers.remove(observer);
        }

        /**
         * Counts steps up to the top node: a node with no parent is 0 and its child is 1.
         */
        public final int getDepth()
        {
            return this.parent == null ? 0 : 1 + this.parent.getDepth();
        }

        @UiThread
        public final void setChildren(@NonNull List<Node> children) {
            for (int i = 0; i < children.size(); i++) {
                assignParent(children.get(i));
            }
            this.children = children;
            notifyChildrenChanged();
        }

        /**
         * If the child is already here at another index, it is moved. Moving A to index 3 in [A,
         * B, C] leaves size 2 after the removal, so position 3 equals size plus one and drops to
         * 2, and A is appended. Same index is a no-op with no notification.
         */
        @UiThread
        public final void addChild(@NonNull Node child, int position) {
            if (this.children == null) {
                this.children = new ArrayList<>();
            }
            if (child.parent == this) {
                int oldPos = this.children.indexOf(child);
                if (oldPos == position) {
                    return;
                } else if (oldPos >= 0) {
                    this.children.remove(oldPos);
                    if (position == (this.children.size() + 1)) {
                        position--;
                    }
                }
            }
            assignParent(child);
            this.children.add(position, child);
            notifyChildrenChanged();
        }

        @UiThread
        private void assignParent(@NonNull Node child) {
            if (child.parent != null && child.parent != this) {
                throw new IllegalStateException("Parent must be assigned only once.");
            }
            child.parent = this;
        }

        @UiThread
        public final void addChild(@NonNull Node child) {
            addChild(child, getChildren().size());
        }

        @UiThread
        public final void removeChild(@NonNull Node child) {
            if (this.children == null) {
                return;
            }
            if (this.children.remove(child)) {
                notifyChildrenChanged();
            }
        }

        @UiThread
        private void notifyChildrenChanged() {
            for (NodeObserver obs : this.observers) {
                obs.onChildrenChanged(this);
            }
        }

        @NonNull
        @UiThread
        final List<Node> getChildren() {
            // The read-only view stops callers from changing children without the notifications.
            return this.children == null ? Collections.<Node>emptyList() : Collections.unmodifiableList(this.children);
        }

        @UiThread
        public final void setExpanded(boolean expanded) {
            if (this.expanded == expanded) {
                return;
            }
            this.expanded = expanded;

            for (NodeObserver obs : this.observers) {
                if (expanded) {
                    obs.onNodeExpanded(this);
                } else {
                    obs.onNodeCollapsed(this);
                }
            }
        }

        public final boolean isExpanded() {
            return this.expanded;
        }

    }
}
