/*
 * Starts a connection search from the current position to the stored home location. When no home
 * is available, it instead opens a location search titled for choosing home, and that search
 * reports to a TakeMeHomeLocationListener tied to this object.
 */
package de.talnolor.app;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.utils.LocationUtils;

public class TakeMeHome {

    private TalnolorContext context;
    ConnectionRequestScreen connectionRequestScreen;

    public TakeMeHome(TalnolorContext context, ConnectionRequestScreen connectionRequestScreen) {
        this.context = context;
        this.connectionRequestScreen = connectionRequestScreen;
    }

    public void runTakeMeHome() {
        Location home = Settings.getInstance().getHomeLocation();
        // Null here covers both no stored home and a stored name that is no longer found in the
        // history.
        if (home == null) {
            String title = context.getContext().getString(R.string.haf_title_home_select);
            LocationSearchScreen sc = new LocationSearchScreen.Builder(context.getContext(), connectionRequestScreen, new TakeMeHomeLocationListener(this))
                    .setCurrentPositionEnabled(false)
                    .build();
            sc.setTitle(title);
            context.getTalnolorViewNavigation().showView(sc, null, 7);
        } else {
            // Reuses the screen's current request parameters, replacing start and target and
            // clearing the date, before the search starts.
            TalnolorConnectionRequestParams requestParams = connectionRequestScreen.getRequestParams();
            requestParams.setStart(LocationUtils.createCurrentPosition(context.getContext()));
            requestParams.setTarget(home);
            requestParams.setDate(null);
            connectionRequestScreen.setRequestParams(requestParams);
            connectionRequestScreen.startSearch();
        }
    }
}
