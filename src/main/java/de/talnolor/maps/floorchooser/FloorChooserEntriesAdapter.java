/*
 * Shows a limited window of floors with an optional "more" row at the top. The row limit comes
 * from a configured maximum and from how many rows fit in the chooser's height. Every change to
 * content, selection or height runs refreshVisibleEntries, which rebuilds visibleEntries and
 * redraws the list. getItemCount and getItemViewType derive the layout from allEntries and the
 * limit, while onBindViewHolder reads visibleEntries and shifts positions by one when the "more"
 * row takes position 0. Clicks on floor rows and on the "more" row go to separate optional
 * listeners.
 */
package de.talnolor.maps.floorchooser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import de.talnolor.data.DataView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to display the floor entries of the floor chooser.
 */
public class FloorChooserEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A callback-interface for the click interaction in
     * {@link FloorChooserEntriesAdapter}.
     */
    interface FloorEntryClickListener {
        /**
         * Called if a floor-entry in the list was clicked.
         * @param floor The floor for the entry that was clicked.
         */
        void onFloorEntryClick(@NonNull DataView floor);
    }

    /**
     * A callback-interface for the click interaction in
     * {@link FloorChooserEntriesAdapter}.
     */
    interface MoreEntryClickListener {
        /**
         * Called if the "more"-entry was clicked.
         */
        void onMoreEntryClick();
    }

    /**
     * View types: 0 is a floor entry, 1 is the "more"-entry.
     */
    public @interface ViewType {
    }

    /**
     * Upper bound on rows, counting the "more" row. It is read from config once per adapter and
     * defaults to 4.
     */
    private int maxEntryCount =
            TalnolorConfig.getInstance().getInt("FLOOR_CHOOSER_MAX_ENTRY_COUNT", 4);

    private @NonNull List<DataView> allEntries = new ArrayList<>();
    /**
     * Rebuilt in place on each refresh. When the floors overflow the limit, it holds one floor
     * fewer than getItemCount, because the "more" row takes a slot.
     */
    private @NonNull List<DataView> visibleEntries = new ArrayList<>();
    private @Nullable DataView selectedFloor;

    private final @Nullable FloorEntryClickListener entryListener;
    private final @Nullable MoreEntryClickListener moreListener;

    private final int entryHeight;
    /**
     * Stays 0 until onFloorChooserHeightChanged is called. Until then, only maxEntryCount limits
     * the rows.
     */
    private int floorChooserHeight;

    public FloorChooserEntriesAdapter(int entryHeight,
            @Nullable FloorEntryClickListener entryListener,
            @Nullable MoreEntryClickListener moreListener) {

        this.entryListener = entryListener;
        this.moreListener = moreListener;

        this.entryHeight = entryHeight;
    }

    public void setContent(@NonNull List<DataView> content) {
        allEntries = content;
        refreshVisibleEntries();
    }

    public void setSelectedFloor(@Nullable DataView selectedFloor) {
        this.selectedFloor = selectedFloor;
        refreshVisibleEntries();
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both layouts expose their text under the same view id. Any view type other than 0 or 1
        // fails at once.
        switch (viewType) {
            case 0:
                View floorEntryView = inflater
                        .inflate(de.talnolor.android.R.layout.haf_view_floor_chooser_entry, parent, false);
                CheckedTextView floorEntryTextView = floorEntryView
                        .findViewById(R.id.text_map_floor_chooser_entry);
                return new EntryViewHolder(floorEntryTextView);

            case 1:
                View moreEntryView = inflater
                        .inflate(de.talnolor.android.R.layout.haf_view_floor_chooser_more_entry, parent, false);
                TextView moreEntryTextView = moreEntryView
                        .findViewById(R.id.text_map_floor_chooser_entry);
                return new MoreEntryViewHolder(moreEntryTextView);

            default: throw new RuntimeException("Can't create ViewHolder for unknown view type.");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreEntryViewHolder) {
            ((MoreEntryViewHolder) holder).bindClick(moreListener);
        } else if (holder instanceof EntryViewHolder) {
            DataView entry;
            // A size mismatch means the "more" row sits at position 0, so floor rows shift by one.
            // Example: 6 floors with a limit of 4 give 4 items but only 3 visible floors, so
            // position 1 shows visibleEntries[0].
            if (visibleEntries.size() != getItemCount()) {
                entry = visibleEntries.get(position - 1);
            } else {
                entry = visibleEntries.get(position);
            }
            boolean isChecked = selectedFloor != null && entry.getUniqueId()
                    .equals(selectedFloor.getUniqueId());

            ((EntryViewHolder) holder).bind(entry, isChecked, entryListener);
        }
    }

    /**
     * Recomputes the visible entries from all entries, the selected floor
     * and the available height.
     */
    private void refreshVisibleEntries() {
        visibleEntries.clear();

        // Otherwise, one slot is kept for the "more" row, and which floors appear depends on
        // whether a floor is selected.
        if (allEntries.size() <= getMaxVisibleEntries()) { // means every view should be fully visible
            showAllEntries();
        } else {
            if (selectedFloor == null) {
                showEntriesWithMore();
            } else {
                showEntriesAroundSelected();
            }
        }
    }

    private void showAllEntries() {
        int i = 0;
        // This path runs only when all floors fit, so the bound equals allEntries.size().
        while (i < Math.min(allEntries.size(), getMaxVisibleEntries())) {
            visibleEntries.add(allEntries.get(i));
            i++;
        }
        notifyDataSetChanged();
    }

    private void showEntriesWithMore() {
        int i = 0;
        // Takes the first limit-minus-one floors and leaves the remaining slot of getItemCount to
        // the "more" row. It is reached only when the floors exceed the limit, so get stays in
        // range.
        while (i < getMaxVisibleEntries() - 1) {
            visibleEntries.add(allEntries.get(i));
            i++;
        }
        notifyDataSetChanged();
    }

    private void showEntriesAroundSelected() {
        int selectedEntryIndex = indexOfSelectedFloor();
        int maxVisibleEntries = getMaxVisibleEntries() - 1; // take one slot away for "more"-component
        if (selectedEntryIndex == -1) {
            showEntriesWithMore(); // selected floor is not in available floors
            return;
        }

        // The selected floor fills one slot itself, so only the remaining slots are spread around
        // it.
        int entriesStillToAdd = maxVisibleEntries - 1;
        int entriesToTop = 0;
        int entriesToBottom = 0;
        boolean isBottomFull = false;
        boolean isTopFull = false;

        // grow the window around the selected floor, preferring the side with fewer entries
        while (entriesStillToAdd > 0) {
            // entriesToTop grows toward higher indices and entriesToBottom toward lower ones. Once
            // a side is marked full, the other side takes the remaining slots. Example: 10 floors,
            // limit 4, selected index 5 gives one slot to index 6, then one to index 4. With
            // selected index 9, the high side is full at once, so indices 8 and 7 are added.
            if (entriesToTop <= entriesToBottom && !isBottomFull || isTopFull) {
                if (selectedEntryIndex + entriesToTop + 1 >= allEntries.size()) {
                    isBottomFull = true;
                } else {
                    ++entriesToTop;
                    --entriesStillToAdd;
                }
            } else if (selectedEntryIndex - entriesToBottom <= 0) {
                isTopFull = true;
            } else {
                ++entriesToBottom;
                --entriesStillToAdd;
            }

            // Stops once neither side can grow, which keeps the loop finite even if floors run out
            // before slots do.
            if (isBottomFull && isTopFull) {
                break;
            }
        }

        // add the entries starting at the beginning of the window
        for (int i = selectedEntryIndex - entriesToBottom, j = 0; j < Math.min(maxVisibleEntries, allEntries.size()); i++, j++) {
            // The window starts entriesToBottom below the selected index and takes
            // maxVisibleEntries floors. In the index-5 example that is indices 4, 5 and 6.
            visibleEntries.add(allEntries.get(i));
        }
        notifyDataSetChanged();
    }

    @ViewType
    @Override
    public int getItemViewType(int position) {
        // The "more" row exists only when the floors overflow the limit, and it is always first.
        if (allEntries.size() > getMaxVisibleEntries() && position == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // With overflow, this counts the "more" row plus limit-minus-one floors, so it equals the
        // limit.
        return Math.min(allEntries.size(), getMaxVisibleEntries());
    }

    public void onFloorChooserHeightChanged(int floorChooserHeight) {
        this.floorChooserHeight = floorChooserHeight;
        // A new height can change the limit, so the window is rebuilt.
        refreshVisibleEntries();
    }

    private int indexOfSelectedFloor() {
        if (selectedFloor == null) {
            return -1;
        }
        for (int i = 0; i < allEntries.size(); i++) {
            if (selectedFloor.getUniqueId().equals(allEntries.get(i).getUniqueId())) {
                return i;
            }
        }
        return -1;
    }

    private int getMaxVisibleEntries() {
        if (floorChooserHeight > 0) {
            // Integer division rounds down, so a row that only partly fits is not counted.
            // Example: height 250 with entry height 60 gives 4. Height 100 gives 1, which is below
            // the configured cap and is used as is.
            int possibleEntries = floorChooserHeight / entryHeight;
            if (possibleEntries <= maxEntryCount) {
                return possibleEntries;
            }
        }
        return maxEntryCount;
    }

    static final class EntryViewHolder extends RecyclerView.ViewHolder {
        private CheckedTextView textView;

        public EntryViewHolder(@NonNull CheckedTextView textView) {
            super(textView);
            this.textView = textView;
        }

        public void bind(@NonNull DataView entry, boolean isChecked, @Nullable FloorEntryClickListener clickListener) {
            textView.setText(entry.getName());
            textView.setChecked(isChecked);
            // Rebinding replaces the listener, so a recycled holder reports the floor it shows
            // now.
            textView.setOnClickListener(v -> dispatchClick(clickListener, entry, v));
        }

        private static void dispatchClick(@Nullable FloorEntryClickListener clickListener, @NonNull DataView entry, View v) {
            if (clickListener != null) {
                clickListener.onFloorEntryClick(entry);
            }
        }
    }

    static final class MoreEntryViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MoreEntryViewHolder(@NonNull TextView textView) {
            super(textView);
            this.textView = textView;
        }

        public void bindClick(@Nullable MoreEntryClickListener clickListener) {
            textView.setOnClickListener(v -> dispatchMoreClick(clickListener, v));
        }

        private static void dispatchMoreClick(@Nullable MoreEntryClickListener clickListener, View v) {
            // The click is forwarded only when a listener exists.
            if (clickListener != null) {
                clickListener.onMoreEntryClick();
            }
        }
    }
}
