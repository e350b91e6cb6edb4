package de.talnolor.android;

import de.talnolor.app.ViewNavigation;
import de.talnolor.app.menu.navigationactions.StationTable;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.planner.PlannerNavigator;
import de.talnolor.planner.TripPlannerConfiguration;
import de.talnolor.utils.AppUtils;

/**
 * Shows the request that a universal link carries in serialized form (its "ds" parameter, as
 * TalnolorRequestParams.serialize writes it): a connection request opens the trip planner and
 * starts its search, a station board request shows the station board.
 */
public class LinkRequestSender {

    /**
     * May be called off the UI thread; the screen is shown on the UI thread.
     *
     * @return false if the string holds no request of a known kind
     */
    public boolean send(ViewNavigation navigation, String requestString) {
        TalnolorRequestParams params = TalnolorRequestParams.deserialize(requestString);
        if (params instanceof TalnolorConnectionRequestParams) {
            TalnolorConnectionRequestParams request = (TalnolorConnectionRequestParams) params;
            TripPlannerConfiguration configuration = new TripPlannerConfiguration(null, true, false);
            AppUtils.runOnUiThread(() -> new PlannerNavigator(navigation).openWithRequest(request, configuration));
            return true;
        }
        if (params instanceof TalnolorStationTableRequestParams) {
            DateTimeValue time = params.getDate() == null
                    ? new DateTimeValue() : new DateTimeValue(params.getDate().getTimeInMillis());
            StationTableRequest request = new StationTableRequest(params.getStart(), time, params.isDepart());
            AppUtils.runOnUiThread(() -> navigation.showScreen(
                    LocationScreenFactory.createForRequest(null, request), StationTable.INSTANCE, 12));
            return true;
        }
        return false;
    }
}
