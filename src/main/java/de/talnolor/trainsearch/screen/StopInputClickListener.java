/*
 * Click handler that opens a station-only location search and feeds its result back into the train
 * search. The result listener is registered under a fixed key, with the screen as owner, before
 * the search screen is pushed. The result bundle goes to the screen's station callback unless the
 * search was cancelled.
 */
package de.talnolor.trainsearch.screen;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import de.talnolor.app.dataflow.BundleListener;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.common.R;
import de.talnolor.framework.ViewNavigationKt;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.utils.ParcelUtilsKt;

/**
 * Opens the station search for the stop that the train has to pass; the chosen station becomes
 * the search's stop.
 */
class StopInputClickListener implements View.OnClickListener {

    /**
     * Request key that ties the pushed location search to the listener registered for it, so both
     * calls below must use this same value.
     */
    private static final String STOP_RESULT_KEY = "trainsearchStop";

    private final TrainsearchRequestScreen screen;

    StopInputClickListener(TrainsearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        LocationSearchConfiguration config = new LocationSearchConfiguration();
        config.setShowCurrentLocation(false);
        config.setShowOnlyStations(true);
        config.setTitle(v.getContext().getString(R.string.haf_nav_title_trainsearch));
        // When a stop is already set, its name is prefilled as the search input.
        if (screen.getRequestParams().getStart() != null) {
            config.setDefaultInput(screen.getRequestParams().getStart().getName());
        }
        // Registered before the push, so the listener is in place when the search returns its
        // result.
        FragmentResultManager.INSTANCE.registerListener(STOP_RESULT_KEY, screen, new StopResultListener());
        LocationSearchScreen locationSearchScreen = new LocationSearchScreen();
        LocationSearchArguments.attachLocationSearchWithResult(locationSearchScreen, config, STOP_RESULT_KEY, 0);
        ViewNavigationKt.getViewNavigation(screen).pushScreen(locationSearchScreen, 7);
    }

    class StopResultListener implements BundleListener {
        @Override
        public void onResult(@NonNull String requestKey, @NonNull Bundle result) {
            // A cancelled search leaves the current stop as it is.
            if (result.getBoolean("LocationSearch.Canceled")) {
                return;
            }
            // The chosen location and its result id go to a new station callback of the screen.
            screen.new StationCallback().setStation(ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation"),
                    result.getInt("LocationSearch.ResultId"));
        }
    }
}
