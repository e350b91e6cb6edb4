/*
 * Tells whether Android wants a rationale for location access. It hands the display of that
 * rationale to a LocationRationaleRunnable, built with this presenter and the listener and passed
 * to AppUtils.runOnUiThread.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import androidx.core.app.ActivityCompat;

import de.talnolor.utils.AppUtils;

/**
 * Presenter to show a permission rationale for location access.
 */
public class LocationPermissionRationalePresenter implements PermissionRationalePresenter {

    Context context;

    public LocationPermissionRationalePresenter(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(PermissionCheckResultMap failedPermissions) {
        // Only fine location is consulted, whatever failedPermissions holds, and a context that is
        // not an Activity gives false.
        return context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void showRequestPermissionRationale(PermissionCheckResultMap failedPermissions, final RationaleCompleteListener listener) {
        AppUtils.runOnUiThread(new LocationRationaleRunnable(this, listener));
    }
}
