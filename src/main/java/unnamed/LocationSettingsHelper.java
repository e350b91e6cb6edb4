/*
 * Gets one device location for a caller, handling the fine-location permission and the location
 * settings check. Without the permission, requestLocation queues the listener and asks for the
 * permission. With the permission held, it shows a progress dialog and asks the settings client to
 * check a high-accuracy request. On success, SettingsSuccessListener starts location updates, and
 * LocationUpdateCallback delivers the fix to the direct listener and each queued one, then stops
 * the updates. On cancel or failure the dialog is dismissed, and two settings failures also show a
 * no-location error.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsHelper {
    public static final String TAG = "t6";
    public Activity activity;

    /**
     * Listeners that arrived before the permission was granted. They are notified and cleared by
     * LocationUpdateCallback at the next fix; requesting the permission alone does not deliver to
     * them.
     */
    public List<OnLocationReceivedListener> pendingListeners = new ArrayList();
    public com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    public com.google.android.gms.location.SettingsClient settingsClient;

    public LocationSettingsHelper(Activity activity) {
        this.activity = activity;
        this.fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(activity);
        this.settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(activity);
    }

    public final LocationSettingsRequest buildSettingsRequest(LocationRequest locationRequest) {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        return builder.build();
    }

    public interface OnLocationReceivedListener {
        void onLocationReceived(Location location);
    }

    public void requestLocation(OnLocationReceivedListener listener) {
        // Without the permission, no location is fetched now; the listener waits in
        // pendingListeners.
        if (!hasLocationPermission()) {
            // notify the listener once a location has been received
            if (pendingListeners != null)
                pendingListeners.add(listener);

            // No permission, request required
            requestPermissionWithRationale();
        } else {
            // already got a permission
            checkSettingsAndLocate(listener);
        }
    }

    public final boolean hasLocationPermission() {
        return (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Interval of 10 s, fastest interval of 5 s, high accuracy. Updates are removed after the
     * first result, so the interval only matters until the first fix arrives.
     */
    public final LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    public final void checkSettingsAndLocate(final OnLocationReceivedListener listener) {
        LocationRequest request = createLocationRequest();
        // The dialog is shown before the check and dismissed by whichever outcome fires: cancel,
        // failure, or the first location result.
        final Dialog progressDialog = UrlOpener.ProgressDialogs.showWorkingDialog(activity);

        com.google.android.gms.tasks.Task<com.google.android.gms.location.LocationSettingsResponse> task = settingsClient.checkLocationSettings(buildSettingsRequest(request));
        // The success and failure listeners are bound to the activity, so the Tasks API drops them
        // when the activity stops; the cancel listener is not bound.
        task.addOnSuccessListener(this.activity, new SettingsSuccessListener(this, request, listener, progressDialog));

        task.addOnCanceledListener(new com.google.android.gms.tasks.OnCanceledListener() {
            public void onCanceled() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        task.addOnFailureListener(activity, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The failure is read as an ApiException status code. A setting that needs a
                // resolution, or one that cannot be changed, shows the no-location error; any
                // other code ends after the dismissal.
                int statusCode = ((com.google.android.gms.common.api.ApiException) exception).getStatusCode();
                switch (statusCode) {
                    case com.google.android.gms.common.api.CommonStatusCodes.RESOLUTION_REQUIRED:
                    case com.google.android.gms.location.LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        UrlOpener.ErrorDialogs.showNoLocation(activity);
                        return;
                }

            }
        });
    }

    /**
     * Both branches request the permission; the rationale case differs only in its log line.
     */
    public final void requestPermissionWithRationale() {
        if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppLog.info(TAG, "Displaying permission rationale to provide additional context.");
            requestLocationPermission();
        } else {
            // Location permission has not been granted yet
            // here the user is asked to allow permission
            AppLog.info(TAG, "Requesting permission");
            requestLocationPermission();
        }
    }

    /**
     * Requests the {@link android.Manifest.permission#ACCESS_FINE_LOCATION} permission.
     */
    public final void requestLocationPermission() {
        // Request code 1 identifies this request in the activity's permission result callback.
        androidx.core.app.ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }
}
