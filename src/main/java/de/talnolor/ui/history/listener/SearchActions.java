/*
 * Turns prepared request params into a connection search or a station table, following the
 * configured history item selection behaviour. For connections it may first merge date and
 * direction from RequestParamsStorage. It then either reuses a planner screen already on top,
 * putting the request on ConnectionRequestHolder and starting the search, or opens the planner
 * with the params, searching automatically unless the behaviour is FILL. Station tables are
 * delegated to StationTableRequestActions with flags derived from the same behaviour.
 */
package de.talnolor.ui.history.listener;

import android.app.Activity;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.MainConfig;
import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.connection.RequestParamsStorage;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.request.StationTableRequestActions;
import de.talnolor.planner.PlannerNavigator;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.planner.TripPlannerConfiguration;

public class SearchActions {

    public static void callConnectionSearch(TalnolorContext talnolorContext, TalnolorConnectionRequestParams hcrp) {
        // Convenience overload that passes the configured behaviour.
        callConnectionSearch(talnolorContext, hcrp, TalnolorConfig.getInstance().getHistoryItemSelectionBehaviour());
    }

    public static void callConnectionSearch(TalnolorContext talnolorContext, TalnolorConnectionRequestParams hcrp, MainConfig.HistoryItemSelectionBehaviour historyItemSelectionBehaviour) {
        // With SEARCH, the params are used as given. Any other behaviour, FILL included,
        // overwrites their date and direction from storage.
        if (historyItemSelectionBehaviour != MainConfig.HistoryItemSelectionBehaviour.SEARCH) {
            // set date and departure in params and remember for later
            RequestParamsStorage rps = new RequestParamsStorage();
            TalnolorConnectionRequestParams oldParams = rps.getRequest();
            hcrp.setDate(oldParams.getDate());
            hcrp.setDepart(oldParams.isDepart());
            // Storing the merged params makes them the old params for the next call.
            rps.setRequest(hcrp);
        }

        // Reads the configuration, not the historyItemSelectionBehaviour argument, so a different
        // argument only changes the merge step. Example: argument SEARCH with configuration FILL
        // skips the merge, yet opens the planner without searching.
        boolean searchNow = TalnolorConfig.getInstance().getHistoryItemSelectionBehaviour() != MainConfig.HistoryItemSelectionBehaviour.FILL;
        boolean isOffline = AppSettingsManager.getInstance().isOffline();
        // The activity must implement ScreenStateProvider, or this cast throws ClassCastException.
        ViewNavigation viewNavigation = ((ScreenStateProvider) talnolorContext.getAppCompatActivity()).getScreenState();
        TripPlannerConfiguration configuration = new TripPlannerConfiguration();
        // When the planner is already current, it is reused and a search starts right away,
        // whatever searchNow and offline mode say.
        if (viewNavigation.getCurrentScreen() instanceof PlannerScreen) {
            // The params become a ConnectionRequest through a serialize-and-parse round trip.
            ConnectionRequest request = BaseRequest.parseTyped(ConnectionRequest.class, hcrp.serialize());
            // The key defaults to true, which hands over the whole history request with its
            // options.
            if (!MainConfig.getInstance().getBool("HISTORY_STORE_REQUEST_OPTIONS", true)) {
                // keep the planner's current options, take over only the locations
                ConnectionRequest old = ConnectionRequestHolder.getRequest();
                old.setStartLocation(request.getStartLocation());
                old.setTargetLocation(request.getTargetLocation());
                old.setViaLocations(request.getViaLocations());
                // From here the planner's own request is set back and searched.
                request = old;
            }
            // Set before applyConfiguration, so the holder already carries the new request when
            // the reused planner receives the configuration.
            ConnectionRequestHolder.setRequest(request);
            configuration.setAutoStartSearch(true);
            ((PlannerScreen) viewNavigation.getCurrentScreen()).applyConfiguration(configuration);
        } else {
            // The planner opens with the params; in offline mode its search runs offline.
            configuration.setAutoStartSearch(searchNow);
            configuration.setOffline(isOffline);
            new PlannerNavigator(viewNavigation).openWithRequest(hcrp, configuration);
        }
    }

    public static void callStationTableSearch(Activity activity, TalnolorViewNavigation viewNavigation, PermissionRequestHandler permissionCheckObservable, TalnolorStationTableRequestParams stp) {
        // The second flag means "search unless FILL". The last flag is true unless the behaviour
        // is SEARCH, the same condition that triggers the date merge for connections. The offline
        // state comes from AppSettingsManager.
        StationTableRequestActions.showStationTable(activity, viewNavigation, permissionCheckObservable, stp,
                TalnolorConfig.getInstance().getHistoryItemSelectionBehaviour() != MainConfig.HistoryItemSelectionBehaviour.FILL,
                AppSettingsManager.getInstance().isOffline(),
                TalnolorConfig.getInstance().getHistoryItemSelectionBehaviour() != MainConfig.HistoryItemSelectionBehaviour.SEARCH);
    }
}
