package de.talnolor.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diffs a TreeAdapter's rows from {@code position} to the end: the old rows against the current
 * ones. Rows are matched and compared by the adapter; the rows at moveFromPos (old) and moveToPos
 * (new), counted in adapter rows, are always reported as changed.
 */
final class TreeDiffCallback extends DiffUtil.Callback {

    private final TreeAdapter<?> adapter;
    private final int moveFromPos;
    private final int moveToPos;
    private final List<TreeAdapter.Node> old;
    private final int position;

    TreeDiffCallback(TreeAdapter<?> adapter, int moveFromPos, int moveToPos, List<TreeAdapter.Node> old, int position) {
        this.adapter = adapter;
        this.moveFromPos = moveFromPos;
        this.moveToPos = moveToPos;
        this.old = old;
        this.position = position;
    }

    @Override
    public int getOldListSize() {
        return old.size();
    }

    @Override
    public int getNewListSize() {
        return adapter.visibleNodes.size() - position;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return adapter.areItemsTheSame(old.get(oldItemPosition), adapter.visibleNodes.get(position + newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (position + oldItemPosition == moveFromPos || position + newItemPosition == moveToPos) {
            return false;
        }
        return adapter.areContentsTheSame(old.get(oldItemPosition), adapter.visibleNodes.get(position + newItemPosition));
    }
}
