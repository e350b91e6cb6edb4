package de.talnolor.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a TreeAdapter's visible rows in step with its nodes: when a node's children change, or a
 * node expands or collapses, the rows below it are rebuilt and the difference is dispatched.
 */
final class TreeAdapterObserver implements TreeAdapter.Node.NodeObserver {

    private final TreeAdapter<?> adapter;

    TreeAdapterObserver(TreeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChildrenChanged(TreeAdapter.Node parent) {
        if (parent.isExpanded()) {
            rebuildBelow(parent);
        }
    }

    @Override
    public void onNodeExpanded(TreeAdapter.Node node) {
        rebuildBelow(node);
    }

    @Override
    public void onNodeCollapsed(TreeAdapter.Node node) {
        rebuildBelow(node);
    }

    /**
     * Replaces the rows of the node's descendants. The rows from the node on are diffed; a hidden
     * root has no row, so its children start at row 0.
     */
    private void rebuildBelow(TreeAdapter.Node node) {
        int row = adapter.visibleNodes.indexOf(node);
        boolean hiddenRoot = node == adapter.root && !adapter.showRoot;
        if (row < 0 && !hiddenRoot) {
            return;
        }
        int position = hiddenRoot ? 0 : row;
        List<TreeAdapter.Node> old = new ArrayList<>(adapter.visibleNodes.subList(position, adapter.visibleNodes.size()));
        int childStart = hiddenRoot ? 0 : row + 1;
        adapter.removeChildren(node, childStart);
        adapter.insertChildren(node, childStart);
        // The node's own row is rebound too, so it can show its new expanded state.
        adapter.dispatchDiff(old, position, row, row);
    }
}
