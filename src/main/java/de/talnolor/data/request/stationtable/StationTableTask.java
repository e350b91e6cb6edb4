package de.talnolor.data.request.stationtable;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.ViewNavigation;
import de.talnolor.data.Location;
import de.talnolor.data.request.LocationRequestHelper;
import de.talnolor.data.request.RequestErrorType;

/**
 * Extended {@link LocationRequestHelper} with the checks for the specific request type
 * {@link StationTableRequest}: a station is required, and no direction filter may name the
 * station itself.
 */
public class StationTableTask extends LocationRequestHelper {

    public StationTableTask(ComponentActivity activity, LifecycleOwner lifecycleOwner, ViewNavigation screenNavigator, ActivityResultLauncher<String[]> permissionLauncher, StationTableRequest request, LocationRequestListener listener) {
        super(activity, lifecycleOwner, screenNavigator, permissionLauncher, request, listener);
    }

    @Override
    public void startRequest() {
        if (request.getStartLocation() == null) {
            listener.onFailed(request, RequestErrorType.INPUT_INCOMPLETE_STATION, null);
            return;
        }
        super.startRequest();
    }

    /**
     * Reports a direction with the station's own name as equivalent input, otherwise finishes the
     * request.
     */
    @Override
    public void notifyFinished() {
        String stationName = request.getStartLocation().getName();
        for (Location destination : ((StationTableRequest) request).getPossibleDestinations()) {
            if (destination != null && stationName.equals(destination.getName())) {
                listener.onFailed(request, RequestErrorType.INPUT_EQUIVALENT_STATIONTABLE, null);
                return;
            }
        }
        super.notifyFinished();
    }
}
