/*
 * A home screen card with start and target fields that sends taps to a station search or to the
 * connection planner. setup must run before any tap, because every handler navigates through the
 * stored navigator, and the location search registers its result listener with the stored home
 * screen. Each path builds a new request from the held request with locations, vias, time and
 * journey cleared, and it may fill in the current position as start. A chosen location is written
 * into that request as start or target, then the planner opens and is told which field to fill
 * next.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.connection.ConnectionRequestHolder;
import de.talnolor.home.screen.HomeScreen;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.planner.PlannerScreen;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.PermissionSnackbarUtils;

public class HomeModuleSimpleSearchView extends HomeModuleView implements View.OnClickListener {

    public TextView startInput;
    public TextView targetInput;
    public ImageButton currentPositionButton;
    /**
     * Read from app configuration in initViews; when false, the current position button is hidden
     * and buildRequest never fills in the start.
     */
    public boolean startAtCurrentPosition;
    public ViewNavigation navigator;
    public HomeScreen homeScreen;
    public LocationPermissionChecker permissionChecker;

    public HomeModuleSimpleSearchView(Context context) {
        this(context, null);
    }

    public HomeModuleSimpleSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleSimpleSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setup(ViewNavigation navigator, HomeScreen homeScreen) {
        this.navigator = navigator;
        this.homeScreen = homeScreen;
    }

    public final void initViews() {
        permissionChecker = new LocationPermissionChecker(getContext());
        // Defaults to true when the configuration has no such key.
        startAtCurrentPosition = AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_POS", true);

        // Inflation must come before the lookups below, which search layoutView.
        inflateLayout(R.layout.haf_view_home_module_simple_search);
        startInput = layoutView.findViewById(R.id.input_start);
        targetInput = layoutView.findViewById(R.id.input_target);

        currentPositionButton = layoutView.findViewById(R.id.button_current_position);
        ImageButton searchButton = layoutView.findViewById(R.id.button_search);

        startInput.setOnClickListener(this);
        targetInput.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the button's space in the layout, and the click
        // listener below is still attached.
        if (!startAtCurrentPosition) {
            currentPositionButton.setVisibility(INVISIBLE);
        }

        currentPositionButton.setOnClickListener(this);

        // The search button is optional in the layout, so a missing one is tolerated here, while
        // the three views above must be present.
        if (searchButton != null) {
            searchButton.setOnClickListener((View v) -> onSearchClicked(v));
        }
    }

    @Override
    public void onClick(View v) {
        // Only these three views are tracked, so a click from any other view neither tracks nor
        // navigates.
        if (v == startInput || v == targetInput || v == currentPositionButton) {
            trackPress();
        }

        if (v == startInput) {
            // false marks the start field, so buildRequest(false) leaves the start empty.
            openLocationSearch(false);
        } else if (v == targetInput) {
            openLocationSearch(true);
        } else if (v == currentPositionButton) {
            openConnectionSearch();
        }
    }

    private void onSearchClicked(View v) {
        trackPress();

        new PlannerScreen.Builder().show(navigator);
    }

    /**
     * Opens the planner directly. The start is filled with the current position when the
     * configuration and permission allow it. setNextLocation(200) marks the target as the next
     * field to fill.
     */
    public final void openConnectionSearch() {

        // The permission result is passed as selectTarget, so the current position is filled in
        // only when permission is granted and startAtCurrentPosition is true.
        boolean permissionGranted = permissionChecker.areAllPermissionsGranted();
        ConnectionRequest request = buildRequest(permissionGranted);

        // Without permission a snackbar asks for it, but the planner below still opens, with an
        // empty start.
        if (!permissionChecker.areAllPermissionsGranted()) {
            PermissionSnackbarUtils.showLocationPermissionSnackbar(layoutView, getContext());
        }

        new PlannerScreen.Builder()
                .setRequestParams(request)
                .setNextLocation(200)
                .show(navigator);
    }

    public final void openLocationSearch(boolean selectTarget) {
        // A tap on the target may fill in the start with the current position, so the user only
        // picks the target; a tap on the start leaves the start empty.
        ConnectionRequest request = buildRequest(selectTarget);
        showLocationSearch(selectTarget, request);
    }

    public final void showLocationSearch(boolean selectTarget, ConnectionRequest request) {
        LocationSearchScreen locationSearchScreen = new LocationSearchScreen();

        LocationSearchConfiguration searchConfiguration = new LocationSearchConfiguration();
        searchConfiguration.setShowOnlyStations(true);
        searchConfiguration.setHint(getContext().getString(selectTarget ? R.string.haf_hint_target : R.string.haf_hint_start));

        // The id passed here, 200 for target or 100 for start, comes back in the result bundle and
        // decides which field applyLocationResult fills.
        LocationSearchArguments.attachLocationSearchWithResult(locationSearchScreen,
                searchConfiguration,
                "homeScreenSimpleSearch",
                selectTarget ? 200 : 100
        );
        // Registered under the same key that was given to the search screen above; the lambda
        // captures this tap's request, so the chosen location goes into that request.
        FragmentResultManager.INSTANCE.registerListener("homeScreenSimpleSearch", homeScreen, (requestKey, result) -> onLocationResult(request, requestKey, result));
        locationSearchScreen.setTitle(getContext().getString(selectTarget ? R.string.haf_hint_target : R.string.haf_hint_start));
        navigator.pushScreen(locationSearchScreen, 7);
    }

    private void onLocationResult(ConnectionRequest request, String key, Bundle data) {
        // A cancelled search returns without navigating, and the request is dropped.
        if (data.getBoolean("LocationSearch.Canceled")) {
            return;
        }

        Location location = ParcelUtilsKt.getLocation(data, "LocationSearch.ResultLocation");
        // Defaults to 100, so a bundle without an id is treated as a start result.
        int id = data.getInt("LocationSearch.ResultId", 100);

        applyLocationResult(location, id, request);
    }

    /**
     * Example: id 200 sets the target and opens the planner with the start (100) as the next
     * field; id 100 sets the start and asks for the target (200). Any other id changes nothing and
     * still opens the planner, asking for the target.
     */
    public final void applyLocationResult(Location location, int locationId, ConnectionRequest request) {
        boolean isTarget = false;

        // 100 = start location, 200 = target location
        switch (locationId) {
            case 100:
                request.setStartLocation(location);
                break;
            case 200:
                request.setTargetLocation(location);
                isTarget = true;
                break;
        }

        new PlannerScreen.Builder()
                .setRequestParams(request)
                .setNextLocation(isTarget ? 100 : 200)
                .show(navigator);
    }

    public final ConnectionRequest buildRequest(boolean selectTarget) {
        ConnectionRequest request = new ConnectionRequest(ConnectionRequestHolder.getRequest());
        // clear data of the cloned request
        request.clearVias();
        request.setTargetLocation(null);
        request.setStartLocation(null);
        // a null request time is the "now" mode: the search runs at the current time
        request.setRequestTime(null, false);
        request.clearJourney();

        // All three conditions must hold. Example: configuration true, target tapped and
        // permission granted give a request whose start is the current position and whose target
        // is null.
        if (startAtCurrentPosition && selectTarget && permissionChecker.areAllPermissionsGranted()) {
            Location currPos = LocationUtils.createCurrentPosition(getContext());
            request.setStartLocation(currPos);
        }
        return request;
    }
}
