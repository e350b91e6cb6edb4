/*
 * Shows the stops of one journey and opens a popup menu of actions when a stop is tapped.
 * createStopClickListener hands each tap to showActionsMenu. That method prunes the menu by
 * AppConfig and MainConfig flags and by the stop's times. handleMenuItem then sends the chosen
 * entry to a station board, the location info tab or a connection search from that stop. Each
 * target screen is pushed through the view model scope, and getStopTable supplies the time for
 * boards and searches.
 */
package de.talnolor.ui.screen;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Journey2;
import de.talnolor.data.Stop2;
import de.talnolor.data.json.TalnolorJson;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.location.LocationOverviewFragment;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationScreenTabsParams;
import de.talnolor.location.LocationTab;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.ui.adapter.JourneyDetailsAdapter;

/**
 * Screen that displays the stops of a particular train and offers actions for each stop.
 */
public class MyTrainScreen2 extends JourneyDetailsScreen implements SearchScreenListener {

    public MyTrainScreen2() {
        super();
        setTitle(R.string.haf_nav_title_mytrain);
    }

    /**
     * Create a new MyTrain screen.
     *
     * @param journey the journey to show.
     * @return a new instance of the MyTrainScreen.
     */
    public static JourneyDetailsScreen newInstance(Journey2 journey) {
        MyTrainScreen2 screen = new MyTrainScreen2();
        Bundle args = new Bundle();
        // The journey goes into the arguments as JSON under this fixed key string.
        args.putString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY", TalnolorJson.toJson(journey));
        screen.setArguments(args);
        return screen;
    }

    private boolean handleMenuItem(Stop2 stop, MenuItem item) {
        // Departure and fetcher entries both open a departure board; arrival and feeder entries
        // both open an arrival board.
        if (item.getItemId() == R.id.menu_show_departure || item.getItemId() == R.id.menu_show_fetcher) {
            showStationTable(stop, true);
        } else if (item.getItemId() == R.id.menu_show_arrival || item.getItemId() == R.id.menu_show_feeder) {
            showStationTable(stop, false);
        } else if (item.getItemId() == R.id.menu_take_location_as_start) {
            showConnections(stop);
        } else if (item.getItemId() == R.id.menu_show_info) {
            showJourneyInfo(stop);
        } else {
            // Unknown ids return false, so the popup does not count the click as handled.
            return false;
        }
        return true;
    }

    private void showActionsMenu(View view, final Stop2 stop) {
        PopupMenu popupMenu = new PopupMenu(requireContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.haf_mytrain_actions, popupMenu.getMenu());
        // In stop info mode the info entry replaces the plain departure and arrival entries;
        // otherwise the info entry is removed.
        if (AppConfig.getInstance2().isStopInfoMenuEnabled()) {
            popupMenu.getMenu().removeItem(R.id.menu_show_departure);
            popupMenu.getMenu().removeItem(R.id.menu_show_arrival);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_show_info);
        }
        if (AppConfig.getInstance2().isTakeLocationAsStartDisabled()) {
            popupMenu.getMenu().removeItem(R.id.menu_take_location_as_start);
        }
        // Removing an id that is already gone does nothing, so these removals may overlap with the
        // ones above. A time of -1 marks a missing departure or arrival. A stop with both times
        // loses arrival and departure and keeps feeder and fetcher. A stop with only a departure
        // loses arrival and fetcher and keeps departure and feeder.
        if (MainConfig.getInstance().isLocationInfoShowFeederAndFetcher()) {
            if (stop.getDepartureTime() == -1) {
                popupMenu.getMenu().removeItem(R.id.menu_show_feeder);
            } else {
                popupMenu.getMenu().removeItem(R.id.menu_show_arrival);
            }
            if (stop.getArrivalTime() == -1) {
                popupMenu.getMenu().removeItem(R.id.menu_show_fetcher);
            } else {
                popupMenu.getMenu().removeItem(R.id.menu_show_departure);
            }
        } else {
            // Without the flag the feeder and fetcher entries are not offered.
            popupMenu.getMenu().removeItem(R.id.menu_show_feeder);
            popupMenu.getMenu().removeItem(R.id.menu_show_fetcher);
        }

        // The tapped stop is captured, so the chosen action applies to that stop.
        popupMenu.setOnMenuItemClickListener(item -> this.handleMenuItem(stop, item));
        popupMenu.show();
    }

    @Override
    public JourneyDetailsAdapter.OnStopClickListener createStopClickListener() {
        // Each stop tap opens the popup anchored at the tapped view.
        return this::showActionsMenu;
    }

    @Override
    public boolean shouldShowTakeAsMyTrain() {
        return false;
    }

    @Override
    public boolean hasSecondaryAction() {
        // Off unless the config key is set to true.
        return AppConfig.getInstance2().getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE", false);
    }

    /**
     * Builds the time for a board or search from the stop's departure or arrival time, as picked
     * by pickTime. A negative time is replaced by the hour and minute of a fresh DateTimeValue.
     * The time is placed on the journey's departure date, or on the fresh DateTimeValue when the
     * journey has no date.
     */
    public final DateTimeValue getStopTable(Stop2 stop, boolean isDepartureBoard) {
        DateTimeValue dtv = new DateTimeValue();
        int time = ConnectionUtils.pickTime(stop, isDepartureBoard);
        if (time < 0) {
            time = dtv.getHourMinute();
        }
        DateTimeValue journeyTime = journey.getStops().getDepDate();
        if (journeyTime == null) {
            journeyTime = dtv;
        }
        return journeyTime.withTime(time);
    }

    public final void showJourneyInfo(Stop2 stop) {
        LocationOverviewFragment fragment = LocationScreenFactory.createForLocation(
                new LocationScreenTabsParams(LocationTab.INFO),
                stop.getLocation(),
                null
        );
        getViewModelScope().pushScreen(fragment, 7);
    }

    /**
     * Requests the stop's board at the time from getStopTable; with the feeder and fetcher flag,
     * the journey and this stop are attached as reference.
     */
    public final void showStationTable(Stop2 stop, boolean isDepartureBoard) {
        StationTableRequest request = new StationTableRequest(
                stop.getLocation(),
                getStopTable(stop, isDepartureBoard),
                isDepartureBoard
        );

        if (MainConfig.getInstance().isLocationInfoShowFeederAndFetcher()) {
            request.setJourneyWithReferenceStop(journey, stop);
        }

        LocationOverviewFragment fragment = LocationScreenFactory
                .createOffline(null, request, hasJourneyOperator());
        getViewModelScope().pushScreen(fragment, 7);
    }

    public final void showConnections(Stop2 stop) {
        // Starts a connection search from the stop with no destination, using the time
        // getStopTable picks for an arrival board.
        ConnectionRequest connectionRequest = new ConnectionRequest(
                stop.getLocation(),
                null,
                getStopTable(stop, false)
        );
        new PlannerScreen.Builder()
                .setRequestParams(connectionRequest)
                .setNextLocation(200)
                .show(getViewModelScope());
    }
}
