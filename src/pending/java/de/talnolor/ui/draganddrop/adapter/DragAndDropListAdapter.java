/*
 * Shows three sources in one RecyclerView list: an optional current position at index 0, then the
 * take me there items, then the history items. Each list setter replaces its list and uses
 * DiffUtil to notify only the changed ranges. An AdapterUpdateCallback shifts the section-relative
 * positions by the number of rows in front of that section. getItemViewType picks the view type
 * from these same offsets, and each holder's bind subtracts them again to find its item. Every
 * bound view gets its location as a drag and drop tag and a click listener that forwards to the
 * optional OnListItemClickListener.
 */
package de.talnolor.ui.draganddrop.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.ui.draganddrop.view.DragAndDropCurrentPositionItemView;
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView;
import de.talnolor.ui.draganddrop.view.DragAndDropTakeMeThereItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current position (if set), the take me there items and the history items, in this order,
 * as drag and drop capable views.
 */
public class DragAndDropListAdapter extends RecyclerView.Adapter<DragAndDropListAdapter.ViewHolder> {
    private final int VIEW_TYPE_HISTORY_ = 0;
    private final int VIEW_TYPE_TAKE_ME_THERE_ = 1;
    private final int VIEW_TYPE_CURRENT_POSITION_ = 2;

    /**
     * Filled and cleared in place and never reassigned. The diff callback created in
     * setHistoryList holds this same list object as its old list.
     */
    @NonNull
    private final List<HistoryItem<Location>> historyList = new ArrayList<>();
    @NonNull
    final List<TakeMeThereItem> takeMeThereList = new ArrayList<>();
    @Nullable
    Location currentPosition;

    @NonNull
    private Context context;

    @Nullable
    private OnListItemClickListener itemClickListener;

