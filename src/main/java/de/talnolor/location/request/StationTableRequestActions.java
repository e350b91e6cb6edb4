package de.talnolor.location.request;

import android.app.Activity;
import android.content.Context;

import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.app.screennavigation.ScreenStateProvider;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.LocationOverviewFragment;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationScreenTabsParams;
import de.talnolor.location.LocationTab;

/**
 * Static helpers that put a StationTableRequestFragment onto the app's screen navigation, for
 * callers that hold the older TalnolorStationTableRequestParams. The activity is the app's
 * ScreenStateProvider.
 */
public class StationTableRequestActions {

    /**
     * This method shows a StationTableRequestFragment on the station table stack, its request is
     * set to a copy of the passed TalnolorStationTableRequestParams.
     * <br/>
     *
     * @param activity   The app-owning activity, related to context.
     * @param nav        The app-owning TalnolorViewNavigation to push views to.
     * @param params     The StationTableRequestParams to use.
     * @param startQuery If true, the search is started (after showing the screen).
     */
    public static void showStationTable(Activity activity, TalnolorViewNavigation nav, PermissionRequestHandler permissionRequestHandler, TalnolorStationTableRequestParams params, boolean startQuery) {
        showStationTable(activity, nav, permissionRequestHandler, params, startQuery, false, false);
    }

    /**
     * This method shows a StationTableRequestFragment on the station table stack, its request is
     * set to a copy of the passed TalnolorStationTableRequestParams.
     * The current screen is reused if it already is a StationTableRequestFragment.
     * <br/>
     *
     * @param activity                 The app-owning activity, related to context.
     * @param nav                      The app-owning TalnolorViewNavigation to push views to.
     * @param params                   The StationTableRequestParams to use.
     * @param startQuery               If true, the search is started (after showing the screen).
     * @param offline                  If true, the search runs offline.
     * @param keepOneDirectionInResult If true, the date of the screen's current request is kept.
     */
    public static void showStationTable(Activity activity, TalnolorViewNavigation nav, PermissionRequestHandler permissionRequestHandler, TalnolorStationTableRequestParams params, boolean startQuery,
                                        boolean offline, boolean keepOneDirectionInResult) {
        StationTableLauncher.openStationTableWithOptions(viewNavigation(activity), toRequest(params), startQuery, offline, keepOneDirectionInResult);
    }

    /**
     * This method shows a new StationTableRequestFragment with a location info screen displayed above
     *
     * @param context     The app-owning activity.
     * @param nav         The app-owning TalnolorViewNavigation to push views to.
     * @param queryParams The StationTableRequestParams to use.
     * @return Whether a view was added.
     */
    public static boolean showLocationInfo(final Context context, final TalnolorViewNavigation nav, final TalnolorStationTableRequestParams queryParams) {
        ViewNavigation navigation = viewNavigation(context);
        StationTableRequest request = toRequest(queryParams);
        // Only a start location of type 1 is handed to the request screen as its request. For other
        // types the screen keeps the current request.
        if (queryParams.getStart().getType() == 1) {
            StationTableLauncher.openStationTable(navigation, request, false);
        } else {
            navigation.showView(new StationTableRequestFragment(), StationTable.INSTANCE, 12);
        }

        LocationOverviewFragment infoscreen = LocationScreenFactory.createForRequest(new LocationScreenTabsParams(LocationTab.INFO), request);
        // The station table screen is added first so the info screen is shown above it.
        navigation.pushScreen(infoscreen, 7);
        return true;
    }

    private static ViewNavigation viewNavigation(Context activity) {
        return ((ScreenStateProvider) activity).getScreenState();
    }

    /**
     * The station table request of the older params: start, time (none: now), direction,
     * products, direction filter and board URL.
     */
    public static StationTableRequest toRequest(TalnolorStationTableRequestParams params) {
        DateTimeValue time = params.getDate() == null ? null : new DateTimeValue(params.getDate().getTimeInMillis());
        StationTableRequest request = new StationTableRequest(params.getStart(), time, params.isDepart());
        request.setProducts(params.getProducts());
        request.setPossibleDestinations(params.getStationFilter());
        request.setStationBoardUrl(params.getStationTableUrl());
        return request;
    }

}
