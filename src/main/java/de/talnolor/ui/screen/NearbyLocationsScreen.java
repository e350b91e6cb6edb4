/*
 * Finds the device's position and lists the locations near it for the user to pick from. onResume
 * calls refreshLocation, which asks the LocationService for a position. NearbyLocationCallback
 * turns the fix into a current-position Location and calls requestNearbyLocations. That search's
 * LocationRequestService results fill the SmartLocationAdapter or put an error into the empty
 * view. onPause cancels both the position request and the search. A tapped entry is delivered
 * through FragmentResultManager under the request key from the arguments, and view updates go
 * through runOnUi.
 */
package de.talnolor.ui.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.data.request.location.LocationResultListener;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationListener2;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.MaxAgeFilter;
import de.talnolor.positioning.request.PositioningRequest;
import de.talnolor.ui.adapter.SmartLocationAdapter;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.RecyclerViewWithEmptyView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

import java.util.List;

public class NearbyLocationsScreen extends TalnolorViewFragment {

    private static final String ARG_LOCATION_KEY = "ARG_LOCATION_KEY";
    private static final String ARG_REQUEST_KEY = "ARG_REQUEST_KEY";
    /**
     * Created once per fragment instance and reused by refreshLocation and by cancelLocating, so a
     * cancel matches the request that was started.
     */
    public final PositioningRequest positioningRequest;
    public final SmartLocationAdapter adapter = new SmartLocationAdapter();
    /**
     * Starts as the location from the arguments and is replaced by each position fix;
     * requestNearbyLocations searches around it.
     */
    public Location location;
    public RecyclerViewWithEmptyView resultList;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The running search, or null once cancelLocating has flushed it.
     */
    public LocationRequestService locationRequest;
    public LocationService locationService;
    public EmptyAdapterView emptyView;
    public View permissionMessage;

    public NearbyLocationsScreen() {
        positioningRequest = new PositioningRequest(new NearbyLocationCallback());
        positioningRequest.addFilter(MaxAgeFilter.DEFAULT);
    }

    public static NearbyLocationsScreen newInstance(Location location, String requestKey) {
        Bundle bundle = new Bundle();
        ParcelUtilsKt.putLocation(bundle, ARG_LOCATION_KEY, location);
        bundle.putString(ARG_REQUEST_KEY, requestKey);
        NearbyLocationsScreen screen = new NearbyLocationsScreen();
        screen.setArguments(bundle);
        return screen;
    }

    /**
     * The history items are unused; any change only makes the adapter refresh.
     */
    private void onHistoryChanged(List<?> ignore) {
        adapter.refresh();
    }

