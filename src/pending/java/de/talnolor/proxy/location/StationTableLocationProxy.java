package de.talnolor.proxy.location;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.data.Location;
import de.talnolor.data.request.InstantSearchRunner;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequestParamsHolder;
import de.talnolor.framework.TalnolorView;
import de.talnolor.positioning.CurrentLocationHandler;
import de.talnolor.ui.history.listener.SearchActions;
import de.talnolor.ui.screen.LocationVerifyScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ResetTimeUtils;

/**
 * Location proxy for station table request param holders.
 */
public class StationTableLocationProxy implements FavoriteStationProxy {

    // The different stations.
    public static final int START_LOCATION = 100;
    public static final int NEARBY_LOCATION = 200;
    public static final int DIRECTION_LOCATION = 300;

    private TalnolorContext context;
    private TalnolorView view;

    private StationTableRequestParamsHolder requestParamsHolder;
    private final InstantSearchRunner instantSearchRunner;

    private CurrentLocationHandler locationHandler;

    /**
     * Optional receiver for the current-location result, cleared once params are stored.
     */
    private INeedStation callback = null;

    /**
     * Create a LocationProxy for the given request param holder and view.
     *
     * @param context             the context
     * @param view                the view this proxy works on
     * @param requestParamsHolder the params holder this proxy works and depends on
     * @param instantSearchRunner runner that's triggered after a search location has been changed
     */
    public StationTableLocationProxy(TalnolorContext context, TalnolorView view,
            StationTableRequestParamsHolder requestParamsHolder, InstantSearchRunner instantSearchRunner) {
        this.context = context;
        this.view = view;
        this.requestParamsHolder = requestParamsHolder;
        this.instantSearchRunner = instantSearchRunner;
    }

    public void setCallback(INeedStation callback) {
        this.callback = callback;
    }

    /**
     * Set a new station in the request param holder.
     *
     * @param station  the station
     * @param stationType which one? START_LOCATION, NEARBY_LOCATION or DIRECTION_LOCATION
     */
    public void setStation(Location station, int stationType) {
        // retrieve params to work on
        TalnolorStationTableRequestParams stParams = requestParamsHolder
                .getRequestParams();

        // favorite selected: search directly or ask for a nearby search
        if (stationType == FAVORITE) {
            // Null, type-1 or multi-station-table cases search at once with the favorite as start;
            // other favorites go to the nearby branch.
            if (station == null || station.getType() == 1 ||
                    TalnolorConfig.getInstance().isMultiStationTableEnabled()) {
                stParams.setStart(station);
                // reset time
                stParams.setDate(ResetTimeUtils.newResetTime(stParams.getDate()));
                // Returns without storing params in the holder or running instant search; only the
                // search action gets them.
                SearchActions.callStationTableSearch(context.getAppCompatActivity(), context.getTalnolorViewNavigation(), context.getPermissionCheckObservable(), stParams);
                // don't show the view at the end of this method
                return;
            } else {
                // nearby station
                stationType = NEARBY_LOCATION;
            }
        }

        // start location
        if (stationType == START_LOCATION) {
            stParams.setStart(station);
            stParams
                    .setDate(ResetTimeUtils.newResetTime(stParams.getDate()));

            // request the current location if it is used:
            if (station != null && station.getType() == 98) {
                if (locationHandler != null) {
                    locationHandler.cancelRequest();
                }
                // Only one lookup at a time; a new type-98 start cancels the previous one. The
                // result goes to callback if set, else to this proxy.
                locationHandler = new CurrentLocationHandler(context, view,
                        context.getTalnolorViewNavigation().getCurrentStack(), callback != null ? callback : this, stationType);
                locationHandler.getCurrentLocation();
            }
        }

        // nearby location
        if (stationType == NEARBY_LOCATION) {
            // ask the user what to do with the location:
            LocationVerifyScreen lvs = new LocationVerifyScreen(context, view);
            // The screen is handed this proxy and START_LOCATION as the slot to fill.
            lvs.setData(station, this, START_LOCATION, 2, "");
            if (AppUtils.isTabletLayout) {
                context.getTalnolorViewNavigation().showDialog(lvs);
            } else {
                context.getTalnolorViewNavigation().showView(lvs, view, 7);
            }
            return; // request params stay unchanged
        }

        // direction location
        if (stationType == DIRECTION_LOCATION) {
            if (station != null) {
                // A direction station becomes a one-element filter; null clears the filter.
                stParams.setStationFilter(new Location[] { station });
            } else {
                stParams.setStationFilter(null);
            }
        }

        // Cleared on every path that stores params, but kept on the favorite and nearby returns
        // above.
        callback = null;

        // set request parms
        requestParamsHolder.setRequestParams(stParams);

        context.getTalnolorViewNavigation().showView(view, null, 9);

        // No instant search for a null station or a type-98 one whose position is still being
        // looked up.
        if (instantSearchRunner != null && station != null && station.getType() != 98) {
            instantSearchRunner.search(InstantSearchRunner.ChangedRequestParam.LAST_LOCATION);
        }
    }
}
