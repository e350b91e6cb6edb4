/*
 * Checks whether READ_CALENDAR, the only permission managed here, is granted, and offers no
 * fallback for old versions.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

public class CalendarPermissionChecker implements PermissionChecker {

    public static final String MANAGED_PERMISSION = Manifest.permission.READ_CALENDAR;

    /**
     * getManagedPermissions returns this same array each time, so callers share it.
     */
    private final String[] managedPermissions = new String[] { MANAGED_PERMISSION };

    private Context context;

    public CalendarPermissionChecker(Context context) {
        this.context = context;
    }

    @Override
    public String[] getManagedPermissions() {
        return managedPermissions;
    }

    @Override
    public PermissionCheckResultMap checkManagedPermissions() {
        // The map is sized for its one entry: READ_CALENDAR mapped to its current grant state.
        PermissionCheckResultMap result = new PermissionCheckResultMap(1);
        result.put(MANAGED_PERMISSION, isCalendarGranted());
        return result;
    }

    private boolean isCalendarGranted() {
        // Any result other than PERMISSION_GRANTED, such as denied, counts as false.
        return ContextCompat.checkSelfPermission(context, MANAGED_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return isCalendarGranted();
    }

    public boolean hasOldVersionFallback() {
        return false;
    }

    public void showOldVersionFallbackRequest(PermissionCheckCallback listener) {

    }
}
