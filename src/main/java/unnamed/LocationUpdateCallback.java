/*
 * Receives the location updates started by SettingsSuccessListener and treats the first result as
 * final. The latest fix goes to the direct listener and then to each queued listener. The queue is
 * then emptied, the updates are removed and the progress dialog is dismissed.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

public class LocationUpdateCallback extends com.google.android.gms.location.LocationCallback {

    public final SettingsSuccessListener successListener;

    public LocationUpdateCallback(SettingsSuccessListener successListener) {
        this.successListener = successListener;
    }

    /**
     * Is called when location was received
     */
    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);

        Location location = locationResult.getLastLocation();

        if (successListener.listener != null) {
            successListener.listener.onLocationReceived(location);
        }

        if (!successListener.helper.pendingListeners.isEmpty()) {
            for (LocationSettingsHelper.OnLocationReceivedListener listener : successListener.helper.pendingListeners) {
                listener.onLocationReceived(location);
            }
            successListener.helper.pendingListeners.clear();
        }

        // Removes the updates through the listener's stored callback, which is this instance, so
        // later results stop arriving.
        successListener.helper.fusedLocationClient.removeLocationUpdates(successListener.locationCallback);
        successListener.dialog.dismiss();
    }
}
