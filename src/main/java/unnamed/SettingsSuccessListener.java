/*
 * Runs after the location settings check succeeds and starts location updates for the prepared
 * request. The updates go to a LocationUpdateCallback that holds this object, and that callback
 * uses the helper, listener and dialog stored here to deliver the fix and clean up.
 */
package unnamed;

import android.app.Dialog;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

public class SettingsSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse> {

    public final LocationSettingsHelper helper;
    public final LocationRequest request;
    public final LocationSettingsHelper.OnLocationReceivedListener listener;
    public final Dialog dialog;
    /**
     * Set in onSuccess; LocationUpdateCallback reads it to remove the updates.
     */
    public com.google.android.gms.location.LocationCallback locationCallback;

    public SettingsSuccessListener(LocationSettingsHelper helper, LocationRequest request, LocationSettingsHelper.OnLocationReceivedListener listener, Dialog dialog) {
        this.helper = helper;
        this.request = request;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(com.google.android.gms.location.LocationSettingsResponse result) {
        AppLog.info(LocationSettingsHelper.TAG, "All location settings are satisfied.");

        // Assigned before the updates are requested, so the field is already set when the callback
        // removes itself.
        locationCallback = new LocationUpdateCallback(this);

        // start update for once
        helper.fusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.myLooper());
    }
}
