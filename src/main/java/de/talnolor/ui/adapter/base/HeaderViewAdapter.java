/*
 * Adapter wrapper that shows a list of header views above the rows of another RecyclerView
 * adapter. Outer positions below the header count map to headers. Later positions are shifted down
 * by that count and handed to the wrapped adapter for view type, creation and binding. A private
 * observer forwards the wrapped adapter's change events after shifting their positions up by the
 * header count. Headers are plain views, moved into a FrameLayout holder when they are bound.
 */
package de.talnolor.ui.adapter.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HeaderViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for every header position; the wrapped adapter must not use this value as a view
     * type, or its rows would get header holders.
     */
    private static final int ITEM_TYPE_HEADER = 4323;

    private final RecyclerView.Adapter<VH> wrappedAdapter;
    /**
     * Insertion order is display order; addHeader and removeHeader send no change notification
     * themselves.
     */
    private final List<View> headerViews = new ArrayList<>(1);
    private final WrappedDataObserver dataObserver = new WrappedDataObserver();

    public HeaderViewAdapter(@NonNull RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Hooks the forwarding observer onto the wrapped adapter whenever an outer observer
        // attaches, and the matching unregister detaches it again.
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
    }

    public final void addHeader(@NonNull View view) {
        if (!headerViews.contains(view))
            headerViews.add(view);
    }

    public final void removeHeader(@NonNull View view) {
        headerViews.remove(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 headers, outer position 1 gives -1, which is a header, and outer
        // position 5 gives wrapped position 3.
        int adapterPosition = toAdapterPosition(position);
        if (adapterPosition < 0) {
            // seems to be a header location
            return ITEM_TYPE_HEADER;
        }
        return wrappedAdapter.getItemViewType(adapterPosition);
    }

    private int toAdapterPosition(int position) {
        return position - headerViews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeaderViewHolder(createHeaderContainer(parent));
            default:
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    private ViewGroup createHeaderContainer(@NonNull ViewGroup parent) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a header holder the outer position is also the index into headerViews, since the
        // headers fill positions 0 to size-1.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setContent(headerViews.get(position));
        } else {
            //noinspection unchecked
            ((RecyclerView.Adapter<? super VH>) wrappedAdapter).onBindViewHolder((VH) holder, toAdapterPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Two headers over five wrapped items give seven rows.
        return headerViews.size() + wrappedAdapter.getItemCount();
    }

    class WrappedDataObserver extends RecyclerView.AdapterDataObserver {
        private WrappedDataObserver() {}

        @Override
        public void onChanged() {
            HeaderViewAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            HeaderViewAdapter.this.notifyItemRangeChanged(toOuterPosition(positionStart), itemCount);
        }

        /**
         * Inverse of toAdapterPosition: wrapped position 0 with 2 headers becomes outer position
         * 2.
         */
        private int toOuterPosition(int positionStart) {
            return positionStart + headerViews.size();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            HeaderViewAdapter.this.notifyItemRangeChanged(toOuterPosition(positionStart), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderViewAdapter.this.notifyItemRangeInserted(toOuterPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderViewAdapter.this.notifyItemRangeRemoved(toOuterPosition(positionStart), itemCount);
        }

        /**
         * Moves are not translated; the whole list is reported as changed.
         */
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            HeaderViewAdapter.this.notifyDataSetChanged();
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final ViewGroup container;

        public HeaderViewHolder(ViewGroup container) {
            super(container);
            this.container = container;
        }

        /**
         * A recycled holder may still contain an earlier header, and a view can have only one
         * parent, so the old child is removed and the view is detached from its current parent
         * before it is added.
         */
        public void setContent(View view) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
}
