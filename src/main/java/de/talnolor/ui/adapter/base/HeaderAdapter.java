package de.talnolor.ui.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Decorator for RecyclerView.Adapter to provide multiple headers for the list
 */
public class HeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header rows use this view type, so the wrapped adapter must never return 4323 as a view
     * type. Otherwise its rows would get header containers.
     */
    private static final int TYPE_HEADER = 4323;
    public final RecyclerView.Adapter<VH> wrappedAdapter;
    /**
     * Headers fill outer positions 0 to size-1 in insertion order, and the wrapped adapter's items
     * follow them.
     */
    public final List<View> headerViews = new ArrayList<>(1);

    public final HeaderDataObserver dataObserver = new HeaderDataObserver();

    public HeaderAdapter(RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * Convert an outer position (seen from the RecyclerView) into an inner position
     * seen from the wrappedAdapter
     */
    public final int toInnerPosition(int position) {
        // With 2 headers, outer position 5 maps to inner 3. Header positions 0 and 1 map to -2 and
        // -1.
        return position - headerViews.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerPos = toInnerPosition(position);
        // A negative inner position can only be a header slot.
        if (innerPos < 0) {
            return TYPE_HEADER;
        }

        return wrappedAdapter.getItemViewType(innerPos);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only header slots create ContainerViewHolder here. Since headers come first, the outer
        // position is also the index into headerViews.
        if (holder instanceof ContainerViewHolder) {
            ((ContainerViewHolder) holder).setContent(headerViews.get(position));
        } else {
            // Any other holder came from wrappedAdapter.onCreateViewHolder, so the cast back to VH
            // holds.
            wrappedAdapter.onBindViewHolder((VH) holder, toInnerPosition(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ContainerViewHolder(createContainer(parent));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Add a header in the list
     */
    public final void addHeaderView(View headerView) {
        // A view already in the list is ignored. Nothing is notified here, so the RecyclerView
        // only shows the new header after a later change notification.
        if (!headerViews.contains(headerView)) {
            headerViews.add(headerView);
        }
    }

    public final ViewGroup createContainer(ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // The container is attached directly to the RecyclerView, so it needs
        // RecyclerView.LayoutParams. It spans the full width, and its height follows the header
        // view.
        container.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Changes in the wrapped adapter reach the RecyclerView only through dataObserver, which
        // shifts positions by the header count. It is registered once, for the first observer.
        if (!hasObservers()) {
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // This unregisters in the reverse order of registration, dataObserver with the last observer.
        super.unregisterAdapterDataObserver(observer);
        if (!hasObservers()) {
            wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    /**
     * Basic ViewHolder which is managing a ViewGroup in which it will add/remove a single view
     */
    public static class ContainerViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup container;

        public ContainerViewHolder(ViewGroup container) {
            super(container);
            this.container = container;
        }

        public void setContent(View contentView) {
            // The holder shows exactly one header at a time, so earlier content is removed before
            // the holder is reused.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // A view can have only one parent, and addView throws if the header is still attached
            // elsewhere, for example in another holder that showed it before.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            container.addView(contentView);
        }
    }

    /**
     * Observe data changes from the wrapped adapter
     */
    public class HeaderDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            HeaderAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // With 1 header, inner insert at 0 is reported as outer 1.
            HeaderAdapter.this.notifyItemRangeInserted(toOuterPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderAdapter.this.notifyItemRangeRemoved(toOuterPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            HeaderAdapter.this.notifyItemRangeChanged(toOuterPosition(positionStart), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            HeaderAdapter.this.notifyItemRangeChanged(toOuterPosition(positionStart), itemCount, payload);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are reported as a full refresh instead of a translated move.
            HeaderAdapter.this.notifyDataSetChanged();
        }

        /**
         * Convert an inner position (seen from the wrappedAdapter) into an outer position
         * as needed by the RecyclerView
         */
        public final int toOuterPosition(int innerPosition) {
            // With 3 headers, inner 0 becomes outer 3.
            return innerPosition + headerViews.size();
        }
    }
}
