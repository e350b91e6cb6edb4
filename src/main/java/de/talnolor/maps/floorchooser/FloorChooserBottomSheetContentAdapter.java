/*
 * Shows every floor as a checkable text row, checks the row whose unique id matches the selected
 * floor, and reports row clicks to an optional listener. setContent and setSelectedFloor each
 * replace their state and redraw the whole list, so their order does not matter. onBindViewHolder
 * works out each row's check mark from the current selection.
 */
package de.talnolor.maps.floorchooser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import de.talnolor.android.R;
import de.talnolor.data.DataView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to display the floor entries of the floor chooser's bottom sheet.
 */
public class FloorChooserBottomSheetContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A callback-interface for the click interaction in
     * {@link FloorChooserBottomSheetContentAdapter}.
     */
    interface FloorEntryClickListener {
        /**
         * Called if a floor-entry in the list was clicked.
         * @param floor The floor for the entry that was clicked.
         */
        void onFloorEntryClick(@NonNull DataView floor);
    }

    /**
     * The given list is stored by reference, not copied. The row count and each row's data are
     * read straight from it, so changes need a new setContent call to be redrawn.
     */
    private @NonNull List<DataView> content = new ArrayList<>();
    private @Nullable DataView selectedFloor;

    private final @Nullable FloorEntryClickListener listener;

    public FloorChooserBottomSheetContentAdapter(@Nullable FloorEntryClickListener listener) {
        this.listener = listener;
    }

    public void setContent(@NonNull List<DataView> content) {
        this.content = content;
        notifyDataSetChanged();
    }

    public void setSelectedFloor(@Nullable DataView selectedFloor) {
        this.selectedFloor = selectedFloor;
        notifyDataSetChanged();
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.haf_view_floor_chooser_bottom_sheet_entry, parent, false);
        CheckedTextView clickableView = view.findViewById(de.talnolor.common.R.id.text_map_floor_chooser_entry);
        return new EntryViewHolder(clickableView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataView entry = content.get(position);
        // Matching is by unique id rather than object identity, so a fresh DataView for the same
        // floor still shows as checked. With no selection, nothing is checked.
        boolean isChecked = selectedFloor != null && entry.getUniqueId()
                .equals(selectedFloor.getUniqueId());

        ((EntryViewHolder) holder).bind(entry, isChecked, listener);
    }

    @Override
    public int getItemCount() {
        return content.size();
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
            // The click handler is replaced on every bind, so a recycled holder reports the floor
            // it shows now, not the one it showed before.
            textView.setOnClickListener(v -> dispatchClick(clickListener, entry, v));
        }

        private static void dispatchClick(@Nullable FloorEntryClickListener clickListener, @NonNull DataView entry, View v) {
            // With a null listener, clicks do nothing.
            if (clickListener != null) {
                clickListener.onFloorEntryClick(entry);
            }
        }
    }
}
