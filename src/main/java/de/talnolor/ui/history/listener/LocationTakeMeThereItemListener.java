/*
 * Passes the location of a clicked take-me-there item to the favorite station proxy.
 */
package de.talnolor.ui.history.listener;

import android.view.View;

import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.proxy.location.FavoriteStationProxy;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

public class LocationTakeMeThereItemListener implements TakeMeThereView.Listener {

    /**
     * Package-private and not final. It must be non-null at click time, since onLocationClick
     * calls it without a check.
     */
    FavoriteStationProxy favoriteStationProxy;

    public LocationTakeMeThereItemListener(FavoriteStationProxy favoriteStationProxy) {
        this.favoriteStationProxy = favoriteStationProxy;
    }

    @Override
    public void onLocationClick(View view, TakeMeThereItem item) {
        // Uses the same 10000 argument as the location selection listeners.
        favoriteStationProxy.setStation(item.getLocation(), 10000);
    }
}
