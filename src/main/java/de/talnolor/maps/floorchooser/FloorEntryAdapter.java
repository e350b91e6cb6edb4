/*
 * RecyclerView adapter that shows one row per floor it is given and checks the row whose group key
 * matches the selected floor. Both setters replace their state and call notifyDataSetChanged, so
 * every row rebinds. A click on a row sends that row's floor straight to the FloorClickListener.
 */
package de.talnolor.maps.floorchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.DataView;

import java.util.ArrayList;
import java.util.List;

public class FloorEntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface FloorClickListener {
        void onFloorClick(DataView floor);
    }

    public final FloorClickListener clickListener;
    public List<DataView> floors = new ArrayList<>();

    public DataView selectedFloor;

    public FloorEntryAdapter(FloorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is kept by reference, not copied; later changes the caller makes to it appear only
     * after the next rebind.
     */
    public void setFloors(List<DataView> floors) {
        this.floors = floors;
        notifyDataSetChanged();
    }

    public void setSelectedFloor(DataView selectedFloor) {
        this.selectedFloor = selectedFloor;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup,
            int i
    ) {
        final View child = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.haf_view_floor_chooser_bottom_sheet_entry,
                viewGroup,
                false
        );

        // There is only one view type, so the view-type argument is ignored.
        return new FloorEntryViewHolder(child.findViewById(R.id.text_map_floor_chooser_entry));
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder viewHolder,
            int i
    ) {
        DataView entry = floors.get(i);
        // Rows are matched by group key, not by object identity, so another DataView instance for
        // the same floor still shows as selected; a null selection checks no row.
        boolean isSelected = selectedFloor != null && entry.getGroupKey().equals(selectedFloor.getGroupKey());
        ((FloorEntryViewHolder) viewHolder).bind(entry, isSelected, clickListener);
    }

    @Override
    public int getItemCount() {
        return floors.size();
    }

    public static final class FloorEntryViewHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView textView;

        public FloorEntryViewHolder(CheckedTextView textView) {
            super(textView);
            this.textView = textView;
        }

        public void bind(DataView entry, boolean isSelected, FloorClickListener listener) {
            textView.setText(entry.getName());
            textView.setChecked(isSelected);

            // The listener is set again on every bind and replaces the one from the holder's
            // previous floor, so a recycled row reports the floor it now shows.
            textView.setOnClickListener((view) -> dispatchClick(listener, entry, view));
        }

        public static void dispatchClick(FloorClickListener listener, DataView floor, View view) {
            // With a null listener, clicks do nothing.
            if (listener != null) {
                listener.onFloorClick(floor);
            }
        }
    }
}
