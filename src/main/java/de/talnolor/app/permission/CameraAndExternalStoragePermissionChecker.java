/*
 * Checks the read external storage, write external storage and camera permissions together, and
 * reports each grant state in one result map. It offers no fallback for old versions.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

public class CameraAndExternalStoragePermissionChecker implements PermissionChecker {

    /**
     * This order is the order of getManagedPermissions and of the checks, and the same array is
     * returned each time.
     */
    private final String[] managedPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private Context context;

    public CameraAndExternalStoragePermissionChecker(Context context) {
        this.context = context;
    }

    @Override
    public String[] getManagedPermissions() {
        return managedPermissions;
    }

    @Override
    public PermissionCheckResultMap checkManagedPermissions() {
        PermissionCheckResultMap results = new PermissionCheckResultMap(managedPermissions.length);

        for (String manifestPermission : managedPermissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(context, manifestPermission) ==
                    PackageManager.PERMISSION_GRANTED;
            results.put(manifestPermission, isGranted);
        }

        return results;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        // True only when all three permissions are granted; granted storage with a denied camera
        // gives false.
        return checkManagedPermissions().allGranted();
    }

    public boolean hasOldVersionFallback() {
        return false;
    }

    public void showOldVersionFallbackRequest(PermissionCheckCallback listener) {

    }
}
