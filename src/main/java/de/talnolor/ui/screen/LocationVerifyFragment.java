/*
 * Shows the locations found near a given location and hands the user's choice, or a cancellation,
 * back to whoever opened the screen. showLocationVerify packs the target, location, locating type
 * and favourite flag into the arguments; onAttach unpacks them and builds the adapter;
 * onCreateView binds the list and the current position; onResume starts the search only while the
 * state is still INITIAL. LocationRequestCallback marks the state DONE and either fills the list
 * or shows an error dialog whose buttons lead back. The chosen station or the back action is
 * turned into a result bundle and delivered through FragmentResultManager under the target's
 * request key.
 */
package de.talnolor.ui.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationResultListener;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.locationsearch.LocationResultTarget;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.adapter.LocationAdapter;
import de.talnolor.ui.viewmodel.LocationViewModel;
import de.talnolor.ui.viewmodel.StationListViewModel;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.SimpleCurrentPositionResolver;
import de.talnolor.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class LocationVerifyFragment extends TalnolorViewFragment {
    /**
     * INITIAL means no search has started yet. RUNNING blocks a second start. DONE is set on any
     * callback outcome or when results were restored from the arguments, and it stops onResume
     * from searching again.
     */
    public enum RequestState {
        INITIAL,
        RUNNING,
        DONE
    }

    public RequestState state = RequestState.INITIAL;
    public LocationRequestService locationRequest;
    public Location location;
    public int locatingType;
    public String poiCategories;
    /**
     * Stays null until results arrive. This lets the code tell "not loaded yet" (null, empty view
     * left as inflated) apart from "loaded but empty" (size 0, empty view shown).
     */
    public List<Location> locations = null;
    public LocationAdapter adapter;
    public ViewGroup emptyView;
    public LocationResultTarget locationSearchResult;
    public Boolean showFavoriteButtons = Boolean.FALSE;

    /**
     * Accuracy gets its own argument key and is written only when present; onAttach rebuilds the
     * location with it. The target is stored as a Serializable and read back with an instanceof
     * check.
     */
    public static void showLocationVerify(ViewNavigation viewNavigation, @NonNull Location location, @NonNull LocationResultTarget locationSearchResult, int locatingType, boolean showFavoriteButtons) {
        LocationVerifyFragment locationResult = new LocationVerifyFragment();
        Bundle args = new Bundle();
        args.putSerializable("LocationSearch.LocationResult", locationSearchResult);
        ParcelUtilsKt.putLocation(args, "LocationVerify.Location", location);
        args.putInt("LocationVerify.LocatingType", locatingType);

        Integer accuracy = location.getAccuracyInMeters();
        if (accuracy != null) {
            args.putInt("LocationVerify.Location.Accuracy", accuracy);
        }

        args.putBoolean("LocationVerify.ShowFavoriteButtons", showFavoriteButtons);

        locationResult.setArguments(args);
        viewNavigation.pushScreen(locationResult, null, 7);
    }

    /**
     * Does nothing when no target was passed in. The bundle always carries the target's payload
     * and the cancel flag, but the location only when it is non-null. For example, pressing back
     * delivers Canceled=true and no ResultLocation.
     */
    public final void sendResult(@Nullable Location location, boolean cancel) {
        if (locationSearchResult != null) {
            Bundle result = new Bundle();
            result.putSerializable("LocationSearch.ResultId", locationSearchResult.getPayload());
            result.putBoolean("LocationSearch.Canceled", cancel);
            if (location != null) {
                ParcelUtilsKt.putLocation(result, "LocationSearch.ResultLocation", location);
            }
            FragmentResultManager.INSTANCE.deliverResult(locationSearchResult.getRequestKey(), result);
        }
    }

    private Unit onStationSelected(final Location station) {
        // Navigates back before delivering the result. The Unit return lets this method serve as
        // the adapter's Kotlin-typed selection callback.
        getViewModelScope().goBack();
        sendResult(station, false);
        Webbug.trackEvent("nearby-station-selected");
        return Unit.INSTANCE;
    }

    private boolean onBackAction() {
        // Flushes any pending search before reporting the cancellation, so a late answer does not
        // fill this screen.
        if (locationRequest != null) {
            locationRequest.flush();
        }
        sendResult(null, true);
        return false;
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);

        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable result = arguments.getSerializable("LocationSearch.LocationResult");
            if (result instanceof LocationResultTarget) {
                locationSearchResult = (LocationResultTarget) result;
            }
            // Falls back to 0 when the key is absent.
            locatingType = arguments.getInt("LocationVerify.LocatingType", 0);
            showFavoriteButtons = arguments.getBoolean("LocationVerify.ShowFavoriteButtons");

            location = ParcelUtilsKt.getLocation(arguments, "LocationVerify.Location");
            if (location != null) {
                // -1 marks "no accuracy stored". Any stored value of 0 or more is reapplied;
                // otherwise the accuracy is cleared. Example: a location saved without accuracy
                // reads -1, so withAccuracyInMeters(null) is used.
                final int accuracy = arguments.getInt("LocationVerify.Location.Accuracy", -1);
                location = new Location.Builder(location).withAccuracyInMeters(accuracy >= 0 ? accuracy : null).build();
            }

            // showLocationVerify never writes this key. When a result list is present, the state
            // becomes DONE so onResume skips the search. At this point the adapter is still null,
            // so updateLocations only stores the list.
            List<Location> locationList = ParcelUtilsKt.getLocationList(arguments, "LocationVerify.resultList");
            if (locationList != null) {
                updateLocations(locationList);
                state = RequestState.DONE;
            }
        }

        adapter = new LocationAdapter(requireContext(), this::onStationSelected);
        // Pushes any list restored above into the adapter created just before this call. With no
        // restored list, locations is null and the call returns at once.
        updateLocations(locations);

        enableDefaultMenuActions();
        addBackAction(this::onBackAction);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_verifylist, container, false);

        emptyView = view.findViewById(android.R.id.empty);
        // Before any results exist, the empty view keeps the visibility set in the layout.
        if (locations != null) {
            ViewUtils.setVisible(emptyView, locations.size() == 0);
        }

        RecyclerView recyclerView = view.findViewById(R.id.list_locations);
        recyclerView.setAdapter(adapter);

        SimpleCurrentPositionResolver currentLocationResolver = new SimpleCurrentPositionResolver(requireContext());
        // The last known position arrives through a callback. Only a non-null position reaches the
        // adapter.
        currentLocationResolver.getLastPosition(this::onPositionReceived);

        return view;
    }

    private void onPositionReceived(@Nullable GeoPositioning positioning) {
        if (positioning != null) {
            adapter.setCurrentPosition(positioning);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same monitor as startLocationRequest and the synchronized updateLocations, so
        // the state check and the start happen as one step.
        synchronized (this) {
            if (state == RequestState.INITIAL) {
                startLocationRequest();
            }
        }
        Webbug.trackScreen(requireActivity(), "locationsearch-stationsnearby");
    }

    /**
     * Returns early only while a search is RUNNING. From INITIAL or DONE it starts a new search
     * and replaces the earlier service reference.
     */
    public void startLocationRequest() {
        synchronized (this) {
            if (state == RequestState.RUNNING) {
                return;
            }

            state = RequestState.RUNNING;
            TalnolorLocationRequestParams params = new TalnolorLocationRequestParams();
            params.setLocation(location);
            params.setLocatingType(locatingType);
            params.addAllPoiCategories(poiCategories);

            // Only locating type 4 gets a maximum radius of 1000; other types keep whatever the
            // params default to.
            if (locatingType == 4) {
                params.setMaxRadius(1000);
            }

            locationRequest = new LocationRequestService(LocationRepositoryFactory.createRepository(requireContext()), params);
            // The callback is registered before the search starts, so no answer can arrive without
            // a listener.
            locationRequest.addCallback(new LocationRequestCallback());
            locationRequest.searchDeprecatedInKotlin();
        }
    }

    /**
     * Ignores null. Otherwise it replaces the stored list and wraps each location in a
     * StationListViewModel that uses the current favourite-button flag. The list is submitted only
     * once the adapter exists, and the empty view shows exactly when the list is empty.
     */
    public final synchronized void updateLocations(List<Location> newLocations) {
        if (newLocations == null) {
            return;
        }

        locations = newLocations;
        List<LocationViewModel> intendedList = new ArrayList<>();
        for (Location location : newLocations) {
            intendedList.add(new StationListViewModel(requireContext(), location, showFavoriteButtons));
        }
        if (adapter != null) {
            adapter.submitList(intendedList);
        }
        ViewUtils.setVisible(emptyView, newLocations.size() == 0);
    }

    public final void showError(@NonNull final Context ctx, @Nullable final CharSequence errorMessage) {
        // Posts to the UI thread so that request callbacks can call this method from any thread.
        runOnUi(() -> showErrorDialog(ctx, errorMessage));
    }

    private void showErrorDialog(Context ctx, CharSequence errorMessage) {
        Dialog errorDialog = new AlertDialog.Builder(ctx)
                .setTitle(getResources().getString(R.string.haf_error_caption))
                .setMessage(errorMessage)
                .setCancelable(true)
                .setOnCancelListener(this::onErrorConfirmed)
                .setPositiveButton(R.string.haf_back, this::onErrorBackClicked).create();

        // Removes the empty view's child views before the dialog appears.
        if (emptyView != null) {
            emptyView.removeAllViews();
        }
        errorDialog.show();
    }

    /**
     * Cancelling the dialog and pressing its back button both take this same path to
     * handleBackAction.
     */
    private void onErrorConfirmed(@NonNull DialogInterface dialog) {
        handleBackAction();
    }

    private void onErrorBackClicked(@NonNull DialogInterface dialog, int which) {
        handleBackAction();
    }

    /**
     * Each outcome sets the state directly on the fragment field, outside the synchronized blocks
     * used to start a search.
     */
    public class LocationRequestCallback implements LocationResultListener {
        @Override
        public void onCancel() {
            state = RequestState.DONE;
        }

        @Override
        public void onResult(@NonNull final ErrorInfo msg) {
            final Context ctx = LocationVerifyFragment.this.getContext();
            // When the fragment is detached, it returns before the state is marked DONE and no
            // dialog is shown.
            if (ctx == null) {
                return;
            }
            state = RequestState.DONE;
            showError(ctx, ErrorMessageFormatter.formatErrorForOutput(ctx, msg));
        }

        @Override
        public void onLocations(final List<Location> locationlist) {
            state = RequestState.DONE;

            // A null or empty list is reported as "no locations nearby" in the error dialog and
            // never reaches updateLocations, so the empty view is not toggled.
            if (locationlist == null || locationlist.size() <= 0) {
                Context ctx = LocationVerifyFragment.this.getContext();
                if (ctx != null) {
                    showError(requireContext(), getString(R.string.haf_no_locations_nearby));
                }
                return;
            }
            updateLocations(locationlist);
        }

        /**
         * Has nothing to do, because the other callbacks already record every outcome.
         */
        @Override
        public void onFinish() {
        }
    }
}
