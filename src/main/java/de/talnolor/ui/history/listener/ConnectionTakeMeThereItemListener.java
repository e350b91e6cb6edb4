/*
 * Handles a take-me-there selection. When location access is available, it plans a connection from
 * the device's position to the chosen place. Otherwise it opens a location search for the start
 * point. The search result comes back through FragmentResultManager under the key
 * takeMeThereLocationStarter, whose listener is registered on the lifecycle owner during
 * construction, and then starts the same kind of connection request. Every selection is also
 * reported to the dynamic shortcut manager.
 */
package de.talnolor.ui.history.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.BundleListener;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.locationsearch.LocationSearchArguments;
import de.talnolor.locationsearch.LocationSearchConfiguration;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.shortcuts.DynamicShortcutManager;
import de.talnolor.ui.screen.LocationSearchScreen;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;

public class ConnectionTakeMeThereItemListener implements TakeMeThereView.ItemSelectionListener {

    public final Context context;
    public final ViewNavigation screenNavigator;
    public final MainConfig.HistoryItemSelectionBehaviour keepTimeMode;
    public final DynamicShortcutManager shortcuts;

    public ConnectionTakeMeThereItemListener(final Context context, final ViewNavigation screenNavigator,
                                             LifecycleOwner lifecycleOwner) {

        // Without an explicit mode, selections keep the held request's time and start a search.
        this(context, screenNavigator, lifecycleOwner, MainConfig.HistoryItemSelectionBehaviour.SEARCH_KEEP_TIME);

    }

    public ConnectionTakeMeThereItemListener(final Context context, final ViewNavigation screenNavigator,
                                             LifecycleOwner lifecycleOwner, MainConfig.HistoryItemSelectionBehaviour keepTimeMode) {
        this.context = context;
        this.screenNavigator = screenNavigator;

        this.keepTimeMode = keepTimeMode;

        // Registering in the constructor means the result listener is in place before any search
        // can be started.
        registerResultListener(lifecycleOwner);
        shortcuts = new DynamicShortcutManager(context);
    }

    public final void startLocationSearch(String currentPosition) {
        final LocationSearchScreen locationSearchScreen = new LocationSearchScreen();

        final LocationSearchConfiguration locationSearchConfiguration = new LocationSearchConfiguration();
        locationSearchConfiguration.setHint(context.getString(R.string.haf_hint_start));
        locationSearchConfiguration.setShowMap(true);
        locationSearchConfiguration.setShowNearby(true);

        // The request key ties this search's result to the listener added in
        // registerResultListener. The passed string is handed to the search as given;
        // onItemSelected passes the serialized chosen location.
        LocationSearchArguments.attachLocationSearchWithResult(
                locationSearchScreen, locationSearchConfiguration, "takeMeThereLocationStarter", currentPosition
        );

        screenNavigator.showScreen(locationSearchScreen, 7);
    }

    public final Location getCurrentPosition() {
        return LocationUtils.createCurrentPosition(context);
    }

    @Override
    public void onItemSelected(View v, SmartLocationCandidate historyItem) {
        boolean locationPermissionCheck = new LocationPermissionChecker(context).areAllPermissionsGranted();
        // The device position is used only when all location permissions are granted and the
        // location service is on. Otherwise a start search opens, but only if the item has a
        // location.
        if (locationPermissionCheck && LocationServiceFactory.getLocationService(context).isLocationServiceEnabled()) {
            requestConnection(getCurrentPosition(), historyItem.getLocation());
        } else {
            if (historyItem.getLocation() != null) startLocationSearch(historyItem.getLocation().serialize());
        }
        // Usage is reported for every selection, even when neither a connection nor a search is
        // started.
        shortcuts.reportUsageForJVM(historyItem);
    }

    public final void registerResultListener(final LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {

                // Waits for the first event whose target state is at least CREATED. It then
                // removes itself, so it runs only once, and registers the result listener bound to
                // the same owner.
                if (event.getTargetState().isAtLeast(Lifecycle.State.CREATED)) {
                    lifecycleOwner.getLifecycle().removeObserver(this);
                    FragmentResultManager.INSTANCE.registerListener("takeMeThereLocationStarter", lifecycleOwner, new LocationResultListener());
                }
            }

        });
    }

    public void requestConnection(Location fromLoc, Location toLoc) {
        // With REQUEST_NOW_SETS_NOW_MODE on, which is the default, the date is null; otherwise a
        // newly created DateTimeValue is passed.
        DateTimeValue dateTimeValue = AppConfig.getInstance2().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true) ? null : new DateTimeValue();
        ConnectionRequestLauncher.requestConnectionWithMode(
                screenNavigator,
                new ConnectionRequest(fromLoc, toLoc, dateTimeValue),
                keepTimeMode
        );
    }

    public class LocationResultListener implements BundleListener {

        @Override
        public void onResult(@NonNull String key, @NonNull Bundle result) {

            // A canceled search starts nothing.
            boolean canceled = result.getBoolean("LocationSearch.Canceled");

            if (canceled) {
                return;
            }

            // The returned location becomes the start, and the location deserialized from the
            // ResultId string becomes the target. Nothing is requested when no result location is
            // present.
            Location destination = ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation");
            Location destinationId = Location.deserialize(result.getString("LocationSearch.ResultId"));

            if (destination != null) requestConnection(destination, destinationId);
        }
    }

}
