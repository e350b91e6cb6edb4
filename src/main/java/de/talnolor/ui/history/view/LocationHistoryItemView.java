/*
 * Shows a remembered location in the history list through a LocationView driven by a
 * HistoryLocationViewModel. Construction creates a position resolver and inflates the layout.
 * setHistoryItem builds a new view model for the item and then asks the resolver for the last
 * known position. When the position arrives, it goes into the model, or null if none is known, and
 * the location view is refreshed. Deleting records a tracking event and removes the item's
 * Location from History.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.viewmodel.HistoryLocationViewModel;
import de.talnolor.utils.SimpleCurrentPositionResolver;

public class LocationHistoryItemView extends HistoryItemView<SmartLocation> {

    public LocationView locationView;

    /**
     * Created in initialize before the layout is inflated, so it exists before any item is bound.
     */
    public SimpleCurrentPositionResolver positionResolver;

    public LocationHistoryItemView(Context context) {
        // the delegated constructor already initializes the view
        this(context, (AttributeSet) null);
    }

    public LocationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LocationHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public final void initialize() {
        positionResolver = new SimpleCurrentPositionResolver(getContext());
        // Inflating calls findViews below, which assigns locationView.
        inflateLayout(R.layout.haf_view_history_item);
    }

    @Override
    public void findViews() {
        super.findViews();
        locationView = findViewById(R.id.location_cell_view);
    }

    @Override
    public void onDelete() {
        Webbug.trackEvent("history-location-deleted");
        // Deletes by the underlying Location, not by the SmartLocation wrapper.
        History.delete(getItem().getData().getLocation());
    }

    @Override
    public void onFavoriteClick(View favoriteButton) {
    }

    @Override
    public void setHistoryItem(HistoryItem<SmartLocation> item) {
        // The base class skips favorite wiring for this class, but still sets the long-press menu
        // and swipe.
        super.setHistoryItem(item);

        HistoryLocationViewModel viewModel = new HistoryLocationViewModel(getContext(), item);
        locationView.setViewModel(viewModel);

        // The callback may run later, and it updates the view model captured here.
        positionResolver.getLastPosition(geoPositioning -> {
            onPositionResolved(viewModel, geoPositioning);
        });
    }

    private void onPositionResolved(HistoryLocationViewModel viewModel, GeoPositioning geoPositioning) {
        // A missing position clears the point instead of keeping an older one.
        viewModel.setGeoPoint(geoPositioning != null ? geoPositioning.getPoint() : null);
        if (locationView != null) {
            locationView.updateLocation();
        }
    }
}
