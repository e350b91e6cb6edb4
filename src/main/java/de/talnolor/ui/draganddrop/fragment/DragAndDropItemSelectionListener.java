/*
 * Forwards each location picked in the drag-and-drop list fragment to the favorite-station proxy
 * given at construction, passing it to setStation together with the fixed second argument 10000.
 */
package de.talnolor.ui.draganddrop.fragment;

import de.talnolor.data.Location;
import de.talnolor.proxy.location.FavoriteStationProxy;

public class DragAndDropItemSelectionListener implements DragAndDropListFragment.LocationSelectionListener {

    private FavoriteStationProxy stationProxy;

    public DragAndDropItemSelectionListener(FavoriteStationProxy stationProxy) {
        this.stationProxy = stationProxy;
    }

    @Override
    public void onLocationSelected(Location location, Boolean smart) {
        stationProxy.setStation(location, 10000);
    }
}
