package de.talnolor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.HistoryLocationViewModel;
import de.talnolor.ui.viewmodel.LocationViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Shows a filtered view of the locations list; ListAdapter diffs the rows on each rebuild.
 */
public class SmartLocationAdapter extends ListAdapter<SmartLocation, SmartLocationAdapter.LocationViewHolder> {
    public Vector<Location> locations = new Vector<>();
    @Nullable
    public GeoPoint referencePoint;
    public OnLocationClickListener clickListener;
    public int productMask;

    /**
     * Rows are the same item when their locations are equal; content is unchanged when the whole
     * SmartLocation is equal.
     */
    public static final DiffUtil.ItemCallback<SmartLocation> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<SmartLocation>() {
                @Override
                public boolean areContentsTheSame(@NonNull SmartLocation oldItem, @NonNull SmartLocation newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areItemsTheSame(@NonNull SmartLocation oldItem, @NonNull SmartLocation newItem) {
                    return oldItem.getLocation().equals(newItem.getLocation());
                }
            };

    public SmartLocationAdapter() {
        super(DIFF_CALLBACK);
    }

    /**
     * set the locations which can be represented by this adapter
     *
     * @param locations list with locations
     */
    public void setLocations(List<Location> locations, @Nullable GeoPoint referencePoint) {
        // Copied, so later changes to the caller's list only show after another setLocations.
        this.locations = new Vector<>(locations);
        this.referencePoint = referencePoint;
        rebuildList();
    }

    /**
     * clear the list of locations
     */
    public void clearLocations() {
        this.locations = new Vector<>();
        rebuildList();
    }

    /**
     * set a mask for product filtering, only locations sharing at least one product with this mask are shown.
     * This value can be cleared out again by calling the setProductMask-method with mask=0, which will remove the
     * used filter.
     *
     * @param productMask product-mask
     */
    public void setProductMask(int productMask) {
        // Rebuilds only when the mask actually changes.
        if (this.productMask != productMask) {
            this.productMask = productMask;
            rebuildList();
        }
    }

    /**
     * set the click listener which gets notified when an item of this adapter was clicked
     *
     * @param clickListener listener to be notified
     */
    public void setOnLocationClickListener(OnLocationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * rebuild the adapter entries and update the content of the view on the screen
     */
    public void refresh() {
        rebuildList();
    }

    /**
     * Rebuilds array with all items which should be shown on the list.
     * When changing one of the filter criteria, the current array must be deleted and the new one created
     * from the referenced items
     */
    public final void rebuildList() {
        // Mask 0 shows every location; otherwise a location needs at least one shared bit. Mask 5
        // keeps a location with mask 4 and drops one with mask 2. Each kept location is wrapped
        // via History before submission.
        List<SmartLocation> newItems = new ArrayList<>();

        for (Location location : locations) {
            if (productMask == 0 || (location.getProductMask() & productMask) != 0) {
                newItems.add(History.getSmartLocation(location));
            }
        }

        submitList(newItems);
    }

    public final void notifyLocationClicked(Location location) {
        // Clicks are dropped while no listener is set.
        if (clickListener != null) {
            clickListener.onLocationClick(location);
        }
    }

    @NonNull
    public final LocationView createItemView(ViewGroup container) {
        Context ctx = container.getContext();
        return (LocationView) LayoutInflater.from(ctx)
                .inflate(R.layout.haf_nearby_location_item, container, false);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        SmartLocation item = getItem(position);
        holder.bind(item, referencePoint);
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LocationView view = createItemView(parent);
        // With the method reference, each click reads the listener current at that moment, so a
        // listener set after the rows exist still works.
        return new LocationViewHolder(view, this::notifyLocationClicked);
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {

        public final LocationView view;
        public final OnLocationClickListener clickListener;

        public LocationViewHolder(LocationView view, OnLocationClickListener clickListener) {
            super(view);
            this.view = view;
            this.clickListener = clickListener;
        }

        private void onItemClick(@NonNull SmartLocation smartLocation, View v) {
            // The click reports the plain Location, not the SmartLocation.
            clickListener.onLocationClick(smartLocation.getLocation());
        }

        public void bind(SmartLocation smartLocation, GeoPoint referencePoint) {
            // A new view model is built on each bind, using the reference point passed in.
            LocationViewModel viewModel = new HistoryLocationViewModel(view.getContext(), smartLocation.getLocation(), true);
            viewModel.setGeoPoint(referencePoint);
            view.setOnClickListener(v -> onItemClick(smartLocation, v));
            view.setViewModel(viewModel);
        }
    }

    public interface OnLocationClickListener {
        void onLocationClick(Location location);
    }
}
