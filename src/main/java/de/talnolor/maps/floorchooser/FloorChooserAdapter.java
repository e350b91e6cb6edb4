package de.talnolor.maps.floorchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.DataView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for {@link androidx.recyclerview.widget.RecyclerView} to display a list of floors in a button-like style.
 */
public class FloorChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Interface for handling input consumption on special item
     */
    public interface MoreClickListener {
        /**
         * Notify parties of showing more button triggered
         */
        void onMoreClick();
    }

    /**
     * Interface to distribute floor selections
     */
    public interface FloorClickListener {
        /**
         * @param floor
         *         the chosen floor.
         */
        void onFloorClick(DataView floor);
    }

    /**
     * Listener to distribute floor selection events to
     */
    public final FloorClickListener clickListener;
    /**
     * When not all items are shown, a click on "more" will forward the user to an extended view to show all floors.
     */
    public final MoreClickListener moreClickListener;

    /**
     * Number of slots this adapter will maximally show.
     */
    public final int maxEntryCount;
    /**
     * List of possible floors to choose
     */
    public List<DataView> floors = new ArrayList<>();
    /**
     * accepted modification of {@link #floors} for showing only subset
     */
    public final List<DataView> visibleFloors = new ArrayList<>();
    /**
     * Floor currently selected and displayed on some map
     */
    public DataView selectedFloor;
    /**
     * Available pixel on screen for this buttons, used to limit the number of items shown.
     */
    public int availableHeight;
    /**
     * Height of each entry in this list, for calculation of available slots with {@link #availableHeight}.
     */
    public final int itemHeight;

    public FloorChooserAdapter(
            int itemHeight,
            FloorClickListener clickListener,
            MoreClickListener moreClickListener
    ) {
        this.clickListener = clickListener;
        this.moreClickListener = moreClickListener;
        MainConfig config = MainConfig.getInstance();
        // Read once at construction; the default is 4 slots.
        this.maxEntryCount = config.getInt("FLOOR_CHOOSER_MAX_ENTRY_COUNT", 4);
        this.itemHeight = itemHeight;
    }

    /**
     * The smaller of the configured maximum and what fits. With itemHeight 48, 368 pixels give 7,
     * so 4 is used; 150 pixels give 3. Until a height is known (0), the configured maximum
     * applies. The result is 0 when less than one item fits.
     */
    public final int getMaxVisibleCount() {
        // Take the lower value, either by number of entries wanted or by available space.
        if (availableHeight > 0) {
            int maxByAvailableHeight = availableHeight / itemHeight;
            if (maxByAvailableHeight <= maxEntryCount) {
                return maxByAvailableHeight;
            }
        }

        return maxEntryCount;
    }

    public void setAvailableHeight(int availableHeight) {
        this.availableHeight = availableHeight;
        updateVisibleFloors();
    }

    /**
     * Update list of floors, call when new list of floors have been acquired outside this adapter.
     *
     * @param floors
     *         list of possible floors to choose
     */
    public void setFloors(List<DataView> floors) {
        this.floors = floors;
        updateVisibleFloors();
    }

    /**
     * Update list of visible items, call when selected floor has changed outside of this adapter.
     *
     * @param selectedFloor
     *         a floor id to set as currently active.
     */
    public void setSelectedFloor(DataView selectedFloor) {
        this.selectedFloor = selectedFloor;
        updateVisibleFloors();
    }

    /**
     * Index of the first floor whose group key matches the selection, or -1 when nothing is
     * selected or the selection is not in the list.
     */
    public final int findSelectedIndex() {
        if (selectedFloor == null) {
            return -1;
        }

        for (int i = 0; i < floors.size(); i++) {
            if (selectedFloor.getGroupKey().equals(floors.get(i).getGroupKey())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rebuilt from scratch on every change of floors, selection or height, so each show method
     * only appends.
     */
    public final void updateVisibleFloors() {
        // First clear the visible floors.
        visibleFloors.clear();

        // If the number of all floors does not exceed the max visible count, show them all.
        if (floors.size() <= getMaxVisibleCount()) {
            // Everything fits, so no "more" entry is needed.
            showAllFloors();
        } else if (selectedFloor == null) {
            // Situation: Currently no floor selected, but there are more floors to show than capacity.
            // When this happens, just show the first floors and a "more"-entry.
            showFirstFloors();
        } else {
            // Situation: A floor got selected, which can be outside of the visible floors.
            showFloorsAroundSelection();
        }
    }

    /**
     * Situation: A floor got selected, which can be outside of the visible floors, so rebuild to show them.
     * Initiate with selected floor and add floors before/after until slots are filled, so that the selection is seen best.
     */
    public final void showFloorsAroundSelection() {
        int selectedIndex = findSelectedIndex();
        // E.g. 4 slots leave room for 3 floors.
        int maxVisible = getMaxVisibleCount() - 1; // -1 for "More"-item

        // Error case: Selected floor is not part of available floors.
        // Fall back to showing the start instead of blank screen.
        if (selectedIndex == -1) {
            showFirstFloors();
            return;
        }

        int maxEntriesBefore = 0;
        int maxEntriesAfter = 0;
        boolean isBeforeExhausted = false;
        boolean isAfterExhausted = false;
        // With 3 floors shown, 2 slots remain for neighbours of the selection.
        int slots = maxVisible - 1; // initially "selected" is shown, deduct his slot.
        while (slots > 0) {
            // Grows after first on ties, and keeps using the other side once one side is blocked.
            // With 10 floors and 3 shown, selection 5 gives 4, 5, 6; selection 9 gives 7, 8, 9.
            if ((maxEntriesAfter <= maxEntriesBefore && !isAfterExhausted) || isBeforeExhausted) {
                if (selectedIndex + maxEntriesAfter + 1 >= floors.size()) {
                    // Extending after is not possible anymore
                    isAfterExhausted = true;
                } else {
                    maxEntriesAfter++;
                    slots--;
                }
            } else if (selectedIndex - maxEntriesBefore <= 0) {
                // Extending before is not possible anymore
                isBeforeExhausted = true;
            } else {
                maxEntriesBefore++;
                slots--;
            }

            if (isAfterExhausted && isBeforeExhausted) {
                // Neither side can be extended any further.
                break;
            }
        }

        // Before and after together fill exactly maxVisible - 1 slots here, so the window ends at
        // selectedIndex + maxEntriesAfter, inside the list.
        int start = selectedIndex - maxEntriesBefore;
        for (int i = 0; i < Math.min(maxVisible, floors.size()); i++) {
            visibleFloors.add(floors.get(start + i));
        }
        notifyDataSetChanged();
    }

    /**
     * Situation: All floors exceed available capacity, but a selected floor doesn't show them. Just show first few.
     */
    public final void showFirstFloors() {
        // Using to getMaxVisibleCount() - 1 to account for "More"-item.
        for (int i = 0; i < getMaxVisibleCount() - 1; i++) {
            // Called only when floors exceed capacity, so i stays inside the list.
            visibleFloors.add(floors.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Situation: All floors fit into view, so just show them all.
     */
    public final void showAllFloors() {
        // The min matters because there may be fewer floors than slots.
        for (int i = 0; i < Math.min(floors.size(), getMaxVisibleCount()); i++) {
            visibleFloors.add(floors.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the "more" entry, placed at position 0 only when floors exceed capacity; every
        // other position is a floor.
        return floors.size() > getMaxVisibleCount() && position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The "more" entry counts as a slot: 6 floors with 4 slots give 4 rows, one "more" and 3
        // floors.
        return Math.min(floors.size(), getMaxVisibleCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case 0:
                final View floorView = inflater.inflate(
                        R.layout.haf_view_floor_chooser_entry,
                        viewGroup,
                        false
                );
                return new SelectableFloorViewHolder(floorView.findViewById(R.id.text_map_floor_chooser_entry));
            case 1:
                final View moreView = inflater.inflate(
                        R.layout.haf_view_floor_chooser_more_entry,
                        viewGroup,
                        false
                );
                return new MoreFloorsViewHolder(moreView.findViewById(R.id.text_map_floor_chooser_entry));
            default:
                // getItemViewType only returns 0 or 1.
                throw new RuntimeException("Can't create ViewHolder for unknown view type.");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MoreFloorsViewHolder) {
            ((MoreFloorsViewHolder) viewHolder).bind(moreClickListener);
        } else if (viewHolder instanceof SelectableFloorViewHolder) {
            // When the first position is occupied by "More", the floor entries are shifted by one.
            int visibleIndex = visibleFloors.size() == getItemCount() ? i : i - 1;
            DataView entry = visibleFloors.get(visibleIndex);
            // Selection matches by group key, as in findSelectedIndex.
            boolean isSelected = selectedFloor != null && entry.getGroupKey().equals(selectedFloor.getGroupKey());
            ((SelectableFloorViewHolder) viewHolder).bind(entry, isSelected, clickListener);
        }
    }

    /**
     * Special holder class for handling text that represents more items
     */
    public static final class MoreFloorsViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public MoreFloorsViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }

        public void bind(MoreClickListener listener) {
            // Rebound on every bind because holders are recycled.
            textView.setOnClickListener((view) -> dispatchClick(listener, view));
        }

        public static void dispatchClick(MoreClickListener listener, View view) {
            if (listener != null) {
                listener.onMoreClick();
            }
        }
    }

    /**
     * View holder for showing floors and their selected state, default view type.
     */
    public static final class SelectableFloorViewHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView textView;

        public SelectableFloorViewHolder(CheckedTextView textView) {
            super(textView);
            this.textView = textView;
        }

        public void bind(DataView entry, boolean isSelected, FloorClickListener listener) {
            textView.setText(entry.getName());
            textView.setChecked(isSelected);

            textView.setOnClickListener((view) -> dispatchClick(listener, entry, view));
        }

        public static void dispatchClick(FloorClickListener listener, DataView floor, View view) {
            if (listener != null) {
                listener.onFloorClick(floor);
            }
        }
    }
}
