package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@code RecyclerViewWithEmptyView} 用于在 {@code RecyclerViewWithEmptyView#setEmptyView} 添加
 * 空白提醒布局。如果它的 {@code RecyclerView.Adapter} 空白，就显示空白提醒布局；否则显示它正常
 * 内容。
 */
public class RecyclerViewWithEmptyView extends RecyclerView {

    public View emptyView;
    public boolean emptyViewEnabled;
    /**
     * True when the adapter reports no items; recomputed on every onChanged.
     */
    public boolean emptyViewShown;
    public boolean hideWhenEmpty;

    /**
     * Inserts and removals are routed through onChanged so they also update the empty state.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = getAdapter();
            // Nothing happens until both an adapter and an empty view exist. setEmptyView does not
            // re-evaluate, so set the empty view before the adapter.
            if (adapter != null && emptyView != null) {
                emptyViewShown = adapter.getItemCount() == 0;
                updateEmptyState();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

    };

    public RecyclerViewWithEmptyView(Context context) {
        super(context);

        this.emptyViewEnabled = true;

        this.hideWhenEmpty = true;
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.emptyViewEnabled = true;

        this.hideWhenEmpty = true;
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.emptyViewEnabled = true;

        this.hideWhenEmpty = true;
    }

    /**
     * Shows the empty view (and hides this view if configured) when empty, otherwise shows this view.
     */
    public final void updateEmptyState() {
        // emptyView must be set before this runs, because it is used without a null check.
        if (emptyViewEnabled && emptyViewShown) {
            emptyView.setVisibility(View.VISIBLE);
            if (hideWhenEmpty) {
                setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(GONE);
            // This branch always makes the list visible again, undoing an earlier hide.
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter newAdapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(newAdapter);

        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(dataObserver);
        }

        // Evaluated at once so the empty state matches the new adapter without waiting for a
        // notification.
        dataObserver.onChanged();
    }

    /**
     * Set the corresponding {@code emptyView} for this {@code RecyclerViewWithEmptyView}.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Enable or disable {@code emptyView} to be shown while the RecyclerView is empty.
     */
    public void setEmptyViewEnabled(boolean enabled) {
        // Re-evaluates only when the value actually changes.
        if (this.emptyViewEnabled != enabled) {
            this.emptyViewEnabled = enabled;

            if (emptyView != null) {
                updateEmptyState();
            }
        }
    }

    /**
     * Determine whether to hide or show this RecyclerView when the RecyclerView is empty.
     */
    public void setHideRecyclerViewWhenEmpty(boolean hideWhenEmpty) {
        // Takes effect on the next empty state update.
        this.hideWhenEmpty = hideWhenEmpty;
    }
}
