/*
 * Shows a mixed list of history view models in a RecyclerView, where each model's getType picks
 * one of nine row layouts and its getItemId gives the stable row id. setItemList swaps in a new
 * list by diffing it against the old one with DiffUtil, matching rows by item id and then by
 * content, and sends the resulting fine-grained notifications through AdapterUpdateCallback.
 * Before the swap it records the first fully visible row and its top offset, using the
 * LinearLayoutManager captured in onAttachedToRecyclerView, so a move can scroll back there.
 * Listener fields are read at different times: history item clicks when the click happens,
 * take-me-there listeners when a holder is built, and the empty-list button listener at bind time.
 */
package de.talnolor.ui.history.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import de.talnolor.ui.history.view.StationTableRelationHistoryItemView;
import de.talnolor.ui.history.view.StationTableRequestHistoryItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

import java.util.ArrayList;
import java.util.List;

/**
 * HistoryItemViewHolder and OnHistoryItemClickListener are used without type arguments throughout,
 * hence the raw-type suppression.
 */
@SuppressWarnings("rawtypes")
public class HistoryListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own row list, indexed by adapter position; only setItemList changes it.
     */
    @NonNull
    private final List<HistoryViewModel> items = new ArrayList<>();

    /**
     * Null when the adapter is not attached to a LinearLayoutManager; the scroll capture and
     * restore in setItemList are then skipped.
     */
    @Nullable
    private LinearLayoutManager layoutManager = null;
    
    /**
     * Package-private and read at click time by HistoryItemViewHolder, so a new value also applies
     * to rows that already exist.
     */
    @Nullable
    OnHistoryItemClickListener historyItemClickListener;

    @Nullable
    private View.OnClickListener emptyItemAddListener;

    /**
     * Copied into the TakeMeThereView when a TakeMeThereViewHolder is built, so holders created
     * before a setter call keep the old listener.
     */
    @Nullable
    private TakeMeThereView.ItemSelectionListener takeMeThereListener;

    @Nullable
    private TakeMeThereItemView.EditItemListener takeMeThereEditListener;

    public HistoryListRecyclerAdapter() {
        super();
        // Stable ids let RecyclerView keep row views across updates; they rely on each model's
        // getItemId being unique within the list.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from the model's getType; 0 to 5 are history rows whose inflated root
        // must be the cast HistoryItemView subclass, or a ClassCastException follows; 6 is the
        // take-me-there bar, 7 the empty-list row and 8 a section header.
        switch (viewType) {
            case 0:
                return new HistoryItemViewHolder<>((LocationHistoryItemView) inflateItemView(parent, R.layout.haf_view_history_item_location));
            case 1:
                return new HistoryItemViewHolder<>((ConnectionHistoryItemView) inflateItemView(parent, R.layout.haf_view_history_item_connection));
            case 2:
                return new HistoryItemViewHolder<>((ConnectionRequestHistoryItemView) inflateItemView(parent, R.layout.haf_view_history_item_connection_request));
            case 3:
                return new HistoryItemViewHolder<>((ConnectionRelationHistoryItemView) inflateItemView(parent, R.layout.haf_view_history_item_connection_relation));
            case 4:
                return new HistoryItemViewHolder<>((StationTableRequestHistoryItemView) inflateItemView(parent, R.layout.haf_view_history_item_stationtable_request));
            case 5:
                return new HistoryItemViewHolder<>((StationTableRelationHistoryItemView) inflateItemView(parent, R.layout.haf_view_history_item_stationtable_relation));
            case 6:
                return new TakeMeThereViewHolder(inflateItemView(parent, R.layout.haf_take_me_there_with_divider));
            case 7:
                return new EmptyListViewHolder(inflateItemView(parent, R.layout.haf_view_history_item_empty_list));
            case 8:
                return new HeaderViewHolder(inflateItemView(parent, R.layout.haf_history_section_header));
            default:
                throw new IllegalStateException("Unknown view type");
        }
    }

    private View inflateItemView(ViewGroup parent, @LayoutRes int res) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params of the root are resolved.
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewModel item = items.get(position);
        // Binds only when model and holder kinds match; any other pair, including every
        // take-me-there holder, is left unchanged here.
        if (item instanceof HistoryItemHistoryViewModel && holder instanceof HistoryItemViewHolder) {
            ((HistoryItemViewHolder) holder).bind((HistoryItemHistoryViewModel) item);
        } else if (item instanceof HeaderHistoryViewModel && holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((HeaderHistoryViewModel) item);
        } else if (item instanceof EmptyListTextHistoryViewModel && holder instanceof EmptyListViewHolder) {
            ((EmptyListViewHolder) holder).bind((EmptyListTextHistoryViewModel) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // instanceof is also false for a null layout manager, which clears any manager kept from a
        // previous attach.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else {
            layoutManager = null;
        }
    }    

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @UiThread
    public void setItemList(@Nullable List<HistoryViewModel> newItems) {
        // -1 equals RecyclerView.NO_POSITION, which also comes back when no row is fully visible,
        // so no scroll is restored in either case.
        int scrollToPosition = -1;

        if (layoutManager != null) {
            scrollToPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        }

        int offset = 0;
        if (scrollToPosition != RecyclerView.NO_POSITION) {
            offset = getItemTopOffset(scrollToPosition);
        }

        // The diff must run before items.clear(), because the callback reads the same list object;
        // a null list is diffed as empty, so every row is reported as removed.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new ItemDiffCallback(items, newItems != null ? newItems : new ArrayList<>())
        );

        // Clearing and copying keeps the adapter's list separate from the caller's, so later
        // changes to newItems do not reach the adapter without notifications.
        items.clear();

        if (newItems != null) {
            items.addAll(newItems);
        }

        // Dispatched after the contents are replaced, so getItemCount and getItemViewType already
        // match the positions each notification names. Example: old ids [A,B,C] and new [A,B] give
        // onRemoved(2, 1); new [C,A,B] gives moves.
        result.dispatchUpdatesTo(new AdapterUpdateCallback(scrollToPosition, offset));
    }

    /**
     * @param position The position of the element whose top offset is requested
     * @return The offset of the element at the given position from the top
     * edge of the list or 0 if there's no layout manager or view for that position
     */
    private int getItemTopOffset(int position) {
        if (layoutManager == null) {
            return 0;
        }

        // findViewByPosition returns null when that position has no laid-out view, for example
        // when it is scrolled off screen.
        View view = layoutManager.findViewByPosition(position);

        if (view == null) {
            return 0;
        } else {
            // scrollToPositionWithOffset measures from the list's top padding, so the padding is
            // left out. It is 0 when the row has no view attached.
            return layoutManager.getDecoratedTop(view) - layoutManager.getPaddingTop();
        }
    }

    /**
     * A listener to react to selected history items
     *
     * @param <T>
     */
    public interface OnHistoryItemClickListener<T> {

        /**
         * Is called, when the user click an item in the history
         *
         * @param v       The clicked view
         * @param hisItem The clicked item
         */
        void onHistoryItemClicked(@NonNull View v, @NonNull HistoryItem<T> hisItem);

    }

    /**
     * Sets the listener for clicks on history items
     *
     * @param itemClick the click listener, may be null
     */
    public void setHistoryItemClickListener(@Nullable OnHistoryItemClickListener itemClick) {
        historyItemClickListener = itemClick;
    }

    /**
     * Sets the listener for clicks on the empy item add button
     *
     * @param listener the click listener, may be null
     */
    public void setEmptyItemAddClickListener(@Nullable View.OnClickListener listener) {
        emptyItemAddListener = listener;
    }

    /**
     * Sets the interaction listener for clicks on the Take me there bar
     *
     * @param listener the listener, may be null
     */
    public void setTakeMeThereItemClickListener(@Nullable TakeMeThereView.ItemSelectionListener listener) {
        takeMeThereListener = listener;
    }

    /**
     * Sets the interaction listener for edit clicks on the Take me there bar
     *
     * @param listener the listener, may be null
     */
    public void setTakeMeThereItemEditListener(@Nullable TakeMeThereItemView.EditItemListener listener) {
        takeMeThereEditListener = listener;
    }

    @SuppressWarnings("WeakerAccess") // weaker accessibility required for outer class
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(de.talnolor.style.R.id.text);
        }

        void bind(HeaderHistoryViewModel item) {
            // A title resource of 0 means no title; the text is cleared so a recycled header does
            // not keep the previous title.
            if (item.getTitleRes() != 0) {
                titleView.setText(item.getTitleRes());
            } else {
                titleView.setText(null);
            }
        }
    }

    @SuppressWarnings("WeakerAccess") // weaker accessibility required for outer class
    class HistoryItemViewHolder<T> extends RecyclerView.ViewHolder {
        HistoryItemView<T> historyItemView;

        HistoryItemViewHolder(HistoryItemView<T> itemView) {
            super(itemView);
            this.historyItemView = itemView;
            // The click listener is set once per holder and asks the view for its current item, so
            // it always reports the item most recently bound; clicks with no item or no listener
            // are ignored.
            historyItemView.setOnClickListener(v -> {
                if (historyItemClickListener != null) {
                    HistoryItem<T> item = historyItemView.getItem();
                    if (item != null) {
                        historyItemClickListener.onHistoryItemClicked(v, item);
                    }
                }
            });
        }

        void bind(@NonNull HistoryItemHistoryViewModel<T> item) {
            // Each rebind replaces the item shown by the reused view.
            this.historyItemView.setHistoryItem(item.getHistoryItem());
        }
    }

    @SuppressWarnings("WeakerAccess") // weaker accessibility required for outer class
    class TakeMeThereViewHolder extends RecyclerView.ViewHolder {
        TakeMeThereView takeMeThereView;

        TakeMeThereViewHolder(View itemView) {
            super(itemView);
            takeMeThereView = itemView.findViewById(de.talnolor.common.R.id.takemethere_bar);
            // Uses the adapter's listeners as they are at construction; the "tripplanner" argument
            // is passed unchanged.
            takeMeThereView.setListener(
                    takeMeThereListener,
                    takeMeThereEditListener,
                    "tripplanner"
            );
        }
    }

    @SuppressWarnings("WeakerAccess") // weaker accessibility required for outer class
    class EmptyListViewHolder extends RecyclerView.ViewHolder {
        Button addButton;
        TextView textView;

        EmptyListViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(de.talnolor.common.R.id.text_history_empty_list);
            addButton = itemView.findViewById(de.talnolor.common.R.id.button_history_empty_list_add);
        }

        void bind(EmptyListTextHistoryViewModel item) {
            textView.setText(item.getTextRes());

            // A button resource of 0 hides the button; otherwise it is shown with the current
            // emptyItemAddListener, which can be null.
            if (item.getButtonRes() == 0) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                addButton.setText(item.getButtonRes());
                addButton.setOnClickListener(emptyItemAddListener);
            }
        }
    }

    /**
     * Forwards DiffUtil's list updates to the adapter's notify methods, carrying the scroll
     * position and offset captured before the update.
     */
    class AdapterUpdateCallback implements ListUpdateCallback {
        private final int scrollPosition;
        private final int scrollOffset;

        public AdapterUpdateCallback(int scrollPosition, int scrollOffset) {
            this.scrollPosition = scrollPosition;
            this.scrollOffset = scrollOffset;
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
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
            // After each reported move, scrolls back to the position and offset recorded before
            // the update, provided a layout manager and a position were known.
            if (layoutManager != null && scrollPosition != RecyclerView.NO_POSITION) {
                layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
            }
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            notifyItemRangeChanged(position, count, payload);
        }
    }

    /**
     * Compares the adapter's current rows with the incoming ones; it only reads the two lists.
     */
    static class ItemDiffCallback extends DiffUtil.Callback {
        private final List<HistoryViewModel> oldItems;
        private final List<HistoryViewModel> newItems;

        ItemDiffCallback(@NonNull List<HistoryViewModel> oldItems, @NonNull List<HistoryViewModel> newItems) {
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
            HistoryViewModel oldVM = oldItems.get(oldItemPosition);
            HistoryViewModel newVM = newItems.get(newItemPosition);
            // Identity uses the same getItemId that backs the stable ids, so a row with an
            // unchanged id is reported as moved or changed, not removed and inserted.
            return oldVM.getItemId() == newVM.getItemId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryViewModel oldVM = oldItems.get(oldItemPosition);
            HistoryViewModel newVM = newItems.get(newItemPosition);
            // When the model reports different contents, DiffUtil emits onChanged for that row and
            // it is rebound.
            return oldVM.areContentsTheSame(newVM);
        }
    }

}
