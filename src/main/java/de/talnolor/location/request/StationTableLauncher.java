/*
 * Opens the station-table request screen for a given request. It reuses the current screen if that
 * is already a StationTableRequestFragment, and otherwise creates one. A copy of the request is
 * stored in the static DepartureRequestStore as the current request. The fragment is then shown
 * either inside the More stack or under the StationTable entry, depending on where the screen is
 * configured. A search is started last, and only if asked.
 */
package de.talnolor.location.request;

import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.More;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.data.request.stationtable.DepartureRequestStore;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.utils.MoreScreenUtilsKt;

public class StationTableLauncher {

    /**
     * Shortcut that keeps the request's own date and does not ask for a request-now search.
     */
    public static void openStationTable(ViewNavigation launcher, StationTableRequest request, boolean startSearch) {
        openStationTableWithOptions(launcher, request, startSearch, false, false);
    }

    public static void openStationTableWithOptions(ViewNavigation launcher, StationTableRequest request, boolean startSearch,
                                                   boolean useRequestNow, boolean setTodayDate) {
        TalnolorViewFragment currentScreen = launcher.getCurrentScreen();
        StationTableRequestFragment requestFragment = currentScreen instanceof StationTableRequestFragment
                ? (StationTableRequestFragment) currentScreen : new StationTableRequestFragment();

        // The newly built request, not the caller's object, is what gets stored and optionally
        // re-dated.
        StationTableRequest newRequest = new StationTableRequest(request);
        if (setTodayDate) {
            // Reads the store's date before setCurrentRequest below replaces the stored request with the
            // new one.
            newRequest.setDate(DepartureRequestStore.getCurrentRequest().getDate());
        }

        DepartureRequestStore.setCurrentRequest(newRequest);

        StationTable stationTable = StationTable.INSTANCE;

        // When the station table lives in the More screen, More is shown first and stacks above
        // "bottom" are dropped before the fragment is pushed onto it.
        if (MoreScreenUtilsKt.isScreenConfiguredInMoreScreen(stationTable)) {
            More moreScreen = More.INSTANCE;
            launcher.showStack(moreScreen);
            launcher.removeStacksAbove("bottom");
            launcher.showView(requestFragment, moreScreen, 7);
        } else {
            launcher.showView(requestFragment, stationTable, 12);
        }

        // The search runs on the same fragment instance that was just shown, after it is placed in
        // navigation.
        if (startSearch) {
            StationTableRequestFragment.startSearch(requestFragment, useRequestNow);
        }
    }
}
