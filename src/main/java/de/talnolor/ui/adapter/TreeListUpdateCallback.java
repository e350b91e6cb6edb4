package de.talnolor.ui.adapter;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Forwards the updates of a diff that starts at adapter row {@code position} to the adapter,
 * shifted by that row.
 */
final class TreeListUpdateCallback implements ListUpdateCallback {

    private final TreeAdapter<?> adapter;
    private final int position;

    TreeListUpdateCallback(TreeAdapter<?> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onInserted(int pos, int count) {
        adapter.notifyItemRangeInserted(position + pos, count);
    }

    @Override
    public void onRemoved(int pos, int count) {
        adapter.notifyItemRangeRemoved(position + pos, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(position + fromPosition, position + toPosition);
    }

    @Override
    public void onChanged(int pos, int count, Object payload) {
        adapter.notifyItemRangeChanged(position + pos, count, payload);
    }
}
