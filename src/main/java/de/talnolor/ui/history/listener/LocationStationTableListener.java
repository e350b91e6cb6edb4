/*
 * Either passes a clicked location to a favorite station proxy or, when no proxy is set, opens the
 * station table for it. History clicks and the separate onLocationItemClicked entry point both go
 * through selectLocation, so they pick the same path.
 */
package de.talnolor.ui.history.listener;

import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.proxy.location.FavoriteStationProxy;

public class LocationStationTableListener extends LocationItemClickListener {

    /**
     * Stays null with the one-argument constructor, which sends every selection to the station
     * table path.
     */
    private FavoriteStationProxy favoriteStationProxy;

    public LocationStationTableListener(TalnolorContext talnolorContext) {
        super(talnolorContext);
    }

    public LocationStationTableListener(TalnolorContext talnolorContext, FavoriteStationProxy favoriteStationProxy) {
        super(talnolorContext);
        this.favoriteStationProxy = favoriteStationProxy;
    }

    @Override
    protected void onLocationClick(@NonNull View view, Location location) {
        selectLocation(location);
    }

    private void selectLocation(Location location) {
        if (favoriteStationProxy != null) {
            favoriteStationProxy.setStation(location, 10000);
        } else {
            // A new MyCalendar goes into the params, and SearchActions decides from the
            // configuration whether the table is searched.
            TalnolorStationTableRequestParams hstp = new TalnolorStationTableRequestParams(location, new MyCalendar(), true);
            SearchActions.callStationTableSearch(talnolorContext.getAppCompatActivity(), talnolorContext.getTalnolorViewNavigation(), talnolorContext.getPermissionCheckObservable(), hstp);
        }
    }

    /**
     * The click of the nearby locations list (NearbyLocationsAdapter.ItemClickListener, which stays parked).
     */
    public void onLocationItemClicked(Location station) {
        // Same path as a history click, but without the tracking event that the base class sends.
        selectLocation(station);
    }
}
