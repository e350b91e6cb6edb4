package de.talnolor.data.request;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.AppSettingsManager;
import de.talnolor.app.ViewNavigation;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionRationale;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationRequestService;
import de.talnolor.data.request.location.LocationResultListener;
import de.talnolor.locationsearch.LocationResultTarget;
import de.talnolor.proxy.location.LocationResultCallback;
import de.talnolor.ui.screen.LocationVerifyFragment;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.ParcelUtilsKt;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Resolves the request's locations one at a time, in the key order of the map from getLocations().
 * It stops at the first failure with onFailed, or writes the map back and calls notifyFinished
 * once every key is done.
 */
public class LocationRequestHelper implements LocationResultCallback, Runnable {

    public BaseRequest request;
    public ComponentActivity activity;
    public ViewNavigation screenNavigator;
    public CurrentPositionResolver positionResolver;
    public ActivityResultLauncher<String[]> permissionLauncher;

    public Location currentLocation;
    public String currentKey;
    public Iterator<String> locationIterator;
    public Map<String, Location> locationMap;
    public LocationRequestListener listener;
    /**
     * Checked only in startRequest and at the start of each resolveLocation, so a search already
     * under way still delivers its result.
     */
    public boolean cancelled = false;
    public final LifecycleOwner lifecycleOwner;

