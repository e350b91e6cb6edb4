package de.talnolor.location.request;

import android.app.Activity;
import android.content.Context;

import de.talnolor.app.TalnolorViewNavigation;
import de.talnolor.app.permission.PermissionRequestHandler;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationScreenContent;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.utils.AppUtils;

/**
 * Static helpers that put a StationTableRequestScreen onto a TalnolorViewNavigation.
 */
public class StationTableRequestActions {

    /**
     * This method shows a StationTableRequestScreen at the passed TalnolorViewNavigation,
     * its request is set to a copy of the passed TalnolorStationTableRequestParams.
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
     * This method shows a StationTableRequestScreen at the passed TalnolorViewNavigation,
     * its request is set to a copy of the passed TalnolorStationTableRequestParams.
     * The current view is reused if it already is a StationTableRequestScreen.
     * <br/>
     *
     * @param activity                 The app-owning activity, related to context.
     * @param nav                      The app-owning TalnolorViewNavigation to push views to.
     * @param params                   The StationTableRequestParams to use.
     * @param startQuery               If true, the search is started (after showing the screen).
     * @param cancelable               If true, the search can be cancelled.
     * @param keepOneDirectionInResult If true, the date of the screen's current request is kept.
     */
    public static void showStationTable(Activity activity, TalnolorViewNavigation nav, PermissionRequestHandler permissionRequestHandler, TalnolorStationTableRequestParams params, boolean startQuery,
                                        boolean cancelable, boolean keepOneDirectionInResult) {
        StationTableRequestScreen screen;
        // Reusing the current screen updates it in place instead of pushing a second station table
        // screen.
        if (nav.getCurrentView() instanceof StationTableRequestScreen) {
            screen = ((StationTableRequestScreen) nav.getCurrentView());
        } else {
            screen = new StationTableRequestScreen();
        }

        // The screen gets its own copy, so later edits to its request do not change the caller's
        // params.
        TalnolorStationTableRequestParams newstparams = new TalnolorStationTableRequestParams(params);

        // This must run before setRequestParams, because the date is read from the screen's
        // previous request, which is replaced below.
        if (keepOneDirectionInResult) {
            newstparams.setDate(screen.getRequestParams().getDate());
        }
        screen.setRequestParams(newstparams);
        // When a query is started, the screen is placed on nav before startSearch runs, both
        // online and offline. Only the navigation call differs between the two cases.
        if (startQuery) {
            if (AppUtils.isDeviceOnline(activity.getApplicationContext())) {
                nav.addView(screen, null, "departure", 12);
            } else {
                nav.showView(screen, null, "departure", 12);
            }
            screen.startSearch(activity, nav, permissionRequestHandler, cancelable);
        } else {
            nav.showView(screen, null, "departure", 12);
        }
    }

    /**
     * This method shows a new StationTableRequestScreen with a location info screen displayed above
     *
     * @param context     The context passed to the LocationScreenFactory
     * @param nav         The app-owning TalnolorViewNavigation to push views to.
     * @param queryParams The StationTableRequestParams to use.
     * @return Whether a view was added.
     */
    public static boolean showLocationInfo(final Context context, final TalnolorViewNavigation nav, final TalnolorStationTableRequestParams queryParams) {
        StationTableRequestScreen screen = new StationTableRequestScreen();
        // Only a start location of type 1 is handed to the new screen as its request. For other
        // types the screen keeps its default params.
        if (queryParams.getStart().getType() == 1) {
            screen.setRequestParams(queryParams);
        }

        LocationScreen infoscreen = LocationScreenFactory.createScreen(context, screen, new LocationScreen.Params(LocationScreenContent.INFO), queryParams);
        // If no info screen can be created, nothing is added to nav.
        if (infoscreen == null) return false;

        // The station table screen is added first so the info screen can be shown above it.
        nav.addView(screen, null, "departure", 12);
        nav.showView(infoscreen, screen, "departure", 7, true);
        return true;
    }

}
