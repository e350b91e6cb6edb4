/*
 * Shows nearby locations in a RecyclerView, filtered by a product bitmask. setLocations and clear
 * replace the source list and recompute filteredLocations, which getItemCount and onBindViewHolder
 * read. setProductSelection recomputes only when the mask changes. Each bound row gets a new
 * LocationHistoryViewModel with the current center, and a click on a row passes a location to the
 * ItemClickListener.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.LocationHistoryViewModel;
import de.talnolor.ui.viewmodel.LocationViewModel;

import java.util.List;
import java.util.Vector;

public class NearbyLocationsAdapter extends RecyclerView.Adapter<NearbyLocationsAdapter.LocationViewHolder> {

	private GeoPoint center;
	private Vector<Location> locations = new Vector<>();
	private Vector<Location> filteredLocations;
	private Context context;
	private int productMask;

	ItemClickListener itemClickListener;

	public NearbyLocationsAdapter(Context context) {
		this.context = context;
	}

	@Override
	@NonNull
	public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new LocationViewHolder(createItemView(parent));
	}

	@Override
	public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
		holder.bindLocation(filteredLocations.get(position));
	}

	@Override
	public int getItemCount() {
		// filteredLocations is null until the first recompute, and that state counts as zero
		// items.
		return filteredLocations == null ? 0 : filteredLocations.size();
	}

	/**
	 * Removes all items from the adapter.
	 */
	@UiThread
	public void clear() {
		locations = new Vector<>();
		updateFilteredLocations();
	}

	/**
	 * Sets the new locations.
	 *
	 * @param locations The locations to add.
	 * @param gp        The current position
	 */
	@UiThread
	public void setLocations(Vector<Location> locations, GeoPoint gp) {
		// The adapter keeps its own copy of the list, so later changes to the caller's vector do
		// not affect it.
		this.locations = new Vector<>(locations);
		this.center = gp;
		updateFilteredLocations();
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	private LocationView createItemView(@Nullable ViewGroup parent) {
		LocationView view = (LocationView) LayoutInflater.from(context)
				.inflate(R.layout.haf_nearby_location_item, parent, false);
		view.setOnClickListener(v -> {
			if (itemClickListener != null) {
				List<Location> sections = view.getLocationViewModel().getSections();
				// Reports the first section of the clicked location when it has any, and otherwise
				// the location itself. With no listener set, the click does nothing.
				itemClickListener.onLocationItemClicked(sections.isEmpty() ? view.getLocationViewModel().getLocation() : sections.get(0));
			}
		});
		return view;
	}

	public interface ItemClickListener {
		void onLocationItemClicked(Location location);
	}

	class LocationViewHolder extends RecyclerView.ViewHolder {

		public LocationViewHolder(LocationView itemView) {
			super(itemView);
		}

		public void bindLocation(Location location) {
			LocationViewModel locationViewModel = new LocationHistoryViewModel(context, location, true);
			// Passes the position given with setLocations, which is still null before the first
			// call.
			locationViewModel.setCurrentPosition(center);
			((LocationView) itemView).setViewModel(locationViewModel);
		}
	}

	@UiThread
	public void setProductSelection(int productMask) {
		// Compares before assigning, so setting the same mask again skips the recompute.
		if (this.productMask != productMask) {
			this.productMask = productMask;
			updateFilteredLocations();
		}
	}

	@UiThread
	private void updateFilteredLocations() {
		filteredLocations = new Vector<>();
		for (Location location : locations) {
			// A mask of 0 keeps every location; otherwise a location stays when it shares any bit
			// with the mask. For example, mask 5 keeps a location whose mask is 4 and drops one
			// whose mask is 2.
			if ((productMask == 0) || ((location.getProductMask() & productMask) != 0)) {
				filteredLocations.add(location);
			}
		}
	}
}
