/*
 * Opens the station board of the flyout's location, using its main mast or the location itself,
 * for whichever list entry is tapped; parent, child and position are not read, so every row leads
 * to the same board.
 */
package de.talnolor.maps.flyout;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.location.request.StationTableLauncher;
import de.talnolor.ui.view.CustomListView;

/**
 * A tap on an entry of a station flyout's list opens the station board of the flyout's station.
 */
public class StationItemClickListener implements CustomListView.OnItemClickListener {

    private final MobilityMapLocationFlyoutProvider provider;

    public StationItemClickListener(MobilityMapLocationFlyoutProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onItemClick(ViewGroup parent, View child, int position) {
        // A null time asks for now while REQUEST_NOW_SETS_NOW_MODE is true, the default; otherwise
        // the request carries a new DateTimeValue.
        DateTimeValue time = TalnolorConfig.getInstance().getBool("REQUEST_NOW_SETS_NOW_MODE", true) ? null : new DateTimeValue();
        StationTableLauncher.openStationTable(ViewNavigationKt.getViewNavigation(provider.screen),
                new StationTableRequest(provider.location.getMainMastOrThis(), time, true), true);
    }
}
