/*
 * Shows a flat list of locations in a RecyclerView as rows of three, each row a vertical
 * LinearLayout holding up to three inflated location views. setLocations replaces the list,
 * reserves one null view-model slot per location and resets the adapter. bindRow then creates a
 * view model for each location in its row and stores it in the matching slot. updatePosition
 * pushes a new geo point to every model bound so far, while rows bound later read the current
 * position field directly.
 */
package de.talnolor.home.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationViewModel;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {

    public final List<Location> locations = new ArrayList<>();
    /**
     * Kept the same length as locations; an entry stays null until the row containing that
     * location has been bound.
     */
    public final List<LocationViewModel> viewModels = new ArrayList<>();
    public GeoPoint position;
    public View.OnClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        holder.bindRow(position);
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new LocationViewHolder(row, position);
    }

    /**
     * Ceiling division: 7 locations give (7 + 2) / 3 = 3 rows, the last holding one view, and an
     * empty list gives 0 rows.
     */
    @Override
    public int getItemCount() {
        // Each row displays 3 items. Round to the required row count
        return (locations.size() + 3 - 1) / 3;
    }

    /**
     * Updates the current position pointer
     *
     * @param position The new position
     */
    public void updatePosition(GeoPoint position) {
        this.position = position;

        // Only models already created by bindRow receive the new point; null slots belong to rows
        // not yet bound and take the position when they are bound.
        for (LocationViewModel viewModel : viewModels) {
            if (viewModel != null) {
                viewModel.setGeoPoint(position);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setLocations(@Nullable List<Location> locations, View.OnClickListener itemClickListener) {
        this.locations.clear();
        this.viewModels.clear();

        // A null list leaves the adapter empty but still replaces the click listener and refreshes
        // the list.
        if (locations != null) {
            for (int i = 0; i < locations.size(); i++) {
                this.locations.add(locations.get(i));
                // Placeholder so bindRow can later call set(i, ...) on an index that already
                // exists.
                this.viewModels.add(null);
            }
        }
        this.itemClickListener = itemClickListener;
        notifyDataSetChanged();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout container;
        public final LayoutInflater inflater;
        public final GeoPoint position;

        public LocationViewHolder(@NonNull LinearLayout container, GeoPoint position) {
            super(container);
            this.container = container;
            this.position = position;
            inflater = LayoutInflater.from(container.getContext());
        }

        /**
         * Sets up to 3 location views in the container
         *
         * @param rowIndex The row index to display
         */
        public void bindRow(int rowIndex) {
            // A recycled holder still contains the views of its previous row, so they are removed
            // before this row is filled.
            container.removeAllViews();

            // Row 2 covers indices 6 to 8; indices at or beyond the list size are skipped, so the
            // last row may hold fewer views.
            int minIndex = rowIndex * 3;
            int maxIndex = minIndex + 3 - 1;

            // Layout params for each location view of the row
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            for (int i = minIndex; i <= maxIndex; i++) {
                if (i < locations.size()) {
                    LocationView view = (LocationView) inflater.inflate(R.layout.haf_view_location, container, false);
                    HomeLocationItem model = new HomeLocationItem(container.getContext(), locations.get(i));
                    // Uses the adapter's current position; later updates reach
                    // the model through updatePosition.
                    model.setGeoPoint(LocationListAdapter.this.position);
                    // True for the first two slots of a row and false for the third, e.g. indices
                    // 6 and 7 but not 8 in row 2; a short last row never reaches its third slot.
                    model.setSelected(i < maxIndex);
                    view.setViewModel(model);
                    view.setOnClickListener(itemClickListener);
                    // Makes the location reachable from the clicked view that the shared listener
                    // receives.
                    view.setTag(locations.get(i));

                    // Replaces any model created by an earlier bind of this row, so updatePosition
                    // reaches the current models.
                    viewModels.set(i, model);

                    container.addView(view, lineParams);
                }
            }
        }
    }
}
