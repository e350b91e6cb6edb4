package de.talnolor.data.request.connection;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.ViewNavigation;
import de.talnolor.data.Connection;
import de.talnolor.data.Location;
import de.talnolor.data.request.ConnectionReconstruction;
import de.talnolor.data.request.LocationRequestHelper;
import de.talnolor.data.request.RequestErrorType;

/**
 * Extended {@link LocationRequestHelper} with the checks for the specific request type
 * {@link ConnectionRequest}
 */
public class ConnectionLocationRequest extends LocationRequestHelper {


    public ConnectionLocationRequest(ComponentActivity activity, LifecycleOwner lifecycleOwner, ViewNavigation screenNavigator, ActivityResultLauncher<String[]> permissionLauncher, ConnectionRequest request, LocationRequestListener listener) {
        super(activity, lifecycleOwner, screenNavigator, permissionLauncher, request, listener);
    }

    /**
     * Notifies the request listener about equivalent locations,
     * otherwise finishes the request.
     */
    @Override
    public void notifyFinished() {

        // start with the start location,
        // iterate over all via and check the target location;
        // two consecutive locations with the same name make the input equivalent
        ConnectionRequest connectionRequest = (ConnectionRequest) request;
        // With a journey set or no start location, the start takes no part in the comparison.
        String lastLocationName = request.getJourney() == null && request.getStartLocation() != null ? request.getStartLocation().getName() : "";
        boolean isEquivalent = false;
        for (int i = 0; i < connectionRequest.getViaCount(); i++) {
            Location location = connectionRequest.getViaLocation(i);
            // Null vias are skipped, so neighbours are compared across the gap. For example, start
            // A, via null, via A is equivalent.
            if (location != null) {
                if (lastLocationName.equals(location.getName())) {
                    isEquivalent = true;
                }
                lastLocationName = location.getName();
            }
        }
        Location targetLocation = connectionRequest.getTargetLocation();
        // The target is compared with the last non-null via, or with the start when there is none.
        if (targetLocation != null && lastLocationName.equals(targetLocation.getName())) {
            isEquivalent = true;
        }
        // Inform the location request listener about the IDENTICAL locations
        if (isEquivalent) {
            // Reported instead of onFinished, with a null location. The resolved locations were
            // already written back by setLocations at this point.
            listener.onFailed(request, RequestErrorType.INPUT_EQUIVALENT, null);
        } else {
            super.notifyFinished();
        }
    }

    @Override
    public void startRequest() {

        // check start and target
        if (request.getStartLocation() == null && request.getJourney() == null && ((ConnectionRequest) request).getTargetLocation() == null && ((ConnectionRequest) request).getVnParameter() == null) {
            // The checks run in this order, so a request missing both ends gets one START_TARGET
            // error rather than START. A journey counts as an origin, and a VN parameter counts as
            // a target.
            listener.onFailed(request, RequestErrorType.INPUT_INCOMPLETE_START_TARGET, null);
            return;
        }

        // check the origin
        if (request.getStartLocation() == null && request.getJourney() == null) {
            listener.onFailed(request, RequestErrorType.INPUT_INCOMPLETE_START, null);
            return;
        }

        // check the target
        if (((ConnectionRequest) request).getTargetLocation() == null && ((ConnectionRequest) request).getVnParameter() == null) {
            listener.onFailed(request, RequestErrorType.INPUT_INCOMPLETE_TARGET, null);
            return;
        }

        // try to reconstruct the connection from parameter
        if ((request.getStartLocation() == null || ((ConnectionRequest) request).getTargetLocation() == null) && ((ConnectionRequest) request).getVnParameter() != null) {

            // Reconstruction is attempted only with a VN parameter and at least one missing end.
            Connection connection = null;
            try {
                connection = ConnectionReconstruction.reconstruct(activity.getApplicationContext(), (ConnectionRequest) request);
            } catch (Throwable t) {
                // Any throwable from reconstruction is reported as INPUT_INCOMPLETE, and the
                // request stops there.
                listener.onFailed(request, RequestErrorType.INPUT_INCOMPLETE, null);
                return;
            }
            if (connection != null) {

                // Only missing ends are filled, from the connection's departure and arrival; an
                // end already set is kept.
                if (request.getStartLocation() == null) {
                    request.setStartLocation(connection.getOrigin().getLocation());
                }

                if (((ConnectionRequest) request).getTargetLocation() == null) {
                    ((ConnectionRequest) request).setTargetLocation(connection.getDestination().getLocation());
                }
            }
        }

        // The parent applies the cancel check and resolves every location; the equivalence check
        // runs afterwards in notifyFinished.
        super.startRequest();
    }
}