    public DragAndDropListAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnListItemClickListener listener) {
        itemClickListener = listener;
    }

    @UiThread
    public void setHistoryList(@Nullable List<HistoryItem<Location>> actual) {
        // calculateDiff runs synchronously on the calling thread. A null argument is compared as
        // an empty list, so setHistoryList(null) reports every old history row as removed.
        final DiffUtil.DiffResult history = DiffUtil.calculateDiff(new HistoryDiffCallback(historyList,
                actual != null ? actual : new ArrayList<HistoryItem<Location>>()));

        // This must come after calculateDiff, because the callback reads historyList as the old
        // list, and before the dispatch. RecyclerView may read getItemCount while handling the
        // notifications, so the new data has to be in place by then.
        historyList.clear();
        if (actual != null) {
            historyList.addAll(actual);
        }
        history.dispatchUpdatesTo(new AdapterUpdateCallback(this) {
            @Override
            int toAdapterPosition(int position) {
                // Example: with a current position and 3 take me there items, history position 2
                // becomes adapter position 3 + 1 + 2 = 6. The offset is read during dispatch,
                // after the lists have been replaced.
                final int _takeMeThere = takeMeThereList.size() + (currentPosition != null ? 1 : 0);

                return _takeMeThere + position;
            }
        });
    }

    @UiThread
    public void setTakeMeThereList(List<TakeMeThereItem> actual) {
        final DiffUtil.DiffResult takeMeThere = DiffUtil.calculateDiff(new TakeMeThereDiffCallback(takeMeThereList,
                actual != null ? actual : new ArrayList<TakeMeThereItem>()));

        takeMeThereList.clear();
        if (actual != null) {
            takeMeThereList.addAll(actual);
        }

        takeMeThere.dispatchUpdatesTo(new AdapterUpdateCallback(this) {
            @Override
            int toAdapterPosition(int position) {
                // Example: with a current position, take me there position 0 becomes adapter
                // position 1. The history rows behind this section are shifted by RecyclerView's
                // own handling of the range notifications.
                final int _currentPos = currentPosition != null ? 1 : 0;

                return _currentPos + position;
            }
        });
    }

    @UiThread
    public void setCurrentPosition(@Nullable Location location) {
        Location _old = currentPosition;
        currentPosition = location;

        // A row that appears or disappears (null to non-null or the reverse) shifts every other
        // row by one, so the whole list is refreshed. Two null values also cause a full refresh.
        if (_old != null && currentPosition != null) {
            // the current position item stays in place, only its content changes
            notifyItemChanged(0);
        } else {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than take me there or current position is inflated as a history row.
        if (viewType == VIEW_TYPE_TAKE_ME_THERE_) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.haf_view_list_item_takemethere_drag_and_drop, parent, false);
            return new TakeMeThereViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_CURRENT_POSITION_) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.haf_view_list_item_currentpos_drag_and_drop, parent, false);
            return new CurrentPositionViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.haf_view_list_item_history_drag_and_drop, parent, false);
            return new HistoryViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        int takeMeThereSize = takeMeThereList.size();
        int historySize = historyList.size();
        int currentPositionSize = 1;
        if (currentPosition == null) {
            currentPositionSize = 0;
        }
        return takeMeThereSize + historySize + currentPositionSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a current position, 2 take me there items and 3 history items, position 0
        // is the current position, positions 1–2 are take me there and 3–5 are history. Without a
        // current position, 0–1 are take me there and 2–4 are history.
        if (position == 0 && currentPosition != null) {
            return VIEW_TYPE_CURRENT_POSITION_;
        }

        if (position < takeMeThereList.size() + (currentPosition != null ? 1 : 0)) {
            return VIEW_TYPE_TAKE_ME_THERE_;
        }

        return VIEW_TYPE_HISTORY_;
    }

    /**
     * Converts DiffUtil positions, which are relative to one section, into adapter positions.
     * Subclasses supply the section offset through toAdapterPosition.
     */
    abstract static class AdapterUpdateCallback implements ListUpdateCallback {
        @NonNull
        private final RecyclerView.Adapter adapter;

        public AdapterUpdateCallback(@NonNull RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onInserted(int position, int count) {
            position = toAdapterPosition(position);

            adapter.notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            position = toAdapterPosition(position);

            adapter.notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            // Both ends get the same offset, because a diff of one list only moves rows inside its
            // own section.
            fromPosition = toAdapterPosition(fromPosition);
            toPosition = toAdapterPosition(toPosition);

            adapter.notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count, @Nullable Object payload) {
            position = toAdapterPosition(position);

            // The payload is passed through unchanged. The diff callbacks here do not override
            // getChangePayload, so DiffUtil passes null and the row is fully rebound.
            adapter.notifyItemRangeChanged(position, count, payload);
        }

        abstract int toAdapterPosition(int position);
    }

    static class TakeMeThereDiffCallback extends DiffUtil.Callback {
        private final List<TakeMeThereItem> oldList;
        private final List<TakeMeThereItem> newList;

        public TakeMeThereDiffCallback(List<TakeMeThereItem> oldList, List<TakeMeThereItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            TakeMeThereItem old = oldList.get(oldItemPosition);
            TakeMeThereItem _new = newList.get(newItemPosition);

            // Rows count as the same item when their ids match. A matching id with content that
            // differs by equals produces a change notification instead of a remove and insert.
            return old.getId() == _new.getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            TakeMeThereItem old = oldList.get(oldItemPosition);
            TakeMeThereItem _new = newList.get(newItemPosition);

            return old.equals(_new);
        }
    }

    static class HistoryDiffCallback extends DiffUtil.Callback {
        private final List<HistoryItem<Location>> oldList;
        private final List<HistoryItem<Location>> newList;

        public HistoryDiffCallback(List<HistoryItem<Location>> oldList, List<HistoryItem<Location>> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryItem<Location> old = oldList.get(oldItemPosition);
            HistoryItem<Location> _new = newList.get(newItemPosition);

            // Rows count as the same item when their keys are equal. Equals is called on the old
            // item's key, so that key must not be null.
            return old.getKey().equals(_new.getKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryItem<Location> old = oldList.get(oldItemPosition);
            HistoryItem<Location> _new = newList.get(newItemPosition);

            // Contents match only when both the favorite flag and the data are equal. Toggling the
            // favorite flag alone rebinds the row.
            return old.isFavorite() == _new.isFavorite() && old.getData().equals(_new.getData());
        }
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position);
    }

    class HistoryViewHolder extends ViewHolder {
        private DragAndDropHistoryItemView itemView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = (DragAndDropHistoryItemView) itemView;
        }

        @Override
        public void bind(int position) {
            // 1. skip the take me there items
            int _position = position - takeMeThereList.size();

            // 2. skip the current position item, if shown
            if (currentPosition != null) {
                _position = _position - 1;
            }

            // Example: with a current position and 2 take me there items, adapter position 5 gives
            // 5 - 2 - 1 = index 2.
            final HistoryItem<Location> _value = historyList.get(_position);

            // 3. set the correct values
            itemView.init(context, _value);

            // 4. tag the view with the location for dragging
            itemView.setTag(de.talnolor.common.R.id.tag_drag_and_drop, _value.getData());

            // 5. add an event listener to it
            itemView.setOnClickListener(new HistoryClickListener(_value));
        }
    }

    class TakeMeThereViewHolder extends ViewHolder {
        DragAndDropTakeMeThereItemView itemView;

        TakeMeThereViewHolder(View itemView) {
            super(itemView);
            this.itemView = (DragAndDropTakeMeThereItemView) itemView;
        }

        /**
         * Example: with a current position, adapter position 1 gives index 0. Without one, the
         * position is used as the index directly.
         */
        @Override
        public void bind(int position) {
            // 1. skip the current position item, if shown
            final TakeMeThereItem _value =
                    takeMeThereList.get(position - (currentPosition != null ? 1 : 0));

            // 2. initialize the view with the item
            itemView.init(_value);

            // 3. tag the view with the location for dragging
            itemView.setTag(de.talnolor.common.R.id.tag_drag_and_drop, _value.getLocation());

            // 4. add an event listener to it
            itemView.setOnClickListener(new TakeMeThereClickListener(_value));
        }
    }

    class CurrentPositionViewHolder extends ViewHolder {
        DragAndDropCurrentPositionItemView itemView;

        CurrentPositionViewHolder(View itemView) {
            super(itemView);
            this.itemView = (DragAndDropCurrentPositionItemView) itemView;
        }


        /**
         * getItemViewType creates this row only while currentPosition is non-null, so the tag and
         * the location set here come from a set position.
         */
        @Override
        public void bind(int position) {
            // 1. tag the view with the current position for dragging
            itemView.setTag(de.talnolor.common.R.id.tag_drag_and_drop, currentPosition);

            itemView.updateCurrentPositionIcon();

            // 2. set the location
            itemView.setLocation(currentPosition);

            // 3. add an event listener to it
            itemView.setOnClickListener(new CurrentPositionClickListener());
        }
    }

    /**
     * Holds the item captured at bind time. Rebinding the view replaces the listener, so a click
     * reports the item that was last bound.
     */
    class HistoryClickListener implements View.OnClickListener {
        private final HistoryItem<Location> historyItem;

        HistoryClickListener(HistoryItem<Location> historyItem) {
            this.historyItem = historyItem;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onHistoryItemClicked(historyItem);
            }
        }
    }

    class TakeMeThereClickListener implements View.OnClickListener {
        private final TakeMeThereItem takeMeThereItem;

        TakeMeThereClickListener(TakeMeThereItem takeMeThereItem) {
            this.takeMeThereItem = takeMeThereItem;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onTakeMeThereItemClicked(takeMeThereItem);
            }
        }
    }

    class CurrentPositionClickListener implements View.OnClickListener {
        private CurrentPositionClickListener() {}

        /**
         * Reads currentPosition when the click happens, not when the row was bound, so it reports
         * the latest value even if that value changed after binding.
         */
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onCurrentPosItemClicked(currentPosition);
            }
        }
    }

    /**
     * Receives clicks on the three row kinds. Any of the three methods is called only after a
     * listener has been set with setItemClickListener.
     */
    public interface OnListItemClickListener {
        void onCurrentPosItemClicked(Location location);

        void onHistoryItemClicked(HistoryItem<Location> historyItem);

        void onTakeMeThereItemClicked(TakeMeThereItem takeMeThereItem);
    }

}
