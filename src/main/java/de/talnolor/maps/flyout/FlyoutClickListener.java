/*
 * Turns taps on a location flyout's footer buttons into app actions, picking the action by the
 * tapped view's id and sending a tracking event for every button except close. Both the station
 * board and the start or destination paths work on location.getMainMastOrThis(), not on the
 * location itself. Ids that match none of the four buttons are ignored, so a subclass can handle
 * its own buttons first and pass every other click on to this method.
 */
package de.talnolor.maps.flyout;

import android.view.View;

import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.ViewModelFactories;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.location.request.StationTableLauncher;
import de.talnolor.maps.manager.FlyoutManager;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.proxy.location.INeedStation;
import de.talnolor.tracking.Webbug;

/**
 * Handles the footer buttons of a location flyout on the map: close, station board, and the
 * location as start or destination. Start and destination go to the location receiver when one is
 * set, otherwise into the connection request, and the planner opens.
 */
public class FlyoutClickListener implements View.OnClickListener {

    protected final TalnolorContext talnolorContext;
    protected final BasicMapScreen mapScreen;
    protected final Location location;
    /**
     * Optional receiver that takes the picked location in place of the connection request;
     * locationReceiverStart and locationReceiverTarget are the codes handed to it with the
     * location, one for start and one for destination.
     */
    @Nullable
    private INeedStation locationReceiver;
    private int locationReceiverStart;
    private int locationReceiverTarget;

    public FlyoutClickListener(TalnolorContext talnolorContext, BasicMapScreen mapScreen, Location location) {
        this.talnolorContext = talnolorContext;
        this.mapScreen = mapScreen;
        this.location = location;
    }

    /**
     * Passing null brings back the default path of writing into the connection request and opening
     * the planner.
     */
    public void setLocationReceiver(@Nullable INeedStation locationReceiver, int start, int target) {
        this.locationReceiver = locationReceiver;
        this.locationReceiverStart = start;
        this.locationReceiverTarget = target;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_close) {
            mapScreen.setFlyoutState(FlyoutManager.FlyoutState.CLOSED);
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_stboard) {
            openStationBoard();
            Webbug.trackEvent("mapflyout-stationboard-pressed");
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_start) {
            handOn(true);
            Webbug.trackEvent("mapflyout-start-pressed");
        } else if (id == de.talnolor.common.R.id.button_map_flyout_mobilitymap_as_destination) {
            handOn(false);
            Webbug.trackEvent("mapflyout-destination-pressed");
        }
    }

    /**
     * When a receiver is set, only it gets the location, with the start or target code, and the
     * method returns: the connection request stays unchanged and no planner opens. Otherwise one
     * end of the current request is replaced, the changed request is set back on the holder, and
     * the default planner opens.
     */
    private void handOn(boolean asStart) {
        Location loc = location.getMainMastOrThis();
        if (locationReceiver != null) {
            locationReceiver.setStation(loc, asStart ? locationReceiverStart : locationReceiverTarget);
            return;
        }
        ConnectionRequest request = ConnectionRequestHolder.INSTANCE.getRequest();
        if (asStart) {
            request.setStartLocation(loc);
        } else {
            request.setTargetLocation(loc);
        }
        ConnectionRequestHolder.INSTANCE.setRequest(request);
        ViewModelFactories.INSTANCE.createPlanner(ViewNavigationKt.getViewNavigation(mapScreen)).openDefault();
    }

    private void openStationBoard() {
        Location loc = location.getMainMastOrThis();
        // Locations of type 102 are not added to the history.
        if (loc.getType() != 102) {
            History.add(loc);
        }
        // A null time asks for now while REQUEST_NOW_SETS_NOW_MODE is true, the default.
        DateTimeValue time = MainConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true) ? null : new DateTimeValue();
        StationTableLauncher.openStationTable(ViewNavigationKt.getViewNavigation(mapScreen), new StationTableRequest(loc, time, true), true);
    }
}
