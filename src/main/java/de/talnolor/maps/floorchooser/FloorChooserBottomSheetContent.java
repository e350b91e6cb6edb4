/*
 * Vertical layout that hosts a RecyclerView list of every floor for a bottom sheet. The
 * constructors inflate the layout and add a divider decoration. setup must then be called to
 * create the FloorEntryAdapter and to subscribe to the view model's floors and selection LiveData.
 * Floor lists are copied and reversed before they reach the adapter.
 */
package de.talnolor.maps.floorchooser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.DataView;
import de.talnolor.ui.view.HorizontalDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloorChooserBottomSheetContent extends LinearLayout {

    public RecyclerView recyclerView;
    public FloorEntryAdapter adapter;
    public FloorChooserViewModel viewModel;

    public FloorChooserBottomSheetContent(Context context) {
        super(context);
        init();
    }

    public FloorChooserBottomSheetContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloorChooserBottomSheetContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.haf_view_floor_chooser_bottom_sheet, this);

        recyclerView = findViewById(R.id.view_map_floor_chooser_bottom_sheet_content);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
    }

    /**
     * A new adapter is built here and replaces any earlier one on the RecyclerView.
     */
    public void setup(FloorChooserViewModel viewModel, LifecycleOwner lifecycleOwner, FloorEntryAdapter.FloorClickListener floorClickListener) {
        this.viewModel = viewModel;
        adapter = new FloorEntryAdapter(floorClickListener);
        recyclerView.setAdapter(adapter);

        observeViewModel(lifecycleOwner);
    }

    public final void observeViewModel(LifecycleOwner lifecycleOwner) {
        // Without a view model nothing is observed, and the adapter stays empty.
        if (viewModel != null) {
            viewModel.getFloors().observe(lifecycleOwner, this::updateFloors);
            viewModel.getSelectedFloor().observe(lifecycleOwner, this::updateSelectedFloor);
        }
    }

    private void updateFloors(List<DataView> floors) {
        if (adapter != null) {
            // A null list becomes an empty one, so the adapter always has a list to size.
            if (floors == null) {
                adapter.setFloors(new ArrayList<>());
            } else {
                // Copying before reversing leaves the view model's list untouched; floors
                // published as A,B,C are listed as C,B,A.
                List<DataView> items = new ArrayList<>(floors);
                Collections.reverse(items);
                adapter.setFloors(items);
            }
        }
    }

    private void updateSelectedFloor(DataView selectedFloor) {
        // The selection is read from the view model rather than taken from the argument; when the
        // observer delivers it, both hold the same value.
        adapter.setSelectedFloor(viewModel.getSelectedFloor().getValue());
    }

}