    public LocationRequestHelper(ComponentActivity activity, LifecycleOwner lifecycleOwner, ViewNavigation screenNavigator, ActivityResultLauncher<String[]> permissionLauncher, BaseRequest request, LocationRequestListener listener) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.screenNavigator = screenNavigator;
        this.permissionLauncher = permissionLauncher;
        this.listener = listener;
        this.request = request;
    }

    /**
     * Hook run after all locations are resolved and written back; ConnectionLocationRequest
     * overrides it to check for equivalent input before finishing.
     */
    public void notifyFinished() {
        listener.onFinished(request);

    }

    /**
     * cancels the current request
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * calls the current position resolver permission state handling
     */
    public void onPermissionResult(Map<String, Boolean> result) {
        if (positionResolver != null) {
            positionResolver.onPermissionStateChange(result);
        }
    }


    /**
     * Notifies the request listener on result.
     * <p>
     * if location != null check the next location
     * otherwise notify the listener on failed
     */
    @Override
    public void onLocationResult(Location location, int resultId) {

        // The resolved location replaces the value under an existing key, so the key set being
        // iterated keeps the same keys.
        if (location != null) {
            // store the resolved location
            locationMap.put(currentKey, location);
            History.add(location);
            nextLocation();
        } else {
            // result id 100 is used for the current position resolver
            listener.onFailed(request, resultId == 100 ?
                    RequestErrorType.CURRENT_POSITION_UNKNOWN :
                    RequestErrorType.LOCATION_UNKNOWN,
                    locationMap.get(currentKey)
            );
        }
    }

    /**
     * Checks if there is another location for further resolving.
     */
    public final void nextLocation() {
        // get the next location
        if (locationIterator.hasNext()) {
            // Each step moves to the next key only after the previous location was stored, so
            // resolution is strictly sequential.
            currentKey = locationIterator.next();
            currentLocation = locationMap.get(currentKey);
            resolveLocation();
        }
        // finish
        else {
            // Writes back the map, which now holds the resolved locations. An empty map reaches
            // this at once, with nothing resolved.
            request.setLocations(locationMap);
            notifyFinished();
        }
    }

    /**
     * Starting the request for processing all location
     **/
    public void startRequest() {

        // check if the request was cancelled
        if (cancelled) {
            listener.onFailed(request, RequestErrorType.CANCELED, null);
            return;
        }

        // The iterator and map are fetched fresh here, so calling startRequest again starts over
        // from the first key.
        locationMap = request.getLocations();
        locationIterator = locationMap.keySet().iterator();
        nextLocation();
    }

    /**
     * checks the location type
     * for the current position (type 98) the position resolver is started,
     * locations to refine are requested through the location request service
     */
    public final void resolveLocation() {

        if (cancelled) {
            return;
        }

        // check if the app is in offline mode and the location is not of type 1
        boolean offline = AppSettingsManager.getInstance().isOffline() && currentLocation.getType() != 1;

        // When offline, type 98 is not sent to the position resolver but goes to
        // requestLocationFromServer. Type 1 locations are never treated as offline.
        if (!offline && currentLocation.getType() == 98) {
            resolveCurrentPosition();
        } else if (currentLocation.isToRefine() || offline) {
            requestLocationFromServer();
        } else {
            // A location needing no refinement passes through with result id 0, so it is stored,
            // added to history and the next key runs synchronously.
            onLocationResult(currentLocation, 0);
        }
    }

    /**
     * Starts the current position resolver with {@link LocationPermissionRationale};
     * a failure is reported with result id 100
     */
    public final void resolveCurrentPosition() {

        // Result id 100 makes a null position report CURRENT_POSITION_UNKNOWN in onLocationResult.
        // Dialogs are off, so failures come back only through the callback. The field lets
        // onPermissionResult forward permission results.
        positionResolver = new CurrentPositionResolver(
                activity,
                permissionLauncher,
                new LocationPermissionRationale(activity),
                this, 100)
                .setShowWaitDialog(false)
                .setShowErrorDialog(false)
                .setHandleLocationServiceError(true);

        positionResolver.startOnNewThread();
    }

    /**
     * Reads currentLocation when the callback fires. No result fails, one result is taken
     * directly, and several open the verify screen.
     */
    public class LocationCallback implements LocationResultListener {
        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ErrorInfo error) {
            // notify the request listener on failed
            listener.onFailed(request, RequestErrorType.LOCATION_UNKNOWN, currentLocation);
        }

        @Override
        public void onLocations(List<Location> resultList) {
            if (resultList.size() == 0) {
                // notify the request listener on failed
                listener.onFailed(request, RequestErrorType.LOCATION_UNKNOWN, currentLocation);
            } else if (resultList.size() == 1) {
                onLocationResult(resultList.get(0), 0);
            } else {
                openLocationVerify(resultList);
            }
        }

        @Override
        public void onCancel() {
            // notify the request listener on failed
            listener.onFailed(request, RequestErrorType.CANCELED, currentLocation);

        }

        private void openLocationVerify(List<Location> locations) {

            LocationVerifyFragment fragment = new LocationVerifyFragment();
            Bundle bundle = new Bundle();
            // The key "requestValidator" must match the key passed to registerListener
            // below, or the selection is never delivered.
            bundle.putSerializable("LocationSearch.LocationResult", new LocationResultTarget("requestValidator", 200));
            ParcelUtilsKt.putLocationList(bundle, "LocationVerify.resultList",locations);
            fragment.setArguments(bundle);
            // Registered before the screen is shown, so a result cannot arrive before the listener
            // exists.
            FragmentResultManager.INSTANCE.registerListener("requestValidator", lifecycleOwner, this::onLocationSelected);

            screenNavigator.showScreen(fragment, 7);
        }

        public void onLocationSelected(String requestKey, Bundle bundle) {
            Location location = ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation");
            // The id defaults to 0. A bundle without a location therefore reports LOCATION_UNKNOWN
            // unless the id is 100.
            int resultId = bundle.getInt("LocationSearch.ResultId", 0);

            onLocationResult(location, resultId);
        }
    }


    /**
     * requests the location including refinement
     */
    public final void requestLocationFromServer() {
        TalnolorLocationRequestParams requestParams = new TalnolorLocationRequestParams();
        requestParams.setLocation(currentLocation);

        LocationRequestService locationRequestService = new LocationRequestService(
                LocationRepositoryFactory.createRepository(activity),
                requestParams);

        locationRequestService.addCallback(new LocationCallback());
        locationRequestService.searchDeprecatedInKotlin();
    }

    @Override
    public void run() {
        // The cancel check in startRequest runs on whichever thread executes this.
        startRequest();
    }

    public interface LocationRequestListener {

        /**
         * location is the entry that failed, or null when the failure belongs to the whole
         * request, as for CANCELED before start.
         */
        void onFailed(BaseRequest request, RequestErrorType errorType, Location location);

        void onFinished(BaseRequest request);
    }

}
