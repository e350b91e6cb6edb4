/*
 * Feeds a RecyclerView with an optional leading current-position row followed by the history rows.
 * getItemCount, getItemViewType and both view holders read currentPosition to decide whether
 * adapter position 0 is that row, so every history index is shifted by one while it is set.
 * setHistoryItems diffs the old and new history lists with DiffUtil and replays the resulting
 * notifications through PositionOffsetCallback, which adds the same shift. Clicks on either kind
 * of row are forwarded to the single optional HistoryItemListener.
 */
package de.talnolor.ui.draganddrop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ui.draganddrop.view.DragAndDropCurrentPositionItemView;
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ItemViewHolder> {

    @NonNull
    public final Context context;
    /**
     * View type constants; typeCurrentPosition is returned only for position 0, and only while
     * currentPosition is non-null.
     */
    public final int typeHistory = 0;
    public final int typeCurrentPosition = 1;
    @Nullable
    public HistoryItemListener listener;
    @Nullable
    public Location currentPosition;
    /**
     * This list is changed in place and never replaced, so the diff callback built in
     * setHistoryItems sees this same instance as its old list.
     */
    @NonNull
    public final List<HistoryItem<SmartLocation>> historyItems = new ArrayList<>();

    public HistoryAdapter(@NonNull Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Example: three history items give 4 rows while a current position is set, and 3 while it
        // is null.
        return historyItems.size() + (currentPosition != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && currentPosition != null ? typeCurrentPosition : typeHistory;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == typeCurrentPosition) {
            View view = LayoutInflater.from(context).inflate(R.layout.haf_view_list_item_currentpos_drag_and_drop, parent, false);
            return new CurrentPositionViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.haf_view_list_item_history_drag_and_drop, parent, false);
            return new HistoryViewHolder(view);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCurrentPosition(@Nullable Location currentPosition) {
        // When the row appears or disappears (old or new value null), every later position shifts,
        // so a full refresh is used. When both values are non-null, only row 0 changes. Example:
        // going from null to a location with three history items grows the count from 3 to 4.
        Location oldPosition = this.currentPosition;
        this.currentPosition = currentPosition;
        if (oldPosition == null || currentPosition == null) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(0);
        }
    }

    public void setHistoryItems(@NonNull List<HistoryItem<SmartLocation>> items) {
        // The diff must be calculated before historyItems is cleared, because the callback reads
        // this live list as its old side.
        HistoryDiffCallback callback = new HistoryDiffCallback(historyItems, items);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);

        historyItems.clear();
        if (items != null) {
            historyItems.addAll(items);
        }

        // history positions are shifted by one while the current position item is shown
        result.dispatchUpdatesTo(new PositionOffsetCallback(this) {
            @Override
            public int toAdapterPosition(int position) {
                // Reads currentPosition at dispatch time. Example: a DiffUtil insertion at history
                // index 0 while the current position is shown is reported to the adapter as an
                // insertion at 1.
                return position + (currentPosition != null ? 1 : 0);
            }
        });
    }

    public void setListener(@Nullable HistoryItemListener listener) {
        this.listener = listener;
    }

    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    /**
     * Translates DiffUtil's list-relative updates into adapter positions, with subclasses
     * supplying the mapping. Item counts pass through unchanged because the offset is the same
     * across a whole range.
     */
    public abstract static class PositionOffsetCallback implements ListUpdateCallback {
        public final RecyclerView.Adapter<?> adapter;

        public PositionOffsetCallback(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            int adapterFromPosition = toAdapterPosition(fromPosition);
            int adapterToPosition = toAdapterPosition(toPosition);
            adapter.notifyItemMoved(adapterFromPosition, adapterToPosition);
        }

        @Override
        public void onInserted(int positionStart, int itemCount) {
            int adapterPosition = toAdapterPosition(positionStart);
            adapter.notifyItemRangeInserted(adapterPosition, itemCount);
        }

        @Override
        public void onRemoved(int positionStart, int itemCount) {
            int adapterPosition = toAdapterPosition(positionStart);
            adapter.notifyItemRangeRemoved(adapterPosition, itemCount);
        }

        @Override
        public void onChanged(int positionStart, int itemCount, Object payload) {
            int adapterPosition = toAdapterPosition(positionStart);
            adapter.notifyItemRangeChanged(adapterPosition, itemCount, payload);
        }

        public abstract int toAdapterPosition(int position);
    }

    /**
     * Rows match when their keys are equal. Their contents count as unchanged only when both the
     * favorite flag and the data are equal, so toggling a favorite causes a rebind.
     */
    public static class HistoryDiffCallback extends DiffUtil.Callback {

        public final List<HistoryItem<SmartLocation>> oldItems;
        public final List<HistoryItem<SmartLocation>> newItems;


        public HistoryDiffCallback(List<HistoryItem<SmartLocation>> oldItems, List<HistoryItem<SmartLocation>> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryItem<SmartLocation> oldData = oldItems.get(oldItemPosition);
            HistoryItem<SmartLocation> newData = newItems.get(newItemPosition);

            return oldData.getKey().equals(newData.getKey());
        }


        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryItem<SmartLocation> oldData = oldItems.get(oldItemPosition);
            HistoryItem<SmartLocation> newData = newItems.get(newItemPosition);

            return oldData.isFavorite() == newData.isFavorite() && oldData.getData().equals(newData.getData());
        }

    }

    public class HistoryViewHolder extends ItemViewHolder {

        public final DragAndDropHistoryItemView historyView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            historyView = (DragAndDropHistoryItemView) itemView;
        }

        @Override
        public void bind(int position) {
            // Undoes the adapter shift. Example: with the current-position row at 0, adapter
            // position 1 maps to history index 0.
            if (currentPosition != null) {
                position -= 1;
            }
            HistoryItem<SmartLocation> item = historyItems.get(position);
            historyView.bind(context, item);
            // Stores the item's location under the drag-and-drop tag key, so the view itself
            // carries the location it stands for.
            historyView.setTag(R.id.tag_drag_and_drop, item.getData().getLocation());
            // A new listener on each bind captures this item, so a recycled view reports the item
            // it currently shows.
            historyView.setOnClickListener(new HistoryItemClickListener(item));
        }
    }

    public class CurrentPositionViewHolder extends ItemViewHolder {

        public DragAndDropCurrentPositionItemView positionView;

        public CurrentPositionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.positionView = (DragAndDropCurrentPositionItemView) itemView;
        }

        @Override
        public void bind(int position) {
            // Reads currentPosition at bind time; setCurrentPosition's notifyItemChanged(0)
            // rebinds this row with the new value.
            positionView.setTag(R.id.tag_drag_and_drop, currentPosition);
            positionView.setCurrentPositionIcon();
            positionView.setLocation(currentPosition);
            positionView.setOnClickListener(new CurrentPositionClickListener());
        }
    }

    public interface HistoryItemListener {
        void onHistoryItemClicked(HistoryItem<SmartLocation> historyItem);

        void onCurrentPositionClicked(Location location);
    }

    public class HistoryItemClickListener implements View.OnClickListener {
        public final HistoryItem<SmartLocation> historyItem;

        public HistoryItemClickListener(HistoryItem<SmartLocation> historyItem) {
            this.historyItem = historyItem;
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; clicks are ignored until one is set.
            if (listener != null) {
                listener.onHistoryItemClicked(historyItem);
            }
        }
    }

    public class CurrentPositionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes currentPosition as it is at click time, not as it was at bind time.
                listener.onCurrentPositionClicked(currentPosition);
            }
        }

    }
}
