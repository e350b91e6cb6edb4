/*
 * Shows a mixed list of history rows in a RecyclerView. Each HistoryViewModel in items supplies a
 * stable id and a view type, which together pick the layout and holder, and each holder binds its
 * matching model kind. submitItems replaces the list by diffing old against new and dispatching
 * fine-grained notifications; after moves it restores the first fully visible row's offset using
 * the LinearLayoutManager captured on attach. Take-me-there listeners are read when that holder is
 * created, the add-button listener at bind time and the item click listener at click time, so the
 * first two must be set before the rows appear.
 */
package de.talnolor.ui.history.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel;
import de.talnolor.data.history.viewmodels.HeaderHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryViewModel;
import de.talnolor.ui.history.view.ConnectionHistoryItemView;
import de.talnolor.ui.history.view.ConnectionRelationHistoryItemView;
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView;
import de.talnolor.ui.history.view.HistoryItemView;
import de.talnolor.ui.history.view.LocationHistoryItemView;
import de.talnolor.ui.history.view.NearbyFavoriteItemView;
import de.talnolor.ui.history.view.StationTableRelationHistoryItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns each model's getType(), so every model must report
     * one of these values or onCreateViewHolder throws.
     */
    private final static int TYPE_LOCATION = 0;
    private final static int TYPE_CONNECTION = 1;
    private final static int TYPE_CONNECTION_REQUEST = 2;
    private final static int TYPE_TAKE_ME_THERE = 3;
    private final static int TYPE_EMPTY_LIST = 4;
    private final static int TYPE_HEADER = 5;
    private final static int TYPE_NEARBY_FAVORITE = 6;
    private final static int TYPE_CONNECTION_RELATION = 7;
    private final static int TYPE_STATIONTABLE_RELATION = 8;

    public OnItemClickListener itemClickListener;
    public View.OnClickListener addButtonClickListener;
    public TakeMeThereView.ItemSelectionListener takeMeThereListener;
    public TakeMeThereItemView.EditItemListener takeMeThereItemListener;

    /**
     * Backing list, changed only by submitItems. It is cleared and refilled in place rather than
     * replaced.
     */
    public final List<HistoryViewModel> items = new ArrayList<>();

    public LinearLayoutManager layoutManager = null;

    public HistoryAdapter() {
        // Stable ids tie views and animations to getItemId across updates, so each model's id must
        // be unique within the list.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return this.items.get(position).getItemId();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(HistoryItem<T> item);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Only a LinearLayoutManager offers the first-visible-position and offset queries used by
        // submitItems. Any other manager leaves layoutManager null, which turns off scroll
        // restoring.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else {
            this.layoutManager = null;
        }
    }

    /**
     * Returns how far the row at pos sits below the top padding, in pixels, with item decorations
     * included. For example, a decorated top of 120 and a padding of 16 give 104. Returns 0 when
     * there is no linear layout manager or the row has no view laid out.
     */
    public final int getItemOffset(int pos) {
        if (this.layoutManager == null) {
            return 0;
        }

        View view = this.layoutManager.findViewByPosition(pos);

        if (view == null) {
            return 0;
        }

        return this.layoutManager.getDecoratedTop(view) - this.layoutManager.getPaddingTop();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout. The history-item layouts are cast to their view
        // classes, so a layout whose root is another class fails here with a ClassCastException.
        switch (viewType) {
            case TYPE_LOCATION:
                return new HistoryItemViewHolder<>(
                        (LocationHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_location)
                );
            case TYPE_CONNECTION:
                return new HistoryItemViewHolder<>(
                        (ConnectionHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_connection)
                );
            case TYPE_CONNECTION_REQUEST:
                return new HistoryItemViewHolder<>(
                        (ConnectionRequestHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_connection_request)
                );
            case TYPE_TAKE_ME_THERE:
                return new TakeMeThereViewHolder(inflateView(parent, R.layout.haf_take_me_there_with_divider));
            case TYPE_EMPTY_LIST:
                return new EmptyListViewHolder(inflateView(parent, R.layout.haf_view_history_item_empty_list));
            case TYPE_HEADER:
                return new HeaderViewHolder(inflateView(parent, R.layout.haf_history_section_header));
            case TYPE_NEARBY_FAVORITE:
                return new HistoryItemViewHolder<>(
                        (NearbyFavoriteItemView) inflateView(parent, R.layout.haf_view_history_item_nearby_favorite)
                );
            case TYPE_CONNECTION_RELATION:
                return new HistoryItemViewHolder<>(
                        (ConnectionRelationHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_connection_relation)
                );
            case TYPE_STATIONTABLE_RELATION:
                return new HistoryItemViewHolder<>(
                        (StationTableRelationHistoryItemView) inflateView(parent, R.layout.haf_view_history_item_stationtable_relation)
                );
            default:
                // A type code missing from this switch means a model returned an unknown
                // getType().
                throw new IllegalStateException("Unknown view type");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewModel item = this.items.get(position);

        // Both the model kind and the holder kind must match before anything is bound. A
        // mismatched pair binds nothing, and so does a take-me-there row, whose holder sets itself
        // up in its constructor.
        if (item instanceof HistoryItemHistoryViewModel && holder instanceof HistoryItemViewHolder) {
            ((HistoryItemViewHolder) holder).bind((HistoryItemHistoryViewModel) item);
        } else if (item instanceof HeaderHistoryViewModel && holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((HeaderHistoryViewModel) item);
        } else if (item instanceof EmptyListTextHistoryViewModel && holder instanceof EmptyListViewHolder) {
            ((EmptyListViewHolder) holder).bind((EmptyListTextHistoryViewModel) item);
        }
    }

    /**
     * Compares two snapshots for DiffUtil. Rows count as the same item when their ids are equal,
     * and as unchanged when the old model's areContentsTheSame accepts the new one.
     */
    public static class DiffCallback extends DiffUtil.Callback {

        @NonNull
        public final List<HistoryViewModel> oldItems;

        @NonNull
        public final List<HistoryViewModel> newItems;

        public DiffCallback(
                @NonNull List<HistoryViewModel> oldItems,
                @NonNull List<HistoryViewModel> newItems
        ) {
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
            HistoryViewModel oldItem = oldItems.get(oldItemPosition);
            HistoryViewModel newItem = newItems.get(newItemPosition);

            return oldItem.getItemId() == newItem.getItemId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryViewModel oldItem = oldItems.get(oldItemPosition);
            HistoryViewModel newItem = newItems.get(newItemPosition);

            return oldItem.areContentsTheSame(newItem);
        }
    }

    /**
     * Forwards each diff operation to the matching adapter notification. The first visible
     * position and offset it carries are captured before the list changed.
     */
    public class ListUpdateListener implements ListUpdateCallback {

        public final int firstVisiblePosition;
        public final int firstVisibleOffset;

        public ListUpdateListener(int firstVisiblePosition, int firstVisibleOffset) {
            this.firstVisiblePosition = firstVisiblePosition;
            this.firstVisibleOffset = firstVisibleOffset;
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
            // After a move, the saved position is scrolled back to its saved pixel offset; for
            // example, position 3 at offset 40 is again shown 40 pixels below the padding. A
            // position of -1 means no row was fully visible, so nothing is restored.
            if (layoutManager != null && firstVisiblePosition != -1) {
                layoutManager.scrollToPositionWithOffset(firstVisiblePosition, firstVisibleOffset);
            }
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onChanged(int position, int count, @Nullable Object payload) {
            notifyItemRangeChanged(position, count, payload);
        }

    }

    public void submitItems(List<HistoryViewModel> items) {
        // i holds the first fully visible position and o its offset. Without a layout manager, or
        // with no fully visible row, i stays -1, which skips the offset lookup and later the
        // scroll restore.
        int i = -1;
        if (this.layoutManager != null) {
            i = this.layoutManager.findFirstCompletelyVisibleItemPosition();
        }

        int o = 0;
        if (i != -1) {
            o = this.getItemOffset(i);
        }

        // The diff must be computed before items is cleared, because DiffCallback holds this same
        // list as its old list; clearing first would make every row look inserted. A null argument
        // is treated as an empty list, which removes all rows.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(this.items, (items != null) ? items : new ArrayList<>()));

        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        // restores the scroll position of the first visible item after moves
        diffResult.dispatchUpdatesTo(new ListUpdateListener(i, o));
    }

    public void setItemClickListener(@Nullable OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAddButtonClickListener(@Nullable View.OnClickListener listener) {
        this.addButtonClickListener = listener;
    }

    public void setTakeMeThereListener(TakeMeThereView.ItemSelectionListener takeMeThereListener) {
        this.takeMeThereListener = takeMeThereListener;
    }

    public void setTakeMeThereItemListener(TakeMeThereItemView.EditItemListener takeMeThereItemListener) {
        this.takeMeThereItemListener = takeMeThereItemListener;
    }

    public class HistoryItemViewHolder<T> extends RecyclerView.ViewHolder {

        public HistoryItemView<T> historyItemView;

        public HistoryItemViewHolder(@NonNull HistoryItemView<T> historyItemView) {
            super(historyItemView);
            this.historyItemView = historyItemView;

            historyItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while no listener is set or the view holds no item. The
                    // listener is read at click time, so it may be set after this holder exists.
                    if (itemClickListener != null && historyItemView.getItem() != null) {
                        itemClickListener.onItemClick(historyItemView.getItem());
                    }
                }
            });
        }

        /**
         * The generic type is unchecked here: onBindViewHolder passes any
         * HistoryItemHistoryViewModel, so the model's item type must suit the view chosen by its
         * type code.
         */
        public void bind(HistoryItemHistoryViewModel<T> item) {
            this.historyItemView.setHistoryItem(item.getHistoryItem());
        }
    }

    public class EmptyListViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public Button addButton;

        public EmptyListViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text_history_empty_list);
            this.addButton = itemView.findViewById(R.id.button_history_empty_list_add);
        }

        public void bind(EmptyListTextHistoryViewModel item) {
            this.textView.setText(item.getTextRes());

            // A button resource of 0 means no button, so the button is hidden. Otherwise its text
            // and click listener are set on every bind, because recycled holders may have shown
            // another row.
            if (item.getButtonRes() == 0) {
                this.addButton.setVisibility(View.GONE);
            } else {
                this.addButton.setVisibility(View.VISIBLE);
                this.addButton.setText(item.getButtonRes());
                this.addButton.setOnClickListener(addButtonClickListener);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.text);
        }

        public void bind(HeaderHistoryViewModel item) {
            // A title resource of 0 clears the text rather than passing 0 to setText(int), which
            // would fail as a resource lookup.
            if (item.getTitleRes() != 0) {
                this.titleView.setText(item.getTitleRes());
            } else {
                this.titleView.setText(null);
            }
        }
    }

    public class TakeMeThereViewHolder extends RecyclerView.ViewHolder {

        public TakeMeThereView takeMeThereView;

        public TakeMeThereViewHolder(@NonNull View itemView) {
            super(itemView);
            takeMeThereView = itemView.findViewById(R.id.takemethere_bar);
            // The listeners are read once, at this point, so setting them after this holder exists
            // does not reach it.
            takeMeThereView.setListener(takeMeThereListener, takeMeThereItemListener, "tripplanner");
        }
    }

    public final View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutRes) {
        // attachToRoot is false so that RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

}