    private void updateRefreshing(boolean isRefreshing) {
        // The empty view is held back while loading, so its text does not appear before results
        // arrive.
        resultList.setEmptyViewEnabled(!isRefreshing);
        if (swipeRefresh != null) {
            // The spinner is changed only when its state differs and the fragment is attached,
            // because getResources needs an attached fragment. The 24 dp offset is converted to
            // pixels for the screen density.
            if (swipeRefresh.isRefreshing() != isRefreshing && isAdded()) {
                // set position of the initial progress indicator
                swipeRefresh.setProgressViewOffset(
                        false,
                        0,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics())
                );
                swipeRefresh.setRefreshing(isRefreshing);
            }
        }
    }

    private void showEmptyMessage(CharSequence message) {
        // Clearing the list lets the empty view show the message, and loading stops as well.
        emptyView.setText(message);
        adapter.clearLocations();
        setLoading(false);
    }

    private void updatePermissionView(boolean hasMissingPermission) {
        // The permission notice and the list are shown alternately.
        ViewUtils.setVisible(permissionMessage, hasMissingPermission);
        ViewUtils.setVisible(swipeRefresh, !hasMissingPermission);
    }

    public final void cancelLocating() {
        if (locationService != null && positioningRequest != null) {
            locationService.cancelRequest(positioningRequest);
        }

        // Flushed and dropped, so the next search uses a new LocationRequestService.
        if (locationRequest != null) {
            locationRequest.flush();
            locationRequest = null;
        }
    }

    public final void requestNearbyLocations(Integer accuracyInMeters) {
        setLoading(true);

        // The search is centred on the location field's geo point and filtered by the given
        // accuracy in meters, so location must be set first.
        TalnolorLocationRequestParams params = new TalnolorLocationRequestParams();
        params.setLocation(location);
        params.setLocatingType(2);
        params.setPerimeterFilterCoordinate(location.getGeoPoint());
        params.setPerimeterFilterCoordinateAccuracy(accuracyInMeters);
        params.setMaxRadius(-1);
        params.setUseMasts(false);
        locationRequest = new LocationRequestService(LocationRepositoryFactory.createRepository(requireContext()), params);
        locationRequest.addCallback(new LocationResultListener() {

            @Override
            public void onResult(ErrorInfo error) {
                // Each callback first checks isAdded, so results that arrive after the fragment
                // has left its activity are dropped.
                if (!isAdded()) {
                    return;
                }
                // An error replaces the list with the formatted error text.
                CharSequence errorText = ErrorMessageFormatter.formatErrorForOutput(getContext(), error);
                showMessageAsync(errorText);
            }

            @Override
            public void onLocations(List<Location> locationList) {
                if (!isAdded()) {
                    return;
                }
                // The adapter gets the locations along with the search centre, and the empty text
                // becomes the filter hint for the case that nothing is shown.
                adapter.setLocations(locationList, location.getGeoPoint());
                String empty = requireContext().getString(R.string.haf_history_stations_filter_empty_result_hint);
                emptyView.setText(empty);
            }

            @Override
            public void onCancel() {
                if (!isAdded()) {
                    return;
                }
                setLoading(false);
            }

            @Override
            public void onFinish() {
                if (!isAdded()) {
                    return;
                }
                setLoading(false);
            }
        });
        locationRequest.searchDeprecatedInKotlin();
    }

    public final void returnResult(Location location) {
        Bundle result = new Bundle();
        ParcelUtilsKt.putLocation(result, "NearbyLocationsScreen.RESULT_LOCATION", location);

        String requestKey = requireArguments().getString(ARG_REQUEST_KEY, "");
        FragmentResultManager.INSTANCE.deliverResult(requestKey, result);
    }

    public final void setLoading(boolean isLoading) {
        runOnUi(() -> updateRefreshing(isLoading));
    }

    public void setDisplayLimit(int mask) {
        adapter.setProductMask(mask);
    }

    public final void showMessageAsync(CharSequence message) {
        runOnUi(() -> showEmptyMessage(message));
    }

    public final void setPermissionMissingAsync(boolean isMissing) {
        runOnUi(() -> updatePermissionView(isMissing));
    }

    public final void refreshLocation() {
        // A new attempt first hides the permission notice; a new denial shows it again through the
        // error callback.
        setPermissionMissingAsync(false);
        // The spinner stays on while a pull-to-refresh is running or when the list has no entries
        // yet. With entries shown and no pull in progress, for example on returning to the screen,
        // the old list stays while a new position is sought without a spinner.
        boolean fromCache = swipeRefresh != null && swipeRefresh.isRefreshing();
        if (adapter == null || adapter.getItemCount() == 0) {
            fromCache = true;
        }

        setLoading(fromCache);
        // The fix or error arrives in NearbyLocationCallback.
        locationService.requestLocation(positioningRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here so location is set before onResume starts the first search.
        location = ParcelUtilsKt.getLocation(requireArguments(), ARG_LOCATION_KEY);
        // A tapped entry is passed straight to returnResult.
        adapter.setOnLocationClickListener((locationClicked) -> {
            returnResult(locationClicked);
        });

        enableDefaultMenuActions();
        // Obtained here, before onResume, because refreshLocation uses it without a null check.
        locationService = LocationServiceFactory.getLocationService(requireContext());
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(
                R.layout.haf_screen_nearby_locations, container, false
        );

        emptyView = contentView.findViewById(R.id.view_nearby_locations_empty);
        emptyView.setProgressMode(false);

        resultList = contentView.findViewById(R.id.result_list);
        resultList.setHasFixedSize(true);
        // The empty view is attached to the list, and the list is not hidden when it has no
        // entries.
        resultList.setHideRecyclerViewWhenEmpty(false);
        resultList.setEmptyView(emptyView);
        resultList.setAdapter(adapter);

        swipeRefresh = contentView.findViewById(R.id.swipe_refresh);
        // A pull starts a new position fix and search.
        swipeRefresh.setOnRefreshListener(this::refreshLocation);
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh);

        permissionMessage = contentView.findViewById(R.id.container_permission_message);
        View permissionSettingsButton = permissionMessage.findViewById(R.id.button_settings_permissions);
        if (permissionSettingsButton != null) {
            permissionSettingsButton.setOnClickListener(new PermissionSettingsClickListener(getContext()));
        }

        // Observed with the view lifecycle owner, so the observation ends with the view.
        History.getLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), this::onHistoryChanged);

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Positioning and searching run only between resume and pause; onResume starts them again.
        cancelLocating();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLocation();
    }

    /**
     * Opens the system permission settings for this app from the notice's settings button.
     */
    public static class PermissionSettingsClickListener implements View.OnClickListener {

        public final Context context;

        public PermissionSettingsClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            AppUtils.openSystemPermissionSettingsForApp(context);
        }
    }

    public class NearbyLocationCallback implements LocationListener2 {
        /**
         * Will be called when the location is found!
         */
        @Override
        public void onLocationFound(GeoPositioning point) {
            // The fix becomes a Location flagged as the current position and carrying the fix's
            // accuracy. It replaces the location field before the search reads it.
            NearbyLocationsScreen.this.location = new Location.Builder()
                    .withType(98)
                    .withCoordinates(point.getLatitude(), point.getLongitude())
                    .withWasCurrentPosition(true)
                    .withAccuracyInMeters(LocationUtils.getAccuracyInMeters(point))
                    .build();
            // Called on the thread that delivered the fix; the view updates inside the search go
            // through runOnUi.
            requestNearbyLocations(LocationUtils.getAccuracyInMeters(point));
        }

        /**
         * Will be called if an error occurs!
         */
        @Override
        public void onError(LocationListener2.LocationError error) {
            // The error is handled on the UI thread.
            AppUtils.runOnUiThread(() -> handleError(error));

        }

        private void handleError(LocationListener2.LocationError error) {
            // A denied permission shows the permission notice, and a missing provider shows the
            // GPS message. Any other error shows the missing-permission text in the empty view.
            switch (error) {
                case PERMISSION_DENIED:
                    setPermissionMissingAsync(true);
                    break;
                case ERR_NO_PROVIDER:
                    showMessageAsync(requireContext().getString(R.string.haf_gps_not_found));
                    break;
                default:
                    showMessageAsync(requireContext().getString(R.string.haf_nearby_locations_missing_permission));
                    break;
            }
        }

        /**
         * Will be called when it takes too long for the location retriever to check for a location, so
         * that you may want to retry later!
         */
        @Override
        public void onTimeout() {
        }
    }
}
