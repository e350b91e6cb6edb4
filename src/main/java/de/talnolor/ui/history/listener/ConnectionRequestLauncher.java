/*
 * Opens the connection planner or a station table from a history selection.
 * requestConnectionWithMode adjusts the given request according to the selection mode and the
 * HISTORY_STORE_REQUEST_OPTIONS setting. It then stores the request in ConnectionRequestHolder,
 * and only after that either reconfigures the planner already on screen or shows a new one.
 * Station tables open directly, using the app's offline setting.
 */
package de.talnolor.ui.history.listener;

import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.location.request.StationTableLauncher;
import de.talnolor.planner.PlannerScreen;

public class ConnectionRequestLauncher {

    public static void requestConnection(ViewNavigation screenNavigator, ConnectionRequest request) {
        // The default mode keeps the time of the held request and starts a search.
        requestConnectionWithMode(screenNavigator, request, MainConfig.HistoryItemSelectionBehaviour.SEARCH_KEEP_TIME);
    }

    public static void requestConnectionWithMode(
            ViewNavigation screenNavigator,
            ConnectionRequest request,
            MainConfig.HistoryItemSelectionBehaviour mode
    ) {
        // For every mode except SEARCH, the date and departure flag are taken from the request
        // currently held, so the time already chosen carries over. SEARCH keeps the time that the
        // passed request carries.
        if (mode != MainConfig.HistoryItemSelectionBehaviour.SEARCH) {
            // copy time info into this request
            BaseRequest rq = de.talnolor.data.request.connection.ConnectionRequestHolder.getRequest();
            request.setDate(rq.getDate());
            request.setDeparture(rq.isDeparture());
        }

        // FILL only fills in the planner, while every other mode starts the search at once.
        boolean startSearch = mode != MainConfig.HistoryItemSelectionBehaviour.FILL;
        boolean startOffline = AppSettingsManager.getInstance().isOffline();
        TalnolorViewFragment currentScreen = screenNavigator.getCurrentScreen();

        // When request options are not stored and the planner is open, only start, target and via
        // locations are copied into the held request, so its other options stay as they were. That
        // held request then replaces the passed one.
        if (!MainConfig.getInstance().getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true)
                && currentScreen instanceof PlannerScreen
        ) {
            de.talnolor.data.request.connection.ConnectionRequest rq =
                    de.talnolor.data.request.connection.ConnectionRequestHolder.getRequest();
            rq.setStartLocation(request.getStartLocation());
            rq.setTargetLocation(request.getTargetLocation());
            rq.setViaLocations(request.getViaLocations());
            request = rq;
        }

        de.talnolor.data.request.connection.ConnectionRequestHolder.setRequest(request);
        PlannerScreen.Builder plannerBuilder = new PlannerScreen.Builder()
                .setAutoStartSearch(startSearch)
                .setOffline(startOffline);

        // Check if the planner is already open
        if (currentScreen instanceof PlannerScreen) {
            ((PlannerScreen) currentScreen).applyConfiguration(plannerBuilder.getConfiguration());
        } else {
            plannerBuilder.show(screenNavigator);
        }
    }

    public static void requestStationTable(ViewNavigation screenNavigator, StationTableRequest stationTableRequest) {
        // The offline flag comes from the app settings at call time.
        StationTableLauncher.openStationTableWithOptions(
                screenNavigator,
                stationTableRequest,
                true,
                AppSettingsManager.getInstance().isOffline(),
                true
        );
    }

}
