/*
 * Hands a clicked location from the history list to the favorite station proxy instead of starting
 * any search.
 */
package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.proxy.location.FavoriteStationProxy;

public class LocationSelectionListener extends LocationItemClickListener {

    /**
     * Must be non-null, because onLocationClick calls it without a check.
     */
    private FavoriteStationProxy favoriteStationProxy;

    public LocationSelectionListener(TalnolorContext talnolorContext, FavoriteStationProxy favoriteStationProxy) {
        super(talnolorContext);
        this.favoriteStationProxy = favoriteStationProxy;
    }

    @Override
    protected void onLocationClick(@NonNull View view, Location location) {
        // The 10000 argument is passed as given; the other station-setting listeners here use the
        // same value.
        favoriteStationProxy.setStation(location, 10000);
    }
}
