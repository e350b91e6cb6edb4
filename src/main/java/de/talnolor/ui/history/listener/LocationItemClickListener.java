/*
 * Base for clicks on location history entries. It tracks whether a favorite or a plain history
 * entry was chosen, unwraps the location and passes it to the subclass's onLocationClick.
 * Subclasses decide what the click does, such as showing a menu, opening a station table or
 * setting a station.
 */
package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.history.adapter.HistoryListRecyclerAdapter;

public abstract class LocationItemClickListener implements HistoryListRecyclerAdapter.OnHistoryItemClickListener<Location> {

    /**
     * Protected so that subclasses, and the menu's nested item listener in this package, can read
     * it.
     */
    protected TalnolorContext talnolorContext;

    /**
     * Leaves talnolorContext null, so a subclass built this way must not use it.
     */
    public LocationItemClickListener() {
    }

    public LocationItemClickListener(TalnolorContext talnolorContext) {
        this.talnolorContext = talnolorContext;
    }

    @Override
    public void onHistoryItemClicked(@NonNull View view, @NonNull HistoryItem<Location> item) {
        Webbug.trackEvent(item.isFavorite() ? "favorite-location-selected" : "history-location-selected");

        // The location history keeps its locations as smart locations.
        Object data = ((HistoryItem<?>) item).getData();
        // The item is widened to HistoryItem<?> so its data can be tested as SmartLocation despite
        // the Location type parameter. Data that is neither type throws ClassCastException here.
        onLocationClick(view, data instanceof SmartLocation ? ((SmartLocation) data).getLocation() : (Location) data);
    }

    /**
     * The view is the clicked row, which subclasses may use, for example as a popup anchor.
     */
    protected abstract void onLocationClick(@NonNull View view, Location location);
}
